package com.norvetia.android.sanskriti.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.norvetia.android.sanskriti.Interface.IEconnectActivity;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.ArrayList;

/**
 * Multi-check list of the items' names. OK writes the ticks back into the items (setSelected) and
 * tells the activity, which must implement IEconnectActivity; Cancel changes nothing. The list
 * scrolls within the screen, so the passed screen height is not needed.
 */
public class MultipleSelectionDialog {

    public void showDialog(final Activity activity, final ArrayList<SpinnerSelectionModel> items, int height) {
        String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getItemName();
            checked[i] = items.get(i).isSelected();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select Batch & Subject")
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(checked[i]);
                    }
                    ((IEconnectActivity) activity).selectedBatch(true);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
