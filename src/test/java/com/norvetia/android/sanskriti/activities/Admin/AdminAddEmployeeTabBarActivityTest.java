/*
 * Drives Add Employee, reached from the admin menu's employee list, against the local test server.
 * openAddEmployee keeps the list activity in a field so the first test can return to it after
 * saving. The first test fills the General Details tab and checks the shared StaffModel as it is
 * filled, then saves. It checks the record in the server's employees table, and finally checks
 * that the list's department filter shows the new person. The second test drops the network and
 * checks that Save refuses and leaves the table unchanged.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pick;
import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.model.StaffModel;

import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Add Employee (the employee list's add button): the General Details tab fills the one staff model,
 * and Save posts all of it to ManageEmployee, where the department's employee list finds it.
 */
public class AdminAddEmployeeTabBarActivityTest extends StandInTest {

    /**
     * Set by openAddEmployee and read at the end of the first test. JUnit makes a new instance per
     * test, so no test sees another test's list.
     */
    private AdminViewEmployeeActivity employees;

    private AdminAddEmployeeTabBarActivity openAddEmployee() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_employees);
        employees = start(nextScreen(dashboard));
        employees.findViewById(R.id.add_students_fb).performClick();
        AdminAddEmployeeTabBarActivity screen = start(nextScreen(employees));
        // The tab content is added after the activity starts; until then the department spinner
        // cannot be found.
        idleUntil(() -> screen.findViewById(R.id.department_spinner) != null);
        return screen;
    }

    @Test
    public void theGeneralDetailsTabFillsTheEmployeeAndSaveAddsIt() throws Exception {
        AdminAddEmployeeTabBarActivity screen = openAddEmployee();
        Spinner departments = screen.findViewById(R.id.department_spinner);
        Spinner categories = screen.findViewById(R.id.category_spinner);
        assertEquals(4, departments.getCount()); // "Select Department" and the three departments
        assertEquals(4, categories.getCount());
        // The server's newest employee code is shown as a hint before anything is typed.
        assertEquals("Last Employee No: EMP-2003", ((TextView) screen.findViewById(R.id.last_employee_number)).getText().toString());
        // The model is taken once, before filling; the later asserts read this same object, so the
        // tab must write into it.
        StaffModel staff = screen.getStaffModel();

        // The General Details header toggles its section. The assert accepts either starting state
        // and checks only that a click flips it.
        View general = screen.findViewById(R.id.general_details_view);
        int shown = general.getVisibility();
        screen.findViewById(R.id.general_details).performClick();
        assertEquals(shown == View.GONE ? View.VISIBLE : View.GONE, general.getVisibility());
        // A second click reopens the section if the first one closed it, so the fields below are
        // visible while they are filled.
        if (general.getVisibility() == View.GONE) screen.findViewById(R.id.general_details).performClick(); // open it to fill it
        assertEquals(View.VISIBLE, general.getVisibility());
        ((EditText) screen.findViewById(R.id.emp_first_name)).setText("Neha");
        ((EditText) screen.findViewById(R.id.emp_last_name)).setText("Sharma");
        ((EditText) screen.findViewById(R.id.employee_code)).setText("EMP-2004");
        pick(departments, "Languages");
        pick(categories, "Teaching Staff");
        screen.findViewById(R.id.are_you_teacher_checkbox).performClick();
        // Month 5 is June (0-based), giving the displayed 1-6-2026 and the stored 2026-06-01.
        pickDate(screen, R.id.date_of_joining_layout, 2026, 5, 1);
        pick(screen.findViewById(R.id.title_spinner), "Ms.");
        pick(screen.findViewById(R.id.designation_spinner), "Teacher");
        ((EditText) screen.findViewById(R.id.emp_email)).setText("neha@school.test");
        ((EditText) screen.findViewById(R.id.qualification)).setText("M.A.");
        // Month 0 is January, hence the stored 1990-01-20.
        pickDate(screen, R.id.date_of_birth_layout, 1990, 0, 20);
        screen.findViewById(R.id.radio_button_female).performClick();
        ((EditText) screen.findViewById(R.id.father_name)).setText("Ravi Sharma");
        pick(screen.findViewById(R.id.marital_status_spinner), "Married");
        // Month 1 is February, hence 2018-02-14.
        pickDate(screen, R.id.marriage_anniversary_layout, 2018, 1, 14);
        pick(screen.findViewById(R.id.blood_group_spinner), "O-");

        assertEquals("Neha", staff.getFirstName());
        assertEquals("Sharma", staff.getLastName());
        assertEquals("EMP-2004", staff.getEmployeeCode());
        // Languages and Teaching Staff are both held in the model with id "2". The same ids appear
        // below as departmentId and categoryId.
        assertEquals("2", Utils.getSelected(staff.getDepartment()));
        assertEquals("2", Utils.getSelected(staff.getCategory()));
        assertEquals(true, staff.getAreYouTeacher());
        assertEquals("1-6-2026", ((TextView) screen.findViewById(R.id.date_of_joining)).getText().toString());
        // The expected value is built by the app's own converter, here given the same date as day,
        // month, year.
        assertEquals(Utils.GetDateFromCalendarPicker(1, 5, 2026), staff.getDateOfJoining());

        screen.findViewById(R.id.save_tab_bar).performClick();
        // The screen finishes only after the server has answered the save, so waiting on
        // isFinishing also waits for the request.
        idleUntil(screen::isFinishing);
        assertEquals("Employee added successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.store().first("employees", "employeeCode", "EMP-2004");
        assertEquals("Neha", Store.str(added, "firstName"));
        assertEquals(Integer.valueOf(2), Store.integer(added, "departmentId"));
        assertEquals(Integer.valueOf(2), Store.integer(added, "categoryId"));
        assertEquals("Ms.", Store.str(added, "title"));
        assertEquals("Teacher", Store.str(added, "designation"));
        assertEquals("true", Store.str(added, "areYouTeacher"));
        assertEquals("2026-06-01T00:00:00", Store.str(added, "dateOfJoining"));
        assertEquals("neha@school.test", Store.str(added, "email"));
        assertEquals("M.A.", Store.str(added, "qualification"));
        assertEquals("1990-01-20T00:00:00", Store.str(added, "dob"));
        assertEquals("Female", Store.str(added, "gender"));
        assertEquals("Ravi Sharma", Store.str(added, "parentFullName"));
        assertEquals("Married", Store.str(added, "maritalStatus"));
        assertEquals("2018-02-14T00:00:00", Store.str(added, "marriageAnniversary"));
        assertEquals("O-", Store.str(added, "bloodGroup"));
        // A blank PAN field is posted as an empty string, while nationality reads back as null.
        assertEquals("", Store.str(added, "panNumber"));
        assertNull(Store.str(added, "nationality"));

        // Back on the employee list, the Languages department now lists Sara Khan and the new employee.
        RecyclerView rows = employees.findViewById(R.id.students_list_rv);
        // The list's current adapter is kept so the wait below can tell a reloaded list from the
        // old one. A list that already held two rows would otherwise satisfy the count at once.
        RecyclerView.Adapter<?> science = rows.getAdapter();
        pick(employees.findViewById(R.id.batch_spinner), "Languages");
        idleUntil(() -> rows.getAdapter() != science && rows.getChildCount() == 2);
        // Row 1 is the new employee, after the Languages employee already listed. The two spaces
        // are part of the expected text.
        assertEquals("Neha  Sharma", AdminViews.row(rows, 1, R.id.sms_student_name));
        assertEquals("Employee No: EMP-2004", AdminViews.row(rows, 1, R.id.sms_student_subtitle));
    }

    @Test
    public void offlineSaveSaysSoAndAddsNothing() throws Exception {
        AdminAddEmployeeTabBarActivity screen = openAddEmployee();
        int before = server.store().table("employees").size();
        ((EditText) screen.findViewById(R.id.emp_first_name)).setText("Neha");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check fails, so Save should not send
        // anything.
        shadowOf(cm).setActiveNetworkInfo(null);

        screen.findViewById(R.id.save_tab_bar).performClick();
        // The toast is read straight after the click, with no looper idling, because the refusal
        // is shown without a request.
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().table("employees").size());
    }
}
