/*
 * Hosts a web page inside a tab, with a title bar and a progress bar. newInstance stores a title
 * code in the arguments, and onCreateView maps that code to the tab text and the page address. It
 * then configures JavaScript, caching and storage before loading. Links to product pages and the
 * page's openImage calls both open the native product detail screen, tel: links are dialled, and
 * other links stay in the same WebView.
 */
package com.dd369.doying.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PromotionFragment extends Fragment {
	  /**
	   * Argument key under which newInstance stores the title code that onCreateView reads back.
	   */
	  private static final String BUNDLE_FLAG = "title";
	  private int mTitle = 111;
	  @ViewInject(R.id.web_url_pro)
	  private ProgressBar findpass_pro;
	  @ViewInject(R.id.webview_action)
	  private WebView webview_action;
	  @ViewInject(R.id.action_bar_logo)
	  private ImageView action_bar_logo;
	  @ViewInject(R.id.action_bar_text)
	  private TextView action_bar_text;
	  private String tabText = "";
	  public static PromotionFragment newInstance(int title){
			  Bundle b = new Bundle();
			  b.putInt(BUNDLE_FLAG, title);
			  PromotionFragment p = new PromotionFragment();
			  p.setArguments(b);
			  return p;
		  }
		  private String url = "";
			@Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		            Bundle savedInstanceState) {
		        // Code 111 and code 112 each choose a tab text and a page. Code 113 sets only the
		        // tab text, and any other code leaves both fields at their defaults.
		        Bundle b = getArguments();
		        if(b != null){
			        int title  = b.getInt(BUNDLE_FLAG);
			        mTitle = title;
			        if(111 == title){
			        	tabText = getResources().getString(R.string.tab_main_find);
			        	url = "http://eqxiu.com/s/0zkX7dE3";
			        }else if(112 == title){
			        	tabText = getResources().getString(R.string.tab_main_duobao);
			        	url = "http://eqxiu.com/s/1RSAuep5";
			        }else if(113 == title){
			        	tabText = getResources().getString(R.string.tab_main_find);
			        }
		        }
		        // Views are inflated and injected only after the code has been resolved, because
		        // the title bar text depends on it.
		        View view = inflater.inflate(R.layout.fragment_main_webview, container, false);
		        ViewUtils.inject(this,view);
		        action_bar_logo.setVisibility(View.GONE);
		        action_bar_text.setText(tabText);
		        action_bar_text.setVisibility(View.VISIBLE);
		        webview_action.getSettings().setDefaultTextEncodingName("utf-8"); 
		        webview_action.getSettings().setBlockNetworkImage(false);
		        /**
		         * 支持 javascript
		         */
		        WebSettings settings = webview_action.getSettings();
		        // JavaScript must be on both for the loaded pages and for the imagelistner bridge
		        // registered below.
		        settings.setJavaScriptEnabled(true);
		        /**
		         * 滚动条
		         */
		        webview_action.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		        /**
		         * 加载缓存 
		         */
		        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		        // Web database and application cache data are stored in private app directories
		        // named "database" and "cache".
		        settings.setDatabaseEnabled(true);  
		        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();    
		        settings.setDatabasePath(dir);
		        settings.setAppCacheEnabled(true);
		        String appCacheDir = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
		        settings.setAppCachePath(appCacheDir);
		        settings.setAppCacheEnabled(true); 
		        webview_action.loadUrl(url);
		        /**
		         * js 调用 java，点击跳转
		         */
		        webview_action.addJavascriptInterface(new scriptInterface(getActivity()), "imagelistner"); 
		        // Every navigation goes through MyWebViewClient, and page loading progress is
		        // reported to the bar below.
		        webview_action.setWebViewClient(new MyWebViewClient());  
		        webview_action.setWebChromeClient(
		        		new WebChromeClient(){
		        			 @Override
		        			 public void onProgressChanged(WebView view, int newProgress) {
		        			        // The bar mirrors the load percentage and hides only at 100,
		        			        // reappearing whenever a new load starts.
		        			        findpass_pro.setProgress(newProgress);
		        			        if(newProgress == 100){
		        			        	findpass_pro.setVisibility(View.GONE);
		        			        }else{
		        			        	findpass_pro.setVisibility(View.VISIBLE);
		        			        }
		        			        super.onProgressChanged(view, newProgress);
		        			    }
		        }
		        		);
		        return view;
		    }
			
			/**
			 * Always returns true, so the WebView never handles a link itself; each URL is loaded
			 * here, dialled, or sent to the native screen.
			 */
			private class MyWebViewClient extends WebViewClient {
			    @Override
			    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			    	// For a product link, the segment after the last "/" is the product id; for
			    	// example, a URL ending in "/productBrief/12345" yields "12345".
			    	if(url != null && url.contains("http://m.portal.example/productBrief")){
			    		int index = url.lastIndexOf("/");
			    		String productId = url.substring(index+1);  
			    		Intent intent=new Intent(getActivity() , ProductDetailsActivity.class);
			    		intent.putExtra("productId",productId);
						startActivity(intent);
			    		return true;
			        } 
			    	// Every URL without "tel:" is loaded again in this same WebView; URLs with
			    	// "tel:" are passed to Utils.dial.
			    	if(url.indexOf("tel:") < 0)  { 
			            view.loadUrl(url);  
			        } else {
			            Utils.dial(getActivity(), url);
			        }
			        return true;  
			    }
			}
			/**
			 * Exposed to page scripts as "imagelistner"; the context is the activity captured in
			 * onCreateView.
			 */
			class scriptInterface {  
			    private Context context;  
			    public scriptInterface(Context context){  
			        this.context = context;  
			    }  
			    /**
			     * Without this annotation the method would not be callable from JavaScript on
			     * newer Android versions; it opens product details with the script's string as the
			     * "image" extra.
			     */
			    @JavascriptInterface  
			    public void openImage(String img){  
			        Intent intent = new Intent();  
			        intent.putExtra("image", img);  
			        intent.setClass(context, ProductDetailsActivity.class);
			        context.startActivity(intent); 
			    }  
			} 
}
