/*
 * Renders one row per student in a teacher's attendance list for a single date, showing the
 * admission number, the name and a status badge, and lets the teacher change a status by tapping
 * the badge. The lists passed to the constructor run in parallel and are indexed by row position.
 * isAbsent holds a status code per row: 1 present, 0 absent, 2 leave, 3 leave accepted, 4 leave
 * rejected. Tapping a P badge POSTs an absence through markP_A, whose reply id receive stores in
 * attendanceId; tapping an A badge DELETEs that record through markA_P. Each success handler
 * replaces the row's isAbsent entry, repaints the badge and the side stripe, and asks
 * TeachersAttendanceActivity to refresh its summary. Leave badges open a LeaveAcceptRejected
 * dialog only when the shown date is today, and on a holiday date every badge reads H and taps do
 * nothing.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.AttendeeProfileActivity;
import com.norvetia.android.sanskriti.activities.TeachersAttendanceActivity;
import com.norvetia.android.sanskriti.dialog.LeaveAcceptRejected;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter Class to set student name side of attendance list
 */

public class AttendanceStudentNameListAdapter extends ArrayAdapter {
    /**
     * Row list handed to the ArrayAdapter super constructor, so its size is the row count; getName
     * supplies the displayed student name.
     */
    ArrayList<CheckModelClass> stName;
    /**
     * Admission number per row, read by position and shown underlined as a link to the profile
     * screen.
     */
    ArrayList<CheckModelClass> admissionNumber;
    /**
     * newFormatedDate is the date being shown. It is matched against holidayDateList and
     * presentDate, and sent as absentDate. partUrl, presentDate and formattedDate are recomputed
     * on each getView call.
     */
    String newFormatedDate, batchId, accessToken, partUrl, userIdString, subjectId, roleId, presentDate, formattedDate, contextId;
    /**
     * Server attendance record id per row. markA_P appends it to the DELETE URL, and receive
     * overwrites it after a successful markP_A.
     */
    ArrayList<String> attendanceId;
    static AttendanceStudentNameListAdapter adapter;
    public int countP, countA, countL, countLA,countLR;
    /**
     * attendanceUserId gives the student's user id per row, and organizationId gives the
     * organization per row sent in the absence body.
     */
    ArrayList<String> attendanceUserId, organizationId;
    /**
     * Dates on which every badge shows H; matched by plain string equality with newFormatedDate,
     * so both must use the same format.
     */
    ArrayList<String> holidayDateList;
    TextView presentText, absentText, leaveText, leaveAcceptText,leaveRejectText;
    Context applicationContext;
    Url apiUrl;
    TeachersAttendanceActivity teachersAttendanceActivity;
    /**
     * Status code per row. The same list object is passed to the LeaveAcceptRejected dialog, so
     * changes made there and here are seen by both.
     */
    ArrayList<AbsentModelClass> isAbsent;

    /**
     * The lists are stored by reference, not copied, so the success handlers below change the
     * caller's own lists. applicationContext must be an Activity because getView and both handlers
     * cast it.
     */
    public AttendanceStudentNameListAdapter(Context applicationContext, ArrayList<CheckModelClass> stName,
                                            ArrayList<CheckModelClass> admissionNumber, ArrayList<String> attendanceId,
                                            ArrayList<String> attendanceUserId,
                                            ArrayList<AbsentModelClass> isAbsent, String newFormatedDate, String batchId,
                                            ArrayList<String> organizationId, String accessToken, String userIdString,
                                            String roleId, String contextId,
                                            ArrayList<String> holidayDateList, int countP, int countA, int countL, int countLA,int countLR) {

        // Passing stName makes getCount equal stName.size(); every other per-row list must be at
        // least that long or get(position) throws.
        super(applicationContext, R.layout.attendance_studentname_listview, stName);
        this.stName = stName;
        this.holidayDateList = holidayDateList;
        this.admissionNumber = admissionNumber;
        this.newFormatedDate = newFormatedDate;
        this.applicationContext = applicationContext;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.isAbsent = isAbsent;
        this.batchId = batchId;
        this.organizationId = organizationId;
        this.accessToken = accessToken;
        this.userIdString = userIdString;
        this.roleId = roleId;
        this.contextId = contextId;
        this.countP = countP;
        this.countA = countA;
        this.countL = countL;
        this.countLA = countLA;
        this.countLR=countLR;

    }

    /**
     * Caches a row's four views so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView admiNum;
        TextView studentName;
        TextView absentDetails;
        View start_view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // presentDate is today's date and is compared with newFormatedDate to decide whether leave
        // badges may be changed.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        formattedDate = Utils.dateFormatddmmyy();
        presentDate = Utils.dateFormatyymmdd();
        ViewHolder holder;
        // Views are inflated and listeners attached only for a new row. The listeners read the row
        // index from the view tag, which is reset on every bind, so a recycled row always acts on
        // the row it currently shows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attendance_studentname_listview, parent, false);
            // The summary TextViews come from the hosting activity's layout, not from the row.
            Activity activity = (Activity) applicationContext;
            presentText = activity.findViewById(R.id.present);
            absentText = activity.findViewById(R.id.absent);
            leaveText = activity.findViewById(R.id.textL);
            leaveAcceptText = activity.findViewById(R.id.textLA);
            leaveRejectText= activity.findViewById(R.id.textLR);
            holder = new ViewHolder();

            holder.admiNum = (TextView) convertView.findViewById(R.id.text1);
            holder.start_view = convertView.findViewById(R.id.start_view);
            holder.studentName = (TextView) convertView.findViewById(R.id.text2);
            holder.absentDetails = (TextView) convertView.findViewById(R.id.text3);

            holder.admiNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag set during binding, not from the getView
                        // parameter, which would be stale after recycling.
                        int position = (int) v.getTag();
                        Intent intent = new Intent(getContext(), AttendeeProfileActivity.class);
                        intent.putExtra("accessToken", accessToken);
                        intent.putExtra("userid", attendanceUserId.get(position));
                        intent.putExtra("contextId", contextId);
                        intent.putExtra("roleId", roleId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
            });
            // The anonymous listener captures a final copy. Each holder belongs to one row view
            // for its whole life, so this copy always refers to the views of the row that was
            // tapped.
            final  ViewHolder finalHolder = holder;
            holder.absentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // On a holiday date every tap is ignored.
                    if (!holidayDateList.contains(newFormatedDate)) {
                        // The branch is chosen by badge text first, so the three leave states
                        // (codes 2 to 4) never reach the present/absent toggles below.
                        if (finalHolder.absentDetails.getText().toString().equals("L")) {
                            // Leave decisions are allowed only for today; on any other date a
                            // toast refuses the change.
                            if(presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected leaveAcceptRejected=new LeaveAcceptRejected();
                                // The dialog gets this row's user id, the full isAbsent and
                                // attendanceUserId lists and the current badge text, here "L".
                                leaveAcceptRejected.showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position), isAbsent, attendanceUserId,"L");

                            }else{
                                Toast.makeText(getContext(),R.string.past_date_status,Toast.LENGTH_SHORT).show();
                            }

                        } else if (finalHolder.absentDetails.getText().toString().equals("LA")) {
                            if(presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected leaveAcceptRejected=new LeaveAcceptRejected();
                                leaveAcceptRejected.showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position), isAbsent, attendanceUserId,"LA");

                            }else{
                                Toast.makeText(getContext(),R.string.past_date_status,Toast.LENGTH_SHORT).show();
                            }

                        }else if (finalHolder.absentDetails.getText().toString().equals("LR")) {
                            if(presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected leaveAcceptRejected=new LeaveAcceptRejected();
                                leaveAcceptRejected.showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position), isAbsent, attendanceUserId,"LR");

                            }else{
                                Toast.makeText(getContext(),R.string.past_date_status,Toast.LENGTH_SHORT).show();
                            }

                        } else if (isAbsent.get(position).getIsAbsent() == 1) {
                            String userid = attendanceUserId.get(position);
                            String organizationId_str = organizationId.get(position);
                            markP_A(userid, organizationId_str, position, finalHolder.absentDetails, isAbsent, finalHolder.start_view);

                        } else if (isAbsent.get(position).getIsAbsent() == 0) {
                            String attendanceID = attendanceId.get(position);
                            markA_P(attendanceID, finalHolder.absentDetails, isAbsent, position, finalHolder.start_view);

                        }
                    }
                }
            });
            // The holder is the view's main tag; each view is also stored under its own id key.
            convertView.setTag(holder);
            convertView.setTag(R.id.start_view, holder.start_view);
            convertView.setTag(R.id.text1, holder.admiNum);
            convertView.setTag(R.id.text2, holder.studentName);
            convertView.setTag(R.id.text3, holder.absentDetails);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are refreshed on every bind so that clicks resolve to this position.
        holder.admiNum.setTag(position);
        holder.start_view.setTag(position);
        holder.absentDetails.setTag(position);

        holder.admiNum.setText(admissionNumber.get(position).getName());
        // The underline flag is OR-ed in, so the paint flags already set are kept.
        holder.admiNum.setPaintFlags(holder.admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.studentName.setText(stName.get(position).getName());

        // A holiday overrides any status code. A code outside 0 to 4 on a non-holiday sets nothing
        // here, so the badge keeps whatever text and colors the view already had.
        if (holidayDateList.contains(newFormatedDate)) {
            holder.absentDetails.setText("H");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_textview_holiday);
        } else if (isAbsent.get(position).getIsAbsent() == 1) {
            holder.absentDetails.setText("P");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_textview_blue);
        } else if (isAbsent.get(position).getIsAbsent() == 0) {
            holder.absentDetails.setText("A");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_textview_red);

        } else if (isAbsent.get(position).getIsAbsent() == 2) {
            holder.absentDetails.setText("L");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_textview_leave);
        } else if (isAbsent.get(position).getIsAbsent() == 3) {
            holder.absentDetails.setText("LA");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_accept_yellow);
        }else if (isAbsent.get(position).getIsAbsent() == 4) {
            holder.absentDetails.setText("LR");
            holder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_rejeact_voilet);
        }
        // The stripe color is derived from the badge text. For example, code 0 gives "A", and
        // getBgColor maps that to att_absent.
        holder.start_view.setBackgroundColor(getBgColor(holder.absentDetails.getText().toString()));
        return convertView;
    }

    /**
     * Maps badge text to a stripe color. Any other text, such as the empty text of a freshly
     * inflated badge, falls through to green_bg.
     */
    private int getBgColor(String viewText) {
        switch (viewText) {
            case "P":
                return ContextCompat.getColor(getContext(), R.color.att_present);
            case "A":
                return ContextCompat.getColor(getContext(), R.color.att_absent);
            case "L":
                return ContextCompat.getColor(getContext(), R.color.att_leave);
            case "LA":
                return ContextCompat.getColor(getContext(), R.color.att_leave_accept);
            case "H":
                return ContextCompat.getColor(getContext(), R.color.att_holiday);
            case "LR":
                return ContextCompat.getColor(getContext(), R.color.att_leave_reject);

            default:
                return ContextCompat.getColor(getContext(), R.color.green_bg);
        }
    }

    /**
     * Mark user absent to present by deleting the absence record
     */
    private RequestQueue markA_P(final String attendanceID, final TextView tickOrCancel, final ArrayList<AbsentModelClass> isAbsent, final int position, final View start_view) {
        // For example, id 57 gives partUrl + "Attendance/57". The id is whatever attendanceId held
        // for the row when it was tapped.
        String attendanceUrl = partUrl + "Attendance/" + attendanceID;
        // The shared queue is obtained through the application context rather than the activity.
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(applicationContext.getApplicationContext()).getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.DELETE, attendanceUrl, null,
                response -> {
                    // Removing and then adding at the same index replaces the entry with code 1
                    // and leaves the list size unchanged.
                    isAbsent.remove(position);
                    isAbsent.add(position, new AbsentModelClass(1));
                    tickOrCancel.setText("P");
                    // The text is set before getBgColor runs, so the stripe picks up the present
                    // color.
                    start_view.setBackgroundColor(getBgColor(tickOrCancel.getText().toString()));
                    tickOrCancel.setBackgroundResource(R.drawable.circular_textview_blue);
                    Toast.makeText(getContext(), stName.get(position).getName() + " Present", Toast.LENGTH_SHORT).show();
                    //after updated the image view, update attendance summary on runOnUiThread
                    ((Activity) applicationContext).runOnUiThread(()-> {
                        // Refreshes the summary in TeachersAttendanceActivity through a static
                        // call.
                        TeachersAttendanceActivity.updateAttandance();
                    });

                }, error -> {
            Log.e("error", error.toString());
            if (error.networkResponse != null) {
                // Status 302 shows the class-teacher validation message; any other status, or an
                // error with no response, shows the internet error.
                if (error.networkResponse.statusCode == 302) {
                    Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Delegates to the standard JSON parsing unchanged.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the bearer token plus the user, role and context ids as
                // headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                headers.put("X-ContextID", contextId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley waits 100 s for an answer and does not retry, so a timeout never sends the request
        // again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        mRequestQueue.add(jsonObjReq);
        return mRequestQueue;
    }

    /**
     * Mark user present to absent
     */
    private RequestQueue markP_A(final String attendeeUserId, final String organizationId_Str,
                                 final int position, final TextView tickOrCancel, final ArrayList<AbsentModelClass> isAbsent, final View start_view) {
        // POST to partUrl + "Attendance" creates a new absence record for this student on the
        // shown date.
        String absentUrl = partUrl + "Attendance";
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(applicationContext.getApplicationContext()).getRequestQueue();

        JSONObject jsonObject = new JSONObject();

        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were already added.
        try {
            jsonObject.put("attendeeUserID", attendeeUserId);
            jsonObject.put("absentDate", newFormatedDate);
            jsonObject.put("batchId", batchId);
            jsonObject.put("subjectId", subjectId);
            jsonObject.put("organizationId", organizationId_Str);
            jsonObject.put("attandanceType", "1");
            jsonObject.put("markedBy", userIdString);
            jsonObject.put("message","Your ward ####" +" is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
            jsonObject.put("templateId", "1");


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, absentUrl,
                jsonObject, response -> {
            try {
                // Stores the new record id so that a later tap on this row's A can delete it. If
                // the reply has no attendanceID, the exception is printed, the old id stays, and
                // the badge still turns to A.
                receive(response, position);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replaces the entry with code 0 at the same index, keeping the list size.
            isAbsent.remove(position);
            isAbsent.add(position, new AbsentModelClass(0));
            tickOrCancel.setText("A");
            start_view.setBackgroundColor(getBgColor(tickOrCancel.getText().toString()));
            tickOrCancel.setBackgroundResource(R.drawable.circular_textview_red);
            Toast.makeText(getContext(), stName.get(position).getName() + " Absent", Toast.LENGTH_SHORT).show();
            //after updated the image view, update attendance summary on runOnUiThread
            ((Activity) applicationContext).runOnUiThread(()-> {
                TeachersAttendanceActivity.updateAttandance();
            });


        }, error -> {
            Log.e("error", error.toString());
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 302) {
                    Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                headers.put("X-ContextID", contextId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Uses the same single-attempt 100 s policy as the delete request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        mRequestQueue.add(jsonObjReq);
        return mRequestQueue;
    }

    /**
     * Reads the attendanceID string from the POST reply and writes it into attendanceId at the
     * row's index, replacing the old value without changing the list size.
     */
    private void receive(JSONObject response, int position) throws ParseException, JSONException {
        String attendanceID = response.getString("attendanceID");
        attendanceId.remove(position);
        attendanceId.add(position, attendanceID);

    }

}
