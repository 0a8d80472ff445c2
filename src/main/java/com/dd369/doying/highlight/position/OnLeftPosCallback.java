/*
 * Places the tip so that its right edge meets the target's left edge, top-aligned with it.
 */
package com.dd369.doying.highlight.position;

import android.graphics.RectF;

/**
 * Puts the tip left of the highlighted view.
 */
public class OnLeftPosCallback extends OnBaseCallback {
    public OnLeftPosCallback() {
    }

    public OnLeftPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF target, int tipWidth, int tipHeight, float[] pos) {
        // A target left of 300, tip width 120 and offset 0 give a tip left of 180; a positive
        // offset moves the tip right.
        pos[0] = target.left - tipWidth + offset; pos[1] = target.top;
    }
}
