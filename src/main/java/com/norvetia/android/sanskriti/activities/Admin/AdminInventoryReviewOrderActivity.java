/*
 * onCreate builds the list rows and grand total from the intent extras. It hands the same item
 * list and terms to placeOrder through the button's lambda, so the posted order matches what was
 * listed. placeOrder builds the JSON body, shows a progress dialog and queues one POST on the
 * shared Volley queue. Both the success and error listeners dismiss that dialog. On success this
 * screen is replaced by a fresh inventory tab screen; on error it stays open.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.model.InventoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the items picked on the place-order screen (extra "inventoryItems") with quantity and
 * total, the grand total, and the terms (extra "terms", may be null). Place Order posts them to
 * FranchisePurchaseOrder and returns to the inventory tab screen.
 */
public class AdminInventoryReviewOrderActivity extends BaseClassActivity {

    /**
     * One instance is used both to show the dialog in placeOrder and to dismiss it in the response
     * callbacks, so both calls reach the same dialog.
     */
    private final DialogsUtils dialogsUtils = new DialogsUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_inventory_review_order_activity);
        setToolBarTitleText("Review Order");
        // The extra comes back as Serializable, and the generic element type cannot be checked at
        // runtime.
        @SuppressWarnings("unchecked")
        ArrayList<InventoryItem> items = (ArrayList<InventoryItem>) getIntent().getSerializableExtra("inventoryItems");
        String terms = getIntent().getStringExtra("terms");
        ArrayList<String> rows = new ArrayList<>();
        // A missing extra leaves rows empty and the total at 0. Items with totals 150.0 and 75.5
        // show "Grand Total: 225.5".
        double total = 0;
        if (items != null) {
            for (InventoryItem item : items) {
                // Each row spans two lines: the item name, then its quantity and line total.
                rows.add(item.getStoreItemName() + "\nQuantity: " + item.getQuantity() + "  Total: " + item.getTotalPrize());
                total += item.getTotalPrize();
            }
        }
        ListView review_items_list = findViewById(R.id.review_items_list);
        review_items_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView review_total = findViewById(R.id.review_total);
        review_total.setText("Grand Total: " + total);
        TextView review_terms = findViewById(R.id.review_terms);
        // A missing terms extra shows an empty field rather than "null".
        review_terms.setText(terms != null ? terms : "");
        findViewById(R.id.place_order).setOnClickListener(v -> placeOrder(items, terms));
    }

    private void placeOrder(ArrayList<InventoryItem> items, String terms) {
        JSONObject data = new JSONObject();
        try {
            JSONArray storeItemList = new JSONArray();
            for (InventoryItem item : items) {
                // The unit price is sent as salePrice; the line total shown on screen is not sent.
                storeItemList.put(new JSONObject().put("storeItemId", item.getStoreItemId())
                        .put("quantity", item.getQuantity()).put("salePrice", item.getUnitPrice()));
            }
            data.put("storeItemList", storeItemList);
            // With org.json, putting a null value removes the key, so a missing terms extra leaves
            // "terms" out of the body.
            data.put("terms", terms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogsUtils.showProgressDialogs(this, "Please Wait...");
        // The response body is not read; any successful response counts as a placed order.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.base_url + "FranchisePurchaseOrder", data, response -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Order placed successfully.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
            finish();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminInventoryReviewOrderActivity.this);
            }
        };
        // This sets a 100-second timeout and zero retries, so the backoff multiplier never applies
        // and a failure goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
