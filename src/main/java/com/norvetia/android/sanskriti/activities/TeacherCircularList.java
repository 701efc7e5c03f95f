/*
 * The adapter is bound to the shared circulars list before loading, together with a height derived
 * from the screen, and the response handler refills that list in place. With a network, a progress
 * dialog opens and one GET goes through the app-wide Volley queue with the stored organization id.
 * The success and parse-failure paths each refresh the adapter, set the empty-state text and close
 * the dialog. The network-error path only closes the dialog and shows a toast.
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
import com.norvetia.android.sanskriti.adapter.TeacherCircularListAdapter;
import com.norvetia.android.sanskriti.model.TeacherCircularListModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The organization's circulars, for teachers and admins: GET Circular?orgId= fills the list, whose
 * rows (TeacherCircularListAdapter) show the content, download attachments and show who has seen
 * each circular.
 */
public class TeacherCircularList extends BaseClassActivity {
    RecyclerView circularList;
    TextView noCircular;
    DialogsUtils dialogsUtils = new DialogsUtils();
    /**
     * Shared with the adapter. It is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same instance.
     */
    ArrayList<TeacherCircularListModel> circulars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_circular_list);
        setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        circularList = findViewById(R.id.circular_list);
        noCircular = findViewById(R.id.no_circular);
        circularList.setLayoutManager(new LinearLayoutManager(this));
        // The seen-by dialog's list is this height less 300 px: half the screen.
        int height = getResources().getDisplayMetrics().heightPixels / 2 + 300;
        // Example: a 2000 px tall display gives 2000 / 2 + 300 = 1300, with integer division
        // dropping any half pixel.
        circularList.setAdapter(new TeacherCircularListAdapter(this, circulars, height));
        if (new InternetDetector(getApplicationContext()).isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getCircularList();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getCircularList() {
        // The organization id is the context id kept in preferences.
        String url = new Url().volleyApi() + "Circular?orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveCircularList(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // Rows added before the parse failure are dropped and the adapter is told so.
                circulars.clear();
                circularList.getAdapter().notifyDataSetChanged();
                // The empty-state text is hidden here, so after a parse failure the screen shows
                // neither rows nor the no-circular message.
                noCircular.setVisibility(View.GONE);
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // Returns so the success tail below does not run a second refresh and would not
                // make the empty-state text visible.
                return;
            }
            circularList.getAdapter().notifyDataSetChanged();
            // Example: a response of [] leaves circulars empty, so noCircular becomes visible.
            noCircular.setVisibility(circulars.isEmpty() ? View.VISIBLE : View.GONE);
            dialogsUtils.dismissProgressDialog();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            // A network error leaves the list and the empty-state text as they were.
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCircularList.this);
            }
        };
        // 100000 ms timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Each element: circularId, title, content, startDateString, profilePictureId and blobIdList
     * (an array of attachment blob ids).
     */
    private void receiveCircularList(String response) throws JSONException {
        // Cleared first, so a second response never appends to an earlier one.
        circulars.clear();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            TeacherCircularListModel model = new TeacherCircularListModel();
            // circularId is read as text, so a numeric id such as 7 is stored as "7".
            model.setCircularIdArray(obj.getString("circularId"));
            model.setTitle(obj.getString("title"));
            model.setContent(obj.getString("content"));
            model.setStartDateString(obj.getString("startDateString"));
            // getInt throws when profilePictureId is missing or not numeric, and that sends the
            // whole response to the parse-failure path.
            model.setProfilePictureId(obj.getInt("profilePictureId"));
            JSONArray blobs = obj.getJSONArray("blobIdList");
            // An empty blobIdList adds nothing; a missing one throws.
            for (int j = 0; j < blobs.length(); j++) {
                model.getBlobIdList().add(blobs.getString(j));
            }
            circulars.add(model);
        }
    }
}
