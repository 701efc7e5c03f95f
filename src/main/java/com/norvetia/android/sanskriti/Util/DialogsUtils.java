package com.norvetia.android.sanskriti.Util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog per instance. A new show replaces the dialog still showing; dismiss may be
 * called when nothing is shown and any number of times.
 */
public class DialogsUtils {

    private ProgressDialog progressDialog;

    public DialogsUtils() {
    }

    public void showProgressDialogs(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
