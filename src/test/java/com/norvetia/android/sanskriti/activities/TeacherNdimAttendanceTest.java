package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.adapter.AttendanceListAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

public class TeacherNdimAttendanceTest extends StandInTest {

    /**
     * A day that already has coverage and marks in the seed data, so picking it shows the existing
     * marks without another coverage prompt.
     */
    private static final DateTime COVERED = DateTime.forDateOnly(2026, 12, 16);

    /** A fresh stand-in whose settings turn on subject-wise attendance (both module values "1"). */
    @Before
    public void seed() throws Exception {
        server = AttendanceScreens.freshServer(server);
        for (String key : new String[] {"atdDisableDefaultPresent", "enableSubjectWiseAtd"}) {
            // Both settings are set to the string 1 before any screen opens, so the dashboard
            // routes tile 3 to this screen.
            server.store().first("organizationModuleSettings", "moduleKey", key).addProperty("moduleValue", "1");
        }
    }

    private static TeacherNdimAttendance openAttendance() throws Exception {
        Intent next = openTile(dashboard("teacher1", "teacher123"), 3);
        assertEquals(TeacherNdimAttendance.class.getName(), next.getComponent().getClassName());
        TeacherNdimAttendance screen = start(next);
        Spinner batch = screen.findViewById(R.id.batch_spinner);
        // This spinner holds SpinnerSelectionModel items after a placeholder, so the wait is on
        // the adapter's count.
        idleUntil(() -> batch.getAdapter().getCount() > 1);
        return screen;
    }

    /** Picks Class 5(A) and the subject at the position; the class-coverage gate then runs for today. */
    private static void pickBatchAndSubject(TeacherNdimAttendance screen, int subject) throws InterruptedException {
        ((Spinner) screen.findViewById(R.id.batch_spinner)).setSelection(1, false);
        Spinner subjects = screen.findViewById(R.id.subject_name_spinner);
        idleUntil(() -> subjects.getCount() > 1);
        // Choosing the subject starts the coverage check for today; the idle runs the main-looper
        // tasks the selection queued, so any dialog or reload it starts is already posted when the
        // caller waits.
        subjects.setSelection(subject, false);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the coverage dialog that the subject pick opens for today. */
    private static Dialog coverageDialog() throws InterruptedException {
        // The dialog is matched by its topic field, so an earlier dialog that is still the latest
        // one cannot end the wait too soon.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cc_dialog_topic) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the date in the calendar and waits for its list. */
    private static ListView pickDate(TeacherNdimAttendance screen, DateTime day) throws InterruptedException {
        ListView list = screen.findViewById(R.id.attendance_list_view);
        // Clearing the adapter first lets the wait tell the newly loaded list from the one it
        // replaces.
        list.setAdapter(null);
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendar_layout), day);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Joins every row's badge text with single spaces and trims the trailing one; two unmarked
     * rows give -- --, and present then absent gives P A.
     */
    private static String labels(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(text(list.getAdapter().getView(i, null, list), R.id.text3)).append(' ');
        }
        return out.toString().trim();
    }

    /** Waits until the list's labels read as expected (the reload after a request). */
    private static void awaitLabels(TeacherNdimAttendance screen, String expected) throws InterruptedException {
        ListView list = screen.findViewById(R.id.attendance_list_view);
        // The assert repeats the check, so a wait that ends without a match still fails and shows
        // both strings.
        idleUntil(() -> list.getAdapter() != null && labels(list).equals(expected));
        assertEquals(expected, labels(list));
    }

    @Test
    public void batchSubjectCoverageAndDateShowTheSubjectRegister() throws Exception {
        TeacherNdimAttendance screen = openAttendance();
        Spinner batch = screen.findViewById(R.id.batch_spinner);
        // Spinner items here are SpinnerSelectionModel objects, so names are read through
        // getItemName rather than toString.
        assertEquals("Class 5(A)", ((SpinnerSelectionModel) batch.getItemAtPosition(1)).getItemName());
        assertEquals("Class 5(B)", ((SpinnerSelectionModel) batch.getItemAtPosition(2)).getItemName());
        pickBatchAndSubject(screen, 1);
        Spinner subjects = screen.findViewById(R.id.subject_name_spinner);
        // Three entries: the placeholder and two subjects, with Science at position 2.
        assertEquals(3, subjects.getCount());
        assertEquals("Science", ((SpinnerSelectionModel) subjects.getItemAtPosition(2)).getItemName());

        // No coverage of Mathematics today: the dialog saves it, then today's register loads unmarked.
        Dialog coverage = coverageDialog();
        ((EditText) coverage.findViewById(R.id.cc_dialog_topic)).setText("Decimals");
        // Saving the topic writes a coverage row dated today at midnight for subject 21; today's
        // register then loads with both students unmarked.
        coverage.findViewById(R.id.cc_dialog_save).performClick();
        awaitLabels(screen, "-- --");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject saved = server.store().first("classCoverages", "sessionTopic", "Decimals");
        assertEquals(today + "T00:00:00", saved.get("dateofClass").getAsString());
        assertEquals(21, saved.get("subjectId").getAsInt());
        // Before any mark, the total and the unmarked count both read 2.
        assertEquals("2", text(screen, R.id.ts_text_view));
        assertEquals("2", text(screen, R.id.d_text_view));

        // A covered day shows its marks straight away.
        ListView list = pickDate(screen, COVERED);
        // On the covered day one student is present and one absent, the unmarked count drops to 0
        // and the overflow control is shown.
        assertEquals("16-Dec-2026", text(screen, R.id.show_calendar));
        assertEquals("P A", labels(list));
        assertEquals("ASHA  RAO", text(list.getAdapter().getView(0, null, list), R.id.text2));
        assertEquals("1", text(screen, R.id.p_text_view));
        assertEquals("1", text(screen, R.id.a_text_view));
        assertEquals("0", text(screen, R.id.d_text_view));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overflow).getVisibility());
    }

    @Test
    public void markAllPresentAbsentAndDeleteAll() throws Exception {
        TeacherNdimAttendance screen = openAttendance();
        pickBatchAndSubject(screen, 1);
        // Cancelling the coverage dialog still lets a date be picked; the covered day loads its
        // marks anyway.
        coverageDialog().findViewById(R.id.cc_dialog_cancel).performClick();
        pickDate(screen, COVERED);

        // Each bulk action asks for confirmation before it writes; after it is confirmed the list
        // reloads with the new labels and a toast reports the result.
        screen.findViewById(R.id.tv_absent_all).performClick();
        AttendanceScreens.confirm();
        awaitLabels(screen, "A A");
        assertEquals("All students are marked as absent.", ShadowToast.getTextOfLatestToast());
        // Absent-all writes one absent row per student for subject 21 on the covered day, two in
        // all.
        assertEquals(2, server.store().where("attendances", "subjectId", 21, "absentDate", "2026-12-16", "isAbsent", true).size());

        screen.findViewById(R.id.tv_present_all).performClick();
        AttendanceScreens.confirm();
        awaitLabels(screen, "P P");
        assertEquals("All students are marked as present.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_delete_all).performClick();
        AttendanceScreens.confirm();
        awaitLabels(screen, "-- --");
        assertEquals("All attendance record deleted successfully.", ShadowToast.getTextOfLatestToast());
        // Delete-all leaves no row at all for that subject and day, not rows with a cleared mark.
        assertTrue(server.store().where("attendances", "subjectId", 21, "absentDate", "2026-12-16").isEmpty());
    }

    @Test
    public void absentSmsAndTheOverflowPopup() throws Exception {
        TeacherNdimAttendance screen = openAttendance();
        pickBatchAndSubject(screen, 1);
        Dialog coverage = coverageDialog();
        ((EditText) coverage.findViewById(R.id.cc_dialog_topic)).setText("Leaves");
        coverage.findViewById(R.id.cc_dialog_save).performClick();
        awaitLabels(screen, "-- --");

        View sendAbsent = screen.findViewById(R.id.send_absent_layout);
        // The send-absent control is visible once today's register has loaded.
        assertEquals(View.VISIBLE, sendAbsent.getVisibility());
        sendAbsent.performClick();
        AttendanceScreens.confirm();
        // The table is polled until a request row exists; its requestedBy holds the teacher's id
        // 2001, and a toast then confirms the send.
        List<JsonObject> requests = server.store().table("attendanceSmsRequests");
        idleUntil(() -> !requests.isEmpty());
        assertEquals(2001, requests.get(0).get("requestedBy").getAsInt());
        idleUntil(() -> "Send Absent student sms.".equals(ShadowToast.getTextOfLatestToast()));

        // The count row follows the show-count box; no extra lecture today until one is created.
        screen.findViewById(R.id.overflow).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        CheckBox showCount = popup.findViewById(R.id.show_count);
        assertTrue(showCount.isChecked());
        showCount.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.count_Layout).getVisibility());
        // Before any extra lecture exists for today, the extra-lecture item shows an alert asking
        // for one to be created instead of opening a screen.
        popup.findViewById(R.id.extra_lec).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Please create Extra lecture", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        ((EditText) popup.findViewById(R.id.create_extra_lec)).setText("2");
        popup.findViewById(R.id.action_attendnace_btn).performClick();
        idleUntil(() -> server.store().first("extraLectureSettings", "lectureCount", 2) != null);
        JsonObject created = server.store().first("extraLectureSettings", "lectureCount", 2);
        assertEquals(2, created.get("lectureCount").getAsInt());
        assertEquals(11, created.get("batchId").getAsInt());
        idleUntilAnswered(); // the screen allows the extra lecture once the answer arrives

        screen.findViewById(R.id.overflow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_lec).performClick();
        // The extra-lecture item now opens the extra-attendance screen and passes the subject name
        // and id, the batch name and the display date as extras.
        Intent extra = nextScreen(screen);
        assertEquals(TeacherCollegeExtraAttendance.class.getName(), extra.getComponent().getClassName());
        assertEquals("Mathematics", extra.getStringExtra("subjectName"));
        assertEquals(21, extra.getIntExtra("subjectInt", 0));
        assertEquals("Class 5(A)", extra.getStringExtra("batchName"));

        // The extra lecture's register comes chosen; its absence leaves the regular register unmarked.
        TeacherCollegeExtraAttendance register = start(extra);
        ListView list = register.findViewById(R.id.tca_attendance_list);
        idleUntil(() -> list.getAdapter() != null);
        // The extra register opens with the batch, the subject and the date already chosen from
        // those extras.
        assertEquals("Class 5(A)", ((Spinner) register.findViewById(R.id.tca_batch_spinner)).getSelectedItem());
        assertEquals("Mathematics", ((SpinnerSelectionModel) ((Spinner) register.findViewById(R.id.tca_subject_spinner))
                .getSelectedItem()).getItemName());
        assertEquals(extra.getStringExtra("uiDate"), text(register, R.id.tca_date));
        // Marking the first student absent there stores a row with type 1 for today's subject, and
        // it is saved as absent.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text3).performClick();
        idleUntil(() -> "ASHA  RAO Absent".equals(ShadowToast.getTextOfLatestToast()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject mark = server.store().first("attendances", "attendeeUserID", 1001, "subjectId", 21, "absentDate", today);
        assertEquals(1, mark.get("type").getAsInt());
        assertTrue(mark.get("isAbsent").getAsBoolean());
        // Reloading today in the regular register still shows both students unmarked, so the
        // extra-lecture mark is kept apart from it.
        pickDate(screen, DateTime.today(TimeZone.getDefault()));
        awaitLabels(screen, "-- --");
        // Starting the intent again builds a new extra-attendance screen, which reloads from the
        // store and shows the saved absence.
        ListView reopened = ((TeacherCollegeExtraAttendance) start(extra)).findViewById(R.id.tca_attendance_list);
        idleUntil(() -> reopened.getAdapter() != null);
        assertEquals("A --", labels(reopened));
    }

    @Test
    public void switchBeforeTheListAndAfterIt() throws Exception {
        TeacherNdimAttendance screen = openAttendance();
        Switch eSwitch = screen.findViewById(R.id.e_switch);
        // Checking the switch before any list exists shows a toast with both the checked state and
        // the isESelect flag.
        eSwitch.setChecked(true);
        assertEquals("isChecked : true isESelect : true", ShadowToast.getTextOfLatestToast());

        pickBatchAndSubject(screen, 1);
        coverageDialog().findViewById(R.id.cc_dialog_cancel).performClick();
        ListView list = pickDate(screen, COVERED);
        // Turning the switch off and on after the list has loaded must set isESelect on the list's
        // adapter as well.
        eSwitch.setChecked(false);
        eSwitch.setChecked(true);
        assertTrue(((AttendanceListAdapter) list.getAdapter()).isESelect);
    }

    @Test
    public void aScreenLeftUnderAClosedOneCountsItsOwnList() throws Exception {
        Intent tile = openTile(dashboard("teacher1", "teacher123"), 3);
        // Two instances are built from one intent and both paused; the first resumes and the
        // second is destroyed, and the first must then fill its own count views.
        ActivityController<TeacherNdimAttendance> first = Robolectric.buildActivity(TeacherNdimAttendance.class, tile).setup().pause();
        ActivityController<TeacherNdimAttendance> second = Robolectric.buildActivity(TeacherNdimAttendance.class, tile).setup().pause();
        first.resume();
        second.stop().destroy();
        // Lets the replies started by either instance arrive before the first one is driven.
        idleUntilAnswered();
        pickBatchAndSubject(first.get(), 1);
        coverageDialog().findViewById(R.id.cc_dialog_cancel).performClick();
        pickDate(first.get(), COVERED);
        assertEquals("1", text(first.get(), R.id.p_text_view));
    }

    @Test
    public void dateBeforeSubjectIsRefused() throws Exception {
        TeacherNdimAttendance screen = openAttendance();
        ((Spinner) screen.findViewById(R.id.batch_spinner)).setSelection(1, false);
        Spinner subjects = screen.findViewById(R.id.subject_name_spinner);
        idleUntil(() -> subjects.getCount() > 1);
        // A date tapped while the subject is still unpicked is refused with a toast, and no list
        // adapter is set.
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.calendar_layout), COVERED);
        assertEquals("Select Subject First", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.attendance_list_view)).getAdapter());
    }

    @Test
    public void collegeInstituteOpensSubjectWiseAttendance() throws Exception {
        // With both settings back at 0 and the organisation marked as a college, tile 3 still
        // opens this screen, and its toolbar text extra is not empty.
        for (String key : new String[] {"atdDisableDefaultPresent", "enableSubjectWiseAtd"}) {
            server.store().first("organizationModuleSettings", "moduleKey", key).addProperty("moduleValue", "0");
        }
        server.store().first("organizations", "organizationId", 101).addProperty("instituteType", "College");
        Intent next = openTile(dashboard("teacher1", "teacher123"), 3);
        assertEquals(TeacherNdimAttendance.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("toolbarText").isEmpty());
    }
}
