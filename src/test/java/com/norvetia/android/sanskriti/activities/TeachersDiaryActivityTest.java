/*
 * Robolectric tests of the teacher assignment screen, reached from dashboard tile 4 through the
 * chooser's assignment action. Tests choose a batch and subject, or tick batch–subject pairs in a
 * checklist dialog, pick students, attach files through activity results that upload to the
 * server's fileblobs table, then send and check the assignments and assignmentUserStatuses rows in
 * the store. Reads and edits of the store hold the store's lock. Other tests cover the history
 * list with its seen-by dialog and download, refusals when choices are missing, and a teacher
 * mapped to a single pair.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeachersDiaryActivityTest extends AssignmentScreens {

    /** teacher1 opens tile 4, "Assignment" in the chooser; returns once the batch spinner has loaded. */
    private static TeachersDiaryActivity diary() throws Exception {
        // The spinner is ready once it holds more than its "Select Batch" entry.
        TeachersDiaryActivity diary = start(chooser(dashboard("teacher1", "teacher123"), 4, R.id.assignment_action));
        Spinner batch = diary.findViewById(R.id.spinner_batch);
        idleUntil(() -> batch.getAdapter() != null && batch.getAdapter().getCount() > 1);
        return diary;
    }

    /**
     * A 4×4 bitmap compressed to PNG gives small valid image bytes to serve as the picked photo
     * and the camera picture.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Takes the store's lock so the size is read consistently with the server's writes.
     */
    private static int count(String table) {
        synchronized (server.store()) {
            return server.store().table(table).size();
        }
    }

    /** Returns the picker's result to the screen and waits until the server holds the upload and the screen its id. */
    private static void attach(Activity diary, Intent request, Intent result) throws InterruptedException {
        // The blob count before the result lets the wait below detect that this attachment's
        // upload has arrived.
        int blobs = count("fileblobs");
        shadowOf(diary).receiveResult(request, Activity.RESULT_OK, result);
        idleUntil(() -> count("fileblobs") > blobs);
        idleUntilAnswered();
        // Each attachment must add exactly one blob.
        assertEquals(blobs + 1, count("fileblobs"));
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so endsWith does not fail before
     * any toast exists.
     */
    private static void send(Activity diary, String title) throws InterruptedException {
        ((EditText) diary.findViewById(R.id.title)).setText(title);
        ((EditText) diary.findViewById(R.id.diary_content)).setText("Page 50, questions 1 to 5.");
        diary.findViewById(R.id.button_send).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Post successful"));
        assertEquals("Assignment Post successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsAnAssignmentToChosenStudentsWithAPhoto() throws Exception {
        TeachersDiaryActivity diary = diary();
        Spinner batch = diary.findViewById(R.id.spinner_batch);
        Spinner subject = diary.findViewById(R.id.spinner_subject);
        assertEquals(3, batch.getAdapter().getCount());   // Select Batch, Class 5(A), Class 5(B)

        // Selecting a batch loads that batch's subjects into the second spinner.
        batch.setSelection(1);
        idleUntil(() -> subject.getAdapter().getCount() > 1);
        assertEquals(3, subject.getAdapter().getCount());  // Select Subject, Mathematics, Science
        subject.setSelection(1);

        TextView students = diary.findViewById(R.id.student_name_textview);
        // Select-all then OK ticks both students of the batch and writes their names, joined by
        // commas, into the field.
        students.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_selectall) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.textview_selectall).performClick();
        picker.findViewById(R.id.button_ok).performClick();
        assertEquals("Asha  Rao, Kabir S Mehta", students.getText().toString());

        Uri photo = Uri.parse("content://media/external/images/media/41");
        // The content resolver is given PNG bytes for the photo's URI so the screen can read the
        // picked image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // fab1 starts a picker for a result; its intent is passed back with the photo URI as the
        // data.
        diary.findViewById(R.id.fab1).performClick();
        attach(diary, shadowOf(diary).getNextStartedActivityForResult().intent, new Intent().setData(photo));
        assertEquals(1, ((RecyclerView) diary.findViewById(R.id.gridView)).getAdapter().getItemCount());

        send(diary, "Decimals");
        synchronized (server.store()) {
            JsonObject posted = server.store().first("assignments", "title", "Decimals");
            // Batch 11 and subject 21 are the first batch and first subject chosen above.
            assertEquals(11, posted.get("batchId").getAsInt());
            assertEquals(21, posted.get("subjectId").getAsInt());
            List<String> users = new ArrayList<>();
            for (JsonObject s : server.store().where("assignmentUserStatuses", "assignmentId", posted.get("assignmentId"))) {
                users.add(s.get("userId").getAsString());
            }
            // One status row per chosen student, in the order of the store.
            assertEquals(Arrays.asList("1001", "1002"), users);
            // The blob is found by the digits in blobId, and its stored content type must be
            // image/jpeg.
            String blob = posted.get("blobId").getAsString().replaceAll("\\D", "");
            assertEquals("image/jpeg", server.store().first("fileblobs", "id", blob).get("contentType").getAsString());
        }
    }

    /** Also the ticks in any order: a pair whose batch and subject each occur in other ticked pairs is still posted. */
    @Test
    public void postsToEveryTickedBatchSubjectPairWithCameraPictureAndDocument() throws Exception {
        TeachersDiaryActivity diary = diary();
        // Switches the screen to choosing several batch–subject pairs instead of one batch and one
        // subject.
        diary.findViewById(R.id.multiple_batch_selection).performClick();
        TextView pairs = diary.findViewById(R.id.batch_subject_name_textview);
        pairs.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_selectall) != null);
        Dialog checklist = ShadowDialog.getLatestDialog();
        ListView list = checklist.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());  // Mathematics[Class 5(A)], Science[Class 5(A)], Mathematics[Class 5(B)]
        // Ticks in the order 1, 2, 0, so the last pair ticked shares its batch with the first and
        // its subject with the second.
        for (int i : new int[] {1, 2, 0}) {
            ((CheckBox) rows.getView(i, null, list).findViewById(R.id.checkbox)).performClick();
        }
        checklist.findViewById(R.id.button_ok).performClick();
        // The field lists the pairs in tick order and is cut off with "..." once it grows too
        // long.
        assertEquals("Science[Class 5(A)], Math...", pairs.getText().toString());

        // As on a device, the public folders (DCIM, Pictures) lie in the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The write permission is granted so the camera path goes on to create its output file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        diary.findViewById(R.id.fab2).performClick();
        Intent camera = shadowOf(diary).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the URI the picture should be written to.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with "/external"; removing it gives the file's place under the
        // external storage directory, where the PNG is written as a camera would.
        File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), png());
        // The camera returns no data intent, so the screen must read the picture from the output
        // file it chose.
        attach(diary, camera, null);

        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        byte[] pdf = "%PDF-1.4 reading list".getBytes();
        // The document URI serves bytes that begin with the PDF header.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new ByteArrayInputStream(pdf));
        // fab3 starts a document picker; its result carries the PDF URI.
        diary.findViewById(R.id.fab3).performClick();
        attach(diary, shadowOf(diary).getNextStartedActivityForResult().intent, new Intent().setData(document));

        send(diary, "Revision week");
        synchronized (server.store()) {
            Set<String> posted = new HashSet<>();
            for (JsonObject a : server.store().where("assignments", "title", "Revision week")) {
                posted.add(a.get("batchId").getAsString() + "/" + a.get("subjectId").getAsString());
                // Each posted assignment carries both attachments: blobId holds "id" twice, and
                // split gives one more piece than there are occurrences, as in "id1,id2" giving
                // "", "1,", "2".
                assertEquals(2, a.get("blobId").getAsString().split("id").length - 1);
            }
            // One assignment per ticked pair, written as batch/subject ids.
            assertEquals(new HashSet<>(Arrays.asList("11/21", "11/22", "12/21")), posted);
            // The PDF was uploaded last, so it is the last blob in the table.
            JsonObject pdfBlob = server.store().table("fileblobs").get(server.store().table("fileblobs").size() - 1);
            assertEquals("application/pdf", pdfBlob.get("contentType").getAsString());
        }
    }

    @Test
    public void historyListsPostedAssignmentsTheirAttachmentAndWhoHasSeenEach() throws Exception {
        TeachersDiaryActivity diary = diary();
        diary.findViewById(R.id.button_diaryHistory).performClick();
        // The history list view exists only after the button is tapped, and its adapter is set
        // once the server answers.
        idleUntil(() -> diary.findViewById(R.id.diary_history_list) != null
                && ((ListView) diary.findViewById(R.id.diary_history_list)).getAdapter() != null);
        ListView history = diary.findViewById(R.id.diary_history_list);

        View worksheet = null, plants = null;
        // Scans every row to find the two assignments checked below, and fails if either of the
        // two other titles is listed.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            View row = history.getAdapter().getView(i, null, history);
            String title = ((TextView) row.findViewById(R.id.tv_content_title)).getText().toString();
            if (title.equals("Fractions worksheet")) worksheet = row;
            if (title.equals("Plant parts")) plants = row;
            assertTrue(title, !title.equals("Fractions notes") && !title.equals("Essay: My school"));
        }
        assertEquals("18-12-2026", ((TextView) worksheet.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Mathematics", ((TextView) worksheet.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("Science", ((TextView) plants.findViewById(R.id.tv_subject)).getText().toString());
        // The download link shows only for an assignment with an attachment.
        assertEquals(View.VISIBLE, worksheet.findViewById(R.id.tv_download).getVisibility());
        assertEquals(View.GONE, plants.findViewById(R.id.tv_download).getVisibility());

        // The seen-by dialog lists students in capitals with the date each saw the assignment.
        worksheet.findViewById(R.id.tv_students_seen).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.student_seen_list) != null);
        RecyclerView seen = ShadowDialog.getLatestDialog().findViewById(R.id.student_seen_list);
        assertEquals(Arrays.asList("ASHA RAO", "KABIR MEHTA"), texts(seen, R.id.content_textview));
        assertEquals(Arrays.asList("14-12-2026", "15-12-2026"), texts(seen, R.id.date_textview));

        worksheet.findViewById(R.id.tv_download).performClick();
        // The download starts one file, named handbook.pdf.
        assertEquals(Arrays.asList("handbook.pdf"), downloads(diary));
    }

    @Test
    public void missingChoicesAreRefused() throws Exception {
        TeachersDiaryActivity diary = diary();
        // Choosing students before a batch is refused.
        diary.findViewById(R.id.student_name_textview).performClick();
        assertEquals("Please Select Batch First", ShadowToast.getTextOfLatestToast());

        // Sending with only a title is refused with a toast, and no assignment row is added.
        int before = count("assignments");
        ((EditText) diary.findViewById(R.id.title)).setText("No students");
        diary.findViewById(R.id.button_send).performClick();
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("assignments"));
    }

    @Test
    public void aTeacherWithOneBatchSubjectPairCanChooseIt() throws Exception {
        List<JsonObject> others;
        synchronized (server.store()) {
            // Keeps the first mapping of teacher 2001 and removes the rest, so the teacher has a
            // single batch–subject pair.
            others = server.store().where("employeeSubjectMappings", "userId", 2001);
            others.remove(0);
            server.store().table("employeeSubjectMappings").removeAll(others);
        }
        try {
            TeachersDiaryActivity diary = diary();
            diary.findViewById(R.id.multiple_batch_selection).performClick();
            TextView pairs = diary.findViewById(R.id.batch_subject_name_textview);
            pairs.performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_selectall) != null);
            Dialog checklist = ShadowDialog.getLatestDialog();
            // The checklist shows only the one remaining pair.
            assertEquals(1, ((ListView) checklist.findViewById(R.id.list)).getAdapter().getCount());
            checklist.findViewById(R.id.textview_selectall).performClick();
            checklist.findViewById(R.id.button_ok).performClick();
            assertEquals("Mathematics[Class 5(A)]", pairs.getText().toString());
        } finally {
            synchronized (server.store()) {
                // The removed mappings are restored even when an assertion fails, so the store is
                // whole again afterwards.
                server.store().table("employeeSubjectMappings").addAll(others);
            }
        }
    }
}
