// Stand-in for Umeng share (com.umeng.socialize): the share panel's platform list; the device's chooser lists its own targets.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
