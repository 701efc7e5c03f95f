/*
 * Exercises the student's Assessments screens. The top list holds a folder and a quiz, and a
 * folder opens another Assessments screen titled after it. A quiz opens OnlineQuizActivity
 * directly, or only after its password popup accepts the right password. The @Before step moves
 * the end times of quizzes 2, 4 and 6 a year ahead so they stay open, while the closed-quiz check
 * relies on a quiz whose seeded end time is left unchanged.
 */
package com.norvetia.android.sanskriti.activities;

import static com.norvetia.android.sanskriti.activities.CoverageViews.row;
import static com.norvetia.android.sanskriti.activities.CoverageViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class AssessmentsActivityTest extends StandInTest {

    /** The seeded open quizzes (2, 4 and 6) stay open until a year from today, whatever day the test runs. */
    @Before
    public void openQuizzesCloseNextYear() {
        // The edits run while holding the store's monitor, so any code synchronizing on the same
        // store never sees them half done.
        synchronized (server.store()) {
            for (int quiz : new int[] {2, 4, 6}) {
                // The end time is built as text: today's date plus one year in ISO form, followed
                // by T20:00:00.
                server.store().first("studentResources", "resourceId", quiz).addProperty("endTime", LocalDate.now().plusYears(1) + "T20:00:00");
            }
        }
    }

    private static RecyclerView loaded(AssessmentsActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.assessments_list);
        // The adapter is set only once the server's list has arrived.
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Waits for the quiz password popup (the dialog holding R.id.password). */
    private static Dialog passwordPopup() throws InterruptedException {
        // A progress dialog can be the latest dialog while loading, so this waits for one that
        // holds the password field and is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.password) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void studentOpensAFolderAndAQuizBehindItsPassword() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        AssessmentsActivity top = start(openTile(dashboard, 23));
        assertEquals("Assessments", ((TextView) top.findViewById(R.id.toolbar_name)).getText().toString());
        RecyclerView list = loaded(top);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mathematics", text(row(list, 0), R.id.title));
        assertEquals("General knowledge quiz", text(row(list, 1), R.id.title));

        // Row 0 is a folder: tapping it starts another AssessmentsActivity, whose title and list
        // come from that folder.
        row(list, 0).findViewById(R.id.assessments_layout).performClick();
        AssessmentsActivity folder = start(nextScreen(top));
        assertEquals("Mathematics", ((TextView) folder.findViewById(R.id.toolbar_name)).getText().toString());
        RecyclerView quizzes = loaded(folder);
        assertEquals(2, quizzes.getAdapter().getItemCount());
        assertEquals("Fractions quiz", text(row(quizzes, 0), R.id.title));

        row(quizzes, 0).findViewById(R.id.assessments_layout).performClick();
        Dialog popup = passwordPopup();
        ((EditText) popup.findViewById(R.id.password)).setText("maths5");
        popup.findViewById(R.id.validation).performClick();
        // The right password closes the popup and starts the quiz screen, passing the resource id
        // as a string along with the quiz title.
        Intent quiz = nextScreen(folder);
        assertEquals(OnlineQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("4", quiz.getStringExtra("resourceId"));
        assertEquals("Fractions quiz", quiz.getStringExtra("title"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void quizWithoutAPasswordOpensAtOnce() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        AssessmentsActivity top = start(openTile(dashboard, 23));

        // Row 1 of the top list is quiz 2, which has no password, so no popup comes between the
        // tap and the quiz screen.
        row(loaded(top), 1).findViewById(R.id.assessments_layout).performClick();

        Intent quiz = nextScreen(top);
        assertEquals(OnlineQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("2", quiz.getStringExtra("resourceId"));
        assertEquals("General knowledge quiz", ((TextView) start(quiz).findViewById(R.id.toolbar_name)).getText().toString());
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheQuizShutAndAClosedQuizSaysSo() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        AssessmentsActivity top = start(openTile(dashboard, 23));
        row(loaded(top), 0).findViewById(R.id.assessments_layout).performClick();
        AssessmentsActivity folder = start(nextScreen(top));
        RecyclerView quizzes = loaded(folder);

        row(quizzes, 0).findViewById(R.id.assessments_layout).performClick();
        Dialog popup = passwordPopup();
        // An empty password only raises a toast, and the popup stays open.
        popup.findViewById(R.id.validation).performClick();
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.password)).setText("wrong");
        // A wrong password closes this popup and shows a new one for another try, hence the
        // not-same check.
        popup.findViewById(R.id.validation).performClick();
        Dialog again = passwordPopup();
        assertNotSame(popup, again);
        assertFalse(popup.isShowing());
        again.findViewById(R.id.cancel_dialog).performClick();

        // The folder's second quiz is not among 2, 4 and 6, so it keeps its seeded end time, and
        // opening it shows that closing time instead of the quiz.
        row(quizzes, 1).findViewById(R.id.assessments_layout).performClick();
        // A progress alert shows while the quiz is checked; the wait skips past it to the message
        // alert.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("This assessment closed on 30 Jun 2026 08:00 PM.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
