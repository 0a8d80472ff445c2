/*
 * Holds the single text shown in one row of a refund choice list.
 */
package com.dd369.doying.orderrefund.beans;

public class RefundListViewItemBean {
    private String itemStr;

    public String getItemStr() {
        return itemStr;
    }

    public void setItemStr(String itemStr) {
        this.itemStr = itemStr;
    }
}
