// Stand-in for the shizhefei indicator library's ColorBar: a solid line of the given colour and height (px) under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int h) {
        canvas.drawRect(left, h - height, right, h, paint);
    }
}
