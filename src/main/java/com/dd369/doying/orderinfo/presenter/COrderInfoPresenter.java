/*
 * Drives the order detail screen: getAndBindData reads the order from the Intent, pushes buyer,
 * goods and order fields to the view, then requests the after-sale type for the first product's
 * order. The reply comes back through this class's own Callback methods, which replace the stored
 * type bean and send its label text to the view. The bean's code, seeded as 404, decides what
 * applyAfterSale tells the view to do. showGoodInfo returns quietly while no order is bound.
 */
package com.dd369.doying.orderinfo.presenter;

import android.content.Intent;
import android.util.Log;

import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.orderinfo.beans.OrderInfoAppTypeBean;
import com.dd369.doying.orderinfo.enums.ExceptionEnums;
import com.dd369.doying.orderinfo.model.COrderInfoApplyType;
import com.dd369.doying.orderinfo.view.IOrderInfoView;
import com.dd369.doying.utils.MathUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 订单详情的 Presenter
 */
public class COrderInfoPresenter
		implements IOrderInfoPresenter, Callback {
	private IOrderInfoView		mIOrderInfoView;
	private MiddeOrderInfo_new	mData;
	private OrderInfoAppTypeBean mOrderInfoAppTypeBean;

	public COrderInfoPresenter(IOrderInfoView iOrderInfoView) {
		mIOrderInfoView = iOrderInfoView;
		mOrderInfoAppTypeBean = new OrderInfoAppTypeBean();
		// Seeds code 404 so that applying for after-sale before a reply is parsed, or after the
		// request fails, takes the view's server error path instead of opening the refund screen.
		mOrderInfoAppTypeBean.setCODE("404");
	}

	@Override
	public void getAndBindData(Intent intent) {

		mData = (MiddeOrderInfo_new) intent.getSerializableExtra("bean");
		// An order with no products is rejected here because bindData and the request URL both
		// read the first product.
		if (mData == null
				|| mData.PRODUCT_LIST.size() == 0) {
			mIOrderInfoView.intoException(ExceptionEnums.NULL_INTENTDATA
					.getDesc());
		} else {
			//绑定数据
			bindData();
			//绑定"申请退货"
			String applyUrl = "http://203.0.113.10/shopmobile/new/orderrefund_mobile.jsp?action=getOrderMessage&orderId="+ mData.PRODUCT_LIST.get(0).ORDER_ID;
			Log.e("nmsl", "getAndBindData: " + applyUrl);
			// The presenter itself is the callback, so onResponse or onFailure runs later with
			// this order's reply.
			new COrderInfoApplyType().getIOderInfoApplyType(applyUrl, this);

		}
	}

	private void bindData() {
		String orderstate = mData.MID_ORDER_STATE;
		// Non-numeric states become -1, which the view shows as the unknown state; "1" becomes 1.
		int orderStateCode = MathUtils.isNumeric(orderstate)?(Integer.valueOf(orderstate)):-1;
		// 买家信息
		MiddeOrderInfo_productlist productlist = mData.PRODUCT_LIST.get(0);
		String buyerName = productlist.RECEIVER;
		String buyerLocation = productlist.PROVINCE + productlist.CITY
				+ productlist.DISTRICT + productlist.ADDRESS;
		String buyerPhone = productlist.MOBILE;
		// 商品信息
		String goodPic = productlist.PIC;
		String goodName = productlist.PROD_NAME;
		String goodUnitPrice = productlist.PRICE;
		String goodNumber = productlist.AMOUNT;
		String goodOutOfPocket = productlist.ORDER_PRICE;

		// 订单信息
		String orderNumber = mData.ORDER_ID;
		String orderTime = mData.ORDER_TIME;
		String payMode = mData.PAY_WAY;
		String goodTotal = mData.TOTAL_PRICE + "￥";
		// Freight is always shown as zero, independent of the order data.
		String goodFreight = "¥0.00";
		String goodsMoney = mData.PAY_RMB + "￥";
		//绑定状态
		mIOrderInfoView.bindOrderState(orderStateCode);
		// 绑定买家信息
		mIOrderInfoView.bindBuyerInfo(buyerName, buyerLocation, buyerPhone);
		// 绑定商品信息
		mIOrderInfoView.bindGoodInfo("http://www.shop.example" + goodPic,
				goodName, goodUnitPrice, goodNumber, goodOutOfPocket,
				mData.SELLER_NAME);
		// 绑定订单信息
		mIOrderInfoView.bindOrderInfo(orderNumber, orderTime, payMode,
				goodTotal, goodFreight, goodsMoney);
	}

	@Override
	public void showGoodInfo() {
		// Returns without navigating when no order was bound or it has no products.
		if (mData == null) {
			return;
		}
		ArrayList<MiddeOrderInfo_productlist> productLists = mData.PRODUCT_LIST;
		if (productLists==null||productLists.size()==0){
			return;
		}
		MiddeOrderInfo_productlist productlist = productLists.get(0);
		String types =  productlist.TYPES;
		String productId = productlist.PRODUCT_ID;
		mIOrderInfoView.onClickGoodInfo(types, productId);

	}

	@Override
	public void applyAfterSale() {
		// Passes whatever code the current bean holds: 404 from the constructor until a parsed
		// reply replaces the bean.
		mIOrderInfoView.onClickApplyAfterSale(mOrderInfoAppTypeBean.getCODE(), mData);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		Log.e("nmsl", "onFailure: " + e.toString());
		// The view receives the network message followed by the exception text on a new line.
		mIOrderInfoView.intoException(ExceptionEnums.FAILED_NETWORK.getDesc()
				+ "\n" + e.toString());

	}

	@Override
	public void onResponse(Call call, Response response) {
		Gson gson = new Gson();
		String result = "";
		try {
			// If reading the body fails, result stays empty, so the parse below is skipped and the
			// previous bean is kept.
			result = response.body()
					.string();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the response even when reading threw; isSuccessful still
			// works afterwards because it only checks the status code.
			response.close();
		}
		Log.e("nmsl", "onResponse: " + result);
		if (response.isSuccessful() && !result.isEmpty()){
			try {
				// Malformed JSON leaves the previous bean in place, including the seeded 404 code.
				mOrderInfoAppTypeBean = gson.fromJson(result, OrderInfoAppTypeBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		// Gson returns null for whitespace-only text, in which case the default label is used.
		String VALUE = mOrderInfoAppTypeBean!=null?
				mOrderInfoAppTypeBean.getVALUE():"申请退款";
		//绑定退货文字
		mIOrderInfoView.bindApplyType(VALUE);
	}
}
