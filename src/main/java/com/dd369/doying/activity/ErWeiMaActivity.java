/*
 * Shows two QR codes built from the logged-in user's id and lets the user share either link
 * through a social share panel. onCreate reads the id and avatar path from the "loginInfo"
 * preferences and sends a GET request with the id. It then builds two link strings and attaches
 * click listeners that configure ShareUtils for each platform. Finally it renders both codes
 * through createCode, with the app icon scaled into the centre. Both listeners share the single
 * mController instance, and each click reconfigures it before opening the panel.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dd369.doying.ui.ShareUtils;
import com.example.doying.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Hashtable;

public class ErWeiMaActivity extends Activity {
	private ImageView erweimaInfo;
	private ImageView net_erwei_Info;
	/**
	 * Pixel size used by createImage; createCode encodes at a fixed 400x400 instead.
	 */
	public static final int QR_WIDTH = 200;
	public static final int QR_HEIGHT = 200;

	/**
	 * One share service shared by both click listeners, so whatever a click sets last is what the
	 * opened panel uses.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);

		erweimaInfo = (ImageView) findViewById(R.id.erweimaInfo);
		net_erwei_Info = (ImageView) findViewById(R.id.net_erwei_Info);
		PushAgent.getInstance(this).onAppStart();
		ShareUtils.setPlatforms(mController);
		SharedPreferences sps = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Defaults to an empty string when no id is stored, so the links and share texts then
		// carry an empty invitation code.
		final String ddid = sps.getString("DUODUO_ID", "");
		String IMG = sps.getString("IMG", "");
		final String imgUrlP;
		// A blank or missing avatar gives null, and the listeners below then choose text-only
		// sharing.
		if (IMG == null || "".equals(IMG.trim())) {
			imgUrlP = null;
		} else {
			String img = IMG.trim();
			if (img.startsWith("/")) {
				img = "http://www.shop.example" + img;
				imgUrlP = img;
			} else {
				imgUrlP = img;
			}
		}
		// Sent before the listeners and codes are set up.
		sendApk(ddid);
		final String urlPath = "http://www.shop.example/shopmobile/new/download_mobile.jsp?duoduoId="+ddid+"&shop_duoduoId=0";
		final String mobilePath = "http://m.shop.example/index/.tjm"+ddid;
		// The first code's listener shares urlPath; the second listener is identical except that
		// it shares mobilePath.
		erweimaInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String fxContent = "消费送e券，e券免费换商品！|注册邀请码：" + ddid;
				final String fxMobileContent = "中国首家\"服务业+互联网\"平台—多赢点击链接下载|注册邀请码：" + ddid+" |"+urlPath+"|消费送e券！";
				final String fxMContent = "中国首家\"服务业+互联网\"平台—多赢点击链接下载|注册邀请码：" + ddid + "|消费送e券！";
				// Re-tests the raw IMG rather than imgUrlP; both agree on blank versus non-blank,
				// so the same branch is chosen. Only the text-only branch configures SMS sharing.
				if (IMG == null || "".equals(IMG.trim())) {
					ShareUtils.WXFXText(mController, ErWeiMaActivity.this,
							"消费送e券，e券免费换商品！注册邀请码：" + ddid, urlPath,
							"中国首家\"服务业+互联网\"平台—多赢");
					ShareUtils.QQFX(mController, ErWeiMaActivity.this, fxContent,
							urlPath);
					ShareUtils.WXFXQ(mController, ErWeiMaActivity.this,
							fxContent, urlPath);
					ShareUtils.QQQFX(mController, ErWeiMaActivity.this,
							fxContent, urlPath);
					ShareUtils.TXWB(mController, fxContent);
					ShareUtils.XLWB(mController, fxContent);
					ShareUtils.SMSFX(mController, fxContent);
					ShareUtils.EMAILFX(mController, fxContent);
				} else {
					ShareUtils.WXFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, urlPath,
							imgUrlP);
					ShareUtils.QQFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, urlPath,
							imgUrlP);
					ShareUtils.WXFXQ(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, urlPath,
							imgUrlP);
					ShareUtils.QQQFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, urlPath,
							imgUrlP);
					ShareUtils.TXWB(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, imgUrlP);
					ShareUtils.XLWB(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, imgUrlP);
					ShareUtils.EMAILFX(mController, fxContent);
				}
				// Runs on every click, after the platforms are configured and before the panel
				// opens.
				mController.getConfig().removePlatform(
						SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);// 分享面板去掉人人和豆瓣
				mController.openShare(ErWeiMaActivity.this, false);
			}
		});
		net_erwei_Info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String fxContent = "消费送e券，e券免费换商品！|注册邀请码：" + ddid;
				// Same blank test as the first listener, so both codes share in the same style for
				// a given avatar.
				if (IMG == null || "".equals(IMG.trim())) {
					ShareUtils.WXFXText(mController, ErWeiMaActivity.this,
							"消费送e券，e券免费换商品！注册邀请码：" + ddid, mobilePath,
							"中国首家\"服务业+互联网\"平台—多赢");
					ShareUtils.WXFXQ(mController, ErWeiMaActivity.this,
							fxContent, mobilePath);
					ShareUtils.QQFX(mController, ErWeiMaActivity.this, fxContent,
							mobilePath);
					ShareUtils.QQQFX(mController, ErWeiMaActivity.this,
							fxContent, mobilePath);
					ShareUtils.TXWB(mController, fxContent);
					ShareUtils.XLWB(mController, fxContent);
					ShareUtils.SMSFX(mController, fxContent);
					ShareUtils.EMAILFX(mController, fxContent);
				} else {
					ShareUtils.WXFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, mobilePath, imgUrlP);
					ShareUtils.QQFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, mobilePath, imgUrlP);
					ShareUtils.WXFXQ(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, mobilePath, imgUrlP);
					ShareUtils.QQQFX(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, mobilePath, imgUrlP);
					ShareUtils.TXWB(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, imgUrlP);
					ShareUtils.XLWB(mController, ErWeiMaActivity.this,
							"中国首家\"服务业+互联网\"平台—多赢", fxContent, imgUrlP);
					ShareUtils.EMAILFX(mController, fxContent);
				}
				mController.getConfig().removePlatform(
						SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);// 分享面板去掉人人和豆瓣
				mController.openShare(ErWeiMaActivity.this, false);
			}
		});
		// Each code is rendered in its own try block, so an encoding failure for one still lets
		// the other be shown.
		try {
			// 推广二维码
			Bitmap qrBitmap = createCode(urlPath, BitmapFactory
					.decodeResource(this.getResources(), R.drawable.appicon),
					BarcodeFormat.QR_CODE);
			erweimaInfo.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		try {
			// 注册二维码
					Bitmap qrBitmapp = createCode(mobilePath, BitmapFactory
							.decodeResource(this.getResources(), R.drawable.appicon),
							BarcodeFormat.QR_CODE);
					net_erwei_Info.setImageBitmap(qrBitmapp);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The analytics agent's onResume and onPause calls are kept as a pair so session time can be
	 * measured.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The id is appended as a query parameter, and any response text is decoded as GBK.
	 */
	private void sendApk(String ddid) {
		HttpUtils http = new HttpUtils();
		http.configResponseTextCharset("GBK");

		http.send(
				HttpRequest.HttpMethod.GET,
				"http://www.shop.example//shopmobile/new/genapk_mobile.jsp?shop_duoduoId=0&duoduoId="+ddid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}

	/**
	 * Half-size of the centre logo window in createCode. Because the bounds are strict, the window
	 * spans 39 pixels per side, e.g. x from 181 to 219 when the code is 400 wide.
	 */
	private static final int IMAGE_HALFWIDTH = 20/* 宽度值，影响中间图片大小 */;

	/**
	 * Renders plain black-and-white modules with no logo into erweimaInfo. It returns without
	 * changing the view when text is null or empty.
	 */
	private void createImage(String text) {
		try {

			com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			writer.encode(text, com.google.zxing.BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);
			// The UTF-8 character-set hint is passed to the encoder whose matrix is actually
			// drawn.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer1 = new QRCodeWriter();
			BitMatrix martix = writer1.encode(text,
					com.google.zxing.BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
					hst);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (martix.get(x, y)) {
						// Row-major index: pixel (x=5, y=2) lands at 2*200+5 = 405.
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			erweimaInfo.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	public Bitmap createCode(String str, Bitmap codeLogo, BarcodeFormat type)
			throws WriterException {
		// 缩放图片
		Matrix m = new Matrix();
		// Scale factors that bring the logo to about 40x40, e.g. a 160-pixel icon gets 0.25.
		float sx = (float) 40 / codeLogo.getWidth();
		float sy = (float) 40 / codeLogo.getHeight();
		m.setScale(sx, sy);// 设置缩放比例
		codeLogo = Bitmap.createBitmap(codeLogo, 0, 0, codeLogo.getWidth(),
				codeLogo.getHeight(), m, false);

		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		// Width and height are read back from the matrix below rather than assumed to be 400.
		BitMatrix matrix = multiFormatWriter.encode(str, type, 400, 400, hst);

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组（一直横着排）
		int halfW = width / 2;
		int halfH = height / 2;

		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Inside the centre window the logo replaces the code modules entirely.
				if (x > halfW - IMAGE_HALFWIDTH
						&& x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					// Maps the window to logo coordinates, e.g. x=181 gives 181-200+20 = 1, so
					// logo columns 1 to 39 are read.
					pixels[y * width + x] = codeLogo.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					// Pixels outside the window that are not modules stay 0, which in ARGB_8888 is
					// fully transparent rather than white.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = Color.BLACK;
					}
				}

			}
		}

		// The bitmap matches the matrix size, so the pixel array fills it exactly with a stride
		// equal to width.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
