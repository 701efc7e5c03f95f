package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;

import com.norvetia.android.sanskriti.R;

/**
 * Started only as an Intent target (a quiz row of the assessments list, with the extras
 * "resourceId" and "title"); nothing in the app says what it shows. Shows the toolbar with the
 * quiz title.
 */
public class OnlineQuizActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setToolBarTitleText(getIntent().getStringExtra("title"));
    }
}
