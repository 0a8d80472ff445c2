// Stand-in for lzy imagepicker's Utils: the screen size.
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
