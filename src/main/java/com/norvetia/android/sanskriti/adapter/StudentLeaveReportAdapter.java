/*
 * Shows a list of leave requests, one card per StudentLeaveReportModel, with the applied-on date,
 * duration, reason and a coloured status badge. The hosting Context doubles as the delete
 * callback: the constructor casts it to one of two activity types, and tapping a row's delete area
 * passes that row's leave id to it. Whether the delete area shows depends on the role id stored in
 * AppPreferenceHandler and on the row's status code.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.IApplyLeaveCallBack;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.activities.StudentLeaveReportActivity;
import com.norvetia.android.sanskriti.activities.TeacherApplyLeave;
import com.norvetia.android.sanskriti.model.StudentLeaveReportModel;

import java.util.ArrayList;

public class StudentLeaveReportAdapter extends RecyclerView.Adapter<StudentLeaveReportAdapter.MyViewHolder> {

    private ArrayList<StudentLeaveReportModel> leaveReportModels;
    private Context context;
    private IApplyLeaveCallBack listener;

    /**
     * The context is expected to be a TeacherApplyLeave or a StudentLeaveReportActivity, and both
     * must be IApplyLeaveCallBack types for these assignments to compile. Any other non-null
     * Context fails the else-branch cast with ClassCastException. A null context passes instanceof
     * as false and casts to null, which leaves listener null.
     */
    public StudentLeaveReportAdapter(Context context, ArrayList<StudentLeaveReportModel> leaveReportModels) {
        this.context = context;
        if (context instanceof TeacherApplyLeave) {
            listener = (TeacherApplyLeave) context;
        } else {
            listener = (StudentLeaveReportActivity) context;
        }
        this.leaveReportModels = leaveReportModels;
    }

    @Override
    public StudentLeaveReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_leave_report, parent, false);
        return new StudentLeaveReportAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(StudentLeaveReportAdapter.MyViewHolder holder, int position) {
        holder.appliedOnTv.setText(leaveReportModels.get(position).getAppliedOn());
        holder.durationTv.setText(leaveReportModels.get(position).getDuration());
        holder.reasonTv.setText(leaveReportModels.get(position).getReason());
        // Role id "1" hides delete whatever the status. Otherwise delete shows only while status
        // is "0", for example role "2" with status "1" gives GONE. Every branch sets visibility
        // because holders are recycled, so a value left from an earlier row would otherwise stay.
        if (AppPreferenceHandler.getRoleId(context).equals("1")) {
            holder.lv_delete.setVisibility(View.GONE);
        } else if (leaveReportModels.get(position).getStatus().equals("0")) {
            holder.lv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.lv_delete.setVisibility(View.GONE);
        }
        // Only the codes "0", "1", "2" and "4" change the badge. Any other code leaves statusTv
        // with whatever text and background the recycled holder last had, or with the layout
        // defaults. Every case uses white text, and only "1" uses present_student_bg.
        switch (leaveReportModels.get(position).getStatus()) {
            case "0":
                statusText("Pending", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
            case "1":
                statusText("Approved", "#ffffff", R.drawable.present_student_bg, holder);
                break;
            case "2":
                statusText("Rejected", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
            case "4":
                statusText("Delete", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
        }

        // The lambda captures the bind-time position and reads the leave id from the list only
        // when tapped. A null listener, from a null context, makes the tap do nothing.
        holder.lv_delete.setOnClickListener(view -> {
            if (listener != null) {
                listener.deleteLeave(leaveReportModels.get(position).getLeaveId());
            }
        });
    }

    /**
     * Applies label, text colour and background drawable to the badge together. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private void statusText(String status, String colorCode, int backgroundCode, StudentLeaveReportAdapter.MyViewHolder holder) {
        holder.statusTv.setText(status);
        holder.statusTv.setTextColor(Color.parseColor(colorCode));
        holder.statusTv.setBackgroundResource(backgroundCode);
    }

    @Override
    public int getItemCount() {
        return leaveReportModels.size();
    }

    /**
     * Looks up the card's views once per inflated layout. Binding then sets text, visibility and
     * the click handler through these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appliedOnTv, statusTv, durationTv, reasonTv;
        ImageView delete;
        LinearLayout lv_delete;

        public MyViewHolder(View view) {
            super(view);
            appliedOnTv = (TextView) view.findViewById(R.id.applied_on);
            statusTv = (TextView) view.findViewById(R.id.status);
            durationTv = (TextView) view.findViewById(R.id.duration);
            reasonTv = (TextView) view.findViewById(R.id.reason);
            delete = (ImageView) view.findViewById(R.id.delete);
            // lv_delete is the container whose visibility and click listener onBindViewHolder
            // controls.
            lv_delete = view.findViewById(R.id.lv_delete);
        }
    }
}
