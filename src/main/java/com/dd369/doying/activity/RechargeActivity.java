/*
 * Shows a paged list of recharge records for the logged-in member, using the DUODUO_ID stored in
 * "loginInfo". Each page is fetched as a RechargeBeanList of 20 rows through NetUtils. The single
 * handler receives every response: it appends the rows, or replaces them when the current page is
 * 1, and then advances the paging counters. Pull-to-refresh resets the counters and reloads page
 * 1. Scrolling to the footer requests the next page only when no request is in flight, which is
 * tracked by connState. Tapping a row's detail text opens RechargeDirActivity1 with that row's
 * bean.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RechargeBean;
import com.dd369.doying.domain.RechargeBeanList;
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

public class RechargeActivity extends Activity implements OnScrollListener {
	@ViewInject(R.id.top_back) private ImageButton top_back;
	@ViewInject(R.id.top_text_center) private TextView top_text_center;
	@ViewInject(R.id.red_pack_me_record_list) private ListView list;
	@ViewInject(R.id.red_pack_me_cus_ptrclass) private PtrClassicFrameLayout mPtrFrame;//下拉刷新
	@ViewInject(R.id.sj_me_loading) private ProgressBar core_loading;//加载条
	@ViewInject(R.id.cord_err_page) private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load) private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading) private ProgressBar iv_loading;
	@ViewInject(R.id.sanji_buttom_rmb) private TextView sanji_buttom_rmb;
	@ViewInject(R.id.sanji_buttom_ebi) private TextView sanji_buttom_ebi;
	@ViewInject(R.id.tv_guazhang) private TextView tv_guazhang;
	private boolean loadBoolean=false;
	private ArrayList<RedPMeBean> data1=new ArrayList<RedPMeBean>();
	private int totalNum =0;
	private int curPage =1;
	private int pageNum =20;//一页20条
	private int curNum =0;
	private String ddid="";
	/**
	 * Acts as the in-flight flag. It is true while a request is pending and is cleared by the
	 * handler after any outcome, and scroll-triggered loads only start while it is false.
	 */
	boolean connState=true;
	private HttpHandler<String> htpH;
	private View foot;
	private LayoutInflater inflater;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int state = msg.what;
			// Runs for every outcome, including errors, so the refresh header, the footer spinner
			// and the centre loader never stay visible after a response.
			closePtrClassicFrameLayout();
			if(null!=foot){
				foot.setVisibility(View.GONE);
			}
			core_loading.setVisibility(View.GONE);
			switch (state) {
			case NetUtils.SUCESS://接收数据成功
				// 刷新列表
				RechargeBeanList feed = (RechargeBeanList)msg.obj;
				String STATE = feed.STATE;
				if("0002".equals(STATE)){
					if(1 == curPage){
						// Page 1 means a first load or a refresh, so old rows are dropped rather
						// than appended to.
						adapter.data.clear();
					}
					// 总条数
					totalNum = feed.TOTALNUM;
					adapter.data.addAll(feed.root);
					adapter.notifyDataSetChanged();

					// Counts how many rows the loaded pages can hold, not how many actually
					// arrived. For example, with totalNum 45, the pages bring curNum to 20, then
					// 40, then 60, and scroll loading stops once 60 >= 45.
					curNum = pageNum *(curPage);
					// 当前页数步进
					curPage++;
				}else{
					if(1 == curPage){
						adapter.data.clear();
					}
					ToastUtil.toastMsg(getApplicationContext(), "没有数据列表");
					adapter.notifyDataSetChanged();
				}
				break;
			case NetUtils.EXCEP://数据异常
				ToastUtil.toastMsg(getApplicationContext(), "数据异常，重试");
				break;
			case NetUtils.FAIL:// 网络异常
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			default:
				break;
			}
			connState=false;
		}
	};

	private BaseAdapter<RechargeBean> adapter =new BaseAdapter<RechargeBean>(new ArrayList<RechargeBean>()) {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView;
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_bsj_recharge, null);
				holderView = new HolderView();
				holderView.one = (TextView) convertView.findViewById(R.id.food_text_one);
				holderView.two = (TextView) convertView.findViewById(R.id.food_text_two);
				holderView.three = (TextView) convertView.findViewById(R.id.food_text_three);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// data is the list the adapter was built with, and the handler fills it directly.
			final RechargeBean bean = data.get(position);
			final String text1 =bean.SHOP_NAME;
			final String text2 =bean.REMAIN;
			String text3 =bean.SHOP_DUODUO_ID;

			holderView.one.setText(text1);
			holderView.two.setText(text2);
			holderView.three.setText("详情");
			final HolderView holder =holderView;
			holderView.three.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.three.setEnabled(false);
					Intent intent=new Intent(RechargeActivity.this,RechargeDirActivity1.class);
					// Putting an object in an Intent requires RechargeBean to be Serializable or
					// Parcelable.
					intent.putExtra("bean",bean);
					RechargeActivity.this.startActivity(intent);
					holder.three.setEnabled(true);
				}
			});
			return convertView;
		}
	};
	static class HolderView {
		public TextView one,two,three;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_recharge);
		// Binds the @ViewInject fields from the activity layout. The footer's two fields are bound
		// separately in initFootView.
		ViewUtils.inject(this);
		top_text_center.setText(getResources().getString(R.string.me_bsj_text_czcode));
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		ddid=sp.getString("DUODUO_ID","");
		inflater = LayoutInflater.from(this);
		// Must run before stateOne, because stateOne uses proView and proText, which only exist
		// once the footer is inflated and injected.
		initFootView();
		initCoreView();
		// Added before setAdapter, which older platform versions require. Passing false keeps the
		// footer from being selectable.
		list.addFooterView(foot,null,false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		if(Utils.ischeckConnection(getApplicationContext())){
			stateOne();
			cord_err_page.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			// connState starts as true, so scroll loading stays blocked until this first response
			// clears it.
			getOrderData();
		}else{
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeActivity.this.finish();
			}
		});
		tv_guazhang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(RechargeActivity.this,MyAccountActivity.class);
				RechargeActivity.this.startActivity(intent);
			}
		});
	}
	/**底部加载更多*/
	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		// Injects against the footer view so proText and proView resolve to widgets inside
		// listview_footer.
		ViewUtils.inject(this, foot);
	}
	/**分页初始化*/
	private void pageInit(){
		totalNum =0;
		curPage =1;
		curNum =0;
	}
	private void stateOne(){
		if(null!=foot){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	private void initCoreView() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// 阻尼系数
		mPtrFrame.setResistance(1.7f);
		// 触发刷新时移动的位置比例
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		// 回弹延时
		mPtrFrame.setDurationToClose(200);
		// 头部回弹时间
		mPtrFrame.setDurationToCloseHeader(1000);
		// 是否下拉即刷新
		mPtrFrame.setPullToRefresh(false);
		// 刷新时是否保持头部
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// getCount includes the footer, so this checks that the footer row itself has been
			// scrolled into view and that more rows remain.
			if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum  < totalNum ){
				if(!connState ){
					foot.setVisibility(View.VISIBLE);
					connState=true;
					getOrderData();
				}
			}else if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum >= totalNum && curNum >0 ){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/***
	 * 下拉刷新的功能
	 */
	public void setRefreshFun(){
		if(Utils.ischeckConnection(getApplicationContext())){
			// Cancels the previous request only while it is still running. This stops a late reply
			// for an older page from being appended after the counters are reset.
			if(null != htpH && (htpH.getState()!=HttpHandler.State.FAILURE && htpH.getState()!=HttpHandler.State.SUCCESS && htpH.getState()!=HttpHandler.State.CANCELLED )){
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			connState=true;
			// Resets curPage to 1 before the request is built, so the URL asks for the first page
			// and the handler replaces the list.
			pageInit();
			stateOne();
			getOrderData();
		}else{
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout();
			core_loading.setVisibility(View.GONE);
		}

	}

	public void closePtrClassicFrameLayout(){
		if(null != mPtrFrame){
			mPtrFrame.refreshComplete();
		}
	}
	private void getOrderData(){
		// curPage is read at call time, so each call fetches the page after the last one the
		// handler accepted.
		String c_url="http://www.mall.example/mobile/new/foodorder_mobile.jsp?action=getMemberCzListByDid&duoduoId="+ddid+"&page="+curPage+"&perPage="+pageNum;
		htpH = NetUtils.getHttp(null, c_url, handler, RechargeBeanList.class);
	}
}
