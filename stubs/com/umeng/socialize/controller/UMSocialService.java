// Stand-in for Umeng share (com.umeng.socialize): takes share content but opens no panel and shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	/** Content for one platform; image is a Bitmap or an image address, any part may be null. */
	public void setShareMedia(SHARE_MEDIA platform, String title, String text, String targetUrl, Object image) {
	}

	/** No share panel opens, so nothing is shared. */
	public void openShare(Activity activity, boolean forceLogin) {
	}
}
