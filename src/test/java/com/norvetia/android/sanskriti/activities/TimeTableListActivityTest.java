/*
 * Robolectric tests of the student time table list opened from dashboard tile 5. One checks that
 * two time tables load, that the view button opens the detail screen, and that the download button
 * queues a DownloadManager request for the file on the server. The other cuts the network before
 * opening the tile and checks for the error toast and that no loading dialog stays open.
 */
package com.norvetia.android.sanskriti.activities;

import static com.norvetia.android.sanskriti.activities.CoverageViews.row;
import static com.norvetia.android.sanskriti.activities.CoverageViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class TimeTableListActivityTest extends StandInTest {

    @Test
    public void studentTileListsViewsAndDownloadsTheTimeTables() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        TimeTableListActivity screen = start(openTile(dashboard, 5));

        RecyclerView list = screen.findViewById(R.id.time_table_list);
        idleUntil(() -> list.getAdapter() != null);
        // Two time tables for the student's class, listed weekly first and exam second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Class 5 A weekly time table", text(row(list, 0), R.id.time_table_name));
        assertEquals("Class 5 A exam time table", text(row(list, 1), R.id.time_table_name));

        // The view button of the second row opens TimeTableActivity showing that table's detail.
        row(list, 1).findViewById(R.id.time_table_view).performClick();
        TimeTableActivity one = start(nextScreen(screen));
        assertEquals("Unit test 1: 11-13 Jan", ((TextView) one.findViewById(R.id.time_table_detail)).getText().toString());

        row(list, 0).findViewById(R.id.time_table_download).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued asynchronously, so the test waits until the request exists.
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The request points at fileblob/2 on the server, titled with that file's name.
        assertEquals(server.baseUrl() + "fileblob/2", request.getUri().toString());
        assertEquals("handbook.pdf", request.getTitle().toString());
    }

    @Test
    public void offlineShowsTheAlertAndClosesTheLoadingDialog() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        GridView tiles = dashboard.findViewById(R.id.grid_view);
        // Waits for the dashboard tiles to load before cutting the network, so only the time table
        // screen runs offline.
        idleUntil(() -> tiles.getAdapter() != null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        start(openTile(dashboard, 5));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // Any progress dialog shown while loading must be closed after the offline error.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) assertFalse(d.isShowing());
        }
    }
}
