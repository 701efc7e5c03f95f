/*
 * onCreate wires the pickers and then starts two requests at once. The holiday request fills its
 * list on its own. The teacher's batch mapping must arrive before the batch list is requested,
 * because receiveBatches keeps only batches whose id is in allottedBatchId. Choosing a batch loads
 * its subjects, choosing a subject loads the register, and picking a date reloads the register
 * once a subject is set. Every request goes through get, which shows no progress of its own but
 * closes it on failure. The register's parallel lists are built together and handed to both the
 * list adapter and the label strip, and updateCount recounts from the same labels list.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.AttendanceListAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.adapter.TeacherCollegeBatchAttendanceAdapter;
import com.norvetia.android.sanskriti.adapter.TeacherCollegeChildAdapter;
import com.norvetia.android.sanskriti.dialog.EmptyBatchDialog;
import com.norvetia.android.sanskriti.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.AttendanceLabelModel;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * College attendance (teacher): pick an allotted batch, one of its subjects and a date (today at
 * first, no later than today), then the students are listed with their subject-wise label and can
 * be marked absent or present. A strip above the list shows each student's label and the count row
 * the totals.
 */
public class TeacherCollegeAttendance extends BaseClassActivity {

    Spinner batchSpinner, subjectSpinner;
    TextView dateText, countText;
    ListView attendanceList;
    RecyclerView labelRecycler;
    /**
     * allBatch and allBatchId are parallel: index 0 is the "Select Batch" placeholder with id "0",
     * and each later index is one allotted batch. allottedBatchId only filters.
     */
    ArrayList<String> allBatch = new ArrayList<>(), allBatchId = new ArrayList<>(), allottedBatchId = new ArrayList<>();
    ArrayList<String> holidayDateList = new ArrayList<>();
    /**
     * Subject spinner items. Index 0 is always the "Select Subject" placeholder with id "0",
     * restored by resetSubjects before each refill.
     */
    ArrayList<SpinnerSelectionModel> subName = new ArrayList<>();
    TeacherCollegeBatchAttendanceAdapter batchAdapter;
    SpinnerSelectionAdapter subjectAdapter;
    TeacherCollegeChildAdapter labelAdapter;
    /**
     * Per-student lists, index-aligned so index i in each refers to the same student. They are
     * created anew on each register load and passed as these instances to both adapters.
     */
    ArrayList<CheckModelClass> stName, admissionNumber;
    ArrayList<String> attendanceId, attendanceUserId, organizationId, markedType, studentNames;
    ArrayList<AbsentModelClass> isAbsent;
    ArrayList<AttendanceLabelModel> labels;
    /**
     * batchId and subjectId start empty and hold the current choices; date is the yyyy-MM-dd form
     * sent in requests.
     */
    String partUrl, userIdString, accessToken, contextId, roleId, batchId = "", subjectId = "", date;
    /** "1" in the register of an extra lecture, null in the regular one. */
    public String type;
    DialogsUtils dialogsUtils = new DialogsUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_college_attendance);
        if (getIntent().hasExtra("toolbarText")) {
            setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        }
        partUrl = new Url().volleyApi();
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);

        batchSpinner = findViewById(R.id.tca_batch_spinner);
        subjectSpinner = findViewById(R.id.tca_subject_spinner);
        dateText = findViewById(R.id.tca_date);
        countText = findViewById(R.id.tca_count);
        attendanceList = findViewById(R.id.tca_attendance_list);
        labelRecycler = findViewById(R.id.tca_label_recycler);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The same day in two formats: the US-locale yyyy-MM-dd form for requests and the
        // device-locale dd-MMM-yyyy form for display.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        dateText.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
        dateText.setOnClickListener(v -> showCalendar());

        allBatch.add("Select Batch");
        allBatchId.add("0");
        batchAdapter = new TeacherCollegeBatchAttendanceAdapter(this, allBatch, allBatchId);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is ignored, so selecting it keeps the previous batch, subject
                // and register.
                if (!allBatchId.get(position).equals("0")) {
                    // The subject choice survives only a reselection of the same batch. Choosing a
                    // different batch clears it, so loadSubjects does not preselect a matching id
                    // from the earlier batch.
                    if (!allBatchId.get(position).equals(batchId)) {
                        subjectId = "";
                    }
                    batchId = allBatchId.get(position);
                    // The previous register, strip and counts are cleared before the subjects come
                    // back, so nothing of the old batch stays on screen.
                    attendanceList.setAdapter(null);
                    labelRecycler.setAdapter(null);
                    countText.setText("");
                    loadSubjects();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resetSubjects();
        subjectAdapter = new SpinnerSelectionAdapter(this, subName);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder selections are ignored, which leaves the current register in place.
                if (!subName.get(position).getItemId().equals("0")) {
                    subjectId = subName.get(position).getItemId();
                    loadAttendance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This dialog is closed only by receiveBatches or by get on a failure; the holiday request
        // never closes it.
        dialogsUtils.showProgressDialogs(this, "Loading Batch....");
        get("Holiday", response -> {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                // Keeps the first ten characters of each startDate, the length of the yyyy-MM-dd
                // form used in date.
                holidayDateList.add(array.getJSONObject(i).getString("startDate").substring(0, 10));
            }
        });
        get("EmployeeBatchMapping?userId=" + userIdString, response -> {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                allottedBatchId.add(array.getJSONObject(i).getString("batchId"));
            }
            get("Batch/" + contextId + "?y=0", this::receiveBatches);
        });
    }

    private void receiveBatches(String response) throws JSONException {
        JSONArray courses = new JSONArray(response);
        for (int i = 0; i < courses.length(); i++) {
            JSONObject course = courses.getJSONObject(i);
            // Batches are nested under each course. A batch is listed as "courseName(batchName)"
            // only if its id was allotted.
            JSONArray batchs = course.getJSONArray("batchs");
            for (int j = 0; j < batchs.length(); j++) {
                String id = batchs.getJSONObject(j).getString("id");
                if (allottedBatchId.contains(id)) {
                    allBatch.add(course.getString("courseName") + "(" + batchs.getJSONObject(j).getString("batchName") + ")");
                    allBatchId.add(id);
                }
            }
        }
        batchAdapter.notifyDataSetChanged();
        // Reselects the current batch if it is still listed. indexOf gives -1 for "" and Math.max
        // turns that into the placeholder at 0.
        batchSpinner.setSelection(Math.max(allBatchId.indexOf(batchId), 0));
        dialogsUtils.dismissProgressDialog();
        // A size of 1 means only the placeholder is listed: no allotted batch matched.
        if (allBatch.size() == 1) {
            new EmptyBatchDialog().showDialog(this, 1);
        }
    }

    private void resetSubjects() {
        subName.clear();
        SpinnerSelectionModel item = new SpinnerSelectionModel();
        item.setItemName("Select Subject");
        item.setItemId("0");
        subName.add(item);
    }

    private void loadSubjects() {
        dialogsUtils.showProgressDialogs(this, "Loading Subject....");
        get("EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + batchId, response -> {
            resetSubjects();
            // Position to select afterwards. Before each add, subName.size() equals the new item's
            // index; for example, the second subject after the placeholder sits at 2. The value
            // stays 0 when the earlier subject is not offered for this batch.
            int chosen = 0;
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                SpinnerSelectionModel item = new SpinnerSelectionModel();
                item.setItemName(array.getJSONObject(i).getString("subjectName"));
                item.setItemId(array.getJSONObject(i).getString("subjectId"));
                if (item.getItemId().equals(subjectId)) {
                    chosen = subName.size();
                }
                subName.add(item);
            }
            subjectAdapter.notifyDataSetChanged();
            subjectSpinner.setSelection(chosen);
            dialogsUtils.dismissProgressDialog();
            // Only the placeholder remains, so no subject came back for this batch.
            if (subName.size() == 1) {
                Toast.makeText(this, "Sorry no subject is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAttendance() {
        dialogsUtils.showProgressDialogs(this, "Loading Attendance....");
        get("AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchId + "&startDate=" + date + "&SubjectId=" + subjectId
                + (type == null ? "" : "&type=" + type), response -> {
            // Fresh lists on each load, so adapters from the previous load keep their own lists
            // while the new ones are built.
            stName = new ArrayList<>();
            admissionNumber = new ArrayList<>();
            attendanceId = new ArrayList<>();
            attendanceUserId = new ArrayList<>();
            organizationId = new ArrayList<>();
            markedType = new ArrayList<>();
            studentNames = new ArrayList<>();
            isAbsent = new ArrayList<>();
            labels = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing or null parts become "", so a student with no middle name gives "FIRST
                // LAST" with two spaces.
                String name = (part(o, "firstName") + " " + part(o, "middleName") + " " + part(o, "lastName")).toUpperCase();
                stName.add(new CheckModelClass(name));
                studentNames.add(name);
                admissionNumber.add(new CheckModelClass(o.getString("admissionNumber")));
                attendanceId.add(o.getString("attendanceID"));
                attendanceUserId.add(o.getString("attendeeUserID"));
                organizationId.add(o.getString("organizationId"));
                // optString yields "" when the key is missing; the other fields throw instead.
                markedType.add(o.optString("attendanceMarkedType"));
                // Stored inverted: 0 when isAbsent is true, 1 when the student is present.
                isAbsent.add(new AbsentModelClass(o.getBoolean("isAbsent") ? 0 : 1));
                labels.add(new AttendanceLabelModel(o.getString("attendanceLabel")));
            }
            // Both adapters receive the same list instances, including labels, which updateCount
            // reads.
            attendanceList.setAdapter(new AttendanceListAdapter(this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent,
                    date, batchId, organizationId, accessToken, userIdString, roleId, contextId, holidayDateList, subjectId, labels, markedType));
            labelAdapter = new TeacherCollegeChildAdapter(this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, date,
                    batchId, holidayDateList, subjectId, labels, markedType, 0, accessToken, contextId, roleId, studentNames);
            labelRecycler.setAdapter(labelAdapter);
            // Runs after labelAdapter is set, because updateCount notifies it.
            updateCount();
            dialogsUtils.dismissProgressDialog();
        });
    }

    /** Recounts the labels after a load or a mark made in the list. */
    public void updateCount() {
        // Labels other than "P", "A" and "--" count only toward TS. Example: labels P, A, P, --
        // give TS: 4 P: 2 A: 1 --: 1.
        int p = 0, a = 0, dash = 0;
        for (AttendanceLabelModel label : labels) {
            if (label.getAttendanceLabel().equals("P")) {
                p++;
            } else if (label.getAttendanceLabel().equals("A")) {
                a++;
            } else if (label.getAttendanceLabel().equals("--")) {
                dash++;
            }
        }
        countText.setText("TS: " + labels.size() + "   P: " + p + "   A: " + a + "   --: " + dash);
        // Refreshes the strip so its labels agree with the counts just shown.
        labelAdapter.notifyDataSetChanged();
    }

    private void showCalendar() {
        final CaldroidFragment caldroidFragment = new CaldroidSampleCustomFragment();
        caldroidFragment.setArguments(new Bundle());
        // Dates after today cannot be picked.
        caldroidFragment.setMaxDate(new Date());
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date selected, View view) {
                caldroidFragment.dismiss();
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selected);
                dateText.setText(new SimpleDateFormat("dd-MMM-yyyy").format(selected));
                // Without a chosen subject, only the shown date changes; the next subject
                // selection loads the register for it.
                if (!subjectId.equals("")) {
                    loadAttendance();
                }
            }
        });
        caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    /** A name part, "" when it is missing or null. */
    private String part(JSONObject o, String key) {
        // optString yields "" for a missing key and the text "null" for a JSON null, which the
        // next line maps to "".
        String value = o.optString(key);
        return value.equals("null") ? "" : value;
    }

    /**
     * Like a Volley response listener but allowed to throw JSONException, so each handler parses
     * without its own try block.
     */
    private interface JsonHandler {
        void handle(String response) throws JSONException;
    }

    /** GET partUrl + path with the usual headers; errors are toasted and close the progress. */
    private void get(String path, JsonHandler handler) {
        StringRequest request = new StringRequest(Request.Method.GET, partUrl + path, response -> {
            try {
                // A JSONException from the handler closes the progress and shows api_error;
                // entries already added before the failure stay in their lists.
                handler.handle(response);
            } catch (JSONException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        // 30000 ms timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2f));
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
