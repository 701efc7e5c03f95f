/*
 * Drives Add Indent, reached from admin dashboard tile 1 and the inventory tab bar, against the
 * local test server. openAddIndent waits for the store and department lists, and settle and pick
 * give the spinners time to lay out and report selections. The main test creates a store item
 * through a dialog, builds two item rows and saves, then checks the indent and its item lines in
 * the server's store. The other tests cover the refusals made before a store is picked, a declined
 * intra-store move, and a store the server refuses.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminAddIndentsActivityTest extends StandInTest {

    /** Admin tile 1 (inventory), then its Add Indent button; waits for the stores and the three department lists. */
    private AdminAddIndentsActivity openAddIndent() throws Exception {
        // Tile 1 opens the inventory tab bar, which is started directly from the intent the tap
        // produced.
        AdminInventoryTabBarActivity tabs = start(openTile(dashboard("admin1", "admin123"), 1));
        tabs.findViewById(R.id.add_indent_button).performClick();
        AdminAddIndentsActivity screen = start(nextScreen(tabs));
        Spinner stores = screen.findViewById(R.id.store_spinner);
        Spinner departments = screen.findViewById(R.id.department_spinner);
        // The counts confirm that each list has been delivered: five department entries and four
        // store entries.
        idleUntil(() -> departments.getCount() == 5 && stores.getCount() == 4);
        settle();   // the spinners lay out their new entries before a pick
        return screen;
    }

    /** Picks a row's spinner entry once the row has settled (its first layout reports position 0). */
    private static void pick(View row, int spinnerId, int position) throws InterruptedException {
        // Without this wait, the row's first layout would report position 0 after the pick and
        // replace it.
        settle();
        Spinner spinner = row.findViewById(spinnerId);
        spinner.setSelection(position);
        // Delivers the selection callback, so the row holds the pick before the next step reads or
        // saves it.
        settle();
    }

    /** Lets the screen lay out and deliver what is pending (spinner selections, dialogs). */
    private static void settle() throws InterruptedException {
        // The counter passes 4 on the fifth check, so each call runs four sleep-and-idle rounds,
        // about 100 ms.
        int[] rounds = {0};
        idleUntil(() -> ++rounds[0] > 4);
    }

    @Test
    public void addsAStoreItemAndSavesAnIndentOfTwoRows() throws Exception {
        AdminAddIndentsActivity screen = openAddIndent();
        // The server proposes the next indent number when the screen opens.
        assertEquals("IND-0003", ((EditText) screen.findViewById(R.id.indent_number_et)).getText().toString());
        ((Spinner) screen.findViewById(R.id.store_spinner)).setSelection(1);
        RecyclerView rows = screen.findViewById(R.id.store_items_rv);
        // Picking a store gives one empty item row.
        idleUntil(() -> rows.getChildCount() == 1);

        // A new store item for Main Store; the rows are then reloaded with it.
        screen.findViewById(R.id.add_store_item_btn).performClick();
        // The add-store-item dialog is the latest one shown.
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner dialogStores = add.findViewById(R.id.store_item_store_spinner);
        // The dialog loads its own store list separately from the screen's, so it is waited on
        // separately.
        idleUntil(() -> dialogStores.getCount() == 4);
        dialogStores.setSelection(1);
        settle();
        ((EditText) add.findViewById(R.id.store_item_name)).setText("Eraser");
        ((EditText) add.findViewById(R.id.store_item_code)).setText("ER");
        ((EditText) add.findViewById(R.id.store_item_quantity)).setText("40");
        ((EditText) add.findViewById(R.id.store_item_unit_price)).setText("5");
        add.findViewById(R.id.save_store_item).performClick();
        // After the save, the dialog closes and the rows are rebuilt. Four entries in the row's
        // item spinner means the list now includes the new item.
        idleUntil(() -> !add.isShowing() && rows.getChildCount() == 1
                && ((Spinner) rows.getChildAt(0).findViewById(R.id.indent_item_spinner)).getCount() == 4);
        // Read back to learn the id the server gave the new item, which the indent's first line
        // must carry.
        JsonObject eraser = server.store().first("storeItems", "storeItemName", "Eraser");

        // Row 1: the new (last) item, 6 required; row 2: the first item, 10 required, Permanent.
        pick(rows.getChildAt(0), R.id.indent_item_spinner, 3);
        ((EditText) rows.getChildAt(0).findViewById(R.id.indent_required_quantity)).setText("6");
        // Adds a second item row; it exists only once the list has re-laid out, hence the wait.
        screen.findViewById(R.id.add_new_item).performClick();
        idleUntil(() -> rows.getChildCount() == 2);
        pick(rows.getChildAt(1), R.id.indent_item_spinner, 1);
        // Request type position 1 is posted as issuedType 1.
        pick(rows.getChildAt(1), R.id.indent_request_type_spinner, 1);
        ((EditText) rows.getChildAt(1).findViewById(R.id.indent_required_quantity)).setText("10");

        ((Spinner) screen.findViewById(R.id.source_spinner)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.department_spinner)).setSelection(2);
        screen.findViewById(R.id.expected_date_tv_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December; this screen posts a date without a time part, 2026-12-24.
        picker.updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        screen.findViewById(R.id.save_indent_button).performClick();
        // nextScreen returns once the saved indent's answer has led the screen back to the
        // inventory tab bar.
        Intent back = nextScreen(screen);

        assertEquals(AdminInventoryTabBarActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Indent added Successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject indent = server.store().first("indents", "indentNumber", "IND-0003");
        assertEquals(1, indent.get("storeId").getAsInt());
        // Department position 2 arrives as id 602, and source position 2 as sourceType 2.
        assertEquals(602, indent.get("departmentId").getAsInt());
        assertEquals(2, indent.get("sourceType").getAsInt());
        assertEquals("2026-12-24", indent.get("expectedDate").getAsString());
        JsonArray items = indent.getAsJsonArray("indentStoreItem");
        assertEquals(2, items.size());
        // Lines keep row order: first the new item, with the 40 entered when it was created as its
        // available quantity.
        assertEquals(eraser.get("storeItemId").getAsInt(), items.get(0).getAsJsonObject().get("storeItemId").getAsInt());
        assertEquals(40, items.get(0).getAsJsonObject().get("availableQuantity").getAsInt());
        assertEquals(6, items.get(0).getAsJsonObject().get("requiredQuantity").getAsInt());
        assertEquals(1, items.get(1).getAsJsonObject().get("storeItemId").getAsInt());
        assertEquals(10, items.get(1).getAsJsonObject().get("requiredQuantity").getAsInt());
        assertEquals(1, items.get(1).getAsJsonObject().get("issuedType").getAsInt());
    }

    /**
     * Both refusals happen before any request is sent: a row needs a store, and so does saving.
     */
    @Test
    public void asksForAStoreFirst() throws Exception {
        AdminAddIndentsActivity screen = openAddIndent();
        screen.findViewById(R.id.add_new_item).performClick();
        assertEquals("Select a store first", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.save_indent_button).performClick();
        assertEquals("Please select store", ShadowToast.getTextOfLatestToast());
    }

    /** A declined intra-store move is not sent; a store without an indent manager answers 400. */
    @Test
    public void declinedMoveIsNotSentAndAStoreWithoutManagerIsRefused() throws Exception {
        // The indent number is read once because both save attempts below post the same form.
        AdminAddIndentsActivity screen = openAddIndent();
        String number = ((EditText) screen.findViewById(R.id.indent_number_et)).getText().toString();
        Spinner intraStore = screen.findViewById(R.id.intra_store_movement_spinner);
        // Picking intra-store position 2 asks for confirmation. Declining must reset the spinner
        // to position 0, which is why targetStoreId is null in the end.
        intraStore.setSelection(2);
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, intraStore.getSelectedItemPosition());

        ((Spinner) screen.findViewById(R.id.source_spinner)).setSelection(1);
        // Opens the expected date picker and accepts its preset date unchanged.
        screen.findViewById(R.id.expected_date_tv_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rows = screen.findViewById(R.id.store_items_rv);
        // Store 3 goes first and must be refused; the same form is then retried with store 1,
        // which succeeds.
        for (int store : new int[] {3, 1}) {
            RecyclerView.Adapter<?> before = rows.getAdapter();
            ((Spinner) screen.findViewById(R.id.store_spinner)).setSelection(store);
            // Changing the store reloads the rows; waiting for a new adapter avoids picking on the
            // previous store's row.
            idleUntil(() -> rows.getAdapter() != before && rows.getChildCount() == 1);
            pick(rows.getChildAt(0), R.id.indent_item_spinner, 1);
            screen.findViewById(R.id.save_indent_button).performClick();
            if (store == 3) {
                // The refusal arrives with the server's answer, so the toast is waited for rather
                // than read straight away.
                idleUntil(() -> "Either Indent manager or no manager assigned here!".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("Either Indent manager or no manager assigned here!", ShadowToast.getTextOfLatestToast());
                assertNull(server.store().first("indents", "indentNumber", number));
            }
        }
        // Only the second save, for store 1, leads to a new screen, which signals that its answer
        // has been handled.
        nextScreen(screen);
        JsonObject indent = server.store().first("indents", "indentNumber", number);
        assertEquals(1, indent.get("storeId").getAsInt());
        assertEquals(true, indent.get("targetStoreId").isJsonNull());
    }
}
