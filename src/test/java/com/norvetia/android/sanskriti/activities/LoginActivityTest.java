/*
 * Robolectric tests of the sign-in screen against the user fixtures in the inherited server's
 * store. They cover routing by role to the student, teacher, admin and multi-organization
 * dashboards, and what a successful sign-in writes to preferences and the local accounts database.
 * They also cover refusals for blank fields, no network, a wrong password, a second teacher, a
 * teacher with no category and a profile with a null batch. Password change, the show-password
 * box, the help links and the back button are tested too. Tests that need an unusual user insert a
 * deep copy of a fixture user under a new id and login name. Tests that change a module setting
 * assign it again at the end. signIn drives a given screen, and latestDialogMessage and
 * startedScreen read back what that screen showed or started.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

public class LoginActivityTest extends StandInTest {

    /**
     * The application context shared by the preference reads and the local database checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Types the credentials into this login screen and taps sign in. */
    private static void signIn(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.editText_email)).setText(userName);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        // Text is set on both fields before the tap, because the screen validates them when the
        // button is clicked.
        login.findViewById(R.id.button_signIn).performClick();
    }

    /** The message of the latest message dialog shown (progress dialogs passed over), or null. */
    private static String latestDialogMessage() {
        String message = null;
        // The loop keeps overwriting, so the last message dialog shown wins. ProgressDialog is
        // skipped because it subclasses AlertDialog and would otherwise report its loading text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                message = String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
        }
        return message;
    }

    /** The next screen of this app the activity started, passing over permission requests; null if none. */
    private static Intent startedScreen(Activity activity) {
        Intent next;
        // Intents without a component, such as the permission request the login screen starts, are
        // consumed and passed over. Every intent before the returned one is gone from the queue.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    @Test
    public void teacherLoginOpensTheDashboard() throws Exception {
        JsonObject setting = server.store().first("organizationModuleSettings", "moduleKey", "atdDisableDefaultPresent");
        // The attendance module setting is raised so the test can see it copied into preferences.
        // It is set to 0 again at the end.
        setting.addProperty("moduleValue", "1");

        Intent next = login("teacher1", "teacher123");

        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", AppPreferenceHandler.getRoleId(RuntimeEnvironment.getApplication()));
        assertEquals("VIKRAM JOSHI", AppPreferenceHandler.getUserFullName(app));
        assertEquals("2", AppPreferenceHandler.getCategoryId(app));
        // The module value is written some time after the dashboard intent comes back, so it is
        // polled for rather than read at once.
        idleUntil(() -> AppPreferenceHandler.getAttendanceModuleValue(app).equals("1"));
        assertEquals("1", AppPreferenceHandler.getAttendanceModuleValue(app));
        setting.addProperty("moduleValue", "0");
    }

    @Test
    public void studentLoginFillsThePreferencesAndStoresTheAccount() throws Exception {
        JsonObject setting = server.store().first("organizationModuleSettings", "moduleKey", "changeassignmentNameOnApp");
        // Renames the assignment module in the store so that both the preferences and the account
        // row can be checked for the new name. It is set back to Assignment at the end.
        setting.addProperty("moduleValue", "Homework");

        Intent next = login("student1", "student123");

        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", AppPreferenceHandler.getIsLoggedIn(app));
        assertEquals("1001", AppPreferenceHandler.getUserId(app));
        assertEquals("101", AppPreferenceHandler.getContextId(app));
        assertEquals("1", AppPreferenceHandler.getRoleId(app));
        assertEquals("ASHA RAO", AppPreferenceHandler.getUserFullName(app));
        assertEquals(11, AppPreferenceHandler.getBatchIdInt(app));
        assertEquals("Greenfield Public School", AppPreferenceHandler.getSchoolName(app));
        assertEquals("School", AppPreferenceHandler.getInstituteType(app));
        assertEquals(1, AppPreferenceHandler.getLogoId(app));
        assertEquals("Homework", AppPreferenceHandler.getAssignmentModuleName(app));
        assertEquals("logged in as ASHA RAO", ShadowToast.getTextOfLatestToast());
        DatabaseHelper accounts = new DatabaseHelper(app);
        // The signed-in account is also stored as a row in the local database, keyed by user id
        // 1001.
        assertTrue(accounts.CheckIfDataAlreadyPresentorNot("1001"));
        assertEquals("Homework", accounts.getLastEntry().getAssignmentModuleName());
        assertEquals("11", accounts.getLastEntry().getBatchId());
        // The stored row's password field must not contain the typed password as plain text.
        assertFalse(accounts.getLastEntry().getPassword().contains("student123"));
        setting.addProperty("moduleValue", "Assignment");
    }

    @Test
    public void adminAndMultiOrganizationUsersOpenTheirDashboards() throws Exception {
        // Role decides the dashboard. The admin fixture opens the admin dashboard, and the role 5
        // user opens the multi-organization one.
        assertEquals(DashboardActivityAdmin.class.getName(), login("admin1", "admin123").getComponent().getClassName());
        assertEquals("MEERA KULKARNI", AppPreferenceHandler.getUserFullName(app));

        assertEquals(DashboardMultiOrganizationActivity.class.getName(),
                login("multi1", "multi123").getComponent().getClassName());
        assertEquals("5", AppPreferenceHandler.getRoleId(app));
        assertEquals("5001", AppPreferenceHandler.getUserId(app));
        // The multi-organization user is stored locally like any other account.
        assertTrue(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("5001"));
    }

    @Test
    public void emptyFieldsAndNoNetworkAreRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Starting the login screen first asks for permissions, before anything has been typed.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());

        // Blank fields are refused with a toast, an error on the user-name wrapper and an error on
        // the password field.
        signIn(login, "", "");
        assertEquals(app.getString(R.string.enter_username_password), ShadowToast.getTextOfLatestToast());
        assertEquals("You need to enter a User Name", ((TextInputLayout) login.findViewById(R.id.usernameWrapper)).getError());
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.editText_password)).getError().toString());

        // A user name with no password gets its own toast.
        signIn(login, "student1", "");
        assertEquals(app.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the third attempt is refused by a toast. No screen starts and the
        // user stays signed out.
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(login, "student1", "student123");
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen(login));
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
    }

    @Test
    public void wrongPasswordShowsTheIncorrectLoginDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "student1", "wrong");
        // The refusal arrives as a dialog after the server answers, so the message is polled for.
        idleUntil(() -> latestDialogMessage() != null);

        // A refused password shows the no_internet_popup text and leaves the user signed out.
        assertEquals(app.getString(R.string.no_internet_popup), latestDialogMessage());
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        assertNull(startedScreen(login));
    }

    @Test
    public void secondTeacherIsRefusedWhileLaterLoginsOnTheSameScreenStillWork() throws Exception {
        // teacher1 stays signed in, so teacher2 is refused with a toast. The screen still opens
        // the dashboard for the stored teacher, user id 2001, and teacher2 is never stored.
        login("teacher1", "teacher123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "teacher2", "teacher223");
        Intent next = nextScreen(login);
        assertEquals(app.getString(R.string.one_teacher_login_only), ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", AppPreferenceHandler.getUserId(app));
        assertFalse(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("2002"));

        // The same login screen still accepts a student afterwards, and the student's id replaces
        // the teacher's.
        signIn(login, "student1", "student123");
        nextScreen(login);
        assertEquals("1001", AppPreferenceHandler.getUserId(app));
        assertTrue(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("1001"));
    }

    @Test
    public void teacherWithoutCategoryIsRefusedAndLeftSignedOut() throws Exception {
        // A copy of user 2002 is given a new id and login name and category 0. deepCopy leaves the
        // original fixture record unchanged.
        JsonObject teacher = server.store().first("users", "userId", 2002).deepCopy();
        teacher.addProperty("userId", 2009);
        teacher.addProperty("loginName", "teacher9");
        teacher.addProperty("categoryId", 0);
        server.store().insert("users", "userId", teacher);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "teacher9", "teacher223");
        idleUntil(() -> latestDialogMessage() != null);

        // A teacher with category 0 gets the no_category dialog, is not stored locally and stays
        // signed out.
        assertEquals(app.getString(R.string.no_category), latestDialogMessage());
        assertFalse(new DatabaseHelper(app).CheckIfDataAlreadyPresentorNot("2009"));
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        assertNull(startedScreen(login));
    }

    @Test
    public void unreadableProfileLeavesTheUserSignedOutWithAMessage() throws Exception {
        JsonObject student = server.store().first("users", "userId", 1001).deepCopy();
        student.addProperty("userId", 1010);
        student.addProperty("loginName", "student10");
        // With batchId set to JSON null, the sign-in ends in the api_error toast and nothing
        // starts.
        student.add("batchId", JsonNull.INSTANCE);
        server.store().insert("users", "userId", student);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "student10", "student123");
        // There is no dialog to poll for in this case, so the test waits for the server exchanges
        // to finish.
        idleUntilAnswered();

        assertEquals(app.getString(R.string.api_error), ShadowToast.getTextOfLatestToast());
        assertEquals("false", AppPreferenceHandler.getIsLoggedIn(app));
        assertNull(startedScreen(login));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneAndThenOnlyTheNewOneLogsIn() throws Exception {
        JsonObject student = server.store().first("users", "userId", 1001).deepCopy();
        student.addProperty("userId", 1009);
        student.addProperty("loginName", "student9");
        server.store().insert("users", "userId", student);
        DashboardsActivity dashboard = dashboard("student9", "student123");
        // The account row's password before the change, used to show that the row is rewritten.
        String kept = new DatabaseHelper(app).getLastEntry().getPassword();
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_change_password, 0);
        // The change-password menu action opens this form as the latest dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.current_password)).setText("wrong");
        ((EditText) form.findViewById(R.id.new_password)).setText("fresh456");
        ((EditText) form.findViewById(R.id.confirm_password)).setText("fresh456");

        form.findViewById(R.id.save_password).performClick();
        TextView error = form.findViewById(R.id.change_password_error);
        // The error text appears only after the server replies. The form must stay open and the
        // server's password must stay as it was.
        idleUntil(() -> error.length() > 0);
        assertEquals(app.getString(R.string.wrong_current_password), error.getText().toString());
        assertTrue(form.isShowing());
        assertEquals("student123", Store.str(server.store().first("users", "userId", 1009), "password"));

        ((EditText) form.findViewById(R.id.current_password)).setText("student123");
        // With the right current password the form closes. Preferences hold the new password under
        // "Password", and the account row changes but does not contain it as plain text.
        form.findViewById(R.id.save_password).performClick();
        idleUntil(() -> !form.isShowing());
        assertEquals(app.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("fresh456", app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("Password", null));
        String stored = new DatabaseHelper(app).getLastEntry().getPassword();
        assertNotEquals(kept, stored);
        assertFalse(stored.contains("fresh456"));

        // A fresh login screen refuses the old password and accepts the new one, which shows the
        // server record changed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "student9", "student123");
        idleUntil(() -> latestDialogMessage() != null);
        assertEquals(app.getString(R.string.no_internet_popup), latestDialogMessage());
        signIn(login, "student9", "fresh456");
        assertEquals(DashboardsActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void showPasswordTogglesTheMask() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox show = login.findViewById(R.id.checkbox_show_password);
        EditText password = login.findViewById(R.id.editText_password);

        // Ticking the box unmasks the password, and unticking it masks it again.
        show.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgotPasswordAndNeedHelpOpenTheirScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.textView_forgotPassword).performClick();
        // startedScreen passes over the permission request, so the intent returned is the
        // forgot-password screen.
        Intent forgot = startedScreen(login);
        assertEquals(ForgotPassword.class.getName(), forgot.getComponent().getClassName());
        assertEquals("Forgot Password", ((TextView) start(forgot).findViewById(R.id.toolbar_name)).getText().toString());

        login.findViewById(R.id.need_help).performClick();
        Intent help = startedScreen(login);
        assertEquals(NeedHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("Need Help", ((TextView) start(help).findViewById(R.id.toolbar_name)).getText().toString());
    }

    @Test
    public void backLeavesTheAppOrReturnsToTheStoredAccountsDashboard() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no stored account, back starts the home screen. The loop passes over intents that
        // have no categories, such as the permission request.
        first.onBackPressed();
        Intent home = shadowOf(first).getNextStartedActivity();
        while (home.getCategories() == null) home = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Once an admin has signed in, back on a new login screen reopens the admin dashboard
        // instead of leaving the app.
        login("admin1", "admin123");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(DashboardActivityAdmin.class.getName(),
                startedScreen(again).getComponent().getClassName());
    }
}
