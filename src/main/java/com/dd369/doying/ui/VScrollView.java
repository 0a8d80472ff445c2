/*
 * Reports every scroll change of a ScrollView to one optional listener.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a ScrollViewListener.
 */
public class VScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public VScrollView(Context context) {
        super(context);
    }

    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // super runs first so the view's scroll state is current when the listener reads it.
        // Passing this lets one listener serve several views. With no listener set, scrolling is
        // simply not reported.
        if (scrollViewListener != null) scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
