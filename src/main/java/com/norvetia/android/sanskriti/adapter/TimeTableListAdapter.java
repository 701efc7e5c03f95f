/*
 * Binds each TimeTableModel to a time_table_list_item row and forwards its two actions to the
 * screen. The constructor casts the context to ITimeTableList, so a context that does not
 * implement it fails there with a ClassCastException. Each bind sets which action views show and
 * wires them to the item's detail or blob id.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.ITimeTableList;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.TimeTableModel;

import java.util.ArrayList;

/**
 * Rows of the time table list: the name, "View" when the time table has a text detail and
 * "Download" when it has a file. The context is the screen, which handles both actions.
 */
public class TimeTableListAdapter extends RecyclerView.Adapter<TimeTableListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TimeTableModel> list;
    private ITimeTableList listener;

    public TimeTableListAdapter(Context context, ArrayList<TimeTableModel> list) {
        this.context = context;
        this.list = list;
        this.listener = (ITimeTableList) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.time_table_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TimeTableModel item = list.get(position);
        holder.name.setText(item.getTimeSheetName());
        String detail = item.getTimeSheetDetail();
        // The literal text "null" counts as no detail, alongside a real null and an empty string.
        holder.view.setVisibility(detail != null && !detail.isEmpty() && !detail.equals("null") ? View.VISIBLE : View.GONE);
        // A blob id of zero or below means no file, so Download is hidden.
        holder.download.setVisibility(item.getBlobId() > 0 ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind, even on hidden views. A GONE view cannot be tapped, and
        // rebinding replaces a recycled row's old item.
        holder.view.setOnClickListener(v -> listener.viewTimeTable(item.getTimeSheetDetail(), item.getTimeSheetName()));
        holder.download.setOnClickListener(v -> listener.downloadTimeTable(item.getBlobId(), item.getTimeSheetName()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, view, download;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.time_table_name);
            view = itemView.findViewById(R.id.time_table_view);
            download = itemView.findViewById(R.id.time_table_download);
        }
    }
}
