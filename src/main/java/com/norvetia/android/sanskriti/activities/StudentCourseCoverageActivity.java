/*
 * Shows course-coverage records and lets the user narrow them by batch and subject through two
 * spinners. When a network is available, onCreate sends two GET requests through the shared Volley
 * queue. One request loads every record into a full list and a shown list, and the other fills the
 * batch spinner and picks its first real batch. Picking a real batch fetches that batch's subjects
 * and refills the subject spinner, while picking the placeholder resets the subjects. Spinner
 * changes end in ApplyFilter, which rebuilds the shown list from the full list. Each spinner keeps
 * a placeholder at index 0 with id "0", meaning no choice.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.CourseCoverageAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.CourseCoverage;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class StudentCourseCoverageActivity extends BaseClassActivity {

    /**
     * List backing mAdapter. ApplyFilter rebuilds it in place with clear and add, so the adapter
     * keeps the same list object.
     */
    private ArrayList<CourseCoverage> courseCoverageArrayList = new ArrayList<>();
    /**
     * Every record received. It holds the same CourseCoverage objects as the shown list and is the
     * source for each filter pass.
     */
    private ArrayList<CourseCoverage> allCourseCoverageArrayList = new ArrayList<>();

    /**
     * Batch spinner models. Index 0 is always the "0" placeholder, and at most one entry has its
     * selected flag set.
     */
    private ArrayList<SpinnerSelectionModel> batchArray;
    private SpinnerSelectionAdapter batchAdapter;

    /**
     * Subject spinner models, kept by the same placeholder and single-selection rules as
     * batchArray.
     */
    private ArrayList<SpinnerSelectionModel> subjectArray;
    private SpinnerSelectionAdapter subjectAdapter;

    private DialogsUtils dialogsUtils;

    private RecyclerView course_coverage_list_rv;
    private Spinner batch_spinner, subject_spinner;
    private CourseCoverageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_coverage);

        // The spinner setup needs the views found by initialization. The batch listener uses
        // subjectArray and subjectAdapter, which selectSubject creates next.
        initialization();
        selectBatch();
        selectSubject();
        // Without a network nothing is requested, both lists stay empty and no message is shown.
        if(Utils.isNetWorkAvailable(this)) {
            // Both requests share this one dialog, and whichever response arrives first dismisses
            // it.
            dialogsUtils.showProgressDialogs(StudentCourseCoverageActivity.this, "Please Wait");
            getCourseCoverageList();
            getBatchDetails();
        }

        setToolBarTitleText("COURSE COVERAGE");

    }

    private void initialization() {
        course_coverage_list_rv = findViewById(R.id.course_coverage_list_rv);
        batch_spinner = findViewById(R.id.batch_spinner);
        subject_spinner = findViewById(R.id.subject_spinner);
        dialogsUtils = new DialogsUtils();
        // backBtn is not declared in this class, so it is a field inherited from
        // BaseClassActivity.
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(StudentCourseCoverageActivity.this, DashboardsActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this also opens the dashboard and finishes this screen,
        // matching the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(StudentCourseCoverageActivity.this, DashboardsActivity.class));
        finish();
    }

    private void selectBatch() {
        batchArray = new ArrayList<>();
        SpinnerSelectionModel sv = new SpinnerSelectionModel();
        sv.setItemName("Select Batch");
        sv.setItemId("0");
        sv.setSelected(false);
        batchArray.add(sv);

        batchAdapter = new SpinnerSelectionAdapter(StudentCourseCoverageActivity.this, batchArray);
        batch_spinner.setAdapter(batchAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayList.forEach needs API 24 (N), so older devices clear the flags with a
                // plain loop. Clearing every flag first leaves only the new choice marked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    batchArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : batchArray) {
                        model.setSelected(false);
                    }
                }
                // For a real batch, filtering waits for the subject response, whose handler calls
                // ApplyFilter.
                if (!batchArray.get(position).getItemId().equals("0")) {
                    batchArray.get(position).setSelected(true);
                    dialogsUtils.showProgressDialogs(StudentCourseCoverageActivity.this, "Please Wait");

                    getSubjectDetails(batchArray.get(position).getItemId());
                }else {
                    // Choosing the batch placeholder drops any loaded subjects, so an earlier
                    // subject choice stops counting. With both spinners at "0", ApplyFilter shows
                    // every record.
                    subjectArray.clear();
                    SpinnerSelectionModel sv = new SpinnerSelectionModel();
                    sv.setItemName("Select Subject");
                    sv.setItemId("0");
                    sv.setSelected(false);
                    subjectArray.add(sv);
                    subjectAdapter.notifyDataSetChanged();
                    ApplyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void selectSubject() {
        subjectArray = new ArrayList<>();
        SpinnerSelectionModel sv = new SpinnerSelectionModel();
        sv.setItemName("Select Subject");
        sv.setItemId("0");
        sv.setSelected(false);
        subjectArray.add(sv);

        subjectAdapter = new SpinnerSelectionAdapter(StudentCourseCoverageActivity.this, subjectArray);
        subject_spinner.setAdapter(subjectAdapter);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    subjectArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : subjectArray) {
                        model.setSelected(false);
                    }
                }
                // Picking the subject placeholder leaves no subject flagged, so the filter falls
                // back to batch only.
                if (!subjectArray.get(position).getItemId().equals("0")) {
                    subjectArray.get(position).setSelected(true);
                }
                ApplyFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    // Narrows the shown coverage list to the selected batch and subject
    private void ApplyFilter() {
        // Returns before touching the list or showing a toast while no records have loaded, or
        // after a failed load cleared them.
        if(allCourseCoverageArrayList.size()==0) return;
        // Three cases decide the filter. With both at "0", every record is shown. With batch "B1"
        // and subject "0", records whose batchId is "B1" are kept. Otherwise both batchId and
        // subjectId must match. A real subject can only be chosen after a real batch has loaded
        // subjects.
        if(Utils.getSelected(batchArray).equals("0") && Utils.getSelected(subjectArray).equals("0")) {
            courseCoverageArrayList.clear();
            courseCoverageArrayList.addAll(allCourseCoverageArrayList);
        }else if(Utils.getSelected(subjectArray).equals("0") && !Utils.getSelected(batchArray).equals("0")) {
            courseCoverageArrayList.clear();
            for (CourseCoverage as : allCourseCoverageArrayList) {
                if(Utils.getSelected(batchArray).equals(as.getBatchId())) {
                    courseCoverageArrayList.add(as);
                }
            }
        }else{
            courseCoverageArrayList.clear();
            for (CourseCoverage as : allCourseCoverageArrayList) {
                if(Utils.getSelected(batchArray).equals(as.getBatchId()) && Utils.getSelected(subjectArray).equals(as.getSubjectId())) {
                    courseCoverageArrayList.add(as);
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // The toast fires only when the filter leaves no record, not when nothing has loaded.
        if (courseCoverageArrayList.size() == 0) {
            Toast.makeText(StudentCourseCoverageActivity.this, "Please try some other batch or subject!!!.", Toast.LENGTH_LONG).show();
        }
    }

    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "SubjectAttendance";
        Log.d("batchurl", url);

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest getRequest = new StringRequest(Request.Method.GET, url, response -> {
            // The dialog is dismissed before parsing, so a parse failure still removes it.
            dialogsUtils.dismissProgressDialog();
            try {
                // Parsing may select index 1, which fires the batch listener and starts the
                // subject request.
                receiveBatchData(response);
                batchAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);

        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };

        // Volley waits 100000 ms for an answer and does not retry.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rq.add(getRequest);
        return rq;
    }

    private void receiveBatchData(String response) throws JSONException, ParseException {
        Log.d("batches", response);

        // The list is rebuilt from scratch with the placeholder first, so index 0 keeps id "0" for
        // every later check.
        batchArray.clear();

        SpinnerSelectionModel sv = new SpinnerSelectionModel();
        sv.setItemName("Select Batch");
        sv.setItemId("0");
        sv.setSelected(false);
        batchArray.add(sv);

        // The response must be a top-level JSON array of objects with batchId and batchName. A
        // missing key makes getString throw and ends the parse at that record.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                String batchId = (jsonObject.getString("batchId"));
                String batchName = (jsonObject.getString("batchName"));

                SpinnerSelectionModel model = new SpinnerSelectionModel();
                model.setItemName(batchName);
                model.setItemId(batchId);
                model.setSelected(false);
                batchArray.add(model);

            }
        }
        // The placeholder makes the size at least 1, so this condition holds only when a real batch
        // arrived. With at least one batch, index 1 selects the first real batch, and its listener
        // fetches that batch's subjects.
        if (batchArray.size() > 1) {
            batch_spinner.setSelection(1);
        }
    }


    private RequestQueue getSubjectDetails(String batchId) {
        String url = Constants.base_url + "Subject/" + batchId;
        Log.d("testerbatch", url);

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest getRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveSubjectData(response);
                subjectAdapter.notifyDataSetChanged();
                // Resets the subject spinner to its placeholder, so the following ApplyFilter
                // keeps records by batch only.
                subject_spinner.setSelection(0);
                ApplyFilter();
            } catch (JSONException | ParseException e) {
                // Filtering still runs on a parse failure, so the batch choice applies even
                // without subjects.
                ApplyFilter();
                e.printStackTrace();
            }
            Log.d("response", response);

        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rq.add(getRequest);
        return rq;
    }

    private void receiveSubjectData(String response) throws JSONException, ParseException{

        subjectArray.clear();
        SpinnerSelectionModel sv = new SpinnerSelectionModel();
        sv.setItemName("Select Subject");
        sv.setItemId("0");
        sv.setSelected(false);
        subjectArray.add(sv);

        // Each array element holds a "subject" array of id and name objects. All of them are
        // flattened into one list in response order, and the same id appearing under two elements
        // is added twice.
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0)
        {
            for(int k=0 ; k < jsonArray.length(); k++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                JSONArray sub_Array = jsonObject.getJSONArray("subject");
                if(sub_Array.length()!=0)
                {
                    for(int l=0 ; l < sub_Array.length(); l++)
                    {
                        JSONObject subArrObj = sub_Array.getJSONObject(l);
                        String id = (subArrObj.getString("id"));
                        String name = (subArrObj.getString("name"));

                        SpinnerSelectionModel model = new SpinnerSelectionModel();
                        model.setItemName(name);
                        model.setItemId(id);
                        model.setSelected(false);
                        subjectArray.add(model);
                    }
                }
            }
        }

    }

    public RequestQueue getCourseCoverageList() {

        // The organization id comes from the context id saved in preferences.
        String url = Constants.base_url + "ClassCoverage?OrganizationId=" + AppPreferenceHandler.getContextId(StudentCourseCoverageActivity.this) + "&organizations=0";
        Log.d("testeri", url);
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest getRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                // Appends to both lists rather than replacing them.
                receiveCourseCoverage(response);
                // Hides the list when nothing was parsed.
                course_coverage_list_rv.setVisibility(courseCoverageArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                if (courseCoverageArrayList.size() == 0) {
                    Toast.makeText(StudentCourseCoverageActivity.this, "No details available here.", Toast.LENGTH_LONG).show();
                }

                // The adapter is created only here, after data has loaded. Until then mAdapter is
                // null, and ApplyFilter relies on the empty full list to return early.
                mAdapter = new CourseCoverageAdapter(StudentCourseCoverageActivity.this, courseCoverageArrayList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(StudentCourseCoverageActivity.this);
                course_coverage_list_rv.setLayoutManager(layoutManager);
                course_coverage_list_rv.setItemAnimator(new DefaultItemAnimator());
                course_coverage_list_rv.setAdapter(mAdapter);
                // The batch (and subject) may already be chosen when the records arrive.
                ApplyFilter();


            } catch (Exception e) {
                // Emptying both lists makes later ApplyFilter calls return early, so the spinners
                // cannot fill the view with partial data.
                courseCoverageArrayList.clear();
                allCourseCoverageArrayList.clear();
                Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            Log.d("response", response);

        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rq.add(getRequest);
        return rq;
    }

    private void receiveCourseCoverage(String response) throws Exception {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject object = jsonArray.getJSONObject(k);
                // A missing key, an empty string or the text "null" all become "0". For example,
                // {"batchId": null} gives "null" from getString and is stored as "0".
                String classCoverageId = object.has("classCoverageId") ? object.getString("classCoverageId") : "0";
                // The non-short-circuit | runs both equals calls, but the result is the same as
                // with ||.
                classCoverageId = classCoverageId.equals("") | classCoverageId.equals("null") ? "0" : classCoverageId;
                String batchId = object.has("batchId")? object.getString("batchId") : "0";
                batchId = batchId.equals("") | batchId.equals("null") ? "0" : batchId;
                String subjectId = object.has("subjectId") ? object.getString("subjectId") : "0";
                subjectId = subjectId.equals("") | subjectId.equals("null") ? "0" : subjectId;

                // Session topic arrives as HTML; keep only its text
                String sessionTopic = object.has("sessionTopic") ? Jsoup.parse(object.getString("sessionTopic")).text() : "-";
                // A missing key yields "-", while an empty or "null" value yields "". A record
                // lacking sessionTopic therefore shows "-", and one with sessionTopic null shows
                // nothing.
                sessionTopic = sessionTopic.equals("") | sessionTopic.equals("null") ? "" : sessionTopic;

                String remarks = object.has("remarks") ? object.getString("remarks") : "-";
                remarks = remarks.equals("") | remarks.equals("null") ? "" : remarks;
                String dateofClass = object.has("dateofClass") ? object.getString("dateofClass") : "-";
                dateofClass = dateofClass.equals("") | dateofClass.equals("null") ? "" : dateofClass;

                CourseCoverage courseCoverage = new CourseCoverage();
                courseCoverage.setClassCoverageId(classCoverageId);
                courseCoverage.setBatchId(batchId);
                courseCoverage.setSubjectId(subjectId);
                courseCoverage.setSessionTopic(sessionTopic);
                courseCoverage.setRemarks(remarks);
                courseCoverage.setDateofClass(dateofClass);

                // The same object goes into both lists, so filtering shares records instead of
                // copying them.
                courseCoverageArrayList.add(courseCoverage);
                allCourseCoverageArrayList.add(courseCoverage);
            }
        }
    }
}
