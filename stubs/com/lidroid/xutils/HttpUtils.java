// Stand-in for xUtils 2 (not served): HttpUtils, sending each request through one shared OkHttpClient.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import okhttp3.OkHttpClient;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            // Here every host is answered by the backend stand-in through the proxy setting, and it speaks plain
            // HTTP: an https request goes to it as http.
            .addInterceptor(chain -> {
                okhttp3.Request r = chain.request();
                if (r.isHttps() && System.getProperty("https.proxyHost") != null) {
                    r = r.newBuilder().url(r.url().newBuilder().scheme("http").build()).build();
                }
                return chain.proceed(r);
            }).build();

    private String responseTextCharset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charSet) {
        if (charSet != null && charSet.length() > 0) {
            responseTextCharset = charSet;
        }
        return this;
    }

    // Responses are not cached here: every request goes to the server.
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(CLIENT, method, url, params, responseTextCharset, callBack);
    }
}
