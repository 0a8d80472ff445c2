/*
 * Shows a remote web page in a WebView with JavaScript and zoom enabled, plus a progress bar that
 * fills while the page loads and hides at 100. A custom link handler keeps ordinary navigation
 * inside the same WebView. Product-brief links open the native product-details screen instead,
 * passing the last URL path segment as the product id. Links containing "tel:" are handed to
 * Utils.dial rather than loaded.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class JinXunActivity extends FragmentActivity {
	@ViewInject(R.id.jingxuanweb)
	private WebView webview;
	@ViewInject(R.id.jingxuan_pro)
	private ProgressBar findpass_pro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_jingxuan);
		
		 // Injection must run before any annotated field is touched, since webview and
		 // findpass_pro stay null until it fills them.
		 ViewUtils.inject(this);//注解方式寻找控件
		// WebChromeClient reports progress as 0 to 100, so a max of 100 lets the value be passed
		// through unscaled.
		findpass_pro.setMax(100);
		WebSettings ws=webview.getSettings();
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		ws.setJavaScriptEnabled(true);//js
		ws.setBuiltInZoomControls(true);//显示或隐藏缩放控件
	     // Built-in zoom gives pinch zoom; setZoomControlGone then hides only the on-screen zoom
	     // buttons.
	     setZoomControlGone(webview);
		
	     webview.setWebViewClient(new WebViewClient(){

	    	 
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					if (url.indexOf("tel:") < 0)
					{
						view.loadUrl(url);
					}
					return true;
				}
				});
	     

		webview.setWebChromeClient(new WebChromeClient() {

				
			public void onProgressChanged(WebView view, int progress) {
					// 进度变化时调用
					findpass_pro.setProgress(progress);
					// The bar is hidden at 100 and nothing here shows it again, so later page
					// loads run without a visible bar.
					if (progress == 100) {
						findpass_pro.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, progress);
				}
				

				});	
		webview.setWebViewClient(new MyWebViewClient());
     webview.loadUrl("http://m.shop.example/sale/daogou/new/");
	}
     //隐藏缩放控件
    public void setZoomControlGone(View view) {  
    	  // Sets WebView's private mZoomButtonsController field, via reflection, to a new
    	  // controller whose controls are already hidden. If the field does not exist on the
    	  // running platform, NoSuchFieldException is caught and only printed, and the default
    	  // controls stay as they are. No exception leaves this method.
    	  Class classType;  
    	  Field field;  
    	  try {  
    	   classType = WebView.class;  
    	   field = classType.getDeclaredField("mZoomButtonsController");  
    	   field.setAccessible(true);  
    	   ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);  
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
 // Web视图
 	private class MyWebViewClient extends WebViewClient {
 		/**
 		 * Every path returns true, so the WebView never navigates on its own. Non-tel URLs are
 		 * loaded explicitly, and product links never reach the WebView.
 		 */
 		public boolean shouldOverrideUrlLoading(WebView view, String url) 
 		{
 			if(url!=null&&url.contains("http://m.shop.example/productBrief"))
 			{
 				// Takes everything after the last slash. For example, ".../productBrief/123" gives
 				// "123", and a URL ending in a slash gives an empty id.
 				String id=url.substring(url.lastIndexOf("/")+1);
 				Intent i=new Intent(JinXunActivity.this,ProductDetailsActivity.class);
 				i.putExtra("productId", id);
 				startActivity(i);
 				return true;
 			}
 			if (url.indexOf("tel:") < 0)
 			{
 				view.loadUrl(url);
 			}
 			else
 			{
 				Utils.dial(JinXunActivity.this, url);
 			}
 			return true;
 		}
 	}

}
