/*
 * Refund screen actions: read the order from an intent, go back, open the first page.
 */
package com.dd369.doying.orderrefund.presenter;

import android.content.Intent;

public interface IOrderRefundPresenter {
    void initData(Intent intent);

    void onClickBack();

    void initDefaultFragment();
}
