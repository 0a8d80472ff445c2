/*
 * Reads the display's pixel size and density from the context's resources, and gives a view's
 * size, measuring the view on demand when it has no layout size yet.
 */
package com.duoying.sysuitils;

import android.content.Context;
import android.view.View;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The view's height (isHeight) or width, measured unconstrained when it has not been laid out yet. */
    public static int getViewHeight(View view, boolean isHeight) {
        int size = isHeight ? view.getHeight() : view.getWidth();
        if (size > 0) return size;
        // UNSPECIFIED gives the view no parent bound, so it reports its preferred size, which can
        // differ from the size it later gets in layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }
}
