/*
 * Draws a circle centred on the target rect, with half its longer side as radius: a 200x80 rect
 * gives radius 100.
 */
package com.dd369.doying.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleLightShape implements LightShape {
    @Override
    public void shape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, paint);
    }
}
