/*
 * Tests the admin's Promote tab against the test server. Each test logs in and opens Classes from
 * the dashboard menu, then picks an origin batch so that its students appear. It then picks a
 * target, ticks students and presses Update or Transfer, and checks the server's own tables rather
 * than the screen. openPromote must run first because it sets the view fields that the other
 * helpers use. The tall-screen qualifier matters because row() reads laid-out children, so every
 * student row has to fit on screen.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.pick;
import static com.norvetia.android.sanskriti.activities.Admin.AdminViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Promote (PromoteFragment in the admin's Class screen) and its TransferBatch dialog. */
@Config(qualifiers = "h2000dp")
public class PromoteFragmentTest extends StandInTest {

    /**
     * Set by openPromote for the test in progress; null until it runs.
     */
    private AdminClassTabBarActivity classes;
    private Spinner from, target;
    private RecyclerView students;

    /** Each test moves students, so each starts from the seed records. */
    @Before
    public void freshRecords() throws IOException {
        // The server field is static and shared, so restarting it here discards the students that
        // an earlier test moved.
        stopServer();
        startServer();
    }

    private void openPromote() throws Exception {
        Activity dashboard = dashboard("admin1", "admin123");
        shadowOf(dashboard).clickMenuItem(R.id.action_admin_classes);
        classes = start(nextScreen(dashboard));
        from = classes.findViewById(R.id.from_batch_spinner);
        target = classes.findViewById(R.id.target_batch_spinner);
        students = classes.findViewById(R.id.students_list);
        // Both spinners fill after the server answers, with four entries each; the target later
        // offering three shows that the origin was taken out.
        idleUntil(() -> from.getCount() == 4 && target.getCount() == 4);
    }

    private void pickOrigin(String batch, int studentCount) throws InterruptedException {
        pick(from, batch);
        // The list becomes visible only once an origin is chosen, and getChildCount counts
        // laid-out rows, so this also waits for the rows to be drawn.
        idleUntil(() -> students.getVisibility() == View.VISIBLE && students.getChildCount() == studentCount);
    }

    /**
     * Reads batch membership straight from the server's students table; as the assertions below
     * show, batch 11 is Class 5 (A), 12 is Class 5 (B) and 13 is Class 6 (A).
     */
    private static List<Integer> studentsOf(int batchId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject st : server.store().table("students")) {
            if (st.get("batchId").getAsInt() == batchId) ids.add(st.get("userId").getAsInt());
        }
        return ids;
    }

    @Test
    public void updatesTheBatchOfTheTickedStudents() throws Exception {
        openPromote();
        pickOrigin("Class 5 (B)", 1);
        // Four batches minus the chosen origin leaves three.
        assertEquals(3, target.getCount()); // the origin is not offered as target
        pick(target, "Class 6 (A)");
        assertEquals("Nisha  Iyer", row(students, 0, R.id.sms_student_name));
        assertEquals("Admission No: ADM-1003", row(students, 0, R.id.sms_student_subtitle));
        // One tap on this box ticks every listed student: in the transfer test, the same single
        // tap leads to two moves from a two-student batch.
        classes.findViewById(R.id.select_checkbox).performClick();
        classes.findViewById(R.id.update_batch).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, sure.isShowing());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update reaches the server in the background, so the test waits until student 1003
        // appears under batch 13 before checking that batch 12 is empty.
        idleUntil(() -> studentsOf(13).contains(1003));

        assertEquals(List.of(), studentsOf(12));
        assertEquals(List.of(1003), studentsOf(13));
        idleUntil(() -> "Update Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // After success the screen resets the origin to its first entry and hides the list.
        assertEquals(0, from.getSelectedItemPosition());
        assertEquals(View.GONE, students.getVisibility());
    }

    @Test
    public void transfersTheTickedStudentsWithAFeeCollection() throws Exception {
        openPromote();
        pickOrigin("Class 5 (A)", 2);
        assertEquals("Asha  Rao", row(students, 0, R.id.sms_student_name));
        assertEquals("Kabir S Mehta", row(students, 1, R.id.sms_student_name));
        pick(target, "Class 6 (A)");
        classes.findViewById(R.id.select_checkbox).performClick();
        classes.findViewById(R.id.transfer_batch).performClick();

        Dialog transfer = ShadowDialog.getLatestDialog();
        Spinner collections = transfer.findViewById(R.id.fee_collection_spinner);
        // The fee collections load after the dialog opens; of the three entries, Transport Fees is
        // the one saved below as schedule 2.
        idleUntil(() -> collections.getCount() == 3);
        transfer.findViewById(R.id.add_fee_collection_checkbox).performClick();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.collection_layout).getVisibility());
        pick(collections, "Transport Fees");
        transfer.findViewById(R.id.ok_item).performClick();
        // OK closes the dialog straight away, before the server has recorded anything, which is
        // why the test then waits on the migratedStudents table.
        assertEquals(false, transfer.isShowing());
        List<JsonObject> moves = server.store().table("migratedStudents");
        idleUntil(() -> moves.size() == 2);

        assertEquals(2, moves.size());
        for (JsonObject move : moves) {
            // Each record keeps the move from batch 11 to batch 13 together with the chosen
            // schedule.
            assertEquals(11, move.get("oldBatchId").getAsInt());
            assertEquals(13, move.get("batchId").getAsInt());
            assertEquals(2, move.get("feeScheduleId").getAsInt()); // the chosen collection
        }
        assertEquals(List.of(), studentsOf(11));
        assertEquals(2, studentsOf(13).size());
    }

    @Test
    public void nothingMovesUntilOriginTargetAndStudentsAreChosen() throws Exception {
        openPromote();
        // The checks run in a fixed order (origin, then target, then at least one student), so
        // each press reports only the first missing choice; Transfer gets the same student check
        // as Update.
        classes.findViewById(R.id.update_batch).performClick();
        assertEquals("Please select a origin batch.", ShadowToast.getTextOfLatestToast());
        pickOrigin("Class 5 (B)", 1);
        classes.findViewById(R.id.update_batch).performClick();
        assertEquals("Please select a target batch.", ShadowToast.getTextOfLatestToast());
        pick(target, "Class 6 (A)");
        classes.findViewById(R.id.transfer_batch).performClick();
        assertEquals("Please select a at least one student.", ShadowToast.getTextOfLatestToast());
        // None of the refused presses moved the student.
        assertEquals(List.of(1003), studentsOf(12));
    }

    @Test
    public void aNewOriginLeavesNoTargetShownThatIsNotChosen() throws Exception {
        openPromote();
        pickOrigin("Class 5 (B)", 1);
        pick(target, "Class 6 (A)");
        pickOrigin("Class 5 (A)", 2);
        // Choosing a new origin resets the target to entry 0 once the target list is rebuilt, so
        // an earlier target cannot stay on screen unchosen.
        idleUntil(() -> target.getSelectedItemPosition() == 0);

        assertEquals(0, target.getSelectedItemPosition()); // "Select Batch", as getSelected now says
        classes.findViewById(R.id.select_checkbox).performClick();
        classes.findViewById(R.id.update_batch).performClick();
        assertEquals("Please select a target batch.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTransferDialogWantsACollectionOnceTheBoxIsTicked() throws Exception {
        openPromote();
        pickOrigin("Class 5 (B)", 1);
        pick(target, "Class 6 (A)");
        classes.findViewById(R.id.select_checkbox).performClick();
        classes.findViewById(R.id.transfer_batch).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        // Ticking the box asks for a collection, and OK with none chosen is refused: the dialog
        // stays open and the student stays in batch 12.
        transfer.findViewById(R.id.add_fee_collection_checkbox).performClick();
        transfer.findViewById(R.id.ok_item).performClick();

        assertEquals("Please select a collection", ShadowToast.getTextOfLatestToast());
        assertEquals(true, transfer.isShowing());
        assertEquals(List.of(1003), studentsOf(12));
    }
}
