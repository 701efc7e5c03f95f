/*
 * Shows syllabus entries with the subject's first character, subject name and title. Tapping the
 * content area opens a CustomDialog with the entry's content, and the download area starts one
 * download per file id attached to the entry. Each bind rebuilds the base URL from Url.volleyApi
 * into a field that all rows share, and the click handlers read that field when tapped.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.dialog.CustomDialog;
import com.norvetia.android.sanskriti.model.SyllabusModel;

import java.util.ArrayList;

public class StudentSyllabusAdapter  extends RecyclerView.Adapter<StudentSyllabusAdapter.MyViewHolder>{

    private ArrayList<SyllabusModel> syllabus_list;
    private Context context;
    /**
     * Fields shared by every row. partUrl is reset on each bind, and finalUrl is overwritten for
     * each file id inside the download loop.
     */
    private String partUrl, finalUrl;
    private Url apiUrl;
    /**
     * Working reference for the visibility loop in onBindViewHolder. The download handler declares
     * its own local list with the same name.
     */
    private ArrayList<String> currentList;

    public StudentSyllabusAdapter(Context context, ArrayList<SyllabusModel> syllabus_list) {
        this.context = context;
        this.syllabus_list=syllabus_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.syllabus_list_item,
                parent, false);
        return new StudentSyllabusAdapter.MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new Url object is created on every bind to obtain the base address that download links
        // are built on.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        holder.firstChar.setText(syllabus_list.get(position).getFirstChar());
        holder.subjectName.setText(syllabus_list.get(position).getSubjectName());
        holder.title.setText(syllabus_list.get(position).getTitle());
        // Only the pass where r == position changes anything, so only this row's blob ids decide
        // visibility: the button shows when any id is a file, and stays hidden otherwise.
        holder.download.setVisibility(View.GONE);
        for (int r =0; r<syllabus_list.size();r++){
             currentList =syllabus_list.get(r).getBlobIdList();
            for (int p = 0; p<currentList.size(); p++) {

                if (r==position){
                    // File ids are compared as strings, so "null" and "[]" entries count as no
                    // file. An empty id list also leaves the button hidden.
                    if (!currentList.get(p).equals("null") && !currentList.get(p).equals("[]")){
                        holder.download.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each usable id in the tapped row starts its own download. For example, ids
                // ["12", "null", "15"] give two downloads, of partUrl + "fileblob/12" and partUrl
                // + "fileblob/15".
                for (int r =0; r<syllabus_list.size();r++){
                   if (r==position){
                       ArrayList<String> currentList =syllabus_list.get(r).getBlobIdList();
                       for (int p = 0; p < currentList.size(); p++) {
                           String blobId = currentList.get(p);
                           // The same markers for no file as the button's visibility.
                           if (blobId.equals("null") || blobId.equals("[]")) continue;
                           // partUrl is the value set by the most recent bind of any row, read
                           // when the button is tapped.
                           finalUrl = partUrl + "fileblob/" + blobId;
                           // On Android Q and later, DownloadTaskQ receives a URL object. Earlier
                           // versions pass the plain string to Downloads.
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                               new DownloadTaskQ(context).execute(Utils.stringToURL(finalUrl));
                           } else {
                               new Downloads(context).execute(finalUrl);
                           }
                       }

                   }
                }
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The content and title are read from the list when tapped, using the position
             // captured at bind time.
             new CustomDialog().showDialog(context,syllabus_list.get(position).getContent(), syllabus_list.get(position).getTitle());
            }
        });

    }


    @Override
    public int getItemCount() {
        return syllabus_list.size();
    }

    /**
     * Caches the three labels and the two tappable areas, content and download, of a
     * syllabus_list_item row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView firstChar, subjectName, title;
        LinearLayout content, download;

        public MyViewHolder(View view) {
            super(view);

            firstChar= (TextView) view.findViewById(R.id.subject_first_char);

            subjectName = (TextView) view.findViewById(R.id.subject_name);

            title = (TextView) view.findViewById(R.id.title);

            content = (LinearLayout) view.findViewById(R.id.show_content);

            download = (LinearLayout) view.findViewById(R.id.download);


        }

    }

}
