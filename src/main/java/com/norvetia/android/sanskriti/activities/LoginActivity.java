/*
 * Runs the sign-in screen. It checks the user name and password fields, posts them to a login
 * endpoint, and then chains further Volley requests whose results are saved through
 * AppPreferenceHandler and a local DatabaseHelper before a dashboard activity starts. The token,
 * user id, context id and role id parsed from the login reply are kept in fields, and every
 * follow-up request's header builder reads them, so each follow-up depends on receive having run
 * first. For roles "1" and "2" the chain is login, assignment name, school data, then profile;
 * roles "3" and "5" skip the assignment-name step. Failures dismiss both progress dialogs, and
 * some also post a message to an exception-logging endpoint.
 */
package com.norvetia.android.sanskriti.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.data.DatabaseHelper;
import com.norvetia.android.sanskriti.dialog.IncorrectLoginDialog;
import com.norvetia.android.sanskriti.model.UserDetails;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Most fields are shared state: one Volley callback writes them and a later request reads them, so
 * their values depend on how far the login chain has progressed.
 */
public class LoginActivity extends Activity {
    Button bLogin;
    EditText userId, password;
    Context context;
    /**
     * Refreshed from the InternetDetector on every login attempt, so a connection change between
     * taps is picked up.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    TextView forgotPassword;
    /**
     * roleId starts as "", so every role comparison fails until receive stores a value from the
     * server. email, mobile and address are only filled by receiveProfile for role "1"; the fields
     * id and pass are written only by the keyboard path.
     */
    String id, pass, accessToken = null, userid = null, partUrl, roleId = "",instituteType="",email="",mobile="",address="",name;
    Url apiUrl;
    /**
     * Set only for role "2" by receiveProfile; the value 0 stands for both a missing and an
     * unreadable categoryId, and sendValueProfile treats 0 as "no category".
     */
    int categoryId;
    /**
     * pDialog1 is shown by the keyboard-enter path and pDialog2 by the button path; most handlers
     * dismiss both because either one may be the dialog on screen.
     */
    ProgressDialog pDialog1, pDialog2;
    /**
     * Integer form of userid; String.valueOf turns it into "null" when receive has not set it,
     * which is the id then used for the local database lookups.
     */
    Integer X_UserId = null;
    DialogsUtils dialogsUtils, dialogsUtils2;
    String contextId = null;
    String stringBatch;
    String schoolName;
    String assignmentName;
    Integer logoId;
    TextInputLayout userNameTil, passwordTil;
    /**
     * Both are recomputed on each login response before deciding whether the new login may
     * proceed.
     */
    Boolean checkMultiTeachers = false, tableExists = false;
    AppCompatCheckBox checkboxShowPassword;
    TextView needHelp;
    List<String> missingPermissions = new ArrayList<>();
    Map<String, Integer> requiredPermission = new HashMap<>();
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 7;
    /**
     * Request code handed to EasyPermissions when asking for storage and camera access in
     * onCreate.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must run before the select* methods below, since each of them attaches a listener to a
        // view that initialization looks up.
        initialization();
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only asks when at least one of the three permissions is missing; setup carries on
        // straight away, so the login screen works whether or not the user grants them.
        if (!EasyPermissions.hasPermissions(LoginActivity.this, perms)) {
            EasyPermissions.requestPermissions(LoginActivity.this, "Access for storage, camera", PERMISSION_REQUEST_CODE, perms);
        }
        selectShowPassword();
        selectPasswordAction();
        selectForgotPassword();
        selectLoginButton();
        selectNeedHelp();
    }

    /**
     * Opens NeedHelpActivity on top of this one; the login screen stays in the back stack.
     */
    private void selectNeedHelp() {
        needHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, NeedHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Button path of the login flow. Connectivity is checked before the fields, so offline the
     * user sees only the internet toast even with both fields empty. Empty-field cases set errors
     * on both the EditText and its TextInputLayout; dismissing pDialog2 there is harmless when it
     * is not showing.
     */
    private void selectLoginButton() {
        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the id and pass fields, so this path leaves the fields
                // unchanged; getLoginData reads the EditTexts again on its own.
                String id = userId.getText().toString();
                String pass = password.getText().toString();
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The both-empty case is tested first, so it gets its combined message; for
                    // example id "" with pass "x" falls through to the next branch and marks only
                    // the user name.
                    if (id.equals("") && pass.equals("")) {
                        pDialog2.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.enter_username_password, Toast.LENGTH_SHORT).show();
                        userId.setError("Enter User Name");
                        password.setError("Enter Password");
                        userNameTil.setError("You need to enter a User Name");
                        passwordTil.setError("You need to enter a Password");
                    } else if (id.equals("")) {
                        pDialog2.dismiss();
                        userId.setError("Enter User Name");
                        userNameTil.setError("You need to enter a User Name");
                        Toast.makeText(getApplicationContext(), R.string.enter_username, Toast.LENGTH_SHORT).show();
                    } else if (pass.equals("")) {
                        pDialog2.dismiss();
                        password.setError("Enter Password");
                        passwordTil.setError("You need to enter a Password");
                        Toast.makeText(getApplicationContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
                    } else {
                        pDialog2.setMessage("Logging in...");
                        // Non-cancelable so the user cannot dismiss the dialog while the request
                        // is in flight; the later callbacks in the chain are what dismiss it.
                        pDialog2.setCancelable(false);
                        pDialog2.show();
                        getLoginData();
                    }
                } else {
                    pDialog2.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void selectForgotPassword() {
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Lets the keyboard's enter or D-pad centre key on the password field start the same login as
     * the button, using pDialog1. Unlike the button path it shows only toasts and sets no field
     * errors.
     */
    private void selectPasswordAction() {
        password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event on the field, before the key filter below, so the
                // message is simply reset on each keystroke.
                pDialog1.setMessage("Logging in...");
                pDialog1.setCancelable(false);
                // Only the key-down half of enter or D-pad centre triggers a login; acting on
                // key-up as well would send the request twice.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        pDialog2.setMessage("Logging in...");
                        pDialog2.setCancelable(false);
                        id = userId.getText().toString();
                        pass = password.getText().toString();
                        if (id.equals("") && pass.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_username_password, Toast.LENGTH_SHORT).show();
                        } else if (id.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_username, Toast.LENGTH_SHORT).show();
                        } else if (pass.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog1.show();
                            getLoginData();
                        }
                    } else {
                        pDialog1.hide();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the enter key so the EditText does not also handle
                    // it; every other key returns false so normal typing still reaches the field.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * HideReturnsTransformationMethod shows the password as plain text while checked;
     * PasswordTransformationMethod masks it again when unchecked.
     */
    private void selectShowPassword() {
        checkboxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initialization() {
        apiUrl = new Url();
        // partUrl is the base that checkSetting, getAssignmentName, getSchoolData,
        // sendValueProfile and exceptionLogger prepend to their relative paths.
        partUrl = apiUrl.volleyApi();
        context = this;
        /*------progressDialog created-------*/
        pDialog1 = new ProgressDialog(context);
        // Built with the activity context, which dialogs need in order to be shown over this
        // window.
        pDialog2 = new ProgressDialog(context);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        userId = (EditText) findViewById(R.id.editText_email);
        password = (EditText) findViewById(R.id.editText_password);
        bLogin = (Button) findViewById(R.id.button_signIn);
        forgotPassword = (TextView) findViewById(R.id.textView_forgotPassword);
        userNameTil = (TextInputLayout) findViewById(R.id.usernameWrapper);
        passwordTil = (TextInputLayout) findViewById(R.id.passwordWrapper);
        checkboxShowPassword = (AppCompatCheckBox) findViewById(R.id.checkbox_show_password);
        needHelp = (TextView) findViewById(R.id.need_help);
        // Uses the application context, so the detector does not hold a reference to this
        // activity.
        cd = new InternetDetector(getApplicationContext());

    }

    /**
     * Reads this app's versionName from the PackageManager and hands it, together with the current
     * contextId, to a ForceUpdate task; contextId is still null until a login reply has been
     * parsed.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdate(contextId, currentVersion, this).execute();
    }

    /**
     * Back never just finishes the login screen. If the local database already holds an account,
     * it opens the dashboard for the role saved in preferences ("1" and "2" share
     * DashboardsActivity); any other saved role does nothing. With no stored account it sends the
     * user to the home screen, leaving this task in the background.
     */
    @Override
    public void onBackPressed() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        Boolean hasAccounts = databaseHelper.getTableCount();
        if (hasAccounts) {
            String roleId = AppPreferenceHandler.getRoleId(this);
            if (roleId.equals("1")) {
                Intent intent = new Intent(this, DashboardsActivity.class);
                startActivity(intent);
            } else if (roleId.equals("2")) {
                Intent intent = new Intent(this, DashboardsActivity.class);
                startActivity(intent);
            } else if (roleId.equals("3")) {
                Intent intent = new Intent(this, DashboardActivityAdmin.class);
                startActivity(intent);
            } else if (roleId.equals("5")) {
                Intent intent = new Intent(this, DashboardMultiOrganizationActivity.class);
                startActivity(intent);
            }
        } else {
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher; FLAG_ACTIVITY_NEW_TASK is
            // needed because the launcher runs in its own task.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

    }

    /**
     * Sends a GET with a fixed admission number and a fixed X-ContextId header, and only logs the
     * reply or error; nothing from the response is stored.
     */
    public RequestQueue getLoginDataByAdmNo() {
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = "https://school.example/api/LoginUnauthrize?admissionNumber=9310";
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", "161");
                return headers;
            }
        };
        // 100 000 ms timeout and zero retries; with no retries the backoff multiplier of 2 never
        // takes effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Starts the login chain: posts the credentials as form parameters and, on success, parses
     * them through receive, then picks the next request by roleId. The returned queue is the
     * shared singleton, not a new queue.
     */
    public RequestQueue getLoginData() {
        String url = apiUrl.volleyLoginApi();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                receive(response);
                // For role "2" only, and only when the local database exists, it checks whether a
                // teacher account is already stored, because this app allows a single teacher on
                // the device.
                DatabaseHelper databaseHelper = new DatabaseHelper(LoginActivity.this);
                tableExists = databaseHelper.doesDatabaseExist(LoginActivity.this);
                checkMultiTeachers = false;
                if (roleId.equals("2") && tableExists == true) {
                    checkMultiTeachers = databaseHelper.CheckIfTeacherLoggedInorNot();
                }
                // When another teacher is stored, the new login is not saved; the user is sent to
                // the dashboard matching the role already saved in preferences, not the role just
                // returned by the server.
                if (checkMultiTeachers == true) {
                    Toast.makeText(LoginActivity.this, R.string.one_teacher_login_only, Toast.LENGTH_SHORT).show();
                    String roleId = AppPreferenceHandler.getRoleId(LoginActivity.this);
                    if (roleId.equals("1")) {
                        Intent intent = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(intent);
                    } else if (roleId.equals("2")) {
                        Intent intent = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(intent);
                    } else if (roleId.equals("3")) {
                        Intent intent = new Intent(LoginActivity.this, DashboardActivityAdmin.class);
                        startActivity(intent);
                    }
                } else if (response != null) {
                    // Each accepted role saves the same seven preferences, including the typed
                    // credentials read again from the fields; they differ only in the next
                    // request. Roles "1" and "2" go through getAssignmentName, which leads on to
                    // getSchoolData.
                    if (roleId.equals("1")) {
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                        AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                        AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                        AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                        AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                        AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                        AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                        getAssignmentName(contextId);
                    } else if (roleId.equals("2")) {
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                        AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                        AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                        AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                        AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                        AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                        AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                        getAssignmentName(contextId);
                        // Role "2" also fetches the attendance setting; it runs alongside the
                        // assignment-name request, and their completion order is not fixed.
                        checkSetting();
                    } else if (roleId.equals("3") || roleId.equals("5")) {
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                        AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                        AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                        AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                        AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                        AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                        AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                        getSchoolData();
                    } else {
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                        Toast.makeText(LoginActivity.this, R.string.please_enter_username_password, Toast.LENGTH_LONG).show();
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Any Volley error, including an HTTP error status from a rejected login, shows the
            // same no_internet_popup message. The catch covers failures while showing that dialog
            // and reports them through exceptionLogger.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();
                IncorrectLoginDialog incorrectLoginDialog = new IncorrectLoginDialog();
                try {
                    incorrectLoginDialog.showDialog(LoginActivity.this, getResources().getString(R.string.no_internet_popup));
                    pDialog1.dismiss();
                    pDialog2.dismiss();
                } catch (Exception ex) {
                    System.out.print("Exception -->" + ex);
                    String errorMessage = String.valueOf(ex);
                    String id = userId.getText().toString();
                    String message;
                    // The typed user name is added to the report only when it is non-empty and not
                    // the text "null".
                    if (!id.equals("") && !id.equals("null")) {
                        message = "error message " + errorMessage + " Line : 433 method name : getLoginData userId : " + id;
                    } else {
                        message = "error message " + errorMessage + " Line : 433 method name : getLoginData";
                    }
                    exceptionLogger(message, "Login Activity");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", userId.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // 100-second timeout and no retries, so a failed login is never resent automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Fetches the organization's attendance-default setting for contextId and passes the JSON to
     * receiveSetting; errors are only logged and do not stop the login chain.
     */
    private RequestQueue checkSetting() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=atdDisableDefaultPresent";
        Log.d("checkSettingApiUrl", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.equals("null")) {
                    try {
                        receiveSetting(response);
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
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                // This request spells the header "X-contextID" where the others use "X-ContextId";
                // HTTP header names are case-insensitive.
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userid);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(objectRequest);
        return requestQueue;
    }

    /**
     * Stores moduleValue as the attendance module preference. An empty object stores nothing and
     * leaves any earlier value in place; a missing "moduleValue" key throws JSONException, which
     * checkSetting only prints.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            String moduleValue = jsonObject.getString("moduleValue");
            AppPreferenceHandler.setAttendanceModuleValue(LoginActivity.this, moduleValue);
            Log.d("moduleValueInt", moduleValue);
        }
    }

    /**
     * Fetches the organization's custom name for the assignment module, stores it, then continues
     * to getSchoolData. A parse failure or network error ends the chain there with the dialogs
     * dismissed, so no dashboard opens.
     */
    private RequestQueue getAssignmentName(final String organizationId) {
        String assignmentNameApi = "OrganizationModuleSetting?moduleValue=changeassignmentNameOnApp&organizationId=";
        String url = partUrl + assignmentNameApi + organizationId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body of exactly the text "null" means no setting; that branch stores the
                // default "Assignment" and still continues the chain.
                if (!response.equals("null")) {
                    try {
                        receiveAssignmentName(response);
                        // Only reached if receiveAssignmentName did not throw; on a JSONException
                        // the school-data request is skipped and the error is reported instead.
                        getSchoolData();

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        String errorMessage = String.valueOf(e);
                        String id = userId.getText().toString();
                        String message;
                        if (!id.equals("") && !id.equals("null")) {
                            message = "error message " + errorMessage + " Line : 545 method name : getAssignmentName userId : " + id;
                        } else {
                            message = "error message " + errorMessage + " Line : 545 method name : getAssignmentName";
                        }
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                        exceptionLogger(message, "Login Activity");
                    }
                    Log.d("response", response);
                } else {
                    getSchoolData();
                    String moduleName = "Assignment";
                    // Stored within this same callback, so it is in place before the later profile
                    // step reads it while saving the local account row.
                    AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, moduleName);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                // Sent on a GET that has no body, so this header describes no content.
                headers.put("Content-type", "application/json");
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * getString returns "null" for a JSON null, so an empty or null moduleValue both fall back to
     * "Assignment"; a missing key throws to the caller.
     */
    private void receiveAssignmentName(String response) throws JSONException, ParseException {
        JSONObject ja = new JSONObject(response);
        assignmentName = ja.getString("moduleValue");
        if (!assignmentName.equals("") && !assignmentName.equals("null")) {
            AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, assignmentName);
        } else {
            AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, "Assignment");
        }

    }

    /**
     * Parses the login reply into the token, user id, context id and role fields. Unparseable text
     * returns early and leaves all of them as they were. The keys are read in order, so a missing
     * key stops at that point: for example, without "X-ContextId" the token and user id are
     * updated but contextId and roleId keep their old values.
     */
    private void receive(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            accessToken = jsonObject.getString("access_token");
            userid = jsonObject.getString("X-UserId");
            X_UserId = Integer.parseInt(userid);
            contextId = jsonObject.getString("X-ContextId");
            roleId = jsonObject.getString("X-RX");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the organization record for contextId. On success it saves the name, logo and
     * institute type, then calls sendValueProfile. A JSONException dismisses the dialogs and
     * reports through exceptionLogger, which ends the chain.
     */
    private RequestQueue getSchoolData() {
        String schoolDataApi = "Organization/GetByOrganizationId/";
        String url = partUrl + schoolDataApi + contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveName(response);
                    sendValueProfile();
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMessage = String.valueOf(e);
                    String id = userId.getText().toString();
                    String message;
                    if (!id.equals("") && !id.equals("null")) {
                        message = "error message " + errorMessage + " Line : 651 method name : getSchoolData userId : " + id;
                    } else {
                        message = "error message " + errorMessage + " Line : 651 method name : getSchoolData";
                    }
                    pDialog1.dismiss();
                    pDialog2.dismiss();
                    exceptionLogger(message, "Login Activity");
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * All three values are read before any preference is written, so a reply that has "name" but
     * no numeric "logoId" throws after setting schoolName and stores nothing. The schoolName and
     * logoId fields are later copied into the local account row.
     */
    private void receiveName(String response) throws JSONException {
        JSONObject schoolDataResponse = new JSONObject(response);
        schoolName = schoolDataResponse.getString("name");
        logoId = schoolDataResponse.getInt("logoId");
        instituteType = schoolDataResponse.getString("instituteType");
        AppPreferenceHandler.setInstituteType(LoginActivity.this,instituteType);
        AppPreferenceHandler.setSchoolName(LoginActivity.this, schoolName);
        AppPreferenceHandler.setLogoId(LoginActivity.this, logoId);
    }

    /**
     * Last step of the chain: fetches the user's profile by userid, saves it through
     * receiveProfile and opens the dashboard for the role. Both dialogs are dismissed whichever
     * branch runs, and a role outside "1", "2", "3" and "5" just ends with the dialogs closed.
     */
    private void sendValueProfile() {
        final String profileApi = "User/GetByUserId/";
        final String x = "?y=0";
        String url = partUrl + profileApi + userid + x;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (roleId.equals("1")) {
                    try {
                        receiveProfile(response);
                        Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_LONG).show();
                    }
                    Log.d("response", response);
                } else if (roleId.equals("2")) {
                    try {
                        receiveProfile(response);
                        if (roleId.equals("1")) {
                            Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this, DashboardsActivity.class);
                            startActivity(intent);
                        } else if (roleId.equals("2")) {
                            // A teacher profile without a usable categoryId is rejected: a dialog
                            // explains it, the logged-in flag is reset, and the local row that
                            // receiveProfile may just have added for this user is deleted.
                            if (categoryId == 0) {
                                IncorrectLoginDialog incorrectLoginDialog = new IncorrectLoginDialog();
                                incorrectLoginDialog.showDialog(LoginActivity.this, getResources().getString(R.string.no_category));
                                AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                                DatabaseHelper databaseHelper = new DatabaseHelper(LoginActivity.this);
                                String id = String.valueOf(X_UserId);
                                databaseHelper.deleteContact(new UserDetails(id));
                            } else {
                                Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LoginActivity.this, DashboardsActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_LONG).show();
                    }
                    Log.d("response", response);
                } else if (roleId.equals("3") || roleId.equals("5")) {
                    try {
                        receiveProfile(response);
                        Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                        // Role "5" opens the multi-organization dashboard; role "3" opens the
                        // admin dashboard.
                        Intent intent = new Intent(LoginActivity.this, roleId.equals("5") ? DashboardMultiOrganizationActivity.class : DashboardActivityAdmin.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_LONG).show();
                    }
                    Log.d("response", response);
                }
                pDialog1.dismiss();
                pDialog2.dismiss();
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the display name from firstName and lastName: an absent key becomes "-", and an empty
     * or "null" value becomes "". For example, "ab" with no lastName gives "AB -", and two empty
     * names give a single space. batchId is required; without it, getInt throws before anything is
     * saved.
     */
    private void receiveProfile(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int batchId = jsonObject.getInt("batchId");
        stringBatch = String.valueOf(batchId);
        String first, last;
        if (jsonObject.has("firstName")) {
            first = jsonObject.getString("firstName");
            if (first.equals("") || first.equals("null")) {
                first = "";
            }
        } else {
            first = "-";
        }
        if (jsonObject.has("lastName")) {
            last = jsonObject.getString("lastName");
            if (last.equals("") || last.equals("null")) {
                last = "";
            }
        } else {
            last = "-";
        }
        name = first + " " + last;
        name = name.toUpperCase();
        if (name.equals("") || name.equals("null")) {
            name = "-";
        }
        // Contact details are only stored for role "1", using the same rule: an absent key gives
        // "-", an empty or "null" value gives "".
        if (roleId.equals("1")) {
            if (jsonObject.has("email")) {
                email = jsonObject.getString("email");
                if (email.equals("") || email.equals("null")) {
                    email = "";
                }
            } else {
                email = "-";
            }
            if (jsonObject.has("smsMobileNumber")) {
                mobile = jsonObject.getString("smsMobileNumber");
                if (mobile.equals("") || mobile.equals("null")) {
                    mobile = "";
                }
            } else {
                mobile = "-";
            }
            if (jsonObject.has("address")) {
                address = jsonObject.getString("address");
                if (address.equals("") || address.equals("null")) {
                    address = "";
                }
            } else {
                address = "-";
            }
            AppPreferenceHandler.setUserMobileNo(this, mobile);
            AppPreferenceHandler.setUserEmail(this, email);
            AppPreferenceHandler.setUserAddress(this, address);
        }
        if (roleId.equals("2")) {
            // Any failure reading categoryId, whether the key is missing or not an integer, stores
            // 0; sendValueProfile turns that into the no-category rejection.
            try {
                categoryId = jsonObject.getInt("categoryId");
                AppPreferenceHandler.setCategoryId(LoginActivity.this, String.valueOf(categoryId));
            } catch (Exception exe) {
                categoryId = 0;
                AppPreferenceHandler.setCategoryId(LoginActivity.this, String.valueOf(categoryId));
            }
        }
        AppPreferenceHandler.setUserFullName(LoginActivity.this, name);
        AppPreferenceHandler.setBatchIdStr(LoginActivity.this, stringBatch);
        AppPreferenceHandler.setBatchIdInt(LoginActivity.this, batchId);
        // The local account row is keyed by X_UserId. If it already exists, the user only sees a
        // toast and the stored row is left as it is; otherwise a new row is added with the
        // credentials, batch, school data, token and current assignment module name.
        DatabaseHelper databaseHelper = new DatabaseHelper(LoginActivity.this);
        String id = String.valueOf(X_UserId);
        Boolean checkIfContactExists = databaseHelper.CheckIfDataAlreadyPresentorNot(id);
        if (checkIfContactExists == true) {
            Toast.makeText(LoginActivity.this, "You are already logged In", Toast.LENGTH_SHORT).show();
        } else {
            databaseHelper.addStudent(new UserDetails(id, password.getText().toString(), stringBatch, userId.getText().toString(), roleId, schoolName, logoId, contextId, accessToken, AppPreferenceHandler.getAssignmentModuleName(this),name));
        }
    }

    /**
     * Posts a JSON object with "message" and "module" to the exception-logging endpoint. The reply
     * and any error are only written to logcat, and with zero retries a failed report is dropped.
     * The headers carry the login fields as they stand, which are still their initial values if
     * the failure came before a login reply was parsed.
     */
    private RequestQueue exceptionLogger(String errorMessage, String moduleName) {
        String exceptionLoggerApi = "ExceptionLogger";
        String url = partUrl + exceptionLoggerApi;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final JSONObject object = new JSONObject();
        try {
            object.put("message", errorMessage);
            object.put("module", moduleName);
            Log.d("object", object.toString());
        } catch (JSONException exe) {
            exe.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("strPostRequest response", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch
                    // returning null is not expected to run.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", contextId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the JSON body so the server parses it as JSON rather than as form data.
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }


}
