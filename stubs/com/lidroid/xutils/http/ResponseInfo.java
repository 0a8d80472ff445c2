// Stand-in for xUtils 2 (not served): a successful reply, its body decoded as text.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
