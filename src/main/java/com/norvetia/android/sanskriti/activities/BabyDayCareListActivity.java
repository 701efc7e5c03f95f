/*
 * Shows one month of a baby's day-care activity labels, fetched from the server for the month
 * picked on screen. onCreate checks connectivity first. When online, it shows a progress dialog
 * and asks the server for the organization's module setting. The value "1" hides the picker and
 * the list behind a "deactivated" message. Any other outcome loads labels for the date in
 * defaultFormattedDate. The month/year picker changes that date and fetches again, and each label
 * response is parsed into four index-aligned lists that ActivityLabelAdapter renders.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.ActivityLabelAdapter;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyDayCareListActivity extends BaseClassActivity {

    /**
     * Filled only by receiveSetting; it stays null when the setting response is an empty object,
     * and the list then loads normally.
     */
    String moduleValueStr;
    String userIdString, accessToken, contextId, schoolName, categoryId;
    Integer logoId;
    ListView activityList;
    String roleId;
    /**
     * These four lists hold one entry per array element of the last label response and are passed
     * by reference to each new adapter.
     */
    ArrayList<String> activityLabel = new ArrayList<>();
    ArrayList<String> activityLabelDate = new ArrayList<>();
    ArrayList<String> activityLabelTime = new ArrayList<>();
    ArrayList<String> activityLabelDateTime = new ArrayList<>();
    ActivityLabelAdapter activityLabelAdapter;
    LinearLayout monthYearPicker;
    TextView monthYearPickerBtn;
    /**
     * defaultFormattedDate is the yyyy-MM-dd value sent as the dt query parameter; defaultDate is
     * only the initial text of the picker button.
     */
    String defaultFormattedDate, defaultDate;
    /**
     * dialogsUtils holds the progress dialog for every request, and each listener path, including
     * the catch blocks, dismisses it so a failed response does not leave the spinner up.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3;
    String partUrl;
    Url apiUrl;

    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * Zero retries means one attempt per request, so the backoff multiplier, which only scales the
     * timeout between retries, has nothing to act on.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;

    LinearLayout hideMessageLayout, hideListLayout;
    TextView noData;

    InternetDetector cd;
    /**
     * Read once in onCreate; the picker path fetches without checking it again.
     */
    Boolean isInternetPresent = false;

    /**
     * Uses the toolbar text passed by the launching intent; without that extra the toolbar keeps
     * whatever BaseClassActivity set.
     */
    private void setToolBarTitle() {
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            setToolBarTitleText(i.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_day_care_list);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Order matters: views must exist before selectMonthYear attaches its listener, and
        // preferences must be loaded before checkSetting builds its URL and headers from contextId
        // and the credentials.
        initialization();
        getAppPreferences();
        selectMonthYear();
        setToolBarTitle();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();

        // Offline, no request is sent; the user is sent to the dashboard, and because finish is
        // not called this activity stays on the back stack.
        if(isInternetPresent)
        {
            dialogsUtils.showProgressDialogs(BabyDayCareListActivity.this, "Loading....");

            checkSetting();
        }
        else
        {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(BabyDayCareListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(BabyDayCareListActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Clicks only arrive after onCreate returns, so dialogsUtils already exists when the picker
     * callback uses it.
     */
    private void selectMonthYear() {
        monthYearPicker.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        monthYearPicker();
                    }
                });
    }

    private void monthYearPicker() {
        Calendar calendar01 = Calendar.getInstance();
        int mYear = calendar01.get(Calendar.YEAR);
        int mMonth = calendar01.get(Calendar.MONTH);

        // The picker opens on the current month and year; Calendar.MONTH is zero-based, and the
        // selected month is fed back into Calendar.MONTH the same way.
        final MonthYearPickerDialogFragment dialogFragment =
                MonthYearPickerDialogFragment.getInstance(mMonth, mYear);
        dialogFragment.show(getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {

                // The year and month are replaced, on the first day of the month so that a shorter
                // month does not roll over; the time keeps the current value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // This formatter uses the device locale, so the month abbreviation on the button
                // follows the device language, while the request date uses Locale.US for fixed
                // ASCII digits.
                SimpleDateFormat fmtMonth = new SimpleDateFormat("MMM-yyyy");

                defaultFormattedDate = fmtDate.format(calendar.getTime());

                // The dialog opened here is dismissed by getActivityLabel's listeners when the
                // response or error arrives.
                dialogsUtils.showProgressDialogs(BabyDayCareListActivity.this, "Loading....");

                getActivityLabel(defaultFormattedDate);
                monthYearPickerBtn.setText(fmtMonth.format(calendar.getTime()));
            }
        });
    }

    /**
     * Builds, but does not show, a YearMonthPickerDialog whose callback fetches and relabels like
     * monthYearPicker, except that it keeps the current day of the month instead of setting the
     * first.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {

        final YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog(this,new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int monthOfYear) {

                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat fmtMonth = new SimpleDateFormat("MMM-yyyy");

                defaultFormattedDate = fmtDate.format(calendar.getTime());

                dialogsUtils.showProgressDialogs(BabyDayCareListActivity.this, "Loading....");

                getActivityLabel(defaultFormattedDate);
                monthYearPickerBtn.setText(fmtMonth.format(calendar.getTime()));
            }
        });

        return pickerDialog;
    }

    /**
     * Asks the server whether the baby-activity module is disabled for the organization in
     * contextId; the response decides between the "deactivated" message and the first label fetch.
     */
    private RequestQueue checkSetting() {

        final String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" +
                contextId + "&moduleValue=disableBabyActivitySetting";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue queue;
        queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // A null body with GET sends no payload; Volley parses the reply as a JSON object before
        // onResponse runs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    receiveSetting(response);

                    // The comparison is written as "1".equals so a null moduleValueStr simply
                    // counts as not disabled.
                    if ("1".equals(moduleValueStr)) {
                        noData.setText("Seems service is deactivated");
                        hideMessageLayout.setVisibility(View.VISIBLE);
                        monthYearPicker.setVisibility(View.GONE);
                        hideListLayout.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();
                    }

                    else
                    {
                        // The label request is asynchronous, so this call only queues it; its own
                        // listeners hide the dialog again when the labels arrive.
                        getActivityLabel(defaultFormattedDate);
                        dialogsUtils.dismissProgressDialog();
                    }
                    dialogsUtils.dismissProgressDialog();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());

                dialogsUtils.dismissProgressDialog();

                // Any network or HTTP failure of the setting request sends the user to the
                // dashboard rather than showing an empty list.
                Intent intent= new Intent(BabyDayCareListActivity.this, DashboardsActivity.class);

                startActivity(intent);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, so the credential fields are
                // read at that moment, not when the request is built.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "Bearer "+accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);

                return headers;
            }
        };

        // Volley waits 100000 ms for an answer and does not retry, then the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * Fetches the activity labels for the given yyyy-MM-dd date and switches the screen between
     * the list and a "no activity" message.
     */
    private RequestQueue getActivityLabel(String date) {

        final String activityLabelApi = partUrl + "AllDayCareAlert/GetByDate?dt=" +
                date;

        // Reloads the credentials from preferences before every fetch, so the headers use the
        // values stored at that time.
        getAppPreferences();

        RequestQueue requestQueue;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, activityLabelApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Parsing replaces the four lists in place; if it throws, the catch below only
                    // dismisses the dialog and no new adapter is set.
                    receiveActivityLabel(response);

                    // An empty JSON array leaves activityLabel empty, so the message layout is
                    // shown and the list is hidden while the picker stays usable.
                    if (activityLabel.isEmpty())
                    {
                        noData.setText("Please select another month / year , this month / year baby have not any activity");
                        hideMessageLayout.setVisibility(View.VISIBLE);
                        hideListLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        hideMessageLayout.setVisibility(View.GONE);
                        hideListLayout.setVisibility(View.VISIBLE);
                        monthYearPicker.setVisibility(View.VISIBLE);
                        // A fresh adapter is set on each successful response, so the list always
                        // shows the lists exactly as receiveActivityLabel left them.
                        activityLabelAdapter = new ActivityLabelAdapter(getApplicationContext(),
                                activityLabel, activityLabelDateTime, activityLabelDate, activityLabelTime);
                        activityList.setAdapter(activityLabelAdapter);
                    }

                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response",response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the lists and adapter are untouched, so whatever was on screen before
                // stays visible under the toast.
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();

                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "Bearer "+accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Turns the JSON array text into the four parallel lists, clearing them first so each response
     * replaces the previous month rather than adding to it.
     */
    private void receiveActivityLabel(String response) throws JSONException, ParseException {
        activityLabel.clear();
        activityLabelDate.clear();
        activityLabelTime.clear();
        activityLabelDateTime.clear();
        String lable;
        String activity_label_date_time;
        String activity_label_date;

        // The body must be a JSON array; an object or malformed text throws JSONException to the
        // caller.
        JSONArray dataJsonArray = new JSONArray(response);

        if (!(dataJsonArray.length() == 0))
        {
            hideListLayout.setVisibility(View.VISIBLE);
            for (int index = 0; index < dataJsonArray.length(); index++)
            {
                JSONObject resObj = dataJsonArray.getJSONObject(index);
                lable = resObj.getString("lable");
                activity_label_date_time = resObj.getString("dateTimeStampIns");

                // An empty label is stored as "-" so the row still shows something.
                if(lable.equals(""))
                {
                    lable = "-";
                }

                // A stamp that does not match yyyy-MM-dd'T'HH:mm:ss throws ParseException, which
                // ends the loop with the lists partly filled.
                if (!activity_label_date_time.equals(""))
                {
                    SimpleDateFormat dateFormatFull = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date date_label  = dateFormatFull.parse(activity_label_date_time);

                    String dd_m_y = new SimpleDateFormat("dd MMM yyyy").format(date_label);
                    // A time part of 14:05:00 is rendered as "2:05 PM", and the stored display
                    // text joins the day and the time with " / ".
                    String time = new SimpleDateFormat("h:mm a").format(date_label);

                    activity_label_date = dd_m_y +" / "+time;
                }
                else
                {
                    activity_label_date = "-";
                }

                // All four adds run for every element, which keeps the lists the same length and
                // index-aligned for the adapter.
                activityLabel.add(lable);
                activityLabelDateTime.add(activity_label_date_time);
                activityLabelDate.add(activity_label_date);
                activityLabelTime.add(activity_label_date);
            }
        }
    }

    /**
     * Copies moduleValue from the setting response into moduleValueStr; a missing key throws
     * JSONException, which the caller catches, and then no labels are fetched.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        // Re-parses the object from its string form, which yields an equal object to read from.
        JSONObject setting = new JSONObject(String.valueOf(response));

        // An empty object leaves moduleValueStr unchanged.
        if (!(setting.length() == 0))
        {
            moduleValueStr = setting.getString("moduleValue");

            Log.d("moduleValueInt", moduleValueStr);
        }

    }

    /**
     * Binds the views and hides both the list and the message until a server response decides
     * which one to show.
     */
    private void initialization() {
        hideListLayout = (LinearLayout)findViewById(R.id.baby_hide_list_layout);
        hideMessageLayout = (LinearLayout)findViewById(R.id.baby_hide_msg_layout);
        hideListLayout.setVisibility(View.GONE);
        hideMessageLayout.setVisibility(View.GONE);
        noData = (TextView)findViewById(R.id.no_day_care);
        monthYearPicker = (LinearLayout)findViewById(R.id.month_year_layout);
        monthYearPickerBtn = (TextView)findViewById(R.id.moth_year_picker);

        activityList = (ListView)findViewById(R.id.activity_list);

        // Utils supplies the initial button text and the date that the first label request sends.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();

        monthYearPickerBtn.setText(defaultDate);
        Log.d("defaultFormattedDate", defaultFormattedDate);
    }

    /**
     * Reads the stored session values; userIdString, accessToken, contextId and roleId feed the
     * request headers, and contextId also goes into the setting URL.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

}
