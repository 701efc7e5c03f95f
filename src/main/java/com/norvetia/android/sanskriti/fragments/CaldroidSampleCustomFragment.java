/*
 * Gives Caldroid an AttendanceActivityCustomAdapter for each month grid it asks for, passing on
 * the calendar's data and extraData maps so each cell can be drawn from them.
 */
package com.norvetia.android.sanskriti.fragments;

import com.norvetia.android.sanskriti.adapter.AttendanceActivityCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * A Caldroid calendar whose date cells are drawn by AttendanceActivityCustomAdapter.
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new AttendanceActivityCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
