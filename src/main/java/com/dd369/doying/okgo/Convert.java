/*
 * Sends all JSON parsing and serialising through one shared default Gson instance, with static
 * fromJson and toJson overloads for strings, readers and generic Types.
 */
package com.dd369.doying.okgo;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 描述：使用共享的Gson实例来解析json数据
 */
public class Convert {

    /**
     * Holder-class idiom: GsonHolder is initialised, and its Gson built, only on first use, and
     * class loading guarantees a single instance.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    /**
     * Pass a Type, for example from a Gson TypeToken, to keep generic arguments such as List<Foo>
     * that a Class cannot carry.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    //单例模式，使用静态内部类
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
