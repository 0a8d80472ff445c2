/*
 * Displays an HTML string passed in the data extra inside a WebView, titled from the title extra,
 * with a top back button that finishes the screen.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.doying.R;

public class InfoWebActivity extends Activity {
	private ImageButton top_back;
	public WebView wv_detail;
	private TextView top_text_center;
	private WebSettings webSettings;
	private LayoutInflater inflater;
	private ProgressBar pb_show;
	private String dataStr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_comm);
		Intent intent = getIntent();
		// Concatenation turns a missing extra into the text null; dataStr must be set before
		// initWebView, which loads it.
		dataStr = ""+intent.getStringExtra("data");
		String title = ""+intent.getStringExtra("title");
		initWebView();
		top_text_center.setText(title);
		top_back.setOnClickListener(new View.OnClickListener() {//左键返回事件处理
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void initWebView() {// 初始化webview设置
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_back = (ImageButton) findViewById(R.id.top_back);
		pb_show = (ProgressBar) findViewById(R.id.pb_show);
		wv_detail.setFocusable(false);
		// The string is loaded as markup, not as an address, with a null base URL.
		wv_detail.loadDataWithBaseURL(null, dataStr,"text/html", "utf-8", null);
		webSettings = wv_detail.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true); //webview 适应屏幕
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
		webSettings.setBlockNetworkImage(false);
		// JavaScript is on and the cache mode is LOAD_NO_CACHE, so resources come from the network
		// on each load.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_detail.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar is hidden once loading reaches 100 and shown for any lower value,
				// without setting its progress.
				if (progress == 100) {
					pb_show.setVisibility(View.GONE);
				} else {
					pb_show.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
