package com.norvetia.android.sanskriti.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/** Base of the assignment, study-material and diary tests: the chooser, the month picker, list rows, downloads. */
public abstract class AssignmentScreens extends StandInTest {

    /** Taps a dashboard tile that opens the assignment / study-material chooser, then one of its buttons. */
    protected static Intent chooser(Activity dashboard, int tileId, int buttonId) throws InterruptedException {
        GridView grid = dashboard.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter() != null);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            View tile = tiles.getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.textView1)).getText().toString().equals(String.valueOf(tileId))) {
                tile.findViewById(R.id.dashboard_list_id).performClick();
                ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
                return nextScreen(dashboard);
            }
        }
        throw new AssertionError("no tile " + tileId);
    }

    /** Taps the month button, picks a month (0-based) and year in the month/year picker and waits for that month. */
    protected static void pickMonth(View monthButton, int year, int month) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        monthButton.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilAnswered();
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A bound row of a RecyclerView, whatever is on screen. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The bound row of a RecyclerView whose text view shows this text. */
    protected static View rowShowing(RecyclerView list, int textViewId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(textViewId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row showing " + text);
    }

    /** The texts of one text view over all rows of a RecyclerView. */
    protected static List<String> texts(RecyclerView list, int textViewId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textViewId)).getText().toString());
        }
        return out;
    }

    /** The titles (file names) of the files handed to DownloadManager so far; waits for the first. */
    protected static List<String> downloads(Context context) throws InterruptedException {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        idleUntil(() -> manager.getRequestCount() > 0);
        List<String> out = new ArrayList<>();
        for (long id = 0; out.size() < manager.getRequestCount() && id < 100; id++) {
            DownloadManager.Request r = manager.getRequest(id);
            if (r != null) out.add(String.valueOf(shadowOf(r).getTitle()));
        }
        return out;
    }
}
