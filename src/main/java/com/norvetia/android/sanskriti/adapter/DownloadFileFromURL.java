package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;

import com.norvetia.android.sanskriti.Util.Utils;

/**
 * Assignment and study-material download before Android 10. Those screens fetch their files one
 * by one and start the next on Constants.DownloadComplete, which only DownloadManager sends, so
 * this hands the file to DownloadTaskQ (DownloadManager works on the older versions too).
 */
public class DownloadFileFromURL {
    private final Activity activity;

    public DownloadFileFromURL(Activity activity) {
        this.activity = activity;
    }

    public void execute(String url) {
        new DownloadTaskQ(activity).execute(Utils.stringToURL(url));
    }
}
