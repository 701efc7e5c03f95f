/*
 * Shows a grid of attachment thumbnails with a remove control on each. Removing one deletes that
 * index from the bitmap, base64 and blob-id lists together and redraws the grid.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.model.BitmapModelClass;

import java.util.ArrayList;

/**
 * Thumbnails of the uploaded diary attachments. The three lists are the fragment's own and are
 * index-aligned; removing an attachment removes the same index from all of them.
 */
public class DiaryGridAdapter extends RecyclerView.Adapter<DiaryGridAdapter.MyViewHolder> {
    Activity activity;
    ArrayList<BitmapModelClass> imgBitmap;
    ArrayList<String> base64Array;
    ArrayList<String> blobId;

    public DiaryGridAdapter(Activity activity, ArrayList<BitmapModelClass> imgBitmap, ArrayList<String> base64Array, ArrayList<String> blobId) {
        this.activity = activity;
        this.imgBitmap = imgBitmap;
        this.base64Array = base64Array;
        this.blobId = blobId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_grid_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The bitmap comes from the model at the bound position; nothing is decoded here.
        holder.image.setImageBitmap(imgBitmap.get(position).getBitmap());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, because
                // earlier removals shift the indices of rows that have not been rebound.
                int pos = holder.getAdapterPosition();
                // The same index is removed from all three lists in turn so they stay aligned;
                // removing from only one would pair later thumbnails with the wrong upload data.
                imgBitmap.remove(pos);
                base64Array.remove(pos);
                blobId.remove(pos);
                // A full refresh rebinds every row, so each remaining row gets its thumbnail and
                // click listener again after the shift.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows imgBitmap; the other two lists must stay the same length.
        return imgBitmap.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView remove;

        MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_image);
            remove = itemView.findViewById(R.id.grid_remove);
        }
    }
}
