/*
 * Works out a file name on a background thread, then hands the URL to DownloadManager on the main
 * thread. doInBackground opens a connection only to read the Content-Disposition header and
 * sanitise the name. onPostExecute enqueues the download under that name and registers a one-shot
 * receiver that closes the progress dialog opened in onPreExecute.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one file (Android 10 and later) into the public Downloads directory through
 * DownloadManager. The name comes from the Content-Disposition header, "filename.pdf" when it is
 * missing. DownloadManager broadcasts ACTION_DOWNLOAD_COMPLETE (Constants.DownloadComplete) when
 * the file is saved.
 */
public class DownloadTaskQ extends AsyncTask<URL, Void, String> {

    private final Context context;
    private final DialogsUtils dialogsUtils = new DialogsUtils();
    /**
     * url is set in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
     */
    private URL url;

    public DownloadTaskQ(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog is shown only when the context is an Activity.
        if (context instanceof Activity) {
            dialogsUtils.showProgressDialogs(context, "");
        }
    }

    @Override
    protected String doInBackground(URL... urls) {
        url = urls[0];
        String fileName;
        URLConnection c = null;
        try {
            // The connection is used only for its headers; the body is never read, and
            // DownloadManager fetches the file again itself.
            c = url.openConnection();
            c.connect();
            fileName = Utils.getFileNameFromContentDisposition(c.getHeaderField("Content-Disposition"));
            // The name is sanitised: whitespace is removed, backslashes become slashes, and
            // File.getName keeps only the last path segment. For example, " ..\\docs\\My
            // Report.pdf" becomes "../docs/MyReport.pdf", then "MyReport.pdf".
            fileName = new File(fileName.trim().replaceAll("\\s", "").replace('\\', '/')).getName();
            // A name that is empty, "." or ".." after sanitising would not make a usable file
            // name, so the default is used.
            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                fileName = "filename.pdf";
            }
        } catch (Exception e) {
            // Any exception while connecting or deriving the name also falls back to the default
            // name.
            fileName = "filename.pdf";
        } finally {
            if (c instanceof HttpURLConnection) {
                ((HttpURLConnection) c).disconnect();
            }
        }
        return fileName;
    }

    @Override
    protected void onPostExecute(String fileName) {
        // DownloadManager is given the original URL string and downloads it independently of this
        // task.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.toString()));
        request.setDescription("Downloading....");
        request.setTitle(fileName);
        // The sanitised name becomes the file name in the public Downloads directory, so the file
        // cannot land outside it.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // The first completion broadcast closes the progress dialog and tells where the file is.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(ctxt, "Saved in Downloads", Toast.LENGTH_LONG).show();
                // The receiver unregisters itself on the first broadcast, so it runs once per
                // task.
                ctxt.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
