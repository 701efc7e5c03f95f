package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

/**
 * Shows one time table: its name as the title and its detail (text or HTML), from the extras
 * "timeSheetName" and "timeSheetDetail" that TimeTableListActivity passes.
 */
public class TimeTableActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        setToolBarTitleText(getIntent().getStringExtra("timeSheetName"));
        String detail = getIntent().getStringExtra("timeSheetDetail");
        TextView detailTv = findViewById(R.id.time_table_detail);
        detailTv.setText(Html.fromHtml(detail == null ? "" : detail));
    }
}
