/*
 * Lets a teacher record that a class was held: pick a batch, then one of that batch's subjects,
 * then a date, then post a record to the ClassCoverage endpoint. After a connectivity check,
 * checkSetting reads an organization module setting and only loads batches when that setting is
 * not "1". Picking a batch triggers getSubjectDetails, and the session helpers fill the topic
 * field from syllabus rows. Each spinner is backed by parallel name and id lists whose position 0
 * is a placeholder with id "0". The selection listeners turn that placeholder into an empty-string
 * id, which the submit check rejects.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.ClassCoverageBatchSppinner;
import com.norvetia.android.sanskriti.adapter.ClassCoverageSessionSppinner;
import com.norvetia.android.sanskriti.adapter.ClassCoverageSubjectSppinner;
import com.norvetia.android.sanskriti.dialog.EmptyBatchDialog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseClassActivity, which supplies setToolBarTitleText; the screen's state lives in the
 * package-private fields below, shared by listeners and Volley callbacks on the main thread.
 */
public class TeacherClassCoverage extends BaseClassActivity {
    /** Maximum number of retries before failing. */
    public static final int VOLLEY_MAX_RETRIES = 0;
    /** Timeout in milliseconds. */
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * This determines how much time to wait before we try the request again
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;

    Integer logoId;
    String categoryId;
    String contextId;
    String userIdString, accessToken, partUrl;
    /**
     * Date in year-month-day form sent as dateofClass; it stays empty until the picker sets it,
     * while the visible ccDate text uses day-month-year.
     */
    String dateTime = "";
    /**
     * Filled by receiveSetting from the settings response; if that response is an empty object it
     * keeps its previous value, null on first load, so batches still load.
     */
    String moduleValueStr;
    /**
     * batchIdIndexStr holds the chosen batch id, or "" while the placeholder row is selected; it
     * is used in the subject and session URLs and in the posted body.
     */
    String batchIdIndexStr, roleId, schoolName;

    Spinner ccBatchSpinner, ccSubjectSpinner, ccSessionSpinner;
    TextView ccDate;
    Button ccSubmit;
    EditText ccSessionTopic, ccRemark;
    DatePickerDialog picker;
    /**
     * Title, content and syllabus lists are parallel: the same index describes one session row,
     * and index 0 is the placeholder with content "0".
     */
    ArrayList<String> ccBatchArray, ccSubjectArray, ccSessionTitleArray, ccSessionContentArray;
    /**
     * ccBatchIdArray runs parallel to ccBatchArray; the inline initializers here are replaced by
     * new lists in initialization.
     */
    ArrayList<String> ccBatchIdArray, ccSubjectIdArray = new ArrayList<>(), ccSyllabusIdArray = new ArrayList<>();

    ClassCoverageBatchSppinner classCoverageBatchSppinner;
    ClassCoverageSubjectSppinner classCoverageSubjectSppinner;
    ClassCoverageSessionSppinner classCoverageSessionSppinner;

    /**
     * Each loading step has its own dialog helper (setting, batch, subject, session), so every
     * request dismisses exactly the dialog shown before it.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5;
    InternetDetector cd;
    Url apiUrl;
    int batchIdIndex;
    Boolean isInternetPresent = false;
    LinearLayout selectDate;
    /**
     * subjectIdIndex is "" for the placeholder; syllabusIdIndex is only assigned when a real
     * session row is chosen and is sent as syllabusId.
     */
    String subjectIdIndex, sessionIdIndex, syllabusIdIndex;
    Toolbar toolbar;

    /**
     * The title is only replaced when the launching Intent carries a "toolbarText" extra;
     * otherwise the default toolbar title stays.
     */
    private void setToolBarTitle() {
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            String title = i.getStringExtra("toolbarText");
            setToolBarTitleText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_coverage);

        // initialization must run first, because it creates the lists and finds the views that the
        // select* and submit setup calls use. selectBatch and selectSubject then add the
        // placeholder rows.
        initialization();
        getAppPreferences();
        selectDate();
        selectBatch();
        selectSubject();
        submit();
        setToolBarTitle();

        // partUrl is the base prefix that every endpoint URL in this class is appended to.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());

        // The load chain only starts with a connection: checkSetting, then getBatch, each behind
        // its own progress dialog.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            checkSetting();

        } else {
            // Without a connection the user gets a toast and the dashboard is started on top of
            // this screen.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherClassCoverage.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent dashboard = new Intent(TeacherClassCoverage.this, DashboardsActivity.class);
            startActivity(dashboard);
        }
    }

    private void submit() {
        ccSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ccSessionTopicStr = ccSessionTopic.getText().toString();
                String ccRemarkStr = ccRemark.getText().toString();
                String ccDateStr = ccDate.getText().toString();

                // Checks run in order and stop at the first gap: batch, then subject, then the
                // displayed date text. The session topic and remark are not required.
                if (batchIdIndexStr.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Please select batch", Toast.LENGTH_SHORT).show();

                } else if (subjectIdIndex.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Please select Subject", Toast.LENGTH_SHORT).show();

                } else if (ccDateStr.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Select date", Toast.LENGTH_SHORT).show();

                } else {
                    postClassCoverageData();
                }

            }
        });
    }

    private RequestQueue postClassCoverageData() {
        // Posts one class coverage record, built from the current selections and text fields, to
        // partUrl plus "ClassCoverage".
        String url = partUrl + "ClassCoverage";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        String ccSessionTopicStr = ccSessionTopic.getText().toString();
        String ccRemarkStr = ccRemark.getText().toString();
        String ccDateStr = ccDate.getText().toString();

        // The body sent to the ClassCoverage endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            // Both branches send batchId, subjectId, syllabusId, sessionTopic and dateofClass. The
            // "remarks" key is only added when the remark box is non-empty. dateofClass comes from
            // dateTime, not from the day-first text shown on screen.
            if (ccRemarkStr.equals("")) {
                jsonObject.put("batchId", batchIdIndexStr);
                jsonObject.put("subjectId", subjectIdIndex);
                jsonObject.put("syllabusId", syllabusIdIndex);
                jsonObject.put("sessionTopic", ccSessionTopicStr);
                jsonObject.put("dateofClass", dateTime);

            } else {
                jsonObject.put("batchId", batchIdIndexStr);
                jsonObject.put("subjectId", subjectIdIndex);
                jsonObject.put("syllabusId", syllabusIdIndex);
                jsonObject.put("sessionTopic", ccSessionTopicStr);
                jsonObject.put("dateofClass", dateTime);
                jsonObject.put("remarks", ccRemarkStr);

            }
            Log.d("object", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the form goes back to a blank state: text fields are emptied with their hints
        // restored, and the batch and subject spinners get their adapters again.
        final StringRequest strPostRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialogsUtils.dismissProgressDialog();
                ccRemark.getText().toString();
                ccDate.getText().toString();

                ccSessionTopic.setText("");
                ccSessionTopic.setHint("Session Topic");
                ccDate.setText("");
                ccDate.setHint("DD-MM-YYYY");
                ccRemark.setText("");
                ccRemark.setHint("Remark");

                // Setting an adapter moves a spinner back to position 0, so both spinners show
                // their placeholder rows after a successful post.
                ccBatchSpinner.setAdapter(classCoverageBatchSppinner);
                ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);

                Log.d("strPostRequest response", String.valueOf(response));
                Toast.makeText(TeacherClassCoverage.this, R.string.success, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @SuppressWarnings("deprecation")
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // No retries: a resent POST would record the class again.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(strPostRequest);
        return requestQueue;
    }

    /**
     * Seeds the session spinner with a placeholder row and reacts to session choices by filling
     * the topic field.
     */
    private void selectSessionNumber() {
        ccSessionTitleArray.add("-Select Session Number-");
        ccSessionContentArray.add("0");
        ccSyllabusIdArray.add("0");

        classCoverageSessionSppinner = new ClassCoverageSessionSppinner(this, ccSessionTitleArray, ccSessionContentArray, ccSyllabusIdArray);
        ccSessionSpinner.setAdapter(classCoverageSessionSppinner);

        ccSessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A row whose content is "0" counts as no session and clears sessionIdIndex. For
                // any other row, the content becomes both sessionIdIndex and the editable topic
                // text, and the row's syllabus id is stored for the post.
                if (!ccSessionContentArray.get(position).equals("0")) {
                    sessionIdIndex = ccSessionContentArray.get(position);
                    Log.d("sessionIdIndex", sessionIdIndex);

                    String sesionContentStr = ccSessionContentArray.get(position);
                    syllabusIdIndex = ccSyllabusIdArray.get(position);
                    ccSessionTopic.setText(sesionContentStr);

                } else {
                    sessionIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Seeds the subject spinner with its placeholder row and records the chosen subject id.
     */
    private void selectSubject() {
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");

        classCoverageSubjectSppinner = new ClassCoverageSubjectSppinner(this, ccSubjectArray, ccSubjectIdArray);
        ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);

        ccSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!ccSubjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = ccSubjectIdArray.get(position);
                    Log.d("subjectIdIndex", subjectIdIndex);

                    // Changing the subject empties the session content list, so session rows from
                    // an earlier subject do not remain.
                    ccSessionContentArray.clear();

                } else {
                    subjectIdIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Seeds the batch spinner with its placeholder row. Choosing a real batch starts the subject
     * request.
     */
    private void selectBatch() {
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        classCoverageBatchSppinner = new ClassCoverageBatchSppinner(this, ccBatchArray, ccBatchIdArray);
        ccBatchSpinner.setAdapter(classCoverageBatchSppinner);

        ccBatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!ccBatchIdArray.get(position).equals("0")) {
                    batchIdIndexStr = ccBatchIdArray.get(position);
                    Log.d("batchIdIndexStr", batchIdIndexStr);

                    // The "Loading Subject" dialog belongs to dialogsUtils3, which the
                    // getSubjectDetails callbacks dismiss. The subject lists are cleared and the
                    // adapter is attached again before the fetch, so stale subjects vanish while
                    // it runs.
                    dialogsUtils3.showProgressDialogs(TeacherClassCoverage.this, "Loading Subject....");
                    ccSubjectArray.clear();
                    ccSubjectIdArray.clear();
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);
                    getSubjectDetails(batchIdIndexStr);

                } else {
                    batchIdIndexStr = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each tap opens a DatePickerDialog that starts at the current day.
     */
    private void selectDate() {
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                picker = new DatePickerDialog(TeacherClassCoverage.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1, and nothing is
                        // zero-padded. Month index 2 with day 5 shows "5-3-" followed by the year,
                        // while dateTime becomes the year followed by "-3-5".
                        ccDate.setText(day + "-" + (month + 1) + "-" + year);
                        dateTime = year + "-" + (month + 1) + "-" + day;
                        Toast.makeText(getApplicationContext(), dateTime, Toast.LENGTH_SHORT).show();
                    }
                }, year, month, day);
                picker.show();

            }
        });
    }

    /**
     * Copies the stored session values into fields. In this class, userIdString is used in the
     * subject URL and contextId in the settings URL.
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
     * The lists created here are only the starting ones; receiveBatch and receiveSubjectData later
     * swap in new lists and their callers build new adapters.
     */
    private void initialization() {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccSessionContentArray = new ArrayList<>();
        ccSyllabusIdArray = new ArrayList<>();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();

        ccBatchSpinner = findViewById(R.id.cc_batch_spinner);
        ccSubjectSpinner = findViewById(R.id.cc_subject_spinner);
        selectDate = findViewById(R.id.cc_select_date);
        ccSessionTopic = findViewById(R.id.cc_session_topic);
        ccRemark = findViewById(R.id.cc_remark_content);
        ccDate = findViewById(R.id.cc_show_date);
        ccSubmit = findViewById(R.id.cc_submit);
        ccSubmit.setOnClickListener(this);
    }

    /**
     * Fetches syllabus rows for the current batch and the given subject, then rebuilds the session
     * spinner from them.
     */
    private RequestQueue getSessionDetails(String subjectId) {
        String url = partUrl + "Syllabus?batchId=" + batchIdIndexStr + "&subjectId=" + subjectId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSessionData(response);
                    classCoverageSessionSppinner = new ClassCoverageSessionSppinner(TeacherClassCoverage.this, ccSessionTitleArray, ccSessionContentArray, ccSyllabusIdArray);
                    ccSessionSpinner.setAdapter(classCoverageSessionSppinner);

                    // A size of 1 means only the placeholder came back. The subject spinner is
                    // opened so another subject can be chosen, and an alert explains this without
                    // leaving the screen.
                    if (ccSessionTitleArray.size() == 1) {
                        ccSubjectSpinner.performClick();
                        showDialogsWithoutDashboard("Sorry no session is allotted to you. Try another batch or subject");
                    }
                    // dismissProgressDialog is called inside the try and again after it, so the
                    // session dialog also closes when parsing throws.
                    dialogsUtils4.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
                dialogsUtils4.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils4.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }

        };
        // Volley waits 30 s for an answer and does not retry, then the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(strReq);
        return requestQueue;
    }

    /**
     * Rebuilds the three session lists as new objects, so any adapter holding the old lists goes
     * stale; the caller creates a new adapter after this returns. A response array with two
     * objects yields three rows, the placeholder plus two.
     */
    private void receiveSessionData(String response) throws JSONException, ParseException {
        ccSessionTitleArray = new ArrayList<>();
        ccSessionContentArray = new ArrayList<>();
        ccSyllabusIdArray = new ArrayList<>();

        ccSessionTitleArray.clear();
        ccSessionContentArray.clear();
        ccSyllabusIdArray.clear();

        ccSessionTitleArray.add("-Select Session Number-");
        ccSessionContentArray.add("0");
        ccSyllabusIdArray.add("0");

        // A body that is not a JSON array throws JSONException here, before the caller replaces
        // the adapter.
        JSONArray array = new JSONArray(response);

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                // getInt throws JSONException when syllabusId is missing or not numeric, which
                // ends the loop and leaves the lists partly filled.
                String syllabusId = String.valueOf(jsonObject.getInt("syllabusId"));

                ccSessionTitleArray.add(title);
                ccSessionContentArray.add(content);
                ccSyllabusIdArray.add(syllabusId);
            }
        }
    }


    //Api for getting subjects of a batch
    private RequestQueue getSubjectDetails(String batchId) {
        // Requests the subjects mapped to the stored user id for the chosen batch.
        String url = partUrl + "EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + batchId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    classCoverageSubjectSppinner = new ClassCoverageSubjectSppinner(TeacherClassCoverage.this, ccSubjectArray, ccSubjectIdArray);
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);

                    // Only the placeholder means no subjects for this batch. The batch spinner is
                    // opened again and a staying alert asks for another batch.
                    if (ccSubjectArray.size() == 1) {
                        ccBatchSpinner.performClick();
                        showDialogsWithoutDashboard("Sorry no subject is allotted to you. Try another batch");
                    }

                    dialogsUtils3.dismissProgressDialog();

                } catch (JSONException e) {
                    dialogsUtils3.dismissProgressDialog();
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {

            // A failed subject request sends the user to the dashboard, unlike a failed session
            // request, which only shows a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();
                Intent dashboard = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(dashboard);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(strReq);
        return requestQueue;
    }

    /**
     * Replaces the subject lists with new ones starting at the placeholder, then adds one name and
     * id per array element.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccSubjectArray.clear();
        ccSubjectIdArray.clear();
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");

        JSONArray array = new JSONArray(response);

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                String subjectName = jsonObject.getString("subjectName");

                // org.json's getString returns the text "null" for a JSON null, so both an empty
                // name and a null name are shown as "-". The subjectId is still taken from the
                // row.
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";

                }

                String subjectId = jsonObject.getString("subjectId");

                ccSubjectArray.add(subjectName);
                ccSubjectIdArray.add(subjectId);
            }
        }
    }

    /**
     * Loads the batches mapped to the current user; the endpoint takes no query parameters, so
     * identity comes only from the headers.
     */
    private RequestQueue getBatch() {
        String url = partUrl + "EmployeeBatchMappingApp";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatch(response);

                    classCoverageBatchSppinner = new ClassCoverageBatchSppinner(TeacherClassCoverage.this, ccBatchArray, ccBatchIdArray);
                    ccBatchSpinner.setAdapter(classCoverageBatchSppinner);

                    // When only the placeholder row exists, no batch is assigned, and
                    // EmptyBatchDialog is shown instead of a usable list.
                    if (ccBatchArray.size() == 1) {
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(TeacherClassCoverage.this, 1);
                    }

                    // The adapter is new and already holds the filled lists; this notify only
                    // forces a redraw.
                    classCoverageBatchSppinner.notifyDataSetChanged();

                    dialogsUtils2.dismissProgressDialog();

                } catch (JSONException e) {
                    dialogsUtils2.dismissProgressDialog();
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
                Intent dashboard = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(dashboard);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(strReq);
        return requestQueue;
    }

    /**
     * Same shape as receiveSubjectData: new lists, the placeholder first, then one batchName and
     * batchId per element. A missing key throws JSONException and leaves the lists partly filled.
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccBatchArray.clear();
        ccBatchIdArray.clear();

        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");

        JSONArray array = new JSONArray(response);

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String batchName = jsonObject.getString("batchName");
                String batchId = jsonObject.getString("batchId");

                ccBatchArray.add(batchName);
                ccBatchIdArray.add(batchId);
                Log.d("batchName", batchName);
            }
        }
    }


    //api for checking setting
    private RequestQueue checkSetting() {
        // Asks whether class coverage is disabled for the organization in contextId; the answer
        // decides whether batches load at all.
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=disableClassCoverageSetting";
        Log.d("checkSettingApiUrl", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        JsonObjectRequest objReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveSetting(response);

                    // A setting value of "1" shows a toast, an alert whose Close button finishes
                    // this screen, and starts the dashboard straight away; every other value loads
                    // batches.
                    if ("1".equals(moduleValueStr) && !response.equals("null")) {
                        Log.d("response", String.valueOf(response));
                        Toast.makeText(TeacherClassCoverage.this, "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                        showDialogs("Seems service is deactivated, please contact to you administrator");
                        dialogsUtils.dismissProgressDialog();
                        Intent dashboard = new Intent(TeacherClassCoverage.this, DashboardsActivity.class);
                        startActivity(dashboard);
                    } else {
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response", String.valueOf(response));

                        // Batch loading gets its own dialog helper, because dialogsUtils is
                        // dismissed again just below on both branches.
                        dialogsUtils2.showProgressDialogs(TeacherClassCoverage.this, "Loading Batch....");
                        getBatch();
                    }
                    dialogsUtils.dismissProgressDialog();
                    Log.d("response", String.valueOf(response));

                } catch (JSONException e) {
                    dialogsUtils.dismissProgressDialog();

                    e.printStackTrace();
                } catch (ParseException e) {
                    dialogsUtils.dismissProgressDialog();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // A failed settings request only logs the error and moves to the dashboard, with no
            // message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Intent dashboard = new Intent(TeacherClassCoverage.this, DashboardsActivity.class);
                startActivity(dashboard);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }

        };
        // Volley waits 100 s for an answer and does not retry.
        objReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(objReq);
        return requestQueue;
    }

    /**
     * Copies the response through its string form. For an empty object moduleValueStr stays
     * unchanged; getString throws JSONException when moduleValue is missing from a non-empty
     * object.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));

        if (jsonObject.length() != 0) {
            moduleValueStr = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueStr);
        }
    }

    /**
     * Non-cancelable alert whose Close button only dismisses it, leaving the user on this screen
     * to pick again.
     */
    private void showDialogsWithoutDashboard(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Non-cancelable alert whose Close button finishes this activity and opens the dashboard, so
     * the user cannot return to the form.
     */
    private void showDialogs(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        Intent activity = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(activity);
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Only calls the superclass; resuming does not reload any data.
     */
    public void onResume() {
        super.onResume();
    }

    /**
     * Both items use the same trick: a leading "*" is covered by an ImageSpan on range 0 to 1, so
     * the icon takes its place, and the leading spaces keep the label away from the icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        String changePasswordText = "     Change Password";
        MenuItem item1 = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder changePasswordTitle = new SpannableStringBuilder(
                "*" + changePasswordText);
        changePasswordTitle.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(changePasswordTitle);

        String logoutText = "     Logout";
        MenuItem item2 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutTitle = new SpannableStringBuilder(
                "*" + logoutText);
        logoutTitle.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item2.setTitle(logoutTitle);

        return true;
    }
}
