/*
 * Binds a RecyclerView of selectable people from four parallel lists indexed by position, with
 * names setting the row count. The subtitle, mobile and picture lists are bounds-checked, so a
 * missing entry shows as blank text or the default avatar. Ticks are stored as selected flags on
 * the names entries, while the mobile entry decides whether the box can be ticked.
 */
package com.norvetia.android.sanskriti.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * People (students or employees) with a checkbox each: photo from fileblob/{profilePictureId},
 * name, subtitle ("Employee No: ..." or "Admission No: ...") and mobile number. The selection is
 * kept on the names list. The mobile list may be shorter than the names (or empty); a row without a
 * usable number cannot be ticked.
 */
public class AdminSmsStudentNameRecyclerAdapter extends RecyclerView.Adapter<AdminSmsStudentNameRecyclerAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<CheckModelClass> names;
    private ArrayList<CheckModelClass> subtitles;
    private ArrayList<CheckModelClass> mobiles;
    private ArrayList<CheckModelClass> profilePictureIds;

    public AdminSmsStudentNameRecyclerAdapter(Context context, ArrayList<CheckModelClass> names, ArrayList<CheckModelClass> subtitles,
                                              ArrayList<CheckModelClass> mobiles, ArrayList<CheckModelClass> profilePictureIds) {
        this.context = context;
        this.names = names;
        this.subtitles = subtitles;
        this.mobiles = mobiles;
        this.profilePictureIds = profilePictureIds;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_sms_student_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CheckModelClass name = names.get(position);
        holder.name.setText(name.getName());
        holder.subtitle.setText(position < subtitles.size() ? subtitles.get(position).getName() : "");
        String mobile = position < mobiles.size() ? mobiles.get(position).getName() : "";
        // The literal text "null" is shown as blank.
        holder.mobile.setText(mobile.equals("null") ? "" : mobile);
        // Detached before the state is restored, so a recycled holder does not write this row's
        // flag into the previous row's name.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(name.isSelected());
        // Enabled when the mobile list is empty, or when this row's number is neither blank nor
        // "null"; e.g. with three mobiles, row 5 reads "" and is disabled, yet it still shows any
        // selection stored earlier.
        holder.checkBox.setEnabled(mobiles.isEmpty() || !(mobile.equals("") || mobile.equals("null")));
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> name.setSelected(isChecked));
        if (position < profilePictureIds.size()) {
            // The URL is the base from Url.volleyApi() plus fileblob/ and the picture id; the
            // avatar shows while loading and on error.
            Picasso.with(context).load(new Url().volleyApi() + "fileblob/" + profilePictureIds.get(position).getName())
                    .placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.image);
        } else {
            // Cancelling drops any Picasso load still pending for this recycled ImageView, which
            // would otherwise replace the avatar with another row's photo.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView image;
        TextView name, subtitle, mobile;

        MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.sms_student_checkbox);
            image = view.findViewById(R.id.sms_student_image);
            name = view.findViewById(R.id.sms_student_name);
            subtitle = view.findViewById(R.id.sms_student_subtitle);
            mobile = view.findViewById(R.id.sms_student_mobile);
        }
    }
}
