package com.dd369.doying.ui;

/**
 * Scroll position changes of a VScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(VScrollView scrollView, int x, int y, int oldx, int oldy);
}
