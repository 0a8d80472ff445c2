/*
 * Passes the two choice-page clicks, money only or everything, straight to the view, which decides
 * what each does.
 */
package com.dd369.doying.orderrefund.presenter;

import com.dd369.doying.orderrefund.view.IRefundOnlyOrAllFragmentView;

public class CRefundOnlyOrAllFragmentPresenter implements IRefundOnlyOrAllFragmentPresenter {
    private IRefundOnlyOrAllFragmentView mView;
    public CRefundOnlyOrAllFragmentPresenter(IRefundOnlyOrAllFragmentView view){
        this.mView = view;
    }
    @Override
    public void onClickOnlyMoney() {
        mView.onClickOnlyRefundMoney();
    }

    @Override
    public void onClickAll() {
        mView.OnClickAll();
    }
}
