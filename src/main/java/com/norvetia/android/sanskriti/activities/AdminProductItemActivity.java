package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;

import com.norvetia.android.sanskriti.R;

/**
 * Started only as an Intent target; nothing in the app says what it shows. Shows the toolbar with
 * the title from the "toolbarText" extra.
 */
public class AdminProductItemActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
    }
}
