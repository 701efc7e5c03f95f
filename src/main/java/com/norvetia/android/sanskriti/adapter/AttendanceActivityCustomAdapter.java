/*
 * Draws each day cell of a Caldroid calendar grid. Every day starts with black text, and days
 * before the minimum, after the maximum or in the disabled list take Caldroid's disabled colour
 * and background. Selected days get a white background and blue text, and any other day gets a
 * plain white background. The cell's padding is then restored, and setCustomResources runs last so
 * that per-date resources from the calendar data win over the styling done here.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.sanskriti.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class AttendanceActivityCustomAdapter extends CaldroidGridAdapter{

    public AttendanceActivityCustomAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses a recycled cell when the grid gives one, so every style below must be set again
        // each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_cell, parent, false);
        }

        // Get the padding already set on the cell
        int topPadding = convertView.getPaddingTop();
        // The padding is saved before any background change because setBackgroundResource can swap
        // in the drawable's padding; the saved values are put back near the end.
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);

        tv1.setTextColor(Color.BLACK);

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);


        // Set color of month text
        int month2 = dateTime.getMonth().intValue();
        // Days from the previous or next month that fill out the grid take this branch.
        if (month2 != month) {
            tv1.setTextColor(ContextCompat.getColor(context , R.color.black));
        }
        // The plain background is applied only when a day is neither disabled nor selected, which
        // both flags must confirm.
        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;



        // Customize for disabled dates and date outside min/max dates

        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates
                .indexOf(dateTime) != -1)) {

            // CaldroidFragment's shared settings supply the disabled style, and -1 there means no
            // drawable was set, so the local disable_cell drawable is used.
            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                convertView
                        .setBackgroundResource(R.drawable.disable_cell);
            } else {
                convertView
                        .setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }


        } else {
            shouldResetDiabledView = true;
        }


        // Customize for selected dates

        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {

            // Runs after the disabled styling, so a date that is both disabled and selected ends
            // up looking selected.
            shouldResetSelectedView = false;

            convertView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.background_white));
            tv1.setTextColor(
                    ContextCompat.getColor(context, R.color.calendar_blue));

        } else {
            shouldResetSelectedView = true;
        }

        // Both branches apply the same white background, so today looks like any other ordinary
        // day.
        if (shouldResetDiabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                convertView
                        .setBackgroundResource(R.color.background_white);
            } else {
                convertView.setBackgroundResource(R.color.background_white);
            }
        }


        // Concatenating with an empty string turns the day number into text, for example 7 into
        // "7".
        tv1.setText("" + dateTime.getDay());

        // Restore the padding saved above
        convertView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);
        // Runs after the padding is restored, so any background or text change made from the
        // calendar data is the final one.
        setCustomResources(dateTime, convertView, tv1);

      return convertView;
    }

}
