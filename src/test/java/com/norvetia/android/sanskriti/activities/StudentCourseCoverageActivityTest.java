/*
 * Checks the student course-coverage screen opened from dashboard tile 27. It waits for the three
 * topics of the batch, then chooses "Mathematics" in the subject spinner and expects only that
 * subject's two topics, in the same order.
 */
package com.norvetia.android.sanskriti.activities;

import static com.norvetia.android.sanskriti.activities.CoverageViews.choose;
import static com.norvetia.android.sanskriti.activities.CoverageViews.row;
import static com.norvetia.android.sanskriti.activities.CoverageViews.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StudentCourseCoverageActivityTest extends StandInTest {

    /**
     * Walks adapter positions from 0 to getItemCount() - 1 and collects each row's topic text in
     * that order.
     */
    private static List<String> topics(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.course_topic));
        return out;
    }

    @Test
    public void studentTileListsTheBatchsCoverageBySubject() throws Exception {
        DashboardsActivity dashboard = dashboard("student1", "student123");
        StudentCourseCoverageActivity screen = start(openTile(dashboard, 27));

        RecyclerView list = screen.findViewById(R.id.course_coverage_list_rv);
        // The adapter is set only after the data arrives, so the null check must come before the
        // count.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Fractions", "Parts of a plant", "Equivalent fractions"), topics(list));

        choose(screen.findViewById(R.id.subject_spinner), "Mathematics");
        // Checked right after choose with no wait, so the list must already be filtered from the
        // data it holds.
        assertEquals(List.of("Fractions", "Equivalent fractions"), topics(list));
        // In the filtered list row 1 is "Equivalent fractions", the second Mathematics topic.
        assertEquals("Second period, practice sums", text(row(list, 1), R.id.course_remarks));
    }
}
