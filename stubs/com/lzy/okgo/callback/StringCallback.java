// Stand-in for OkGo 2 (not served): hands over the body as text, in the charset the reply declares.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
