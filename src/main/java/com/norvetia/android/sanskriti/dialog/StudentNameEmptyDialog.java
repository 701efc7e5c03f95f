package com.norvetia.android.sanskriti.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.norvetia.android.sanskriti.R;

/**
 * Tells the user that the chosen batch has no students.
 */
public class StudentNameEmptyDialog {

    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_students_in_batch)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
