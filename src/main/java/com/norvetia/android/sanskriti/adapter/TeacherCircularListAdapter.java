/*
 * Shows a teacher's circulars in a RecyclerView and lets each row open its full text, download its
 * attachments or list the students who have read it. onBindViewHolder fills a row and attaches
 * three click handlers. The seen-by handler calls getCircularSeenBy, which loads header values
 * through getAppPreferences and sends a Volley GET. Its response is parsed by receiveSeenByData
 * into three parallel lists held in fields and shared by every request. Those lists then go to
 * either a "nobody has seen" alert or TeacherSeenByDialog.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.dialog.TeacherSeenByDialog;
import com.norvetia.android.sanskriti.model.TeacherCircularListModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCircularListAdapter extends RecyclerView.Adapter<TeacherCircularListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing list, held by reference; every position lookup in binding and in the click handlers
     * reads from it.
     */
    private ArrayList<TeacherCircularListModel> circular_list;
    /**
     * Not used for layout here; it is only passed on to TeacherSeenByDialog.
     */
    private int height;
    /**
     * The three lists are parallel: entry k of each describes the same reader, as filled by
     * receiveSeenByData.
     */
    private ArrayList<String> studentNameArray = new ArrayList<>();
    private ArrayList<String> studentBatchArray = new ArrayList<>();
    private ArrayList<String> seenByTimeArray = new ArrayList<>();
    private Url apiUrl;
    /**
     * The header values are filled by getAppPreferences just before each seen-by request and read
     * later when Volley calls getHeaders.
     */
    private String partUrl, contextId, userIdString,roleId, accessToken;

    public TeacherCircularListAdapter(Context context, ArrayList<TeacherCircularListModel> circular_list, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.height = height;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // The base URL is rebuilt on every bind, so partUrl always holds the current volleyApi()
        // value for the picture URL below.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        int profilePictureId = circular_list.get(i).getProfilePictureId();
        // Loads the author's picture from the fileblob endpoint; the avatar drawable shows while
        // loading and when loading fails.
        Picasso.with(context)
                .load(partUrl + "fileblob/" + profilePictureId)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        String date = "Date : " + circular_list.get(i).getStartDateString();
        holder.dateTv.setText(date);
        String title = "Title : " + circular_list.get(i).getTitle();
        holder.titleTv.setText(title);
        String content = "Content : " + circular_list.get(i).getContent();
        // The "read more" link appears only when the raw content is longer than 25 characters,
        // e.g. 30 characters shows it and 20 hides it; the dialog shows the content without the
        // "Content : " prefix.
        if (circular_list.get(i).getContent().length() > 25) {
            holder.readMore.setVisibility(View.VISIBLE);
            String cont = circular_list.get(i).getContent();
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogsWithoutDashboard(cont);

                }


            });
        } else {
            // Rows are recycled, so the link must be hidden again explicitly or a short circular
            // could keep a stale listener.
            holder.readMore.setVisibility(View.GONE);
        }
        holder.contentTv.setText(content);
        // Only the entry at the bound position passes the j == i test, so this sets attachment
        // visibility from that circular's blob id list alone.
        for (int j = 0; j < circular_list.size(); j++) {
            if (j == i) {
                if (circular_list.get(j).getBlobIdList().isEmpty()) {
                    holder.attachmentsHide.setVisibility(View.GONE);
                } else {
                    holder.attachmentsHide.setVisibility(View.VISIBLE);
                }

            }
        }

        // The handler captures the position from bind time and reads the list again on click, so
        // it sees the blob ids current at that moment.
        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> idList = circular_list.get(i).getBlobIdList();
                Log.d("CircularId: ", circular_list.get(i).getCircularIdArray());
                Log.d("BlobCount: ", String.valueOf(idList.size()));
                // One download task is started per blob id; an empty id list starts nothing.
                for (int x = 0; x < idList.size(); x++) {
                    String blobId = idList.get(x);
                    String blobUrlWithId = apiUrl.volleyApi() + "fileblob/" + blobId;
                    Log.d("Blob URL: ", blobUrlWithId);
                    // On Android 10 (API 29, Q) and above the URL object goes to DownloadTaskQ;
                    // older versions pass the plain string to Downloads.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        new DownloadTaskQ(context).execute(Utils.stringToURL(blobUrlWithId));
                    } else {
                        new Downloads(context).execute(blobUrlWithId);

                    }
                }
            }
        });
        holder.seen_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in binding, only the circular at the captured position is used; its id
                // selects whose readers are fetched.
                for (int j = 0; j < circular_list.size(); j++) {
                    if (j == i) {
                        String circularId = circular_list.get(j).getCircularIdArray();
                        Log.d("circularId", circularId);
                        apiUrl = new Url();
                        partUrl = apiUrl.volleyApi();
                        getCircularSeenBy(context, circularId, partUrl);
                    }
                }

            }
        });

    }
    /**
     * Sends an authenticated GET for one circular's read status on the app-wide queue and returns
     * that queue. The call returns at once, and the dialogs open later from the response callback.
     */
    private RequestQueue getCircularSeenBy(final Context context, String circularId, String partUrl) {

        String url = partUrl + "CircularReadStatus?circularId=" + circularId;
        // Must run before the request is queued, because getHeaders below reads the fields this
        // fills.
        getAppPreferences();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    // Refills the shared lists. A JSON or missing-key failure is caught below, so
                    // no dialog opens for that response.
                    receiveSeenByData(response);
                    // An empty JSON array leaves the lists empty, which shows the plain alert
                    // instead of the reader list.
                    if (studentNameArray.isEmpty()) {
                        showAlertDialog();
                    } else {
                        Log.d("list Size", String.valueOf(studentNameArray.size()));
                        TeacherSeenByDialog dialog = new TeacherSeenByDialog();
                        dialog.showDialog(context, studentNameArray, studentBatchArray, seenByTimeArray, height);

                    }

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }

                Log.d("response", response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());
                // Any Volley failure, whether a timeout or a server error status, shows the same
                // connectivity toast.
                Toast.makeText(context, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;

            }
        };

        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * Non-cancelable notice for a circular with no readers; only the Close button dismisses it.
     */
    private void showAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Nobody has seen this circular.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();

    }

    /**
     * Clears the three lists first so repeated taps don't add to earlier results. It then appends
     * one entry per array element in array order. getString throws JSONException when a key is
     * missing, which aborts the parse part-way through.
     */
    private void receiveSeenByData(String response) throws JSONException, ParseException {
        studentNameArray.clear();
        studentBatchArray.clear();
        seenByTimeArray.clear();
        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String studentName = obj.getString("studentName");
                String studentBatch = obj.getString("batchName");
                String seenByTimeString = obj.getString("lastViewTimeLable");

                studentNameArray.add(studentName);
                studentBatchArray.add(studentBatch);
                seenByTimeArray.add(seenByTimeString);

            }
        }
    }

    @Override
    public int getItemCount() {
        return circular_list.size();
    }

    /**
     * Caches row views once per inflated layout so binding avoids repeated findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, titleTv, contentTv, attachmentsTv,seen_by,readMore;
        ImageView imageView;
        LinearLayout attachmentsHide;
        LinearLayout seenByHide;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date);
            titleTv = itemView.findViewById(R.id.title);
            contentTv = itemView.findViewById(R.id.content);
            attachmentsTv = itemView.findViewById(R.id.attachments);
            seen_by=itemView.findViewById(R.id.seen_by);
            readMore=itemView.findViewById(R.id.tv_read_more);
            imageView=itemView.findViewById(R.id.imageViewIcon);
            attachmentsHide = itemView.findViewById(R.id.attachments_hide);
            seenByHide = itemView.findViewById(R.id.submit_hide);
        }

    }

    /**
     * Copies the stored session values into fields for the request headers.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);
        Log.d("UserId", userIdString);
    }


    /**
     * Shows the full circular text in a dialog that can only be closed with its Close button.
     */
    private void showDialogsWithoutDashboard(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Read more");
        alertDialog.show();
    }
}
