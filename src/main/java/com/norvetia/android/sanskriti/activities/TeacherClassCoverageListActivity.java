/*
 * Lets a teacher choose a batch, then a subject, then a date, and lists the class coverage topics
 * recorded for that choice. onCreate loads the batches through getBatch. Picking a batch loads its
 * subjects through getSubjectDetails, and picking a subject or a date calls getMyTopicList, whose
 * rows receiveMyTopicList keeps only when they fall on setDate. The listeners, requests and
 * parsers share the field lists and the selected ids: an empty id means nothing is chosen. The add
 * button opens TeacherClassCoverage, and onResume reloads the list when the teacher comes back.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.ClassCoverageBatchSpinnerAdapter;
import com.norvetia.android.sanskriti.adapter.ClassCoverageMonthListAdapter;
import com.norvetia.android.sanskriti.adapter.ClassCoverageSubjectSpinnerAdapter;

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
import org.jsoup.Jsoup;

/**
 * The helpers are used in this order: initialization, then getAppPreferences, then the spinner
 * setup, and only then the network calls. The listeners read the lists and ids from fields each
 * time they fire, so they still work after a response swaps in new lists.
 */
public class TeacherClassCoverageListActivity extends BaseClassActivity {

    LinearLayout selectDate, messageLayout,listViewLayout;
    ListView listView;
    /**
     * Each name list runs parallel to its id list: index i of ccBatchArray is the label for the id
     * at index i of ccBatchIdArray. ccDateArray and ccSessionTopicArray are paired the same way
     * for the result rows. Index 0 of each spinner list holds a placeholder whose id is "0".
     */
    ArrayList<String> ccBatchArray, ccBatchIdArray, ccSubjectArray, ccDateArray, ccSessionTopicArray;
    Spinner ccBatchSpinner, ccSubjectSpinner, ccSessionSpinner;
    TextView ccDate, messageShow;
    FloatingActionButton add_btn;

    ClassCoverageBatchSpinnerAdapter classCoverageBatchSpinner;
    ClassCoverageSubjectSpinnerAdapter classCoverageSubjectSpinner;
    ClassCoverageMonthListAdapter classCoverageMonthListAdapter;


    /**
     * Every request built here uses these three values. With 0 retries, the backoff multiplier
     * never comes into play.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_TIMEOUT = 30000; //30 seconds
    public static final int VOLLEY_MAX_RETRIES = 0;
    /**
     * Each load has its own progress dialog. dialogsUtils2 covers batches, dialogsUtils3 covers
     * subjects and dialogsUtils4 covers the topic list. Each request dismisses the same instance
     * that was shown for it.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5;

    String userIdString, accessToken, contextId, roleId, schoolName, categoryId;
    int batchIdIndex;
    DatePickerDialog picker;


    Url apiUrl;
    String partUrl, setDate;

    String dateTime = "";
    Boolean isInternetPresent = false;

    Integer logoId;
    InternetDetector cd;

    String toolBarTitle;
    Toolbar toolbar;
    String moduleValueStr;


    ArrayList<String> ccSubjectIdArray = new ArrayList<>();
    /**
     * batchIdIndexStr and subjectIdIndex hold the chosen ids, or "" when the placeholder is
     * selected. The date picker and onResume test for "" before they send a request.
     */
    String batchIdIndexStr = "",subjectIdIndex = "", currentDate;
    Date currentDueDate;

    /**
     * The title comes from the "toolbarText" extra when the starter supplied one. The same text is
     * passed on to TeacherClassCoverage by the add button.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            toolBarTitle = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTitle);
        }
    }

    /**
     * Views and lists must exist before the spinner setup adds placeholders and attaches adapters.
     * The date text must be set before any request, because setDate is the key that rows are
     * filtered against.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_coverage_list);

        initialization();
        getAppPreferences();
        setToolBarTitle();

        // Today's date is printed in the "dd-MM-yyyy" pattern, read back and printed again as "dd
        // MMM yyyy". For dayOfMonth 7 in the third month, the result is "07 Mar " followed by the
        // year.
        Calendar calendar = Calendar.getInstance();
        java.util.Date outDate = calendar.getTime();
        java.text.SimpleDateFormat inputformat = new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.US);
        currentDate = inputformat.format(outDate);
        if (!currentDate.equals("")) {

            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                currentDueDate = sourceFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            java.text.SimpleDateFormat targetFormat = new java.text.SimpleDateFormat("dd MMM yyyy", Locale.US);
            // Locale.US, as on the picker path, so the month abbreviation in setDate is the same
            // on both paths.
            setDate = targetFormat.format(currentDueDate);
        }

        // The label shows the same text that receiveMyTopicList compares against, so what the
        // teacher sees is exactly the filter key.
        ccDate.setText(setDate);

        // Both spinners start with only their placeholder row, so the screen is usable before the
        // batch response arrives.
        selectBatch();
        selectSubject();

        selectDate();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection, no request is sent. The spinners keep just their placeholders, and
        // the teacher is told by a toast and an alert.
        if (isInternetPresent) {
            dialogsUtils2.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading....");
            getBatch();
        } else {
            // No dialog has been shown at this point, so this call runs before anything was opened
            // by dialogsUtils2.
            dialogsUtils2.dismissProgressDialog();
            Toast.makeText(TeacherClassCoverageListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            showDialogsWithoutDashboard("Please make sure internet connection is available");
        }

    }

    /**
     * Sets up the subject spinner with only its placeholder. Real subjects arrive after a batch is
     * chosen, through getSubjectDetails.
     */
    private void selectSubject() {
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");

        classCoverageSubjectSpinner = new ClassCoverageSubjectSpinnerAdapter(TeacherClassCoverageListActivity.this, ccSubjectArray, ccSubjectIdArray);
        ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);

        // Android also calls this listener for the initially selected placeholder once an adapter
        // is attached. That call falls into the else branch and only resets the id.
        ccSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The id at the same position as the chosen label is read. The "0" placeholder is
                // treated as "no subject".
                if (!ccSubjectIdArray.get(position).equals("0")) {

                    subjectIdIndex = ccSubjectIdArray.get(position);
                    Log.d("subjectIdIndex", subjectIdIndex);
                    // The old rows are cleared before the new request. Because both lists are now
                    // empty, the check below hides the list until the response fills it.
                    ccDateArray.clear();
                    ccSessionTopicArray.clear();

                    if (ccDateArray.size() != 0 && ccSessionTopicArray.size() !=0) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        listViewLayout.setVisibility(View.GONE);
                    }
                    dialogsUtils4.showProgressDialogs(TeacherClassCoverageListActivity.this,"Loading ....");
                    getMyTopicList(batchIdIndexStr,subjectIdIndex,setDate);
                } else {
                    // Choosing the placeholder clears the subject id, so a later date pick shows
                    // "Select Subject first" instead of sending a request.
                    subjectIdIndex = "";
                    if (ccDateArray.size() != 0 && ccSessionTopicArray.size() !=0) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        listViewLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets up the batch spinner with only its placeholder. getBatch later replaces its lists and
     * adapter with the server's batches.
     */
    private void selectBatch() {
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");

        classCoverageBatchSpinner = new ClassCoverageBatchSpinnerAdapter(TeacherClassCoverageListActivity.this, ccBatchArray, ccBatchIdArray);
        ccBatchSpinner.setAdapter(classCoverageBatchSpinner);

        ccBatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 carries id "0", so choosing the placeholder never triggers a subject
                // load.
                if (!ccBatchIdArray.get(position).equals("0")) {

                    batchIdIndexStr = ccBatchIdArray.get(position);
                    // The subject id is reset because the subjects belong to the old batch. Until
                    // the new subjects are chosen, the date picker refuses to load topics.
                    subjectIdIndex = "";
                    Log.d("batchIdIndexStr", batchIdIndexStr);
                    dialogsUtils3.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading Subject....");

                    // Subjects and result rows from the previous batch are emptied, so none of
                    // them can be paired with the new batch id.
                    ccSubjectArray.clear();
                    ccSubjectIdArray.clear();
                    ccDateArray.clear();
                    ccSessionTopicArray.clear();

                    if (ccDateArray.size() != 0 && ccSessionTopicArray.size() !=0) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        listViewLayout.setVisibility(View.GONE);
                    }
                    // The subject adapter is re-attached after the lists were cleared, so the
                    // spinner is rebuilt. getSubjectDetails then builds new lists and a new
                    // adapter when its response arrives.
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);
                    getSubjectDetails(batchIdIndexStr);

                } else {
                    // With no batch chosen, the date picker shows "Select Batch first". The
                    // subject id is not cleared on this path.
                    batchIdIndexStr = "";
                    if (ccDateArray.size() != 0 && ccSessionTopicArray.size() !=0) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        listViewLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The date row opens a picker. The chosen date becomes setDate and the label text, and it
     * triggers a load only when both a batch and a subject are already chosen.
     */
    private void selectDate() {

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date picked before.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(TeacherClassCoverageListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The month from the picker is zero-based, hence +1. No zero padding is
                        // added, but the "dd-MM-yyyy" parse accepts one-digit fields, so
                        // dayOfMonth 7 with monthOfYear 2 gives "7-3-" plus the year and reads
                        // back correctly.
                        String currentDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;


                        java.util.Date convertedDate = null;
                        String finalDate = null;
                        if (!currentDate.equals("")) {

                            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            try {
                                convertedDate = sourceFormat.parse(currentDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            java.text.SimpleDateFormat targetFormat = new java.text.SimpleDateFormat("dd MMM yyyy", Locale.US);
                            finalDate = targetFormat.format(convertedDate);
                        }

                        // The date is stored even when no request follows, so choosing a subject
                        // later loads that date, because the subject listener passes setDate.
                        ccDate.setText(finalDate);
                        setDate = finalDate;
                        // dateTime keeps a "year-month-day" form without padding. The requests
                        // below send setDate instead.
                        dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                        // Batch is checked before subject, so with neither chosen only the batch
                        // message is shown.
                        if (batchIdIndexStr.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Select Batch first", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if(subjectIdIndex.equals(""))
                            {
                                Toast.makeText(getApplicationContext(), "Select Subject first", Toast.LENGTH_SHORT).show();

                            }
                            else {
                                dialogsUtils4.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading ....");
                                getMyTopicList(batchIdIndexStr,subjectIdIndex, setDate);
                            }
                        }

                    }
                }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * Loads the coverage rows for one batch, subject and date. The Date query value is the third
     * argument, which every caller fills with setDate in the "dd MMM yyyy" form. A successful
     * response replaces the list adapter, and an empty result after filtering hides the list and
     * shows an alert.
     */
    private RequestQueue getMyTopicList(String batchIdIndexStr, String subjectIdIndex, String dateTime) {

        // The values are joined straight into the query string. The base address comes from
        // Url.volleyApi, read in onCreate.
        String url = partUrl + "ClassCoverage?BatchId=" + batchIdIndexStr + "&SubjectId=" + subjectIdIndex  + "&Date=" + dateTime;

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveMyTopicList(response,dateTime);

                    // The size is checked after the date filter. A response with rows on other
                    // dates therefore still ends in "Data is not present".
                    if (ccDateArray.size() == 0){
                        showDialogsWithoutDashboard("Data is not present");
                        dialogsUtils4.dismissProgressDialog();
                        listViewLayout.setVisibility(View.GONE);
                    }

                    else
                    {
                        Log.d("list Size", String.valueOf(ccDateArray.size()));
                        // A new adapter is built because receiveMyTopicList assigned new list
                        // objects to the fields.
                        classCoverageMonthListAdapter = new ClassCoverageMonthListAdapter(getApplicationContext(), ccDateArray, ccSessionTopicArray);
                        listView.setAdapter(classCoverageMonthListAdapter);
                        listViewLayout.setVisibility(View.VISIBLE);
                        dialogsUtils4.dismissProgressDialog();
                    }
                }

                catch (JSONException | ParseException e) {
                    // A body that is not a JSON array, or a row that is missing a key or has a bad
                    // date, ends here. Only the progress dialog is closed, and no message is shown
                    // to the user.
                    e.printStackTrace();
                    dialogsUtils4.dismissProgressDialog();
                }

                Log.d("response", response);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils4.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverageListActivity.this);
            }

        };

        // Volley waits 30000 ms for an answer and does not retry, then the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        rq.add(postRequest);

        return rq;
    }

    /**
     * Rebuilds the paired date and topic lists from a JSON array. For each row it formats
     * dateofClass and compares it with the setDate field, not with the date argument. Only
     * matching rows are added, so the two lists always grow together and stay the same length.
     */
    private void receiveMyTopicList(String response, String date) throws JSONException, ParseException {

        // New lists are assigned before parsing. If parsing fails partway, the fields still hold
        // the rows added before the failure.
        ccDateArray = new ArrayList<>();
        ccSessionTopicArray = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String dateText;
                // dateofClass is expected in the "yyyy-MM-dd'T'HH:mm:ss" form. The time part is
                // dropped by the "dd MMM yyyy" output, so every row of one day maps to the same
                // key. An empty value becomes "-", which never equals setDate.
                String dateOfClass = jsonObject.getString("dateofClass");
                if (!dateOfClass.equals("")) {
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    Date currentDueDate = sourceFormat.parse(dateOfClass);

                    java.text.SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    dateText = targetFormat.format(currentDueDate);
                } else {
                    dateText = "-";
                }

                String sessionTopicText = "";
                // For a JSON null, org.json's getString returns the text "null", so that case is
                // covered by the same check as an empty value. Both are shown as "-".
                String sessionTopic = jsonObject.getString("sessionTopic");
                if(sessionTopic.equals("") || sessionTopic.equals("null")){
                    sessionTopicText = "-";
                }
                else {
                    sessionTopicText = sessionTopic;
                }

                // The session topic arrives as HTML; keep only its text
                String finalSessionTopic = Jsoup.parse(sessionTopicText).text();

                // Both sides are made by a "dd MMM yyyy" format in Locale.US, so the comparison is
                // plain string equality. For example, "07 Mar" plus the year matches only a row
                // from that day.
                if (setDate.equals(dateText))
                {
                    ccDateArray.add(dateText);
                    ccSessionTopicArray.add(finalSessionTopic);

                }
            }
        }
    }


    /**
     * Fetches the subjects mapped to the logged-in user for one batch. It then rebuilds the
     * subject spinner and its adapter from the new lists, and closes the dialogsUtils3 progress
     * dialog on success or on failure.
     */
    private RequestQueue getSubjectDetails(String batchId) {

        // The user id comes from preferences read in getAppPreferences, and the batch id is the
        // one just selected.
        String url = partUrl + "EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + batchId;

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest postRequest = new StringRequest(
                Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveSubjectData(response);
                    classCoverageSubjectSpinner = new ClassCoverageSubjectSpinnerAdapter(TeacherClassCoverageListActivity.this, ccSubjectArray, ccSubjectIdArray);
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);
                    // A size of 1 means only the placeholder is present, so the batch has no
                    // subjects. The batch spinner is opened again so another batch can be picked,
                    // and an alert explains why.
                    if (ccSubjectArray.size() == 1) {
                        ccBatchSpinner.performClick();
                        showDialogsWithoutDashboard("Sorry no subject is allotted to you. Try another batch");
                    }
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverageListActivity.this);
            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        rq.add(postRequest);

        return rq;
    }

    /**
     * Builds new subject lists with the placeholder at index 0 and id "0", followed by one entry
     * per JSON object in server order. An empty array leaves just the placeholder.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();

        // These lists were just created, so clearing them has no effect.
        ccSubjectArray.clear();
        ccSubjectIdArray.clear();

        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String subjectName = jsonObject.getString("subjectName");
                String finalSubjectName = "";

                // An empty or "null" subject name is shown as "-". The subject id is kept exactly
                // as received.
                if(subjectName.equals("") || subjectName.equals("null")){
                    finalSubjectName = "-";
                }
                else {
                    finalSubjectName = subjectName;
                }
                String subjectId = jsonObject.getString("subjectId");

                ccSubjectArray.add(finalSubjectName);
                ccSubjectIdArray.add(subjectId);
            }
        }


    }


    /**
     * Loads the batches for the batch spinner once, at start. The URL carries no user id, and the
     * headers come from Utils.getHeaders like every request here.
     */
    private RequestQueue getBatch() {

        String url = partUrl + "EmployeeBatchMappingApp";

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveBatch(response);
                    classCoverageBatchSpinner = new ClassCoverageBatchSpinnerAdapter(TeacherClassCoverageListActivity.this, ccBatchArray, ccBatchIdArray);
                    ccBatchSpinner.setAdapter(classCoverageBatchSpinner);
                    // Only the placeholder is left, so the server returned no batches. The spinner
                    // still shows "-Select Batch-" and the teacher is told.
                    if (ccBatchArray.size() == 1) {
                        showDialogsWithoutDashboard("Sorry no batch is allotted to you.");
                    }
                    // The adapter was just built over these lists, so this call only asks the
                    // spinner to redraw.
                    classCoverageBatchSpinner.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(TeacherClassCoverageListActivity.this);
            }

        };

        // Same policy as the other requests: a 30-second wait and no retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        rq.add(postRequest);

        return rq;
    }

    /**
     * Builds the batch lists in the same shape as receiveSubjectData: the placeholder first, then
     * one name and id pair per array element. A missing "batchName" or "batchId" key throws and
     * aborts the whole list.
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();

        ccBatchArray.clear();
        ccBatchIdArray.clear();

        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Unlike subject and topic names, batch names are added as received, with no "-"
                // substitution for an empty value or "null".
                String batchName = jsonObject.getString("batchName");
                String batchId = jsonObject.getString("batchId");

                ccBatchArray.add(batchName);
                ccBatchIdArray.add(batchId);
                Log.d("batchName", batchName);
            }
        }


    }

    /**
     * Shows a blocking alert titled "Alert". It cannot be dismissed by back or by an outside tap,
     * only by its Close button, and it does not navigate anywhere after closing.
     */
    private void showDialogsWithoutDashboard(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TeacherClassCoverageListActivity.this);
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setTitle("Alert");
        dialog.show();
    }

    /**
     * Copies session values from stored preferences into fields. Of these, userIdString is the one
     * read by the code here, in the subject URL.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

        categoryId = AppPreferenceHandler.getCategoryId(this);

    }

    /**
     * Creates the lists, the progress helpers and the view references. Every later step writes
     * into these, so this must run first.
     */
    private void initialization() {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();

        ccDateArray = new ArrayList<>();
        ccSessionTopicArray = new ArrayList<>();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();


        ccBatchSpinner = (Spinner) findViewById(R.id.cc_batch_spinner);
        ccSubjectSpinner = (Spinner) findViewById(R.id.cc_subject_spinner);


        selectDate = (LinearLayout) findViewById(R.id.cc_select_date);
        listViewLayout = (LinearLayout) findViewById(R.id.listview_layout);

        // The lists were just created empty, so this always hides the result area at start.
        if (ccDateArray.size() != 0 && ccSessionTopicArray.size() != 0) {
            listViewLayout.setVisibility(View.VISIBLE);
        } else {
            listViewLayout.setVisibility(View.GONE);
        }
        ccDate = (TextView) findViewById(R.id.cc_show_date);
        listView = (ListView) findViewById(R.id.cc_list);
        messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        messageShow = (TextView) findViewById(R.id.message_show);
        messageLayout.setVisibility(View.GONE);

        add_btn = findViewById(R.id.add_btn);

        // For the context id "58", the add button is hidden, so the screen can only be viewed. The
        // value is read from preferences again here rather than from the contextId field, which is
        // not loaded yet at this point.
        if (AppPreferenceHandler.getContextId(TeacherClassCoverageListActivity.this).equals("58")) {
            add_btn.setVisibility(View.GONE);
        }

        // The toolbar title passed on here is set by setToolBarTitle after this method runs. The
        // lambda reads the field only when the button is tapped, so it sees the title that was
        // set.
        add_btn.setOnClickListener(view -> startActivity(new Intent(TeacherClassCoverageListActivity.this, TeacherClassCoverage.class)
                .putExtra("toolbarText", toolBarTitle)));
    }

    /**
     * onResume also runs right after onCreate. At that point both ids are empty, so the first
     * visit sends no extra request. Later returns reload without showing the progress dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Back from the add screen: the chosen batch and subject are loaded again, so a class
        // just recorded shows.
        if (!batchIdIndexStr.equals("") && !subjectIdIndex.equals("")) {
            getMyTopicList(batchIdIndexStr, subjectIdIndex, setDate);
        }
    }

    /**
     * Uses the shared main menu and gives the change password and logout items an icon in front of
     * their text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem itemCP = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder changePassword =
                new SpannableStringBuilder("*     Change Password");

        // The leading "*" in each title is character 0, which the ImageSpan replaces with the
        // drawable. The spaces after it keep the label apart from the icon.
        changePassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemCP.setTitle(changePassword);

        MenuItem itemLO = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logout =
                new SpannableStringBuilder("*     Logout");

        logout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemLO.setTitle(logout);

        return true;
    }


}
