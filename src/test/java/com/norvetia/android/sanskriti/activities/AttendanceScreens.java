package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.norvetia.android.sanskriti.Util.Constants;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import hirondelle.date4j.DateTime;
import standin.server.StandInServer;
import standin.server.Store;

/** What the attendance tests share: a fresh stand-in, the Caldroid date dialog, dialogs. */
final class AttendanceScreens {

    private AttendanceScreens() {
    }

    /**
     * Replaces the stand-in by one freshly loaded from the seed, so each test starts from it. Today's register is
     * open whatever day the test runs: a seeded holiday that falls on today is left out.
     */
    static StandInServer freshServer(StandInServer old) throws IOException {
        old.stop();
        StandInServer server = StandInServer.start(0);
        Constants.base_url = server.baseUrl();
        String today = LocalDate.now() + "T00:00:00";
        server.store().table("holidays").removeIf(h -> today.compareTo(Store.str(h, "startDate")) >= 0
                && today.compareTo(Store.str(h, "endDate")) <= 0);
        return server;
    }

    /** Taps the view that opens the date dialog and returns the dialog. */
    static CaldroidFragment openCalendar(FragmentActivity screen, int opener) {
        screen.findViewById(opener).performClick();
        shadowOf(getMainLooper()).idle();
        return (CaldroidFragment) screen.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
    }

    /** Pages the dialog to the day's month and taps the day's cell. */
    static void tap(CaldroidFragment dialog, DateTime day) {
        int months = (day.getYear() - dialog.getYear()) * 12 + day.getMonth() - dialog.getMonth();
        for (; months < 0; months++) {
            dialog.getLeftArrowButton().performClick();
            shadowOf(getMainLooper()).idle();
        }
        for (; months > 0; months--) {
            dialog.getRightArrowButton().performClick();
            shadowOf(getMainLooper()).idle();
        }
        DateGridFragment page = dialog.getFragments().get(dialog.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES);
        GridView grid = page.getGridView();
        ArrayList<DateTime> cells = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).isSameDayAs(day)) {
                grid.performItemClick(null, i, 0);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Presses the positive button of the latest AppCompat alert (a confirmation). */
    static void confirm() {
        Dialog latest = ShadowDialog.getLatestDialog();
        ((AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
