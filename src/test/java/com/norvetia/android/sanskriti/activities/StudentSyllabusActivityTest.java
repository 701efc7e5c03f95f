/*
 * Checks the student syllabus screen from dashboard tile 11. It covers rows showing subject and
 * session titles, a content dialog, a download button shown only for rows with a file, and the URL
 * and title of the queued download. The second test edits a syllabus's blob list so it holds
 * "null" markers around one real id, and checks that the row still offers a download that fetches
 * the real id.
 */
package com.norvetia.android.sanskriti.activities;

import static com.norvetia.android.sanskriti.activities.CoverageViews.row;
import static com.norvetia.android.sanskriti.activities.CoverageViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudentSyllabusActivityTest extends StandInTest {

    /**
     * Waits until the adapter holds at least one row. The screen must already have set its
     * adapter, because getAdapter() is read on every poll without a null check.
     */
    private static RecyclerView loaded(StudentSyllabusActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.syllabus_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void studentTileListsTheSyllabusShowsItAndDownloadsItsFile() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        StudentSyllabusActivity screen = start(openTile(dashboard, 11));
        RecyclerView list = loaded(screen);

        // Three syllabus rows are expected. Only the first has a file, so its download button is
        // VISIBLE and the second row's is GONE.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Mathematics", text(first, R.id.subject_name));
        assertEquals("Session 1: Fractions", text(first, R.id.title));
        assertEquals("Session 2: Decimals", text(row(list, 1), R.id.title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.download).getVisibility());

        // show_content opens an AlertDialog whose message is the syllabus content. It is trimmed
        // because the shown text may carry surrounding whitespace.
        first.findViewById(R.id.show_content).performClick();
        AlertDialog content = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Proper and improper fractions.", ((TextView) content.findViewById(android.R.id.message)).getText().toString().trim());

        first.findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued after the screen looks the file up, so the test waits for the
        // request count to reach one.
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        // The download URI is the server base URL plus "fileblob/" and the blob id, so blob 2
        // gives baseUrl + "fileblob/2". The title is the stored file name.
        assertEquals(server.baseUrl() + "fileblob/2", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("handbook.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }

    @Test
    public void aNoFileMarkerNeitherHidesTheFileNorIsFetched() throws Exception {
        // The record is changed while holding the store's lock, so the change cannot interleave
        // with other code that locks the same object.
        synchronized (server.store()) {
            // The literal string "null" is placed before and after the real id 2, so the list has
            // three entries and only one of them names a file.
            JsonArray ids = new JsonArray();
            ids.add("null");
            ids.add("2");
            ids.add("null");
            server.store().first("syllabi", "syllabusId", 3).add("blobIdList", ids);
        }
        DashboardsActivity dashboard = dashboard("student1", "student123");
        StudentSyllabusActivity screen = start(openTile(dashboard, 11));
        View third = row(loaded(screen), 2);
        // Although two of the three entries are "null" markers, the row still counts as having a
        // file and shows its download button.
        assertEquals(View.VISIBLE, third.findViewById(R.id.download).getVisibility());

        third.findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(downloads).getRequestCount() > 0);
        // The first queued request is for blob 2, so no "null" entry was fetched.
        assertEquals(server.baseUrl() + "fileblob/2", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
