/*
 * Shows a parent the study material posted for a student in a chosen month, fetched over HTTP with
 * Volley. On start it reads the user's credentials from preferences. If the device is online, it
 * loads the organization to learn the institute type and then requests the current month's notes;
 * picking another month in the dialog requests that month's notes. Parsed items fill the shared
 * assignments list that the adapter displays, or a message replaces the list when none come back.
 * Downloads run one blob id at a time: each file-name lookup starts a download task, and a
 * completion broadcast moves on to the next id.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.sanskriti.Interface.IAssignmentListener;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DownloadFileFromURL;
import com.norvetia.android.sanskriti.adapter.DownloadTaskQ;
import com.norvetia.android.sanskriti.adapter.StudentAssignmentAdapter;
import com.norvetia.android.sanskriti.model.AssignmentModel;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentStudyMaterialActivity extends BaseClassActivity implements IAssignmentListener {

    TextView toolbar_Name;
    ImageView backBtn;
    /**
     * partUrl is the API base taken from Url.volleyApi(); the other four are read in
     * getAppPreferences and sent as request headers on every call.
     */
    String userIdString, accessToken, contextId, partUrl, roleId;
    Url apiUrl;
    InternetDetector cd;
    /**
     * Set once in initialization and never refreshed, so only the first fetch in onCreate depends
     * on it; later month picks send requests regardless.
     */
    Boolean isInternetPresent = false;
    RecyclerView studyMaterialList;
    StudentAssignmentAdapter studentAssignmentAdapter;
    /**
     * Cleared and refilled by receiveAssignmentData and handed to the adapter directly, so it is
     * the single source of the rows shown.
     */
    ArrayList<AssignmentModel> assignments = new ArrayList<AssignmentModel>();
    String returnType = "2";
    DialogsUtils dialogsUtils,dialogsUtils2;
    String instituteType;
    Button datePicker;
    /**
     * defaultDate is the month-year label on the picker button; defaultFormattedDate is the
     * yyyy-MM-dd value sent as the date query parameter.
     */
    String defaultFormattedDate, defaultDate;
    LinearLayout listHide,calendarLayout;
    TextView hideText;
    /**
     * Item count of the last notes response; zero switches the screen from the list to the
     * empty-state message.
     */
    int len;

    /**
     * Position in filesToDownload of the file currently being fetched; downloadFile resets it to
     * zero and the completion receiver advances it.
     */
    int indexToBeDownloaded;
    ArrayList<String> filesToDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_study_material);

        // Must run first: it binds the views and sets partUrl and isInternetPresent, which every
        // later step reads.
        initialization();
        getAppPreferences();
        // Sets defaultFormattedDate before any request, so the organization response can use it
        // for the first notes fetch.
        selectMonth();
        if(isInternetPresent) {
            dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");
            getOrganizationData();
        }else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(StudentStudyMaterialActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
        }
        // Replaces the click listener that initialization put on the back button.
        selectBack();
    }

    //Method get organization details
    private RequestQueue getOrganizationData() {
        String url = partUrl + "Organization/GetByOrganizationId/" + contextId;

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The notes fetch is chained here so instituteType is set before the
                    // empty-state text uses it; if parsing throws, the notes are never requested
                    // and only the dialog closes.
                    receiveInstituteType(response);
                    getAssignmentsData(defaultFormattedDate);
                }catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // On a failed organization request no notes request follows and no toast is shown;
                // the screen stays empty.
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        //Set RetryPolicy to the Volley API Request
        final int MY_SOCKET_TIMEOUT_MS = 100000;
        // Volley waits 100 s for an answer and does not retry.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 2.0F);
        request.setRetryPolicy(policy);
        queue.add(request);
        return queue;
    }

    //Method parse organization details
    private void receiveInstituteType(String response) throws JSONException {
        JSONObject responseObject = new JSONObject(response);
        // Throws JSONException when the key is missing, which the success callback catches.
        instituteType = responseObject.getString("instituteType");
    }

    //Method get assignment details from server
    private RequestQueue getAssignmentsData(String date) {
        // The date is the first day of the chosen month in yyyy-MM-dd form, appended as the date
        // query parameter.
        String url = partUrl + "StudentAssignment/GetNotes/" + contextId + "?date=" + date;

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAssignmentData(response);

                    // len is set by receiveAssignmentData just above, so it reflects this response
                    // only.
                    if(len!=0) {
                        listHide.setVisibility(View.VISIBLE);
                        hideText.setVisibility(View.GONE);

                        // A new layout manager and adapter are built on each non-empty response,
                        // so the list fully replaces what the previous month showed.
                        studyMaterialList.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(StudentStudyMaterialActivity.this);
                        studyMaterialList.setLayoutManager(layoutManager);
                        studyMaterialList.setItemAnimator(new DefaultItemAnimator());

                        studentAssignmentAdapter = new StudentAssignmentAdapter(StudentStudyMaterialActivity.this, assignments, "2");
                        studyMaterialList.setAdapter(studentAssignmentAdapter);
                        studentAssignmentAdapter.notifyDataSetChanged();
                    }else{

                        if("College".equals(instituteType)){
                            hideText.setText("Dear Parent, the "+instituteType + " has not posted any study material for your ward. Please check month and year");
                        }else{
                            hideText.setText("Dear Parent, the "+instituteType + " has not posted any study material for your ward. Please check month and year");
                        }

                        listHide.setVisibility(View.GONE);
                        hideText.setVisibility(View.VISIBLE);
                    }
                    dialogsUtils.dismissProgressDialog();
                }catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    // receiveAssignmentData may have added some items before it threw, so the list
                    // is emptied and any existing adapter refreshed; no partial or stale rows
                    // remain.
                    assignments.clear();
                    if (studentAssignmentAdapter != null) {
                        studentAssignmentAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(StudentStudyMaterialActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);

                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list and message keep whatever the previous month
                // showed.
                Log.e("error",error.toString());
                Toast.makeText(StudentStudyMaterialActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX",roleId);
                return headers;
            }
        };
        //Set RetryPolicy to the Volley API Request
        final int MY_SOCKET_TIMEOUT_MS = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 2.0F);
        request.setRetryPolicy(policy);
        queue.add(request);
        return queue;
    }

    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    private void receiveAssignmentData(String response) throws JSONException, ParseException {
        blobIds.clear();
        JSONArray notices = new JSONArray(response);
        // Recorded before the loop; any JSONException inside the loop leaves len at the full count
        // while assignments holds fewer items.
        len = notices.length();
        assignments.clear();
        for (int i = 0; i < notices.length(); i++) {
            AssignmentModel assignment = new AssignmentModel();

            JSONObject notice = notices.getJSONObject(i);

            // Each of these reads throws JSONException if the key is missing or has the wrong
            // type, which ends the whole parse.
            int profilePictureId = notice.getInt("profilePictureId");
            String createdDate = notice.getString("assignmentCreatedDate");
            String submissionDate = notice.getString("assignmentSubmissionDate");
            String title = notice.getString("title");
            // Blank values and the text "null" are both shown as "-"; the same rule applies to the
            // content and subject name below.
            if(title.equals("")||title.equals("null")){
                title = "-";
            }
            String description = notice.getString("content");
            if (description.equals("")||description.equals("null")){
                description = "-";
            }
            String  assignmentId = notice.getString("assignmentId");
            String subjectName = notice.getString("subjectName");
            if(subjectName.equals("")||subjectName.equals("null")){
                subjectName = "-";
            }

            // Read as an int and turned into text, so 7 becomes "7"; a non-numeric value throws.
            String subjectId = Integer.valueOf(notice.getInt("subjectId")).toString();
            String blobId = notice.getString("blobId");
            int statusInt = notice.getInt("submissionStatus");

            String status;
            // Only 1, 2 and 3 have their own labels; any other value, such as 0 or 4, is shown as
            // ACCEPTED.
            if(statusInt == 1){
                status = "PENDING";
            }else if(statusInt == 2){
                status = "ANSWERED";
            }else if(statusInt == 3){
                status = "REJECTED";
            }else{
                status = "ACCEPTED";
            }

            // By default the list holds the raw blobId text as its single entry, so a value of
            // "null" becomes a one-item list containing "null".
            ArrayList<String> list = new ArrayList<>();
            list.add(blobId);
            assignment.setBlobIdList(list);

            // When blobId holds array text such as [{"id":"a"},{"id":"b"}], the list is rebuilt as
            // a and b. If that text fails to parse, the error is only logged and the remaining
            // fields are still set.
            if (!blobId.equals("null") && !blobId.equals("") && !blobId.equals("[]")){
                try {
                    list.clear();
                    JSONArray jsonArray = new JSONArray(blobId);
                    if(jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            list.add(object.getString("id"));
                        }
                        assignment.setBlobIdList(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            assignment.setAssignmentId(assignmentId);
            assignment.setContent(description);
            assignment.setTitle(title);
            assignment.setStatusArray(status);
            assignment.setSubjectIdArray(subjectId);
            assignment.setSubjectNameArray(subjectName);
            assignment.setCreateDate(createdDate);
            assignment.setSubmissionDate(submissionDate);
            assignment.setProfilePictureId(profilePictureId);

            assignments.add(assignment);
        }
    }

    //Method to select Month
    private void selectMonth(){
        // The button and the surrounding layout open the same picker.
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });

        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();

        // Only the label is set here; no request starts until onCreate's organization fetch
        // succeeds.
        datePicker.setText(defaultDate);
    }

    //Custom date picker for month and year selection
    private void monthYearPicker() {
        // The picker opens at the current month and year; Calendar.MONTH is zero-based, and
        // onDateSet passes monthOfYear straight back into it.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR);
        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(calendar.get(java.util.Calendar.MONTH), year);
        dialogFragment.show(getSupportFragmentManager(), null);
        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                // The first of the picked month, so a shorter month never rolls over into the next.
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
                cal.set(java.util.Calendar.YEAR, year);
                cal.set(java.util.Calendar.MONTH, monthOfYear);

                // Locale.US keeps the query digits and format fixed on any device; the label
                // format uses the default locale, so the month abbreviation follows the device
                // language.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat dateTimeFormat = new SimpleDateFormat("MMM-yyyy");

                // For example, picking month index 3 gives yyyy-04-01, the first of the fourth
                // month.
                defaultFormattedDate = dateFormat.format(cal.getTime());

                // The progress dialog is closed by the notes request's success or error callback.
                dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");

                getAssignmentsData(defaultFormattedDate);

                datePicker.setText(dateTimeFormat.format(cal.getTime()));
            }
        });
    }

    //Method to create a year/month picker dialog
    private YearMonthPickerDialog createDialogWithoutDateField() {
        // Builds a dialog with the same handling as monthYearPicker but does not show it. Here the
        // day of month stays at today's value rather than being set to 1.
        YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int monthOfYear) {
                java.util.Calendar cal = java.util.Calendar.getInstance();

                cal.set(java.util.Calendar.YEAR, year);
                cal.set(java.util.Calendar.MONTH, monthOfYear);

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat dateTimeFormat = new SimpleDateFormat("MMM-yyyy");

                defaultFormattedDate = dateFormat.format(cal.getTime());

                dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");

                getAssignmentsData(defaultFormattedDate);

                datePicker.setText(dateTimeFormat.format(cal.getTime()));
            }
        });

        return pickerDialog;
    }

    /*Method to get App details from preferences*/
    private void getAppPreferences() {
        // Read each time the activity is created; later requests reuse these values for their
        // headers.
        userIdString = AppPreferenceHandler.getUserId(StudentStudyMaterialActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(StudentStudyMaterialActivity.this);
        contextId = AppPreferenceHandler.getContextId(StudentStudyMaterialActivity.this);
        roleId = AppPreferenceHandler.getRoleId(StudentStudyMaterialActivity.this);
    }

    /*Method to initialize all variables*/
    private void initialization() {
        toolbar_Name = (TextView)findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Study Material");

        backBtn = (ImageView)findViewById(R.id.base_activity_back);
        // The activity itself is the listener at first; selectBack installs its own listener
        // afterwards.
        backBtn.setOnClickListener(StudentStudyMaterialActivity.this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Checked once here; the result only gates the first fetch.
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        datePicker = (Button)findViewById(R.id.datePicker);
        calendarLayout = (LinearLayout)findViewById(R.id.calendar_layout);
        listHide = (LinearLayout)findViewById(R.id.hide_study_material_list_layout);
        hideText = (TextView)findViewById(R.id.hide_text);
        hideText.setVisibility(View.GONE);
        studyMaterialList = (RecyclerView)findViewById(R.id.study_material_list);
    }

    /* Override back press button to move to the dashboard*/
    @Override
    public void onBackPressed(){
        // The default back handling finishes this activity; the dashboard is then started
        // explicitly so back always leads there.
        super.onBackPressed();
        Intent intent = new Intent(StudentStudyMaterialActivity.this,DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    /* Method to return to the dashboard*/
    private void selectBack(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentStudyMaterialActivity.this,DashboardsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private RequestQueue getAssignmentFileName(String blobId){

        // Uses Constants.base_url rather than partUrl; this lookup with mode=1 is expected to
        // return JSON holding the fileName, while the download itself uses the same path without
        // mode.
        String url = Constants.base_url+"fileblob/"+blobId+"?mode=1";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                        // The name is stored in preferences before the task is created, so it is
                        // in place by the time the download starts.
                        AppPreferenceHandler.setFileNameToDownload(StudentStudyMaterialActivity.this, jsonObject.getString("fileName"));
                        // From Android Q onward the URL is passed as a URL object to
                        // DownloadTaskQ; older versions pass the plain string to
                        // DownloadFileFromURL.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            new DownloadTaskQ(StudentStudyMaterialActivity.this).execute(Utils.stringToURL(Constants.base_url + "fileblob/"+blobId));
                        }else{
                            new DownloadFileFromURL(StudentStudyMaterialActivity.this).execute(Constants.base_url + "fileblob/"+blobId);
                        }
                    }else{
                        // No download starts here, and only a completion broadcast moves the queue
                        // on to the remaining ids.
                        Toast.makeText(StudentStudyMaterialActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // On a failed lookup only a toast is shown; the index is not advanced.
                Toast.makeText(StudentStudyMaterialActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX",roleId);
                return headers;
            }
        };
        //Set RetryPolicy to the Volley API Request
        final int MY_SOCKET_TIMEOUT_MS = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 2.0F);
        request.setRetryPolicy(policy);
        queue.add(request);
        return queue;
    }

    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload = filesToDownload;
        indexToBeDownloaded = 0;
        getAssignmentFileName(filesToDownload.get(0));
    }

    // Starts the next queued download once the previous one completes
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With three ids the index goes from 0 to 1 and then to 2 on the first two broadcasts;
            // the third broadcast makes it 3, and nothing more is requested.
            indexToBeDownloaded++;
            if(filesToDownload != null && indexToBeDownloaded<filesToDownload.size()){
                getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the title each time the screen returns to the foreground.
        toolbar_Name.setText("Study Material");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // Registered only while resumed, so broadcasts sent while paused are missed and the queue
        // does not advance during that time.
        registerReceiver(DownloadCompleteReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
