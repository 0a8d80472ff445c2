/*
 * setTabItemTitles builds one equal-width TextView per title, and setViewPager links them to a
 * pager both ways: a tab click selects its page, and a page change recolours the tabs. Titles
 * should be set before setViewPager, since highLight only colours tabs that already exist.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 与 ViewPager 联动的标题栏: 每个标题一格, 点击切换页面, 当前页高亮
 */
public class CustomTabs extends LinearLayout {

	private ViewPager mViewPager;

	public CustomTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabItemTitles(List<String> titles) {
		// Old tabs are dropped, so a second call replaces the titles.
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			// Padding is in pixels, not dp.
			tv.setPadding(0, 24, 0, 24);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks before setViewPager do nothing.
					if (mViewPager != null) mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 shares the bar equally among the titles.
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highLight(position);
			}
		});
		mViewPager.setCurrentItem(pos);
		// Called directly because setCurrentItem on the page already shown fires no page change.
		highLight(pos);
	}

	/**
	 * Every child is cast to TextView, so the bar should hold only the tabs made by
	 * setTabItemTitles.
	 */
	private void highLight(int pos) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			tv.setTextColor(i == pos ? Color.parseColor("#E8541E") : Color.parseColor("#333333"));
			tv.setBackgroundColor(i == pos ? Color.parseColor("#FFF1EA") : Color.WHITE);
		}
	}
}
