// Stand-in for blankj utilcode (com.blankj.utilcode.util): the screen width from the system display metrics.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
