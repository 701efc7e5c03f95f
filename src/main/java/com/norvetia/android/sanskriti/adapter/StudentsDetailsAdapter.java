/*
 * Shows student cards with a photo, name, a combined course-and-batch line and an admission
 * number, from five parallel lists indexed by position. Picasso loads each photo from the API base
 * address plus "fileblob/" and the picture id. The avatar drawable shows while loading and when
 * loading fails.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.data.StudentStatusData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentsDetailsAdapter extends RecyclerView.Adapter<StudentsDetailsAdapter.MyViewHolder> {

    private ArrayList<String> studentNameArray;
    private ArrayList<String> batchNameArray;
    private ArrayList<String> admissionNumberArray;
    private ArrayList<String> courseNameArray;
    private ArrayList<Integer> profilePictureIdArray;
    private StudentStatusData[] studentStatusData;

    private Context context;
    private String partUrl;
    private Url apiUrl;


    /**
     * The parameter order (batch, admission number, course, name, picture id) differs from the
     * field order, so callers must pass the lists in this order. The row count comes from
     * studentNameArray.
     */
    public StudentsDetailsAdapter(Context context, ArrayList<String> batchNameArray, ArrayList<String> admissionNumberArray, ArrayList<String> courseNameArray, ArrayList<String> studentNameArray, ArrayList<Integer>profilePictureIdArray) {
        this.context = context;
        this.batchNameArray= batchNameArray;
        this.admissionNumberArray = admissionNumberArray;
        this.courseNameArray = courseNameArray;
        this.studentNameArray = studentNameArray;
        this.profilePictureIdArray = profilePictureIdArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_name_layout,
                parent, false);
        return new StudentsDetailsAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // Unboxing the Integer throws NullPointerException if this entry is null.
        int profilePictureId = profilePictureIdArray.get(position);
        // For example, id 57 loads partUrl + "fileblob/57". Calling into on a recycled ImageView
        // replaces any earlier Picasso request for that view, so a late image from a previous row
        // does not land here.
        Picasso.with(context).load(partUrl+"fileblob/" + profilePictureId).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.imageView);

        holder.name.setText(studentNameArray.get(position));

        // Course and batch are joined with one space, for example "Class 5" and "A" give "Class 5
        // A".
        String class_and_batch = (courseNameArray.get(position)) + " " + (batchNameArray.get(position));
        holder.classId.setText(class_and_batch);

        holder.admissionNo.setText(admissionNumberArray.get(position));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return studentNameArray.size();
    }

    /**
     * Caches the name, class and admission labels, the photo view and the card container of a
     * student_name_layout row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView name, classId, admissionNo;
        public ImageView imageView;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            classId = (TextView) view.findViewById(R.id.class_id);
            admissionNo = (TextView) view.findViewById(R.id.admission_no);
            imageView = (ImageView) view.findViewById(R.id.imageViewIcon);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
    }
}
