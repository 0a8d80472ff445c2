/*
 * A LazyViewPager whose swiping can be switched off. While noScroll is true, both touch handling
 * and interception return false, so the pager neither pages nor steals gestures from its children.
 * setNoScroll can toggle this at any time, and paging is enabled by default.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class CommonViewPager extends LazyViewPager
{
    private boolean noScroll = false;

    public CommonViewPager(Context context)
    {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (noScroll)
        	return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	} 


}
