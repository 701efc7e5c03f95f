/*
 * Lets an admin record a new admission enquiry and post it to the server as JSON. When the network
 * is available, onCreate shows a progress dialog and queues Volley requests for the enquiry count
 * and the counselor list. By institute type it also queues either the course list, which then
 * loads branches (College), or the class list (any other type). Each response rebuilds one of the
 * shared spinner lists, and each list keeps a placeholder with id "0" at index 0. Spinner
 * listeners mark the picked item, validate checks the form field by field, and postEnquiry builds
 * the body from those marks and the text fields. The back arrow, the system back key and the
 * success dialog's Close button all open the enquiry list and finish this screen.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.android.volley.AuthFailureError;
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
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddEnquiryAndRegistrationActivity extends BaseClassActivity {
    private EditText studentNameEt, mobileEt, emailEt, addressEt;
    private Spinner courseSpinner, batchSpinner,branchSpinner,enquiryCounselor;
    private LinearLayout batchLayout,branchLayout,courseLayout,enquiryDobLayout;
    private TextView totalEnquiryTv,enquiryDob;
    private Button submitBt;
    private ImageView backBtn;
    private DialogsUtils dialogsUtils;
    /**
     * Each list is the backing data of one spinner. Once selectX or receiveX has run, index 0
     * holds a placeholder with id "0" and selected false. The selected flags in these lists are
     * the only record of the user's choice: validate and postEnquiry pass the lists to
     * Utils.getSelected rather than reading the spinners.
     */
    private ArrayList<SpinnerSelectionModel> courseArray= new ArrayList<>(),branchArray=new ArrayList<>(),batchArray=new ArrayList<>(),counselorArray=new ArrayList<>();
    private SpinnerSelectionAdapter batchAdapter,courseAdapter,counselorAdapter;
    /**
     * Both fields come from the same "totalEnquiry" key. The string is shown at the top of the
     * form, and the int is sent as referenceId when the enquiry is posted.
     */
    private String totalEnquiryStr;
    private int totalEnquiryInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_add_enquiry_fragment);

        initialization();

        // Without a network, nothing is requested, but the spinners are still set up below, so
        // they show only their placeholder rows and validate will refuse to submit.
        if (Utils.isNetWorkAvailable(AdminAddEnquiryAndRegistrationActivity.this)) {
            dialogsUtils.showProgressDialogs(AdminAddEnquiryAndRegistrationActivity.this, "Loading....");
            // The count request does not dismiss the progress dialog when it succeeds; the course,
            // class, counselor or branch responses close it.
            getTotatlEnquiry();

            // The institute type is read from preferences here, again below, and again in validate
            // and postEnquiry. All of these reads must agree for the visible spinners to match the
            // lists that are checked and posted.
            if(AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College")){
                showCollegeLayout();
                getCourseData();
            }else{
                hideCollegeLayout();
                getBatchDetails();
            }
            getCounselorList();
        } else {
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // These run after the requests are queued, but Volley delivers responses on the main
        // thread, so no response can be handled until onCreate returns. By then selectX has
        // replaced each list field and bound a new adapter, and the receiveX methods clear and
        // refill that same list.
        if(AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College")){
            selectCourse();
            selectBranch();
        }else{
            selectBatch();
        }

        // The counselor spinner is set up for both institute types, because the counselor list is
        // requested in both branches.
        selectCounselor();
        setToolBarTitleText("Add Enquiry");
    }

    private void initialization() {
        // setContentView must already have run, or every findViewById here would return null.
        dialogsUtils = new DialogsUtils();
        studentNameEt=findViewById(R.id.enquiry_student_name);
        courseSpinner = findViewById(R.id.enquiry_class);
        courseLayout=findViewById(R.id.enquiry_course_layout);

        branchSpinner=findViewById(R.id.enquiry_branch);
        enquiryCounselor=findViewById(R.id.enquiry_counselor);
        branchLayout=findViewById(R.id.enquiry_branch_layout);

        batchSpinner = findViewById(R.id.enquiry_class_batch);
        batchLayout = findViewById(R.id.enquiry_batch_layout);

        mobileEt=findViewById(R.id.enquiry_mobile);
        emailEt=findViewById(R.id.enquiry_email);
        addressEt=findViewById(R.id.enquiry_address);

        submitBt=findViewById(R.id.enquiry_submit);
        enquiryDobLayout=findViewById(R.id.enquiry_dob_layout);
        enquiryDob=findViewById(R.id.enquiry_dob);

        totalEnquiryTv=findViewById(R.id.total_enquiry);

        // A click only runs validate. A network call is made only when every check in validate
        // passes.
        submitBt.setOnClickListener(v -> validate());

        // The picker opens on today's date, taken from the device calendar.
        enquiryDobLayout.setOnClickListener(v -> {
            final Calendar c=Calendar.getInstance();
            int mDay=c.get(Calendar.DAY_OF_MONTH);
            int mMonth=c.get(Calendar.MONTH);
            int mYear=c.get(Calendar.YEAR);

            // The month from the picker is zero-based, so monthOfYear 2 is written as 3. The text
            // is day-month-year without zero padding, which matches the d-M-yyyy pattern that
            // postEnquiry uses to parse it.
            DatePickerDialog datePickerDialog=new DatePickerDialog(AdminAddEnquiryAndRegistrationActivity.this, (view, year, monthOfYear, dayOfMonth) ->
                    enquiryDob.setText((dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)),mYear,mMonth,mDay);
            // Setting the maximum to the current moment keeps a future date from being picked for
            // the date of birth.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        });

        backBtn=findViewById(R.id.base_activity_back);
        // This does the same as onBackPressed, so both ways out land on the enquiry list instead
        // of whatever screen was below this one.
        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(AdminAddEnquiryAndRegistrationActivity.this,AdminViewEnquiryAndRegistrationActivity.class));
            finish();
        });
    }

    /**
     * super.onBackPressed already finishes this activity, and the list screen is then started
     * explicitly so back always leads to it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(AdminAddEnquiryAndRegistrationActivity.this,AdminViewEnquiryAndRegistrationActivity.class));
        finish();
    }

    /**
     * Non-College institutes pick a single class from the batch spinner; course and branch are
     * hidden and are not checked in validate.
     */
    private void hideCollegeLayout(){
        courseLayout.setVisibility(View.GONE);
        branchLayout.setVisibility(View.GONE);
        batchLayout.setVisibility(View.VISIBLE);
    }

    private void showCollegeLayout(){
        courseLayout.setVisibility(View.VISIBLE);
        branchLayout.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.GONE);
    }

    /**
     * This resets the list to the placeholder alone and binds a fresh adapter;
     * receiveCounselorData later clears and refills this same list.
     */
    private void selectCounselor() {
        counselorArray=new ArrayList<>();

        SpinnerSelectionModel spinnerSelectionModel=new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Counselor");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        counselorArray.add(spinnerSelectionModel);

        counselorAdapter = new SpinnerSelectionAdapter(AdminAddEnquiryAndRegistrationActivity.this, counselorArray);
        enquiryCounselor.setAdapter(counselorAdapter);
        enquiryCounselor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Iterable.forEach is only available from API level 24 (N); the loop in the else
                // branch has the same effect on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    counselorArray.forEach(classModel -> classModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel classModel : counselorArray) {
                        classModel.setSelected(false);
                    }
                }
                if (!counselorArray.get(position).getItemId().equals("0")) {
                    counselorArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectCounselor, for the class list used when the institute is not a
     * College. Its placeholder text is "Select Class", and its id is "0" like the others.
     */
    private void selectBatch() {
        batchArray = new ArrayList<>();

        SpinnerSelectionModel spinnerSelectionModel=new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Class");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        batchArray.add(spinnerSelectionModel);

        batchAdapter = new SpinnerSelectionAdapter(AdminAddEnquiryAndRegistrationActivity.this, batchArray);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    batchArray.forEach(classModel -> classModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel classModel : batchArray) {
                        classModel.setSelected(false);
                    }
                }
                if (!batchArray.get(position).getItemId().equals("0")) {
                    batchArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectCounselor, for the branch spinner shown to College institutes.
     * getBranchData later refills branchArray.
     */
    private void selectBranch() {
        branchArray = new ArrayList<>();

        SpinnerSelectionModel spinnerSelectionModel=new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Branch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        branchArray.add(spinnerSelectionModel);

        batchAdapter = new SpinnerSelectionAdapter(AdminAddEnquiryAndRegistrationActivity.this, branchArray);
        branchSpinner.setAdapter(batchAdapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    branchArray.forEach(classModel -> classModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel classModel : branchArray) {
                        classModel.setSelected(false);
                    }
                }
                if (!branchArray.get(position).getItemId().equals("0")) {
                    branchArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectCounselor, for the College course spinner. The list is filled by
     * receiveCourseData once the course request answers.
     */
    private void selectCourse() {
        courseArray = new ArrayList<>();

        SpinnerSelectionModel spinnerSelectionModel=new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Course");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        courseArray.add(spinnerSelectionModel);

        courseAdapter = new SpinnerSelectionAdapter(AdminAddEnquiryAndRegistrationActivity.this, courseArray);
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    courseArray.forEach(classModel -> classModel.setSelected(false));
                } else {
                    for (SpinnerSelectionModel classModel : courseArray) {
                        classModel.setSelected(false);
                    }
                }
                if (!courseArray.get(position).getItemId().equals("0")) {
                    courseArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This fetches the enquiry count shown at the top; receiveTotalEnquiry also keeps it for
     * referenceId.
     */
    private RequestQueue getTotatlEnquiry() {

        // The lastEnq query parameter carries the context id from preferences, so the count is
        // asked for that context.
        String url = Constants.base_url + "AdmissionEnquiry?lastEnq=" + AppPreferenceHandler.getContextId(AdminAddEnquiryAndRegistrationActivity.this);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Parsing runs before the log line, so a parse failure skips the log and
                        // goes straight to the catch.
                        receiveTotalEnquiry(response);
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        // When the count cannot be parsed, the progress dialog is dismissed here
                        // and the count text stays unchanged.
                        dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };

        // Volley waits 100000 ms for an answer and does not retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    private void receiveTotalEnquiry(JSONObject response) throws JSONException, ParseException {

        // The response is turned into text and parsed again into a new object; only that copy is
        // read below.
        JSONObject jsonObject=new JSONObject(String.valueOf(response));
        // An empty object leaves the count text and totalEnquiryInt as they were. totalEnquiryInt
        // then stays 0, and 0 is what referenceId would carry.
        if(jsonObject.length()!=0){

            totalEnquiryStr=jsonObject.getString("totalEnquiry");
            totalEnquiryInt=jsonObject.getInt("totalEnquiry");

            // A blank value or the literal text "null" is shown as "-".
            if (totalEnquiryStr.equals("") ||totalEnquiryStr.equals("null")) {
                totalEnquiryStr = "-";
            }

            totalEnquiryTv.setText(totalEnquiryStr);

        }
    }

    /**
     * This loads the College course list. Only after it has been parsed does it trigger the branch
     * request, so branches are never requested before courses have arrived.
     */
    private RequestQueue getCourseData() {
        String url = Constants.base_url + "Course";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveCourseData(response);
                        courseAdapter.notifyDataSetChanged();
                        // Chaining here means a course response that fails to parse never leads to
                        // a branch request, and the branch spinner keeps only its placeholder.
                        getBranchData();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            // On a network error, neither the course list nor the branch list is loaded.
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };

        // Same retry policy as the other requests: one attempt of 100 s, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * The response must be a JSON array of objects with "courseName" and "id". For example,
     * [{"id":7,"courseName":""}] gives the placeholder followed by an item named "-" with id "7".
     */
    private void receiveCourseData(String response) throws JSONException, ParseException {

        String courseName, id;

        // Clearing and re-adding the placeholder keeps index 0 as the "0" row, even if this
        // response is handled more than once.
        courseArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Course");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        courseArray.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                courseName = jsonObject.getString("courseName");
                if (courseName.equals("") || courseName.equals("null")) {
                    courseName = "-";
                }

                // getString turns a numeric id into its text form, so ids can be compared with "0"
                // and later parsed back with Integer.parseInt in postEnquiry.
                id = jsonObject.getString("id");

                SpinnerSelectionModel spinnerClassModel = new SpinnerSelectionModel();
                spinnerClassModel.setItemName(courseName);
                spinnerClassModel.setItemId(id);
                spinnerClassModel.setSelected(false);
                courseArray.add(spinnerClassModel);
            }
        } else {
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "It seems no course assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no course assigned to you, please contact to you administrator");
        }
    }

    /**
     * The counselor list comes from the organisation settings of the context id kept in
     * preferences.
     */
    private RequestQueue getCounselorList() {
        String url = Constants.base_url + "OrganizationSetting?orgId=" + AppPreferenceHandler.getContextId(AdminAddEnquiryAndRegistrationActivity.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveCounselorData(response);
                        // The progress dialog is dismissed on both the success and the failure
                        // path. A parse failure leaves the spinner showing only the placeholder.
                        counselorAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * The counselors sit inside the "preAdmissionSetting" value of the settings object. Each entry
     * needs a "name" and an integer "userId".
     */
    private void receiveCounselorData(String response) throws JSONException, ParseException {
        String counselorName,setting;
        JSONObject jsonObject;
        counselorArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Counselor");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        counselorArray.add(spinnerSelectionModel);

        jsonObject= new JSONObject(response);
        // The value is read as text and parsed again as an array, so it is accepted whether the
        // server embeds an array or sends JSON text in a string.
        setting=jsonObject.getString("preAdmissionSetting");

        JSONArray jsonArray = new JSONArray(setting);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject counselor = jsonArray.getJSONObject(i);

                counselorName = counselor.getString("name");

                SpinnerSelectionModel spinnerClassModel = new SpinnerSelectionModel();
                spinnerClassModel.setItemName(counselorName);
                // The integer userId is stored as text so the selection check against "0" and the
                // Integer.parseInt in postEnquiry both work.
                spinnerClassModel.setItemId(String.valueOf(counselor.getInt("userId")));
                spinnerClassModel.setSelected(false);
                counselorArray.add(spinnerClassModel);
            }
        } else {
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Counselor list is not present, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("Counselor list is not present, please contact to you administrator");
        }
    }

    /**
     * For institutes that are not a College, the class spinner is filled from the same course
     * endpoint that getCourseData uses.
     */
    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "Course";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveBatchData(response);
                        batchAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Same parsing as receiveCourseData, but into batchArray and with "Select Class" as the
     * placeholder text. A blank or "null" name becomes "-".
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {

        String batchName, id;

        batchArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Class");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        batchArray.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                batchName = jsonObject.getString("courseName");
                if (batchName.equals("") || batchName.equals("null")) {
                    batchName = "-";
                }

                id = jsonObject.getString("id");

                SpinnerSelectionModel spinnerClassModel = new SpinnerSelectionModel();
                spinnerClassModel.setItemName(batchName);
                spinnerClassModel.setItemId(id);
                spinnerClassModel.setSelected(false);
                batchArray.add(spinnerClassModel);
            }
        } else {
            // With no entries, only the placeholder remains, so validate stops at "Please select
            // class."
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "It seems no class assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no class assigned to you, please contact to you administrator");
        }
    }

    /**
     * This is called only from the course response, so it runs only for College institutes.
     */
    private RequestQueue getBranchData() {
        // The branch query uses a fixed id of 1 with parent=false; no value from preferences is
        // added to it.
        String url = Constants.base_url + "InstituteMaster?id=1&parent=false";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveBranchData(response);
                        batchAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Each entry needs "id" and "name". Unlike the other lists, names are not replaced with "-",
     * and an empty array shows no message: the spinner simply keeps its placeholder.
     */
    private void receiveBranchData(String response) throws JSONException, ParseException {

        String branchName, id;

        branchArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Branch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        branchArray.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                id = jsonObject.getString("id");

                branchName = jsonObject.getString("name");

                SpinnerSelectionModel spinnerClassModel = new SpinnerSelectionModel();
                spinnerClassModel.setItemName(branchName);
                spinnerClassModel.setItemId(id);
                spinnerClassModel.setSelected(false);
                branchArray.add(spinnerClassModel);
            }
        }
    }

    /**
     * This must be called only after validate has passed, because every Integer.parseInt below
     * assumes a real, non-"0" id was picked.
     */
    private RequestQueue postEnquiry() {

        final String requestBody;
        String url = Constants.base_url + "AdmissionEnquiry";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            // The College type sends both the branch and the course; the course id goes out under
            // "classId". Other types send only the class from batchArray under the same "classId"
            // key.
            if(AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College")){
                jsonObject.put("courseBranchId",Integer.parseInt(Utils.getSelected(branchArray)));
                jsonObject.put("classId",Integer.parseInt(Utils.getSelected(courseArray)));
            }else{
                jsonObject.put("classId",Integer.parseInt(Utils.getSelected(batchArray)));
            }
            // The text fields are sent as typed; validate has checked that each is non-empty and
            // that the email passes Utils.isEmail.
            jsonObject.put("enquirerStudentName",studentNameEt.getText().toString());
            jsonObject.put("location",addressEt.getText().toString());
            jsonObject.put("phoneNumber",mobileEt.getText().toString());
            jsonObject.put("email",emailEt.getText().toString());
            // This is the totalEnquiry value read in receiveTotalEnquiry. It stays 0 if that
            // response was empty or has not arrived yet.
            jsonObject.put("referenceId",totalEnquiryInt);
            // The counselor is optional; "0" is the placeholder row.
            if (!Utils.getSelected(counselorArray).equals("0")) {
                jsonObject.put("counselorId",Integer.parseInt(Utils.getSelected(counselorArray)));
            }
            // The date of birth is optional. The picked d-M-yyyy text is passed, with both
            // patterns, to Utils.ChangeDateFormat1 so it is sent in the yyyy-MM-dd'T'HH:mm:ss
            // form.
            if (Utils.isNotNull(enquiryDob.getText().toString())) {
                jsonObject.put("dob", Utils.ChangeDateFormat1(enquiryDob.getText().toString(),
                        new SimpleDateFormat("d-M-yyyy"), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)));
            }
            Log.d("object", jsonObject.toString());
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        // The body is built once here and captured by getBody, so later edits to the form do not
        // change a queued request.
        requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // The response body is not read; any successful reply counts as a stored
                    // enquiry and shows the success dialog.
                    showAlertDialog("Thank you for visiting us.");
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            // On an error, the form keeps its values, so the user can submit again.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Same timeout as the GET requests and, like them, no retries, so a timeout never sends the
        // same enquiry body again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its toast. Only when all
     * pass is the progress dialog shown and the enquiry posted.
     */
    private void validate() {

        if (studentNameEt.getText().toString().equals("")) {
            showToast("Please enter student name.");
        }else if (AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College") && Utils.getSelected(courseArray).equals("0")) {
            showToast("Please select course.");
        } else if (AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College") && Utils.getSelected(branchArray).equals("0")) {
            showToast("Please select branch.");
        }   else if (!AppPreferenceHandler.getInstituteType(AdminAddEnquiryAndRegistrationActivity.this).equals("College") && Utils.getSelected(batchArray).equals("0")) {
            showToast("Please select class.");
        } else if (mobileEt.getText().toString().equals("")) {
            showToast("Please enter mobile number.");
        } else if (mobileEt.getText().toString().length() <= 9) {
            showToast("Please enter 10 digit of mobile number.");
        }  else if (emailEt.getText().toString().equals("")) {
            showToast("Please enter email.");
        } else if (!Utils.isEmail(emailEt.getText().toString())) {
            showToast("Please enter valid email.");
        } else if (addressEt.getText().toString().equals("")) {
            showToast("Please enter address.");
        } else {
            // The dialog shown here is dismissed by postEnquiry's success or error callback.
            dialogsUtils.showProgressDialogs(AdminAddEnquiryAndRegistrationActivity.this, "Sending please wait....");
            postEnquiry();
        }
    }

    private void showToast(String toastMsg) {
        Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is shown only after a successful post, and its Close button is the way back to the
     * enquiry list.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Because the dialog cannot be cancelled, back or an outside tap cannot dismiss it, and
        // the user has to press Close.
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    // This activity finishes here, like every other exit from it.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(AdminAddEnquiryAndRegistrationActivity.this, AdminViewEnquiryAndRegistrationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle("Success");
        alert.show();
    }

    /**
     * Used for the empty-list warnings. Closing it leaves the user on this form.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle("Alert");
        alert.show();
    }
}
