/*
 * Shows one button per day-care label for a single student. A tap posts that label's id and text,
 * with the student id, to the AllDayCareAlert endpoint through Volley. labels and labelIds are
 * parallel lists indexed by position. The student and session values given to the constructor stay
 * fixed for the adapter's life and are reused in every request's body, headers and toast.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One button per day-care label. A tap records that activity for the chosen student with
 * POST AllDayCareAlert {studentId, dayCareLableId, lable}; the server stamps the time. The context
 * is the application context, so feedback is given by toasts only.
 */
public class TeachersBabyDayCareAdapter extends RecyclerView.Adapter<TeachersBabyDayCareAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Parallel lists: the label at a position is sent with the id at the same position. The count
     * comes from labels, so labelIds must be at least as long.
     */
    private final ArrayList<String> labels, labelIds;
    private final String studentId, studentName, batchName, accessToken, contextId, userId, roleId;

    public TeachersBabyDayCareAdapter(Context context, ArrayList<String> labels, ArrayList<String> labelIds,
                                      String studentId, String studentName, String batchName, String accessToken,
                                      String contextId, String userId, String roleId) {
        this.context = context;
        this.labels = labels;
        this.labelIds = labelIds;
        this.studentId = studentId;
        this.studentName = studentName;
        this.batchName = batchName;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.userId = userId;
        this.roleId = roleId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button label;

        public MyViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.day_care_label);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_day_care_label_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.label.setText(labels.get(position));
        // The lambda captures the position given at bind time and reads both lists only when
        // tapped.
        holder.label.setOnClickListener(v -> saveLabel(labels.get(position), labelIds.get(position)));
    }

    private void saveLabel(final String label, String labelId) {
        JSONObject object = new JSONObject();
        // A failed put is only printed, and the request is still sent with whichever fields were
        // set.
        try {
            object.put("studentId", studentId);
            object.put("dayCareLableId", labelId);
            object.put("lable", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response body is not read. Any success shows a toast naming the label, student and
        // batch, while an error is logged under the tag "error" and shows a prompt to try again.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new Url().volleyApi() + "AllDayCareAlert", object,
                response -> Toast.makeText(context, label + " saved for " + studentName + " (" + batchName + ")",
                        Toast.LENGTH_SHORT).show(),
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(context, "Unable to save, please try again", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userId);
                headers.put("X-RX", roleId);
                headers.put("X-ContextID", contextId);
                return headers;
            }
        };
        // A 30-second timeout with zero retries, so each tap sends at most one request; the
        // backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2f));
        SingletonRequestQueue.getInstance(context).getRequestQueue().add(request);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
