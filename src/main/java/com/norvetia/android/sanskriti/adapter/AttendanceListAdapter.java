/*
 * Shows one row per student of a subject's attendance sheet and turns a tap on the row's badge
 * into a POST that changes that student's state. The activity hands in parallel lists, and the
 * adapter keeps references to them rather than copies. getView reads stName, admissionNumber and
 * labels at the row position. mark reads attendanceUserId and organizationId at that position and,
 * on success, writes attendanceId, isAbsent and labels there before redrawing. The host's count
 * update runs after that redraw, so the host sees the lists already changed.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.TeacherCollegeAttendance;
import com.norvetia.android.sanskriti.activities.TeacherNdimAttendance;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.AttendanceLabelModel;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subject-wise attendance list: one row per student with the admission number, the name and a
 * badge of the attendance label ("P", "A", "--" not marked, "H" holiday). Tapping the badge marks
 * the student absent ("P" or "--") or present ("A") for the subject and date through
 * POST Attendance, then the screen's counts are recounted. All lists share the row index.
 */
public class AttendanceListAdapter extends ArrayAdapter<CheckModelClass> {

    public boolean isESelect = false;
    private Context context;
    /**
     * stName is the list given to the ArrayAdapter superclass, so the row count follows its size;
     * every other per-row list must have at least as many entries.
     */
    private ArrayList<CheckModelClass> stName, admissionNumber;
    private ArrayList<String> attendanceId, attendanceUserId, organizationId, holidayDateList;
    private ArrayList<AbsentModelClass> isAbsent;
    private ArrayList<AttendanceLabelModel> labels;
    /**
     * date is one day for the whole sheet; it goes into every request body and is also the value
     * looked up in holidayDateList.
     */
    private String date, batchId, userId, subjectId;

    public AttendanceListAdapter(Context context, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber,
                                 ArrayList<String> attendanceId, ArrayList<String> attendanceUserId, ArrayList<AbsentModelClass> isAbsent,
                                 String date, String batchId, ArrayList<String> organizationId, String accessToken, String userId,
                                 String roleId, String contextId, ArrayList<String> holidayDateList, String subjectId,
                                 ArrayList<AttendanceLabelModel> labels, ArrayList<String> attendanceMarkedType) {
        // Passing stName to super makes getCount() return stName.size(), so a shorter
        // admissionNumber, labels or attendanceUserId list makes getView or mark throw
        // IndexOutOfBoundsException.
        super(context, R.layout.attendance_studentname_listview, stName);
        this.context = context;
        this.stName = stName;
        this.admissionNumber = admissionNumber;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.isAbsent = isAbsent;
        this.date = date;
        this.batchId = batchId;
        this.organizationId = organizationId;
        this.userId = userId;
        this.holidayDateList = holidayDateList;
        this.subjectId = subjectId;
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view in it is rebound below, so no state from its
        // previous position survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attendance_studentname_listview, parent, false);
        }
        TextView admiNum = convertView.findViewById(R.id.text1);
        TextView name = convertView.findViewById(R.id.text2);
        TextView badge = convertView.findViewById(R.id.text3);
        View startView = convertView.findViewById(R.id.start_view);

        admiNum.setText(admissionNumber.get(position).getName());
        // The underline flag is ORed onto the existing flags so any paint flags already set on the
        // view are kept.
        admiNum.setPaintFlags(admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        name.setText(stName.get(position).getName());

        // The holiday check overrides every stored label: if date is in holidayDateList, all rows
        // show "H". contains uses String equality, so the two date strings must be in exactly the
        // same format.
        String label = holidayDateList.contains(date) ? "H" : labels.get(position).getAttendanceLabel();
        badge.setText(label);
        // Any label other than "P", "A" or "H", such as "--", falls to the default leave-style
        // badge and the green start bar.
        switch (label) {
            case "P":
                badge.setBackgroundResource(R.drawable.circular_textview_blue);
                startView.setBackgroundColor(ContextCompat.getColor(context, R.color.att_present));
                break;
            case "A":
                badge.setBackgroundResource(R.drawable.circular_textview_red);
                startView.setBackgroundColor(ContextCompat.getColor(context, R.color.att_absent));
                break;
            case "H":
                badge.setBackgroundResource(R.drawable.circular_textview_holiday);
                startView.setBackgroundColor(ContextCompat.getColor(context, R.color.att_holiday));
                break;
            default:
                badge.setBackgroundResource(R.drawable.circular_textview_leave);
                startView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_bg));
        }
        // The listener is set again on each bind because rows are recycled; the lambda captures
        // this bind's label and position.
        badge.setOnClickListener(v -> {
            // "H" rows ignore taps. Otherwise only "A" sends present (absent = false); "P", "--"
            // or any other label sends absent. For example, label "--" gives !false = true.
            if (!label.equals("H")) {
                mark(position, !label.equals("A"));
            }
        });
        return convertView;
    }

    /**
     * Sends the attendance of one student for the subject and date, then updates the row and the
     * counts of the screen.
     */
    private void mark(final int position, final boolean absent) {
        // The body names the student, the date, the batch, the subject and the marking user; the
        // server decides what the stored record becomes.
        JSONObject body = new JSONObject();
        try {
            body.put("attendeeUserID", attendanceUserId.get(position));
            body.put("absentDate", date);
            body.put("batchId", batchId);
            body.put("subjectId", subjectId);
            body.put("organizationId", organizationId.get(position));
            body.put("attandanceType", "1");
            body.put("markedBy", userId);
            body.put("isAbsent", absent);
            // The extra "type" field is sent only when the host is TeacherCollegeAttendance, read
            // from that activity's public field.
            if (context instanceof TeacherCollegeAttendance) {
                body.put("type", ((TeacherCollegeAttendance) context).type);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // already set.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new Url().volleyApi() + "Attendance", body,
                response -> {
                    // optString stores "" when the response has no "attendanceID", so the row's id
                    // is overwritten either way.
                    attendanceId.set(position, response.optString("attendanceID"));
                    // The model value is the inverse of the flag: 0 when marked absent, 1 when
                    // marked present.
                    isAbsent.set(position, new AbsentModelClass(absent ? 0 : 1));
                    labels.set(position, new AttendanceLabelModel(absent ? "A" : "P"));
                    // Redraws all rows so this row's badge picks up the new label from labels.
                    notifyDataSetChanged();
                    Toast.makeText(context, stName.get(position).getName() + (absent ? " Absent" : " Present"), Toast.LENGTH_SHORT).show();
                    // The host recounts its totals: NDIM through a static method, the college
                    // screen through its instance. Any other context gets no count update.
                    if (context instanceof TeacherNdimAttendance) {
                        TeacherNdimAttendance.updateAttandanceCount();
                    } else if (context instanceof TeacherCollegeAttendance) {
                        ((TeacherCollegeAttendance) context).updateCount();
                    }
                }, error -> {
            Log.e("error", error.toString());
            // Only an HTTP 302 reply shows the class-teacher validation message; every other
            // failure, including no response at all, shows the internet error.
            if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                Toast.makeText(context, R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built per request from the context by Utils.getHeaders.
                return Utils.getHeaders(context);
            }
        };
        // 30-second timeout with zero retries, so Volley sends the POST once; the 2f backoff
        // multiplier has no effect with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2f));
        // The queue is taken with the application context so the request is not tied to the
        // activity's lifetime.
        SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue().add(request);
    }
}
