/*
 * Fills the refund screen with the first product of the order passed in the intent under "bean".
 * Back and first-page requests go straight on to the view.
 */
package com.dd369.doying.orderrefund.presenter;

import android.content.Intent;

import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.orderrefund.view.IOrderRefundView;

public class COrderRefundPresenter implements IOrderRefundPresenter {
    private IOrderRefundView mIorderRefundView;
    private MiddeOrderInfo_new mGoodInfoData;

    public COrderRefundPresenter(IOrderRefundView mView) {
        this.mIorderRefundView = mView;
    }

    @Override
    public void initData(Intent intent) {
        this.mGoodInfoData = (MiddeOrderInfo_new) intent.getSerializableExtra("bean");
        // Nothing is bound when the order, its product list or that list's first entry is missing.
        // If the order holds more than one product, only the first is shown.
        if (mGoodInfoData != null && mGoodInfoData.PRODUCT_LIST != null && mGoodInfoData.PRODUCT_LIST.size() != 0) {
            MiddeOrderInfo_productlist bean = mGoodInfoData.PRODUCT_LIST.get(0);
            if(bean==null)return;
            // The picture path gets the fixed host prefixed to it; price, amount and order price
            // go to the view unchanged as strings.
            mIorderRefundView.bindGoodInfo("http://www.shop.example" + bean.PIC, bean.PROD_NAME, bean.PRICE, bean.AMOUNT, bean.ORDER_PRICE);
        }
    }

    @Override
    public void onClickBack() {
        mIorderRefundView.onClickBack();
    }

    @Override
    public void initDefaultFragment() {
        mIorderRefundView.initDefaultFragment();
    }
}
