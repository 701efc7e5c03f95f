package com.norvetia.android.sanskriti.activities.Admin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;

import org.robolectric.shadows.ShadowDialog;

/** What the admin screen tests do to spinners and lists, as a user would see them. */
final class AdminViews {

    private AdminViews() {
    }

    /** Picks the spinner entry whose text contains the words, and waits for its listener to mark it. */
    static void pick(Spinner spinner, String words) throws InterruptedException {
        SpinnerSelectionAdapter items = (SpinnerSelectionAdapter) spinner.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).getItemName().contains(words)) {
                spinner.setSelection(i);
                for (int n = 0; n < 200 && !items.getItem(i).isSelected(); n++) {
                    Thread.sleep(10);
                    shadowOf(getMainLooper()).idle();
                }
                return;
            }
        }
        throw new AssertionError("no entry " + words);
    }

    /** Taps a date row and picks the date (month from 0) in the picker it opens. */
    static void pickDate(Activity screen, int rowId, int year, int month, int day) {
        screen.findViewById(rowId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The text of a view in row i of a list. */
    static String row(RecyclerView list, int i, int textId) {
        return ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
    }
}
