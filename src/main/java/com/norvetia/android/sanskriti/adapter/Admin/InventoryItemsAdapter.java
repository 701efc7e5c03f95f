/*
 * Binds orderable items in a RecyclerView and stores choices on the InventoryItem objects: the
 * checkbox sets the selected flag, and the quantity field sets the quantity and recomputes the
 * total. Each bind refreshes the views from the item, and a per-holder watcher writes edits back
 * to whichever item the holder shows at that moment.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.IAdminInventoryPlaceOrderActivity;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.InventoryItem;

import java.util.ArrayList;

/**
 * The items that can be ordered. Each row shows name, unit price and total; the checkbox marks the
 * item selected and the quantity field sets quantity and total (quantity times unit price).
 */
public class InventoryItemsAdapter extends RecyclerView.Adapter<InventoryItemsAdapter.MyViewHolder> {

    private Context context;
    private IAdminInventoryPlaceOrderActivity listener;
    private ArrayList<InventoryItem> inventoryItems;

    public InventoryItemsAdapter(Context context, IAdminInventoryPlaceOrderActivity listener, ArrayList<InventoryItem> inventoryItems) {
        this.context = context;
        this.listener = listener;
        this.inventoryItems = inventoryItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_inventory_item_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        InventoryItem item = inventoryItems.get(position);
        // Detached before setChecked, so restoring this item's flag on a recycled holder cannot
        // flip the item bound before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getStoreItemName());
        holder.checkBox.setChecked(item.getItemSelected());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setItemSelected(isChecked));
        holder.price.setText("Unit Price: " + item.getUnitPrice() + "  In Stock: " + item.getTotalItemQuantity());
        // Writing the quantity here also runs the holder's watcher, which parses it back and sets
        // the same quantity and total when the holder has a valid position.
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.total.setText("Total: " + item.getTotalPrize());
    }

    @Override
    public int getItemCount() {
        return inventoryItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView price, total;
        EditText quantity;

        MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.inventory_item_checkbox);
            price = view.findViewById(R.id.inventory_item_price);
            quantity = view.findViewById(R.id.inventory_item_quantity);
            total = view.findViewById(R.id.inventory_item_total);
            // Added once per holder; it writes to the item the holder shows now.
            quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is read on each change rather than captured at bind, because
                    // the holder is recycled; detached holders and positions beyond the list are
                    // ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || pos >= inventoryItems.size()) {
                        return;
                    }
                    int qty;
                    // Blank or non-numeric text counts as 0, so clearing the field sets both
                    // quantity and total to 0.
                    try {
                        qty = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        qty = 0;
                    }
                    InventoryItem item = inventoryItems.get(pos);
                    item.setQuantity(qty);
                    // The total is derived rather than typed: quantity 4 with a unit price of 10
                    // stores 40.
                    item.setTotalPrize(qty * item.getUnitPrice());
                    // The total label is set directly, without a notify call, so the row is not
                    // rebound while it is being edited.
                    total.setText("Total: " + item.getTotalPrize());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
}
