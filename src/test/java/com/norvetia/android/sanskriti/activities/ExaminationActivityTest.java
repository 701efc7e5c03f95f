/*
 * Robolectric tests that sign in as a student, open dashboard tile 13 and check the examination
 * screen against the fixture data on the inherited server. The first test reads the schedule tabs
 * and list, then picks a report-card category and expects exactly one download, queued at a file
 * URL on that server. The second test clicks download with no category picked and expects a dialog
 * and no download.
 */
package com.norvetia.android.sanskriti.activities;

import static com.norvetia.android.sanskriti.activities.CoverageViews.choose;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExaminationActivityTest extends StandInTest {

    @Test
    public void studentTileShowsTheExamScheduleAndDownloadsTheReportCard() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        ExaminationActivity screen = start(openTile(dashboard, 13));

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tab count is polled rather than read at once, because the screen fills the tabs in
        // after it has started.
        idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Unit Test 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Half Yearly", tabs.getTabAt(1).getText().toString());
        ViewPager pager = screen.findViewById(R.id.pager);
        // The pager builds its page later, so the list id is looked up only once it exists.
        idleUntil(() -> pager.findViewById(R.id.exam_schedule_list) != null);
        ListView rows = pager.findViewById(R.id.exam_schedule_list);
        assertEquals(3, rows.getAdapter().getCount());
        // Binding row 0 through the adapter with no recycled view gives the row as the list would
        // draw it, without a layout pass.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Mathematics", ((TextView) first.findViewById(R.id.exam_item_subject)).getText().toString());
        assertEquals("Date: 2027/01/11", ((TextView) first.findViewById(R.id.exam_item_date)).getText().toString());

        idleUntilAnswered(); // the report-card setting and its categories load beside the schedule
        assertEquals(View.VISIBLE, screen.findViewById(R.id.report_card_download_layout).getVisibility());
        // The category must be chosen before the click; the second test shows that clicking with
        // none chosen opens a dialog instead.
        choose(screen.findViewById(R.id.select_category), "Term 1");
        screen.findViewById(R.id.report_card_download).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        // The expected URL is built from the server's base URL, so the check holds whatever port
        // the server is on.
        assertEquals(server.baseUrl() + "fileblob/2", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void reportCardWithoutACategoryAsksToContactTheSchool() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        ExaminationActivity screen = start(openTile(dashboard, 13));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() == 2);
        // Waits for the category request too, so the click below meets a loaded screen that has no
        // category picked.
        idleUntilAnswered();

        screen.findViewById(R.id.report_card_download).performClick();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please contact school", message.getText().toString());
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // This is read right after the dialog shows, and by then no download request may have been
        // queued.
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
