/*
 * Carries four parallel string lists in the fragment's arguments, and when the view is built,
 * joins them by index into one map per row for a SimpleAdapter. KEYS serves both as the Bundle
 * keys and as the SimpleAdapter's source names, and its order matches the four view ids.
 */
package com.norvetia.android.sanskriti.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One exam's schedule: a list of subject, date, day and time rows.
 */
public class ExamScheduleFragment extends Fragment {
    /**
     * Reordering these keys changes which column lands in which view, because the id array in
     * onCreateView follows the same order.
     */
    private static final String[] KEYS = {"subject", "date", "day", "time"};

    public static ExamScheduleFragment newInstance(ArrayList<String> subjects, ArrayList<String> dates,
                                                   ArrayList<String> days, ArrayList<String> times) {
        Bundle args = new Bundle();
        args.putStringArrayList(KEYS[0], subjects);
        args.putStringArrayList(KEYS[1], dates);
        args.putStringArrayList(KEYS[2], days);
        args.putStringArrayList(KEYS[3], times);
        ExamScheduleFragment fragment = new ExamScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_schedule_fragment, container, false);
        Bundle args = getArguments();
        List<Map<String, String>> rows = new ArrayList<>();
        ArrayList<String> subjects = args.getStringArrayList(KEYS[0]);
        // The subjects list sets the row count; each of the other three lists must be at least as
        // long, or get(i) throws IndexOutOfBoundsException, and any extra entries are ignored.
        for (int i = 0; i < subjects.size(); i++) {
            Map<String, String> row = new HashMap<>();
            for (String key : KEYS) {
                row.put(key, args.getStringArrayList(key).get(i));
            }
            rows.add(row);
        }
        ListView list = view.findViewById(R.id.exam_schedule_list);
        list.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.exam_schedule_item, KEYS,
                new int[]{R.id.exam_item_subject, R.id.exam_item_date, R.id.exam_item_day, R.id.exam_item_time}));
        return view;
    }
}
