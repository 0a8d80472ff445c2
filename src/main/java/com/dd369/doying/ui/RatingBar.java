/*
 * Builds five 24dp star images in a row, spaced a quarter of a star apart, and starts with none
 * lit. Tapping the n-th star lights the first n stars and reports n to the listener. setStar
 * lights the first round(count) stars with the on drawable and gives the rest the off drawable.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.doying.R;

/** Five tappable stars; tapping star n sets the rating to n and tells the listener. */
public class RatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STARS = 5;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 24dp in pixels: at density 2 each star is 48 px with a 12 px gap.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            star.setLayoutParams(lp);
            // Copied into a final local so each star's listener keeps its own value from 1 to 5.
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                    // Only taps notify; calling setStar from code changes the stars silently.
                    if (listener != null) listener.onRatingChange(count);
                }
            });
            addView(star);
        }
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float starCount) {
        // Rounds the count: 3.5 lights 4 stars and 2.4 lights 2; counts above 5 light all the
        // stars, and 0 or below lights none.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.round(starCount) ? R.drawable.s2_star_on : R.drawable.s2_star_off);
        }
    }
}
