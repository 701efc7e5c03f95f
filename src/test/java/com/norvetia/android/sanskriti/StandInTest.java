package com.norvetia.android.sanskriti;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.activities.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Runs a test class against the backend stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(0);
        Constants.base_url = server.baseUrl();
    }

    /** The system keeps the connectivity state as a sticky broadcast; the dashboards start loading on it. */
    @Before
    public void announceConnectivity() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The app's shared Volley queue is static, so it outlives the test that made it: an answer still on its way would
     * be delivered into the next test. Each test's requests end with it, and the next test builds a new queue.
     */
    @After
    public void dropRequestQueue() throws ReflectiveOperationException {
        Field instance = SingletonRequestQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        SingletonRequestQueue shared = (SingletonRequestQueue) instance.get(null);
        if (shared != null) {
            RequestQueue queue = shared.getRequestQueue();
            queue.cancelAll(request -> true);
            queue.stop();
            instance.set(null, null);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Runs the main looper until every request sent through the app's shared Volley queue has been answered. */
    protected static void idleUntilAnswered() throws InterruptedException {
        RequestQueue queue = SingletonRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        shadowOf(getMainLooper()).idle(); // a click handled on the looper sends its request first
        idleUntil(() -> {
            int[] open = {0};
            queue.cancelAll(request -> ++open[0] < 0); // counts the requests not yet delivered; cancels none
            return open[0] == 0;
        });
    }

    /** Signs in through LoginActivity as a user would; returns the screen it opens (the role's dashboard), or null. */
    protected static Intent login(String userName, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_email)).setText(userName);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_signIn).performClick();
        return nextScreen(login);
    }

    /** Waits for the next screen the activity starts, passing over permission requests. */
    protected static Intent nextScreen(android.app.Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in and starts the dashboard that the login opens. */
    protected static <T extends Activity> T dashboard(String userName, String password) throws Exception {
        return start(login(userName, password));
    }

    /** Taps the dashboard tile with this id once the tiles have loaded; returns the screen it opens. */
    protected static Intent openTile(Activity dashboard, int tileId) throws InterruptedException {
        GridView grid = dashboard.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter() != null);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            View tile = tiles.getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.textView1)).getText().toString().equals(String.valueOf(tileId))) {
                tile.findViewById(R.id.dashboard_list_id).performClick();
                return nextScreen(dashboard);
            }
        }
        throw new AssertionError("no tile " + tileId);
    }
}
