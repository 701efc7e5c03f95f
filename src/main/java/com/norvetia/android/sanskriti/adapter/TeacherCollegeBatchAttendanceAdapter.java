/*
 * Spinner adapter that shows batch names, keeping the id list next to the names in a field. Both
 * the closed spinner view and every drop-down row inflate a fresh layout and set the name at that
 * position. The drop-down hides the first entry, which still shows as the selected text in the
 * closed spinner.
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

public class TeacherCollegeBatchAttendanceAdapter extends ArrayAdapter {
    private ArrayList<String> allBatch,allBatchId;
    private TextView batch;
    private Context context;
    private LayoutInflater inflater;

    /**
     * allBatch backs the ArrayAdapter, so its size sets the entry count.
     */
    public TeacherCollegeBatchAttendanceAdapter(Context context,
                                                ArrayList<String> allBatch,
                                                ArrayList<String> allBatchId) {
        super(context, R.layout.college_attendance_batch_name_spinner, allBatch);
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
        // A new row is inflated on each call instead of reusing convertView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater!=null) {
            convertView = inflater.inflate(R.layout.college_attendance_batch_name_spinner, parent, false);
        }
        batch = convertView.findViewById(R.id.tca_batch_name);
        batch.setTag(position);
        String title = allBatch.get(position);
        // The first entry is hidden in the drop-down list only; getCustomView still shows it.
        if (position == 0){
            batch.setVisibility(View.GONE);
        }

        // Converts 5 dp to pixels with the screen density, e.g. density 2.0 gives 10 px of padding
        // on every side.
        int dps = 5;
        final float scale = context.getResources().getDisplayMetrics().density;
        int padding = (int) (dps * scale );
        batch.setPadding(padding, padding, padding, padding);

        batch.setText(title);
        return convertView;
    }

    /**
     * Builds the closed spinner view the same way as a drop-down row, with no hiding or padding.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater!=null) {
            convertView = inflater.inflate(R.layout.college_attendance_batch_name_spinner, parent, false);
        }
        batch = convertView.findViewById(R.id.tca_batch_name);
        batch.setTag(position);
        String title = allBatch.get(position);

        batch.setText(title);
        return convertView;

    }

}
