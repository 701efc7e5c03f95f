/*
 * Binds each TeacherEventListModel to a teacher_event_list_item row, prefixing each text with its
 * label. onBindViewHolder loads the creator's picture through Picasso from the API's fileblob path
 * and fills six text views from the model's string getters. The holder looks the views up once per
 * inflated row.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.model.TeacherEventListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the event list: the creator's picture, title, type, description, start and end date
 * and time, and the creation date.
 */
public class TeacherEventListAdapter extends RecyclerView.Adapter<TeacherEventListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TeacherEventListModel> event_list;

    public TeacherEventListAdapter(Context context, ArrayList<TeacherEventListModel> event_list) {
        this.context = context;
        this.event_list = event_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.teacher_event_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TeacherEventListModel event = event_list.get(position);
        // The URL is the API base plus "fileblob/" plus the picture id, so an id of 42 gives base
        // + "fileblob/42". The avatar drawable stands in while loading and when the request fails.
        // Picasso drops any earlier request for the same ImageView, so a recycled row does not
        // receive the previous row's picture.
        Picasso.with(context)
                .load(new Url().volleyApi() + "fileblob/" + event.getProfilePictureId())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.avatar);
        holder.title.setText("Title : " + event.getTitle());
        holder.type.setText("Type : " + event.getEventType());
        holder.description.setText("Description : " + event.getDescription());
        // Start and end are joined by " - " on one line, and the same holds for the time below, so
        // each row shows a range even when both ends are equal.
        holder.date.setText("Date : " + event.getStartDateString() + " - " + event.getEndDateString());
        holder.time.setText("Time : " + event.getStartTimeString() + " - " + event.getEndTimeString());
        holder.createdOn.setText("Created On : " + event.getCreatedOnString());
    }

    @Override
    public int getItemCount() {
        return event_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title, type, description, date, time, createdOn;

        public MyViewHolder(@NonNull View view) {
            super(view);
            avatar = view.findViewById(R.id.event_avatar);
            title = view.findViewById(R.id.event_title);
            type = view.findViewById(R.id.event_type);
            description = view.findViewById(R.id.event_description);
            date = view.findViewById(R.id.event_date);
            time = view.findViewById(R.id.event_time);
            createdOn = view.findViewById(R.id.event_created_on);
        }
    }
}
