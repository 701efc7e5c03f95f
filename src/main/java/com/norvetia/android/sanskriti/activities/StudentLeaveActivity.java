/*
 * Lets a student apply for leave by picking start and end dates in calendar dialogs, writing a
 * reason and, for a college, choosing a subject, then posting the request to the server. onCreate
 * reads stored credentials and finds the views. When online, it starts a chain of GET requests:
 * the organization lookup gives the institute type, and only for "College" does the chain go on to
 * fetch the user's batch id and then that batch's subjects for the spinner. Both date dialogs
 * share one calendar field and one growing list of Sundays, which they colour and disable. The
 * submit handler checks the fields for the institute type and sends the leave as JSON, and success
 * or back navigation leads to StudentLeaveReportActivity.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.adapter.LeaveSubjectSpinnerAdapter;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that callbacks fill in at different times: the network callbacks set
 * instituteType, batchId and the subject lists, and the calendar listeners set the date strings
 * that sendLeaveRequest later posts.
 */
public class StudentLeaveActivity extends BaseClassActivity{

    /**
     * Timeout in milliseconds. Only the subject request uses it; the other requests pass
     * 100000 directly.
     */
    public static final int VOLLEY_TIMEOUT = 30*1000;
    /**
     * Zero retries means each request is sent once, and its error listener runs after the first
     * failure or timeout.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;
    /**
     * Backoff multiplier handed to DefaultRetryPolicy; with zero retries there is no second
     * attempt for it to lengthen.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2;

    /**
     * getAppPregerences fills these from stored preferences, except instituteType and batchId,
     * which come from server responses; the header maps read them on each request.
     */
    String instituteType, schoolName, contextId, userIdString, accessToken, batchId;
    Integer logoId;
    Url apiUrl;

    /**
     * Parallel lists: index i of subName is the label shown in the spinner and index i of
     * subjectIdArray is its id, with index 0 being the "Subject" placeholder whose id is "0".
     */
    ArrayList<String> subName, subjectIdArray;
    Calendar calendar;
    LeaveSubjectSpinnerAdapter leaveSubjectSpinnerAdapter;

    ImageView startDateImage, endDateImage, backBtn;
    TextView startDate, endDate, toolbarName;
    EditText reasonText;
    /**
     * Server-format (yyyy-MM-dd) dates set by the two calendar listeners. They stay null until a
     * date is picked and are what sendLeaveRequest posts, while the TextViews hold the dd-MM-yyyy
     * form.
     */
    String newFormatedStartDate, newFormattedEndDate;
    Button submit;
    LinearLayout subjectNameLayout, startDateLayout, endDateLayout;
    Spinner subject;
    /**
     * Replaced by a new dialog each time a date row is tapped; both listeners colour and dismiss
     * whichever instance is current.
     */
    private CaldroidFragment dialogCaldroidFragment;
    Date minDate;
    /**
     * subjectIdIndex starts empty, and the college submit check rejects an empty value, so a
     * subject must be picked from the spinner before a college leave can be sent.
     */
    String partUrl, roleId, subjectIdIndex = "", reason, startDateString, endDateString;
    /**
     * Sundays collected by the click handlers and the month-change listeners. Entries are only
     * added, never removed, so the list keeps every Sunday computed so far, and each dialog
     * disables the whole list.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    InternetDetector internetDetector;
    /**
     * Rechecked on submit, so the value found in onCreate only decides whether the organization
     * request is sent.
     */
    Boolean isInternetPresent = false;

    /**
     * Wires the screen in the order the later steps rely on: preferences first, because every
     * request header uses them; then views and subject lists, because selectSubject and the
     * listeners use them; and the base URL before the first request builds on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_leave_activity);
        getAppPregerences();
        initializationUi();

        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Offline at start, no request is made, so instituteType stays null and submit takes the
        // non-college branch, which needs no subject.
        if(isInternetPresent){
            getOrganizationData();
        }else{
            Toast.makeText(StudentLeaveActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
        }

        // Gives the spinner its placeholder entry before any subject data arrives, so the
        // selection listener always finds an index 0 in subjectIdArray.
        selectSubject();

         minDate = new Date();
        calendar=Calendar.getInstance();

        // Listener for the start-date dialog; listenerEndDate mirrors it but writes the end-date
        // fields.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // One date gets two formats. The TextView shows it day first, while the request
                // uses year first with Locale.US, which keeps Western digits whatever the device
                // locale. Day 5 of March shows as 05-03-<year> and is sent as <year>-03-05.
                SimpleDateFormat dataTypeConvert = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = dataTypeConvert.format(date);
                startDate.setText(startDateString);

                SimpleDateFormat newDataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                newFormatedStartDate = newDataFormat.format(date);

                // Dismissing here means one tap both records and confirms the date, with no
                // separate confirm step.
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Mark and disable the Sundays of the shown month
                int shownMonth = month-1;
                // Caldroid reports month as 1-12 while Calendar months are 0-based, so month-1 is
                // the shown month: month 3 gives index 2, which is March.
                GregorianCalendar gcShown    = new GregorianCalendar(year, shownMonth, 1);
                int numDaysInShownMonth      = gcShown.getActualMaximum(Calendar.DAY_OF_MONTH);

                for(int i = 1; i <= numDaysInShownMonth; i++) {
                    // calendar is the shared field, and each pass leaves it on the last day
                    // tested. The click handlers reset it to today before reading MONTH and YEAR.
                    calendar.set(year, shownMonth, i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    // DAY_OF_WEEK 1 is Calendar.SUNDAY, so only Sundays pass.
                    if(currentDayOfWeek == 1) {
                        calendar.set(year, shownMonth, currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(year, shownMonth,i);
                        Date date = gc.getTime();
                        // The Date comes from a fresh GregorianCalendar at midnight of day i, not
                        // from the shared calendar, which keeps a time of day. It is added before
                        // the inner loop, so that loop recolours the new Sunday together with all
                        // earlier ones.
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                        // Called once per Sunday found, each time with the whole list, so the
                        // dialog ends up disabling every Sunday gathered so far, including ones
                        // from other months.
                        dialogCaldroidFragment.setDisableDates(dateList);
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

        // Same Sunday handling as listener; only onSelectDate differs, filling endDateString, the
        // end TextView and newFormattedEndDate.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                SimpleDateFormat dataTypeConvert = new SimpleDateFormat("dd-MM-yyyy");
                endDateString = dataTypeConvert.format(date);
                endDate.setText(endDateString);

                SimpleDateFormat newDataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                newFormattedEndDate = newDataFormat.format(date);

                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Same shown-month arithmetic as the start-date listener.
                int shownMonth = month-1;
                GregorianCalendar gcShown    = new GregorianCalendar(year, shownMonth, 1);
                int numDaysInShownMonth      = gcShown.getActualMaximum(Calendar.DAY_OF_MONTH);

                for(int i = 1; i <= numDaysInShownMonth; i++) {
                    calendar.set(year, shownMonth, i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(currentDayOfWeek == 1) {
                        calendar.set(year, shownMonth, currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(year, shownMonth,i);
                        Date date = gc.getTime();
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                        dialogCaldroidFragment.setDisableDates(dateList);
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
        // Builds a fresh start-date dialog. It marks and disables the Sundays of this month and
        // the previous one, attaches listener, then either sets the theme or restores saved dialog
        // state, and finally shows the dialog.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap creates a new fragment, so the colours and disabled dates must be
                // applied again before show.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();

                // Mark the Sundays of the current and previous month as holidays
                calendar.setTime(new Date());
                int currentMonth = calendar.get(Calendar.MONTH);
                // These come from the shared calendar, which is reset to the current date above
                // because the loops here and in onChangeMonth move it.
                int currentYear = calendar.get(Calendar.YEAR);
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=1; i <= daysInMonth; i++) {
                    calendar.set(currentYear, currentMonth, i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(currentDayOfWeek == 1) {
                        calendar.set(currentYear, currentMonth, currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(currentYear, currentMonth, i);
                        Date date = gc.getTime();
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                    }
                }

                // Read after the loop, when calendar still holds currentMonth, so this is
                // currentMonth-1. In January that is -1, which the lenient Calendar and
                // GregorianCalendar roll into December of the previous year, so
                // daysInPreviousMonth becomes 31.
                int previousMonth = calendar.get(Calendar.MONTH)-1;
                calendar.set(currentYear, previousMonth, 1);
                int daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=1; i<= daysInPreviousMonth;i++){
                    calendar.set(currentYear,previousMonth,i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(currentDayOfWeek==1){
                        calendar.set(currentYear,previousMonth,currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(currentYear,previousMonth,i);
                        Date date = gc.getTime();
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                    }
                }

                // Here the dates are disabled once, after both months are scanned, unlike
                // onChangeMonth, which does it per Sunday; the loop below then paints every
                // collected date again.
                dialogCaldroidFragment.setDisableDates(dateList);
                for(int x=0;x<dateList.size();x++) {

                    ColorDrawable blue = new ColorDrawable(getResources().getColor(
                            R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                }


                // Attached before show, so selections and month changes in this dialog go to the
                // start-date handlers.
                dialogCaldroidFragment.setCaldroidListener(listener);

                // savedInstanceState is the Bundle passed to onCreate and captured by this
                // listener. After a recreation every tap takes this branch: it restores the dialog
                // state saved under the given keys instead of setting the theme, and attaches an
                // empty argument Bundle if the fragment has none.
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = dialogCaldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }
                } else {
                    // Caldroid reads its theme from the "themeResource" argument, here the dark
                    // default style.
                    Bundle bundle = new Bundle();
                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                // Both dialogs use this same tag, which is also the tag the restore call looks up.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        // Same steps as the start-date handler, but it attaches listenerEndDate so the pick fills
        // the end-date fields; both dialogs share dateList and calendar.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogCaldroidFragment = new CaldroidSampleCustomFragment();

                calendar.setTime(new Date());
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=1; i <= daysInMonth; i++) {
                    calendar.set(currentYear, currentMonth, i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(currentDayOfWeek == 1) {
                        calendar.set(currentYear, currentMonth, currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(currentYear, currentMonth, i);
                        Date date = gc.getTime();
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                    }
                }

                int previousMonth = calendar.get(Calendar.MONTH)-1;
                calendar.set(currentYear, previousMonth, 1);
                int daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i=1; i<= daysInPreviousMonth;i++){
                    calendar.set(currentYear,previousMonth,i);

                    int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(currentDayOfWeek==1){
                        calendar.set(currentYear,previousMonth,currentDayOfWeek);
                        GregorianCalendar gc = new GregorianCalendar(currentYear,previousMonth,i);
                        Date date = gc.getTime();
                        dateList.add(date);
                        for(int x=0;x<dateList.size();x++){

                            ColorDrawable blue = new ColorDrawable(getResources().getColor(
                                    R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                        }
                    }
                }

                dialogCaldroidFragment.setDisableDates(dateList);
                for(int x=0;x<dateList.size();x++) {

                    ColorDrawable blue = new ColorDrawable(getResources().getColor(
                            R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(x));
                }

                dialogCaldroidFragment.setCaldroidListener(listenerEndDate);

                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = dialogCaldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });


        // Validates the form according to instituteType and sends the leave only when every
        // required field is filled and the device reports a connection.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String startDateText = startDate.getText().toString();
                String endDateText = endDate.getText().toString();
                reason = reasonText.getText().toString();

                // Checked again at tap time, because connectivity may have changed since onCreate.
                isInternetPresent = internetDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    // The constant comes first, so a null instituteType (organization request not
                    // made or failed) goes to the non-college branch.
                    if ("College".equals(instituteType)) {
                        // A college leave also needs a chosen subject. A date text that is empty
                        // or reads "null" counts as missing. These checks read the TextViews,
                        // which the listeners fill at the same moment as the server-format fields.
                        if (!subjectIdIndex.equals("") && !reason.isEmpty() && !startDateText.equals("null") && !endDateText.equals("null") && !startDateText.isEmpty() && !endDateText.isEmpty()) {
                            sendLeaveRequest(reason);
                        } else {
                            Toast.makeText(StudentLeaveActivity.this, R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();

                        }
                    } else{
                        // Other institutes need only the reason and both dates; no subject id is
                        // checked or sent.
                        if(!reason.isEmpty() && !startDateText.equals("null") && !endDateText.equals("null") && !startDateText.isEmpty() && !endDateText.isEmpty()){
                            sendLeaveRequest(reason);
                        }else{
                            Toast.makeText(StudentLeaveActivity.this, R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();

                        }
                    }


                }else{
                    Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

                }



            }

        });

        SelectBackBtn();
    }

    /**
     * Replaces the click listener that initializationUi set on backBtn, since a view keeps only
     * one click listener, so the toolbar back icon leads to the report screen.
     */
    private void SelectBackBtn() {

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                backIntent();

            }
        });


    }

    /**
     * super runs the default back handling first; backIntent then opens the report screen, so
     * pressing back shows the leave report.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        backIntent();

    }

    /**
     * Starts the report screen and finishes this one, so the form does not stay on the back stack.
     */
    private void backIntent() {


        Intent intent = new Intent(this, StudentLeaveReportActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Seeds both lists with the placeholder, binds them to the spinner, and keeps subjectIdIndex
     * in step with the selection.
     */
    private void selectSubject() {

        subName.add("Subject");
        subjectIdArray.add("0");
        leaveSubjectSpinnerAdapter = new LeaveSubjectSpinnerAdapter(getApplicationContext(),subName,subjectIdArray);
        subject.setAdapter(leaveSubjectSpinnerAdapter);

        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder id "0" clears the choice, so selecting it again makes the
                // college submit check fail; any other id is stored as the picked subject.
                if (!subjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(position);


                } else {
                    subjectIdIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Must run before selectSubject and the request callbacks, because it creates the subject
     * lists they fill.
     */
    private void initializationUi() {

        toolbarName=(TextView)findViewById(R.id.toolbar_name);
        toolbarName.setText("Apply Leave") ;

        startDateImage = (ImageView)findViewById(R.id.start_date_cal);
        endDateImage = (ImageView)findViewById(R.id.end_date_cal);
        startDate = (TextView)findViewById(R.id.startDateTextView);
        endDate= (TextView)findViewById(R.id.endDateTextView);
        reasonText = (EditText)findViewById(R.id.leave_reason);
        submit = (Button)findViewById(R.id.submit_leave);
        subject = (Spinner)findViewById(R.id.subject_leave_spinner);
        subjectNameLayout = (LinearLayout)findViewById(R.id.subject_name_layout);
        startDateLayout = (LinearLayout)findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout)findViewById(R.id.end_date_layout);

        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        backBtn=(ImageView)findViewById(R.id.base_activity_back);
        // SelectBackBtn replaces this listener at the end of onCreate.
        backBtn.setOnClickListener(this);

    }
    /**
     * Reads the stored user id, access token, context id, role id, school name and logo id; the
     * first four go into the request headers.
     */
    private void getAppPregerences() {


        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);


    }
    /**
     * Sets the toolbar title again whenever the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbarName.setText("Apply Leave") ;

    }

    /**
     * First request of the chain. It GETs the organization for contextId and parses instituteType;
     * only for "College" does it show the subject row and move on to the batch request, while
     * other types hide the row. It returns the shared queue right after enqueuing, and the result
     * arrives later on the callback.
     */
    private RequestQueue getOrganizationData(){

        final String url = partUrl+"Organization/GetByOrganizationId/"+contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveInstituteType(response);
                            // A response without instituteType makes receiveInstituteType throw
                            // JSONException, so this check is skipped and only the stack trace and
                            // log line remain.
                            if(instituteType.equals("College")){
                                subjectNameLayout.setVisibility(View.VISIBLE);
                                getBatchIdData();
                            }else{
                                subjectNameLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response",response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error",error.toString());
                    }
                }
        ){


            // Built fresh on each call from the fields, so the preference values read in onCreate
            // are the ones sent; "X-RX" carries roleId here.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);

                return headers;
            }

        };

        // Volley waits 100000 ms for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        requestQueue.add(stringRequest);

        return requestQueue;

    }


    /**
     * Parses the organization body as one JSON object; getString throws when instituteType is
     * absent.
     */
    private void receiveInstituteType(String response) throws JSONException {


        JSONObject jsonObject = new JSONObject(response);

        instituteType = jsonObject.getString("instituteType");

    }

    /**
     * Second request, reached only for colleges. It GETs the current user, stores batchId, then
     * starts the subject request, so the subject URL is built only after batchId is set.
     */
    private RequestQueue getBatchIdData(){

        final String url = partUrl+"User/GetByUserId/"+userIdString+"?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchId(response);
                            // Runs after receiveBatchId returns, so a body without batchId throws
                            // before the subject request is sent.
                            getSubjectDetails();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response",response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error",error.toString());
                    }
                }
        ){


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX",roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);

                return headers;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * getString throws JSONException when batchId is missing, which the caller catches.
     */
    private void receiveBatchId(String response) throws JSONException {


        JSONObject jsonObject = new JSONObject(response);

        batchId = jsonObject.getString("batchId");

    }
    /**
     * Last request of the chain. It GETs the subjects for batchId, rebuilds the spinner lists, and
     * disables the spinner with a message when only the placeholder is left. Unlike the other
     * GETs, its error listener also shows the user a toast.
     */
    private RequestQueue getSubjectDetails(){

        final String url = partUrl+"Subject?batchId="+batchId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSubjectData(response);
                            // Size 1 means only the placeholder is there, as when the server
                            // returned an empty array.
                            if(subName.size()==1){
                                subject.setEnabled(false);
                                Toast.makeText(StudentLeaveActivity.this,"Sorry no subject is allotted to you.",Toast.LENGTH_LONG).show();

                            }else{
                                subject.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("response",response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error",error.toString());
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

                    }
                }
        ){


            // These headers differ from the other GETs: the context id goes under "X-contextID",
            // and a JSON content type is added.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                headers.put("Content-type", "application/json");

                return headers;
            }

        };

        // This request waits less than the others: 30000 ms, with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        requestQueue.add(stringRequest);

        return requestQueue;

    }
    /**
     * Rebuilds the lists from a JSON array of subject objects, reading "name" and "id" from each.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {

        // Clearing first keeps a repeated response from appending a second copy; the placeholder
        // is then added back so index 0 stays "Subject" with id "0".
        subName.clear();
        subjectIdArray.clear();

        subName.add("Subject");
        subjectIdArray.add("0");


        // A body that is not a JSON array throws here before any item is added, leaving only the
        // placeholder.
        String subjectId;JSONArray jsonArray = new JSONArray(response);


        if(jsonArray.length()!=0){

            for(int i=0;i<jsonArray.length();i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);



                String subject = jsonObject.getString("name");

                // Empty names, and the text "null" that getString returns for a JSON null, show as
                // "-", so every id keeps a visible label.
                if(subject.equals("")||subject.equals("null")){

                    subject = "-";
                }

                subjectId = jsonObject.getString("id");
                // Id and name are appended together, so the two lists stay the same length and
                // aligned.
                subjectIdArray.add(subjectId);
                subName.add(subject);

            }
        }



    }

    /**
     * Builds the JSON body from the form fields, POSTs it to StudentLeave, and reports the outcome
     * by toast.
     */
    private RequestQueue sendLeaveRequest(String reason){
        final String url = partUrl+"StudentLeave";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject postObject = new JSONObject();
        try {
            // College requests add subjectId; both branches send the reason and the server-format
            // dates set by the calendar listeners.
            if ("College".equals(instituteType)) {
                postObject.put("subjectId",subjectIdIndex);
                postObject.put("reason", reason);
                postObject.put("startDate", newFormatedStartDate);
                postObject.put("endDate", newFormattedEndDate);
            }else{
                postObject.put("reason",reason);
                postObject.put("startDate",newFormatedStartDate);
                postObject.put("endDate",newFormattedEndDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest expects a JSON object in the reply; the success listener runs only
        // when the body parses as one.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, postObject,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        // Opens the report screen but does not finish this one.
                        Toast.makeText(StudentLeaveActivity.this, R.string.leave_applied_successfully, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(StudentLeaveActivity.this, StudentLeaveReportActivity.class);
                        startActivity(intent);


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error",error.toString());

                // Without a network response, such as a timeout or no connection, only the log
                // line is written and the user sees no toast.
                if(error.networkResponse!=null) {
                    // Status 406 gets its own message; any other HTTP error shows the connection
                    // message.
                    if (error.networkResponse.statusCode == 406) {
                        Toast.makeText(StudentLeaveActivity.this, R.string.can_not_apply_leave, Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                // This request sends "1" for X-RX, where the GET requests send roleId.
                params.put("X-RX", "1");
                params.put("X-ContextId", contextId);


                return params;
            }
        };

        // Waits 100000 ms with no retry, like the first two GETs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        requestQueue.add(jsonObjectRequest);

        return requestQueue;
    }
}
