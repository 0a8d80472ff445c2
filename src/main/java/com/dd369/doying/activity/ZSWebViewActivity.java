/*
 * Shows a fixed, built-in HTML page about joining as a merchant or supplier in a WebView, with a
 * close button and a load progress bar. onCreate sets up the WebView, keeps the HTML in prod and
 * loads it, then installs MyWebViewClient and a progress-tracking chrome client. MyWebViewClient
 * loads tapped links in the same view and hands tel: links to Utils.dial. The back key steps back
 * while the WebView has history, reloads prod and sets clearHistoryOnLoad, so onPageFinished wipes
 * the history once that reload finishes.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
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

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;
import com.dd369.doying.utils.Utils;

public class ZSWebViewActivity extends Activity {
	
	private WebView webview_action;
	private ImageView findpassclose;
	private ProgressBar findpass_pro;
	private TextView title_name_set;
	/**
	 * Holds the built-in HTML so onKeyDown can reload the same page; it stays empty until onCreate
	 * assigns it.
	 */
	private String prod="";
	/**
	 * Set by onKeyDown and cleared again by the next onPageFinished, so only one finished load
	 * clears the history.
	 */
	private boolean clearHistoryOnLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String shopid = getIntent().getStringExtra("shopID");
		String webViewUrl = "http://m.mallsite.example/shopindex/"+shopid;
		webview_action = (WebView) findViewById(R.id.webview_action);
		findpassclose = (ImageView) findViewById(R.id.findpassclose);
		findpass_pro = (ProgressBar) findViewById(R.id.web_url_pro);
		title_name_set = (TextView) findViewById(R.id.title_name_set);
		title_name_set.setText("招商加盟");
		// WebChromeClient reports progress from 0 to 100, so this max lets the value be passed
		// straight through.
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
		// getDir creates the app-private directory if it is missing; its path becomes the
		// WebView's database storage location.
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		//应用缓存
		// 设置是否开启APPCACHE缓存功能
		webSettings.setAppCacheEnabled(true);
		//设置APPCACHE缓存路径
		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheEnabled(true);
		// The style rule scales every image to the full view width with a proportional height;
		// every image and link in the markup uses an absolute URL.
		String str = "<style>   img{ width:100%; height: auto ; padding:5px;} </style>  "+
			"<div class='sjzx_content'><div class='zs_l'> <img src='http://www.mallsite.example/images/league/zs_l.jpg'></div>"+
			"<div class='zs_sj'><div class='zs_sj1'><ul><li class='zs_ml'><img src='http://www.mallsite.example/images/league/dybO_bsj.png'></li>"+
			"<li class='zs_sj_li'><h1>一、商家</h1>1、服务业商家，如：<span>餐饮酒店，休闲娱乐，保健养生，美容美体，家居旅游，教育培训，休闲娱乐，会所俱乐部，金融保险...</span></li></ul></div>"+
			"<div class='zs_lc'><h1>2、加盟流程：</h1>（1）了解优选O2O，认可优选O2O项目；<br> 网站（www.mallsite.example — <a href='http://www.mallsite.example/o2o/' target='_blank'>优选O2O</a>）<br> 手机（关注微信mallsite_wx — 关于我们 — 优选O2O）<br>（2）点击 <a href='http://www.mallsite.example/league/register.jsp' target='_blank'>我要加盟</a>，输入公司名称，电话，联系人；<br>（3）服务中心安排专人与商家联系；<br>（4）双方签订合作协议(<a href='http://www.mallsite.example/buyer/register.jsp' target='_blank'>商家注册</a>后可在个人中心下载)。 </div> </div> <div class='zs_gh'><div class='zs_gh1'>二、供货商</h2><span>1、供货商</span><br><img src='http://www.mallsite.example/images/league/zs_gh1.jpg'></div>"+
			"<div class='zs_gh1'><span>2、合作流程</span><br><img src='http://www.mallsite.example/images/league/zs_gh2.png' class='zs_ml40'></div>"+
			"<div class='zs_gh1'><span>3、供货商资质要求</span><br><img src='http://www.mallsite.example/images/league/zs_gh3.jpg'></div>"+
			"<div class='zs_gh1'><span>4、加盟联系</span><br>（1）点击 <a href='http://www.mallsite.example/league/register.jsp'>我要加盟</a>，输入公司名称，电话，联系人；<br>（2）商品中心安排专人与供货商联系；<br>（3）双方签订合作协议。</div></div></div>";
		prod = str;
		// The base URL is null, but no relative URLs appear in the markup, so images and links
		// still resolve.
		webview_action.loadDataWithBaseURL(null,str, "text/html","utf-8", null);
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
				// The bar is hidden once the first load reaches 100 and is never made visible
				// again, so later navigations show no progress.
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
		// When there is no web history (only the built-in page has been shown), back falls through
		// to super, which closes the activity.
		if(webview_action.canGoBack() && keyCode==KeyEvent.KEYCODE_BACK){
			webview_action.goBack();
			// Example: the user taps 我要加盟 and then presses back. goBack starts, prod is reloaded,
			// and when that load finishes the history is cleared, so a second back press finds
			// canGoBack false and closes the screen.
			clearHistoryOnLoad = true;
			webview_action.loadDataWithBaseURL(null,prod, "text/html","utf-8", null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // Any URL containing "tel:" anywhere goes to the dialer, for example "tel:123". Every
			 // other URL is loaded into this same view, and returning true stops the WebView from
			 // handling it a second time.
			 if (url.indexOf("tel:") < 0) {
                 view.loadUrl(url);
             } else {
                 Utils.dial(ZSWebViewActivity.this, url);
             }
             return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (clearHistoryOnLoad) {
				// The flag is reset before clearing, so later page loads keep their history.
				clearHistoryOnLoad = false;
				view.clearHistory();
			}
		}
	}

}
