/*
 * Checks the dashboard screen against a local server whose store rows the tests edit before
 * signing in. Each test signs in through the StandInTest helpers (dashboard, login, start,
 * nextScreen), waits with idleUntil for background replies to reach the main looper, and then
 * checks the tile grid, the stored preferences, the saved accounts in DatabaseHelper, and any
 * dialogs and toasts. Some tests change store rows in place and set them back afterwards. Others
 * set the access token to "expired", so that the next start or resume of the dashboard ends the
 * session.
 */
package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.GenericSingleton;
import com.norvetia.android.sanskriti.data.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

public class DashboardsActivityTest extends StandInTest {

    /**
     * Application context used to read preferences, open the accounts database and get system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The grid's adapter is set only after the dashboard's replies arrive, so this waits for it
     * before any tile is read.
     */
    private static GridView loadedGrid(DashboardsActivity dashboard) throws InterruptedException {
        GridView grid = dashboard.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void dashboardLoadsSettingsTilesAndSendsThePushToken() throws Exception {
        // Turns the subject-wise attendance module on before sign-in, so the preference checked
        // below must come from the settings the dashboard downloads.
        server.store().first("organizationModuleSettings", "moduleKey", "enableSubjectWiseAtd").addProperty("moduleValue", "1");
        // The token task is fetched first so that its result can later be compared with the
        // deviceId the server stores for each user.
        Task<String> token = FirebaseMessaging.getInstance().getToken();

        DashboardsActivity student = dashboard("student1", "student123");
        GridView grid = loadedGrid(student);
        // The student's grid holds 24 tiles once loaded.
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals("Greenfield Public School", ((TextView) student.findViewById(R.id.school_name)).getText().toString());
        assertEquals("Dashboard", ((TextView) student.findViewById(R.id.toolbar_name)).getText().toString());
        assertEquals("1", AppPreferenceHandler.getSubjectWiseAttendanceModuleValue(app));
        // The settings singleton must hold one entry for each module-setting row of organisation
        // 101.
        assertEquals(server.store().where("organizationModuleSettings", "organizationId", 101).size(),
                GenericSingleton.settings.size());
        // The token is sent in the background, so this waits until the student's user row carries
        // it as deviceId.
        idleUntil(() -> token.getResult().equals(Store.str(server.store().first("users", "userId", 1001), "deviceId")));
        assertEquals(token.getResult(), Store.str(server.store().first("users", "userId", 1001), "deviceId"));
        assertEquals(token.getResult(), AppPreferenceHandler.getDeviceId(app));

        // The same test signs in again as a teacher, so the token must also reach that teacher's
        // row, user 2001.
        DashboardsActivity teacher = dashboard("teacher1", "teacher123");
        grid = loadedGrid(teacher);
        assertEquals(24, grid.getAdapter().getCount());
        View firstTile = grid.getAdapter().getView(0, null, grid);
        assertEquals("My Profile", ((TextView) firstTile.findViewById(R.id.textView)).getText().toString());
        assertEquals("1", AppPreferenceHandler.getDepartmentId(app));
        idleUntil(() -> token.getResult().equals(Store.str(server.store().first("users", "userId", 2001), "deviceId")));
        assertEquals(token.getResult(), Store.str(server.store().first("users", "userId", 2001), "deviceId"));
        // Turns the module back off, so the change made at the start of this test does not carry
        // into later tests.
        server.store().first("organizationModuleSettings", "moduleKey", "enableSubjectWiseAtd").addProperty("moduleValue", "0");
    }

    @Test
    public void migratedStudentMovesTheStoredAccountToItsNewId() throws Exception {
        // Inserts a migration row linking old user 1002 to new user 1003 in batch 12, which the
        // dashboard is expected to apply for this student.
        server.store().insert("migratedStudents", null, Store.obj("oldUserId", 1002, "userId", 1003, "batchId", 12));

        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<DashboardsActivity> controller =
                Robolectric.buildActivity(DashboardsActivity.class, login("student2", "student223")).setup();
        // The switch to the new id happens after a server reply, so the checks wait for it.
        idleUntil(() -> AppPreferenceHandler.getUserId(app).equals("1003"));

        assertEquals("1003", AppPreferenceHandler.getUserId(app));
        assertEquals(12, AppPreferenceHandler.getBatchIdInt(app));
        DatabaseHelper accounts = new DatabaseHelper(app);
        // The stored account must now be found under 1003 and no longer under 1002.
        assertTrue(accounts.CheckIfDataAlreadyPresentorNot("1003"));
        assertFalse(accounts.CheckIfDataAlreadyPresentorNot("1002"));
        loadedGrid(controller.get());

        // A later pass that ends the session removes the account under its new id.
        AppPreferenceHandler.setAccessToken(app, "expired");
        // Pausing and resuming runs the dashboard's resume path again, now with the expired token
        // set above.
        controller.pause().resume();
        assertEquals(LoginActivity.class.getName(), nextScreen(controller.get()).getComponent().getClassName());
        // getTableCount returning false is taken here to mean that no saved accounts remain.
        assertFalse(accounts.getTableCount());
    }

    @Test
    public void sessionEndedByTheServerSwitchesToTheStoredAccountOrReturnsToLogin() throws Exception {
        // Signing in as the student first leaves that account saved, so the dashboard has another
        // account to switch to when the teacher's session ends.
        login("student1", "student123");
        Intent teacherDashboard = login("teacher1", "teacher123");
        // Marks the teacher as inactive on the server, so the dashboard's check ends the teacher's
        // session.
        server.store().first("users", "userId", 2001).addProperty("userStatus", false);

        DashboardsActivity dashboard = start(teacherDashboard);
        Intent next = nextScreen(dashboard);
        // Marks the teacher as active again right away, so later tests still see an active
        // teacher.
        server.store().first("users", "userId", 2001).addProperty("userStatus", true);
        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your are logged in for  ASHA RAOnow.", ShadowToast.getTextOfLatestToast());
        // The app has moved to the student's saved account: user 1001 with role 1.
        assertEquals("1001", AppPreferenceHandler.getUserId(app));
        assertEquals("1", AppPreferenceHandler.getRoleId(app));
        // The ended teacher account is removed from the saved accounts.
        assertFalse(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("2001"));

        // With only the student's account left, an expired token leads back to the login screen
        // and clears everything.
        AppPreferenceHandler.setAccessToken(app, "expired");
        dashboard = start(next);
        next = nextScreen(dashboard);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your session has expired please login again for ASHA RAO", ShadowToast.getTextOfLatestToast());
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        // The role id is cleared to an empty string rather than left as it was.
        assertEquals("", AppPreferenceHandler.getRoleId(app));
        assertFalse(new DatabaseHelper(app).getTableCount());
        // No progress dialog may still be showing after the screen has moved on.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void menuOffersChangePasswordAndLogoutSignsOut() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        loadedGrid(dashboard);

        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // Only the end of each title is compared, so any leading text in the menu title does not
        // matter.
        assertTrue(menu.findItem(R.id.action_change_password).getTitle().toString().endsWith("Change Password"));
        assertTrue(menu.findItem(R.id.action_logout).getTitle().toString().endsWith("Logout"));

        // Runs the logout item's handler in the same way as a tap on it.
        menu.performIdentifierAction(R.id.action_logout, 0);
        Intent next = nextScreen(dashboard);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        assertEquals("", AppPreferenceHandler.getUserId(app));
        assertFalse(new DatabaseHelper(app).getTableCount());
    }

    @Test
    public void schoolLogoIsFetchedSavedAndShownOnEveryDashboard() throws Exception {
        // The logo is expected here under the public pictures folder. The first check proves that
        // this run writes it.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "saved_images/schoolImage1.jpg");
        assertFalse(saved.exists());

        DashboardsActivity student = dashboard("student1", "student123");
        ImageView logo = student.findViewById(R.id.school_logo);
        // The logo is fetched in the background, so the test waits until the view has a drawable.
        idleUntil(() -> logo.getDrawable() != null);
        // The shown bitmap must be the fetched image, which this test expects to be 16 pixels
        // wide.
        assertEquals(16, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertTrue(saved.exists());

        // Admin and multi-role sign-ins must also show a logo. These are checked as soon as
        // dashboard() returns, with no wait.
        Activity admin = dashboard("admin1", "admin123");
        assertNotNull(((ImageView) admin.findViewById(R.id.school_logo)).getDrawable());
        Activity multi = dashboard("multi1", "multi123");
        assertNotNull(((ImageView) multi.findViewById(R.id.school_logo)).getDrawable());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        loadedGrid(dashboard);

        // Back does not close the dashboard at once. It opens a yes or no question.
        dashboard.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to exit?", shadowOf(question).getMessage().toString());
        // The negative button only closes the question. The dashboard must not start finishing.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        // The positive button finishes the dashboard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void offlineStartShowsTheBannerAndLoadsNothing() throws Exception {
        Intent next = login("student1", "student123");
        // A null active network makes the device look offline to the screen.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // The activity is built directly, after the network is removed, so that its creation
        // already sees the offline state.
        DashboardsActivity dashboard = Robolectric.buildActivity(DashboardsActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.internet_layout).getVisibility());
        assertEquals("No Internet Connection", ((TextView) dashboard.findViewById(R.id.internet_text)).getText().toString());
        // No adapter means the grid was never loaded while offline.
        assertNull(((GridView) dashboard.findViewById(R.id.grid_view)).getAdapter());
    }
}
