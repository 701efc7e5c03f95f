/*
 * Covers the older attendance screen that a student reaches from dashboard tile 2. It checks the
 * absence and leave totals, the absence list and the Caldroid calendar, and how the screen behaves
 * with no network, with a Hindi locale and with the attendance module switched off. Each test
 * starts from a freshly seeded server, so the counts do not depend on other tests.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hirondelle.date4j.DateTime;

public class AttendanceActivityOldTest extends StandInTest {

    @Before
    public void seed() throws Exception {
        // freshServer stops the old server and points the base URL at the new one, so the shared
        // field must be replaced too, or later steps would use the stopped server.
        server = AttendanceScreens.freshServer(server);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tileShowsAbsenceCountsCalendarAndList() throws Exception {
        Intent next = openTile(dashboard("student1", "student123"), 2);
        assertEquals(AttendanceActivityOld.class.getName(), next.getComponent().getClassName());
        AttendanceActivityOld screen = start(next);
        ListView list = screen.findViewById(R.id.attendance_listview);
        idleUntil(() -> list.getAdapter() != null);

        View root = screen.getWindow().getDecorView();
        // The seed holds two absences and one leave for this student.
        assertEquals("2", text(root, R.id.total_absent_tv));
        assertEquals("1", text(root, R.id.total_leave_tv));
        assertEquals(2, list.getAdapter().getCount());
        // The list is newest first, and an absence without a reason shows a dash.
        View latest = list.getAdapter().getView(0, null, list), earlier = list.getAdapter().getView(1, null, list);
        assertEquals("15", text(latest, R.id.attendance_date));
        assertEquals("December", text(latest, R.id.attendance_month));
        assertEquals("-", text(latest, R.id.attendance_reason));
        assertEquals("02", text(earlier, R.id.attendance_date));
        assertEquals("Fever", text(earlier, R.id.attendance_reason));

        CaldroidFragment calendar = (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // Tapping a marked day shows its details in a snackbar; tap first pages the calendar to
        // that day's month.
        AttendanceScreens.tap(calendar, DateTime.forDateOnly(2026, 12, 2));
        assertEquals("Title:- Absent Details, Date:- 02-December, Subject:- Fever, ", text(root, R.id.snackbar_text));
    }

    @Test
    @Config(qualifiers = "hi-rIN")
    public void aHindiDeviceStillListsTheAbsences() throws Exception {
        AttendanceActivityOld screen = start(openTile(dashboard("student1", "student123"), 2));
        ListView list = screen.findViewById(R.id.attendance_listview);
        idleUntil(() -> list.getAdapter() != null);
        // With the device locale set to Hindi (India), the same two absences still load.
        assertEquals(2, list.getCount());
    }

    @Test
    public void offlineGoesBackToTheDashboard() throws Exception {
        Intent next = openTile(dashboard("student1", "student123"), 2);
        // The network is dropped after the dashboard has loaded but before the screen starts, so
        // only the attendance screen sees it offline; it toasts the internet error and goes back
        // to the dashboard.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AttendanceActivityOld screen = start(next);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardsActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void disabledModuleIsReported() throws Exception {
        // A moduleValue of "1" on this setting makes the screen report the module as off instead
        // of loading.
        server.store().first("organizationModuleSettings", "moduleKey", "disableAttendanceModuleSetting")
                .addProperty("moduleValue", "1");
        AttendanceActivityOld screen = start(openTile(dashboard("student1", "student123"), 2));
        // The alert appears after the server answers; its OK button returns to the dashboard.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Seems service is deactivated", text(alert.getWindow().getDecorView(), android.R.id.message));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(DashboardsActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }
}
