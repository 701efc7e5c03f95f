/*
 * Lets a teacher pick one of their batches, then a student in that batch, and then shows the
 * day-care activity labels for that student as a grid. onCreate builds the views and lists, reads
 * the stored session values and wires both spinners. If the device is online, it asks the server
 * whether the module is switched off; any value other than "1" leads to loading the batches.
 * Choosing a batch loads its students, and choosing a student loads the labels and builds a
 * TeachersBabyDayCareAdapter that carries the chosen student, the chosen batch and the session
 * values. Network errors, and closing most alerts, send the user to DashboardsActivity.
 */
package com.norvetia.android.sanskriti.activities;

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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.BabyDayCareBatchSpinnerAdapter;
import com.norvetia.android.sanskriti.adapter.TeachersBabyDayCareAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBabyDayCare extends BaseClassActivity
{
    /**
     * The batch spinner is filled from batchNameArray/batchIdArray, and the student spinner from
     * studentNameArray/studentIdArray.
     */
    Spinner batchSpinner, studentNameSpinner;
    RecyclerView recyclerView;

    /**
     * The lists come in name/id pairs that share indices, so name i and id i describe the same
     * batch, student or label. The batch and student pairs always keep a placeholder at index 0
     * whose id is "0". The label pair has no placeholder.
     */
    ArrayList<String> batchNameArray, batchIdArray, studentIdArray, studentNameArray, activityLabelArray, activityLabelIdArray;
    Button submit ;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Both spinners use this field, so it holds whichever spinner adapter was built last, not a
     * fixed one.
     */
    BabyDayCareBatchSpinnerAdapter babyDayCareBatchSpinnerAdapter;


    /**
     * moduleValueStr is set only by receiveSetting. batchNameStr and studentNameStr keep the last
     * real (non-placeholder) choice and are passed to the label adapter. partUrl is the prefix of
     * every request URL.
     */
    String userIdString, accessToken, contextId, roleId, schoolName, categoryId, moduleValueStr, batchNameStr, studentNameStr, partUrl;
    Integer logoId ;
    /**
     * Each load has its own progress dialog, so each can be dismissed independently: the setting
     * check uses dialogsUtils, student loading uses dialogsUtils2 and label loading uses
     * dialogsUtils3.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3;
    /**
     * These are shared by every request here except the setting check, which uses its own
     * timeout.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * Static, so there is one adapter for the class rather than one per instance. It is replaced
     * each time a student's labels load.
     */
    public static TeachersBabyDayCareAdapter teachersBabyDayCareAdapter;
    /**
     * Each holds "" while the placeholder is selected and otherwise the server id of the
     * selection. batchIdIndexStr is built into the student request URL.
     */
    String batchIdIndexStr, studentIdIndexStr;
    Url apiUrl;
    Toolbar toolbar;
    TextView studentNameTv;
    /**
     * Sets the title only when the launching intent carries "toolbarText"; otherwise the title is
     * left untouched.
     */
    private void setToolBarTitle() {
        Intent intent=getIntent();
        if(intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_baby_day_care);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // The order matters. initialization must run before selectBatch and selectStudent, because
        // those add placeholders to the lists it creates. getAppPreferences must run before
        // checkSetting, whose URL uses contextId.
        initialization();
        getAppPreferences();
        selectBatch();
        selectStudent();
        setToolBarTitle();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();

        // When offline, the user gets a toast and the dashboard is started. This activity is not
        // finished, so it stays on the back stack.
        if(isInternetPresent) {
            dialogsUtils.showProgressDialogs(TeacherBabyDayCare.this, "Loading....");
            checkSetting();
        }
        else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherBabyDayCare.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(TeacherBabyDayCare.this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Seeds the student lists with the placeholder, then attaches the listener that drives label
     * loading.
     */
    private void selectStudent() {
        studentNameArray.add(0,"-Select Student-");
        studentIdArray.add(0,"0");

        babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this, studentNameArray, studentIdArray);
        studentNameSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);

        studentNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                    // With ids ["0","15","22"], position 0 gives "", and position 2 gives "22" and
                    // starts a label load. Picking the placeholder leaves studentNameStr and the
                    // label grid already shown unchanged.
                    if (studentIdArray.get(position).equals("0")) {
                        studentIdIndexStr = "";

                    } else {
                        studentIdIndexStr = studentIdArray.get(position);
                        studentNameStr = studentNameArray.get(position);
                        Log.d("batchIdIndexStr", studentIdIndexStr);
                        dialogsUtils3.showProgressDialogs(TeacherBabyDayCare.this, "Loading Activity....");
                        activityLabelArray.clear();
                        activityLabelIdArray.clear();
                        // The label lists are emptied before the request, so labels from the
                        // previous student are gone even if the request fails.
                        getActivityLabel();
                        Log.d("studentNameIndexStr", studentIdIndexStr);


                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Seeds the batch lists with the placeholder and attaches the listener that drives student
     * loading. The real batches are added later by receiveBatch.
     */
    private void selectBatch() {

        batchNameArray.add(0,"-Select Batch-");
        batchIdArray.add(0,"0");

        babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this, batchNameArray, batchIdArray);
        batchSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                    // Picking the placeholder only clears batchIdIndexStr. The students already in
                    // the student spinner stay there.
                    if (batchIdArray.get(position).equals("0")) {
                        batchIdIndexStr = "";

                    } else {
                        batchIdIndexStr = batchIdArray.get(position);
                        batchNameStr = batchNameArray.get(position);
                        Log.d("batchIdIndexStr", batchIdIndexStr);
                        dialogsUtils2.showProgressDialogs(TeacherBabyDayCare.this, "Loading Student Name...");
                        // A new batch clears the students (all but the placeholder) and labels, so
                        // students or labels from the previous batch are never offered with it.
                        studentNameArray.clear();
                        studentIdArray.clear();
                        studentNameArray.add(0, "-Select Student-");
                        studentIdArray.add(0, "0");
                        activityLabelArray.clear();
                        activityLabelIdArray.clear();
                        // Only queues the request. The student spinner gets a fresh adapter when
                        // the response arrives, and dialogsUtils2 is dismissed then.
                        getStudentName();
                        Log.d("batchIdIndexArray", batchIdIndexStr);


                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Looks up the views from the layout and creates all six lists empty; every other method
     * assumes these are non-null.
     */
    private void initialization() {
        batchSpinner = (Spinner)findViewById(R.id.batch_spinner_day_care);
        studentNameSpinner = (Spinner)findViewById(R.id.student_name_spinner_day_care);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        submit = (Button)findViewById(R.id.submit_day_care);

        batchNameArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();
        studentNameArray = new ArrayList<>();
        studentIdArray = new ArrayList<>();
        activityLabelArray = new ArrayList<>();
        activityLabelIdArray = new ArrayList<>();
    }

    /**
     * These values are read once at creation. contextId becomes the organizationId in the setting
     * URL. userIdString, accessToken, contextId and roleId are handed to the label adapter.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(TeacherBabyDayCare.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherBabyDayCare.this);
        contextId = AppPreferenceHandler.getContextId(TeacherBabyDayCare.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherBabyDayCare.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherBabyDayCare.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherBabyDayCare.this);
        categoryId = AppPreferenceHandler.getCategoryId(TeacherBabyDayCare.this);
    }

    //-------------------------------Check Service Setting -----------------------------------------------//
    private RequestQueue checkSetting() {
        // The organization comes from contextId, and the setting asked for is always
        // disableBabyDayCareSetting.
        final String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=disableBabyDayCareSetting" ;
        Log.d("checkSettingApiUrl",checkSettingApiUrl);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // An empty object leaves moduleValueStr as it was (null on first use), which
                    // falls through to loading batches. Only the exact string "1" blocks the
                    // screen, with an alert whose Close opens the dashboard.
                    receiveSetting(response);

                    if ("1".equals(moduleValueStr)) {
                        Log.d("response", String.valueOf(response));
                        Toast.makeText(TeacherBabyDayCare.this, "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                        showAlertDialog("Seems service is deactivated");
                        dialogsUtils.dismissProgressDialog();

                    } else {
                        // getBatch only queues the request, so the progress dialog is closed right
                        // after, before the batches arrive.
                        getBatch();
                        dialogsUtils.dismissProgressDialog();
                        }
                    dialogsUtils.dismissProgressDialog();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                    showAlertDialog(getString(R.string.api_error));
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed setting request shows no message; the user is taken straight to the
                // dashboard.
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(TeacherBabyDayCare.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // This request has a 100000 ms timeout, unlike the others. Volley does not retry it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Copies the response into a new JSONObject through its string form and reads "moduleValue"
     * only when the object has at least one key.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {

            moduleValueStr = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueStr);


        }
    }
    //-------------------------------get teachers Batch -----------------------------------------------//
    private RequestQueue getBatch() {
        // The URL has no batch or user parameters; the only data sent with it is the headers from
        // Utils.getHeaders.
        String url = partUrl + "EmployeeBatchMappingApp";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Rebuilds the spinner from the refreshed lists. A size of 1 means only the
                    // placeholder is present, so no batch came back.
                    receiveBatch(response);
                    babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this, batchNameArray, batchIdArray);
                    batchSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);
                    if (batchNameArray.size() == 1) {
                        showAlertDialog("Sorry no batch is allotted to you");
                    }

                    babyDayCareBatchSpinnerAdapter.notifyDataSetChanged();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    batchNameArray.clear();
                    batchIdArray.clear();
                    batchNameArray.add(0,"-Select Batch-");
                    batchIdArray.add(0,"0");
                    babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this, batchNameArray, batchIdArray);
                    batchSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);
                    showAlertDialog(getString(R.string.api_error));

                }

                Log.d("response",response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // A request failure shows a toast and opens the dashboard; the batch spinner keeps
                // only its placeholder.
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();  Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Volley waits 30000 ms for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Rebuilds both batch lists from the JSON array: the placeholder first, then one entry per
     * element, in order. For example, [{"batchName":"","batchId":"7"}] gives names ["-Select
     * Batch-","-"] and ids ["0","7"]. A missing key throws partway through.
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        batchNameArray.clear();
        batchIdArray.clear();
        batchNameArray.add(0,"-Select Batch-");
        batchIdArray.add(0,"0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String batchNameStr = jsonObject.getString("batchName");
                // A blank name or the literal text "null" is shown as "-", so the spinner never
                // shows an empty row.
                if (batchNameStr.equals("") || batchNameStr.equals("null")) {
                    batchNameStr = "-";
                }

                String batchIdIntStr = jsonObject.getString("batchId");

                batchNameArray.add(batchNameStr);
                batchIdArray.add(batchIdIntStr);

                Log.d("batchName", batchNameStr);


            }
        }

    }


    //-------------------------------get student Name-----------------------------------------------//
    private RequestQueue getStudentName() {
        // studentByBatch is always 0. The batch id comes from the current batch selection and is
        // never "" here, because only a real batch starts this request.
        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndexStr + "?studentByBatch=0" ;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);
                    // The student spinner gets a new adapter on every successful response, so it
                    // shows exactly what receiveStudent built.
                    babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this, studentNameArray, studentIdArray);
                    studentNameSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);

                    // only the "-Select Student-" placeholder is present
                    if (studentNameArray.size() == 1) {
                        showAlertDialog("Students are not Available");
                        dialogsUtils2.dismissProgressDialog();
                    } else {
                        dialogsUtils2.dismissProgressDialog();
                    }

                    babyDayCareBatchSpinnerAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();

                }

                Log.d("response",response);
                dialogsUtils2.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as the batch request: a toast, then the dashboard.
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Rebuilds the student lists with the placeholder first. Each name part defaults to "-" when
     * its key is absent, and becomes "" when it is blank or "null".
     */
    private void receiveStudent(String response) throws JSONException, ParseException {
        studentNameArray.clear();
        studentIdArray.clear();
        studentNameArray.add(0,"-Select Student-");
        studentIdArray.add(0,"0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String firstNameStr = "-";
                String middleNameStr = "-";
                String lastNameStr = "-";

                if(jsonObject.has("firstName")) {
                    firstNameStr = jsonObject.getString("firstName");
                    if(firstNameStr.equals("") || firstNameStr.equals("null")) {
                        firstNameStr = "";
                     }
                }

              if(jsonObject.has("middleName")) {
                  middleNameStr = jsonObject.getString("middleName");
                  if(middleNameStr.equals("") || middleNameStr.equals("null")) {
                      middleNameStr = "";
                  }
              }
              if(jsonObject.has("lastName"))
              {
                lastNameStr = jsonObject.getString("lastName");
                if(lastNameStr.equals("") || lastNameStr.equals("null")) {
                    lastNameStr = "";
                }
            }
                // "userId" is required; without it getString throws, and getStudentName's catch
                // closes the dialog.
                String studentId = jsonObject.getString("userId");
                // The parts are always joined with single spaces. For example, firstName "Jo", no
                // middleName and lastName "null" give "Jo - ".
                String fullStudentNameStr = firstNameStr+" "+middleNameStr+" "+lastNameStr;
                studentNameArray.add(fullStudentNameStr);
                studentIdArray.add(studentId);


            }
        }
    }

    //-------------------------------get activity labels-----------------------------------------------//
    private RequestQueue getActivityLabel() {
        // The URL names no student or batch. The chosen student and batch reach the grid only
        // through the adapter built below.
        String url = partUrl + "StudentDayCare" ;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveActivityLabel(response);

                    Log.d("response",response);
                    // An empty label list shows an alert that keeps the user here, and an empty
                    // grid is still built.
                    if(activityLabelArray.size() == 0) {
                        showAlertDialogWithoutIntent("Label are not created, Please contact your administrate");
                    }
                // Built with the parallel label lists, the current student and batch selection,
                // and the session values. It uses the application context rather than this
                // activity.
                teachersBabyDayCareAdapter = new TeachersBabyDayCareAdapter(getApplicationContext(), activityLabelArray, activityLabelIdArray ,  studentIdIndexStr, studentNameStr, batchNameStr, accessToken, contextId, userIdString, roleId);
                // Lays the labels out in rows, centred along each row and across it.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.CENTER);
                layoutManager.setAlignItems(AlignItems.CENTER);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(teachersBabyDayCareAdapter);
                dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                    }

                Log.d("response",response);
                dialogsUtils3.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // Same handling as the other loads: a toast, then the dashboard.
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * A non-cancelable alert whose Close only dismisses it, so the user stays on this screen. It
     * is used for the empty-label case.
     */
    private void showAlertDialogWithoutIntent(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherBabyDayCare.this);
        builder.setMessage(str)
                .setCancelable(false)
                .setPositiveButton("Close", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        alertDialog.show();

    }
    /**
     * Refills the label lists with no placeholder, so an empty array leaves both lists empty. The
     * keys are read exactly as "lable" and "dayCareLableId".
     */
    private void receiveActivityLabel(String response) throws JSONException, ParseException {
        activityLabelArray.clear();
        activityLabelIdArray.clear();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String activityNameStr = jsonObject.getString("lable");
                // A blank label or the literal text "null" is shown as "-".
                if (activityNameStr.equals("") || activityNameStr.equals("null")) {
                    activityNameStr = "-";
                }

                String activityIdIntStr = jsonObject.getString("dayCareLableId");

                activityLabelArray.add(activityNameStr);
                activityLabelIdArray.add(activityIdIntStr);
            }
        }

    }



    /**
     * A non-cancelable alert whose Close dismisses it and starts DashboardsActivity without
     * finishing this activity. It is used for a deactivated service, no batches, no students and
     * parse errors.
     */
    private void showAlertDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherBabyDayCare.this);
        builder.setMessage(str)
                .setCancelable(false)
                .setPositiveButton("Close", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                                startActivity(intent);

                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        alertDialog.show();

    }

    /**
     * Does nothing beyond the superclass, so returning to this screen does not reload batches,
     * students or labels.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills the menu from menu_main and gives two items icon titles. The "*" at index 0 of each
     * title is covered by an ImageSpan over [0,1), so the icon appears in its place before the
     * padded text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem change_password = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder cp = new SpannableStringBuilder("*     Change Password");
        cp.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        change_password.setTitle(cp);

            MenuItem logout = menu.findItem(R.id.action_logout);
            SpannableStringBuilder lg = new SpannableStringBuilder("*     Logout");
            lg.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            logout.setTitle(lg);

        // Returning true makes the inflated menu visible.
        return true;
    }

}
