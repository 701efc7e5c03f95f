/*
 * Loads the students of one section from the server and lists them. The section id comes from the
 * launch extras, or after recreation from saved state, which onSaveInstanceState writes under the
 * same key. onCreate finds the views, builds the base URL and checks connectivity, then reads
 * saved preferences. If a connection was detected, it shows a progress dialog and sends a GET
 * through the shared Volley queue. The response is parsed into five parallel lists, one entry per
 * student at the same index, which feed a new StudentsDetailsAdapter.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.sanskriti.adapter.StudentsDetailsAdapter;
import com.norvetia.android.sanskriti.data.StudentStatusData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetailsActivity extends BaseClassActivity {
    TextView fieldOneTv,fieldTwoTv;
    RecyclerView recyclerView;
    ArrayList<String> studentNameArray,admissionNumberArray,batchNameArray,courseNameArray;
    ArrayList<java.lang.Integer> profilePictureIdArray;
    StudentsDetailsAdapter studentsDetailsAdapter;
    TextView toolbarName;
    String accessToken,contextId,userId, roleId,partUrl;
    Url urlProvider;
    InternetDetector internetDetector;
    Boolean isInternetPresent=false;
    DialogsUtils dialogsUtils;
    /**
     * Stays empty when the activity starts without extras, and is then sent as an empty udf1
     * value.
     */
    String section_Id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);

        if (savedInstanceState==null){
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                section_Id = bundle.getString("sectionId");
            }
        }else{
            // Read back with getSerializable and cast to String, matching the putSerializable call
            // in onSaveInstanceState.
            section_Id= (String) savedInstanceState.getSerializable("sectionId");
        }
        initialization();
        getSavedSharedPreferences();
        // The dialog helper must exist before the branch below uses it.
        dialogsUtils = new DialogsUtils();
        // isInternetPresent is set inside initialization, so this check depends on initialization
        // running first.
        if (isInternetPresent){
            dialogsUtils.showProgressDialogs(StudentDetailsActivity.this,"Loading...");
            getStudentStatus();
        }else {
            Toast.makeText(StudentDetailsActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sectionId", section_Id);
    }

    private RequestQueue getStudentStatus() {

        // partUrl comes from initialization, and the section id is passed as udf1.
        String url = partUrl+"AdminAppDashboard?udf=5&udf1="+section_Id+"&udf2=0" ;
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudentStatus(response);
                    // The adapter is built only after parsing, because receiveStudentStatus
                    // replaces the lists with new objects. An adapter made earlier would still
                    // point at the old lists.
                    studentsDetailsAdapter = new StudentsDetailsAdapter(StudentDetailsActivity.this,batchNameArray,admissionNumberArray,
                            courseNameArray,studentNameArray,profilePictureIdArray);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(StudentDetailsActivity.this));
                    recyclerView.setAdapter(studentsDetailsAdapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                // Every Volley error, including a server error or timeout, shows the internet
                // error text.
                Toast.makeText(StudentDetailsActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentDetailsActivity.this);
            }
        };

        // Volley waits 100000 ms and makes no retry, since the retry count is 0.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rq.add(getRequest);
        return rq;
    }

    private void receiveStudentStatus(String response) throws JSONException {
        // New lists on each call keep the five lists the same length and discard earlier results.
        batchNameArray = new ArrayList<>();
        admissionNumberArray = new ArrayList<>();
        studentNameArray = new ArrayList<>();
        courseNameArray = new ArrayList<>();
        profilePictureIdArray = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(response);
        // Reading the field with getString and parsing it again accepts either a real JSON array
        // or a string holding one, because Android's getString turns a non-string value into its
        // JSON text.
        String sectionStudent = jsonObject.getString("sectionStudent");
        JSONArray sctionStudentArray = new JSONArray(sectionStudent);
        for (int i=0;i<sctionStudentArray.length();i++){
            JSONObject studentObject = sctionStudentArray.getJSONObject(i);
            String batchName = studentObject.getString("batchName");
            String admissionNumber = studentObject.getString("admissionNumber");
            String studentName = studentObject.getString("studentName");
            String courseName = studentObject.getString("courseName");
            // optInt gives 0 when the picture id is missing or not numeric. The getString calls
            // above instead throw and stop the whole parse.
            int profilePictureId = studentObject.optInt("profilePictureId");

            batchNameArray.add(batchName);
            admissionNumberArray.add(admissionNumber);
            studentNameArray.add(studentName);
            courseNameArray.add(courseName);
            profilePictureIdArray.add(profilePictureId);
        }
        Log.d("branchWiseCount", sectionStudent);
    }

    private void setData() {
        new StudentStatusData("Aadi","12345","1");
        new StudentStatusData("Aaradhya","1235","2");
        new StudentStatusData("Adhira","5644","3");
        new StudentStatusData("Alisha","5266","4");
        new StudentStatusData("Amoli","42525","5");
        new StudentStatusData("Anaisha","454","6");
        new StudentStatusData("Ananya","5445","7");
        new StudentStatusData("Anika","45244","8");
        new StudentStatusData("Anushka","4532","9");
        new StudentStatusData("Asmee","456","10");
        new StudentStatusData("Avni","4532","11");

    }

    private void getSavedSharedPreferences() {
        // Read once at creation, and not refreshed afterwards.
        accessToken = AppPreferenceHandler.getAccessToken(StudentDetailsActivity.this);
        contextId = AppPreferenceHandler.getContextId(StudentDetailsActivity.this);
        userId = AppPreferenceHandler.getUserId(StudentDetailsActivity.this);
        roleId = AppPreferenceHandler.getRoleId(StudentDetailsActivity.this);
    }

    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Student Status");
        urlProvider = new Url();
        partUrl = urlProvider.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        // Connectivity is checked once here, and onCreate relies on that result without checking
        // again.
        isInternetPresent = internetDetector.isConnectingToInternet();
        fieldOneTv = findViewById(R.id.field_one_tv);
        fieldTwoTv = findViewById(R.id.field_two_tv);
        recyclerView = findViewById(R.id.two_field_recyclerView);
    }
}
