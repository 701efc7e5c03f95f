package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner of class types: shows the names, and ids holds the matching type id per position.
 */
public class ScheduleAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;
    private final ArrayList<String> ids;

    public ScheduleAdapter(Context context, ArrayList<String> names, ArrayList<String> ids) {
        this.context = context;
        this.names = names;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(names.get(position));
        return view;
    }
}
