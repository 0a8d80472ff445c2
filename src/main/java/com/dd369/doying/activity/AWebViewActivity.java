/*
 * Shows the page passed in the urlData extra inside a WebView with JavaScript, database and app
 * cache storage on, titled by the name extra. Page scripts can call openImage through the
 * imagelistner bridge to open ProductDriActivity with an image. MyWebViewClient routes product
 * brief links to that activity by id, sends tel: links to the dialer and loads every other link in
 * the same WebView. The back key walks the WebView history before leaving.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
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

public class AWebViewActivity extends Activity {

	
	private WebView webview_action ;
	
	private ImageView findpassclose;
	private ProgressBar findpass_pro;

	private TextView title_name_set;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent =getIntent();
		String urlData=intent.getStringExtra("urlData");
		String name=intent.getStringExtra("name");

		webview_action = (WebView) findViewById(R.id.webview_action);
		findpassclose=(ImageView)findViewById(R.id.findpassclose);
		findpass_pro=(ProgressBar)findViewById(R.id.web_url_pro);
		title_name_set=(TextView)findViewById(R.id.title_name_set);
		// The title falls back to the default when name is null, empty or the text "null".
		if(name!=null&!"".equals(name)&&!"null".equals(name)){
			title_name_set.setText(""+name);
		}else{
			title_name_set.setText("多赢商城");
		}
		// Concatenation turns a missing extra into the text "null". A path starting with "/" is
		// made absolute by prefixing the site host, e.g. "/a.html" becomes the host followed by
		// "/a.html".
		String url=urlData+"";
		if(url.startsWith("/")){
			url="http://www.mall.example"+url;
		}
		  // Matches the 0 to 100 range reported by onProgressChanged.
		  findpass_pro.setMax(100);
		  //设置默认编码格式
                webview_action.getSettings().setDefaultTextEncodingName("utf-8"); 
                //显示所有图片
                webview_action.getSettings().setBlockNetworkImage(false);
                // 激活WebSettings用来控制WebView的各种设置.
                WebSettings webSettings = webview_action.getSettings();
                // 设置WebView属性，运行执行js脚本
                webSettings.setJavaScriptEnabled(true);
                webview_action.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // 设置缓存模式
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // 启用数据库
                webSettings.setDatabaseEnabled(true);
                // 设置默认数据库保存地址
                String appCacheDir = this.getApplicationContext()
                                .getDir("database", Context.MODE_PRIVATE).getPath();
                // Database and app cache storage go under app-private directories named database
                // and cache.
                webSettings.setDatabasePath(appCacheDir);
                // 启用h5 appcache
                webSettings.setAppCacheEnabled(true);
                // 设置appcache缓存路径
                String appCachePath = this.getApplicationContext()
                                .getDir("cache", Context.MODE_PRIVATE).getPath();
                webSettings.setAppCachePath(appCachePath);
               
                webSettings.setAppCacheEnabled(true);
                webview_action.loadUrl(url);
        		// Page scripts reach the method as imagelistner.openImage(...).
        		webview_action.addJavascriptInterface(new scriptInterface(this),"imagelistner");
        		
		        webview_action.setWebViewClient(new MyWebViewClient());
		        
		        findpassclose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		       
		    	webview_action.setWebChromeClient(new WebChromeClient(){
		    		//加载进度
		    		@Override
		    		public void onProgressChanged(WebView view, int newProgress) {
		    			findpass_pro.setProgress(newProgress);
		    			
		    			// The bar is hidden at 100, and nothing here shows it again for later
		    			// pages.
		    			if(newProgress==100)
		    			{
		    				findpass_pro.setVisibility(View.GONE);
		    				
		    			}
		    			super.onProgressChanged(view, newProgress);
		    		}

				
		    	});

	}
	@Override
    protected void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops the WebView history first; only when no history is left does the activity get
		// the key and close.
		if (webview_action.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview_action.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	class scriptInterface {
	    private Context context;
	  
	    public scriptInterface(Context context) {
	        this.context = context;
	    }
	  
	    /**
	     * The annotation is required for the method to be callable from JavaScript on API 17 and
	     * above.
	     */
	    @JavascriptInterface
	    public void openImage(String img) {
	    	   Intent i = new Intent();
	         i.putExtra("image", img);
	        i.setClass(context, ProductDriActivity.class);
	        context.startActivity(i);
	    }
	}
	private class MyWebViewClient extends WebViewClient {  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    
	    	 // The product id is the text after the last slash, e.g. ".../productBrief/123" gives
	    	 // "123".
	    	 if (url!=null&&url.contains("http://m.mall.example/productBrief")){
	             String productId=url.substring(url.lastIndexOf("/")+1);
	             Intent i=new Intent(getApplicationContext(),ProductDriActivity.class);
	             i.putExtra("productId",productId);
	             startActivity(i);
	             return true;
	         }
	    	// Returning true for every URL keeps navigation under this method: links without tel:
	    	// are loaded here, and tel: links go to Utils.dial.
	    	if(url.indexOf("tel:") < 0){
	            view.loadUrl(url);
	           }else{
	            Utils.dial(AWebViewActivity.this, url);
	           }
	        return true;  
	    }  
	} 
}
