package com.norvetia.android.sanskriti.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the full title and text of one diary history entry.
 */
public class DiaryHistoryDialog {
    public void showDialog(Context context, String content, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("OK", null)
                .show();
    }
}
