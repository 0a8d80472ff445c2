/*
 * Lists the signed-in user's balances with partner merchants, page by page, with pull-to-refresh,
 * load-more on scroll and a details button on each row that opens MyAccountDetailedActivity.
 * getOrderData builds a URL from the user id, page and page size and passes it with handler and
 * MyAccountBeanList to NetUtils.getHttp, keeping the returned HttpHandler in htpH. Results come
 * back to handler as NetUtils.SUCESS, FAIL or EXCEP. connState is true while a request is pending
 * and is cleared by handler, which stops scrolling from starting a second load; pull-to-refresh
 * instead cancels a running request and starts again from page 1.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.MyAccountBean;
import com.dd369.doying.domain.MyAccountBeanList;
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

public class MyAccountActivity extends Activity implements AbsListView.OnScrollListener {
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_text_c1)
	private TextView top_text_c1;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;//下拉刷新控件
	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;//加载页面
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;
	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;//加载异常页面
	@ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;//加载页面异常点击重试
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView  proText;
	
	
	private LayoutInflater inflater;
	private boolean loadBoolean = false;
	private View foot;
	private ArrayList<RedPMeBean> data1 = new ArrayList<RedPMeBean>();
	private int totalNum = 0;
    private int curPage = 1;
    private int pageNum = 20;
    private int curNum = 0;
    private String ddid = "";//用户id
    /**
     * Latest request, kept so a refresh can cancel it while it is still running and onDestroy can
     * cancel it.
     */
    private HttpHandler<String> htpH;
    /**
     * Starts true, so scrolling cannot trigger a load before the first result arrives; handler
     * clears it after each result.
     */
    boolean connState=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_recharge);
		ViewUtils.inject(this);
		
		//初始化标题
		top_text_center.setText("联盟商家挂账");
		top_text_c1.setText("个人中心");
		
		//获取用户信息
		SharedPreferences loginInfoPreferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		ddid = loginInfoPreferences.getString("DUODUO_ID","");
		
        //初始化加载线性
        inflater = LayoutInflater.from(this);
        //初始化底部
	    initFootView();
        //初始化核心页面
  	    initCoreView();
	    list.addFooterView(foot,null,false);
	    list.setAdapter(adapter);
	    list.setOnScrollListener(this);
        //网络
		if(Utils.ischeckConnection(this.getApplicationContext())){
			this.stateOne();
	        this.cord_err_page.setVisibility(View.GONE);
	        this.core_loading.setVisibility(View.VISIBLE);
	        getOrderData();
	    }else{
	    	this.cord_err_page.setVisibility(View.VISIBLE);
	        this.mycode_load.setVisibility(View.VISIBLE);
	        this.iv_loading.setVisibility(View.GONE);
	    }
	    
		//加载异常点击重试
		this.mycode_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.ischeckConnection(getApplicationContext())){
					cord_err_page.setVisibility(View.GONE);
					core_loading.setVisibility(View.VISIBLE);
					connState=true;
					pageInit();
					stateOne();
					getOrderData();
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				}
			}
		});
	    
		//返回
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding the visible rows re-enables their 详情 buttons, which are disabled on click.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		if(htpH!=null){
			// Cancels the pending request and drops queued messages so handler does not update
			// views after the activity is destroyed.
			htpH.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//底部初始化
	private void initFootView(){
		foot = inflater.inflate(R.layout.listview_footer, null);
	    ViewUtils.inject(this,foot);
	}
	
	//页面初始化
	private void pageInit(){
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}
	//加载底部线性还原
    private void stateOne(){
    	if(foot !=null){
    		foot.setVisibility(View.GONE);
    		proView.setVisibility(View.VISIBLE);
	        proText.setVisibility(View.GONE);
    	}
	}
	//初始化下拉刷新实例代码
	private void initCoreView() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler(){
        	@Override
        	public boolean checkCanDoRefresh(PtrFrameLayout frame,
        			View content, View header) {
        		return PtrDefaultHandler.checkContentCanBePulledDown(frame,
        				content, header);
        	}

        	@Override
        	public void onRefreshBegin(final PtrFrameLayout frame) {
        		setRefreshFun();
        	}
        });
    }
    
   //下拉刷新执行方法
   public void setRefreshFun(){
	   if(Utils.ischeckConnection(getApplicationContext())){
			
			// A request still running is cancelled so its late result cannot mix with the fresh
			// page-1 load.
			if(htpH!=null && htpH.getState() != HttpHandler.State.FAILURE && htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED){
				htpH.cancel();
			}	
			
			core_loading.setVisibility(View.VISIBLE);
  			connState=true;
			pageInit();
			stateOne();	
			getOrderData();
			
   		}else {
   			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
   			// Offline: no request will reach handler, so the header and spinner are closed here.
   			closePtrClassicFrameLayout();
   			core_loading.setVisibility(View.GONE);
   		}
   }
   
   /**
    * 结束刷新动作
    */
   public void closePtrClassicFrameLayout(){
	   if(mPtrFrame!=null){
		   mPtrFrame.refreshComplete();
	   }
   }
    
    
    /*
     * 
     * 下拉后数据
     * */
    private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
	    int code = msg.what;
	    // The refresh header, footer and central spinner are closed for every result, so the
	    // load-more footer hides after each page; the end text appears on the next idle scroll.
	    closePtrClassicFrameLayout();
	    if(foot!=null){
	    	foot.setVisibility(View.GONE);
	    }
	    core_loading.setVisibility(View.GONE);
	    switch(code){
     	    case NetUtils.SUCESS:
     	    	MyAccountBeanList myaListBean= (MyAccountBeanList) msg.obj;
				String state = myaListBean.STATE;
				if("0002".equals(state)){
					// Page 1 means a first load, retry or refresh, so the old rows are replaced.
					if(1==curPage){
						adapter.data.clear();
					}
					totalNum = myaListBean.TOTALNUM;
					adapter.data.addAll(myaListBean.root);
					adapter.notifyDataSetChanged();
					// With pageNum 20 and TOTALNUM 30, page 1 gives curNum 20, so scrolling loads
					// page 2; curNum then becomes 40, which is at least 30, so the end text shows.
					curNum = pageNum * curPage;
			        curPage++;
				}else{
					// On a state other than 0002, a page-1 load empties the list, while a later
					// page keeps the rows already shown.
					if(1==curPage){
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
	    }
	    // Cleared for every result code, so load-more can run again even after a failure.
	    connState=false;
     }
    };
	
	//数据
	private BaseAdapter<MyAccountBean> adapter = new BaseAdapter<MyAccountBean>(new ArrayList<MyAccountBean>()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_bsj_recharge, null);
				viewHolder = new HolderView();
				viewHolder.one = (TextView) convertView.findViewById(R.id.food_text_one);
				viewHolder.two = (TextView) convertView.findViewById(R.id.food_text_two);
				viewHolder.three = (TextView) convertView.findViewById(R.id.food_text_three);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HolderView) convertView.getTag();
			}
			
			MyAccountBean news = data.get(position);
			final String shopName = news.SHOP_NAME;
			final String remain = news.REMAIN;
			final String shop_duoduoId = news.SHOP_DUODUO_ID;//商家id
			
			//商家名称
			viewHolder.one.setText(shopName);
			//可用余额
			viewHolder.two.setText(remain);
			viewHolder.three.setText("详情");
			// Re-enabled on every bind because a recycled row may carry a button disabled by an
			// earlier click.
			viewHolder.three.setEnabled(true);
			final HolderView holder = viewHolder;
			holder.three.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stays disabled until the row is bound again, for example by onResume, so a
					// second tap cannot open another details screen.
					holder.three.setEnabled(false);
					Intent i=new Intent(getApplicationContext(),MyAccountDetailedActivity.class);
					i.putExtra("shop_duoduoId", shop_duoduoId);
					startActivity(i);
				}
			});
			
			return convertView;
		}
	};
   

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	if(scrollState == SCROLL_STATE_IDLE){
            if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum < totalNum){
            	// Loads the next page only when no request is pending; connState is set before the
            	// call so another idle scroll cannot start a duplicate.
            	if(!connState){
            		foot.setVisibility(View.VISIBLE);
            		connState=true;
            		getOrderData();
            	}
            }else if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum >=totalNum && curNum > 0){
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
	
	
	 // 获取联盟商家挂账列表数据
    private void getOrderData() {
    	
    	// The user id, the page to fetch and the page size go into the query string; the returned
    	// handle replaces htpH so later cancels target this request.
    	htpH = NetUtils.getHttp(null, "http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=getMemberCreditListByDid&duoduoId=" + ddid + "&page=" + curPage + "&perPage=" + pageNum ,
    			handler, MyAccountBeanList.class);
    }

	/**
	 * 这个是用来缓存数据的
	 */
	class HolderView  {
		public TextView one,two,three;
	}
	
}
