/*
 * Fetches the time-table list for the batch id stored in preferences with one Volley GET, keeps
 * the entries whose status is 1, and shows them in a RecyclerView. A progress dialog opened in
 * onCreate is closed by the request's success or error callback, or right away when the device is
 * offline. The two ITimeTableList methods either open TimeTableActivity with an entry's detail and
 * name, or build a blob URL and start one of two AsyncTasks chosen by API level. On Android 10 and
 * later DownloadTaskQ hands the file to the system DownloadManager. Earlier versions use
 * DownloadTask, which streams the bytes into a folder on external storage, posts notifications and
 * opens the saved file in a viewer.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.norvetia.android.sanskriti.Interface.ITimeTableList;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AlertDialogUtils;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.TimeTableListAdapter;
import com.norvetia.android.sanskriti.model.TimeTableModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableListActivity extends BaseClassActivity implements ITimeTableList {
    RecyclerView recyclerView;
    TimeTableListAdapter timeTableListAdapter;
    /**
     * Only receiveTimetableDetails adds to this list and nothing clears it, so each successful
     * response appends to it. Every adapter built in onResponse wraps this same list.
     */
    private ArrayList<TimeTableModel> timeTableData= new ArrayList<>();
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    Url apiUrl;
    /**
     * Base API address from Url.volleyApi(), set in onCreate. Both the list request and the blob
     * download URLs are built by appending to it, so it must be set before either runs.
     */
    String partUrl;
    private Gson gson;
    AlertDialogUtils alertDialogUtils;

    /**
     * Uses the "toolbarText" extra when the launching intent has one; otherwise the toolbar title
     * is left as it is.
     */
    private void setToolBarTitle() {
        Intent i = getIntent();
        if(i.hasExtra("toolbarText"))
            setToolBarTitleText(i.getStringExtra("toolbarText"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_list_activity);

        dialogsUtils=new DialogsUtils();
        alertDialogUtils=new AlertDialogUtils();

        // Must run before the request is sent, because the success callback reads recyclerView.
        initializationUi();
        setToolBarTitle();

        apiUrl = new Url();
        // Set before getTimeTableDetails, which builds its URL from partUrl.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());

        // The dialog is shown before the connectivity check. It is dismissed by the request's
        // success or error callback, or at once when offline.
        if (!isFinishing())
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
        // When online, the request is sent asynchronously, and its callbacks later fill the list
        // and close the dialog.
        if (cd.isConnectingToInternet()) {

            getTimeTableDetails();
        } else {
            // When offline no request is made and no retry follows: the dialog is closed, a toast
            // and an alert are shown, and the list stays empty.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            alertDialogUtils.showAlert(TimeTableListActivity.this,"Alert","Please make sure internet connection is available","Close");

        }
    }

    private void initializationUi() {
        recyclerView = findViewById(R.id.time_table_list);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds a GET request against the shared queue from SingletonRequestQueue and returns that
     * queue, which onCreate ignores. The response is handled on the main thread by the listeners
     * below.
     */
    private RequestQueue getTimeTableDetails() {

        String url=null;
        // For example, a partUrl of "B/" and a stored batch id of "12" give
        // "B/TimeSheetList/GetStudentTimeTableByBatchId?batchId=12".
        url=partUrl+"TimeSheetList/GetStudentTimeTableByBatchId?batchId="+ AppPreferenceHandler.getBatchIdStr(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null response skips parsing and adapter setup, but the dialog is still
                        // dismissed below.
                        if (Utils.isNotNull(response)) {
                            try {
                                // Parsing comes first. A JSONException jumps to the catch,
                                // skipping the RecyclerView setup, so entries added before the
                                // failure stay in timeTableData but are not shown. An empty array
                                // still reaches the adapter setup and shows an empty list.
                                receiveTimetableDetails(response);

                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager=new LinearLayoutManager(TimeTableListActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                // A new adapter is made on every response, around the same
                                // timeTableData list.
                                timeTableListAdapter=new TimeTableListAdapter(TimeTableListActivity.this,timeTableData);
                                recyclerView.setAdapter(timeTableListAdapter);
                                timeTableListAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TimeTableListActivity.this, R.string.api_error, Toast.LENGTH_LONG).show();
                            }

                        }

                        // Reached after success, after a parse failure and after a null response
                        // alike, so the dialog from onCreate is always closed while the activity
                        // is still running.
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure logs the error, shows the internet toast and
                        // closes the dialog. No list is set up.
                        Log.e("error", error.toString());
                        Toast.makeText(TimeTableListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                // Utils.getHeaders supplies the headers that Volley adds to this request.
                return Utils.getHeaders(TimeTableListActivity.this);
            }

        };


        // Volley waits 100000 ms for an answer and does not retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        // Add the request to the RequestQueue.
        queue.add(postRequest);
        // The multiplier of 2 would only lengthen the timeout of a retry, so with zero retries it
        // has no effect.
        return queue;
    }

    /**
     * Throws JSONException when the body is not a JSON array or when a kept entry lacks one of the
     * read keys. An empty array adds nothing and instead shows a toast and an alert.
     */
    private void receiveTimetableDetails(String res) throws JSONException {
        JSONArray jsonArray=new JSONArray(res);
        if(jsonArray.length()==0)
        {
            String alertMessage;
            // Any institute type equal to "College", ignoring case, gets the college message.
            // Every other value gets the school message.
            if(AppPreferenceHandler.getInstituteType(this).equalsIgnoreCase("College"))
            {
                Toast.makeText(this, R.string.no_time_table_collage, Toast.LENGTH_LONG).show();
                alertMessage="Dear Parent, college has not posted any time table for your ward";

            }
            else{

                Toast.makeText(this, R.string.no_time_table, Toast.LENGTH_LONG).show();
                alertMessage="Dear Parent, school has not posted any time table for your ward";
            }
            alertDialogUtils.showAlert(TimeTableListActivity.this,"Alert",alertMessage,"Close");

        }
        else {
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Only entries with status 1 become rows. For statuses 1, 0 and 1, two rows are
                // added. If no entry has status 1, the list is empty and no alert appears, because
                // that alert is only for an empty array.
                if(jsonObject.getInt("status")==1) {

                    TimeTableModel timeTableModel = new TimeTableModel();

                    timeTableModel.setBatchId(jsonObject.getInt("batchId"));
                    timeTableModel.setBlobId(jsonObject.getInt("blobId"));
                    timeTableModel.setMode(jsonObject.getInt("mode"));
                    timeTableModel.setStatus(jsonObject.getInt("status"));
                    timeTableModel.setTimeSheetDetail(jsonObject.getString("timeSheetDetail"));
                    timeTableModel.setTimeSheetName(jsonObject.getString("timeSheetName"));

                    timeTableData.add(timeTableModel);
                }

            }
        }

    }

    /**
     * Sets both menu titles with an icon in front. The leading "*" at index 0 is covered by an
     * ImageSpan over the range 0 to 1, and the spaces after it leave a gap before the text. Both
     * ids must be in menu_main, or findItem returns null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);


        MenuItem item2 =  menu.findItem(R.id.action_change_password);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("*  "+"    Change Password");
        builder2.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item2.setTitle(builder2);


        MenuItem item3 =  menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder3 = new SpannableStringBuilder("*  "+"    Logout");
        builder3.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item3.setTitle(builder3);

        return true;
    }

    @Override
    public void viewTimeTable(String timeTableDetails,String timeTableName) {
        // The extra keys match the JSON field names read in receiveTimetableDetails.
        Intent i=new Intent(this,TimeTableActivity.class);
        i.putExtra("timeSheetDetail",timeTableDetails);
        i.putExtra("timeSheetName",timeTableName);
        startActivity(i);
    }

    /**
     * The int parameter is a blob id appended to the path. A partUrl of "B/" and an id of 42 give
     * "B/fileblob/42".
     */
    @Override
    public void downloadTimeTable(int downloadUrl, String timeTableName) {

        String blobUrl=null;
        blobUrl=partUrl+"fileblob/"+downloadUrl;
        // API 29 (Android 10) and later use the DownloadManager path. Older versions write the
        // file themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // stringToURL returns null on a malformed string. Both tasks then fail inside
            // doInBackground and end by showing "Unable to download this file".
            new DownloadTaskQ().execute(stringToURL(blobUrl));
        }
        else{

            new DownloadTask().execute(stringToURL(blobUrl));

        }
    }

    /**
     * Downloads one URL on a worker thread into a folder under external storage. It returns the
     * file name on success or null on any failure, and onPostExecute shows the result.
     */
    private class DownloadTask extends AsyncTask<URL, String, String> {
        String fileName;
        Random random = new Random();
        /**
         * nextInt(900) gives 0 to 899, so the id is 100 to 999. The waiting notification and the
         * completion notification share this id, so the second replaces the first.
         */
        int id = random.nextInt(900) + 100;
        File folder;
        File fileNew;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;

        /**
         * Used to create the channel and for the completion notification built with
         * NotificationCompat.
         */
        private String channelId = "my_channal_01";

        /**
         * AsyncTask calls onPreExecute on the main thread, so runOnUiThread runs this block at
         * once, before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialogsUtils.showProgressDialogs(TimeTableListActivity.this,"");
                    createEduNotificationChannel(channelId);
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = new Notification.Builder(TimeTableListActivity.this);
                    mBuilder.setContentTitle("Downloads")
                            .setContentText("Waiting for download to start")
                            .setSmallIcon(R.drawable.download);
                    // A max and progress of 0 with indeterminate false puts no progress bar on the
                    // waiting notification.
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                }
            });
        }

        /**
         * Opens one connection to read the Content-Disposition header for the file name, then
         * reads the body through a second stream opened on the same URL. Any exception, including
         * a rejected file name, is caught and leads to a null result.
         */
        @Override
        protected String doInBackground(URL... url) {


            InputStream in = null;
            OutputStream out = null;
            URLConnection c = null;
            try {
                URL u = url[0];


                c = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                c.connect();
                // Take the file name from the Content-Disposition header
                fileName = Utils.getFileNameFromContentDisposition(c.getHeaderField("Content-Disposition"));
                // For example, a header name of " ../x/Time Table.pdf " becomes
                // "../x/TimeTable.pdf" after trim and whitespace removal, then "TimeTable.pdf"
                // after fileNameOnly.
                fileName = fileName.trim();
                fileName = fileName.replaceAll("\\s", "");
                fileName = fileNameOnly(fileName);
                in = new BufferedInputStream(FirebasePerfUrlConnection.openStream(u));
                String TempDir = Environment.getExternalStorageDirectory() + "/Sanskriti/";
                folder = new File(TempDir);
                if (!folder.exists()) {
                    // mkdir creates only this last folder level, under the external storage root.
                    folder.mkdir();
                }
                fileNew = new File(TempDir + fileName);
                // If a file with that name already exists, createNewFile leaves it in place, and
                // FileOutputStream then truncates it, so a repeat download overwrites it.
                fileNew.createNewFile();
                out = new FileOutputStream(fileNew);
                byte[] buffer = new byte[1024];
                int len;
                long total = 0;
                // Percent is total*100/count. With a Content-Length of 4096, the first 1024-byte
                // read publishes "25".
                int count = c.getContentLength();

                while ((len = in.read(buffer)) != -1) {
                    total += len;
                    publishProgress("" + (int) ((total * 100) / count));
                    out.write(buffer, 0, len);

                }


                out.flush();
                out.close();
                in.close();
                return fileName;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on success and failure. Closing a stream that was already closed above has
                // no effect, and an HTTP connection is disconnected.
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
            }
            return null;
        }

        /**
         * Runs on the main thread and closes the dialog in both cases. On failure the waiting
         * notification is cancelled.
         */
        @Override
        protected void onPostExecute(String onPostResult) {
            dialogsUtils.dismissProgressDialog();
            if (onPostResult == null) {
                mNotifyManager.cancel(id);
                Toast.makeText(TimeTableListActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(TimeTableListActivity.this, "Saved in Storage/Sanskriti", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            String myPath = Environment.getExternalStorageDirectory() + "/Sanskriti/";
            // Rebuilds the path from the fileName field that doInBackground set, which matches the
            // file it wrote.
            String finalMyPath = myPath + fileName;
            File file = new File(finalMyPath);
            Uri uri = Uri.fromFile(file);

            // Matches by substring anywhere in the URI, in the order pdf, ppt, xls, images.
            // "TimeTable.xlsx" contains ".xls" and gets the Excel type, and "a.pdf.png" matches
            // pdf first.
            if (uri.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                // Image file
                intent.setDataAndType(uri, "image/*");
            } else {
                // Unknown extension: let Android offer all installed applications
                intent.setDataAndType(uri, "*/*");
            }

            // Allow passing a file:// URI to other apps
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // disableDeathOnFileUriExposure is static, so invoke takes a null receiver. Any
                // exception is only printed, and the viewer is still started.
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            startActivity(intent);

            // The same view intent, wrapped with request code 0 and FLAG_IMMUTABLE, opens the file
            // again when the notification is tapped.
            PendingIntent pendingIntent = PendingIntent.getActivity(TimeTableListActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new NotificationCompat.Builder(TimeTableListActivity.this,channelId)
                    .setContentTitle(fileName)
                    .setContentText("Download complete")
                    .setSmallIcon(R.drawable.download)
                    .setContentIntent(pendingIntent)
                    .build();
            mNotifyManager.notify(id, notification);
        }


        /**
         * Only on Android 8 (API 26) and later. The channel is created only when
         * getNotificationChannel finds none, so repeat calls leave an existing channel unchanged.
         */
        private void createEduNotificationChannel(String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mChannel =
                        mNotificationManager.getNotificationChannel(channelId);
                if (mChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    mChannel = new NotificationChannel(channelId, "Some Channel", importance);

                    // Configure the notification channel.
                    mChannel.enableLights(true);
                    // Sets the notification light color for notifications posted to this
                    // channel, if the device supports this feature.
                    mChannel.setLightColor(Color.RED);

                    mChannel.enableVibration(true);
                    // Values alternate off and on in milliseconds, starting with a 100 ms wait,
                    // then 200 ms of vibration, then a 300 ms pause, and so on.
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }
        }
    }

    /**
     * Turns backslashes into slashes so Windows-style paths split too, then keeps the last path
     * part. For example, "C:\docs\tt.pdf" becomes "tt.pdf". An empty result, ".", or ".." throws
     * IOException, which the download tasks treat as failure.
     */
    private static String fileNameOnly(String name) throws IOException {
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return base;
    }

    /**
     * Returns null after printing the stack trace when the string is not a valid URL. Callers pass
     * the result to execute without a check.
     */
    protected URL stringToURL(String urlString){
        try{
            return new URL(urlString);
        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the system DownloadManager to save the file in the public Downloads folder. Its return
     * value has the opposite meaning from DownloadTask: null means the download was enqueued, and
     * "failed" means an error.
     */
    class DownloadTaskQ extends AsyncTask<URL, Void, String> {
        String fileName;


        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The dialog stays open after a successful enqueue, until the completion
                    // receiver below closes it.
                    dialogsUtils.showProgressDialogs(TimeTableListActivity.this,"");
                }
            });

        }

        @Override
        protected String doInBackground(URL... urls) {

            try {

                String filePath = "";

                String TempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                URL u = urls[0];
                URLConnection c = null;
                // The connection here is only for reading the file name. Any failure, including a
                // rejected name, falls back to "filename.pdf" and the download still goes ahead.
                try {
                    c = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                    c.connect();
                    fileName = Utils.getFileNameFromContentDisposition(c.getHeaderField("Content-Disposition"));
                    fileName = fileName.trim();
                    fileName = fileName.replaceAll("\\s", "");
                    fileName = fileNameOnly(fileName);
                }
                catch (Exception e)
                {
                    fileName="filename.pdf";
                }
                finally {
                    if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
                }




                filePath = TempDir + fileName;

                Uri downloadUri = Uri.parse("file://" + filePath);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(u.toString()));

                request.setDescription("Downloading....");
                request.setTitle(fileName);
                request.setDestinationUri(downloadUri);

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);

                // Closes the dialog and shows a toast when a completion broadcast arrives, then
                // unregisters itself, so it handles one broadcast.
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctxt, Intent intent) {
                        Log.d("Update status", "Download completed");
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TimeTableListActivity.this, "Saved in Downloads", Toast.LENGTH_LONG).show();

                        unregisterReceiver(this);
                    }
                };

                registerReceiver(onComplete,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));



            } catch (Exception ex) {
                ex.printStackTrace();
                return "failed";
            }

            return null;
        }


        @Override
        protected void onPostExecute(String onPostResult) {
            // A non-null result means an exception before or during the enqueue. The dialog is
            // closed here, because no completion broadcast will close it.
            if (onPostResult != null) {
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TimeTableListActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
            }
        }

        private void createEduNotificationChannel(String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mChannel =
                        mNotificationManager.getNotificationChannel(channelId);
                if (mChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    mChannel = new NotificationChannel(channelId, "Some Channel", importance);

                    // Configure the notification channel.
                    mChannel.enableLights(true);
                    // Sets the notification light color for notifications posted to this
                    // channel, if the device supports this feature.
                    mChannel.setLightColor(Color.RED);

                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }
        }
    }

}
