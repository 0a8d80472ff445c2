// Stand-in for Umeng push (com.umeng.message): registers nowhere, so the device never gets a push token or a message.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
