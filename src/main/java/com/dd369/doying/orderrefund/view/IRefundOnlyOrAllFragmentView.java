/*
 * Reacts to the choice between a money-only and a full refund.
 */
package com.dd369.doying.orderrefund.view;

public interface IRefundOnlyOrAllFragmentView {
    void onClickOnlyRefundMoney();

    void OnClickAll();
}
