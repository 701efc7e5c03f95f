/*
 * Robolectric tests of the teacher gallery opened from dashboard tile 5: one checks the album list
 * and that the add button opens the add-album screen, and the other checks that without a network
 * the screen shows an error toast and goes back to the dashboard.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeachersGalleryActivityTest extends StandInTest {

    @SuppressWarnings("unchecked")
    private static String albumName(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(R.id.album_name)).getText().toString();
    }

    @Test
    public void teacherTileListsTheAlbumsAndOpensAddAlbum() throws Exception {
        TeachersGalleryActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 5));
        RecyclerView albums = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> albums.getAdapter() != null);

        // Three albums load, and the first two names are checked in order.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Annual Day 2026", albumName(albums, 0));
        assertEquals("Sports Day", albumName(albums, 1));
        screen.findViewById(R.id.add_album).performClick();
        Intent add = nextScreen(screen);
        assertEquals(AddAlbumActivity.class.getName(), add.getComponent().getClassName());
        // The add-album screen is started with the boolean extra "value" set to true.
        assertTrue(add.getBooleanExtra("value", false));
    }

    @Test
    public void offlineItReturnsToTheDashboard() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        Intent tile = openTile(dashboard, 5);
        // The network is removed after the tile's intent is built but before the screen starts, so
        // only the gallery screen's own check sees it offline.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        TeachersGalleryActivity screen = start(tile);
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardsActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }
}
