/*
 * Click actions of the refund submit page, relayed to its view.
 */
package com.dd369.doying.orderrefund.presenter;

public interface IRefundSubmitFragmentPresenter {
    void onClickGoodState();

    void onClickRefundReason();

    void onClickSubmit();

    void onClickOk();
}
