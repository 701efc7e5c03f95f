/*
 * Lets a teacher view and mark one day's attendance for a chosen batch and subject through a chain
 * of Volley requests. onCreate checks connectivity and a role setting. When the setting allows it,
 * allotted batches fill the batch spinner, a batch pick loads its subjects, and a subject or
 * calendar pick runs a coverage check. That check either opens ClassCovrageDialog or calls
 * getDefaultAttendance, which parses students into index-aligned lists, updates the counts and
 * installs an AttendanceListAdapter. Bulk present, absent and delete actions post for the whole
 * day and then reload the list; static labels and count views let updateAttandanceCount refresh
 * the counts without an instance.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.sanskriti.Interface.IClassCoverageDialog;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.AttendanceListAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.dialog.ClassCovrageDialog;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.AttendanceLabelModel;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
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
 * The selection state lives in fields: batchIdIndex, subjectIdIndex, their int forms and
 * newFormatedDate. The attendance, coverage, bulk and extra lecture requests read these fields at
 * the moment they are built. So a spinner or calendar handler has to update them before starting a
 * load, or the request goes out for the previous choice.
 */
public class TeacherNdimAttendance extends BaseClassActivity implements View.OnClickListener, IClassCoverageDialog {
    private static final String TAG = "TeacherNdimAttendance";
    private CaldroidFragment caldroidFragment;
    InternetDetector cd;
    /**
     * Each request chain shows and closes its own instance. dialogsUtils covers the setting check
     * and dialogsUtils3 the batch load. dialogsUtils2 covers subjects, coverage, attendance and
     * the bulk actions, dialogsUtils5 the extra lecture count and dialogsUtils6 the creation of an
     * extra lecture. Closing one instance is meant to leave the progress of another chain
     * untouched.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5, dialogsUtils6;
    Url apiUrl;
    String partUrl;
    /**
     * Only attendanceSetting gets an initial value of false; isInternetPresent stays null until
     * onCreate assigns it. attendanceSetting is flipped by receive and decides whether the screen
     * stays open or sends the user to the dashboard.
     */
    Boolean isInternetPresent, attendanceSetting = false;
    RelativeLayout parentLayout;
    LinearLayout calendarLayout, totalStudentLayout, presentStudentLayout, dashStudentLayout, absentStudentLayout;
    Spinner batchSpinner, subjectSpinner;
    LinearLayout hidden, countLayout;
    LinearLayout selectAll;
    ListView attendanceList;
    TextView calendarText, presentAllTv, absentAllTv, deleteAllTv;
    /**
     * Static so the static updateAttandanceCount can write to them. They are reassigned in
     * initializationUi and onResume, so they point at the views of the most recently resumed
     * instance, and cleared when that instance is destroyed.
     */
    public static TextView total_Students, present_Students, absent_Students, dash_students;
    // Volley retry settings
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * With zero retries DefaultRetryPolicy never applies VOLLEY_BACKUP_MULTI, because the
     * multiplier only grows the timeout between attempts.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;
    /**
     * Volley waits 30000 ms for an answer and does not retry.
     */
    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    /**
     * Copied from AppPreferenceHandler in getAppPreferences. userIdString, categoryId and
     * contextId are concatenated straight into request URLs, so they must be read before the first
     * request is queued.
     */
    String accessToken, userIdString, contextId, roleId, categoryId, schoolName;
    /**
     * formattedDate is the dd-MMM-yyyy text shown in calendarText. newFormatedDate is the same day
     * as yyyy-MM-dd in Locale.US and is what URLs and JSON bodies carry. Both start as today and
     * are replaced together when a date is picked.
     */
    String formattedDate, newFormatedDate = "";
    /**
     * Scratch values that receiveHolidaysList overwrites for each holiday it converts; nothing
     * else reads them between calls.
     */
    String newFormatDate, stringDate;
    String startDateString, eCAModuleValue, smsModuleValue, instituteType;
    /**
     * Sundays collected by the calendar handlers. The list only grows, and the whole of it is
     * passed to setDisableDates and recolored each time, so later months keep the Sundays of
     * earlier ones.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * Empty until a real batch is picked; onSelectDate compares it with "" to refuse a date before
     * a batch is chosen.
     */
    String batchIdIndex = "";
    /**
     * Empty until a real subject is picked, and set back to "" when the placeholder row is picked.
     * That makes onSelectDate refuse dates again.
     */
    String subjectIdIndex = "";
    /**
     * Set to "0" on every subject pick and passed to the extra lecture screen as its sub-subject
     * id.
     */
    String subSubjectIdIndexStr = "";
    Date formatDate;
    /**
     * Display names of the selected batch and subject. They go to ClassCovrageDialog and to the
     * extra lecture screen, not into URLs.
     */
    String batchName = "", subjectName = "";
    /**
     * allottedBatchId holds the batch ids returned for this user and filters the organization's
     * batches in receiveBatchData. organizationId holds one organization id per student row, in
     * the order of the attendance response.
     */
    ArrayList<String> allottedBatchId, organizationId;
    /**
     * batchId of each subject row, rebuilt as a new list by every receiveSubjectData call.
     */
    ArrayList<String> sub_Batch;
    /**
     * Backing list of ndimSubjectSpinnerAdapter. After selectSubject it is cleared and refilled in
     * place rather than replaced, so the adapter keeps pointing at it. Row 0 is always the
     * placeholder with id "0".
     */
    ArrayList<SpinnerSelectionModel> subName;
    /**
     * Backing list of ndimBatchSpinnerAdapter. Row 0 is the placeholder with id "0", and
     * receiveBatchData appends the allotted batches behind it.
     */
    ArrayList<SpinnerSelectionModel> allBatch;
    EditText createExtraLec;
    String userId = null;
    /**
     * Reset to 0 on every subject pick and sent as subSubjectId in the extra lecture count URL.
     */
    int subSubjectIdIndex;
    /**
     * Kept index-aligned with subName, with one 0 per row including the placeholder, so a spinner
     * position indexes both lists.
     */
    ArrayList<Integer> subSubjectIdArray;
    SpinnerSelectionAdapter ndimBatchSpinnerAdapter;
    SpinnerSelectionAdapter ndimSubjectSpinnerAdapter;
    /**
     * Reassigned each time popup inflates its layout, so these fields always refer to the most
     * recently opened popup.
     */
    CheckBox extraLecCB, showCountCB;
    Switch eSwitch;
    Button actionBtn;
    LinearLayout eLayout, sendAbsentSmsLayout;
    ImageView overflow;
    /**
     * One entry per student in list order: 0 when the server sends isAbsent true, 1 when false. It
     * is static and is rebuilt as a new list on every attendance load.
     */
    static ArrayList<AbsentModelClass> isAbsent;
    /**
     * Upper-cased full names, index-aligned with admissionNumber, attendanceId, attendanceUserId
     * and the other per-student lists. Its size is the total shown in the count row.
     */
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> admissionNumber;
    ArrayList<String> attendanceId, attendanceUserId;
    /**
     * One label per student in list order; the two counting methods look for "P", "A" and "--" in
     * it. It is static so the static updateAttandanceCount can read it, and it stays null until
     * the first load.
     */
    static ArrayList<AttendanceLabelModel> attendance_Label;
    /**
     * holidayDates keeps the raw startDate strings from the Holiday request. holidayDateList keeps
     * the same days as yyyy-MM-dd and is handed to AttendanceListAdapter. Both only grow.
     */
    ArrayList<String> holidayDates, holidayDateList;
    /**
     * Numeric form of the selected batch id, sent in the JSON bodies of the bulk actions and of
     * creatingExtraLec.
     */
    int batchInt = 0;
    /**
     * Numeric form of the selected subject id, used in the same JSON bodies as batchInt.
     */
    int subjectInt = 0;
    /**
     * Written by both receiveCreateExtraLec and receiveExtraLectureCount, so it holds the value
     * from whichever of those answers arrived last.
     */
    int lectureCount;
    /**
     * Shared by countAttandance and updateAttandanceCount; both reset all three to zero before
     * counting, so they never accumulate across loads.
     */
    static int dash, countA, countP;
    LinearLayout absentAll, presentAll;
    /**
     * Mirrors eSwitch. selectE copies it into the adapter only if one already exists.
     */
    boolean isESelect = false;
    /**
     * Set by receiveSetting. When it is true, picking a subject makes sendAbsentSmsLayout visible.
     */
    boolean isEnableSendAbsentSms = false;
    /**
     * Filled by receiveVisibilityCourse from the coverage request. false makes
     * getVisibiltyCourseCoverage open ClassCovrageDialog instead of loading attendance straight
     * away.
     */
    boolean IsClassCoverageSaved;
    ClassCovrageDialog classCovrageDialog;
    /**
     * Built anew by getDefaultAttendance after each successful load and null before the first one.
     */
    AttendanceListAdapter attendanceListAdapter;
    boolean isClassCoverageSaved = true;
    Integer logoId;
    /**
     * Mirrors extraLecCB: set when the box is ticked and cleared when it is unticked.
     */
    boolean isExtraLec = false;
    // The count row is shown with every loaded list, so the show-count box starts checked.
    boolean isShowCount = true;
    /**
     * Becomes true when the count request returns anything but "null", or when an extra lecture is
     * created with a non-zero count. Only then does ticking extraLecCB open the extra lecture
     * screen.
     */
    boolean isCheckExtraLec = false;
    /**
     * attendanceMarkedType of each student, index-aligned with stName and passed to the adapter.
     */
    ArrayList<String> attendanceMarkedTypeArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_ndim_attendance);

        // Today's text is computed before initializationUi runs because that method writes
        // formattedDate into calendarText.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());

        //-------Child Date Format-----//
        final Date date = c.getTime();
        SimpleDateFormat dfg = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        newFormatedDate = dfg.format(c.getTime());


        // Must come first: it creates the DialogsUtils objects and finds the views that every
        // following call uses.
        initializationUi();
        // Read before any request, since checkSettingValue, getAllottedBatch and getBatchDetails
        // put categoryId, userIdString and contextId into their URLs.
        getAppPreferences();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // This dialog is closed by checkSettingValue's answer and also by selectBatch. selectBatch
        // runs synchronously a few lines below, so the dialog closes before that answer arrives.
        dialogsUtils.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
        isInternetPresent = cd.isConnectingToInternet();

        // With a connection, the role setting check starts the batch chain and the holiday request
        // runs alongside it. Both answer asynchronously on the main thread, in either order.
        if (isInternetPresent) {
            checkSettingValue();
            getHolidaysForCalendar();
        } else {

            // Without a connection the dashboard is started, but onCreate does not return. The
            // listeners below are still attached and this activity stays in the back stack.
            Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(intent);
        }
        // The spinner, calendar and button listeners are wired whether or not the requests above
        // succeed. Their handlers read the fields those requests fill, so they do nothing useful
        // until data arrives.
        selectBatch();
        selectSubject();
        SelectCalendar(savedInstanceState);
        selectE();
        sendAbsentSms();
        selectBack();
        // Replaces the listener set to this activity in initializationUi, since a view keeps a
        // single click listener. OK shows the dialogsUtils2 progress that setPresentAll closes on
        // its answer.
        presentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherNdimAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                        setPresentAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle("Confirm Your Action").setMessage("Are you sure to mark all students present?");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Same confirm pattern as present-all. setAbsentAll posts to the same endpoint with
        // isAbsent true.
        absentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherNdimAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                        setAbsentAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle("Confirm Your Action").setMessage("Are you sure it will absent all attendance records?");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // setDeleteAll sends a PUT to the same endpoint, and the list is reloaded once it answers.
        deleteAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherNdimAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                        setDeleteAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle("Confirm Your Action").setMessage("Are you sure to delete all attendance record?");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // The overflow icon becomes visible only after a coverage-checked load; tapping it opens
        // the action popup.
        selectOverflowMenu();
    }

    /**
     * The title comes from the launching Intent's toolbarText extra; without that extra the title
     * is left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    private void selectOverflowMenu() {
        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
    }

    /**
     * Builds a fresh non-cancellable dialog on each tap, so back and outside touches do nothing.
     * The dialog closes only through the action button.
     */
    private void popup() {
        Dialog settingsDialog = new Dialog(TeacherNdimAttendance.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //getting the instance of LayoutInflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(TeacherNdimAttendance.LAYOUT_INFLATER_SERVICE);
        //inflating the custom popup layout
        View settingsLayout = inflater.inflate(R.layout.ndim_action_attendance, new LinearLayout(TeacherNdimAttendance.this), false);
        //finding the widgets in the layout
        extraLecCB = (CheckBox) settingsLayout.findViewById(R.id.extra_lec);
        showCountCB = (CheckBox) settingsLayout.findViewById(R.id.show_count);
        // The box is first checked and then set from isShowCount, so it reflects the choice made
        // in an earlier popup.
        showCountCB.setChecked(true);
        actionBtn = (Button) settingsLayout.findViewById(R.id.action_attendnace_btn);
        createExtraLec = (EditText) settingsLayout.findViewById(R.id.create_extra_lec);
        String crateLec = createExtraLec.getText().toString();
        // A view keeps one click listener, so the listener assigned below replaces this one and is
        // the one that runs.
        actionBtn.setOnClickListener(this);

        if (isShowCount) {
            showCountCB.setChecked(true);
        } else {
            showCountCB.setChecked(false);
        }



        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty count closes the popup and posts through creatingExtraLec, while an
                // empty field just closes it. extraLecCB is unticked because whether the lecture
                // exists is known only after the answer.
                if (!(createExtraLec.getText().toString()).equals("")) {
                    settingsDialog.dismiss();
                    dialogsUtils6.showProgressDialogs(TeacherNdimAttendance.this, "Creating extra lecture...");
                    extraLecCB.setChecked(false);
                    String getLectureCount = createExtraLec.getText().toString();
                    creatingExtraLec(getLectureCount);
                } else {
                    settingsDialog.dismiss();
                }


            }
        });


        showCountCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isShowCount and countLayout's visibility change; the counts themselves are
                // not recomputed.
                if (showCountCB.isChecked()) {
                    isShowCount = true;
                    countLayout.setVisibility(View.VISIBLE);
                } else {
                    isShowCount = false;
                    countLayout.setVisibility(View.GONE);
                }
            }
        });

        extraLecCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking opens TeacherCollegeExtraAttendance only when isCheckExtraLec is set. It
                // passes the batch and subject ids, names and ints together with both date forms.
                // Otherwise the box is unticked again and an alert asks for an extra lecture to be
                // created first.
                if (extraLecCB.isChecked()) {
                    isExtraLec = true;
                    if(isCheckExtraLec) {
                        Intent i = new Intent(TeacherNdimAttendance.this, TeacherCollegeExtraAttendance.class);
                        i.putExtra("type", "1");
                        i.putExtra("batchName", batchName);
                        i.putExtra("batchId", batchIdIndex);
                        i.putExtra("batchInt", batchInt);
                        i.putExtra("subjectName", subjectName);
                        i.putExtra("subjectId", subjectIdIndex);
                        i.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                        i.putExtra("subjectInt", subjectInt);
                        i.putExtra("urlDate", newFormatedDate);
                        i.putExtra("uiDate", formattedDate);
                        i.putExtra("isSetSelectSubjectText", "0");
                        startActivity(i);
                    }else {
                        extraLecCB.setChecked(false);
                        showAlertDialog("Please create Extra lecture");
                    }
                } else {
                    isExtraLec = false;
                    extraLecCB.setChecked(false);
                }

            }
        });

        // The size is applied after show, making the dialog window wrap its content.
        settingsDialog.setContentView(settingsLayout);
        settingsDialog.show();
        settingsDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Posts a one-day range, with startDate and endDate both newFormatedDate, for the current
     * batch and subject. The count is sent as the raw string typed in the field.
     */
    private RequestQueue creatingExtraLec(String getLectureCount) {
        String url = partUrl + "SubjectAttendanceSetting";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();

        try {
            obj.put("batchId", batchInt);
            obj.put("subjectId", subjectInt);
            obj.put("startDate", newFormatedDate);
            obj.put("endDate", newFormatedDate);
            obj.put("lectureCount", getLectureCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL", url);
        Log.i("Object", obj.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // The answer's lectureCount decides the outcome: non-zero sets
                            // isCheckExtraLec, zero shows an alert. A reply without that key
                            // throws JSONException, which only closes the progress dialog and
                            // leaves the flag as it was.
                            receiveCreateExtraLec(response);
                            if (lectureCount != 0) {
                                isCheckExtraLec = true;
                            } else {
                                showAlertDialog("Extra lecture not created, something went wrong.");
                            }
                            dialogsUtils6.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils6.dismissProgressDialog();
                        }
                        dialogsUtils6.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("error", volleyError.toString());
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialogsUtils6.dismissProgressDialog();
                Toast.makeText(TeacherNdimAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);


        return queue;
    }

    /**
     * Re-parses the response through its string form and stores lectureCount. A missing key throws
     * to the caller before the field changes.
     */
    private void receiveCreateExtraLec(JSONObject response) throws JSONException {
        JSONObject responseObj = new JSONObject(String.valueOf(response));
        lectureCount = responseObj.getInt("lectureCount");
    }

    /**
     * Asks for the extra lecture count of the current subject on newFormatedDate, with
     * subSubjectId always 0 here. getDefaultAttendance starts it after each load, under
     * dialogsUtils5.
     */
    private RequestQueue getExtraLectureCount() {
        String url = partUrl + "MobileAttendanceExtraLectureSetting?date=" + newFormatedDate + "&subjectid=" + subjectIdIndex + "&subSubjectId=" + subSubjectIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A literal "null" body clears isCheckExtraLec; any other body is parsed
                    // first. The flag becomes true even when lectureCount is 0. A body that is not
                    // a JSON object, or has no lectureCount, throws before the flag is touched.
                    if (!response.equals("null")) {
                        receiveExtraLectureCount(response);
                        isCheckExtraLec = true;
                    }else{
                        isCheckExtraLec = false;
                    }
                    dialogsUtils5.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils5.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils5.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils5.dismissProgressDialog();
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

        };
        // Volley waits 100000 ms for an answer and does not retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    private void receiveExtraLectureCount(String response) throws JSONException {
        JSONObject responseObject = new JSONObject(response);
        lectureCount = responseObject.getInt("lectureCount");
    }

    /**
     * OK calls sentSmsAbsentStudent. The layout itself becomes visible only on a subject pick, and
     * only when isEnableSendAbsentSms is true.
     */
    private void sendAbsentSms() {
        sendAbsentSmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherNdimAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sentSmsAbsentStudent();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle("Are you sure!").setMessage("You want to Send Today's Absent Student SMS");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Posts a body holding only id "1". No batch, subject or date is sent, so the request does not
     * depend on the current selection. Success and failure each only show a toast.
     */
    private RequestQueue sentSmsAbsentStudent() {
        String url = partUrl + "AttendanceApprovalSetting";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();

        try {
            obj.put("id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL", url.toString());
        Log.i("Object", obj.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        Toast.makeText(TeacherNdimAttendance.this, "Send Absent student sms.", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("error", volleyError.toString());
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                Toast.makeText(TeacherNdimAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Keeps the activity flag and the adapter's field in step. attendanceListAdapter exists only
     * after the first attendance load; before it only the activity flag is set.
     */
    private void selectE() {
        eSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isESelect = true;
                    if (attendanceListAdapter != null) attendanceListAdapter.isESelect = true;
                    Toast.makeText(getApplicationContext(), "isChecked : " + isChecked + " isESelect : " + isESelect, Toast.LENGTH_SHORT).show();
                } else {
                    isESelect = false;
                    if (attendanceListAdapter != null) attendanceListAdapter.isESelect = false;
                    Toast.makeText(getApplicationContext(), "isChecked : " + isChecked + " isESelect : " + isESelect, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Besides finding views, it creates the six DialogsUtils objects and the empty lists. It also
     * hides the panels that only make sense once attendance is loaded: the list header, count row,
     * select-all row, SMS layout and overflow icon.
     */
    private void initializationUi() {

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // backBtn gets this activity as its listener here; selectBack replaces it later in
        // onCreate.
        backBtn.setOnClickListener(this);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        dialogsUtils6 = new DialogsUtils();
        parentLayout = (RelativeLayout) findViewById(R.id.attendance_relative_layout);
        batchSpinner = (Spinner) findViewById(R.id.batch_spinner);
        subjectSpinner = (Spinner) findViewById(R.id.subject_name_spinner);
        calendarText = (TextView) findViewById(R.id.show_calendar);
        calendarLayout = (LinearLayout) findViewById(R.id.calendar_layout);
        // formattedDate must already hold today's text, which onCreate sets before calling this
        // method.
        calendarText.setText(formattedDate);
        total_Students = findViewById(R.id.ts_text_view);
        dash_students = findViewById(R.id.d_text_view);
        present_Students = findViewById(R.id.p_text_view);
        absent_Students = findViewById(R.id.a_text_view);
        countLayout = findViewById(R.id.count_Layout);
        countLayout.setVisibility(View.GONE);
        totalStudentLayout = findViewById(R.id.ts_layout);
        presentStudentLayout = findViewById(R.id.p_layout);
        dashStudentLayout = findViewById(R.id.d_layout);
        absentStudentLayout = findViewById(R.id.a_layout);
        hidden = (LinearLayout) findViewById(R.id.hidden_linear_layout);
        hidden.setVisibility(View.GONE);
        eLayout = (LinearLayout) findViewById(R.id.e_layout);
        eSwitch = (Switch) findViewById(R.id.e_switch);
        sendAbsentSmsLayout = (LinearLayout) findViewById(R.id.send_absent_layout);
        sendAbsentSmsLayout.setVisibility(View.GONE);
        allottedBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        sub_Batch = new ArrayList<String>();
        subName = new ArrayList<SpinnerSelectionModel>();
        subSubjectIdArray = new ArrayList<Integer>();
        holidayDates = new ArrayList<String>();
        holidayDateList = new ArrayList<String>();
        attendanceId = new ArrayList<String>();
        attendanceUserId = new ArrayList<String>();
        organizationId = new ArrayList<String>();
        attendanceList = findViewById(R.id.attendance_list_view);
        selectAll = findViewById(R.id.select_P_A);
        selectAll.setVisibility(View.INVISIBLE);
        presentAll = findViewById(R.id.present_all);
        absentAll = findViewById(R.id.absent_all);
        presentAllTv = findViewById(R.id.tv_present_all);
        absentAllTv = findViewById(R.id.tv_absent_all);
        deleteAllTv = findViewById(R.id.tv_delete_all);
        presentAllTv.setOnClickListener(this);
        absentAllTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);
        presentAll.setOnClickListener(this);
        absentAll.setOnClickListener(this);
        overflow = findViewById(R.id.overflow);
        overflow.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run before the first request. categoryId, userIdString and contextId go into URLs, and
     * accessToken, roleId, contextId and userIdString are handed to the coverage dialog and the
     * list adapter.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(TeacherNdimAttendance.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherNdimAttendance.this);
        contextId = AppPreferenceHandler.getContextId(TeacherNdimAttendance.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherNdimAttendance.this);
        categoryId = AppPreferenceHandler.getCategoryId(TeacherNdimAttendance.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherNdimAttendance.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherNdimAttendance.this);
    }

    /**
     * Installs the spinner with only the placeholder row. getBatchDetails appends allotted batches
     * to the same allBatch list later and notifies the adapter.
     */
    private void selectBatch() {

        allBatch = new ArrayList<>();


        SpinnerSelectionModel itemL = new SpinnerSelectionModel();
        itemL.setItemName("Select Batch");
        itemL.setItemId("0");
        itemL.setSelected(false);
        allBatch.add(itemL);

        ndimBatchSpinnerAdapter = new SpinnerSelectionAdapter(getApplicationContext(), allBatch);
        // This runs inside onCreate, so it closes the loading dialog opened there at once.
        dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(ndimBatchSpinnerAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Clears every row's selected flag first so that only the picked row ends up
                // marked. forEach needs API level 24, hence the plain loop on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    allBatch.forEach(item -> item.setSelected(false));
                } else {
                    for (SpinnerSelectionModel item : allBatch) {
                        item.setSelected(false);
                    }
                }

                // Android calls onItemSelected once at position 0 when the spinner is first laid
                // out. The placeholder id "0" makes that call, and any later pick of the
                // placeholder, do nothing here.
                if (!allBatch.get(position).getItemId().equals("0")) {
                    allBatch.get(position).setSelected(true);
                    batchIdIndex = allBatch.get(position).getItemId();
                    // Integer.parseInt throws NumberFormatException for a non-numeric id, so the
                    // batch ids from the Batch response must be digits.
                    batchInt = Integer.parseInt(batchIdIndex);
                    batchName = allBatch.get(position).getItemName();

                    dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading Subject....");
                    // Setting the adapter again moves the subject spinner back to row 0 before the
                    // new subjects arrive. The attendance panels stay hidden until a subject is
                    // chosen again.
                    subjectSpinner.setAdapter(ndimSubjectSpinnerAdapter);
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.INVISIBLE);
                    getSubjectDetails();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {


            }
        });
    }

    /**
     * Same placeholder pattern as selectBatch. subSubjectIdArray gets a matching 0 so that both
     * lists stay index-aligned from the start.
     */
    private void selectSubject() {
        // Spinner Drop down elements

        subName = new ArrayList<>();
        subSubjectIdArray = new ArrayList<Integer>();
        SpinnerSelectionModel itemL = new SpinnerSelectionModel();
        itemL.setItemName("Select Subject");
        itemL.setItemId("0");
        itemL.setSelected(false);
        subName.add(itemL);
        subSubjectIdArray.add(0);


        // Creating adapter for spinner
        ndimSubjectSpinnerAdapter = new SpinnerSelectionAdapter(getApplicationContext(), subName);

        // attaching data adapter to spinner
        subjectSpinner.setAdapter(ndimSubjectSpinnerAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    subName.forEach(item -> item.setSelected(false));
                } else {
                    for (SpinnerSelectionModel item : subName) {
                        item.setSelected(false);
                    }
                }

                // A real subject starts the coverage check with the current batch and date. Each
                // pick resets the sub-subject id to 0 in both its int and string forms.
                if (!subName.get(position).getItemId().equals("0")) {
                    subName.get(position).setSelected(true);
                    dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading....");
                    subjectIdIndex = subName.get(position).getItemId();
                    subSubjectIdIndex = 0;
                    subSubjectIdIndexStr = "0";
                    subjectInt = Integer.parseInt(subjectIdIndex);
                    subjectName = subName.get(position).getItemName();
                    // This is the only place the SMS layout is shown. Later subject picks, or
                    // picking the placeholder, do not hide it again.
                    if (isEnableSendAbsentSms) {
                        sendAbsentSmsLayout.setVisibility(View.VISIBLE);
                    }
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.GONE);
                    getVisibiltyCourseCoverage();

                } else {

                    // Picking the placeholder clears subjectIdIndex, so the calendar refuses
                    // dates, and hides the header and counts. The list view is left as it was.
                    subjectIdIndex = "";
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Resets both date fields to today and builds the listener and click handler for the Caldroid
     * picker. The inner classes capture c and date: date caps the selectable days, and c is reused
     * as scratch by the Sunday loops.
     */
    private void SelectCalendar(final Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());

        final Date date = c.getTime();

        //-------Child Date Format-----//
        SimpleDateFormat dfg = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        newFormatedDate = dfg.format(c.getTime());

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // A date is accepted only once both a batch id and a subject id are set. Otherwise
                // the picker closes with a hint and both date fields stay unchanged.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeacherNdimAttendance.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else if (subjectIdIndex.equals("")) {
                    Toast.makeText(TeacherNdimAttendance.this, "Select Subject First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();

                } else {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    formattedDate = df.format(date);
                    calendarText.setText(formattedDate);
                    caldroidFragment.dismiss();

                    //-------Child Date Format-----//
                    newFormatedDate = "";
                    SimpleDateFormat dfg = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    newFormatedDate = dfg.format(date);


                    dialogsUtils2.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.INVISIBLE);
                    // A new date reruns the coverage check, so ClassCovrageDialog can appear for
                    // the new day before its attendance loads.
                    getVisibiltyCourseCoverage();
                }
            }

            // Marks the Sundays of one month as disabled and colored. The library's month is
            // reduced by two before it is used as a Calendar month, which counts from 0. Example:
            // month 5 gives preMonth 3, April in Calendar terms. For month 1, preMonth is -1,
            // which the lenient GregorianCalendar rolls to December of the year before.
            @Override
            public void onChangeMonth(int month, int year) {
                //----Disable Weekly Holiday----//
                int preMonth = month - 2;
                GregorianCalendar gc = new GregorianCalendar(year, preMonth, 1);
                int daysInMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    c.set(year, preMonth, i);
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    // Each Sunday is added to dateList, then every date collected so far is
                    // recolored, so the background calls grow with the list.
                    if (day == Calendar.SUNDAY) {
                        c.set(year, preMonth, day);
                        Date date3 = new GregorianCalendar(year, preMonth, i).getTime();
                        dateList.add(date3);
                        for (int ii = 0; ii < dateList.size(); ii++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(ii));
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

        // A new CaldroidSampleCustomFragment is built on every tap. It receives the Sundays of the
        // month c holds and of the month before, plus any collected earlier.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                caldroidFragment = new CaldroidSampleCustomFragment();

                int curMonth = c.get(Calendar.MONTH);
                int curYear = c.get(Calendar.YEAR);
                int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Mark the Sundays of the current month as holidays
                for (int i = 1; i <= day; i++) {
                    c.set(curYear, curMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(curYear, curMonth, dayOfWeek);

                        Date date3 = new GregorianCalendar(curYear, curMonth, i).getTime();
                        dateList.add(date3);
                        for (int ii = 0; ii < dateList.size(); ii++) {

                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(ii));
                        }
                    }
                }

                // Mark the Sundays of the previous month as holidays
                int prevMonth = c.get(Calendar.MONTH) - 1;
                // prevMonth is -1 when c is in January. GregorianCalendar reads that as December
                // of the year before, both for this day count and for the c.set calls in the loop.
                int day1 = new GregorianCalendar(curYear, prevMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= day1; i++) {

                    c.set(curYear, prevMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {

                        c.set(curYear, prevMonth, dayOfWeek);

                        Date date3 = new GregorianCalendar(curYear, prevMonth, i).getTime();
                        dateList.add(date3);
                        for (int ii = 0; ii < dateList.size(); ii++) {
                            ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(ii));
                        }

                    }
                }

                // Disabling happens once with the complete list, and then every date is colored
                // again so earlier and new Sundays look the same.
                caldroidFragment.setDisableDates(dateList);
                for (int ii = 0; ii < dateList.size(); ii++) {
                    ColorDrawable holidayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(holidayColor, dateList.get(ii));
                }

                // Days after the moment SelectCalendar ran cannot be picked. date is not refreshed
                // while the activity lives.
                caldroidFragment.setMaxDate(date);
                caldroidFragment.setCaldroidListener(listener);


                // With a saved state, the library restores the dialog state under these keys and
                // an arguments bundle is created only if missing. Otherwise a fresh empty bundle
                // is set.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");

                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    Bundle args = new Bundle();
                    caldroidFragment.setArguments(args);
                }

                // The tag matches the one given to restoreDialogStatesFromKey above, which is how
                // a saved dialog is found again.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Asks whether class coverage is saved for the batch, subject and date. The answer chooses
     * between ClassCovrageDialog and an immediate attendance load, and both branches close
     * dialogsUtils2.
     */
    private RequestQueue getVisibiltyCourseCoverage() {
        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        String url = partUrl + "CourseCoverageAttendance?batchId=" + batchIdIndex + "&subjectId=" + subjectIdIndex + "&date=" + newFormatedDate;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveVisibilityCourse(response);
                    // Unsaved coverage hands the ids, preferences, names, date and the panels to
                    // ClassCovrageDialog. This activity is passed as the IClassCoverageDialog,
                    // whose getDefaultAttendanceStr loads attendance for a given date.
                    if (!IsClassCoverageSaved) {
                        classCovrageDialog = new ClassCovrageDialog();
                        classCovrageDialog.showDialog(TeacherNdimAttendance.this, batchIdIndex, subjectIdIndex, accessToken, contextId, userIdString, roleId, subjectName, batchName, newFormatedDate, TeacherNdimAttendance.this, hidden, countLayout, selectAll, attendanceList, overflow);
                        dialogsUtils2.dismissProgressDialog();
                    } else {
                        // Saved coverage loads attendance at once and reveals the panels. The
                        // overflow icon stays hidden when contextId equals the value compared
                        // here.
                        getDefaultAttendance(batchIdIndex, subjectIdIndex);
                        hidden.setVisibility(View.VISIBLE);
                        countLayout.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.VISIBLE);
                        if (contextId.equals("9025")) {

                        } else {
                            overflow.setVisibility(View.VISIBLE);
                        }

                        attendanceList.setVisibility(View.VISIBLE);
                        dialogsUtils2.dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(TeacherNdimAttendance.this, "Try again later", Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * An empty object sets IsClassCoverageSaved to false, so the coverage dialog is shown.
     */
    private void receiveVisibilityCourse(String response) throws JSONException {

        // Reset first so that a true from an earlier day cannot carry over when the new answer is
        // an empty object.
        IsClassCoverageSaved = false;
        JSONObject responseObject = new JSONObject(String.valueOf(response));
        if (responseObject.length() != 0) {

            // getBoolean throws when a non-empty object lacks the key. The caller then only closes
            // its dialog and loads nothing.
            IsClassCoverageSaved = responseObject.getBoolean("isClassCoverageSaved");
            Log.d("IsClassCoverageSaved", String.valueOf(IsClassCoverageSaved));
        }
    }


    /**
     * First request of the screen. It fetches role mappings for categoryId and, when the
     * attendance setting is on, starts the SMS setting check and the batch chain.
     */
    private RequestQueue checkSettingValue() {

        String url = partUrl + "RoleMapping?categoryId=" + categoryId;
        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receive(response);
                    // A false or missing setting starts the dashboard. The activity is not
                    // finished here, so it remains below the dashboard.
                    if (!attendanceSetting) {
                        Toast.makeText(getApplicationContext(), "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
                        startActivity(intent);
                        dialogsUtils.dismissProgressDialog();
                    } else {
                        checkSettingForSendAbsentSms();
                        dialogsUtils.dismissProgressDialog();
                        // The batch chain gets its own dialog, which getAllottedBatch or
                        // getBatchDetails closes.
                        dialogsUtils3.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                        getAllottedBatch();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(TeacherNdimAttendance.this, "Try again later", Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);

        return queue;
    }

    /**
     * Scans the mappings for groupId 5 with settingKey studentattendance and copies its
     * settingValue. If several entries match, the last one wins. If none matches,
     * attendanceSetting keeps its previous value, which is false on first use.
     */
    private void receive(String response) throws JSONException {

        JSONArray m_jArry = new JSONArray(response);
        if (m_jArry.length() != 0) {

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // An entry without groupId throws here and aborts the scan. checkSettingValue then
                // neither redirects nor loads batches.
                int groupId = jo_inside.getInt("groupId");

                if (groupId == 5 && jo_inside.getString("settingKey").equals("studentattendance")) {
                    Boolean settingValue = jo_inside.getBoolean("settingValue");

                    if (settingValue) {
                        attendanceSetting = true;
                    } else {
                        attendanceSetting = false;
                    }
                }

            }

        }
    }


    /**
     * Fetches the batches mapped to userIdString. receiveAllottedBatchData keeps their ids and
     * getBatchDetails turns them into spinner rows. A network error sends the user to the
     * dashboard.
     */
    private RequestQueue getAllottedBatch() {

        String url = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllottedBatchData(response);
                    // The Batch request starts only after the allotted ids are parsed, because
                    // receiveBatchData filters by them.
                    getBatchDetails(allottedBatchId);
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils3.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                        dialogsUtils3.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Replaces allottedBatchId with a new list on each call. An empty array leaves it empty, which
     * later leads to the no-batch alert.
     */
    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        allottedBatchId = new ArrayList<String>();

        JSONArray m_jArry = new JSONArray(response);

        if (m_jArry.length() != 0) {

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry
                        .getJSONObject(i);
                String getBatchId = jo_inside.getString("batchId");

                allottedBatchId.add(getBatchId);
            }

        }


    }

    /**
     * Loads all batches of the organization in contextId, keeps only the allotted ones and appends
     * them to allBatch behind the placeholder.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allottedBatchId) {

        String url = partUrl + "Batch/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allottedBatchId);
                    ndimBatchSpinnerAdapter.notifyDataSetChanged();
                    // A size of 1 means only the placeholder row is present, so none of the
                    // organization's batches matched an allotted id.
                    if (allBatch.size() == 1) {

                        dialogsUtils3.dismissProgressDialog();
                        showAlertDialog("Sorry no batch alloted to you");
                    }
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils3.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils3.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }


    /**
     * Walks each course and then its batchs array. A batch whose id appears in allottedBatchId
     * becomes a row named course(batch): course "X" with batch "A" gives "X(A)". An id listed
     * under two courses is added twice.
     */
    private void receiveBatchData(String response, ArrayList<String> allottedBatchId) throws JSONException, ParseException {
        JSONArray m_jArry = new JSONArray(response);

        if (m_jArry.length() != 0) {

            for (int i = 0; i < m_jArry.length(); i++) {

                JSONObject jo_inside = m_jArry
                        .getJSONObject(i);
                String courseName = jo_inside.getString("courseName");
                JSONArray getBatchs = jo_inside.getJSONArray("batchs");
                if (getBatchs.length() != 0) {

                    for (int j = 0; j < getBatchs.length(); j++) {
                        JSONObject jo_inside2 = getBatchs
                                .getJSONObject(j);
                        String getId = jo_inside2.getString("id");
                        if (allottedBatchId.contains(getId)) {
                            String getName = jo_inside2.getString("batchName");
                            String batchName = courseName + "(" + getName + ")";
                            SpinnerSelectionModel itemL = new SpinnerSelectionModel();
                            itemL.setItemName(batchName);
                            itemL.setItemId(getId);
                            itemL.setSelected(false);
                            allBatch.add(itemL);
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads the subjects mapped to this user for the selected batch, under the dialogsUtils2
     * progress opened by the batch spinner.
     */
    private RequestQueue getSubjectDetails() {

        String url = partUrl + "EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + batchIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    // Only the placeholder left means no subject, so the batch spinner is reopened
                    // and an alert shown. For an empty array, receiveSubjectData has already
                    // reopened it and shown a toast, so both happen then.
                    if (subName.size() == 1) {
                        batchSpinner.performClick();
                        showAlertDialog("Sorry no subject is allotted to you.");
                    }

                    // Needed because subName was refilled in place and the adapter must redraw
                    // from it.
                    ndimSubjectSpinnerAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }


    /**
     * Refills subName and subSubjectIdArray in place, placeholder first, so the adapter built in
     * selectSubject still sees them. An empty or "null" subject name shows as "-", and each row
     * adds a 0 to keep the two lists aligned.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {

        sub_Batch = new ArrayList<String>();
        subName.clear();
        subSubjectIdArray.clear();

        SpinnerSelectionModel itemL = new SpinnerSelectionModel();
        itemL.setItemName("Select Subject");
        itemL.setItemId("0");
        itemL.setSelected(false);
        subName.add(itemL);
        subSubjectIdArray.add(0);
        JSONArray m_jArry = new JSONArray(response);

        if (m_jArry.length() != 0) {
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String getSName = jo_inside.getString("subjectName");

                if (getSName.equals("") || getSName.equals("null")) {
                    getSName = "-";
                }

                String getBatchId = jo_inside.getString("batchId");
                sub_Batch.add(getBatchId);
                String getSubId = jo_inside.getString("subjectId");
                SpinnerSelectionModel itemA = new SpinnerSelectionModel();
                itemA.setItemName(getSName);
                itemA.setItemId(getSubId);
                itemA.setSelected(false);
                subName.add(itemA);
                subSubjectIdArray.add(0);
            }

        } else {
            Toast.makeText(getApplicationContext(), "Sorry no subject is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }


    /**
     * Called once from onCreate. Errors are only logged, so holidayDateList can stay empty and the
     * adapter then gets no holidays.
     */
    private RequestQueue getHolidaysForCalendar() {

        String url = partUrl + "Holiday";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveHolidaysList(response);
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

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Holiday start dates arrive as yyyy-MM-dd'T'HH:mm:ss and are reduced to yyyy-MM-dd, the same
     * form as newFormatedDate. A date that fails to parse is skipped.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        JSONArray m_jArry = new JSONArray(response);

        for (int i = 0; i < m_jArry.length(); i++) {
            JSONObject jo_inside = m_jArry
                    .getJSONObject(i);
            String startDate = jo_inside.getString("startDate");
            holidayDates.add(startDate);

        }
        for (int f = 0; f < holidayDates.size(); f++) {

            stringDate = holidayDates.get(f);
            // The server form carries a time part. Parsing and formatting both use the default
            // time zone, so only the time is dropped and the day stays the same.
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                formatDate = dfs.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }

            SimpleDateFormat dfg = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            newFormatDate = dfg.format(formatDate);
            holidayDateList.add(newFormatDate);
        }
    }

    /**
     * Loads the student list for one batch, subject and newFormatedDate, reading the field when
     * the URL is built. On success it parses, counts, installs a new adapter and then asks for the
     * extra lecture count.
     */
    private RequestQueue getDefaultAttendance(final String batchId, final String subjectId) {

        String url = partUrl + "AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchId
                + "&startDate=" + newFormatedDate + "&SubjectId=" + subjectId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAttendanceData(response);
                    // Has to follow receiveAttendanceData, which rebuilds the attendance_Label and
                    // stName lists this method reads.
                    countAttandance();
                    // A new adapter is built from the freshly created lists on every load, so the
                    // previous adapter and its lists are no longer shown.
                    attendanceListAdapter = new AttendanceListAdapter(TeacherNdimAttendance.this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchId, organizationId, accessToken, userIdString, roleId, contextId, holidayDateList, subjectId, attendance_Label, attendanceMarkedTypeArray);
                    attendanceList.setAdapter(attendanceListAdapter);
                    dialogsUtils2.dismissProgressDialog();
                    // dialogsUtils2 is closed and dialogsUtils5 opened for the extra lecture
                    // check, which closes it when it answers.
                    dialogsUtils5.showProgressDialogs(TeacherNdimAttendance.this,
                            "Loading...");
                    getExtraLectureCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
            }

        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);

                    }
                }

        ) {


            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;


    }


    /**
     * Counts the labels "P", "A" and "--"; any other label falls into none of them, so the three
     * need not add up to the total. The total is the number of names. Example: labels P, P, A, --
     * give total 4, present 2, absent 1 and unmarked 1.
     */
    private void countAttandance() {
        Log.d("attendance_Label", String.valueOf(attendance_Label));
        Log.d("stName", String.valueOf(stName));
        countP = 0;
        countA = 0;
        dash = 0;
        for (int i = 0; i < attendance_Label.size(); i++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(i).getAttendanceLabel().equals("--")) {
                dash++;
            }

            if (attendance_Label.get(i).getAttendanceLabel().equals("A")) {
                countA++;
            }
            if (attendance_Label.get(i).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }

        total_Students.setText(String.valueOf(stName.size()));
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));
        // The total snackbar reads stName when tapped, so it follows the latest load, while the
        // other three use values captured below.
        totalStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar
                        .make(parentLayout, "Total Students : " + String.valueOf(stName.size()), Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.show();
            }
        });
        // The snackbars show the counts as they were at this point
        final int finalCountP = countP;
        presentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar
                        .make(parentLayout, "Total Present Students : " + finalCountP, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.show();
            }
        });

        final int finalDash = dash;
        dashStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar
                        .make(parentLayout, "Total not mark Students : " + finalDash, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.show();
            }
        });

        final int finalCountA = countA;
        absentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar
                        .make(parentLayout, "Total absent Students : " + finalCountA, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Rebuilds every per-student list as a new object, one entry per array element in response
     * order, so index k is the same student in all of them. A missing required key throws and
     * stops the parse partway through.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        Boolean isAbse = false;
        attendance_Label = new ArrayList<AttendanceLabelModel>();
        attendanceId = new ArrayList<String>();
        attendanceUserId = new ArrayList<String>();

        isAbsent = new ArrayList<AbsentModelClass>();
        organizationId = new ArrayList<String>();
        stName = new ArrayList<CheckModelClass>();
        admissionNumber = new ArrayList<CheckModelClass>();
        attendanceMarkedTypeArray = new ArrayList<String>();
        JSONArray m_jArry = new JSONArray(response);

        if (m_jArry.length() != 0) {

            for (int k = 0; k < m_jArry.length(); k++) {
                JSONObject jo_inside = m_jArry.getJSONObject(k);
                String getAttendanceId = jo_inside.getString("attendanceID");
                String getAtttendanceUserId = jo_inside
                        .getString("attendeeUserID");
                Boolean getIsAbsent = jo_inside.getBoolean("isAbsent");

                String getOrgId = jo_inside.getString("organizationId");

                String getFName;
                // A name part absent from the object becomes "-", while an empty or "null" value
                // becomes "". The parts are joined with single spaces and upper-cased. Example:
                // firstName "ab", no middleName key and lastName "null" give "AB - ".
                if (jo_inside.has("firstName")) {
                    getFName = jo_inside.getString("firstName");
                    if (getFName.equals("") || getFName.equals("null")) {
                        getFName = "";
                    }
                } else {
                    getFName = "-";
                }

                String getMName;
                if (jo_inside.has("middleName")) {
                    getMName = jo_inside.getString("middleName");
                    if (getMName.equals("") || getMName.equals("null")) {
                        getMName = "";
                    }
                } else {
                    getMName = "-";
                }

                String getLName;
                if (jo_inside.has("lastName")) {
                    getLName = jo_inside.getString("lastName");
                    if (getLName.equals("") || getLName.equals("null")) {
                        getLName = "";
                    }
                } else {
                    getLName = "-";
                }


                String getAdmissionNumber = jo_inside.getString("admissionNumber");
                String attendanceLabel = jo_inside.getString("attendanceLabel");

                String attendanceMarkedType = jo_inside.getString("attendanceMarkedType");


                String fullname = getFName + " " + getMName + " " + getLName;

                attendanceId.add(getAttendanceId);
                attendanceUserId.add(getAtttendanceUserId);

                // Server true is stored as 0 and false as 1 in AbsentModelClass, the reverse of
                // the boolean's usual order.
                if (getIsAbsent.equals(true)) {
                    isAbsent.add(new AbsentModelClass(0));
                } else if (getIsAbsent.equals(false)) {
                    isAbsent.add(new AbsentModelClass(1));
                }

                stName.add(new CheckModelClass(fullname.toUpperCase()));
                admissionNumber.add(new CheckModelClass(getAdmissionNumber));
                organizationId.add(getOrgId);
                attendanceMarkedTypeArray.add(attendanceMarkedType);
                attendance_Label.add(new AttendanceLabelModel(attendanceLabel));
            }

        }
    }

    /**
     * Static so it can run without an instance; it recounts the static attendance_Label and writes
     * to the static views. attendance_Label must already have been set by a load. total_Students
     * is left as the last load set it.
     */
    public static void updateAttandanceCount() {
        countP = 0;
        countA = 0;
        dash = 0;
        for (int i = 0; i < attendance_Label.size(); i++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(i).getAttendanceLabel().equals("--")) {
                dash++;
            }

            if (attendance_Label.get(i).getAttendanceLabel().equals("A")) {
                countA++;
            }
            if (attendance_Label.get(i).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }
        // The views are null after the owning activity is destroyed. The counters are still
        // updated, and only the writes are skipped.
        if (present_Students == null) {
            return;
        }
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));
    }

    /**
     * Posts isAbsent false for the whole batch, subject and day. On success the list is fetched
     * again from the server rather than patched locally.
     */
    private RequestQueue setPresentAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();

        try {
            obj.put("batchId", batchInt);
            obj.put("subjectId", subjectInt);
            obj.put("absentDate", newFormatedDate);
            obj.put("isAbsent", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL", url.toString());
        Log.i("Object", obj.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // The reload uses the current ids and date through getDefaultAttendance,
                        // which rebuilds the counts and the adapter.
                        getDefaultAttendance(batchIdIndex, subjectIdIndex);
                        dialogsUtils2.dismissProgressDialog();
                        Toast.makeText(TeacherNdimAttendance.this, "All students are marked as present.", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("error", volleyError.toString());
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(TeacherNdimAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
                startActivity(intent);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Same endpoint and body as setPresentAll, but with isAbsent true and a 100000 ms timeout
     * instead of VOLLEY_TIMEOUT.
     */
    private RequestQueue setAbsentAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();

        try {
            obj.put("batchId", batchInt);
            obj.put("subjectId", subjectInt);
            obj.put("absentDate", newFormatedDate);
            obj.put("isAbsent", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        getDefaultAttendance(batchIdIndex, subjectIdIndex);
                        dialogsUtils2.dismissProgressDialog();
                        Toast.makeText(TeacherNdimAttendance.this, "All students are marked as absent.", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                Log.e("error", volleyError.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(TeacherNdimAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
                startActivity(intent);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Differs from setPresentAll only in sending PUT and in the 100000 ms timeout; the body is
     * identical.
     */
    private RequestQueue setDeleteAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();

        try {
            obj.put("batchId", batchInt);
            obj.put("subjectId", subjectInt);
            obj.put("absentDate", newFormatedDate);
            obj.put("isAbsent", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        getDefaultAttendance(batchIdIndex, subjectIdIndex);
                        dialogsUtils2.dismissProgressDialog();
                        Toast.makeText(TeacherNdimAttendance.this, "All attendance record deleted successfully.", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A timeout only closes the progress dialog and is logged. There is no toast and
                // no move to the dashboard, unlike other errors.
                if (volleyError instanceof TimeoutError) {
                    Log.e("TimeOutError", volleyError.toString());
                    dialogsUtils2.dismissProgressDialog();

                } else {
                    Log.e("error", volleyError.toString());
                    dialogsUtils2.dismissProgressDialog();
                    Toast.makeText(TeacherNdimAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
                    startActivity(intent);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Modal alert with one Close button. Because setCancelable is false, back and outside touches
     * cannot close it.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        dialog.dismiss();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Alert");


        // show it
        alertDialog.show();
    }

    /**
     * Reads the enableSendAbsentSms module setting for the organization in contextId. Errors are
     * only logged and leave isEnableSendAbsentSms as it was.
     */
    private RequestQueue checkSettingForSendAbsentSms() {

        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=enableSendAbsentSms";
        Log.d("checkSettingApiUrl", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!(response.equals("null"))) {
                            try {
                                receiveSetting(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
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
                        Log.e("error", error.toString());

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // add it to the RequestQueue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * moduleValue "0" turns the SMS option on and any other value turns it off; an empty object
     * leaves the flag unchanged. The result takes effect on the next subject pick.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject jsonObject = new JSONObject(String.valueOf(response));

        if (jsonObject.length() != 0) {
            smsModuleValue = jsonObject.getString("moduleValue");

            if (smsModuleValue.equals("0")) {
                isEnableSendAbsentSms = true;
            } else {
                isEnableSendAbsentSms = false;
            }
            Log.d("moduleValueInt", smsModuleValue);
        }
    }

    /**
     * Same request shape as checkSettingForSendAbsentSms, for the enableExtraCurricularAtd module.
     * The answer is only stored in eCAModuleValue by receiveExtraCurricularAtdSetting.
     */
    private RequestQueue checkSettingForExtraCurricularAtd() {

        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=enableExtraCurricularAtd";
        Log.d("checkSettingApiUrl", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!(response.equals("null"))) {
                            try {
                                receiveExtraCurricularAtdSetting(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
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
                        Log.e("error", error.toString());

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // add it to the RequestQueue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    private void receiveExtraCurricularAtdSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject jsonObject = new JSONObject(String.valueOf(response));

        if (jsonObject.length() != 0) {
            eCAModuleValue = jsonObject.getString("moduleValue");

            Log.d("moduleValueInt", eCAModuleValue);
        }
    }


    /**
     * Points the static count views at this instance's layout again. After another instance has
     * taken them, updateAttandanceCount then writes to the screen in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        total_Students = findViewById(R.id.ts_text_view);
        dash_students = findViewById(R.id.d_text_view);
        present_Students = findViewById(R.id.p_text_view);
        absent_Students = findViewById(R.id.a_text_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this instance, checked by identity
        // against its own view. Another instance that resumed since keeps its references.
        if (total_Students != null && total_Students == findViewById(R.id.ts_text_view)) {
            total_Students = null;
            present_Students = null;
            absent_Students = null;
            dash_students = null;
        }
    }

    /**
     * The leading "*" of each title is replaced by an icon through an ImageSpan over its first
     * character, and the spaces after it pad the text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem myItem = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder ssb = new SpannableStringBuilder("*     Change Password");
        ssb.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myItem.setTitle(ssb);

        MenuItem myItem1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("*     Logout");
        ssb2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        myItem1.setTitle(ssb2);

        return true;
    }

    /**
     * Android calls this only for changes the manifest lets the activity handle itself. For other
     * changes the activity is recreated and this does not run.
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

    /**
     * Replaces the listener set in initializationUi. The back icon starts the dashboard without
     * finishing this activity.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void responseAbsentAll() {

    }


    /**
     * After the default back handling, the dashboard is started as a new activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
        startActivity(intent);
    }

    /**
     * Callback of IClassCoverageDialog. The given date replaces newFormatedDate before the load
     * because getDefaultAttendance builds its URL from that field; formattedDate and calendarText
     * are not changed.
     */
    @Override
    public void getDefaultAttendanceStr(String batchIdIndex, String subjectIdIndex, String newFormatedDate) {
        this.newFormatedDate = newFormatedDate;
        getDefaultAttendance(batchIdIndex, subjectIdIndex);

    }
}
