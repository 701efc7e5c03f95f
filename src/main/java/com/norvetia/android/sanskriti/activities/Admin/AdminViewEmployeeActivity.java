/*
 * Shows an admin the employees of one department at a time. The spinner is first wired to an empty
 * department list. A GET to the department endpoint then fills that list behind a "Select
 * Department" placeholder and selects the first real department. The spinner listener resets the
 * per-employee lists and requests that department's employees. The reply is parsed into
 * index-aligned lists, and a new adapter is bound to the RecyclerView. A progress dialog is shown
 * before each request and dismissed by the employee reply, by a request error, or when no
 * department exists. The floating button opens the add-employee screen, and both back routes
 * return to the admin dashboard.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.activities.DashboardActivityAdmin;
import com.norvetia.android.sanskriti.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminViewEmployeeActivity extends BaseClassActivity {

    private Spinner batch_spinner;
    private ImageView backBtn;
    private RecyclerView students_list_rv;
    private FloatingActionButton add_students_fb;
    private TextView total_strength_tv;

    private SpinnerSelectionAdapter departmentAdapter;

    /**
     * These lists run in parallel, with one entry per employee in server order, so index i refers
     * to the same employee in each. They are replaced, not cleared, whenever a department is
     * chosen, so an adapter built earlier keeps its own lists.
     */
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();
    private ArrayList<CheckModelClass> stName = new ArrayList<>();
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();

    /**
     * Backs the spinner. After a reply is parsed, index 0 holds the placeholder with id "0", so
     * real departments start at index 1.
     */
    private ArrayList<SpinnerSelectionModel> departmentArray;

    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_view_students_activity);

        // Both calls must run before getDepartments, because its response handler fills
        // departmentArray and refreshes departmentAdapter, and both of those are created in
        // selectDepartment.
        initialization();
        selectDepartment();

        // Without a network nothing is requested, so the spinner stays empty and no progress
        // dialog appears.
        if (Utils.isNetWorkAvailable(AdminViewEmployeeActivity.this)) {
            dialogsUtils.showProgressDialogs(AdminViewEmployeeActivity.this, "Please Wait");
            getDepartments();
        }

        setToolBarTitleText("Employees");
    }

    private void initialization() {
        students_list_rv = findViewById(R.id.students_list_rv);
        total_strength_tv = findViewById(R.id.total_strength_tv);
        // The total strength label is hidden here, and nothing else in this class shows it again.
        total_strength_tv.setVisibility(View.GONE);
        batch_spinner = findViewById(R.id.batch_spinner);
        add_students_fb = findViewById(R.id.add_students_fb);

        dialogsUtils = new DialogsUtils();

        //FLOAT BUTTON TO ADD EMPLOYEE
        add_students_fb.setOnClickListener(v -> {
            Intent intent = new Intent(AdminViewEmployeeActivity.this, AdminAddEmployeeTabBarActivity.class);
            startActivity(intent);
        });


        //BACK FUNCTIONALITY
        backBtn = findViewById(R.id.base_activity_back);
        // The toolbar back button and the system back both start the dashboard and finish this
        // activity, so it does not stay on the back stack.
        backBtn.setOnClickListener(v -> {
            Intent intent = new Intent(AdminViewEmployeeActivity.this, DashboardActivityAdmin.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(AdminViewEmployeeActivity.this, DashboardActivityAdmin.class);
        startActivity(intent);
        finish();
    }

    private void selectDepartment() {
        departmentArray = new ArrayList<>();

        departmentAdapter = new SpinnerSelectionAdapter(this, departmentArray);
        batch_spinner.setAdapter(departmentAdapter);

        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // List.forEach needs API 24 (N), so older devices use a plain loop instead. Either
                // way every flag is cleared, leaving at most the chosen item marked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    departmentArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : departmentArray) {
                        model.setSelected(false);
                    }
                }

                // Picking the placeholder (id "0") only clears the flags and loads nothing, so the
                // previous employee list stays on screen.
                if (!departmentArray.get(position).getItemId().equals("0")) {
                    departmentArray.get(position).setSelected(true);

                    // New lists are created rather than cleared because the currently bound
                    // adapter still holds the old ones. It keeps showing them until the new reply
                    // binds a new adapter.
                    profilePictureId = new ArrayList<>();
                    stName = new ArrayList<>();
                    admissionNumber = new ArrayList<>();
                    smsMobileNum = new ArrayList<>();
                    userIdList = new ArrayList<>();
                    dialogsUtils.showProgressDialogs(AdminViewEmployeeActivity.this, "Please Wait");
                    // This listener is the only caller of getEmployees in this class. Employees
                    // therefore load whenever the spinner reports a selection, including the one
                    // set by receiveDepartments.
                    getEmployees(departmentArray.get(position).getItemId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private RequestQueue getDepartments() {
        // The stored context id is used as a path segment here and is sent as orgId in the
        // employee request.
        String url = Constants.base_url + "EmployeeDepartment/" + AppPreferenceHandler.getContextId(AdminViewEmployeeActivity.this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartments(response);
                // departmentAdapter wraps departmentArray itself, so it only needs a refresh after
                // the list is rebuilt.
                departmentAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                // A parse failure is only printed. Log.d still runs afterwards.
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            // A network or HTTP error ends the chain here, so the dialog opened in onCreate is
            // dismissed.
            Toast.makeText(AdminViewEmployeeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEmployeeActivity.this);
            }
        };

        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        // Callers in this class ignore the returned queue; the request runs asynchronously and the
        // handlers above do the work.
        return requestQueue;
    }

    private void receiveDepartments(String response) throws JSONException, ParseException {
        // Clearing instead of reassigning keeps the same list object that departmentAdapter was
        // built with.
        departmentArray.clear();
        // This placeholder takes index 0 with id "0", which onItemSelected skips.
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Department");
        model.setItemId("0");
        model.setSelected(false);
        departmentArray.add(model);
        // If the body is not a JSON array, this throws, and the handler in getDepartments catches
        // it.
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObject = responseArray.getJSONObject(i);

                String departmentId = jsonObject.getString("departmentId");
                String departmentName = jsonObject.getString("departmentName");
                SpinnerSelectionModel department = new SpinnerSelectionModel();
                department.setItemName(departmentName);
                department.setItemId(departmentId);
                department.setSelected(false);
                departmentArray.add(department);
            }
        }
        // A size above 1 means at least one real department exists. For example, a reply with two
        // departments gives size 3, and index 1 (the first from the server) is selected while the
        // dialog stays open for the employee request. An empty reply gives size 1, so the dialog
        // closes and the user is told to add a department.
        if (departmentArray.size() > 1) {
            batch_spinner.setSelection(1);
            departmentArray.get(1).setSelected(true);
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminViewEmployeeActivity.this, "No Department alloted to you. Please add a Department first.", Toast.LENGTH_LONG).show();
        }
    }

    public RequestQueue getEmployees(String departmentId) {
        String url = Constants.base_url + "ManageEmployee?departmentId=" + departmentId + "&orgId=" + AppPreferenceHandler.getContextId(AdminViewEmployeeActivity.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // The dialog is dismissed before parsing, so it closes whether parsing succeeds or
            // fails.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveEmployees(response);
                // An empty reply hides the list and shows a toast, but an empty adapter is still
                // bound below.
                students_list_rv.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                if (stName.size() == 0) {
                    Toast.makeText(AdminViewEmployeeActivity.this, "No Employee in this department", Toast.LENGTH_LONG).show();
                }
                // A new adapter is built on every reply, over the lists that onItemSelected
                // created just before the request.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter(AdminViewEmployeeActivity.this, stName, admissionNumber, smsMobileNum, profilePictureId);
                RecyclerView.LayoutManager rlMgr = new LinearLayoutManager(AdminViewEmployeeActivity.this);
                students_list_rv.setLayoutManager(rlMgr);
                students_list_rv.setItemAnimator(new DefaultItemAnimator());
                students_list_rv.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                students_list_rv.setVisibility(View.GONE);
                Toast.makeText(AdminViewEmployeeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminViewEmployeeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEmployeeActivity.this);
            }
        };

        // Same policy as the department request: 100 s, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        // The request is tagged, and cancelAll runs before add. This cancels any still-pending
        // request for an earlier department without touching the new one, so when the user
        // switches quickly only the newest reply is delivered.
        stringRequest.setTag("employeeList");
        requestQueue.cancelAll("employeeList");
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Appends to the current lists and does not clear them. It relies on onItemSelected having
     * replaced them, so that employees of two departments are not mixed.
     */
    private void receiveEmployees(String response) throws Exception {
        JSONArray employeeArray = new JSONArray(response);

        if (employeeArray.length() != 0) {
            for (int i = 0; i < employeeArray.length(); i++) {
                JSONObject employee = employeeArray.getJSONObject(i);
                // For each name part, a missing key gives "-", while an empty string or the text
                // "null" (what getString returns for a JSON null) gives "". For example, firstName
                // "A", no middleName and lastName "B" yield "A - B". With middleName null, the
                // same fields yield "A  B" with two spaces.
                String Fname = "-";
                if (employee.has("firstName")) {
                    Fname = employee.getString("firstName");
                    if (Fname.equals("") || Fname.equals("null")) {
                        Fname = "";
                    }
                }
                String MName = "-";
                if (employee.has("middleName")) {
                    MName = employee.getString("middleName");
                    if (MName.equals("") || MName.equals("null")) {
                        MName = "";
                    }
                }
                String SureName = "-";
                if (employee.has("lastName")) {
                    SureName = employee.getString("lastName");
                    if (SureName.equals("") || SureName.equals("null")) {
                        SureName = "";
                    }
                }
                // optInt returns 0 when the key is absent or not numeric, so such employees carry
                // "0" as their picture id.
                profilePictureId.add(new CheckModelClass(String.valueOf(employee.optInt("profilePictureId")), false));
                stName.add(new CheckModelClass(Fname + " " + MName + " " + SureName, false));
                // getString throws when employeeNumber, smsMobileNumber or userId is missing. That
                // aborts parsing and reaches the catch in getEmployees.
                admissionNumber.add(new CheckModelClass("Employee No: " + employee.getString("employeeNumber"), false));
                smsMobileNum.add(new CheckModelClass(employee.getString("smsMobileNumber"), false));
                userIdList.add(new CheckModelClass(employee.getString("userId"), false));
            }
        }
    }
}
