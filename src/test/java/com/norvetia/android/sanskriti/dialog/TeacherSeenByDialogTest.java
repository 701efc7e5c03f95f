/*
 * Checks the "seen by" action on teacher1's circular list. A circular that has readers opens a
 * dialog listing their names, and the dialog closes on cancel. A circular with no readers shows an
 * alert message and no list instead. seenBy() opens tile 7 with the base class's openTile and
 * start, waits for rows, and clicks the seen_by view on the row whose title matches.
 */
package com.norvetia.android.sanskriti.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.AssignmentScreens;
import com.norvetia.android.sanskriti.activities.TeacherCircularList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends AssignmentScreens to use its openTile and rowShowing helpers.
 */
public class TeacherSeenByDialogTest extends AssignmentScreens {

    /** teacher1's circular list (tile 7); taps "seen by" on the circular with this title. */
    private static void seenBy(String title) throws Exception {
        TeacherCircularList circulars = start(openTile(dashboard("teacher1", "teacher123"), 7));
        RecyclerView list = circulars.findViewById(R.id.circular_list);
        // Waits for at least one row, since rowShowing can only find a row after the adapter is
        // filled.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The row's title view shows "Title : " before the circular title, so the prefix has to be
        // part of the searched text.
        rowShowing(list, R.id.title, "Title : " + title).findViewById(R.id.seen_by).performClick();
    }

    @Test
    public void seenByListsWhoReadTheCircularAndCloses() throws Exception {
        seenBy("Winter uniform");
        // Waits for a dialog that contains seen_by_list, because an earlier dialog may still be
        // the latest one before the readers load.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.seen_by_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView readers = dialog.findViewById(R.id.seen_by_list);
        ListAdapter rows = readers.getAdapter();
        List<String> names = new ArrayList<>();
        // Builds each row from the adapter, so the names are compared in adapter order and that
        // order must match exactly.
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, readers).findViewById(R.id.seen_by_student_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Asha Rao", "Nisha Iyer"), names);

        dialog.findViewById(R.id.seen_by_cancel).performClick();
        // Cancel must dismiss the dialog, not just hide the list.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCircularNobodyHasSeenSaysSoInstead() throws Exception {
        seenBy("Annual day rehearsals");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Nobody"));
        assertEquals("Nobody has seen this circular.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The latest dialog has no seen_by_list, so no readers list was shown alongside the alert.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.seen_by_list) != null);
    }
}
