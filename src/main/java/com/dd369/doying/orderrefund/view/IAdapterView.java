/*
 * Receives a list's row count, then each row's text by index.
 */
package com.dd369.doying.orderrefund.view;

public interface IAdapterView {
    void initCount(int size);

    void bindItemData(String itemStr,int index,int which);
}
