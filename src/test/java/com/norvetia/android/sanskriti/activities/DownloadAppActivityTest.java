/*
 * Checks the file download screen reached from tile 18 of a teacher's dashboard. It covers the
 * list of organisation files, the DownloadManager request made when a row's download button is
 * tapped, and the messages shown for an empty list or a disabled service. Rows are taken from a
 * measured and laid-out RecyclerView, so they are the holders the screen really binds. Tests that
 * change store rows set them back once the screen has read them.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.Reply;

public class DownloadAppActivityTest extends StandInTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The laid-out row at this position of the loaded list. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Waits until at least one row has loaded.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView in a test has no size until it is measured and laid out. Without these
        // steps findViewHolderForAdapterPosition would find no holder. A 480 by 1600 area gives
        // room for the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DownloadAppActivity downloads() throws Exception {
        // Signs in as teacher1 and opens tile 18, which leads to this screen.
        return start(openTile(dashboard("teacher1", "teacher123"), 18));
    }

    @Test
    public void teacherTileListsTheOrganisationsFiles() throws Exception {
        DownloadAppActivity downloads = downloads();

        RecyclerView list = downloads.findViewById(R.id.recycler_view_app_download);
        View first = row(list, 0);
        // The organisation has two files, and their order follows the rows read below.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Parent Handbook", ((TextView) first.findViewById(R.id.file_name)).getText().toString());
        assertEquals("application/pdf", ((TextView) first.findViewById(R.id.file_type)).getText().toString());
        assertEquals("School Logo", ((TextView) row(list, 1).findViewById(R.id.file_name)).getText().toString());
        assertEquals("Download App", ((TextView) downloads.findViewById(R.id.toolbar_name)).getText().toString());
    }

    @Test
    public void downloadTapSavesTheFileNamedByTheServerInDownloads() throws Exception {
        DownloadAppActivity downloads = downloads();
        View first = row(downloads.findViewById(R.id.recycler_view_app_download), 0);

        first.findViewById(R.id.download).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(manager).getRequestCount() > 0);

        DownloadManager.Request request = null;
        // Request ids are not known to the test, so it tries ids from 0 upward until the shadow
        // returns a request. The wait above ensures that one exists.
        for (long id = 0; request == null; id++) request = shadowOf(manager).getRequest(id);
        // The file is fetched from the blob whose id is in the handbook row, 2.
        assertEquals(server.baseUrl() + "fileblob/2", shadowOf(request).getUri().toString());
        // The title, and so the saved name, is the file name from the server's reply and not the
        // row's display name.
        assertEquals("handbook.pdf", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/handbook.pdf"));
        // Sends the completion broadcast that DownloadManager would send, so the screen shows its
        // saved message.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntil(() -> "Saved in Downloads".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Saved in Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileNameSentWithoutQuotesIsSavedUnderThatName() throws Exception {
        // A new route returns one byte with a file name that has no quotes in Content-Disposition,
        // to check that such a header is still parsed.
        server.openRoute("GET", "fileblob/77", r -> Reply.bytes("application/pdf", new byte[] {'%'})
                .header("Content-Disposition", "attachment; filename=timetable.pdf"));
        JsonObject handbook = server.store().first("appDownloads", "id", 1);
        // The handbook row points at blob 77 only while the screen loads. It is set back to 2 once
        // the row is bound, and the bound row keeps 77.
        handbook.addProperty("blobId", 77);
        DownloadAppActivity downloads = downloads();
        View first = row(downloads.findViewById(R.id.recycler_view_app_download), 0);
        handbook.addProperty("blobId", 2);

        first.findViewById(R.id.download).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(manager).getRequestCount() > 0);
        DownloadManager.Request request = null;
        for (long id = 0; request == null; id++) request = shadowOf(manager).getRequest(id);
        assertEquals("timetable.pdf", shadowOf(request).getTitle().toString());
    }

    @Test
    public void noLinksOrAServiceSwitchedOffShowAMessage() throws Exception {
        // A copy of the rows is kept so the table can be emptied for this screen and filled again
        // afterwards.
        List<JsonObject> rows = new ArrayList<>(server.store().table("appDownloads"));
        server.store().table("appDownloads").clear();
        DownloadAppActivity downloads = downloads();
        TextView noData = downloads.findViewById(R.id.no_data);
        idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // The rows are put back as soon as the message is shown, before the assertion, so a failed
        // check does not leave the table empty.
        server.store().table("appDownloads").addAll(rows);
        assertEquals("Organization has not posted any link.", noData.getText().toString());

        // Switching on this module setting disables the screen's service. It is switched back off
        // after the message appears.
        JsonObject setting = server.store().first("organizationModuleSettings", "moduleKey", "disableDownloadAppSetting");
        setting.addProperty("moduleValue", "1");
        downloads = downloads();
        TextView switchedOff = downloads.findViewById(R.id.no_data);
        idleUntil(() -> switchedOff.getVisibility() == View.VISIBLE);
        setting.addProperty("moduleValue", "0");
        assertEquals("Seems service is deactivated", switchedOff.getText().toString());
        // When the service is off, the list itself is hidden as well.
        assertEquals(View.GONE, downloads.findViewById(R.id.recycler_view_app_download).getVisibility());
    }
}
