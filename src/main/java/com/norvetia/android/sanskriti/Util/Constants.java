package com.norvetia.android.sanskriti.Util;

import android.app.DownloadManager;

public class Constants {

    /**
     * The REST base, ending in "/". It points at the backend stand-in on this machine unless the
     * system property "sanskriti.base_url" names another; tests may reassign it.
     */
    public static String base_url = System.getProperty("sanskriti.base_url", "http://127.0.0.1:8080/api/");

    /** The broadcast action sent when one DownloadTaskQ download has finished. */
    public static String DownloadComplete = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
}
