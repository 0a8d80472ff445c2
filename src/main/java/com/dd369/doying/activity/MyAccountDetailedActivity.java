/*
 * Shows a paged list of account entries for one shop and the logged-in member, plus two summary
 * amounts, with pull-to-refresh and load-more on scroll. onCreate wires the views and starts the
 * first request when the device is online. getOrderData asks for the page in curPage, and the
 * Handler takes the result on the main thread, fills the adapter and moves the paging counters.
 * Scrolling to the bottom and pulling down both go through getOrderData again. The connState flag
 * keeps a second page request from starting while one is pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.MyAccountDetailedBean;
import com.dd369.doying.domain.MyAccountDetailedBeanList;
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

public class MyAccountDetailedActivity extends Activity implements AbsListView.OnScrollListener
{
	@ViewInject(R.id.top_back)
	private ImageButton top_back;//顶部返回按钮
	
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;//顶部居中标题
	
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;
	
	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;
	
	@ViewInject(R.id.tv_money_text_one)
	private TextView tv_money_text_one;
	
	@ViewInject(R.id.tv_money_text_two)
	private TextView tv_money_text_two;
	
	@ViewInject(R.id.tv_money_text_three)
	private TextView tv_money_text_three;
	
	@ViewInject(R.id.tv_money_dir_one)
	private TextView tv_money_dir_one;
	
	@ViewInject(R.id.tv_money_dir_two)
	private TextView tv_money_dir_two;
	
	@ViewInject(R.id.tv_money_dir_three)
	private TextView tv_money_dir_three;
	
	@ViewInject(R.id.top_text_c1)
	private TextView top_text_c1;
	
	@ViewInject(R.id.view_one)
	private View view_one;
	
	@ViewInject(R.id.view_two)
	private View view_two;
	
	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;//进度条
	
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;//网络异常
	
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list ;
	
	@ViewInject(R.id.listview_footer_text)
	private TextView proText; //加载更多的 文本
	
	@ViewInject(R.id.listview_footer_progressbar)
     private AVLoadingIndicatorView proView; //加载更多的矩形动画
	
	private LayoutInflater inflater;
	private View foot ;
	private HttpHandler<String> httpHandler;
	private String shop_duoduoId;
	private boolean loadBoolean=false;
	private ArrayList<RedPMeBean> data1 = new ArrayList<RedPMeBean>();
	/**
	 * Paging state: totalNum is the server's total count, curPage is the next page to ask for, and
	 * curNum is how many rows the loaded pages can hold. pageInit resets all three, and the
	 * Handler advances them.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;
	private String ddid = "";
	/**
	 * Starts as true, so scroll-triggered loads stay blocked until the Handler has processed the
	 * first reply and set it to false.
	 */
	boolean connState = true; //是否正在请求
	
	
	
	//界面加载的适配器
		private BaseAdapter<MyAccountDetailedBean> adapter = new BaseAdapter<MyAccountDetailedBean>(new ArrayList<MyAccountDetailedBean>()) {

			// Uses the view-holder pattern: the six TextViews are looked up once when a row is
			// inflated, then reused through the tag when the ListView recycles a row.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				HolderView holder = null;
				
				if (null == convertView) {
					
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_bsj_myaccount, null);
					
					holder = new HolderView();

					holder.one = (TextView) convertView
							.findViewById(R.id.food_text_one);
					holder.two = (TextView) convertView
							.findViewById(R.id.food_text_two);
					holder.three = (TextView) convertView.findViewById(R.id.food_text_three);
					holder.four = (TextView) convertView.findViewById(R.id.food_text_four);
					holder.five = (TextView) convertView.findViewById(R.id.food_text_five);
					holder.six = (TextView) convertView.findViewById(R.id.food_text_six);
					
					convertView.setTag(holder);
					
				} else {
					
					holder = (HolderView) convertView.getTag();
					
				}

				//显示控制设置
				MyAccountDetailedBean item = data.get(position);
				String one = item.IN_DATE;
				String two = item.COMPANY_NAME;
				String three = item.TAG;//操作 区别 1 是挂账  0 是回款
				String four = item.SPEND;
				String five = item.REMAIN;
				String six = item.MARK;
				
				holder.one.setText(one);
                 holder.two.setText(two);
				// For tag "1", SPEND is shown as negative. "50.00" becomes "-50.00" and "-50.00"
				// stays as it is. Any tag other than "1" or "0" sets neither field, so a recycled
				// row keeps its previous text.
				if(three.equals("1")){
					holder.three.setText("挂账");
					String matString = four+"";
					if(!matString.startsWith("-")){
						holder.four.setText("-"+four);
					} else {
						holder.four.setText(four);
					}
					
				}else if(three.equals("0")){
					holder.three.setText("回款");
					holder.four.setText(four);
				}
				
				
				holder.five.setText(five);
				holder.six.setText(six);
				return convertView;
			}
		};
		
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must run after setContentView and before any field below is used,
		// because it fills the @ViewInject fields from the layout.
		setContentView(R.layout.activity_bsj_myaccount);
		ViewUtils.inject(this);
		
		//初始化显示控制
		top_text_center.setText("挂账详情");
		top_text_c1.setText("个人中心");
		tv_money_text_one.setText(getResources().getString(R.string.me_bsj_gzcode_dir_hk));
		tv_money_text_two.setText(getResources().getString(R.string.me_bsj_gzcode_dir_gz));
		tv_money_text_three.setVisibility(View.GONE);
		tv_money_dir_three.setVisibility(View.GONE);
		view_one.setVisibility(View.GONE);
		view_two.setVisibility(View.GONE);
		
		shop_duoduoId = getIntent().getStringExtra("shop_duoduoId");
		ddid = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", "");
		inflater = LayoutInflater.from(this);
		// The footer is inflated and injected first, so proText and proView exist before stateOne
		// or the scroll listener touch them. It is added before setAdapter and cannot be selected.
		initFootView();
		initCoreView();
		list.addFooterView(foot, null, false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		
		if (Utils.ischeckConnection(getApplicationContext())) {

			stateOne();// 刷新进度
			cord_err_page.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			getOrderData();

		} else {

			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			// When offline at start, tapping the error page retries the whole first load. It sets
			// connState again because getOrderData's reply is what clears it.
			mycode_load.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Utils.ischeckConnection(getApplicationContext())) {
						stateOne();
						cord_err_page.setVisibility(View.GONE);
						core_loading.setVisibility(View.VISIBLE);
						connState = true;
						getOrderData();
					} else {
						ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					}
				}
			});

		}
		
		
		
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}

	class HolderView {
		public TextView one;
		public TextView two;
		public TextView three;
		public TextView four;
		public TextView five;
		public TextView six;
	}

	
	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);
	}
	
	private void pageInit()
	{
		totalNum = 0;
		
		curPage = 1;
		
		curNum = 0;
	}
	
	/**
	 * Hides the footer but leaves it set to the loading animation, so the next time the footer is
	 * shown it shows progress rather than the end-of-list text.
	 */
	private void stateOne()
	{
		if (null != foot)
		{
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pull-to-refresh only starts when the list content is already at its top
	 * (checkContentCanBePulledDown). A completed pull calls setRefreshFun.
	 */
	private void initCoreView(){
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);// 是否保持刷新时的头

        mPtrFrame.setPtrHandler(new PtrHandler(){
             @Override
             public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
             return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
             }
             @Override
             public void onRefreshBegin(PtrFrameLayout frame) {
                 setRefreshFun();

        }
        });
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// The next page loads only when the last row (the footer) is visible, more rows remain
			// and no request is pending. Example: with 20 per page and totalNum 45, curNum goes 20
			// then 40, so a third page loads; then curNum is 60, and the end branch below shows
			// the footer text instead.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum)
			{

				if(!connState)
				{
					foot.setVisibility(View.VISIBLE); //显示访问更多的视图
					connState = true; //改成请求状态
					getOrderData(); //分页加载
				}
				
			}
			else if (view.getLastVisiblePosition() == (view.getCount() - 1) && (curNum >= totalNum && curNum > 0))
			{
				foot.setVisibility(View.VISIBLE); //显示访问到达底部的视图
				proView.setVisibility(View.GONE); //隐藏矩形动画
				proText.setVisibility(View.VISIBLE); //显示底部文本
			}
		}
		
	}
	
	/**
	 * Cancels any request still running before starting a new one, so a late reply for an older
	 * page cannot be applied after the counters are reset. pageInit sets curPage back to 1, so the
	 * Handler clears the list before adding the fresh rows.
	 */
	public void setRefreshFun()
	{
		if (Utils.ischeckConnection(getApplicationContext()))
		{
			
			if(null!=httpHandler && httpHandler.getState()!=HttpHandler.State.FAILURE && httpHandler.getState()!=HttpHandler.State.SUCCESS
					&&httpHandler.getState()!=HttpHandler.State.CANCELLED)
			  {
			   //先关闭之前的请求
			   httpHandler.cancel();
			  }
			
			core_loading.setVisibility(View.VISIBLE);
			connState = true;
			pageInit(); //重置分页
			stateOne();
			getOrderData();
		}
		else
		{
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			// Offline, the refresh header is closed right away because no Handler message will
			// arrive to close it.
			closePtrClassicFrameLayout();
			core_loading.setVisibility(View.GONE);
		}
		
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {}

	public void closePtrClassicFrameLayout()
	{
		if (null != mPtrFrame)
    	{
    		mPtrFrame.refreshComplete();
    	}

	}
	
	/**
	 * Receives each reply that NetUtils.getHttp posts. Every message first closes the refresh
	 * header, hides the footer and the spinner. Any outcome, including failure, sets connState to
	 * false, so loading can be tried again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closePtrClassicFrameLayout();
			if (null != foot)
			{
				foot.setVisibility(View.GONE); //隐藏底部视图
			}
			
			core_loading.setVisibility(View.GONE); //隐藏 进度条
			switch (msg.what) {
				case NetUtils.SUCESS:

					MyAccountDetailedBeanList beanList = (MyAccountDetailedBeanList) msg.obj;
				// Only this STATE value counts as data. Any other value clears the list when it
				// was a first-page request and shows a toast; the paging counters stay unchanged.
				if("0002".equals(beanList.STATE)){
					
					if (1 == curPage)
					{
						adapter.data.clear();
					}
					
					totalNum = beanList.TOTALNUM;
					adapter.data.addAll(beanList.root);
					adapter.notifyDataSetChanged();
					String jine = beanList.SPEND;
					String gai = beanList.HUIKUAN;
					tv_money_dir_one.setText(gai);
					tv_money_dir_two.setText(jine);
					// curNum counts full pages, not rows received, so after the last page it can
					// exceed totalNum. The onScrollStateChanged checks only compare with less-than
					// and greater-or-equal.
					curNum = pageNum * curPage;
					// curPage moves forward only on success, so after a failure or an error the
					// same page is requested again.
					curPage = curPage + 1;
					
				} else {
					
					if (1 == curPage)
					{
						adapter.data.clear();
					}
					ToastUtil.toastMsg(getApplicationContext(), "没有数据列表");
					adapter.notifyDataSetChanged();
				}
					break;
				case NetUtils.FAIL:
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					break;
				case NetUtils.EXCEP:
					ToastUtil.toastMsg(getApplicationContext(), "数据异常，重试");
					break;
				default:
					break;
			}
			connState = false;
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling the request and clearing queued messages keeps the Handler from updating
		// views after the Activity is destroyed.
		if (null != httpHandler) {
			httpHandler.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The request uses the current curPage and pageNum. The returned handler is kept so that
	 * setRefreshFun and onDestroy can cancel it, and the reply reaches the Handler parsed as
	 * MyAccountDetailedBeanList.
	 */
	private void getOrderData() {

		String url = "http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=getMemberCreditListBy2Did"
				+ "&shop_duoduoId=" + shop_duoduoId +"&duoduoId="+ddid+"&page="+curPage+"&perPage="+pageNum;
		
		httpHandler = NetUtils.getHttp(null, url, handler, MyAccountDetailedBeanList.class);

	}
	
	
}
