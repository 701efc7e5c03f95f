package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import java.util.ArrayList;

import hirondelle.date4j.DateTime;

/** Drives the leave screens' Caldroid date dialog and their lists as a user would. */
final class LeaveCalendar {

    private LeaveCalendar() {
    }

    /** Taps the date field, pages the dialog forward, and returns the dialog. */
    static CaldroidFragment open(FragmentActivity screen, int dateField, int monthsAhead) {
        screen.findViewById(dateField).performClick();
        shadowOf(getMainLooper()).idle();
        CaldroidFragment dialog = (CaldroidFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        for (int i = 0; i < monthsAhead; i++) {
            dialog.getRightArrowButton().performClick();
            shadowOf(getMainLooper()).idle();
        }
        return dialog;
    }

    /** The n-th (0-based) day of the shown month that falls on the given weekday (date4j: 1 = Sunday). */
    static DateTime day(CaldroidFragment dialog, int weekDay, int n) {
        DateTime first = new DateTime(dialog.getYear(), dialog.getMonth(), 1, 0, 0, 0, 0);
        int offset = (weekDay - first.getWeekDay() + 7) % 7;
        return first.plusDays(offset + 7 * n);
    }

    /** Taps the day's cell in the shown month. */
    static void tap(CaldroidFragment dialog, DateTime day) {
        DateGridFragment page = dialog.getFragments().get(dialog.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES);
        GridView grid = page.getGridView();
        ArrayList<DateTime> cells = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
        grid.performItemClick(null, cells.indexOf(day), 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Lays out the list and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
