/*
 * Shows a non-focusable, wrap-content popup with an "add to cart" button and a "clear" button, and
 * forwards their clicks to two Onclick callbacks supplied after construction. The constructor also
 * inflates the activity_bsj_index layout and gives its bt_cart and bt_clear buttons the same
 * handlers. Each handler disables pop_shop_clear, runs its callback if one is set, and then
 * enables it again. Until eventHandle or eventCartHandle is called, clicks do nothing.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dd369.doying.interfaces.Onclick;
import com.example.doying.R;

public class Cart2ClearPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button pop_shop_addcart,pop_shop_clear;
	/**
	 * Callback for the clear buttons; it is public, so callers may assign it directly as well as
	 * through eventHandle; while null, clear clicks do nothing.
	 */
	public Onclick c = null ;
	/**
	 * Callback for the cart buttons, set only through eventCartHandle; while null, cart clicks do
	 * nothing.
	 */
	private Onclick cart = null ;
	
	public Cart2ClearPopupWindow(Activity context) {
		super(context) ;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_cart_clear, null);
		pop_shop_addcart = (Button) mMenuView.findViewById(R.id.pop_shop_addcart);
		pop_shop_clear = (Button) mMenuView
				.findViewById(R.id.pop_shop_clear);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popRightAnimtation);
		// 实例化一个ColorDrawable作为背景
		ColorDrawable dw = new ColorDrawable(0x7d7d7d);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		
		// 另行加载的布局，其按钮同样转发购物车和清空事件
		View cart_view = inflater.inflate(R.layout.activity_bsj_index, null);
		Button bt_clear = (Button) cart_view.findViewById(R.id.bt_clear);
		Button bt_cart = (Button) cart_view.findViewById(R.id.bt_cart);
		bt_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear button, not the cart button, is disabled while the callback runs
				// synchronously, and it is enabled again once the callback returns.
				pop_shop_clear.setEnabled(false);
				if(cart!=null){
					cart.event();
				}
				pop_shop_clear.setEnabled(true);
			}
		});
		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_shop_clear.setEnabled(false);
				if(c!=null){
					c.event();
				}
				pop_shop_clear.setEnabled(true);
			}
		});
		
		// 设置按钮监听
		pop_shop_addcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_shop_clear.setEnabled(false);
				if(cart!=null){
					cart.event();
				}
				pop_shop_clear.setEnabled(true);
			}
		});
		// 设置按钮监听
		pop_shop_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_shop_clear.setEnabled(false);
				if(c!=null){
					c.event();
				}
				pop_shop_clear.setEnabled(true);
			}
		});
	}

	// 提供外部事件实现（onClick点击所有事件）

	public void eventHandle(Onclick c) {
		// Replaces any earlier clear callback; passing null turns both clear buttons back into
		// no-ops.
		this.c = c;
	}
	/**
	 * Replaces any earlier cart callback; passing null turns both cart buttons back into no-ops.
	 */
	public void eventCartHandle(Onclick cart) {
		this.cart = cart;
	}
}
