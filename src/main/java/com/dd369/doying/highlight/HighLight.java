/*
 * Draws a guide overlay. addHighLight queues items, each with a target view id, tip layout,
 * placement and shape. show adds one full-screen Layer to the activity's content frame, and
 * Layer.update rebuilds the cut-outs and tips. It rebuilds either for the item at current or,
 * without enableNext, for all items at once. enableNext and intercept are read when show creates
 * the layer, so set them first; autoRemove and the click callback are read at click time.
 * setOnLayoutCallback lets the caller wait until views are laid out, since target positions are
 * known only after layout.
 */
package com.dd369.doying.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dd369.doying.highlight.interfaces.HighLightInterface;
import com.dd369.doying.highlight.position.OnBaseCallback;
import com.dd369.doying.highlight.shape.LightShape;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a dim layer over the activity with a clear shape over one view at a time and a tip layout
 * beside it. With enableNext, show() shows the first and each next() the following one; after the last, the
 * guide is removed. A click on the layer goes to the click callback (or removes the guide when autoRemove);
 * with intercept off, touches pass through to the views beneath.
 */
public class HighLight {
    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private boolean autoRemove = true, next, intercept = true;
    /**
     * -1 means all items are drawn together; with enableNext it is the index of the one item
     * drawn.
     */
    private int current = -1;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightInterface.OnClickCallback clickCallback;
    /**
     * Null whenever no guide is on screen; show, next, remove and isShowing all test it.
     */
    private Layer layer;

    private static class Item {
        int viewId, layoutId;
        OnBaseCallback pos;
        LightShape shape;
    }

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        layoutCallback = callback;
        final View content = activity.findViewById(android.R.id.content);
        // The listener removes itself on the first call, so the callback runs once, on the next
        // layout pass.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCallback != null) layoutCallback.onLayouted();
            }
        });
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnBaseCallback pos, LightShape shape) {
        Item item = new Item();
        item.viewId = viewId;
        item.layoutId = layoutId;
        item.pos = pos;
        item.shape = shape;
        items.add(item);
        return this;
    }

    public void show() {
        // A second show while the guide is up is ignored, and an empty item list shows nothing.
        if (layer != null || items.isEmpty()) return;
        layer = new Layer(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With enableNext the guide starts at the first item; otherwise -1 draws every item.
        current = next ? 0 : -1;
        layer.update();
    }

    public void next() {
        if (layer == null) return;
        // Without enableNext, next just closes the guide. With it and 3 items, current goes 0→1→2,
        // and the next call after 2 removes the guide.
        if (!next || current + 1 >= items.size()) {
            remove();
            return;
        }
        current++;
        layer.update();
    }

    public void remove() {
        if (layer == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        // Clearing the field lets a later show build a fresh layer.
        layer = null;
    }

    public boolean isShowing() {
        return layer != null;
    }

    private class Layer extends FrameLayout {
        /**
         * CLEAR mode erases the dimmed pixels where a shape is drawn, which opens the hole over
         * the target.
         */
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> rects = new ArrayList<>();
        private final List<LightShape> shapes = new ArrayList<>();

        Layer(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the dim layer and holes would not
            // be drawn.
            setWillNotDraw(false);
            // A software layer gives this view its own bitmap, so CLEAR erases to transparent
            // instead of punching through to the window.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) clickCallback.onClick();
                    else if (autoRemove) remove();
                }
            });
            // Read once here. When false the layer does not consume touches, so they reach the
            // views underneath.
            setClickable(intercept);
        }

        void update() {
            // Every step rebuilds the tips and rectangles from scratch, so the previous step's tip
            // disappears.
            removeAllViews();
            rects.clear();
            shapes.clear();
            int[] me = new int[2];
            // Target positions are made relative to the layer. A target at window y 300 under a
            // layer at window y 75 gets a rect top of 225.
            getLocationInWindow(me);
            for (int i = 0; i < items.size(); i++) {
                if (next && i != current) continue;
                Item item = items.get(i);
                View target = activity.findViewById(item.viewId);
                // A target that is not found is skipped: it gets no hole and no tip.
                if (target == null) continue;
                int[] loc = new int[2];
                target.getLocationInWindow(loc);
                RectF r = new RectF(loc[0] - me[0], loc[1] - me[1], loc[0] - me[0] + target.getWidth(), loc[1] - me[1] + target.getHeight());
                rects.add(r);
                shapes.add(item.shape);
                View tip = LayoutInflater.from(getContext()).inflate(item.layoutId, this, false);
                // Measured without limits so the placement callback receives the tip's natural
                // size.
                tip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                float[] p = new float[2];
                item.pos.getPos(r, tip.getMeasuredWidth(), tip.getMeasuredHeight(), p);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Negative positions are clamped to 0, so a left placement that computes -40
                // starts at the layer's edge.
                lp.leftMargin = Math.max(0, (int) p[0]);
                lp.topMargin = Math.max(0, (int) p[1]);
                addView(tip, lp);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Translucent black fill over the whole layer, drawn before the holes are cut.
            canvas.drawColor(0xCC000000);
            // shapes and rects are filled together in update, so index i pairs each shape with its
            // own rectangle.
            for (int i = 0; i < rects.size(); i++) shapes.get(i).shape(canvas, clear, rects.get(i));
        }
    }
}
