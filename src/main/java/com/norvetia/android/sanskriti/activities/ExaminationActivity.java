/*
 * Shows the student's exam timetable as one tab per exam and, when the organisation setting allows
 * it, lets the user pick an exam category and download a report card. onCreate reads the login
 * values from preferences and, only when online, queues the setting check and the timetable
 * request on the shared Volley queue, whose answers can arrive in either order. The setting answer
 * decides whether the download row is shown and, when it is, fills the category lists that
 * selectCategory has already bound to the spinner. Picking a category stores its id in
 * categoryIdInt, and a tap on the download text sends that id to fetch a blob id. The file for
 * that blob id is then downloaded with a task chosen by API level.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AlertDialogUtils;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DownloadTaskQ;
import com.norvetia.android.sanskriti.adapter.Downloads;
import com.norvetia.android.sanskriti.adapter.ExamAdapter;
import com.norvetia.android.sanskriti.adapter.ExaminationCategoryAdapter;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four outer timetable lists are built in step, so index i in each of them belongs to tab i,
 * and index j of an inner list is the same subject row in all four.
 */
public class ExaminationActivity extends BaseClassActivity {
    String accessToken;
    /**
     * partUrl prefixes every request URL, moduleValueExam is written only by receiveSetting, and
     * blob is written only by receiveBlobIdForDownloadReport.
     */
    String stringUserId, contextId, schoolName, partUrl, moduleValueExam, blob, roleId;
    Integer logoId, batchId;
    TextView subject, date, downloadReport;
    ArrayList<HashMap<String, String>> eventList;
    ArrayList<String> dateList;
    ArrayList<ArrayList<String>> dateAllList;
    ArrayList<ArrayList<String>> subjectAllList;
    ArrayList<ArrayList<String>> timeAllList;
    ArrayList<ArrayList<String>> dayAllList;

    /**
     * categoryId and categoryName are parallel lists behind the spinner, with the "0" placeholder
     * always at index 0.
     */
    ArrayList<String> subjectList, categoryId, categoryName;
    ArrayList<String> timeList;
    ArrayList<String> dayList;
    TabLayout tabLayout;
    ListView listView;
    ExamAdapter adapter;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    AlertDialogUtils alertDialogUtils;
    /**
     * Each request has its own progress dialog so it can be closed on its own: dialogsUtils covers
     * the first load, the setting check and the timetable, dialogsUtils1 covers categories, and
     * dialogsUtils2 covers the report download.
     */
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    DialogsUtils dialogsUtils2;
    Spinner selectCategorySpinner;

    /**
     * Stays 0 until a real category is picked, so a download tap before any pick sends masterId=0.
     */
    int categoryIdInt;
    ExaminationCategoryAdapter adapter2;
    LinearLayout report_card_download_layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examination_activity);
        alertDialogUtils = new AlertDialogUtils();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        // This dialog is closed by the setting answer, by the timetable answer or error, or by
        // selectCategory when there is no connection.
        dialogsUtils.showProgressDialogs(this, "Loading Details...");
        cd = new InternetDetector(getApplicationContext());
        // This must come before selectCategory and before any response handler, because it creates
        // the views and the category lists they use.
        initializationUi();
        // This must come before the requests are built, because their URLs and headers read
        // contextId, batchId, the token, the user id and the role id.
        getAppPregerences();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        //checking internet connection
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Both requests close the shared dialogsUtils dialog, so whichever answers first
            // removes the loading dialog.
            checkSetting();
            getExaminationDetails(batchId);
            eventList = new ArrayList<HashMap<String, String>>();
        } else {
            Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            alertDialogUtils.showAlert(ExaminationActivity.this, "Alert", "Please make sure internet connection is available", "Close");
        }
        // This runs in both branches, so the spinner always shows the placeholder, and when
        // offline it also closes the loading dialog.
        selectCategory();
        // A view keeps only one click listener, so the listener set here replaces the one given in
        // initializationUi.
        downloadReportCard();
    }

    /**
     * Each tap opens the dialogsUtils2 dialog, which the blob lookup's response or error handler
     * closes.
     */
    private void downloadReportCard() {
        downloadReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsUtils2.showProgressDialogs(ExaminationActivity.this, "Loading...");
                getBlobIdForDownloadReport();
            }
        });

    }


    /**
     * The adapter wraps the same list objects that receiveCategory later clears and refills, so
     * the new rows appear once notifyDataSetChanged is called.
     */
    private void selectCategory() {
        categoryName.add(" Select Category");
        categoryId.add("0");
        adapter2 = new ExaminationCategoryAdapter(ExaminationActivity.this, categoryId, categoryName);
        if (!isInternetPresent) {
            dialogsUtils.dismissProgressDialog();
        }
        selectCategorySpinner.setAdapter(adapter2);
        selectCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The placeholder leaves categoryIdInt unchanged, so picking id "12" and then the
                // placeholder still keeps 12; Integer.parseInt throws NumberFormatException if the
                // server sends an id that is not numeric.
                if (!categoryId.get(position).equals("0")) {
                    categoryIdInt = Integer.parseInt(categoryId.get(position));
                    String name = categoryName.get(position);
                    Log.d("categoryInt", String.valueOf(categoryIdInt));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    private void initializationUi() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        listView = (ListView) findViewById(R.id.examination_listview);
        subject = (TextView) findViewById(R.id.exam_subject);
        date = (TextView) findViewById(R.id.exam_date);
        listView = (ListView) findViewById(R.id.examination_listview);
        selectCategorySpinner = (Spinner) findViewById(R.id.select_category);
        downloadReport = (TextView) findViewById(R.id.report_card_download);
        report_card_download_layout = (LinearLayout) findViewById(R.id.report_card_download_layout);
        // This listener is replaced when downloadReportCard sets its own.
        downloadReport.setOnClickListener(this);
        // The lists are created here rather than where they are declared, so selectCategory is
        // only safe to call after this method.
        categoryId = new ArrayList<>();
        categoryName = new ArrayList<>();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the starting intent carries "toolbarText"; otherwise it is
        // left as it is.
        if (intent.hasExtra("toolbarText")) {
            String toolBarTitle = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTitle);
        }

    }

    private void getAppPregerences() {
        batchId = AppPreferenceHandler.getBatchIdInt(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends a GET for the "enableDownloadReportCardSetting" module value of the organisation. A
     * value of "1" shows the download row and loads the categories under their own dialog, and any
     * other value hides the row; the shared queue is returned.
     */
    private RequestQueue checkSetting() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=" + "enableDownloadReportCardSetting";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.equals("null")) {
                    try {
                        receiveSetting(response);
                        // Comparing from the literal keeps this null-safe when an empty response
                        // object leaves moduleValueExam unset.
                        if ("1".equals(moduleValueExam)) {
                            // The first dialog is closed and dialogsUtils1 takes over, so the
                            // category request owns the dialog it later closes.
                            dialogsUtils.dismissProgressDialog();
                            dialogsUtils1.showProgressDialogs(ExaminationActivity.this, "Loading Details...");
                            report_card_download_layout.setVisibility(View.VISIBLE);
                            getCategory();

                        } else {
                            report_card_download_layout.setVisibility(View.GONE);
                        }
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response", String.valueOf(response));

                    } catch (JSONException | ParseException e1) {
                        dialogsUtils.dismissProgressDialog();
                        e1.printStackTrace();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", stringUserId);
                headers.put("X-RX", roleId);
                return headers;
            }

        };
        // Volley waits 100 s for an answer and does not retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * An empty object leaves moduleValueExam at its earlier value, which is null on the first
     * call; a missing "moduleValue" key throws JSONException, and the caller catches it and closes
     * the dialog.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject rs = new JSONObject(String.valueOf(response));
        if (rs.length() != 0) {
            moduleValueExam = rs.getString("moduleValue");
            Log.d("moduleValueExam", moduleValueExam);
        }
    }


    /**
     * Sends a GET for the organisation's exam categories with the headers from Utils.getHeaders.
     * On success it refills the spinner lists and tells the adapter; a parse failure shows the
     * api_error toast.
     */
    private RequestQueue getCategory() {
        String categoryApiUrl = partUrl + "CCEExamCategory?orgId=" + contextId;
        Log.d("categoryApiUrl", categoryApiUrl);

        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, categoryApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveCategory(response);
                    // The adapter shares the lists that were just refilled, so it only sees the
                    // new rows after this call.
                    adapter2.notifyDataSetChanged();
                    dialogsUtils1.dismissProgressDialog();
                } catch (JSONException | ParseException e1) {
                    e1.printStackTrace();
                    dialogsUtils1.dismissProgressDialog();
                    Toast.makeText(ExaminationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
                dialogsUtils1.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils1.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(ExaminationActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(stringRequest);
        return queue;
    }


    /**
     * The lists are cleared and the placeholder is added again first, so a repeated call does not
     * duplicate rows. For example, [{"name":"","cceExamCategoryId":"7"}] gives names "Select
     * Category","-" and ids "0","7". An exception partway through leaves only the rows added so
     * far.
     */
    private void receiveCategory(String s) throws JSONException, ParseException {
        JSONArray jsonArray = null;
        String name, id;

        categoryName.clear();
        categoryId.clear();
        categoryName.add("Select Category");
        categoryId.add("0");

        jsonArray = new JSONArray(s);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject result = jsonArray.getJSONObject(i);
                name = result.getString("name");
                // A blank name or the text "null" is shown as "-" so the spinner never shows an
                // empty or "null" row.
                if (name.equals("") || name.equals("null")) {
                    name = "-";
                }

                // getString also returns a numeric JSON id as text, so this works whether the
                // server sends the id as a number or a string.
                id = result.getString("cceExamCategoryId");

                categoryId.add(id);
                categoryName.add(name);
            }

        }
    }

    /**
     * Looks up the report's blob id for the chosen category and user. For example, category 12 and
     * user "u1" give partUrl + "UserExtendedRecord?masterId=12&userId=u1". A body that is the
     * literal text "null" shows the "Please contact school" alert and toast instead of a download.
     */
    private RequestQueue getBlobIdForDownloadReport() {
        String blobIdForDownloadReportApiUrl = partUrl + "UserExtendedRecord?masterId=" + categoryIdInt + "&userId=" + stringUserId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, blobIdForDownloadReportApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {
                    try {
                        blob = null;
                        receiveBlobIdForDownloadReport(response);
                        // blob is cleared first, so an empty response object downloads nothing
                        // rather than an earlier click's file.
                        if (blob != null && !blob.equals("null")) {
                            // The file URL is the API prefix, then "fileblob/", then the blob id
                            // from the response's "description" field.
                            String downloadLink = partUrl + "fileblob/" + blob;
                            // On API level Q and above the link goes to DownloadTaskQ as a URL;
                            // older devices pass the plain string to Downloads.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                new DownloadTaskQ(ExaminationActivity.this).execute(new URL[]{Utils.stringToURL(downloadLink)});
                            } else {
                                new Downloads(ExaminationActivity.this).execute(downloadLink);
                            }

                        }
                        dialogsUtils2.dismissProgressDialog();
                    } catch (JSONException | ParseException e1) {
                        e1.printStackTrace();
                        dialogsUtils2.dismissProgressDialog();
                    }
                } else {
                    dialogsUtils2.dismissProgressDialog();
                    showAlertDialog("Please contact school");
                    Toast.makeText(ExaminationActivity.this, "Please contact school", Toast.LENGTH_SHORT).show();

                }
                dialogsUtils2.dismissProgressDialog();
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils2.dismissProgressDialog();
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(ExaminationActivity.this);

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Takes the blob id from the "description" field. An empty object leaves blob as the null the
     * caller set, so nothing is downloaded.
     */
    private void receiveBlobIdForDownloadReport(String s) throws JSONException, ParseException {
        JSONObject rs = new JSONObject(String.valueOf(s));
        if (rs.length() != 0) {
            blob = rs.getString("description");
            Log.d("blob", blob);
        }
    }

    /**
     * The dialog cannot be cancelled, so only its Close button dismisses it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Requests the timetable by putting batchId in the path; the parameter hides the field of the
     * same name, and a null batchId becomes the text "null" in the URL.
     */
    private RequestQueue getExaminationDetails(final Integer batchId) {
        String examinationDetailApiUrl = partUrl + "StudentExamination/GetByBatchId/" + batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, examinationDetailApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveExaminationDetails(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e1) {
                    e1.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(ExaminationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }

                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Creates the four outer lists again on each call. Each exam adds one tab and one inner list
     * to every outer list in the same order, so the pager's page i shows tab i's rows. An empty
     * array shows the no-schedule alert, but the empty pager is still built below.
     */
    private void receiveExaminationDetails(String s) throws JSONException, ParseException {
        JSONArray jsonArray1 = new JSONArray(s);

        dayAllList = new ArrayList<ArrayList<String>>();
        dateAllList = new ArrayList<ArrayList<String>>();
        subjectAllList = new ArrayList<ArrayList<String>>();
        timeAllList = new ArrayList<ArrayList<String>>();

        if (jsonArray1.length() == 0) {
            Toast.makeText(ExaminationActivity.this,R.string.no_schedule_for_exam,Toast.LENGTH_LONG).show();
            dialogsUtils.dismissProgressDialog();
            alertDialogUtils.showAlert(ExaminationActivity.this, "Alert", "No schedule for exam", "Close");
        } else {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                // An exam with no "examName" key still gets a tab, labelled "Exams", so the tab
                // count keeps matching the list count.
                if (jsonObject.has("examName")) {
                    String examName = jsonObject.getString("examName");
                    tabLayout.addTab(tabLayout.newTab().setText(examName));
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText("Exams"));
                }
                // The schedule is read as a string and parsed again, which works both when the
                // server nests the array and when it sends the array as text.
                String subjectDetailsString = jsonObject.getString("examSubjectShedule");
                JSONArray jsonArray = new JSONArray(subjectDetailsString);
                dayList = new ArrayList<String>();
                dateList = new ArrayList<String>();
                subjectList = new ArrayList<String>();
                timeList = new ArrayList<String>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject subjectObject = jsonArray.getJSONObject(j);

                    String subjectTittle = subjectObject.getString("name");
                    String dateString = subjectObject.getString("DateString");
                    String dayString = subjectObject.getString("DayOfWeek");
                    String startTimeString = subjectObject.getString("NewstartTimeString");
                    String endTimeString = subjectObject.getString("NewendTimeString");
                    // The parse only checks the date; its result is thrown away, and text that
                    // does not match "yyyy/MM/dd" throws ParseException. That stops the whole
                    // response, and the caller shows api_error after tabs may already have been
                    // added.
                    SimpleDateFormat dF = new SimpleDateFormat("yyyy/MM/dd");
                    dF.parse(dateString);
                    String date = "Date: " + dateString;
                    // The start and end times are joined by three spaces, with no other separator.
                    String time = "Time: " + startTimeString + "   " + endTimeString;
                    String day = "Day: " + dayString;
                    subjectList.add(subjectTittle);
                    dateList.add(date);
                    dayList.add(day);
                    timeList.add(time);
                }
                subjectAllList.add(subjectList);
                dateAllList.add(dateList);
                dayAllList.add(dayList);
                timeAllList.add(timeList);
            }
        }
        // The pager takes the tab count and the four lists. TabLayoutOnPageChangeListener moves
        // the tab strip when the user swipes, and the tab listener below moves the pager when a
        // tab is tapped, keeping the two in step.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ExamAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount(), subjectAllList, dateAllList, dayAllList, timeAllList, 0);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        // setOnTabSelectedListener replaces any listener set before it instead of adding one.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }
}
