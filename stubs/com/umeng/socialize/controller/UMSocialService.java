// Stand-in for Umeng share (com.umeng.socialize): keeps the last share content given, opens no panel and shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	/** The last share content given (any platform). */
	public String title, text, url;

	public SocializeConfig getConfig() {
		return config;
	}

	/** Content for one platform; image is a Bitmap or an image address, any part may be null. */
	public void setShareMedia(SHARE_MEDIA platform, String title, String text, String targetUrl, Object image) {
		this.title = title;
		this.text = text;
		this.url = targetUrl;
	}

	/** No share panel opens, so nothing is shared. */
	public void openShare(Activity activity, boolean forceLogin) {
	}
}
