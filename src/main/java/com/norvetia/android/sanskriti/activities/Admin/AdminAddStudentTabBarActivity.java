package com.norvetia.android.sanskriti.activities.Admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.Admin.AdminTabPagerAdapter;
import com.norvetia.android.sanskriti.fragments.Admin.STPersonalFragment;
import com.norvetia.android.sanskriti.fragments.Admin.STTransportFragment;
import com.norvetia.android.sanskriti.model.AddStudentsModel;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add Student, with the Personal and Transport tabs. Both tabs read and write the one
 * AddStudentsModel held here. The class list comes from GET Batch/{contextId}; the tabs are set up
 * once it has arrived, because they bind their spinners to the model's lists. Save posts the model
 * as a new student through POST User, with the body fields ConvertEnquiryDialog sends.
 */
public class AdminAddStudentTabBarActivity extends BaseClassActivity {

    private final AddStudentsModel addStudentsModel = new AddStudentsModel();
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_tab_bar_activity);
        setToolBarTitleText("Add Student");
        dialogsUtils = new DialogsUtils();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        addStudentsModel.setAcademicYear(year + "-" + (year + 1));
        addItem(addStudentsModel.getBatch(), "0", "Select Class");
        String[] bloodGroups = {"Select Blood Group", "A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-"};
        for (int i = 0; i < bloodGroups.length; i++) {
            addItem(addStudentsModel.getBloodGroup(), String.valueOf(i), bloodGroups[i]);
        }
        String[] transportModes = {"Select Mode of Transport", "Own Transport", "School Transport"};
        for (int i = 0; i < transportModes.length; i++) {
            addItem(addStudentsModel.getTransportMode(), String.valueOf(i), transportModes[i]);
        }
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            getBatch();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            setUpTabs();
        }
        findViewById(R.id.save_tab_bar).setOnClickListener(v -> {
            if (Utils.isNetWorkAvailable(this)) {
                dialogsUtils.showProgressDialogs(this, "Please Wait....");
                saveStudent(preparePayload());
            } else {
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    public AddStudentsModel getAddStudentsModel() {
        return addStudentsModel;
    }

    private static void addItem(ArrayList<SpinnerSelectionModel> list, String id, String name) {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemId(id);
        model.setItemName(name);
        model.setSelected(false);
        list.add(model);
    }

    private void setUpTabs() {
        ViewPager viewPager = findViewById(R.id.admin_view_pager);
        viewPager.setAdapter(new AdminTabPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{new STPersonalFragment(), new STTransportFragment()},
                new String[]{"Personal", "Transport"}));
        TabLayout tabLayout = findViewById(R.id.admin_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private RequestQueue getBatch() {
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                JSONArray courses = new JSONArray(response);
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    JSONArray batchs = course.getJSONArray("batchs");
                    for (int j = 0; j < batchs.length(); j++) {
                        JSONObject batch = batchs.getJSONObject(j);
                        addItem(addStudentsModel.getBatch(), batch.getString("id"),
                                course.getString("courseName") + " (" + batch.getString("batchName") + ")");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setUpTabs();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            setUpTabs();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddStudentTabBarActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /** The model under ConvertEnquiryDialog's field names; blank middle and last names are left out. */
    private JSONObject preparePayload() {
        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("firstName", addStudentsModel.getFirstName());
            if (!TextUtils.isEmpty(addStudentsModel.getMiddleName())) {
                payloadObject.put("middleName", addStudentsModel.getMiddleName());
            }
            if (!TextUtils.isEmpty(addStudentsModel.getLastName())) {
                payloadObject.put("lastName", addStudentsModel.getLastName());
            }
            payloadObject.put("dob", addStudentsModel.getDOB());
            payloadObject.put("admissionNumber", addStudentsModel.getAdmissionNumber());
            payloadObject.put("admissionDate", addStudentsModel.getDateOfAdmission());
            payloadObject.put("batchId", Integer.parseInt(Utils.getSelected(addStudentsModel.getBatch())));
            payloadObject.put("loginName", addStudentsModel.getAdmissionNumber() + AppPreferenceHandler.getContextId(this));
            payloadObject.put("message", "Dear ####, welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. Regards, ####.");
            payloadObject.put("templateId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObject;
    }

    private RequestQueue saveStudent(JSONObject payloadObject) {
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.base_url + "User",
                payloadObject, response -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Student added successfully.", Toast.LENGTH_LONG).show();
            finish();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            // As in ConvertEnquiryDialog, a 403 is a duplicate admission number or login name.
            if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                Toast.makeText(this, "Admission number or login name already exists", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddStudentTabBarActivity.this);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
}
