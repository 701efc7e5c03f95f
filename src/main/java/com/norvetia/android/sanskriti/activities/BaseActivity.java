package com.norvetia.android.sanskriti.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain AppCompat activity type.
 */
public class BaseActivity extends AppCompatActivity {
}
