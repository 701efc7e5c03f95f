/*
 * Shows the student's leave applications in a list and lets one be deleted. onCreate wires up the
 * views, then, when a connection is reported, opens a progress dialog and fetches the StudentLeave
 * list with Volley. receiveReport turns the JSON array into StudentLeaveReportModel rows with
 * formatted dates, and the response handler builds a new adapter and switches between the list and
 * the no-data layout. A delete comes in through deleteLeave, which sends a DELETE for that id and,
 * once it succeeds, fetches the list again, so the dialog opened for the delete is closed by the
 * reload's response. Back navigation opens the dashboard and finishes this screen.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IApplyLeaveCallBack;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.StudentLeaveReportAdapter;
import com.norvetia.android.sanskriti.model.StudentLeaveReportModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IApplyLeaveCallBack makes deleteLeave the entry point for removing a leave; the
 * activity itself is handed to the adapter when the adapter is built.
 */
public class StudentLeaveReportActivity extends BaseClassActivity implements IApplyLeaveCallBack {

    /**
     * check internet connection
     */
    Boolean isInternetPresent = false;

    /**
     * create object for internet connection class
     */

   InternetDetector cd;

    /**
     * create object for RecyclerView
     */

   RecyclerView recyclerView;

    /**
     * create object for Button
     */

    Button createLeave;

    /**
     * create object for Adapter
     */

    private StudentLeaveReportAdapter studentLeaveReportAdapter;

    /**
     * Create object of api link
     */


    String partUrl;

    /**
     * Read once in initializationUi to fill partUrl, the prefix used by the list request.
     */
    Url apiUrl;

    /**
     * One instance serves both the list load and the delete, so a dialog opened by deleteLeave
     * stays up until the reload's response or the delete's error handler dismisses it.
     */
    DialogsUtils dialogsUtils;



    /**
     * Shown in place of the list when the server returns "[]" or the response cannot be parsed.
     */
    LinearLayout noData;

    /**
     * receiveReport replaces this with a fresh list on every call, so a reload never appends to
     * the rows of an earlier load.
     */
    ArrayList<StudentLeaveReportModel> leaveReportModels;

    /**
     *  create an object of ImageView
     */

    ImageView backBtn;



    /**
     * To set Toolbar title wth passed string, m
     */

    private void setToolBarTitle() {
        // The title changes only when the launching intent carries a "toolbarText" extra;
        // otherwise setToolBarTitleText is not called.
        Intent intent =getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave_report);
        // Must run first, because it assigns cd, dialogsUtils and the views that every later step
        // in onCreate dereferences.
        initializationUi();
        //set title
        setToolBarTitle();

        /**
         * check internet connection
         */

        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent)
        {
            // Internet Connection is Present
            dialogsUtils.showProgressDialogs(StudentLeaveReportActivity.this, "Loading....");
            // The progress dialog opened just above is closed by this request's response or error
            // handler.
            getLeaveReport();
        }

        else
            {
            // Internet connection is not present

                dialogsUtils.dismissProgressDialog();
                // Offline, no request is made, so the list and no-data views keep the visibility
                // they had after inflation.
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        //select create leave

        selectForCreateLeave();




        // Runs after initializationUi, so this listener replaces the one set there; a View keeps
        // only one click listener.
        selectBack();

    }


    private void selectBack()
    {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                previousIntent();

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then previousIntent opens the dashboard.
        previousIntent();
    }


    private void previousIntent()
    {
        // go to main menu
        startActivity(new Intent(StudentLeaveReportActivity.this, DashboardsActivity.class));
        // Finishing removes this screen, so pressing back on the dashboard does not return here.
        StudentLeaveReportActivity.this.finish();
    }


    // select for create leave

    private void selectForCreateLeave()
    {
        // Replaces the listener set in initializationUi. This activity is not finished when the
        // leave form opens.
        createLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StudentLeaveReportActivity.this,StudentLeaveActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Method for request leave report
     */

    private RequestQueue getLeaveReport() {

        String url="";
        String part = "StudentLeave";
        // The list address is the volleyApi prefix plus "StudentLeave", with no query; the request
        // headers come from Utils.getHeaders.
        url =partUrl + part;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();



        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // Only the exact text "[]" counts as empty here; an array with whitespace inside,
                // such as "[ ]", parses to zero rows and shows an empty list with no-data hidden.
                if(!response.equals("[]")) {
                    try {
                        receiveReport(response);
                        // A new adapter is built from the list receiveReport just filled, rather
                        // than updating the old one, so each load replaces the whole list.
                        studentLeaveReportAdapter = new StudentLeaveReportAdapter(StudentLeaveReportActivity.this,
                                leaveReportModels);

                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentLeaveReportActivity.this);

                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(studentLeaveReportAdapter);
                        studentLeaveReportAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    }
                }

                else {

                    recyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);

                    dialogsUtils.dismissProgressDialog();

                }


                Log.d("response", response);
                // Runs after both branches, so the dialog is dismissed here as well on every
                // success path.
                dialogsUtils.dismissProgressDialog();


                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.e("error", String.valueOf(error));

                dialogsUtils.dismissProgressDialog();
                // Any Volley failure, including a timeout or an HTTP error status, shows the same
                // connection message.
                Toast.makeText(StudentLeaveReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(StudentLeaveReportActivity.this);
            }

        };

        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                2));

        // Adding request to request queue
        requestQueue.add(stringRequest);

        return requestQueue;
    }


    private void receiveReport(String response) throws JSONException, ParseException {


        leaveReportModels =new ArrayList<>();
        // Throws JSONException unless the body is a JSON array; onResponse catches it.
        JSONArray jsonArray = new JSONArray(response);


        if(jsonArray.length() > 0) {
            for (int c = 0; c < jsonArray.length(); c++) {
                JSONObject jsonObject = jsonArray.getJSONObject(c);
                StudentLeaveReportModel studentLeaveReportModel = new StudentLeaveReportModel();

                // org.json returns the text "null" for a JSON null, which is why that word is
                // mapped to an empty reason; a missing "reason" key throws and aborts the parse.
                String reason = jsonObject.getString("reason"); // get reason from server
                if (reason.equals("") || reason.equals("null")) {
                    reason = "";
                }

                String startDateStr = "";
                String endDateStr = "";

                String startDate = jsonObject.getString("startDate"); // get start date from server

                String appliedOn = jsonObject.getString("appliedOn"); // date leave applied

                String endDate  = jsonObject.getString("endDate"); // get end date from server

                String status = jsonObject.getString("status"); // get status; approved/not


                // Only an empty string takes the "-" path; a JSON null arrives as the text "null",
                // which the parse below rejects with ParseException.
                if (!startDate.equals("")) {
                    // parse reads from the start and ignores trailing text, so a value with
                    // fractional seconds or a zone suffix after the seconds still parses with this
                    // pattern.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date sDate = inputFormat.parse(startDate);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    startDateStr = outputFormat.format(sDate);
                }
                else
                {
                    startDateStr ="-";    //set placeholder if date is missing
                }



                if (!endDate.equals("")) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date eDate = inputFormat.parse(endDate);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    endDateStr = outputFormat.format(eDate);
                }
                else
                {
                    endDateStr ="-";    //set placeholder if date is missing
                }

                if (!appliedOn.equals("")) {
                    // Unlike the start and end dates, this pattern requires a millisecond part; an
                    // appliedOn value without ".SSS" throws ParseException and the whole report
                    // falls back to the no-data view.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    Date aDate = inputFormat.parse(appliedOn);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    appliedOn = outputFormat.format(aDate);
                }
                else
                {
                    appliedOn ="-";    //set placeholder if date is missing
                }



                // A missing date shows as "-" on its side, so a leave with neither date reads "- -
                // -".
                String duration =startDateStr + " - " + endDateStr;



                studentLeaveReportModel.setAppliedOn(appliedOn);
                studentLeaveReportModel.setDuration(duration);
                studentLeaveReportModel.setStatus(status);
                studentLeaveReportModel.setReason(reason);
                studentLeaveReportModel.setLeaveId(jsonObject.getString("id"));   //get leaveId,to delete if not approved




                // Rows keep the server's order; nothing here sorts them.
                leaveReportModels.add(studentLeaveReportModel);

            }
        }



    }


    // Initialize objects of views

    private void initializationUi()
    {

        backBtn = findViewById(R.id.base_activity_back); //ImageView
        // This listener is replaced by selectBack later in onCreate.
        backBtn.setOnClickListener(this);
        apiUrl = new Url(); //URl
        partUrl = apiUrl.volleyApi(); //part url api

        cd =new InternetDetector(getApplicationContext()); // Internet connection
        dialogsUtils = new DialogsUtils(); // progress dialog

        recyclerView = findViewById(R.id.recycler_view_atd_report);


        /**
         * Created an object of no data layout
         */
        noData = findViewById(R.id.no_data);

        /**
         * Created an object of button, for create leave
         */
        createLeave = findViewById(R.id.create_leave);
        // Replaced by selectForCreateLeave, which opens StudentLeaveActivity.
        createLeave.setOnClickListener(this);


    }


    /**
     * The list is fetched only in onCreate and after a delete; coming back from the leave form
     * does not refresh it.
     */
    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void deleteLeave(String id) {

        // The dialog stays open through the delete and is closed by the reload's response or by
        // the delete's error handler.
        dialogsUtils.showProgressDialogs(StudentLeaveReportActivity.this, "");
        deleteLeaveRequest(id);
    }

    private RequestQueue deleteLeaveRequest(String id) {

        String url="";
        String part = "StudentLeave/"+id;
        // The id is appended as a path segment after "StudentLeave/" on Constants.base_url.
        url =Constants.base_url + part;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // A null body means the DELETE is sent without JSON content.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DELETE, url, null, response -> {

            // Skips the reload when the activity is already closing.
            if (!isFinishing()){
                getLeaveReport();
            }


            Toast.makeText(StudentLeaveReportActivity.this,"Leave deleted!!!",Toast.LENGTH_LONG).show();


        }, error -> {

            // error
            if (!isFinishing()){
                dialogsUtils.dismissProgressDialog();
            }
            Log.e("error", String.valueOf(error));
            System.out.println(error);


        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A 204 carries no body, so the reload and toast are started here during parsing,
                // which Volley runs off the main thread.
                if(response.statusCode == 204){
                    if (!isFinishing()){
                        // getLeaveReport only builds a request and adds it to the queue; no view
                        // is touched until its response arrives.
                        getLeaveReport();
                    }

                    // parsing runs on a worker thread, so the toast is posted to the UI thread
                    runOnUiThread(() -> Toast.makeText(StudentLeaveReportActivity.this,"Leave deleted!!!",Toast.LENGTH_LONG).show());
                }
                // With an empty 204 body, the base JSON parse fails and returns an error response,
                // so the error listener runs and dismisses the dialog rather than the success
                // listener.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Utils.getHeaders(StudentLeaveReportActivity.this);
            }

        };

        // Same 100 s, no-retry policy as the list request, so a delete that times out is not
        // resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                2));

        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);

        return requestQueue;
    }
}
