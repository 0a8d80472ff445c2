/*
 * Refreshes the given list adapter whenever any message arrives. The message content is ignored,
 * so every message triggers notifyDataSetChanged on this handler's thread.
 */
package com.dd369.doying.orderrefund.handler;

import android.os.Handler;
import android.os.Message;

import com.dd369.doying.orderrefund.view.RefundListViewAdapter;

public class RefundAdapterMainHandler extends Handler {
    private RefundListViewAdapter adapter;
    public RefundAdapterMainHandler(RefundListViewAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        adapter.notifyDataSetChanged();
    }
}
