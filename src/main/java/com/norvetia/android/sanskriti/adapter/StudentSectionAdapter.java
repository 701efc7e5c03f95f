/*
 * Lists class sections as cards showing the section name and its student count. Tapping a card
 * opens StudentDetailsActivity with that section's id. The three parallel lists are indexed by
 * adapter position, and binding and getItemCount read only those lists, which the four-argument
 * constructor fills.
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
import com.norvetia.android.sanskriti.activities.StudentDetailsActivity;
import com.norvetia.android.sanskriti.data.StudentStatusData;

import java.util.ArrayList;

public class StudentSectionAdapter extends RecyclerView.Adapter<StudentSectionAdapter.MyViewHolder> {
    private ArrayList<String> sectionName;
    private ArrayList<String> sectionId;
    private ArrayList<String>sectioStudentCount;
    /**
     * Set only by the two-argument constructor.
     */
    private StudentStatusData[] studentStatusData;
    private Context context;

    /**
     * Stores just the context and the status array. The three section lists stay null with this
     * constructor.
     */
    public StudentSectionAdapter(Context context, StudentStatusData[] studentStatusData) {
        this.context = context;
        this.studentStatusData = studentStatusData;
    }

    /**
     * The three lists must be parallel: index i of each gives the name, id and student count of
     * one section. The row count comes from sectionName.
     */
    public StudentSectionAdapter(Context context, ArrayList<String> sectionName, ArrayList<String> sectionId, ArrayList<String> sectioStudentCount) {
        this.context = context;
        this.sectionName = sectionName;
        this.sectionId = sectionId;
        this.sectioStudentCount = sectioStudentCount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_status,
                parent, false);
        return new StudentSectionAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // For example, name "A" and count "32" display as "Section A" and "Total No. of Student
        // 32".
        holder.name.setText("Section "+sectionName.get(position));

        holder.count.setText("Total No. of Student " + sectioStudentCount.get(position));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is read when the card is tapped, using the position captured at bind
                // time, so it reflects the list as it stands at click time.
                String sectionIDDetaislPage = sectionId.get(position);
                // No FLAG_ACTIVITY_NEW_TASK is added here, unlike the branch adapter, so the
                // launch relies on context being an Activity.
                Intent myIntent = new Intent(context,
                        StudentDetailsActivity.class);
                // The receiving activity must read the same "sectionId" key.
                myIntent.putExtra("sectionId",sectionIDDetaislPage);
                context.startActivity(myIntent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return sectionName.size();
    }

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
