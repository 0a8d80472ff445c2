/*
 * Draws a grey disc with a blue wedge that starts at twelve o'clock and runs clockwise over
 * progress percent of the circle, plus a text centred on it. The setters normalise their input and
 * redraw.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round progress pie (0 to 100) with a short text in its middle, shown while the avatar uploads. */
public class ProgressPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String text = "";

    public ProgressPieView(Context context) {
        super(context);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped so the sweep stays within one circle: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // null is stored as an empty string so onDraw always has text to draw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the shorter side so the pie stays round; it is drawn in the top-left square, inset
        // 2 px.
        float size = Math.min(getWidth(), getHeight());
        oval.set(2, 2, size - 2, size - 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.rgb(0x42, 0x85, 0xF4));
        // -90 degrees is the top; progress 25 sweeps 90 degrees to three o'clock, and useCenter
        // true fills a wedge rather than an arc.
        canvas.drawArc(oval, -90, 360f * progress / 100, true, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        // The baseline is lowered by a third of the text size to bring the text near the vertical
        // centre.
        canvas.drawText(text, size / 2, size / 2 + paint.getTextSize() / 3, paint);
    }
}
