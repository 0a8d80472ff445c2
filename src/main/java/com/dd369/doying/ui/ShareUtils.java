/*
 * Static helpers over a UMSocialService. Two of them set which platforms the share panel offers,
 * and the rest store one platform's share content on the controller. Each content helper calls
 * setShareMedia with the platform followed by title, text, link and image, passing null for every
 * part it does not take. Each helper covers one platform, so sharing the same content to several
 * platforms takes one call per platform.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享工具：为各分享平台设置分享内容（微信、朋友圈、QQ、QQ空间、腾讯微博、新浪微博、短信、邮件）
 */
public class ShareUtils {

	/** 分享面板：全部平台 */
	public static void setPlatforms(UMSocialService mController) {
		// These eight are the same platforms the content helpers below cover.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
	}

	/** 分享面板：微信和短信 */
	public static void setPlatforms1(UMSocialService mController) {
		// A short panel of two platforms; content set for other platforms is not offered from it.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS);
	}

	// 微信好友
	public static void WXFX(UMSocialService mController, Activity activity, String text, Bitmap image) {
		// The only helper that takes a Bitmap; the other image-taking overloads pass an image URL
		// string in the same last slot. No link is given here.
		mController.setShareMedia(SHARE_MEDIA.WEIXIN, null, text, null, image);
	}

	public static void WXFX(UMSocialService mController, Activity activity, String text, String url) {
		mController.setShareMedia(SHARE_MEDIA.WEIXIN, null, text, url, null);
	}

	public static void WXFX(UMSocialService mController, Activity activity, String title, String text, String url,
			String imgUrl) {
		// The full form: title, text, link and a remote image URL. The Moments, QQ and QZone
		// six-argument versions follow the same pattern.
		mController.setShareMedia(SHARE_MEDIA.WEIXIN, title, text, url, imgUrl);
	}

	public static void WXFXText(UMSocialService mController, Activity activity, String text, String url, String title) {
		// The title comes last in the parameters but still goes into the title slot, so check the
		// argument order against the six-argument overload.
		mController.setShareMedia(SHARE_MEDIA.WEIXIN, title, text, url, null);
	}

	// 微信朋友圈
	public static void WXFXQ(UMSocialService mController, Activity activity, String text, String url) {
		mController.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE, null, text, url, null);
	}

	public static void WXFXQ(UMSocialService mController, Activity activity, String title, String text, String url,
			String imgUrl) {
		mController.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE, title, text, url, imgUrl);
	}

	// QQ
	public static void QQFX(UMSocialService mController, Activity activity, String text, String url) {
		mController.setShareMedia(SHARE_MEDIA.QQ, null, text, url, null);
	}

	public static void QQFX(UMSocialService mController, Activity activity, String title, String text, String url,
			String imgUrl) {
		mController.setShareMedia(SHARE_MEDIA.QQ, title, text, url, imgUrl);
	}

	// QQ空间
	public static void QQQFX(UMSocialService mController, Activity activity, String text, String url) {
		mController.setShareMedia(SHARE_MEDIA.QZONE, null, text, url, null);
	}

	public static void QQQFX(UMSocialService mController, Activity activity, String title, String text, String url,
			String imgUrl) {
		mController.setShareMedia(SHARE_MEDIA.QZONE, title, text, url, imgUrl);
	}

	// 腾讯微博
	public static void TXWB(UMSocialService mController, String text) {
		// Neither Weibo helper takes a link; the link slot is always null for these two platforms.
		mController.setShareMedia(SHARE_MEDIA.TENCENT, null, text, null, null);
	}

	public static void TXWB(UMSocialService mController, Activity activity, String title, String text, String imgUrl) {
		mController.setShareMedia(SHARE_MEDIA.TENCENT, title, text, null, imgUrl);
	}

	// 新浪微博
	public static void XLWB(UMSocialService mController, String text) {
		mController.setShareMedia(SHARE_MEDIA.SINA, null, text, null, null);
	}

	public static void XLWB(UMSocialService mController, Activity activity, String title, String text, String imgUrl) {
		mController.setShareMedia(SHARE_MEDIA.SINA, title, text, null, imgUrl);
	}

	// 短信
	public static void SMSFX(UMSocialService mController, String text) {
		// The SMS and email helpers carry text only.
		mController.setShareMedia(SHARE_MEDIA.SMS, null, text, null, null);
	}

	// 邮件
	public static void EMAILFX(UMSocialService mController, String text) {
		mController.setShareMedia(SHARE_MEDIA.EMAIL, null, text, null, null);
	}
}
