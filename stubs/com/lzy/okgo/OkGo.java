// Stand-in for OkGo 2 (not served): entry point over one shared OkHttpClient; requests are cancelled by tag.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            // Here every host is answered by the backend stand-in through the proxy setting, and it speaks plain
            // HTTP: an https request goes to it as http.
            .addInterceptor(chain -> {
                okhttp3.Request r = chain.request();
                if (r.isHttps() && System.getProperty("https.proxyHost") != null) {
                    r = r.newBuilder().url(r.url().newBuilder().scheme("http").build()).build();
                }
                return chain.proceed(r);
            }).build();

    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }
}
