package com.dd369.doying.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The clear shape cut out of the guide's dim layer over the highlighted view.
 */
public interface LightShape {
    void shape(Canvas canvas, Paint paint, RectF rect);
}
