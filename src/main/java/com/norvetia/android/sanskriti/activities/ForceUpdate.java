/*
 * Checks with the server whether this app version must be updated and, if so, blocks the screen
 * with a dialog that leads to the store listing. A caller builds it with the organization id, the
 * installed version and the activity, then calls execute once. The response callback decides on
 * the dialog, and the dialog uses the same activity for its theme, its strings and the store
 * Intent.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks CheckMobileAppUpdate whether the installed version must be updated, and if so shows the
 * non-cancelable update dialog (the same check SplashScreen runs). The organization travels in
 * the request headers.
 */
public class ForceUpdate {

    /**
     * Only written to the debug log; the request itself takes its headers from the activity.
     */
    private final String contextId;
    private final String currentVersion;
    private final Activity activity;

    public ForceUpdate(String contextId, String currentVersion, Activity activity) {
        this.contextId = contextId;
        this.currentVersion = currentVersion;
        this.activity = activity;
    }

    public void execute() {
        String url = new Url().volleyApi() + "CheckMobileAppUpdate?currentBuildNumerOnDdevice=" + currentVersion
                + "&latestBuildNumber=" + currentVersion + "&isIOS=false";
        Log.d("url", url + " org " + contextId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a true flag shows the dialog; a false flag leaves the screen as
                            // it is, and a missing key or a non-JSON body is logged and ignored.
                            if (new JSONObject(response).getBoolean("showForceUpdateAlert")) {
                                showForceUpdateDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed check is only logged, so the app carries on without the dialog.
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(activity);
            }
        };
        // One try with a 100-second timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        SingletonRequestQueue.getInstance(activity.getApplicationContext()).getRequestQueue().add(stringRequest);
    }

    private void showForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Dialog));
        builder.setTitle(activity.getString(R.string.youAreNotUpdatedTitle));
        builder.setMessage(activity.getString(R.string.youAreNotUpdatedMessage) + " " + currentVersion + " " + activity.getString(R.string.youAreNotUpdatedMessage1));
        // Back presses and outside touches cannot close it; the only way out is the update button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.updates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the store page for this package id through the market scheme, then
                // dismisses the dialog.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName() + "&hl=en")));
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
