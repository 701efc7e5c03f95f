/*
 * Builds the admin dashboard screen and fills its per-branch student list from one GET request.
 * onCreate sets up the layout, header and inherited tiles, then starts getStudentStatus. Its
 * response callback parses the branches into three index-aligned lists and hands them to
 * StudentStausAdapter. The options menu combines the shared main menu with the admin menu and
 * routes each admin entry to its own activity.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminClassTabBarActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminViewEmployeeActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.sanskriti.adapter.StudentStausAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard of the admin role ("3"): its MobileAppDashboard tiles, the student count per branch
 * (a tap opens that branch's sections), and options-menu entries to the admin screens.
 */
public class DashboardActivityAdmin extends BaseDashboardActivity {

    /**
     * Given its layout manager in onCreate before the request is queued, so the response callback
     * only needs to attach the adapter.
     */
    private RecyclerView studentStatusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin);
        ((TextView) findViewById(R.id.toolbar_name)).setText("Dashboard");
        setSchoolName(AppPreferenceHandler.getSchoolName(this));
        setSchoolLogo(AppPreferenceHandler.getLogoId(this));
        studentStatusList = findViewById(R.id.student_status_list);
        studentStatusList.setLayoutManager(new LinearLayoutManager(this));
        loadDashboardTiles(findViewById(R.id.grid_view));
        // Runs last: the list view and its layout manager must exist before the response callback
        // sets the adapter.
        getStudentStatus();
    }

    /**
     * Student count per branch (course), from the admin dashboard figures: GET
     * AdminAppDashboard?udf=3&udf1=0&udf2=0 ("branchWiseCount": array, or a string holding one, of
     * {courseId, courseName, studentCount}).
     */
    private void getStudentStatus() {
        String url = new Url().volleyApi() + "AdminAppDashboard?udf=3&udf1=0&udf2=0";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> branchNames = new ArrayList<>();
                ArrayList<String> studentCounts = new ArrayList<>();
                ArrayList<String> courseIds = new ArrayList<>();
                try {
                    // getString returns the value's JSON text whether it is a real array or a
                    // string, and the JSONArray constructor parses that text, so both forms end up
                    // as the same array.
                    JSONArray branches = new JSONArray(new JSONObject(response).getString("branchWiseCount"));
                    // Entry i of each list belongs to the same branch; for two branches the lists
                    // might be ["Nursery", "Class 1"], ["40", "35"] and ["7", "8"].
                    for (int i = 0; i < branches.length(); i++) {
                        JSONObject branch = branches.getJSONObject(i);
                        branchNames.add(branch.getString("courseName"));
                        studentCounts.add(branch.getString("studentCount"));
                        courseIds.add(branch.getString("courseId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the adapter gets whatever entries were read
                // before it, possibly none.
                studentStatusList.setAdapter(new StudentStausAdapter(DashboardActivityAdmin.this, branchNames, studentCounts, courseIds));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; no adapter is set, so the list stays empty.
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DashboardActivityAdmin.this);
            }
        };
        // One try with a 100-second timeout; with zero retries the backoff multiplier of 2 never
        // applies.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both inflations add to the same menu, so the admin entries appear after the shared
        // main-menu entries.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        getMenuInflater().inflate(R.menu.menu_admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each admin entry opens its screen and counts as handled; any other id, including the
        // main-menu ones, goes to the superclass.
        if (id == R.id.action_admin_employees) startActivity(new Intent(this, AdminViewEmployeeActivity.class));
        else if (id == R.id.action_admin_classes) startActivity(new Intent(this, AdminClassTabBarActivity.class));
        else if (id == R.id.action_admin_enquiries) startActivity(new Intent(this, AdminViewEnquiryAndRegistrationActivity.class));
        else if (id == R.id.action_admin_add_student) startActivity(new Intent(this, AdminAddStudentTabBarActivity.class));
        else if (id == R.id.action_admin_sms) startActivity(new Intent(this, AdminSMSBaseActivity.class));
        else return super.onOptionsItemSelected(item);
        return true;
    }
}
