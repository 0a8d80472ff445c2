/*
 * Shows long-duration toasts from either literal text or a string resource id, keeping no state
 * between calls.
 */
package com.selrario.apis.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast显示类
 */
public class ToastUtil {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
