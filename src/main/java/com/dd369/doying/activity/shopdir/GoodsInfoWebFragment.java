/*
 * Shows a product's detail HTML in a WebView and turns a tapped link into a product state check
 * before that link is opened. The HTML string comes in through the fragment arguments and
 * initWebView renders it. A tapped link is stored in surl instead of being followed, and getdata
 * then asks the server for the product's OTHER_STATE. The reply handler parses that value into
 * otherstate, and showByState either opens showgoodweb, a dialog that loads surl, or asks for
 * confirmation. htpH holds the pending request so onDestroy can cancel it.
 */
package com.dd369.doying.activity.shopdir;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoWebFragment extends Fragment {

	public static final String BUNDLE_FLAG = "webstr";
	private LayoutInflater inflater;
	public WebView wv_detail;
	private WebSettings webSettings;
	private ProgressBar pb_show;
	private ProductMstInfo info=null;
	private WebSettings webSettings2;
	private String dataStr = "";
	/**
	 * Last link tapped in the detail view, set before getdata runs and read by showgoodweb, so the
	 * dialog opens whichever link was tapped most recently.
	 */
	private String surl;
	/**
	 * Product state parsed from the latest reply, read by showByState.
	 */
	int otherstate;
	private HttpUtils httpUtils = null; 
	/**
	 * Handle of the most recent state request; each tap replaces it, so onDestroy cancels only the
	 * latest one.
	 */
	private HttpHandler<String> htpH;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args!=null){
			// Without arguments dataStr keeps its initial value. Arguments set by newInstance are
			// restored by the framework when the fragment is recreated, so the HTML survives a
			// rotation.
			dataStr = args.getString(BUNDLE_FLAG);
		}
	}
	
	/**
	 * Use this factory rather than the constructor, so the HTML travels in the arguments Bundle
	 * that onCreate reads.
	 */
	public static GoodsInfoWebFragment newInstance(String data) {
		Bundle args = new Bundle();
		args.putString(BUNDLE_FLAG, data);
		GoodsInfoWebFragment fragment = new GoodsInfoWebFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_item_info_web, null);
		initWebView(view);
		return view;
	}
	public void initWebView(View view){
		wv_detail = (WebView) view.findViewById(R.id.wv_detail);
		pb_show = (ProgressBar) view.findViewById(R.id.pb_show);
		wv_detail.setFocusable(false);
		// The HTML is loaded with no base URL, so relative links and images in it have nothing to
		// resolve against; absolute ones load as usual.
		wv_detail.loadDataWithBaseURL(null,dataStr,"text/html","utf-8",null);
		webSettings=wv_detail.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true);// 支持JS
		webSettings.setDisplayZoomControls(false);// 去掉缩放按钮
		webSettings.setUseWideViewPort(true);
		// Cached copies are used even when stale, and the network is used only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_detail.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 once per finished load, and any lower value shows the bar
				// again, so every new load shows it anew.
				if (newProgress == 100) {
					// 网页加载完成
					pb_show.setVisibility(View.GONE);
				} else {
					// 加载中
					pb_show.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		wv_detail.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("用户单击超连接", url);
				surl=url;
				// getdata only starts the request. The reply handler decides by OTHER_STATE.
				getdata();
				// Returning true keeps the detail view on its HTML; the link is only remembered in
				// surl for the dialog that the state check may open.
				return true;
			}
			
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A state reply that comes after the screen is gone has no context to show anything in.
		if (htpH != null) {
			htpH.cancel();
		}
	}

	private void showByState() {
		// Must run after the reply handler has set otherstate: 0 opens the link dialog, and any
		// other value asks for confirmation instead.
		if (otherstate==0) {
			showgoodweb();
		} else {
			new AlertDialog.Builder(getContext())
					.setTitle("确认")
					.setMessage("此商品已下架，是否仍去比价？")
					.setPositiveButton("是",null)
					.setNegativeButton("否", null).show();
		}
	}
	private void getdata( ) {
		// The product id comes from the host activity's intent extra productId, not from this
		// fragment's arguments; a missing extra puts the text null into the query.
		String ProductID=getActivity().getIntent().getStringExtra("productId");
		String url="http://www.shop.example/mobile/product_mobile.jsp"+"?product_id="+ProductID;
		// The Handler is created on the calling thread, the UI thread for a link tap, so
		// handleMessage runs there and may show dialogs and toasts.
		htpH = NetUtils.getHttp(httpUtils, url,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							String result;
							 result = (String) msg.obj;
							JSONObject json;
							try {
								json = new JSONObject(result);
								 // Only a STATE of 0002 is acted on, and the first element of root
								 // is taken as the product; any other code ends the handling with
								 // no message.
								 if("0002".equals(json.getString("STATE").trim())){
									 JSONArray j=json.getJSONArray("root");
									  json=j.getJSONObject(0);
									  info=new ProductMstInfo();
									  // A missing OTHER_STATE defaults to 0 and so opens the link.
									  // A present but blank value fails the next check, shows an
									  // error toast and closes the host activity. Example: " 3 "
									  // trims to 3, otherstate becomes 3, and the confirmation
									  // dialog appears.
									  info.OTHER_STATE= json.optString("OTHER_STATE", "0").trim();
									  if (!info.OTHER_STATE.isEmpty()) {
										// A non-numeric value throws here and lands in the catch
										// below, which shows a retry toast.
										otherstate=Integer.valueOf(info.OTHER_STATE);
										showByState();
									  }else{ 
										  Toast.makeText(getContext(), "数据错误，无法查询商品状态", Toast.LENGTH_SHORT).show(); 
										  getActivity().finish();
									  }
								 }
		
							} catch (Exception e1) {
								Toast.makeText(getContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
							}
							break;
						case NetUtils.FAIL:
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
							break;
						}
					};
				}, String.class);
	}
	public void showgoodweb(){
		// A new dialog is built on every call, each with its own WebView.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		View dialogview = View.inflate(getContext(), R.layout.showgoodweb, null);
		dialog.setView(dialogview);
		dialogview.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {					@Override
			public void onClick(View arg0) {
				 dialog.dismiss();
			}
		});
		dialog.show();
		WebView webview = (WebView) dialogview.findViewById(R.id.goodsweb);
		webview.setFocusable(false);
		webview.loadDataWithBaseURL(null,dataStr,"text/html","utf-8",null);
		webSettings2=webview.getSettings();
		webSettings2.setDefaultTextEncodingName("utf-8");
		webSettings2.setLoadWithOverviewMode(true);
		webSettings2.setBuiltInZoomControls(true);
		webSettings2.setLoadsImagesAutomatically(true);
		webSettings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings2.setBlockNetworkImage(false);
		webSettings2.setUseWideViewPort(true);
		webSettings2.setDisplayZoomControls(false);// 去掉缩放按钮
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// This load replaces the inline HTML loaded just above, so the dialog ends up showing the
		// tapped link's page.
		webview.loadUrl(surl);
		// Inside the dialog, http and https links open in the same view, and any other scheme is
		// consumed and ignored. An exception, such as from a null url, hands the link back to the
		// WebView by returning false.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("用户单击超连接", url);
				try {
					if (url.startsWith("http:")||url.startsWith("https:")) {
						view.loadUrl(url);	
						return true;
					}
				} catch (Exception e) {
					return false;
				}
				return true;
			}	
		});
	}
	/** 滚动到详情页顶部 **/
	public void setToTop() {
		// wv_detail is null until onCreateView has run, so calls made earlier do nothing.
		if (wv_detail != null) {
			wv_detail.scrollTo(0, 0);
		}
	}
}
