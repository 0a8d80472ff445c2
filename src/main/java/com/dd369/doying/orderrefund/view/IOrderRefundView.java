/*
 * Screen that shows the ordered product, closes on back and opens the first page.
 */
package com.dd369.doying.orderrefund.view;

public interface IOrderRefundView {
    void onClickBack();

    void bindGoodInfo(String imagUrl, String goodName, String goodUnitPrice, String goodNumber, String goodOutOfPocket);

    void initDefaultFragment();
}
