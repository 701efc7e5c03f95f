/*
 * Feeds a batch spinner from batchName, building each row through getRow and hiding the
 * placeholder text in the open dropdown.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Spinner of "Course(Batch)" names. batchId is index-aligned with batchName; position 0 is the
 * "Select Batch" placeholder and is hidden in the dropdown.
 */
public class DiaryBatchSpinnerAdapter extends ArrayAdapter<String> {
    Activity context;
    ArrayList<String> batchName;
    ArrayList<String> batchId;

    public DiaryBatchSpinnerAdapter(Activity context, ArrayList<String> batchName, ArrayList<String> batchId) {
        // batchName goes to the superclass, so getCount follows its size.
        super(context, R.layout.diary_subject_name_spinner, batchName);
        this.context = context;
        this.batchName = batchName;
        this.batchId = batchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The closed spinner still shows the placeholder at position 0; only the dropdown hides
        // it.
        View row = getRow(position, parent);
        if (position == 0) {
            // Only the text view is set to GONE; the row itself stays in the dropdown.
            row.findViewById(R.id.text1).setVisibility(View.GONE);
        }
        return row;
    }

    private View getRow(int position, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        View row = LayoutInflater.from(context).inflate(R.layout.diary_subject_name_spinner, parent, false);
        TextView name = row.findViewById(R.id.text1);
        name.setText(batchName.get(position));
        return row;
    }
}
