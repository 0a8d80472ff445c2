/*
 * Shows the rooms or tables a seller offers for a chosen date, meal period, room type and capacity
 * tier, lets the user tick one, and books it through a dialog that asks for phone, name and an
 * arrival time. The room list is fetched page by page. The fields timechoose, fzchoose,
 * roomCapacity and date feed each request, and setRefreshFun resets paging and the selection
 * before fetching page one again. On start it also queries the user's earlier room bookings at
 * this seller and, if any come back, offers a dialog to bind this visit to one of them. The
 * seller's meal-time windows are loaded once and cached in mSaveTimeBean; the arrival-time picker
 * is limited to the window for the chosen meal.
 */
package com.dd369.doying.bsj;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BsjDirInfo;
import com.dd369.doying.domain.BsjDirListInfo;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.DDIDInfo;
import com.dd369.doying.domain.FoodRoomYDBean;
import com.dd369.doying.domain.FoodRoomYDList;
import com.dd369.doying.domain.MiddeOrderInfo;
import com.dd369.doying.domain.RecordDingfangInfo;
import com.dd369.doying.domain.RecordDingfangRootInfo;
import com.dd369.doying.domain.SaveTimeBean;
import com.dd369.doying.domain.SendEBInfo;
import com.dd369.doying.domain.TimeAreaBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomerSpinner;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.TimePicker;
import com.dd369.doying.ui.TimePicker.NoButton;
import com.dd369.doying.ui.TimePicker.OkButton;
import com.dd369.doying.ui.TimePicker.UpData;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog.OnclickOk;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.FoodSplitUtil;
import com.dd369.doying.utils.TimeUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimeListener;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimePicker;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BsjFoodYdRoomActivity extends FragmentActivity implements OnScrollListener, OnClickListener, TextWatcher{
	
	@ViewInject(R.id.bsj_agreed_list)
	private ListView bsj_mybook_list;
	
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.bt_agreed_go)
	private Button bt_agreed_go;
	
	@ViewInject(R.id.tv_info)
	private TextView tv_yidroom;
	
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;
	private int selectItem=-1;
	/**
	 * True while a page request is in flight and false once any reply arrives;
	 * onScrollStateChanged uses it so a scroll to the bottom cannot start a second request for the
	 * same page.
	 */
	private boolean connState=true;
	/**
	 * Paging state. totalNum is the server's row count, curPage is the next page to ask for, and
	 * curNum is how many rows the pages loaded so far can hold. pageInit puts them back to 0, 1
	 * and 0.
	 */
	private int totalNum=0;
	private int curPage=1;
	private int pageNum=20;
	private int curNum=0;
	private int o_ctl=1;
	private int o_state=1;
	private int new_state=1;
	
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.bsj_agreed_choose_data_tv)
	private TextView bsj_agreed_choose_data_tv;
	@ViewInject(R.id.fangjian_choice)
	private LinearLayout fangjian_choice;
	@ViewInject(R.id.timespinner)
	private CustomerSpinner timespinner;
	@ViewInject(R.id.fdspinner)
	private CustomerSpinner fdspinner;
	
	@ViewInject(R.id.small_view)
	private TextView small_view;
	@ViewInject(R.id.middle_view)
	private TextView middle_view;
	@ViewInject(R.id.big_view)
	private TextView big_view;
	@ViewInject(R.id.special_view)
	private TextView special_view;
	
	private ArrayAdapter<String> timeAdapter,fdAdapter;
	public String spinnerTime;
	public String spinnerFd;
	
	/**
	 * Meal-period code sent as busihours: "1" to "4", set from the time spinner labels "早上", "中午",
	 * "晚上" and "夜市". The same value selects which cached time window the arrival picker uses.
	 */
	private String timechoose="3";
	/**
	 * Room type sent as roomType: "1" when the fd spinner shows "房间", "0" for any other label.
	 */
	private String fzchoose="1";
	private PopupWindow popupwindow2;
	private PopupWindow popupwindow;
	private ListView popu;
	private ListView popu2; 
	private ArrayList<String> list;
	private ArrayList<String> list2;
	private ArrayList<String> list3;
	private ArrayList<String> list4;
	public ArrayList<String> timeList=new ArrayList<String>();
	public ArrayList<String> fdList=new ArrayList<String>();
	private String date;
	private String dateymd;
	/**
	 * Capacity tier sent with each list request: "1" to "4", set by setCurPoint from the four
	 * tabs.
	 */
	private String roomCapacity="1";
	private HttpUtils httpUtil;
	private HttpHandler<String> httpHandler;
	ClearEditText tele;
	ClearEditText name;
	Button food_yu_sub;
	Button food_yu_no;
	TextView food_yd_time_choose;
	TextView dir;
	String DdTime,cus_name;
	AlertDialog create;
	private LoadingDialog pd1;
	private MiddeOrderInfo bean;
	/**
	 * The room row the user ticked, or null when nothing is ticked. MyAdapter sets it and initPos
	 * clears it. The book button refuses to open the dialog while it is null.
	 */
	private FoodRoomYDBean info;
	
	private TextView[] mTextViews;
	private int mViewCount=4;
	/**
	 * Index of the capacity tab that is currently disabled, meaning selected. It starts at 4,
	 * which matches no tab, and onCreate sets it to 0.
	 */
	private int mCurSel=4;
	private boolean isRefrush=false;
	private LoadingDialog ld;
	/**
	 * Summary text built by popDialog. It is shown again in the success dialog after a booking
	 * goes through.
	 */
	private String mDir="";
	/**
	 * True while the meal-time windows are being fetched. The arrival-time control refuses to open
	 * while it is set. Every outcome of getTimeArea clears it.
	 */
	private boolean stateBase=false;
	
	private UMSocialService mController ;
	/**
	 * Handles room-list replies from getData. Success or failure, it hides the footer and the
	 * loading bar, clears connState and closes the pull-to-refresh header.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			int what=msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (what) {
			case NetUtils.SUCESS:
				FoodRoomYDList bean=(FoodRoomYDList) msg.obj;
				String state=bean.STATE;
				String mess=bean.MESSAGE;
				// The code treats STATE "0002" as success. Page 1 replaces the list, and later
				// pages are appended to it.
				if("0002".equals(state)){
					if(1==curPage){
						adapter.data.clear();
					}
					totalNum=bean.TOTALNUM;
					adapter.data.addAll(bean.root);
					adapter.notifyDataSetChanged();
					// Example: with 20 per page and TOTALNUM 45, the first page leaves curNum at
					// 20 and curPage at 2. The third page makes curNum 60, which is at least 45,
					// so scrolling to the end shows the end-of-list text instead of another
					// request.
					curNum=pageNum*curPage;
					curPage++;
				}else{
					if(1==curPage){
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有数据列表", Toast.LENGTH_SHORT).show();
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
				Toast.makeText(BsjFoodYdRoomActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			}
		};
	};
	/**
	 * Same handling as handler, but keyed on the literal codes 200, 400 and 500, and with a
	 * different empty-list message.
	 */
	private Handler handler1=new Handler(){
		public void handleMessage(Message msg) {
			int what=msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (what) {
			case 200:
				FoodRoomYDList bean=(FoodRoomYDList) msg.obj;
				String state=bean.STATE;
				String mess=bean.MESSAGE;
				if("0002".equals(state)){
					if(1==curPage){
						adapter.data.clear();
					}
					totalNum=bean.TOTALNUM;
					adapter.data.addAll(bean.root);
					adapter.notifyDataSetChanged();
					curNum=pageNum*curPage;
					curPage++;
				}else{
					if(1==curPage){
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有已支付订单", Toast.LENGTH_SHORT).show();
				}
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			case 400:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			case 500:
				Toast.makeText(BsjFoodYdRoomActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			}
		};
	};
	private SlideDateTimeListener slistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// Keeps two forms of the chosen day. The dash form is shown on screen and sent as
			// bookdate. The compact yyyyMMdd form goes into dateymd and the static dates, and is
			// later combined with the meal code for booking.
			String timeDir=TimeUtils.getTimeDir(date, "yyyy-MM-dd");
			dates=TimeUtils.getTimeDir(date, "yyyyMMdd");
			dateymd=dates;
			bsj_agreed_choose_data_tv.setText(timeDir);
			String prevDate=BsjFoodYdRoomActivity.this.date;
			BsjFoodYdRoomActivity.this.date=timeDir;
			// Reloads only when the day actually changed, so picking the same date again costs no
			// request.
			if(prevDate!=null&&!prevDate.equals(timeDir)){
				setRefreshFun();
			}
				}

		@Override
		public void onDateTimeCancel() {
			
		}
	};
	/**
	 * Static copy of the last picked day in yyyyMMdd form. It is written only by the date
	 * listener.
	 */
	public static String dates;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreed_consumption_order);
		ViewUtils.inject(this);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setPlatforms( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SMS);
		// The seller order passed in by the caller. Its SELLER_DUODUOID, SELLER_ID and ORDER_PWD
		// are used in every request. Most callers check it for null, because the extra may be
		// missing.
		bean=(MiddeOrderInfo) getIntent().getSerializableExtra("bean");
		tv_yidroom.setVisibility(View.VISIBLE);
		tv_yidroom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// The adapter exists before getData2 runs, because a history reply that falls back to the
		// empty case clears adapter.data.
		adapter=new MyAdapter(new ArrayList<FoodRoomYDBean>());
		MOBILE="";
		mSaveTimeBean=null;
		// Start-up defaults: night-market period "4", room type "1", today's date in both formats.
		// These must be set before the first getData reads them.
		timechoose="4";
		fzchoose="1";
		date=TimeUtils.getTimeDir(new Date(), "yyyy-MM-dd");
		dateymd=TimeUtils.getTimeDir(new Date(), "yyyyMMdd");
		getData2();
		inflater=LayoutInflater.from(this);
		top_text_center.setText(getString(R.string.agree_bsjydroom_text));
		top_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bsj_agreed_choose_data_tv.setText(date);
		bsj_agreed_choose_data_tv.setOnClickListener(dateListener);
		// Despite their names, timeListInit fills the room/table list and dtListInit fills the
		// meal-period list. Each must run once only, because both only add items.
		timeListInit();
		dtListInit();
		timespinner.setList(timeList);
		fdspinner.setList(fdList);
		timeAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,timeList);
		timespinner.setAdapter(timeAdapter);
		initViews();
		
		mViewCount=4;
		mTextViews=new TextView[mViewCount];
		for(int i=0;i<mViewCount;i++){
			// The first four children of fangjian_choice are the capacity tabs. Each is tagged
			// with its index so that onClick can pass it to setCurPoint.
			mTextViews[i]=(TextView) fangjian_choice.getChildAt(i);
			mTextViews[i].setEnabled(true);
			mTextViews[i].setOnClickListener(this);
			mTextViews[i].setTag(i);
		}
		mCurSel=0;
		// The selected tab is disabled, which both marks it and makes a second tap on it do
		// nothing.
		mTextViews[mCurSel].setEnabled(false);
		small_view.setTextColor(Color.RED);
		roomCapacity="1";
		
		
		timespinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				spinnerTime=parent.getItemAtPosition(position).toString();
				// Each label maps to a meal code. The list reloads only when the code changes, so
				// the first selection after setup does not refetch when it already matches
				// timechoose.
				if("早上".equals(spinnerTime)){
					if(!"1".equals(timechoose)){
						timechoose="1";
						setRefreshFun();
					}
				}else if("中午".equals(spinnerTime)){
					if(!"2".equals(timechoose)){
						timechoose="2";
						setRefreshFun();
					}
				}else if("晚上".equals(spinnerTime)){
					if(!"3".equals(timechoose)){
						timechoose="3";
						setRefreshFun();
					}
				}else if("夜市".equals(spinnerTime)){
					if(!"4".equals(timechoose)){
						timechoose="4";
						setRefreshFun();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		fdAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,fdList);
		fdspinner.setAdapter(fdAdapter);
		
		fdspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				spinnerFd=parent.getItemAtPosition(position).toString();
				// Switching between rooms and tables resets the capacity tabs to the first one.
				// Passing ab=1 makes setCurPoint refresh even when tab 0 is already selected.
				String prev=fzchoose;
				if("房间".equals(spinnerFd)){
					fzchoose="1";
				}else{
					fzchoose="0";
				}
				if(!fzchoose.equals(prev)){
					setCurPoint(0, 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		// With no connection the error page is shown instead, and no list request is made until a
		// later refresh.
		if(Utils.ischeckConnection(getApplicationContext())){
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		
		bt_agreed_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog needs a ticked row. The login preferences supply the phone and name
				// that are prefilled in it.
				if(info==null){
					ToastUtil.toastMsg(getApplicationContext(), "请选择房台");
					return;
				}else{
					bt_agreed_go.setEnabled(false);
					SharedPreferences sp=getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					String customerid=sp.getString("CUSTOMER_ID", "");
					String state=sp.getString("STATE", "");
					String duoduoId=sp.getString("DUODUO_ID", "");
					String mobile=sp.getString("MOBILE", "");
					String name=sp.getString("CUS_NAME", "");
					// The arguments are the room code, saved mobile, saved name, the compact date,
					// the meal code, the room name and its minimum spend.
					popDialog(info.ROOM_CODE, mobile, name, dateymd, timechoose,info.ROOM_NAME,info.MINI_CONSUME);
					bt_agreed_go.setEnabled(true);
				}
			}
		});
		// stateBase is set before the silent prefetch (id -1) of the meal-time windows, so the
		// time picker waits for that result.
		stateBase=true;
		getTimeArea(-1);
	}
	private void getData(){
		// The client is created lazily on first use and kept. Responses are decoded as GBK, and
		// the cache size is 0 so repeated queries are not served from cache.
		if(httpUtils==null){
			httpUtils=new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		SimpleDateFormat f=new SimpleDateFormat("HH:mm:ss");
		String now=f.format(new Date(System.currentTimeMillis()));
		RequestParams params=new RequestParams("GBK");
		params.addQueryStringParameter("roomCapacity", roomCapacity);
		if(bean!=null){
			params.addQueryStringParameter("duoduoId", bean.SELLER_DUODUOID);
		}
		// bookdate is the chosen day, two spaces, then the current wall-clock time in HH:mm:ss.
		params.addQueryStringParameter("bookdate", date+"  "+now);
		params.addQueryStringParameter("busihours", timechoose);
		params.addQueryStringParameter("roomType", fzchoose);
		// The page number comes from curPage, which the success handler advances. Only
		// setRefreshFun or pageInit sets it back to 1.
		params.addQueryStringParameter("page", ""+curPage);
		params.addQueryStringParameter("perPage", ""+pageNum);
		// The handle is kept so that setRefreshFun can cancel this request when the filters
		// change.
		htpH=NetUtils.postHttp(httpUtils, "http://www.foodshop.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList", params, handler, FoodRoomYDList.class);
	}

	
	private void initViews() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// setPullToRefresh(false) means the refresh starts when the user releases the pull, not
		// while dragging.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The footer holds both the loading spinner and the end-of-list text. stateOne and
		// onScrollStateChanged switch between the two.
		foot=inflater.inflate(R.layout.listview_footer, null);
		proView=(AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText=(TextView) foot.findViewById(R.id.listview_footer_text);
		
		bsj_mybook_list.addFooterView(foot);
		
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
	}
	
	
 
/**
 * 日期选择器
 */
	private View.OnClickListener dateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The picker opens on today. The earliest day allowed is today, and the latest is
			// whatever TimeUtils.get2Date returns for today. The chosen day goes to slistener.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(slistener)
				.setInitialDate(new Date())
				.setMinDate(new Date())
				.setMaxDate(TimeUtils.get2Date(new Date()))
				.build()
				.show();
		}
	};
	
	/**
	 * 重置列表底部加载视图
	 */
	private void stateOne(){
		// Hides the footer and sets it back to spinner mode, ready for the next load-more. It does
		// nothing if initViews has not yet created the footer.
		if(null!=foot){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	/**
	 * Row holder for Dialogadapter, the list of earlier bookings.
	 */
	public class ViewHolder {
		public TextView tv_time;
		public TextView tv_roomname;
		public LinearLayout ll_dialog_item;
	}
	
	/**
	 * 数据适配器
	 *
	 */
	class MyAdapter extends com.dd369.doying.base.BaseAdapter<FoodRoomYDBean> {
		/**
		 * Position of the single ticked row, or -1. Only a check event moves it; unchecking a box
		 * leaves pos and info as they are.
		 */
		private int pos = -1;
		public MyAdapter(List<FoodRoomYDBean> list) {
			super(list);
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHoder holder;
			if(null==convertView){
				holder=new ViewHoder();
				convertView=View.inflate(BsjFoodYdRoomActivity.this, R.layout.bsj_dingfang_room_show_item, null);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
				holder.roomname=(TextView) convertView.findViewById(R.id.roomname);
				holder.popnum=(TextView) convertView.findViewById(R.id.popnum);
				holder.payless=(TextView) convertView.findViewById(R.id.payless);
				holder.remark=(TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(holder);
			}else{
				holder=(ViewHoder)convertView.getTag();
			}
			
			// Each bind sets a new listener that captures this row's position and data. setChecked
			// then runs after it, so the box shows whether this row is pos even when the view is
			// recycled.
			final FoodRoomYDBean dingfangInfo=data.get(position);
			String roomName=dingfangInfo.ROOM_NAME;
			String payless=dingfangInfo.MINI_CONSUME;
			String isWindow=dingfangInfo.IS_WINDOW;
			String isToilet=dingfangInfo.IS_TOILET;
			String popnum=dingfangInfo.ROOM_CAPACITY;
			String remark=dingfangInfo.REMARK;
			holder.roomname.setText(roomName);
			// Capacity is shown with the "人" character removed.
			holder.popnum.setText(popnum.replace("人", ""));
			holder.payless.setText("￥"+payless);
			if(remark!=null){
				holder.remark.setText(remark);
			}
			
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						pos=position;
						info=dingfangInfo;
						adapter.notifyDataSetChanged();
					}
				}
			});
			// Rebinding the ticked row also refreshes info, so info keeps pointing at the data
			// shown for pos.
			if(pos==position){
				holder.checkBox.setChecked(true);
				info=dingfangInfo;
			}else{
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
		/**
		 * Called from setRefreshFun, so a reload never leaves a ticked room from the old list in
		 * place.
		 */
		public void initPos() {
			pos=-1;
			info=null;
		}
	}
	/**
	 * 时间管理器
	 */

	public void dtListInit(){
		// Order fixes the spinner order, so "夜市" is the first entry, which matches the starting
		// timechoose "4".
		timeList.add("夜市");
		timeList.add("晚上");
		timeList.add("中午");
		timeList.add("早上");
	}
	public void timeListInit(){
		fdList.add("房间");
		fdList.add("桌子");
	}
	
	
	/**
	 * 分页参数初始化
	 */
	private void pageInit(){
		// Resets paging so that the next getData asks for page 1 and the handler replaces the
		// list.
		totalNum=0;
		curPage=1;
		curNum=0;
	}

	/**
	 * Capacity tab tap. The tag set in onCreate is the tab index.
	 */
	@Override
	public void onClick(View v) {
		setCurPoint((Integer) v.getTag(), 0);
	}
	private void setCurPoint(int index,int ab){
		// Returns when the index is outside 0 to 3, or when the tab is already selected and ab is
		// 0. A caller passing a non-zero ab forces the reload even on the current tab.
		if(index<0||index>mViewCount-1||(!(mCurSel!=index||ab!=0))){
			return;
		}
		// When mCurSel matches no tab, there is no previous tab to enable again.
		if(mCurSel>4){
			mTextViews[index].setEnabled(false);
		}else{
			mTextViews[mCurSel].setEnabled(true);
			mTextViews[index].setEnabled(false);
		}
		mCurSel=index;
		if (index==0) {
			small_view.setTextColor(Color.RED);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.BLACK);
			roomCapacity="1";
			setRefreshFun();
		}else if (index==1) {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.RED);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.BLACK);
			roomCapacity="2";
			setRefreshFun();
		}else if (index==2) {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.RED);
			special_view.setTextColor(Color.BLACK);
			roomCapacity="3";
			setRefreshFun();
		}else {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.RED);
			roomCapacity="4";
			setRefreshFun();
		}
	}
	/**
	 * The booking fields picked from the history dialog. A Dialogadapter row click fills them, and
	 * showDialog's OK button sends them.
	 */
	String RoomCode,Mobile,RoomTime;
	/**
	 * Builds and shows the booking dialog for one room. roomTime is the compact date and type is
	 * the meal code. Both are combined into room_time when submitting.
	 */
	private void popDialog(String RoomNo,String phone,String cusName,String roomTime,String type,String roomName,String minConsume){
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_bsj_food_yd_new, null);
		create=new Builder(this).create();
		create.setView(view);
		create.show();
		tele=(ClearEditText) view.findViewById(R.id.food_yd_phone);
		name=(ClearEditText) view.findViewById(R.id.food_yd_name);
		dir=(TextView) view.findViewById(R.id.food_yd_dir);
		food_yu_sub=(Button) view.findViewById(R.id.food_yu_sub);
		food_yu_no=(Button) view.findViewById(R.id.food_yu_no);
		food_yd_time_choose=(TextView) view.findViewById(R.id.food_yd_time_choose);
		// The watcher is attached before the prefill. Setting the saved phone therefore also runs
		// onTextChanged, which may look up that number and overwrite the name field with the
		// server's answer.
		tele.addTextChangedListener(this);
		// The saved phone is used only when it is 1 followed by ten digits.
		if(phone!=null&&phone.matches("^1[0-9]{10}$")){
			tele.setText(phone);
		}
		if(cusName!=null){
			name.setText(cusName);
		}
		food_yd_time_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				food_yd_time_choose.setEnabled(false);
				// Three cases: a fetch is still running, so the user is told to retry. Windows are
				// cached, so the picker opens at once for this meal. Otherwise a fetch starts with
				// a loading dialog, and its callback opens the picker.
				if(stateBase){
					ToastUtil.toastMsg(getApplicationContext(), "请稍候重试");
				}else
				if(mSaveTimeBean!=null&&mSaveTimeBean.state){
					try {
						if("1".equals(type)){
							timeShowDialog(mSaveTimeBean.farea);
						}else if("2".equals(type)){
							timeShowDialog(mSaveTimeBean.twoarea);
						}else if("3".equals(type)){
							timeShowDialog(mSaveTimeBean.threearea);
						}else{
							timeShowDialog(mSaveTimeBean.fourarea);
						}
					} catch (Exception e) {
					}
				}else{
					if(ld==null){
						ld=new LoadingDialog(BsjFoodYdRoomActivity.this,R.layout.view_tips_loading2);
						ld.setCanceledOnTouchOutside(false);
					}
					ld.show();
					stateBase=true;
					// Any meal code other than "1", "2" or "3" falls back to window 4, the same as
					// the cached branch.
					int typeGo=4;
					if("1".equals(type)){
						typeGo=1;
					}else if("2".equals(type)){
						typeGo=2;
					}else if("3".equals(type)){
						typeGo=3;
					}
					getTimeArea(typeGo);
				}
				food_yd_time_choose.setEnabled(true);
			}
		});
		// Label for the meal code; "早餐" is the default when type is "1" or unknown.
		String typeTime="早餐";
		if("2".equals(type)){
			typeTime="午餐";
		}else if("3".equals(type)){
			typeTime="晚餐";
		}else if("4".equals(type)){
			typeTime="夜市";
		}
		String dirText="房间名称:"+roomName+",约定时间: "+roomTime+" "+typeTime;
		// Minimum spend is appended only when present, not "0", and not blank.
		if(minConsume!=null&&(!"0".equals(minConsume))&&(!"".equals(minConsume.trim()))){
			dirText=dirText+",最低消费￥："+minConsume;
		}
		mDir=dirText;
		dir.setText(dirText);
		food_yu_sub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				food_yu_sub.setEnabled(false);
				String phone=tele.getText().toString();
				// Checks run in order: phone, then name, then time. Each failure turns the button
				// back on, because it was disabled at the start of the click.
				if(!phone.matches("^1[0-9]{10}$")){
					ToastUtil.toastMsg(getApplicationContext(), "手机号码输入有误");
					food_yu_sub.setEnabled(true);
					return;
				}
				String name=BsjFoodYdRoomActivity.this.name.getText().toString();
				if(name==null||"".equals(name)){
					ToastUtil.toastMsg(getApplicationContext(), "输入姓名");
					food_yu_sub.setEnabled(true);
					return;
				}
				// The time field must hold HH:mm from 00:00 to 23:59. It only holds that after the
				// picker's OK handler has written it.
				String timeChoose=food_yd_time_choose.getText().toString();
				if(!timeChoose.matches("^(20|21|22|23|[0-1]\\d):[0-5]\\d")){
					ToastUtil.toastMsg(getApplicationContext(), "请选择时间");
					food_yu_sub.setEnabled(true);
					return;
				}
				if(pd1==null){
					pd1=new LoadingDialog(BsjFoodYdRoomActivity.this,R.layout.view_tips_loading2);
					pd1.setCanceledOnTouchOutside(false);
				}
				pd1.show();
				// room_time is the yyyyMMdd date followed by the meal code digit, for example an
				// 8-digit date then "3".
				subData(RoomNo, phone, name, roomTime+type, timeChoose);
			}
		});	
		food_yu_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(create!=null&&create.isShowing()){
					create.dismiss();
				}
			}
		});
	}
	/**
	 * Handles the booking reply. The loading dialog is dismissed and the submit button turned back
	 * on before the outcome is checked, so both happen on every outcome.
	 */
	private Handler hd1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what=msg.what;
			if(pd1!=null&&pd1.isShowing()){
				pd1.dismiss();
			}
			if(food_yu_sub!=null)
			{				
				food_yu_sub.setEnabled(true);
			}
			switch (what) {
			case NetUtils.SUCESS:
				CheckGoodSubmitInfo obj=(CheckGoodSubmitInfo) msg.obj;
				String state=obj.STATE;
				// On success, MyApplication.orderChange is flagged and a confirmation built from
				// mDir is shown. Its OK button closes this screen.
				if("0002".equals(state)){
					if(create!=null){
						create.dismiss();
					}
					MyApplication.orderChange=true;
					isRefrush=true;
					AlertCommDialog dialog=new AlertCommDialog(BsjFoodYdRoomActivity.this);
					dialog.setTitle("约定成功");
					dialog.setCanVisibale();
					dialog.setContent(mDir);
					dialog.setEventOk(new OnclickOk() {
						
						@Override
						public void event() {
							finish();
						}
					});
					dialog.show();
				}else{
					Toast.makeText(getApplicationContext(), "预定失败 !", Toast.LENGTH_SHORT).show();
				}
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(getApplicationContext(), "数据异常，重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Posts the booking. Shop fields are sent only when bean is present, and the user's id comes
	 * from Utils.getdym.
	 */
	private void subData(String RoomNo,String phone,String cusName,String roomTime,String timeChoose){
		String duoduoId=Utils.getdym(getApplicationContext());
		RequestParams params=new RequestParams("GBK");
		if(bean!=null){
			params.addBodyParameter("shop_duoduoId", bean.SELLER_DUODUOID);
			params.addBodyParameter("shopId", bean.SELLER_ID);
			params.addBodyParameter("YZM", bean.ORDER_PWD);
		}
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("RoomNo", RoomNo);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("cus_name", cusName);
		params.addBodyParameter("room_time", roomTime);
		// Prefixing "" turns a null time into the text "null", which fails the pattern, so dd_time
		// is then left out instead of throwing.
		if((""+timeChoose).matches("^(20|21|22|23|[0-1]\\d):[0-5]\\d")){
			params.addBodyParameter("dd_time",timeChoose);
		}
		NetUtils.postHttp(null, "http://www.foodshop.example/mobile/new/foodorder_mobile.jsp?action=YYDD", params, hd1, CheckGoodSubmitInfo.class);
	}
	/**
	 * Seller contact number filled by getMobile, and cleared in onCreate.
	 */
	public String MOBILE="";
	/**
	 * Runs getMobile retries. onDestroy clears it so that no retry fires after the screen is gone.
	 */
	private Handler handlerMsg=new Handler();
	/**
	 * 查询手机号码
	 */
	private void getMobile(){
		// Fetches the seller's contact number into MOBILE. On a non-success state or a network
		// error it tries again after 20 seconds, and keeps doing so until a reply succeeds or the
		// screen is destroyed.
		String duoduoId="";
		if(bean!=null){
			duoduoId=bean.SELLER_DUODUOID;
		}				
		OkGo.get("http://www.foodshop.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId="+duoduoId)
		.tag("BsjFoodYdRoomActivity_getMobile")
		.execute(new JsonCommCallback<BsjDirListInfo>() {
			
			@Override
			public void onSuccess(BsjDirListInfo bean, Call call, Response response) {
				String state = bean.STATE;
				if("0002".equals(state)){
					// Only the first entry of root is read.
					BsjDirInfo bdl=bean.root.get(0);
					MOBILE=bdl.MOBILE_DL;
				}else{
					handlerMsg.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getMobile();
						}
					}, 20000);
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				handlerMsg.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getMobile();
					}
				}, 20000);
			}
		});
	}
	/**
	 * Looks up the name registered for the phone typed so far, and stores the request handle so
	 * onTextChanged can cancel it. The reply goes to hd2.
	 */
	private void getUser(String like){
		String duoduoId=Utils.getdym(getApplicationContext());
		if(httpUtil==null){
			httpUtil=new HttpUtils();
			httpUtil.configHttpCacheSize(0);
			httpUtil.configResponseTextCharset("GBK");
		}
		String url= "http://www.foodshop.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId&duoduoId="+duoduoId+"&inputValue="+like;
		httpHandler=NetUtils.getHttp(httpUtil, url, hd2, DDIDInfo.class);
	}
	/**
	 * Fills the dialog's name field from the lookup. Whatever the list size, the first entry's
	 * text is used. A non-success state or a data error blanks the field, while a network error
	 * only shows a toast.
	 */
	private Handler hd2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    switch (msg.what) {
            case NetUtils.SUCESS:
            	DDIDInfo info=(DDIDInfo) msg.obj;
            	String state=info.getSTATE();
            	if("0002".equals(state)){
            		ArrayList<SendEBInfo> root=info.getRoot();
            		if(root.size()>1){
            			SendEBInfo einfo=root.get(0);
            			if(name!=null){
            				name.setText(einfo.getTEXT());
            			}
            		}else{
            			SendEBInfo einfo=root.get(0);
            			if(name!=null){
            				name.setText(einfo.getTEXT());
            			}
            		}
            	}else{
            		if(name!=null){
            			name.setText("");
            		}
            	}
                break;
            case NetUtils.FAIL:
            	Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                break;
            case NetUtils.EXCEP:
            	if(name!=null){
            		name.setText("");
            	}
                break;
            default:
                break;
            }
		}
	};
	/**
	 * Runs only once exactly 11 characters are present. A number matching 1[3-9] plus nine digits
	 * cancels any lookup still pending and starts a new one, so only the latest number's reply is
	 * requested. Any other 11 characters get a format toast.
	 */
	@Override
	public void onTextChanged(CharSequence phone, int start, int before, int count) {
		String str=phone.toString();
		if(str.length()==11){
			if(str.matches("^1[3-9][0-9]\\d{8}$")){
				if(httpHandler!=null&&httpHandler.getState()!=State.FAILURE&&httpHandler.getState()!=State.SUCCESS&&httpHandler.getState()!=State.CANCELLED){
					httpHandler.cancel();
				}
				getUser(str);
			}else{
				ToastUtil.toastMsg(getApplicationContext(), "手机格式有误");
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Acts only when scrolling stops with the footer, the last position, in view. If more rows
	 * exist and nothing is loading, the next page is fetched. If every row is loaded, and at least
	 * one page has arrived, the footer switches to its end text.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==SCROLL_STATE_IDLE) {
			if(view.getLastVisiblePosition()==view.getCount()-1&&curNum<totalNum){
				foot.setVisibility(View.VISIBLE);
				if(!connState){
					connState=true;
					getData();
				}
			}else if((view.getLastVisiblePosition()==view.getCount()-1)&&curNum>=totalNum&&curNum>0){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}
	/**
	 * Loads the seller's meal-time windows. An id of -1 is the silent start-up prefetch. An id of
	 * 1 to 4 is a user request, which also opens the picker for that meal, and only user requests
	 * report failure.
	 */
	private void getTimeArea(final int id){
		String duoduoId="";
		if(bean!=null){
			duoduoId=bean.SELLER_DUODUOID;
		}
		OkGo.get("http://www.foodshop.example/mobile/new/foodorder_mobile.jsp?action=getMealTime")
		.params("shop_duoduoId", duoduoId)
		.tag("BsjFoodYdRoomActivity_time")
		.execute(new JsonCommCallback<TimeAreaBean>() {
			@Override
			public void onSuccess(TimeAreaBean bean, Call call, Response response) {
				String state=bean.STATE;
				if("0002".equals(state)){
					String meal=bean.MEALTIME;
					// MEALTIME is split and stored as four windows: farea, twoarea, threearea and
					// fourarea. The picker reads those by meal code.
					String[] area=FoodSplitUtil.areaSplit(meal);
					mSaveTimeBean=FoodSplitUtil.saveArea(area);
					// stateBase and the loading dialog are cleared on every outcome, so the time
					// control never stays blocked.
					stateBase=false;
					if(ld!=null&&ld.isShowing()){
						ld.dismiss();
					}
					if(-1!=id){
						try {
							if(1==id){
								timeShowDialog(mSaveTimeBean.farea);
							}else if(2==id){
								timeShowDialog(mSaveTimeBean.twoarea);
							}else if(3==id){
								timeShowDialog(mSaveTimeBean.threearea);
							}else{
								timeShowDialog(mSaveTimeBean.fourarea);
							}
						} catch (Exception e) {
						}
					}
				}else{
					if(ld!=null&&ld.isShowing()){
						ld.dismiss();
					}
					stateBase=false;
					if(-1!=id){
						ToastUtil.toastMsg(getApplicationContext(), "初始化失败");
					}
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				if(-1!=id){
					ToastUtil.toastMsg(getApplicationContext(), "初始化失败");
				}
				stateBase=false;
			}
		});
	}
	/**
	 * Opens an hour/minute picker limited to one meal window. area[0] is the start and area[1] the
	 * end. It returns with no dialog if the window is missing, short or unparsable, which the code
	 * marks as -1.
	 */
	private void timeShowDialog(String[] area){
		if(area==null){
			return;
		}
		String a1=null;
		String a2=null;
		try {
			a1=area[0];
			a2=area[1];
		} catch (Exception e1) {
			return;
		}
		final int one=FoodSplitUtil.getHour(a1);
		final int oneM=FoodSplitUtil.getMiu(a1);
		final int two=FoodSplitUtil.getHour(a2);
		final int twoM=FoodSplitUtil.getMiu(a2);
		
		if(!(one!=-1&&oneM!=-1&&two!=-1&&twoM!=-1)){
			return;
		}
		
		AlertDialog.Builder builder=new Builder(this);
		final TimePicker picker=new TimePicker(BsjFoodYdRoomActivity.this);
		picker.setTitle("到店时间选择");
		int tm=twoM;
		int th=two;
		// An end minute of 0 is moved back to the previous hour's :59. For example, an end of
		// 14:00 becomes th 13 and tm 59, so the last hour on offer is whole.
		if(twoM==0){
			tm=59;
			th=two-1;
		}
		final String[] hourList;
		// When th falls before the start hour, the window crosses midnight and the hours are
		// listed as text. For example, 22:00 to 02:00 gives one 22 and th 1, so count is
		// 23-22+1+1+1 = 4 and the list is "22", "23", "00", "01". For 22:00 to 00:00, th is -1 and
		// the list is just "22", "23".
		if(th<one){
			int count=23-one+1+th+1;
			hourList=new String[count];
			int index=0;
			for(int i=one;i<=23;i++){
				if(i<10){
					hourList[index]="0"+i;
				}else{
					hourList[index]=i+"";
				}
				index++;
			}
			for(int i=0;i<=th;i++){
				if(i<10){
					hourList[index]="0"+i;
				}else{
					hourList[index]=i+"";
				}
				index++;
			}
			// In the midnight case the hour wheel runs over list positions 0 to count-1, not clock
			// hours.
			picker.setHourDisplayedValues(hourList);
			picker.setHourMaxValue(count-1);
			picker.setHourMinValue(0);
			picker.setHourValue(0);
			picker.setMinuteMaxValue(59);
			picker.setMinuteMinValue(oneM);
			picker.setMinuteValue(oneM);
			picker.setmMinute(oneM);
		}else{
			// In the normal case the wheel runs over clock hours. For example, 11:30 to 14:00
			// offers hours 11 to 13 and starts at 11:30.
			picker.setHourMaxValue(th);
			picker.setHourMinValue(one);
			picker.setHourValue(one);
			picker.setMinuteMaxValue(59);
			picker.setMinuteMinValue(oneM);
			picker.setMinuteValue(oneM);
			picker.setmMinute(oneM);
			hourList=null;
		}
		
		builder.setView(picker);
		final AlertDialog dialog=builder.create();
		picker.setNoButton(new NoButton() {
			@Override
			public void event() {
				dialog.dismiss();
			}
		});
		final int finalOne=one;
		final int finalOneM=oneM;
		final int finalTM=tm;
		final int finalTH=th;
		final String[] finalList=hourList;
		picker.setOkButton(new OkButton() {
			@Override
			public void event() {
				dialog.dismiss();
				// In the midnight case the picked hour is a position, and it is turned back into
				// clock text through finalList. Otherwise it is zero-padded. The HH:mm result goes
				// to mTimeChoose and to the dialog's time field.
				int hour=picker.getmHour();
				int minu=picker.getmMinute();
				String hourStr=hour+"";
				if(null!=finalList&&finalList.length>0){
					try {
						hourStr=finalList[hour];
					} catch (Exception e) {
						return;
					}
				}else if(hour<10){
					hourStr="0"+hour;
				}
				String minuStr=minu+"";
				if(minu<10){
					minuStr="0"+minu;
				}
				mTimeChoose=hourStr+":"+minuStr;
				if(null!=food_yd_time_choose){
					food_yd_time_choose.setText(mTimeChoose);
				}
			}
		});
		
		picker.setUpData(new UpData() {
			@Override
			public void event(int h, int m) {
				// The second argument is compared with hour positions, so the minute range follows
				// the hour. The first hour starts at the window's start minute, the last hour ends
				// at tm, and any hour in between allows 0 to 59. A minute outside the new range is
				// reset.
				if(finalList!=null){
					if(m==0){
						picker.setMinuteMinValue(finalOneM);
						picker.setMinuteMaxValue(59);
						if(picker.getmMinute()<finalOneM){
							picker.setMinuteValue(finalOneM);
							picker.setmMinute(finalOneM);
						}
					}else if(m==finalList.length-1){
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(finalTM);
						if(picker.getmMinute()>finalTM){
							picker.setMinuteValue(0);
							picker.setmMinute(0);
						}
					}else{
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(59);
					}
				}else if(m==finalOne){
					picker.setMinuteMinValue(finalOneM);
					picker.setMinuteMaxValue(59);
					if(picker.getmMinute()<finalOneM){
						picker.setMinuteValue(finalOneM);
						picker.setmMinute(finalOneM);
					}
				}else if(m==finalTH){
					picker.setMinuteMinValue(0);
					picker.setMinuteMaxValue(finalTM);
					if(picker.getmMinute()>finalTM){
						picker.setMinuteValue(0);
						picker.setmMinute(0);
					}
				}else{
					picker.setMinuteMinValue(0);
					picker.setMinuteMaxValue(59);
				}
			}
		});
		
		dialog.show();
	}
	/**
	 * Last time chosen in the picker, as HH:mm.
	 */
	private String mTimeChoose="";
	/**
	 * Cached meal-time windows. It stays null until getTimeArea succeeds, and onCreate clears it.
	 */
	private SaveTimeBean mSaveTimeBean;
	
	/**
	 * Row holder for MyAdapter's room rows.
	 */
	class ViewHoder{
		CheckBox checkBox;
		TextView roomname;
		TextView popnum;
		TextView payless;
		TextView remark;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending OkGo calls by tag, and drops queued messages and delayed retries, so
		// no callback touches this screen after it is gone.
		OkGo.getInstance().cancelTag("BsjFoodYdRoomActivity_getMobile");
		OkGo.getInstance().cancelTag("BsjFoodYdRoomActivity_time");	
		if(handlerMsg!=null){
			handlerMsg.removeCallbacksAndMessages(null);
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * 查询历史预定房台
	 */
	
	private void getData2(){
		// Queries the user's earlier room bookings at this seller, using the customer id from the
		// login preferences. startD and endD are sent as they stand and histPage picks the page.
		// The reply goes to handler2.
		if(httpUtils2==null){
			httpUtils2=new HttpUtils();
			httpUtils2.configResponseTextCharset("GBK");
			httpUtils2.configHttpCacheSize(0);
		}
		SharedPreferences sp=getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		String customerId=sp.getString("CUSTOMER_ID", "");
		RequestParams params=new RequestParams("GBK");
		String duoduoId="";
		if(bean!=null){
			duoduoId=bean.SELLER_DUODUOID;
		}else{
			// Without bean the query still runs, with an empty seller id, after the toast.
			ToastUtil.toastshow(this, "数据错误，请稍后重试");
		}
		params.addQueryStringParameter("action", "mydyb");
		params.addQueryStringParameter("single", "historyRoom");
		params.addQueryStringParameter("customerId", customerId);
		params.addQueryStringParameter("duoduoId", duoduoId);
		params.addQueryStringParameter("startTime", startD);
		params.addQueryStringParameter("endTime", endD);
		params.addQueryStringParameter("page", ""+histPage);
		params.addQueryStringParameter("perPage", ""+pageNum);
		htpH2=NetUtils.postHttp(httpUtils, "http://www.foodshop.example/mobile/new/dyb_mobile.jsp", params, handler2, RecordDingfangInfo.class);
	}
	
	
	private HttpUtils httpUtils;
	private HttpUtils httpUtils2;
	private HttpHandler<String> htpH2;
	private HttpHandler<String> htpH;
	/**
	 * Shows the earlier bookings in a list. Tapping a row fills RoomCode, Mobile, cus_name,
	 * RoomTime and DdTime, and OK submits a booking with those values through subData.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统检测到您已经预定以下房台，本次消费是否绑定？") ;
		View view=View.inflate(this, R.layout.dialog_room, null);
		TextView msg=(TextView)view.findViewById(R.id.dialog_title);
		ListView lv=(ListView)view.findViewById(R.id.lv_ydroom);
		final Button bt_ok=(Button)view.findViewById(R.id.bt_ok);
		Button bt_ignore=(Button)view.findViewById(R.id.bt_ignore);
		final AlertDialog dial = builder.create();
		//去掉dialog默认背景色
		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.show();
		// The custom view is set on the window after show(), because AlertDialog installs its own
		// layout when it is first shown. Setting it now replaces that layout.
		dial.getWindow().setContentView(view);
		bt_ignore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dial.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subData(RoomCode,Mobile,cus_name,RoomTime,DdTime);
			}
		});
		lv.setAdapter(Dialogadapter);

	}
	/**
	 * Handles the history reply. Its cleanup mirrors handler: it hides the footer and the loading
	 * bar, clears connState and closes the refresh header.
	 */
	private Handler handler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
		    switch (msg.what) {
		    case NetUtils.SUCESS:
				RecordDingfangInfo bean=(RecordDingfangInfo) msg.obj;
				String state=bean.STATE;
				String mess=bean.MESSAGE;
				// On success the rows go into Dialogadapter. The binding dialog opens only when
				// rows came back, and histPage advances for any later query.
				if("0002".equals(state)){
					if(1==histPage){
						Dialogadapter.data.clear();
					}
					Dialogadapter.data.addAll(bean.root);
					Dialogadapter.notifyDataSetChanged();
					if(bean.root.size()>0&&bean.root!=null){
						showDialog();
					}
					histPage++;
				}else{
					// When there is no history, the main room list is cleared if it is on page 1,
					// and the toast names the date range, or a single date when startD equals
					// endD.
					if(1==curPage){
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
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
				Toast.makeText(BsjFoodYdRoomActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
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
	/*
     * 下拉进行刷新
     */
    public void setRefreshFun(){
    	// Reloads from page 1 with the current filters. It is used by pull-to-refresh and by every
    	// filter change. An in-flight page request is cancelled first, so its reply cannot mix old
    	// rows into the new list. The tick and info are cleared as well.
    	if(Utils.ischeckConnection(getApplicationContext())){
    		if(htpH!=null&&htpH.getState()!=State.FAILURE&&htpH.getState()!=State.SUCCESS&&htpH.getState()!=State.CANCELLED){
    			htpH.cancel();
    		}
    		cord_err_page.setVisibility(View.GONE);
    		bsj_mybook_loading.setVisibility(View.VISIBLE);
    		connState=true;
    		pageInit();
    		stateOne();
    		adapter.data.clear();
    		adapter.initPos();
    		adapter.notifyDataSetChanged();
    		getData();
    	}else{
    		ToastUtil.toastMsg(getApplicationContext(), "网络异常");
    		closePtrClassicFrameLayout();
    		bsj_mybook_loading.setVisibility(View.GONE);
    	}
    }
    /**
     * 关闭下拉刷新
     */
    public void closePtrClassicFrameLayout(){
    	// Ends the pull-to-refresh animation, if the layout has been injected.
    	if(mPtrFrame!=null){
    		mPtrFrame.refreshComplete();
    	}
    }

	private String startD="";
	/**
	 * Page number for the history query. handler2 increments it after each successful page.
	 */
	private int histPage=1;
	private String endD="";
	/**
	 * Adapter for the earlier-bookings list in showDialog. getView reads bean directly, so it
	 * relies on the caller having passed a seller order.
	 */
	public BaseAdapter<RecordDingfangRootInfo> Dialogadapter = new BaseAdapter<RecordDingfangRootInfo>(
            new ArrayList<RecordDingfangRootInfo>()) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(BsjFoodYdRoomActivity.this, R.layout.dialog_lv_item, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_roomname = (TextView) convertView.findViewById(R.id.tv_roomname);
                holder.ll_dialog_item = (LinearLayout) convertView.findViewById(R.id.ll_dialog_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RecordDingfangRootInfo dingfangInfo = data.get(position);
            holder.tv_roomname.setText(dingfangInfo.ROOM_NAME);
            holder.tv_time.setText(dingfangInfo.ROOM_TIME);
            String dianId=bean.SELLER_DUODUOID;
            String orderPwd=bean.ORDER_PWD;
            String shopId=bean.SELLER_ID;
            String sellerId=bean.SELLER_ID;
            convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies this booking into the fields that showDialog's OK button submits.
					// ROOM_TIME2 is used as room_time, ROOM_INFO as the customer name, and the
					// seller order's MOBILE as the phone.
					RoomCode=dingfangInfo.ROOM_CODE;
					DdTime=dingfangInfo.DD_TIME;
					RoomTime=dingfangInfo.ROOM_TIME2;
					cus_name=dingfangInfo.ROOM_INFO;
					Mobile=bean.MOBILE;
					holder.ll_dialog_item.setSelected(true);
				}
			});
            return convertView;
        }
    };
}
