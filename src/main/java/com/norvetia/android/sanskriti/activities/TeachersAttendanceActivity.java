/*
 * Lets a teacher view and mark daily student attendance for one allotted batch on a chosen date.
 * It works through a chain of Volley GET requests, where each success callback parses its JSON
 * into fields and then starts the next request. On start, a role setting gates access; then the
 * teacher's batch ids are matched against the organization's batch list to fill the spinner, while
 * holidays load alongside. Choosing a batch or a calendar date loads attendance for that batch and
 * date, overlays leave records onto the per-student status list, tallies the statuses and hands
 * the lists to the list adapter. A separate path builds today's present and absent lists for the
 * PresentStudentList dialog, and the static status list and counters let updateAttandance recount
 * without an instance.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.AttendanceBatchSpinnerListAdapter;
import com.norvetia.android.sanskriti.adapter.AttendanceStudentNameListAdapter;
import com.norvetia.android.sanskriti.dialog.EmptyBatchDialog;
import com.norvetia.android.sanskriti.dialog.PresentStudentList;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields that response parsers fill and later callbacks read, so each parser
 * has to finish before the step that reads its lists is started; the callbacks keep that order by
 * chaining the next request only after parsing.
 */
public class TeachersAttendanceActivity extends BaseClassActivity implements View.OnClickListener {

    /**
     * These are the Volley retry settings used by the attendance, leave and batch requests: 30 s
     * and no retries. The other requests use no retries and a 100000 ms timeout.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_MAX_RETRIES = 0;
    public static final int VOLLEY_TIMEOUT = 30000;

    ListView listView;
    /**
     * Per-student status codes for the loaded batch and date, index-aligned with attendanceUserId,
     * attendanceId, stName, admissionNumber and organizationId: 0 absent, 1 present, 2 leave
     * applied, 3 leave accepted, 4 leave rejected. It is static so updateAttandance can read it.
     */
    static ArrayList<AbsentModelClass> isAbsent;
    ArrayList<String> attendanceUserId;
    ArrayList<String> organizationId;
    ArrayList<String> attendanceId;
    /**
     * Public and static; each successful getLeaveData response builds a new instance here and sets
     * it on listView.
     */
    public static AttendanceStudentNameListAdapter listViewAdapter;
    /**
     * stName and admissionNumber follow isAbsent order, while stNamePresent and stNameAbsent pair
     * each name with a flag that is false when the student's mobile number is empty or the text
     * "null".
     */
    ArrayList<CheckModelClass> admissionNumber, stName,stNamePresent,stNameAbsent;
    /**
     * In this group and the three below, each plain list and its updated twin receive the same
     * entries in the same order when receivePresentAttendanceData builds them, and both are passed
     * to PresentStudentList.
     */
    ArrayList<CheckModelClass> smsMobileNum, updatedSmsNumber;
    ArrayList<CheckModelClass> userIdList, updatedUserId;
    ArrayList<CheckModelClass> smsAbsentMobileNum, updatedAbsentSmsNumber;
    ArrayList<CheckModelClass> userAbsentIdList, updatedAbsentUserId;
    /**
     * Static so updateAttandance, which has no instance, can write the recounted figures into the
     * count views.
     */
    public static TextView calendar, absentStudent,leaveStudent, presentStudent, countList,leaveAccept,leaveReject;
    LinearLayout hidden,countLayout, calendarLayout;
    /**
     * startDateString holds the picked date in dd-MMM-yyyy for display, while newFormatedDate
     * holds the same day in yyyy-MM-dd and is the date sent in the attendance and leave URLs.
     */
    String startDateString;
    String newFormatedDate, todayDate;
    String stringDate;
    String newFormatDate;
    private CaldroidFragment caldroidFragment;
    /**
     * holidayDateList holds yyyy-MM-dd strings from the holiday API and goes to the adapter;
     * dateList holds the Sunday dates that the calendar greys out and disables, and it is appended
     * to on every opening and month change.
     */
    ArrayList<String> holidayDateList = new ArrayList<>();
    ArrayList<Date> dateList = new ArrayList<Date>();

    String accessToken,contextId, userIdString, roleId, categoryId,partUrl,instituteType,schoolName;
    String formattedDate, stringUserId = null;
    String userid = null;
    Date formatDate;
    ArrayList<String> holidayDates = new ArrayList<>();
    Boolean isInternetPresent = false;
    InternetDetector cd;
    Url apiUrl;
    DialogsUtils dialogsUtils;
    /**
     * Status tallies shared with updateAttandance; each recount zeroes all five before counting,
     * so a code appears in exactly one of them or in none if it lies outside 0 to 4.
     */
    static int countP, countA, countLA, countL,countLR;
    Integer logoId;
    String moduleValue;
    Spinner batch;
    /**
     * Stays "" until a real batch is chosen in the spinner; onSelectDate treats "" as no batch and
     * refuses to load.
     */
    String batchIdIndex = "";
    /**
     * Parallel spinner lists: position i in allBatch is the label for id i in allBatchId, and
     * position 0 is the placeholder "Batch" with id "0".
     */
    ArrayList<String> allBatchId;
    ArrayList<String> allBatch;
    AttendanceBatchSpinnerListAdapter spinnerViewAdapter;
    /**
     * Set only by receive; it stays false when the settings response holds no matching entry,
     * which sends the user back to the dashboard.
     */
    Boolean attendanceSetting = false;
    String subjectId,subjectIdIndex = "";
    ArrayList<String> allotedBatchId;
    /**
     * Screen height in pixels, measured in onCreate and passed to PresentStudentList.showDialog.
     */
    int height;
    RelativeLayout relativeLayout;
    Button studentPresentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_teachers_activity);

        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        // Base URL prefix that every request in this class appends its endpoint path to.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());

        //Attendance date and time
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        // formattedDate has to be set before initializationUi runs, because that method writes it
        // into the calendar TextView as the default text.
        formattedDate = df.format(c.getTime());


        final Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Starts as today in yyyy-MM-dd, so a batch chosen before any date pick loads today's
        // attendance; date from this Calendar later becomes the last selectable calendar day.
        newFormatedDate = sdf1.format(cal.getTime());
        // Must run before any request: the URLs use contextId, categoryId and userIdString, which
        // are read here.
        getAppPreferences();

        initializationUi();
        setToolBarTitle();

        //Fetching data from server
        dialogsUtils.showProgressDialogs(this,"Loading Attendance....");
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // checkSettingValue begins the gated chain to the batch spinner; the holiday request
            // runs on its own, and its failure only logs.
            checkSettingValue();
            getHolidaysForCalendar();

        } else {
            // Offline at start: no request is sent, the dialog closes and the dashboard is opened.
            Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(intent);
        }

        // Built once here and attached to every calendar fragment that the calendarLayout tap
        // creates.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // Without a batch there is nothing to query, so the dialog closes and nothing else
                // changes.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeachersAttendanceActivity.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else {
                    // The same Date is kept in two formats: dd-MMM-yyyy for the label and
                    // yyyy-MM-dd for the request URL that getDefaultAttendance builds from
                    // newFormatedDate.
                    SimpleDateFormat formatter6 = new SimpleDateFormat("dd-MMM-yyyy");
                    startDateString = formatter6.format(date);
                    calendar.setText(startDateString);
                    caldroidFragment.dismiss();

                    newFormatedDate = "";
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    newFormatedDate = sdf2.format(date);
                    dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this,"Loading Attendance....");
                    // The reload replaces the list, counts and adapter for the new date; the
                    // progress dialog above is closed by getLeaveData or by a parse failure.
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);

                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Walks the month whose zero-based Calendar index is month - 2, using the shared
                // Calendar c to read each day's weekday.
                GregorianCalendar gc = new GregorianCalendar(year, month - 2, 1);

                int daysInMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int j = 1; j <= daysInMonth; j++) {
                    c.set(year, month - 2, j);
                    int day = c.get(Calendar.DAY_OF_WEEK);

                    // Each Sunday found is appended to dateList; the whole list is then repainted
                    // in the holiday colour and passed to setDisableDates so it cannot be picked.
                    if (day == Calendar.SUNDAY) {
                        c.set(year, month - 2, day);
                        java.util.Date d = new GregorianCalendar(year, month - 2, j).getTime();

                        dateList.add(d);
                        for (int m = 0; m < dateList.size(); m++) {
                            final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(background, dateList.get(m));
                        }

                        caldroidFragment.setDisableDates(dateList);

                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
            }

        };
        // Each tap builds a fresh CaldroidSampleCustomFragment, marks Sundays, limits dates and
        // shows it as a dialog.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Month and year come from the shared Calendar c, which the loops below move by
                // calling set.
                int currentMonth = c.get(Calendar.MONTH);
                int currentYear = c.get(Calendar.YEAR);
                int actualCurrentMonthDay = c.getActualMaximum(Calendar.DATE);

                //Sundays of the current month are shown as holidays
                for (int i = 1; i <= actualCurrentMonthDay; i++) {
                    c.set(currentYear, currentMonth, i);
                    int dayCurrentMonth = c.get(Calendar.DAY_OF_WEEK);
                    if (dayCurrentMonth == Calendar.SUNDAY) {
                        c.set(currentYear, currentMonth, dayCurrentMonth);
                        java.util.Date date = new GregorianCalendar(currentYear, currentMonth, i).getTime();

                        dateList.add(date);
                        for (int m = 0; m < dateList.size(); m++) {
                            final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(background, dateList.get(m));
                        }
                    }
                }

                int previousMonth = c.get(Calendar.MONTH);
                // For a January currentMonth this gives -1, and the lenient GregorianCalendar
                // rolls month -1 back to the last month of the previous year, so the loop below
                // still finds a month length.
                previousMonth = previousMonth - 1;
                int actualPreviousMonthDay = new GregorianCalendar(currentYear, previousMonth, 1).getActualMaximum(Calendar.DATE);

                //Sundays of the previous month
                for (int k = 1; k <= actualPreviousMonthDay; k++) {
                    c.set(currentYear, previousMonth, k);
                    int dayPreviousMonth = c.get(Calendar.DAY_OF_WEEK);
                    if (dayPreviousMonth == Calendar.SUNDAY) {
                        c.set(currentYear, previousMonth, dayPreviousMonth);
                        java.util.Date date = new GregorianCalendar(currentYear, previousMonth, k).getTime();
                        dateList.add(date);
                        for (int m = 0; m < dateList.size(); m++) {
                            final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(background, dateList.get(m));
                        }

                    }
                }
                // Greyed Sundays of both months also become unselectable.
                caldroidFragment.setDisableDates(dateList);

                for (int l = 0; l < dateList.size(); l++) {
                    final ColorDrawable holiday = new ColorDrawable(TeachersAttendanceActivity.this.getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(holiday, dateList.get(l));
                }
                //EndDate is today
                caldroidFragment.setMaxDate(date);
                caldroidFragment.setCaldroidListener(listener);
                // Bundle argument for the CaldroidFragment
                Bundle bundle = new Bundle();

                // savedInstanceState is the Bundle onCreate received; when present, Caldroid
                // restores a dialog saved under these keys, and empty arguments are set only if
                // none came back.
                if (savedInstanceState != null) {

                    caldroidFragment.restoreDialogStatesFromKey(
                            getSupportFragmentManager(), savedInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");


                    if (caldroidFragment.getArguments() == null) {
                        Bundle bundle1 = new Bundle();
                        caldroidFragment.setArguments(bundle1);
                    }
                } else {
                    caldroidFragment.setArguments(bundle);
                }
                // The tag matches the one given to restoreDialogStatesFromKey, so the restore step
                // above can find this dialog.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        //Batch
        allBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        // Placeholder entry at position 0; receiveBatchData appends the real batches after it.
        allBatch.add("Batch");
        allBatchId.add("0");
        spinnerViewAdapter=new AttendanceBatchSpinnerListAdapter(getApplicationContext(),allBatch,allBatchId);
        batch.setAdapter(spinnerViewAdapter);

        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder id "0" is skipped, so the selection made when the adapter is
                // first set sends no request.
                if (!allBatchId.get(position).equals("0")) {
                    batchIdIndex = allBatchId.get(position);
                    dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this,"Loading Attendance....");
                    // Reveals the hidden section, asks whether the present-list button applies,
                    // and loads attendance for the chosen batch on newFormatedDate.
                    hidden.setVisibility(View.VISIBLE);
                    getAbsentPresentSmsSetting();
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);

                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        // The screen height is read once and reused when the present list dialog is opened.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // The button starts hidden and is shown only when receiveAbsentPresentSmsSetting sees
        // moduleValue "1".
        studentPresentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresentStudentsOnly();
            }
        });


    }

    /**
     * Uses the caller's "toolbarText" extra as the title only when the intent carries it;
     * otherwise the title is left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    /**
     * Binds the views; the count row, the present-list button and the hidden section all start
     * GONE and are revealed by later responses.
     */
    private void initializationUi() {
        listView = (ListView) findViewById(R.id.attendance_listview);
        batch = (Spinner) findViewById(R.id.batch);
        calendar = (TextView) findViewById(R.id.calendar);
        hidden = (LinearLayout) findViewById(R.id.hiddenlayout);
        countLayout = (LinearLayout) findViewById(R.id.countLayout);
        countLayout.setVisibility(View.GONE);
        calendarLayout=(LinearLayout) findViewById(R.id.calendarlayout);
        studentPresentList = (Button) findViewById(R.id.presentList);
        studentPresentList.setVisibility(View.GONE);
        countList = (TextView) findViewById(R.id.countStudent);
        absentStudent = (TextView) findViewById(R.id.absent);
        presentStudent = (TextView) findViewById(R.id.present);
        leaveStudent=(TextView)findViewById(R.id.leave);
        leaveAccept=(TextView)findViewById(R.id.leaveAccept);
        leaveReject=(TextView)findViewById(R.id.leaveReject);
        relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);
        hidden.setVisibility(View.GONE);
        //set default text
        calendar.setText(formattedDate);
    }

    /**
     * Reads the session values kept by AppPreferenceHandler; roleId and userIdString later go to
     * the list adapter, and contextId is the organization id in several URLs.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }

    //Present students list
    private void getPresentStudentsOnly() {
        dialogsUtils.showProgressDialogs(this,"Loading Attendance....");
        getDefaultAttendancePresent();


    }

    //Fetching today's attendance of the selected batch
    private RequestQueue getDefaultAttendancePresent() {
        RequestQueue requestQueue;
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todayDate = sdf1.format(cal.getTime());
        // The present list and the leave request after it use today in todayDate; the picked date
        // in newFormatedDate stays for the list and later reloads by batch.
        String url = partUrl + "AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchIdIndex + "&startDate=" + todayDate;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The lists must be built before getLeaveDataPresent runs, because its parser
                    // removes entries from them by index.
                    receivePresentAttendanceData(response);
                    getLeaveDataPresent();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // On any Volley error, such as the 100 s timeout, the user is sent to the
                // dashboard.
                Toast.makeText(TeachersAttendanceActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeachersAttendanceActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };

        // Volley waits 100 s for an answer and does not retry, then the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Splits today's attendance rows into a present group and an absent group, each holding ids,
     * display names and mobile numbers in matching order. The local Boolean isAbsent shadows the
     * static list of the same name, so the main status list is left untouched.
     */
    private void receivePresentAttendanceData(String response) throws JSONException, ParseException {
        String attendeeUserId, mobileNumber;
        Boolean isAbsent;
        String firstName, lastName;


        // All ten lists are recreated on each call, so a second tap on the button never mixes in
        // rows from an earlier response.
        stNamePresent = new ArrayList<>();
        smsMobileNum = new ArrayList<>();
        updatedSmsNumber = new ArrayList<>();
        userIdList = new ArrayList<>();
        updatedUserId = new ArrayList<>();

        stNameAbsent = new ArrayList<>();
        smsAbsentMobileNum = new ArrayList<>();
        updatedAbsentSmsNumber = new ArrayList<>();
        userAbsentIdList = new ArrayList<>();
        updatedAbsentUserId = new ArrayList<>();



        JSONArray jsonArray = new JSONArray(response);

        // An empty array leaves every list empty, and the dialog then opens with nothing in it.
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getString and getBoolean throw JSONException when a key is missing, which aborts
                // the whole parse and is handled by the caller.
                attendeeUserId = jsonObject.getString("attendeeUserID");
                isAbsent = jsonObject.getBoolean("isAbsent");

                //Check for first name
                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    // A missing key gives "-", while an empty value or the text "null" gives "".
                    // For example, firstName "A" with no lastName key builds "A -".
                    firstName = "-";
                }

                //Check for last name
                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                String studentFullName = firstName+" "+lastName;
                // The number is stored even when it is "" or "null"; only the name's flag records
                // that it is unusable.
                mobileNumber = jsonObject.getString("mobileNumber");
                if (isAbsent.equals((true))) {
                    userAbsentIdList.add(new CheckModelClass(attendeeUserId));
                    updatedAbsentUserId.add(new CheckModelClass(attendeeUserId));
                    //Students without a mobile number are flagged false
                    if (mobileNumber.equals("") || mobileNumber.equals("null")) {
                        stNameAbsent.add(new CheckModelClass(studentFullName, false));
                    } else {
                        stNameAbsent.add(new CheckModelClass(studentFullName, true));
                    }

                    smsAbsentMobileNum.add(new CheckModelClass(mobileNumber));
                    updatedAbsentSmsNumber.add(new CheckModelClass(mobileNumber));

                } else if (isAbsent.equals(false)) {
                    userIdList.add(new CheckModelClass(attendeeUserId));
                    updatedUserId.add(new CheckModelClass(attendeeUserId));
                    if (mobileNumber.equals("") || mobileNumber.equals("null")) {
                        stNamePresent.add(new CheckModelClass(studentFullName, false));
                    } else {
                        stNamePresent.add(new CheckModelClass(studentFullName, true));
                    }

                    smsMobileNum.add(new CheckModelClass(mobileNumber));
                    updatedSmsNumber.add(new CheckModelClass(mobileNumber));
                }

            }
        }
    }

    //Fetching Leave data
    private RequestQueue getLeaveDataPresent() {
        // Fetches leave records for todayDate in the organization given by contextId; the response
        // both trims the present lists and opens the dialog.
        RequestQueue requestQueue;
        String url = partUrl + "StudentLeave?Date=" + todayDate + "&orgId=" + contextId + "&y=0";
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The "Loading Attendance...." dialog of getPresentStudentsOnly closes here.
                    dialogsUtils.dismissProgressDialog();
                    // Only leaves for the currently selected batch are considered, matched on
                    // batchIdIndex.
                    receiveLeaveDataPresent(response, batchIdIndex);
                    PresentStudentList presentStudentList=new PresentStudentList();
                    // The dialog receives the present lists trimmed of students with leave, plus
                    // the absent lists.
                    presentStudentList.showDialog(TeachersAttendanceActivity.this, height,accessToken,contextId,userIdString,batchIdIndex,stNamePresent,userIdList,smsMobileNum,updatedSmsNumber,updatedUserId,stNameAbsent,smsAbsentMobileNum,userAbsentIdList,updatedAbsentSmsNumber,updatedAbsentUserId);

                } catch ( JSONException| ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersAttendanceActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeachersAttendanceActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Drops students with a leave record from the present lists. A leave counts only when its
     * integer batchId, turned into text, equals the selected batch id. Statuses 0, 1 and 2 all
     * remove the student, other status values keep them, and the absent lists are never changed.
     */
    private void receiveLeaveDataPresent(String response, String batchId) throws JSONException, ParseException {
        JSONArray leaves = new JSONArray(response);

        if (leaves.length() != 0) {
            for (int j = 0; j < leaves.length(); j++) {
                JSONObject leave = leaves.getJSONObject(j);
                if (batchId.equals(String.valueOf(leave.getInt("batchId")))) {
                        // userIdList, smsMobileNum, stNamePresent, updatedUserId and
                        // updatedSmsNumber are index-aligned, so a student is removed from all
                        // five at the same index.
                        for (int k = 0; k < userIdList.size(); k++) {

                            if (leave.getString("userId").equals(userIdList.get(k).getName())) {
                                int status = leave.getInt("status");
                                if (status == 0) {
                                    //Leave applied
                                    userIdList.remove(k);
                                    smsMobileNum.remove(k);
                                    stNamePresent.remove(k);
                                    updatedUserId.remove(k);
                                    updatedSmsNumber.remove(k);
                                } else if (status == 1) {
                                    //Leave accepted
                                    userIdList.remove(k);
                                    smsMobileNum.remove(k);
                                    stNamePresent.remove(k);
                                    updatedUserId.remove(k);
                                    updatedSmsNumber.remove(k);
                                } else if (status == 2) {
                                    //Leave Rejected
                                    userIdList.remove(k);
                                    smsMobileNum.remove(k);
                                    stNamePresent.remove(k);
                                    updatedUserId.remove(k);
                                    updatedSmsNumber.remove(k);
                                }
                        }
                    }

                }
            }
        }
    }

    //Checking Setting function
    private RequestQueue checkSettingValue() {
        RequestQueue requestQueue;
        String url = partUrl + "RoleMapping?categoryId=" + categoryId;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receive(response);
                    // A false setting, or one not found, closes the dialog and returns to the
                    // dashboard instead of loading batches.
                    if(attendanceSetting==false){
                        Toast.makeText(getApplicationContext(),"Seems service is deactivated",Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent intent=new Intent(TeachersAttendanceActivity.this, DashboardsActivity.class);
                        startActivity(intent);
                    }else{
                        getAllotedBatch();
                    }

                } catch (JSONException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the user stays on this screen with an empty spinner and sees
                // only a short toast.
                Toast.makeText(TeachersAttendanceActivity.this,"Try again later",Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Scans every entry and looks only at those with groupId 5 and settingKey "studentattendance".
     * If several match, the last one decides. If none match, attendanceSetting keeps its previous
     * value, which starts as false.
     */
    private void receive(String response) throws JSONException {

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                if (jsonObject.getInt("groupId") == 5) {
                    if (jsonObject.getString("settingKey").equals("studentattendance")) {
                        if (jsonObject.getBoolean("settingValue")){
                            attendanceSetting=true;
                        }
                        else {
                            attendanceSetting=false;
                        }
                    }
                }


            }
        }
    }

    //Api to fetch Holidays
    private RequestQueue getHolidaysForCalendar() {
        // Fetches the holiday list; on failure only a log line is written, and holidayDateList
        // stays empty for the adapter.
        RequestQueue requestQueue;
        String url = partUrl + "Holiday";
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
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
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Collects each entry's startDate, then reparses every collected string from the
     * yyyy-MM-dd'T'HH:mm:ss form and keeps just its yyyy-MM-dd date part in holidayDateList.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);

        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject jsonObject = jsonArray.getJSONObject(j);
            String date = jsonObject.getString("startDate");
            holidayDates.add(date);
        }

        for (int m = 0; m < holidayDates.size(); m++) {
            stringDate = holidayDates.get(m);

            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                // A startDate that does not match the pattern is skipped with continue, so one bad
                // entry does not stop the rest.
                formatDate = formatter1.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            newFormatDate = sdf1.format(formatDate);
            holidayDateList.add(newFormatDate);
        }
    }

    //Fetching attendance of the selected batch and date
    private RequestQueue getDefaultAttendance(String batchIdIndex, String subjectId) {
        RequestQueue requestQueue;

        String url = partUrl + "AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchIdIndex + "&startDate=" + newFormatedDate;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Parsing comes first so that getLeaveData, whose callback builds counts and
                    // the adapter, has the lists it overwrites.
                    receiveAttendanceData(response);
                    getLeaveData(batchIdIndex);
                    // The count row appears as soon as attendance parses, before the leave answer
                    // fills in its numbers.
                    countLayout.setVisibility(View.VISIBLE);

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                // On error the user is sent to the dashboard rather than left with a partly loaded
                // list.
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };

        // With VOLLEY_TIMEOUT and VOLLEY_MAX_RETRIES, Volley waits 30 s for an answer and does not
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Rebuilds the six index-aligned lists for the loaded batch and date. A row marked absent gets
     * code 0 and any other row gets code 1; leave codes are applied later by receiveLeaveData.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        String attendeeUserId, attendaceId, organizationId1;
        Boolean absentValue;
        String middleName;
        String firstName, lastName;


        // New lists replace the old ones, so results from a previous batch or date do not remain;
        // an empty array leaves them all empty and the total shows 0.
        attendanceId = new ArrayList<>();
        attendanceUserId = new ArrayList<>();
        isAbsent = new ArrayList<>();
        organizationId = new ArrayList<>();
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();


        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                attendaceId = jsonObject.getString("attendanceID");
                attendeeUserId = jsonObject.getString("attendeeUserID");
                absentValue = jsonObject.getBoolean("isAbsent");
                organizationId1 = jsonObject.getString("organizationId");

                //Check for first name
                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                //Check for Middlename
                if (jsonObject.has("middleName")) {
                    middleName = jsonObject.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }
                //Check for last name
                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                String admissionNumber1 = jsonObject.getString("admissionNumber");


                // Names include the middle name and are shown in upper case. For example, "A", no
                // middleName key and lastName "null" become "A - " in upper case.
                String studentFullName = firstName + " " + middleName + " " + lastName;

                attendanceId.add(attendaceId);
                attendanceUserId.add(attendeeUserId);
                if (absentValue.equals((true))) {
                    isAbsent.add(new AbsentModelClass(0));
                } else if (absentValue.equals(false)) {
                    isAbsent.add(new AbsentModelClass(1));
                }
                stName.add(new CheckModelClass(studentFullName.toUpperCase()));
                admissionNumber.add(new CheckModelClass(admissionNumber1));
                organizationId.add(organizationId1);
            }
        }
    }

    /**
     * Fetches leave records for the picked date in the organization given by contextId; its
     * success callback applies leave codes, recounts, wires the count views and builds a new
     * adapter.
     */
    private RequestQueue getLeaveData(String batchId) {
        RequestQueue requestQueue;
        String url = partUrl + "StudentLeave?Date=" + newFormatedDate + "&orgId=" + contextId + "&y=0";
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Leave must be applied before counting, so a student on leave is counted
                    // under L, LA or LR instead of P or A.
                    receiveLeaveData(response, batchId);
                    countP = 0;
                    countA = 0;
                    countL = 0;
                    countLA = 0;
                    countLR=0;

                    // The total is the number of rows received for the batch and date, whatever
                    // their status.
                    countList.setText("TS: " + String.valueOf(stName.size()));
                    countList.setBackgroundResource(R.drawable.button_rounded);
                    // The total does not change on a toggle; the other Snackbars below read the
                    // static counters, which updateAttandance keeps current.
                    final int finalCountTS = stName.size();
                    countList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Snackbar stays until its CLOSE action is tapped; the empty
                            // action handler is enough, because tapping a Snackbar action
                            // dismisses it.
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Students : " + finalCountTS, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    // One pass tallies each code. For example, codes [0, 1, 1, 3] give A 1, P 2, L
                    // 0, LA 1 and LR 0.
                    for (int i = 0; i < isAbsent.size(); i++) {
                        if (isAbsent.get(i).getIsAbsent() == 0) {
                            countA++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 1) {
                            countP++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 2) {
                            countL++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 3) {
                            countLA++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 4) {
                            countLR++;
                        }

                    }
                    // countP and the other counters are static and reset before each recount.
                    final int finalCountP = countP;
                    presentStudent.setText("P :" + finalCountP);
                    presentStudent.setBackgroundResource(R.drawable.present_student_bg);
                    presentStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Present Students : " + countP, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    final int finalCountA = countA;
                    absentStudent.setText("A :" + finalCountA);
                    absentStudent.setBackgroundResource(R.drawable.absent_student_bg);
                    absentStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Absent Students : " + countA, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    final int finalCountL = countL;
                    leaveStudent.setText("L :" + finalCountL);
                    leaveStudent.setBackgroundResource(R.drawable.leave_student_bg);
                    leaveStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Students : " + countL, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    final int finalCountLA = countLA;
                    leaveAccept.setText("LA :" + finalCountLA);
                    leaveAccept.setBackgroundResource(R.drawable.leave_accept_student_bg);
                    leaveAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Accepted Students : " + countLA, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    final int finalCountLR = countLR;
                    leaveReject.setText("LR :" + finalCountLR);
                    leaveReject.setBackgroundResource(R.drawable.leave_rejeact_student_bg);
                    leaveReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Rejected Students : " + countLR, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    // The adapter receives the aligned lists, the date, the batch, the session
                    // values and the current tallies, and replaces any earlier adapter on
                    // listView.
                    listViewAdapter = new AttendanceStudentNameListAdapter(TeachersAttendanceActivity.this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchId, organizationId, accessToken, userIdString, roleId, contextId, holidayDateList, countP, countA,countL,countLA,countLR);
                    listView.setAdapter(listViewAdapter);

                    // Closes the dialog opened by the batch selection or the date pick that
                    // started this load.
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }


                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Overwrites the status code of each student who has a leave record for the selected batch.
     * Status 0 becomes 2, status 1 becomes 3 and status 2 becomes 4. For example, a leave with
     * status 1 for the student at index 2 sets isAbsent[2] to code 3, which is then counted as LA.
     * Any other status leaves the code as it was.
     */
    private void receiveLeaveData(String response, String batchId) throws JSONException, ParseException {
        JSONArray leaves = new JSONArray(response);

        if (leaves.length() != 0) {
            for (int j = 0; j < leaves.length(); j++) {

                JSONObject leave = leaves.getJSONObject(j);
                if (batchId.equals(String.valueOf(leave.getInt("batchId")))) {

                    String userId = leave.getString("userId");
                    int status = leave.getInt("status");

                    for (int k = 0; k < attendanceUserId.size(); k++) {
                        if (userId.equals(attendanceUserId.get(k))) {
                            if (status == 0) {
                                //Leave applied
                                isAbsent.set(k, new AbsentModelClass(2));
                            } else if (status == 1) {
                                //Leave accepted
                                isAbsent.set(k, new AbsentModelClass(3));
                            } else if (status == 2) {
                                //Leave Rejected
                                isAbsent.set(k, new AbsentModelClass(4));
                            }
                        }
                    }
                }

            }
        }

    }


    //Get allotted batches
    private RequestQueue getAllotedBatch() {
        RequestQueue requestQueue;
        String url = partUrl + "EmployeeBatchMapping?userId=" + userIdString;

        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    getBatchDetails(allotedBatchId);
                } catch (JSONException | ParseException e) {
                    // A parse failure ends the startup chain with the spinner holding only the
                    // placeholder.
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }


    /**
     * Starts a fresh id list and adds each mapping's batchId as text, so it compares directly with
     * the "id" strings that receiveBatchData reads.
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {

        allotedBatchId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String batchId = jsonObject.getString("batchId");
                allotedBatchId.add(batchId);

            }
        }
    }

    //Api To fetch Batch Detail
    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
        RequestQueue requestQueue;
        String url = partUrl + "Batch/" + contextId + "?y=0";
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveBatchData(response, allotedBatchId);

                    // A size of 1 means only the placeholder is present, so no allotted batch
                    // matched, and EmptyBatchDialog is shown.
                    if (allBatch.size() == 1) {
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(TeachersAttendanceActivity.this, 1);
                    }
                    // Redraws the spinner after allBatch and allBatchId were appended to, then
                    // closes the startup progress dialog.
                    spinnerViewAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Walks each course and its "batchs" array, appending matches to the spinner lists in response
     * order. Each label is course name then batch name in brackets; for example, course "X" with
     * batch "B1" gives "X(B1)". The lists are appended to, not cleared.
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatchId) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String courseName = jsonObject.getString("courseName");
                JSONArray batchArray = jsonObject.getJSONArray("batchs");

                if (batchArray.length() != 0) {

                    for (int j = 0; j < batchArray.length(); j++) {

                        JSONObject batchObject = batchArray.getJSONObject(j);

                        String batchId = batchObject.getString("id");

                        if (allotedBatchId.contains(batchId)) {

                            String batchName = batchObject.getString("batchName");
                            batchName = courseName + "(" + batchName + ")";

                            allBatch.add(batchName);
                            allBatchId.add(batchId);
                        }

                    }
                }
            }
        }
    }


    /**
     * This recounts from the static isAbsent list, so receiveAttendanceData must have run first.
     * It writes the counts in the same "P :n" form as getLeaveData; the Snackbars read the counters.
     */
    public static void updateAttandance() {
        countP = 0;
        countA = 0;
        countL = 0;
        countLA = 0;
        countLR = 0;
        // A code outside 0 to 4 is counted in none of the five tallies.
        for (int i = 0; i < isAbsent.size(); i++) {
            if (isAbsent.get(i).getIsAbsent() == 0) {
                countA++;
            }
            if (isAbsent.get(i).getIsAbsent() == 1) {
                countP++;
            }
            if (isAbsent.get(i).getIsAbsent() == 2) {
                countL++;
            }
            if (isAbsent.get(i).getIsAbsent() == 3) {
                countLA++;
            }
            if (isAbsent.get(i).getIsAbsent() == 4) {
                countLR++;
            }

        }

        presentStudent.setText("P :" + countP);
        absentStudent.setText("A :" + countA);
        leaveStudent.setText("L :" + countL);
        leaveAccept.setText("LA :" + countLA);
        leaveReject.setText("LR :" + countLR);

    }

    //Fetching the batch wise absent/present SMS setting
    private RequestQueue getAbsentPresentSmsSetting() {
        RequestQueue requestQueue;
        String url = partUrl + "OrganizationModuleSetting?moduleValue=sendAbsentPresentSmsBatchWise&organizationId=" + contextId;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A body that is the text "null" means no setting exists, and the button keeps its
                // current visibility.
                if (!response.equals("null")) {
                    try {
                        receiveAbsentPresentSmsSetting(response);

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // A failure shows a toast but does not stop the attendance load that runs
                // alongside.
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * The present-list button is shown only when moduleValue is "1"; any other value hides it, and
     * a missing key throws JSONException to the caller.
     */
    private void receiveAbsentPresentSmsSetting(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        moduleValue = jsonObject.getString("moduleValue");
        if (moduleValue.equals("1")) {
            if (!moduleValue.equals("") || !moduleValue.equals("null")) {
                studentPresentList.setVisibility(View.VISIBLE);
            }
        } else {
            studentPresentList.setVisibility(View.GONE);
        }
    }

    //Api to fetch the institute type
    private RequestQueue getOrganizationData() {
        RequestQueue requestQueue;
        String url = partUrl + "Organization/GetByOrganizationId/" + contextId;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveInstituteType(response);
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
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Stores instituteType from the response; a missing key throws JSONException, which the caller
     * logs.
     */
    private void receiveInstituteType(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        instituteType = jsonObject.getString("instituteType");
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_change_password);
        Spannable spanString = new SpannableStringBuilder(
                '*' + "     Change Password");
        spanString.setSpan(new ImageSpan(this, R.drawable.change_password),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spanString);

        MenuItem item1 = menu.findItem(R.id.action_logout);
        Spannable spanString1 = new SpannableStringBuilder(
                '*' + "     Logout");
        spanString1.setSpan(new ImageSpan(this, R.drawable.logout_icon),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(spanString1);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
        startActivity(intent);
    }
}
