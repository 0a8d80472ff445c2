package com.dd369.doying.ui;

import android.widget.HorizontalScrollView;

/** Callbacks of a SildeScrollView: its scroll position, and the view the user touched. */
public interface SildeInterfaces {
    void onScrollListen(int l, int t, int oldl, int oldt);

    void onEvent(HorizontalScrollView touchView);
}
