/*
 * Shows a shop's beauty-service bookings between a start and an end date, both kept as yyyyMMdd
 * strings, and loads them page by page into a ListView. onCreate sets the date range from the
 * "time" intent extra, or from today to one year ahead, and wires up the two date pickers. If the
 * device is online it then calls getData, which posts a GBK-encoded query; handler appends each
 * returned page to the adapter and advances curPage. Pull-to-refresh, the query button and a
 * successful cancellation all go through setRefreshFun, which stops a pending request, resets
 * paging and loads page 1. Reaching the last row while the list is idle fetches the next page, and
 * connState keeps page requests from overlapping.
 */
package com.dd369.doying.bsj.liren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dd369.doying.domain.BeautyYdInfo;
import com.dd369.doying.domain.BeautyYdList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.LoadingDialog;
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

/**
 * 我的预订
 */
public class MyBoobeautyNewActivity extends FragmentActivity implements AbsListView.OnScrollListener{
	
	//基础和通用
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	 //网络访问
	private HttpUtils httpUtils;
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	/**
	 * 下拉刷新
	 */
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * True while a list request is in flight. Every branch of handler sets it back to false, and
	 * onScrollStateChanged only starts a next-page load when it is false.
	 */
	private boolean connState = true;//网络的状态
	/**
	 * Taken from the server's TOTALNUM. For example, a TOTALNUM of 45 with 30 rows per page needs
	 * two pages.
	 */
	private int totalNum = 0;// 总条数
	private int curPage = 1;// 当前页数
	private int pageNum = 30;//每页显示条目
	/**
	 * Set to pageNum * curPage after each successful page. After page 1 it is 30, which is below
	 * 45, so scrolling loads page 2. After page 2 it is 60, which is at least 45, so the footer
	 * shows its end text instead.
	 */
	private int curNum = 0;//当前条数
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat mFormattere = new SimpleDateFormat("yyyyMMdd");

	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	private LayoutInflater inflater;
	private View foot;
	@ViewInject(R.id.bsj_food_yd_query)
	private Button query;

	private HttpHandler<String> htpH;
	@ViewInject(R.id.food_bsj_yd_time_start)
	private TextView tvStart;
	@ViewInject(R.id.food_bsj_yd_time_end)
	private TextView tvEnd;
	
	// 弹窗
	private PopupWindow popupwindow;
	private ListView popu;
	private ArrayList<String> list;
	private String ind_type = "";
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	private int tempPos = 0;
	private String tempSD = "";
	private String tempED = "";
	
	// 下拉加载
	private AVLoadingIndicatorView proView;
	private TextView proText;
	
	private String startD = "";
	private String endD = "";
 //弹出的对话框
    private LoadingDialog ld;
	/**
	 * Shop id read from the "duoduoId" intent extra and sent as shop_duoduoId. The user's own id
	 * comes from Utils.getdym.
	 */
	private String duoduoid = "";

	/**
	 * 获取 最大年 最小年
	 * 
	 */
	private Date minDate;
	private Date maxDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_mybook_beauty);
		ViewUtils.inject(this);
		
		top_text_center.setText(getString(R.string.bsj_beauty_record_text));
		inflater = LayoutInflater.from(this); 
		Intent intent = this.getIntent();
		duoduoid  = intent.getStringExtra("duoduoId");
		String stime = intent.getStringExtra("time");
		
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		minDate = new Date();
		 maxDate = TimeUtils.getDateOneYear(minDate);
		 
		// A non-empty "time" extra makes start and end the same day, so a result with no records
		// produces the single-date toast.
		if (stime != null && !"".equals(stime)) {
			startD = stime;
			endD = stime;
		} else {
			startD = TimeUtils.getCurDate();
			//获取和startD相隔一年的日期
			endD = mFormatter.format(maxDate); 
		}
		tvStart.setText(startD);
		tvEnd.setText(endD);

	    // Stays disabled until the first response arrives. handler re-enables it, and so does the
	    // offline branch below.
	    query.setEnabled(false);

		// Must run before the connection check, because initViews inflates foot and both branches
		// below set its visibility.
		initViews();

		
		tvStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The start picker allows dates from 20150101 up to today and opens on minDate,
				// which is the current start date.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(slistener).setInitialDate(new Date())
						.setMinDate(TimeUtils.str2Date("20150101"))
						.setMaxDate(new Date())
						.setInitialDate(minDate)
						.build().show();
			}
		});

		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// The end picker opens on the current endD and only allows dates from the chosen start
			// date to one year after it.
			Date date =	TimeUtils.str2Date("yyyyMMdd", endD);
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(elistener).setInitialDate(new Date())
						.setMinDate(minDate)
						.setMaxDate(maxDate)
						.setInitialDate(date)
						.build().show();
			}
		});


		if (Utils.ischeckConnection(getApplicationContext())) {
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			query.setEnabled(true);
		}
		
		// 查询
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				query.setEnabled(false);
				setRefreshFun();
			}
		});

	}



	/**
	 * 获取数据
	 */
	private void getData() {
		// Created once and reused. Responses are decoded as GBK, and a cache size of 0 makes each
		// query reach the server.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		String dym = Utils.getdym(getApplicationContext());
		
		RequestParams params = new RequestParams("GBK");
	
		TimeUtils.gety2m2d(startD);
		TimeUtils.gety2m2d(endD);
		params.addQueryStringParameter("shop_duoduoId",duoduoid );
		params.addQueryStringParameter("duoduoId", dym);
		params.addQueryStringParameter("startTime", startD);
		params.addQueryStringParameter("endTime", endD);
		params.addQueryStringParameter("page", curPage+"");
		params.addQueryStringParameter("perPage",pageNum+"");

		// The handle is kept so that setRefreshFun can cancel this request. The result arrives in
		// handler as SUCESS, FAIL or EXCEP, with a BeautyYdList in obj on success.
		htpH = NetUtils.postHttp(httpUtils, "http://www.mall.example//mobile/new/meirong_mobile.jsp?action=getProjectReserveList", params, handler, BeautyYdList.class);
	}

	/**
	 * 美容预订信息
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			// Before any branch runs, every outcome hides the footer and the spinner and
			// re-enables the query button.
			int code = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			query.setEnabled(true);
			switch (code) {
			case NetUtils.SUCESS:
				BeautyYdList entity = (BeautyYdList) msg.obj;

				String state = entity.STATE;
				String message = entity.MESSAGE;

				// "0002" means records were returned. On page 1 the old rows are cleared first, so
				// a refresh replaces the list; later pages are appended.
				if ("0002".equals(state)) {
					// 刷新列表
					if (1 == curPage) {
						adapter.data.clear();
					}
					totalNum = entity.TOTALNUM;
					adapter.data.addAll(entity.root);
					adapter.notifyDataSetChanged();
					
					curNum = pageNum * curPage;
					curPage = curPage + 1;
				} else {
					// No records: a page-1 request empties the list, and the toast shows either
					// one date or the start-end range.
					if (1 == curPage) {
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					if (startD.equals(endD)) {
						
							Toast.makeText(getApplicationContext(), startD + "没有预定记录",
									Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(
								getApplicationContext(),
								startD + "-"
										+ endD + "没有预定记录",
								Toast.LENGTH_SHORT).show();
					}
					
				}
				// Each branch clears connState and ends the pull-refresh animation, so the next
				// scroll or pull can start a request.
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
						.show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;

			case NetUtils.EXCEP:
				Toast.makeText(MyBoobeautyNewActivity.this, "服务异常",
						Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false;
				mPtrFrame.refreshComplete();

			}
		};
	};

	/**
	 *   初始化列表 
	 */
	private void initViews() {
		//下拉刷新初始化
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// 阻尼系数
		mPtrFrame.setResistance(1.7f);
		// 4、view高度与触发刷新的距离的比率
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		// 5、回弹时长
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);

		// 6、释放时才刷新
		mPtrFrame.setPullToRefresh(false);
		// 7、刷新时保持头部
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// 8.设置监听
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {

				// A pull only begins when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		
		
		//滚动 ---- 初始化
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// 添加到ListView中
		bsj_mybook_list.addFooterView(foot);
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
		bsj_mybook_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bsj_mybook_list.setEnabled(false);
				bsj_mybook_list.setEnabled(true);
				
			}
		});

	}
	
	
	//页码重置
	private void pageInit() {
		// Returns paging to page 1 with no counts, so the next handler response clears the list
		// before filling it.
		totalNum = 0;// 总条数
		curPage = 1;// 当前页数
		curNum = 0;
	}

	//设置footview 默认状态
	private void stateOne() {
		// Hides the footer and puts its children back to spinner shown and end text hidden,
		// undoing the end-of-list state set by onScrollStateChanged.
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	
	}

	//滚动监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Acts only when scrolling has stopped with the last row, the footer, in view. Loading then
	// depends on whether fewer rows than totalNum have been fetched.
	if(scrollState ==SCROLL_STATE_IDLE){
        	if (view.getLastVisiblePosition() == view.getCount() - 1) {
        		if(curNum < totalNum){
                    foot.setVisibility(View.VISIBLE);
                    
					if (!connState) {
						connState = true;
						getData();
					}
                 
        		}else {
					// The curNum > 0 check keeps the end-of-list text from showing before any page
					// has loaded, when both counts are 0.
					if (curNum >= totalNum && curNum > 0 ) {
						foot.setVisibility(View.VISIBLE);
						proView.setVisibility(View.GONE);
						proText.setVisibility(View.VISIBLE);
					}
				}
        	}
        }
	}

	/**
	 * 刷新数据
	 */
	public void setRefreshFun() {
		
		if(Utils.ischeckConnection(getApplicationContext())){
			// Cancels only a request that has not yet failed, succeeded or been cancelled, so an
			// older request is stopped before the new page-1 request starts.
			if (htpH != null && htpH.getState() != htpH.getState().FAILURE
					&& htpH.getState() != htpH.getState().SUCCESS
					&& htpH.getState() != htpH.getState().CANCELLED) {

				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			// Set before getData so that scroll-triggered loads wait for this response.
			connState = true;
			pageInit();
			stateOne();
			getData();
		}else {
			
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			// Offline, no response will arrive to end the pull animation or re-enable the button,
			// so both are done here.
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
			query.setEnabled(true);
		}
		
		
	}
	
	//关闭下拉刷新
	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}

	}
	/**
	 * 取消预订
	 * @param roomNo
	 * @param roomTime
	 * @param mobile
	 */
	private void delectYD(String roomNo,String roomTime,String mobile){
	
		String url = "http://www.mall.example/mobile/new/foodorder_mobile.jsp?action=DelBookRoom_new&shop_duoduoId=268268&duoduoId=" + Utils.getdym(getApplicationContext()) + "&RoomNo=" + roomNo + "&room_time=" + roomTime + "&mobile=" + mobile;
		NetUtils.getHttp(null, url, hd2, BaseList.class);
	}
	private boolean ydBook = false;
	/**
	 * 取消预订请求的Handler
	 */
	private Handler hd2 = new Handler() {
		// Whatever the outcome, clears ydBook and dismisses ld if it is showing. On success the
		// list is reloaded from page 1 through setRefreshFun.
		public void handleMessage(Message msg) {
			int code = msg.what;
			ydBook = false;
			if (ld != null) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
			}

			switch (code) {
			case NetUtils.SUCESS:
				BaseList entity = (BaseList) msg.obj;
				String state = entity.STATE;
				if ("0002".equals(state)) {
					ToastUtil.toastMsg(getApplicationContext(), "取消成功");
				
					setRefreshFun();
				} else {
					ToastUtil.toastMsg(getApplicationContext(), "取消失败");
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网路异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;

			}
		}
	};

	// 创建适配器
	private BaseAdapter<BeautyYdInfo> adapter = new BaseAdapter<BeautyYdInfo>(new ArrayList<BeautyYdInfo>()) {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			// Row views are reused: a new view is inflated only when convertView is null, and its
			// TextViews are cached in a ViewHolder stored as the view tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// 将布局文件转移成View 对象
				view = LayoutInflater.from(MyBoobeautyNewActivity.this).inflate(R.layout.item_beautyydinfo,
						null);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				viewHolder.tv_project = (TextView) view.findViewById(R.id.tv_project);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			// Rows come from the adapter's own data list, which handler clears and fills. Each
			// field is shown after a fixed label.
			BeautyYdInfo info = this.data.get(position); // 手动调用父类的get方法
			String date = info.BOOK_DATE;
			String project = info.PRO_NAME;
			String name = info.BEAUTYNAME;
			String state_name = info.STATE_NAME;
			viewHolder.tv_date.setText("约定时间:" + date);
			viewHolder.tv_project.setText("项目:" + project);
			viewHolder.tv_name.setText("美容师:"+name);
			viewHolder.tv_state.setText(state_name);

			return view;
		}
	};

	// 内部类用于保存 View对象
	public class ViewHolder {
		TextView tv_date;
		TextView tv_project;
		TextView tv_name;
		TextView tv_state;

	}

	private SlideDateTimeListener slistener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			// Picking a start date moves the whole range: minDate becomes the chosen date, and
			// maxDate and endD become one year later.
			startD = mFormatter.format(date);
			tvStart.setText(startD);
			
			Integer.valueOf(startD);
			minDate = date;
			//获取和startD相隔一年的日期
			Date maxD = TimeUtils.getDateOneYear(date);
			// The yyyyMMdd text is parsed to an int and turned back into a string for endD. For a
			// four-digit year with no leading zero, the digits come back unchanged.
			int  eDate = Integer.valueOf(mFormatter.format(maxD));
			maxDate = maxD;
			endD =   eDate+"";
			tvEnd.setText(endD);
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	private SlideDateTimeListener elistener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			// Only endD changes here. The picker's min and max keep it between the start date and
			// one year after it.
			endD = mFormattere.format(date);
			tvEnd.setText(endD);
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	/**
	 * Nothing happens during a scroll. Next-page loading is driven only by onScrollStateChanged
	 * when the list becomes idle.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
