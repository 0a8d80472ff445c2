package com.dd369.doying.orderinfo.view;

import com.dd369.doying.domain.MiddeOrderInfo_new;

/**
 * 订单详情的视图接口
 */
public interface IOrderInfoView {
	/**绑定订单状态*/
	void bindOrderState(int state);

	/**返回异常信息*/
	void intoException(String msg);
	/**跳转商品详情*/
	void onClickGoodInfo(String stypes, String productId);
	/**绑定买家信息*/
	void bindBuyerInfo(String buyerName, String buyerLocation, String buyerPhone);
	/**绑定商品信息*/
	void bindGoodInfo(String goodPic, String goodName, String goodUnitPrice,
			String goodNumber, String goodOutOfPocket,
			String sellerName);
	/**绑定订单信息*/
	void bindOrderInfo(String orderNumber, String orderTime, String payMode,
			String goodTotal, String goodFreight, String goodsMoney);
	/**绑定退货*/
	void bindApplyType(String value);
	/**点击退货*/
	void onClickApplyAfterSale(int code, MiddeOrderInfo_new mData);
	/**点击专卖店*/
	void onClickEquanShop();


}
