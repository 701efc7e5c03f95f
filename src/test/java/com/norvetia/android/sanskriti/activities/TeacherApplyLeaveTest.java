/*
 * Exercises the teacher leave screen from dashboard tile 8 as teacher1, whose leaves are stored
 * under user id 2001. openLeave waits until the leave-type spinner and the history list are
 * loaded. choose selects a spinner position and runs the main looper so the selection listener has
 * acted before the next assertion. Tests cover balances per type, the history's delete control for
 * pending leaves, the required fields, refusal beyond the balance, and twelve-hour times sent when
 * the organisation setting enables them. The time test restores the setting and removes its leave
 * in a finally block, so other tests find the stored data as it was.
 */
package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import hirondelle.date4j.DateTime;

public class TeacherApplyLeaveTest extends StandInTest {

    /**
     * Returns only after the spinner has more than one entry and the history adapter is set,
     * because both arrive after the screen starts.
     */
    private static TeacherApplyLeave openLeave() throws Exception {
        TeacherApplyLeave screen = start(openTile(dashboard("teacher1", "teacher123"), 8));
        Spinner types = screen.findViewById(R.id.leave_type_spinner);
        RecyclerView history = screen.findViewById(R.id.recycler_view_atd_report);
        idleUntil(() -> types.getCount() > 1 && history.getAdapter() != null);
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the View overload, but on the whole activity.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setSelection alone only records the choice; idling the main looper runs the posted selection
     * callback, so the balance label is updated when choose returns.
     */
    private static void choose(TeacherApplyLeave screen, int position) {
        ((Spinner) screen.findViewById(R.id.leave_type_spinner)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tileShowsLeaveTypesBalancesAndOwnHistory() throws Exception {
        TeacherApplyLeave screen = openLeave();
        Spinner types = screen.findViewById(R.id.leave_type_spinner);
        // Position 2 is Sick Leave; the balance checks below rely on this order.
        assertEquals("Sick Leave", types.getItemAtPosition(2));
        // The balances arrive after the types: choose again until the first one shows.
        idleUntil(() -> {
            choose(screen, 0);
            choose(screen, 1);
            return !text(screen, R.id.leave_count_label).isEmpty();
        });
        // Position 1 shows a balance of 6 and position 2 a balance of 10, each written after the
        // prefix "Leave Balance :- ".
        assertEquals("Leave Balance :- 6", text(screen, R.id.leave_count_label));
        choose(screen, 2);
        assertEquals("Leave Balance :- 10", text(screen, R.id.leave_count_label));

        RecyclerView history = screen.findViewById(R.id.recycler_view_atd_report);
        // Three history rows are expected. The approved row has no delete control and the pending
        // one has, so teachers can delete only pending leaves.
        assertEquals(3, history.getAdapter().getItemCount());
        View approved = LeaveCalendar.row(history, 0), pending = LeaveCalendar.row(history, 1);
        assertEquals("23 Nov 2026 - 24 Nov 2026", text(approved, R.id.duration));
        assertEquals("Approved", text(approved, R.id.status));
        assertEquals(View.GONE, approved.findViewById(R.id.lv_delete).getVisibility());
        assertEquals("Fever", text(pending, R.id.reason));
        assertEquals("Pending", text(pending, R.id.status));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.lv_delete).getVisibility());
    }

    @Test
    public void typeWithoutABalanceHidesThePreviousTypesBalance() throws Exception {
        TeacherApplyLeave screen = openLeave();
        idleUntil(() -> {
            choose(screen, 0);
            choose(screen, 1);
            return !text(screen, R.id.leave_count_label).isEmpty();
        });
        choose(screen, 3); // Earned Leave: nothing allotted to this teacher
        // The balance view is hidden entirely rather than keeping the previous type's number.
        assertEquals(View.GONE, screen.findViewById(R.id.leave_count).getVisibility());
    }

    @Test
    public void appliedLeaveIsStoredAndCanBeDeletedFromTheHistory() throws Exception {
        TeacherApplyLeave screen = openLeave();
        // Spinner position 1 is saved as leave type 1 in the stored record, as the assertion on
        // leavetType checks below.
        choose(screen, 1);
        ((TextView) screen.findViewById(R.id.teacher_leave_reason)).setText("Seminar");
        CaldroidFragment start = LeaveCalendar.open(screen, R.id.start_date_layout, 2);
        DateTime monday = LeaveCalendar.day(start, 2, 0);
        LeaveCalendar.tap(start, monday);
        LeaveCalendar.tap(LeaveCalendar.open(screen, R.id.end_date_layout, 2), monday.plusDays(1));
        // The form shows the start date as day-month-year, while the stored value uses
        // year-month-day plus "T00:00:00".
        assertEquals(monday.format("DD-MM-YYYY"), text(screen, R.id.startDateTextView));
        screen.findViewById(R.id.teacher_leave_submit).performClick();

        // A successful submit leads back to the dashboard, not to a report screen.
        Intent next = nextScreen(screen);
        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.leave_applied_successfully),
                ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().first("studentLeaves", "userId", 2001, "reason", "Seminar");
        assertEquals(monday.format("YYYY-MM-DD") + "T00:00:00", stored.get("startDate").getAsString());
        assertEquals(monday.plusDays(1).format("YYYY-MM-DD") + "T00:00:00", stored.get("endDate").getAsString());
        // The server stores the type under the key "leavetType", which the test reads exactly as
        // spelled.
        assertEquals(1, stored.get("leavetType").getAsInt());

        // Reopened from the tile, the history holds the new pending leave; deleting it reloads the list.
        TeacherApplyLeave again = openLeave();
        RecyclerView history = again.findViewById(R.id.recycler_view_atd_report);
        // The new leave's position in the history is not fixed, so rows are scanned until the
        // reason "Seminar" is found.
        int row = 0;
        while (!text(LeaveCalendar.row(history, row), R.id.reason).equals("Seminar")) row++;
        LeaveCalendar.row(history, row).findViewById(R.id.lv_delete).performClick();
        // Deleting reloads the list from the server; the count returns to the three rows present
        // before the apply.
        idleUntil(() -> history.getAdapter().getItemCount() == 3);
        assertEquals(3, history.getAdapter().getItemCount());
        // first returns null once no record matches the user id and reason, which shows the
        // deletion reached the store.
        assertNull(server.store().first("studentLeaves", "userId", 2001, "reason", "Seminar"));
    }

    @Test
    public void submitWithoutLeaveTypeAsksForEveryField() throws Exception {
        TeacherApplyLeave screen = openLeave();
        // The count before submitting lets the test show that no leave was stored.
        int leaves = server.store().table("studentLeaves").size();
        ((TextView) screen.findViewById(R.id.teacher_leave_reason)).setText("Seminar");
        CaldroidFragment start = LeaveCalendar.open(screen, R.id.start_date_layout, 2);
        LeaveCalendar.tap(start, LeaveCalendar.day(start, 2, 0));
        LeaveCalendar.tap(LeaveCalendar.open(screen, R.id.end_date_layout, 2), LeaveCalendar.day(start, 3, 0));
        // No leave type is chosen, so the screen refuses with the mandatory-fields toast.
        screen.findViewById(R.id.teacher_leave_submit).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_fields_mandatory),
                ShadowToast.getTextOfLatestToast());
        assertEquals(leaves, server.store().table("studentLeaves").size());
    }

    @Test
    public void leaveBeyondTheBalanceIsRefused() throws Exception {
        TeacherApplyLeave screen = openLeave();
        // Earned Leave has no balance for this teacher, so even a one-day leave exceeds it.
        choose(screen, 3); // Earned Leave: nothing allotted to this teacher
        ((TextView) screen.findViewById(R.id.teacher_leave_reason)).setText("Trip");
        CaldroidFragment start = LeaveCalendar.open(screen, R.id.start_date_layout, 2);
        DateTime monday = LeaveCalendar.day(start, 2, 1);
        LeaveCalendar.tap(start, monday);
        // Start and end are the same day, making the request exactly one day long.
        LeaveCalendar.tap(LeaveCalendar.open(screen, R.id.end_date_layout, 2), monday);
        screen.findViewById(R.id.teacher_leave_submit).performClick();

        String refused = RuntimeEnvironment.getApplication().getString(R.string.can_not_teacher_apply_leave);
        // The refusal comes only after the balance check replies, so the test waits for that toast
        // before asserting.
        idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(server.store().first("studentLeaves", "userId", 2001, "reason", "Trip"));
    }

    @Test
    public void timesShowOnTheTwelveHourClockAndAreSentWhenTheOrganisationAsksForThem() throws Exception {
        JsonObject setting = server.store().first("organizationModuleSettings", "moduleKey", "enableTimeOnEmpLeave");
        // A moduleValue of "1" for enableTimeOnEmpLeave makes the screen show the time fields, and
        // the submit then sends the chosen times.
        setting.addProperty("moduleValue", "1");
        try {
            TeacherApplyLeave screen = openLeave();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.time_layout).getVisibility());
            // Twelve-hour display: hour 12 with minute 5 shows "12 : 05 PM", and hour 0 with
            // minute 30 shows "12 : 30 AM".
            assertEquals("12 : 05 PM", pickTime(screen, R.id.al_start_time_layout, 12, 5));
            assertEquals("12 : 30 AM", pickTime(screen, R.id.al_end_time_layout, 0, 30));
            choose(screen, 1);
            ((TextView) screen.findViewById(R.id.teacher_leave_reason)).setText("Workshop");
            CaldroidFragment start = LeaveCalendar.open(screen, R.id.start_date_layout, 2);
            DateTime wednesday = LeaveCalendar.day(start, 4, 1);
            LeaveCalendar.tap(start, wednesday);
            LeaveCalendar.tap(LeaveCalendar.open(screen, R.id.end_date_layout, 2), wednesday);
            screen.findViewById(R.id.teacher_leave_submit).performClick();
            nextScreen(screen);
            JsonObject stored = server.store().first("studentLeaves", "userId", 2001, "reason", "Workshop");
            // Stored times use "hh:mm AM/PM" without spaces around the colon. Only the ending is
            // checked, since the text before the time is not fixed here.
            assertTrue(stored.get("startTime").getAsString().endsWith(" 12:05 PM"));
            assertTrue(stored.get("endTime").getAsString().endsWith(" 12:30 AM"));
        } finally {
            // Restores the setting and deletes the Workshop leave even when an assertion fails,
            // since the store is shared with the other tests.
            setting.addProperty("moduleValue", "0");
            server.store().remove("studentLeaves", "reason", "Workshop");
        }
    }

    /**
     * Taps the time field, sets the time on the newest TimePickerDialog, and presses its positive
     * button. After idling the looper, it returns the matching label's trimmed text: the start
     * field's label for al_start_time_layout, otherwise the end field's.
     */
    private static String pickTime(TeacherApplyLeave screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        int shown = field == R.id.al_start_time_layout ? R.id.al_start_time_tv : R.id.al_end_time_tv;
        return text(screen, shown).trim();
    }
}
