/*
 * Shows the given refusal message in a modal alert that back presses and outside taps cannot
 * close; only the OK button, which dismisses it, ends it.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user why a sign-in was refused; OK closes it.
 */
public class IncorrectLoginDialog {

    public void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
