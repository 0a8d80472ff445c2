// Stand-in for aigestudio WheelPicker: a vertical wheel of text items drawn on a plain View; dragging turns it and it
// settles on the nearest item, which is getCurrentItemPosition(). Cyclic mode repeats the items round the wheel.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<Object>();
    private boolean cyclic, indicator;
    private int itemTextColor = 0xff888888, selectedItemTextColor = 0xff000000, indicatorColor = 0xffcccccc;
    private int indicatorSize = 1, itemSpace = 12;
    private float itemTextSize = 32;
    private float offset; // scroll in pixels, item i sits at i * itemHeight()
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<Object>() : data;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        requestLayout();
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        if (data.isEmpty()) return 0;
        int i = Math.round(offset / itemHeight());
        return cyclic ? ((i % data.size()) + data.size()) % data.size() : Math.max(0, Math.min(data.size() - 1, i));
    }

    private float itemHeight() {
        return itemTextSize + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, cy - ih / 2, getWidth(), cy - ih / 2 + indicatorSize, paint);
            canvas.drawRect(0, cy + ih / 2 - indicatorSize, getWidth(), cy + ih / 2, paint);
        }
        if (data.isEmpty()) return;
        paint.setTextSize(itemTextSize);
        int first = (int) Math.floor(offset / ih) - VISIBLE / 2 - 1;
        int selected = Math.round(offset / ih);
        for (int i = first; i <= first + VISIBLE + 2; i++) {
            int index = cyclic ? ((i % data.size()) + data.size()) % data.size() : i;
            if (index < 0 || index >= data.size()) continue;
            float y = cy + i * ih - offset;
            paint.setColor(i == selected ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(index)), cx, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                clamp();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = Math.round(offset / itemHeight()) * itemHeight();
                clamp();
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void clamp() {
        if (!cyclic) offset = Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight()));
    }
}
