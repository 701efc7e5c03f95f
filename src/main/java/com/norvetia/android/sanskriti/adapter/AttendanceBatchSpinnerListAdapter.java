/*
 * Supplies the rows of a spinner that lists batch names, both the closed spinner and its dropdown.
 * The closed view comes from getCustomView and the dropdown rows from getDropDownView. Each call
 * inflates a new row and does not reuse convertView. In the dropdown the first entry's text is
 * hidden, so it only appears as the closed spinner's label.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class AttendanceBatchSpinnerListAdapter extends ArrayAdapter {

    ArrayList<String> allBatch;
    ArrayList<String> allBatchId;
    Context context;
    LayoutInflater inflater;
    TextView batch;

    public AttendanceBatchSpinnerListAdapter(Context context, ArrayList<String> allBatch, ArrayList<String> allBatchId) {
        // Handing allBatch to the superclass makes the item count and getItem come from that list.
        super(context, R.layout.attendance_batch_name_spinner, allBatch);
        this.allBatch = allBatch;
        this.context = context;
        this.allBatchId = allBatchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.attendance_batch_name_spinner, parent, false);
        batch = (TextView) view.findViewById(R.id.text1);
        // The row's position is stored as its tag, so click code can find which batch the row
        // shows.
        batch.setTag(position);
        String batchs = allBatch.get(position);
        // Only the text view is hidden at position 0; the row view itself is still returned.
        if (position == 0) {
            batch.setVisibility(View.GONE);
        }
        batch.setText(batchs);
        return view;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.attendance_batch_name_spinner, parent, false);
        batch = (TextView) view.findViewById(R.id.text1);
        batch.setTag(position);
        String batchs = allBatch.get(position);
        batch.setText(batchs);
        // Fixes the closed spinner's text width at 8 ems, whatever the batch name's length.
        batch.setEms(8);
        return view;
    }

}
