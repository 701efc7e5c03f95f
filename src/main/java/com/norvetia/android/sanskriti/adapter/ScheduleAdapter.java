package com.norvetia.android.sanskriti.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner of class types: shows the names, and ids holds the matching type id per position.
 */
public class ScheduleAdapter extends BabyDayCareBatchSpinnerAdapter {

    public ScheduleAdapter(Context context, ArrayList<String> names, ArrayList<String> ids) {
        super(context, names, ids);
    }
}
