/*
 * setData shows the first notice at once and starts a chain of flip posts on the main thread,
 * three seconds apart, in which each flip advances position and reposts itself. setData, attach
 * and detach each cancel a pending flip before anything else, so no more than one chain runs at a
 * time.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dd369.doying.domain.IndexHeadBean;

import java.util.List;

/**
 * Notice line: shows each notice's INTRO in turn, every three seconds; a click on the given bound view (or this
 * view) reports the notice on show.
 */
public class FlipTextView extends TextView {
    /**
     * Bound to the main looper, so flips change the text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<IndexHeadBean> data;
    private int position;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // With fewer than two notices the chain ends here without reposting.
            if (data == null || data.size() < 2) return;
            // Wraps around: with three notices the index runs 0, 1, 2, 0.
            position = (position + 1) % data.size();
            setText(data.get(position).INTRO);
            handler.postDelayed(this, 3000);
        }
    };

    public interface ItemDataListener {
        void onItemClick(int position);
    }

    public FlipTextView(Context context) {
        super(context);
    }

    public FlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<IndexHeadBean> list, final ItemDataListener listener, View clickBound) {
        // Cancels a pending flip so the new data does not start a second chain.
        handler.removeCallbacks(flip);
        data = list;
        position = 0;
        // list must not be null; an empty list shows blank text.
        setText(list.isEmpty() ? "" : list.get(0).INTRO);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the notice on show, checked against the current data size before it
                // is reported.
                if (listener != null && data != null && position < data.size()) listener.onItemClick(position);
            }
        };
        (clickBound != null ? clickBound : this).setOnClickListener(click);
        handler.postDelayed(flip, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(flip);
        // Resumes flipping after reattachment, but only when there is more than one notice.
        if (data != null && data.size() > 1) handler.postDelayed(flip, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain while the view is off screen.
        handler.removeCallbacks(flip);
    }
}
