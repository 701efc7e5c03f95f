/*
 * Tests the student study-material screen, opened from dashboard tile 9 through the chooser's
 * study_material_action, using helpers from AssignmentScreens. Picking a month reloads the list or
 * shows the empty message. Tapping a row's download button queues the file with the download
 * manager. An offline start shows a toast and loads nothing, and a download-complete broadcast the
 * screen did not cause leaves the download manager without requests.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StudentStudyMaterialActivityTest extends AssignmentScreens {

    @Test
    public void monthPickerListsThatMonthsMaterialAndDownloadsIt() throws Exception {
        StudentStudyMaterialActivity screen = start(chooser(dashboard("student1", "student123"), 9, R.id.study_material_action));
        RecyclerView list = screen.findViewById(R.id.study_material_list);
        TextView empty = screen.findViewById(R.id.hide_text);
        // The first month loaded may or may not have material, so either outcome ends the wait.
        idleUntil(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);

        // Months passed to pickMonth count from zero: 10 is shown as Nov and 11 as Dec on the
        // picker's label.
        pickMonth(screen.findViewById(R.id.datePicker), 2026, 10);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Nov-2026", ((TextView) screen.findViewById(R.id.datePicker)).getText().toString());
        assertTrue(empty.getText().toString().contains("has not posted any study material"));

        pickMonth(screen.findViewById(R.id.datePicker), 2026, 11);
        // Both conditions are awaited because the message is hidden and the adapter filled as
        // separate steps after the reply.
        idleUntil(() -> empty.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Fractions notes", "Photosynthesis notes"), texts(list, R.id.assignment_title));

        // The row is found by its title rather than its position, and its download is expected to
        // be queued under the file name handbook.pdf.
        rowShowing(list, R.id.assignment_title, "Fractions notes").findViewById(R.id.assignment_download).performClick();
        assertEquals(Arrays.asList("handbook.pdf"), downloads(screen));
    }

    @Test
    public void offlineItSaysSoAndLoadsNothing() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is removed only after the dashboard has logged in, so the login still
        // works but the study-material screen finds no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        StudentStudyMaterialActivity screen = start(chooser(dashboard, 9, R.id.study_material_action));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // A null adapter shows the screen made no request and built no list.
        assertNull(((RecyclerView) screen.findViewById(R.id.study_material_list)).getAdapter());
    }

    @Test
    public void anotherDownloadFinishingBeforeAnyOfItsOwnIsIgnored() throws Exception {
        StudentStudyMaterialActivity screen = start(chooser(dashboard("student1", "student123"), 9, R.id.study_material_action));
        // The completion broadcast arrives before the screen has queued anything; the screen must
        // not start a download in response.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntilAnswered();
        assertEquals(0, shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
