/*
 * Click actions of the page that chooses a money-only or full refund.
 */
package com.dd369.doying.orderrefund.presenter;

public interface IRefundOnlyOrAllFragmentPresenter {
    void onClickOnlyMoney();

    void onClickAll();
}
