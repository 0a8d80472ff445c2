/*
 * Sends the after-sale type request through MyOkhttpUtils.enqueueForGet, which reports the reply
 * to the given okhttp3 Callback.
 */
package com.dd369.doying.orderinfo.model;

import com.dd369.doying.utils.myokhttputil.MyOkhttpUtils;

import okhttp3.Callback;

/**
 * 请求类
 */
public class COrderInfoApplyType implements IOrderInfoApplyType {
    @Override
    public void getIOderInfoApplyType(String url, Callback callback) {
        MyOkhttpUtils.enqueueForGet(url,callback);
    }
}
