/*
 * Shows one card per branch with its total student count, from three parallel lists indexed by
 * position. Tapping a card starts StudentSectionActivity and passes the branch's course id under
 * the extra key "data". It reuses the student_status layout and view ids of the section list.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.StudentSectionActivity;

import java.util.ArrayList;

public class StudentStausAdapter extends RecyclerView.Adapter<StudentStausAdapter.MyViewHolder> {

    private ArrayList<String> branchArray;

    private ArrayList<String> totalClassCountArray ;

    private ArrayList<String> courseIdArray ;

    private Context context;

    /**
     * branchArray sets the row count, so totalClassCountArray and courseIdArray need at least as
     * many entries, with index i of each describing the same branch.
     */
    public StudentStausAdapter(Context context, ArrayList<String> branchArray, ArrayList<String> totalClassCountArray, ArrayList<String>courseIdArray) {
        this.context = context;
        this.branchArray = branchArray;
        this.totalClassCountArray = totalClassCountArray;
        this.courseIdArray = courseIdArray;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_status,
                parent, false);
        return new StudentStausAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.name.setText(branchArray.get(position));

        String totCount= totalClassCountArray.get(position);

        // For example, a count of "120" displays as "Total no. of Student : 120".
        holder.count.setText("Total no. of Student : "+totCount);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course id is looked up when tapped, at the position captured during binding.
                String courseId = courseIdArray.get(position);
                Intent i = new Intent(context, StudentSectionActivity.class);
                i.putExtra("data", courseId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
                // Activity, such as an application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return branchArray.size();
    }

    /**
     * Holds the name and count labels and the clickable card container of one student_status row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView name, count;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
    }

}
