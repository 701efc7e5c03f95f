/*
 * Checks that tapping each dashboard tile, for the student, teacher, admin and multi-organization
 * roles, starts the expected screen or shows the expected toast. Each test logs in through
 * dashboard() and finds and clicks a tile with tap(). It then takes the next started intent from
 * started() and compares the intent's class simple name and its toolbarText extra with the title
 * held in the server store's dashboardTiles records. Some tests insert extra tile records into the
 * store before logging in. The fee test also changes an organization module setting and sets it
 * back to empty afterwards.
 */
package com.norvetia.android.sanskriti.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** A tap on each dashboard tile of each role opens the screen the adapter names for it. */
public class DashboardMenuItemAdapterTest extends StandInTest {

    /** Taps the tile with this id on the loaded dashboard. */
    private static void tap(Activity dashboard, int tileId) throws InterruptedException {
        GridView grid = dashboard.findViewById(R.id.grid_view);
        // Waits until the grid has an adapter; reading it earlier would give null and the loop
        // below would throw.
        idleUntil(() -> grid.getAdapter() != null);
        ListAdapter tiles = grid.getAdapter();
        // Each tile is built fresh from the adapter instead of taken from the grid's child views,
        // so the search does not depend on which children the grid has laid out.
        for (int i = 0; i < tiles.getCount(); i++) {
            View tile = tiles.getView(i, null, grid);
            // The tile's textView1 holds the tile id as text, so tile 17 matches the text "17";
            // the first tile that matches is clicked.
            if (((TextView) tile.findViewById(R.id.textView1)).getText().toString().equals(String.valueOf(tileId))) {
                // The click goes to the dashboard_list_id view inside the tile, not to the tile's
                // root view.
                tile.findViewById(R.id.dashboard_list_id).performClick();
                return;
            }
        }
        // Reached when no tile of the logged-in role carries this id.
        throw new AssertionError("no tile " + tileId);
    }

    private static String title(int role, int tileId) {
        // Matches the record by roleId as a string and id as a number. For example, title(1, 18)
        // gives "Hostel" once the student test has inserted that row.
        return Store.str(server.store().first("dashboardTiles", "roleId", String.valueOf(role), "id", tileId), "title");
    }

    /** The next screen started, passing over permission requests; null if none. */
    private static Intent started(Activity activity) {
        Intent next;
        // Drains the started-activity queue in order and consumes any intent that has neither a
        // component nor data, such as a permission request.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null || next.getData() != null) return next;
        }
        // A null here is what the toast case relies on to show that no screen was opened.
        return null;
    }

    /**
     * Walks "id=Screen" (a screen class's simple name) or "id='toast text'" pairs: each tap opens that
     * screen with the tile title as its toolbar text (role 5 sends no extras), and the screen starts;
     * or it shows that toast.
     */
    private static void walk(String user, String password, int role, String expected) throws Exception {
        Activity dashboard = dashboard(user, password);
        // Splits on each comma and any whitespace after it, so the line breaks in the expected
        // strings do not matter.
        for (String pair : expected.split(",\\s*")) {
            // For "18='Under Development'", id is 18 and what is "'Under Development'", quotes
            // included.
            int id = Integer.parseInt(pair.substring(0, pair.indexOf('=')));
            String what = pair.substring(pair.indexOf('=') + 1);
            tap(dashboard, id);
            if (what.startsWith("'")) {
                // Strips the surrounding quotes and compares the rest with the most recent toast.
                assertEquals("tile " + id, what.substring(1, what.length() - 1), ShadowToast.getTextOfLatestToast());
                assertNull("tile " + id, started(dashboard));
                continue;
            }
            Intent next = started(dashboard);
            assertNotNull("tile " + id, next);
            // The regex removes everything up to the last dot, so a short class name such as
            // ".activities.MyProfileActivity" becomes "MyProfileActivity".
            assertEquals("tile " + id, what, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // The expected toolbar text is the dashboardTiles title for this role and id, not a
            // fixed string.
            if (role != 5) assertEquals("tile " + id, title(role, id), next.getStringExtra("toolbarText"));
            assertNotNull("tile " + id, start(next));
        }
    }

    @Test
    public void studentTilesOpenTheirScreens() throws Exception {
        // Adds a student tile with id 18. The dashboard then shows it, and the walk below expects
        // a toast for it instead of a screen.
        server.store().insert("dashboardTiles", null, Store.obj("roleId", "1", "id", 18, "title", "Hostel"));
        // Tiles 9 and 17 are missing from this walk because they open a chooser and a browser;
        // later tests cover them.
        walk("student1", "student123", 1, "1=MyProfileActivity, 2=AttendanceActivityOld, 3=GalleryActivity, "
                + "4=CircularNoticeActivity, 5=TimeTableListActivity, 6=FeePaymentDetailsActivity, 7=CalendarActivity, "
                + "8=StudentLeaveReportActivity, 10=TransportActivity, 11=StudentSyllabusActivity, "
                + "12=FacultyFeedbackActivity, 13=ExaminationActivity, 14=StudentTransportAttendance, "
                + "15=StudentQrAttendanceActivity, 16=BabyDayCareListActivity, 21=StudentLibraryActivity, "
                + "22=EConnectListingActivity, 23=AssessmentsActivity, 24=CommunicationActivity, "
                + "25=MessageViewerActivity, 26=SocialMediaActivity, 27=StudentCourseCoverageActivity, "
                + "18='Under Development'");
    }

    @Test
    public void teacherTilesOpenTheirScreens() throws Exception {
        // Adds two teacher tiles, ids 2 and 12, and both are expected to show the Under
        // Development toast.
        server.store().insert("dashboardTiles", null, Store.obj("roleId", "2", "id", 2, "title", "Notes"));
        server.store().insert("dashboardTiles", null, Store.obj("roleId", "2", "id", 12, "title", "Hostel"));
        walk("teacher1", "teacher123", 2, "1=MyProfileActivityTeachers, 3=TeachersAttendanceActivity, "
                + "5=TeachersGalleryActivity, 6=TeacherEventListActivity, 7=TeacherCircularList, 8=TeacherApplyLeave, "
                + "9=TeachersSmsActivity, 10=TeachersApproveRejectStudentLeave, 11=QRScannerActivity, "
                + "13=TransportAttendanceActivity, 14=VisitorsPassActivity, 15=VisitorFeedback, "
                + "16=SubjectSchedulesActivity, 17=TeacherClassCoverageListActivity, 18=DownloadAppActivity, "
                + "19=TeacherAttendanceReportActivity, 20=TeacherBabyDayCare, 21=CommunicationActivity, "
                + "22=TeacherTimeTableActivity, 23=EConnectListingActivity, 24=AdminAddEnquiryAndRegistrationActivity, "
                + "25=SocialMediaActivity, 2='Under Development', 12='Under Development'");
    }

    @Test
    public void adminTilesOpenTheirScreensOrSayComingSoon() throws Exception {
        // Nothing is inserted for admin. Tiles 6 to 10 come from the store as it stands and expect
        // a different toast text.
        walk("admin1", "admin123", 3, "1=AdminInventoryTabBarActivity, 2=TeacherEventListActivity, "
                + "3=TeacherCircularList, 4=EmployeeAttendanceReportActivity, 5=EConnectListingActivity, "
                + "6='Coming Soon!!!', 7='Coming Soon!!!', 8='Coming Soon!!!', 9='Coming Soon!!!', 10='Coming Soon!!!'");
    }

    @Test
    public void multiOrganizationTilesOpenTheirScreens() throws Exception {
        // Adds tile 8 for role 5; the walk expects a toast for it.
        server.store().insert("dashboardTiles", null, Store.obj("roleId", "5", "id", 8, "title", "Stock"));
        walk("multi1", "multi123", 5, "1=AdminProductItemActivity, 2=AdminPurchaseOrderReportActivity, "
                + "3=AdminGrnReportActivity, 4=AdminSaleInvoiceReportActivity, 5=AdminPOPIActivity, "
                + "6=AdminSMSHistoryActivity, 7=AdminSMSBaseActivity, 8='Under Development'");
    }

    @Test
    public void assignmentTileOffersAssignmentsOrStudyMaterial() throws Exception {
        Activity student = dashboard("student1", "student123");
        tap(student, 9);
        // Tile 9 opens a dialog instead of starting a screen, and the most recent dialog is taken
        // as the chooser.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.assignment_action).performClick();
        Intent next = started(student);
        assertEquals("StudentAssignmentActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The toolbar text here is the fixed word "Assignment", not a tile title from the store.
        assertEquals("Assignment", next.getStringExtra("toolbarText"));
        // The same chooser is clicked a second time without tapping tile 9 again.
        chooser.findViewById(R.id.study_material_action).performClick();
        assertEquals("StudentStudyMaterialActivity", started(student).getComponent().getShortClassName().replaceAll(".*\\.", ""));

        Activity teacher = dashboard("teacher1", "teacher123");
        // For a teacher, tile 4 opens the same kind of chooser, but its choices lead to the diary
        // and teacher study material screens.
        tap(teacher, 4);
        chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.assignment_action).performClick();
        next = started(teacher);
        assertEquals("TeachersDiaryActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("Diary", next.getStringExtra("toolbarText"));
        chooser.findViewById(R.id.study_material_action).performClick();
        assertEquals("TeachersStudyMaterialActivity", started(teacher).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void feeTileOpensTheOrganisationsPaymentPage() throws Exception {
        Activity dashboard = dashboard("student1", "student123");
        tap(dashboard, 17);
        Intent browser = started(dashboard);
        // While the payment module setting is empty, tile 17 starts an ACTION_VIEW intent for the
        // default pay-fee address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://school.example/pay-fee/", browser.getDataString());

        // Writes a payment address into the apponlinepaymenturl setting, then opens a fresh
        // dashboard before tapping tile 17 again.
        server.store().first("organizationModuleSettings", "moduleKey", "apponlinepaymenturl")
                .addProperty("moduleValue", "https://pay.example.org/greenfield");
        dashboard = dashboard("student1", "student123");
        tap(dashboard, 17);
        assertEquals("https://pay.example.org/greenfield", started(dashboard).getDataString());
        // Sets the value back to empty, the state in which the first half of this test got the
        // default address.
        server.store().first("organizationModuleSettings", "moduleKey", "apponlinepaymenturl").addProperty("moduleValue", "");
    }
}
