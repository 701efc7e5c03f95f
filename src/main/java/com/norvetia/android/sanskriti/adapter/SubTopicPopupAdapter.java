/*
 * Shows popup rows that pair each sub-topic with its date, taken from two parallel lists at the
 * same index. getItemCount uses subTopic, so subDate must have at least as many entries, or
 * binding throws IndexOutOfBoundsException.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class SubTopicPopupAdapter extends RecyclerView.Adapter<SubTopicPopupAdapter.MyViewHolder>{

    private ArrayList<String> subTopic;
    private ArrayList<String> subDate;
    private Context context;

    public SubTopicPopupAdapter(Context context, ArrayList<String> subTopic, ArrayList<String> subDate) {
        this.context = context;
        this.subTopic = subTopic;
        this.subDate = subDate;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_data_list,
                parent, false);
        return new SubTopicPopupAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.subTopic.setText(subTopic.get(position));
            // String.valueOf turns a null date entry into the text "null" instead of passing null
            // to setText.
            holder.date.setText(String.valueOf(subDate.get(position)));

    }

    @Override
    public int getItemCount() {
        return subTopic.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView subTopic, date;

        public MyViewHolder(View view) {
            super(view);

            // The sub-topic goes into the view with id particular_name and the date into the one
            // with id amount.
            subTopic= (TextView) view.findViewById(R.id.particular_name);

            date = (TextView) view.findViewById(R.id.amount);

        }

    }
}
