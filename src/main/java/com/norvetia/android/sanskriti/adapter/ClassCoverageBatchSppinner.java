package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Batch spinner of the class coverage form: shows the batch names.
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class ClassCoverageBatchSppinner extends ArrayAdapter<String> {

    public ClassCoverageBatchSppinner(Context context, ArrayList<String> names, ArrayList<String> ids) {
        super(context, R.layout.spinner_name_item, names);
    }
}
