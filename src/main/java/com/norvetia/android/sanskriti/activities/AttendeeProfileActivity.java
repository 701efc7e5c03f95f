package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.view.View;

import com.norvetia.android.sanskriti.R;

/**
 * The student profile screen for a student tapped in the teacher's attendance list: it loads the
 * user sent as "userid" with the "accessToken", "contextId" and "roleId" sent along, and offers no
 * editing.
 */
public class AttendeeProfileActivity extends MyProfileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.edit_profile).setVisibility(View.GONE);
    }

    @Override
    protected void getAppPregerences() {
        super.getAppPregerences();
        accessToken = getIntent().getStringExtra("accessToken");
        contextId = getIntent().getStringExtra("contextId");
        roleId = getIntent().getStringExtra("roleId");
    }

    @Override
    protected String profileUserId() {
        return getIntent().getStringExtra("userid");
    }
}
