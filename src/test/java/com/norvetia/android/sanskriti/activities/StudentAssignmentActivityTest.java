/*
 * Checks the student assignment list, reached from dashboard tile 9 through the chooser's
 * assignment action. The server's store is also used by the app's requests, so the test reads and
 * changes it only while holding the store's lock. The tests cover choosing a month and the read
 * marks it sets, the month sent from a Marathi-locale device, search checks and filtering, and an
 * organisation record that is missing.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StudentAssignmentActivityTest extends AssignmentScreens {

    /** student1 opens tile 9, "Assignment" in the chooser; returns once the first list (this month) has loaded. */
    private static StudentAssignmentActivity assignments() throws Exception {
        StudentAssignmentActivity screen = start(chooser(dashboard("student1", "student123"), 9, R.id.assignment_action));
        // A month with assignments shows the list layout, and an empty month shows the text
        // instead; waiting for either one covers both cases.
        View list = screen.findViewById(R.id.hide_meeting_list_layout), empty = screen.findViewById(R.id.hide_meeting_list_text);
        idleUntil(() -> list.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static boolean read(int assignmentId) {
        // The lock keeps the app's writes to the read-status table from overlapping with this
        // lookup.
        synchronized (server.store()) {
            JsonObject seen = server.store().first("assignmentReadStatuses", "assignmentId", assignmentId, "userId", 1001);
            // A row alone does not count as read; only a row with lastViewTime does, and no row at
            // all gives false.
            return seen != null && seen.has("lastViewTime");
        }
    }

    @Test
    public void monthListOpensAnAttachmentAndMarksTheAssignmentsRead() throws Exception {
        synchronized (server.store()) {
            // Removing these rows first means assignments 2 and 3 start unread, so any read mark
            // found later was made by this test.
            server.store().remove("assignmentReadStatuses", "userId", 1001, "assignmentId", 2);
            server.store().remove("assignmentReadStatuses", "userId", 1001, "assignmentId", 3);
        }
        StudentAssignmentActivity screen = assignments();
        RecyclerView list = screen.findViewById(R.id.meeting_list);

        // The month is zero-based, so 11 means December, and the picker label then reads "Dec".
        pickMonth(screen.findViewById(R.id.datePicker), 2026, 11);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Dec", ((TextView) screen.findViewById(R.id.datePicker)).getText().toString());
        assertEquals(Arrays.asList("Fractions worksheet", "Plant parts"), texts(list, R.id.assignment_title));
        assertEquals(Arrays.asList("ANSWERED", "PENDING"), texts(list, R.id.assignment_status));
        // Once the December list has loaded, assignments 1 and 2 carry a view time and assignment
        // 3 still has none.
        assertTrue(read(1) && read(2));
        assertFalse(read(3));

        View worksheet = rowShowing(list, R.id.assignment_title, "Fractions worksheet");
        // An assignment without an attachment has its download button set to GONE.
        assertEquals(View.GONE, rowShowing(list, R.id.assignment_title, "Plant parts").findViewById(R.id.assignment_download).getVisibility());
        worksheet.findViewById(R.id.assignment_download).performClick();
        assertEquals(Arrays.asList("handbook.pdf"), downloads(screen));
    }

    /** A device writing Devanagari digits still sends the picked month in the digits the server reads. */
    @Test
    @Config(qualifiers = "mr-rIN")
    public void aMarathiDeviceSendsThePickedMonthInPlainDigits() throws Exception {
        // No wait for the first list: defaultFormattedDate is read right after picking. Year 2026,
        // month 11 gives "2026-12-01" written in ASCII digits even under the mr-rIN locale.
        StudentAssignmentActivity screen = start(chooser(dashboard("student1", "student123"), 9, R.id.assignment_action));
        pickMonth(screen.findViewById(R.id.datePicker), 2026, 11);
        assertEquals("2026-12-01", screen.defaultFormattedDate);
    }

    @Test
    public void anEmptySearchIsRefusedAndANameSearchFilters() throws Exception {
        StudentAssignmentActivity screen = assignments();
        // With the field empty the search is refused with a toast.
        screen.findViewById(R.id.search_action).performClick();
        assertEquals("Please enter what you want to search.", ShadowToast.getTextOfLatestToast());

        EditText search = screen.findViewById(R.id.assignment_search);
        search.setText("times");
        screen.findViewById(R.id.search_action).performClick();
        RecyclerView list = screen.findViewById(R.id.meeting_list);
        // The field is cleared when the results arrive, so an empty field marks the end of the
        // search. "times" matches "Times tables" despite the different case.
        idleUntil(() -> search.getText().length() == 0);
        assertEquals(Arrays.asList("Times tables"), texts(list, R.id.assignment_title));
    }

    /** Without the organisation's answer the loading dialog still closes, and an empty month still shows its text. */
    @Test
    public void aFailedOrganisationLookupLeavesNoDialogAndEmptyMonthsStillShow() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        JsonObject org;
        synchronized (server.store()) {
            org = server.store().first("organizations", "organizationId", 101);
            // Removing organisation 101 makes the screen's lookup of it fail; the finally block
            // puts it back at index 0, its old place at the front.
            server.store().table("organizations").remove(org);
        }
        try {
            StudentAssignmentActivity screen = start(chooser(dashboard, 9, R.id.assignment_action));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertNotNull(loading);
            // Even without the organisation's answer, the loading dialog is closed.
            idleUntil(() -> !loading.isShowing());
            assertFalse(loading.isShowing());

            // January 2020 (month 0) has no assignments, so the empty text shows; it must still
            // contain "has not posted any assignment".
            pickMonth(screen.findViewById(R.id.datePicker), 2020, 0);
            TextView empty = screen.findViewById(R.id.hide_meeting_list_text);
            idleUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertTrue(empty.getText().toString().contains("has not posted any assignment"));
        } finally {
            synchronized (server.store()) {
                server.store().table("organizations").add(0, org);
            }
        }
    }
}
