/*
 * Shows two checkbox lists, present and absent students, each backed by an
 * AttendanceStudentPresentDialogAdapter given its names, numbers, user ids and the updated lists
 * it writes ticks into. Each send button calls sendSms with one pair of updated lists and a fixed
 * message. sendSms keeps only rows with a usable id and number, sends nothing when none remain,
 * and otherwise posts one SMSRequest for all of them. The dialog stays open after sending, so each
 * list can be sent on its own.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.TeachersAttendanceActivity;
import com.norvetia.android.sanskriti.adapter.AttendanceStudentPresentDialogAdapter;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows today's present and absent students of the batch with checkboxes, and sends an SMS to the
 * ticked students of either list by POST SMSRequest. The "updated" lists hold, at each row index,
 * the user id and number to send to, or "" for an unticked row.
 */
public class PresentStudentList {

    /**
     * Both texts are sent unchanged as message and messageTemplate; the "####" markers are not
     * replaced here.
     */
    private static final String PRESENT_MESSAGE = "Your ward #### is present today.";
    private static final String ABSENT_MESSAGE = "Your ward ####" + " is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####";

    public PresentStudentList() {
    }

    public void showDialog(TeachersAttendanceActivity activity, int screenHeight, String accessToken, String contextId, String userId,
                           String batchId, ArrayList<CheckModelClass> stNamePresent, ArrayList<CheckModelClass> userIdList,
                           ArrayList<CheckModelClass> smsMobileNum, ArrayList<CheckModelClass> updatedSmsNumber,
                           ArrayList<CheckModelClass> updatedUserId, ArrayList<CheckModelClass> stNameAbsent,
                           ArrayList<CheckModelClass> smsAbsentMobileNum, ArrayList<CheckModelClass> userAbsentIdList,
                           ArrayList<CheckModelClass> updatedAbsentSmsNumber, ArrayList<CheckModelClass> updatedAbsentUserId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.present_student_list_dialog);

        RecyclerView presentList = dialog.findViewById(R.id.present_recycler_view);
        presentList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the same updated list objects that sendSms later reads, so ticks
        // made in the list reach the request.
        presentList.setAdapter(new AttendanceStudentPresentDialogAdapter(activity, stNamePresent, smsMobileNum, userIdList, updatedSmsNumber, updatedUserId));

        RecyclerView absentList = dialog.findViewById(R.id.absent_recycler_view);
        absentList.setLayoutManager(new LinearLayoutManager(activity));
        absentList.setAdapter(new AttendanceStudentPresentDialogAdapter(activity, stNameAbsent, smsAbsentMobileNum, userAbsentIdList, updatedAbsentSmsNumber, updatedAbsentUserId));

        Button sendPresent = dialog.findViewById(R.id.send_present_sms);
        Button sendAbsent = dialog.findViewById(R.id.send_absent_sms);
        Button close = dialog.findViewById(R.id.close_present_dialog);
        // The listeners capture the list objects, so ticks made after the dialog opens are seen
        // when sending.
        sendPresent.setOnClickListener(v -> sendSms(activity, batchId, updatedUserId, updatedSmsNumber, PRESENT_MESSAGE));
        sendAbsent.setOnClickListener(v -> sendSms(activity, batchId, updatedAbsentUserId, updatedAbsentSmsNumber, ABSENT_MESSAGE));
        close.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // The window fills the width and 80% of the given height; for example, 2000 gives 1600
        // pixels. It is set after show() so it applies to the shown window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.8));
    }

    /**
     * numbers must be at least as long as userIds, because both are read at the same index.
     */
    private void sendSms(TeachersAttendanceActivity activity, String batchId, ArrayList<CheckModelClass> userIds,
                         ArrayList<CheckModelClass> numbers, String message) {
        JSONArray recipients = new JSONArray();
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < userIds.size(); i++) {
                String number = numbers.get(i).getName();
                // Skips unticked rows (empty id) and numbers that are empty, "null" or "-". For
                // example, ids ["a","",""] with numbers ["n1","n2","-"] give one recipient, a with
                // n1.
                if (!userIds.get(i).getName().equals("") && !number.equals("") && !number.equals("null") && !number.equals("-")) {
                    recipients.put(new JSONObject().put("userId", userIds.get(i).getName()).put("number", number));
                }
            }
            // Both ends of the date range get the same value from Utils.
            body.put("d1", Utils.getDateFormateMMddyyyy());
            body.put("d2", Utils.getDateFormateMMddyyyy());
            body.put("requestType", 1);
            body.put("batchId", batchId);
            body.put("recipientList", recipients);
            body.put("smsLanguageId", 1);
            body.put("message", message);
            body.put("messageTemplate", message);
            body.put("templateId", 1);
            body.put("typeOfSendMessage", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checked after the body is built, so an empty selection never reaches the network.
        if (recipients.length() == 0) {
            Toast.makeText(activity, "Select at least one student with a mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new Url().volleyApi() + "SMSRequest", body,
                response -> Toast.makeText(activity, "SMS sent successfully", Toast.LENGTH_SHORT).show(),
                error -> {
                    Log.e("error", error.toString());
                    // Any failure is reported as an internet error.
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
    }
}
