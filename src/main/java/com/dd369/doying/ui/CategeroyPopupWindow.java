/*
 * Builds a full-width, wrap-content, touchable but non-focusable popup whose content is a layout
 * holding a ListView, exposed through the public list field so callers can attach their own
 * adapter and item listener.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.doying.R;

public class CategeroyPopupWindow extends PopupWindow {

	private View mMenuView;
	public ListView list;

	public CategeroyPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.rx_view_filter_list, null);
		list = (ListView) mMenuView.findViewById(R.id.list);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setTouchable(true);
		this.setFocusable(false);
		// A non-null background drawable is needed so that, on older Android releases, PopupWindow
		// handles outside touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
 
	}

}
