/*
 * Shows a paged list of the user's room booking records for a chosen date range and lets future
 * bookings be cancelled. onCreate fills the range from the "time" extra or from today to one year
 * ahead, wires the two date pickers and loads the first page. getData posts the query and the
 * handler field appends each page to the adapter while advancing the paging counters. Scrolling to
 * the bottom fetches the next page, while the query button, pull-to-refresh and a successful
 * cancel all go through setRefreshFun to restart from page 1. Row taps open a confirm dialog whose
 * request is answered in hd2.
 */
package com.dd369.doying.bsj.jiudian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dd369.doying.domain.RecordDingfangInfo;
import com.dd369.doying.domain.RecordDingfangRootInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog.OnclickOk;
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
 * 订房记录
 */
@SuppressLint("HandlerLeak")
public class MyBookFoodActivity extends FragmentActivity implements OnScrollListener {
	/**
	 * Acts as a busy flag for list loading: it is set true when a request starts from a scroll or
	 * refresh and cleared by every branch of handler, so scrolling cannot start a second page
	 * request while one is pending.
	 */
	private boolean connState = true;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.bsj_food_yd_query)
	private Button query;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	private LayoutInflater inflater;
	private View foot;
	private AVLoadingIndicatorView proView;
	private TextView proText;
	private PopupWindow popupwindow;
	private ListView popu;
	/**
	 * Paging counters: totalNum is the server's total row count, curPage is the next page to
	 * request, pageNum is the page size and curNum is how many rows the pages loaded so far can
	 * hold.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 30;
	private int curNum = 0;
	private HttpUtils httpUtils;
	private HttpHandler<String> htpH;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	// 订房时间
	@ViewInject(R.id.food_bsj_yd_time_start)
	private TextView tvStart;
	@ViewInject(R.id.food_bsj_yd_time_end)
	private TextView tvEnd;
	/**
	 * Both formatters produce compact yyyyMMdd strings, the format startD and endD are kept in and
	 * shown in the two date fields.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat mFormattere = new SimpleDateFormat("yyyyMMdd");
	private String ind_type = "";
	private int tempPos = 0;
	private ArrayList<String> list;
	private String tempSD = "";
	private String tempED = "";
	private String duoduoid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_mybook_food);
		ViewUtils.inject(this);
		top_text_center.setText(getString(R.string.bsj_food_record_text));
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		// Stored and sent as the duoduoId query parameter of every list request.
		duoduoid = intent.getStringExtra("duoduoId");
		String time = intent.getStringExtra("time");
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置日期
		minDate = new Date();
		maxDate = TimeUtils.getDateOneYear(minDate);
		// A non-empty "time" extra narrows the range to that single day; otherwise the range runs
		// from today to the date TimeUtils.getDateOneYear gives for today.
		if (time != null && !"".equals(time)) {
			startD = time;
			endD = time;
		} else {
			startD = TimeUtils.getCurDate();
			endD = mFormatter.format(maxDate);
		}
		tvStart.setText(startD);
		tvEnd.setText(endD);

		// Disabled until a response or a connectivity failure re-enables it, so the user cannot
		// stack queries.
		query.setEnabled(false);
		initViews();
		tvStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(slistener).setInitialDate(new Date()).setMinDate(TimeUtils.str2Date("20150101")).setMaxDate(new Date()).setInitialDate(minDate).build().show();
			}
		});
		tvEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end picker opens on the current end date and is bounded by minDate and
				// maxDate, which the start picker's listener resets.
				Date startD = TimeUtils.str2Date("yyyyMMdd", endD);
				new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(elistener).setInitialDate(new Date()).setMinDate(minDate).setMaxDate(maxDate).setInitialDate(startD).build().show();
			}
		});

		// Without a connection no request is made; the error page is shown and the query button is
		// enabled so the user can retry through setRefreshFun.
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
		query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled here and re-enabled by handler or by the offline branch of
				// setRefreshFun.
				query.setEnabled(false);
				setRefreshFun();
			}
		});
	}

	/**
	 * Builds the list query for page curPage of size pageNum and the current startD to endD range.
	 * The response is parsed as RecordDingfangInfo and delivered to handler. The returned
	 * HttpHandler is kept in htpH so setRefreshFun can cancel it.
	 */
	private void getData() {
		// The client is created once and reused; response text is decoded as GBK and the HTTP
		// cache size is set to 0 so a repeated query is not served from cache.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		// The customer id comes from the "loginInfo" preferences and falls back to an empty string
		// when the user is not logged in.
		String cusTomerId = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("CUSTOMER_ID", "");

		RequestParams params = new RequestParams("GBK");
		// The stored yyyyMMdd strings are passed through TimeUtils.gety2m2d before they are sent.
		String startTime = TimeUtils.gety2m2d(startD);
		String endTime = TimeUtils.gety2m2d(endD);

		params.addQueryStringParameter("action", "mydyb");
		params.addQueryStringParameter("single", "historyRoom");
		params.addQueryStringParameter("customerId", cusTomerId);
		params.addQueryStringParameter("duoduoId", duoduoid);
		params.addQueryStringParameter("startTime", startTime);
		params.addQueryStringParameter("endTime", endTime);
		params.addQueryStringParameter("page", "" + curPage);
		params.addQueryStringParameter("perPage", "" + pageNum);
		htpH = NetUtils.postHttp(httpUtils, "http://www.app.example/appmobile/new/dyb_mobile.jsp", params, handler, RecordDingfangInfo.class);
	}

	/**
	 * Receives the list response. Every outcome hides the footer and the spinner, re-enables the
	 * query button, clears connState and ends any pull-to-refresh, so the screen never stays stuck
	 * loading.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int dataCode = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			query.setEnabled(true);
			switch (dataCode) {
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(MyBookFoodActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.SUCESS:
				RecordDingfangInfo info = (RecordDingfangInfo) msg.obj;
				// 返回正常数据显示 不正常提示
				String state = info.STATE;
				String message = info.MESSAGE;
				// Only state "0002" is treated as data. Page 1 replaces the rows and later pages
				// append. With pageNum 30 and TOTALNUM 45, page 1 gives curNum 30 and curPage 2,
				// and page 2 gives curNum 60.
				if ("0002".equals(state)) {
					if (1 == curPage) {
						adapter.data.clear();
					}
					totalNum = info.TOTALNUM;
					adapter.data.addAll(info.root);
					adapter.notifyDataSetChanged();
					curNum = pageNum * curPage;
					curPage++;
				} else {
					// Any other state also empties the list on page 1, so a new query never leaves
					// the previous range's rows on screen.
					if (1 == curPage) {
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					// The empty-result toast names a single day when start and end are equal, and
					// the whole range otherwise.
					if (startD.equals(endD)) {
						Toast.makeText(getApplicationContext(), startD + "没有预定记录", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), (startD + "-" + endD + "没有预定记录"), Toast.LENGTH_SHORT).show();
					}
				}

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
	 * Rewinds paging so the next getData fetches page 1, which the handler then uses to clear old
	 * rows.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	private void initViews() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh set to false the refresh fires on release rather than during the
		// pull; it runs setRefreshFun just like the query button.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}
		});

		// The footer is added before setAdapter and holds both the loading spinner and the
		// end-of-list text that onScrollStateChanged switches between.
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		bsj_mybook_list.addFooterView(foot);
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
		bsj_mybook_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bsj_mybook_list.setEnabled(false);
				bsj_mybook_list.setEnabled(true);
			}
		});
	}

	/**
	 * Returns the footer to its spinner state, hidden, after a previous load may have left it
	 * showing the end-of-list text.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * Row adapter over the loaded records; rows reuse convertView and cache their views in a
	 * ViewHolder tag.
	 */
	private BaseAdapter<RecordDingfangRootInfo> adapter = new BaseAdapter<RecordDingfangRootInfo>(new ArrayList<RecordDingfangRootInfo>()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(MyBookFoodActivity.this.getApplicationContext()).inflate(R.layout.item_food_bsj_yd_record_page_title, null);
				viewHolder.tv1 = (TextView) view.findViewById(R.id.tv_food_yd_one);
				viewHolder.tv2 = (TextView) view.findViewById(R.id.tv_food_yd_two);
				viewHolder.tv3 = (TextView) view.findViewById(R.id.tv_food_yd_three);
				viewHolder.tv4 = (TextView) view.findViewById(R.id.tv_food_yd_four);
				viewHolder.tv5 = (TextView) view.findViewById(R.id.tv_food_yd_five);
				viewHolder.linear = (LinearLayout) view.findViewById(R.id.ll_food_yd);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			RecordDingfangRootInfo info = data.get(position);
			String pay_status = "";
			// These fields are trimmed without a null check, so each record must carry them.
			String RoomName = info.ROOM_NAME.trim();
			String RoomCapacity = info.ROOM_CAPACITY.trim();
			String MiniConsume = info.MINI_CONSUME.trim();
			String BusiHours = info.BUSIHOURS.trim();
			String ListDate = info.ROOM_TIME;
			final String RoomCode = info.ROOM_CODE;
			String Room_time = info.ROOM_TIME2;
			final String mobile = info.MOBILE;
			final String shop_duoduoId = info.DUODUO_ID;
			String MO_STATE = info.MO_STATE;
			String dd_time = info.DD_TIME;

			// 时段：倒数第二位 1早 2午 3晚 4夜
			String aOrn = "";
			// Only a ten-character ROOM_TIME2 yields a time slot, taken from its second-to-last
			// character: for "2015060123" the character is "2", which gives 午. Other lengths and
			// other digits leave the slot empty.
			if (Room_time != null && !"".equals(Room_time)) {
				String aon = Room_time.trim();
				int lenth = aon.length();
				if (10 == lenth) {
					String number = aon.substring(0, lenth - 2);
					String ti = aon.substring(lenth - 2, lenth - 1);
					if ("1".equals(ti)) {
						aOrn = "早";
					} else if ("2".equals(ti)) {
						aOrn = "午";
					} else if ("3".equals(ti)) {
						aOrn = "晚";
					} else if ("4".equals(ti)) {
						aOrn = "夜";
					}
				}
			}

			viewHolder.tv1.setText(RoomName);
			viewHolder.tv2.setText(RoomCapacity);
			viewHolder.tv3.setText(MiniConsume);
			// A missing, blank or literal "null" DD_TIME contributes nothing. The slot and DD_TIME
			// are appended in brackets after ROOM_TIME, for example "20150601(午...)", and with
			// neither the bare date is shown.
			String dd_type = dd_time == null || "".equals(dd_time.trim()) || "null".equals(dd_time.trim()) ? "" : dd_time;
			aOrn = "".equals(aOrn) ? "" : aOrn;
			dd_type = aOrn + dd_type;
			if (!"".equals(dd_type)) {
				pay_status = ListDate + "(" + dd_type + ")";
			} else {
				pay_status = ListDate;
			}
			viewHolder.tv4.setText(pay_status);
			viewHolder.tv4.setTextColor(getResources().getColor(R.color.red1));
			// Clears any listener left on a recycled row, so only rows that qualify below can be
			// tapped to cancel.
			viewHolder.linear.setOnClickListener(null);
			try {
				// A row can be cancelled only when its numeric ROOM_TIME2 is not below
				// TimeUtils.getTimeValue() and MO_STATE is not "1". A missing or non-numeric
				// ROOM_TIME2 throws and falls through to the plain record label.
				int timeAll = TimeUtils.getTimeValue();
				int rmCurTime = Integer.valueOf(Room_time);
				if (rmCurTime >= timeAll && !"1".equals(MO_STATE)) {
					viewHolder.tv5.setText("取消");
					viewHolder.linear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertCommDialog accd = new AlertCommDialog(MyBookFoodActivity.this);
							accd.setContent("确定取消吗?");
							accd.setEventOk(new OnclickOk() {
								@Override
								public void event() {
									// ydBook stops a second cancel from being sent while one is
									// pending; hd2 clears it. The loading dialog is created once
									// and then reused.
									if (ydBook){
										ToastUtil.toastMsg(getApplicationContext(), "网络忙");
									}else{
										ydBook = true;
										if (ld == null){
											ld = new LoadingDialog(MyBookFoodActivity.this, R.layout.view_tips_loading2);
											}
											ld.setCanceledOnTouchOutside(false);
											ld.show();
									delectYD(shop_duoduoId, RoomCode, Room_time, mobile);
									}
								}
							});
							accd.show();
						}
					});
				} else if ("1".equals(MO_STATE)) {
					viewHolder.tv5.setText("约定消费");
				} else {
					viewHolder.tv5.setText("记录");
				}
			} catch (Exception e) {
				viewHolder.tv5.setText("记录");
			}
			return view;
		}
	};

	/**
	 * Sends the cancel request as a GET whose query string is built by concatenation from the
	 * row's shop id, room code, ROOM_TIME2 and mobile plus the current user id from Utils.getdym;
	 * the result goes to hd2 as a BaseList.
	 */
	private void delectYD(String shop_duoduoid, String roomNo, String room_time, String mobile) {
		String duoduoid = Utils.getdym(getApplicationContext());
		String baseurl = "http://www.app.example/appmobile/new/foodorder_mobile.jsp?action=DelBookRoom_new&shop_duoduoId=" + shop_duoduoid + "&duoduoId=" + duoduoid + "&RoomNo=" + roomNo + "&room_time=" + room_time + "&mobile=" + mobile;
		NetUtils.getHttp(null, baseurl, hd2, BaseList.class);
	}

	/**
	 * Handles the cancel result. It always clears ydBook and dismisses the loading dialog, and
	 * only state "0002" counts as success, which reloads the list from page 1.
	 */
	private Handler hd2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
				int dataCode = msg.what;
				ydBook = false;
				if (ld != null && ld.isShowing()) {
					ld.dismiss();
				}
				switch (dataCode) {
				case NetUtils.FAIL:
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					break;
				case NetUtils.EXCEP:
					ToastUtil.toastMsg(getApplicationContext(), "数据异常");
					break;
				case NetUtils.SUCESS:
					BaseList unid = (BaseList) msg.obj;
					String state = unid.STATE;
					if ("0002".equals(state)) {
						ToastUtil.toastMsg(getApplicationContext(), "取消成功");
						setRefreshFun();
					} else {
						ToastUtil.toastMsg(getApplicationContext(), "取消失败");
					}
					break;
				}
		}

	};

	/**
	 * Holds the row views found once at inflation so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		LinearLayout linear;
	}

	/**
	 * Runs only when scrolling stops on the last position, the footer. If fewer rows were loaded
	 * than TOTALNUM it shows the spinner and, when no load is pending, fetches the next page.
	 * Otherwise, if anything was loaded, it shows the end-of-list text instead of the spinner.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getData();
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && (curNum > 0)) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Restarts the query from page 1. An existing request that is not failed, succeeded or
	 * cancelled is cancelled first, so a late response cannot land in the fresh list. Offline, it
	 * only ends the pull-to-refresh and re-enables the query button.
	 */
	public void setRefreshFun() {
		boolean boo = Utils.ischeckConnection(getApplicationContext());
		if (boo) {
			if (null != htpH && htpH.getState() != HttpHandler.State.FAILURE && htpH.getState() != HttpHandler.State.SUCCESS && htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			connState = true;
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
	 * True between sending a cancel request and receiving its result in hd2.
	 */
	private boolean ydBook = false;
	private LoadingDialog ld;
	/**
	 * maxDate and minDate bound the end picker. startD and endD hold the range as yyyyMMdd
	 * strings, which are shown in the date fields and converted by getData for each request.
	 */
	private Date maxDate;
	private Date minDate;
	private String startD = "";
	private String endD = "";
	/**
	 * Picking a start date moves the whole window: minDate becomes that date and the end resets to
	 * the TimeUtils.getDateOneYear date after it. Converting the yyyyMMdd string to an int and
	 * back leaves it unchanged, because a year never starts with zero.
	 */
	private SlideDateTimeListener slistener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			startD = mFormatter.format(date);
			tvStart.setText(startD);
			int imin = Integer.valueOf(startD);
			minDate = date;
			Date d = TimeUtils.getDateOneYear(date);
			String maxD = mFormatter.format(d);
			int imaxD = Integer.valueOf(maxD);
			maxDate = d;
			endD = "" + imaxD;
			tvEnd.setText(endD);
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	/**
	 * Picking an end date changes only endD; the picker's min and max keep it inside the window
	 * that the start date set.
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
}
