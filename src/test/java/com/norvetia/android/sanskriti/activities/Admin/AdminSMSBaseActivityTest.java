/*
 * Exercises the two tabs of the admin SMS screen, sending to ticked batches and to employees
 * filtered by category and department, starting each test from the seed records. Sends are checked
 * through the smsRequests records, whose size the tests match against the screen's sent counter.
 * Other tests cover the validation order, an offline start, overlapping employee fetches and
 * answers that arrive after the screen is destroyed.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static android.os.Looper.getMainLooper;
import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pick;
import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.fragments.Admin.SendSMSBatchesFragment;
import com.norvetia.android.sanskriti.fragments.Admin.SendSMSDepartmentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/**
 * A 2000dp-tall screen lets the child-count waits below see every list row laid out at once.
 */
@Config(qualifiers = "h2000dp")
public class AdminSMSBaseActivityTest extends StandInTest {

    /** The tests send SMS and change batches, so each starts from the seed records. */
    @Before
    public void freshRecords() throws IOException {
        stopServer();
        startServer();
    }

    private static View page(AdminSMSBaseActivity sms, Class<? extends Fragment> type) throws InterruptedException {
        // Both tab fragments must be attached before the search; otherwise the requested one may
        // be missing and the test fails.
        idleUntil(() -> sms.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : sms.getSupportFragmentManager().getFragments()) {
            // Returns the root view of the first fragment of the requested type.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<JsonObject> requests() {
        // Requests are kept in send order, so a size taken before a send indexes the new request.
        return server.store().table("smsRequests");
    }

    @Test
    public void sendsATemplateToTheTickedBatches() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_sms);
        AdminSMSBaseActivity sms = start(nextScreen(dashboard));
        View page = page(sms, SendSMSBatchesFragment.class);
        RecyclerView batches = page.findViewById(R.id.send_sms_batch_list);
        Spinner templates = page.findViewById(R.id.sms_template_spinner);
        TextView count = sms.findViewById(R.id.sms_count);
        idleUntil(() -> batches.getChildCount() == 3 && templates.getCount() == 4 && count.length() > 0);
        // Two requests exist among the seed records, so the one sent here is index 2 and the
        // counter moves to 3.
        assertEquals("SMS sent: 2", count.getText().toString());
        assertEquals("Class 5 (A)", row(batches, 0, R.id.sms_batch_checkbox));
        assertEquals("Class 6 (A)", row(batches, 2, R.id.sms_batch_checkbox));

        batches.getChildAt(0).findViewById(R.id.sms_batch_checkbox).performClick();
        batches.getChildAt(2).findViewById(R.id.sms_batch_checkbox).performClick();
        pick(templates, "PTM");
        assertEquals("Dear Parent, the PTM is on Saturday at 10 AM. Regards, Principal",
                ((TextView) page.findViewById(R.id.message_content)).getText().toString());
        page.findViewById(R.id.admin_send_sms_batch).performClick();
        idleUntil(() -> count.getText().toString().equals("SMS sent: 3"));

        JsonObject sent = requests().get(2);
        // Ticking rows 0 and 2 sends batch ids 11 and 13; this batch send carries requestType 2,
        // while the employee send below carries 3.
        assertEquals(2, sent.get("requestType").getAsInt());
        assertEquals("[{\"batchId\":11},{\"batchId\":13}]", sent.get("recipientList").toString());
        assertEquals("1107160000000000002", sent.get("dltTemplateId").getAsString());
        assertEquals(2, sent.get("recipientCount").getAsInt()); // the students of Class 5 A; Class 6 A has none
        assertEquals("SMS sent: 3", count.getText().toString());
        assertEquals(sms.getString(R.string.sms_send_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsATemplateToTheEmployeesOfACategoryAndDepartment() throws Exception {
        Activity dashboard = dashboard("multi1", "multi123");
        AdminSMSBaseActivity sms = start(openTile(dashboard, 7));
        View page = page(sms, SendSMSDepartmentsFragment.class);
        RecyclerView employees = page.findViewById(R.id.send_sms_students_list);
        Spinner categories = page.findViewById(R.id.sms_category_spinner);
        Spinner departments = page.findViewById(R.id.sms_department_spinner);
        Spinner templates = page.findViewById(R.id.sms_template_spinner);
        idleUntil(() -> employees.getChildCount() == 4 && categories.getCount() == 4 && departments.getCount() == 4
                && templates.getCount() == 4);
        for (int i = 0; i < 40; i++) { // lets the later of the overlapping answers arrive
            // Sleeps in real time so the network answers can arrive, then runs what they posted to
            // the main looper; 40 rounds of 25 ms give about one second.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(4, employees.getAdapter().getItemCount()); // each employee once, though three fetches overlap

        pick(categories, "Teaching Staff");
        // Teaching Staff narrows the four employees to two.
        idleUntil(() -> employees.getAdapter().getItemCount() == 2);
        assertEquals("Vikram  Joshi", row(employees, 0, R.id.sms_student_name));
        assertEquals("Sara  Khan", row(employees, 1, R.id.sms_student_name));
        assertEquals("Employee No: EMP-2002", row(employees, 1, R.id.sms_student_subtitle));

        pick(departments, "Science");
        idleUntil(() -> employees.getAdapter().getItemCount() == 1);
        // Waiting for the child count as well makes row 0 show the narrowed list rather than an
        // old view.
        idleUntil(() -> employees.getChildCount() == 1);
        assertEquals("Vikram  Joshi", row(employees, 0, R.id.sms_student_name));

        // Select all ticks every listed employee, here only the one left.
        page.findViewById(R.id.select_checkbox).performClick();
        pick(templates, "staff meeting");
        int before = requests().size();
        page.findViewById(R.id.admin_send_sms_student).performClick();
        idleUntil(() -> requests().size() > before);

        JsonObject sent = requests().get(before);
        assertEquals(3, sent.get("requestType").getAsInt());
        // Only the single listed employee is sent, with their userId and number.
        assertEquals("[{\"userId\":2001,\"number\":\"9000000201\"}]", sent.get("recipientList").toString());
        assertEquals("1107160000000000003", sent.get("dltTemplateId").getAsString());
    }

    @Test
    public void anEmployeeWithoutACategoryIsListedWithTheOthers() throws Exception {
        // Set before the screen opens, so the first fetch already sees an employee with a JSON
        // null category.
        server.store().first("employees", "userId", 2003).add("categoryId", JsonNull.INSTANCE);
        AdminSMSBaseActivity sms = start(openTile(dashboard("multi1", "multi123"), 7));
        RecyclerView employees = page(sms, SendSMSDepartmentsFragment.class).findViewById(R.id.send_sms_students_list);
        idleUntil(() -> employees.getAdapter() != null && employees.getAdapter().getItemCount() == 4);
        assertEquals(4, employees.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheListsArriveDropsTheirAnswers() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_sms);
        RequestQueue queue = SingletonRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop();   // holds the requests of both tabs until the screen is gone
        // setup() takes the screen through create, start and resume while the queue is still
        // stopped.
        ActivityController<AdminSMSBaseActivity> screen = Robolectric.buildActivity(AdminSMSBaseActivity.class, nextScreen(dashboard)).setup();
        page(screen.get(), SendSMSDepartmentsFragment.class);
        // The screen is destroyed before any answer is delivered.
        screen.pause().stop().destroy();
        queue.start();
        // The test passes if delivering the held answers to the destroyed screen throws nothing.
        idleUntilAnswered();
    }

    @Test
    public void sendingNeedsARecipientAndThenATemplate() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_sms);
        AdminSMSBaseActivity sms = start(nextScreen(dashboard));
        View page = page(sms, SendSMSBatchesFragment.class);
        RecyclerView batches = page.findViewById(R.id.send_sms_batch_list);
        idleUntil(() -> batches.getChildCount() == 3);
        int before = requests().size();

        page.findViewById(R.id.admin_send_sms_batch).performClick();
        // With no batch ticked, the recipient check fails first.
        assertEquals(sms.getString(R.string.please_select_atleast_one_student), ShadowToast.getTextOfLatestToast());
        batches.getChildAt(1).findViewById(R.id.sms_batch_checkbox).performClick();
        page.findViewById(R.id.admin_send_sms_batch).performClick();
        // Once a batch is ticked, the template check fails next.
        assertEquals("Please select a template", ShadowToast.getTextOfLatestToast());
        // Neither refused click reaches the server.
        assertEquals(before, requests().size());
    }

    @Test
    public void offlineTheScreenSaysSoAndSelectAllStillWorks() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection from the moment the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_sms);
        AdminSMSBaseActivity sms = start(nextScreen(dashboard));
        View page = page(sms, SendSMSDepartmentsFragment.class);
        // The offline toast is already showing once both tabs are attached.
        assertEquals(sms.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());

        CheckBox selectAll = page.findViewById(R.id.select_checkbox);
        selectAll.performClick(); // before any employee list arrived
        // Select all still toggles while the list is empty.
        assertEquals(true, selectAll.isChecked());
    }

    @Test
    public void aSingleBatchIsListedWithoutSayingThereIsNone() throws Exception {
        // Leaves only batch 11 in the store, so the batch list has exactly one entry.
        server.store().table("batches").removeIf(b -> b.get("batchId").getAsInt() != 11);
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_sms);
        AdminSMSBaseActivity sms = start(nextScreen(dashboard));
        View page = page(sms, SendSMSBatchesFragment.class);
        RecyclerView batches = page.findViewById(R.id.send_sms_batch_list);
        idleUntil(() -> batches.getChildCount() == 1);

        assertEquals("Class 5 (A)", row(batches, 0, R.id.sms_batch_checkbox));
        // The no-batch message is not shown for a list of one.
        assertFalse(ShadowToast.showedToast("No batch alloted to you"));
    }
}
