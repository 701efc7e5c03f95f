/*
 * Drives the admin enquiry screens under Robolectric and checks the records kept by
 * server.store(): the list opened from the dashboard menu, the add form reached from that list or
 * from a teacher tile, and ConvertEnquiryDialog opened from a list row. The helpers read list rows
 * by binding the adapter directly. They fill fields on either an activity or a dialog, pick dates
 * through the real DatePickerDialog, and idle the looper with settle() so spinner callbacks run
 * before the next step. Each test then checks both what the screen shows and what the store now
 * holds.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.activities.DashboardActivityAdmin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The enquiry list (admin menu), adding an enquiry, and converting one with ConvertEnquiryDialog. */
public class AdminEnquiryTest extends StandInTest {

    /** The admin dashboard's Enquiries menu entry; waits for the list (the enquiries not yet converted). */
    private AdminViewEnquiryAndRegistrationActivity openEnquiries() throws Exception {
        DashboardActivityAdmin dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_enquiries);
        AdminViewEnquiryAndRegistrationActivity list = start(nextScreen(dashboard));
        RecyclerView rows = list.findViewById(R.id.enquiry_list_rv);
        // Waits for a non-empty list whose size equals the number of unconverted enquiries in the
        // store, so a half-loaded list is never returned.
        idleUntil(() -> count(rows) > 0 && count(rows) == open());
        return list;
    }

    private static int open() {
        // Counts stored enquiries whose convertedUserId is null, which is the number of rows the
        // list is expected to show.
        return server.store().where("admissionEnquiries", "convertedUserId", null).size();
    }

    /** Row i as the list's adapter binds it (the list may show fewer rows than it holds). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rows, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        // Builds a fresh holder of view type 0 and binds position i into it, so any position can
        // be read even when the RecyclerView has not laid that row out; the holder is never
        // attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int count(RecyclerView rows) {
        // A list whose adapter is not set yet counts as empty, so polling conditions can call this
        // before the data arrives.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    private static String nameAt(RecyclerView rows, int i) {
        return ((TextView) row(rows, i).findViewById(R.id.enquiry_row_name)).getText().toString();
    }

    private static int rowOf(RecyclerView rows, String name) {
        // Linear scan that returns the first row whose name is exactly equal; a missing name fails
        // the test with that name in the message.
        for (int i = 0; i < count(rows); i++) {
            if (nameAt(rows, i).equals(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    private static void settle() throws InterruptedException {
        int[] rounds = {0};
        // The condition turns true only on its fifth evaluation, so idleUntil keeps idling for
        // several rounds whatever the screen's state, and queued callbacks such as spinner
        // selections get to run.
        idleUntil(() -> ++rounds[0] > 4);
    }

    private static void text(Object view, int id, String value) {
        // Looks the field up on a Dialog, or else on an Activity; any other argument ends in a
        // ClassCastException, and so does an id whose view is not an EditText.
        EditText field = view instanceof Dialog ? ((Dialog) view).findViewById(id) : ((android.app.Activity) view).findViewById(id);
        field.setText(value);
    }

    @Test
    public void listsEnquiriesAndAddsOneThatConvertsWithItsDateOfBirth() throws Exception {
        AdminViewEnquiryAndRegistrationActivity list = openEnquiries();
        // Taken before the add, so the new enquiry is expected at position before once the list
        // reloads.
        int before = open();
        rowOf(list.findViewById(R.id.enquiry_list_rv), "Diya Shah");
        rowOf(list.findViewById(R.id.enquiry_list_rv), "Ishaan Gupta");

        list.findViewById(R.id.add_enquiry_fb).performClick();
        AdminAddEnquiryAndRegistrationActivity add = start(nextScreen(list));
        Spinner classes = add.findViewById(R.id.enquiry_class_batch);
        Spinner counselors = add.findViewById(R.id.enquiry_counselor);
        TextView total = add.findViewById(R.id.total_enquiry);
        int all = server.store().table("admissionEnquiries").size();
        // Waits for both spinners to hold three entries and for the total to show the current
        // table size, which the stored referenceId is checked against below.
        idleUntil(() -> classes.getCount() == 3 && counselors.getCount() == 3 && total.getText().toString().equals(String.valueOf(all)));
        settle();
        text(add, R.id.enquiry_student_name, "Kavya Rao");
        classes.setSelection(2);    // Class 6
        // Lets the class selection's callback run before the remaining fields are filled.
        settle();
        text(add, R.id.enquiry_mobile, "9000000777");
        text(add, R.id.enquiry_email, "kavya@example.org");
        text(add, R.id.enquiry_address, "7 FC Road, Pune");
        // DatePickerDialog months are zero-based, so 2015, 5, 9 is 9 June 2015, which the convert
        // dialog at the end shows as 2015-06-09.
        pickDate(add.findViewById(R.id.enquiry_dob_layout), 2015, 5, 9);
        add.findViewById(R.id.enquiry_submit).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Success".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for visiting us.", shadowOf(success).getMessage().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next intent is taken before the finishing check and is started below as a fresh
        // list.
        Intent next = nextScreen(add);
        assertTrue(add.isFinishing());

        JsonObject stored = server.store().first("admissionEnquiries", "enquirerStudentName", "Kavya Rao");
        assertEquals(42, stored.get("classId").getAsInt());
        // all was counted before the add, so the new enquiry's referenceId equals the old table
        // size, the same number total_enquiry showed.
        assertEquals(all, stored.get("referenceId").getAsInt());
        assertEquals("9000000777", stored.get("phoneNumber").getAsString());
        AdminViewEnquiryAndRegistrationActivity again = start(next);
        RecyclerView rows = again.findViewById(R.id.enquiry_list_rv);
        idleUntil(() -> count(rows) == before + 1);
        assertEquals("Kavya Rao", nameAt(rows, before));
        // The new enquiry's class has two fee collections, so the fee spinner is awaited at three
        // entries.
        Dialog dialog = convert(again, "Kavya Rao", 2);
        assertEquals("2015-06-09", ((TextView) dialog.findViewById(R.id.date_of_birth)).getText().toString());
    }

    /** The teacher's Add Enquiry tile opens the same screen; a missing name is reported, nothing sent. */
    @Test
    public void teacherTileOpensAddEnquiryAndAsksForTheName() throws Exception {
        AdminAddEnquiryAndRegistrationActivity add = start(openTile(dashboard("teacher1", "teacher123"), 24));
        Spinner classes = add.findViewById(R.id.enquiry_class_batch);
        idleUntil(() -> classes.getCount() == 3);
        text(add, R.id.enquiry_mobile, "9000000778");
        add.findViewById(R.id.enquiry_submit).performClick();
        // Checked straight after the click with no idling, so the name check fires inside the
        // click itself.
        assertEquals("Please enter student name.", ShadowToast.getTextOfLatestToast());
        // No enquiry with this phone number reached the store.
        assertNull(server.store().first("admissionEnquiries", "phoneNumber", "9000000778"));
    }

    @Test
    public void theChosenCounselorIsSentWithTheEnquiry() throws Exception {
        AdminAddEnquiryAndRegistrationActivity add = start(openTile(dashboard("teacher1", "teacher123"), 24));
        Spinner classes = add.findViewById(R.id.enquiry_class_batch);
        Spinner counselors = add.findViewById(R.id.enquiry_counselor);
        idleUntil(() -> classes.getCount() == 3 && counselors.getCount() == 3);
        settle();
        text(add, R.id.enquiry_student_name, "Anaya Rao");
        classes.setSelection(1);
        counselors.setSelection(2);
        settle();
        text(add, R.id.enquiry_mobile, "9000000779");
        text(add, R.id.enquiry_email, "anaya@example.org");
        text(add, R.id.enquiry_address, "7 FC Road, Pune");
        add.findViewById(R.id.enquiry_submit).performClick();
        // Waits on the store rather than on a dialog, since only the sent counselor matters here.
        idleUntil(() -> server.store().first("admissionEnquiries", "phoneNumber", "9000000779") != null);
        // Counselor position 2 is expected to arrive as counselorId 2002.
        assertEquals(2002, server.store().first("admissionEnquiries", "phoneNumber", "9000000779").get("counselorId").getAsInt());
    }

    /** Opens ConvertEnquiryDialog on a row; waits for batches, its fee collections and the categories. */
    private Dialog convert(AdminViewEnquiryAndRegistrationActivity list, String name, int feeCollections) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.enquiry_list_rv);
        row(rows, rowOf(rows, name)).findViewById(R.id.enquiry_row_convert).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner batches = dialog.findViewById(R.id.batch_spinner);
        Spinner fees = dialog.findViewById(R.id.fee_collection_spinner);
        Spinner categories = dialog.findViewById(R.id.category_spinner);
        // The fee spinner is awaited at feeCollections + 1 entries, one more than the collections,
        // and the batch and category spinners at four each; all three fill after the row's convert
        // button opens the dialog.
        idleUntil(() -> batches.getCount() == 4 && fees.getCount() == feeCollections + 1 && categories.getCount() == 4);
        settle();   // the spinners lay out their new entries before a pick
        return dialog;
    }

    private static void pickDate(View dateLayout, int year, int month, int day) throws InterruptedException {
        dateLayout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, the positive button hands the date to the screen's listener,
        // and settle lets the field update.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void convertsAnEnquiryIntoAStudent() throws Exception {
        AdminViewEnquiryAndRegistrationActivity list = openEnquiries();
        int before = open();
        Dialog dialog = convert(list, "Rohan Patil", 2);     // Rohan Patil, Class 5: batch 11 preselected, two fee collections
        assertEquals("Rohan Patil", ((EditText) dialog.findViewById(R.id.first_name)).getText().toString());
        // The date of birth is filled from the enquiry record, not typed here.
        assertEquals("2015-02-10", ((TextView) dialog.findViewById(R.id.date_of_birth)).getText().toString());
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.batch_spinner)).getSelectedItemPosition());    // Class 5 (A)
        text(dialog, R.id.admission_number, "ADM-1101");
        text(dialog, R.id.last_name, "Patil");
        // Month 11 is December, as months are zero-based.
        pickDate(dialog.findViewById(R.id.admission_date_layout), 2026, 11, 28);
        ((Spinner) dialog.findViewById(R.id.fee_collection_spinner)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.category_spinner)).setSelection(3);
        settle();
        dialog.findViewById(R.id.save_item).performClick();
        RecyclerView rows = list.findViewById(R.id.enquiry_list_rv);
        // Success is awaited as both the dialog closing and the list losing the converted row.
        idleUntil(() -> !dialog.isShowing() && count(rows) == before - 1);

        assertEquals("Student converted successfully.", ShadowToast.getTextOfLatestToast());
        rowOf(rows, "Diya Shah");
        JsonObject student = server.store().first("users", "admissionNumber", "ADM-1101");
        assertEquals(11, student.get("batchId").getAsInt());
        assertEquals("ADM-1101101", student.get("loginName").getAsString());
        assertEquals(2, student.get("feeScheduleId").getAsInt());
        assertEquals(3, student.get("categoryId").getAsInt());
        // The stored dob is the shown date with a midnight time appended.
        assertEquals("2015-02-10T00:00:00", student.get("dob").getAsString());
        assertEquals("rohan.patil@example.org", student.get("email").getAsString());
        // The enquiry now points at the new user through convertedUserId, which is why it left the
        // list.
        assertEquals(student.get("userId"), server.store().first("admissionEnquiries", "enquiryId", 1).get("convertedUserId"));
    }

    /** A category picked before the batch changes is not kept once the category list is rebuilt. */
    @Test
    public void asksAgainForTheCategoryAfterTheBatchChanges() throws Exception {
        Dialog dialog = convert(openEnquiries(), "Rohan Patil", 2);
        Spinner batches = dialog.findViewById(R.id.batch_spinner);
        Spinner fees = dialog.findViewById(R.id.fee_collection_spinner);
        ((Spinner) dialog.findViewById(R.id.category_spinner)).setSelection(3);
        settle();
        batches.setSelection(2);    // Class 5 (B): no fee collections
        // A batch without collections leaves only the fee spinner's leading entry (count 1); going
        // back to Class 5 (A) brings back three.
        idleUntil(() -> fees.getCount() == 1);
        settle();
        batches.setSelection(1);    // Class 5 (A) again
        idleUntil(() -> fees.getCount() == 3);
        settle();
        text(dialog, R.id.admission_number, "ADM-1102");
        pickDate(dialog.findViewById(R.id.admission_date_layout), 2026, 11, 28);
        fees.setSelection(1);
        settle();
        dialog.findViewById(R.id.save_item).performClick();
        // Save is refused for the category even though position 3 was picked before the batch
        // changed.
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
    }

    /** With fee collections the category is required; a taken admission number stops the conversion. */
    @Test
    public void asksForTheCategoryAndRefusesATakenAdmissionNumber() throws Exception {
        AdminViewEnquiryAndRegistrationActivity list = openEnquiries();
        Dialog dialog = convert(list, "Diya Shah", 2);     // Diya Shah, Class 6: batch 13
        text(dialog, R.id.admission_number, "ADM-1001");
        pickDate(dialog.findViewById(R.id.admission_date_layout), 2026, 11, 28);
        ((Spinner) dialog.findViewById(R.id.fee_collection_spinner)).setSelection(1);
        settle();
        dialog.findViewById(R.id.save_item).performClick();
        // A fee collection is chosen but no category, so validation refuses in the click itself.
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());

        ((Spinner) dialog.findViewById(R.id.category_spinner)).setSelection(1);
        settle();
        dialog.findViewById(R.id.save_item).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Admission number"));
        assertEquals("Admission number ADM-1001 already exists. Please use a different admission number", ShadowToast.getTextOfLatestToast());
        // The server refuses the admission number: the dialog stays open, no user is created and
        // enquiry 2 keeps a JSON null convertedUserId.
        assertTrue(dialog.isShowing());
        assertNull(server.store().first("users", "firstName", "Diya Shah"));
        assertTrue(server.store().first("admissionEnquiries", "enquiryId", 2).get("convertedUserId").isJsonNull());
    }
}
