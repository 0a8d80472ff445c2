/*
 * Calls the view and the model make on the presenter: view events, pay-info delivery, Ali results
 * and dialog dismissal.
 */
package com.dd369.doying.ceiba.presenter;

import com.dd369.doying.ceiba.bean.PayBean;

public interface ICeibaPresenter {
    void bindData(int state);
    void onClickBack();
    void onClickTopShare();
    void onClickShareButton(int payState);
    void getPayInfo();
    void goBackPayInfo(PayBean payBean);
    void onClickPayForWechat();
    void onClickPayForAli();
    void onClickPayForUnion();
    void goBackPayForAli(String result, String orderId);
    void dismissPayDialog();
}
