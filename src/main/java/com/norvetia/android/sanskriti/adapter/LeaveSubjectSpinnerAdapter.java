package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Subject spinner of the student leave form: shows the subject names.
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class LeaveSubjectSpinnerAdapter extends ArrayAdapter<String> {

    public LeaveSubjectSpinnerAdapter(Context context, ArrayList<String> subjectNames, ArrayList<String> subjectIds) {
        super(context, R.layout.spinner_name_item, subjectNames);
    }
}
