// Stand-in for OkGo 2 (not served): GET, its parameters appended to the URL's query.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(AbsCallback<?> callback) {
        String query = encodedParams();
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        return new Request.Builder().url(full).get();
    }
}
