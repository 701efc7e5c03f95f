/*
 * Binds each CourseCoverage item of the shared list into a row holder that caches the topic,
 * remarks and date views.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.CourseCoverage;

import java.util.ArrayList;

/**
 * Rows of the student's course coverage: session topic, remarks and class date. The list is
 * kept by reference, because the screen filters it in place.
 */
public class CourseCoverageAdapter extends RecyclerView.Adapter<CourseCoverageAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CourseCoverage> list;

    public CourseCoverageAdapter(Context context, ArrayList<CourseCoverage> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row's layout params apply
        // while RecyclerView attaches the view.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.course_coverage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CourseCoverage item = list.get(position);
        holder.topic.setText(item.getSessionTopic());
        holder.remarks.setText(item.getRemarks());
        holder.date.setText(item.getDateofClass());
    }

    @Override
    public int getItemCount() {
        // The count reads the live list, so after the screen filters it in place, it must call a
        // notify method for the rows to match.
        return list.size();
    }

    /**
     * The holder looks up the three text views once so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView topic, remarks, date;

        public MyViewHolder(@NonNull View view) {
            super(view);
            topic = view.findViewById(R.id.course_topic);
            remarks = view.findViewById(R.id.course_remarks);
            date = view.findViewById(R.id.course_date);
        }
    }
}
