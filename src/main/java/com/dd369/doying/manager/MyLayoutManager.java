/*
 * Changes horizontal scroll speed by scaling each requested distance by speedRatio before
 * LinearLayoutManager scrolls.
 */
package com.dd369.doying.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLayoutManager extends LinearLayoutManager {

    /**
     * Starts at 0, which turns every horizontal scroll into 0 pixels until setSpeedRatio is
     * called.
     */
    private double speedRatio;//x轴缩放因子

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //重写这个函数能够控制recyclerview的滑动速度
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: dx 100 and ratio 0.5 ask the parent for 50 pixels.
        int result = super.scrollHorizontallyBy((int) (dx * speedRatio), recycler, state);
        // When the full scaled distance was scrolled, the original dx is reported so RecyclerView
        // treats the gesture as fully used. A shortfall at an edge, say 20 of 50, is returned as
        // 20.
        if (result == (int) (dx * speedRatio)) {
            return dx;
        }
        return result;
    }

    /**
     * 控制recyclerView移动速度的值
     */
    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }
}
