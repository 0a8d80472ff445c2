/*
 * Replaces a Gallery fling with a single step, sent as an arrow key: a fling to the right moves to
 * the previous image, and a fling to the left moves to the next.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery that turns one image per fling.
 */
@SuppressWarnings("deprecation")
public class MyGuideGallery extends Gallery {
    public MyGuideGallery(Context context) {
        super(context);
    }

    public MyGuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onKeyDown(e2.getX() > e1.getX() ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // super.onFling is never called, so a fast fling cannot carry the gallery past one image.
        return true;
    }
}
