/*
 * Checks the online class creation screen, reached through the create button on the class listing
 * from tile 23 of a teacher's dashboard. Helpers choose the class type by spinner position and
 * tick batches in the multi-choice batch dialog. The tests then fill in the form, submit it, and
 * read the created "assignments" rows back from the server store under its lock. Type position 1
 * shows the meeting section and signs in to the meeting SDK, and position 2 shows the link field.
 * Before each test the SDK's static instance is cleared.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Store;
import us.zoom.sdk.ZoomSDK;

public class EConnectActivityTest extends StandInTest {

    /** Each test starts with a signed-out meeting SDK, as a fresh app would. */
    @Before
    public void signOutOfMeetings() throws Exception {
        // Clears the SDK's static instance field by reflection, so that a sign-in from an earlier
        // test is not kept.
        Field instance = ZoomSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the create screen with the listing's create button, once the teacher's batches are in. */
    private static EConnectActivity createScreen(String user, String password) throws Exception {
        // Tile 23 opens the class listing, whose create button leads to this screen.
        EConnectListingActivity listing = start(openTile(dashboard(user, password), 23));
        listing.findViewById(R.id.add_item).performClick();
        Intent next = nextScreen(listing);
        assertEquals("Online Classes", next.getStringExtra("title"));
        EConnectActivity create = start(next);
        // The teacher's batches come from a server reply, and the batch dialog needs them, so this
        // waits for them.
        idleUntil(() -> !create.batchArray.isEmpty());
        return create;
    }

    /**
     * Sets the class type by spinner position, then idles the main looper so that the selection
     * listener runs before the caller goes on.
     */
    private static void classType(EConnectActivity create, int position) {
        ((Spinner) create.findViewById(R.id.e_connect_class_type_spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the batch rows at these positions in the batch dialog and confirms. */
    private static void batches(EConnectActivity create, int... positions) {
        // Tapping the batch field opens a multi-choice dialog. Each row is clicked with its
        // position as both position and id, which toggles its tick.
        create.findViewById(R.id.e_connect_batch_spinner).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        for (int p : positions) rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<JsonObject> classesTitled(String title) {
        // The store is read under its lock, and each row is deep-copied, so later server writes do
        // not change the rows the test checks.
        synchronized (server.store()) {
            return server.store().where("assignments", "title", title).stream().map(JsonObject::deepCopy)
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void teacherCreatesALinkClassForChosenStudents() throws Exception {
        EConnectActivity create = createScreen("teacher1", "teacher123");
        // Type 2 is the link class, so the URL field must appear.
        classType(create, 2);
        assertEquals(View.VISIBLE, create.findViewById(R.id.url_layout).getVisibility());
        batches(create, 0);
        assertEquals("Mathematics[Class 5(A)]", ((TextView) create.findViewById(R.id.e_connect_batch_spinner)).getText().toString());
        // With a single batch ticked, the student picker is shown.
        assertEquals(View.VISIBLE, create.findViewById(R.id.e_connect_student_ll).getVisibility());

        create.findViewById(R.id.student_name_textview).performClick();
        // The student dialog is ready once its OK button exists, so the test waits for that button
        // rather than for any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        Dialog students = ShadowDialog.getLatestDialog();
        // Select-all ticks every student of the batch before the dialog is confirmed.
        students.findViewById(R.id.textview_selectall).performClick();
        students.findViewById(R.id.button_ok).performClick();
        ((EditText) create.findViewById(R.id.e_connect_topic)).setText("Geometry link class");
        ((EditText) create.findViewById(R.id.e_connect_description)).setText("Angles and lines.");
        ((EditText) create.findViewById(R.id.e_connect_url)).setText("meet.example.org/geometry");
        create.findViewById(R.id.e_connect_submit).performClick();

        Intent back = nextScreen(create);
        assertEquals(EConnectListingActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(" Meeting Created...", ShadowToast.getTextOfLatestToast());
        List<JsonObject> made = classesTitled("Geometry link class");
        assertEquals(1, made.size());
        // A link class is stored as type "6", with the entered link kept in zoomStartUrl, under
        // subject 21 of the chosen batch.
        assertEquals("6", Store.str(made.get(0), "assignmentType"));
        assertEquals("meet.example.org/geometry", Store.str(made.get(0), "zoomStartUrl"));
        assertEquals("21", Store.str(made.get(0), "subjectId"));
        synchronized (server.store()) {
            // Select-all picked both students, so two status rows must point at the new class.
            assertEquals(2, server.store().where("assignmentUserStatuses", "assignmentId", made.get(0).get("assignmentId")).size());
        }
    }

    @Test
    public void teacherSchedulesAMeetingForTwoBatches() throws Exception {
        EConnectActivity create = createScreen("teacher1", "teacher123");
        classType(create, 1);
        // Type 1 signs in to the meeting SDK with teacher1's stored meeting account, which happens
        // in the background.
        idleUntil(() -> ZoomSDK.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, create.findViewById(R.id.zoom_layout).getVisibility());
        batches(create, 0, 2);
        // With two batches ticked, the student picker is hidden.
        assertEquals(View.GONE, create.findViewById(R.id.e_connect_student_ll).getVisibility());
        ((EditText) create.findViewById(R.id.e_connect_topic)).setText("Fractions for A and B");
        ((EditText) create.findViewById(R.id.e_connect_description)).setText("Common fractions.");

        // Tomorrow's date is used so that the meeting is in the future.
        LocalDate day = LocalDate.now().plusDays(1);
        create.findViewById(R.id.e_connect_show_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the month value is lowered by one.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.e_connect_start_time_tv).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 12:05 choice is shown as "12 : 05 PM", with spaces around the colon.
        assertEquals("12 : 05 PM", ((TextView) create.findViewById(R.id.e_connect_start_time_tv)).getText().toString());
        create.findViewById(R.id.lv_advanced_options).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.advanced_options_view).getVisibility());
        create.findViewById(R.id.e_connect_mute_participants_cb).performClick();
        create.findViewById(R.id.e_connect_submit).performClick();

        Intent back = nextScreen(create);
        assertEquals(EConnectListingActivity.class.getName(), back.getComponent().getClassName());
        List<JsonObject> made = classesTitled("Fractions for A and B");
        // One row is created for each ticked batch, in order: batch 11, then batch 12.
        assertEquals(2, made.size());
        assertEquals("11", Store.str(made.get(0), "batchId"));
        assertEquals("12", Store.str(made.get(1), "batchId"));
        for (JsonObject m : made) {
            assertEquals("5", Store.str(m, "assignmentType"));
            assertEquals("1234", Store.str(m, "password"));
            // The picked day and time, 12:05:00, must open each stored meetingDate.
            assertTrue(Store.str(m, "meetingDate").startsWith(day + "T12:05:00"));
            assertEquals("true", Store.str(m, "muteParticipants"));
            assertFalse(Store.str(m, "meetingId").isEmpty());
        }
        // Both rows share one meeting id, so both batches join the same meeting.
        assertEquals(Store.str(made.get(0), "meetingId"), Store.str(made.get(1), "meetingId"));
    }

    @Test
    public void teacherWithoutAMeetingAccountSignsInAndItIsSaved() throws Exception {
        // teacher2 has no stored meeting account, so choosing type 1 opens a sign-in dialog
        // instead of signing in.
        EConnectActivity create = createScreen("teacher2", "teacher223");
        classType(create, 1);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sign_in) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.email_input)).setText("sara.khan@example.org");
        ((EditText) login.findViewById(R.id.pw_input)).setText("class2002");
        login.findViewById(R.id.sign_in).performClick();

        // The sign-in runs in the background, and the toast appears only once it succeeds.
        idleUntil(() -> ("Logged in as sara.khan@example.org").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Logged in as sara.khan@example.org", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isShowing());
        synchronized (server.store()) {
            // The entered sign-in details are saved in the server's meetingAccounts row for user
            // 2002.
            JsonObject account = server.store().first("meetingAccounts", "userId", 2002);
            assertEquals("sara.khan@example.org", Store.str(account, "name"));
            assertEquals("class2002", Store.str(account, "code"));
        }
    }

    @Test
    public void submittingWithoutABatchSendsNothing() throws Exception {
        EConnectActivity create = createScreen("teacher1", "teacher123");
        // A type is chosen but no batch is ticked before submitting.
        classType(create, 2);
        ((EditText) create.findViewById(R.id.e_connect_topic)).setText("No batch class");
        create.findViewById(R.id.e_connect_submit).performClick();

        assertEquals("Please Select Batch & Subject", ShadowToast.getTextOfLatestToast());
        // The check fails before anything is sent, so no row with this title exists.
        assertTrue(classesTitled("No batch class").isEmpty());
    }
}
