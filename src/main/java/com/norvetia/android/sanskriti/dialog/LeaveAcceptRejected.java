/*
 * Opens an alert whose message depends on the current badge: LA and LR report the existing
 * decision, and any other status reports a new application. Accept and Reject both call
 * changeStatus, with 1 or 2, which sends a PUT of the attendee id, the date and the status to
 * partUrl plus StudentLeave, using headers built from the caller's token, user, role and context.
 * On success the matching entry of isAbsent is replaced, then the activity's static recount and
 * adapter refresh run. A failure only shows a toast and changes nothing locally.
 */
package com.norvetia.android.sanskriti.dialog;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.TeachersAttendanceActivity;
import com.norvetia.android.sanskriti.model.AbsentModelClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the teacher accept or reject today's leave of one student (badge L, LA or LR). The new
 * status (1 accepted, 2 rejected) is sent by PUT StudentLeave; the row then shows LA or LR and
 * the counts of TeachersAttendanceActivity are recounted.
 */
public class LeaveAcceptRejected {

    public LeaveAcceptRejected() {
    }

    public void showDialog(Context context, String accessToken, String userId, String contextId, String roleId, String partUrl,
                           String attendeeUserId, ArrayList<AbsentModelClass> isAbsent, ArrayList<String> attendanceUserId, String status) {
        String message;
        if (status.equals("LA")) {
            message = "Leave of this student is accepted.";
        } else if (status.equals("LR")) {
            message = "Leave of this student is rejected.";
        } else {
            message = "This student has applied for leave today.";
        }
        // Accept and Reject are offered whatever the current status, so a decision can be changed;
        // the neutral Cancel has no listener and only closes the alert.
        new AlertDialog.Builder(context)
                .setTitle("Leave")
                .setMessage(message)
                .setPositiveButton("Accept", (dialog, which) -> changeStatus(context, accessToken, userId, contextId, roleId, partUrl, attendeeUserId, isAbsent, attendanceUserId, 1))
                .setNegativeButton("Reject", (dialog, which) -> changeStatus(context, accessToken, userId, contextId, roleId, partUrl, attendeeUserId, isAbsent, attendanceUserId, 2))
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    /**
     * isAbsent and attendanceUserId line up by index: the attendee's position in attendanceUserId
     * picks the row of isAbsent to replace.
     */
    private void changeStatus(Context context, String accessToken, String userId, String contextId, String roleId, String partUrl,
                              String attendeeUserId, ArrayList<AbsentModelClass> isAbsent, ArrayList<String> attendanceUserId, int newStatus) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", attendeeUserId);
            body.put("date", Utils.dateFormatyymmdd());
            body.put("status", newStatus);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, partUrl + "StudentLeave", body,
                response -> {
                    // If the attendee is not in the list (index -1), no row changes, but the
                    // recount and refresh still run.
                    int index = attendanceUserId.indexOf(attendeeUserId);
                    if (index != -1) {
                        // Status 1 maps to model value 3 and status 2 to model value 4; for
                        // example, Reject sends 2 and stores AbsentModelClass(4).
                        isAbsent.set(index, new AbsentModelClass(newStatus == 1 ? 3 : 4));
                    }
                    // The row is replaced first, so the static recount sees the new status.
                    TeachersAttendanceActivity.updateAttandance();
                    TeachersAttendanceActivity.listViewAdapter.notifyDataSetChanged();
                    Toast.makeText(context, newStatus == 1 ? "Leave accepted" : "Leave rejected", Toast.LENGTH_SHORT).show();
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the passed values, not from Utils.getHeaders, so the caller
                // must supply the token, user, role and context ids.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userId);
                headers.put("X-RX", roleId);
                headers.put("X-ContextID", contextId);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2f));
        SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue().add(request);
    }
}
