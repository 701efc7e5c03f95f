package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.norvetia.android.sanskriti.activities.CoverageViews.choose;
import static com.norvetia.android.sanskriti.activities.CoverageViews.pickDate;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassCoverageListActivityTest extends StandInTest {

    /**
     * Collects the topic text of every row, inflating each one with a null convertView. A null
     * adapter gives an empty list instead of throwing, so idleUntil can poll this before the
     * list's first load has set any adapter.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cc_item_topic)).getText().toString());
        }
        return out;
    }

    @Test
    public void teacherTileListsTheClassesOfThePickedDay() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        TeacherClassCoverageListActivity list = start(openTile(dashboard, 17));

        // A date picked before a batch still shows in the date view, but it also raises a toast
        // asking for the batch.
        pickDate(list, 2026, 12, 16);
        assertEquals("Select Batch first", ShadowToast.getTextOfLatestToast());
        assertEquals("16 Dec 2026", ((TextView) list.findViewById(R.id.cc_show_date)).getText().toString());
        // Rows are expected only once both the batch and then the subject have been chosen.
        choose(list.findViewById(R.id.cc_batch_spinner), "Class 5 - A");
        choose(list.findViewById(R.id.cc_subject_spinner), "Mathematics");

        ListView rows = list.findViewById(R.id.cc_list);
        idleUntil(() -> !rows(rows).isEmpty());
        assertEquals(List.of("Fractions", "Equivalent fractions"), rows(rows));
    }

    @Test
    public void teacherRecordsAClassAndTheListShowsIt() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        ActivityController<TeacherClassCoverageListActivity> listScreen =
                Robolectric.buildActivity(TeacherClassCoverageListActivity.class, openTile(dashboard, 17)).setup();
        TeacherClassCoverageListActivity list = listScreen.get();
        pickDate(list, 2026, 12, 18);
        choose(list.findViewById(R.id.cc_batch_spinner), "Class 5 - B");
        choose(list.findViewById(R.id.cc_subject_spinner), "Mathematics");
        // Waits for the alert that the list screen shows after these picks, before moving on to
        // the add screen.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        list.findViewById(R.id.add_btn).performClick();
        // The add screen has its own batch, subject and date pickers, so the same values are
        // chosen again here.
        TeacherClassCoverage add = start(nextScreen(list));
        choose(add.findViewById(R.id.cc_batch_spinner), "Class 5 - B");
        choose(add.findViewById(R.id.cc_subject_spinner), "Mathematics");
        pickDate(add, 2026, 12, 18);
        ((EditText) add.findViewById(R.id.cc_session_topic)).setText("Long division");
        ((EditText) add.findViewById(R.id.cc_remark_content)).setText("Homework set");
        add.findViewById(R.id.cc_submit).performClick();
        idleUntil(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject saved;
        // Every access to the store in this file happens under the store's own lock, reads
        // included.
        synchronized (server.store()) {
            saved = server.store().first("classCoverages", "sessionTopic", "Long division");
        }
        assertNotNull(saved);
        // The chosen batch and subject are stored as ids 12 and 21, and the date is saved as
        // midnight in an ISO form with no zone.
        assertEquals("12", saved.get("batchId").getAsString());
        assertEquals("21", saved.get("subjectId").getAsString());
        assertEquals("2026-12-18T00:00:00", saved.get("dateofClass").getAsString());
        assertEquals("Homework set", saved.get("remarks").getAsString());

        // Pausing and resuming the same instance makes the list fetch again; the new topic is then
        // the only row for that day.
        listScreen.pause().resume();
        ListView rows = list.findViewById(R.id.cc_list);
        idleUntil(() -> !rows(rows).isEmpty());
        assertEquals(List.of("Long division"), rows(rows));
    }

    @Test
    public void submittingWithoutABatchIsRefused() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        TeacherClassCoverageListActivity list = start(openTile(dashboard, 17));
        list.findViewById(R.id.add_btn).performClick();
        TeacherClassCoverage add = start(nextScreen(list));
        int before;
        synchronized (server.store()) {
            before = server.store().table("classCoverages").size();
        }

        // Nothing is chosen on the add screen, so submit is refused with a toast and the table
        // keeps its size; an unchanged size shows that no coverage was stored.
        add.findViewById(R.id.cc_submit).performClick();

        assertEquals("Please select batch", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(before, server.store().table("classCoverages").size());
        }
    }

    @Test
    public void aDeactivatedServiceSendsTheTeacherBack() throws Exception {
        DashboardsActivity dashboard = dashboard("teacher1", "teacher123");
        TeacherClassCoverageListActivity list = start(openTile(dashboard, 17));
        list.findViewById(R.id.add_btn).performClick();
        JsonObject setting;
        synchronized (server.store()) {
            // The setting is changed after the add button is clicked but before the add screen
            // starts, so the add screen's own check sees the service as deactivated.
            setting = server.store().first("organizationModuleSettings", "moduleKey", "disableClassCoverageSetting");
            setting.addProperty("moduleValue", "1");
        }
        try {
            TeacherClassCoverage add = start(nextScreen(list));

            // The add screen at once asks for the dashboard and shows the deactivation toast.
            Intent next = nextScreen(add);
            assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Seems service is deactivated", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (server.store()) {
                setting.addProperty("moduleValue", "0");
            }
        }
    }
}
