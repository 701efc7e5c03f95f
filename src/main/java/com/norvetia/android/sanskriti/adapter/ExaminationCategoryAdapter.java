package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Exam category spinner: shows the category names (the ids come first).
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class ExaminationCategoryAdapter extends ArrayAdapter<String> {

    public ExaminationCategoryAdapter(Context context, ArrayList<String> ids, ArrayList<String> names) {
        super(context, R.layout.spinner_name_item, names);
    }
}
