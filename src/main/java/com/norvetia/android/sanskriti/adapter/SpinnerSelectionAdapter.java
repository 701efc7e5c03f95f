/*
 * Lets a Spinner show the item names of a list of SpinnerSelectionModel, using the platform's
 * one-line item layouts for both the closed spinner and its dropdown. getView and getDropDownView
 * both go through bind and differ only in the layout they inflate, and the position doubles as the
 * item id.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.ArrayList;

/**
 * Shows the names of a list of SpinnerSelectionModel. The caller's list is kept, so changes to it
 * show after notifyDataSetChanged().
 */
public class SpinnerSelectionAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SpinnerSelectionModel> items;

    public SpinnerSelectionAdapter(Context context, ArrayList<SpinnerSelectionModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpinnerSelectionModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when the list hands one back, so a view is inflated only the first time.
     * Either way, the text1 TextView of the platform layout is set to the name at position.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getItemName());
        return convertView;
    }
}
