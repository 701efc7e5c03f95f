/*
 * Shows a student's attendance as a Caldroid month calendar with shaded Sundays, holidays and
 * absent days, plus a list of absences and absent and leave totals. onCreate reads session values
 * from preferences and sends the holiday request. With a connection it also sends a module-setting
 * request. Only when that setting is not "1" does it fetch attendance; that handler builds the
 * calendar fragment and then requests leaves, whose handler attaches the absence list. Parsers
 * fill the shared fields holidayDateList, dateList, absentDate and eventList, which the calendar
 * listener and list adapter read later. A failed setting or leave request returns to the
 * dashboard, a failed attendance request only shows a toast, and a failed holiday request is only
 * logged.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.sanskriti.model.AbsentsModelClass;
import com.norvetia.android.sanskriti.model.EventsModelClass;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivityOld extends BaseClassActivity {

    TextView toolbarName, tvTotalAbsent, tvTotalLeave;
    private CaldroidFragment caldroidFragment;
    InternetDetector cd;
    /**
     * Set once in onCreate from InternetDetector; it decides whether the setting check runs at
     * all.
     */
    Boolean isInternetPresent = false;
    /**
     * Session values filled by getAppPregerences and sent as request headers;
     * moduleValueAttendance is filled from the setting response and stays null until then.
     */
    String accessToken, userIdString, contextId, roleId, partUrl, schoolName, moduleValueAttendance;
    Url apiUrl;

    DialogsUtils dialogsUtils;
    Integer logoId;
    /**
     * Never cleared, so it grows with every month change; each Sunday found repaints all Sundays
     * collected so far.
     */
    ArrayList<EventsModelClass> sundayList = new ArrayList<>();
    /**
     * Raw startDate strings from the holiday response, kept for the second pass in
     * receiveHolidaysList.
     */
    ArrayList<String> holidayDates = new ArrayList<>();
    ArrayList<String> allDates  = new ArrayList<>();
    /**
     * Parsed absent dates, sorted newest first, later shaded with the leave colour.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * Date.toString() forms of dateList in the same newest-first order; these match the keys of
     * the event map.
     */
    ArrayList<String> dateListString = new ArrayList<>();
    /**
     * Parsed holiday dates; only onChangeMonth reads them, so it sees whatever has arrived by the
     * time it runs.
     */
    ArrayList<Date> holidayDateList = new ArrayList<>();
    /**
     * Replaced with new empty lists on each leave response.
     */
    ArrayList<java.util.Date> startDateLeave = new ArrayList<>();
    ArrayList<java.util.Date> endDateLeave = new ArrayList<>();
    private static final String TAG_DATE = "date";
    private static final String TAG_MONTH = "month";
    private static final String TAG_REASON = "reason";
    /**
     * Maps Date.toString() of an absent date to its reason; a repeated date keeps the last reason
     * read.
     */
    HashMap<String, String> event = new HashMap<>();
    /**
     * Rows for the absence list, each holding TAG_DATE, TAG_MONTH and TAG_REASON; bound by the
     * SimpleAdapter in leaveApply.
     */
    ArrayList<HashMap<String, String>> eventList;
    /**
     * Scratch fields reused by the parsers; each holds only the last date parsed.
     */
    java.util.Date newDate, formattedDate;
    ListView listView;
    RelativeLayout relativeLayout;
    TextView reasonDate, reason;
    /**
     * Absent dates with their comments, scanned by onSelectDate to build the Snackbar text.
     */
    ArrayList<AbsentsModelClass> absentDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity);
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // The dialog stays up until a response handler or the offline branch dismisses it.
        dialogsUtils.showProgressDialogs(this,"Loading Attendance....");

        // Preferences must be read before any request, because checkSetting builds its URL from
        // contextId and every request sends these fields as headers.
        getAppPregerences();
        initializationUi();
        // The holiday request is sent even without a connection and does not wait for the setting
        // check. Holidays that arrive after the calendar's first month change are shaded only from
        // the next change.
        getHolidaysForCalendar();

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            checkSetting(savedInstanceState);
            // Volley delivers responses on the main thread after onCreate returns, so this empty
            // list is in place before any handler fills it.
            eventList = new ArrayList<>();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            // The activity is not finished here, so it stays on the back stack below the
            // dashboard.
            startActivity(new Intent(this, DashboardsActivity.class));
        }
    }

    /**
     * Asks whether the attendance module is disabled for this organization and loads attendance
     * only if it is not. savedInstanceState is passed along so the calendar can later restore its
     * own state.
     */
    private RequestQueue checkSetting(final Bundle savedInstanceState) {

        String disableSettingUrl = "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=disableAttendanceModuleSetting";
        String checkSettingApiUrl = partUrl + disableSettingUrl;

        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(AttendanceActivityOld.this.getApplicationContext()).getRequestQueue();
        JsonObjectRequest attendanceRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Response) {

                        if (!Response.equals("null")) {
                            try {
                                receiveSetting(Response);

                                // An empty settings object leaves moduleValueAttendance null,
                                // which is not "1", so attendance loads. A non-empty object
                                // without moduleValue throws in receiveSetting, and neither branch
                                // runs.
                                if ("1".equals(moduleValueAttendance)) {

                                    Log.d("response", String.valueOf(Response));
                                    // The dialog's Close button is the way out; its handler opens
                                    // the dashboard.
                                    showAlertDialog("Seems service is deactivated");
                                    Toast.makeText(getApplicationContext(), "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                                    dialogsUtils.dismissProgressDialog();
                                } else {
                                    sendValues(userIdString, accessToken, savedInstanceState);
                                    dialogsUtils.dismissProgressDialog();
                                }
                                dialogsUtils.dismissProgressDialog();
                                Log.d("response", String.valueOf(Response));

                            } catch (JSONException | ParseException e) {
                                dialogsUtils.dismissProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                // Any error on this request, including a timeout, leaves the attendance screen for
                // the dashboard.
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            // HTTP header names are case-insensitive, so X-contextID here is the same header as
            // X-ContextId in the other requests.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        // Volley waits 100 s for an answer and does not retry.
        attendanceRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        mRequestQueue.add(attendanceRequest);
        return mRequestQueue;
    }

    /**
     * Re-parses the response text into a new JSONObject. getString throws JSONException when a
     * non-empty object lacks moduleValue.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject setting = new JSONObject(String.valueOf(response));
        if (setting.length() != 0) {
            moduleValueAttendance = setting.getString("moduleValue");
            Log.d("moduleValueAttendance", moduleValueAttendance);
        }

    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so Close is its only exit, and Close
     * always opens the dashboard.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Close", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void initializationUi() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Attendance");
        reasonDate = findViewById(R.id.attendance_date);
        reason = findViewById(R.id.attendance_reason);
        listView = findViewById(R.id.attendance_listview);
        relativeLayout = findViewById(R.id.attendance_rt);
        tvTotalAbsent = findViewById(R.id.total_absent_tv);
        tvTotalLeave = findViewById(R.id.total_leave_tv);
        // Gives the absence list a fresh row list before any response handler can add rows.
        eventList = new ArrayList<>();
    }

    private void getAppPregerences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName =  AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Restores the toolbar title each time the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbarName.setText("Attendance");
    }

    /**
     * Fetches the holiday list. Failures are only logged, so the calendar then shows no holiday
     * shading and nothing else changes.
     */
    private RequestQueue getHolidaysForCalendar() {
        String getHolidayUrl = partUrl + "Holiday";

        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(AttendanceActivityOld.this.getApplicationContext()).getRequestQueue();
        StringRequest attendanceRequest = new StringRequest(Request.Method.GET, getHolidayUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveHolidaysList(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-ContextId", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        attendanceRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        mRequestQueue.add(attendanceRequest);
        return mRequestQueue;
    }

    /**
     * Works in two passes: first it collects every startDate string, then it parses each one. A
     * missing startDate throws and stops the first pass.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject objectData = jsonArray.getJSONObject(i);
            String holidayDate = objectData.getString("startDate");
            holidayDates.add(holidayDate);
        }
        for (int i = 0; i < holidayDates.size(); i++) {
            String date = holidayDates.get(i);

            // SimpleDateFormat parses in the device's default time zone and ignores characters
            // after the pattern, so trailing fractional seconds are accepted.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                formattedDate = format1.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable date is skipped and the rest are still added.
                continue;
            }

            holidayDateList.add(formattedDate);
        }
    }

    /**
     * Inside this method, accessToken in getHeaders refers to the parameter rather than the field;
     * the caller passes the field's value.
     */
    private RequestQueue sendValues(final String userId, String accessToken, final Bundle savedInstanceState) {

        String attendanceGetApiUrl = partUrl + "AttendanceActivity";

        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(AttendanceActivityOld.this.getApplicationContext()).getRequestQueue();
        StringRequest attendanceRequest = new StringRequest(Request.Method.GET, attendanceGetApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fills the totals, the absence rows and a new caldroidFragment; this
                            // must finish before the fragment is placed below.
                            receiveAbsentDetails(response, savedInstanceState);

                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.calendar1, caldroidFragment);
                            // commitAllowingStateLoss lets the commit go through even if the
                            // response arrives after the activity saved its state.
                            t.commitAllowingStateLoss();
                            dialogsUtils.dismissProgressDialog();
                            // The absence list (eventList) is shown once the leave request answers.
                            leaveApply();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            // A JSON or date-parse failure leaves the calendar unplaced and the
                            // leave request unsent.
                            Toast.makeText(AttendanceActivityOld.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AttendanceActivityOld.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-ContextId", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        attendanceRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        mRequestQueue.add(attendanceRequest);
        return mRequestQueue;
    }

    /**
     * Reads the absent and leave counts, turns each totalAttendace entry into a shaded date, a
     * list row and a Snackbar entry, then creates the calendar fragment and its listener.
     */
    private void receiveAbsentDetails(String response, final Bundle savedInstanceState) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        int totalAbsent, totalLeave = 0;

        // If absentCount is missing, both totals show 0. If absentCount is read but leaveCount is
        // missing, the catch overwrites totalAbsent with 0, so both still show 0.
        try {
            totalAbsent = jsonObject.getInt("absentCount");
            totalLeave = jsonObject.getInt("leaveCount");
        }catch (Exception e){
            totalAbsent = 0;
        }

        tvTotalAbsent.setText(String.valueOf(totalAbsent));
        tvTotalLeave.setText(String.valueOf(totalLeave));

        // A missing totalAttendace array throws JSONException, which sendValues turns into the
        // api_error toast.
        JSONArray jsonArray = jsonObject.getJSONArray("totalAttendace");
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject objectData = jsonArray.getJSONObject(i);

            String date = objectData.getString("absentDate");
            String comment = objectData.getString("comment");
            String holidayName;

            // A JSON null comment reads back through getString as the text "null", so both null
            // and empty comments become "-".
            if (comment.equals("null")){
                holidayName  = "-";
            }
            else  if (comment.equals("")){
                holidayName  = "-";
            }
            else {
                holidayName = comment;
            }
            allDates.add(date);

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            newDate = format1.parse(date);
            dateList.add(newDate);

            absentDate.add(new AbsentsModelClass(newDate, holidayName));
            // Sorting after every add leaves dateList newest first once the loop ends.
            Collections.sort(dateList, Collections.reverseOrder());
            // The key is Date.toString(), so two entries for the same instant share one key and
            // the later reason wins.
            event.put(String.valueOf(newDate), holidayName);
        }

        for (int i = 0; i < dateList.size(); i++) {
            String date = String.valueOf(dateList.get(i));
            dateListString.add(date);

        }

        // For each date in newest-first order, this adds a row for every matching event key. A
        // date that appears twice in dateList therefore gets two rows with the same reason.
        for (int i = 0; i < dateListString.size(); i++) {
            String date = dateListString.get(i);
            String reason;

            for (String key : event.keySet()) {
                if (date.equals(key)) {
                    // This pattern with Locale.US matches the text Date.toString() produces, so
                    // each key parses back to its date.
                    SimpleDateFormat format1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
                    newDate = format1.parse(key);

                    // The row shows a two-digit day, such as "05" for the fifth, and the full
                    // month name in the device locale.
                    String holidayDate = new SimpleDateFormat("dd").format(newDate);
                    String holiDayMonth = new SimpleDateFormat("MMMM").format(newDate);
                    reason = event.get(key);

                    HashMap<String, String> data = new HashMap<>();
                    data.put(TAG_DATE, holidayDate);
                    data.put(TAG_MONTH, holiDayMonth);
                    data.put(TAG_REASON, reason);
                    eventList.add(data);
                }

            }
        }

        // This Calendar is shared by every onChangeMonth call and is changed by it, so each call
        // starts from the month the previous call left it on.
        final Calendar c = Calendar.getInstance();
        caldroidFragment = new CaldroidSampleCustomFragment();

        final CaldroidListener listener = new CaldroidListener() {
            StringBuilder stringBuilder = new StringBuilder();
            String value = "";
            String value1 = "";
            boolean temp = false;

            @Override
            public void onSelectDate(Date date, View view) {

                // Date.equals compares exact milliseconds, so a tapped date matches only an absent
                // date that has the same time of day.
                for (int i = 0; i < absentDate.size(); i++) {
                    if (date.equals(absentDate.get(i).getNewDate())) {
                        Log.e("Info", String.valueOf(absentDate.get(i).getNewDate()));
                        // Several entries on one date are joined: comments "Sick" and "Travel"
                        // give "Sick, Travel, ".
                        stringBuilder.append(absentDate.get(i).getComment() + ", ");
                        value = Utils.dateFormatyymmddNew(absentDate.get(i).getNewDate());
                        value1 = "Absent Details";
                    }
                }
                // A non-empty value means at least one absent date matched; otherwise no Snackbar
                // is shown.
                if (!value.equals("")) {
                    Log.e("info", value);
                    // LENGTH_INDEFINITE keeps the message on screen until the close action is
                    // tapped, and a Snackbar dismisses itself when its action is clicked.
                    Snackbar.make(relativeLayout, "Title:- " + value1 + ", Date:- " + value + ", Subject:- " + stringBuilder, Snackbar.LENGTH_INDEFINITE)
                            .setAction("close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                // Resets the builder and both strings so the next tap starts empty.
                stringBuilder.delete(0, stringBuilder.length());
                value = "";
                value1 = "";
            }

            // Shades the Sundays of several months around the shown one, then holidays and absent dates.
            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid months are 1-based and Calendar months are 0-based, so month - 2 is the
                // month before the shown one: month 5 gives index 3.
                int myMonth = month - 1 - 1;
                int myYear = year;
                // Taken from c as it stands when the call begins: today's month on the first call,
                // otherwise the month the previous call left c on.
                int mycalSundayMonth = c.get(Calendar.MONTH);
                int mycalSundayYear = c.get(Calendar.YEAR);
                int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonth; i++) {
                    c.set(mycalSundayYear, mycalSundayMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        // Because dayOfWeek is 1 here, this moves c to day 1; the next iteration
                        // sets the day again.
                        c.set(mycalSundayYear, mycalSundayMonth, dayOfWeek);
                        // Midnight in the default time zone of day i.
                        java.util.Date d = new GregorianCalendar(mycalSundayYear, mycalSundayMonth, i).getTime();
                        sundayList.add(new EventsModelClass(d, "Sunday"));

                        // Repaints every Sunday gathered so far, from earlier calls as well, each
                        // time a new Sunday is found.
                        for (int j = 0; j < sundayList.size(); j++) {
                            final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(cd, sundayList.get(j).getDate());
                        }
                    }
                }

                // GregorianCalendar is lenient, so month 1 gives index -1, which rolls to December
                // of the previous year.
                Calendar cal = new GregorianCalendar(myYear, myMonth, 1);
                int daysInMonth1 = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i1 = 1; i1 <= daysInMonth1; i1++) {
                    c.set(myYear, myMonth, i1);
                    int dayOfWeek1 = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek1 == 1) {
                        c.set(myYear, myMonth, dayOfWeek1);
                        java.util.Date d1 = new GregorianCalendar(myYear, myMonth, i1).getTime();
                        sundayList.add(new EventsModelClass(d1, "Sunday"));

                        for (int j1 = 0; j1 < sundayList.size(); j1++) {
                            final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(cd, sundayList.get(j1).getDate());
                        }
                    }
                }

                // As a 0-based index this is two months after the shown one: month 5 gives index
                // 6. Month 12 gives 13, which rolls to February of the next year.
                int mycalSundayMonth2 = month + 1;

                Calendar cal2 = new GregorianCalendar(myYear, mycalSundayMonth2, 1);
                int daysInMonth2 = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i3 = 1; i3 <= daysInMonth2; i3++) {
                    c.set(myYear, mycalSundayMonth2, i3);
                    int dayOfWeek2 = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek2 == 1) {
                        c.set(myYear, mycalSundayMonth2, dayOfWeek2);
                        java.util.Date d1 = new GregorianCalendar(myYear, mycalSundayMonth2, i3).getTime();
                        sundayList.add(new EventsModelClass(d1, "Sunday"));

                        for (int j1 = 0; j1 < sundayList.size(); j1++) {
                            final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(cd, sundayList.get(j1).getDate());
                        }
                    }
                }

                // After the previous loop c is in the month at index month + 1, so this targets
                // the month after the shown one, but in mycalSundayYear.
                int mycalSundayMonth3 = c.get(Calendar.MONTH) - 1;
                int daysInMonth3 = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i4 = 1; i4 <= daysInMonth3; i4++) {
                    c.set(mycalSundayYear, mycalSundayMonth3, i4);
                    int dayOfWeek3 = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek3 == 1) {
                        c.set(mycalSundayYear, mycalSundayMonth3, dayOfWeek3);
                        java.util.Date d4 = new GregorianCalendar(mycalSundayYear, mycalSundayMonth3, i4).getTime();
                        sundayList.add(new EventsModelClass(d4, "Sunday"));

                        for (int j4 = 0; j4 < sundayList.size(); j4++) {
                            final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(cd, sundayList.get(j4).getDate());
                        }
                    }
                }

                // Reads c after the previous loop and goes one month past it, again in
                // mycalSundayYear.
                int mycalSundayMonth4 = c.get(Calendar.MONTH) + 1;
                int daysInMonth4 = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i4 = 1; i4 <= daysInMonth4; i4++) {
                    c.set(mycalSundayYear, mycalSundayMonth4, i4);
                    int dayOfWeek4 = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek4 == 1) {
                        c.set(mycalSundayYear, mycalSundayMonth4, dayOfWeek4);
                        java.util.Date d4 = new GregorianCalendar(mycalSundayYear, mycalSundayMonth4, i4).getTime();
                        sundayList.add(new EventsModelClass(d4, "Sunday"));

                        for (int j4 = 0; j4 < sundayList.size(); j4++) {
                            final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(cd, sundayList.get(j4).getDate());
                        }
                    }
                }

                // Holidays use the same colour as Sundays.
                for (int j1 = 0; j1 < holidayDateList.size(); j1++) {
                    final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                    caldroidFragment.setBackgroundDrawableForDate(cd, holidayDateList.get(j1));
                }

                // Absent dates are painted last, so a date that is also a Sunday or holiday gets
                // the leave colour as its last-set background.
                for (int k = 0; k < dateList.size(); k++) {
                    final ColorDrawable cd1 = new ColorDrawable(getResources().getColor(R.color.calendar_leave_color));
                    caldroidFragment.setBackgroundDrawableForDate(cd1, dateList.get(k));
                }
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onLongClickDate(java.util.Date date, View view) {
            }
        };

        caldroidFragment.setCaldroidListener(listener);

        // The key matches the one used in onSaveInstanceState, so a recreated activity restores
        // the month the user was viewing.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is 0-based, while Caldroid expects 1 to 12.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
            caldroidFragment.setArguments(args);
        }
    }

    /**
     * Runs only after the attendance response has been parsed; its handler is where the absence
     * list gets attached.
     */
    private RequestQueue leaveApply() {

        // The signed-in student's own leaves.
        String attendanceGetApiUrl = partUrl + "StudentLeave";

        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(AttendanceActivityOld.this.getApplicationContext()).getRequestQueue();
        StringRequest attendanceRequest = new StringRequest(Request.Method.GET, attendanceGetApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveLeaveDetails(response);

                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                            // Places the same fragment instance again, after the leave response.
                            t.replace(R.id.calendar1, caldroidFragment);
                            t.commitAllowingStateLoss();

                            // Binds each row map's TAG_DATE, TAG_MONTH and TAG_REASON values to
                            // the date, month and reason views of a list row.
                            SimpleAdapter adapter = new SimpleAdapter(AttendanceActivityOld.this, eventList, R.layout.attendance_activity_list_view,
                                    new String[]{
                                            TAG_DATE, TAG_MONTH, TAG_REASON
                                    }, new int[]{
                                    R.id.attendance_date, R.id.attendance_month, R.id.attendance_reason
                            });
                            listView.setAdapter(adapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            // A parse failure here leaves the absence list unattached. The
                            // progress dialog was already dismissed in sendValues.
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AttendanceActivityOld.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                // A failed leave request leaves for the dashboard even though the calendar is
                // already shown.
                Intent intent = new Intent(AttendanceActivityOld.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-ContextId", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        attendanceRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));

        mRequestQueue.add(attendanceRequest);
        return mRequestQueue;
    }

    /**
     * Requires the response to be a JSON array whose items each have startDate. Otherwise it
     * throws JSONException, and leaveApply skips attaching the absence list.
     */
    private void receiveLeaveDetails(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        startDateLeave = new ArrayList<>();
        endDateLeave = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject objectData = jsonArray.getJSONObject(i);
            String startDate = objectData.getString("startDate");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // caldroidFragment exists only after the attendance response is parsed, so a save before
        // then stores no calendar state.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The leading "*" is replaced by the icon through the span over index 0 to 1; the spaces
        // keep the icon apart from the text.
        MenuItem changePasswordItem = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder sssBuilder = new SpannableStringBuilder("*     Change Password");
        sssBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePasswordItem.setTitle(sssBuilder);

        MenuItem LogoutItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logout = new SpannableStringBuilder("*     Logout");
        logout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogoutItem.setTitle(logout);
        return true;
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself.
     * For other changes it recreates the activity, and onCreate sends every request again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

}
