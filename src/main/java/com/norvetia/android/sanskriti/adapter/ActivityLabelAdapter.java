/*
 * Backs a list from parallel string lists: the row count comes from label alone, and each row
 * reads label and date at its own index, so date must hold at least as many entries as label.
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
 * Day-care activity rows: the label and its "dd MMM yyyy / h:mm a" date, read at the same index.
 * rawDateTime and time (the same text as date) are not shown.
 */
public class ActivityLabelAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> label;
    private final ArrayList<String> date;

    public ActivityLabelAdapter(Context context, ArrayList<String> label, ArrayList<String> rawDateTime,
                                ArrayList<String> date, ArrayList<String> time) {
        this.context = context;
        this.label = label;
        this.date = date;
    }

    @Override
    public int getCount() {
        return label.size();
    }

    @Override
    public Object getItem(int position) {
        return label.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both TextViews are overwritten below, so nothing from
        // its previous position remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.activity_label_list_item, parent, false);
        ((TextView) view.findViewById(R.id.activity_label)).setText(label.get(position));
        ((TextView) view.findViewById(R.id.activity_label_date)).setText(date.get(position));
        return view;
    }
}
