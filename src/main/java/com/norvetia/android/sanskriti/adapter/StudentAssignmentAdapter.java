/*
 * Binds each AssignmentModel to a student_assignment_list_item row, choosing by type which fields
 * appear. The view holder looks the views up once, and onBindViewHolder fills them. Its click
 * listeners either flip the model's expanded flag or pass blob id lists to the hosting activity as
 * an IAssignmentListener. The expanded state lives on the model, not the view, so it survives
 * recycling and rebinds.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.IAssignmentListener;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.AssignmentModel;

import java.util.ArrayList;

/**
 * Rows of the student assignment list (type "1") or study-material list (type "2"). Downloads are
 * handed to the hosting activity, which implements IAssignmentListener. Status, grade, remark and
 * the teacher's response belong to assignments only.
 */
public class StudentAssignmentAdapter extends RecyclerView.Adapter<StudentAssignmentAdapter.MyViewHolder> {
    Activity activity;
    ArrayList<AssignmentModel> assignments;
    /**
     * Compared with "1" at bind time; any other value, including "2", takes the branch that hides
     * the assignment-only views.
     */
    String type;

    public StudentAssignmentAdapter(Activity activity, ArrayList<AssignmentModel> assignments, String type) {
        this.activity = activity;
        this.assignments = assignments;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_assignment_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AssignmentModel model = assignments.get(position);
        holder.title.setText(model.getTitle());
        holder.subject.setText(model.getSubjectNameArray());
        holder.content.setText(model.getContent());
        // The expanded flag is read on every bind, so a recycled row never keeps the line limit of
        // the model it showed before.
        holder.content.setMaxLines(model.isExpanded() ? Integer.MAX_VALUE : 3);
        // Tapping the text shows it in full or folds it back to three lines.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setExpanded(!model.isExpanded());
                // Rebinding the row reapplies setMaxLines from the flipped flag.
                // getAdapterPosition gives the row's current place even if items have moved since
                // this listener was set.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        // Keeps the text before the first "T", so a value shaped like yyyy-MM-ddTHH:mm:ss shows as
        // yyyy-MM-dd; a value without "T" is shown whole.
        holder.createdDate.setText("Posted: " + model.getCreateDate().split("T")[0]);
        holder.submissionDate.setText("Due: " + model.getSubmissionDate().split("T")[0]);

        // A list holding only "null", "" or "[]" has no file to download.
        final ArrayList<String> blobs = model.getBlobIdList();
        // Only the first entry is checked. The isEmpty test comes first, so get(0) is never called
        // on an empty list.
        boolean hasFile = !blobs.isEmpty() && !blobs.get(0).equals("null") && !blobs.get(0).equals("") && !blobs.get(0).equals("[]");
        holder.download.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden; a GONE view takes no taps, so it
        // only fires for rows that have a file.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IAssignmentListener) activity).downloadFile(blobs);
            }
        });

        // Both branches give every optional view a visibility, because a holder recycled from
        // another row would otherwise keep that row's visibility.
        if (type.equals("1")) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(model.getStatusArray());
            holder.grade.setVisibility(model.getStudentGrade().isEmpty() ? View.GONE : View.VISIBLE);
            holder.grade.setText("Grade: " + model.getStudentGrade());
            holder.remark.setVisibility(model.getRemark().isEmpty() ? View.GONE : View.VISIBLE);
            holder.remark.setText("Remark: " + model.getRemark());
            final ArrayList<String> responseBlobs = model.getTeacherResponseBlobId();
            // Unlike the assignment's own files, the teacher's response shows whenever its list
            // has any entry, with no test for "null" or "" strings.
            holder.teacherResponse.setVisibility(responseBlobs.isEmpty() ? View.GONE : View.VISIBLE);
            holder.teacherResponse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IAssignmentListener) activity).downloadFile(responseBlobs);
                }
            });
        } else {
            holder.status.setVisibility(View.GONE);
            holder.grade.setVisibility(View.GONE);
            holder.remark.setVisibility(View.GONE);
            holder.teacherResponse.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, subject, content, createdDate, submissionDate, status, grade, remark, download, teacherResponse;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.assignment_title);
            subject = itemView.findViewById(R.id.assignment_subject);
            content = itemView.findViewById(R.id.assignment_content);
            createdDate = itemView.findViewById(R.id.assignment_created_date);
            submissionDate = itemView.findViewById(R.id.assignment_submission_date);
            status = itemView.findViewById(R.id.assignment_status);
            grade = itemView.findViewById(R.id.assignment_grade);
            remark = itemView.findViewById(R.id.assignment_remark);
            download = itemView.findViewById(R.id.assignment_download);
            teacherResponse = itemView.findViewById(R.id.assignment_teacher_response);
        }
    }
}
