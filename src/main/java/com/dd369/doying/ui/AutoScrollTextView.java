/*
 * init makes the text a single line that scrolls as a marquee without end, and startScroll and
 * stopScroll run and halt it by toggling the selected state.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/** A one-line notice that scrolls its text sideways (marquee) once started. */
public class AutoScrollTextView extends TextView {
    private int viewWidth;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the screen width as the scroll width. */
    public void init(WindowManager windowManager) {
        viewWidth = windowManager.getDefaultDisplay().getWidth();
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void startScroll() {
        // The marquee only runs while the view is selected or focused.
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }

    /**
     * Reporting focus at all times keeps the marquee running while other views hold the real
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
