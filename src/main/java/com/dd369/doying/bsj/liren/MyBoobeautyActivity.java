/*
 * Shows a paged list of booking records for a date range, fetched from a server over HTTP.
 * onCreate reads a shop id and an optional day from the Intent, sets the start and end dates,
 * wires the date pickers and the query button, and calls getData when a connection exists. getData
 * posts the current page to the server, and handler appends the returned rows to adapter and
 * advances the page counters. Scrolling to the bottom loads the next page, while pull-to-refresh,
 * the query button and a successful cancel in hd2 all go through setRefreshFun, which resets
 * paging and reloads page one. connState blocks overlapping page loads: it is set true when a load
 * starts and false once handler gets any result.
 */
package com.dd369.doying.bsj.liren;

import android.content.Context;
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
import com.dd369.doying.domain.QuickDingFangSearchingInfo;
import com.dd369.doying.domain.QuickDingFangSearchingRootInfo;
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
 * 美容院预定页面
 */
public class MyBoobeautyActivity extends FragmentActivity implements AbsListView.OnScrollListener {
	/**
	 * Error page shown with mycode_load when there is no connection at startup; setRefreshFun
	 * hides it again.
	 */
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;

	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	/** 开始时间 */
	@ViewInject(R.id.food_bsj_yd_time_start)
	private TextView tvStart;
	/** 结束时间 */
	@ViewInject(R.id.food_bsj_yd_time_end)
	private TextView tvEnd;
	@ViewInject(R.id.bsj_food_yd_query)
	private Button query;

	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;

	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	// 判断网络问题
	private boolean connState = true;
	// 计算数量计数器
	private int totalNum = 0;
	/**
	 * curPage is the 1-based page the next getData requests, pageNum is sent as perPage, and
	 * curNum is the number of rows counted as loaded, used against totalNum to decide whether more
	 * pages remain.
	 */
	private int curPage = 1, pageNum = 30, curNum = 0;
	/**
	 * List footer holding a spinner and a text, inflated in initViews; onCreate uses it right
	 * after that call, so initViews must run first.
	 */
	private View foot;
	private TextView proText;
	private LayoutInflater inflater;
	private AVLoadingIndicatorView proView;

	private ListView popu;
	private ArrayList<String> list;

	private PopupWindow popupwindow;

	// 可选日期范围
	private Date minDate;
	private Date maxDate;

	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat mFormattere = new SimpleDateFormat("yyyyMMdd");

	private LoadingDialog ld;
	private String ind_type = "";
	private int tempPos = 0;
	private String tempSD = "";
	private String tempED = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_mybook_food);
		ViewUtils.inject(this);
		// 头部
		top_text_center.setText(getString(R.string.bsj_food_record_text));
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		// May be null when the extra is absent; getData then falls back to a fixed id.
		duoduoid = intent.getStringExtra("duoduoId");
		String time = intent.getStringExtra("time");

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 默认从今天起一年
		minDate = new Date();
		maxDate = TimeUtils.getDateOneYear(minDate);
		// A non-empty "time" extra narrows the query to that single day; otherwise the range runs
		// from today to the date one year on, formatted as yyyyMMdd.
		if (time != null && !"".equals(time)) {
			startD = time;
			endD = time;
		} else {
			startD = TimeUtils.getCurDate();
			endD = mFormatter.format(maxDate);
		}

		tvStart.setText(startD);
		tvEnd.setText(endD);

		// Stays disabled until handler gets a response, so the query cannot be sent twice; the
		// offline branch below enables it at once.
		query.setEnabled(false);
		initViews();

		tvStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start picker allows dates from 20150101 up to today and opens on minDate,
				// which is the last chosen start or the launch time.
				new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(slistener).setInitialDate(new Date())
						.setMinDate(TimeUtils.str2Date("20150101")).setMaxDate(new Date()).setInitialDate(minDate).build().show();
			}
		});

		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end picker opens on the current end date and is limited to minDate..maxDate,
				// the chosen start and one year after it.
				Date date = TimeUtils.str2Date("yyyyMMdd", endD);
				new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(elistener).setInitialDate(new Date()).setMinDate(minDate)
						.setMaxDate(maxDate).setInitialDate(date).build().show();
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
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.setEnabled(false);
				setRefreshFun();
			}
		});
	}

	private String duoduoid = "";

	private HttpUtils httpUtils;
	private HttpHandler<String> htpH;

	private void getData() {
		// HttpUtils is created once and reused; the response charset is GBK and the HTTP cache
		// size is 0, so a repeated query always reaches the server.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		String cusname = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("CUSTOMER_ID", "");
		RequestParams params = new RequestParams("GBK");
		TimeUtils.gety2m2d(startD);
		TimeUtils.gety2m2d(endD);
		params.addQueryStringParameter("action", "mydyb");
		params.addQueryStringParameter("single", "historyRoom");
		// An empty or null duoduoid is replaced by a fixed default id.
		params.addQueryStringParameter("duoduoId", duoduoid != null && !"".equals(duoduoid) ? duoduoid : "268268");
		params.addQueryStringParameter("cusname", cusname);
		params.addQueryStringParameter("startTime", startD);
		params.addQueryStringParameter("endTime", endD);
		params.addQueryStringParameter("mobile", "");
		params.addQueryStringParameter("page", "" + curPage);
		params.addQueryStringParameter("perPage", "" + pageNum);
		// The handle is kept so setRefreshFun can cancel a request still in flight; the parsed
		// QuickDingFangSearchingInfo arrives in handler.
		htpH = NetUtils.postHttp(httpUtils, "http://www.booking-service.example/mobile/new/dyb_look_mobile.jsp", params, handler,
				QuickDingFangSearchingInfo.class);
	}

	/**
	 * Sets up pull-to-refresh with setPullToRefresh(false), so a refresh starts when the pulled
	 * header is released, and the header stays visible while loading until refreshComplete is
	 * called.
	 */
	private void initViews() {
		// 为mPtrFrame设置内容更新时间的判断对象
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
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The footer is added before setAdapter, because older Android versions require footers to
		// be added before the adapter is set.
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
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

	/**
	 * Resets paging so the next getData asks for page 1, and handler then clears the old rows
	 * before adding new ones.
	 */
	private void pageInit() {
		this.totalNum = 0;
		this.curPage = 1;
		this.curNum = 0;
	}

	/**
	 * Hides the footer and returns it to spinner mode, so a "no more" text left from an earlier
	 * list end is not shown on the next load.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the main thread. Every branch hides the footer and the main spinner, re-enables the
	 * query button, clears connState and ends any pull-refresh, so a new load or refresh can start
	 * afterwards.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			query.setEnabled(true);
			switch (what) {
			case NetUtils.SUCESS:
				QuickDingFangSearchingInfo qdfsi2 = (QuickDingFangSearchingInfo) msg.obj;
				String state = qdfsi2.STATE;
				String msg2 = qdfsi2.MESSAGE;
				// Only state "0002" counts as rows returned; any other state is shown as "no
				// records" for the single day or the range.
				if ("0002".equals(state)) {
					if (1 == curPage) {
						adapter.data.clear();
					}
					totalNum = qdfsi2.TOTALNUM;
					adapter.data.addAll(qdfsi2.root);
					adapter.notifyDataSetChanged();
					// curNum counts whole pages, not rows actually returned. With pageNum 30 and
					// TOTALNUM 45, page 1 gives curNum 30 < 45, so more loads follow; page 2 gives
					// 60 ≥ 45, which ends paging.
					curNum = pageNum * curPage;
					curPage = curPage + 1;
				} else {
					if (1 == curPage) {
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					if (startD.equals(endD)) {
						Toast.makeText(getApplicationContext(), startD + "没有预定记录", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), startD + "-" + endD + "没有预定记录", Toast.LENGTH_SHORT).show();
					}
				}
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(MyBoobeautyActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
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

	/**
	 * Builds one row per record, showing the room name, project, beauty name and booking date in
	 * red; the row layout is inflated once per recycled view.
	 */
	private BaseAdapter<QuickDingFangSearchingRootInfo> adapter = new BaseAdapter<QuickDingFangSearchingRootInfo>(new ArrayList<QuickDingFangSearchingRootInfo>()) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_beauty_bsj_yd_record_page_title, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv_food_yd_one);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_food_yd_two);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv_food_yd_three);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv_food_yd_four);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tv_food_yd_five);
				holder.linear = (LinearLayout) convertView.findViewById(R.id.ll_food_yd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			QuickDingFangSearchingRootInfo info = data.get(position);
			String rn = info.RN;// 行号
			String book_date = info.BOOK_DATE;
			String projectname = info.PROJECTNAME;
			String beautyname = info.BEAUTYNAME;
			String contact_tel = info.CONTACT_TEL;
			String roomName = info.ROOMNAME;
			String state = info.STATE;// 状态
			String createDate = info.CREATE_DATE;
			String linkman = info.LINKMAN;

			holder.tv1.setText(roomName);
			holder.tv2.setText(projectname);
			holder.tv3.setText(beautyname);
			holder.tv4.setText(book_date);
			holder.tv4.setTextColor(getResources().getColor(R.color.red1));
			return convertView;
		}
	};

	/**
	 * Holds a row's views in the row's tag, so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		LinearLayout linear;
	}

	// ---------------------------------------
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so the last visible position equals getCount()-1 only
			// when the footer is reached. With rows still left, the spinner footer shows and a
			// page is fetched unless a load is already running. When everything is loaded, the
			// footer switches to its text; curNum > 0 keeps it hidden for an empty result.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (connState == false) {
					connState = true;
					getData();
				}
			} else if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum >= totalNum && curNum > 0) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Only a request not yet in a final state (FAILURE, SUCCESS or CANCELLED) is cancelled, so its
	 * late result cannot be mixed into the new page 1. When offline, the pull header is closed and
	 * the query button re-enabled, because no response will arrive to do it.
	 */
	public void setRefreshFun() {
		if (Utils.ischeckConnection(getApplicationContext())) {
			if (htpH != null && (htpH.getState()) != HttpHandler.State.FAILURE && (htpH.getState()) != HttpHandler.State.SUCCESS
					&& (htpH.getState()) != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			mycode_load.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			this.connState = true;
			pageInit();
			stateOne();
			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
			query.setEnabled(true);
		}

	}

	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * Sends a DelBookRoom_new GET request with the values concatenated straight into the URL; hd2
	 * receives the result parsed as BaseList.
	 */
	private void delectYD(String roomNo, String roomTime, String mobile) {
		String url = "http://www.booking-service.example/mobile/new/foodorder_mobile.jsp?action=DelBookRoom_new&shop_duoduoId=268268" + "&duoduoId=" + Utils.getdym(getApplicationContext()) + "&RoomNo=" + roomNo + "&room_time=" + roomTime
				+ "&mobile=" + mobile;
		com.dd369.doying.net.NetUtils.getHttp(null, url, hd2, BaseList.class);
	}

	private boolean ydBook = false;

	/**
	 * Clears ydBook and dismisses ld if it is showing, whatever the outcome. State "0002" reloads
	 * the whole list from page 1 so the result shows; other states and network errors only show a
	 * toast.
	 */
	private Handler hd2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			ydBook = false;
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList qdfsi2 = (BaseList) msg.obj;
				String state = qdfsi2.STATE;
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
			default:
				break;
			}
		}
	};

	// 此处开始时间
	private String startD = "";
	// 此处结束时间
	private String endD = "";

	/**
	 * A new start moves minDate to that date and maxDate to one year after it, and resets the end
	 * date to that maximum, so the end picker always offers a range that begins at the start.
	 */
	private SlideDateTimeListener slistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			startD = mFormatter.format(date);
			tvStart.setText(startD);
			int num = Integer.valueOf(startD);

			minDate = date;
			Date maxDate2 = TimeUtils.getDateOneYear(date);
			// Parsing the yyyyMMdd text to int and back leaves the string unchanged, because the
			// year has no leading zero: "20160301" becomes 20160301 and then "20160301" again.
			int numD = Integer.valueOf(mFormatter.format(maxDate2));

			maxDate = maxDate2;
			endD = numD + "";
			tvEnd.setText(endD);
		}

		@Override
		public void onDateTimeCancel() {
		}

	};

	/**
	 * Changes only the end date; the bounds set by the start picker stay in force.
	 */
	private SlideDateTimeListener elistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			endD = mFormattere.format(date);
			tvEnd.setText(endD);
		}

		@Override
		public void onDateTimeCancel() {
		}

	};
	/**
	 * Loading panel shown with the error page when offline at startup; setRefreshFun hides it.
	 */
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;

}
