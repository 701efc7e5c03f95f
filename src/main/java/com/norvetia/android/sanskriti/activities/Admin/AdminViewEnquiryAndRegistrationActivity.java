/*
 * onCreate gives the adapter the enquiries list once and then calls reloadData. reloadData shows a
 * progress dialog and calls getEnquiries. Its listener refills the same list through
 * receiveEnquiries and notifies the adapter. reloadData also implements the interface method, so
 * anything holding this activity as IAdminViewEnquiryAndRegistrationActivity can trigger a
 * refresh. Every load replaces the whole list from one GET on the shared Volley queue.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.sanskriti.Interface.IAdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.Admin.AdminEnquiryAdapter;
import com.norvetia.android.sanskriti.model.Enquiries;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the admission enquiries (GET AdmissionEnquiry?orgId=), opens the add-enquiry screen (which
 * returns by starting this one again, so this one finishes) and converts an enquiry through
 * ConvertEnquiryDialog, after which the list is reloaded.
 */
public class AdminViewEnquiryAndRegistrationActivity extends BaseClassActivity implements IAdminViewEnquiryAndRegistrationActivity {

    /**
     * Filled in place by receiveEnquiries and never reassigned. The adapter is given this list in
     * onCreate and notified after each load.
     */
    private final ArrayList<Enquiries> enquiries = new ArrayList<>();
    private AdminEnquiryAdapter adapter;
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_view_enquiry_activity);
        setToolBarTitleText("Enquiries");
        // Must exist before reloadData runs below, since reloadData shows a dialog through it.
        dialogsUtils = new DialogsUtils();
        RecyclerView enquiry_list_rv = findViewById(R.id.enquiry_list_rv);
        adapter = new AdminEnquiryAdapter(this, enquiries);
        enquiry_list_rv.setLayoutManager(new LinearLayoutManager(this));
        enquiry_list_rv.setAdapter(adapter);
        FloatingActionButton add_enquiry_fb = findViewById(R.id.add_enquiry_fb);
        add_enquiry_fb.setOnClickListener(v -> {
            startActivity(new Intent(this, AdminAddEnquiryAndRegistrationActivity.class));
            finish();
        });
        reloadData();
    }

    @Override
    public void reloadData() {
        // Offline, only a toast is shown; no dialog appears and the current list stays.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            getEnquiries();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

    private RequestQueue getEnquiries() {
        // The organization id is the context id stored in preferences.
        String url = Constants.base_url + "AdmissionEnquiry?orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // The dialog is dismissed before parsing, so a parse failure still closes it.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveEnquiries(response);
                // The empty message appears only when parsing succeeded and the array had zero
                // entries.
                if (enquiries.size() == 0) {
                    Toast.makeText(this, "No enquiry found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // receiveEnquiries clears the list before adding, so a failure partway keeps only
                // the entries parsed before it. The adapter is still notified below.
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEnquiryAndRegistrationActivity.this);
            }
        };
        // 100-second timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /** An empty or null email becomes "-", a missing location "". */
    private void receiveEnquiries(String response) throws JSONException {
        // Clearing first makes a reload replace the entries instead of appending to them.
        enquiries.clear();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String email = obj.optString("email", "-");
            // enquiryId and enquirerStudentName are required: if either is missing, getString
            // throws and ends the loop. The other fields default to "" or, for classId, 0.
            enquiries.add(new Enquiries(obj.getString("enquiryId"), obj.getString("enquirerStudentName"),
                    obj.optString("phoneNumber"), email.equals("") || email.equals("null") ? "-" : email,
                    obj.optString("location"), obj.optString("dob"), obj.optInt("classId")));
        }
    }
}
