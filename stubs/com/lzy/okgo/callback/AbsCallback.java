// Stand-in for OkGo 2 (not served): request callback; convertSuccess runs on the network thread, the rest on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
