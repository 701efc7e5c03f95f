/*
 * Runs the screen where the signed-in user applies for leave and sees their earlier leave records.
 * onCreate reads user and organization values from preferences and finds the views. If a
 * connection is present, it fetches an organization setting that decides whether the start/end
 * time row is shown. Both listeners of that request then fetch the leave types and the leave
 * report. The leave-types response in turn requests the leave balances, whose "leaveId~balance"
 * strings feed the spinner's selection listener. Two Caldroid dialogs fill the start and end
 * dates, and the submit button checks the fields before posting them together with the picked
 * times. deleteLeave sends a DELETE and reloads the report.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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
import com.norvetia.android.sanskriti.Interface.IApplyLeaveCallBack;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.LeaveTypeSpinnerAdapter;
import com.norvetia.android.sanskriti.adapter.StudentLeaveReportAdapter;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.sanskriti.model.StudentLeaveReportModel;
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
 * Implements IApplyLeaveCallBack, so deleteLeave can be called with a record id. Most fields are
 * set in initializationUi or by listeners and are read later by other callbacks, so the order in
 * which onCreate sets things up matters.
 */
public class TeacherApplyLeave extends BaseClassActivity implements IApplyLeaveCallBack {
    InternetDetector cd;
    EditText reasonText;
    TextView startDate, endDate;
    Spinner leaveTypeSpinner;
    /**
     * leaveTypeDataArray and leaveTypeDataId are parallel lists indexed by spinner position, and
     * index 0 is a placeholder whose id is "0". remainingLeaves starts with a lone "0" entry,
     * followed by the "leaveId~balance" strings built by receiveRemainingLeaves.
     */
    ArrayList<String> leaveTypeDataArray, remainingLeaves;
    ArrayList<String> studentIdUpdated;
    ArrayList<String> updatedList;
    /**
     * Sundays collected by both date dialogs and by their month-change listeners. Entries are only
     * ever appended, and the whole list is handed to setDisableDates and recoloured on each use.
     */
    ArrayList<Date> dateList = new ArrayList<Date>();
    LinearLayout startDateLayout, endDateLayout, leave_count, timeLayout;
    /**
     * Holds the Caldroid dialog opened most recently. Both date listeners dismiss and decorate
     * through this single field, so each click assigns a fresh fragment before any listener can
     * use it.
     */
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Of these names, only leaveTypeIdIndex is initialised, to "". The submit check treats "" as
     * "no leave type chosen", and the spinner listener resets it to "" when the placeholder is
     * selected.
     */
    String accessToken, userIdString, contextId, schoolName, leaveType, leaveTypeIdIndex = "";
    /**
     * Display values in dd-MM-yyyy form, set by the date dialogs. The server gets the yyyy-MM-dd
     * copies held in newFormattedStartDate and newFormattedEndDate.
     */
    String startDateString, endDateString;
    private Bundle saveInstanceState;
    ProgressDialog pDialog, pDialog2;
    Url apiUrl;
    /**
     * moduleValue is the organization setting read by receiveModuleValue. Only the string "1"
     * makes the time row visible.
     */
    String partUrl, moduleValue, newFormattedStartDate, newFormattedEndDate;
    LeaveTypeSpinnerAdapter leaveTypeSpinnerAdapter;
    /**
     * Shared Calendar. initializationUi sets it to now, each time picker replaces it with a new
     * instance, and the date dialogs move it while they scan days. Because of this, the month a
     * date dialog starts from is whatever month this calendar was last left in.
     */
    Calendar calendar;
    String roleId;
    TextView toolbar_Name, leave_count_label;
    DialogsUtils dialogsUtils;
    Button submit;
    String reason;
    ArrayList<String> leaveTypeDataId;
    Date minDate;
    Toolbar toolbar;
    Integer logoId;
    /**
     * Set in onCreate and checked again on every submit click, so the connection is tested at the
     * moment of submitting rather than only at start.
     */
    Boolean isInternetPresent = false;

    /**
     * Retry settings for every request here: none is retried. The timeouts are in milliseconds,
     * and 30 * 1000 is 30 s.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;
    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    /**
     * Backoff multiplier passed to every DefaultRetryPolicy here. With VOLLEY_MAX_RETRIES at 0,
     * Volley makes no retry, so the multiplier is never applied.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2;
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch by receiveReport on each report load, then wrapped in a new
     * StudentLeaveReportAdapter.
     */
    ArrayList<StudentLeaveReportModel> leaveReportModels;
    private StudentLeaveReportAdapter studentLeaveReportAdapter;

    LinearLayout startTimeLayout, endTimeLayout;
    TextView startTime, endTime;
    TimePickerDialog timePickerDialog;
    /**
     * amPm is shared by both time pickers and overwritten on each pick. stringStartTime and
     * stringEndTime start as "" and are sent as "" when no time was picked, because submit does
     * not require them.
     */
    String amPm, stringStartTime = "", stringEndTime = "";
    /**
     * These keep Java's int default of 0 in this class, so each time picker opens at hour 0, which
     * shows as 12:00 AM in 12-hour mode.
     */
    int currentHour, currentMinute;

    /**
     * Uses the "toolbarText" extra of the launching Intent as the title. When the extra is absent,
     * the title is not touched.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String title = intent.getStringExtra("toolbarText");
            setToolBarTitleText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getAppPreferences must run before getModuleValue because contextId
        // goes into its URL. initializationUi must run before the listener setup below, because
        // every setup method dereferences the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_apply_leave);
        getAppPreferences();
        initializationUi();
        setToolBarTitle();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The progress dialog shown here is dismissed by getModuleValue's success or error
            // listener.
            dialogsUtils.showProgressDialogs(this, "Loading Leave Type Data...");
            // Leave types and the report are requested only on this branch, through
            // getModuleValue's listeners. Offline, the spinner keeps its placeholder and no report
            // is loaded.
            getModuleValue();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        //new Leave report
        selectLeaveType();
        selectCalendar(saveInstanceState);
        submitLeave();
        // These calls come after initializationUi set the activity itself as click listener for
        // both time layouts. A View keeps one click listener, so the pickers registered here
        // replace that one.
        selectStartTime();
        selectEndTime();
    }

    //report
    private RequestQueue getLeaveReport() {
        // Loads the user's leave records. A body of exactly "[]" hides the list. Any other body is
        // parsed and bound to a new adapter and layout manager.
        String urlLeaveGetAll = partUrl + "StudentLeave";
        // The queue comes from SingletonRequestQueue, so it is shared with every other request
        // this screen sends.
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, urlLeaveGetAll,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the literal text "[]" counts as empty. Any other body, even "[ ]",
                        // goes to receiveReport and is shown as a visible list, possibly with no
                        // rows.
                        if (!response.equals("[]")) {
                            try {
                                receiveReport(response);
                                studentLeaveReportAdapter = new StudentLeaveReportAdapter(TeacherApplyLeave.this, leaveReportModels);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TeacherApplyLeave.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(studentLeaveReportAdapter);
                                studentLeaveReportAdapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                dialogsUtils.dismissProgressDialog();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                dialogsUtils.dismissProgressDialog();

                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Runs after every branch above, so the progress dialog is closed whether
                        // the body was empty, parsed or rejected.
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // Together with the cache clear on the next line, this empties the cache of the whole
        // shared queue, not only this request's entry, so the report is fetched fresh each time.
        postRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Builds one StudentLeaveReportModel per array element. getString throws JSONException when a
     * key is absent, which stops the loop and leaves leaveReportModels holding only the entries
     * already added.
     */
    private void receiveReport(String response) throws JSONException, ParseException {
        leaveReportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StudentLeaveReportModel reportModel = new StudentLeaveReportModel();
                // A JSON null is returned by getString as the text "null", so both it and "" end
                // up as an empty reason.
                String reason = jsonObject.getString("reason");
                if (reason.equals("") || reason.equals("null")) {
                    reason = "";
                }
                String startDate = jsonObject.getString("startDate");
                String appliedOn = jsonObject.getString("appliedOn");

                String endDate = jsonObject.getString("endDate");
                String status = jsonObject.getString("status");
                // Only appliedOnString is initialised. The two range strings are assigned on both
                // branches below, while appliedOnString keeps "-" when appliedOn is empty.
                String startDateString, endDateString, appliedOnString = "-";
                // Only "" takes the "-" branch. A JSON null arrives as "null", reaches parse, and
                // throws ParseException.
                if (startDate.equals("") == false) {
                    // The server value must match yyyy-MM-dd'T'HH:mm:ss. It is reformatted as
                    // two-digit day, short English month name and four-digit year, dropping the
                    // time.
                    Date startDateDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startDate);
                    startDateString = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(startDateDate);
                } else {
                    startDateString = "-";
                }
                if (endDate.equals("") == false) {
                    Date endDateDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(endDate);
                    endDateString = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(endDateDate);
                } else {
                    endDateString = "-";
                }

                if (appliedOn.equals("") == false) {
                    // Unlike the start and end dates, appliedOn must carry milliseconds. A value
                    // without the ".SSS" part throws ParseException.
                    Date appliedOnDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(appliedOn);
                    appliedOnString = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(appliedOnDate);
                }
                // Joins the two display dates with " - ". When both dates are empty, the result is
                // "- - -".
                String duration = startDateString + " - " + endDateString;
                reportModel.setAppliedOn(appliedOnString);
                reportModel.setDuration(duration);
                reportModel.setStatus(status);
                reportModel.setReason(reason);
                // The record id kept here is the value later passed to deleteLeave.
                reportModel.setLeaveId(jsonObject.getString("id"));
                leaveReportModels.add(reportModel);
            }
        }
    }

    /**
     * Fetches the enableTimeOnEmpLeave setting for this organization. When it completes, it then
     * loads the leave types and the report.
     */
    private RequestQueue getModuleValue() {
        // contextId, read from preferences before this runs, selects the organization, and the
        // setting name is fixed in the query.
        String urlLeaveModule = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=enableTimeOnEmpLeave";
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, urlLeaveModule,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A literal "null" body skips parsing, so the time row keeps the GONE
                        // state set in initializationUi.
                        if (!response.equals("null")) {
                            try {
                                receiveModuleValue(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialogsUtils.dismissProgressDialog();
                            }
                            Log.d("response", response);

                        }
                        // Leave types and the report load after this request, even if its body
                        // failed to parse. The error listener loads them as well.
                        getLeaveTypeData();
                        getLeaveReport();
                        // This dismiss runs as soon as the two follow-up requests are queued, so
                        // the dialog can close before leave types or the report arrive.
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        // The error path also loads leave types and the report, so a failed
                        // setting request only leaves the time row hidden.
                        getLeaveTypeData();
                        getLeaveReport();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Throws JSONException if the moduleValue key is missing. The caller then still loads leave
     * types and the report.
     */
    private void receiveModuleValue(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        moduleValue = jsonObject.getString("moduleValue");
        if (moduleValue.equals("1")) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

    }

    private void selectStartTime() {
        // Each click builds a new TimePickerDialog in 12-hour mode. Its callback fills both
        // stringStartTime for the server and the startTime label.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog = new TimePickerDialog(TeacherApplyLeave.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Replacing the shared calendar with today's date also changes which month
                        // the date dialogs will next start from.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // The time is formatted and parsed back with the same pattern, then
                        // formatted as today's date followed by hh:mm aa. Picking 14:30 gives
                        // today's date plus "02:30 PM".
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String formate = df.format(calendar.getTime());
                        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
                        Date date = null;
                        try {
                            date = parser.parse(formate);
                            stringStartTime = formatter.format(date);
                            System.out.println(stringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Hours 12 to 23 are PM and 0 to 11 are AM, matching the 24-hour value the
                        // picker reports.
                        if (hourOfDay >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        // This is the 12-hour value for display only. 13 becomes 1, 0 and 12
                        // show as 12, and minutes are padded, so 9:05 shows as "9 : 05 AM".
                        int exactHour = hourOfDay == 0 ? 12 : hourOfDay;
                        if (hourOfDay > 12) {
                            exactHour = hourOfDay - 12;
                        }
                        // Picking 0:07 gives "12 : 07 AM" and 23:45 gives "11 : 45 PM". The string
                        // ends with a newline.
                        String timeText = String.valueOf(exactHour) + " : " + String.format(Locale.US, "%02d", minute) + " " + amPm + "\n";
                        startTime.setText(timeText);

                    }
                }, currentHour, currentMinute, false);
                timePickerDialog.show();
            }
        });
    }

    private void selectEndTime() {
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the start picker, but the result goes to stringEndTime and the
                // endTime label.
                timePickerDialog = new TimePickerDialog(TeacherApplyLeave.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // As in the start picker, this replaces the shared calendar that the date
                        // dialogs read their month from.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String formate = df.format(calendar.getTime());
                        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                        // Output has the same "yyyy-MM-dd hh:mm aa" shape as stringStartTime, with
                        // today's date as the date part.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
                        Date date = null;
                        try {
                            date = parser.parse(formate);
                            stringEndTime = formatter.format(date);
                            System.out.println(stringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (hourOfDay >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        // 12-hour display value, as in the start picker. Hour 0 shows as 12, and
                        // hour 12 stays 12 but is marked PM.
                        int exactHour = hourOfDay == 0 ? 12 : hourOfDay;
                        if (hourOfDay > 12) {
                            exactHour = hourOfDay - 12;
                        }
                        String timeText = String.valueOf(exactHour) + " : " + String.format(Locale.US, "%02d", minute) + " " + amPm + "\n";
                        endTime.setText(timeText);

                    }
                }, currentHour, currentMinute, false);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Finds every view and creates the lists the other setup methods and listeners use. It must
     * run before selectLeaveType, selectCalendar, submitLeave and the time setup.
     */
    private void initializationUi() {
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_atd_report);
        leaveTypeSpinner = (Spinner) findViewById(R.id.leave_type_spinner);
        reasonText = (EditText) findViewById(R.id.teacher_leave_reason);
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        leave_count = (LinearLayout) findViewById(R.id.leave_count);
        // The balance row stays hidden until the spinner listener finds a matching
        // "leaveId~balance" entry.
        leave_count.setVisibility(View.GONE);
        leave_count_label = (TextView) findViewById(R.id.leave_count_label);
        startDate = findViewById(R.id.startDateTextView);
        endDate = (TextView) findViewById(R.id.endDateTextView);

        timeLayout = findViewById(R.id.time_layout);
        startTimeLayout = findViewById(R.id.al_start_time_layout);
        endTimeLayout = findViewById(R.id.al_end_time_layout);
        // The time row starts hidden. Only a moduleValue of "1" from the organization setting
        // shows it.
        timeLayout.setVisibility(View.GONE);
        startTime = findViewById(R.id.al_start_time_tv);
        endTime = (TextView) findViewById(R.id.al_end_time_tv);
        // These two registrations are replaced later in onCreate by selectStartTime and
        // selectEndTime.
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        submit = (Button) findViewById(R.id.teacher_leave_submit);
        leaveTypeDataArray = new ArrayList<>();
        remainingLeaves = new ArrayList<>();
        leaveTypeDataId = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();
        updatedList = new ArrayList<>();
        minDate = new Date();
        // Starting value of the shared calendar, so before any time pick the first date dialog
        // opens on the current month.
        calendar = Calendar.getInstance();
    }

    private void getAppPreferences() {
        // Loads the stored user and organization values. contextId is required by getModuleValue's
        // URL, while getRemainingLeaves reads the user id from preferences again itself.
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not only on the first start.
        toolbar_Name.setTextSize(20);
    }

    //new Leave
    private void selectLeaveType() {
        // Seeds the three lists with one placeholder before any data arrives. receiveLeaveTypeData
        // later clears these same lists and replaces the label with "Select Leave Type".
        leaveTypeDataArray.add("Select Name");
        remainingLeaves.add("0");
        leaveTypeDataId.add("0");

        leaveTypeSpinnerAdapter = new LeaveTypeSpinnerAdapter(this, leaveTypeDataArray, leaveTypeDataId, updatedList, studentIdUpdated);
        leaveTypeSpinner.setAdapter(leaveTypeSpinnerAdapter);

        // Turns the selected position into leaveTypeIdIndex and leaveType, and shows the matching
        // balance when one exists.
        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any entry whose id is "0" counts as no selection, and that includes the
                // placeholder at position 0.
                if (!leaveTypeDataId.get(position).equals("0")) {
                    leaveTypeIdIndex = leaveTypeDataId.get(position);
                    leaveType = leaveTypeDataArray.get(position);
                    leave_count.setVisibility(View.GONE);
                    // remainingLeaves entries are "leaveId~balance"
                    for (int i = 0; i < remainingLeaves.size(); i++) {
                        // The leading "0" entry of remainingLeaves has no "~". It splits into a
                        // one-element array, and since this branch only runs for ids other than
                        // "0", its missing second element is never read.
                        String[] leaves = remainingLeaves.get(i).split("~");
                        if (leaves[0].equals(leaveTypeIdIndex)) {
                            // Example: the entry "7~3" shows "Leave Balance :- 3". If several
                            // entries match, the last one wins. If none match, the balance stays
                            // hidden.
                            leave_count_label.setText("Leave Balance :- " + remainingLeaves.get(i).split("~")[1]);
                            leave_count.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Clearing the id makes the submit check reject the form until a real leave
                    // type is picked.
                    leaveTypeIdIndex = "";
                    leave_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds one Caldroid listener for the start date and one for the end date. It then attaches
     * click handlers that open a new dialog, mark and disable Sundays, and bind the matching
     * listener.
     */
    private void selectCalendar(Bundle saveInstanceState) {
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The picked day is kept twice: as dd-MM-yyyy for the label, and as yyyy-MM-dd for
                // the request. Day 5 of March becomes "05-03-" and "-03-05" around the year.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = simpleDateFormat.format(date);
                startDate.setText(startDateString);
                SimpleDateFormat newformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                newFormattedStartDate = newformat.format(date);
                // Dismisses through the shared field, which at this point holds the dialog that
                // delivered the date.
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Colour and disable every Sunday of the month
                int mnth = month - 1;
                GregorianCalendar gcalendar = new GregorianCalendar(year, mnth, 1);
                // A fresh calendar on day 1 gives the month's length, for example 29 for February
                // in a leap year.
                int daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    // Moving the shared calendar is how each day's weekday is found. As a side
                    // effect, its month is changed for later dialog openings.
                    calendar.set(year, mnth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        // Calendar.SUNDAY is 1, so this moves the shared calendar to day 1 of the
                        // same month, and the next pass sets it to the next day again.
                        calendar.set(year, mnth, dayOfWeek);
                        // A separate GregorianCalendar gives midnight of day i, and that is the
                        // Date stored and disabled.
                        GregorianCalendar gcal = new GregorianCalendar(year, mnth, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        // Every date collected so far is recoloured each time a new Sunday is
                        // found, so with n dates in the list this makes n calls.
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                        // The full list is applied again after each Sunday, so the disabled set
                        // always matches what has been collected so far.
                        dialogCaldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }
        };
        // Same as the first listener, but a picked day fills endDateString, the endDate label and
        // newFormattedEndDate.
        final CaldroidListener listener2 = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // The same two formats as the start date: dd-MM-yyyy for display and yyyy-MM-dd
                // for the request.
                endDateString = simpleDateFormat.format(date);
                endDate.setText(endDateString);
                SimpleDateFormat newformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                newFormattedEndDate = newformat.format(date);
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Colour and disable every Sunday of the month
                int mnth = month - 1;
                GregorianCalendar gcalendar = new GregorianCalendar(year, mnth, 1);
                int daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    calendar.set(year, mnth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        // As in the start listener, this moves the shared calendar to day 1 of the
                        // month.
                        calendar.set(year, mnth, dayOfWeek);
                        GregorianCalendar gcal = new GregorianCalendar(year, mnth, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                        // Re-applies the whole growing list to whichever dialog the shared field
                        // holds.
                        dialogCaldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }
        };
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is created on every click and stored in the shared field that
                // both date listeners use.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                // The month comes from the shared calendar, so it is the month that a time pick or
                // an earlier dialog scan last left it in.
                int month = calendar.get(Calendar.MONTH);
                int year1 = calendar.get(Calendar.YEAR);
                int daysInCMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInCMonth; i++) {
                    calendar.set(year1, month, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        // Calendar.SUNDAY is 1, so this resets the shared calendar to day 1 of the
                        // scanned month.
                        calendar.set(year1, month, dayOfWeek);
                        GregorianCalendar gCal = new GregorianCalendar(year1, month, i);
                        Date date = gCal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                    }
                }
                // One month back from the month just scanned, so Sundays just before it are
                // collected too. From January this gives -1, which the lenient calendars here read
                // as December of the previous year.
                int pMonth = calendar.get(Calendar.MONTH);
                pMonth = pMonth - 1;
                int pDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= pDaysInMonth; i++) {
                    calendar.set(year1, pMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year1, pMonth, dayOfWeek);
                        GregorianCalendar gCal = new GregorianCalendar(year1, pMonth, i);
                        Date date = gCal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                    }
                }
                // After both scans, the whole list is disabled and then coloured once more.
                dialogCaldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(i));
                }

                // The start listener is bound here, so a picked day fills the start fields.
                dialogCaldroidFragment.setCaldroidListener(listener);

                // With a non-null Bundle, the dialog state is restored under the two keys, and an
                // empty arguments Bundle is attached if the fragment has none. Otherwise the
                // dialog gets the dark Caldroid theme.
                if (saveInstanceState != null) {

                    // Restore state
                    dialogCaldroidFragment.restoreDialogStatesFromKey(
                            getSupportFragmentManager(), saveInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE",
                            "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();

                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }

                } else {
                    // Use dark theme
                    final Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    dialogCaldroidFragment.setArguments(bundle);
                }

                // Show Caldroid
                dialogCaldroidFragment.show(
                        getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start handler step by step. Only the bound listener differs, so a
                // picked day fills the end fields.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                int month = calendar.get(Calendar.MONTH);
                int year1 = calendar.get(Calendar.YEAR);
                int daysInCMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInCMonth; i++) {
                    calendar.set(year1, month, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year1, month, dayOfWeek);
                        GregorianCalendar gCal = new GregorianCalendar(year1, month, i);
                        Date date = gCal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                    }
                }
                int pMonth = calendar.get(Calendar.MONTH);
                // The month before the scanned one. It wraps from January to December of the
                // previous year through lenient Calendar arithmetic.
                pMonth = pMonth - 1;
                int pDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= pDaysInMonth; i++) {
                    calendar.set(year1, pMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year1, pMonth, dayOfWeek);
                        GregorianCalendar gCal = new GregorianCalendar(year1, pMonth, i);
                        Date date = gCal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(j));
                        }
                    }
                }
                dialogCaldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(i));
                }

                // The end listener is bound here, so a picked day fills the end fields.
                dialogCaldroidFragment.setCaldroidListener(listener2);

                // Same restore-or-theme choice as for the start dialog, under the same keys.
                if (saveInstanceState != null) {
                    // Restore state
                    dialogCaldroidFragment.restoreDialogStatesFromKey(
                            getSupportFragmentManager(), saveInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE",
                            "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }

                } else {
                    // Use dark theme
                    final Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    dialogCaldroidFragment.setArguments(bundle);
                }
                // Show Caldroid
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

    }

    private void submitLeave() {
        // Validates the form, then shows a non-cancelable dialog that only sendLeaveRequest's
        // listeners dismiss.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sDate = startDate.getText().toString();
                String eDate = endDate.getText().toString();
                reason = reasonText.getText().toString();
                // The connection is checked again at click time, so a lost connection is reported
                // here instead of starting a request.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Requires a chosen leave type, a non-empty reason, and date labels that are
                    // neither empty nor the literal "null". A reason made only of spaces passes,
                    // and the times are not checked at all.
                    if (!leaveTypeIdIndex.equals("") && !reason.isEmpty() && !(sDate.equals("null")) && !(eDate).equals("null")
                            && !(sDate.isEmpty()) && !(eDate.isEmpty())) {
                        pDialog2 = new ProgressDialog(TeacherApplyLeave.this);
                        pDialog2.setMessage("Submit leave please wait....");
                        pDialog2.show();
                        pDialog2.setCancelable(false);
                        sendLeaveRequest(reason);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private RequestQueue getLeaveTypeData() {
        // Loads the leave types. On success it refills the spinner lists, requests the balances,
        // and enables the spinner only when real types exist.
        String urlLeaveType = partUrl + "LeaveType";
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, urlLeaveType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveLeaveTypeData(response);
                            // Must come after receiveLeaveTypeData, which clears remainingLeaves.
                            // Balance entries from this request are appended after the "0"
                            // placeholder and would otherwise be wiped.
                            getRemainingLeaves();
                            // A size of 1 means only the placeholder is present, so the spinner is
                            // disabled. An empty array from the server leads here.
                            if (leaveTypeDataArray.size() == 1) {
                                leaveTypeSpinner.setEnabled(false);
                            } else {
                                leaveTypeSpinner.setEnabled(true);
                            }
                            leaveTypeSpinnerAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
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
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };
        // This is the only request that uses VOLLEY_TIMEOUT. Volley waits 30 s for an answer and
        // does not retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Clears the three lists and re-adds the placeholders before parsing. If element k lacks
     * "name" or "leaveId", elements 0 to k-1 stay in the lists and the exception goes to the
     * caller.
     */
    private void receiveLeaveTypeData(String response) throws JSONException {
        leaveTypeDataId.clear();
        leaveTypeDataArray.clear();
        remainingLeaves.clear();
        leaveTypeDataId.add("0");
        remainingLeaves.add("0");
        // The placeholder label changes from "Select Name" to "Select Leave Type" once types have
        // loaded.
        leaveTypeDataArray.add("Select Leave Type");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String leaveType = jsonObject.getString("name");
                String leaveTypeId = jsonObject.getString("leaveId");
                leaveTypeDataId.add(leaveTypeId);
                leaveTypeDataArray.add(leaveType);
            }
        }
    }

    private RequestQueue getRemainingLeaves() {
        // The user id in the query is read from preferences at call time, not taken from
        // userIdString.
        String urlRemainLeaves = partUrl + "DownloadEmployeeAttendance?isOnlyEMployee=0&userId=" + AppPreferenceHandler.getUserId(this);
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, urlRemainLeaves,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body of "[]" adds no balances, so no leave type shows a balance row.
                        if (!response.equals("[]")) {
                            try {
                                receiveRemainingLeaves(response);
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                dialogsUtils.dismissProgressDialog();

                            }
                        } else {
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // As in getLeaveReport, this and the next line clear the whole shared queue cache before
        // the request is added.
        postRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * For each element, walks its employeeLeavesDetail array and appends one "leaveId~balance"
     * string per leave type, where the balance is assigned minus taken. It does not clear
     * remainingLeaves, which relies on receiveLeaveTypeData clearing it first.
     */
    private void receiveRemainingLeaves(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray employeeLeavesDetailArray = jsonObject.getJSONArray("employeeLeavesDetail");
                if (employeeLeavesDetailArray.length() > 0) {
                    for (int j = 0; j < employeeLeavesDetailArray.length(); j++) {
                        JSONObject employeeLeavesDetailObject = employeeLeavesDetailArray.getJSONObject(j);
                        int employeeAssignedLeaves = employeeLeavesDetailObject.getInt("employeeAssignedLeaves");
                        int leaveTakenByEmployee = employeeLeavesDetailObject.getInt("leaveTakenByEmployee");
                        // Ten assigned and seven taken gives 3, stored as "leaveId~3". Two
                        // assigned and five taken gives -3, which is shown as is.
                        int allowedLeaves = employeeAssignedLeaves - leaveTakenByEmployee;
                        remainingLeaves.add(employeeLeavesDetailObject.getString("leaveId") + "~" + allowedLeaves);
                    }
                }
            }
        }
    }

    private RequestQueue sendLeaveRequest(final String reason) {
        // Posts the form to the same StudentLeave path the report reads from.
        final String urlSendLeave = partUrl + "StudentLeave";

        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // The key names, including "leavetType", are sent exactly as written. Dates go in
        // yyyy-MM-dd form and times in the "yyyy-MM-dd hh:mm aa" form, or as "" when no time was
        // picked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leavetType", leaveTypeIdIndex);
            jsonObject.put("reason", reason);
            jsonObject.put("startDate", newFormattedStartDate);
            jsonObject.put("endDate", newFormattedEndDate);
            jsonObject.put("startTime", stringStartTime);
            jsonObject.put("endTime", stringEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, urlSendLeave, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Closes the submit dialog before opening DashboardsActivity. This activity is not
                // finished here.
                pDialog2.dismiss();
                Toast.makeText(TeacherApplyLeave.this, R.string.leave_applied_successfully, Toast.LENGTH_SHORT).show();
                Intent dashboardIntent = new Intent(TeacherApplyLeave.this, DashboardsActivity.class);
                startActivity(dashboardIntent);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog2.dismiss();
                // Without networkResponse no HTTP status exists, so api_error is shown. With a
                // status, 403 gets the can_not_teacher_apply_leave message and every other code
                // gets internet_error.
                if (error.networkResponse != null) {

                    String body = "";
                    try {
                        body = new String(error.networkResponse.data, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == 403) {
                        Toast.makeText(TeacherApplyLeave.this, R.string.can_not_teacher_apply_leave, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TeacherApplyLeave.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON body type that Utils.getHeaders is paired with on every
                // request here.
                return "application/json";
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(postRequest);
        return requestQueue;
    }


    /**
     * Shows a progress dialog with an empty message. It is closed by the error listener below, or
     * by getLeaveReport's listeners once the reload finishes.
     */
    @Override
    public void deleteLeave(String id) {
        dialogsUtils.showProgressDialogs(this, "");
        deleteLeaveRequest(id);
    }

    private RequestQueue deleteLeaveRequest(String id) {
        // Built from Constants.base_url instead of partUrl, with the id appended as a path
        // segment: an id of "42" gives base_url plus "StudentLeave/42".
        final String deleteLeave = Constants.base_url+"StudentLeave/"+id;
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.DELETE, deleteLeave,null,
                response -> {
                    // The report is reloaded only while the activity is still alive. The toast is
                    // shown either way.
                    if(!isFinishing()) getLeaveReport();
                    Toast.makeText(this, "Leave deleted!!!", Toast.LENGTH_LONG).show();
                },
                error -> {
                    // The progress dialog is closed only when the activity is not finishing. No
                    // toast is shown for a failed delete.
                    if(!isFinishing()) dialogsUtils.dismissProgressDialog();
                    Log.e("error", error.toString());
                    System.out.println(error);
                }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A 204 has no body, so the success listener may not be reached
                if(response.statusCode == 204){
                    // The same liveness check as the success path guards this reload, which starts
                    // from Volley's parsing thread.
                    if(!isFinishing()) getLeaveReport();
                    // parsing runs on Volley's network thread, so the toast is posted to the UI thread
                    runOnUiThread(() -> Toast.makeText(TeacherApplyLeave.this, "Leave deleted!!!", Toast.LENGTH_LONG).show());
                }
                // The response is still handed to the normal JsonObjectRequest parsing after the
                // 204 handling.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(deleteRequest);
        return requestQueue;
    }
}
