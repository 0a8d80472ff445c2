/*
 * Places the tip above the target, left-aligned, with its bottom edge at the target's top.
 */
package com.dd369.doying.highlight.position;

import android.graphics.RectF;

/**
 * Puts the tip top of the highlighted view.
 */
public class OnTopPosCallback extends OnBaseCallback {
    public OnTopPosCallback() {
    }

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF target, int tipWidth, int tipHeight, float[] pos) {
        // A target top of 300, tip height 80 and offset -10 give a tip top of 210, which leaves a
        // 10-pixel gap.
        pos[0] = target.left; pos[1] = target.top - tipHeight + offset;
    }
}
