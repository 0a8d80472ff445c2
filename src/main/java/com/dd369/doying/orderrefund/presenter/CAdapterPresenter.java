/*
 * Sits between the refund list view and CAdapterModel, which it creates with itself as the
 * callback. Requests go down to the model. The model answers through setData, which gives the view
 * only the row count, and through setItemData, which hands the view one row's text with its index
 * and list kind.
 */
package com.dd369.doying.orderrefund.presenter;

import com.dd369.doying.orderrefund.beans.RefundListViewItemBean;
import com.dd369.doying.orderrefund.model.CAdapterModel;
import com.dd369.doying.orderrefund.view.IAdapterView;

import java.util.ArrayList;

public class CAdapterPresenter implements IAdapterPresenter {
    private IAdapterView mView;
    private CAdapterModel mModel;

    public CAdapterPresenter(IAdapterView mView) {
        this.mView = mView;
        this.mModel = new CAdapterModel(this);
    }

    @Override
    public void getData(int which, int index) {
        mModel.getData(which, index);
    }

    /**
     * Reads the text straight from the model's list. getData must already have run for the same
     * which so that the list exists, and index must be below its size.
     */
    @Override
    public String getItemData(int which, int index) {
        ArrayList list = mModel.getItemData(which, index);
        RefundListViewItemBean bean = (RefundListViewItemBean) list.get(index);
        return bean.getItemStr();
    }

    @Override
    public void bindItemDate(int which, int index) {
        mModel.bindItemData(which, index);
    }

    @Override
    public void setData(ArrayList<RefundListViewItemBean> datas) {
        // A null list is ignored, so the view keeps the count it had before.
        if (datas != null) mView.initCount(datas.size());
    }

    @Override
    public void setItemData(ArrayList<RefundListViewItemBean> datas, int index, int which) {
        if (datas != null) {
            RefundListViewItemBean bean = datas.get(index);
            mView.bindItemData(bean.getItemStr(), index, which);
        }
    }
}
