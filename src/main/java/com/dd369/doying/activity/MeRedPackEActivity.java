/*
 * Shows the signed-in user's red-pack records as a paged list, with pull-to-refresh and load-more
 * on scroll. initData1 posts the user id, page and page size to the server. The reply is parsed
 * with Gson on a worker thread and handed to handler1 as code 200, 400 or 500, which appends rows
 * to the adapter and advances curPage. The loadBoolean flag is shared by first load, retry,
 * refresh and scroll so that one request runs at a time: callers clear it before requesting, and
 * handler1 sets it again once a result arrives.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.RedPMeBean;
import com.dd369.doying.domain.RedPMeList;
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

public class MeRedPackEActivity extends Activity implements AbsListView.OnScrollListener {
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list;
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;//下拉刷新控件
	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;//加载页面
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;
	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout page_fram;//加载异常页面
	@ViewInject(R.id.mycode_load)
    private LinearLayout page_err_linear;//加载页面异常点击重试
    @ViewInject(R.id.iv_loading)
    private ProgressBar page_loading;
	@ViewInject(R.id.listview_footer_progressbar)
	private ProgressBar proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView  proText;
	
	
	
	private LayoutInflater inflater;
	/**
	 * True when no request is pending and another may start; onCreate leaves it false while the
	 * first request runs, or sets it true when offline so a later pull-to-refresh can fetch.
	 */
	private boolean loadBoolean = false;
	private View foot;
	/**
	 * Declared before the adapter field so the list already exists when the adapter's initializer
	 * receives it.
	 */
	private ArrayList<RedPMeBean> data1 = new ArrayList<RedPMeBean>();
	/**
	 * Paging state: totalNum is the server's record count, curPage the 1-based page to request
	 * next, pageNum the page size, and curNum is counted as pageNum times pages loaded, so after
	 * two pages it is 40 even if the second page held fewer rows.
	 */
	private int totalNum = 0;
    private int curPage = 1;
    private int pageNum = 20;
    private int curNum = 0;
    
    private String ddid = "";//用户id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_pack_me_record);
		ViewUtils.inject(this);
		
		//初始化标题
		person_title_text.setText(getResources().getString(R.string.me_redp_text));
		
		//获取用户信息
		SharedPreferences loginInfoPreferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		// Falls back to an empty id when none was saved, and that empty id is then sent as-is in
		// requests.
		ddid = loginInfoPreferences.getString("DUODUO_ID","");
		
        //初始化加载线性
        inflater = LayoutInflater.from(this);
        //初始化核心页面
  	    initCoreView();
  	    //初始化底部
	    initFootView();
	    // The footer is added before setAdapter, which older platform versions require; false
	    // makes the footer row unselectable.
	    list.addFooterView(foot,null,false);
	    list.setAdapter(adapter);
	    list.setOnScrollListener(this);
        //网络
		if(Utils.ischeckConnection(this.getApplicationContext())){
			page_fram.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
	    	core_loading.setVisibility(View.VISIBLE);
	    	initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp");
	    }else{
	    	// Offline start: allow loading so pull-to-refresh can try later, and show the error
	    	// page with its retry area instead of the spinner.
	    	loadBoolean = true;
	    	page_fram.setVisibility(View.VISIBLE);
	    	page_err_linear.setVisibility(View.VISIBLE);
	    	page_loading.setVisibility(View.GONE);
	    	page_err_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry acts only once a connection exists; otherwise the click does nothing
					// and the error page stays.
					if(Utils.ischeckConnection(getApplicationContext())){
						loadBoolean = false;
						foot.setVisibility(View.GONE);
						page_fram.setVisibility(View.GONE);
				    	core_loading.setVisibility(View.VISIBLE);
				    	initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp");
					}
				}
			});
	    }
	    
		//返回
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//底部初始化
	private void initFootView(){
		foot = inflater.inflate(R.layout.listview_footer, null);
	    ViewUtils.inject(this,foot);
	}
	
	//页面初始化
	private void pageInit(){
		// Resets paging so the next request asks for page 1, which makes handler1 replace the list
		// rather than append to it.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}
	//加载底部线性还原
    private void stateOne(){
    	// Returns the footer to hidden with its spinner showing and the end-of-list text hidden,
    	// ready for the next load-more.
    	if(foot !=null){
    		foot.setVisibility(View.GONE);
    		proView.setVisibility(View.VISIBLE);
	        proText.setVisibility(View.GONE);
    	}
	}
	//初始化下拉刷新实例代码
	private void initCoreView() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7; refresh fires once the pull reaches 1.2 times the header height; with
        // pull-to-refresh off it starts on release, and the header stays shown while refreshing.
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
        		if(Utils.ischeckConnection(getApplicationContext())){
        			// If a request is already pending the pull does nothing here; that request's
        			// result reaches handler1, which calls refreshComplete to close the header.
        			if(loadBoolean){//可以加载
        				loadBoolean = false;
        				pageInit();
        				stateOne();
        				initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp");
        			}
        		}else{
        			// Offline: no request will reach handler1, so the header is closed here.
        			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        			mPtrFrame.refreshComplete();
        			return;
        		}
        	}
        });
    }
    
    
    
    /*
     * 
     * 下拉后数据
     * */
    Handler handler1 = new Handler(){
    @Override
    public void handleMessage(Message msg) {
	    int code = msg.what;
	    core_loading.setVisibility(View.GONE);
	    switch(code){
     	    case 200:
     	    	RedPMeList rpRM= (RedPMeList) msg.obj;
				// A null parse result is treated like a failed state and falls to the no-data
				// branch.
				String state = rpRM == null ? null : rpRM.STATE;
				String message = rpRM == null ? null : rpRM.MESSAGE;
				if("0002".equals(state) && rpRM.root != null){
					if(1==curPage){
						adapter.data.clear();
					}
					totalNum = rpRM.TOTALNUM;
					adapter.data.addAll(rpRM.root);
					adapter.notifyDataSetChanged();
					// With pageNum 20 and TOTALNUM 45, pages 1, 2 and 3 give curNum 20, 40 and 60;
					// once curNum reaches 60, scrolling shows the end text instead of requesting.
					curNum = pageNum * curPage;
			        curPage++;
				}else{
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				}
				// Loading is re-enabled and the refresh header closed whether or not rows were
				// added.
				loadBoolean = true;
				mPtrFrame.refreshComplete();
     	    break;
     	    // 400 comes from the HTTP failure callback and 500 from a JSON parse error; both leave
     	    // the list and paging unchanged.
     	    case 400:
     	    	loadBoolean = true;
     	    	//结束刷新
     	    	mPtrFrame.refreshComplete();
     	    	Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
     	    break;
     	    case 500:
     	    	loadBoolean = true;
     	    	mPtrFrame.refreshComplete();
     	    	Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
     	    break;
	    }
     }
    };
	
	//数据
	private BaseAdapter<RedPMeBean> adapter = new BaseAdapter<RedPMeBean>(data1) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_red_pack_item, null);
				viewHolder = new HolderView();
				viewHolder.one = (TextView) convertView.findViewById(R.id.me_red_pack_one);
				viewHolder.two = (TextView) convertView.findViewById(R.id.me_red_pack_two);
				viewHolder.three = (TextView) convertView.findViewById(R.id.me_red_pack_three);
				viewHolder.content = (LinearLayout) convertView.findViewById(R.id.me_red_pack_item_linear);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HolderView) convertView.getTag();
			}
			
			//条目颜色
			if(position % 2 == 0){
				viewHolder.content.setBackgroundColor(Color.WHITE);
			}else{
				viewHolder.content.setBackgroundColor(0xfff0f0f0);
			}
			
			RedPMeBean news = data.get(position);
			String orderId = news.ORDER_ID;
			float remain = news.MY_RP_AMOUNT;
			String orderName = news.ORDER_NAME;
			
			//红包说明
			viewHolder.one.setText("e券增值红包(duobno号："+orderId+")");
			//订单名称
			viewHolder.two.setText(orderName);
			//数量
			viewHolder.three.setText(remain+"E点");
			
			return convertView;
		}
	};
   
	//记载更多被listview 调用 
	public void initData1(String url) {
		HttpUtils http = new HttpUtils();
	    // Cached responses expire after 10 000 ms, the cache size is 0, and replies are decoded as
	    // GBK to match the GBK request parameters.
	    http.configCurrentHttpCacheExpiry(1000*10);
	    http.configHttpCacheSize(0);
	    http.configResponseTextCharset("GBK");
	    
	    final RequestParams params = new RequestParams("GBK");
	    params.addQueryStringParameter("duoduoId", ddid);
	    params.addQueryStringParameter("page", curPage+"");
	    params.addQueryStringParameter("perPage", pageNum+"");
	    http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>(){
	           @Override
		       public void onFailure(HttpException arg0, String arg1) {
	        	   Message ms = handler1.obtainMessage();
	        	   ms.what = 400;
	        	   handler1.sendMessage(ms);
	           }
		       @Override
		       public void onSuccess(ResponseInfo<String> arg0) {
		    	   final String result =  arg0.result;
		    	    // Parsing runs off the main thread; the message is sent from finally, so a
		    	    // JSON syntax error still reaches handler1 as code 500.
		    	    new Thread(){
     	    		    public void run() {
     	    			    Message ms = handler1.obtainMessage();
     	    			    try {
     	    				    RedPMeList rpRM = new Gson().fromJson(result, RedPMeList.class);
     	    				    ms.what = 200;
     	    				    ms.obj = rpRM;
     	    			    } catch (JsonSyntaxException e) {
     	    				    ms.what = 500;
     	    				    e.printStackTrace();
     	    			    }finally{
     	    				    handler1.sendMessage(ms);
     	    			    }
     	    		    };
     	    	    }.start();
		        }
	       });
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// Acts only when scrolling stops; getCount includes the footer, so the last visible
    	// position equals getCount()-1 only when the footer row is on screen.
    	if(scrollState == SCROLL_STATE_IDLE){
            // More records remain: show the footer spinner and request curPage unless a request is
            // already pending.
            if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum < totalNum){
            	foot.setVisibility(View.VISIBLE);
            	if(loadBoolean){
            		loadBoolean = false;
            		initData1("http://www.shop.example/mobile/new/yiyuan_mobile.jsp?action=getMyRp");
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
	
	/**
	 * 这个是用来缓存数据的
	 */
	class HolderView  {
		public TextView one,two,three;
		public LinearLayout content;
	}
	
}
