/*
 * Relays the submit page's four clicks (goods state, refund reason, submit and OK) one to one to
 * the view. No logic sits here, so all behaviour lives in the view.
 */
package com.dd369.doying.orderrefund.presenter;

import com.dd369.doying.orderrefund.view.IRefundSubmitFragmentView;

public class CRefundSubmitFragmentPreasenter implements IRefundSubmitFragmentPresenter {
    private IRefundSubmitFragmentView mView;

    public CRefundSubmitFragmentPreasenter(IRefundSubmitFragmentView mView) {
        this.mView = mView;
    }

    @Override
    public void onClickGoodState() {
        mView.onClickGoodState();
    }

    @Override
    public void onClickRefundReason() {
        mView.onClickRefundReson();
    }

    @Override
    public void onClickSubmit() {
        mView.onClickSubmit();
    }

    @Override
    public void onClickOk() {
        mView.onClickOk();
    }
}
