/*
 * Builds one row per diary entry and reacts to taps on the row's links. getView fills each row
 * from the shared history list and tags every link with its row position, and onClick reads that
 * position back. A tap on "students seen" shows a progress dialog, fetches the read status over
 * Volley and parses it into three parallel lists. When parsing succeeds, those lists go to a
 * dialog. Download taps start one download per file name. Submission taps go back to the listener.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IDiaryHistoryListener;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseActivity;
import com.norvetia.android.sanskriti.activities.DashboardsActivity;
import com.norvetia.android.sanskriti.dialog.DiaryHistoryDialog;
import com.norvetia.android.sanskriti.dialog.DiaryHistoryStudentSeenDialog;
import com.norvetia.android.sanskriti.fragments.DiaryHistoryFragment;
import com.norvetia.android.sanskriti.model.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryHistoryAdapter extends ArrayAdapter implements View.OnClickListener {
    /** The volley timeout for request */
    public static final int VOLLEY_TIMEOUT = 30000;
    /** The volley retry policy backup multiplier value */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /** The volley amount of retry */
    public static final int VOLLEY_MAX_RETRIES = 0;
    Context context;
    IDiaryHistoryListener listener;
    BaseActivity activity;
    ArrayList<Diary> history;
    LayoutInflater inflater;
    View itemView;
    /**
     * height and width are not used for layout here; they are only passed on to the students-seen
     * dialog.
     */
    int height;
    int width;
    Url apiUrl;
    /**
     * partUrl is filled in getView and read later by getSeenStudents and the download case, so a
     * row must have been bound before either runs.
     */
    String partUrl;
    /**
     * Shared between onClick, which creates and shows it, and the request callbacks, which dismiss
     * it; getSeenStudents relies on it already being set.
     */
    ProgressDialog pDialog;
    /**
     * stName, timeArray and dateArray are parallel: the same index holds one student's upper-cased
     * name, last-seen time and last-seen date.
     */
    ArrayList<String> stName;
    ArrayList<String>timeArray;
    ArrayList<String>dateArray;

    public DiaryHistoryAdapter(Context context, DiaryHistoryFragment listener, int height, int width, ArrayList<Diary> diary) {
        super(context, R.layout.diary_history_listview_new,diary);

        this.context = context;
        this.listener = listener;
        this.height = height;
        this.width = width;
        this.history = diary;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The base URL is read again on every row bind, so partUrl always holds the value from the
        // latest bind.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is never reused, so itemView
        // only ever holds the most recently built row.
        itemView = inflater.inflate(R.layout.diary_history_listview_new, parent, false);
        TextView download=(TextView)itemView.findViewById(R.id.tv_download);
        TextView contentTitle=(TextView)itemView.findViewById(R.id.tv_content_title);
        TextView date=(TextView)itemView.findViewById(R.id.tv_date);
        TextView time=(TextView)itemView.findViewById(R.id.tv_time);
        TextView readMore= (TextView)itemView.findViewById(R.id.tv_read_more);
        TextView studentsSeen=(TextView)itemView.findViewById(R.id.tv_students_seen);
        TextView batchName=(TextView)itemView.findViewById(R.id.tv_batch);
        TextView subjectName=(TextView)itemView.findViewById(R.id.tv_subject);
        TextView submission=(TextView)itemView.findViewById(R.id.tv_submission);



        String content_title=history.get(position).getContentTitle();
        String date_text=history.get(position).getDueDate();
        String time_text=history.get(position).getTime();
        String batch=history.get(position).getBatchName();
        String subject=history.get(position).getSubjectName();

        contentTitle.setText(content_title);
        date.setText(date_text);
        time.setText(time_text);
        batchName.setText(batch);
        subjectName.setText(subject);

        // Each clickable view carries its row index as a tag, and onClick casts it back to int to
        // pick the entry.
        download.setTag(position);
        studentsSeen.setTag(position);
        readMore.setTag(position);
        readMore.setOnClickListener(this);
        download.setOnClickListener(this);
        submission.setTag(position);
        submission.setOnClickListener(this);
        // Every underline is built from readMore's current flags plus UNDERLINE_TEXT_FLAG; OR-ing
        // the same bit again leaves readMore's flags unchanged, so all four links get the same
        // result.
        submission.setPaintFlags(readMore.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
        studentsSeen.setPaintFlags(readMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        readMore.setPaintFlags(readMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        download.setPaintFlags(readMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        studentsSeen.setOnClickListener(this);

        // The loop sets visibility once per file name, so the last entry decides the result:
        // ["a","null"] hides the link and ["null","a"] shows it. An empty list leaves the layout's
        // own visibility untouched.
        ArrayList<String> blobs = history.get(position).getBlob();

        for (int i=0;i<blobs.size();i++) {

            String blob = blobs.get(i);

            if (blob.equals("null")) {
                download.setVisibility(View.GONE);
            } else {
                download.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }
    //setup volley to fetch the students name who have seen the diary
    private RequestQueue getSeenStudents(String assignmentId) {
        String roleId = AppPreferenceHandler.getRoleId(context);
        String accessToken = AppPreferenceHandler.getAccessToken(context);
        String userId = AppPreferenceHandler.getUserId(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String url = partUrl+"UserAssignmentReadStatus?assignmentId="+assignmentId;
        // The queue comes from a process-wide singleton built on the application context, so
        // requests do not hold the row's context through the queue itself.
        RequestQueue queue= SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                response ->{
                    try
                    {
                        // Parsing must come first because it replaces stName, dateArray and
                        // timeArray, which the dialog then reads.
                        receiveStudentSeenList(response);
                        DiaryHistoryStudentSeenDialog diaryHistoryDialog= new DiaryHistoryStudentSeenDialog();
                            diaryHistoryDialog.showDialog(context, stName,height,width,dateArray,timeArray);
                            pDialog.dismiss();
                    }
                    catch ( JSONException | ParseException ex) { ex.printStackTrace(); pDialog.dismiss(); }
                    Log.d("response",response);

                },
                volleyError -> {
                    Log.e("error", volleyError.toString());
                    Toast.makeText(context,R.string.internet_error,Toast.LENGTH_SHORT).show();
                    // On a network error the spinner is dismissed and the user is sent to the
                    // dashboard.
                    pDialog.dismiss();
                    Intent intent=new Intent(context,DashboardsActivity.class);
                    context.startActivity(intent);
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {

                // Every read-status request carries the app's shared headers from Utils.
                return Utils.getHeaders(context);
            }
        };
        // Volley waits 30000 ms for an answer and does not retry.
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
       return  queue;
    }
//parse the response to fetch the student's name
    private void receiveStudentSeenList(String response) throws JSONException, ParseException{
        // Fresh lists are made on each response, so lists already handed to an earlier dialog are
        // not changed; an empty JSON array leaves all three empty.
        stName=new ArrayList<>();
        timeArray=new ArrayList<>();
        dateArray=new ArrayList<>();
        JSONArray jsonArr = new JSONArray(response);
        int length=jsonArr.length();
        if(length!=0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                // getString throws JSONException if either key is missing, and that aborts the
                // whole parse.
                String studentName = jsonObj.getString("studentName");
                String lastSeen = jsonObj.getString("lastViewTime");
                // lastViewTime must match yyyy-MM-dd'T'HH:mm:ss; a time part of T14:05:00 becomes
                // "02:05 PM" in timeArray, and the date part is rewritten day-first into
                // dateArray.
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = serverFormat.parse(lastSeen);
                String time = timeFormat.format(date);
                String dt = dateFormat.format(date);
                stName.add(studentName.toUpperCase());
                timeArray.add(time);
                dateArray.add(dt);
            }
        }
    }
//onClick listener for the textView items for the diary history
    @Override
    public void onClick(View v) {
        int position=(int)v.getTag();
        switch (v.getId()){
            // One download is started for each file name stored on the entry, each at partUrl +
            // "fileblob/" + name.
            case R.id.tv_download: {
                        ArrayList <String> blob =history.get(position).getBlob();
                for (int i=0;i<blob.size();i++) {
                    String file_name = blob.get(i);
                    apiUrl = new Url();
                    partUrl = apiUrl.volleyApi();
                    String url = partUrl + "fileblob/" + file_name;
                    // From Android 10 (API 29) DownloadTaskQ gets a URL object; older versions
                    // pass the plain string to Downloads.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                        DownloadTaskQ downloadTaskQ=new DownloadTaskQ(context);
                        downloadTaskQ.execute(Utils.stringToURL(url));
                    } else {
                        new Downloads(context).execute(url);
                    }
                }
                break;}
            case R.id.tv_read_more:
                DiaryHistoryDialog diaryHistoryDialog=new DiaryHistoryDialog();
                diaryHistoryDialog.showDialog(context,history.get(position).getContent(),history.get(position).getContentTitle());
                break;
            case R.id.tv_students_seen:
                // The non-cancelable spinner is shown before the request starts and closes only in
                // a Volley callback.
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Loading Student's Name...");
                pDialog.show();
                pDialog.setCancelable(false);
                String assignmentId=history.get(position).getAssigmentId();
                getSeenStudents(assignmentId);

                break;
            case R.id.tv_submission:
                // Submission viewing is left to the fragment passed in as the listener.
                listener.viewSubmission(history.get(position));
                break;
        }
    }
}
