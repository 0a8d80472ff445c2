// Stand-in for the shizhefei indicator library's ScrollIndicatorView: a horizontally scrolling row of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabs;
    private IndicatorAdapter adapter;
    private ScrollBar scrollBar;
    private OnTransitionListener transition;
    private OnItemSelectedListener selectListener;
    private int current = 0;
    private final Runnable observer = new Runnable() {
        @Override public void run() { refresh(); }
    };

    public ScrollIndicatorView(Context context) { this(context, null); }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context) {
            @Override protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View sel = current < getChildCount() ? getChildAt(current) : null;
                // The bar is drawn straight under the selected tab, while the library's bar also
                // slides between tabs as the pager is dragged.
                if (scrollBar != null && sel != null) scrollBar.draw(canvas, sel.getLeft(), sel.getRight(), getHeight());
            }
        };
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setWillNotDraw(false);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override public void setAdapter(IndicatorAdapter a) {
        if (adapter != null) adapter.unregisterObserver(observer);
        adapter = a;
        if (a != null) a.registerObserver(observer);
        refresh();
    }

    private void refresh() {
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < n; i++) {
            View old = i < tabs.getChildCount() ? tabs.getChildAt(i) : null;
            View v = adapter.getView(i, old, tabs);
            if (v != old) {
                if (old != null) tabs.removeViewAt(i);
                if (v.getParent() != null) ((android.view.ViewGroup) v.getParent()).removeView(v);
                tabs.addView(v, i);
            }
            final int pos = i;
            v.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) { select(pos, true); }
            });
        }
        while (tabs.getChildCount() > n) tabs.removeViewAt(n);
        if (current >= n) current = Math.max(0, n - 1);
        paint();
    }

    @Override public void setScrollBar(ScrollBar bar) { scrollBar = bar; tabs.invalidate(); }

    @Override public void setOnTransitionListener(OnTransitionListener listener) { transition = listener; paint(); }

    @Override public void setOnItemSelectListener(OnItemSelectedListener listener) { selectListener = listener; }

    @Override public void setCurrentItem(int item) { setCurrentItem(item, false); }

    @Override public void setCurrentItem(int item, boolean anim) {
        if (item < 0) return;
        current = item;
        paint();
    }

    public int getCurrentItem() { return current; }

    private void select(int item, boolean notify) {
        int pre = current;
        setCurrentItem(item, true);
        if (notify && selectListener != null) selectListener.onItemSelected(tabs.getChildAt(item), item, pre);
    }

    private void paint() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View v = tabs.getChildAt(i);
            v.setSelected(i == current);
            if (transition != null) transition.onTransition(v, i, i == current);
        }
        tabs.invalidate();
        final View sel = current < tabs.getChildCount() ? tabs.getChildAt(current) : null;
        if (sel != null) post(new Runnable() {
            @Override public void run() { smoothScrollTo(Math.max(0, sel.getLeft() - (getWidth() - sel.getWidth()) / 2), 0); }
        });
    }
}
