/*
 * Fetches one news article by the "tid" intent extra and shows its HTML in a WebView, with a close
 * button and a load progress bar. onCreate sets up the WebView and then calls getData. getData
 * sends a GET request through xUtils HttpUtils, reads the body as GBK, and parses it with Gson
 * into ZiXunCListInfo. When STATE is "0002", it loads the CONTENT of the first root entry,
 * prefixed with an image-width style. Any other state shows MESSAGE in a toast, and network or
 * parse errors show fixed toast messages. The back key walks the web history before closing the
 * screen.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.dd369.doying.domain.ZiXunCListInfo;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class ZiXunWebViewActivity extends Activity {
	
	private WebView webview_action;
	private ImageView findpassclose;
	private ProgressBar findpass_pro;
	private TextView title_name_set;
	private String prod="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		// A missing extra gives null, and string concatenation in getData then sends the literal
		// "null" as the id.
		final String tid = intent.getStringExtra("tid");
		webview_action = (WebView) findViewById(R.id.webview_action);
		findpassclose = (ImageView) findViewById(R.id.findpassclose);
		findpass_pro = (ProgressBar) findViewById(R.id.web_url_pro);
		title_name_set = (TextView) findViewById(R.id.title_name_set);
		title_name_set.setText("资讯");
		findpass_pro.setMax(100);
		webview_action.getSettings().setDefaultTextEncodingName("utf-8");
		webview_action.getSettings().setBlockNetworkImage(false);
		WebSettings webSettings = webview_action.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview_action.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//缓存数据库
		webSettings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		//应用缓存
		// 设置是否开启APPCACHE缓存功能
		webSettings.setAppCacheEnabled(true);
		//设置APPCACHE缓存路径
		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheEnabled(true);
		
		findpassclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The request runs asynchronously, so the page stays empty until onSuccess loads the
		// content.
		getData(tid);
		
		webview_action.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				findpass_pro.setProgress(newProgress);
				// The bar is hidden after the first load completes and is not shown again for
				// later loads.
				if (newProgress == 100) {
					findpass_pro.setVisibility(android.view.View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟分析
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟分析
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the web history first; only once no history remains does super close
		// the activity.
		if(webview_action.canGoBack() && keyCode==KeyEvent.KEYCODE_BACK){
			webview_action.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//获取资讯内容并加载到页面
		void getData(String id) {
			// The dialog is dismissed in every callback path: on failure, after parsing on
			// success, and in the catch block when parsing or field access throws.
			final AlertDialog dialog = Utils.getPd(ZiXunWebViewActivity.this,"正在获取数据...",ProgressDialog.THEME_HOLO_LIGHT);
			HttpUtils http=new HttpUtils();
			// The server response is decoded as GBK, so the resulting Java string already holds
			// the correct characters before it is handed to the WebView as utf-8.
			http.configResponseTextCharset("GBK");
			// The id is appended to the query string as is, without URL encoding.
			http.send(HttpRequest.HttpMethod.GET,"http://www.mallsite.example/sitemobile/new/newcontent_mobile.jsp?id="+id,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					ToastUtil.toastshow1(getApplicationContext(),"连接异常");
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					try {
						String json = info.result;
						// Gson fills the STATE, MESSAGE and root fields by their JSON names; an
						// empty body makes fromJson return null, and the next line then throws
						// into the catch block.
						ZiXunCListInfo  shopInfo = new Gson().fromJson(json, ZiXunCListInfo.class);
						String STATE = shopInfo.STATE;
						String MESSAGE = shopInfo.MESSAGE;
						dialog.dismiss();
						// Any state other than "0002", including a missing one, shows the server's
						// MESSAGE instead of loading content.
						if("0002".equals(STATE)){//成功
							// Only the first entry is used; an empty root list throws
							// IndexOutOfBoundsException, which the catch turns into the "连接服务异常"
							// toast.
							String CONTENT = shopInfo.root.get(0).CONTENT;
							if(CONTENT!=null){
								// This prefix applies the same full-width image rule as the
								// built-in merchant page to the fetched article.
								String c = "<style>   img{ width:100%; height: auto ; padding:5px;} </style>  " + CONTENT;
								webview_action.loadDataWithBaseURL(null,c, "text/html","utf-8", null);
							}
						}else{
							ToastUtil.toastshow1(getApplicationContext(), MESSAGE);
						}
					} catch (Exception e) {
						dialog.dismiss();
						ToastUtil.toastshow1(getApplicationContext(), "连接服务异常");
					}
				}
			});
		}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 if (url.indexOf("tel:") < 0) {
                 view.loadUrl(url);
             } else {
                 Utils.dial(ZiXunWebViewActivity.this, url);
             }
             return true;
		}
	}

}
