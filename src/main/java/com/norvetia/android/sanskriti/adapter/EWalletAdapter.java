/*
 * Renders wallet transactions from four parallel lists read at the same position: type, note, date
 * and integer amount. The type list sets the row count, so the other lists must be at least as
 * long. Rows whose type is exactly "Credit" or "Debited" get an icon and a signed, coloured
 * amount.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class EWalletAdapter extends RecyclerView.Adapter<EWalletAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> typeArray, noteArray, dateArray;
    private ArrayList<Integer> amountArray;


    public class MyViewHolder  extends RecyclerView.ViewHolder{
        TextView typeTv, note, date, amount;
        ImageView typeArrayIcon;
        public MyViewHolder(View view) {
            super(view);
            typeTv = (TextView) view.findViewById(R.id.type_wallet);
            note = (TextView) view.findViewById(R.id.note_wallet);
            amount = (TextView) view.findViewById(R.id.amount_wallet);
            date = (TextView) view.findViewById(R.id.date_wallet);
            typeArrayIcon = (ImageView)view.findViewById(R.id.type_wallet_icon);
        }
    }


    public EWalletAdapter(Context context, ArrayList<String> typeArray, ArrayList<String> noteArray, ArrayList<Integer> amountArray,  ArrayList<String> dateArray) {
        this.context = context;
        this.typeArray= typeArray;
        this.noteArray= noteArray;
        this.dateArray= dateArray;
        this.amountArray = amountArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_wallet_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Only the exact strings "Credit" and "Debited" set the icon and amount, e.g. 250 credited
        // shows "+ 250 INR". Any other type leaves these views as a recycled holder last had them.
        if (typeArray.get(position).equals("Credit")) {
            holder.typeArrayIcon.setImageResource(R.drawable.credited_icon);
            holder.amount.setText("+ " +
                    String.valueOf(amountArray.get(position))
                    + " INR");
            holder.amount.setTextColor(Color.parseColor("#2AC631"));
        } else if (typeArray.get(position).equals("Debited")) {
            holder.typeArrayIcon.setImageResource(R.drawable.debited_icon);
            holder.amount.setText("- " +
                    String.valueOf(amountArray.get(position))
                    + " INR");
            holder.amount.setTextColor(Color.parseColor("#E73440"));
        }

        // The raw type string is shown as it is, whatever its value.
        holder.typeTv.setText(typeArray.get(position));
        holder.note.setText(noteArray.get(position));
        holder.date.setText(dateArray.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from typeArray only, so a shorter note, date or amount list throws
        // IndexOutOfBoundsException when that row binds.
        return typeArray.size();
    }
}
