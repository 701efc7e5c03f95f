/*
 * Walks the admin's employee screen as a user would. It logs in, opens Employees from the
 * dashboard menu and waits for the list to load, then checks the department spinner and the rows
 * of the preselected department. It then chooses another department and checks that the list
 * reloads, and finally checks that the add button starts the add-employee screen. Rows are read
 * through the adapter rather than the laid-out views, so any row can be checked whatever fits on
 * screen.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.activities.DashboardActivityAdmin;

import org.junit.Test;

public class AdminViewEmployeeActivityTest extends StandInTest {

    @SuppressWarnings("unchecked")
    private static String text(RecyclerView rows, int i, int id) {
        // Binds row i into a fresh holder of view type 0, which assumes the adapter has a single
        // row type; the holder never joins the list, so any position can be read without
        // scrolling.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The Employees menu entry lists the first department's employees; another department lists its own. */
    @Test
    public void listsEmployeesByDepartmentAndOpensAddEmployee() throws Exception {
        DashboardActivityAdmin dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_employees);
        AdminViewEmployeeActivity screen = start(nextScreen(dashboard));
        RecyclerView rows = screen.findViewById(R.id.students_list_rv);
        Spinner departments = screen.findViewById(R.id.batch_spinner);
        // The list fills only after the server answers, so at first the adapter is null or empty;
        // waiting for exactly two rows means the first department's answer has arrived.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(4, departments.getCount());
        // There are four entries and the first department sits at position 1, so the entry at
        // position 0 is not a department.
        assertEquals(1, departments.getSelectedItemPosition());       // Science
        // The double space stands where an empty middle name is joined between the first and last
        // names.
        assertEquals("Vikram  Joshi", text(rows, 0, R.id.sms_student_name));
        assertEquals("Employee No: EMP-2003", text(rows, 1, R.id.sms_student_subtitle));
        assertEquals("9000000203", text(rows, 1, R.id.sms_student_mobile));

        departments.setSelection(2);                                   // Languages
        // Changing the selection fires the spinner's listener, which reloads the list for that
        // department; the wait ends when its single employee is bound.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Sara  Khan", text(rows, 0, R.id.sms_student_name));
        assertEquals(View.VISIBLE, rows.getVisibility());

        screen.findViewById(R.id.add_students_fb).performClick();
        AdminAddEmployeeTabBarActivity add = start(nextScreen(screen));
        assertEquals(false, add.isFinishing());
    }
}
