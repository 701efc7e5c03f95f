/*
 * Shows a titled message with one button, and that button just closes the dialog.
 */
package com.norvetia.android.sanskriti.Util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A one-button alert.
 */
public class AlertDialogUtils {

    public AlertDialogUtils() {
    }

    /**
     * The activity must still be alive to show the dialog; the dialog is shown straight away and
     * no reference to it is kept.
     */
    public void showAlert(Activity activity, String title, String message, String buttonText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
