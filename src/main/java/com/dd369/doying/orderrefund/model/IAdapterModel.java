/*
 * Model of the refund lists, where which 1 is goods state and which 2 is refund reasons.
 */
package com.dd369.doying.orderrefund.model;

import com.dd369.doying.orderrefund.beans.RefundListViewItemBean;

import java.util.ArrayList;

public interface IAdapterModel {
    void getData(int which,int state);

    void bindItemData(int which,int index);

    ArrayList<RefundListViewItemBean> getItemData(int which,int index);
}
