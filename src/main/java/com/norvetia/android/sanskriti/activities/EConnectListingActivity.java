/*
 * Shows the signed-in user's list of Zoom meetings and lets them view and change the Zoom
 * credentials stored for them on the server. onCreate loads the user's ids and role from
 * preferences and binds the views. If a connection is found, it sends two GETs on the shared
 * Volley queue: one fills eConnectModels and an EConnectAdapter or the empty-state panel, and the
 * other loads the stored Zoom email and password that the login dialog pre-fills and a POST
 * updates. The activity is handed to EConnectAdapter as its IEConnectListingActivity, whose
 * methods show or hide progress, mark attendance, or delete a meeting, after which the list is
 * fetched again. Volley delivers listener calls on the main thread, so they update views directly.
 */
package com.norvetia.android.sanskriti.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.norvetia.android.sanskriti.Interface.IEConnectListingActivity;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.EConnectAdapter;
import com.norvetia.android.sanskriti.model.EConnectModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.ZoomSDK;

public class EConnectListingActivity extends BaseClassActivity implements IEConnectListingActivity {

    ImageView createMeeting;
    RecyclerView inboxList;
    /**
     * Base address from Url.volleyApi(), set in initialization. The list and credential calls
     * build on it, while attendance and delete use Constants.base_url instead.
     */
    String partUrl;
    EConnectAdapter eConnectAdapter;
    RecyclerView.LayoutManager layoutManager;
    InternetDetector cd;
    DialogsUtils dialogsUtils, dialogsUtils2;
    Url apiUrl;
    String accessToken;
    String roleId;
    String userIdString;
    String contextId;
    LinearLayout noData;
    /**
     * Number of entries in the last list response, set by receiveZoomData. Zero selects the
     * empty-state panel.
     */
    int len;
    TextView titleMsg, bottomMsg;

    /**
     * Replaced by a new list on every receiveZoomData call, so a reload after a delete never
     * appends to the old rows. Each new adapter is built over it.
     */
    ArrayList<EConnectModel> eConnectModels;

    private TextView zoom_id;
    private Dialog loginDialog;

    /**
     * Stored Zoom email and password. receiveZoomLoginDetails fills them from the server, and the
     * dialog overwrites them before a save and pre-fills its inputs from them.
     */
    String zLoginEmail = "", zLoginPassword = "";
    String zUserId = "", zMeetingId = "";
    /**
     * Set from the server's status flag. Only a true value makes the Zoom id row visible.
     */
    boolean isZoomDetails = false;

    Boolean isInternetPresent = false;
    private LinearLayout zoom_id_layout;
    /**
     * Created in initialization on the main thread, so posts to it run on the main looper.
     * deleteClass uses it to leave Volley's worker thread.
     */
    private Handler handler;

    /**
     * Screen title from the intent or from preferences. It is reused in the empty-state text and
     * passed to EConnectActivity.
     */
    String toolbarTitle = "";

    /**
     * Order matters here. Preferences must load before initialization, which reads roleId, and
     * initialization sets partUrl and isInternetPresent, which the requests need. The progress
     * dialog shown for both GETs is dismissed only by the list request's listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_connect_listing);
        setToolBarTitle();
        getAppPreferences();
        initialization();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getZoomData();
            getZoomLoginDetails();
        }
        else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The create button listener is set whether or not the device is online.
        selectCreateMeeting();
    }

    /**
     * An intent extra named toolbarText takes priority over the title saved in preferences. Either
     * way the value is kept in toolbarTitle.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(toolbarTitle = intent.getStringExtra("toolbarText"));
        }
        else {
            setToolBarTitleText(toolbarTitle = AppPreferenceHandler.getToolBarTitle(this));
        }
        if(ZoomSDK.getInstance().isInitialized() && ZoomSDK.getInstance().isLoggedIn()) {
            ZoomSDK.getInstance().getAccountService().getAccountName();
            ZoomSDK.getInstance().getAccountService().getAccountEmail();
        }

    }

    /**
     * Opens EConnectActivity with the current title and finishes this instance, so it is no longer
     * on the back stack.
     */
    private void selectCreateMeeting() {
        createMeeting.setOnClickListener(v -> {
            Intent i = new Intent(this, EConnectActivity.class);
            i.putExtra("title", toolbarTitle);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Fetches the meeting list for the organisation in contextId; for contextId 12 the address is
     * partUrl + ZoomIntegration?orgId=12&type=6. It runs at start and after each delete, and every
     * call builds a new layout manager and adapter rather than updating the old ones.
     */
    private RequestQueue getZoomData() {
        String zoomUrl;
        zoomUrl = partUrl + "ZoomIntegration?orgId=" + contextId + "&type=6";

        RequestQueue queue1 = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, zoomUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing sets len and eConnectModels first. If it throws, the catch
                            // below skips the view update and the rows already on screen stay.
                            receiveZoomData(response);
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                inboxList.setVisibility(View.VISIBLE);
                                inboxList.setHasFixedSize(true);
                                layoutManager = new LinearLayoutManager(EConnectListingActivity.this);
                                inboxList.setLayoutManager(layoutManager);
                                inboxList.setItemAnimator(new DefaultItemAnimator());

                                eConnectAdapter = new EConnectAdapter(EConnectListingActivity.this,
                                        EConnectListingActivity.this, eConnectModels);
                                inboxList.setAdapter(eConnectAdapter);
                            }
                            else {
                                noData.setVisibility(View.VISIBLE);
                                inboxList.setVisibility(View.GONE);
                                // For a title of Live Classes, the panel reads "No Live Classes
                                // data available for you now".
                                titleMsg.setText("No " + toolbarTitle + " data available for you now");
                                bottomMsg.setText("You will see list of "+toolbarTitle +" data here!!!");
                            }
                            dialogsUtils.dismissProgressDialog();
                        }
                        catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(EConnectListingActivity.this, "Something went wrong, please try again",
                                    Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(EConnectListingActivity.this, R.string.internet_error,
                                Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            // Volley asks Utils.getHeaders for the headers when it sends the request, not when the
            // request is built.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue1.add(stringRequest);
        return queue1;
    }

    /**
     * Turns a JSON array of meeting objects into EConnectModel rows. Every key read below must be
     * present with a convertible value, or org.json throws JSONException and the whole parse
     * stops. An empty array gives len 0 and an empty list.
     */
    private void receiveZoomData(String s) throws JSONException, ParseException {
        eConnectModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(s);
        len = jsonArray.length();
        if (len != 0) {
            String startDateHere, endDateHere;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EConnectModel eConnectModel = new EConnectModel();
                String title = jsonObject.getString("title");

                // org.json's getString returns the text null for a JSON null, so both that and an
                // empty title show as a dash.
                if (title.equals("") || title.equals("null"))
                    title = "-";

                String zoomVideoUrl = null;
                // The video link depends on the role: roleId 1 reads studentVideoUrl, 2 or 3 read
                // teacherVideoUrl, and any other role leaves the model's value null.
                switch (roleId) {
                    case "1":
                        zoomVideoUrl = jsonObject.getString("studentVideoUrl");
                        break;
                    case "2":
                    case "3":
                        zoomVideoUrl = jsonObject.getString("teacherVideoUrl");
                        break;
                }
                // Start and end times are kept as the server's strings and are not parsed here.
                startDateHere = jsonObject.getString("meetingStartDateInString");
                endDateHere = jsonObject.getString("meetingEndDateInString");

                // getBoolean also accepts the strings true and false, and throws on any other
                // value.
                boolean showJoin = jsonObject.getBoolean("showJoinButton");
                String errorMessage = jsonObject.getString("errorMessage");
                String assignmentType = jsonObject.getString("assignmentType");

                String meetingId = jsonObject.getString("meetingId");
                String meetingPassword = jsonObject.getString("meetingPassword");
                // getInt accepts numbers and numeric strings, dropping any fractional part.
                int profilePictureId = jsonObject.getInt("profilePictureId");

                int assignmentId = jsonObject.getInt("assignmentId");
                String batchId = jsonObject.getString("batchId");
                String subjectId = jsonObject.getString("subjectId");

                eConnectModel.setTitle(title);
                eConnectModel.setMeetingId(meetingId);
                eConnectModel.setMeetingPassword(meetingPassword);
                eConnectModel.setZoomResData(zoomVideoUrl);
                eConnectModel.setMeetingStartDateTime(startDateHere);
                eConnectModel.setMeetingEndDateTime(endDateHere);
                eConnectModel.setShowJoinButton(showJoin);
                eConnectModel.setErrorMessage(errorMessage);
                eConnectModel.setAssignmentType(assignmentType);
                eConnectModel.setProfilePictureId(profilePictureId);

                eConnectModel.setAssignmentId(assignmentId);
                eConnectModel.setBatchId(batchId);
                eConnectModel.setSubjectId(subjectId);

                eConnectModels.add(eConnectModel);
            }
        }
    }

    /**
     * Loads the Zoom credentials stored for the current user. A failure is only logged, so the
     * Zoom row keeps its current visibility and the credential fields stay empty strings.
     */
    private RequestQueue getZoomLoginDetails() {
        String url;
        url = partUrl + "InstituteMaster?UserId=" + AppPreferenceHandler.getUserId(this);

        RequestQueue queue1 = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveZoomLoginDetails(response);
                            // Only a true status shows the row, and nothing here hides it again.
                            if (isZoomDetails)
                                zoom_id_layout.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                        // The response carries the stored Zoom password, so it is not logged
                        Log.d("response", "Zoom login details received");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue1.add(stringRequest);
        return queue1;
    }

    /**
     * Reads name as the Zoom email, code as the password and udf as zUserId. The email is written
     * to zoom_id before the later keys are read, so a missing status key throws after the label
     * has changed and isZoomDetails keeps its previous value.
     */
    private void receiveZoomLoginDetails(String s) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(s);
        zLoginEmail = jsonObject.getString("name");
        zoom_id.setText(zLoginEmail);
        zLoginPassword = jsonObject.getString("code");
        zUserId = jsonObject.getString("udf");
        isZoomDetails = jsonObject.getBoolean("status");
        Log.d("zEmail: ", zLoginEmail);
    }

    /**
     * Posts the entered email and password, with the user id under Udf, to InstituteMaster. The
     * caller has already copied them into zLoginEmail and zLoginPassword, so those fields hold the
     * entered values whether or not the save succeeds, and on success zoom_id shows the new email.
     */
    private RequestQueue sendZoomLoginDetails(final String email, final String password) {
        String url;
        url = partUrl + "InstituteMaster";
        RequestQueue queue1 = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();

        // Create the request Object
        JSONObject object = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with the keys put so
        // far.
        try {
            object.put("type", "40");
            object.put("name", email);
            object.put("code", password);
            object.put("Udf", AppPreferenceHandler.getUserId(this));
            // The body holds the Zoom password, so it is not logged
            Log.d("object", "Zoom credentials request prepared");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // loginDialog is null only if the dialog was never opened. The most recently built
                // dialog is the one dismissed.
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                zoom_id.setText(zLoginEmail);
                Toast.makeText(EConnectListingActivity.this, "Credentials saved " + email, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(EConnectListingActivity.this, "Something went wrong, please try again",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectListingActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue1.add(jsonObjectRequest);
        return queue1;
    }

    /**
     * Reads these ids once per creation. MarkAttendance reads user, department and role from
     * preferences again for the URL and uses this roleId only to pick the branch.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    /**
     * Must run after getAppPreferences, because roleId.equals throws on a null role. Only role 2
     * sees the create-meeting button.
     */
    private void initialization() {
        handler = new Handler();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked once here, and onCreate uses this value to decide whether to
        // load anything.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        createMeeting = findViewById(R.id.add_item);
        if (roleId.equals("2"))
            createMeeting.setVisibility(View.VISIBLE);
        else
            createMeeting.setVisibility(View.GONE);

        inboxList = findViewById(R.id.meeting_list);
        noData = findViewById(R.id.no_data);
        titleMsg = findViewById(R.id.no_data_title_msg);
        bottomMsg = findViewById(R.id.no_data_bottom_msg);
        zoom_id_layout = findViewById(R.id.zoom_id_layout);

        zoom_id = findViewById(R.id.zoom_id);
        // Tapping the Zoom id opens the credential dialog.
        zoom_id.setOnClickListener(view -> {
            showZoomLoginDialog();
        });
    }

    /**
     * Builds a new dialog on each call and makes it non-cancelable, so back presses and outside
     * taps do nothing and it closes only through Dismiss or a successful save. The inputs start
     * from the stored email and password.
     */
    public void showZoomLoginDialog() {
        loginDialog = new Dialog(EConnectListingActivity.this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCancelable(false);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater li = (LayoutInflater) EConnectListingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = li.inflate(R.layout.dialog_login_zoom, new LinearLayout(EConnectListingActivity.this), false);
        final EditText emailInput = v.findViewById(R.id.email_input);
        final EditText pwInput = v.findViewById(R.id.pw_input);
        TextView dismiss = v.findViewById(R.id.dismiss);
        TextView signIn = v.findViewById(R.id.sign_in);
        emailInput.setText(zLoginEmail);
        pwInput.setText(zLoginPassword);
        signIn.setOnClickListener(view -> {
            // Input that is empty or only whitespace is ignored with no message. Accepted values
            // are stored and sent untrimmed, so an email typed with a trailing space keeps it.
            if (emailInput != null && emailInput.getText() != null && pwInput != null && pwInput.getText() != null) {
                String email = emailInput.getText().toString();
                String password = pwInput.getText().toString();
                if (email.trim().length() > 0 && password.trim().length() > 0) {
                    zLoginEmail = email;
                    zLoginPassword = password;
                    sendZoomLoginDetails(email, password);
                }
            }
        });
        loginDialog.setContentView(v);
        dismiss.setOnClickListener(view -> {
            loginDialog.dismiss();
        });

        // Showing a dialog while the activity is finishing would fail with a window error, so it
        // is skipped then.
        if (!EConnectListingActivity.this.isFinishing()) {
            loginDialog.show();
        }
    }

    /**
     * super finishes this activity, and the dashboard is then started explicitly so back always
     * lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, DashboardsActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Progress hooks for the adapter. They do nothing until initialization has created
     * dialogsUtils.
     */
    @Override
    public void showProgressBar(String msg) {
        if (dialogsUtils == null)
            return;
        dialogsUtils.showProgressDialogs(this, msg);
    }

    @Override
    public void DismissProgressBar() {
        if (dialogsUtils == null)
            return;
        dialogsUtils.dismissProgressDialog();
    }

    /**
     * Builds the attendance query for today's date. For role 1, user 42 and a row with batch 7 and
     * subject 3, it becomes
     * Attendance?date=D&UserId=42&BatchId=7&DepartmentId=0&SubjectId=3&RoleId=1, where D is the
     * text from Utils.getDate1. Other roles send the department from preferences, with batch and
     * subject set to 0.
     */
    @Override
    public void MarkAttendance(EConnectModel eConnectModel) {
        String date = Utils.getDate1(new Date());
        String m_url;
        if (roleId.equals("1"))
            m_url = "Attendance?date=" + date + "&UserId=" + AppPreferenceHandler.getUserId(this) + "&BatchId=" + eConnectModel.getBatchId() +
                    "&DepartmentId=0&SubjectId=" + eConnectModel.getSubjectId() + "&RoleId=1";
        else
            m_url = "Attendance?date=" + date + "&UserId=" + AppPreferenceHandler.getUserId(this) + "&BatchId=0&DepartmentId=" + AppPreferenceHandler.getDepartmentId(this)
                    + "&SubjectId=0&RoleId=" + AppPreferenceHandler.getRoleId(this);
        markAttendance(m_url);
    }

    /**
     * Sends the attendance GET to Constants.base_url. The reply is only logged and nothing on
     * screen changes.
     */
    private RequestQueue markAttendance(String s) {
        String urlSend;
        urlSend = Constants.base_url + s;
        RequestQueue queue1 = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlSend,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue1.add(stringRequest);
        return queue1;
    }

    /**
     * Asks for confirmation first. No closes the dialog without sending a request.
     */
    @Override
    public void deleteMeeting(EConnectModel eConnectModel) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Meeting")
                .setMessage("Are you sure to delete selected zoom meeting?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteClass(eConnectModel.getAssignmentId());
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Deletes by assignment id; for example, 57 gives base_url + Assignment/57. The list is then
     * fetched again so the removed row disappears.
     */
    private RequestQueue deleteClass(int assignmentId) {
        String url = Constants.base_url + "Assignment/" + assignmentId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // This listener runs only when the reply parses as a JSON object. It shows progress and
        // reloads the list.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DELETE, url, null, response -> {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getZoomData();
        }, error -> {
            Log.e("error", error.toString());
            System.out.println(error);
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A 204 reply has no body, so the list is reloaded from here on the main thread
                if (response.statusCode == 204) {
                    // parseNetworkResponse runs on a Volley worker thread, so the reload is posted
                    // to handler, which runs on the main thread, before any view is touched.
                    final Runnable runnable = () -> handler.post(() -> {
                        dialogsUtils.showProgressDialogs(EConnectListingActivity.this, "Loading Details....");
                        getZoomData();
                    });
                    new Thread(runnable).start();
                }
                // The parsed result still goes back to Volley, which then chooses the success or
                // error listener.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }
}
