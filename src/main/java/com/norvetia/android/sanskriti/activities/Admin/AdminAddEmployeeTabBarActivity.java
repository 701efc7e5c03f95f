/*
 * Runs three GETs in a row, each starting the next from its completion callback, and keeps one
 * progress dialog up for the whole chain. The final step, run whether each load worked or not,
 * dismisses the dialog and builds the tab, so the tab appears even after a failed load. Offline,
 * the tab is built at once and its lists hold only the fixed entries. The save button reads the
 * shared StaffModel at click time, posts it, and closes the screen only when the post succeeds.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.os.Bundle;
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
import com.norvetia.android.sanskriti.fragments.Admin.GeneralDetailsFragment;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
import com.norvetia.android.sanskriti.model.StaffModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add Employee, with the General Details tab, which reads and writes the one StaffModel held here.
 * Departments, categories and the last employee number are loaded one after another
 * (EmployeeDepartment, EmployeeCategory, ManageEmployee); the tab is set up after the last of them,
 * because it binds its spinners to the model's lists. Save posts the model to ManageEmployee, under
 * the field names the employee lists read back.
 */
public class AdminAddEmployeeTabBarActivity extends BaseClassActivity {

    /**
     * One model for the whole screen: the tab fragment gets it through getStaffModel and writes
     * its input into it, and preparePayload reads it back when saving.
     */
    private final StaffModel staffModel = new StaffModel();
    /**
     * Shared by the load chain and the save, so one show and one dismiss bracket each operation.
     */
    private DialogsUtils dialogsUtils;

    /**
     * Loading callbacks may throw JSONException; load catches it, so a parse error never stops the
     * chain.
     */
    interface OnLoaded {
        void loaded(JSONArray array) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_tab_bar_activity);
        setToolBarTitleText("Add Employee");
        dialogsUtils = new DialogsUtils();
        // Fixed lists get their placeholder and entries before any network call, so they are
        // filled even offline. Title "Mr." gets id "1" and "Dr." gets id "4".
        fill(staffModel.getTitle(), "Select Title", "Mr.", "Mrs.", "Ms.", "Dr.");
        // Department and category start with only their placeholder; the master loads below append
        // the server entries after it.
        fill(staffModel.getDepartment(), "Select Department");
        fill(staffModel.getCategory(), "Select Category");
        fill(staffModel.getDesignation(), "Select Designation", "Teacher", "Principal", "Accountant", "Clerk");
        fill(staffModel.getSocialCategory(), "Select Social Category", "General", "OBC", "SC", "ST");
        fill(staffModel.getMaritalStatus(), "Select Marital Status", "Single", "Married");
        fill(staffModel.getBloodGroupArray(), "Select Blood Group", "A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-");
        fill(staffModel.getNationality(), "Select Nationality", "Indian", "Other");
        // Online, the nesting sets the order: departments, then categories, then employee numbers,
        // then the tab.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            String ctx = AppPreferenceHandler.getContextId(this);
            // Each load's next argument is the lambda that starts the following load, so the
            // requests never overlap and the lists are complete before setUpTabs runs.
            load(this, "EmployeeDepartment/" + ctx + "?y=0", array -> addMasters(array, staffModel.getDepartment(), "departmentId", "departmentName"),
                    () -> load(this, "EmployeeCategory/Get/" + ctx + "?y=0", array -> addMasters(array, staffModel.getCategory(), "categoryId", "categoryName"),
                            () -> load(this, "ManageEmployee?orgId=" + ctx, array -> {
                                // An empty list leaves the last employee number unset rather than
                                // failing.
                                if (array.length() > 0) {
                                    // The last array element is taken as the latest number; with
                                    // entries for "E1", "E2" and "E3" the model gets "E3".
                                    staffModel.setLastEmployeeNumber(array.getJSONObject(array.length() - 1).getString("employeeNumber"));
                                }
                            }, () -> {
                                // Runs after the employee-number load whether it succeeded or
                                // failed, so the dialog never stays up.
                                dialogsUtils.dismissProgressDialog();
                                setUpTabs();
                            })));
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            // Offline, the tab is still built so the form can be filled, but department and
            // category offer only their placeholders.
            setUpTabs();
        }
        // A fresh dialog is shown on each tap; showProgressDialogs first dismisses any dialog
        // still showing, so repeated taps leave only one on screen.
        findViewById(R.id.save_tab_bar).setOnClickListener(v -> {
            if (Utils.isNetWorkAvailable(this)) {
                dialogsUtils.showProgressDialogs(this, "Please Wait....");
                saveEmployee(preparePayload());
            } else {
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by the tab fragment to reach the shared model.
     */
    public StaffModel getStaffModel() {
        return staffModel;
    }

    /** Adds the placeholder (id "0") and then the names with ids 1, 2, ... */
    private static void fill(ArrayList<SpinnerSelectionModel> list, String placeholder, String... names) {
        addItem(list, "0", placeholder);
        for (int i = 0; i < names.length; i++) {
            addItem(list, String.valueOf(i + 1), names[i]);
        }
    }

    private static void addItem(ArrayList<SpinnerSelectionModel> list, String id, String name) {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemId(id);
        model.setItemName(name);
        model.setSelected(false);
        list.add(model);
    }

    /** Entries marked isDeleted are left out. */
    private static void addMasters(JSONArray array, ArrayList<SpinnerSelectionModel> list, String idKey, String nameKey) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // optBoolean gives false when the key is missing, so entries without the flag are
            // kept.
            if (!obj.optBoolean("isDeleted")) {
                // Server ids and names come straight from the response, so department and category
                // ids match the ids the backend knows.
                addItem(list, obj.getString(idKey), obj.getString(nameKey));
            }
        }
    }

    /**
     * The tab must be created after the lists are filled, because the fragment binds its spinners
     * to them when it builds its views.
     */
    private void setUpTabs() {
        ViewPager viewPager = findViewById(R.id.admin_view_pager);
        viewPager.setAdapter(new AdminTabPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{new GeneralDetailsFragment()}, new String[]{"General Details"}));
        TabLayout tabLayout = findViewById(R.id.admin_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * GETs base_url + path as a JSON array, hands it to onLoaded, then runs next (also on failure).
     * Add Student loads its lists through this as well.
     */
    static RequestQueue load(BaseClassActivity activity, String path, OnLoaded onLoaded, Runnable next) {
        // Requests go through the shared app queue; the application context is passed so the queue
        // does not hold the activity.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(activity.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.base_url + path, response -> {
            // A response that is not a JSON array, or a missing key, throws here; the exception is
            // printed and the list keeps whatever was added before the bad entry.
            try {
                onLoaded.loaded(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // next runs after onLoaded returns or throws, so the chain always moves on.
            next.run();
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(activity, R.string.api_error, Toast.LENGTH_SHORT).show();
            // A network or HTTP error shows a short toast and still moves the chain on, so a
            // failed department load does not block the category load.
            next.run();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(activity);
            }
        };
        // A 100,000 ms timeout with 0 retries; with no retries, the 2.0 backoff multiplier has no
        // effect, so a slow or failed request is tried only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /** The picked item's name, or null (the key is left out) while the placeholder is shown. */
    static String selectedName(ArrayList<SpinnerSelectionModel> list) {
        // The placeholder's id "0" stands for no choice, so put(key, null) leaves the key out of
        // the payload.
        return Utils.getSelected(list).equals("0") ? null : Utils.getSelectedItemName(list);
    }

    /** Every value of the tab; father's and mother's names, birth date and social category as MyProfileActivity reads them. */
    private JSONObject preparePayload() {
        // JSONObject.put with a null value removes the key, so unset fields and placeholder
        // spinners simply do not appear in the body.
        JSONObject payloadObject = new JSONObject();
        try {
            // Spinner fields are sent by their display name rather than their id, for example
            // "Dr." rather than "4".
            payloadObject.put("title", selectedName(staffModel.getTitle()));
            payloadObject.put("firstName", staffModel.getFirstName());
            payloadObject.put("middleName", staffModel.getMiddleName());
            payloadObject.put("lastName", staffModel.getLastName());
            payloadObject.put("employeeNumber", staffModel.getEmployeeCode());
            // Department and category are sent as numeric ids; with the placeholder picked, its id
            // "0" parses to 0.
            payloadObject.put("departmentId", Integer.parseInt(Utils.getSelected(staffModel.getDepartment())));
            payloadObject.put("categoryId", Integer.parseInt(Utils.getSelected(staffModel.getCategory())));
            payloadObject.put("designation", selectedName(staffModel.getDesignation()));
            payloadObject.put("areYouTeacher", staffModel.getAreYouTeacher());
            payloadObject.put("email", staffModel.getEmail());
            payloadObject.put("alternateEmail", staffModel.getAlternateEmail());
            payloadObject.put("linkedinProfile", staffModel.getLinkedinProfile());
            payloadObject.put("offeredSalary", staffModel.getOfferedSalary());
            payloadObject.put("qualification", staffModel.getQualification());
            payloadObject.put("experience", staffModel.getExperience());
            payloadObject.put("areaOfSpecialization", staffModel.getAreaOfSpecialization());
            payloadObject.put("biometricNumber", staffModel.getBiometricNumber());
            payloadObject.put("remarks", staffModel.getRemarks());
            payloadObject.put("dateOfJoining", staffModel.getDateOfJoining());
            payloadObject.put("dateOfSuperannuation", staffModel.getDateOfSuperannuation());
            payloadObject.put("dateOfRegularAppointment", staffModel.getDateOfRegularAppointment());
            payloadObject.put("gender", staffModel.getGender());
            payloadObject.put("dob", staffModel.getDateOfBirth());
            // The father's name is sent under parentFullName, next to motherFullName.
            payloadObject.put("parentFullName", staffModel.getFatherName());
            payloadObject.put("motherFullName", staffModel.getMotherName());
            payloadObject.put("spouseName", staffModel.getSpouseName());
            payloadObject.put("maritalStatus", selectedName(staffModel.getMaritalStatus()));
            payloadObject.put("marriageAnniversary", staffModel.getMarriageAnniversary());
            payloadObject.put("social", selectedName(staffModel.getSocialCategory()));
            payloadObject.put("bloodGroup", selectedName(staffModel.getBloodGroupArray()));
            payloadObject.put("nationality", selectedName(staffModel.getNationality()));
            payloadObject.put("aadharNumber", staffModel.getAadharNumber());
            payloadObject.put("panNumber", staffModel.getPanNumber());
            payloadObject.put("bankName", staffModel.getBankName());
            payloadObject.put("accountNumber", staffModel.getAccountNumber());
            payloadObject.put("ifscCode", staffModel.getIFSCCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObject;
    }

    /**
     * Builds a POST with the JSON body; the button handler has already shown the dialog, and each
     * callback below dismisses it.
     */
    private RequestQueue saveEmployee(JSONObject payloadObject) {
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.base_url + "ManageEmployee",
                payloadObject, response -> {
            // The response body is not read; any successful status counts as saved.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Employee added successfully.", Toast.LENGTH_LONG).show();
            // Closing the screen only on success means a failed save leaves every entered value in
            // place for another try.
            finish();
        }, error -> {
            Log.e("error", error.toString());
            // The dialog is dismissed on error too, so the user can tap save again.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The JSON post uses getStringHeaders, while the GET loads go through getHeaders.
                return Utils.getStringHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
}
