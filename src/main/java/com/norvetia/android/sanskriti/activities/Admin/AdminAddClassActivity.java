/*
 * Form for creating a class and posting it to the server's Course endpoint. On start it loads the
 * master class list, and that response then requests the department list; the academic year list
 * is built locally. Each list starts with a placeholder whose id is "0". The spinner listeners
 * keep at most one real item flagged as selected in each list. The save button reads those flags,
 * the three text fields and the startDate/endDate strings to build the JSON body. Dates default to
 * 1 April this year through 31 March next year and can be changed with a date picker, and success,
 * cancel and both back paths return to AdminClassTabBarActivity and finish this screen.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.ClassModel;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the TextWatcher of the class name, code and batch fields, so onTextChanged
 * must tell the three apart from the text it receives.
 */
public class AdminAddClassActivity extends BaseClassActivity implements TextWatcher {

    private ImageView backBtn;

    private EditText class_name;
    private EditText class_code;
    private EditText batch_name;
    private Spinner master_class_spinner;
    private Spinner department_spinner;
    private Spinner academic_year_spinner;
    private LinearLayout start_date_layout;
    private TextView start_date;
    private LinearLayout end_date_layout;
    private TextView end_date;

    private Button save_class;
    private Button cancel_save_class;

    /**
     * Each list keeps a placeholder with id "0" at index 0, then the real items. The save check
     * and request body read the selected flag that the spinner listeners set, not the spinner
     * position.
     */
    private final ArrayList<SpinnerSelectionModel> masterClassArray = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> departmentArray = new ArrayList<>();
    private final ArrayList<SpinnerSelectionModel> academicYearArray = new ArrayList<>();

    private SpinnerSelectionAdapter masterClassAdapter;
    private SpinnerSelectionAdapter departmentAdapter;
    private SpinnerSelectionAdapter academicAdapter;

    /**
     * Only read through getClassModel, which falls back to a new instance while this field is
     * null.
     */
    private ClassModel classModel;
    private DialogsUtils dialogsUtils;
    /**
     * Date strings from the Utils helpers, sent as they are in the request body. selectDate gives
     * them their defaults and the date picker overwrites them.
     */
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_class);

        // Must run before the progress dialog below is shown, since it is what creates
        // dialogsUtils.
        initializeUI();

        if (Utils.isNetWorkAvailable(this)) {
            // One dialog covers both remote lists; the department response, or any failure along
            // the way, dismisses it.
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            getMasterClass();
            // The year list is filled only on this online path, so offline the year spinner stays
            // empty.
            prepareAcademicYearArray();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }

        // Adapters are attached after the requests are queued. Volley delivers responses on the
        // main thread, so they are handled after onCreate returns and the adapters exist by then.
        selectMasterClass();
        selectDepartment();
        selectAcademicYear();

        setToolBarTitleText("Add Class");
        // Index 0 is the placeholder; the entry for the current year is chosen when it exists.
        academic_year_spinner.setSelection(currentAcademicYearPosition());
        selectDate();

    }

    /**
     * Position of the current year's entry (id = year - 2014), or 0 when the list has no such entry.
     */
    private int currentAcademicYearPosition() {
        // Item ids 1 to 11 stand for 2015 to 2025, so the position is year - 2014; in 2024 it is
        // 10, the "2024" entry.
        int position = Calendar.getInstance().get(Calendar.YEAR) - 2014;
        // Years before 2015 or after 2025, or an empty list, give 0, the placeholder. In 2026 the
        // position 12 equals the size 12 and so falls back to 0.
        return position > 0 && position < academicYearArray.size() ? position : 0;
    }

    /**
     * Selects the master Class from a spinner and updates that selected value to masterClassArray
     */
    private void selectMasterClass() {

        masterClassAdapter = new SpinnerSelectionAdapter(this, masterClassArray);
        master_class_spinner.setAdapter(masterClassAdapter);
        master_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Iterable.forEach needs API 24 (N); older devices clear the flags with a plain
                // loop instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    masterClassArray.forEach(s -> s.setSelected(false));
                } else {
                    for (SpinnerSelectionModel s : masterClassArray) {
                        s.setSelected(false);
                    }
                }
                // Choosing the placeholder leaves every flag cleared, which the save check reads
                // as no master class chosen.
                if (!masterClassArray.get(i).getItemId().equals("0")) {
                    masterClassArray.get(i).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Selects the department from a spinner and updates that selected value to departmentArray
     */
    private void selectDepartment() {

        departmentAdapter = new SpinnerSelectionAdapter(this, departmentArray);
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    departmentArray.forEach(s -> s.setSelected(false));
                } else {
                    for (SpinnerSelectionModel s : departmentArray) {
                        s.setSelected(false);
                    }
                }
                // The department stays optional: with no flag set, the request leaves out
                // branchId.
                if (!departmentArray.get(i).getItemId().equals("0")) {
                    departmentArray.get(i).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Selects the academic Year from a spinner and updates that selected value to academicYearArray
     */
    private void selectAcademicYear() {

        academicAdapter = new SpinnerSelectionAdapter(this, academicYearArray);
        academic_year_spinner.setAdapter(academicAdapter);
        academic_year_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    academicYearArray.forEach(s -> s.setSelected(false));
                } else {
                    for (SpinnerSelectionModel s : academicYearArray) {
                        s.setSelected(false);
                    }
                }
                // With ids "1" to "11", every real year gets flagged, and its id is later sent as
                // financialYear.
                if (!academicYearArray.get(i).getItemId().equals("0")) {
                    academicYearArray.get(i).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Class level UI component are initialised in this method
     */
    private void initializeUI() {

        class_name = findViewById(R.id.class_name);
        // Each text field reports its edits to onTextChanged on this activity.
        class_name.addTextChangedListener(this);

        class_code = findViewById(R.id.class_code);
        class_code.addTextChangedListener(this);

        batch_name = findViewById(R.id.batch_name);
        batch_name.addTextChangedListener(this);

        master_class_spinner = findViewById(R.id.master_class_spinner);
        department_spinner = findViewById(R.id.department_spinner);
        academic_year_spinner = findViewById(R.id.academic_year_spinner);

        start_date_layout = findViewById(R.id.start_date_layout);
        // The click passes the layout's own id, which OpenCalender compares with the two layout
        // ids to know which date to set.
        start_date_layout.setOnClickListener(v -> OpenCalender(v.getId()));
        start_date = findViewById(R.id.start_date);

        end_date_layout = findViewById(R.id.end_date_layout);
        end_date_layout.setOnClickListener(v -> OpenCalender(v.getId()));
        end_date = findViewById(R.id.end_date);

        save_class = findViewById(R.id.save_class);
        save_class.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure: network, class name, class code,
            // master class, academic year. Department and batch name may be left empty.
            if (Utils.isNetWorkAvailable(AdminAddClassActivity.this)) {
                if (class_name.getText().toString().equals("")) {
                    Toast.makeText(AdminAddClassActivity.this, "Please add class name", Toast.LENGTH_LONG).show();
                } else if (class_code.getText().toString().equals("")) {
                    Toast.makeText(AdminAddClassActivity.this, "Please add code for class", Toast.LENGTH_LONG).show();
                } else if (Utils.getSelected(masterClassArray).equals("0")) {
                    Toast.makeText(AdminAddClassActivity.this, "Please select master class", Toast.LENGTH_LONG).show();
                } else if (Utils.getSelected(academicYearArray).equals("0")) {
                    Toast.makeText(AdminAddClassActivity.this, "Please select academic year", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed in the response or error handler of
                    // saveClassRequest.
                    dialogsUtils.showProgressDialogs(this, "Please Wait");
                    saveClassRequest();


                }
            } else {
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });

        cancel_save_class = findViewById(R.id.cancel_save_class);
        cancel_save_class.setOnClickListener(v -> {
            // Like the back button, cancel finishes this activity.
            resetUI();
            startActivity(new Intent(AdminAddClassActivity.this, AdminClassTabBarActivity.class));
            finish();
        });

        // Created here, after the listeners are set but before onCreate shows the first progress
        // dialog.
        dialogsUtils = new DialogsUtils();
        backBtn = findViewById(R.id.base_activity_back);
        // The toolbar back button skips resetUI but otherwise leaves the same way as cancel.
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(this, AdminClassTabBarActivity.class));
            finish();

        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this still opens the class tab screen and finishes,
        // matching the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(this, AdminClassTabBarActivity.class));
        finish();
    }

    private RequestQueue getMasterClass() {
        // Loads the master class list; its response then triggers the department request.
        String url = Constants.base_url + "InstituteMaster?id=3&parent=true";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Sent before parsing, so the department list is requested even when the master class
            // response cannot be parsed, and its handlers dismiss the shared progress dialog.
            getDepartment();
            try {
                receiveMasterClassData(response);
                // The adapter wraps masterClassArray itself, so it only needs to be told that the
                // list changed in place.
                masterClassAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
            }


            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            // A failure here ends the chain: the department request is never sent and the dialog
            // is closed.
            Toast.makeText(AdminAddClassActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            dialogsUtils.dismissProgressDialog();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddClassActivity.this);
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0F));

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveMasterClassData(String response) throws JSONException, ParseException {
        // Clearing first lets a repeated response replace the list instead of appending to it.
        masterClassArray.clear();

        SpinnerSelectionModel master = new SpinnerSelectionModel();
        master.setItemName("Select Master Class");
        master.setItemId("0");
        master.setSelected(false);
        masterClassArray.add(master);
        // The body must be a top-level JSON array; otherwise JSONArray throws, and the catch above
        // dismisses the dialog without notifying the adapter.
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject innerJsonObject = responseArray.getJSONObject(i);

                String typeName = innerJsonObject.getString("name");
                // Empty names and the string "null" are shown as "-" so the spinner has no blank
                // row.
                if (typeName.equals("") || typeName.equals("null")) {
                    typeName = "-";

                }

                // getString throws JSONException when an item has no id, which stops the loop part
                // way, and the caller then skips notifyDataSetChanged.
                String typeId = innerJsonObject.getString("id");

                SpinnerSelectionModel masterClass = new SpinnerSelectionModel();
                masterClass.setItemName(typeName);
                masterClass.setItemId(typeId);
                masterClass.setSelected(false);
                masterClassArray.add(masterClass);


            }
        }
        // Hands the finished list to the model returned by getClassModel.
        getClassModel().setMasterClass(masterClassArray);
    }

    private RequestQueue getDepartment() {
        // Only reached from the master class response handler.
        String url = Constants.base_url + "InstituteMaster?id=1&parent=false";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartmentData(response);
                departmentAdapter.notifyDataSetChanged();
                // Closing the dialog here ends the loading that onCreate started.
                dialogsUtils.dismissProgressDialog();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
            }


            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddClassActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            dialogsUtils.dismissProgressDialog();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddClassActivity.this);
            }
        };
        // Same 100 s single-attempt policy as the master class request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0F));

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveDepartmentData(String response) throws JSONException, ParseException {
        // Same shape as the master class list: a placeholder with id "0", then one entry per array
        // item.
        departmentArray.clear();

        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setItemName("Select Department");
        placeholder.setItemId("0");
        placeholder.setSelected(false);
        departmentArray.add(placeholder);
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject innerJsonObject = responseArray.getJSONObject(i);

                String typeName = innerJsonObject.getString("name");
                if (typeName.equals("") || typeName.equals("null")) {
                    typeName = "-";

                }

                String typeId = innerJsonObject.getString("id");

                SpinnerSelectionModel department = new SpinnerSelectionModel();
                department.setItemName(typeName);
                department.setItemId(typeId);
                department.setSelected(false);
                departmentArray.add(department);


            }
        }
        getClassModel().setDepartment(departmentArray);
    }

    /**
     * Appends without clearing, so it relies on being called once, from onCreate.
     */
    private void prepareAcademicYearArray() {
        SpinnerSelectionModel academicYear = new SpinnerSelectionModel();
        academicYear.setSelected(false);
        academicYear.setItemName("Select Academic Year");
        academicYear.setItemId("0");
        academicYearArray.add(academicYear);

        // i runs from 1 to 11, giving 11 years; each item's id is i and its name is 2014 + i, so i
        // = 6 gives id "6" named "2020".
        for (int i = 1; i < 12; i++) {
            SpinnerSelectionModel academicYearList = new SpinnerSelectionModel();
            academicYearList.setSelected(false);
            academicYearList.setItemName(i == 1 ? "2015" : i == 2 ? "2016" : i == 3 ? "2017" : i == 4 ?
                    "2018" : i == 5 ? "2019" : i == 6 ? "2020" : i == 7 ? "2021" : i == 8 ? "2022" : i == 9 ? "2023" : i == 10 ?
                    "2024" : "2025");
            academicYearList.setItemId(String.valueOf(i));
            academicYearArray.add(academicYearList);

        }
        getClassModel().setAcademicYears(academicYearArray);

    }


    private RequestQueue saveClassRequest() {
        // Posts the new class to the Course endpoint as a JSON body.
        String url = Constants.base_url + "Course";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("courseName", class_name.getText().toString());
            requestObject.put("code", class_code.getText().toString());
            // startDate and endDate hold the default academic year (selectDate) or the picked dates.
            requestObject.put("startDate", startDate);
            requestObject.put("endDate", endDate);
            // The save check has already ruled out "0" here.
            requestObject.put("instituteMasterId", Utils.getSelected(masterClassArray));
            // branchId is added only when a department is flagged; otherwise the key is absent
            // rather than sent as "0".
            if (!Utils.getSelected(departmentArray).equals("0"))
                requestObject.put("branchId", Utils.getSelected(departmentArray));
            requestObject.put("batchName", batch_name.getText().toString());
            // The item id is sent, not the year shown: choosing "2024" sends 10.
            requestObject.put("financialYear", Integer.parseInt(Utils.getSelected(academicYearArray)));
            // organizationId comes from stored preferences.
            requestObject.put("organizationId", AppPreferenceHandler.getContextId(AdminAddClassActivity.this));
            requestObject.put("gradingType", "Normal");
            // The batch array holds one object that repeats the dates, batch name and year id from
            // the top level.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("batchName", batch_name.getText().toString());
            jsonObject.put("financialYear", Integer.parseInt(Utils.getSelected(academicYearArray)));
            jsonArray.put(jsonObject);
            requestObject.put("batch", jsonArray);


        } catch (JSONException e) {
            // On a JSON error the request is still posted with whatever keys were already put.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestObject,
                response -> {
                    // Skips the dismiss when the activity is already finishing.
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }

                    Toast.makeText(AdminAddClassActivity.this, "Class Added Successfully.", Toast.LENGTH_LONG).show();
                    // The form is cleared before this screen is replaced by the class tab screen.
                    resetUI();
                    startActivity(new Intent(AdminAddClassActivity.this, AdminClassTabBarActivity.class));
                    finish();


                }, volleyError -> {

            Log.e("error", volleyError.toString());
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            // The form is left as it is, so the user can try saving again.
            Toast.makeText(AdminAddClassActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders, unlike the two GET requests, which use
                // Utils.getHeaders.
                return Utils.getStringHeaders(AdminAddClassActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0F));

        requestQueue.add(request);
        return requestQueue;
    }

    public ClassModel getClassModel() {
        // Returns the stored model when set; while the field is null, each call builds a new
        // ClassModel.
        if (classModel != null)
            return classModel;
        return new ClassModel();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Matches the text to its field by comparing its hashCode with each EditText's current
        // text, in the order name, code, batch; the first match wins.
        if (charSequence.hashCode() == class_name.getText().hashCode()) {
            getClassModel().setClassName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == class_code.getText().hashCode()) {
            getClassModel().setClassCode(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == batch_name.getText().hashCode()) {
            getClassModel().setBatchName(String.valueOf(charSequence));
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void OpenCalender(int type) {

        // The picker opens on today's date, whichever date is being set.
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (datePicker, year, month, day) -> {

                    // type is the id of the clicked layout, so the start layout sets the start
                    // date and the end layout sets the end date.
                    if (type == R.id.start_date_layout) {
                        // DatePicker months are 0-based, hence month + 1 in the label. Picking 5
                        // June 2024 shows "Start Date: 5-6-2024", with no zero padding.
                        start_date.setText("Start Date: " + day + "-" + (month + 1) + "-" + year);
                        // The helper gets the 0-based month unchanged.
                        getClassModel().setStartDate(Utils.GetDateFromCalendarPicker(day, month, year));
                        // This value, not the model's, is what saveClassRequest sends.
                        startDate = Utils.GetDateFromCalendarPicker(day, month, year);
                    } else if (type == R.id.end_date_layout) {
                        end_date.setText("End Date: " + day + "-" + (month + 1) + "-" + year);
                        getClassModel().setEndDate(Utils.GetDateFromCalendarPicker(day, month, year));
                        endDate = Utils.GetDateFromCalendarPicker(day, month, year);
                    }


                }, mYear, mMonth, mDay);


        datePickerDialog.show();


    }

    private void resetUI() {
        // Setting the texts also runs onTextChanged for each field.
        class_name.setText("");
        getClassModel().setClassName("");

        class_code.setText("");
        getClassModel().setClassCode("");

        batch_name.setText("");
        getClassModel().setBatchName("");

        // Once the spinner listeners run for index 0 they clear every flag, so the save check sees
        // "0" again.
        master_class_spinner.setSelection(0);
        department_spinner.setSelection(0);

        // The year returns to the current year's entry, as in onCreate, rather than to the
        // placeholder.
        academic_year_spinner.setSelection(currentAcademicYearPosition());
        // Restores the default date labels and the startDate and endDate fields.
        selectDate();

    }

    /**
     * Defaults to 1 April of the current year through 31 March of the next year. For a year Y this
     * shows 01-04-Y to 31-03-(Y+1), and sets the model and the startDate/endDate fields to them
     * (the helpers take 0-based months).
     */
    private void selectDate() {
        //set default start date
        start_date.setText("Start Date: " + "01-04-" + (Calendar.getInstance().get(Calendar.YEAR)));

        // Day 1 with month index 3 gives 1 April. The label above is built separately from
        // Calendar and must be kept in step with these arguments.
        getClassModel().setStartDate(startDate = Utils.GetAcademicYearStartDate(1, 3));
        //set default end date
        end_date.setText("End Date: " + "31-03-" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
        // Day 31 with month index 2 gives 31 March, while the label uses the next year.
        getClassModel().setEndDate(endDate = Utils.GetAcademicYearEndDate(31, 2));
    }

}
