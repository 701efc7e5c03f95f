package com.norvetia.android.sanskriti.activities.Admin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;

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

    /** The text of a view in row i of a list. */
    static String row(RecyclerView list, int i, int textId) {
        return ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
    }
}
