/*
 * Loads the dashboard grid through a chain of authenticated Volley requests, each started from the
 * previous request's callback. The chain starts when MyReceiver gets a connected status. First the
 * user status is checked, then the profile and device token are synced, the migration, settings
 * and organization data are fetched, then the two attendance settings, and finally the menu items.
 * Every request shares one lazily created queue and the headers from Utils.getHeaders. Results go
 * to AppPreferenceHandler, GenericSingleton and fields such as feePaymentUrl. A 401 or a false
 * userStatus leads to logout, which removes the account and switches to another stored account or
 * to the login screen.
 */
package com.norvetia.android.sanskriti.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.GenericSingleton;
import com.norvetia.android.sanskriti.Util.NetworkUtil;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DashboardMenuItemAdapter;
import com.norvetia.android.sanskriti.data.DatabaseHelper;
import com.norvetia.android.sanskriti.model.DashboardMenuItemEntity;
import com.norvetia.android.sanskriti.model.EdumarshalAppSettings;
import com.norvetia.android.sanskriti.model.UserDetails;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DashboardsActivity extends BaseDashboardActivity implements OnCompleteListener<Void> {

    /**
     * Set once in onCreate and used only to show the offline toast; loading does not depend on it.
     */
    Boolean isInternetPresent = false;
    String contextId, roleId, stringUserId;
    String userFullName;
    String str;
    GridView gridView;
    /**
     * The same list object is handed to each new adapter; receiveDashBoardDetails clears and
     * refills it on every load.
     */
    ArrayList<DashboardMenuItemEntity> dashboardMenuItems = new ArrayList<>();
    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    /**
     * Created by whichever request method runs first; every request in this class goes through
     * this one queue.
     */
    RequestQueue queue;
    LinearLayout parentLayout;
    DialogsUtils dialogsUtils;
    /**
     * Holds the stored account that logout switches to when others remain.
     */
    UserDetails lastAccount = null;

    //GEOFENCE VARIABLES
    GeofencingClient geofencingClient;
    private static final long GEO_DURATION = 3000L;
    private static final String GEOFENCE_REQ_ID = "My Geofence";
    private static final float GEOFENCE_RADIUS = 150.0f; // in meters
    /**
     * The three parsed geofence values below stay at 0 when their preference string is empty.
     */
    double latitudeValueD;
    double longitudeValueD;
    float radiusValueFloat;
    TextView toolbarName, internetText;
    LinearLayout internetLayout;
    /**
     * MyReceiver holds the receiver registered in onResume, so that onPause and onDestroy can
     * unregister it.
     */
    private BroadcastReceiver mNetworkReceiver, MyReceiver = null;
    String instituteType;
    String ndimAtdModuleValue;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Passed to EasyPermissions so the location permission result can be matched to this request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private final int GEOFENCE_REQ_CODE = 0;
    Integer userId;
    String latitudeValue = "", longitudeValue = "", radiusValue = "";
    String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Static, so one adapter reference is shared by every instance of this activity; onDestroy
     * sets it back to null.
     */
    private static DashboardMenuItemAdapter dashboardGridViewAdapter;
    Integer batch;
    String schoolName;
    int logoId;
    /**
     * Starts as the default payment page; receiveSettingForUrl may replace it, and the adapter
     * gets whatever value it holds when the dashboard response arrives.
     */
    String accessToken, feePaymentUrl = "http://school.example/pay-fee/", fileName;
    private String moduleKey = "";
    private String moduleVal = "0";

    /**
     * No request starts here; loading waits for the connectivity broadcast that MyReceiver gets
     * after onResume registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboards);

        // Views must be found first, since later steps and MyReceiver write to toolbarName,
        // internetLayout and gridView.
        uiInitialization();
        getAppPreferences();
        // Reads schoolName and logoId, so it must run after getAppPreferences has filled them.
        setSchoolImage();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Being offline here only shows a toast; MyReceiver decides later whether to load
        // anything.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        if (!isInternetPresent) {

            Toast.makeText(DashboardsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // The location permission is requested only when it is not yet granted, using the
        // rationale text and the request code above.
        if (!EasyPermissions.hasPermissions(getApplicationContext(), locationPermissions)) {

            EasyPermissions.requestPermissions(DashboardsActivity.this, "Access for location", PERMISSION_REQUEST_CODE, locationPermissions);
        }
    }


    private RequestQueue checkUserStatus() {


        // Reads the user id from preferences at call time, not from stringUserId. For example, id
        // "42" gives partUrl followed by "User/GetByUserId/42?y=0".
        String url = partUrl + "User/GetByUserId/" + AppPreferenceHandler.getUserId(DashboardsActivity.this) + "?y=0";

        // Uses the shared queue field, creating it on first use.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // A body that is the literal text null skips the status check and goes
                        // straight to doWhenTokenExpires; otherwise receiveUserStatus decides
                        // between logout and continuing.
                        if (!response.equals("null")) {

                            try {
                                // A malformed body is only printed; no further request is started
                                // from this response.
                                receiveUserStatus(response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            doWhenTokenExpires();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        NetworkResponse response = error.networkResponse;
                        // Only an HTTP 401 logs the user out. Other failures close the dialog, and
                        // the chain goes no further.
                        if (response != null && response.statusCode == 401) {

                            logout();
                        }

                    }
                }) {
            // Each request in this class takes its headers from Utils.getHeaders, evaluated when
            // Volley sends it.
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        // Volley waits 100000 ms for an answer and does not retry, then the error listener runs.
        // Every request in this class uses the same values.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        queue.add(postRequest);
        // Callers ignore the returned queue; the request has already been added.
        return queue;
    }


    private void receiveUserStatus(String response) throws JSONException {

        // A missing userStatus key makes getBoolean throw JSONException, which the caller catches,
        // so the chain stops there.
        JSONObject obj = new JSONObject(response);

        // false means the account is no longer active and it is logged out; true continues to the
        // profile fetch.
        if (!obj.getBoolean("userStatus")) {

            logout();
        } else {

            doWhenTokenExpires();
        }

    }
    // get App settings


    private RequestQueue getAppSettings() {

        // Uses the shared queue. Caching is turned off and the queue cache cleared below, so
        // settings are always fetched from the server.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue;

        // The queried organization is contextIdValue, an inherited field, not the contextId read
        // in getAppPreferences.
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, checkSettingApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // A literal null body leaves GenericSingleton.settings as it was.
                        if (!response.equals("null")) {

                            try {
                                // Each element is copied key by key. getString throws if any of
                                // the nine keys is missing, which skips the assignment below, so
                                // the earlier settings list stays in place.
                                JSONArray jsonArray = new JSONArray(response);
                                ArrayList<EdumarshalAppSettings> allSettings = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        EdumarshalAppSettings edumarshalAppSettings = new EdumarshalAppSettings();

                                        edumarshalAppSettings.setId(jsonObject.getString("id"));
                                        edumarshalAppSettings.setOrganizationId(jsonObject.getString("organizationId"));
                                        edumarshalAppSettings.setModule(jsonObject.getString("module"));
                                        edumarshalAppSettings.setModuleKey(jsonObject.getString("moduleKey"));
                                        edumarshalAppSettings.setModuleValue(jsonObject.getString("moduleValue"));
                                        edumarshalAppSettings.setStatus(jsonObject.getString("status"));
                                        edumarshalAppSettings.setIsDeleted(jsonObject.getString("isDeleted"));
                                        edumarshalAppSettings.setCreatedOn(jsonObject.getString("createdOn"));
                                        edumarshalAppSettings.setLastUpdatedOn(jsonObject.getString("lastUpdatedOn"));

                                        allSettings.add(edumarshalAppSettings);
                                    }
                                }

                                // The whole list replaces any earlier one; an empty array stores
                                // an empty list.
                                GenericSingleton.getInstance();
                                GenericSingleton.settings = allSettings;


                                Log.d("response", String.valueOf(response));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {


                            Log.d("response", String.valueOf(response));
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a failed request the earlier settings stay in GenericSingleton, and
                        // nothing else in the chain waits on this call.
                        Log.e("error", error.toString());

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
        return queue;
    }


    /**
     * The school name is set even when no logo is shown; the logo comes from setSchoolLogo.
     */
    private void setSchoolImage() {

        // Both values were read once in onCreate, so preference changes made later by logout do
        // not show here until the activity is recreated.
        super.setSchoolName(schoolName);
        super.setSchoolLogo(logoId);
    }

    // set user details
    private void getAppPreferences() {

        // These fields are a snapshot taken in onCreate. The requests below read the stored user
        // id again, and receiveMigrationStatus updates stringUserId.
        accessToken = AppPreferenceHandler.getAccessToken(DashboardsActivity.this);
        contextId = AppPreferenceHandler.getContextId(DashboardsActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(DashboardsActivity.this);

        roleId = AppPreferenceHandler.getRoleId(DashboardsActivity.this);

        schoolName = AppPreferenceHandler.getSchoolName(DashboardsActivity.this);
        logoId = AppPreferenceHandler.getLogoId(DashboardsActivity.this);
        userFullName = AppPreferenceHandler.getUserFullName(DashboardsActivity.this);
        latitudeValue = AppPreferenceHandler.getLatitude(DashboardsActivity.this);
        // An empty string leaves latitudeValueD at 0.0. Text that is not a number makes
        // parseDouble throw NumberFormatException, and nothing here catches it.
        if (!latitudeValue.equals(""))
            latitudeValueD = Double.parseDouble(latitudeValue);
        Log.d("latitudeValue", latitudeValue);
        longitudeValue = AppPreferenceHandler.getLongitude(DashboardsActivity.this);
        if (!longitudeValue.equals(""))
            longitudeValueD = Double.parseDouble(longitudeValue);
        Log.d("longitudeValue", longitudeValue);
        radiusValue = AppPreferenceHandler.getRadius(DashboardsActivity.this);
        if (!radiusValue.equals(""))
            radiusValueFloat = Float.parseFloat(radiusValue);


    }

    // UI initialization
    private void uiInitialization() {

        toolbarName = findViewById(R.id.toolbar_name);
        // onResume sets the same title again each time the activity returns to the foreground.
        toolbarName.setText("Dashboard");
        internetLayout = findViewById(R.id.internet_layout);
        internetText = findViewById(R.id.internet_text);
        gridView = findViewById(R.id.grid_view);
    }

    // get dashboard details
    private RequestQueue getDashBoardDetails() {

        // The last request of the chain; only the subject-wise attendance check starts it.
        String checkSettingApiUrl = partUrl + "MobileAppDashboard";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        if (queue == null) {

            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, checkSettingApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The list is refilled before a new adapter is built over it. If
                            // parsing throws, no adapter is set and the catch dismisses the
                            // dialog.
                            receiveDashBoardDetails(response);
                            Log.d("response", response);
                            // roleId, userFullName and contextId come from the onCreate snapshot.
                            // feePaymentUrl is read now, and checkSettingForUrl runs in parallel
                            // without being awaited.
                            dashboardGridViewAdapter = new DashboardMenuItemAdapter(DashboardsActivity.this, dashboardMenuItems, roleId, userFullName, contextId, feePaymentUrl);
                            gridView.setAdapter(dashboardGridViewAdapter);

                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException | IOException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);
                        // The dialog is dismissed on every path of this listener; a repeated
                        // dismiss is harmless as far as this code relies on it.
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        // Only here does a failure show an API error toast; the grid keeps any
                        // adapter set by an earlier load.
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        queue.add(postRequest);
        return queue;
    }

    private void receiveDashBoardDetails(String response) throws JSONException, ParseException, IOException {

        // Clearing first keeps items from doubling, since each reconnect broadcast loads the
        // dashboard again.
        dashboardMenuItems.clear();

        //Parse the JSON string to JSON array object
        JSONArray jsonArray = new JSONArray(response);
        // An empty array leaves the list empty, which the adapter shows as an empty grid.
        if (jsonArray.length() != 0) {
            ObjectMapper mapper = new ObjectMapper();
            // Server fields that DashboardMenuItemEntity does not declare are ignored rather than
            // failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for (int i = 0; i < jsonArray.length(); i++) {

                // Each element is turned back into text and read by Jackson. An IOException stops
                // the loop and propagates, leaving the items read so far in the list.
                DashboardMenuItemEntity dashboardMenuItemEntity = mapper.readValue(jsonArray.getString(i), DashboardMenuItemEntity.class);
                // The icon name depends on both the item id and the stored role id. A pair that
                // names no drawable in this package gets no icon, since getIdentifier returns 0
                // when none matches.
                String iconName = Utils.getDashboardIconName(dashboardMenuItemEntity.getId(), AppPreferenceHandler.getRoleId(this));
                int resourceId = this.getApplicationContext().getResources().getIdentifier(iconName, "drawable", this.getApplicationContext().getPackageName());
                Drawable icon = resourceId != 0 ? getApplicationContext().getResources().getDrawable(resourceId) : null;
                dashboardMenuItemEntity.setIcon(icon);
                // Items keep the server's order, which becomes the order of the grid.
                dashboardMenuItems.add(dashboardMenuItemEntity);

            }
        }
    }

    // Token Expires
    private RequestQueue doWhenTokenExpires() {

        // Uses stringUserId read in onCreate, or the new id receiveMigrationStatus has since
        // written.
        String url = partUrl + "User/GetByUserId/" + stringUserId + "?y=0";
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A literal null body ends the chain and closes the dialog. Any other body
                        // stores the profile, then starts the settings and organization requests
                        // in parallel.
                        if (!response.equals("null")) {

                            try {

                                receive(response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs even when receive threw, so settings and organization data
                            // still load after a malformed profile.
                            getAppSettings();

                            getOrganizationData();

                        } else {

                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        NetworkResponse response = error.networkResponse;
                        // As in checkUserStatus, only HTTP 401 logs out; other failures just close
                        // the dialog.
                        if (response != null && response.statusCode == 401) {

                            logout();
                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        queue.add(postRequest);
        return queue;
    }

    private void logout() {

        dialogsUtils.dismissProgressDialog();
        // The current account is removed from the local table by user id before the table is
        // checked for remaining accounts.
        DatabaseHelper db = new DatabaseHelper(DashboardsActivity.this);

        UserDetails userDetails = new UserDetails(stringUserId);

        db.deleteContact(userDetails);
        //call getTableCount() function from db
        boolean hasAccounts = db.getTableCount();

        // When no stored account remains, every session preference is reset to empty or 0, the
        // assignment module name goes back to "Assignment", and the login screen is started. This
        // activity is not finished.
        if (!hasAccounts) {

            Intent intent = new Intent(DashboardsActivity.this, LoginActivity.class);
            Toast.makeText(this, "Your session has expired please login again for " + userFullName, Toast.LENGTH_SHORT).show();
            AppPreferenceHandler.setIsLoggedIn(this, "false");

            AppPreferenceHandler.setUserId(this, "");
            AppPreferenceHandler.setPassword(this, "");
            AppPreferenceHandler.setUserName(this, "");
            AppPreferenceHandler.setUserFullName(this, "");
            AppPreferenceHandler.setRoleId(this, "");
            AppPreferenceHandler.setContextId(this, "");
            AppPreferenceHandler.setAccessToken(this, "");
            AppPreferenceHandler.setBatchIdStr(this, "");
            AppPreferenceHandler.setBatchIdInt(this, 0);

            AppPreferenceHandler.setSchoolName(this, "");
            AppPreferenceHandler.setLogoId(this, 0);
            AppPreferenceHandler.setAssignmentModuleName(this, "Assignment");
            AppPreferenceHandler.setAdmissionNumber(this, "");

            startActivity(intent);
        } else {

            // Otherwise the last stored account becomes the active one, and each session
            // preference is copied from its row.
            DatabaseHelper db1 = new DatabaseHelper(DashboardsActivity.this);
            lastAccount = db1.getLastEntry();
            AppPreferenceHandler.setIsLoggedIn(this, "true");

            AppPreferenceHandler.setUserId(this, lastAccount.getUserId());
            AppPreferenceHandler.setPassword(this, lastAccount.getPassword());
            AppPreferenceHandler.setUserName(this, lastAccount.getUserName());
            AppPreferenceHandler.setUserFullName(this, lastAccount.getUserFullName());
            AppPreferenceHandler.setRoleId(this, lastAccount.getRoleId());
            AppPreferenceHandler.setContextId(this, lastAccount.getContextId());
            AppPreferenceHandler.setAccessToken(this, lastAccount.getAccessToken());
            AppPreferenceHandler.setBatchIdStr(this, lastAccount.getBatchId());
            // The stored batch id is parsed to an int; text that is not a number throws
            // NumberFormatException here.
            AppPreferenceHandler.setBatchIdInt(this, Integer.parseInt(lastAccount.getBatchId()));
            AppPreferenceHandler.setSchoolName(this, lastAccount.getSchoolname());
            AppPreferenceHandler.setLogoId(this, lastAccount.getLogoId());
            AppPreferenceHandler.setAssignmentModuleName(this, lastAccount.getAssignmentModuleName());
            // open the dashboard matching the role of the user switched to
            String newRoleId = lastAccount.getRoleId();
            // Role routing: "1" and "2" reopen this dashboard, "3" opens the admin dashboard and
            // "5" the multi-organization one. Any other role starts no activity, but the toast
            // below is still shown.
            if (newRoleId.equals("1")) {

                Intent intent = new Intent(DashboardsActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
            if (newRoleId.equals("2")) {
                Intent intent = new Intent(DashboardsActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
            if (newRoleId.equals("3")) {
                Intent intent = new Intent(DashboardsActivity.this, DashboardActivityAdmin.class);
                startActivity(intent);
            }
            if (newRoleId.equals("5")) {
                Intent intent = new Intent(DashboardsActivity.this, DashboardMultiOrganizationActivity.class);
                startActivity(intent);
            }
            Toast.makeText(this, "Your are logged in for  " + lastAccount.getUserFullName() + "now.", Toast.LENGTH_SHORT).show();
        }


    }

    private void receive(String response) throws JSONException {

        JSONObject obj = new JSONObject(response);
        try {

            // A departmentId that is null or not an int leaves the stored department id unchanged,
            // because the exception is swallowed.
            if (!obj.isNull("departmentId")) {

                int departmentId = obj.getInt("departmentId");
                AppPreferenceHandler.setDepartmentId(DashboardsActivity.this, String.valueOf(departmentId));
            }
        } catch (Exception e) {
        }
        // Each profile field is stored only when its key is present, so absent keys keep earlier
        // preference values.
        if (obj.has("admissionNumber")) {

            String admissionNumber = obj.getString("admissionNumber");
            AppPreferenceHandler.setAdmissionNumber(DashboardsActivity.this, admissionNumber);

        }


        if (obj.has("loginName")) {

            String loginName = obj.getString("loginName");
            AppPreferenceHandler.setUserName(DashboardsActivity.this, loginName);


        }

        // Token syncing runs only when the profile carries a deviceId key.
        if (obj.has("deviceId")) {

            String storedDeviceId = AppPreferenceHandler.getDeviceId(DashboardsActivity.this);


            String deviceId = obj.getString("deviceId");

            // An empty or null server token is normalised to "-", so any stored token differs from
            // it and gets posted. For example, server "" with stored "abc" posts "abc".
            if (deviceId.equals("") || deviceId.equals("null")) {

                deviceId = "-";
            }
            // A fresh token is fetched only when no token has been stored yet.
            if (storedDeviceId.isEmpty() || storedDeviceId.equals("")) {

                // getToken completes asynchronously, so a token fetched here is compared and posted
                // by its listener; the comparison below skips the still empty preference.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                AppPreferenceHandler.setDeviceId(DashboardsActivity.this, token);
                                // Compares the new token with the raw server value, not the
                                // normalised one; a missing key gives "" from optString, so the
                                // token is posted.
                                if (!token.equals(obj.optString("deviceId"))) postDeviceId(token, stringUserId);
                            }
                        });

            }

            try {

                // With a stored token that differs from the server's, the stored one is posted for
                // stringUserId.
                String sharedPrefToken = AppPreferenceHandler.getDeviceId(DashboardsActivity.this);
                if (!sharedPrefToken.isEmpty() && !sharedPrefToken.equals(deviceId)) {

                    postDeviceId(AppPreferenceHandler.getDeviceId(DashboardsActivity.this), stringUserId);
                }
            } catch (Exception e) {

                Log.e("error", String.valueOf(e));
            }

        }

        // Runs after the profile fields are stored; a JSONException thrown above skips the
        // migration check.
        getMigrationStatus();


    }


    /**
     * Sends the id pair as a JSON body. The response is ignored and failures are only logged, so
     * nothing is retried.
     */
    private RequestQueue postDeviceId(String deviceId, String userId) {

        String android_postUserDeviceId_url = partUrl + "PushNotificationData";

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        /*Prepare JsonRequest for POST Method*/
        JSONObject obj = new JSONObject();
        try {
            /*Add key and value in JSONObject*/
            obj.put("deviceId", deviceId);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                android_postUserDeviceId_url,
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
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

                return Utils.getHeaders(DashboardsActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // The JSON content type is set explicitly for the POST body.
                return "application/json";
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(jsonObjectRequest);
        return queue;
    }


    private RequestQueue getMigrationStatus() {

        // Uses stringUserId, the id read in onCreate, which this check may replace.
        String url = partUrl + "MigratedStudent/?userId=" + stringUserId;

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A literal null body means no migration record, so the stored ids stay as
                        // they are.
                        if (!response.equals("null")) {

                            try {

                                receiveMigrationStatus(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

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

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(postRequest);
        return queue;
    }

    private void receiveMigrationStatus(String response) throws JSONException {

        JSONObject obj = new JSONObject(response);
        // Without a userId key nothing changes; with one, batchId must also be present or getInt
        // throws.
        if (obj.has("userId")) {

            int userId = obj.getInt("userId");
            int batchId = obj.getInt("batchId");

            String id = AppPreferenceHandler.getUserId(getApplicationContext());
            // Acts only when the ids differ. For example, stored "42" and server userId 57 with
            // batchId 9 update the row for 42 to id "57" and batch "9", then set preferences and
            // stringUserId to 57 and the batch to 9. With equal ids a changed batch is not stored.
            if (!(id.equals(String.valueOf(userId)))) {

                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                // Argument order: the current stored id, the new batch id, the new user id; the
                // row is found before the preference is overwritten below.
                db.updateUserId(AppPreferenceHandler.getUserId(getApplicationContext()), String.valueOf(batchId), String.valueOf(userId));
                AppPreferenceHandler.setUserId(getApplicationContext(), String.valueOf(userId));
                stringUserId = String.valueOf(userId);
                AppPreferenceHandler.setBatchIdInt(getApplicationContext(), batchId);
                AppPreferenceHandler.setBatchIdStr(getApplicationContext(), String.valueOf(batchId));
            }


        }
    }

    private RequestQueue getOrganizationData() {

        String url = partUrl + "Organization/GetByOrganizationId/" + contextIdValue;

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // Both setting checks start whether or not the response parses, and the
                        // error listener starts them too, so the dashboard still loads when this
                        // fetch fails.
                        checkSettingForUrl();
                        checkSettingForNdimAtd();
                        try {
                            receiveInstituteType(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        checkSettingForUrl();
                        checkSettingForNdimAtd();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(postRequest);
        return queue;
    }

    private void receiveInstituteType(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        // A missing instituteType key throws JSONException before the preference is written,
        // leaving the stored value unchanged.
        instituteType = jsonObject.getString("instituteType");
        AppPreferenceHandler.setInstituteType(DashboardsActivity.this, instituteType);

    }

    private RequestQueue checkSettingForNdimAtd() {

        // Asks for the single setting whose moduleValue is atdDisableDefaultPresent for this
        // organization.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=" + "atdDisableDefaultPresent";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (!response.equals("null")) {

                            try {

                                receiveSetting(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // Started on success and again from the error listener; this is the only
                        // path on to the subject-wise check and so to the dashboard.
                        checkSettingForSubjectWiseAttendance();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                checkSettingForSubjectWiseAttendance();
                Log.e("error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(jsonObjReq);
        return queue;
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        // The response is copied into a new object through its string form; an empty object stores
        // nothing.
        JSONObject setting = new JSONObject(String.valueOf(response));
        if (setting.length() != 0) {


            // A missing moduleValue key throws, which the listener catches, so the preference
            // keeps its earlier value.
            ndimAtdModuleValue = setting.getString("moduleValue");

            AppPreferenceHandler.setAttendanceModuleValue(DashboardsActivity.this, ndimAtdModuleValue);
            Log.d("ndimAtdModuleValue", ndimAtdModuleValue);
        }
    }

    private RequestQueue checkSettingForSubjectWiseAttendance() {

        // Same query as the attendance check, but for the moduleValue enableSubjectWiseAtd.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=" + "enableSubjectWiseAtd";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The dashboard is requested before this response is parsed, and again
                        // from the error listener, so it loads however this setting turns out.
                        getDashBoardDetails();

                        if (!response.equals("null")) {

                            try {

                                receiveSettingForSubjectWiseAttendance(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("response", String.valueOf(response));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());
                getDashBoardDetails();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(jsonObjReq);
        return queue;
    }

    private void receiveSettingForSubjectWiseAttendance(JSONObject response) throws JSONException, ParseException {

        JSONObject setting = new JSONObject(String.valueOf(response));
        if (setting.length() != 0) {


            ndimAtdModuleValue = setting.getString("moduleValue");

            // Shares the ndimAtdModuleValue field with receiveSetting and overwrites it, but
            // stores it under a separate preference.
            AppPreferenceHandler.setSubjectWiseAttendanceModuleValue(DashboardsActivity.this, ndimAtdModuleValue);
            Log.d("ndimAtdModuleValue", ndimAtdModuleValue);
        }
    }

    private RequestQueue checkSettingForUrl() {

        // Queried in parallel with the attendance checks; nothing waits for its answer.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=" + "apponlinepaymenturl";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (!response.equals("null")) {

                            try {

                                receiveSettingForUrl(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("response", String.valueOf(response));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure feePaymentUrl keeps its current value.
                Log.e("error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(DashboardsActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
        queue.add(jsonObjReq);
        return queue;
    }

    private void receiveSettingForUrl(JSONObject response) throws JSONException, ParseException {

        JSONObject setting = new JSONObject(String.valueOf(response));
        // An empty object leaves feePaymentUrl at its previous value, which is the default payment
        // page before any response.
        if (setting.length() != 0) {

            // A missing moduleValue key throws here, leaving feePaymentUrl unchanged.
            feePaymentUrl = setting.getString("moduleValue");

            // fall back to the default payment page when no URL is configured
            if (feePaymentUrl.equals("") || feePaymentUrl.equals("null")) {

                feePaymentUrl = "http://school.example/pay-fee/";
            }
            Log.d("feePaymentUrl", feePaymentUrl);
        }
    }

    private void registerNetworkBroadcastForNougat() {

        // A new receiver is made on each resume. CONNECTIVITY_ACTION is a sticky broadcast, so
        // onReceive runs soon after registering with the current state, and the load chain reruns
        // on every resume.
        MyReceiver = new MyReceiver();
        registerReceiver(MyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }


    protected void unregisterNetworkChanges() {

        try {

            // onDestroy calls this after onPause has already unregistered; the second call throws
            // IllegalArgumentException, which is caught.
            unregisterReceiver(MyReceiver);
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterNetworkChanges();
        // Dropping the static reference keeps the adapter, and the activity it holds, from
        // outliving this instance.
        dashboardGridViewAdapter = null;
    }

    @Override
    protected void onPause() {

        super.onPause();
        unregisterNetworkChanges();


    }

    /**
     * Starts the whole load chain. On a connected status it shows the progress dialog and calls
     * checkUserStatus. A successful user check leads to doWhenTokenExpires, then settings,
     * organization data, the two attendance settings and finally the dashboard. The dashboard's
     * callbacks dismiss the dialog, as do the status errors and logout. Any status string other
     * than the two exact texts compared below counts as offline.
     */
    public class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // The status text from NetworkUtil is compared with the two exact strings below.
            String status = NetworkUtil.getConnectivityStatusString(context);


            // Offline: a red banner with white text is shown and no request is started.
            if (!status.equals("Wifi enabled") && !status.equals("Mobile data enabled")) {

                internetLayout.setVisibility(View.VISIBLE);

                internetText.setVisibility(View.VISIBLE);

                internetText.setText("No Internet Connection");

                internetLayout.setBackgroundColor(Color.RED);

                internetText.setTextColor(Color.WHITE);

            } else {

                // Connected: the banner text and colours are set but the layout is hidden at once,
                // then the progress dialog opens and the chain starts with checkUserStatus.
                internetText.setText("Internet Connected !!!");

                internetLayout.setBackgroundColor(Color.GREEN);

                internetText.setTextColor(Color.WHITE);

                internetLayout.setVisibility(View.GONE);
                dialogsUtils.showProgressDialogs(DashboardsActivity.this, "Loading Details...");

                checkUserStatus();


                if (internetText.getText().toString().equals("Internet Connected !!!")) {

                    // The banner is hidden again after 2000 ms by a Handler on the thread that
                    // runs onReceive.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            internetLayout.setVisibility(View.GONE);

                        }
                    }, 2000);
                } else {

                    internetLayout.setVisibility(View.VISIBLE);

                }


            }


        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Registering here pairs with unregistering in onPause, so broadcasts arrive only while
        // the activity is in the foreground.
        registerNetworkBroadcastForNougat();

        toolbarName.setText("Dashboard");

    }

    //This method will inflate the custom menu to the navigation bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //change password item
        MenuItem menuItem = menu.findItem(R.id.action_change_password);

        // The "*" at index 0 is a placeholder that the ImageSpan over [0, 1) draws as the icon;
        // five spaces then separate it from the label.
        SpannableStringBuilder str = new SpannableStringBuilder("*" + "     " + "Change Password");
        str.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(str);

        //logout item
        MenuItem menuItem1 = menu.findItem(R.id.action_logout);

        SpannableStringBuilder str1 = new SpannableStringBuilder("*" + "     " + "Logout");
        str1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(str1);
        // Returning true makes the menu shown.
        return true;
    }

    @Override
    public void onComplete(Task<Void> task) {


    }


    @Override
    public void onBackPressed() {

        // Not cancelable, so the user must choose: Yes calls finishAffinity to finish this
        // activity and the ones below it in the task, No only closes the dialog.
        new AlertDialog.Builder(DashboardsActivity.this)
                .setMessage("Are you sure want to exit?")
                .setCancelable(false)

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
