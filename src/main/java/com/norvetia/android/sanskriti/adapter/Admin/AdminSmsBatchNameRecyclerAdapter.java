/*
 * Shows one checkbox per batch in a RecyclerView and writes each tick straight into that batch's
 * SpinnerSelectionModel, so the caller reads the chosen batches from the list it passed in.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.ArrayList;

/**
 * Batches with a checkbox each; ticking one sets its selected flag.
 */
public class AdminSmsBatchNameRecyclerAdapter extends RecyclerView.Adapter<AdminSmsBatchNameRecyclerAdapter.MyViewHolder> {

    private AppCompatActivity activity;
    private ArrayList<SpinnerSelectionModel> batches;

    public AdminSmsBatchNameRecyclerAdapter(AppCompatActivity activity, ArrayList<SpinnerSelectionModel> batches) {
        this.activity = activity;
        this.batches = batches;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_sms_batch_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SpinnerSelectionModel batch = batches.get(position);
        // The old listener is detached before setChecked; otherwise restoring this batch's state
        // on a recycled holder would fire the previous bind's listener and overwrite the earlier
        // batch's flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(batch.getItemName());
        holder.checkBox.setChecked(batch.isSelected());
        // Attached last so it captures this row's batch and reacts only to changes made after the
        // state above is restored.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> batch.setSelected(isChecked));
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.sms_batch_checkbox);
        }
    }
}
