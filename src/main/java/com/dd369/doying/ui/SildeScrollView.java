/*
 * Passes its scroll offsets and touch events to a SildeInterfaces listener, but only while silder
 * is true and a listener is set. Both conditions are checked on every event, so other views can
 * copy its offset to scroll in step.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that reports its scrolling and touches, so that rows scroll together with a title. */
public class SildeScrollView extends HorizontalScrollView {
    private SildeInterfaces sildeInterfaces;
    /**
     * False by default, so nothing is reported until setSilder(true).
     */
    private boolean silder;

    public SildeScrollView(Context context) {
        super(context);
    }

    public SildeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SildeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSilder(boolean silder) {
        this.silder = silder;
    }

    public void setOnSildeInterfaces(SildeInterfaces sildeInterfaces) {
        this.sildeInterfaces = sildeInterfaces;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sent before the scroll view handles the event, on every touch event, so the listener
        // learns which view is being dragged.
        if (silder && sildeInterfaces != null) sildeInterfaces.onEvent(this);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs for every offset change, including scrollTo calls from code, not only for finger
        // scrolls.
        if (silder && sildeInterfaces != null) sildeInterfaces.onScrollListen(l, t, oldl, oldt);
    }
}
