/*
 * Checks the baby day-care log that a parent opens from dashboard tile 16. Choosing a month in the
 * month/year picker reloads the list with that month's entries and updates the heading. A month
 * with no entries shows a message in place of the list. The local pickMonth finds the picker's
 * wheels by walking its view tree, and each pick is followed by a wait for the server's answer.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BabyDayCareListActivityTest extends StandInTest {

    /** Chooses a month (0-based) and year in the month picker and confirms. */
    private static void pickMonth(BabyDayCareListActivity screen, int month, int year) {
        // The wheels are collected in view-tree order, so the first is the month and the second
        // the year; months count from 0, so 11 gives the Dec heading and 10 gives Nov.
        screen.findViewById(R.id.month_year_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first walk that keeps every NumberPicker in the order met.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Joins the row's label and time into one string so a single assertion covers both.
     */
    private static String shown(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.activity_label)).getText() + " | " + ((TextView) row.findViewById(R.id.activity_label_date)).getText();
    }

    @Test
    public void parentSeesTheLogOfTheChosenMonth() throws Exception {
        BabyDayCareListActivity screen = start(openTile(dashboard("student1", "student123"), 16));
        ListView list = screen.findViewById(R.id.activity_list);
        // The screen loads a month when it opens; waiting here lets that answer arrive before a
        // month is picked.
        idleUntilAnswered();

        pickMonth(screen, 11, 2026);
        idleUntilAnswered();
        // December holds three entries, and the rows run from earliest to latest.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Dec-2026", ((TextView) screen.findViewById(R.id.moth_year_picker)).getText().toString());
        assertEquals("Breakfast | 15 Dec 2026 / 8:40 AM", shown(list, 0));
        assertEquals("Lunch | 16 Dec 2026 / 12:30 PM", shown(list, 2));

        pickMonth(screen, 10, 2026);
        idleUntilAnswered();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Play time | 27 Nov 2026 / 3:00 PM", shown(list, 0));
        assertEquals("Nov-2026", ((TextView) screen.findViewById(R.id.moth_year_picker)).getText().toString());
    }

    @Test
    public void aMonthWithoutActivityShowsTheMessage() throws Exception {
        BabyDayCareListActivity screen = start(openTile(dashboard("student1", "student123"), 16));
        idleUntilAnswered();

        // Month 0 is January, which has no entries in the seed, so the message layout shows and
        // the list layout is hidden.
        pickMonth(screen, 0, 2026);
        idleUntilAnswered();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.baby_hide_msg_layout).getVisibility());
        assertEquals("Please select another month / year , this month / year baby have not any activity",
                ((TextView) screen.findViewById(R.id.no_day_care)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.baby_hide_list_layout).getVisibility());
    }
}
