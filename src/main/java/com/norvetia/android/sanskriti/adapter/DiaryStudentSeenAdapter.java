/*
 * Feeds a RecyclerView with the students who have seen a diary entry, using three parallel lists
 * of names, times and dates that share one index per student. Each row shows a 1-based serial
 * number, the name, the last-seen date and the last-seen time.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseActivity;

import java.util.ArrayList;

public class DiaryStudentSeenAdapter extends RecyclerView.Adapter<DiaryStudentSeenAdapter.MyViewHolder> {

    Context context;
    BaseActivity activity;
    ArrayList<String> stName;
    ArrayList<String> timeArray;
    ArrayList<String> dateArray;



    public DiaryStudentSeenAdapter(Context context, ArrayList<String> stName, ArrayList<String> timeArray, ArrayList<String> dateArray) {

        this.context = context;
        this.stName = stName;
        this.timeArray=timeArray;
        this.dateArray=dateArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.diary_history_student_seen_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.studentName.setText(stName.get(position));
        // Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
        String num=String.valueOf(position+1);
        holder.count.setText(num+".");

        // dateArray and timeArray are indexed like stName, so each must be at least as long as
        // stName, or binding throws.
        holder.lastSeenDate.setText(dateArray.get(position));
        holder.lastSeenTime.setText(timeArray.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names list alone.
        return stName.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView studentName;
        TextView count;
        TextView lastSeenTime;
        TextView lastSeenDate;

        MyViewHolder(View itemView) {
            super(itemView);
            studentName = (TextView) itemView.findViewById(R.id.content_textview);
            count = itemView.findViewById(R.id.count);
            lastSeenTime = itemView.findViewById(R.id.time_textview);
            lastSeenDate = itemView.findViewById(R.id.date_textview);
        }
    }
}
