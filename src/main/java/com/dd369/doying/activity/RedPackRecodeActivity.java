/*
 * Shows the red-packet records of one order for the user whose id is read from the "loginInfo"
 * preferences. The order is named by the intent extra "order". initData1 posts both ids to the
 * server, parses the reply on a worker thread and hands the outcome to handler1. On the main
 * thread, handler1 fills the header summary and adds rows to the list behind the adapter.
 * Pull-to-refresh resets the paging counters before fetching, and reaching the footer in an idle
 * scroll fetches again while fewer rows are counted than the server's total. loadBoolean gates
 * both triggers while a response is pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RedPRecodeBean;
import com.dd369.doying.domain.RedPRecodeList;
import com.dd369.doying.domain.RedPackRecodeBean;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class RedPackRecodeActivity extends Activity implements OnScrollListener {
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list;
	private View foot;
	private View head;
	private LayoutInflater inflater;
	/**
	 * Set to true only after a response has been handled, whatever its outcome. Load-more and
	 * refresh send nothing while it is false. It starts false, so both stay blocked until the
	 * first request answers; offline at start no request is sent, so it starts true there.
	 */
	private boolean loadBoolean = false;
	/**
	 * Backing rows handed to the adapter; the handler clears and extends them through
	 * adapter.data.
	 */
	private ArrayList<RedPackRecodeBean> data1 = new ArrayList<RedPackRecodeBean>();
	/**
	 * Row count taken from the server's TOTALNUM. It stays 0 until a successful response, which
	 * keeps both footer branches in onScrollStateChanged from firing.
	 */
	private int totalNum = 0;
	/**
	 * Page number the next successful response counts as; while it is 1, that response replaces
	 * the list instead of adding to it.
	 */
	private int curPage = 1;
	private int pageNum = 20;
	/**
	 * Rows assumed loaded, computed as pageNum times pages received rather than counted. It is
	 * compared with totalNum to decide whether the footer fetches more or shows its end text.
	 */
	private int curNum = 0;
	private String ddid = "";
	private String orderId = ""; 
	private BaseAdapter<RedPackRecodeBean> adapter = new BaseAdapter<RedPackRecodeBean>(data1) {

		// Recycled rows reuse the HolderView kept in the view's tag, so the child lookups run only
		// when a row is first inflated.
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView view;
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_red_pack_list, null);
				view = new HolderView();

				view.one = (TextView) convertView.findViewById(R.id.order_list_item_name);
				view.two = (TextView) convertView.findViewById(R.id.order_list_item_datecode);
				view.three = (TextView) convertView.findViewById(R.id.order_list_item_finishqty);
				view.logo = (ImageView) convertView.findViewById(R.id.order_list_item_logo);

				convertView.setTag(view);

			} else {
				view = (HolderView) convertView.getTag();
			}
			RedPackRecodeBean data = this.data.get(position);

			String prodEData = data.DUODUO_ID; 
			String prodE = data.PROD_E;
			String grapDate = data.GRAP_DATE;
			view.one.setText(prodEData);
			// The PROD_E amount gets the e券 suffix; the id and grab date are shown as received.
			view.two.setText(prodE+"e券");
			view.three.setText(grapDate);

			return convertView;		}
	};

	class HolderView {
		public ImageView logo;
		public  TextView one;
		public  TextView three;
		public  TextView two;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_pack_me_record);
		// Fills the annotated fields from the activity layout; this must come before mPtrFrame,
		// list or person_title_text are used below.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order");
		
		person_title_text.setText(getResources().getString(R.string.redp_recode_text));
		
		SharedPreferences share = getSharedPreferences("loginInfo", MODE_PRIVATE);
		ddid = share.getString("DUODUO_ID", "");
		inflater = LayoutInflater.from(this);
		initCoreView();
		// Header and footer are inflated and bound before being attached, so their text and
		// progress fields are set before later code touches them.
		initHeadView();
		initFootView();
		list.addHeaderView(head);
		// The footer is added as non-selectable and, being the last item, is the position
		// onScrollStateChanged compares with getCount() - 1.
		list.addFooterView(foot, null, false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		
		// Online, the error page and footer are hidden and the central spinner shows until
		// handler1 answers. Offline, the error page stays up until a tap finds a connection; a tap
		// while still offline does nothing.
		if(Utils.ischeckConnection(getApplicationContext())){
			page_fram.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getRpByDetail");
		}else{
			loadBoolean = true;
			page_fram.setVisibility(View.VISIBLE);
			page_err_linear.setVisibility(View.VISIBLE);
			page_loading.setVisibility(View.GONE);
			
			page_err_linear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Utils.ischeckConnection(getApplicationContext())){
						// Closes the gate for the retry request, as the first online load does.
						loadBoolean = false;
						foot.setVisibility(View.GONE);
						page_fram.setVisibility(View.GONE);
						core_loading.setVisibility(View.VISIBLE);
				        initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getRpByDetail");
					}
					
				}
			});
		}
		
		red_pack_head_text1.setText("期号:"+orderId); 
		
		person_title_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	
	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		// Binds proView and proText from the footer layout; stateOne and the end-of-list branch
		// toggle them.
		ViewUtils.inject(this, foot);
	}
	
	@ViewInject(R.id.red_p_recode_dir)
	private TextView red_p_recode_dir;
	@ViewInject(R.id.red_pack_head_linear)
	private LinearLayout red_pack_head_linear;
	@ViewInject(R.id.red_pack_head_text1)
	private TextView red_pack_head_text1;
	@ViewInject(R.id.red_pack_head_text3)
	private TextView red_pack_head_text3;
	
	private void initHeadView() {
		head = inflater.inflate(R.layout.layout_red_pack_head, null);
		// Binds red_pack_head_text1, red_pack_head_text3 and red_p_recode_dir from the inflated
		// header, so this must run before the 期号 text is set.
		ViewUtils.inject(this, head);
	}
	
	/**
	 * Sends duoduoId and orderId in the query string of a POST and reports only through handler1:
	 * 400 on a transport failure, 200 with the parsed RedPRecodeList, or 500 when the JSON cannot
	 * be parsed.
	 */
	public void initData1(String url) {
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(10000);
		utils.configHttpCacheSize(0);
		// Both the response text and the request parameters use GBK.
		utils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams("GBK");
		
		params.addQueryStringParameter("duoduoId", ddid);
		params.addQueryStringParameter("orderId", orderId);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message msg = handler1.obtainMessage();
				msg.what = 400;
				handler1.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				final String json = result.result;
				// Gson parsing runs on a worker thread so the main thread is not blocked. The
				// finally block sends the message whether or not parsing throws.
				new Thread() {
					public void run() {
						Message msg = handler1.obtainMessage();
						try {
							Gson gson = new Gson();
							RedPRecodeList data = gson.fromJson(json, RedPRecodeList.class);
							msg.what = 200;
							msg.obj = data;
						} catch (JsonSyntaxException e) {
							msg.what = 500;

							e.printStackTrace();
						} finally {
							handler1.sendMessage(msg);
						}
					}
				}.start();

			}
		});

	}
	/**
	 * Created with the activity on the main thread, so handleMessage updates views there. Each of
	 * the three cases hides the central spinner, ends any pull-to-refresh animation and reopens
	 * loadBoolean.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			core_loading.setVisibility(View.GONE);

			switch (what) {
			case 200:
				
				RedPRecodeList redPackRecodeList = (RedPRecodeList) msg.obj;
				String state = redPackRecodeList == null ? null : redPackRecodeList.STATE;
				String message = redPackRecodeList == null ? null : redPackRecodeList.MESSAGE;

				// Only state 0002 with a root list counts as data. A null parse result or any
				// other state shows the no-data toast and still reopens loading.
				if ("0002".equals(state) && redPackRecodeList.root != null) {
					if (1 == curPage) {
						adapter.data.clear();
					}

					// Only the first root entry is read; it carries the summary totals and this
					// page's RP_LIST rows.
					RedPRecodeBean rpRecodeBean = redPackRecodeList.root.get(0);
					ArrayList<RedPackRecodeBean> redPRList = rpRecodeBean.RP_LIST;
					
					int rpNum = rpRecodeBean.RP_NUM;
					float myRpAmount = rpRecodeBean.MY_RP_AMOUNT;
					float rpAmount = rpRecodeBean.RP_AMOUNT;
					// The user's own amount is shown only when positive, e.g. 5.5 becomes "5.5e券";
					// zero or less hides the view.
					if(myRpAmount > 0){
						red_pack_head_text3.setText(myRpAmount+""+"e券");
						red_pack_head_text3.setVisibility(View.VISIBLE);
					}else {
						red_pack_head_text3.setVisibility(View.GONE);
					}
					
					// E.g. RP_NUM 3 and RP_AMOUNT 12.0 give "共3红包, 共12.0e券"; the float prints with
					// its decimal.
					String strns = "共"+rpNum +"红包, 共" + rpAmount  + "e券";
					red_p_recode_dir.setText(strns);
					
					totalNum = redPackRecodeList.TOTALNUM;
					adapter.data.addAll(redPRList);
					adapter.notifyDataSetChanged();

					// With pageNum 20 and TOTALNUM 35, page 1 leaves curNum at 20 < 35, so
					// reaching the footer fetches again. Page 2 makes curNum 40 ≥ 35, so the
					// footer shows its end text instead.
					curNum = pageNum * curPage;
					curPage++;

				} else {
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				}
				loadBoolean = true;
				mPtrFrame.refreshComplete();

				break;
			case 400:
				loadBoolean = true;
				mPtrFrame.refreshComplete();

				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				loadBoolean = true;
				mPtrFrame.refreshComplete();

				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();

				break;
			}

		};

	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the footer, the last position, in view.
		if (OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);

				// If a request is already pending, the footer just stays visible and no second
				// request is sent.
				if (loadBoolean) {
					loadBoolean = false;
					initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getRpByDetail");
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0) {
				foot.setVisibility(View.VISIBLE);

				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}

	}

	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Returns paging to its start, so the next response replaces the list and recomputes curNum
	 * and totalNum.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and restores its spinner, undoing the end-of-list state before a refresh;
	 * the null check covers a call before initFootView.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);

			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}

	}

	private void initCoreView() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Pulling is damped by 1.7, and a release past 1.2 header heights triggers refresh. With
		// setPullToRefresh(false) the refresh starts on release, not mid-pull, and the header
		// stays in place while refreshing.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Offline, the animation is closed at once because no response will close it.
				// Online with a request pending, nothing starts, and the animation stays open
				// until that response calls refreshComplete.
				if(Utils.ischeckConnection(getApplicationContext())){
					if (loadBoolean) {
						loadBoolean = false;
						pageInit();
						stateOne();
						
						    initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getRpByDetail");

					}
				}else{
					Toast.makeText(getApplicationContext(),"网络异常", Toast.LENGTH_SHORT).show();
					mPtrFrame.refreshComplete();
				}
				

			}
		});

	}

	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;
	@ViewInject(R.id.mycode_load)
	private LinearLayout page_err_linear;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout page_fram;
	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;
	@ViewInject(R.id.iv_loading)
	private ProgressBar page_loading;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	
}
