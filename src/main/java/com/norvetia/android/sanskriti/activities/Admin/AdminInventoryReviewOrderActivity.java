package com.norvetia.android.sanskriti.activities.Admin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.model.InventoryItem;

import java.util.ArrayList;

/**
 * Shows the items picked on the place-order screen (extra "inventoryItems") with quantity and
 * total, the grand total, and the terms (extra "terms", may be null).
 */
public class AdminInventoryReviewOrderActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_inventory_review_order_activity);
        setToolBarTitleText("Review Order");
        @SuppressWarnings("unchecked")
        ArrayList<InventoryItem> items = (ArrayList<InventoryItem>) getIntent().getSerializableExtra("inventoryItems");
        String terms = getIntent().getStringExtra("terms");
        ArrayList<String> rows = new ArrayList<>();
        double total = 0;
        if (items != null) {
            for (InventoryItem item : items) {
                rows.add(item.getStoreItemName() + "\nQuantity: " + item.getQuantity() + "  Total: " + item.getTotalPrize());
                total += item.getTotalPrize();
            }
        }
        ListView review_items_list = findViewById(R.id.review_items_list);
        review_items_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView review_total = findViewById(R.id.review_total);
        review_total.setText("Grand Total: " + total);
        TextView review_terms = findViewById(R.id.review_terms);
        review_terms.setText(terms != null ? terms : "");
    }
}
