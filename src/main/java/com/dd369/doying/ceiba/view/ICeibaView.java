/*
 * Callbacks the screen implements for updating its labels, reacting to taps, showing or dismissing
 * payment UI, and starting each payment channel. CeibaActivity passes itself to CCeibaPresenter as
 * this view.
 */
package com.dd369.doying.ceiba.view;

import com.dd369.doying.ceiba.bean.PayBean;

public interface ICeibaView {
    void changeButtonStr(String shareBtnStr,String id,String lv,int agrementAll);
    void clickShareTop();
    void clickShareButton();
    void clickOpenButton();
    void clickBack();
    void clickPayItemFaild();
    void clickPayForWechat(PayBean payBean);
    void clickPayForAli(PayBean payBean);
    void clickPayForUnion(PayBean payBean);

    void dismissPayDialog();
    void startPay(String state, String id, String amount);
    void goBackPayForAli(String orderInfo, String id);
}
