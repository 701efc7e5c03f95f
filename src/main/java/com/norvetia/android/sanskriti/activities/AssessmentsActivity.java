/*
 * Shows the assessment resources of one folder, loaded from a web API. onCreate reads the folder
 * id and toolbar title from the launching intent, and initialization binds the views, builds the
 * API base URL and checks connectivity. When online, a progress dialog is shown and
 * getAssessmentsActivity queues a GET request. Its success callback hands the JSON to
 * receiveAssessmentsActivity, which fills parallel lists and model objects held in fields, then
 * either builds the RecyclerView adapter from them or shows the empty-state layout. initialization
 * must run before the request and before selectBack, because both use the views and URL base it
 * sets.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.AssessmentsAdapter;
import com.norvetia.android.sanskriti.model.AssessmentsModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsActivity extends BaseClassActivity {



    /**
     * Set once in initialization and never re-checked, so it reflects connectivity at creation
     * time only.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;

    String idStr;
    int id;
    /**
     * Element count of the last parsed response; the success callback uses it to choose between
     * the list and the empty-state view.
     */
    int len;
    String partUrl,toolbarStr;
    Url apiUrl;
    TextView toolbar_Name;
    ImageView backBtn;
    DialogsUtils dialogsUtils;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView assessmentsList;
    AssessmentsAdapter assessmentsAdapter;
    LinearLayout noData;
    DialogsUtils dialogsUtils2;

    /**
     * Models and the parallel lists below share indexes: position i in every list describes the
     * same JSON element of the last response.
     */
    ArrayList<AssessmentsModel> assessmentsModels;
    ArrayList<Integer> resourceIdArray = new ArrayList<>();
    ArrayList<String> resourceTitleArray = new ArrayList<>();
    ArrayList<String> asessmentCategoryNameArray = new ArrayList<>();
    ArrayList<String> dateArray = new ArrayList<>();
    ArrayList<String> startDateArray = new ArrayList<>();
    ArrayList<String> endDateArray = new ArrayList<>();
    ArrayList<String> startTimeArray = new ArrayList<>();
    ArrayList<String> endTimeArray = new ArrayList<>();

    /**
     * Reached only when the intent carries no extras bundle; toolbarStr stays unchanged if the key
     * is absent.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            toolbarStr = intent.getStringExtra("toolbarText");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessments);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            id = extras.getInt("resourceId");
            // The "toolbar" key wins; "toolbarText" is the fallback, and toolbarStr becomes null
            // if neither is present.
            toolbarStr = extras.getString("toolbar", extras.getString("toolbarText"));

        }else{
            // With no extras the request is sent with folderId=0.
            id=0;
            setToolBarTitle();
        }

        // Must come before the connectivity check, since it sets isInternetPresent and
        // dialogsUtils.
        initialization();

        if (isInternetPresent) {
            this.dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getAssessmentsActivity();

        } else {
            // Offline: no request is sent and the list keeps its layout state.
            this.dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();

    }

    /**
     * Builds the URL from the base, the folder id and the stored context id; for id 12 the query
     * is "StudentResource?folderId=12&orgId=" followed by that id. The returned queue is ignored
     * by onCreate.
     */
    private RequestQueue getAssessmentsActivity() {

        String orgId = AppPreferenceHandler.getContextId(this);

        final String url = partUrl+"StudentResource?folderId="+id+"&orgId="+orgId;
        // Uses the shared application-wide queue rather than one per activity.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receiveAssessmentsActivity(response);
                            // A response of "[]" gives len 0 and shows the empty-state layout.
                            if (len != 0) {

                                noData.setVisibility(View.GONE);
                                assessmentsList.setVisibility(View.VISIBLE);
                                assessmentsList.setHasFixedSize(true);
                                // The layout manager and adapter are rebuilt on each successful
                                // response, bound to the lists just filled.
                                layoutManager = new LinearLayoutManager(AssessmentsActivity.this);
                                assessmentsList.setLayoutManager(layoutManager);
                                assessmentsList.setItemAnimator(new DefaultItemAnimator());
                                assessmentsAdapter = new AssessmentsAdapter(AssessmentsActivity.this, resourceTitleArray, resourceIdArray, asessmentCategoryNameArray,
                                        dateArray, startDateArray, endDateArray, startTimeArray, endTimeArray, assessmentsModels);
                                assessmentsList.setAdapter(assessmentsAdapter);

                            } else {

                                noData.setVisibility(View.VISIBLE);
                                assessmentsList.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);



                        // Runs on every path of the success callback, after the branch-specific
                        // dismissals.
                        dialogsUtils.dismissProgressDialog();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AssessmentsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            // Volley calls this when sending the request, so the headers from Utils.getHeaders go
            // with it.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AssessmentsActivity.this);
            }
        };

        // Volley waits 100000 ms for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(stringRequest);
        return requestQueue;

    }


    /**
     * Throws JSONException if the body is not a JSON array or an element lacks resourceId,
     * resourceType, resourceTitle, asessmentCategoryName or dueDateInString; the lists then keep
     * only the entries parsed before the failing element.
     */
    private void receiveAssessmentsActivity(String res) throws JSONException, ParseException {

        resourceIdArray.clear();
        resourceTitleArray.clear();
        asessmentCategoryNameArray.clear();
        dateArray.clear();
        startDateArray.clear();
        endDateArray.clear();
        startTimeArray.clear();
        endTimeArray.clear();
        // A fresh list replaces the old one instead of clearing it, unlike the parallel lists
        // above.
        assessmentsModels = new ArrayList<>();


        JSONArray jsonArray = new JSONArray(res);
        // Taken from the array before parsing, so it is set even if a later element fails.
        len = jsonArray.length();
        for (int i = 0; i < jsonArray.length(); i++) {
            AssessmentsModel assessmentsModel = new AssessmentsModel();


            JSONObject myJsonObject = jsonArray.getJSONObject(i);

            int resourceId = 0, resourceType;
            String resourceTitle, asessmentCategoryName,date,startDate,endDate,startTime,endTime;

            resourceId = myJsonObject.getInt("resourceId");
            resourceType = myJsonObject.getInt("resourceType");
            resourceTitle = myJsonObject.getString("resourceTitle");
            asessmentCategoryName = myJsonObject.getString("asessmentCategoryName");
            // org.json's getString returns the text "null" for a JSON null, so
            // {"asessmentCategoryName": null} becomes "null" here and is normalized to "".
            if(asessmentCategoryName.equals("")||asessmentCategoryName.equals("null")){
                asessmentCategoryName = "";
            }
            date = myJsonObject.getString("dueDateInString");
            if(date.equals("")||date.equals("null")){
                date = "";
            }
            // Start and end dates are optional: a missing key gives "", but a present JSON null is
            // kept as "null" because no normalization follows.
            if(myJsonObject.has("assessmentStartDateString")){
            startDate = myJsonObject.getString("assessmentStartDateString");

            }else{
                startDate = "";

            }
            if(myJsonObject.has("assessmentEndDateString")){
                endDate = myJsonObject.getString("assessmentEndDateString");

            }else{
                endDate = "";

            }

            // Time labels are optional and, when present, get the same "null" to "" normalization
            // as the category and due date.
            if(myJsonObject.has("assessmentStartTimeLable")){
                startTime = myJsonObject.getString("assessmentStartTimeLable");
                if(startTime.equals("")||startTime.equals("null")){
                    startTime = "";
                }

            }else{
                startTime = "";

            }
            if(myJsonObject.has("assessmenEndTimeLable")){
                endTime = myJsonObject.getString("assessmenEndTimeLable");
                if(endTime.equals("")||endTime.equals("null")){
                    endTime = "";
                }

            }else{
                endTime = "";

            }



            // All eight lists are appended in the same iteration so their indexes stay aligned for
            // the adapter.
            resourceIdArray.add(resourceId);
            resourceTitleArray.add(resourceTitle);
            asessmentCategoryNameArray.add(asessmentCategoryName);
            dateArray.add(date);
            startDateArray.add(startDate);
            endDateArray.add(endDate);
            startTimeArray.add(startTime);
            endTimeArray.add(endTime);

            // resourceType is kept only in the model, not in any parallel list.
            assessmentsModel.setResourceType(resourceType);
            assessmentsModel.setResourceId(resourceId);
            assessmentsModel.setResourceTitle(resourceTitle);
            assessmentsModel.setAsessmentCategoryName(asessmentCategoryName);
            assessmentsModel.setDate(date);
            assessmentsModel.setStartDate(startDate);
            assessmentsModel.setEndDate(endDate);
            assessmentsModel.setStartTime(startTime);
            assessmentsModel.setEndTime(endTime);


            assessmentsModels.add(assessmentsModel);
        }
    }


    /**
     * Also fixes the order of setup: views first, then the URL base, connectivity flag and dialog
     * helpers used by onCreate and the request.
     */
    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText(toolbarStr);

        backBtn = (ImageView) findViewById(R.id.base_activity_back);

        // Registers the activity itself as the back button's listener; selectBack later replaces
        // it.
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        noData = (LinearLayout) findViewById(R.id.no_data);
        assessmentsList = (RecyclerView) findViewById(R.id.assessments_list);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the title on every resume, using the value read from the intent.
        toolbar_Name.setText(toolbarStr);
    }







    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Replaces the listener set in initialization so the back icon runs onBackPressed, which only
     * calls the default behaviour.
     */
    private void selectBack() {
        backBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

    }



}
