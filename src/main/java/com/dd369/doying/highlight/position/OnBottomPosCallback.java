/*
 * Places the tip below the target, left-aligned with it.
 */
package com.dd369.doying.highlight.position;

import android.graphics.RectF;

/**
 * Puts the tip bottom of the highlighted view.
 */
public class OnBottomPosCallback extends OnBaseCallback {
    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF target, int tipWidth, int tipHeight, float[] pos) {
        // With a target bottom of 200 and offset 10, the tip's top is 210.
        pos[0] = target.left; pos[1] = target.bottom + offset;
    }
}
