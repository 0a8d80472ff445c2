/*
 * Displays either a web address or raw HTML taken from the "data" extra, under a title from the
 * "title" extra. Both the title-bar back button and the hardware back key step back through
 * WebView history before finishing, and the close button appears once there is history to go back
 * through. MyWebViewClient intercepts links: product-brief links open ProductDetailsActivity, tel:
 * links go to Utils.dial, and other links load in place. Downloads are handed to another app
 * through ACTION_VIEW, and onDestroy tears the WebView down.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;

/**
 * Description 详细内容
 */
public class WebActivity extends Activity {

	private WebSettings webSettings;
	public WebView wv_detail;
	private TextView top_text_center;
	private ImageButton top_back;
	private ImageButton top_close;
	private LayoutInflater inflater;

	private ProgressBar pb_show;
	
	private String title = "";

	private String dataStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_new);
		Intent intent = getIntent();
		// Appending "" turns a missing extra into the text "null". That text fails the address
		// pattern, so the page renders the literal word instead of crashing on trim.
		dataStr = intent.getStringExtra("data")+"";
		title = intent.getStringExtra("title")+"";
		// This must run before the following lines, because it is what assigns top_close,
		// top_text_center and top_back.
		initWebView();
		// The close button starts hidden, and onPageFinished reveals it once the WebView can go
		// back.
		top_close.setVisibility(View.GONE);
		top_text_center.setText(title);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wv_detail != null){
					if (wv_detail.canGoBack()) {
						wv_detail.goBack();
					}else{
						WebActivity.this.finish();
					}
				}else{
					WebActivity.this.finish();
				}
				
			}
		});
		top_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
	}

	public void initWebView() {
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_close = (ImageButton) findViewById(R.id.top_close);
		pb_show = (ProgressBar) findViewById(R.id.progressbar_bar);
		wv_detail.setFocusable(false);
		//判断是否网址
		String regEx = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		Pattern p1 = Pattern.compile(regEx);
		Matcher m1 = p1.matcher(dataStr.trim());
		// The pattern is matched against the trimmed text, which must be wholly an address: http,
		// ftp or https, then a host with a dotted name or an IPv4 address, and an optional port
		// and path. The untrimmed text is what gets loaded. Text such as "<p>hi</p>" fails the
		// match and is rendered as HTML.
		if(m1.matches()){
			wv_detail.loadUrl(dataStr);
		}else{
			// A null base URL is passed, and the string is handed over as utf-8 HTML.
			wv_detail.loadDataWithBaseURL(null, dataStr, "text/html",  "utf-8", null);
		}
		webSettings = wv_detail.getSettings();   //得到设置属性的句柄    
		webSettings.setDefaultTextEncodingName("utf-8"); //设置字符编码   
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true); //显示放大缩小按钮  
		webSettings.setLoadsImagesAutomatically(true); //图片自动加载  
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级  
		webSettings.setBlockNetworkImage(false);// 图片加载  
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本  
		webSettings.setDisplayZoomControls(false);// 不显示系统缩放控件
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存
		wv_detail.setWebViewClient(new MyWebViewClient());
		if(Build.VERSION.SDK_INT >= 21) {
			//5.0以上允许https页面加载部分http内容（如图片），不加载http脚本
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		wv_detail.setDownloadListener(new MyDownloadListenter());
		wv_detail.setWebChromeClient(new WebChromeClient() { //调用该接口的onProgressChanged函数获取当前加载的百分比，可以更新进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only at exactly 100. Every other value shows it and updates
				// its progress.
				if (newProgress == 100) {
					pb_show.setVisibility(View.GONE);
				} else {
					pb_show.setVisibility(View.VISIBLE);
					pb_show.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title replaces the title taken from the intent.
				top_text_center.setText(title);
			}
		});

	}

	/** 
	 * 返回键处理
	 * @return 处理结果 
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (wv_detail!=null) { 
				if (wv_detail.canGoBack()) { 
					// Switching to LOAD_NO_CACHE here lasts for the rest of this activity, since
					// nothing sets the cache mode back.
					wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
					wv_detail.goBack();
					return true; 
				} 
			} 
		} 
		return super.onKeyDown(keyCode, event); 
	} 

	/** 
	 * 连接处理
	 */
	private class MyWebViewClient extends WebViewClient { 
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WebView.HitTestResult hitTestResult = view.getHitTestResult();
			int type = hitTestResult.getType();
			// Type 0 is the unknown hit-test type, so navigations with no identified hit target
			// fall through to the default handling at the end.
			if (!TextUtils.isEmpty(url) && type != 0){
				if(url != null && url.contains("http://m.mall.example/productBrief")){
					String strURL = url.replace("http://m.mall.example/productBrief/","");
					// The id is the text after the productBrief/ prefix, up to the next slash; a
					// link ending in productBrief/123/abc yields "123".
					String productID = strURL.contains("/") ? strURL.substring(0,strURL.indexOf("/")) : strURL;
					Intent intent = new Intent(WebActivity.this,ProductDetailsActivity.class);
					intent.putExtra("productId", productID);
					startActivity(intent);
					return true;
				}
				// Any URL that contains "tel:" anywhere is sent to Utils.dial. All other URLs load
				// inside this WebView.
				if(url.indexOf("tel:") < 0){
					view.loadUrl(url);
					return true;
				}
				Utils.dial(WebActivity.this, url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {//页面加载完毕
			super.onPageFinished(view, url);
			if(wv_detail != null && wv_detail.canGoBack()){
				top_close.setVisibility(View.VISIBLE);
			}
		}
	}
	
    /* 调用系统自带的浏览器下载文件 */  
	class MyDownloadListenter implements DownloadListener {  
		@Override  
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,  long contentLength) {  
			// Only the URL is used; the user agent, content disposition, MIME type and length are
			// ignored.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped, emptied and destroyed, then nulled so that the null checks in
		// the back handlers treat it as gone.
		if (wv_detail != null) {
			wv_detail.stopLoading();
			wv_detail.removeAllViews();
			wv_detail.destroy();
			wv_detail = null;
		}
	}

	
}
