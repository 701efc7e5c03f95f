/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager.
 * It only reads connectivity state and does not check whether the backend can actually be reached.
 */
package com.norvetia.android.sanskriti;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active, connected network.
 */
public class InternetDetector {

    private final Context context;

    public InternetDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        // No connectivity service means no network can be reported, so the method answers false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A missing active network, or one that exists but is still connecting, both give false.
        return info != null && info.isConnected();
    }
}
