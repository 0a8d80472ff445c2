package com.dd369.doying.orderinfo.presenter;

import android.content.Intent;

/**
 * 接口方法
 */
interface IOrderInfoPresenter {
	/**获取并绑定数据*/
	void getAndBindData(Intent intent);
	/**跳转到商品详情*/
	void showGoodInfo();
	/**申请售后*/
	void applyAfterSale();
}
