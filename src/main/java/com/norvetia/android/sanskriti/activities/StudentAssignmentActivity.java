/*
 * Shows a student's assignments for one month in a list and downloads their attached files one
 * after another. onCreate first wires the views, reads the session values and sets the default
 * date. If a connection is present, it fetches the organization record to learn the institute
 * type, and only then requests the assignment list. The month picker and the name search send the
 * assignment request again to different endpoints. Each response refills the shared assignments
 * list and rebuilds the adapter, or shows an empty-state message. File downloads run from a queue:
 * each blob id's file name is looked up before its download starts, and a DownloadComplete
 * broadcast or a failure moves the shared index to the next id.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list adapter is built with this activity as its context. downloadFile is the
 * IAssignmentListener entry point that starts a batch of file downloads.
 */
public class StudentAssignmentActivity extends BaseClassActivity implements IAssignmentListener {

    //internet Check
    InternetDetector cd;
    /**
     * Set once in initialization. onCreate reads it to decide whether to load anything; it is not
     * checked again later.
     */
    Boolean isInternetPresent = false;
    //Session
    String roleId, contextId, userIdString, accessToken;
    String returnType = "1";
    //Url
    String partUrl;
    //assignments Page
    ImageView backBtn;
    RecyclerView inboxList;
    LinearLayout calendarlayout;
    Url apiUrl;
    DialogsUtils dialogsUtils, dialogsUtils2;
    Button datePicker;

    LinearLayout listHide;
    TextView hideMeetingText;

    String instituteType;

    /**
     * Number of items in the last parsed assignment response. The success callback in
     * getAssignmentsData uses it to choose between showing the list and showing the empty-state
     * message.
     */
    int len;
    StudentAssignmentAdapter studentAssignmentAdapter;
    /**
     * The same list instance is cleared and refilled on every response and handed to each new
     * adapter.
     */
    ArrayList<AssignmentModel> assignments = new ArrayList<>();

    EditText assignmentSearchEt;
    TextView searchTv;
    ArrayList<ArrayList<String>> blobIds = new ArrayList<ArrayList<String>>();

    String searchDataStr = "";

    //Date Storage
    String defaultDate;

    /**
     * Date sent as the "date" query parameter, in yyyy-MM-dd form. It starts from
     * Utils.dateFormatyymmdd() and is replaced whenever a month is picked.
     */
    String defaultFormattedDate;

    /**
     * Queue of blob ids from the last downloadFile call. indexToBeDownloaded points at the entry
     * currently being fetched.
     */
    ArrayList<String> filesToDownload;
    int indexToBeDownloaded;

    // Starts the next queued file download once the previous one has completed
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index is raised before the bounds check, so the queue stops after the last file.
            // With three files, the third completion makes the index 3, and 3 < 3 is false, so
            // nothing more starts.
            indexToBeDownloaded++;
            if(filesToDownload != null && indexToBeDownloaded<filesToDownload.size()){
                getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
            }
        }
    };
    /**
     * The toolbar title changes only when the starting intent carries a "toolbarText" extra.
     * Otherwise it is left as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();

        if(intent.hasExtra("toolbarText")){
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assignment);
        initialization();
        getAppPreferences();
        // Must run before the organization request below, because that request's callback builds
        // its URL from defaultFormattedDate, which this call sets.
        selectMonth();


        setToolBarTitle();
        // Without a connection no request is sent, so the list and the empty-state text stay
        // INVISIBLE as initialization left them.
        if(isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getOrganizationData();
        }else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // These two calls replace the click listeners that initialization set to this activity on
        // backBtn and searchTv, because a view keeps only its last listener.
        selectBack();
        actionSearch();


    }


    private  void actionSearch(){
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDataStr = assignmentSearchEt.getText().toString();
                // An empty box only shows a toast; no request is sent and the current list stays.
                if(searchDataStr.equals("")){
                    Toast.makeText(StudentAssignmentActivity.this, "Please enter what you want to search.", Toast.LENGTH_SHORT).show();
                }
                else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    // The typed name is URI-encoded so spaces or '&' cannot break the query
                    // string; for example "math test" becomes "math%20test".
                    String convertedUrl = "StudentAssignment/GetFilteredAssignmentListByName?name=" + Uri.encode(searchDataStr) + "&" + "y" + "=" + "test";
                    getAssignmentsData(convertedUrl);
                }
            }
        });
    }

    /**
     * Sends GET Organization/GetByOrganizationId/{contextId}. On success it stores instituteType
     * and then chains the assignment request for defaultFormattedDate, with selectedMonth and
     * selectedYear as 0. The progress dialog opened in onCreate stays up until that second
     * response. On a JSON or network error the dialog is dismissed and no assignment request is
     * sent.
     */
    private RequestQueue getOrganizationData() {

        String url = partUrl + "Organization" + "/GetByOrganizationId/" + contextId;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveInstituteType(response);
                    // The assignment request is sent only from inside this callback, so
                    // instituteType is already known when the empty-state message is built.
                    String coonvertedUrl = "StudentAssignment" + "?date="+defaultFormattedDate+"&selectedMonth="+0+"&selectedYear="+0;
                    getAssignmentsData(coonvertedUrl);
                } catch (JSONException e) {

                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);


                return params;
            }
        };
        // Volley waits 100 s for an answer and does not retry, then the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }

    private void receiveInstituteType(String response) throws JSONException {
        JSONObject orgObj = new JSONObject(response);
        // getString throws JSONException when the key is missing. The caller catches it, which
        // skips the assignment load.
        instituteType = orgObj.getString("instituteType");
    }

    /**
     * The relative path passed in, covering the default load, a picked month or a name search, is
     * appended to the base URL from Url.volleyApi().
     */
    private RequestQueue getAssignmentsData(String convertedUrl) {

        String url = partUrl + convertedUrl;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    receiveAssignmentData(response);
                    // Zero items shows the empty-state message, which names the institute type.
                    // Otherwise the list becomes visible and a fresh adapter is built over the
                    // shared list on every response.
                    if(len!=0){
                        listHide.setVisibility(View.VISIBLE);
                        hideMeetingText.setVisibility(View.GONE);

                        inboxList.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(StudentAssignmentActivity.this);
                        inboxList.setLayoutManager(layoutManager);
                        inboxList.setItemAnimator(new DefaultItemAnimator());
                        studentAssignmentAdapter = new StudentAssignmentAdapter(StudentAssignmentActivity.this, assignments, "1");
                        inboxList.setAdapter(studentAssignmentAdapter);
                        studentAssignmentAdapter.notifyDataSetChanged();
                    }
                    else{
                        if("College".equals(instituteType)) {
                            hideMeetingText.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                        }else{
                            hideMeetingText.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                        }
                        listHide.setVisibility(View.GONE);
                        hideMeetingText.setVisibility(View.VISIBLE);
                    }

                    // After a search the box is cleared. For month loads, searchDataStr is still
                    // empty unless a search happened earlier.
                    if(!searchDataStr.equals("")){
                        assignmentSearchEt.setText("");
                    }
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException e) {

                    e.printStackTrace();
                    if (studentAssignmentAdapter != null) {
                        studentAssignmentAdapter.notifyDataSetChanged();
                    }
                    dialogsUtils.dismissProgressDialog();

                }

                Log.d("response", response);
                // This call follows both the success path and the catch, so the dialog is
                // dismissed on every path that reaches here.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Any Volley error shows the internet message, including HTTP error responses from
                // the server.
                Toast.makeText(StudentAssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }

    /**
     * Parses a JSON array in which each object becomes one AssignmentModel. Required keys are read
     * with getString or getInt, so one missing key throws and aborts the remaining items.
     */
    private void receiveAssignmentData(String response) throws JSONException, ParseException {

        blobIds.clear();

        JSONArray assignmentJsonArray = new JSONArray(response);
        len = assignmentJsonArray.length();

        assignments.clear();
        boolean isShowSubmitButton = false;
        for (int i = 0; i < assignmentJsonArray.length(); i++) {

            AssignmentModel assignmentModel=new AssignmentModel();
            JSONObject assignmentJsonObject = assignmentJsonArray.getJSONObject(i);

            int profile = assignmentJsonObject.getInt("profilePictureId");

            String createdDate = assignmentJsonObject.getString("assignmentCreatedDate");
            String submissionDate = assignmentJsonObject.getString("assignmentSubmissionDate");
            String studentGrade = assignmentJsonObject.getString("assignmentScore");
            // A JSON null comes back from getString as the text "null". Both that and "" are
            // stored as "" for the score and the remark.
            if(studentGrade.equals("") || studentGrade.equals("null")){
                studentGrade = "";
            }
            String remark = assignmentJsonObject.getString("remark");
            if(remark.equals("") || remark.equals("null")){
                remark = "";
            }

            // Reset for each item, so an item without this key gets false.
            isShowSubmitButton = false;
            if(assignmentJsonObject.has("isShowSubmitButton")) {
                isShowSubmitButton = assignmentJsonObject.getBoolean("isShowSubmitButton");
            }

            String title = assignmentJsonObject.getString("title");
            // Title, content and subject name fall back to "-" instead of "", so the list shows a
            // visible placeholder.
            if(title.equals("") || title.equals("null")){
                title = "-";
            }
            String content = assignmentJsonObject.getString("content");
                if(content.equals("") || content.equals("null")){
                    content = "-";
                }

            String assignmentId = assignmentJsonObject.getString("assignmentId");
            String subjectName = assignmentJsonObject.getString("subjectName");
            if(subjectName.equals("") || subjectName.equals("null")){
                subjectName = "-";
            }
            // getInt also accepts a numeric string such as "7"; the value is then turned back into
            // text.
            String subjectId = Integer.valueOf(assignmentJsonObject.getInt("subjectId")).toString();
            String blobId = assignmentJsonObject.getString("blobId");
            String teacherResponseBlobString = "";
            if(assignmentJsonObject.has("blobIdsList")) {
                teacherResponseBlobString = assignmentJsonObject.getString("blobIdsList");
            }
            int statusId = assignmentJsonObject.getInt("submissionStatus");
            // Only 1, 2 and 3 have their own labels. Any other value, such as 0 or 4, is shown as
            // ACCEPTED.
            String status = "";
            if (statusId==1) {
                status = "PENDING";
            }
            else if (statusId==2) {
                status = "ANSWERED";
            }
            else if (statusId==3) {
                status = "REJECTED";
            }
            else {
                status = "ACCEPTED";
            }

            // The list starts with the raw blobId text. When blobId is neither "null", "" nor
            // "[]", it is parsed as an array and replaced by each element's "id". For example
            // [{"id":"a"},{"id":"b"}] gives ["a","b"], while "null" leaves ["null"].
            ArrayList<String> imgIdList = new ArrayList<>();
            imgIdList.add(blobId);

            assignmentModel.setBlobIdList(imgIdList);

            if (!blobId.equals("null") && !blobId.equals("") && !blobId.equals("[]")) {
                try {
                    imgIdList.clear();
                    JSONArray blobIdArray = new JSONArray(blobId);

                    if (blobIdArray.length() != 0) {
                        for (int index = 0; index < blobIdArray.length(); index++) {
                            JSONObject blobIdObj = blobIdArray.getJSONObject(index);
                            String imgId = blobIdObj.getString("id");
                            imgIdList.add(imgId);
                        }

                        assignmentModel.setBlobIdList(imgIdList);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // blobIdsList elements may be any JSON value, and String.valueOf renders each one;
            // [12,13] gives "12" and "13". A missing key or an empty array leaves the list empty.
            ArrayList<String> teacherResponseBlobArrayList = new ArrayList<>();

            if (!teacherResponseBlobString.equals("null") && !teacherResponseBlobString.equals("") && !teacherResponseBlobString.equals("[]")) {
                try {
                    JSONArray blobIdArray = new JSONArray(teacherResponseBlobString);
                    if (blobIdArray.length() != 0) {
                        for (int index = 0; index < blobIdArray.length(); index++) {
                            teacherResponseBlobArrayList.add(String.valueOf(blobIdArray.get(index)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Every item starts collapsed when the adapter is rebuilt.
            assignmentModel.setExpanded(false);
            assignmentModel.setAssignmentId(assignmentId);
            assignmentModel.setContent(content);
            assignmentModel.setTitle(title);
            assignmentModel.setStatusArray(status);
            assignmentModel.setSubjectIdArray(subjectId);
            assignmentModel.setSubjectNameArray(subjectName);
            assignmentModel.setCreateDate(createdDate);
            assignmentModel.setSubmissionDate(submissionDate);
            assignmentModel.setProfilePictureId(profile);
            assignmentModel.setShowSubmitButton(isShowSubmitButton);
            assignmentModel.setStudentGrade(studentGrade);
            assignmentModel.setRemark(remark);
            assignmentModel.setTeacherResponseBlobId(teacherResponseBlobArrayList);

            assignments.add(assignmentModel);

        }

    }

    /**
     * The button and the surrounding layout both open the same picker. The button starts out
     * showing Utils.dateFormatmm() until a month is chosen.
     */
    private void selectMonth() {
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });
        calendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });
        defaultDate = Utils.dateFormatmm();
        defaultFormattedDate = Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);
    }

    /**
     * The picker always opens at the current month and year, not at the month picked before.
     * Calendar.MONTH is zero-based, and that value is passed to the dialog and received back in
     * the same form.
     */
    private void monthYearPicker(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);


        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(month, year);

        dialogFragment.show(getSupportFragmentManager(), null);
        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedYear, int selectedMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR,        selectedYear);
                calendar.set(Calendar.MONTH,selectedMonth);
                // The first of the picked month is sent (yyyy-MM-dd), so a shorter month never
                // rolls over into the next.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // "MMM" uses the device's default locale, so the label follows the device
                // language. The query date uses Locale.US so its digits stay ASCII.
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                defaultFormattedDate = simpleDateFormat.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(StudentAssignmentActivity.this, "Loading Details....");
                // A picked month sends the same request as the default load, differing only in the
                // date.
                String coonvertedUrl = "StudentAssignment" + "?date="+defaultFormattedDate+"&selectedMonth="+0+"&selectedYear="+0;
                getAssignmentsData(coonvertedUrl);
                datePicker.setText(month_date.format(calendar.getTime()));

            }
        });
    }

    /**
     * Builds a picker that reloads assignments like monthYearPicker does. It does not set the day
     * to 1, so today's day of month goes into the date, and its label format is "MMM-yyyy".
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog pd = new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,        year);
                calendar.set(Calendar.MONTH, month);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat month_date = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = simpleDateFormat.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(StudentAssignmentActivity.this, "Loading Details....");
                String coonvertedUrl = "StudentAssignment" + "?date="+defaultFormattedDate+"&selectedMonth="+0+"&selectedYear="+0;
                getAssignmentsData(coonvertedUrl);
                datePicker.setText(month_date.format(calendar.getTime()));
            }
        });

        return pd;
    }

    /**
     * Session values are read once at creation. Every request header built later uses these
     * copies.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);

    }


    /**
     * Needs setContentView to have run first, because every findViewById here depends on the
     * inflated layout.
     */
    private void initialization() {
        //Back
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        //Api base url
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        //Internet Check
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        datePicker = findViewById(R.id.datePicker);

        datePicker.setOnClickListener(this);

        calendarlayout = findViewById(R.id.calendarlayout);


        listHide = findViewById(R.id.hide_meeting_list_layout);
        // Both views stay INVISIBLE until the first assignment response decides which one to show.
        listHide.setVisibility(View.INVISIBLE);
        hideMeetingText = findViewById(R.id.hide_meeting_list_text);
        hideMeetingText.setVisibility(View.INVISIBLE);

        inboxList = (RecyclerView) findViewById(R.id.meeting_list);

        assignmentSearchEt = (EditText) findViewById(R.id.assignment_search);
        searchTv = (TextView) findViewById(R.id.search_action);
        searchTv.setOnClickListener(this);


    }

    /**
     * After the default back handling, the dashboard is opened, so back always lands there rather
     * than on whichever screen came before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(StudentAssignmentActivity.this,DashboardsActivity.class));
        finish();
    }

    private void selectBack() {
        // The back button does the same as the system back: it opens the dashboard and finishes
        // this screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentAssignmentActivity.this,DashboardsActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * First sends a GET to fileblob/{id}?mode=1 on Constants.base_url to fetch the file's
     * metadata. A usable fileName is stored in preferences before any download starts. API level Q
     * and newer use DownloadTaskQ with a URL object; older levels use DownloadFileFromURL with the
     * plain string. A missing name, a JSON error or a network error each call moveToNextDownload,
     * so one bad file does not stall the rest of the queue.
     */
    private RequestQueue getAssignmentFileName(String blobId){

        String url = Constants.base_url+"fileblob/"+blobId+"?mode=1";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj=new JSONObject(response);
                    if(responseObj.has("fileName") && !responseObj.getString("fileName").equals("") && !responseObj.getString("fileName").equals("null")){
                        AppPreferenceHandler.setFileNameToDownload(StudentAssignmentActivity.this,responseObj.getString("fileName"));
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new DownloadTaskQ(StudentAssignmentActivity.this).execute(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        }else {
                            new DownloadFileFromURL(StudentAssignmentActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                        }
                    }
                    else {
                        Toast.makeText(StudentAssignmentActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                        moveToNextDownload();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    moveToNextDownload();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentAssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                moveToNextDownload();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);

                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,0,
                2.0F));
        requestQueue.add(strReq);
        return requestQueue;
    }

    /**
     * Replaces any queue already in progress and restarts at index 0. get(0) needs at least one
     * id, so an empty list throws IndexOutOfBoundsException.
     */
    @Override
    public void downloadFile(ArrayList<String> downloadFiles) {
        filesToDownload = downloadFiles;
        indexToBeDownloaded = 0;
        getAssignmentFileName(downloadFiles.get(0));
    }

    /**
     * Same advance-then-check rule as the broadcast receiver. It is used when a file cannot be
     * fetched, so no completion broadcast would arrive for it.
     */
    private void moveToNextDownload() {
        indexToBeDownloaded++;
        if (filesToDownload != null && indexToBeDownloaded < filesToDownload.size()) {
            getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // Registered here and removed in onPause so the two calls stay paired. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(DownloadCompleteReceiver,intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Completion broadcasts sent while the activity is paused are not delivered to this
        // receiver.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
