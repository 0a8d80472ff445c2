/*
 * Sends GET requests asynchronously through one OkHttpClient that all callers share, created
 * lazily on first use.
 */
package com.dd369.doying.utils.myokhttputil;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyOkhttpUtils {
    private static OkHttpClient client;

    /**
     * Synchronized so two first callers on different threads cannot each build a client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** GET on OkHttp's own thread; the callback runs there too. */
    public static void enqueueForGet(String url, Callback callback) {
        client().newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
