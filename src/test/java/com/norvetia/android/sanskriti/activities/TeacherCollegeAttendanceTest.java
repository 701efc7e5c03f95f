package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import hirondelle.date4j.DateTime;
import standin.server.Store;

public class TeacherCollegeAttendanceTest extends StandInTest {

    /** A fresh stand-in whose organisation (and everything in it) has the id 194. */
    @Before
    public void seed() throws Exception {
        // Only rows whose organizationId equals 101 are rewritten, and only in the listed tables;
        // rows in other tables keep their ids.
        server = AttendanceScreens.freshServer(server);
        for (String table : new String[] {"organizations", "users", "students", "batches", "holidays", "attendances",
                "organizationModuleSettings", "roleMappings"}) {
            for (JsonObject row : server.store().table(table)) {
                if (Store.same(row.get("organizationId"), 101)) row.addProperty("organizationId", 194);
            }
        }
    }

    private static TeacherCollegeAttendance openAttendance() throws Exception {
        Intent next = openTile(dashboard("teacher1", "teacher123"), 3);
        assertEquals(TeacherCollegeAttendance.class.getName(), next.getComponent().getClassName());
        TeacherCollegeAttendance screen = start(next);
        Spinner batch = screen.findViewById(R.id.tca_batch_spinner);
        // Position 0 of the batch spinner is a placeholder, so a count above one means the batches
        // have arrived.
        idleUntil(() -> batch.getCount() > 1);
        return screen;
    }

    private static String count(TeacherCollegeAttendance screen) {
        return ((TextView) screen.findViewById(R.id.tca_count)).getText().toString();
    }

    /** The badge of the list row at the position. */
    private static TextView badge(ListView list, int position) {
        // Inflates the row fresh with a null convertView, so the badge shows the adapter's current
        // data and a click on it runs the listener the adapter attaches.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.text3);
    }

    /** The label strip's row at the position, laid out. */
    private static TextView label(RecyclerView strip, int position) {
        // RecyclerView creates view holders only during layout, so the strip is measured and laid
        // out at a fixed 1080 by 200 first; without that, findViewHolderForAdapterPosition returns
        // null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.label_1);
    }

    @Test
    public void batchSubjectAndDateListTheRegisterAndMarkStudents() throws Exception {
        TeacherCollegeAttendance screen = openAttendance();
        Spinner batch = screen.findViewById(R.id.tca_batch_spinner);
        assertEquals("Class 5(A)", batch.getItemAtPosition(1));
        assertEquals("Class 5(B)", batch.getItemAtPosition(2));
        // Passing false for animate selects the first batch at once; the subject spinner then
        // fills, and choosing a subject loads the list.
        batch.setSelection(1, false);
        Spinner subjects = screen.findViewById(R.id.tca_subject_spinner);
        idleUntil(() -> subjects.getCount() > 1);
        subjects.setSelection(1, false);
        ListView list = screen.findViewById(R.id.tca_attendance_list);
        idleUntil(() -> list.getAdapter() != null);

        // TS stays at the student count of 2 while P, A and -- move as marks change; at first both
        // students are unmarked.
        assertEquals("TS: 2   P: 0   A: 0   --: 2", count(screen));
        assertEquals("--", badge(list, 0).getText().toString());
        RecyclerView strip = screen.findViewById(R.id.tca_label_recycler);
        assertEquals("--", label(strip, 1).getText().toString());

        // Unmarked -> absent, then absent -> present, for today in the Mathematics register.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A first tap on an unmarked badge marks the student absent and updates the count, the
        // strip label and the toast; a second tap turns the mark to present.
        badge(list, 0).performClick();
        idleUntil(() -> count(screen).contains("A: 1"));
        assertEquals("TS: 2   P: 0   A: 1   --: 1", count(screen));
        assertEquals("A", label(strip, 0).getText().toString());
        assertEquals("ASHA  RAO Absent", ShadowToast.getTextOfLatestToast());
        badge(list, 0).performClick();
        idleUntil(() -> count(screen).contains("P: 1"));
        // today is built from the device's local date in the store's yyyy-MM-dd form, and the row
        // is looked up by student, subject and day; its isAbsent is false after the second tap.
        JsonObject mark = server.store().first("attendances", "attendeeUserID", 1001, "subjectId", 21, "absentDate", today);
        assertFalse(mark.get("isAbsent").getAsBoolean());

        // An earlier day shows its marks; a label tap names the student.
        list.setAdapter(null);
        AttendanceScreens.tap(AttendanceScreens.openCalendar(screen, R.id.tca_date), DateTime.forDateOnly(2026, 12, 16));
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("16-Dec-2026", ((TextView) screen.findViewById(R.id.tca_date)).getText().toString());
        assertEquals("P", badge(list, 0).getText().toString());
        assertEquals("A", badge(list, 1).getText().toString());
        assertEquals("TS: 2   P: 1   A: 1   --: 0", count(screen));
        // Tapping a label in the strip shows a toast with the student's full name.
        label(strip, 1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("KABIR S MEHTA"));
    }

    @Test
    public void batchWithoutSubjectsIsReported() throws Exception {
        // With the teacher's subject mapping for batch 12 gone, picking the second batch shows an
        // apology toast and leaves only the placeholder in the subject spinner.
        server.store().remove("employeeSubjectMappings", "userId", 2001, "batchId", 12);
        TeacherCollegeAttendance screen = openAttendance();
        ((Spinner) screen.findViewById(R.id.tca_batch_spinner)).setSelection(2, false);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Sorry"));
        assertEquals("Sorry no subject is allotted to you. Try another batch", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Spinner) screen.findViewById(R.id.tca_subject_spinner)).getCount());
    }
}
