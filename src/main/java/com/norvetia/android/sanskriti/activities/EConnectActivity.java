/*
 * Screen for creating an online class for one or more batch-and-subject pairs, either as a Zoom
 * meeting (class type "5") or as a plain class URL (class type "6"). On start it initializes the
 * Zoom SDK, binds views and loads the pairs into batchArray. Choosing the Zoom type fetches stored
 * Zoom credentials from the server and either logs in with them or opens a sign-in dialog;
 * credentials typed there are saved to the server after a successful login. On submit the form is
 * validated and copied into fields: for Zoom the SDK schedules the meeting first and
 * onScheduleMeeting then posts one Assignment body per selected pair, while the URL type posts
 * straight away. sendRequest counts successful posts against selectedBatchCount and returns to the
 * listing screen once they match, with state shared through fields such as picker values, the z*
 * strings, option flags, batchArray's selected flags and the student id lists.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IEconnectActivity;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.ScheduleAdapter;
import com.norvetia.android.sanskriti.dialog.EmptyBatchDialog;
import com.norvetia.android.sanskriti.dialog.MultipleSelectionDialog;
import com.norvetia.android.sanskriti.dialog.StudentNameDialog;
import com.norvetia.android.sanskriti.dialog.StudentNameEmptyDialog;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.AccountService;
import us.zoom.sdk.Alternativehost;
import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.MobileRTCDialinCountry;
import us.zoom.sdk.PreMeetingService;
import us.zoom.sdk.PreMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Implements the Zoom pre-meeting listener so scheduling results arrive in onScheduleMeeting, and
 * IEconnectActivity so batch selection changes arrive in selectedBatch.
 */
public class EConnectActivity extends AppCompatActivity implements PreMeetingServiceListener, IEconnectActivity {

    /**
     * Bound in initialization. durationEt, submitBt and batchSpinner are plain TextViews;
     * batchSpinner serves as a tap target that opens the multiple selection dialog.
     */
    TextView backBtn, studentTv, batchTv, dateTv, startTimeTv, durationEt, submitBt, batchSpinner;
    Url apiUrl;
    String userIdString, accessToken, contextId, roleId;
    /**
     * selectedBatchCount is recomputed in selectedBatch from batchArray's selected flags.
     * ApiSuccessCount is reset on every submit and counts successful Assignment posts, which
     * sendRequest compares against selectedBatchCount.
     */
    int selectedBatchCount = 0, ApiSuccessCount = 0;
    EditText topicEt, descriptionEt, passwordEt;
    /**
     * Kept in a field so that the auth listener and the save-details response can dismiss it after
     * a login.
     */
    private Dialog loginDialog;
    Switch videoForTeacherS, videoForStudentS;
    /**
     * These flags and the ones below are copied from the switches and checkboxes on each submit,
     * then read by the MeetingItem getters and by preparePayload.
     */
    boolean videoForTeacherB = false;
    boolean videoForStudentB = false;
    boolean recurringMeetingB = false;
    boolean enableJoinBeforeHostB = false;
    boolean enableWaitingRoomB = false;
    boolean muteParticipantsB = false;
    LinearLayout advanced_options_view, zoomLayout, urlLayout, hideStudent, lv_advanced_options;
    Button advanced_option_arrow;
    //...................Posting Data.................
    String stringStartTime = "", dateTime = "", dueDate = "", meetingDate = "", startTimePost = "";
    Calendar calendar;
    private CaldroidFragment caldroidFragment;
    TextView toolbarName;
    DatePickerDialog picker;
    TimePickerDialog timePickerDialog;
    /**
     * Date parts come from the date picker and hour and minute from the time picker.
     * monthOfYearInt is zero-based, as GregorianCalendar expects, so dateTimeConverter uses it
     * unchanged.
     */
    int yearInt, monthOfYearInt, dayOfMonthInt, hour, minute,
            currentHour, currentMinute;
    String amPm;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Each flow shows and dismisses its own instance: dialogsUtils for loading batches and Zoom
     * details, dialogsUtils2 for loading students, dialogsUtils3 for creating the meeting and
     * dialogsUtils4 for the Zoom login.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5;
    ScheduleAdapter scheduleAdapter;

    CheckBox recurringMeetingCb, enableJoinBeforeHostCb, enableWaitingRoomCb, muteParticipantsCb;

    int height;

    /**
     * Parallel lists for the class type spinner. Position 0 is the prompt with id "0", followed by
     * ids "5" and "6". classTypeIndex holds the chosen id, or an empty string for the prompt.
     */
    ArrayList<String> classTypeName, classTypeId;
    String classTypeIndex;

    Spinner classTypeSpinner;
    EditText classUrlEt;

    /**
     * Batch-and-subject pairs from the server. Each item's selected flag records the user's
     * choice, and a submit sends one Assignment post per selected item.
     */
    ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();
    /**
     * studentId is index-aligned with the names in stName, and studentIdUpdated holds the chosen
     * user ids that go into assignmentUserStatus. receiveStudent and selectedBatch replace these
     * lists with new instances instead of clearing them, so the student dialog is handed the
     * current ones each time it opens.
     */
    ArrayList<String> studentId = new ArrayList<>();
    ArrayList<String> studentIdUpdated = new ArrayList<>();
    ArrayList<String> updatedList = new ArrayList<>();
    //.................................................................
    String partUrl;
    /**
     * Set only when exactly one batch is selected; batchIdIndex is the batch used for the student
     * lookup.
     */
    String batchIdIndex = "", subjectIdIndex = "";
    ArrayList<CheckModelClass> stName;

    ArrayList<Date> dateList = new ArrayList<>();
    String toolbarTitle = "";

    /**
     * Zoom form values captured at submit, where an empty password becomes "1234". zDurationStr is
     * read from the form, but scheduling and the payload use the literal 40.
     */
    String zTitleStr = "", zContentStr = "", zDurationStr = "40", zPasswordStr = "";

    private boolean isAdvancedOptionVisible = false;
    /**
     * Meeting start in epoch milliseconds, set by convert. 0 means no conversion succeeded, and
     * submit then refuses to schedule.
     */
    long epoch = 0L;

    /**
     * Zoom credentials, either loaded from the server or typed into the login dialog. zMeetingId
     * is filled from the scheduling callback and sent in the payload.
     */
    String zLoginEmail = "", zLoginPassword = "", zUserId = "", zMeetingId = "";
    /**
     * True when the server reported stored Zoom credentials. A successful login then does not post
     * them back.
     */
    boolean isZoomDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws; the fullscreen
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_e_connect);

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // This title is handed back to the listing screen by backIntent; "Online Classes" is used
        // when the intent carries none.
        if (i.hasExtra("title")) {
            toolbarTitle = i.getStringExtra("title");
        } else {
            toolbarTitle = "Online Classes";
        }

        // The SDK is initialized before any listener below can call isLoggedIn or login on it.
        initializeSdk(this);
        // initialization binds the views and sets partUrl and isInternetPresent, which the branch
        // below and every request read; getAppPreferences then loads the stored user data.
        initialization();
        getAppPreferences();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen height in pixels, passed to the batch and student dialogs to size them.
        height = displayMetrics.heightPixels;

        // Batches load only when a connection is present. Without one the dashboard is started,
        // but this activity is not finished and the listeners below are still attached.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(EConnectActivity.this, "Loading batch....");
            getBatchAndSubject();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(EConnectActivity.this, DashboardsActivity.class));
        }

        // These only attach listeners to views bound in initialization, so they must run after it.
        selectClassType();
        selectDatePicker();
        selectStartTime();
        selectBatch();
        selectStudent();
        selectSubmit();
        selectAdvancedOptions();
        selectBack();
    }

    /**
     * Builds a sign-in dialog that cannot be cancelled. Sign In starts an SDK login with the typed
     * credentials; Dismiss rebuilds the class type spinner and then closes the dialog.
     */
    public void showZoomLoginDialog() {
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCancelable(false);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root its
        // layout params without adding it to a parent.
        View layout = inflater.inflate(R.layout.dialog_login_zoom, new LinearLayout(EConnectActivity.this), false);

        EditText emailInput = layout.findViewById(R.id.email_input);
        EditText passwordInput = layout.findViewById(R.id.pw_input);
        TextView dismiss = layout.findViewById(R.id.dismiss);
        TextView signIn = layout.findViewById(R.id.sign_in);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming; otherwise the tap does nothing.
                if (emailInput != null && emailInput.getText() != null
                        && passwordInput != null && passwordInput.getText() != null) {
                    String email = emailInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (email.trim().length() > 0 && password.trim().length() > 0) {
                        // If the SDK already has a session, only a toast is shown and the dialog
                        // stays open.
                        boolean isLoggedIn = ZoomSDK.getInstance().isLoggedIn();
                        if (isLoggedIn) {
                            Toast.makeText(EConnectActivity.this, "LoggedIn", Toast.LENGTH_SHORT).show();
                        } else {
                            // Stored so the auth listener can post these credentials to the server
                            // after a successful login.
                            zLoginEmail = email;
                            zLoginPassword = password;
                            dialogsUtils4.showProgressDialogs(EConnectActivity.this, "Login, please wait...");
                            login(email, password, loginDialog);
                        }
                    }
                }
            }
        });

        loginDialog.setContentView(layout);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recreating the adapter puts the spinner back on the prompt entry. When the
                // selection listener fires for it, classTypeIndex becomes empty and both option
                // layouts are hidden.
                selectClassType();
                loginDialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity can throw a window token error, so it is
        // skipped in that case.
        if (!isFinishing()) {
            loginDialog.show();
        }
    }

    /**
     * Builds a MeetingItem whose getters return values captured here or read live from the flag
     * fields, and asks the SDK to schedule it. On success the meeting id arrives later through
     * onScheduleMeeting.
     */
    private void startScheduleMeeting(Context c) {
        final AccountService accountService = ZoomSDK.getInstance().getAccountService();
        // Captured into finals because the anonymous MeetingItem reads them. A later reassignment
        // of zTitleStr, epoch or zPasswordStr does not change this item.
        final String meetingTopic = zTitleStr;
        final long startTime = epoch;
        final String password = zPasswordStr;
        // A fixed offset label, while the payload sends the zone as "Asia/Calcutta".
        final String timeZoneId = "(GMT+05:30) India";
        final boolean canJoinBeforeHost = enableJoinBeforeHostB;
        final boolean isRecurringMeeting = recurringMeetingB;

        // Every setter on this item is empty or returns a fixed value, so the item's contents come
        // only from its getters.
        MeetingItem meetingItem = new MeetingItem() {
            @Override
            public String getMeetingTopic() {
                return meetingTopic;
            }

            @Override
            public boolean setMeetingTopic(String meetingTopic) {
                return true;
            }

            @Override
            public long getStartTime() {
                return startTime;
            }

            @Override
            public boolean setStartTime(long startTime) {
                return true;
            }

            @Override
            public long getMeetingUniqueId() {
                return 0;
            }

            @Override
            public int getDurationInMinutes() {
                // Always 40 minutes; parsing the literal yields 40, whatever the duration field
                // holds.
                return Integer.parseInt("40");
            }

            @Override
            public boolean setDurationInMinutes(int durationInMinutes) {
                return true;
            }

            @Override
            public String getMeetingId() {
                return null;
            }

            @Override
            public String getPassword() {
                return password;
            }

            @Override
            public void setPassword(String password) {

            }

            @Override
            public String getScheduleForHostEmail() {
                return null;
            }

            @Override
            public boolean setScheduleForHostEmail(String scheduleForHostEmail) {
                return false;
            }

            @Override
            public boolean getCanJoinBeforeHost() {
                return canJoinBeforeHost;
            }

            @Override
            public void setCanJoinBeforeHost(boolean canJoinBeforeHost) {

            }

            // These getters read the fields live, so they return whatever the fields hold at the
            // moment the SDK calls them, unlike the captured finals above.
            @Override
            public boolean isHostVideoOff() {
                return !videoForTeacherB;
            }

            @Override
            public void setHostVideoOff(boolean hostVideoOff) {

            }

            @Override
            public boolean isAttendeeVideoOff() {
                return !videoForStudentB;
            }

            @Override
            public void setAttendeeVideoOff(boolean attendeeVideoOff) {

            }

            @Override
            public AudioType getAudioType() {
                // Audio type, third-party audio info and auto-record type all defer to the account
                // defaults from AccountService.
                return accountService.getDefaultAudioOption();
            }

            @Override
            public void setAudioType(AudioType audioType) {

            }

            @Override
            public String getThirdPartyAudioInfo() {
                return accountService.getDefaultThirdPartyAudioInfo();
            }

            @Override
            public void setThirdPartyAudioInfo(String info) {

            }

            @Override
            public boolean isRecurringMeeting() {
                return isRecurringMeeting;
            }

            @Override
            public void setUsePmiAsMeetingID(boolean usePmiAsMeetingID) {

            }

            @Override
            public boolean isUsePmiAsMeetingID() {
                return false;
            }

            @Override
            public AutoRecordType getAutoRecordType() {
                return accountService.getDefaultAutoRecordType();
            }

            @Override
            public void setAutoRecordType(AutoRecordType autoRecordType) {

            }

            @Override
            public void setEnableWaitingRoom(boolean enableWaitingRoom) {

            }

            @Override
            public boolean isEnableWaitingRoom() {
                return enableWaitingRoomB;
            }

            @Override
            public String getTimeZoneId() {
                return timeZoneId;
            }

            @Override
            public boolean setTimeZoneId(String timeZoneId) {
                return true;
            }

            @Override
            public List<Alternativehost> getAlternativeHostList() {
                return null;
            }

            @Override
            public void setAlternativeHostList(List<Alternativehost> alternativeHostList) {

            }

            @Override
            public MobileRTCDialinCountry getAvailableDialinCountry() {
                return null;
            }

            @Override
            public void setAvailableDialinCountry(MobileRTCDialinCountry availableDialinCountry) {

            }

            @Override
            public void setEnableLanguageInterpretation(boolean enableLanguageInterpretation) {

            }

            @Override
            public boolean isEnableLanguageInterpretation() {
                return false;
            }

            @Override
            public long getMeetingNumber() {
                return 0;
            }

            @Override
            public boolean isWebinarMeeting() {
                return false;
            }

            @Override
            public boolean isPersonalMeeting() {
                return false;
            }

            @Override
            public long getRepeatEndTime() {
                return 0;
            }

            @Override
            public boolean setRepeatEndTime(long endTime) {
                return false;
            }

            @Override
            public String getInvitationEmailContentWithTime() {
                return null;
            }

            @Override
            public int getRepeatType() {
                return 0;
            }

            @Override
            public boolean setRepeatType(int type) {
                return false;
            }

            @Override
            public boolean isEnableMeetingToPublic() {
                return false;
            }

            @Override
            public void setEnableMeetingToPublic(boolean enableMeetingToPublic) {

            }

            @Override
            public boolean isOnlySignUserCanJoin() {
                return false;
            }

            @Override
            public void setOnlySignUserCanJoin(boolean onlySignUserCanJoin) {

            }

            @Override
            public List<String> getSpecifiedDomains() {
                return null;
            }

            @Override
            public void setSpecifiedDomains(List<String> domains) {

            }

            @Override
            public boolean isHostInChinaEnabled() {
                return false;
            }

            @Override
            public void setHostInChinaEnabled(boolean inChinaEnabled) {

            }
        };

        // These calls reach the empty setters above and change nothing; the values already come
        // from the getters.
        meetingItem.setPassword(zPasswordStr);
        meetingItem.setCanJoinBeforeHost(enableJoinBeforeHostB);
        meetingItem.setEnableWaitingRoom(enableWaitingRoomB);
        meetingItem.setHostVideoOff(!videoForTeacherB);
        meetingItem.setAttendeeVideoOff(!videoForStudentB);
        meetingItem.setAudioType(accountService.getDefaultAudioOption());
        meetingItem.setAutoRecordType(accountService.getDefaultAutoRecordType());
        meetingItem.setThirdPartyAudioInfo(accountService.getDefaultThirdPartyAudioInfo());

        PreMeetingService preMeetingService = ZoomSDK.getInstance().getPreMeetingService();
        try {
            if (preMeetingService != null) {
                // SUCCESS means the request was accepted. The listener is added after the call
                // returns, and the meeting id is delivered to onScheduleMeeting; listMeeting's
                // answer goes to the empty onListMeeting.
                PreMeetingService.ScheduleOrEditMeetingError scheduleMeeting = preMeetingService.scheduleMeeting(meetingItem);
                if (scheduleMeeting == PreMeetingService.ScheduleOrEditMeetingError.SUCCESS) {
                    Log.d("Success: ", String.valueOf(scheduleMeeting));
                    preMeetingService.addListener(this);
                    preMeetingService.listMeeting();
                } else {
                    // Closes the "Creating" progress opened in submit, for both a failed result
                    // and a missing service.
                    dialogsUtils3.dismissProgressDialog();
                    Log.d("Error: ", String.valueOf(scheduleMeeting));
                }
            } else {
                dialogsUtils3.dismissProgressDialog();
                Log.d("preMeetingService", String.valueOf(preMeetingService));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialogsUtils3.dismissProgressDialog();
        }
    }

    long meetingId;

    @Override
    public void onScheduleMeeting(int i, long l) {
        if (i != 0) {
            dialogsUtils3.dismissProgressDialog();
            Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        meetingId = l;
        zMeetingId = String.valueOf(meetingId);
        // startSchedule is reset on every submit, so only the first successful callback after a
        // submit sends posts, and a repeated callback cannot send duplicates. String.valueOf of a
        // long is never empty, so the second check always passes.
        if (!startSchedule && !zMeetingId.equals("")) {
            startSchedule = true;
            for (SpinnerSelectionModel spinnerSelectionModel : batchArray) {
                if (spinnerSelectionModel.isSelected()) {
                    // For class type "5", preparePayload takes title, content, password and
                    // duration from fields; only the batch and subject ids come from these
                    // arguments.
                    sendRequest(
                            preparePayload(
                                    zTitleStr,
                                    zContentStr,
                                    "40",
                                    zPasswordStr,
                                    "",
                                    spinnerSelectionModel.getItemId(),
                                    String.valueOf(spinnerSelectionModel.getItemSubId())));
                }
            }
        }
    }

    /**
     * Builds the Assignment POST body for one batch-and-subject pair. Type "5" draws title,
     * content, password, date and time from fields and embeds the Zoom settings as a JSON string.
     * Type "6" uses the arguments and the class URL. Any other classTypeIndex returns an empty
     * object, and a JSONException returns whatever was put before it.
     */
    private JSONObject preparePayload(String strTitle, String strContent, String strDuration, String strPassword,
                                      String strUrl, String batchId, String subjectId) {
        // A local list, separate from the field of the same name.
        ArrayList<String> batchIdUpdated;
        JSONObject object = new JSONObject();
        try {
            if (classTypeIndex.equals("5")) {
                batchIdUpdated = new ArrayList<>();
                batchIdUpdated.add(batchId);
                // A batchId of "17" gives [17]; a non-numeric id gives an empty list and a logged
                // warning from getIntegerArray.
                ArrayList<Integer> integers = getIntegerArray(batchIdUpdated);
                object.put("title", zTitleStr);
                object.put("content", zContentStr);
                // dueDate and meetingDate are written by convert during dateTimeConverter on
                // submit. startTimePost comes from the time picker in unpadded "H:m" form.
                object.put("dueDate", dueDate);
                object.put("meetingDate", meetingDate);
                object.put("meetingTime", startTimePost);
                object.put("meetingduration", "40");
                object.put("password", zPasswordStr);
                object.put("meetingId", zMeetingId);
                object.put("startmeetingDate", false);

                // selected_classes is left out when the batch id is empty.
                if (!batchId.equals("")) {
                    object.put("selected_classes", new JSONArray(integers));
                }

                JSONArray assignmentArray = new JSONArray();
                // One entry per chosen student, each with status "1". The array is empty when no
                // students were chosen, as happens with several batches, where the student row is
                // hidden and selectedBatch has reset the list.
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject assignmentObject = new JSONObject();
                    assignmentObject.put("userId", studentIdUpdated.get(i));
                    assignmentObject.put("submissionStatus", "1");
                    assignmentArray.put(assignmentObject);
                }
                object.put("assignmentUserStatus", assignmentArray);

                object.put("batchId", batchId);
                object.put("subjectId", subjectId);
                object.put("assignmentType", 5);
                object.put("hostVideoStatus", videoForTeacherB);
                object.put("participantVideoStatus", videoForStudentB);
                object.put("enableJoinBeforeHost", enableJoinBeforeHostB);
                object.put("enableWaitingRoom", enableWaitingRoomB);
                object.put("muteParticipants", muteParticipantsB);
                object.put("zoomAuthorizeToken", "");
                JSONObject zoomRequestSettings = new JSONObject();
                JSONObject zoomRequestRecurrence = new JSONObject();
                JSONObject zoomRequestData = new JSONObject();

                ArrayList<String> global_dial_in_countries = new ArrayList<String>();
                zoomRequestSettings.put("host_video", videoForTeacherB);
                zoomRequestSettings.put("participant_video", videoForStudentB);
                zoomRequestSettings.put("cn_meeting", false);
                zoomRequestSettings.put("in_meeting", true);
                zoomRequestSettings.put("join_before_host", enableJoinBeforeHostB);
                zoomRequestSettings.put("mute_upon_entry", muteParticipantsB);
                zoomRequestSettings.put("waiting_room", enableWaitingRoomB);
                zoomRequestSettings.put("watermark", false);
                zoomRequestSettings.put("use_pmi", false);
                zoomRequestSettings.put("approval_type", 1);
                zoomRequestSettings.put("registration_type", 1);
                zoomRequestSettings.put("audio", "none");
                zoomRequestSettings.put("auto_recording", "local");
                zoomRequestSettings.put("enforce_login", false);
                zoomRequestSettings.put("enforce_login_domains", "");
                zoomRequestSettings.put("alternative_hosts", "");
                zoomRequestSettings.put("global_dial_in_countries", global_dial_in_countries);
                zoomRequestSettings.put("registrants_email_notification", false);
                zoomRequestRecurrence.put("type", 1);
                zoomRequestRecurrence.put("repeat_interval", 0);
                zoomRequestRecurrence.put("weekly_days", 0);
                zoomRequestRecurrence.put("monthly_day", 0);
                zoomRequestRecurrence.put("monthly_week", 0);
                zoomRequestRecurrence.put("monthly_week_day", 0);
                zoomRequestRecurrence.put("end_times", 0);
                zoomRequestRecurrence.put("end_date_time", "");
                zoomRequestData.put("setting", zoomRequestSettings);
                zoomRequestData.put("recurrence", zoomRequestRecurrence);
                zoomRequestData.put("topic", zTitleStr);
                zoomRequestData.put("type", "2");
                // dateTime here is the "yyyy-MM-dd'T'HH:mm:ss.sss" form written by convert, not
                // the picker's raw string.
                zoomRequestData.put("start_time", dateTime);
                zoomRequestData.put("duration", "40");
                zoomRequestData.put("schedule_for", "");
                zoomRequestData.put("timezone", "Asia/Calcutta");
                zoomRequestData.put("password", zPasswordStr);
                zoomRequestData.put("agenda", zContentStr);

                zoomRequestData.put("meetingId", zMeetingId);

                //--------------------------Code for connvert JsonObject to String---------------------------------------
                String strObject = String.valueOf(zoomRequestData);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zoomRequestData", strObject);

                // The Zoom request goes in as a string holding JSON, not as a nested object, so
                // the server receives it as one escaped text value.
                object.put("zoomRequestData", strObject);
            } else if (classTypeIndex.equals("6")) {
                batchIdUpdated = new ArrayList<>();
                batchIdUpdated.add(batchId);
                getIntegerArray(batchIdUpdated);
                object.put("title", strTitle);
                object.put("content", strContent);

                JSONArray assignmentArray = new JSONArray();
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject assignmentObject = new JSONObject();
                    assignmentObject.put("userId", studentIdUpdated.get(i));
                    assignmentObject.put("submissionStatus", "1");
                    assignmentArray.put(assignmentObject);
                }
                object.put("assignmentUserStatus", assignmentArray);

                object.put("batchId", batchId);
                object.put("subjectId", subjectId);
                object.put("assignmentType", 6);
                object.put("dueDate", Utils.dateFormatyymmdd());
                object.put("zoomStartUrl", strUrl);
                object.put("zoomResponseData", strUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onListMeeting(int i, List<Long> list) {

    }

    @Override
    public void onUpdateMeeting(int i, long l) {
        Log.d("i: ", i + "");
        Log.d("l: ", l + "");
    }

    @Override
    public void onDeleteMeeting(int i) {
        Log.d("i: ", i + "");
    }

    /**
     * Starts an asynchronous SDK login. A return of 0 means the request went out and the result
     * arrives in authListener. A return of 1 shows the internet error string, 6 shows "Wrong
     * details" and any other code shows it in a failure toast; each of these closes the login
     * progress.
     */
    private void login(String userName, String password, Dialog dialog) {
        final int ret = ZoomSDK.getInstance().loginWithZoom(userName, password);
        if (ret == 0) {
            // Request is sent successfully.
            ZoomSDK.getInstance().addAuthenticationListener(authListener);
        } else if (ret == 1) {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils4.dismissProgressDialog();
        } else if (ret == 6) {
            Toast.makeText(this, "Wrong details", Toast.LENGTH_SHORT).show();
            dialogsUtils4.dismissProgressDialog();
        } else {
            Toast.makeText(this, "Login failed: " + ret, Toast.LENGTH_SHORT).show();
            dialogsUtils4.dismissProgressDialog();
        }
    }

    private Boolean startSchedule = false;

    /**
     * On login success, credentials that were typed by hand are posted to the server for reuse,
     * and the sign-in dialog is closed. On failure isZoomDetails is cleared, so a later successful
     * login posts the credentials it used.
     */
    private ZoomSDKAuthenticationListener authListener = new ZoomSDKAuthenticationListener() {
        @Override
        public void onZoomSDKLoginResult(long result) {
            if (result == 0L) {
                if (!isZoomDetails) {
                    sendZoomLoginDetails(zLoginEmail, zLoginPassword, null);
                }
                if (loginDialog != null && !isFinishing()) {
                    loginDialog.dismiss();
                }
            } else {
                isZoomDetails = false;
                Toast.makeText(EConnectActivity.this, "Login failed", Toast.LENGTH_LONG).show();
            }
            // Closes the "Login, please wait" progress in both outcomes.
            if (dialogsUtils4 != null) {
                dialogsUtils4.dismissProgressDialog();
            }
        }

        @Override
        public void onZoomSDKLogoutResult(long result) {

        }

        @Override
        public void onZoomIdentityExpired() {

        }

        @Override
        public void onZoomAuthIdentityExpired() {

        }
    };

    /**
     * POSTs to InstituteMaster with type "40", the email as name, the password as code and the
     * user id as Udf. These are the same keys that receiveZoomLoginDetails reads back as name,
     * code and udf.
     */
    private RequestQueue sendZoomLoginDetails(String name, String code, Dialog dialog) {
        String strUrl = partUrl + "InstituteMaster";
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "40");
            object.put("name", name);
            object.put("code", code);
            object.put("Udf", AppPreferenceHandler.getUserId(EConnectActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        Toast.makeText(EConnectActivity.this, "Logged in as " + name, Toast.LENGTH_SHORT).show();
                        dialogsUtils4.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils4.dismissProgressDialog();
                Toast.makeText(EConnectActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                // Also closes the "Creating" progress, which may be showing when a login was
                // started from submit.
                dialogsUtils3.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Each request waits up to 100 seconds with zero retries, so a slow request is not sent
        // twice. The 2.0 backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        rq.add(request);
        return rq;
    }

    /**
     * Initializes the SDK with the parameters set here. The result callback ignores its error
     * codes, so nothing in this class reacts to a failed initialization.
     */
    private void initializeSdk(Context context) {
        ZoomSDK sdk = ZoomSDK.getInstance();
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = "YOUR_ZOOM_APP_KEY";
        params.appSecret = "YOUR_ZOOM_APP_SECRET";
        params.domain = "zoom.us";
        params.enableLog = true;

        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {

            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };
        sdk.initialize(context, listener, params);
    }

    /**
     * Fetches the user's stored Zoom credentials. If the status is true it logs in with them;
     * otherwise, or if parsing fails, it opens the sign-in dialog.
     */
    private RequestQueue getZoomLoginDetails() {
        String zUrl = partUrl + "InstituteMaster?UserId=" + AppPreferenceHandler.getUserId(EConnectActivity.this);
        RequestQueue rq2 = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, zUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveZoomLoginDetails(response);
                            if (isZoomDetails) {
                                login(zLoginEmail, zLoginPassword, null);
                            } else {
                                showZoomLoginDialog();
                            }

                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            isZoomDetails = false;
                            showZoomLoginDialog();
                        }
                        // Displaying Network Response
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(EConnectActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        rq2.add(jsonObjReq);
        return rq2;
    }

    /**
     * Reads name, code, udf and status. Any missing key throws JSONException, which the caller
     * handles by showing the sign-in dialog.
     */
    private void receiveZoomLoginDetails(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        zLoginEmail = jsonObject.getString("name");
        zLoginPassword = jsonObject.getString("code");
        zUserId = jsonObject.getString("udf");
        isZoomDetails = jsonObject.getBoolean("status");
        Log.d("zEmail: ", zLoginEmail);
    }

    //----------------------------------Class Type Spinner-----------------------------------------------------------
    private void selectClassType() {
        // Rebuilds both lists and a new adapter on every call, so calling it again, as the login
        // dialog's Dismiss does, starts from the prompt entry.
        classTypeName = new ArrayList<>();
        classTypeId = new ArrayList<>();
        classTypeName.add("Select Class Type");
        classTypeName.add("Zoom Online Classes");
        classTypeName.add("Google Online Classes");
        classTypeId.add("0");
        classTypeId.add("5");
        classTypeId.add("6");
        scheduleAdapter = new ScheduleAdapter(this, classTypeName, classTypeId);
        classTypeSpinner.setAdapter(scheduleAdapter);
        classTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The Zoom choice hides the URL entry and shows the Zoom options. Without a
                // session it then fetches stored credentials, which leads either to an automatic
                // login or to the sign-in dialog.
                if (!classTypeId.get(position).equals("0")) {
                    classTypeIndex = classTypeId.get(position);
                    if (classTypeIndex.equals("5")) {
                        urlLayout.setVisibility(View.GONE);
                        zoomLayout.setVisibility(View.VISIBLE);
                        boolean isLoggedIn = ZoomSDK.getInstance().isLoggedIn();
                        if (isLoggedIn) {
                            Log.d("status", String.valueOf(ZoomSDK.getInstance().isLoggedIn()));
                        } else {
                            dialogsUtils.showProgressDialogs(EConnectActivity.this, "Loading....");
                            getZoomLoginDetails();
                        }
                    } else if (classTypeIndex.equals("6")) {
                        urlLayout.setVisibility(View.VISIBLE);
                        zoomLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The prompt entry clears classTypeIndex, so submit shows "Please Select Class
                    // type".
                    classTypeIndex = "";
                    urlLayout.setVisibility(View.GONE);
                    zoomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    //----------------------------------Main Page Back-----------------------------------------------------------
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    /**
     * Opens the listing screen with the title and finishes this activity, so it is not left on the
     * back stack.
     */
    private void backIntent() {
        Intent i = new Intent(EConnectActivity.this, EConnectListingActivity.class);
        i.putExtra("title", toolbarTitle);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; backIntent then starts the listing
        // screen and calls finish again.
        super.onBackPressed();
        backIntent();
    }

    @Override
    protected void onDestroy() {
        // The listeners are removed before super.onDestroy so the SDK stops calling back into this
        // activity.
        PreMeetingService preMeetingService = ZoomSDK.getInstance().getPreMeetingService();
        if (preMeetingService != null) {
            preMeetingService.removeListener(this);
        }
        ZoomSDK.getInstance().removeAuthenticationListener(authListener);
        super.onDestroy();
    }

    //-------------------------------------Submit button-------------------------------------------------------
    private void selectSubmit() {
        // Each tap resets the post counter and the startSchedule guard, then validates according
        // to class type. Checks run in order, and only the first one that fails shows a toast.
        submitBt.setOnClickListener(view -> {
            ApiSuccessCount = 0;
            startSchedule = false;
            switch (classTypeIndex) {
                case "5":
                    // Values go into fields because startScheduleMeeting, onScheduleMeeting and
                    // preparePayload read them from there later.
                    zTitleStr = topicEt.getText().toString();
                    zContentStr = descriptionEt.getText().toString();
                    zDurationStr = durationEt.getText().toString();
                    if (passwordEt.getText().toString().equals("")) {
                        zPasswordStr = "1234";
                    } else {
                        zPasswordStr = passwordEt.getText().toString();
                    }
                    videoForStudentB = videoForStudentS.isChecked();
                    videoForTeacherB = videoForTeacherS.isChecked();
                    recurringMeetingB = recurringMeetingCb.isChecked();
                    enableJoinBeforeHostB = enableJoinBeforeHostCb.isChecked();
                    enableWaitingRoomB = enableWaitingRoomCb.isChecked();
                    muteParticipantsB = muteParticipantsCb.isChecked();

                    // Must run before the date and epoch checks, because it rebuilds dateTime,
                    // meetingDate, dueDate and epoch from the picker values. It does nothing when
                    // no date was picked.
                    dateTimeConverter();

                    if (selectedBatchCount == 0) {
                        Toast.makeText(this, "Please Select Batch & Subject", Toast.LENGTH_SHORT).show();
                    } else if (selectedBatchCount == 1 && studentIdUpdated.size() == 0) {
                        Toast.makeText(this, "Please Select Student", Toast.LENGTH_SHORT).show();
                    } else if (zTitleStr.equals("")) {
                        Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
                    } else if (zContentStr.equals("")) {
                        Toast.makeText(this, "Please Enter Content", Toast.LENGTH_SHORT).show();
                    } else if (dateTime.equals("")) {
                        Toast.makeText(this, "Please Select Meeting Date", Toast.LENGTH_SHORT).show();
                    } else if (startTimePost.equals("")) {
                        Toast.makeText(this, "Please Select Meeting Time", Toast.LENGTH_SHORT).show();
                    } else if (epoch == 0L) {
                        Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Without a session the submit stops here. Login starts with the stored or
                        // typed credentials, and the user must tap again.
                        boolean isLoggedIn = ZoomSDK.getInstance().isLoggedIn();
                        if (isLoggedIn) {
                            dialogsUtils3.showProgressDialogs(EConnectActivity.this, "Creating, Please wait...");
                            startScheduleMeeting(EConnectActivity.this);
                        } else {
                            Toast.makeText(this, "Signing in, please submit again once logged in", Toast.LENGTH_SHORT).show();
                            login(zLoginEmail, zLoginPassword, null);
                        }
                    }
                    break;
                case "6":
                    // The URL type reads the form into locals. Duration and password are passed
                    // on, but the "6" branch of preparePayload does not put them in the body.
                    String strTitle = topicEt.getText().toString();
                    String strContent = descriptionEt.getText().toString();
                    String strDuration = durationEt.getText().toString();
                    String strPassword = passwordEt.getText().toString();
                    videoForStudentB = videoForStudentS.isChecked();
                    videoForTeacherB = videoForTeacherS.isChecked();
                    recurringMeetingB = recurringMeetingCb.isChecked();
                    enableJoinBeforeHostB = enableJoinBeforeHostCb.isChecked();
                    enableWaitingRoomB = enableWaitingRoomCb.isChecked();
                    muteParticipantsB = muteParticipantsCb.isChecked();
                    String strUrl = classUrlEt.getText().toString();

                    if (selectedBatchCount == 0) {
                        Toast.makeText(this, "Please Select Batch & Subject", Toast.LENGTH_SHORT).show();
                    } else if (selectedBatchCount == 1 && studentIdUpdated.size() == 0) {
                        Toast.makeText(this, "Please Select Student", Toast.LENGTH_SHORT).show();
                    } else if (strTitle.equals("")) {
                        Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
                    } else if (strContent.equals("")) {
                        Toast.makeText(this, "Please Enter Content", Toast.LENGTH_SHORT).show();
                    } else if (strUrl.equals("")) {
                        Toast.makeText(this, "Please Enter class url", Toast.LENGTH_SHORT).show();
                    } else {
                        // There is no Zoom step here: one post per selected batch goes out at
                        // once, and sendRequest returns to the listing screen when all of them
                        // succeed.
                        dialogsUtils3.showProgressDialogs(EConnectActivity.this, "Creating, Please wait...");
                        for (SpinnerSelectionModel spinnerSelectionModel : batchArray) {
                            if (spinnerSelectionModel.isSelected()) {
                                sendRequest(
                                        preparePayload(
                                                strTitle,
                                                strContent,
                                                strDuration,
                                                strPassword,
                                                strUrl,
                                                spinnerSelectionModel.getItemId(),
                                                String.valueOf(spinnerSelectionModel.getItemSubId())));
                            }
                        }
                    }
                    break;
                // An empty classTypeIndex means the prompt entry is selected.
                case "":
                    Toast.makeText(this, "Please Select Class type", Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    private void dateTimeConverter() {
        // Runs only after a date was picked. It builds the instant in the default time zone; if no
        // time was picked, hour and minute are 0, which is midnight. For example, month index 0,
        // hour 15 and minute 5 give a January day at 15:05.
        if (!dateTime.equals("")) {
            GregorianCalendar gc = new GregorianCalendar(yearInt, monthOfYearInt, dayOfMonthInt, hour, minute);
            String format = gc.getTime().toString();
            convert(gc);
        }
    }

    /**
     * Derives every date string sent to the server from one instant: meetingDate, dueDate as
     * yyyy-MM-dd, this.dateTime and epoch. The local dateTime shadows the field and only feeds the
     * print at the end.
     */
    private void convert(GregorianCalendar datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        // The 'Z' is literal text, so meetingDate shows the local clock time without any
        // conversion to UTC.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Lowercase sss is seconds, not milliseconds, so the last part repeats the seconds padded
        // to three digits. A picked time of 15:05 gives "T15:05:00.000".
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");

        String dateTime = simpleDateFormat.format(datetime.getTime());
        meetingDate = simpleDateFormat1.format(datetime.getTime());
        this.dateTime = simpleDateFormat2.format(datetime.getTime());
        dueDate = simpleDateFormat3.format(datetime.getTime());

        Date date;
        try {
            // Formats the instant and parses it back with the same pattern, and epoch takes the
            // parsed milliseconds. A null result or a ParseException sets epoch to 0, which submit
            // rejects.
            date = simpleDateFormat4.parse(simpleDateFormat4.format(datetime.getTime()));
            if (date != null) {
                epoch = date.getTime();
            } else {
                epoch = 0L;
            }
            Log.d("epoch", String.valueOf(epoch));

        } catch (ParseException e) {
            e.printStackTrace();
            epoch = 0L;
        }

        System.out.print("SimpleDateFormat: " + dateTime);
    }

    //-------------------------------------Code for Advanced options-------------------------------------------------------
    private void selectAdvancedOptions() {
        // The row and the arrow both toggle the section. The flag is read before it flips, so the
        // first tap shows the section and the up arrow.
        lv_advanced_options.setOnClickListener(view -> {
            advanced_options_view.setVisibility(isAdvancedOptionVisible ? View.GONE : View.VISIBLE);
            advanced_option_arrow.setBackgroundResource(isAdvancedOptionVisible ? R.drawable._arrow_down : R.drawable._arrow_up);
            isAdvancedOptionVisible = !isAdvancedOptionVisible;
        });

        advanced_option_arrow.setOnClickListener(view -> {
            advanced_options_view.setVisibility(isAdvancedOptionVisible ? View.GONE : View.VISIBLE);
            advanced_option_arrow.setBackgroundResource(isAdvancedOptionVisible ? R.drawable._arrow_down : R.drawable._arrow_up);
            isAdvancedOptionVisible = !isAdvancedOptionVisible;
        });
    }

    //-------------------------------------Select Student-------------------------------------------------------
    private void selectStudent() {
        // Loads students for batchIdIndex, which selectedBatch sets only when exactly one batch is
        // selected.
        studentTv.setOnClickListener(view -> {
            dialogsUtils2.showProgressDialogs(EConnectActivity.this, "Loading student details....");
            getStudentName(batchIdIndex);
        });
    }

    //-------------------------------------Select Batch-------------------------------------------------------
    private void selectBatch() {
        // The shared batchArray is handed to the dialog; selectedBatch later reads the choice back
        // from its items' selected flags.
        batchSpinner.setOnClickListener(view -> new MultipleSelectionDialog().showDialog(EConnectActivity.this, batchArray, height));
    }


    //-------------------------------------for sending students data-------------------------------------------------------
    private RequestQueue sendRequest(JSONObject object) {
        // POSTs one Assignment body. Each success raises ApiSuccessCount, and the success that
        // reaches selectedBatchCount shows the toast, closes the progress and leaves through
        // backIntent. With 3 selected batches the third success triggers this; if any post fails,
        // the count stops below 3 and the screen stays open after the error toast.
        String strUrl = partUrl + "Assignment";
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiSuccessCount++;
                if (ApiSuccessCount == selectedBatchCount) {
                    Toast.makeText(EConnectActivity.this, " Meeting Created...", Toast.LENGTH_SHORT).show();
                    dialogsUtils3.dismissProgressDialog();
                    backIntent();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(EConnectActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        rq.add(request);
        return rq;
    }

    /**
     * Parses each string to an Integer and skips any that fail. For example, ["12", "ab"] gives
     * [12] and logs a warning for "ab".
     */
    private ArrayList<Integer> getIntegerArray(ArrayList<String> stringArray) {
        ArrayList<Integer> result = new ArrayList<>();
        for (String stringValue : stringArray) {
            try {
                result.add(Integer.parseInt(stringValue));
            } catch (NumberFormatException nfe) {
                Log.w("NumberFormat", "Parsing failed! " + stringValue + " can not be an integer");
            }
        }
        return result;
    }


    //-------------------------------------Student Name-------------------------------------------------------
    private RequestQueue getStudentName(String batchId) {
        // GETs the students of one batch. An empty result shows the empty-students dialog;
        // otherwise the name dialog is given the names, the parallel ids and the chosen-id lists.
        String zUrl = partUrl + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue rq2 = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, zUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveStudent(response);
                            if (stName.isEmpty()) {
                                new StudentNameEmptyDialog().showDialog(EConnectActivity.this);

                            } else {

                                StudentNameDialog studentNameDialog = new StudentNameDialog();
                                studentNameDialog.showDialogForEConnect(EConnectActivity.this, stName, height, updatedList, studentId, studentIdUpdated);
                            }
                            dialogsUtils2.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils2.dismissProgressDialog();
                        }
                        // Displaying Network Response
                        Log.d("response", response);
                        dialogsUtils2.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(EConnectActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EConnectActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        rq2.add(jsonObjReq);
        return rq2;
    }

    private void receiveStudent(String response) throws JSONException, ParseException {
        // All four student lists are replaced, so any earlier choice is dropped on each load.
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        updatedList = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JO = jsonArray.getJSONObject(i);
                String firstName, lastName, middleName, userId;
                // Each name part becomes "-" when its key is missing and "" when it is empty or
                // the text "null". For example, firstName "A", no middleName and lastName "null"
                // give "A - ".
                if (JO.has("firstName")) {
                    firstName = JO.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                if (JO.has("middleName")) {
                    middleName = JO.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }
                if (JO.has("lastName")) {
                    lastName = JO.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                // userId is required; if it is missing, JSONException is thrown and caught by the
                // caller.
                userId = JO.getString("userId");

                final String fullName = firstName + " " + middleName + " " + lastName;
                studentId.add(userId);
                stName.add(new CheckModelClass(fullName));
            }
        }
    }

    //-------------------------------------Batch and subject spinner-------------------------------------------------------
    private RequestQueue getBatchAndSubject() {
        // GETs the batch-and-subject pairs. An empty list shows EmptyBatchDialog, while a parse
        // error only closes the progress.
        String zUrl = partUrl + "EmployeeSubjectMapping";
        RequestQueue rq2 = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, zUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchAndSubject(response);
                            if (batchArray.size() == 0) {
                                new EmptyBatchDialog().showDialog(EConnectActivity.this, 1);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Displaying Network Response
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(EConnectActivity.this, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EConnectActivity.this);
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        rq2.add(jsonObjReq);
        return rq2;
    }

    private void receiveBatchAndSubject(String response) throws JSONException, ParseException {
        // Cleared first so that a reload does not duplicate entries; each pair starts unselected.
        batchArray.clear();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JO = jsonArray.getJSONObject(i);
                String batchId, subjectId, subjectName, batchName, courseName;
                batchId = JO.getString("batchId");
                subjectId = JO.getString("subjectId");
                subjectName = JO.getString("subjectName");
                batchName = JO.getString("batchName");
                courseName = JO.getString("courseName");
                // The display label: subjectName "Math", courseName "C1" and batchName "B" give
                // "Math[C1(B)]".
                final String nameTo = subjectName + '[' + courseName + '(' + batchName + ')' + ']';
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemName(nameTo);
                spinnerSelectionModel.setItemId(batchId);
                // subjectId is stored as an int, while batchId stays a string and is parsed later
                // by getIntegerArray.
                spinnerSelectionModel.setItemSubId(Integer.parseInt(subjectId));
                batchArray.add(spinnerSelectionModel);
                Log.d("batchId", batchId);
            }
        }
    }

    private void selectStartTime() {
        // A time picker in 12-hour mode. It sets hour and minute for dateTimeConverter, a label
        // such as "3 : 05 PM" and startTimePost, which is unpadded: hourOfDay 15 and minutes 5
        // give "15:5".
        startTimeTv.setOnClickListener(view -> {
            timePickerDialog = new TimePickerDialog(
                    EConnectActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                    hour = hourOfDay;
                    minute = minutes;

                    // Today's date with the chosen time, used only to build stringStartTime in
                    // "yyyy-MM-dd hh:mm aa" form, where 15:05 becomes "03:05 PM".
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minutes);
                    calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String dateTimeStartTime = format.format(calendar.getTime());

                    SimpleDateFormat startTimeSimple = new SimpleDateFormat("HH:mm:ss");
                    String startTime = startTimeSimple.format(calendar.getTime());
                    DateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                    Date date = null;
                    try {
                        date = inputFormat.parse(dateTimeStartTime);
                        String outputText = outputFormat.format(date);
                        stringStartTime = outputText;
                        System.out.println(stringStartTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (hourOfDay >= 12) {
                        amPm = "PM";
                    } else {
                        amPm = "AM";
                    }
                    // hourOfDay 0 and 12 both show as "12", and 13 shows as "1".
                    String startHour = hourOfDay % 12 == 0 ? "12" : String.valueOf(hourOfDay % 12);
                    String txtTime = startHour + " : " + String.format(Locale.US, "%02d", minutes) + " " + amPm;
                    startTime = hourOfDay + ":" + minutes;
                    startTimePost = startTime;
                    startTimeTv.setText(txtTime);
                }
            }, currentHour, currentMinute, false);
            timePickerDialog.show();

        });
    }

    private void selectDatePicker() {
        // The picker opens on today's date. It keeps the zero-based month for GregorianCalendar
        // and builds dateTime as year-(month+1)-day without padding, so month index 0 and day 7
        // end in "-1-7". Any non-empty dateTime lets dateTimeConverter run, and convert then
        // replaces it with the ISO form.
        dateTv.setOnClickListener(view -> {
            calendar = Calendar.getInstance();
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            int mMonth = calendar.get(Calendar.MONTH);
            int mYear = calendar.get(Calendar.YEAR);
            picker = new DatePickerDialog(EConnectActivity.this, R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            yearInt = year;
                            monthOfYearInt = monthOfYear;
                            dayOfMonthInt = dayOfMonth;
                            dateTv.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            Log.d("dateTime", String.valueOf(calendar.getTime()));
                        }
                    }, mYear, mMonth, mDay);
            picker.show();
        });
    }


    /**
     * Reads the stored user id, access token, context id and role id into fields.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(EConnectActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(EConnectActivity.this);
        contextId = AppPreferenceHandler.getContextId(EConnectActivity.this);
        roleId = AppPreferenceHandler.getRoleId(EConnectActivity.this);
    }

    /* Declaring Variables And Creating Objects */
    private void initialization() {
        backBtn = (TextView) findViewById(R.id.base_activity_back);

        /* Creating Objects */
        apiUrl = new Url();
        // partUrl is the base URL that every request in this class appends its path to.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked once here, and onCreate reads the result.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();

        batchTv = (TextView) findViewById(R.id.batch_subject_name_textview);
        studentTv = (TextView) findViewById(R.id.student_name_textview);
        hideStudent = (LinearLayout) findViewById(R.id.e_connect_student_ll);
        // The student row starts hidden until selectedBatch decides whether to show it.
        hideStudent.setVisibility(View.GONE);
        topicEt = (EditText) findViewById(R.id.e_connect_topic);
        descriptionEt = (EditText) findViewById(R.id.e_connect_description);
        dateTv = (TextView) findViewById(R.id.e_connect_show_date);
        startTimeTv = (TextView) findViewById(R.id.e_connect_start_time_tv);
        durationEt = (TextView) findViewById(R.id.e_connect_duration);
        passwordEt = (EditText) findViewById(R.id.e_connect_password);
        videoForTeacherS = (Switch) findViewById(R.id.e_connect_vd_teacher);
        videoForStudentS = (Switch) findViewById(R.id.e_connect_vd_student);
        lv_advanced_options = (LinearLayout) findViewById(R.id.lv_advanced_options);
        advanced_options_view = (LinearLayout) findViewById(R.id.advanced_options_view);
        advanced_option_arrow = (Button) findViewById(R.id.advanced_option_arrow);
        recurringMeetingCb = (CheckBox) findViewById(R.id.e_connect_recurring_meeting_cb);
        enableJoinBeforeHostCb = (CheckBox) findViewById(R.id.e_connect_enble_join_before_host_cb);
        enableWaitingRoomCb = (CheckBox) findViewById(R.id.e_connect_enble_waiting_room_cb);
        muteParticipantsCb = (CheckBox) findViewById(R.id.e_connect_mute_participants_cb);
        submitBt = (TextView) findViewById(R.id.e_connect_submit);
        batchSpinner = (TextView) findViewById(R.id.e_connect_batch_spinner);
        classTypeSpinner = (Spinner) findViewById(R.id.e_connect_class_type_spinner);
        urlLayout = (LinearLayout) findViewById(R.id.url_layout);
        zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
        classUrlEt = (EditText) findViewById(R.id.e_connect_url);
        durationEt.setOnClickListener(view -> {

        });
    }

    @Override
    public void selectedBatch(boolean toShowStudent) {
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        updatedList = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();
        studentTv.setText("");
        selectedBatchCount = 0;
        String selectBatchName = "";
        for (SpinnerSelectionModel spinnerSelectionModel : batchArray) {
            if (spinnerSelectionModel.isSelected()) {
                selectedBatchCount++;
                selectBatchName = selectBatchName + (selectBatchName.equals("") ? "" : ",") + spinnerSelectionModel.getItemName();
            }
        }

        batchSpinner.setText(selectBatchName);
        hideStudent.setVisibility(selectedBatchCount > 1 || !toShowStudent ? View.GONE : View.VISIBLE);
        // With exactly one selection, its batch and subject ids are stored for getStudentName.
        // With more, batchIdIndex keeps its previous value.
        if (selectedBatchCount == 1) {
            batchIdIndex = batchArray.get(Utils.getSelectedPosition(batchArray)).getItemId();
            subjectIdIndex = String.valueOf(batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubId());
        }
    }
}
