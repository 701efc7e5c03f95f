/*
 * Lists enquiries in a RecyclerView; each bind fills the row from the Enquiries at that position
 * and wires its Convert button. A click builds a fresh ConvertEnquiryDialog and hands it the
 * stored context and that row's enquiry object, so the dialog works on the same object the list
 * holds.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.dialog.ConvertEnquiryDialog;
import com.norvetia.android.sanskriti.model.Enquiries;

import java.util.ArrayList;

/**
 * One row per enquiry: name, phone, email and a Convert button that opens ConvertEnquiryDialog.
 * The context must be AdminViewEnquiryAndRegistrationActivity (the dialog casts it).
 */
public class AdminEnquiryAdapter extends RecyclerView.Adapter<AdminEnquiryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Enquiries> enquiries;

    public AdminEnquiryAdapter(Context context, ArrayList<Enquiries> enquiries) {
        this.context = context;
        this.enquiries = enquiries;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context; the stored context is used only for the
        // dialog.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_enquiry_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Enquiries enquiry = enquiries.get(position);
        holder.name.setText(enquiry.getName());
        holder.phone.setText(enquiry.getPhone());
        holder.email.setText(enquiry.getEmail());
        // The lambda captures the enquiry bound now, and a rebind after recycling replaces the
        // listener, so a click goes to the enquiry of the row's latest bind.
        holder.convert.setOnClickListener(v -> new ConvertEnquiryDialog().showDialog(context, enquiry));
    }

    @Override
    public int getItemCount() {
        // The count reads the list on each call, so changes to it show once the adapter is
        // notified.
        return enquiries.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, email;
        Button convert;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.enquiry_row_name);
            phone = view.findViewById(R.id.enquiry_row_phone);
            email = view.findViewById(R.id.enquiry_row_email);
            convert = view.findViewById(R.id.enquiry_row_convert);
        }
    }
}
