package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

/**
 * Opened by the student profile's edit button: shows the profile details it is sent, a line
 * for each extra.
 */
public class EditMyProfileActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
        Bundle extras = getIntent().getExtras();
        StringBuilder details = new StringBuilder();
        for (String key : extras.keySet()) {
            details.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        ((TextView) findViewById(R.id.profile_details)).setText(details);
    }
}
