/*
 * Binds editable indent rows in a RecyclerView and keeps their state on the StoreItems objects
 * rather than on the views. Each spinner is rebuilt on bind from a SpinnerSelectionModel list
 * whose selected flags record the choice, and the item spinner also refreshes the
 * available-quantity line. Quantity edits flow back through per-holder watchers into pending and
 * required, and removal is handed to the hosting activity with the row's current position.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
import com.norvetia.android.sanskriti.model.StoreItem;
import com.norvetia.android.sanskriti.model.StoreItems;

import java.util.ArrayList;

/**
 * One row per indent item: item, request type and location spinners (selection kept as flags on
 * the row's lists), pending and required quantities, and a remove control that calls back
 * {@link IAdminAddIndentsActivity#removeItem(int)}. The context must implement that interface.
 */
public class AdminIndentItemsAdapter extends RecyclerView.Adapter<AdminIndentItemsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<StoreItems> storeItems;

    public AdminIndentItemsAdapter(Context context, ArrayList<StoreItems> storeItems) {
        this.context = context;
        this.storeItems = storeItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_indent_item_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StoreItems item = storeItems.get(position);
        // The item spinner's callback refreshes the stock line as soon as a new item is picked.
        bindSpinner(holder.item_spinner, item.getItemsSpinner(), pos -> showAvailable(holder, item, pos));
        bindSpinner(holder.request_type_spinner, item.getRequestTypeArray(), null);
        bindSpinner(holder.location_spinner, item.getLocationSpinner(), null);
        // Shows the stock line for the item already flagged on this row, so a rebound row has its
        // line without waiting for a selection event.
        showAvailable(holder, item, Utils.getSelectedPosition(item.getItemsSpinner()));
        holder.pending_quantity.setText(String.valueOf(item.getPending()));
        holder.required_quantity.setText(String.valueOf(item.getRequired()));
        // The position is read at click time rather than at bind time, so the index stays right
        // after rows above it were removed.
        holder.remove_item.setOnClickListener(v -> ((IAdminAddIndentsActivity) context).removeItem(holder.getAdapterPosition()));
    }

    /** The item spinner has a placeholder at 0, the row's StoreItem list has none. */
    private void showAvailable(MyViewHolder holder, StoreItems item, int spinnerPos) {
        // The spinner position is shifted by one to index the StoreItem list, e.g. position 3
        // reads items.get(2); position 0, or one past the end of the list, leaves the line empty.
        if (spinnerPos > 0 && spinnerPos <= item.getItems().size()) {
            StoreItem storeItem = item.getItems().get(spinnerPos - 1);
            holder.available_quantity.setText("Available: " + storeItem.getQuantity() + "  Unit Price: " + storeItem.getSalePrice());
        } else {
            holder.available_quantity.setText("");
        }
    }

    private interface OnPicked {
        void picked(int position);
    }

    private void bindSpinner(Spinner spinner, ArrayList<SpinnerSelectionModel> list, OnPicked onPicked) {
        // The previous bind's listener is removed first, so swapping the adapter and selection
        // does not write into the list that listener captured.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(new SpinnerSelectionAdapter(context, list));
        // The starting selection comes from the flags already on the list, so the choice survives
        // recycling.
        spinner.setSelection(Utils.getSelectedPosition(list));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // At most one entry stays flagged: all are cleared, then the picked one is set
                // unless its item id is "0", so picking that entry leaves the list with no
                // selection.
                for (SpinnerSelectionModel model : list) {
                    model.setSelected(false);
                }
                if (!list.get(position).getItemId().equals("0")) {
                    list.get(position).setSelected(true);
                }
                // Request type and location pass null, so only the item spinner does more than
                // update the flags.
                if (onPicked != null) {
                    onPicked.picked(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeItems.size();
    }

    /**
     * Any text that is not a plain int becomes 0: "" and "12a" give 0, "007" gives 7, and a value
     * past Integer.MAX_VALUE also gives 0.
     */
    private static int toInt(CharSequence s) {
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Spinner item_spinner, request_type_spinner, location_spinner;
        EditText pending_quantity, required_quantity;
        TextView available_quantity, remove_item;

        MyViewHolder(View view) {
            super(view);
            item_spinner = view.findViewById(R.id.indent_item_spinner);
            request_type_spinner = view.findViewById(R.id.indent_request_type_spinner);
            location_spinner = view.findViewById(R.id.indent_location_spinner);
            pending_quantity = view.findViewById(R.id.indent_pending_quantity);
            required_quantity = view.findViewById(R.id.indent_required_quantity);
            available_quantity = view.findViewById(R.id.indent_available_quantity);
            remove_item = view.findViewById(R.id.indent_remove_item);
            // The watchers are added once per holder and write to the row the holder shows now.
            pending_quantity.addTextChangedListener(new QuantityWatcher(true));
            required_quantity.addTextChangedListener(new QuantityWatcher(false));
        }

        private class QuantityWatcher implements TextWatcher {
            /**
             * True for the pending field, false for the required field.
             */
            private final boolean pending;

            QuantityWatcher(boolean pending) {
                this.pending = pending;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The position is looked up on each change because the holder may now show another
                // row; detached holders and positions past a shrunk list are skipped.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos >= storeItems.size()) {
                    return;
                }
                if (pending) {
                    storeItems.get(pos).setPending(toInt(s));
                } else {
                    storeItems.get(pos).setRequired(toInt(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }
    }
}
