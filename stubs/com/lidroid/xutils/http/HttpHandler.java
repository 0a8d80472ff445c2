// Stand-in for xUtils 2 (not served): one running request on OkHttp; results reach the callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler<T> {

    public enum State {
        LOADING, SUCCESS, FAILURE, CANCELLED
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> callBack;
    private volatile State state = State.LOADING;
    private Call call;

    public HttpHandler(OkHttpClient client, HttpRequest.HttpMethod method, String url, RequestParams params,
                       final String responseCharset, RequestCallBack<T> callBack) {
        this.callBack = callBack;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.LOADING) {
                    HttpHandler.this.callBack.onStart();
                }
            }
        });
        if (params == null) {
            params = new RequestParams();
        }
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(params.appendQuery(url))
                    .header("Accept-Charset", responseCharset);
            if (method == HttpRequest.HttpMethod.POST) {
                builder.post(params.formBody());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            fail(new HttpException(e), e.getMessage());
            return;
        }
        call = client.newCall(request);
        // A failed request fails at once here, while xUtils retries it, three times by default,
        // before calling onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final T text = (T) new String(response.body().bytes(), responseCharset);
                    final int code = response.code();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == State.LOADING) {
                                state = State.SUCCESS;
                                HttpHandler.this.callBack.onSuccess(new ResponseInfo<T>(text, code));
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.LOADING) {
                    state = State.FAILURE;
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    public void cancel() {
        state = State.CANCELLED;
        if (call != null) {
            call.cancel();
        }
    }
}
