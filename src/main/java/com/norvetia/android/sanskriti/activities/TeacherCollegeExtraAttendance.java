package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;

/**
 * The college register of an extra lecture: batch, subject and date come chosen from the
 * subject-wise attendance screen, and the marks go to the extra lecture ("type" "1"), apart from
 * the regular lecture's register of that day.
 */
public class TeacherCollegeExtraAttendance extends TeacherCollegeAttendance {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        batchId = getIntent().getStringExtra("batchId");
        subjectId = getIntent().getStringExtra("subjectId");
        date = getIntent().getStringExtra("urlDate");
        dateText.setText(getIntent().getStringExtra("uiDate"));
    }
}
