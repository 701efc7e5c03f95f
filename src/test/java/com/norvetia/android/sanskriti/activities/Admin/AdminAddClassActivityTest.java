/*
 * Drives the admin's Add Class screen against the local test server. It signs in as admin, opens
 * Classes from the menu, and taps Add Class. It then waits for the master class and department
 * lookups, fills the form, and reads back what the server's store recorded. openAddClass and
 * settle are the shared setup, so each test starts from a freshly signed-in dashboard. One test
 * saves a full class and checks both the course row and the batch row created with it. The other
 * leaves the name empty and checks that nothing is stored.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.activities.DashboardActivityAdmin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class AdminAddClassActivityTest extends StandInTest {

    /** The Classes menu entry, then its Add Class button; waits for master classes and departments. */
    private AdminAddClassActivity openAddClass() throws Exception {
        DashboardActivityAdmin dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_classes);
        AdminClassTabBarActivity tabs = start(nextScreen(dashboard));
        tabs.findViewById(R.id.add_class_button).performClick();
        AdminAddClassActivity screen = start(nextScreen(tabs));
        Spinner masters = screen.findViewById(R.id.master_class_spinner);
        Spinner departments = screen.findViewById(R.id.department_spinner);
        // Three entries in each spinner is the sign that both lookups have been delivered; a pick
        // made earlier would land on an unfilled list. If the counts never reach three, idleUntil
        // stops after 400 rounds and the later asserts report the failure.
        idleUntil(() -> masters.getCount() == 3 && departments.getCount() == 3);
        settle();   // the spinners lay out their new entries before a pick
        return screen;
    }

    /**
     * The condition turns true only once the counter passes 4, so each call runs exactly four
     * sleep-and-idle rounds, about 100 ms. It ignores the screen state entirely.
     */
    private static void settle() throws InterruptedException {
        int[] rounds = {0};
        idleUntil(() -> ++rounds[0] > 4);
    }

    @Test
    public void addsAClassWithItsBatch() throws Exception {
        AdminAddClassActivity screen = openAddClass();
        // The default end date follows the device clock: 31 March of the next calendar year, so
        // the expected text is built from year + 1 rather than a fixed literal.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("End Date: 31-03-" + (year + 1), ((TextView) screen.findViewById(R.id.end_date)).getText().toString());
        ((EditText) screen.findViewById(R.id.class_name)).setText("Class 7");
        ((EditText) screen.findViewById(R.id.class_code)).setText("C7");
        ((EditText) screen.findViewById(R.id.batch_name)).setText("A");
        ((Spinner) screen.findViewById(R.id.master_class_spinner)).setSelection(2);    // Middle School
        ((Spinner) screen.findViewById(R.id.department_spinner)).setSelection(1);      // Science
        ((Spinner) screen.findViewById(R.id.academic_year_spinner)).setSelection(11);  // 2025
        // Tapping the start date row shows a date picker, which is then the latest dialog.
        screen.findViewById(R.id.start_date_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is June; this is why the stored start date
        // reads 2026-06-15.
        picker.updateDate(2026, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's date-set callback reach the form before Save reads it.
        settle();
        // The save is sent through Volley; nextScreen keeps the looper running until the screen,
        // after the answer arrives, starts the class tab bar.
        screen.findViewById(R.id.save_class).performClick();
        Intent next = nextScreen(screen);

        assertEquals(AdminClassTabBarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Class Added Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Looks up the posted course by name. The spinner picks must arrive as ids rather than
        // labels, so the picked master class and department are expected as 302 and 101.
        JsonObject course = server.store().first("courses", "courseName", "Class 7");
        assertEquals("C7", course.get("code").getAsString());
        assertEquals("302", course.get("instituteMasterId").getAsString());
        assertEquals("101", course.get("branchId").getAsString());
        // financialYear equals the academic year spinner position picked above (11).
        assertEquals(11, course.get("financialYear").getAsInt());
        assertEquals("2026-06-15T00:00:00", course.get("startDate").getAsString());
        // The end date was never touched, so the default from the opening assert is what gets
        // posted.
        assertEquals((year + 1) + "-03-31T00:00:00", course.get("endDate").getAsString());
        // The batch is found through the courseId the server gave the course. It carries the batch
        // name and shares the class's end date.
        JsonObject batch = server.store().first("batches", "courseId", course.get("courseId"));
        assertEquals("A", batch.get("batchName").getAsString());
        assertEquals((year + 1) + "-03-31T00:00:00", batch.get("endDate").getAsString());
    }

    /**
     * Only the code is filled in, so Save is refused before any request is sent.
     */
    @Test
    public void asksForTheClassName() throws Exception {
        AdminAddClassActivity screen = openAddClass();
        ((EditText) screen.findViewById(R.id.class_code)).setText("C8");
        screen.findViewById(R.id.save_class).performClick();
        assertEquals("Please add class name", ShadowToast.getTextOfLatestToast());
        // Searches by code because there is no name to search by; no course may exist with it.
        assertNull(server.store().first("courses", "code", "C8"));
    }
}
