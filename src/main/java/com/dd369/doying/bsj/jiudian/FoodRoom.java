/*
 * A fragment that lists bookable rooms page by page for one room capacity and books the room the
 * user ticks. The list request combines this fragment's roomCapacity with the date, time slot,
 * room type and shop id held in static fields of Dingfang_Activity, and replies arrive on the
 * Handler `handler`. Pressing the add button checks login and rights, then opens a dialog for
 * phone, name and arrival time. Typing a phone number there looks up a name through hd2, and the
 * arrival time comes from a picker limited to a meal window that is fetched once and cached in
 * Dingfang_Activity.mSaveTimeBean. Submitting posts the order to hd1, which on success opens the
 * booking list and flags this list for reload on the next onResume.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.DDIDInfo;
import com.dd369.doying.domain.DingFGInfo;
import com.dd369.doying.domain.FoodRoomYDBean;
import com.dd369.doying.domain.FoodRoomYDList;
import com.dd369.doying.domain.SendEBInfo;
import com.dd369.doying.domain.TimeAreaBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.TimePicker;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.FoodSplitUtil;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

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

/**
 * Implements the scroll listener so that reaching the bottom loads the next page, and TextWatcher
 * because the fragment itself watches the phone field of the booking dialog.
 */
public class FoodRoom extends Fragment implements AbsListView.OnScrollListener, TextWatcher {

	@ViewInject(R.id.food_table_list)
	private ListView food_table_list;

	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;

	@ViewInject(R.id.addtocart)
	private Button addtocart;

	/**
	 * Holds the rows in its inherited data list, which the reply handler clears and appends to and
	 * refresh empties.
	 */
	protected MyAdapter adapter;
	/**
	 * The list footer shows a spinner while a further page loads, or a closing text once every
	 * page is in.
	 */
	protected View foot;

	private boolean isVisibale = false;
	private String shopId = "268268";
	private String state = "1";
	/**
	 * Next page to request; the reply handler adds one after each successful page and pageInit
	 * resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Page size, sent as perPage and also used to estimate how many rows are loaded.
	 */
	private int pageNum = 50;
	/**
	 * Row total reported by the server in TOTALNUM; it is compared with curNum to decide whether
	 * more pages exist.
	 */
	private int totalNum = 0;
	/**
	 * Set to pageNum times the pages received, not the real row count; after two pages it is 100
	 * even if the second page held fewer rows.
	 */
	private int curNum = 0;
	/**
	 * True while a list request is in flight; it blocks scroll-triggered loads and is cleared when
	 * any list reply reaches handler.
	 */
	private boolean connState = false;

	@ViewInject(R.id.food_table_ptrClassicFrameLayout)
	private PtrClassicFrameLayout mPtrFrame;
	// 网络请求标记
	private HttpHandler<String> htpH;

	private DingFGInfo dInfo;
	// 网络
	private HttpUtils httpUitls;
	/**
	 * Separate client for the name lookup, created on first use with the same GBK charset and zero
	 * cache as the list client.
	 */
	private HttpUtils httpUtil;
	/**
	 * Handle of the latest name lookup, kept so the next valid phone number can cancel it.
	 */
	private HttpHandler<String> httpHandler;

	public static final String BUNDLE_FLAG = "title";
	private LoadingDialog pd1;
	/**
	 * Keeps the argument value; it stays 411 when the fragment is created without arguments.
	 */
	private int mTitle = 411;
	// 房间人数
	private String roomCapacity = "1";
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;

	private String book_date = null;
	private Integer book_type = null;
	private boolean isResume = false;
	private String cid = "";
	// 选中的房间
	private FoodRoomYDBean info;
	/**
	 * The "loginInfo" preferences, read for CUSTOMER_ID here and again before a room submit.
	 */
	private SharedPreferences sp;
	@ViewInject(R.id.tv_shop_moblie)
	private TextView tv_shop_moblie;
	/**
	 * The booking dialog; it is dismissed by its cancel button or after a successful order.
	 */
	AlertDialog create;
	/**
	 * Loading dialog shown while meal times are fetched from the time chooser, dismissed in every
	 * getTimeArea callback.
	 */
	private LoadingDialog ld;
	// 加载
	private Handler handlerMb = new Handler();
	// 刷新
	private boolean isRefrush = false;

	// 选中
	private ArrayList<FoodRoomYDBean> selectdata = new ArrayList<>();

	/**
	 * The title stored here is read back in onCreate and picks the roomCapacity filter.
	 */
	public static FoodRoom newInstance(int title) {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_FLAG, title);
		FoodRoom simpleFragment = new FoodRoom();
		simpleFragment.setArguments(bundle);
		return simpleFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			int title = bundle.getInt(BUNDLE_FLAG);
			mTitle = title;
			// Titles 1 to 4 map to the same capacity string; any other title keeps the default
			// "1".
			if (title == 1) {
				roomCapacity = "1";
			} else if (title == 2) {
				roomCapacity = "2";
			} else if (title == 3) {
				roomCapacity = "3";
			} else if (title == 4) {
				roomCapacity = "4";
			}
		}
		// 检查时间是否初始化
		if (Dingfang_Activity.mSaveTimeBean == null
				|| !Dingfang_Activity.mSaveTimeBean.state) {
			// Meal times are not cached yet, so a silent fetch starts with id -1. That id opens no
			// picker and shows no failure toast, and stateBase makes the time chooser refuse taps
			// until the fetch ends.
			stateBase = true;
			getTimeArea(-1);
		}
	}

	/**
	 * Injects the annotated views and reads the customer id. It adds the hidden footer before
	 * setAdapter, which older ListView versions require, sets up pull-to-refresh and starts
	 * loading page 1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewFrag = inflater.inflate(R.layout.food_room_activity,
				container, false);
		ViewUtils.inject(this, viewFrag);
		sp = getActivity().getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");

		foot = setFootView();
		if (foot != null) {
			foot.setVisibility(View.GONE);
			food_table_list.addFooterView(foot, null, false);
		}

		adapter = (MyAdapter) setAdaper();

		if (adapter != null) {
			food_table_list.setAdapter(adapter);
		}

		// Row taps do nothing; a room is chosen only through the checkbox in each row.
		food_table_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		addtocart.setOnClickListener(addListener);
		food_table_list.setOnScrollListener(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts on release after the header is pulled past
		// 1.2 times its height, not as soon as that threshold is reached.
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
				// Allows a pull only while the list is scrolled to its top, so normal upward
				// scrolling is not taken as a refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		getData();
		return viewFrag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set by hd1 after a successful booking, so returning from the booking list reloads from
		// page 1 and shows the room as taken.
		if (isRefrush) {
			isRefrush = false;
			setRefreshFun();
		}
		// Restarts the once-per-second shop phone check that onPause stopped.
		excuseMb();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the pending excuseMb retries so the phone check does not keep running while the
		// fragment is paused.
		if (handlerMb != null) {
			handlerMb.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages on every handler so replies already posted do not update views of
		// a destroyed fragment.
		if (handlerMb != null) {
			handlerMb.removeCallbacksAndMessages(null);
		}
		// 用户姓名查询
		if (hd2 != null) {
			hd2.removeCallbacksAndMessages(null);
		}
		// 订房
		if (hd1 != null) {
			hd1.removeCallbacksAndMessages(null);
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public View setTitleView() {
		// Inflates the title layout with no parent, so the caller chooses where it goes.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.food_bsj_title, null);
	}

	public View setFootView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, null);
		// Caches the spinner and text inside the footer; stateOne and onScrollStateChanged switch
		// between them, so this must run before either.
		proView = (AVLoadingIndicatorView) view
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) view.findViewById(R.id.listview_footer_text);
		return view;
	}

	// 关闭下拉刷新
	public void closePtrClassicFrameLayout() {
		// Ends the pull-to-refresh animation; it runs on every list reply and when a refresh is
		// refused for lack of network.
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView roomname;
		TextView popnum;
		TextView payless;
		TextView remark;
	}

	// 适配器
	class MyAdapter extends BaseAdapter<FoodRoomYDBean> {

		/**
		 * Index of the single checked row, with -1 meaning none; it drives which checkbox is shown
		 * checked on each redraw.
		 */
		private int pos = -1;

		public MyAdapter(List<FoodRoomYDBean> coupons) {
			super(coupons);
		}

		/**
		 * Reuses recycled row views through the ViewHolder stored as their tag and fills them from
		 * the row at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(FoodRoom.this.getActivity(),
						R.layout.fangjian_listview_detail, null);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkBox);
				viewHolder.roomname = (TextView) view
						.findViewById(R.id.roomname);
				viewHolder.popnum = (TextView) view.findViewById(R.id.popnum);
				viewHolder.payless = (TextView) view.findViewById(R.id.payless);
				viewHolder.remark = (TextView) view.findViewById(R.id.remark);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			final FoodRoomYDBean dingfangInfo = data.get(position);

			String roomname = dingfangInfo.ROOM_NAME;
			String payless = dingfangInfo.MINI_CONSUME;
			String fzcoreStr = dingfangInfo.IS_WINDOW;
			String showerStr = dingfangInfo.IS_TOILET;
			String fzcoreStr2 = dingfangInfo.ROOM_CAPACITY;
			String fzcoreStr3 = dingfangInfo.REMARK;

			viewHolder.roomname.setText(roomname);
			// Shows the capacity with the character "人" removed, so a value such as "8人" appears
			// as "8".
			viewHolder.popnum.setText(fzcoreStr2.replace("人", ""));
			viewHolder.payless.setText("￥" + payless);
			if (fzcoreStr3 != null) {
				viewHolder.remark.setText(fzcoreStr3);
			}
			// Checking a box stores its row as pos and info and redraws the list, which unchecks
			// the other rows in the pass below. Unchecking is ignored, so it clears neither pos
			// nor info.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pos = position;
								info = dingfangInfo;
								adapter.notifyDataSetChanged();
							}
						}
					});

			// Because views are recycled, every checkbox is reset from pos, and the selected row's
			// bean is stored again as info.
			if (pos == position) {
				viewHolder.checkBox.setChecked(true);
				info = dingfangInfo;
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			return view;
		}

		/**
		 * Clears the selection so that a refresh cannot leave a room from the old list ready to
		 * book.
		 */
		public void initPos() {
			pos = -1;
			info = null;
		}
	}

	public BaseAdapter<FoodRoomYDBean> setAdaper() {
		// Starts with an empty list; rows arrive only through the reply handler.
		return new MyAdapter(new ArrayList<FoodRoomYDBean>());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * True while a meal-time fetch runs; the time chooser shows a retry toast instead of opening,
	 * and each getTimeArea callback sets it back to false.
	 */
	private boolean stateBase = false;

	/**
	 * Acts only when the phone field holds exactly 11 characters. A number starting with 1, then a
	 * digit 3 to 9, then nine digits starts a name lookup, and any other 11-character text shows a
	 * format toast.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String moble = s.toString();
		if (moble.length() == 11) {
			boolean str1 = moble.matches("^1[3-9][0-9]\\d{8}$");
			if (str1) {
				// 取消上一次查询
				if (httpHandler != null
						&& httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					// Cancels only a lookup that has not already failed, succeeded or been
					// cancelled, so a stale reply cannot overwrite the name for the new number.
					httpHandler.cancel();
				}
				getUser(moble);
			} else {
				ToastUtil.toastMsg(getActivity(), "手机格式有误");
			}
		}

	}

	/**
	 * Disables the button during its checks and enables it again on every exit path, so a double
	 * tap cannot open two dialogs.
	 */
	View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addtocart.setEnabled(false);
			if (!Utils.ischeckConnection(getActivity())) {
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT)
						.show();
				addtocart.setEnabled(true);
				return;
			}

			SharedPreferences sp = getActivity().getSharedPreferences(
					"loginInfo", Context.MODE_PRIVATE);
			String customerId = sp.getString("CUSTOMER_ID", "");
			String state = sp.getString("STATE", "");
			String duoduoId = sp.getString("DUODUO_ID", "");
			String mobile = sp.getString("MOBILE", "");
			String cusname = sp.getString("CUS_NAME", "");

			// Without a stored customer id and state the user is sent to LoginActivity with
			// request code 51, and no dialog opens.
			if (customerId == null || "".equals(customerId) || state == null
					|| "".equals(state)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 51);
				addtocart.setEnabled(true);
				return;
			}

			// An empty or "0" DUODUO_ID means the user has no booking right, so the toast shows
			// and nothing is booked.
			if (duoduoId == null || "".equals(duoduoId.trim())
					|| "0".equals(duoduoId.trim())) {
				ToastUtil.toastMsg(getActivity(), "没有预定权限");
				addtocart.setEnabled(true);
				return;
			}

			// info is set only by ticking a row checkbox, and refresh clears it.
			if (info == null) {
				ToastUtil.toastMsg(getActivity(), "请选择房间或者桌子");
				addtocart.setEnabled(true);
				return;
			}

			// The stored mobile and name prefill the dialog. TIMECHOOSE is passed as RoomCov,
			// which the dialog reads as meal code "1" to "4".
			popDialog(info.ROOM_CODE, mobile, cusname,
					Dingfang_Activity.dateymd, Dingfang_Activity.TIMECHOOSE,
					info.ROOM_NAME, info.MINI_CONSUME);
			addtocart.setEnabled(true);
		}
	};

	/**
	 * Handles each list reply, whatever its result code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int stateServer = msg.what;
			// Every reply ends the refresh animation and hides the footer before the result is
			// examined.
			closePtrClassicFrameLayout();
			if (foot != null) {
				foot.setVisibility(View.GONE);
			}
			switch (stateServer) {
			case NetUtils.SUCESS:
				FoodRoomYDList dInfo = (FoodRoomYDList) msg.obj;
				String res_result = dInfo.STATE;
				// A STATE of "0002" appends the page. Page 1 clears old rows first so a reload
				// does not duplicate them.
				if ("0002".equals(res_result)) {
					if (1 == FoodRoom.this.curPage) {
						FoodRoom.this.adapter.data.clear();
					}
					FoodRoom.this.totalNum = dInfo.TOTALNUM;
					FoodRoom.this.adapter.data.addAll(dInfo.root);
					FoodRoom.this.adapter.notifyDataSetChanged();
					// With totalNum 120, page 1 gives curNum 50 and curPage 2, and page 3 gives
					// curNum 150, which stops further scroll loads because 150 is not below 120.
					FoodRoom.this.curNum = FoodRoom.this.pageNum
							* FoodRoom.this.curPage;
					FoodRoom.this.curPage += 1;
				} else {
					// Any other STATE on page 1 empties the list. On later pages the rows already
					// loaded stay, and curPage is not advanced.
					if (1 == FoodRoom.this.curPage) {
						FoodRoom.this.adapter.data.clear();
					}
					Toast.makeText(FoodRoom.this.getActivity(), "没有数据列表",
							Toast.LENGTH_SHORT).show();
					FoodRoom.this.adapter.notifyDataSetChanged();
				}
				break;
			case NetUtils.FAIL:
				Toast.makeText(FoodRoom.this.getActivity(), "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(FoodRoom.this.getActivity(), "数据异常，重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Cleared after every outcome, so the next scroll to the bottom or refresh may start a
			// request.
			connState = false;
		}
	};

	/**
	 * Receives the reply to an order submit from either subData or getResult.
	 */
	private Handler hd1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int stateServer = msg.what;
			// The loading dialog is dismissed and the submit button enabled before the result is
			// checked, so failures leave the dialog usable again.
			if (pd1 != null && pd1.isShowing()) {
				pd1.dismiss();
			}
			// 订单提交
			if (food_yu_sub != null) {
				food_yu_sub.setEnabled(true);
			}
			switch (stateServer) {
			case NetUtils.SUCESS:
				String state = "";
				CheckGoodSubmitInfo dInfo = (CheckGoodSubmitInfo) msg.obj;
				state = dInfo.STATE;
				// 订单提示
				if ("0002".equals(state)) {
					// On "0002" the booking dialog closes and the booking list opens, filtered by
					// shop id and date.
					if (create != null) {
						create.dismiss();
					}
					Toast.makeText(getActivity(), "预定成功 !", Toast.LENGTH_SHORT)
							.show();
					// 跳到我的订单
					Intent intent = new Intent(getActivity(),
							MyBookFoodActivity.class);
					intent.putExtra("duoduoId", Dingfang_Activity.DUID);
					intent.putExtra("time", Dingfang_Activity.dateymd);
					startActivity(intent);
					// Makes onResume reload this list when the user comes back from the booking
					// list.
					isRefrush = true;
				} else {
					Toast.makeText(getActivity(), "房间刚被预定!请重新预定 !",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case NetUtils.FAIL:
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(getActivity(), "数据异常，重试", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	// 多多
	private Handler hd2 = new Handler() {
		// Fills the dialog's name field from the name lookup; name is null until popDialog has run
		// once, hence the checks.
		@Override
		public void handleMessage(Message msg) {
			int stateServer = msg.what;
			switch (stateServer) {
			case NetUtils.SUCESS:
				String state = "";
				DDIDInfo dInfo = (DDIDInfo) msg.obj;
				state = dInfo.getSTATE();
				// Any STATE other than "0002" clears the name so it cannot stay paired with a
				// different phone number.
				if (!"0002".equals(state)) {
					if (name != null) {
						name.setText("");
					}
				} else {
					ArrayList<SendEBInfo> ebKList = dInfo.getRoot();
					// Both branches show the first entry's TEXT, whatever the list size.
					if (ebKList.size() > 1) {
						SendEBInfo bInfo = ebKList.get(0);// 顶格显示
						if (name != null) {
							name.setText(bInfo.getTEXT());
						}
					} else {
						SendEBInfo bInfo = ebKList.get(0);
						if (name != null) {
							name.setText(bInfo.getTEXT());
						}
					}
				}
				break;
			case NetUtils.FAIL:
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case NetUtils.EXCEP:
				if (name != null) {
					name.setText("");
				}
				break;
			default:
				break;
			}
		}
	};

	// 获取请求的信息
	public void getData() {
		// Marks a request as in flight before sending it, so a scroll during the first load does
		// not start page 2.
		initFlag();
		httpRequst();
	}

	private void initFlag() {
		connState = true;
	}

	/**
	 * Sends a list request for curPage, with the client created on first use. The reply goes to
	 * handler parsed as FoodRoomYDList, and the handle is kept so setRefreshFun can cancel it.
	 */
	private void httpRequst() {
		if (httpUitls == null) {
			httpUitls = new HttpUtils();
			httpUitls.configResponseTextCharset("GBK");
			httpUitls.configHttpCacheSize(0);
		}
		// bookdate is the shared date, two spaces, then the device's current time, for example the
		// date followed by "  14:05:09".
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(d);
		// 请求数据
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("roomCapacity", roomCapacity);
		params.addQueryStringParameter("duoduoId", Dingfang_Activity.DUID);
		params.addQueryStringParameter("bookdate", Dingfang_Activity.date
				+ "  " + time);
		params.addQueryStringParameter("busihours", Dingfang_Activity.TIMECHOOSE);
		params.addQueryStringParameter("roomType", Dingfang_Activity.FZCHOOSE);
		params.addQueryStringParameter("page", curPage + "");
		params.addQueryStringParameter("perPage", pageNum + "");
		// 获取页面数据
		htpH = NetUtils.postHttp(
				httpUitls,
				"http://www.food-booking.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList",
				params, handler, FoodRoomYDList.class);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops. getCount includes the footer, so the last position means
		// the footer is on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到最后一个item
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& this.curNum < this.totalNum) {
				// A page request starts only when none is running, which keeps two pages from
				// being requested at once.
				if (!connState) {
					if (foot != null) {
						foot.setVisibility(View.VISIBLE);
					}
					connState = true;
					httpRequst();
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Once all rows are in, the footer switches to its closing text; curNum above zero
				// keeps an empty list from showing it.
				if (this.curNum >= this.totalNum && this.curNum > 0) {
					if (foot != null) {
						foot.setVisibility(View.VISIBLE);
						proView.setVisibility(View.GONE);
						proText.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private AVLoadingIndicatorView proView;
	private TextView proText;

	public void setRefreshFun() {
		if (Utils.ischeckConnection(getActivity())) {
			// Cancels a list request still in flight so its late reply cannot mix with the fresh
			// page 1.
			if (htpH != null && htpH.getState() != HttpHandler.State.FAILURE
					&& htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			// Marks the reload as running before the old rows are cleared, so a scroll event
			// meanwhile cannot request a further page.
			connState = true;
			pageInit();
			stateOne();
			adapter.data.clear();
			// Resets the paging counters, restores the footer to spinner mode, empties the rows
			// and the selection, then requests page 1.
			adapter.initPos();
			adapter.notifyDataSetChanged();
			httpRequst();
		} else {
			ToastUtil.toastMsg(getActivity(), "网络异常");
			closePtrClassicFrameLayout();
		}
	}

	private void pageInit() {
		// Returns paging to page 1 with nothing loaded.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	private void stateOne() {
		// Hides the footer and switches it back to spinner mode, undoing the closing text shown
		// after the last page.
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * 房间订单提交
	 * 
	 * @param dInfo
	 */
	private void getResult(FoodRoomYDBean dInfo) {
		// The customer id is read again because the user may have logged in after the view was
		// created.
		cid = sp.getString("CUSTOMER_ID", "");
		RequestParams params = new RequestParams("GBK");
		// Posts the shop id, room id, date, time slot and customer id; the reply is handled by hd1
		// like subData's.
		params.addBodyParameter("duoduoId", Dingfang_Activity.DUID);
		params.addBodyParameter("roomId", dInfo.ID);
		params.addBodyParameter("bookdate", Dingfang_Activity.date);
		params.addBodyParameter("busihours", Dingfang_Activity.TIMECHOOSE);
		params.addBodyParameter("customerId", cid);
		// 订单提交
		NetUtils.postHttp(
				null,
				"http://www.food-booking.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom",
				params, hd1, CheckGoodSubmitInfo.class);

	}

	// 定义成员变量
	Button food_yu_sub;
	/**
	 * The dialog views are null until popDialog first runs and are replaced each time it opens,
	 * which is why callbacks check them for null.
	 */
	Button food_yu_no;

	ClearEditText tele;
	TextView dir;

	ClearEditText name;
	TextView food_yd_time_choose;

	/**
	 * Last arrival time picked, formatted as HH:mm.
	 */
	private String mTimeChoose = "";

	/**
	 * Builds and shows the booking dialog for one room and wires its time chooser, submit and
	 * cancel buttons.
	 */
	@SuppressWarnings("deprecation")
	private void popDialog(final String RoomNo, final String mb,
			final String cusName, final String date, final String RoomCov,
			final String roomName, final String CASH_GET) {
		View myView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_bsj_food_yd_new, null);
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		create = ab.create();
		create.setView(myView);
		create.show();

		tele = (ClearEditText) myView.findViewById(R.id.food_yd_phone);
		name = (ClearEditText) myView.findViewById(R.id.food_yd_name);
		dir = (TextView) myView.findViewById(R.id.food_yd_dir);
		food_yu_sub = (Button) myView.findViewById(R.id.food_yu_sub);
		food_yu_no = (Button) myView.findViewById(R.id.food_yu_no);
		food_yd_time_choose = (TextView) myView
				.findViewById(R.id.food_yd_time_choose);
		// The watcher is attached before the phone is prefilled, so a valid stored number starts a
		// name lookup at once, and its reply may replace the prefilled name.
		tele.addTextChangedListener(this);
		if (mb != null && mb.matches("^1[0-9]{10}$")) {
			tele.setText(mb);
		}

		if (cusName != null) {
			name.setText(cusName);
		}

		food_yd_time_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				food_yd_time_choose.setEnabled(false);
				// A fetch is already running, so another one is not started.
				if (stateBase) {
					ToastUtil.toastMsg(getActivity(), "请稍候重试");
					food_yd_time_choose.setEnabled(true);
					return;
				}
				if (Dingfang_Activity.mSaveTimeBean != null
						&& Dingfang_Activity.mSaveTimeBean.state) {
					// RoomCov "1", "2" and "3" pick the first three cached meal windows, and any
					// other value picks the fourth.
					try {
						if ("1".equals(RoomCov)) {
							timeShowDialog(Dingfang_Activity.mSaveTimeBean.farea);
						} else if ("2".equals(RoomCov)) {
							timeShowDialog(Dingfang_Activity.mSaveTimeBean.twoarea);
						} else if ("3".equals(RoomCov)) {
							timeShowDialog(Dingfang_Activity.mSaveTimeBean.threearea);
						} else {
							timeShowDialog(Dingfang_Activity.mSaveTimeBean.fourarea);
						}
					} catch (Exception e) {

					}
					;
				} else {
					// No cached times: shows a loading dialog and fetches with the meal code so
					// the picker opens when the reply arrives.
					if (ld == null) {
						ld = new LoadingDialog(getActivity(),
								R.layout.view_tips_loading2);
						ld.setCanceledOnTouchOutside(false);
					}
					ld.show();
					stateBase = true;
					int mealType = 1;
					if ("1".equals(RoomCov)) {
						mealType = 1;
					} else if ("2".equals(RoomCov)) {
						mealType = 2;
					} else if ("3".equals(RoomCov)) {
						mealType = 3;
					} else {
						mealType = 4;
					}
					getTimeArea(mealType);
				}
				food_yd_time_choose.setEnabled(true);
			}
		});

		// Codes "1" to "4" pick one of four meal labels, and any other code shows the same label
		// as "1".
		String str = null;
		boolean isE = "1".equals(RoomCov);
		if (isE) {
			str = "早餐";
		} else if ("2".equals(RoomCov)) {
			str = "午餐";
		} else if ("3".equals(RoomCov)) {
			str = "晚餐";
		} else if ("4".equals(RoomCov)) {
			str = "夜市";
		} else {
			str = "早餐";
		}
		String dirStrOne = "房间名称:" + roomName + ",预定时间: " + date + " " + str;
		// The minimum charge is added only when it is present, not "0" and not blank.
		if (CASH_GET != null && !"0".equals(CASH_GET)
				&& !"".equals(CASH_GET.trim())) {
			dirStrOne += ",最低消费￥：" + CASH_GET;
		}
		dir.setText(dirStrOne);
		food_yu_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled through submission; only validation failures here or
				// hd1's reply enable it again.
				food_yu_sub.setEnabled(false);
				// 获取用户输入的电话号码
				String mobNum = tele.getText().toString();
				// This check accepts any 1 followed by ten digits, which is looser than the lookup
				// pattern in onTextChanged.
				boolean tet = mobNum.matches("^1[0-9]{10}$");
				if (!tet) {
					ToastUtil.toastMsg(getActivity(), "手机号码输入有误");
					food_yu_sub.setEnabled(true);
					return;
				}
				// 输入人姓名
				String ms_name = name.getText().toString();
				if (ms_name == null || "".equals(ms_name)) {
					ToastUtil.toastMsg(getActivity(), "输入姓名");
					food_yu_sub.setEnabled(true);
					return;
				}

				String ddTime = food_yd_time_choose.getText()
						.toString();
				// Accepts hours 00 to 23 and minutes 00 to 59, such as "09:30"; anything else
				// means no time has been picked.
				boolean tet5 = ddTime.matches("^(20|21|22|23|[0-1]\\d):[0-5]\\d");
				if (!tet5) {
					ToastUtil.toastMsg(getActivity(), "请选择时间");
					food_yu_sub.setEnabled(true);
					return;
				}
				if (pd1 == null) {
					pd1 = new LoadingDialog(getActivity(),
							R.layout.view_tips_loading2);
					pd1.setCanceledOnTouchOutside(false);
				}
				pd1.show();
				// room_time is the date with the meal code appended directly, with no separator.
				subData(RoomNo, mobNum, ms_name, date + RoomCov, ddTime);
			}
		});

		food_yu_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 对话框消失
				if (create != null && create.isShowing()) {
					create.dismiss();
				}
			}
		});
	}

	// 根据电话号码获取用户姓名
	private void getUser(String moble) {
		// Looks up the name for a phone number with a GET that carries the user id from
		// Utils.getdym and the number; the reply goes to hd2.
		String duId = Utils.getdym(getActivity());
		if (httpUtil == null) {
			httpUtil = new HttpUtils();
			httpUtil.configHttpCacheSize(0);
			httpUtil.configResponseTextCharset("GBK");
		}
		httpHandler = NetUtils
				.getHttp(
						httpUtil,
						"http://www.food-booking.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId&duoduoId="
								+ duId + "&inputValue=" + moble, hd2,
						DDIDInfo.class);
	}

	// 订单提交
	private void subData(String RoomNo, String mobNum, String ms_name,
			String date, String ddTime) {
		// The shop id comes from Dingfang_Activity.DUID, while the booking user's id comes from
		// Utils.getdym.
		String duId = Utils.getdym(getActivity());
		String duoduoId = Dingfang_Activity.DUID;
		RequestParams param = new RequestParams("GBK");
		param.addBodyParameter("shop_duoduoId", duoduoId);
		param.addBodyParameter("duoduoId", duId);
		param.addBodyParameter("RoomNo", RoomNo);
		param.addBodyParameter("mobile", mobNum);
		param.addBodyParameter("cus_name", ms_name);
		param.addBodyParameter("room_time", date);
		// dd_time is sent only when it matches the HH:mm pattern already checked by the submit
		// button.
		if (("" + ddTime).matches("^(20|21|22|23|[0-1]\\d):[0-5]\\d")) {
			param.addBodyParameter("dd_time", ddTime);
		}
		NetUtils.postHttp(
				null,
				"http://www.food-booking.example/mobile/new/foodorder_mobile.jsp?action=AddBookRoom",
				param, hd1, CheckGoodSubmitInfo.class);

	}

	private void getTimeArea(final int id) {
		// Fetches the shop's meal windows. An id of -1 is the silent preload from onCreate, and 1
		// to 4 also opens the picker for that meal when the reply succeeds.
		OkGo.<TimeAreaBean> get(
				"http://www.food-booking.example/mobile/new/foodorder_mobile.jsp?action=getMealTime")
				.params("shop_duoduoId", Dingfang_Activity.DUID)
				.tag("BsjFoodYdRoomActivity_time")
				.execute(new JsonCommCallback<TimeAreaBean>() {
					@Override
					public void onSuccess(TimeAreaBean response, Call call,
							Response response1) {
						// The parsed windows are stored in the static
						// Dingfang_Activity.mSaveTimeBean, so every later dialog reads them from
						// there instead of fetching again.
						if ("0002".equals(response.STATE)) {
							// 保存时间段信息
							Dingfang_Activity.mSaveTimeBean = FoodSplitUtil
									.saveArea(FoodSplitUtil
											.areaSplit(response.MEALTIME));
							// Cleared on success, on a failed STATE and on error alike, so the
							// time chooser cannot stay blocked.
							stateBase = false;
							if (ld != null && ld.isShowing()) {
								ld.dismiss();
							}
							// Codes 1, 2 and 3 select the first three windows, and any other
							// positive code the fourth, matching the lookup in popDialog.
							if (-1 != id) {
								try {
									if (1 == id) {
										timeShowDialog(Dingfang_Activity.mSaveTimeBean.farea);
									} else if (2 == id) {
										timeShowDialog(Dingfang_Activity.mSaveTimeBean.twoarea);
									} else if (3 == id) {
										timeShowDialog(Dingfang_Activity.mSaveTimeBean.threearea);
									} else {
										timeShowDialog(Dingfang_Activity.mSaveTimeBean.fourarea);
									}
								} catch (Exception e) {

								}
							}
						} else {
							if (ld != null && ld.isShowing()) {
								ld.dismiss();
							}
							stateBase = false;
							if (-1 != id)
								ToastUtil.toastMsg(getActivity(), "初始化失败");
						}
					}

					@Override
					public void onError(Call call, Response response,
							Exception e) {
						super.onError(call, response, e);
						if (ld != null && ld.isShowing()) {
							ld.dismiss();
						}
						// Only a fetch started from the dialog shows a failure toast; the silent
						// preload fails quietly.
						if (-1 != id)
							ToastUtil.toastMsg(getActivity(), "初始化失败");
						stateBase = false;
					}
				});
	}

	// 时间选择
	private void timeShowDialog(String[] sa) {
		// sa holds the start and end of a window as times that FoodSplitUtil splits into hour and
		// minute.
		String star, end;
		if (sa == null) {
			return;
		}
		// An array with fewer than two entries ends here without showing a picker.
		try {
			star = sa[0];// 开始时间
			end = sa[1];// 结束时间
		} catch (Exception e) {
			return;
		}
		final int firstH = FoodSplitUtil.getHour(star);
		final int firstM = FoodSplitUtil.getMiu(star);
		int twoH = FoodSplitUtil.getHour(end);
		int twoM = FoodSplitUtil.getMiu(end);
		// Any part that FoodSplitUtil reports as -1 aborts without a picker.
		if (firstH != -1 && firstM != -1 && twoH != -1 && twoM != -1) {
		} else {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final TimePicker picker = new TimePicker(getActivity());
		picker.setTitle("到店时间选择");
		String[] SS = null;

		// An end on the hour moves back to the previous hour's :59, so a window ending at 14:00
		// allows up to 13:59.
		if (twoM == 0) {
			twoH = twoH - 1;
			twoM = 59;
		}
		// 隔天
		if (twoH < firstH) {
			// The window crosses midnight, so the picker works with indices into hour labels. For
			// 22:30 to 02:15 the labels are 22, 23, 00, 01 and 02, giving 2 plus 3, five entries.
			int h1 = 23 - firstH + 1;
			int h2 = twoH + 1;// 包括0点
			int allL = h1 + h2;
			SS = new String[allL];
			int jian = 0;
			// Adds start-hour labels through 23, zero-padded to two digits.
			for (int i = firstH; i < 24; i++) {
				if (i < 10) {
					SS[jian] = "0" + i;
				} else {
					SS[jian] = "" + i;
				}
				jian++;
			}
			// Continues from 00 up to and including the end hour.
			for (int i = 0; i <= twoH; i++) {
				if (i < 10) {
					SS[jian] = "0" + i;
				} else {
					SS[jian] = "" + i;
				}
				jian++;
			}
			// 显示格式化时间
			picker.setHourDisplayedValues(SS);
			// The hour wheel runs over label indices 0 to length minus 1 and shows the labels.
			picker.setHourMaxValue(SS.length - 1);
			picker.setHourMinValue(0);
			picker.setHourValue(0);
			picker.setMinuteMaxValue(59);
			picker.setMinuteMinValue(firstM);
			picker.setMinuteValue(firstM);
			picker.setmMinute(firstM);
		} else {
			// On a same-day window the hour wheel holds real hours from start to end.
			picker.setHourMaxValue(twoH);
			picker.setHourMinValue(firstH);
			picker.setHourValue(firstH);
			picker.setMinuteMaxValue(59);
			picker.setMinuteMinValue(firstM);
			picker.setMinuteValue(firstM);
			picker.setmMinute(firstM);
		}
		builder.setView(picker);
		final AlertDialog dialog = builder.create();
		picker.setNoButton(new TimePicker.NoButton() {
			@Override
			public void event() {
				dialog.dismiss();
			}
		});
		// Stays null on a same-day window; the callbacks use that to tell which hour mode is
		// active.
		final String[] finalArr = SS;
		picker.setOkButton(new TimePicker.OkButton() {
			@Override
			public void event() {
				dialog.dismiss();
				// The picked hour is a label index in overnight mode and a real hour otherwise.
				int getmHour = picker.getmHour();
				int getmMinute = picker.getmMinute();

				String tempH = getmHour + "";
				// Index 2 in the 22:30 example gives "00", and a minute of 5 gives "05", so the
				// field shows "00:05".
				if (finalArr != null && finalArr.length > 0) {
					try {
						tempH = finalArr[getmHour];
					} catch (Exception e) {
						return;
					}
				} else {
					if (getmHour < 10) {
						tempH = "0" + getmHour;
					}
				}

				String tempM = getmMinute + "";
				if (getmMinute < 10) {
					tempM = "0" + getmMinute;
				}
				// The chosen time is written back to the dialog, where the submit check reads it.
				mTimeChoose = tempH + ":" + tempM;
				if (food_yd_time_choose != null) {
					food_yd_time_choose.setText(mTimeChoose);
				}
			}
		});

		// Final copies of the adjusted end hour and minute so the hour-change callback can use
		// them.
		final int twoHF = twoH;
		final int twoMF = twoM;
		picker.setUpData(new TimePicker.UpData() {
			@Override
			public void event(int step, int cur) {
				// When the hour changes, the first hour allows minutes from the start minute up,
				// the last hour up to the end minute, and other hours 0 to 59.
				if (finalArr != null && finalArr.length > 0) {
					// In overnight mode cur is a label index, so the first and last hours are
					// indices 0 and length minus 1.
					if (cur == 0) {// 开始
						picker.setMinuteMinValue(firstM);
						picker.setMinuteMaxValue(59);
						if (picker.getmMinute() < firstM) {
							picker.setMinuteValue(firstM);
							picker.setmMinute(firstM);
						}
					} else if (cur == finalArr.length - 1) {
						// In the 22:30 to 02:15 example, moving to 02 with minute 40 limits
						// minutes to 0 to 15 and resets the minute to 0.
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(twoMF);
						if (picker.getmMinute() > twoMF) {
							picker.setMinuteValue(0);
							picker.setmMinute(0);
						}
					} else {
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(59);
					}
				} else {
					// In same-day mode cur is the real hour, compared with the start and adjusted
					// end hours.
					if (cur == firstH) {// 开始
						picker.setMinuteMinValue(firstM);
						picker.setMinuteMaxValue(59);
						if (picker.getmMinute() < firstM) {
							picker.setMinuteValue(firstM);
							picker.setmMinute(firstM);
						}
					} else if (cur == twoHF) {
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(twoMF);
						if (picker.getmMinute() > twoMF) {
							picker.setMinuteValue(0);
							picker.setmMinute(0);
						}
					} else {
						picker.setMinuteMinValue(0);
						picker.setMinuteMaxValue(59);
					}
				}
			}
		});

		dialog.show();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 店铺电话未就绪时每秒重试
	private void excuseMb() {
		// Rechecks the shop phone each second until Dingfang_Activity.MOBILE is non-empty, then
		// shows it once; onPause and onDestroy stop the loop.
		String mb = Dingfang_Activity.MOBILE;
		// Empty or null means the number has not arrived yet, so the check is queued again one
		// second later.
		if (mb == null || "".equals(mb)) {
			if (handlerMb != null) {
				handlerMb.postDelayed(new Runnable() {
					@Override
					public void run() {
						excuseMb();
					}
				}, 1000);
			}
			return;
		}

		// Shows the number and makes it tappable.
		tv_shop_moblie.setVisibility(View.VISIBLE);
		tv_shop_moblie.setText(mb);
		tv_shop_moblie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the number filled in and places no call
					// itself.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + mb.trim()));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

	}
}
