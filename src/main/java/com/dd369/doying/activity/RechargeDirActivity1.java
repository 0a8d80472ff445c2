/*
 * Shows the current user's recharge and spending records with one shop as a paged list, with
 * totals above it. onCreate takes the shop from the intent bean or the "shopid" extra and loads
 * page 1. The shared handler appends each page, updates the totals and advances curPage. Scrolling
 * to the bottom loads the next page while curNum is below totalNum. Pull-to-refresh, and onResume
 * when MyApplication.bsjRecharge is set, reset paging and reload from page 1. connState stays true
 * while a request is in flight so scroll loads don't overlap.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RechargeBean;
import com.dd369.doying.domain.RechargeDirBean;
import com.dd369.doying.domain.RechargeDirList;
import com.dd369.doying.domain.RedPMeBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class RechargeDirActivity1 extends Activity implements AbsListView.OnScrollListener{
	private LayoutInflater inflater;
	@ViewInject(R.id.tv_top_back)
	private TextView top_back;//返回btn
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list;
	
	private boolean loadBoolean = false;
	private ArrayList<RedPMeBean> data1 = new ArrayList<RedPMeBean>();

	/**
	 * Paging state: totalNum comes from the server, curPage is the 1-based page to request next,
	 * pageNum is the page size, and curNum is the count treated as loaded (pageNum times the pages
	 * received).
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;
	private String ddid = "";
	private String shopId = "";
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;

	@ViewInject(R.id.tv_money_dir_one)
	private TextView tv_money_dir_one;
	@ViewInject(R.id.tv_money_dir_two)
	private TextView tv_money_dir_two;
	@ViewInject(R.id.tv_money_dir_three)
	private TextView tv_money_dir_three;
	
	private HttpHandler<String> httpRequest;

	private View foot;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.action_edit)
	private TextView action_edit;
	
	@ViewInject(R.id.tv_money_text_one)
	private TextView tv_money_text_one;
	@ViewInject(R.id.tv_money_text_two)
	private TextView tv_money_text_two;
	@ViewInject(R.id.tv_money_text_three)
	private TextView tv_money_text_three;
	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;

	private RechargeBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_recharge_dir_new);
		ViewUtils.inject(this);

		Intent intent=getIntent();
		// Used only when there is no bean; a bean's SHOP_DUODUO_ID replaces it.
		shopId=intent.getStringExtra("shopid");
		String shopName="";
		bean= (RechargeBean) intent.getSerializableExtra("bean");
		if(bean!=null){
			shopId=bean.SHOP_DUODUO_ID;
			shopName=bean.SHOP_NAME;
		}
		top_text_center.setText(shopName+"预存详情");
		// The bean's REMAIN fills the middle total; without a bean it is empty, and it is not
		// updated by later responses.
		String shenjimoney=bean!=null?bean.REMAIN:"";
		action_edit.setText("充值");
		action_edit.setVisibility(View.VISIBLE);

		tv_money_dir_two.setText(shenjimoney);
		ddid = this.getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE).getString("DUODUO_ID", "");
		// Clears the flag so the first onResume after creation does not trigger a second load.
		MyApplication.bsjRecharge = false;
		inflater = LayoutInflater.from(this);
		initFootView();
		initCoreView();
		// The footer is added before setAdapter and is not selectable; it serves only as the
		// load-more spinner or end-of-list text.
		list.addFooterView(foot, null, false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);

		// When offline, shows the error page and makes no request. connState keeps its initial
		// true, so scroll loading stays blocked.
		if (Utils.ischeckConnection(getApplicationContext())) {
			stateOne();
			cord_err_page.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			getOrderData();
		} else {
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//充值界面充值
		action_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				action_edit.setEnabled(false);

				Intent intent=new Intent(RechargeDirActivity1.this,BsjWinWinBankActivity.class);
				intent.putExtra("bean",bean);
				startActivity(intent);

				action_edit.setEnabled(true);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so each time it is set causes one reload.
		if (MyApplication.bsjRecharge) {
			MyApplication.bsjRecharge = false;
			setRefreshFun();
		}

	}

	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);
	}

	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and resets it to spinner mode, so its next appearance shows loading rather
	 * than the end text.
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
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so this fires when the footer row is reached. Example:
			// with totalNum 45, pages end at curNum 20, 40 and 60; after the third page 60 ≥ 45
			// and the end text is shown instead.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum < totalNum) {
				// Skips the request while one is already in flight; the handler clears connState
				// when the response arrives.
				if (!connState) {
					foot.setVisibility(View.VISIBLE);
					connState = true;
					getOrderData();
				}

			} else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum >= totalNum && curNum > 0) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void setRefreshFun() {
		if (Utils.ischeckConnection(getApplicationContext())) {
			// Cancels the previous request only while it is still pending, so a late response
			// can't append to the reset list.
			if (httpRequest != null
					&& httpRequest.getState() != HttpHandler.State.FAILURE
					&& httpRequest.getState() != HttpHandler.State.SUCCESS
					&& httpRequest.getState() != HttpHandler.State.CANCELLED) {
				httpRequest.cancel();
			}
			core_loading.setVisibility(View.VISIBLE);
			// Blocks scroll-triggered loads until this refresh's response arrives.
			connState = true;
			pageInit();
			stateOne();
			getOrderData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout();
			core_loading.setVisibility(View.GONE);
		}
	}

	private BaseAdapter<RechargeDirBean> adapter = new BaseAdapter<RechargeDirBean>(
			new ArrayList<RechargeDirBean>()) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.item_bsj_recharge_dir_new, null);
				holder = new HolderView();
				holder.one = (TextView) convertView
						.findViewById(R.id.food_text_one);
				holder.three = (TextView) convertView
						.findViewById(R.id.food_text_three);
				holder.four = (TextView) convertView
						.findViewById(R.id.food_text_four);
				holder.five=(TextView)convertView.findViewById(R.id.food_text_five);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			RechargeDirBean fatherBean = this.data.get(position);
			String itemOne = fatherBean.IN_DATE;
			String itemThree = fatherBean.RMB;
			String itemFour = fatherBean.SPEND;
			String remain=fatherBean.REMAIN;
			String mark=fatherBean.MARK;
			// A non-zero RMB marks a top-up row: SPEND gets "+" and the amount is red. Otherwise
			// the amount is black, and a SPEND that is not "0", not empty and not already negative
			// gets "-". For example, RMB "100" with SPEND "100" shows red "+100", and RMB "0" with
			// SPEND "30" shows "-30".
			if(itemThree!=null&&!"0".equals(itemThree.trim())){
				itemFour="+"+itemFour;
				holder.three.setTextColor(Color.rgb(255, 0, 0));
			}else{
				holder.three.setTextColor(Color.rgb(0, 0, 0));
				if(itemFour!=null&&!itemFour.startsWith("-")){
					if(!"0".equals(itemFour)&&!"".equals(itemFour)){
						itemFour="-"+itemFour;
						holder.three.setTextColor(Color.rgb(0, 0, 0));
					}
				}
			}
			
			holder.one.setText(itemOne);
			// The signed SPEND text goes into the view field named three.
			holder.three.setText(itemFour);
			holder.four.setText(remain);
			holder.five.setText(mark);

			return convertView;
		}
	};

	class HolderView {
		public TextView one;
		public TextView two;
		public TextView three;
		public TextView four;
		public TextView five;
	}

	boolean connState = true;
	/**
	 * Runs for every response. It always ends the pull refresh, hides the footer and loader, and
	 * finally clears connState so another load can start.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closePtrClassicFrameLayout();
			if (foot != null) {
				foot.setVisibility(View.GONE);
			}
			core_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case NetUtils.SUCESS:
				RechargeDirList result = (RechargeDirList) msg.obj;
				if (result != null && "0002".equals(result.STATE) && result.root != null) {
					// Page 1 replaces the list, while later pages append to it.
					if (1 == curPage) {
						adapter.data.clear();
					}
					totalNum = result.TOTALNUM;
					adapter.data.addAll(result.root);
					adapter.notifyDataSetChanged();
					String money1=result.RMB;
					String money2=result.CZ;
					String money3=result.SPEND;
					tv_money_dir_one.setText(money1);
					tv_money_dir_three.setText(money3);
					// Counts the last page as full. For example, pages 1 and 2 give curNum 40 even
					// when only 45 records exist in total and fewer arrived.
					curNum = pageNum * curPage;
					curPage++;
				} else {
					// A failed or empty page 1 clears the list; a failed later page keeps the rows
					// already shown and does not advance curPage.
					if (1 == curPage) {
						adapter.data.clear();
					}
					ToastUtil
							.toastMsg(getApplicationContext(), "没有数据列表");
					adapter.notifyDataSetChanged();
				}
				break;

			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常，重试");
				break;
			}
			connState = false;
		};
	};

	/**
	 * GET request whose query carries the login id, shop id, curPage and pageNum, read at call
	 * time. The response is parsed as RechargeDirList and delivered to the shared handler.
	 */
	private void getOrderData() {
		httpRequest = NetUtils.getHttp(null,
				"http://www.app.example/mobile"
						+ "/new/foodorder_mobile.jsp?action=getMemberCzListBy2Did&duoduoId=" + ddid
						+ "&shop_duoduoId=" + shopId + "&page=" + curPage
						+ "&perPage=" + pageNum, handler,
				RechargeDirList.class);
	}

	/**
	 * Ends the pull-to-refresh header animation; the handler calls it after each response, and
	 * setRefreshFun calls it when offline.
	 */
	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}
}
