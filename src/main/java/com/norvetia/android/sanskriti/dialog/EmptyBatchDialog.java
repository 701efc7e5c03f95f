package com.norvetia.android.sanskriti.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.norvetia.android.sanskriti.R;

/**
 * Tells the user that no batch is allotted to them.
 */
public class EmptyBatchDialog {

    public void showDialog(Context context, int type) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_batch_allotted)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
