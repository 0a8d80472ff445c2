/*
 * Reacts to the submit page clicks that the presenter passes on.
 */
package com.dd369.doying.orderrefund.view;

public interface IRefundSubmitFragmentView {
    void onClickGoodState();

    void onClickRefundReson();

    void onClickSubmit();

    void onClickOk();
}
