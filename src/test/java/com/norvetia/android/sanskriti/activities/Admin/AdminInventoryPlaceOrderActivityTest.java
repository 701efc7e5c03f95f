/*
 * Exercises the place-order flow of the admin inventory screens: filtering the item list with a
 * name spinner and a category spinner, ticking items and typing quantities, reviewing line totals
 * and the grand total, and placing the order, which is then read back from the purchaseOrders
 * records. After each spinner pick the looper is idled several rounds, and item names are read
 * from laid-out rows, so positions follow the current filter.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminInventoryPlaceOrderActivityTest extends StandInTest {

    /** Admin tile 1 (inventory), then its Place Order button; waits for the filters and the items. */
    private AdminInventoryPlaceOrderActivity openPlaceOrder() throws Exception {
        AdminInventoryTabBarActivity tabs = start(openTile(dashboard("admin1", "admin123"), 1));
        tabs.findViewById(R.id.place_order_button).performClick();
        AdminInventoryPlaceOrderActivity screen = start(nextScreen(tabs));
        Spinner names = screen.findViewById(R.id.search_by_name_spinner);
        Spinner categories = screen.findViewById(R.id.search_by_category_spinner);
        RecyclerView items = screen.findViewById(R.id.items_rv);
        // Waits for six name entries, four category entries and five laid-out item rows before any
        // filter is used.
        idleUntil(() -> names.getCount() == 6 && categories.getCount() == 4 && items.getChildCount() == 5);
        settle();   // the spinners lay out their new entries before a pick
        return screen;
    }

    private static void settle() throws InterruptedException {
        int[] rounds = {0};
        // True only on the fifth check, so the looper idles several rounds and filter callbacks
        // finish.
        idleUntil(() -> ++rounds[0] > 4);
    }

    private static String nameAt(RecyclerView items, int i) {
        // Reads the checkbox label of a laid-out child, so i counts only the rows currently shown
        // under the filters.
        return ((CheckBox) items.getChildAt(i).findViewById(R.id.inventory_item_checkbox)).getText().toString();
    }

    @Test
    public void filtersItemsReviewsTheChosenOnesAndPlacesTheOrder() throws Exception {
        AdminInventoryPlaceOrderActivity screen = openPlaceOrder();
        Spinner names = screen.findViewById(R.id.search_by_name_spinner);
        Spinner categories = screen.findViewById(R.id.search_by_category_spinner);
        RecyclerView items = screen.findViewById(R.id.items_rv);

        names.setSelection(2);          // Science Lab Store
        settle();
        assertEquals(2, items.getChildCount());
        assertEquals("Beaker 250 ml", nameAt(items, 0));
        categories.setSelection(1);     // Stationery: nothing of that store
        settle();
        // The two filters combine: this store together with Stationery matches nothing.
        assertEquals(0, items.getChildCount());
        names.setSelection(0);          // Stationery of every store
        settle();
        assertEquals(2, items.getChildCount());
        assertEquals("Notebook (200 pages)", nameAt(items, 0));
        assertEquals("Ball pen (blue)", nameAt(items, 1));

        ((CheckBox) items.getChildAt(0).findViewById(R.id.inventory_item_checkbox)).setChecked(true);
        ((EditText) items.getChildAt(0).findViewById(R.id.inventory_item_quantity)).setText("3");
        ((CheckBox) items.getChildAt(1).findViewById(R.id.inventory_item_checkbox)).setChecked(true);
        screen.findViewById(R.id.review_items).performClick();
        AdminInventoryReviewOrderActivity review = start(nextScreen(screen));

        ListView rows = review.findViewById(R.id.review_items_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Quantity 3 at the stored sale price of 45.0 gives the 135.0 line total.
        assertEquals("Notebook (200 pages)\nQuantity: 3  Total: 135.0", rows.getAdapter().getItem(0));
        // The ball pen, ticked with no quantity typed, makes up the remaining 10.0 of the 145.0
        // grand total.
        assertEquals("Grand Total: 145.0", ((TextView) review.findViewById(R.id.review_total)).getText().toString());
        String terms = "Delivery within 15 days of the order. Payment within 30 days of the invoice.";
        assertEquals(terms, ((TextView) review.findViewById(R.id.review_terms)).getText().toString());

        review.findViewById(R.id.place_order).performClick();
        // Placing the order returns to the inventory tab bar and finishes the review screen.
        assertEquals(AdminInventoryTabBarActivity.class.getName(), nextScreen(review).getComponent().getClassName());
        assertTrue(review.isFinishing());
        assertEquals("Order placed successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.store().first("purchaseOrders", "createdBy", 3001);
        assertEquals(terms, order.get("terms").getAsString());
        // Items are stored in the order they were listed, notebooks first with their quantity and
        // sale price.
        JsonArray ordered = order.getAsJsonArray("storeItemList");
        assertEquals(2, ordered.size());
        JsonObject notebooks = ordered.get(0).getAsJsonObject();
        assertEquals(1, notebooks.get("storeItemId").getAsInt());
        assertEquals(3, notebooks.get("quantity").getAsInt());
        assertEquals(45.0, notebooks.get("salePrice").getAsDouble(), 0);
        assertEquals(2, ordered.get(1).getAsJsonObject().get("storeItemId").getAsInt());
    }

    /** An item ticked under one filter stays in the order when a later filter hides it. */
    @Test
    public void ordersItemsTickedUnderAnEarlierFilter() throws Exception {
        AdminInventoryPlaceOrderActivity screen = openPlaceOrder();
        Spinner names = screen.findViewById(R.id.search_by_name_spinner);
        RecyclerView items = screen.findViewById(R.id.items_rv);
        names.setSelection(2);          // Science Lab Store
        settle();
        ((CheckBox) items.getChildAt(0).findViewById(R.id.inventory_item_checkbox)).setChecked(true);   // Beaker 250 ml
        // No settle between the two picks, so only the combined filter is awaited.
        names.setSelection(0);
        ((Spinner) screen.findViewById(R.id.search_by_category_spinner)).setSelection(1);   // Stationery
        settle();
        ((CheckBox) items.getChildAt(0).findViewById(R.id.inventory_item_checkbox)).setChecked(true);   // Notebook (200 pages)
        screen.findViewById(R.id.review_items).performClick();
        AdminInventoryReviewOrderActivity review = start(nextScreen(screen));
        // Both the now hidden beaker and the notebook reach the review, so ticks survive filter
        // changes.
        assertEquals(2, ((ListView) review.findViewById(R.id.review_items_list)).getAdapter().getCount());
    }

    @Test
    public void asksToSelectAnItemFirst() throws Exception {
        AdminInventoryPlaceOrderActivity screen = openPlaceOrder();
        screen.findViewById(R.id.review_items).performClick();
        // With nothing ticked, the toast comes straight from the click and no next screen is
        // opened.
        assertEquals("Select any item or check quantity of selected item", ShadowToast.getTextOfLatestToast());
    }
}
