package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import org.robolectric.shadows.ShadowDialog;

/** Drives the pickers, spinners and list rows of the coverage, time table, exam and quiz screens in tests. */
final class CoverageViews {

    /** Picks a date (month 1-12) in the DatePickerDialog that the screen's date row opens. */
    static void pickDate(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.cc_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Chooses the spinner row with this label once it has loaded. */
    static void choose(Spinner spinner, String label) throws InterruptedException {
        int[] at = {-1};
        for (int tries = 0; tries < 400 && at[0] < 0; tries++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < spinner.getCount(); i++) {
                Object item = spinner.getAdapter().getItem(i);
                String text = item instanceof SpinnerSelectionModel ? ((SpinnerSelectionModel) item).getItemName() : String.valueOf(item);
                if (text.equals(label)) at[0] = i;
            }
        }
        assertTrue("no " + label, at[0] >= 0);
        spinner.setSelection(at[0]);
        shadowOf(getMainLooper()).idle();
    }

    /** Row i of a list, as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
