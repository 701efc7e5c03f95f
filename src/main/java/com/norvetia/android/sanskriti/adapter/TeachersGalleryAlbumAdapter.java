/*
 * Binds album names and cover URLs, kept as parallel lists, to teachers_gallery_album_item rows.
 * The constructor builds a private Picasso instance whose downloader adds the bearer token and the
 * user, role and context ids to every connection it opens. onBindViewHolder either loads the cover
 * through that instance or shows the emptyalbum picture directly.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Album rows: name and cover. Covers are fetched from fileblob with the user's headers; an empty
 * URL means no cover and shows the emptyalbum picture. Rows do nothing on tap.
 */
public class TeachersGalleryAlbumAdapter extends RecyclerView.Adapter<TeachersGalleryAlbumAdapter.MyViewHolder> {
    private final ArrayList<String> albumName, imageUrl;
    private final Picasso picasso;

    public TeachersGalleryAlbumAdapter(Context context, ArrayList<String> albumName, ArrayList<String> galleryId,
                                       ArrayList<String> imageUrl, final String accessToken, final String contextId,
                                       final String userId, final String roleId) {
        this.albumName = albumName;
        this.imageUrl = imageUrl;
        // There is one Picasso per adapter, so these header values stay fixed for the adapter's
        // life; a new token needs a new adapter.
        picasso = new Picasso.Builder(context).downloader(new UrlConnectionDownloader(context) {
            @Override
            protected HttpURLConnection openConnection(Uri uri) throws IOException {
                // Headers are added after the base class opens the connection but before it is
                // returned, so they go out with the request.
                HttpURLConnection connection = super.openConnection(uri);
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                connection.setRequestProperty("X-UserId", userId);
                connection.setRequestProperty("X-RX", roleId);
                connection.setRequestProperty("X-ContextID", contextId);
                return connection;
            }
        }).build();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView cover;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.album_name);
            cover = view.findViewById(R.id.album_cover);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teachers_gallery_album_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(albumName.get(position));
        // An empty string skips the network. Otherwise emptyalbum is shown while loading and after
        // a failed load, so every row shows some cover.
        if (imageUrl.get(position).equals("")) {
            holder.cover.setImageResource(R.drawable.emptyalbum);
        } else {
            picasso.load(imageUrl.get(position)).placeholder(R.drawable.emptyalbum).error(R.drawable.emptyalbum)
                    .into(holder.cover);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from albumName, so imageUrl needs an entry at every position.
        return albumName.size();
    }
}
