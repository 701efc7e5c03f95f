package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Session spinner of the class coverage form: shows the syllabus session titles.
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class ClassCoverageSessionSppinner extends ArrayAdapter<String> {

    public ClassCoverageSessionSppinner(Context context, ArrayList<String> titles, ArrayList<String> contents, ArrayList<String> syllabusIds) {
        super(context, R.layout.spinner_name_item, titles);
    }
}
