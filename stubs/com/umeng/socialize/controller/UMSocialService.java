// Stand-in for Umeng share (com.umeng.socialize): the share panel is the device's share chooser, offering the content
// the app set (its title, text and link); the user picks the target there.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	/** The content the app set, each part as last given for any platform. */
	private String title, text, url;

	public SocializeConfig getConfig() {
		return config;
	}

	/** Content for one platform; image is a Bitmap or an image address, any part may be null. */
	public void setShareMedia(SHARE_MEDIA platform, String title, String text, String targetUrl, Object image) {
		if (title != null) this.title = title;
		if (text != null) this.text = text;
		if (targetUrl != null) this.url = targetUrl;
	}

	/** Opens the device's share chooser with the content; the link follows the text unless the text holds it. */
	public void openShare(Activity activity, boolean forceLogin) {
		String body = url == null || text != null && text.contains(url) ? text : text == null ? url : text + "\n" + url;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
