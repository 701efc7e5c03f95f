/*
 * Checks the online class listing for each role: which classes are shown, joining or starting a
 * class, changing the stored meeting password, deleting the last class, and staying unloaded when
 * offline. classesStartNow moves two seeded classes to the present so that they can be joined. The
 * attendance helper then reads the rows written when a user connects. Rows are found by binding
 * each position until the title matches, and every store access is made under the store's lock,
 * because the server writes to it from another thread.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.server.Store;
import us.zoom.sdk.ZoomSDK;

public class EConnectListingActivityTest extends StandInTest {

    /** Each test starts with a signed-out meeting SDK, as a fresh app would. */
    @Before
    public void signOutOfMeetings() throws Exception {
        // Clears the SDK's static instance field by reflection, so that a sign-in from an earlier
        // test is not kept.
        Field instance = ZoomSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Moves the seeded live class (8) and link class (9) to now, so that they can be joined. */
    private static void classesStartNow() {
        // The server reads these rows on its own thread, so they are changed under the store's
        // lock.
        Store store = server.store();
        synchronized (store) {
            // Sets the live class's meetingDate to the current minute, with seconds and
            // milliseconds fixed at zero.
            store.first("assignments", "assignmentId", 8).addProperty("meetingDate",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:00.000'Z'")));
            // Sets the link class's submission date to midnight today.
            store.first("assignments", "assignmentId", 9).addProperty("assignmentSubmissionDate",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00")));
        }
    }

    private static RecyclerView loadedList(EConnectListingActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.meeting_list);
        // The list's adapter appears only after the classes reply arrives.
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The row of the class with this title, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String title) {
        // Creates and binds a fresh holder for each position until one shows this title. It throws
        // AssertionError if no row matches.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.title)).getText().toString().equals(title)) return holder.itemView;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void teacherTileListsOwnClassesWithTheMeetingAccount() throws Exception {
        EConnectListingActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 23));

        RecyclerView list = loadedList(screen);
        // teacher1 sees the three classes the teacher owns.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Zoom Meeting", ((TextView) row(list, "Fractions live class").findViewById(R.id.meeting_type)).getText().toString());
        assertEquals("Other Meeting", ((TextView) row(list, "Science revision").findViewById(R.id.meeting_type)).getText().toString());
        TextView account = screen.findViewById(R.id.zoom_id);
        // The meeting account label is filled by a separate reply, so the test waits for non-empty
        // text.
        idleUntil(() -> account.getText().length() > 0);
        assertEquals("vikram.joshi@example.org", account.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.zoom_id_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_item).getVisibility());
    }

    @Test
    public void adminTileListsEveryClassWithoutCreating() throws Exception {
        // Tile 5 of the admin dashboard opens this listing.
        EConnectListingActivity screen = start(openTile(dashboard("admin1", "admin123"), 5));

        RecyclerView list = loadedList(screen);
        long online;
        synchronized (server.store()) {
            // The admin list must hold every store row that has an assignmentType. Requiring more
            // than one keeps the comparison from passing trivially.
            online = server.store().table("assignments").stream().filter(a -> a.has("assignmentType")).count();
        }
        assertTrue(online > 1);
        assertEquals(online, list.getAdapter().getItemCount());
        // Admins may delete any class but get no create button.
        assertEquals(View.VISIBLE, row(list, "Fractions live class").findViewById(R.id.delete_icon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.add_item).getVisibility());
    }

    @Test
    public void studentJoinsTheLiveClassAndOpensTheLinkClass() throws Exception {
        classesStartNow();
        EConnectListingActivity screen = start(openTile(dashboard("student1", "student123"), 22));
        RecyclerView list = loadedList(screen);
        assertEquals(3, list.getAdapter().getItemCount());

        View live = row(list, "Fractions live class");
        assertEquals(View.GONE, live.findViewById(R.id.delete_icon).getVisibility());
        // Joining the live class reports the meeting number in a toast.
        live.findViewById(R.id.connect).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Joining meeting 81234567890"));
        row(list, "Science revision").findViewById(R.id.connect).performClick();
        // Earlier started intents may still be queued, so they are skipped until the browser
        // intent for the link class is found.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meet.example.org/science-revision", browser.getDataString());

        // Each join writes an attendance row under the class's subject, 21 for one class and 22
        // for the other. The test waits for the later one.
        idleUntil(() -> attendance(1001, 22) != null);
        assertNotNull(attendance(1001, 21));
        assertNotNull(attendance(1001, 22));
    }

    @Test
    public void teacherStartsTheLiveClassWithTheStoredAccount() throws Exception {
        classesStartNow();
        EConnectListingActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 23));
        RecyclerView list = loadedList(screen);

        row(list, "Fractions live class").findViewById(R.id.connect).performClick();
        idleUntil(() -> "Starting meeting 81234567890".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Starting meeting 81234567890", ShadowToast.getTextOfLatestToast());
        // Starting uses the teacher's stored meeting account, which leaves the SDK signed in.
        assertTrue(ZoomSDK.getInstance().isLoggedIn());
        // The teacher's attendance row has subject 0 and carries the department id "1".
        idleUntil(() -> attendance(2001, 0) != null);
        synchronized (server.store()) {
            assertEquals("1", Store.str(attendance(2001, 0), "departmentId"));
        }
    }

    /**
     * Returns the first attendance row for this user and subject, or null while none has been
     * written yet.
     */
    private static JsonObject attendance(int userId, int subjectId) {
        synchronized (server.store()) {
            return server.store().first("onlineClassAttendances", "userId", userId, "subjectId", subjectId);
        }
    }

    @Test
    public void teacherChangesTheMeetingPasswordFromTheAccountLabel() throws Exception {
        EConnectListingActivity screen = start(openTile(dashboard("teacher1", "teacher123"), 23));
        TextView account = screen.findViewById(R.id.zoom_id);
        idleUntil(() -> account.getText().length() > 0);

        // Tapping the account label opens the sign-in dialog with the stored account name already
        // filled in.
        account.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.email_input);
        assertEquals("vikram.joshi@example.org", email.getText().toString());
        ((EditText) dialog.findViewById(R.id.pw_input)).setText("new-secret");
        dialog.findViewById(R.id.sign_in).performClick();

        // The dialog closes only after the server has saved the new password.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Credentials saved vikram.joshi@example.org", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals("new-secret", Store.str(server.store().first("meetingAccounts", "userId", 2001), "code"));
        }
    }

    @Test
    public void teacherDeletesTheLastClassAndSeesTheEmptyList() throws Exception {
        // teacher2 has a single class, so deleting it leaves the list empty.
        EConnectListingActivity screen = start(openTile(dashboard("teacher2", "teacher223"), 23));
        RecyclerView list = loadedList(screen);
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, "Reading circle").findViewById(R.id.delete_icon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete takes effect only after it is confirmed in the dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("No Online Classes data available for you now",
                ((TextView) screen.findViewById(R.id.no_data_title_msg)).getText().toString());
        synchronized (server.store()) {
            // The class row, id 11, is gone from the server store.
            assertNull(server.store().first("assignments", "assignmentId", 11));
        }
    }

    @Test
    public void offlineTheListIsNotRequested() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        // The tile's intent is taken while still online, and the network is removed only before
        // the listing starts.
        Intent tile = openTile(dashboard, 23);
        shadowOf((android.net.ConnectivityManager) dashboard.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        EConnectListingActivity screen = start(tile);
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // A pause and an idle give any late request time to finish, so the null adapter shows that
        // no list was requested.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) screen.findViewById(R.id.meeting_list)).getAdapter());
    }
}
