package com.dd369.doying.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for LazyFragmentPagerAdapter: keeps no page beside the shown one in advance.
 */
public class LazyViewPager extends ViewPager {
    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
