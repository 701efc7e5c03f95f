package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

public class TeacherEventListActivityTest extends StandInTest {

    /**
     * Waits only for an adapter to be set, not for any items, so the count checks that follow rely
     * on the screen setting the adapter together with the loaded events.
     */
    private static RecyclerView events(Intent tile) throws Exception {
        TeacherEventListActivity screen = start(tile);
        RecyclerView list = screen.findViewById(R.id.event_recycler_list);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherTileListsTheOrganisationsEvents() throws Exception {
        RecyclerView list = events(openTile(dashboard("teacher1", "teacher123"), 6));

        assertEquals(3, list.getAdapter().getItemCount());
        View meeting = LeaveCalendar.row(list, 0), football = LeaveCalendar.row(list, 2);
        assertEquals("Title : Parent-teacher meeting", text(meeting, R.id.event_title));
        // The start and end dates are shown as a range, and so are the times, even when the event
        // lasts a single day.
        assertEquals("Date : 19 Dec 2026 - 19 Dec 2026", text(meeting, R.id.event_date));
        assertEquals("Time : 10:00 AM - 01:00 PM", text(meeting, R.id.event_time));
        assertEquals("Type : Sports", text(football, R.id.event_type));
        // The third event's description is shown as a dash.
        assertEquals("Description : -", text(football, R.id.event_description));
    }

    @Test
    public void adminTileListsTheSameEvents() throws Exception {
        RecyclerView list = events(openTile(dashboard("admin1", "admin123"), 2));

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Title : Annual day", text(LeaveCalendar.row(list, 1), R.id.event_title));
    }

    @Test
    public void eventWithoutCreationDateShowsADash() throws Exception {
        JsonObject annualDay = server.store().first("events", "eventId", 2);
        // remove returns the old element so that finally can put it back; while it is gone, the
        // event with id 2 shows a dash for its creation date and row 0 keeps its own.
        JsonElement createdOn = annualDay.remove("createdOn");
        try {
            RecyclerView list = events(openTile(dashboard("teacher1", "teacher123"), 6));
            assertEquals("Created On : 10 Dec 2026", text(LeaveCalendar.row(list, 0), R.id.event_created_on));
            assertEquals("Created On : -", text(LeaveCalendar.row(list, 1), R.id.event_created_on));
        } finally {
            annualDay.add("createdOn", createdOn);
        }
    }

    @Test
    public void returningToTheListLoadsItAgain() throws Exception {
        // Built through a controller so the same instance can be stopped and restarted; an event
        // inserted after the first load has to appear on return.
        ActivityController<TeacherEventListActivity> screen = Robolectric.buildActivity(TeacherEventListActivity.class,
                openTile(dashboard("teacher1", "teacher123"), 6)).setup();
        RecyclerView list = screen.get().findViewById(R.id.event_recycler_list);
        idleUntil(() -> list.getAdapter() != null);
        server.store().insert("events", "eventId", Store.obj("organizationId", 101, "type", "Meeting", "title", "Science fair",
                "description", "", "startDate", "2027-02-01T09:00:00", "endDate", "2027-02-01T12:00:00", "createdBy", 2001));
        try {
            // A full pause, stop, restart, start and resume cycle is used here; the wait for four
            // items shows that the list reloads on this path.
            screen.pause().stop().restart().start().resume();
            idleUntil(() -> list.getAdapter().getItemCount() == 4);
            assertEquals(4, list.getAdapter().getItemCount());
        } finally {
            // Removes the inserted event by its title, so the seed keeps three events even if an
            // assertion above fails.
            server.store().remove("events", "title", "Science fair");
        }
    }

    @Test
    public void offlineOpeningTellsToConnect() throws Exception {
        // The tile intent is built before the network is removed, so the login and dashboard steps
        // still reach the server.
        Intent tile = openTile(dashboard("teacher1", "teacher123"), 6);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen shows the internet error string and never sets
        // an adapter on the list.
        shadowOf(network).setActiveNetworkInfo(null);
        TeacherEventListActivity screen = start(tile);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.event_recycler_list)).getAdapter());
    }
}
