/*
 * RecyclerView adapter that draws one label row per entry of attendance_label. The constructor
 * stores many lists and ids for a student attendance screen in fields. Binding reads only the
 * label list and checkBoxItemAdd. Tapping a label shows a toast with its position and the
 * checkBoxItemAdd entry at that position.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.AbsentModelClass;
import com.norvetia.android.sanskriti.model.AttendanceLabelModel;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.util.ArrayList;

public class TeacherCollegeChildAdapter extends RecyclerView.Adapter<TeacherCollegeChildAdapter.MyViewHolder> {
    ArrayList<CheckModelClass> stName, admissionNumber;
    ArrayList<AbsentModelClass> isAbsent;
    ArrayList<String> attendanceId, attendanceUserId, checkBoxItemAdd, holidayDateList,attendanceMarkedTypeArray;
    ArrayList<AttendanceLabelModel> attendance_label;
    String subjectIdIndex, newFormatedDate, batchIdIndex, accessToken,contextId,roleId;
    int subSubjectIdIndex;
    Context context;


    /**
     * Every argument is stored by reference, so changes the caller makes to these lists show up in
     * later binds and clicks.
     */
    public TeacherCollegeChildAdapter(Context context, ArrayList<CheckModelClass> stName,
                                      ArrayList<CheckModelClass> admissionNumber,
                                      ArrayList<String> attendanceId,
                                      ArrayList<String> attendanceUserId,
                                      ArrayList<AbsentModelClass> isAbsent, String newFormatedDate,
                                      String batchIdIndex, ArrayList<String> holidayDateList,
                                      String subjectIdIndex, ArrayList<AttendanceLabelModel> attendance_label, ArrayList<String> attendanceMarkedTypeArray, int subSubjectIdIndex, String accessToken, String contextId, String roleId,ArrayList<String> checkBoxItemAdd) {
        this.context = context;
        this.stName = stName;
        this.admissionNumber = admissionNumber;
        this.isAbsent = isAbsent;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.holidayDateList = holidayDateList;
        this.attendanceMarkedTypeArray = attendanceMarkedTypeArray;
        this.attendance_label = attendance_label;
        this.subjectIdIndex = subjectIdIndex;
        this.newFormatedDate = newFormatedDate;
        this.batchIdIndex = batchIdIndex;
        this.subSubjectIdIndex = subSubjectIdIndex;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.roleId = roleId;
        this.checkBoxItemAdd = checkBoxItemAdd;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_recycler_view, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The label text comes from attendance_label, whose size also sets the item count.
        holder.label.setText(attendance_label.get(position).getAttendanceLabel());
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time indexes checkBoxItemAdd, so that list needs
                // at least as many entries as attendance_label or the tap throws
                // IndexOutOfBoundsException.
                String text =checkBoxItemAdd.get(position);
                Toast.makeText(context, " position : " + position + ", text : " + text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows attendance_label only; the other lists do not affect it.
        return attendance_label.size();
    }

    /**
     * Holds the single label view of a row; only R.id.label_1 is looked up.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label_1);

        }
    }
}
