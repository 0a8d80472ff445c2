/*
 * Shows a product's rich-text description in a WebView, building the HTML from the host activity's
 * product info. Tapping a link in that description does not follow it. Instead the URL is kept in
 * surl, and getdata fetches the product record whose OTHER_STATE decides the next step. State 0
 * opens a dialog whose own WebView loads surl; any other numeric state shows a confirm dialog. A
 * pending request is cancelled in onDestroy.
 */
package com.dd369.doying.activity.shopdir;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.LazyFragmentPagerAdapter;
import com.dd369.doying.utils.WebViewUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONObject;

/**
 * 类描述：商品图文详情Fragment
 * 
 */
public class GoodsDetailWebFragment extends Fragment implements LazyFragmentPagerAdapter.Laziable{

	private LayoutInflater inflater;
	private ProgressBar pb_show;
	public WebView wv_detail;
	private WebSettings webSettings;
	private WebSettings webSettings2;
	/**
	 * Argument key under which newInstance stores the initial HTML string.
	 */
	public static final String BUNDLE_FLAG = "webstr";
	/**
	 * HTML shown in both web views. It starts as the argument string and is replaced in
	 * onCreateView when product info is available.
	 */
	private String dataStr = "";
	private HttpUtils httpUtils = null;
	private ProductMstInfo info = null;
	/**
	 * Handle of the product request, kept so onDestroy can cancel it.
	 */
	private HttpHandler<String> htpH;
	public ProductDetailsActivity activity1;
	public ProductDetailsActivity activity;
	/**
	 * URL of the last tapped link. It is set before getdata runs, so showgoodweb can load it.
	 */
	private String surl;
	/**
	 * Parsed OTHER_STATE. 0 leads to showgoodweb, any other value to the confirm dialog.
	 */
	int otherstate;

	public static GoodsDetailWebFragment newInstance(String who) {
		Bundle b = new Bundle();
		b.putString(BUNDLE_FLAG, who);
		GoodsDetailWebFragment self = new GoodsDetailWebFragment();
		self.setArguments(b);
		return self;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast means this fragment can only attach to a ProductDetailsActivity; any other host
		// throws ClassCastException here.
		activity = (ProductDetailsActivity) context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			dataStr = bundle.getString(BUNDLE_FLAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		
		View view = inflater.inflate(R.layout.fragment_item_detail_web, null);
		if (activity != null) {
			ProductInfo productInfo = activity.productInfo;
			if(productInfo!=null){
				String proIntro = productInfo.proIntro;
						// Rewrites image paths written as '/images into absolute addresses on the
						// shop host, because the HTML is loaded without a base URL. A null intro
						// yields the HTML for an empty string.
						dataStr = WebViewUtils.getHtml(proIntro!=null?proIntro.replace("'/images","'"+"http://www.shop.example/images"):"");
			}
		}
		initWebView(view);
		return view;
	}

	public void initWebView(View v){
		wv_detail = (WebView) v.findViewById(R.id.wv_detail);
		pb_show = (ProgressBar) v.findViewById(R.id.pb_show);
		wv_detail.setFocusable(false);
		// With a null base URL, only absolute resource addresses resolve.
		wv_detail.loadDataWithBaseURL(null, dataStr, "text/html", "utf-8",
				null);
		webSettings = wv_detail.getSettings();
		
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		
		wv_detail.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pb_show.setVisibility(View.GONE);
				} else {
					pb_show.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wv_detail.setWebViewClient(new WebViewClient(){
			// Returning true keeps the description in place. The tapped URL is stored and the
			// product state is fetched before anything opens.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				surl=url;
				getdata();
				return true;
			}
		});
	}
	private void showByState() {
		if (otherstate == 0) {
			showgoodweb();
		} else {
			// Neither button has a listener, so either one only closes the dialog.
			new AlertDialog.Builder(getContext())
					.setTitle("确认")
					.setMessage("此商品已下架，是否仍去比价？")
					.setPositiveButton("是", null)
					.setNegativeButton("否", null)
					.show();
		}
	}
	private void getdata() {
		// The product id comes from the host activity's "productId" intent extra and is appended
		// to the query as-is.
		String productId = getActivity().getIntent().getStringExtra("productId");
		String murl = "http://www.shop.example/shopmobile/product_mobile.jsp?product_id=" +productId;
		htpH = NetUtils.getHttp(httpUtils, murl, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.SUCESS:
					//成功后主线程进行操作
					String json = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json);
						String state = jsonObject.getString("STATE");
						// Only the success state "0002" proceeds; any other state is silently
						// ignored.
						if("0002".equals(state.trim())) {
							// Reads the first element of root. An empty array throws and ends in
							// the catch below.
							JSONObject jsonObject1 = jsonObject.getJSONArray("root").getJSONObject(0);
							info = new ProductMstInfo();
							// A missing OTHER_STATE defaults to "0", so an absent field is treated
							// as state 0.
							info.OTHER_STATE = jsonObject1.optString("OTHER_STATE", "0").trim();
							if(!info.OTHER_STATE.isEmpty()) {
								// A non-numeric value throws NumberFormatException, which the
								// catch below turns into a toast.
								otherstate = Integer.valueOf(info.OTHER_STATE);
								showByState();
							} else {
								Toast.makeText(getContext(),"数据错误，无法查询商品状态",Toast.LENGTH_SHORT).show();
								// An empty value after trimming cannot be checked, so the host
								// activity is closed.
								getActivity().finish();
							}
						}
					}catch (Exception e) {
								Toast.makeText(getContext(), "获取数据失败,请重试",Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					Toast.makeText(getActivity(), "网络异常",Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					Toast.makeText(getActivity(), "数据异常",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		},String.class);
	}


	public void showgoodweb() {
		AlertDialog dial = new AlertDialog.Builder(getContext()).create();
		View v = View.inflate(getContext(), R.layout.showgoodweb, null);
		dial.setView(v);
		final WebView webview = (WebView) v.findViewById(R.id.goodsweb);
		Button btn_close = (Button) v.findViewById(R.id.btn_close);
		dial.show();

		webview.setFocusable(false);
		// dataStr is shown first, and loadUrl(surl) a few lines down then replaces it with the
		// tapped page.
		webview.loadDataWithBaseURL(null, dataStr, "text/html", "utf-8", null);
		webSettings2 = webview.getSettings();
		webSettings2.setDefaultTextEncodingName("utf-8");                //显示图文详情
		webSettings2.setLoadWithOverviewMode(true);
		webSettings2.setBuiltInZoomControls(true);
		webSettings2.setLoadsImagesAutomatically(true);
		webSettings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings2.setBlockNetworkImage(false);
		webSettings2.setUseWideViewPort(true);
		webSettings2.setDisplayZoomControls(false);
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.loadUrl(surl);//显示网上商城的商品
		webview.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("用户单击超连接",url);
				try {
					// http and https links load inside the dialog's WebView. Any other scheme is
					// swallowed by returning true, while an exception returns false and leaves the
					// link to the WebView.
					if ((url.startsWith("http:")) || (url.startsWith("https:"))) {
						view.loadUrl(url);
						return true;
					}
				} catch (Exception w) {
					return false;
				}
				return true;
			}
		});
		
		//关闭对话框
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dial.dismiss();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//当fragment销毁取消异步加载请求
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
	}
}
