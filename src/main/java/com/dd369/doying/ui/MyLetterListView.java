/*
 * Draws 27 labels, # and then A to Z, in equal bands down its height, and maps the touch's y
 * position to a band. Each time the finger enters a new band, the listener gets that label and the
 * band is drawn red. The highlight clears when the finger lifts or the gesture is cancelled.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A-Z index bar beside the city list: touching a letter reports it to the listener. */
public class MyLetterListView extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted band; -1 when none is touched.
     */
    private int choose = -1;

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal band: at a height of 540 px, each band is 20 px.
        float single = getHeight() / (float) LETTERS.length;
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is 80% of the band height or of the width, whichever is smaller, so labels fit in
        // narrow bars.
        paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            // The baseline sits a fifth of a band above the band's bottom: band 0 with 20 px bands
            // draws at y 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, single * (i + 1) - single * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Scales y to a band index and truncates: y 110 on a 540 px view gives 5.5, so index 5,
        // "E"; y equal to the height gives 27, which the range test skips.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[c]);
        }
        invalidate();
        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }
}
