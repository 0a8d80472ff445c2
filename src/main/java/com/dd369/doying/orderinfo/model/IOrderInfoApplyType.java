/*
 * Contract for fetching an order's after-sale types, with the outcome given to a Callback.
 */
package com.dd369.doying.orderinfo.model;

import okhttp3.Callback;

/**
 * 请求订单的售后申请类型
 */
public interface IOrderInfoApplyType {

    void getIOderInfoApplyType(String url, Callback callback);

}
