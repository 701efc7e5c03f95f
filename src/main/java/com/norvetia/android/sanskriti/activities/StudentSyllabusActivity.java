/*
 * The adapter is bound to the shared syllabus list before any data arrives, and the response
 * handler refills that same list in place, so one notifyDataSetChanged shows the result. With a
 * network, a progress dialog opens and one GET goes through the app-wide Volley queue. The success
 * path parses, refreshes the list and toggles the empty-state text; the error path only closes the
 * dialog and shows a toast. The batch id comes from stored preferences, not from the intent.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.StudentSyllabusAdapter;
import com.norvetia.android.sanskriti.model.SyllabusModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The syllabus of the student's batch: GET Syllabus?batchId= fills the list, whose rows
 * (StudentSyllabusAdapter) show the content and download the attached files.
 */
public class StudentSyllabusActivity extends BaseClassActivity {
    RecyclerView syllabusList;
    TextView noSyllabus;
    DialogsUtils dialogsUtils = new DialogsUtils();
    /**
     * Owned by this activity and shared with the adapter. It is cleared and refilled, never
     * replaced, because the adapter holds this instance.
     */
    ArrayList<SyllabusModel> syllabus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_syllabus);
        setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        syllabusList = findViewById(R.id.syllabus_list);
        noSyllabus = findViewById(R.id.no_syllabus);
        syllabusList.setLayoutManager(new LinearLayoutManager(this));
        // Set before loading, so the adapter already exists when the response calls
        // notifyDataSetChanged on it.
        syllabusList.setAdapter(new StudentSyllabusAdapter(this, syllabus));
        if (new InternetDetector(getApplicationContext()).isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getSyllabus();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getSyllabus() {
        String url = new Url().volleyApi() + "Syllabus?batchId=" + AppPreferenceHandler.getBatchIdStr(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveSyllabus(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure partway through may already have added rows; clearing drops them
                // so the empty-state text shows instead of a partial list.
                syllabus.clear();
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            // Runs after both a success and a parse failure, so the rows and the empty-state text
            // match the list's current contents.
            syllabusList.getAdapter().notifyDataSetChanged();
            // Example: a response of [] leaves syllabus empty, so noSyllabus becomes visible.
            noSyllabus.setVisibility(syllabus.isEmpty() ? View.VISIBLE : View.GONE);
            dialogsUtils.dismissProgressDialog();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            // A network error leaves the list and the empty-state text as they were.
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentSyllabusActivity.this);
            }
        };
        // 100000 ms timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Each element: subjectName, title, content and blobIdList (an array of attachment blob ids).
     */
    private void receiveSyllabus(String response) throws JSONException {
        // Cleared first, so a second response never appends to the rows of an earlier one.
        syllabus.clear();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SyllabusModel model = new SyllabusModel();
            String subjectName = obj.getString("subjectName");
            model.setSubjectName(subjectName);
            // The subject's first letter in upper case: "physics" gives "P", and an empty name
            // gives "" instead of reaching substring.
            model.setFirstChar(subjectName.isEmpty() ? "" : subjectName.substring(0, 1).toUpperCase());
            model.setTitle(obj.getString("title"));
            model.setContent(obj.getString("content"));
            // A missing blobIdList throws for the whole response; an empty array adds nothing to
            // the model's list.
            JSONArray blobs = obj.getJSONArray("blobIdList");
            for (int j = 0; j < blobs.length(); j++) {
                model.getBlobIdList().add(blobs.getString(j));
            }
            syllabus.add(model);
        }
    }
}
