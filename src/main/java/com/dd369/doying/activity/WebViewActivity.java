/*
 * Opens a page in a WebView chosen by the "shopID" intent extra: text containing "http" is used as
 * the URL, and anything else is appended to the shop index address. Page scripts can open images
 * through the object registered as "imagelistner". MyWebViewClient keeps every navigation inside
 * the app, sending product links to the product screen and tel: links to Utils.dial. Back walks
 * the page history before leaving.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {

	private ImageView findpassclose;
	private WebView webview_action;

	private ProgressBar findpass_pro;

	private TextView title_name_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		title_name_set = (TextView) findViewById(R.id.title_name_set);
		Intent intent = getIntent();
		String url = intent.getStringExtra("shopID");
		// Two fixed links take their titles from string resources; any other full URL is titled
		// 消息, and a bare shop ID gets 品牌店.
		if (url.contains("http")) {
			if (url.contains("http://eqxiu.com/s/0zkX7dE3")) {
				title_name_set.setText(getResources().getString(
						R.string.tab_main_find));
			} else if (url.contains("http://eqxiu.com/s/1RSAuep5")) {
				title_name_set.setText(getResources().getString(
						R.string.tab_main_duobao));
			} else {
				title_name_set.setText("消息");
			}
		} else {
			url = "http://m.shop.example/shopindex/" + url;
			title_name_set.setText("品牌店");
		}
		webview_action = (WebView) findViewById(R.id.webview_action);
		findpassclose = (ImageView) findViewById(R.id.findpassclose);

		findpass_pro = (ProgressBar) findViewById(R.id.web_url_pro);
		findpass_pro.setMax(100);

		webview_action.getSettings().setDefaultTextEncodingName("utf-8");
		webview_action.getSettings().setBlockNetworkImage(false);
		WebSettings webSettings = webview_action.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);

		webview_action.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 开启数据库存储功能
		webSettings.setDatabaseEnabled(true);
		// Database and application-cache storage live in the private app directories "database"
		// and "cache".
		String databasePath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);

		// 开启application Cache功能
		webSettings.setAppCacheEnabled(true);
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheEnabled(true);
		webview_action.loadUrl(url);
		// Only methods marked @JavascriptInterface on scriptInterface are callable from page
		// scripts.
		webview_action.addJavascriptInterface(new scriptInterface(this),
				"imagelistner");
		webview_action.setWebViewClient(new MyWebViewClient());
		findpassclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview_action.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				findpass_pro.setProgress(newProgress);
				// Once a page reaches 100 the bar is hidden, and nothing shows it again for later
				// pages.
				if (newProgress == 100) {
					findpass_pro.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/**
	 * Keeps the activity as its Context so that openImage can start ProductDriActivity directly,
	 * passing the image URL as the "image" extra.
	 */
	class scriptInterface {
		private Context context;

		public scriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String UrlImage) {
			Intent i = new Intent();
			i.putExtra("image", UrlImage);
			i.setClass(context, ProductDriActivity.class);
			context.startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call below, so each visit to this screen is
		// reported.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String url2 = "";
			if (url != null && url.contains("http://m.shop.example/productBrief")) {
				int i;
				// The product id is whatever follows the last slash: ".../productBrief/123" gives
				// "123".
				i = url.lastIndexOf("/");
				url2 = url.substring(i + 1);
				Intent intent = new Intent(getApplicationContext(),
						ProductDetailsActivity.class);

				intent.putExtra("productId", url2);

				startActivity(intent);
				return true;
			} else if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			} else {
				Utils.dial(WebViewActivity.this, url);
			}
			return true;

		}

	}

	/**
	 * android 物理按键回调
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; with none left, the default key handling applies.
		if (webview_action.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview_action.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
