/*
 * Gives every caller one shared Volley RequestQueue for the whole app. getInstance builds the
 * holder on its first call, and getRequestQueue builds the queue on its first call. Later calls
 * return the same objects, so all requests sent through it share one queue.
 */
package com.norvetia.android.sanskriti.NetworkUtiles;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, built on first use from the application context.
 */
public class SingletonRequestQueue {

    private static SingletonRequestQueue instance;
    private final Context context;
    private RequestQueue requestQueue;

    private SingletonRequestQueue(Context context) {
        // Keeping the application context rather than the caller's means the holder does not keep
        // an Activity alive after it closes.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized makes concurrent first calls create just one holder; the context passed to
     * later calls is ignored.
     */
    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonRequestQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created only when it is first asked for.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
