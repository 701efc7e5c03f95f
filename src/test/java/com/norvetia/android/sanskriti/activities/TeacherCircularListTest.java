package com.norvetia.android.sanskriti.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class TeacherCircularListTest extends StandInTest {

    /**
     * Returns the list only after the adapter reports at least one item, so the row lookups that
     * follow run against loaded data rather than the empty adapter that exists during the
     * asynchronous load.
     */
    private static RecyclerView circulars(String user, String password, int tile) throws Exception {
        TeacherCircularList screen = start(openTile(dashboard(user, password), tile));
        RecyclerView list = screen.findViewById(R.id.circular_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Reads the text of a child view found by id; the cast throws ClassCastException if the id
     * belongs to a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherTileListsTheCirculars() throws Exception {
        RecyclerView list = circulars("teacher1", "teacher123", 7);

        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 has an attachment, so its attachment strip and read-more link are VISIBLE; row 1
        // has neither and both are GONE, so the two rows cover both visibility outcomes.
        View uniform = LeaveCalendar.row(list, 0), holiday = LeaveCalendar.row(list, 1);
        assertEquals("Title : Winter uniform", text(uniform, R.id.title));
        assertEquals("Date : 01 Dec 2026", text(uniform, R.id.date));
        assertEquals(View.VISIBLE, uniform.findViewById(R.id.attachments_hide).getVisibility());
        assertEquals(View.VISIBLE, uniform.findViewById(R.id.tv_read_more).getVisibility());
        assertEquals("Content : School closed on 25 Dec.", text(holiday, R.id.content));
        assertEquals(View.GONE, holiday.findViewById(R.id.attachments_hide).getVisibility());
        assertEquals(View.GONE, holiday.findViewById(R.id.tv_read_more).getVisibility());
    }

    @Test
    public void seenByListsTheReadersOrSaysNobody() throws Exception {
        RecyclerView list = circulars("admin1", "admin123", 3);

        // The first circular has readers, so its seen-by view opens a custom dialog; the wait
        // polls the latest dialog until the one holding the reader list is showing.
        LeaveCalendar.row(list, 0).findViewById(R.id.seen_by).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seen_by_list) != null);
        Dialog seenBy = ShadowDialog.getLatestDialog();
        ListView readers = seenBy.findViewById(R.id.seen_by_list);
        assertEquals(2, readers.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the reader row can be read
        // without measuring or laying out the ListView.
        View first = readers.getAdapter().getView(0, null, readers);
        assertEquals("Asha Rao", text(first, R.id.seen_by_student_name));
        assertEquals("01 Dec 2026 07:05 PM", text(first, R.id.seen_by_time));
        // Closes the reader dialog before the third circular is tried.
        seenBy.findViewById(R.id.seen_by_cancel).performClick();

        // The third circular has no readers, so instead of the list dialog the screen shows an
        // alert with a fixed message; String.valueOf keeps a null message from throwing inside the
        // poll.
        LeaveCalendar.row(list, 2).findViewById(R.id.seen_by).performClick();
        String nobody = "Nobody has seen this circular.";
        idleUntil(() -> nobody.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(nobody, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void attachmentIsDownloadedUnderItsOwnName() throws Exception {
        RecyclerView list = circulars("teacher1", "teacher123", 7);
        LeaveCalendar.row(list, 0).findViewById(R.id.attachments).performClick();

        // The download manager's shadow records each enqueued request, so the test can inspect the
        // request without any transfer taking place.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        idleUntil(() -> downloads.getRequestCount() > 0);
        // A count of exactly one shows that the click enqueues a single download; the title is the
        // attachment's own file name and the URI ends in the fileblob path with id 2.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("handbook.pdf", request.getTitle().toString());
        assertTrue(request.getUri().toString().endsWith("/fileblob/2"));
    }
}
