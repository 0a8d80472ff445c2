/*
 * Popup that shows a payment choice layout with three option rows, full screen width and content
 * height, focusable, with a transparent background and its own animation style. The rows are
 * public fields so the owner can attach click handlers before showing it.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.doying.R;

public class PayCheckPopupWindow extends PopupWindow {

	private View mMenuView;
	public RelativeLayout pay_unionpay, pay_weixin, pay_ali;

	public PayCheckPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the popup's own width and height, set below, size the content.
		mMenuView = inflater.inflate(R.layout.pay_check_pop, null);
		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// These rows come from the inflated layout, so they are ready once the constructor
		// returns.
		pay_unionpay = (RelativeLayout) mMenuView
				.findViewById(R.id.pay_unionpay);
		pay_weixin = (RelativeLayout) mMenuView.findViewById(R.id.pay_weixin);
		pay_ali = (RelativeLayout) mMenuView.findViewById(R.id.pay_ali);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_gwcjs);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}



}
