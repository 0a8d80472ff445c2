/*
 * Shows the signed-in user's in-progress food orders as a paged list with pull-to-refresh and
 * load-more on scroll, and opens an order's detail screen on tap. getData sends the current page
 * request, and the Handler receives the parsed result, appends or replaces rows and advances the
 * paging counters. connState is shared by the refresh handler, the scroll listener and the Handler
 * so that only one request runs at a time. onDestroy cancels the pending request and drops queued
 * messages.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.YDFoodBean;
import com.dd369.doying.domain.YDFoodList;
import com.dd369.doying.manager.BsjCollectionManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在消费的订单列表
 */
public class FoodSystemZidianActivity  extends FragmentActivity implements AbsListView.OnScrollListener {

	// 店铺的id
	private String shopId = "268268";
	// 用户的id
	private String ddid  = "123456";
	// 查询关键字
	private String keywords = "";
	// 数据总数
	private int totalNum = 0;
	// 当前查询的页数
	private int curPage = 1;
	// 每页显示的条数
	private int pageNum = 20;
	/**
	 * Rows covered by the pages loaded so far, computed as pageNum * the last loaded page;
	 * load-more runs only while it is below totalNum.
	 */
	private int curNum = 0;
	private String state = "";
	
	/** 获取网络数据的返回标志 true正在处理返回状态 false返回状态已处理 */
	boolean connState = true;
	/**
	 * Shared HTTP client with caching disabled and GBK response decoding; getData rebuilds it with
	 * the same settings if it is null.
	 */
	HttpUtils htp = null;
	/**
	 * Handle of the most recent request, kept so onDestroy can cancel it.
	 */
	private HttpHandler<String> htpH;
	private SQLiteDatabase db;
    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;
	
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	// 返回中间文本
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	
	@ViewInject(R.id.bsj_food_null_list)
	private ListView bsj_food_null_list;
	
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;
	private BsjCollectionManger cm = null;
	private LayoutInflater inflater;
	
	// 作用保留
	@ViewInject(R.id.bsj_food_null_room_text)
	private ClearEditText bsj_food_null_room_text;
	// 作用保留
	@ViewInject(R.id.bsj_food_null_search_list)
	private ListView bsj_food_null_search_list;
	
	// 下拉刷新
    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;
	
	/**
	 * Holds the loaded orders; its data list is cleared on a page-1 response and appended on later
	 * pages.
	 */
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bsj_food_room_zidian);
		ViewUtils.inject(this);
		ddid = Utils.getdym(getApplicationContext());
		
		htp = new HttpUtils();
		// 禁用缓存
		htp.configHttpCacheSize(0);
		// 设置返回文本字符编码
		htp.configResponseTextCharset("GBK");
		
		top_text_center.setText(getResources().getString(R.string.bsj_food_useing_title));
		
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FoodSystemZidianActivity.this.finish();
			}
		});
		
		// Must run before the connection check, because foot is inflated in initViews and the
		// branches below call foot.setVisibility.
		initViews();
		if(Utils.ischeckConnection(getApplicationContext())){
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			// Marks no request as running, so a later pull-to-refresh can retry once the network
			// is back.
			connState = false;
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		
	}
	
	private void initViews(){
		inflater = LayoutInflater.from(this);
		
		// 下拉 start
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Refresh fires after the header is pulled to 1.2 times its height, and the header stays
		// visible until refreshComplete is called.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// connState is true while a request is in flight, so a pull that starts during
				// loading only closes nothing and sends no second request. It starts true, which
				// blocks refresh and paging until the first response arrives, or false when the
				// screen opens offline and sends none.
				if(!connState){
					if(!Utils.ischeckConnection(FoodSystemZidianActivity.this)){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						mPtrFrame.refreshComplete();
						return;
					}
					connState = true;
					cord_err_page.setVisibility(View.GONE);
					pageInit();
					stateOne();
					getData();
				}
			}

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				// Allows a pull only when the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		//下拉 end
		
		//显示的信息 start
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView)foot.findViewById(R.id.listview_footer_text);
		bsj_food_null_list.addFooterView(foot);
		adapter = new MyAdapter(new ArrayList<YDFoodBean>());
		bsj_food_null_list.setAdapter(adapter);
		//屏幕滚动显示start
		bsj_food_null_list.setOnScrollListener(this);
		//屏幕滚动显示 end
		
		bsj_food_null_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// 点击底部加载栏时不处理
				if(position >= adapter.data.size()){
					return;
				}
				// The list stays disabled only while the bean is built and the intent is sent.
				bsj_food_null_list.setEnabled(false);
				YDFoodBean yd = adapter.data.get(position);
				// Copies only the order, room and shop fields that the detail screen receives
				// through the "orderBean" extra.
				FoodRoomBean bean = new FoodRoomBean();
				bean.ORDER_ID = yd.ORDER_ID;
				bean.ROOM_CODE = yd.ROOMNO;
				bean.ROOM_NAME = yd.ROOM_NAME;
				bean.SHOP_DUODUO_ID = yd.SHOP_DUODUO_ID;
				bean.SHOP_ID = yd.SHOP_ID;
				
				Intent intent = new Intent(FoodSystemZidianActivity.this, FoodSystemDianCaiListActivity.class);
				intent.putExtra("orderBean", bean);
				Utils.edit(getApplicationContext(), "MODE", "10");
				
				startActivity(intent);
				bsj_food_null_list.setEnabled(true);
			}
			
		});
		//显示的信息 end
	}
	
	/**
	 * Resets paging so the next response is treated as page 1 and replaces the list instead of
	 * appending to it.
	 */
	private void pageInit(){
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}
	
	/**
	 * Hides the footer and puts it back in spinner mode, so an earlier end-of-list text does not
	 * show on the next load-more.
	 */
	private void stateOne(){
		if(foot != null){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 从网络获取正在进行中的订单信息
	 * 
	 */
	public void getData(){
		// 实例化一个默认的HTTP客户端
		if(htp == null){
			htp = new HttpUtils();
			htp.configHttpCacheSize(0);
			htp.configResponseTextCharset("GBK");
		}

		// Paging is sent as page and perPage query parameters, and the parsed YDFoodList reaches
		// handler as a message.
		String url = "http://api.food-service.example/mobile/new/foodorder_mobile.jsp?action=getMyJinXingZhongList";
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("duoduoId", ddid);
		params.addQueryStringParameter("page", curPage+"");
		params.addQueryStringParameter("perPage", pageNum+"");
		
		htpH = NetUtils.postHttp(htp, url, params, handler, YDFoodList.class);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what carries the outcome (SUCESS, FAIL or EXCEP) and obj holds the parsed list on
			// success.
			int state = msg.what;
			/** 页面停止刷新 加载数据处理消息 */
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.GONE);

			switch (state) {
			case NetUtils.SUCESS:
				YDFoodList mlist = (YDFoodList)msg.obj;
				// 返回的状态
				String STATE = mlist.STATE;
				// 返回的消息
				String MESSAGE = mlist.MESSAGE;
				if ("0002".equals(STATE)) {// 有数据
					// Page 1 replaces the old rows, so a refresh does not duplicate orders.
					if(1 == curPage){
						adapter.data.clear();
					}
					totalNum = mlist.TOTALNUM;
					adapter.data.addAll(mlist.root);
					adapter.notifyDataSetChanged();
					// Example: with pageNum 20 and totalNum 45, page 1 gives curNum 20 and curPage
					// 2; page 2 gives 40; page 3 gives 60, which stops further load-more.
					curNum = pageNum * curPage;
					curPage++;
				}else{
					// On any other STATE, curPage is not advanced, so the next load-more asks for
					// the same page again, and rows from earlier pages are kept.
					if(1 == curPage){
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有正在消费的记录", Toast.LENGTH_SHORT).show();
				}
				// Every branch clears connState and closes the refresh header, so a failed request
				// never blocks later refreshes or paging.
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			// Failures leave the list and page counters untouched.
			case NetUtils.FAIL:// 网络连接异常
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:// 数据异常
				Toast.makeText(FoodSystemZidianActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			}
		}
	};
	
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only when scrolling stops, not on every scroll event.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// 翻页操作
			if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum < totalNum ){
				foot.setVisibility(View.VISIBLE);
				// Shows the footer at once but sends a request only if none is already running.
				if(!connState){
					connState = true;
					getData();
				}
			}
			// 更新查询状态
			else if(view.getLastVisiblePosition() == (view.getCount()-1) && curNum >= totalNum && curNum > 0){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	class MyAdapter extends BaseAdapter<YDFoodBean>{

		public MyAdapter(List<YDFoodBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and their ViewHolder through the view tag, so findViewById runs
			// only when a row is first inflated.
			View rowView = convertView;  
			ViewHolder holder = null;
			
			if(rowView == null){
				holder = new ViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(FoodSystemZidianActivity.this.getApplicationContext());
				rowView = inflater.inflate(R.layout.item_food_list_zidian, null);  

				holder.bsj_name = (TextView) rowView.findViewById(R.id.bsj_food_zidian_name);
				holder.room_name = (TextView) rowView.findViewById(R.id.bsj_food_zidian_room_num);
				holder.orderId = (TextView) rowView.findViewById(R.id.bsj_food_zidian_orderid);
				
				rowView.setTag(holder);
			}else{
				holder = (ViewHolder)rowView.getTag();
			}
			
			// Shows shop name, room name and order id, with room and order id behind fixed labels.
			YDFoodBean bean = data.get(position);
			String name = bean.SHOP_NAME;
			String room = bean.ROOM_NAME;
			String orderid = bean.ORDER_ID;			
			
			holder.bsj_name.setText(name);
			holder.room_name.setText("房/台:"+room);
			holder.orderId.setText("订单号:"+orderid);
			
			return rowView;
		}
	}
	
	class ViewHolder{
		TextView bsj_name;
		TextView room_name;
		TextView orderId;
	}
	
	private void toast(String name,String remark){
		if(cm.queryOne(name, ddid, shopId)){
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
		}else{
			if(cm.insertOne(ddid, shopId, name,remark) > 0 ){
				Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the request and removes queued messages first, so handleMessage never touches
		// the views of a destroyed screen.
		if(htpH != null){
			htpH.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
