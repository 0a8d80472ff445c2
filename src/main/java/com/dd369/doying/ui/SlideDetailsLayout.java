/*
 * Stacks its children vertically and shows only some of them. In CLOSE the first child is visible
 * and the rest are gone; in OPEN the first child is gone and every other child is visible.
 * smoothOpen and smoothClose both switch at once through setStatus, which notifies the listener
 * only when the status actually changes.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Two panels, one above the other: CLOSE shows the first (the goods), OPEN the second (the details).
 */
public class SlideDetailsLayout extends LinearLayout {
    public enum Status {CLOSE, OPEN}

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applied here because the inflated children exist only now; a freshly inflated layout
        // starts in CLOSE.
        show();
    }

    public void smoothOpen(boolean smooth) {
        setStatus(Status.OPEN);
    }

    public void smoothClose(boolean smooth) {
        setStatus(Status.CLOSE);
    }

    private void setStatus(Status s) {
        // Setting the current status again neither redraws nor notifies.
        if (status == s) return;
        status = s;
        show();
        if (listener != null) listener.onStatucChanged(s);
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            // A child is visible when "is first" matches "is CLOSE": with two children, CLOSE
            // shows child 0 and hides child 1, and OPEN does the reverse.
            getChildAt(i).setVisibility((i == 0) == (status == Status.CLOSE) ? View.VISIBLE : View.GONE);
        }
    }
}
