/*
 * Shows one article in a WebView. onCreate reads a title and an id from the launching intent and
 * builds the views in initWebView. getData then fetches the article by id and renders its CONTENT
 * through the WebViewUtils template. MyWebViewClient routes taps in the page to product details,
 * to Utils.dial, or back into this WebView, and the chrome client drives the progress bar and the
 * title. Back walks the page history before finishing the activity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.ZiXunCListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.WebViewUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class WebDataActivity extends Activity {

	public WebView wv_detail;
	private TextView top_text_center;
	private ImageButton top_back, top_close;
	private ProgressBar pb_show, pb_load;
	private LayoutInflater inflater;
	private String dataStr;
	private WebSettings webSettings;
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_data_new);

		// 获取intent
		Intent intent = getIntent();
		// Appending "" turns a missing extra into the text "null" rather than a null reference;
		// dataStr is replaced later by the fetched content anyway.
		dataStr = intent.getStringExtra("data") + "";
		title = intent.getStringExtra("title") + "";
		String tid = intent.getStringExtra("tid");

		initWebView();
		// Close starts hidden; onPageFinished reveals it once the WebView has history.
		top_close.setVisibility(View.GONE);
		top_text_center.setText(title);

		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (wv_detail.canGoBack()) {
					wv_detail.goBack();
				} else {
					finish();
				}
			}
		});

		top_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The loading spinner stays up until getData's success or error callback hides it.
		pb_load.setVisibility(View.VISIBLE);
		getData(tid);
	}

	public void initWebView() {

		// Binds all six view fields; the listeners in onCreate rely on this having run first.
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_close = (ImageButton) findViewById(R.id.top_close);
		pb_show = (ProgressBar) findViewById(R.id.progressbar_bar);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		wv_detail.setFocusable(false);
		webSettings = wv_detail.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true); // 加载图片
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优先加载
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);// 去掉放大缩小按钮
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_detail.setWebViewClient(new MyWebViewClient());
		wv_detail.setDownloadListener(new MyDownloadListenter());
		wv_detail.setWebChromeClient(new WebChromeClient() {

			// 设置进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the thin bar is hidden; any lower value shows it again, so each new
				// navigation brings it back.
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
				// The page's own title replaces the one passed in the intent.
				top_text_center.setText(title);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_detail.canGoBack()) {
			// LOAD_NO_CACHE makes the previous page reload from the network, and nothing restores
			// LOAD_DEFAULT, so later loads skip the cache too.
			wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv_detail.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv_detail.stopLoading();
		wv_detail.removeAllViews();
		wv_detail.destroy();
		// Nulling the field lets a network response that arrives after destruction see in
		// onSuccess that the view is gone.
		wv_detail = null;
	}

	void getData(String tid) {

		OkGo.get("http://www.shop.example/mobile/new/newcontent_mobile.jsp?id=" + tid)
				.execute(new JsonCommCallback<ZiXunCListInfo>() {
					@Override
					public void onSuccess(ZiXunCListInfo responseInfo, Call call,
										  Response response) {
						pb_load.setVisibility(View.GONE);
						if (wv_detail == null) return;
						String STATE = responseInfo.STATE;
						String MESSAGE = responseInfo.MESSAGE;
						// Only STATE "0002" renders anything, and only the first root entry's
						// CONTENT is used; any other state toasts the server's MESSAGE.
						if ("0002".equals(STATE)) {
							String srt = responseInfo.root.get(0).CONTENT;
							if (srt != null) {
								dataStr = WebViewUtils.getHtml(srt, title);	//调用模板解析数据
								// 内容是链接则直接加载，否则作为html加载
								if (dataStr.trim().matches("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")) {
										wv_detail.loadUrl(dataStr);
								} else {
									wv_detail.loadDataWithBaseURL(null, dataStr, "text/html",
											"utf-8", null);
								}

							}
						} else {
							ToastUtil.toastshow1(getApplicationContext(), MESSAGE);
						}
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.toastshow1(getApplicationContext(), "连接异常");
						pb_load.setVisibility(View.GONE);
					}
				});

	}

	/***
	 * 点击跳转监听
	 * */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String url2 = "";
			// Type 0 is HitTestResult.UNKNOWN_TYPE; in that case, or with an empty url, the
			// default handling applies.
			int type = view.getHitTestResult().getType();//是点击则type不为0、滑动为0
			if(!TextUtils.isEmpty(url)&&type!=0){
				if (url != null && url.contains("http://m.shop.example/productBrief")) {
					// The product id is the text after the prefix, cut at the next slash:
					// ".../productBrief/123/x" gives "123".
					url2 = url.replace("http://m.shop.example/productBrief/", "");
					if(url2.contains("/")){
						url2 = url2.substring(0, url2.indexOf("/"));//防止链接带其他内容
					}
					Intent intent = new Intent(WebDataActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("productId", url2);
					startActivity(intent);
					return true;
				} else if (url.indexOf("tel:") < 0) {
					// Other non-tel links reload in this WebView and are consumed; tel: links go
					// to Utils.dial.
					view.loadUrl(url);
					return true;
				} else {
					Utils.dial(WebDataActivity.this, url);
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * 加载结束
		 * **/
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Close is shown once there is history and is never hidden again.
			if (wv_detail.canGoBack()) {
				top_close.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 当WebView得出不认识的MimeType的时候，这里会回调，在上面可以选择直接下载
	 */
	class MyDownloadListenter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Content the WebView cannot show is handed to whatever app handles ACTION_VIEW for
			// that URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
