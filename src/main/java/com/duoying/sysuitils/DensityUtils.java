/*
 * Converts density-independent pixels to pixels and truncates the result; 10.3dp at density 1.5
 * gives 15.45, so 15.
 */
package com.duoying.sysuitils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
