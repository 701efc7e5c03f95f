package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Subject spinner of the class coverage form: shows the subject names.
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class ClassCoverageSubjectSppinner extends ArrayAdapter<String> {

    public ClassCoverageSubjectSppinner(Context context, ArrayList<String> names, ArrayList<String> ids) {
        super(context, R.layout.spinner_name_item, names);
    }
}
