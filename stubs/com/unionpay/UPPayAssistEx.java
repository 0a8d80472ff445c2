// Stand-in for the UnionPay plugin (com.unionpay): opens no pay screen; the caller's onActivityResult gets "pay_result"="cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	public static void startPayByJAR(final Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		final Intent data = new Intent().putExtra("pay_result", "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
					try {
						Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
						m.setAccessible(true);
						m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
						return;
					} catch (NoSuchMethodException e) {
						// look in the superclass
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
	}
}
