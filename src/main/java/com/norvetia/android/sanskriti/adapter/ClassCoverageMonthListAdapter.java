/*
 * Lists one row per class session, with dates and topics read from two parallel lists at the same
 * index.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

/**
 * Rows of the teacher's class coverage list: the class date and the session topic.
 */
public class ClassCoverageMonthListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> dates;
    private ArrayList<String> topics;

    public ClassCoverageMonthListAdapter(Context context, ArrayList<String> dates, ArrayList<String> topics) {
        this.context = context;
        this.dates = dates;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // The row count follows dates; topics must be at least as long or getView throws.
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the topic, not the date.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row only has its two texts replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_coverage_month_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cc_item_date)).setText(dates.get(position));
        ((TextView) convertView.findViewById(R.id.cc_item_topic)).setText(topics.get(position));
        return convertView;
    }
}
