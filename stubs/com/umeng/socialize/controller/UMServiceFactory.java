// Stand-in for Umeng share (com.umeng.socialize): hands out the do-nothing share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
