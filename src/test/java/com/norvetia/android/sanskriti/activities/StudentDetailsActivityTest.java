/*
 * Walks the admin's student-status screens and checks names and counts at each step. The h2000dp
 * qualifier makes the screen tall enough for every row to be laid out, which matters because rows
 * are read with getChildAt. The other tests cover going offline before the students screen and
 * recreating that screen.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Student status: the admin dashboard's branches, then a branch's sections, then a section's students. */
@Config(qualifiers = "h2000dp")
public class StudentDetailsActivityTest extends StandInTest {

    /**
     * getChildAt counts laid-out child views, not adapter positions; on the tall screen every row
     * is laid out, so index and position agree.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** From the admin dashboard to the sections of Class 5. */
    private static StudentSectionActivity sectionsOfClass5() throws Exception {
        DashboardActivityAdmin dashboard = dashboard("admin1", "admin123");
        RecyclerView branches = dashboard.findViewById(R.id.student_status_list);
        // Waits until both branch rows are laid out before reading them: Class 5 with 3 students
        // and Class 6 with none.
        idleUntil(() -> branches.getChildCount() == 2);
        assertEquals("Class 5", text(branches, 0, R.id.name));
        assertEquals("Total no. of Student : 3", text(branches, 0, R.id.count));
        assertEquals("Class 6", text(branches, 1, R.id.name));
        assertEquals("Total no. of Student : 0", text(branches, 1, R.id.count));
        // The click goes to the row's linearLayout, the view the tests tap to open the next
        // screen.
        branches.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        StudentSectionActivity sections = start(nextScreen(dashboard));
        RecyclerView list = sections.findViewById(R.id.student_section_rv);
        idleUntil(() -> list.getChildCount() == 2);
        return sections;
    }

    @Test
    public void showsTheCountsAndTheStudentsOfASection() throws Exception {
        StudentSectionActivity sections = sectionsOfClass5();
        RecyclerView list = sections.findViewById(R.id.student_section_rv);
        assertEquals("Section A", text(list, 0, R.id.name));
        assertEquals("Total No. of Student 2", text(list, 0, R.id.count));
        assertEquals("Section B", text(list, 1, R.id.name));
        // The section counts, 2 and 1, add up to the 3 shown for Class 5 on the dashboard.
        assertEquals("Total No. of Student 1", text(list, 1, R.id.count));

        list.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        StudentDetailsActivity details = start(nextScreen(sections));
        RecyclerView students = details.findViewById(R.id.two_field_recyclerView);
        idleUntil(() -> students.getChildCount() == 2);
        assertEquals("Student Status", ((TextView) details.findViewById(R.id.toolbar_name)).getText().toString());
        assertEquals("Asha Rao", text(students, 0, R.id.name));
        // Class name and section are joined with a single space.
        assertEquals("Class 5 A", text(students, 0, R.id.class_id));
        assertEquals("ADM-1001", text(students, 0, R.id.admission_no));
        assertEquals("Kabir S Mehta", text(students, 1, R.id.name));
        assertEquals("ADM-1002", text(students, 1, R.id.admission_no));
    }

    @Test
    public void offlineTheStudentsScreenSaysSo() throws Exception {
        StudentSectionActivity sections = sectionsOfClass5();
        RecyclerView list = sections.findViewById(R.id.student_section_rv);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after the sections have loaded but before Section B opens means only the
        // students screen sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        StudentDetailsActivity details = start(nextScreen(sections));

        assertEquals(details.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // A null adapter means the student list was never filled.
        assertEquals(null, ((RecyclerView) details.findViewById(R.id.two_field_recyclerView)).getAdapter());
    }

    @Test
    public void aRecreatedStudentsScreenKeepsItsSection() throws Exception {
        StudentSectionActivity sections = sectionsOfClass5();
        RecyclerView list = sections.findViewById(R.id.student_section_rv);
        // Row 1 is Section B, which has one student.
        list.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        Intent intent = nextScreen(sections);
        ActivityController<StudentDetailsActivity> details = Robolectric.buildActivity(StudentDetailsActivity.class, intent).setup();
        // recreate() destroys the activity and builds it again from the same intent; Nisha Iyer
        // appearing afterwards shows Section B was kept.
        details.recreate();
        RecyclerView students = details.get().findViewById(R.id.two_field_recyclerView);
        idleUntil(() -> students.getChildCount() == 1);

        assertEquals("Nisha Iyer", text(students, 0, R.id.name));
        assertEquals("Class 5 B", text(students, 0, R.id.class_id));
    }
}
