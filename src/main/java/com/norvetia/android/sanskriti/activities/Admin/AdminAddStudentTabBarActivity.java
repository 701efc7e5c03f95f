/*
 * The server's class list and the latest admission number are loaded in order through the Add
 * Employee load helper, whose last step, run even after failures, dismisses the progress dialog
 * and builds the tabs. Offline, the tabs are built at once and the class list holds only its
 * placeholder. Save reads the shared AddStudentsModel when tapped, posts it, and closes the screen
 * only on success. A 403 reply is shown as a duplicate rather than as a general error.
 */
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
 * AddStudentsModel held here. The class list comes from GET Batch/{contextId} and the organisation's
 * newest admission number from GET User?lastAdmission={contextId}; the tabs are set up once both have
 * arrived, because they bind their spinners to the model's lists. Save posts the model as a new
 * student through POST User, with the body fields ConvertEnquiryDialog sends and the tabs' other values.
 */
public class AdminAddStudentTabBarActivity extends BaseClassActivity {

    /**
     * Shared by both tab fragments through getAddStudentsModel; the tabs write their input into it
     * and preparePayload reads it back when saving.
     */
    private final AddStudentsModel addStudentsModel = new AddStudentsModel();
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_tab_bar_activity);
        setToolBarTitleText("Add Student");
        dialogsUtils = new DialogsUtils();
        // Academic year is the current calendar year and the next one, so a year N gives "N-N+1"
        // written out, such as a year followed by its successor.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        addStudentsModel.setAcademicYear(year + "-" + (year + 1));
        // Only the placeholder is added here; addBatches appends the server's classes after it.
        addItem(addStudentsModel.getBatch(), "0", "Select Class");
        String[] bloodGroups = {"Select Blood Group", "A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-"};
        // Index 0 is the placeholder, so it gets id "0" and the real groups start at "1" ("A+" is
        // "1", "AB-" is "8").
        for (int i = 0; i < bloodGroups.length; i++) {
            addItem(addStudentsModel.getBloodGroup(), String.valueOf(i), bloodGroups[i]);
        }
        // Same numbering: "Own Transport" is "1" and "School Transport" is "2".
        String[] transportModes = {"Select Mode of Transport", "Own Transport", "School Transport"};
        for (int i = 0; i < transportModes.length; i++) {
            addItem(addStudentsModel.getTransportMode(), String.valueOf(i), transportModes[i]);
        }
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            String ctx = AppPreferenceHandler.getContextId(this);
            // The batch load's next callback starts the admission-number load, so the two requests
            // never run at the same time.
            AdminAddEmployeeTabBarActivity.load(this, "Batch/" + ctx + "?y=0", this::addBatches,
                    () -> AdminAddEmployeeTabBarActivity.load(this, "User?lastAdmission=" + ctx, array -> {
                        if (array.length() > 0) {
                            // Unlike the employee number, which is taken from the last element,
                            // the admission number is taken from the first element of the array;
                            // an empty array leaves it unset.
                            addStudentsModel.setLastAdmissionNumber(array.getJSONObject(0).getString("admissionNumber"));
                        }
                    }, () -> {
                        // Runs whether either load failed or not, so the tabs always appear and
                        // the dialog always closes.
                        dialogsUtils.dismissProgressDialog();
                        setUpTabs();
                    }));
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            // Offline, the tabs still open, but the class spinner offers only "Select Class".
            setUpTabs();
        }
        // The payload is built at tap time, so it holds whatever both tabs have written into the
        // model by then.
        findViewById(R.id.save_tab_bar).setOnClickListener(v -> {
            if (Utils.isNetWorkAvailable(this)) {
                dialogsUtils.showProgressDialogs(this, "Please Wait....");
                saveStudent(preparePayload());
            } else {
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by both tab fragments to reach the shared model.
     */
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

    /**
     * Each course in the response holds a "batchs" array, and every batch becomes one class entry;
     * a course with no batches adds nothing.
     */
    private void addBatches(JSONArray courses) throws JSONException {
        for (int i = 0; i < courses.length(); i++) {
            JSONObject course = courses.getJSONObject(i);
            // getJSONArray throws if a course lacks "batchs"; load catches the exception, so
            // classes added before that course stay and the rest are skipped.
            JSONArray batchs = course.getJSONArray("batchs");
            for (int j = 0; j < batchs.length(); j++) {
                JSONObject batch = batchs.getJSONObject(j);
                // The entry id is the batch id, while the label joins course and batch; course
                // "Grade 5" with batch "A" shows as "Grade 5 (A)".
                addItem(addStudentsModel.getBatch(), batch.getString("id"),
                        course.getString("courseName") + " (" + batch.getString("batchName") + ")");
            }
        }
    }

    /**
     * The model under ConvertEnquiryDialog's field names (the blood group as MyProfileActivity reads
     * it); blank middle and last names and unpicked spinners are left out.
     */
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
            // The picked class id is sent as an int; the placeholder's id "0" parses to 0.
            payloadObject.put("batchId", Integer.parseInt(Utils.getSelected(addStudentsModel.getBatch())));
            payloadObject.put("gender", addStudentsModel.getGender());
            // Blood group and transport mode reuse the Add Employee helper, so the placeholder
            // leaves the key out and a real pick is sent by name, such as "A+" rather than "1".
            payloadObject.put("bloodGroup", AdminAddEmployeeTabBarActivity.selectedName(addStudentsModel.getBloodGroup()));
            payloadObject.put("aadharNumber", addStudentsModel.getAdhaarNumber());
            payloadObject.put("dateOfJoining", addStudentsModel.getJoiningDate());
            payloadObject.put("academicYear", addStudentsModel.getAcademicYear());
            payloadObject.put("routeNumber", addStudentsModel.getRouteNumber());
            payloadObject.put("pickUpPoint", addStudentsModel.getPickUpPoint());
            payloadObject.put("modeOfTransport", AdminAddEmployeeTabBarActivity.selectedName(addStudentsModel.getTransportMode()));
            // The login name is the admission number followed directly by the context id;
            // admission "101" with context "7" gives "1017".
            payloadObject.put("loginName", addStudentsModel.getAdmissionNumber() + AppPreferenceHandler.getContextId(this));
            // The message text and template id are sent unchanged on every save; the "####" marks
            // are left as they are.
            payloadObject.put("message", "Dear ####, welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. Regards, ####.");
            payloadObject.put("templateId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObject;
    }

    /**
     * Posts the student; the button handler has already shown the dialog, and each callback below
     * dismisses it.
     */
    private RequestQueue saveStudent(JSONObject payloadObject) {
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.base_url + "User",
                payloadObject, response -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Student added successfully.", Toast.LENGTH_LONG).show();
            // The screen closes only on success, so after an error the entered values remain for
            // another try.
            finish();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            // As in ConvertEnquiryDialog, a 403 is a duplicate admission number or login name.
            if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                // A 403 gets its own message; any other failure, including one with no network
                // response, gets the general API error.
                Toast.makeText(this, "Admission number or login name already exists", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Like the employee save, this JSON post uses getStringHeaders rather than the
                // getHeaders used by the loads.
                return Utils.getStringHeaders(AdminAddStudentTabBarActivity.this);
            }
        };
        // One try with a 100,000 ms timeout; with 0 retries, the backoff multiplier has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
}
