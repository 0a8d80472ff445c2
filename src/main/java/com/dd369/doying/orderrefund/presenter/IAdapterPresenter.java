/*
 * CAdapterModel calls back through setData with a whole list and setItemData with one row. The
 * other three methods are requests passed to the model.
 */
package com.dd369.doying.orderrefund.presenter;

import com.dd369.doying.orderrefund.beans.RefundListViewItemBean;

import java.util.ArrayList;

public interface IAdapterPresenter {
    void getData(int which, int index);

    String getItemData(int which, int index);

    void bindItemDate(int which, int index);

    void setData(ArrayList<RefundListViewItemBean> datas);

    void setItemData(ArrayList<RefundListViewItemBean> datas, int index, int which);
}
