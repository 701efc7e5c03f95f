/*
 * Lists downloadable files in a RecyclerView, where fileNameArray, blobsArray and contentTypeArray
 * are parallel by position. Each bound row shows the name and content type, and its download icon
 * starts a download of partUrl + "fileblob/" + blob. The Android version decides which download
 * task is used.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;

import java.util.ArrayList;

public class DownloadAppAdapter extends RecyclerView.Adapter<DownloadAppAdapter.MyViewHolder>
{
    Context context;
    ArrayList<String> fileNameArray;
    ArrayList<String> blobsArray;
    ArrayList<String> contentTypeArray;
    Url apiUrl;
    String partUrl;


    public DownloadAppAdapter(Context context, ArrayList<String> fileNameArray, ArrayList<String> blobsArray,ArrayList<String> contentTypeArray) {

        this.context = context;
        this.fileNameArray = fileNameArray;
        this.blobsArray = blobsArray;
        this.contentTypeArray=contentTypeArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_app_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        apiUrl = new Url();
        // partUrl is refreshed on every bind and read later by the click listener, so the click
        // uses the value from the latest bind.
        partUrl = apiUrl.volleyApi();
        holder.fileNameTv.setText(fileNameArray.get(position));
        holder.fileTypeTv.setText(contentTypeArray.get(position));
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the icon is tapped rather than when the row was bound,
                // so a shifted row still downloads its current item.
                int pos=holder.getAdapterPosition();
                String blob = blobsArray.get(pos);
                String url=partUrl+"fileblob/" +blob;
                // From Android 10 (API 29) DownloadTaskQ is given a URL object; older versions
                // give Downloads the plain string.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q))
                {
                    DownloadTaskQ downloadTaskQ=new DownloadTaskQ(context);
                    downloadTaskQ.execute(Utils.stringToURL(url));
                } else
                {
                    new Downloads(context).execute(url);
                }

            }
        });


    }




    @Override
    public int getItemCount() {
        // Only the file-name list sets the count; blobsArray and contentTypeArray must be at least
        // as long.
        return fileNameArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView fileTypeTv,fileNameTv;

        public ImageView download;


        public MyViewHolder(View itemView) {
            super(itemView);


            fileTypeTv = itemView.findViewById(R.id.file_type);
            fileNameTv = itemView.findViewById(R.id.file_name);
            download=itemView.findViewById(R.id.download);


        }
    }
}
