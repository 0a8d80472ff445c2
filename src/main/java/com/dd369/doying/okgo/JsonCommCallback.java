package com.dd369.doying.okgo;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCommCallback<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {

        // T is read from the direct subclass's declaration, e.g. new JsonCommCallback<SomeBean>(){};
        // the whole body is parsed into it and the caller checks its STATE.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }
}
