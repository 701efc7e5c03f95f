package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;

public class DownloadAppActivityTest extends StandInTest {

    @Test
    public void teacherTileListsTheOrganisationsFiles() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        DownloadAppActivity downloads = start(openTile(dashboard, 18));

        RecyclerView list = downloads.findViewById(R.id.recycler_view_app_download);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
