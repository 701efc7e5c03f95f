/*
 * onCreate reads the course id and prepares the list. Only when a network is found does it show a
 * progress dialog and send one GET through the app-wide Volley queue. The success callback closes
 * the dialog, parses the sections into three parallel lists and sets a fresh adapter. The error
 * callback closes the dialog and shows a toast. Without a network, the list stays empty and
 * nothing is fetched.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.StudentSectionAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sections of one course (extra "data", the course id) with their student counts, from
 * GET AdminAppDashboard?udf=4&udf1={courseId}&udf2=0 ("courseSection": array, or a string holding
 * one, of {sectionName, sectionId, studentCount}). A row opens StudentDetailsActivity.
 */
public class StudentSectionActivity extends BaseClassActivity {

    private RecyclerView student_section_rv;
    private DialogsUtils dialogsUtils;
    /**
     * Stays "" when the extra is missing, so the request then goes out with an empty udf1.
     */
    private String courseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_section);
        setToolBarTitleText("Student Status");
        if (getIntent().getStringExtra("data") != null) {
            courseId = getIntent().getStringExtra("data");
        }
        student_section_rv = findViewById(R.id.student_section_rv);
        student_section_rv.setLayoutManager(new LinearLayoutManager(this));
        dialogsUtils = new DialogsUtils();
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Loading...");
            getSections();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getSections() {
        // Example: course id 12 gives the path AdminAppDashboard?udf=4&udf1=12&udf2=0 after the
        // API base.
        String url = new Url().volleyApi() + "AdminAppDashboard?udf=4&udf1=" + courseId + "&udf2=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Dismissed before parsing, so a JSON failure still leaves the dialog closed.
            dialogsUtils.dismissProgressDialog();
            try {
                ArrayList<String> sectionName = new ArrayList<>();
                ArrayList<String> sectionId = new ArrayList<>();
                ArrayList<String> studentCount = new ArrayList<>();
                // getString returns the value as text whether it is an array or a string holding
                // one, and the JSONArray constructor parses that text; this is how both forms are
                // accepted.
                JSONArray sections = new JSONArray(new JSONObject(response).getString("courseSection"));
                // The three lists stay index-aligned, so index i of each belongs to the same
                // section. A missing key throws, no adapter is set and only the toast shows.
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    sectionName.add(section.getString("sectionName"));
                    sectionId.add(section.getString("sectionId"));
                    studentCount.add(section.getString("studentCount"));
                }
                student_section_rv.setAdapter(new StudentSectionAdapter(this, sectionName, sectionId, studentCount));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the shared helper each time the request is sent.
                return Utils.getHeaders(StudentSectionActivity.this);
            }
        };
        // 100000 ms timeout with zero retries, so the backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
}
