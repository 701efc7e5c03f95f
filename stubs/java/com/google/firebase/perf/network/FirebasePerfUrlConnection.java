// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance Monitoring SDK):
// only the members the app calls. No measuring; each call hands on to java.net.URL / URLConnection.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** The response body as a stream, which is what the callers cast the result to. */
    public static Object getContent(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
