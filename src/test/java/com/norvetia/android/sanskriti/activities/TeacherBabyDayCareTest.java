/*
 * Tests the teacher day-care screen from dashboard tile 20. A batch spinner loads that batch's
 * students, choosing a student loads a grid of activity labels, and tapping a label stores a
 * dayCareAlert and shows a "saved for" toast. choose and tapLabel drive the widgets as a user
 * would, and alertsBy reads the teacher's alerts from the shared store under its lock. The offline
 * test expects the screen to toast and go back to the dashboard.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import standin.server.Store;

public class TeacherBabyDayCareTest extends StandInTest {

    /** Chooses a spinner row once the screen has been drawn, and gives the answers a second, as a user would. */
    private static void choose(Spinner spinner, int position) throws InterruptedException {
        // Running 100 ms of looper time first lets the spinner finish its first layout, so the
        // later selection counts as a user choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(position);
        // Twenty rounds of a real 50 ms sleep plus 50 ms of looper time give about one second of
        // each. That lets replies from other threads arrive and their callbacks run on the main
        // looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps the label button with this text, bound as the grid binds it. */
    @SuppressWarnings("unchecked")
    private static void tapLabel(RecyclerView grid, String label) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // Each position gets a new holder bound as the adapter would bind it, and the first button
        // whose text matches is clicked. A missing label fails with an AssertionError naming it.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            Button button = holder.itemView.findViewById(R.id.day_care_label);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no label " + label);
    }

    private static List<JsonObject> alertsBy(int teacher) {
        // The read is made under the store's lock, the same object the syllabus test locks when
        // editing it.
        synchronized (server.store()) {
            return server.store().where("dayCareAlerts", "createdBy", teacher);
        }
    }

    @Test
    public void teacherMarksActivitiesForAStudent() throws Exception {
        TeacherBabyDayCare screen = start(openTile(dashboard("teacher1", "teacher123"), 20));
        Spinner batches = screen.findViewById(R.id.batch_spinner_day_care);
        // The batch spinner is filled after a reply; three entries are expected.
        idleUntil(() -> batches.getAdapter().getCount() > 1);
        assertEquals(3, batches.getAdapter().getCount());
        // The count before marking lets the two new alerts be taken as the entries that follow it,
        // assuming new alerts are appended in order.
        int before = alertsBy(2001).size();

        choose(batches, 1);
        Spinner students = screen.findViewById(R.id.student_name_spinner_day_care);
        idleUntil(() -> students.getAdapter().getCount() > 1);
        assertEquals(3, students.getAdapter().getCount());
        choose(students, 1);
        RecyclerView labels = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() > 0);
        // Five labels are expected in the grid for the chosen student.
        assertEquals(5, labels.getAdapter().getItemCount());
        tapLabel(labels, "Nap");
        tapLabel(labels, "Snack");

        idleUntil(() -> ShadowToast.showedToast("Nap saved for Asha  Rao (Class 5 - A)")
                && ShadowToast.showedToast("Snack saved for Asha  Rao (Class 5 - A)"));
        List<JsonObject> marked = alertsBy(2001).subList(before, before + 2);
        // The two saves may be stored in either order, so the labels are compared as sets. The
        // field is read under its stored key "lable".
        assertEquals(Set.of("Nap", "Snack"), Set.of(Store.str(marked.get(0), "lable"), Store.str(marked.get(1), "lable")));
        // The student id is stored as the string "1001", so the test compares strings.
        assertEquals("1001", Store.str(marked.get(0), "studentId"));
        assertEquals("1001", Store.str(marked.get(1), "studentId"));
        assertTrue(ShadowToast.showedToast("Nap saved for Asha  Rao (Class 5 - A)"));
    }

    @Test
    public void offlineItReturnsToTheDashboard() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        Intent tile = openTile(dashboard, 20);
        // The connection is removed after login but before the tile's screen starts, so only the
        // day-care screen sees it offline.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        TeacherBabyDayCare screen = start(tile);
        assertEquals(screen.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows the internet error and starts the dashboard again.
        assertEquals(DashboardsActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }
}
