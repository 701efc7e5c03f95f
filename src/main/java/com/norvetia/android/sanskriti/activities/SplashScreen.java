/*
 * Decides where the app goes at launch. onCreate shows the installed version, then getHandler
 * reads the saved login state. A logged-out user is sent to onboarding or login, while a logged-in
 * user starts checkUserStatus, a GET to the server. An active status, or a literal null body,
 * leads to checkForceUpdate, which either shows a blocking update dialog or opens a dashboard
 * chosen by the stored role id. An inactive status or a 401 runs logout, which removes the current
 * account from the local database and then either goes to login or loads the last stored account
 * and checks for updates.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.data.DatabaseHelper;
import com.norvetia.android.sanskriti.model.UserDetails;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    static int SPLASH_TIME_OUT = 3000;
    /**
     * partUrl is the base that both request URLs are built on, so it must be set before getHandler
     * runs.
     */
    String userId, currentVersion, latestVersion, partUrl;
    Context context;
    Url apiUrl;

    /**
     * Holds the installed versionName, read in onCreate. It stays "" if that lookup fails and is
     * sent as latestBuildNumber and shown in the update dialog text.
     */
    String letestVersion = "";
    /**
     * Never changed in this class, so the update check always sends isIOS=false.
     */
    boolean isIOS = false;
    String  isLoggedIn, roleId, contextId, accessToken;
    TextView currentVersionTv;
    /**
     * Written only by receiveForCheckForceUpdate and read right after it in the same response
     * listener.
     */
    boolean isShowForceUpdatedDialog = false;
    Bundle extrasFromNotification;

    String latitudeValue = "", longitudeValue = "",radiusValue = "", message = null;
    double latitudeValueD, longitudeValueD;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the layout draw behind the status and navigation bars.
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        //initialize view
        currentVersionTv = (TextView) findViewById(R.id.current_version);

        apiUrl = new Url();
        // This must run before getHandler, because both requests prefix their paths with partUrl.
        partUrl = apiUrl.volleyApi();

        //current version of app
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            letestVersion = packageInfo.versionName;
            Log.d("latestVersion", letestVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Call this method to get current version
        getCurrentVersion();

        extrasFromNotification = getIntent().getExtras();

        getHandler();
    }

    private void getHandler() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        isLoggedIn = AppPreferenceHandler.getIsLoggedIn(this);
        userId = AppPreferenceHandler.getUserId(this);

        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        System.out.println("isLOG 0  : " + isLoggedIn);

        // Only the exact value "false" counts as logged out. Any other stored value goes to the
        // server status check.
        if (isLoggedIn.equals("false")) {
            System.out.println("isLOG 1  : " + isLoggedIn);

            // A true onboarding flag opens OnBoardingActivity. Otherwise LoginActivity opens.
            // Neither path makes a network call.
            if (AppPreferenceHandler.getOnBoardingDone(this)) {
                Intent intent = new Intent(SplashScreen.this, OnBoardingActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                startActivity(intent);
            }

        } else {
            checkUserStatus();
        }


    }

    public void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
            currentVersionTv.setText(currentVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RequestQueue checkUserStatus() {
        // The user id is read from preferences again, not from the userId field. With id 42 the
        // path is partUrl + "User/GetByUserId/42?y=0".
        String addressUrl = partUrl + "User/GetByUserId/" + AppPreferenceHandler.getUserId(this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, addressUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body that is the literal text "null" skips the status check and goes
                        // straight to the update check. Any other body is parsed by receive. A
                        // parse failure is only printed, so no screen is started.
                        if (!response.equals("null")) {
                            try {
                                receive(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            checkForceUpdate();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                NetworkResponse response = error.networkResponse;
                // Only a 401 ends the session. Timeouts and other failures are shown and leave the
                // user on this screen.
                if (response != null && response.statusCode == 401) {
                    // A 401 is handled like an inactive userStatus: the current account is dropped
                    // through logout.
                    logout();
                } else {
                    Toast.makeText(SplashScreen.this, response == null ? R.string.internet_error : R.string.api_error, Toast.LENGTH_LONG).show();
                }

            }
        }) {
            // Volley asks for headers when it sends the request, so they are built from
            // Utils.getHeaders for this activity at send time.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SplashScreen.this);
            }
        };
        // Timeout 100000 ms and no retry, so a dead server reaches the error listener after 100 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    private void receive(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        // getBoolean throws JSONException when the key is missing or not a boolean. The listener
        // in checkUserStatus catches it and prints it.
        boolean status = obj.getBoolean("userStatus");
        if (!status) {
            logout();
        } else {
            checkForceUpdate();
        }
    }

    private void logout() {
        // The local database holds the saved accounts. logout uses its row count to choose between
        // login and switching accounts.
        DatabaseHelper db = new DatabaseHelper(SplashScreen.this);
        // Deleting contact
        db.deleteContact(new UserDetails(AppPreferenceHandler.getUserId(this)));
        Toast.makeText(this, "Your session has expired please login again for " +
                AppPreferenceHandler.getUserFullName(this), Toast.LENGTH_SHORT).show();

        // getTableCount returns a boolean that is true while any stored account remains.
        boolean hasAccounts = db.getTableCount();
        if (hasAccounts == false) {
            // With no accounts left, every session preference is reset to empty or zero, the
            // module name goes back to "Assignment", and the login screen opens.
            Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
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
            DatabaseHelper db1 = new DatabaseHelper(SplashScreen.this);
            // The most recent stored account becomes the active one, and each of its fields is
            // copied into preferences.
            UserDetails contact = db1.getLastEntry();
            AppPreferenceHandler.setIsLoggedIn(this, "true");
            AppPreferenceHandler.setUserId(this, contact.getUserId());
            AppPreferenceHandler.setPassword(this, contact.getPassword());
            AppPreferenceHandler.setUserName(this, contact.getUserName());
            AppPreferenceHandler.setUserFullName(this, contact.getUserFullName());
            AppPreferenceHandler.setRoleId(this, contact.getRoleId());
            // The field is updated as well, because the checkForceUpdate listener switches on this
            // field, not on preferences.
            roleId = contact.getRoleId();
            AppPreferenceHandler.setContextId(this, contact.getContextId());
            AppPreferenceHandler.setAccessToken(this, contact.getAccessToken());
            AppPreferenceHandler.setBatchIdStr(this, contact.getBatchId());
            // An empty batch id stores 0. Integer.parseInt throws NumberFormatException if the
            // stored batch id is not numeric. That exception is not caught here.
            AppPreferenceHandler.setBatchIdInt(this, TextUtils.isEmpty(contact.getBatchId()) ? 0 : Integer.parseInt(contact.getBatchId()));
            AppPreferenceHandler.setSchoolName(this, contact.getSchoolname());
            AppPreferenceHandler.setLogoId(this, contact.getLogoId());
            AppPreferenceHandler.setAssignmentModuleName(this, contact.getAssignmentModuleName());
            Toast.makeText(this, "Your are logged in for  " + contact.getUserFullName() + "now.", Toast.LENGTH_SHORT).show();
            // Unlike the empty-table branch, this goes on to the update check, so a remaining
            // account can reach its dashboard.
            checkForceUpdate();
        }


    }


    private RequestQueue checkForceUpdate() {
        // Both version parameters come from the same installed versionName. With "2.1", the query
        // is currentBuildNumerOnDdevice=2.1&latestBuildNumber=2.1&isIOS=false. The trailing ""
        // adds nothing.
        String addressUrl = partUrl + "CheckMobileAppUpdate?currentBuildNumerOnDdevice=" + currentVersion
                + "&latestBuildNumber=" + letestVersion + "&isIOS=" + isIOS + "";

        Log.d("url", addressUrl);
        // Uses the shared app-wide queue, like checkUserStatus.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, addressUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveForCheckForceUpdate(response);
                            // The flag must be parsed first. If parsing throws, this test and all
                            // navigation are skipped.
                            if (isShowForceUpdatedDialog) {
                                showForceUpdateDialog();
                            } else {
                                // Role ids map "1"→0, "2"→1, "3"→2, "5"→3. Any other value keeps
                                // -1 and falls to default, so no screen opens and the user stays
                                // on the splash.
                                int redirectClass = -1;
                                switch (roleId) {
                                    case "1":
                                        redirectClass = 0;
                                        break;
                                    case "2":
                                        redirectClass = 1;
                                        break;
                                    case "3":
                                        redirectClass = 2;
                                        break;

                                    case "5":
                                        redirectClass = 3;
                                        break;
                                }

                                switch (redirectClass) {

                                    // Roles "1" and "2" open the same DashboardsActivity. Only the
                                    // intent variable name differs.
                                    case 0:
                                        System.out.println("isLOG 2  : " + isLoggedIn);
                                        Intent intentTeacher = new Intent(SplashScreen.this, DashboardsActivity.class);
                                        startActivity(intentTeacher);
                                        break;

                                    case 1:
                                        System.out.println("isLOG 2  : " + isLoggedIn);
                                        Intent intentStudent = new Intent(SplashScreen.this, DashboardsActivity.class);
                                        startActivity(intentStudent);
                                        break;

                                    case 2:
                                        System.out.println("isLOG 2  : " + isLoggedIn);
                                        Intent intentAdmin = new Intent(SplashScreen.this, DashboardActivityAdmin.class);
                                        startActivity(intentAdmin);
                                        break;
                                    case 3:
                                        System.out.println("isLOG 2  : " + isLoggedIn);
                                        Intent intentMultiOrg = new Intent(SplashScreen.this, DashboardMultiOrganizationActivity.class);
                                        startActivity(intentMultiOrg);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The raw body is logged only after navigation has been attempted.
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            // Errors are shown. No screen is started, so the user stays on the splash.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(SplashScreen.this, error.networkResponse == null ? R.string.internet_error : R.string.api_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SplashScreen.this);
            }
        };
        // It uses the same single attempt with a 100 s timeout as the status check.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    private void showForceUpdateDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, R.style.Theme_AppCompat_Dialog));
        builder.setTitle(getString(R.string.youAreNotUpdatedTitle));
        // The message wraps letestVersion, the installed versionName, between two string
        // resources.
        builder.setMessage(getString(R.string.youAreNotUpdatedMessage) + " " + letestVersion + " " + getString(R.string.youAreNotUpdatedMessage1));
        // Back presses and outside touches cannot close the dialog, so the update button is the
        // only exit. After it, no dashboard is started.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.updates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens this app's store listing through the market scheme, then dismisses the
                // dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvetia.android.sanskriti&hl=en")));

                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    private void receiveForCheckForceUpdate(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        // A missing or non-boolean key throws JSONException. The caller catches it, and neither
        // the dialog nor a dashboard is shown.
        isShowForceUpdatedDialog = obj.getBoolean("showForceUpdateAlert");
    }
}
