/*
 * Does the same reflective parse as JsonCallback, but for DyFyResponse. The subclass's generic
 * argument picks the target type, the body is read through the shared Gson, and a STATE other than
 * "0002" becomes an IllegalStateException carrying MESSAGE.
 */
package com.dd369.doying.okgo;

import com.dd369.doying.domain.DyFyResponse;
import com.dd369.doying.domain.SimpleFyResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonFyCallback<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {

        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        // Only the first type argument is inspected, for example Foo in DyFyResponse<Foo>.
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        // This Void check ignores the raw type, so any type whose first argument is Void, for
        // example List<Void>, takes the SimpleFyResponse path and skips the STATE check.
        if (typeArgument == Void.class) {
            SimpleFyResponse simpleResponse = Convert.fromJson(jsonReader, SimpleFyResponse.class);
            response.close();
            return (T) simpleResponse.toDyResponse();
        } else if (rawType == DyFyResponse.class) {
            DyFyResponse dyResponse = Convert.fromJson(jsonReader, type);
            response.close();
            String STATE = dyResponse.STATE;
            if (!"0002".equals(STATE)) {
                throw new IllegalStateException("错误代码：" + STATE + "，错误信息：" + dyResponse.MESSAGE);
            }
            return (T) dyResponse;
        } else {
            // Raw types other than DyFyResponse are rejected after the response is closed.
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
}
