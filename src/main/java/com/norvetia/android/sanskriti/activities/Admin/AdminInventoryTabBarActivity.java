package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;

/**
 * Inventory home with its two tabs, Add Indent and Place Order. Both are activities that return
 * here by starting this screen again, so this one finishes when it opens them.
 */
public class AdminInventoryTabBarActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_inventory_tab_bar_activity);
        setToolBarTitleText("Inventory");
        Button add_indent_button = findViewById(R.id.add_indent_button);
        add_indent_button.setOnClickListener(v -> {
            startActivity(new Intent(this, AdminAddIndentsActivity.class));
            finish();
        });
        Button place_order_button = findViewById(R.id.place_order_button);
        place_order_button.setOnClickListener(v -> {
            startActivity(new Intent(this, AdminInventoryPlaceOrderActivity.class));
            finish();
        });
    }
}
