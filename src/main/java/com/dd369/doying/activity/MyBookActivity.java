/*
 * Shows the signed-in user's bookings in a paged list with pull-to-refresh. A popup filters the
 * list by a date range and an industry type. getData sends the committed filter and curPage to the
 * server, and handler appends the reply, advances paging and clears connState so that scrolling to
 * the footer may fetch the next page. Pulling down, confirming the filter or a successful cancel
 * all go through setRefreshFun, which resets paging and reloads from page one. Catering rows can
 * show a cancel button; it calls delectYD, whose reply handler hd3 reloads the list on success.
 */
package com.dd369.doying.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.MyBookBean;
import com.dd369.doying.domain.MyBookList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.TimeUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimeListener;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the scroll listener so that onScrollStateChanged can start the next page when the
 * footer comes into view.
 */
public class MyBookActivity extends FragmentActivity implements AbsListView.OnScrollListener{
	/**
	 * True while a list request is in flight. handler clears it on every reply, and the scroll
	 * listener only starts a page request when it is false, so scrolling cannot stack page
	 * requests. It starts true because onCreate fetches at once.
	 */
	private boolean connState=true;
	/**
	 * Total record count the server reports in TOTALNUM. It is compared with curNum to decide
	 * whether more pages remain.
	 */
	private int totalNum=0;
	/**
	 * Next page number to request. It starts at 1 and is incremented only after a page comes back
	 * with state "0002".
	 */
	private int curPage=1;
	private int pageNum=30;//每页多少条
	/**
	 * Rows that the loaded pages could hold, pageNum times pages loaded. After page 2 it is 60,
	 * even if the server returned fewer rows.
	 */
	private int curNum=0;

	/**
	 * Receives the list request's outcome from NetUtils.postHttp. Every outcome hides the footer
	 * and spinner, re-enables the filter button, clears connState and ends the pull-to-refresh
	 * animation.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			tv_more.setEnabled(true);
			switch (what) {
			case NetUtils.SUCESS:
				MyBookList mbl= (MyBookList) msg.obj;
				String state=mbl.STATE;
				String message=mbl.MESSAGE;
				// On page 1 the old rows are dropped first, so a refresh or a new filter replaces
				// the list instead of appending to it.
				if("0002".equals(state)){
					if(1==curPage){
						adapter.data.clear();
					}
					totalNum=mbl.TOTALNUM;
					adapter.data.addAll(mbl.root);
					adapter.notifyDataSetChanged();
					// After page 1, curNum becomes 30 and curPage becomes 2, ready for the next
					// scroll-triggered request.
					curNum=pageNum*curPage;
					curPage++;
				}else{
					// Any other state counts as "no records". The list is cleared only when page 1
					// was requested, so a failed later page keeps the rows already shown.
					if(1==curPage){
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					// A one-day range names a single date in the toast instead of a start-end
					// pair.
					if(startD.equals(endD)){
						Toast.makeText(getApplicationContext(), startD+"没有预定记录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), startD+"-"+endD+"没有预定记录", Toast.LENGTH_SHORT).show();
					}
				}
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(MyBookActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			}
		}
	};
	private LoadingDialog ld;
	private HttpUtils httpUtils;
	/**
	 * Handle on the latest list request, kept so that setRefreshFun can cancel it before starting
	 * over.
	 */
	private HttpHandler<String> htpH;
	private View foot;
	/**
	 * Both formatters give eight-digit yyyyMMdd strings. The server receives them as book_date1
	 * and book_date2, and slistener parses them as ints.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat mFormattere = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Industry filter sent as IND_TYPE. It is empty for all types, and btSub sets it from the
	 * selected grid position.
	 */
	private String ind_type="";

	/**
	 * 
	 *内部类
	 */
	public class ViewHolder{
		TextView SJname_tv;
		TextView DYcode_tv;
		TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9;
		TextView SJtype_tv;
		TextView pp_tv,clear;
		LinearLayout linear;
	}
	private LayoutInflater inflater;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	private AVLoadingIndicatorView proView;
	private TextView proText;
	private PopupWindow popupwindow;
	private ListView popu;
	private ArrayList<String> list;
	private TypeAdapter typeAdapter;
	/**
	 * tempPos, tempSD and tempED hold the committed filter. startD and endD are the working copies
	 * the popup edits; Cancel restores them from these fields, and Confirm copies them back here.
	 */
	private int tempPos=0;
	private String tempSD="";
	private String tempED="";

	
	/**
	 * Wires the screen and sets the default range, from today to the date TimeUtils.getDateOneYear
	 * gives. It loads page 1 when a connection exists; otherwise it shows the error page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_mybook);
		ViewUtils.inject(this);
		inflater = LayoutInflater.from(this);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// minDate and maxDate also bound the end-date picker; slistener moves them when a new
		// start date is picked.
		minDate= new Date();
		startD=TimeUtils.getCurDate();
		maxDate=TimeUtils.getDateOneYear(minDate);
		endD=mFormatter.format(maxDate);
		tempSD=startD;
		tempED=endD;
		//筛选框架初始化
		initData();
		// Must run after inflater is set, because initViews inflates the list footer with it.
		initViews();
		tv_more.setText("全部");
		// The filter button stays disabled until the first reply reaches handler, so the filter
		// cannot change while that load is in flight.
		tv_more.setEnabled(false);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(tv_more);
			}
		});
		// When offline, no request is made; the filter button is re-enabled so the user can try
		// again through a refresh.
		boolean issee = Utils.ischeckConnection(getApplicationContext());
		if(issee){
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			//网络不好
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			tv_more.setEnabled(true);
		}
		// Built after initData has filled list, because popCheck hands list to this adapter each
		// time the popup opens.
		typeAdapter = new TypeAdapter(list);
	}
	/**
	 * HttpUtils is created once, with GBK response decoding and a cache size of 0, so each page
	 * request goes to the server. The request carries the user id, the committed date range, the
	 * type filter and the current page of pageNum rows.
	 */
	private void getData() {
		if(httpUtils==null){
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		String dym = Utils.getdym(getApplicationContext());
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("duoduoId", dym);
		params.addQueryStringParameter("book_date1", startD);
		params.addQueryStringParameter("book_date2", endD);
		params.addQueryStringParameter("IND_TYPE", ind_type);
		params.addQueryStringParameter("page", curPage+"");
		String url="http://www.booking.example/mobile/new/foodorder_mobile.jsp?action=getMyBookList";
		params.addQueryStringParameter("perPage",pageNum+"");// 每页数量 30
		// The handle is kept so that a later refresh can cancel this request while it is still
		// running.
		htpH=NetUtils.postHttp(httpUtils, url, params, handler, MyBookList.class);
	}

	/**
	 * Configures pull-to-refresh. With setPullToRefresh(false), a refresh starts on release.
	 * checkCanDoRefresh allows a pull only when the list is scrolled to its top.
	 */
	private void initViews(){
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
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText=(TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter; on older Android versions, addFooterView after
		// setAdapter is not allowed.
		bsj_mybook_list.addFooterView(foot);		
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);//增加滚动监听
		bsj_mybook_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bsj_mybook_list.setEnabled(false);
				bsj_mybook_list.setEnabled(true);
			}
		});
	}
	/**
	 * 初始化换页
	 */
	private void pageInit(){
		// After this reset, the next getData asks for page 1, and handler clears the old rows when
		// that page arrives.
		totalNum=0;
		curPage=1;
		curNum=0;
	}
	/**
	 * 底部状态
	 */
	private void stateOne(){
		// Hides the footer but switches it back to spinner mode, undoing the "no more" text that
		// onScrollStateChanged may have shown, so the next paging shows progress.
		if(null!=foot){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds each booking row by IND_TYPE: "2" for beauty, "3" for catering and "4" for hotel, with
	 * different fields placed in tv1 to tv7 for each type.
	 */
	private BaseAdapter<MyBookBean> adapter=new BaseAdapter<MyBookBean>(new ArrayList<MyBookBean>()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final com.dd369.doying.activity.MyBookActivity.ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mybook_list, null);
				holder.SJname_tv=(TextView)convertView.findViewById(R.id.SJname_tv);
				holder.DYcode_tv=(TextView)convertView.findViewById(R.id.DYcode_tv);
				holder.tv1=(TextView)convertView.findViewById(R.id.tv1);
				holder.tv2=(TextView)convertView.findViewById(R.id.tv2);
				holder.tv3=(TextView)convertView.findViewById(R.id.tv3);
				holder.tv4=(TextView)convertView.findViewById(R.id.tv4);
				holder.tv5=(TextView)convertView.findViewById(R.id.tv5);
				holder.tv6=(TextView)convertView.findViewById(R.id.tv6);
				holder.tv7=(TextView)convertView.findViewById(R.id.tv7);
				holder.tv8=(TextView)convertView.findViewById(R.id.tv8);
				holder.tv9=(TextView)convertView.findViewById(R.id.tv9);
				holder.SJtype_tv=(TextView)convertView.findViewById(R.id.SJtype_tv);
				holder.linear=(LinearLayout)convertView.findViewById(R.id.ll3);
				holder.clear=(TextView)convertView.findViewById(R.id.bsj_yd_clear);
				convertView.setTag(holder);
			}else{
				holder=(com.dd369.doying.activity.MyBookActivity.ViewHolder)convertView.getTag();
			}
			//根据position取数据
			MyBookBean item = data.get(position);
			final String SHOP_NAME=item.SHOP_NAME;
			final String indType=item.IND_TYPE;
			final String room_time = item.START_TIME;
			final String end_time = item.END_TIME;
			// START_TIME is parsed down to the minute and END_TIME only to the hour. Their day
			// ints are compared so that a one-day booking shows a single date.
			final Date d1 = TimeUtils.str2Date("yyyyMMdd HH:mm", room_time);
			final Date d2 = TimeUtils.str2Date("yyyyMMdd HH", end_time);
			final int dateInt = TimeUtils.getDateInt(d1);
			final int endInt = TimeUtils.getDateInt(d2);
			if(indType.equals("2")){
				holder.tv9.setVisibility(View.GONE);
				holder.clear.setVisibility(View.GONE);
				
				holder.linear.setVisibility(View.VISIBLE);
				holder.SJtype_tv.setText("美容");
				holder.SJname_tv.setText("商家名称:"+item.SHOP_NAME);
				holder.DYcode_tv.setText("多赢码:"+item.SHOP_DUODUO_ID);
				if(dateInt==endInt){
					holder.tv1.setText("日期:"+dateInt);
				}else{
					holder.tv1.setText("日期:"+dateInt+"-"+endInt);
				}
				holder.tv2.setText("人数:"+item.FIELD3);
				holder.tv3.setText("项目:"+item.FIELD1);
				holder.tv4.setText("手机:"+item.MOBILE);
				holder.tv5.setText("联系人:"+item.CUS_NAME);
				holder.tv6.setText("师傅:"+item.FIELD2);
				holder.tv7.setText("房间名:"+item.ROOM_NAME);
			}else if(indType.equals("3")){
				//餐饮
				final String shopddid=item.SHOP_DUODUO_ID;
				final String room_time2 = item.FIELD2;
				final String MO_STATE = item.MO_STATE;
				final String DD_TIME = item.DD_TIME;
				holder.tv9.setVisibility(View.GONE);
				final String ttime = item.FIELD1;
				final String roomNO = item.FIELD3;
				final String mobile = item.MOBILE;

				holder.SJtype_tv.setText("餐饮");
				holder.SJname_tv.setText("商家名称:"+SHOP_NAME);
				holder.DYcode_tv.setText("多赢码:"+item.SHOP_DUODUO_ID);
				String time1="";
				if("1".equals(ttime)){
					 time1="早餐";
				}else if("2".equals(ttime)){
					 time1="午餐";
				}else if("3".equals(ttime)){
					 time1="晚餐";
				}else if("4".equals(ttime)){
					time1="夜市";
				}
				String date1="";
				// FIELD2 must be 10 characters after trimming, and only its first 8 are kept as
				// the date. Any other length gives an empty date, and then tv1 is not set.
				if(null!=room_time2&&!"".equals(room_time2)){
					date1=room_time2.trim();
					int slen=date1.length();
					if(10==slen){
						date1=date1.substring(0, slen-2);
					}else{
						//日期错误,数据格式有问题.
						date1="";
					}
				}else{
					date1="";
				}
				String time2="";
				if(null!=date1&&!"".equals(date1)){
					holder.tv1.setText("日期:"+date1);
				}
				// DD_TIME is appended after the meal-period label unless it is null, blank or the
				// literal text "null".
				if(null!=DD_TIME&&!"".equals(DD_TIME.trim())&&!"null".equals(DD_TIME.trim())){
					time2=DD_TIME;
				}else{
					time2="";
				}
					holder.tv2.setText("时段:"+time1+time2);
				holder.tv3.setText("房/台名:"+item.ROOM_NAME);
				holder.tv4.setText("姓名:"+item.CUS_NAME);
				holder.tv5.setText("手机:"+item.MOBILE);
				holder.linear.setVisibility(View.GONE);
				// room_time2 is parsed as an int and compared with TimeUtils.getTimeValue(). A
				// null, non-numeric or out-of-range value throws, and the catch block then hides
				// the button.
				try {
					int nowtime = TimeUtils.getTimeValue();
					int bookstart = Integer.valueOf(room_time2).intValue();
					//未到预定时间且商家未确认时可以取消
					if(bookstart>=nowtime&&!"1".equals(MO_STATE)){
						holder.clear.setVisibility(View.VISIBLE);
						holder.clear.setText("取\n消");
						holder.clear.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertCommDialog acd=new AlertCommDialog(MyBookActivity.this);
								acd.setTitle("提示");
								acd.setContent("确定取消吗?");
								acd.setEventOk(new AlertCommDialog.OnclickOk() {
									@Override
									public void event() {
										// ydBook blocks a second cancel while one is pending. hd3
										// clears it when the reply arrives.
										if(ydBook){
											ToastUtil.toastMsg(getApplicationContext(),"网络忙");
										}else{
											ydBook=true;
											if(null==ld){
												ld = new LoadingDialog(MyBookActivity.this,R.layout.view_tips_loading2);
											}
											ld.setCanceledOnTouchOutside(false);					
											ld.show();
											// The four-argument overload sends the cancel request,
											// and hd3 handles the reply.
											delectYD(shopddid, roomNO, room_time2, mobile);
										}
									}
								});
								acd.show();
							}
						});
					}else{
						// The click listener is cleared because row views are recycled; otherwise
						// another booking's cancel action could stay attached to this row.
						holder.clear.setVisibility(View.VISIBLE);
						holder.clear.setOnClickListener(null);
						if("1".equals(MO_STATE)){
							holder.clear.setText("约\n定");
						}else{
							holder.clear.setText("记\n录");
						}
					}
				} catch (Exception e) {
					// Same reset as the label branch, so a row whose time cannot be parsed has no
					// button and no action.
					holder.clear.setVisibility(View.GONE);
					holder.clear.setOnClickListener(null);
				}
			}else if(indType.equals("4")){
				holder.clear.setVisibility(View.GONE);
				holder.SJtype_tv.setText("酒店");
				holder.SJname_tv.setText("商家名称:"+item.SHOP_NAME);
				holder.DYcode_tv.setText("多赢码:"+item.SHOP_DUODUO_ID);
				if(dateInt==endInt){
					holder.tv1.setText("日期:"+dateInt);
				}else{
					holder.tv1.setText("日期:"+dateInt+"-"+endInt);
				}
				holder.tv2.setText("房间类型:"+item.ROOM_TYPE);
				holder.tv3.setText("房间号:"+item.ROOM_NAME);
				holder.tv4.setText("手机:"+item.MOBILE);
				holder.tv5.setText("姓名:"+item.CUS_NAME);
				holder.tv6.setText("验证码:"+item.FIELD2);
				holder.linear.setVisibility(View.GONE);
			}
			return convertView;
		}
	};
	/**
	 * True from the moment a cancel request is sent until hd3 receives its reply.
	 */
	private boolean ydBook=false;

	/**
	 * 选择条件
	 */
	private BaseAdapter<String> popAdapter=new BaseAdapter<String>(new ArrayList<String>()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Shows each entry of list as one text row in the simple type popup.
			HoderView holder;
			if (convertView == null) {
				holder=new HoderView();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_item, null);
				holder.tv=(TextView)convertView.findViewById(R.id.pp_tv);
				convertView.setTag(holder);
			}else{
				holder=(HoderView)convertView.getTag();
			}
			String name = list.get(position);
			holder.tv.setText(name);
			return convertView;
		}
	};
	/**
	 * The order of these labels matters. Positions 0 to 3 map to ind_type "", "2", "3" and "4" in
	 * btSub, matching the row types the list adapter renders.
	 */
	private void initData() {
		list=new ArrayList<String>();
		list.add("全部");
		list.add("美容美体");
		list.add("餐饮美食");
		list.add("酒店旅游");
	}
	/**
	 * 顶部返回监听
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	/**
	 * 顶部选择监听
	 * @param view
	 */
	public void more(View view){
		showPopupWindow(view);
	}

	/**
	 * 选择框
	 * @param anchorView
	 */
	private void showPopupWindow(View anchorView) {
		// Works as a toggle: a call while the popup is open closes it. Otherwise popCheck builds a
		// fresh filter popup, which is shown 5 pixels below tv_more.
		if(popupwindow!=null&&popupwindow.isShowing()){
			popupwindow.dismiss();
		}else{
			popCheck();
			popupwindow.showAsDropDown(tv_more,0,5);
		}
	}
	private void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popuwindow, null, false);
		popu = (ListView) customView.findViewById(R.id.lv_popu);
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popAdapter.data=list;
		popu.setAdapter(popAdapter);
		popupwindow.setFocusable(true);
		// Dims the activity window to 70% opacity while the popup is shown; the dismiss listener
		// restores full opacity.
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		params.alpha = 0.7f;  
		getWindow().setAttributes(params);  
		// 关闭时恢复窗口透明度
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();  
				params.alpha = 1.0f;  
				getWindow().setAttributes(params);  
			}
		});
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// 设置PopupWindow的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.update();
		popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupwindow.dismiss();
				String item = list.get(position);
				tv_more.setText(item);
			}
		});
	}
	/**
	 * A previous request is cancelled only while it is still running, that is, not in the FAILURE,
	 * SUCCESS or CANCELLED state, so a late reply cannot append to the reset list. Paging and the
	 * footer are then reset, connState is set, and page 1 is fetched. When offline, only a toast
	 * appears and the refresh animation is ended.
	 */
	public void setRefreshFun(){
		boolean issee = Utils.ischeckConnection(getApplicationContext());
		if(issee){
			if(null!=htpH&&htpH.getState()!=HttpHandler.State.FAILURE&&htpH.getState()!=HttpHandler.State.SUCCESS&&htpH.getState()!=HttpHandler.State.CANCELLED){
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			connState=true;
			pageInit();
			stateOne();
			getData();
		}else{
			//网络不好
			ToastUtil.toastMsg(getApplicationContext(),"网络异常");
			tv_more.setEnabled(true);
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}
	public void closePtrClassicFrameLayout(){
		if(null!=mPtrFrame){
			mPtrFrame.refreshComplete();
		}
	}
	/**
	 * Sends the cancel request as a GET with the shop id, the user's id from Utils.getdym, the
	 * room number, the booking time and the mobile number in the query. The reply goes to hd3.
	 */
	private void delectYD(String shop_duoduoId,String RoomNo,String room_time,String mobile){
		String url="http://www.booking.example/mobile/new/foodorder_mobile.jsp?action=DelBookRoom_new&shop_duoduoId="+shop_duoduoId
				+"&duoduoId="+Utils.getdym(getApplicationContext())+"&RoomNo="+RoomNo+"&room_time="+room_time
				+"&mobile="+mobile;
		NetUtils.getHttp(null, url, hd3, BaseList.class);
	}
	private void delectYD(final String shop_duoduoId, final String RoomNo,
			final String room_time) {
		String url="http://www.booking.example/mobile/new/foodorder_mobile.jsp?action=DelBookRoom&shop_duoduoId="+shop_duoduoId
				+"&duoduoId="+Utils.getdym(getApplicationContext())+"&RoomNo="+RoomNo+"&room_time="+room_time;
		NetUtils.getHttp(null, url, hd2, BaseList.class);
	}
	/**
	 * Closes the loading dialog and toasts the result of the three-argument cancel. State "0002"
	 * also reloads the list from page 1.
	 */
	private Handler hd2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(null!=ld&&ld.isShowing()){
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList base= (BaseList) msg.obj;
				String state= base.STATE;
				if("0002".equals(state)){
					ToastUtil.toastMsg(getApplicationContext(),"取消成功");					
					setRefreshFun();
				}else{
					ToastUtil.toastMsg(getApplicationContext(),"取消失败");					
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(),"网络异常");					
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(),"数据异常");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * ydBook is cleared before anything else, so any outcome (success, failure or parse error)
	 * allows a new cancel. On success the list reloads from page 1.
	 */
	private Handler hd3=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			ydBook=false;
			if(null!=ld&&ld.isShowing()){
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList base= (BaseList) msg.obj;
				String state= base.STATE;
				if("0002".equals(state)){
					ToastUtil.toastMsg(getApplicationContext(),"取消成功");					
					setRefreshFun();
				}else{
					ToastUtil.toastMsg(getApplicationContext(),"取消失败");					
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(),"网络异常");					
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(),"数据异常");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Acts only once scrolling stops. getCount includes the footer, so a last visible position of
	 * count-1 means the footer is on screen.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// With totalNum 45, page 1 leaves curNum at 30, which is below 45, so the footer shows
			// and page 2 is fetched. curNum then becomes 60, and the next branch shows the end
			// text instead.
			if (view.getLastVisiblePosition() == view.getCount() - 1&&curNum<totalNum) {
				foot.setVisibility(View.VISIBLE);
				if(!connState){
					connState=true;
					getData();
				}
			}else if(view.getLastVisiblePosition() == view.getCount() - 1){
				// curNum > 0 keeps the end text from appearing before any page has loaded.
				if(curNum>=totalNum&&curNum>0){
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
	
	
	////////////////////////////////////////////////////////////////////////////////////
	//预定时间代码
	private TextView tvStart,tvEnd;
	private String startD="";
	private String endD="";
	private MyGridView gridView;
	private Button btSub,btCancel;
	/**
	 * Builds a new filter popup each time it opens. The working dates are reset to the committed
	 * ones, so edits left unconfirmed last time are dropped.
	 */
	private void popCheck() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.include_shop_yd_serch, null, false);
		tvStart = (TextView) customView.findViewById(R.id.food_bsj_yd_time_start);
		tvEnd = (TextView) customView.findViewById(R.id.food_bsj_yd_time_end);
		gridView = (MyGridView) customView.findViewById(R.id.bsj_yd_type_gridview);
		btSub = (Button) customView.findViewById(R.id.bsj_yd_submint);
		btCancel = (Button) customView.findViewById(R.id.bsj_yd_cancel);
		
		startD=tempSD;
		endD=tempED;
		tvStart.setText(startD);
		tvEnd.setText(endD);
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		typeAdapter.data=list;
		tvStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start picker cannot go past today.
				new SlideDateTimePicker.Builder(MyBookActivity.this.getSupportFragmentManager())
		        .setListener(slistener)
		        .setInitialDate(new Date())
		        .setMinDate(TimeUtils.str2Date("20150101"))
		        .setMaxDate(new Date())
		        .build()
		        .show();
			}
		});
		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end picker is bounded by minDate and maxDate, which slistener moves whenever
				// a new start date is picked.
				new SlideDateTimePicker.Builder(MyBookActivity.this.getSupportFragmentManager())
		        .setListener(elistener)
		        .setInitialDate(new Date())
		        .setMinDate(minDate)
		        .setMaxDate(maxDate)
		        .build()
		        .show();
			}
		});
		// Highlights the committed type, so reopening the popup shows the current filter.
		typeAdapter.setCheckPos(tempPos);
		gridView.setAdapter(typeAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeAdapter.setCheckPos(position);
				typeAdapter.notifyDataSetChanged();
			}
		});
		popupwindow.setFocusable(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		params.alpha = 0.7f;  
		getWindow().setAttributes(params);  
		// 关闭时恢复窗口透明度
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();  
				params.alpha = 1.0f;  
				getWindow().setAttributes(params);  
			}
		});
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// 设置PopupWindow的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.update();
		// Commits the popup's choices. tv_more stays disabled until handler receives the reply to
		// the refresh started here.
		btSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btSub.setEnabled(false);
				tv_more.setEnabled(false);
				popupwindow.dismiss();
				tempPos=typeAdapter.getCheckPos();
				tempSD=startD;
				tempED=endD;
				// Positions not listed here leave ind_type unchanged; only positions 0 to 3 exist
				// in list.
				if(tempPos==0){
					ind_type="";
				}else if(tempPos==1){
					ind_type="2";
				}else if(tempPos==2){
					ind_type="3";
				}else if(tempPos==3){
					ind_type="4";
				}
				String item = list.get(tempPos);
				tv_more.setText(item);
				setRefreshFun();
			}
		});
		// Throws away date edits by restoring the committed range.
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startD=tempSD;
				endD=tempED;
				popupwindow.dismiss();
			}
		});

	}
	/**
	 * 设置选择
	 *
	 */
	class TypeAdapter extends BaseAdapter<String>{
		/**
		 * The selected grid position, drawn red and disabled. btSub reads it only when the user
		 * confirms.
		 */
		private int checkPos=0;

		public TypeAdapter(List<String> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoderView holder;
			View view=convertView;
			if (view == null) {
				holder=new HoderView();
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.yd_type_item, null);
				holder.tv=(TextView)view.findViewById(R.id.pp_tv);
				view.setTag(holder);
			}else{
				holder=(HoderView)view.getTag();
			}
			String item = data.get(position);
			if(checkPos==position){
				holder.tv.setEnabled(false);
				holder.tv.setTextColor(Color.RED);
				holder.tv.setText(item);
			}else{
				holder.tv.setEnabled(true);
				holder.tv.setTextColor(Color.BLACK);
				holder.tv.setText(item);
			}
			return view;
		}
		public int getCheckPos() {
			return checkPos;
		}
		public void setCheckPos(int checkPos) {
			this.checkPos = checkPos;
		}

	}
	class HoderView{
		TextView tv;
	}
	//开始日期和结束日期的选择-------------------------------------
	private Date minDate ;
	private Date maxDate ;
	/**
	 * Picking a start date also replaces the end date with the date TimeUtils.getDateOneYear gives
	 * for it. The picked date becomes the end picker's lower bound and that year-later date its
	 * upper bound.
	 */
	private SlideDateTimeListener slistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			startD=mFormatter.format(date);
			tvStart.setText(startD);
			int work = Integer.valueOf(startD).intValue();
			minDate=date;
			Date maxDate2 = TimeUtils.getDateOneYear(date);
			int stime = Integer.valueOf(mFormatter.format(maxDate2)).intValue();
			maxDate=maxDate2;
			endD=""+stime;
			tvEnd.setText(endD);
		}
		@Override
		public void onDateTimeCancel() {
			// Overriding onDateTimeCancel() is optional.
		}

	};


	/**
	 * Changes only the end date; the start date and the picker bounds stay as they are.
	 */
	private SlideDateTimeListener elistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			endD = mFormattere.format(date);
			tvEnd.setText(endD);
		}
		@Override
		public void onDateTimeCancel() {
			// Overriding onDateTimeCancel() is optional.
		}

	};

}
