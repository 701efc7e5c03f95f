/*
 * Stand-in for the dialog fragment of the "monthyear-picker" library
 * (com.github.dewinjm.monthyearpicker), which no registry here serves. Written from the app's
 * callers: getInstance(month0, year), show(FragmentManager, tag) and setOnDateSetListener;
 * it shows a MonthYearPickerDialog opened on the given month and year.
 */
package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class MonthYearPickerDialogFragment extends DialogFragment {

    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    /** @param month 0-based month the picker opens on. */
    public static MonthYearPickerDialogFragment getInstance(int month, int year) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_YEAR, year);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new MonthYearPickerDialog(requireActivity(), args.getInt(ARG_MONTH), args.getInt(ARG_YEAR),
                new MonthYearPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear) {
                        // Read at click time: callers set the listener after show().
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(year, monthOfYear);
                        }
                    }
                });
    }
}
