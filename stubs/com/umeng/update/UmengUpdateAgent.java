// Stand-in for Umeng update (com.umeng.update): asks no server, so there is never an update to offer.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void update(Context context) {
	}
}
