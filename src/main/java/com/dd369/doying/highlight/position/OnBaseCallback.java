package com.dd369.doying.highlight.position;

import android.graphics.RectF;

/**
 * Places a guide tip beside the highlighted view, moved by offset pixels. Fills pos with the tip's left/top.
 */
public abstract class OnBaseCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    public abstract void getPos(RectF target, int tipWidth, int tipHeight, float[] pos);
}
