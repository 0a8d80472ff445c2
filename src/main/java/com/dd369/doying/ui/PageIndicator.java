package com.dd369.doying.ui;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so that an indicator can register itself on the bound ViewPager and
 * receive its page events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * 绑定ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * 绑定ViewPager.
	 * 
	 * @param view
	 * @param initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);
	
	/**
	 * 当前页发生改变.
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 * 设置OnPageChangeListener.
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 数据发生改变时调用该方法进行通知.
	 */
	void notifyDataSetChanged();

}
