/*
 * Creates a new ExamScheduleFragment for each exam tab, passing it the subject, date, day and time
 * lists stored at that tab's index.
 */
package com.norvetia.android.sanskriti.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvetia.android.sanskriti.fragments.ExamScheduleFragment;

import java.util.ArrayList;

/**
 * One page per exam tab. Page i lists the subject, date, day and time rows of exam i.
 */
public class ExamAdapter extends FragmentStatePagerAdapter {
    /**
     * tabCount alone sets the page count, so each of the four lists must have at least tabCount
     * entries.
     */
    private int tabCount;
    private ArrayList<ArrayList<String>> subjects, dates, days, times;

    public ExamAdapter(FragmentManager fm, int tabCount, ArrayList<ArrayList<String>> subjects,
                       ArrayList<ArrayList<String>> dates, ArrayList<ArrayList<String>> days,
                       ArrayList<ArrayList<String>> times, int unused) {
        super(fm);
        this.tabCount = tabCount;
        this.subjects = subjects;
        this.dates = dates;
        this.days = days;
        this.times = times;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may destroy and later recreate pages, and each recreation
        // calls this again with the same lists.
        return ExamScheduleFragment.newInstance(subjects.get(position), dates.get(position),
                days.get(position), times.get(position));
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
