/*
 * Shows the page whose address arrives as the "url" extra in a WebView titled as a download
 * center. Links open in the same view, except those containing "tel:", which go to Utils.dial. A
 * progress bar follows loading and hides at 100, and back steps through page history before
 * leaving. Built-in zoom stays enabled while its on-screen buttons are hidden through reflection.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import com.dd369.doying.utils.Utils;

public class DownLoadActivity extends Activity {

	private WebView webview;
	private ImageView findpassclose;
	private ProgressBar findpass_pro;
	private TextView titlename_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_findpassword);

		webview = (WebView) findViewById(R.id.findpass);
		findpassclose = (ImageView) findViewById(R.id.findpassclose);
		findpass_pro = (ProgressBar) findViewById(R.id.findpass_pro);
		titlename_set = (TextView) findViewById(R.id.titlename_set);

		titlename_set.setText("下载中心");
		String url = getIntent().getStringExtra("url");

		// 将最大值设为100
		findpass_pro.setMax(100);
		// 使支持javascript
		WebSettings webSettings = webview.getSettings();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);
		setZoomControlGone(webview);
		findpassclose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 设置不用系统浏览器打开,直接显示在当前Webview
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// An indexOf below 0 means "tel:" appears nowhere in the link. Returning true in
				// both branches keeps the system browser from handling it.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				} else {
					Utils.dial(DownLoadActivity.this, url);
				}
				return true;
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				findpass_pro.setProgress(progress);
				// The bar is hidden at 100 and is not made visible again on later loads.
				if (progress == 100) {
					findpass_pro.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});
		webview.loadUrl(url);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; only then does the default handling
		// run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * 隐藏webview的缩放按钮
	 * 
	 * @param view
	 */
	public void setZoomControlGone(View view) {
		// Replaces WebView's private mZoomButtonsController field with a new controller whose
		// controls are hidden. If the field does not exist, the NoSuchFieldException is printed
		// and the view keeps its default controls.
		Class classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

}
