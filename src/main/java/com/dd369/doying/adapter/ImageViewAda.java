/*
 * ImageView that, when its width is fixed, sets its height from the drawable's intrinsic
 * height-to-width ratio.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by the shape of the image it shows.
 */
public class ImageViewAda extends ImageView {
    public ImageViewAda(Context context) {
        super(context);
    }

    public ImageViewAda(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The aspect rule applies only when the width is bounded and the image has positive
        // intrinsic sizes. Otherwise the normal ImageView measurement is used.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Integer arithmetic, truncated: a width of 600 with a 400×200 image gives a height of
            // 600*200/400 = 300.
            setMeasuredDimension(w, w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
