package com.norvetia.android.sanskriti.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * Shows a text (possibly HTML) under a title, with a Close button.
 */
public class CustomDialog {

    public void showDialog(Context context, String content, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(content == null ? "" : content))
                .setPositiveButton("Close", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
