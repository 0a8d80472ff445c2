/*
 * Shows one order's details and forwards user actions to the presenter. onCreate binds the view
 * fields, then creates the presenter and asks it to load the Intent's order, which calls back the
 * bind methods to fill the screen. Clicks on back, the goods row and the after-sale button arrive
 * at onClick and either finish the screen or go through the presenter, which answers with
 * onClickGoodInfo or onClickApplyAfterSale to start the next activity.
 */
package com.dd369.doying.orderinfo.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.orderinfo.presenter.COrderInfoPresenter;
import com.dd369.doying.orderrefund.view.OrderRefundActivity;
import com.dd369.doying.utils.MyGlide;
import com.example.doying.R;

/**
 * 订单详情页
 */

public class OrderInfoActivity
		extends AppCompatActivity
		implements IOrderInfoView {

	public COrderInfoPresenter mCOrderInfoPresenter;

	/**
	 * Package-private so OrderInfoActivity_ViewBinding, in the same package, can assign and clear
	 * these views directly.
	 */
	ImageButton back;
	ImageView orderStatePic;
	TextView orderState;
	TextView buyerName;
	TextView buyerPhone;
	TextView buyerLocation;
	RelativeLayout equanShop;
	ImageView goodPic;
	TextView goodName;
	TextView goodUnitPrice;
	TextView goodNumber;
	TextView goodOutOfPocket;
	TextView applyAfterSale;
	RelativeLayout goodInfo;
	TextView orderNumber;
	TextView orderTime;
	TextView payMode;
	TextView goodTotal;
	TextView goodFreight;
	TextView goodsMoney;
	TextView tvShopName;

	/**
	 * Receives clicks from the listeners installed by OrderInfoActivity_ViewBinding and dispatches
	 * on the view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.applyAfterSale:
			mCOrderInfoPresenter.applyAfterSale();
			break;
		case R.id.goodInfo:
			mCOrderInfoPresenter.showGoodInfo();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		// Binding must come before getAndBindData, which fills the views synchronously through the
		// bind methods; otherwise the view fields would still be null.
		ButterKnife.bind(this);
		mCOrderInfoPresenter = new COrderInfoPresenter(this);
		mCOrderInfoPresenter.getAndBindData(getIntent());
	}

	@Override
	public void onClickEquanShop() {
	}

	@Override
	public void onClickGoodInfo(String stypes, String productId) {
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		// Extras carry the first product's TYPES and PRODUCT_ID as passed by the presenter.
		intent.putExtra("type", stypes);
		intent.putExtra("productId", productId);
		startActivity(intent);
	}

	@Override
	public void bindOrderState(int orderStateCode) {
		Resources resources = getResources();
		// Codes other than 0 and 1, such as -1 for a non-numeric state, keep this unknown text and
		// leave the picture unchanged.
		String state = resources.getString(R.string.order_info_state_unknowm);
		switch (orderStateCode) {
		case 0:
			orderStatePic.setImageDrawable(resources.getDrawable(R.drawable.time));
			state = resources.getString(R.string.order_info_state_0);
			break;
		case 1:
			orderStatePic.setImageDrawable(resources.getDrawable(R.drawable.order_info_tradeok));
			state = resources.getString(R.string.order_info_state_1);
			break;
		default:
			break;
		}
		orderState.setText(state);

	}

	@Override
	public void bindApplyType(final String value) {
		// Posted to the UI thread because the presenter calls this from its network Callback,
		// which may not run on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyAfterSale.setText(value);
			}
		});

	}

	@Override
	public void onClickApplyAfterSale(int code, MiddeOrderInfo_new middeOrderInfo_new) {
		// Any value other than 404, including -1 for a non-numeric code, opens the refund screen
		// with the order bean.
		switch (code) {
		case 404:
			Toast.makeText(this, "服务器异常（售后状态），请联系客服！", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Intent intent = new Intent(this, OrderRefundActivity.class);
			intent.putExtra("bean",middeOrderInfo_new);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void bindBuyerInfo(String buyerName, String buyerLocation,
			String buyerPhone) {
		this.buyerName.setText(buyerName);
		this.buyerPhone.setText(buyerPhone);
		this.buyerLocation.setText(buyerLocation);

	}

	@Override
	public void bindGoodInfo(String stringpic, String goodName,
			String goodUnitPrice, String goodNumber, String goodOutOfPocket,
			String sellerName) {
		this.goodName.setText(goodName);
		// Loads the full image URL built by the presenter at low priority.
		MyGlide.toShowing(this, stringpic, this.goodPic, Priority.LOW);
		// Each label is a string resource followed by the raw value, e.g. the unit price label
		// plus "12.00".
		this.goodUnitPrice.setText(getResources().getString(
				R.string.good_unit_price) + goodUnitPrice);
		this.goodNumber.setText(getResources().getString(R.string.good_number)
				+ goodNumber);
		this.goodOutOfPocket.setText(getResources().getString(
				R.string.good_outofpocket) + goodOutOfPocket);
		//商店名字
		tvShopName.setText(sellerName);
	}

	@Override
	public void bindOrderInfo(String orderNumber, String orderTime,
			String payMode, String goodTotal, String goodFreight,
			String goodsMoney) {
		this.orderNumber.setText(getResources().getString(R.string.order_number)
				+ orderNumber);
		this.orderTime.setText(getResources().getString(R.string.order_time)
				+ orderTime);
		this.payMode.setText(getResources().getString(R.string.order_payway)
				+ payMode);
		// Totals are set without a label because the presenter already appended the currency sign.
		this.goodTotal.setText(goodTotal);
		this.goodFreight.setText(goodFreight);
		this.goodsMoney.setText(goodsMoney);
	}

	@Override
	public void intoException(String msg) {
		// Errors are only logged; the screen keeps whatever it has already shown.
		Log.e("nmsl", "onResponse: " + msg);

	}

}
