/*
 * Lists students in a RecyclerView with their SMS mobile number and a checkbox, for a dialog
 * opened by TeachersAttendanceActivity. Choices are written into two output lists, updatedUserId
 * and updatedSmsNumber, indexed like stName. Checking a row copies that student's user id and
 * number into its slot, and unchecking writes empty strings there. The selected flag on each
 * stName entry restores the checkbox state when a row is rebound. Rows whose number is "null",
 * empty or "-" show "-" and cannot be checked.
 */
package com.norvetia.android.sanskriti.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.TeachersAttendanceActivity;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.util.ArrayList;

/**
 * Adapter to set student name in dialog
 */

public class AttendanceStudentPresentDialogAdapter extends RecyclerView.Adapter<AttendanceStudentPresentDialogAdapter.MyViewHolder> {
    /**
     * Source user id per row; its value is copied into updatedUserId when the row is checked.
     */
    ArrayList<CheckModelClass> userIdList;
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> smsMobileNum;
    /**
     * Output lists that must already hold one entry per row, because the click handler uses set,
     * which throws for a missing index.
     */
    ArrayList<CheckModelClass> updatedSmsNumber;
    ArrayList<CheckModelClass>updatedUserId;

    TeachersAttendanceActivity context;

    public AttendanceStudentPresentDialogAdapter(TeachersAttendanceActivity context, ArrayList<CheckModelClass> stName,
                                                 ArrayList<CheckModelClass> smsMobileNum, ArrayList<CheckModelClass> userIdList,
                                                 ArrayList<CheckModelClass> updatedSmsNumber, ArrayList<CheckModelClass> updatedUserId) {

        this.context = context;
        this.stName = stName;
        this.smsMobileNum = smsMobileNum;
        this.userIdList = userIdList;
        this.updatedSmsNumber = updatedSmsNumber;
        this.updatedUserId = updatedUserId;
    }


    // Holds the views of one row of the list.
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, smsMobileNum;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            studentName = view.findViewById(R.id.text1);
            smsMobileNum = view.findViewById(R.id.text2);
            checkBox = view.findViewById(R.id.checkbox);
        }

    }

    // This function is like getView we used in custom adapter.
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_present_recycler_view, parent, false);
        return new MyViewHolder(itemView);
    }

    //This is used to set name of student and perform on click operation on checkBox.
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.studentName.setText(stName.get(position).getName());

        // The tag records the bound position, which the click handler reads back.
        holder.checkBox.setTag(position);
        // The checked state is restored from the model, so a recycled row does not keep the
        // previous student's tick.
        holder.checkBox.setChecked(stName.get(position).isSelected());
        // The literal string "null" counts as no number, alongside the empty string and "-".
        if (smsMobileNum.get(position).getName().equals("null") || smsMobileNum.get(position).getName().equals("")
                || smsMobileNum.get(position).getName().equals("-")) {
            holder.smsMobileNum.setText("-");
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
            holder.smsMobileNum.setText(smsMobileNum.get(position).getName());
        }

        // Each bind replaces the listener, and the position is read from the tag at click time.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int positionCB = (int) cb.getTag();

                if (cb.isChecked()) {
                    updatedUserId.set(positionCB,new CheckModelClass(userIdList.get(positionCB).getName()));
                    updatedSmsNumber.set(positionCB,new CheckModelClass(smsMobileNum.get(positionCB).getName()));
                    stName.get(positionCB).setSelected(cb.isChecked());

                } else {
                    updatedUserId.set(positionCB,new CheckModelClass(""));
                    updatedSmsNumber.set(positionCB,new CheckModelClass(""));
                    stName.get(positionCB).setSelected(cb.isChecked());
                }
            }
        });

    }

    // This is used to get total number of items in recyclerview.
    @Override
    public int getItemCount() {
        // The row count comes from stName; the other four lists are read at the same indices and
        // must be at least this long.
        return stName.size();
    }
}
