/*
 * Drives Add Student, opened from the admin menu, against the local test server. openAddStudent is
 * static because the first test calls it a second time, after saving, to check that the hint shows
 * the newest admission number. That test fills the Personal and Transport tabs, checks the shared
 * AddStudentsModel and saves. It then checks the user in the server's users table and the new row
 * in the class's student list. The second test reuses an existing admission number and checks that
 * the form stays open and no user is added.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pick;
import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.StudentDetailsActivity;
import com.norvetia.android.sanskriti.model.AddStudentsModel;

import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Add Student (the admin menu's entry): the Personal tab shows the newest admission number, the
 * Personal and Transport tabs fill the one student model, and Save posts it as a new student (POST User).
 */
public class AdminAddStudentTabBarActivityTest extends StandInTest {

    /**
     * Each call signs in again and opens a new screen, so a second call sees whatever the server
     * stores by then.
     */
    private static AdminAddStudentTabBarActivity openAddStudent() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_add_student);
        AdminAddStudentTabBarActivity screen = start(nextScreen(dashboard));
        // Waits until views from both the Personal tab (class spinner) and the Transport tab
        // (route number) can be found.
        idleUntil(() -> screen.findViewById(R.id.class_spinner) != null && screen.findViewById(R.id.route_number) != null);
        return screen;
    }

    @Test
    public void thePersonalAndTransportTabsFillTheStudentAndSaveAddsIt() throws Exception {
        AdminAddStudentTabBarActivity screen = openAddStudent();
        // The newest admission number comes from the server when the screen opens.
        assertEquals("Last Admission Number: ADM-1003", ((TextView) screen.findViewById(R.id.last_admission_number)).getText().toString());
        Spinner classes = screen.findViewById(R.id.class_spinner);
        assertEquals(4, classes.getCount()); // "Select Class" and the organisation's three batches
        // The model is taken before filling; the asserts that follow read this same object, so
        // both tabs must write into it.
        AddStudentsModel student = screen.getAddStudentsModel();

        ((EditText) screen.findViewById(R.id.admission_no)).setText("ADM-1004");
        ((EditText) screen.findViewById(R.id.st_first_name)).setText("Riya");
        ((EditText) screen.findViewById(R.id.st_last_name)).setText("Patil");
        // Class 5 (B) is held in the model as batch id 12, the section the student list at the end
        // is opened with.
        pick(classes, "Class 5 (B)");
        screen.findViewById(R.id.radio_button_female).performClick();
        pick(screen.findViewById(R.id.blood_group_spinner), "AB+");
        ((EditText) screen.findViewById(R.id.aadhaar_number)).setText("123412341234");
        // Month 2 is March (0-based), giving the displayed 5-3-2013 and the stored 2013-03-05.
        pickDate(screen, R.id.date_of_birth_layout, 2013, 2, 5);
        pickDate(screen, R.id.date_of_joining_layout, 2026, 5, 15);
        ((EditText) screen.findViewById(R.id.route_number)).setText("R7");
        ((EditText) screen.findViewById(R.id.pick_up_point)).setText("Lake Road");
        pick(screen.findViewById(R.id.mode_of_transport_spinner), "School Transport");

        assertEquals("ADM-1004", student.getAdmissionNumber());
        assertEquals("Riya", student.getFirstName());
        assertEquals("Patil", student.getLastName());
        assertEquals("12", Utils.getSelected(student.getBatch()));
        assertEquals("Female", student.getGender());
        assertEquals("5-3-2013", ((TextView) screen.findViewById(R.id.date_of_birth)).getText().toString());
        assertEquals(Utils.GetDateFromCalendarPicker(5, 2, 2013), student.getDOB());
        assertEquals("R7", student.getRouteNumber());
        assertEquals("Lake Road", student.getPickUpPoint());
        assertEquals("School Transport", Utils.getSelectedItemName(student.getTransportMode()));

        screen.findViewById(R.id.save_tab_bar).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("Student added successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.store().first("users", "admissionNumber", "ADM-1004");
        assertEquals("Riya", Store.str(added, "firstName"));
        assertEquals("Patil", Store.str(added, "lastName"));
        // The login name is expected to be the admission number with 101 appended.
        assertEquals("ADM-1004101", Store.str(added, "loginName"));
        assertEquals("2013-03-05T00:00:00", Store.str(added, "dob"));
        assertEquals(Integer.valueOf(12), Store.integer(added, "batchId"));
        assertEquals("Female", Store.str(added, "gender"));
        assertEquals("AB+", Store.str(added, "bloodGroup"));
        assertEquals("123412341234", Store.str(added, "aadharNumber"));
        assertEquals("2026-06-15T00:00:00", Store.str(added, "dateOfJoining"));
        // The academic year is taken from the model rather than a literal, so the assert does not
        // depend on its value.
        assertEquals(student.getAcademicYear(), Store.str(added, "academicYear"));
        assertEquals("R7", Store.str(added, "routeNumber"));
        assertEquals("Lake Road", Store.str(added, "pickUpPoint"));
        assertEquals("School Transport", Store.str(added, "modeOfTransport"));
        // Opening the screen again shows that the hint now reads the student just added.
        assertEquals("Last Admission Number: ADM-1004",
                ((TextView) openAddStudent().findViewById(R.id.last_admission_number)).getText().toString());

        // The student status list of Class 5 B now shows the seeded student and the new one.
        StudentDetailsActivity section = Robolectric.buildActivity(StudentDetailsActivity.class,
                new Intent().putExtra("sectionId", "12")).setup().get();
        RecyclerView students = section.findViewById(R.id.two_field_recyclerView);
        // Two rows: the section's existing student first, then the new one at index 1.
        idleUntil(() -> students.getChildCount() == 2);
        assertEquals("Riya Patil", AdminViews.row(students, 1, R.id.name));
        assertEquals("ADM-1004", AdminViews.row(students, 1, R.id.admission_no));
    }

    /**
     * ADM-1001 is already in use on the server, so the save is refused.
     */
    @Test
    public void anAdmissionNumberInUseIsRefusedAndTheFormStays() throws Exception {
        AdminAddStudentTabBarActivity screen = openAddStudent();
        int users = server.store().table("users").size();
        ((EditText) screen.findViewById(R.id.admission_no)).setText("ADM-1001");
        ((EditText) screen.findViewById(R.id.st_first_name)).setText("Dev");
        pick(screen.findViewById(R.id.class_spinner), "Class 6 (A)");

        screen.findViewById(R.id.save_tab_bar).performClick();
        // The refusal comes back with the server's answer, so the test waits for its toast.
        idleUntil(() -> "Admission number or login name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Admission number or login name already exists", ShadowToast.getTextOfLatestToast());
        // The screen must stay open after the refusal, and the users table must keep its earlier
        // size.
        assertFalse(screen.isFinishing());
        assertEquals(users, server.store().table("users").size());
    }
}
