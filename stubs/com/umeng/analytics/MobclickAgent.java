// Stand-in for Umeng analytics (com.umeng.analytics): records nothing and sends nothing; every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
