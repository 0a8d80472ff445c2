/*
 * Connects OrderInfoActivity's fields to the views of its layout and routes clicks to its onClick.
 * The constructor looks up each required view under the source view, casts it to the field's type
 * and stores it on the target; four of them, back, equanShop, applyAfterSale and goodInfo, also
 * get a click listener that forwards to target.onClick. Those four views are kept in private
 * fields so unbind can detach their listeners after clearing every bound field on the target. A
 * second unbind throws.
 */
package com.dd369.doying.orderinfo.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doying.R;

/**
 * 订单详情页的视图绑定
 */

public class OrderInfoActivity_ViewBinding implements Unbinder {
	private OrderInfoActivity target;

	/**
	 * Uses the window's decor view as the search root, so any view in the activity's content can
	 * be found.
	 */
	public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
		this(target, target.getWindow()
				.getDecorView());
	}

	public OrderInfoActivity_ViewBinding(final OrderInfoActivity target,
			View source) {
		// Stored so unbind can reach the activity later and detect a repeated call.
		this.target = target;

		View view;
		// Throws with this description if the layout has no view with this id, so a renamed id
		// fails at bind time rather than later.
		view = Utils.findRequiredView(source, R.id.back,
				"field 'back' and method 'onClick'");
		// castView reports the field name if the view is not an ImageButton.
		target.back = Utils.castView(view, R.id.back, "field 'back'",
				ImageButton.class);
		// Kept so unbind can remove the listener set just below.
		backView = view;
		// DebouncingOnClickListener drops further clicks until the current one has been posted, so
		// a double tap triggers onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// Views without a click handler are looked up and cast in one step.
		target.orderStatePic = Utils
				.findRequiredViewAsType(source, R.id.orderStatePic,
						"field 'orderStatePic'", ImageView.class);
		target.orderState = Utils
				.findRequiredViewAsType(source, R.id.orderState,
						"field 'orderState'", TextView.class);
		target.buyerName = Utils
				.findRequiredViewAsType(source, R.id.buyerName, "field 'buyerName'",
						TextView.class);
		target.buyerPhone = Utils
				.findRequiredViewAsType(source, R.id.buyerPhone, "field 'buyerPhone'",
						TextView.class);
		target.buyerLocation = Utils
				.findRequiredViewAsType(source, R.id.buyerLocation,
						"field 'buyerLocation'", TextView.class);
		view = Utils
				.findRequiredView(source, R.id.equanShop, "field 'equanShop' and method 'onClick'");
		target.equanShop = Utils.castView(view, R.id.equanShop, "field 'equanShop'",
				RelativeLayout.class);
		equanShopView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.goodPic = Utils
				.findRequiredViewAsType(source, R.id.goodPic, "field 'goodPic'",
						ImageView.class);
		target.goodName = Utils
				.findRequiredViewAsType(source, R.id.goodName, "field 'goodName'",
						TextView.class);
		target.goodUnitPrice = Utils
				.findRequiredViewAsType(source, R.id.goodUnitPrice,
						"field 'goodUnitPrice'", TextView.class);
		target.goodNumber = Utils
				.findRequiredViewAsType(source, R.id.goodNumber, "field 'goodNumber'",
						TextView.class);
		target.goodOutOfPocket = Utils
				.findRequiredViewAsType(source, R.id.goodOutOfPocket,
						"field 'goodOutOfPocket'", TextView.class);
		view = Utils
				.findRequiredView(source, R.id.applyAfterSale, "field 'applyAfterSale' and method 'onClick'");
		target.applyAfterSale = Utils.castView(view, R.id.applyAfterSale,
				"field 'applyAfterSale'", TextView.class);
		// Clicks here reach onClick, which asks the presenter to apply for after-sale.
		applyAfterSaleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils
				.findRequiredView(source, R.id.goodInfo, "field 'goodInfo' and method 'onClick'");
		target.goodInfo = Utils.castView(view, R.id.goodInfo, "field 'goodInfo'",
				RelativeLayout.class);
		goodInfoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.orderNumber = Utils
				.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'",
						TextView.class);
		target.orderTime = Utils
				.findRequiredViewAsType(source, R.id.orderTime, "field 'orderTime'",
						TextView.class);
		target.payMode = Utils
				.findRequiredViewAsType(source, R.id.payMode, "field 'payMode'",
						TextView.class);
		target.goodTotal = Utils
				.findRequiredViewAsType(source, R.id.goodTotal, "field 'goodTotal'",
						TextView.class);
		target.goodFreight = Utils
				.findRequiredViewAsType(source, R.id.goodFreight, "field 'goodFreight'",
						TextView.class);
		target.goodsMoney = Utils
				.findRequiredViewAsType(source, R.id.goodsMoney, "field 'goodsMoney'",
						TextView.class);
		// The layout must contain tvShopName as a TextView; the seller name is written into it.
		target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tvShopName, "field 'tvShopName'",
				TextView.class);
	}

	/**
	 * Set only in the constructor and read only in unbind.
	 */
	private View backView;
	private View equanShopView;
	private View applyAfterSaleView;
	private View goodInfoView;

	@Override
	public void unbind() {
		OrderInfoActivity target = this.target;
		// A second call finds target null and throws, so bindings cannot be cleared twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared first so the check above catches any later call.
		this.target = null;

		// Nulling each field stops the activity from reaching these views after unbinding.
		target.back = null;
		target.orderStatePic = null;
		target.orderState = null;
		target.buyerName = null;
		target.buyerPhone = null;
		target.buyerLocation = null;
		target.equanShop = null;
		target.goodPic = null;
		target.goodName = null;
		target.goodUnitPrice = null;
		target.goodNumber = null;
		target.goodOutOfPocket = null;
		target.applyAfterSale = null;
		target.goodInfo = null;
		target.orderNumber = null;
		target.orderTime = null;
		target.payMode = null;
		target.goodTotal = null;
		target.goodFreight = null;
		target.goodsMoney = null;
		target.tvShopName = null;

		// Removing the listeners breaks the link from each view to the anonymous listener that
		// captures target.
		backView.setOnClickListener(null);
		backView = null;
		equanShopView.setOnClickListener(null);
		equanShopView = null;
		applyAfterSaleView.setOnClickListener(null);
		applyAfterSaleView = null;
		goodInfoView.setOnClickListener(null);
		goodInfoView = null;
	}
}
