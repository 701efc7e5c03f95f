package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.fragments.Admin.PromoteFragment;

/**
 * Class home: shows PromoteFragment and opens AdminAddClassActivity, which returns by starting this
 * screen again (so this one finishes when it opens it).
 */
public class AdminClassTabBarActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_class_tab_bar_activity);
        setToolBarTitleText("Class");
        Button add_class_button = findViewById(R.id.add_class_button);
        add_class_button.setOnClickListener(v -> {
            startActivity(new Intent(this, AdminAddClassActivity.class));
            finish();
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.promote_container, new PromoteFragment()).commit();
        }
    }
}
