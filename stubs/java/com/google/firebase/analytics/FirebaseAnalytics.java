// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics SDK): only the members the app
// calls. Events are kept in memory and written to the log; nothing reaches a network.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Every logged event in order: its name and parameters. */
    private final List<Object[]> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
