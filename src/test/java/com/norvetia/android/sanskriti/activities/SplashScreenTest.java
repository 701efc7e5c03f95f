/*
 * Checks where the splash screen sends the user at start. With no session it opens login. With a
 * session it picks the dashboard for the signed-in role. A server error gives a toast and no
 * navigation. When the server rejects the current account, it switches to the other stored account
 * or, if none is usable, clears everything and opens login. An outdated version marked forceUpdate
 * shows a dialog that cannot be dismissed and leads to the store page. Server records are changed
 * before the splash is built and restored once it has reacted.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends StandInTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutStartOpensTheLoginScreen() {
        // setup() runs the activity through create, start and resume; with nobody signed in, the
        // login intent is already queued when it returns.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.button_signIn));
    }

    @Test
    public void signedInStartOpensTheDashboardOfTheRole() throws Exception {
        login("student1", "student123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.current_version)).getText().toString());
        assertEquals(DashboardsActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

        // Each login makes that account the current one, so each new splash routes by its role:
        // student to DashboardsActivity, admin1 to the admin dashboard, multi1 to the
        // multi-organisation dashboard.
        login("admin1", "admin123");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(DashboardActivityAdmin.class.getName(), nextScreen(splash).getComponent().getClassName());

        login("multi1", "multi123");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(DashboardMultiOrganizationActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aServerErrorAtStartIsShown() throws Exception {
        login("student1", "student123");
        // base_url is a shared static field; adding "missing/" sends every request to an unknown
        // path. The finally block restores it so later tests still reach the server.
        String served = Constants.base_url;
        Constants.base_url = served + "missing/";
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            idleUntilAnswered();
            assertEquals(splash.getString(R.string.api_error), ShadowToast.getTextOfLatestToast());
            // On the error the splash only shows api_error and does not start any other activity.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            Constants.base_url = served;
        }
    }

    @Test
    public void sessionEndedByTheServerHandsOverToTheStoredAccountOrToLogin() throws Exception {
        // Two logins leave the teacher as the current account and the admin as the stored one to
        // fall back to.
        login("admin1", "admin123");
        login("teacher1", "teacher123");
        JsonObject teacher = server.store().first("users", "userId", 2001);
        // Marking teacher 2001 inactive makes the server reject that session; it is reset right
        // after the splash reacts.
        teacher.addProperty("userStatus", false);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextScreen(splash);
        teacher.addProperty("userStatus", true);
        assertEquals(DashboardActivityAdmin.class.getName(), next.getComponent().getClassName());
        // The toast is compared exactly, including the double space and the missing space before
        // "now".
        assertEquals("Your are logged in for  MEERA KULKARNInow.", ShadowToast.getTextOfLatestToast());
        assertEquals("3001", AppPreferenceHandler.getUserId(app));
        assertEquals("Assignment", AppPreferenceHandler.getAssignmentModuleName(app));
        // After the switch, the preferences hold admin 3001's id and module name, and the local
        // database has no entry left for 2001.
        assertFalse(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("2001"));

        // The last account's token is no longer known to the server: 401.
        AppPreferenceHandler.setAccessToken(app, "expired");
        // The only remaining account now has an unknown token, so there is nothing to fall back
        // to.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next = nextScreen(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your session has expired please login again for MEERA KULKARNI", ShadowToast.getTextOfLatestToast());
        // The logged-in flag is stored as the string "false", the user id is cleared to "", and
        // getTableCount returning false shows the local tables were emptied.
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        assertEquals("", AppPreferenceHandler.getUserId(app));
        assertFalse(new DatabaseHelper(app).getTableCount());
    }

    @Test
    public void outdatedAppShowsTheBlockingUpdateDialog() throws Exception {
        // forceUpdate true with latestVersion "2.0", above the app's "1.0", is what brings up the
        // blocking update dialog.
        JsonObject version = server.store().first("mobileAppVersions", "platform", "android");
        version.addProperty("forceUpdate", true);
        version.addProperty("latestVersion", "2.0");
        login("student1", "student123");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // A ProgressDialog is shown first; the wait ends when a different alert, the update
        // dialog, becomes the latest one.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        version.addProperty("forceUpdate", false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.youAreNotUpdatedTitle), shadowOf(dialog).getTitle().toString());
        // It cannot be cancelled, so the only way past it is the update button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.norvetia.android.sanskriti&hl=en", market.getDataString());
        // Exactly one activity is started, the store page for the app's package, and the dialog is
        // dismissed once it is pressed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
