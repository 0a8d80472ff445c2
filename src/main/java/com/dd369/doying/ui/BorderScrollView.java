/*
 * Every scroll change goes first to the ScrollViewListener1 and is then checked against the
 * content height to raise onBottom. Either listener may be left unset.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and tells an OnBorderListener when it reaches the bottom.
 */
public class BorderScrollView extends ScrollView {
    private OnBorderListener onBorderListener;
    private ScrollViewListener1 scrollViewListener1;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    public void setScrollViewListener1(ScrollViewListener1 scrollViewListener1) {
        this.scrollViewListener1 = scrollViewListener1;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener1 != null) scrollViewListener1.onScrollChanged(this, x, y, oldx, oldy);
        View child = getChildAt(0);
        // The bottom is reached when the offset plus the visible height covers the first child:
        // height 800, child 2000 and y 1200 fire. y != oldy skips horizontal-only changes.
        // onBottom can fire again on each later change while at the bottom.
        if (onBorderListener != null && child != null && y != oldy && y + getHeight() >= child.getMeasuredHeight()) {
            onBorderListener.onBottom();
        }
    }
}
