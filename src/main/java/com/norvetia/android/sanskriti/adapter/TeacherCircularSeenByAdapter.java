/*
 * Adapts three parallel string lists (student name, batch and seen time) into rows of a ListView.
 * The name list backs the ArrayAdapter, so its size sets the row count. Rows reuse inflated views
 * through a tagged ViewHolder.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class TeacherCircularSeenByAdapter extends ArrayAdapter {
    private ArrayList<String> studentNameArray;
    private ArrayList<String> studentBatchArray;
    private ArrayList<String> seenByTimeArray;
    Activity activity;
    Context context;

    public TeacherCircularSeenByAdapter(Context context, ArrayList<String> studentNameArray,
                                        ArrayList<String> studentBatchArray,
                                        ArrayList<String> seenByTimeArray) {
        // The name list is handed to ArrayAdapter, so getCount follows its size; the batch and
        // time lists must be at least as long.
        super(context, R.layout.seen_by_listview, studentNameArray);
        this.context = context;
        this.activity = activity;
        this.studentNameArray = studentNameArray;
        this.studentBatchArray = studentBatchArray;
        this.seenByTimeArray = seenByTimeArray;
    }

    /**
     * Holds the text views of one inflated row so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        TextView studentName, studentBatch, seenByTime, serialNo;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be recycled, so the layout is inflated and its
        // holder is stored as the view's main tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.seen_by_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.seen_by_student_name);
            viewHolder.studentBatch = (TextView) convertView.findViewById(R.id.seen_by_batch);
            viewHolder.seenByTime = (TextView) convertView.findViewById(R.id.seen_by_time);


            convertView.setTag(viewHolder);
            convertView.setTag(R.id.seen_by_student_name, viewHolder.studentName);
            convertView.setTag(R.id.seen_by_batch, viewHolder.studentBatch);
            convertView.setTag(R.id.seen_by_time, viewHolder.seenByTime);
        } else {
            // A recycled row already carries its holder in the main tag set above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The same position indexes all three lists, so entry k of each must describe the same
        // student.
        viewHolder.studentName.setText(studentNameArray.get(position));
        viewHolder.studentBatch.setText(studentBatchArray.get(position));
        viewHolder.seenByTime.setText(seenByTimeArray.get(position));
        return convertView;
    }


}
