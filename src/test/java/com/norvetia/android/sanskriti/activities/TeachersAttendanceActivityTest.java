/*
 * Robolectric tests drive the teacher attendance screen against a local server whose store each
 * test reads and edits directly. Every test logs in as teacher1, opens dashboard tile 3 and waits
 * for the batch spinner to fill. Picking a batch and then a date loads the register into a
 * ListView whose rows show admission number, name and a status letter, while the header shows
 * total, present and absent counts. Tests then tap statuses, counts, the present-list dialog and
 * admission numbers, and check both the views and the rows the server stored (attendances,
 * smsRequests, studentLeaves).
 */
package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import standin.server.Store;

public class TeachersAttendanceActivityTest extends StandInTest {

    @Before
    public void seed() throws Exception {
        // The server is reassigned from AttendanceScreens.freshServer before each test, so each
        // test starts from the server that call returns rather than one edited by an earlier test.
        server = AttendanceScreens.freshServer(server);
    }

    /**
     * The wait ends once the spinner holds more than its first entry, which shows the batch list
     * has come back from the server.
     */
    private static TeachersAttendanceActivity openAttendance() throws Exception {
        TeachersAttendanceActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 3));
        Spinner batch = screen.findViewById(R.id.batch);
        idleUntil(() -> batch.getCount() > 1);
        return screen;
    }

    /** Picks the batch at the position and waits for its list and counts. */
    private static ListView pickBatch(TeachersAttendanceActivity screen, int position) throws InterruptedException {
        // The adapter is cleared first so the wait below only ends when the chosen batch's
        // register has been set; otherwise the previous batch's adapter would end it at once.
        ListView list = screen.findViewById(R.id.attendance_listview);
        list.setAdapter(null);
        ((Spinner) screen.findViewById(R.id.batch)).setSelection(position, false);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads a TextView's text inside a row or dialog view; the overload below does the same for
     * the activity.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(TeachersAttendanceActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each call asks the adapter for a new row view with no view to reuse, so clicks and checks
     * made on it run against the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void batchAndDateShowStatusesAndCountsAndMarking() throws Exception {
        TeachersAttendanceActivity screen = openAttendance();
        Spinner batch = screen.findViewById(R.id.batch);
        // Three entries: the one at position 0 plus the two batches checked below.
        assertEquals(3, batch.getCount());
        assertEquals("Class 5(A)", batch.getItemAtPosition(1));
        assertEquals("Class 5(B)", batch.getItemAtPosition(2));

        ListView list = pickBatch(screen, 1);
        // Cleared again so the wait after the date tap ends only when the register for that date
        // has loaded.
        list.setAdapter(null);
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendarlayout), DateTime.forDateOnly(2026, 12, 2));
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("02-Dec-2026", text(screen, R.id.calendar));
        // Two students in the batch; the first is absent on this date and the second present,
        // which gives a total of 2 with one present and one absent.
        assertEquals(2, list.getAdapter().getCount());
        View asha = row(list, 0), kabir = row(list, 1);
        assertEquals("ADM-1001", text(asha, R.id.text1));
        assertEquals("ASHA  RAO", text(asha, R.id.text2));
        assertEquals("A", text(asha, R.id.text3));
        assertEquals("KABIR S MEHTA", text(kabir, R.id.text2));
        assertEquals("P", text(kabir, R.id.text3));
        assertEquals("TS: 2", text(screen, R.id.countStudent));
        assertEquals("P :1", text(screen, R.id.present));
        assertEquals("A :1", text(screen, R.id.absent));

        // Sundays cannot be picked: the first Sunday of last month leaves the date as it is.
        DateTime lastMonth = DateTime.today(TimeZone.getDefault()).getStartOfMonth().minusDays(1).getStartOfMonth();
        // date4j numbers weekdays from 1 for Sunday to 7 for Saturday, so (8 - weekday) % 7 is the
        // number of days to the first Sunday; a Wednesday (4) gives 4, landing on day 5, and a
        // Sunday (1) gives 0.
        DateTime sunday = lastMonth.plusDays((8 - lastMonth.getWeekDay()) % 7);
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendarlayout), sunday);
        // The calendar text is unchanged, so the Sunday tap was ignored.
        assertEquals("02-Dec-2026", text(screen, R.id.calendar));

        // Present -> absent: a new absence record; absent -> present: the record is deleted.
        kabir.findViewById(R.id.text3).performClick();
        // The status changes only after the server has answered, so the test waits rather than
        // reading the row at once.
        idleUntil(() -> text(kabir, R.id.text3).equals("A"));
        assertEquals("KABIR S MEHTA Absent", ShadowToast.getTextOfLatestToast());
        assertEquals("A :2", text(screen, R.id.absent));
        // Tapping the absent count shows a snackbar with the total; idling the main looper lets it
        // appear before it is read.
        screen.findViewById(R.id.absent).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Total Absent Students : 2", text(screen.getWindow().getDecorView(), R.id.snackbar_text));
        // The new absence is found by student 1002 and the picked date, and it must carry batch
        // 11, the batch picked at position 1.
        JsonObject absence = server.store().first("attendances", "attendeeUserID", 1002, "absentDate", "2026-12-02");
        assertTrue(absence.get("isAbsent").getAsBoolean());
        assertEquals(11, absence.get("batchId").getAsInt());

        // The first student was absent through a seeded record with attendanceID 1, so marking
        // present must delete that row.
        asha.findViewById(R.id.text3).performClick();
        idleUntil(() -> text(asha, R.id.text3).equals("P"));
        assertEquals("ASHA  RAO Present", ShadowToast.getTextOfLatestToast());
        assertEquals("P :1", text(screen, R.id.present));
        assertNull(server.store().first("attendances", "attendanceID", 1));
    }

    @Test
    public void presentListShowsTodaysStudentsAndSendsTheAbsentSms() throws Exception {
        // Dates are stored as yyyy-MM-dd in the device's local time, so today here matches what
        // the screen treats as today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Seeds an absence for student 1001 today and a pending leave (status 0) for student 1002
        // today, both in batch 11's organisation.
        server.store().insert("attendances", "attendanceID", Store.obj("organizationId", 101, "batchId", 11, "subjectId", 0,
                "attendeeUserID", 1001, "absentDate", today, "isAbsent", true, "attandanceType", "1", "markedBy", 2001));
        server.store().insert("studentLeaves", "id", Store.obj("organizationId", 101, "userId", 1002, "reason", "Fever",
                "startDate", today + "T00:00:00", "endDate", today + "T00:00:00", "status", 0));
        TeachersAttendanceActivity screen = openAttendance();
        ListView list = pickBatch(screen, 1);
        list.setAdapter(null);
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendarlayout), DateTime.forDateOnly(2026, 12, 2));
        idleUntil(() -> list.getAdapter() != null);
        View presentList = screen.findViewById(R.id.presentList);
        // The present-list button only becomes visible once the register has loaded.
        idleUntil(() -> presentList.getVisibility() == View.VISIBLE);

        presentList.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.absent_recycler_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every progress dialog shown while loading must have been closed before the list dialog
        // is used.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("progress left open", shown instanceof ProgressDialog && shown.isShowing());
        }
        RecyclerView absent = dialog.findViewById(R.id.absent_recycler_view);
        // One absent student: 1001, from the absence seeded for today.
        assertEquals(1, absent.getAdapter().getItemCount());
        // The student on leave is neither listed nor sent the present SMS.
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.present_recycler_view)).getAdapter().getItemCount());
        List<JsonObject> sms = server.store().table("smsRequests");
        // The size before the tap lets the wait below notice the new request; table returns the
        // store's own list, so its size grows as the server records the request.
        int before = sms.size();
        dialog.findViewById(R.id.send_present_sms).performClick();
        // With nobody selected, the present SMS is refused at once with a toast and nothing is
        // sent.
        assertEquals("Select at least one student with a mobile number", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.send_absent_sms).performClick();
        idleUntil(() -> sms.size() > before);
        JsonObject sent = sms.get(sms.size() - 1);
        assertEquals(1, sent.getAsJsonArray("recipientList").size());
        // The one recipient is 1001, the student absent today.
        assertEquals("1001", sent.getAsJsonArray("recipientList").get(0).getAsJsonObject().get("userId").getAsString());
        // The success toast comes only after the server's reply, hence the wait before the assert.
        idleUntil(() -> "SMS sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SMS sent successfully", ShadowToast.getTextOfLatestToast());

        // Today's present list leaves the picked date to the register: Kabir, on leave today, is present then.
        dialog.findViewById(R.id.close_present_dialog).performClick();
        // Switching to the other batch and back reloads the register; the date stays as picked and
        // the second student's status is P for that date.
        pickBatch(screen, 2);
        pickBatch(screen, 1);
        assertEquals("02-Dec-2026", text(screen, R.id.calendar));
        assertEquals("P", text(row(list, 1), R.id.text3));
    }

    @Test
    public void leaveOfTodayIsAcceptedFromTheList() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.store().insert("studentLeaves", "id", Store.obj("organizationId", 101, "userId", 1002, "reason", "Fever",
                "startDate", today + "T00:00:00", "endDate", today + "T00:00:00", "status", 0));
        TeachersAttendanceActivity screen = openAttendance();
        ListView list = pickBatch(screen, 1);
        View kabir = row(list, 1);
        assertEquals("L", text(kabir, R.id.text3));
        // The count reads "LA :n", so substring(4) is n; "LA :0" before accepting expects "LA :1"
        // after.
        String accepted = text(screen, R.id.leaveAccept);

        kabir.findViewById(R.id.text3).performClick();
        // Idling shows the confirmation dialog, which AttendanceScreens.confirm then accepts.
        shadowOf(getMainLooper()).idle();
        AttendanceScreens.confirm();
        idleUntil(() -> !text(screen, R.id.leaveAccept).equals(accepted));
        assertEquals("LA :" + (Integer.parseInt(accepted.substring(4)) + 1), text(screen, R.id.leaveAccept));
        assertEquals("LA", text(row(list, 1), R.id.text3));
        // Accepting sets the leave row's status to 1 on the server.
        assertFalse(server.store().where("studentLeaves", "userId", 1002, "status", 1).isEmpty());
    }

    @Test
    public void admissionNumberOpensThatStudentsProfile() throws Exception {
        TeachersAttendanceActivity screen = openAttendance();
        // Tapping the admission number of the second row starts the profile screen for that
        // student.
        row(pickBatch(screen, 1), 1).findViewById(R.id.text1).performClick();
        View kabir = ((AttendeeProfileActivity) start(nextScreen(screen))).getWindow().getDecorView();
        // The batch text gains "(" once the profile has loaded from the server, so the fields
        // below are read only after that.
        idleUntil(() -> text(kabir, R.id.textView_batch).contains("("));
        assertEquals("KABIR S MEHTA", text(kabir, R.id.textView_firstName));
        assertEquals("ADM-1002", text(kabir, R.id.admission_number));
        assertEquals("Class 5 (A)", text(kabir, R.id.textView_batch));
        assertEquals("02-Aug-2012", text(kabir, R.id.dob));
        assertEquals("Sunil Mehta", text(kabir, R.id.fathername));
        assertEquals("kabir.mehta@example.org", text(kabir, R.id.textView_email));
        assertEquals("KM", text(kabir, R.id.profile_pic_text));
        // The edit button is hidden when a teacher views a student's profile.
        assertEquals(View.GONE, kabir.findViewById(R.id.edit_profile).getVisibility());
    }

    @Test
    public void deactivatedSettingHandsOverToTheDashboard() throws Exception {
        // Turning off the studentattendance setting in the role mapping makes the screen hand over
        // to the dashboard with a toast instead of loading batches.
        server.store().first("roleMappings", "settingKey", "studentattendance").addProperty("settingValue", false);
        TeachersAttendanceActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 3));
        assertEquals(DashboardsActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertEquals("Seems service is deactivated", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be closed before the screen leaves.
        assertFalse("progress left open", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dateBeforeBatchIsRefused() throws Exception {
        TeachersAttendanceActivity screen = openAttendance();
        // Picking a date with no batch chosen is refused with a toast, and the register layout
        // stays hidden.
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendarlayout), DateTime.forDateOnly(2026, 12, 2));
        assertEquals("Select Batch First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.hiddenlayout).getVisibility());
    }
}
