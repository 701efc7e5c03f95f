package com.norvetia.android.sanskriti.Interface;

import com.norvetia.android.sanskriti.model.Diary;

/**
 * Implemented by the diary history tab: shows the students' submissions of one posted entry.
 */
public interface IDiaryHistoryListener {
    void viewSubmission(Diary diary);
}
