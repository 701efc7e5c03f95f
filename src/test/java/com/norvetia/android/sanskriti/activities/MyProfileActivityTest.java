/*
 * Checks the student profile screen and the edit screen reached from it. Profiles are opened from
 * dashboard tile 1 and count as loaded once the batch reads like "Class 5 (A)". One test edits the
 * email and phone, saves, reopens the profile and expects the stored values. Another turns off the
 * organisation's profile module and then the network, and checks that each way leads back to the
 * dashboard. The last test checks the toolbar menu items and that back closes the screen.
 */
package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyProfileActivityTest extends StandInTest {

    /**
     * The application context, used to reach the connectivity service and to resolve the expected
     * string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signs in, taps the profile tile and waits until the profile and its batch have loaded. */
    private static MyProfileActivity profileOf(String user, String password) throws Exception {
        MyProfileActivity profile = start(openTile(dashboard(user, password), 1));
        // The section in brackets arrives with the batch, after the main record, so a "(" in the
        // batch field means both loads are done.
        idleUntil(() -> text(profile, R.id.textView_batch).contains("("));
        return profile;
    }

    @Test
    public void profileShowsTheStudentsRecordPhotoOrInitials() throws Exception {
        MyProfileActivity asha = profileOf("student1", "student123");
        assertEquals("My Profile", text(asha, R.id.toolbar_name));
        assertEquals("ASHA  RAO", text(asha, R.id.textView_firstName));
        assertEquals("Class 5 (A)", text(asha, R.id.textView_batch));
        assertEquals("ADM-1001", text(asha, R.id.admission_number));
        assertEquals("15-Apr-2012", text(asha, R.id.dob));
        assertEquals("Ravi Rao", text(asha, R.id.fathername));
        assertEquals("9000000101", text(asha, R.id.mother_mobile_no));
        assertEquals("asha.rao@example.org", text(asha, R.id.textView_email));
        assertEquals("12 Lake Road Pune", text(asha, R.id.textView_address));
        assertEquals("B+", text(asha, R.id.blood_group));
        // Asha's record has a picture, so the image view is visible; Nisha's has none, so her
        // initials view shows "NI" from NISHA IYER.
        assertEquals(View.VISIBLE, asha.findViewById(R.id.profile_pic).getVisibility());

        MyProfileActivity nisha = profileOf("student3", "student323");
        assertEquals("NISHA  IYER", text(nisha, R.id.textView_firstName));
        assertEquals("Class 5 (B)", text(nisha, R.id.textView_batch));
        // A missing email is shown as "-" rather than as an empty field.
        assertEquals("-", text(nisha, R.id.textView_email));
        assertEquals("NI", text(nisha, R.id.profile_pic_text));
        assertEquals(View.VISIBLE, nisha.findViewById(R.id.profile_pic_text).getVisibility());
    }

    @Test
    public void editedProfileIsStoredAndShownWhenOpenedAgain() throws Exception {
        MyProfileActivity profile = profileOf("student2", "student223");
        profile.findViewById(R.id.edit_profile).performClick();
        // The edit button starts EditMyProfileActivity; nextScreen picks up that intent and start
        // brings the screen up.
        EditMyProfileActivity edit = start(nextScreen(profile));
        // Unlike the profile screen, the edit screen shows the middle name with single spaces.
        assertEquals("KABIR S MEHTA", text(edit, R.id.textView_firstName));
        assertEquals("Class 5 (A)", text(edit, R.id.textView_batch));
        assertEquals("ADM-1002", text(edit, R.id.admission_number));
        assertEquals("02-Aug-2012", text(edit, R.id.dob));
        assertEquals("kabir.mehta@example.org", text(edit, R.id.textView_email));

        ((EditText) edit.findViewById(R.id.textView_email)).setText("kabir@example.net");
        ((EditText) edit.findViewById(R.id.textView_phone)).setText("9111111112");
        edit.findViewById(R.id.save_profile).performClick();
        // The save ends by finishing the edit screen, so isFinishing marks the point where the
        // success toast is already up.
        idleUntil(edit::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        // Starting a new profile from the same intent makes it fetch again, so the new email and
        // phone prove the server stored them, not just that the old screen's views changed.
        MyProfileActivity again = start(profile.getIntent());
        idleUntil(() -> text(again, R.id.textView_batch).contains("("));
        assertEquals("kabir@example.net", text(again, R.id.textView_email));
        assertEquals("9111111112", text(again, R.id.textView_phone));
        assertEquals("02-Aug-2012", text(again, R.id.dob));
        assertEquals("Priya Mehta", text(again, R.id.mothername));
        // trim() lets any whitespace around the shown address pass; only the words are compared.
        assertEquals("4 Park Street Pune", text(again, R.id.textView_address).trim());
    }

    @Test
    public void deactivatedOrOfflineProfileReturnsToTheDashboard() throws Exception {
        // A moduleValue of "1" for disableProfileModuleSetting turns the profile module off for
        // this organisation.
        server.store().first("organizationModuleSettings", "moduleKey", "disableProfileModuleSetting").addProperty("moduleValue", "1");
        DashboardsActivity dashboard = dashboard("student1", "student123");
        Intent tile = openTile(dashboard, 1);
        MyProfileActivity profile = start(tile);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The setting is put back as soon as the alert is up, so the rest of the test runs against
        // the normal store.
        server.store().first("organizationModuleSettings", "moduleKey", "disableProfileModuleSetting").addProperty("moduleValue", "0");

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Seems service is deactivated", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The same message appears both in the alert body and as a toast.
        assertEquals("Seems service is deactivated", ShadowToast.getTextOfLatestToast());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Pressing OK leaves the profile for DashboardsActivity, and the empty admission number
        // shows the record was never filled in.
        assertEquals(DashboardsActivity.class.getName(), nextScreen(profile).getComponent().getClassName());
        assertEquals("", text(profile, R.id.admission_number));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the profile toasts internet_error
        // and returns to the dashboard. This happens during start itself, so no waiting is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        profile = start(tile);
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardsActivity.class.getName(), nextScreen(profile).getComponent().getClassName());
    }

    @Test
    public void menuOffersChangePasswordAndLogoutAndBackCloses() throws Exception {
        MyProfileActivity profile = profileOf("student2", "student223");

        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        // endsWith rather than equals, so anything placed before the label text does not break the
        // check.
        assertTrue(menu.findItem(R.id.action_change_password).getTitle().toString().endsWith("Change Password"));
        assertTrue(menu.findItem(R.id.action_logout).getTitle().toString().endsWith("Logout"));

        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }
}
