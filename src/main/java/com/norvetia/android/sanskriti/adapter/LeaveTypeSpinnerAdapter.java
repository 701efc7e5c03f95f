package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Leave type spinner: shows the leave type names.
 * The list is read live, so refilling it and calling notifyDataSetChanged
 * updates the spinner.
 */
public class LeaveTypeSpinnerAdapter extends ArrayAdapter<String> {

    public LeaveTypeSpinnerAdapter(Context context, ArrayList<String> names, ArrayList<String> ids, ArrayList<String> updatedList, ArrayList<String> studentIdUpdated) {
        super(context, R.layout.spinner_name_item, names);
    }
}
