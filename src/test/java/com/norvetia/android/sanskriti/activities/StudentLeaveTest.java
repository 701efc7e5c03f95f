/*
 * Drives the student leave screens through the dashboard against the server the tests share.
 * openLeaves logs in, opens dashboard tile 8 and waits for the report list to get its adapter.
 * Each test then reads bound rows, fills the creation form through the LeaveCalendar helpers, or
 * checks the latest toast and the server's studentLeaves table. Each test logs in with its own
 * student account.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hirondelle.date4j.DateTime;

public class StudentLeaveTest extends StandInTest {

    /**
     * The report list is filled after the screen starts. Waiting for a non-null adapter means
     * callers can read item counts and rows at once; without the wait, getAdapter() could still be
     * null.
     */
    private static StudentLeaveReportActivity openLeaves(String user, String password) throws Exception {
        StudentLeaveReportActivity screen = start(openTile(dashboard(user, password), 8));
        RecyclerView list = screen.findViewById(R.id.recycler_view_atd_report);
        idleUntil(() -> list.getAdapter() != null);
        return screen;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tileListsTheStudentsOwnLeaves() throws Exception {
        RecyclerView list = openLeaves("student1", "student123").findViewById(R.id.recycler_view_atd_report);

        // student1 has two leaves. The approved one is expected at position 0 and the pending one
        // at position 1, in the order the screen lists them.
        assertEquals(2, list.getAdapter().getItemCount());
        View approved = LeaveCalendar.row(list, 0), pending = LeaveCalendar.row(list, 1);
        assertEquals("17 Dec 2026 - 18 Dec 2026", text(approved, R.id.duration));
        assertEquals("Approved", text(approved, R.id.status));
        assertEquals("Cousin's wedding", text(pending, R.id.reason));
        assertEquals("Pending", text(pending, R.id.status));
        // A student never gets the delete control, even on a pending leave.
        assertEquals(View.GONE, pending.findViewById(R.id.lv_delete).getVisibility());
    }

    @Test
    public void createLeaveAppliesForWeekdaysWithSundaysDisabled() throws Exception {
        StudentLeaveReportActivity report = openLeaves("student2", "student223");
        report.findViewById(R.id.create_leave).performClick();
        StudentLeaveActivity form = start(nextScreen(report));

        // Opens the start-date calendar on the form the report screen's create button led to.
        CaldroidFragment start = LeaveCalendar.open(form, R.id.start_date_layout, 1);
        DateTime sunday = LeaveCalendar.day(start, 1, 1);
        // The test treats this day as a Sunday. Tapping it must leave the start field empty, which
        // is how the disabled day shows up.
        LeaveCalendar.tap(start, sunday);
        assertEquals("", ((TextView) form.findViewById(R.id.startDateTextView)).getText().toString());
        // One and two days after that Sunday are the following Monday and Tuesday, so both taps
        // land on enabled weekdays.
        LeaveCalendar.tap(start, sunday.plusDays(1));
        LeaveCalendar.tap(LeaveCalendar.open(form, R.id.end_date_layout, 1), sunday.plusDays(2));
        ((TextView) form.findViewById(R.id.leave_reason)).setText("Dentist");
        form.findViewById(R.id.submit_leave).performClick();

        // A successful submit moves on to the report screen, which is started so its reload can be
        // checked.
        StudentLeaveReportActivity after = start(nextScreen(form));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.leave_applied_successfully),
                ShadowToast.getTextOfLatestToast());
        // The new leave is found by the student's user id (1002) and the reason typed into the
        // form.
        JsonObject stored = server.store().first("studentLeaves", "userId", 1002, "reason", "Dentist");
        // Dates are stored as year-month-day plus a midnight time: a Monday picked on the calendar
        // is saved as that date followed by "T00:00:00".
        assertEquals(sunday.plusDays(1).format("YYYY-MM-DD") + "T00:00:00", stored.get("startDate").getAsString());
        assertEquals(sunday.plusDays(2).format("YYYY-MM-DD") + "T00:00:00", stored.get("endDate").getAsString());
        RecyclerView list = after.findViewById(R.id.recycler_view_atd_report);
        idleUntil(() -> list.getAdapter() != null);
        // The report reloads from the server, so its adapter is awaited again before the count is
        // read.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void submitWithoutReasonAsksForEveryField() throws Exception {
        StudentLeaveReportActivity report = openLeaves("student3", "student323");
        report.findViewById(R.id.create_leave).performClick();
        StudentLeaveActivity form = start(nextScreen(report));
        // The row count is taken before submitting so the last assertion can show that nothing was
        // added.
        int leaves = server.store().table("studentLeaves").size();
        CaldroidFragment start = LeaveCalendar.open(form, R.id.start_date_layout, 1);
        // Both dates are chosen but the reason stays empty, which is the one missing field.
        LeaveCalendar.tap(start, LeaveCalendar.day(start, 2, 1));
        LeaveCalendar.tap(LeaveCalendar.open(form, R.id.end_date_layout, 1), LeaveCalendar.day(start, 3, 1));
        form.findViewById(R.id.submit_leave).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_fields_mandatory),
                ShadowToast.getTextOfLatestToast());
        assertEquals(leaves, server.store().table("studentLeaves").size());
    }
}
