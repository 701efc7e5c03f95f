/*
 * Opens a dialog that cannot be cancelled, showing the batch, subject and date, and on Save posts
 * the typed topic with the batch id, subject id and date to ClassCoverage. Until that post
 * succeeds, the attendance views passed in by the caller are left as they are. The success
 * response closes the dialog, makes them visible and asks the callback for the default attendance
 * of the same batch, subject and date. A failed post only shows a toast, so the user can save
 * again or cancel.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.Interface.IClassCoverageDialog;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Asks for the topic of the class taken for the batch, subject and date, saves it by
 * POST ClassCoverage, then shows the attendance views and lets the callback load the attendance.
 */
public class ClassCovrageDialog {

    public ClassCovrageDialog() {
    }

    public void showDialog(Activity activity, String batchId, String subjectId, String accessToken, String contextId, String userId,
                           String roleId, String subjectName, String batchName, String date, IClassCoverageDialog callback,
                           LinearLayout hidden, LinearLayout countLayout, LinearLayout selectAll, ListView attendanceList, ImageView overflow) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.class_coverage_dialog);
        // Back presses and outside taps do not close it; only a successful save or Cancel does.
        dialog.setCancelable(false);
        TextView details = dialog.findViewById(R.id.cc_dialog_details);
        EditText topic = dialog.findViewById(R.id.cc_dialog_topic);
        Button save = dialog.findViewById(R.id.cc_dialog_save);
        Button cancel = dialog.findViewById(R.id.cc_dialog_cancel);
        details.setText(batchName + "\n" + subjectName + "\n" + date);
        cancel.setOnClickListener(v -> dialog.dismiss());
        // The topic is sent even when empty, because no local check is made.
        save.setOnClickListener(v -> {
            JSONObject body = new JSONObject();
            try {
                body.put("batchId", batchId);
                body.put("subjectId", subjectId);
                body.put("sessionTopic", topic.getText().toString());
                body.put("dateofClass", date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new Url().volleyApi() + "ClassCoverage", body,
                    response -> {
                        dialog.dismiss();
                        hidden.setVisibility(View.VISIBLE);
                        countLayout.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.VISIBLE);
                        attendanceList.setVisibility(View.VISIBLE);
                        // As in TeacherNdimAttendance, the overflow stays hidden for context 9025.
                        if (!contextId.equals("9025")) {
                            overflow.setVisibility(View.VISIBLE);
                        }
                        // Called after the views are made visible, so the attendance it loads goes
                        // into widgets that are already shown.
                        callback.getDefaultAttendanceStr(batchId, subjectId, date);
                    }, error -> {
                Log.e("error", error.toString());
                // Every error, including a refusal from the server, is shown as the internet
                // error.
                Toast.makeText(activity, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return Utils.getHeaders(activity);
                }
            };
            // Timeout of 30 seconds, no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2f));
            SingletonRequestQueue.getInstance(activity.getApplicationContext()).getRequestQueue().add(request);
        });
        dialog.show();
    }
}
