package com.dd369.doying.ui;

/**
 * Scroll position changes of a BorderScrollView.
 */
public interface ScrollViewListener1 {
    void onScrollChanged(BorderScrollView scrollView, int x, int y, int oldx, int oldy);
}
