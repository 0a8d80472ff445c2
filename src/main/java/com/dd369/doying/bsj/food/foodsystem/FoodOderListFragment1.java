/*
 * Shows one table's food order as a list of dishes and lets staff mark dishes served, correct
 * quantities, return dishes, print the order, verify a key and go on to billing. The order is
 * fetched by getOrderData, whose reply in handler fills the header texts and the SelectAdapter
 * rows; every change goes through crud, whose reply in hd1 replaces the rows and refreshes the
 * header through updata. Row checkboxes and the select-all box share SelectAdapter.sparseArray,
 * keyed by row position, and allSize (the count of rows in state "0", delivered through hd3)
 * decides when the select-all box turns on. Scans and message building run on plain threads that
 * post their results to Handlers (hd, hd2, hd4). The target order comes from the FoodRoomBean
 * received on the Otto bus, and a DataChangedEvent makes the next onResume reload.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.BaseBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.manager.BsjCollectionManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Bus;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */

public class FoodOderListFragment1 extends Fragment implements AbsListView.OnScrollListener, Runnable {
	@ViewInject(R.id.mycode_load) private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading) private ProgressBar iv_loading;
	@ViewInject(R.id.bsj_food_cart_order_list) private ListView list;
	@ViewInject(R.id.cord_err_page) private FrameLayout cord_err_page;
	@ViewInject(R.id.rotate_header_grid_view_bsj_food) private PtrClassicFrameLayout mPtrFrame; // PtrClassicFrame控件
	@ViewInject(R.id.food_list_order_code) private TextView food_list_cart_code; // 订单号
	@ViewInject(R.id.food_list_order_price) private TextView food_list_cart_price; // 总价
	@ViewInject(R.id.food_list_order_finish) private TextView food_list_order_finish; // 已缴额
	@ViewInject(R.id.food_list_order_subprice) private TextView food_list_order_subprice; // 应缴额
	@ViewInject(R.id.food_list_order_user_info) private TextView food_list_order_user_info; // 用户
	@ViewInject(R.id.food_order_notice_dir) private TextView food_cart_notice; // 整单备注
	@ViewInject(R.id.food_order_submit) private Button food_cart_submit; // 出单提交
	@ViewInject(R.id.food_order_key_yanzheng) private Button food_order_key; // 提交验证
	@ViewInject(R.id.food_order_all_checkBox) private CheckBox food_order_all_checkBox; // 全划复选
	@ViewInject(R.id.food_order_all_go) private Button food_order_all_go; // 全划出菜交菜
	@ViewInject(R.id.bsj_food_kaitai_loading) private ProgressBar bsj_food_kaitai_loading;
	@ViewInject(R.id.food_print) private Button food_print;
	@ViewInject(R.id.top_back) private ImageButton top_back;
	@ViewInject(R.id.top_text_center) private TextView top_text_center;
	private ListDialog listDialog;
	/**
	 * Set each time noDialog opens and read by initBuilds and refreshHeight, so those two only
	 * work after noDialog has inflated its view; titleView and footView follow the same rule.
	 */
	private ListView listview;
	private TCadapter tcAdapter;
	private View titleView, footView;
	private View foot;
	private View mFragmentView;
	private LayoutInflater inflater;
	private AVLoadingIndicatorView proView; // 尾部加载图标
	private TextView proText; // 尾部加载提示
	/**
	 * The key-entry dialog built by dialog(); hk dismisses it after a successful verification.
	 */
	private AlertDialog dialogKey;
	/**
	 * Shared loading dialog: hcDialog, checkDialog, noDialog and hcDialogs create a new one, while
	 * dialog() and dlPrint reuse an existing one; the reply handlers hd1, hk and hdPrint dismiss
	 * it.
	 */
	private LoadingDialog ld; // 进度条
	private Bus instance;
	private Context context;
	/**
	 * Paging counters: a successful load sets curNum to pageNum * curPage and advances curPage,
	 * and onScrollStateChanged only asks for more while curNum < totalNum.
	 */
	private int totalNum = 0;
	private int curPage = 1; // 下一页
	private int pageNum = 1000; // 每页容量
	private int curNum = 0; // 当前已加载数量
	private String state = "0"; // 状态
	/**
	 * True while a load is pending; every reply in handler sets it false, and onScrollStateChanged
	 * only starts a new load when it is false.
	 */
	boolean connState = true; // 上拉加载锁标记
	private SQLiteDatabase db;
	private BsjCollectionManger cm = null;
	/**
	 * Replaced by an empty string in onCreateView and then by the bean's SHOP_DUODUO_ID when a
	 * bean is present.
	 */
	private String shopId = "268268"; // shopId
	private String ddid = "123456"; // 多多id
	/**
	 * The "MODE" value read in onCreateView; modes "10" and "11" hide printing and disable the
	 * correction and return buttons.
	 */
	private String zixuan = ""; // 点菜模式
	/**
	 * Set to "11" when a single row is unchecked, so that noticeAll only unticks the select-all
	 * box and keeps the other selections; noticeAll resets it to "".
	 */
	private String flag = "";
	/**
	 * Last non-empty ORDER_ID returned by the server; the row's state button sends it as the order
	 * id.
	 */
	private String orderIdtemp = "";
	private boolean isFirst = true;
	private boolean isResume = false;
	/**
	 * Position of the expanded row, or -1 when none is expanded; it mirrors SelectAdapter.position
	 * so that a second tap on the same row can collapse it.
	 */
	private int temp = -1; // 选中
	EditText food_online_key;
	Button food_online_button;
	private float offAllPrice = -1.0f;
	/**
	 * Delivered by onBeanChanged; its ORDER_ID and SHOP_DUODUO_ID seed orderId and shopId on the
	 * first view creation, keySubmit and hd4 read its ORDER_ID, and hd passes it to the billing
	 * screen.
	 */
	private FoodRoomBean bean; // 订单实体
	/**
	 * Starts as the bean's ORDER_ID and is overwritten by any non-empty ORDER_ID in a reply;
	 * getOrderData, the correction and return buttons, and printSend send it.
	 */
	private String orderId = "";
	/**
	 * Handle of the latest getOrderData request, kept so that setRefreshFun can cancel it while it
	 * is still running.
	 */
	private HttpHandler<String> htpH;
	private boolean isVisibale = false;

	/**
	 * 订单数据返回处理
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Any reply, success or not, hides the footer spinner and the centre loading bar shown
			// before the request.
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.GONE);
			switch (what) {
			case NetUtils.SUCESS: {
				FoodOrderList bean = (FoodOrderList) msg.obj;
				String success = bean.STATE;
				if ("0002".equals(success)) {
					// The rows are replaced rather than appended, so each successful load shows
					// exactly bean.root even though curPage advances.
					adapter.data.clear();
					totalNum = bean.TOTALNUM;
					String tempOid = bean.ORDER_ID;
					// An empty or null ORDER_ID in the reply keeps the ids already known.
					if (tempOid != null && !"".equals(tempOid)) {
						orderIdtemp = tempOid;
						orderId = tempOid;
					}
					ArrayList<FoodOrderBean> root = bean.root;
					String price = bean.TOTAL_PRICE;
					String finish = bean.ONLINE_PRICE;
					String subprice = bean.OFFLINE_PRICE;
					String note = bean.MARK;
					String cusName = bean.CUS_NAME;
					String cusMobile = bean.CUS_MOBILE;
					String isPrint = bean.IS_PRINT;
					// The print button is hidden in modes "10" and "11", and also when the order
					// has no rows.
					if ("11".equals(zixuan) || "10".equals(zixuan)) {
						food_print.setVisibility(View.GONE);
					} else if (root != null && root.size() > 0) {
						food_print.setVisibility(View.VISIBLE);
					} else {
						food_print.setVisibility(View.GONE);
					}
					// An IS_PRINT of "0" selects whole-order printing (typeFlag "1"); any other
					// value, null included, selects follow-up printing (typeFlag "2"), and
					// printSend sends typeFlag as the type.
					if ("0".equals(isPrint)) {
						food_print.setText("全单打印");
						typeFlag = "1";
					} else {
						food_print.setText("追单打印");
						typeFlag = "2";
					}
					// Selections are cleared because row positions may now point at different
					// dishes; allSize stays 0 until the message posted by getAllSize reaches hd3.
					allSize = 0;
					food_order_all_checkBox.setChecked(false);
					adapter.sparseArray.clear();
					offAllPrice = Float.valueOf(subprice);
					// A non-empty name is shown with the mobile number in brackets, so name "A"
					// and mobile "100" give "A(100)"; an empty name shows the mobile number alone.
					String userInfo = (cusName != null && !"".equals(cusName)) ? cusName + "(" + cusMobile + ")" : cusMobile;
					// Each header line is a grey label followed by a red value, parsed by
					// Html.fromHtml.
					Spanned spanned = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>" + orderId + "</font>");
					Spanned price1 = Html.fromHtml("<font color='#ff999999'>总价: </font><font color='red'> ￥" + price + "</font>");
					Spanned finish1 = Html.fromHtml("<font color='#ff999999'>已缴额: </font><font color='red'> ￥" + finish + "</font>");
					Spanned subprice1 = Html.fromHtml("<font color='#ff999999'>应缴额: </font><font color='red'> ￥" + subprice + "</font>");
					Spanned userInfo1 = Html.fromHtml("<font color='#ff999999'>开卡信息: </font><font color='red'> " + userInfo + "</font>");
					food_list_cart_code.setText(spanned);
					food_list_cart_price.setText(price1);
					food_list_order_finish.setText(finish1);
					food_list_order_subprice.setText(subprice1);
					food_list_order_user_info.setText(userInfo1);
					if (note == null || "".equals(note)) {
						food_cart_notice.setText("整单无备注");
					} else {
						// A leading ';' is dropped, so ";less salt" is shown as "less salt".
						if (note.startsWith(";")) {
							note = note.substring(1);
						}
						food_cart_notice.setText(note);
					}
					if (bean.root != null) {
						adapter.data.addAll(bean.root);
					}
					adapter.notifyDataSetChanged();
					// With pageNum 1000 the first load gives curNum = 1000 * 1 = 1000 and curPage
					// 2, so scrolling only asks for more when TOTALNUM is above 1000.
					curNum = pageNum * curPage;
					curPage++;
					// allSize is updated asynchronously: the count arrives in hd3 after this
					// message has been handled.
					getAllSize();
				} else {
					// Any state other than "0002" leaves the current rows in place.
					ToastUtil.toastMsg(context, "还没有订单");
				}
				// Every reply unlocks paging and closes the pull-to-refresh header.
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			}
			case NetUtils.FAIL:
				ToastUtil.toastMsg(context, "网络异常");
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(context, "数据异常");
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

	public static FoodOderListFragment1 newInstance() {

		FoodOderListFragment1 fragment = new FoodOderListFragment1();
		return fragment;
	}

	public FoodOderListFragment1() {
		super();
	}

	/**
	 * Row adapter for the order's dishes; position is the single expanded row (-1 for none) whose
	 * action bar is shown, and sparseArray maps row positions to checked beans for bulk marking,
	 * is read by getMsg and setCheckBox, and is replaced wholesale by hd2.
	 */
	class SelectAdapter extends BaseAdapter<FoodOrderBean> {
		public int position = -1;
		private SparseArray<FoodOrderBean> sparseArray = new SparseArray<FoodOrderBean>();

		public SelectAdapter(List<FoodOrderBean> data) {
			super(data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Recycled rows reuse their ViewHolder, so every branch below must reset the colour,
			// paint flags and enabled state a previous row may have left.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_food_order_diancai, parent, false);
				holder.name = (TextView) view.findViewById(R.id.food_item_cart_shop_name);
				holder.price = (TextView) view.findViewById(R.id.food_item_cart_shop_price);
				holder.sum = (TextView) view.findViewById(R.id.food_item_order_count);
				holder.state = (TextView) view.findViewById(R.id.food_item_order_state);
				holder.yesState = (TextView) view.findViewById(R.id.food_item_order_ok);
				holder.stateCheck = (TextView) view.findViewById(R.id.food_item_order_check);
				holder.stateNo = (TextView) view.findViewById(R.id.food_item_order_no);
				holder.img = (ImageView) view.findViewById(R.id.orderArr);
				holder.liner = (LinearLayout) view.findViewById(R.id.food_state_show);
				holder.box = (CheckBox) view.findViewById(R.id.food_order_checkBox);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Only the expanded row shows the up arrow and its action bar.
			if (this.position == position) {
				holder.img.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_up_gray));
				holder.liner.setVisibility(View.VISIBLE);
			} else {
				holder.img.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_down_gray));
				holder.liner.setVisibility(View.GONE);
			}
			final FoodOrderBean bean = data.get(position);
			final String namet = bean.NAME;
			final String pricet = bean.PRICE;
			final String num = bean.AMOUNT;
			final String state = bean.STATE;
			final String pid = bean.PRODUCT_ID;
			final String oid = bean.ORDER_ID;
			final String soRowid = bean.SO_ROWID;
			final String isLine = bean.ISLINE;
			holder.price.setText("￥ " + pricet);
			holder.sum.setText("" + num);
			// States "-1" and "-2" are returned dishes: the name is struck through and every
			// action is disabled. setFlags replaces the whole paint flag set, which is why the
			// other branches reset it with setFlags(0).
			if ("-1".equals(state) || "-2".equals(state)) {
				holder.box.setEnabled(false);
				holder.name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// An ISLINE of "1" prefixes the name with "(网)"; the same rule repeats in every
				// branch.
				if ("1".equals(isLine)) {
					holder.name.setText("(网)" + namet);
				} else {
					holder.name.setText(namet);
				}
				holder.state.setEnabled(false);
				holder.state.setText("已退");
				holder.yesState.setEnabled(false);
				holder.stateCheck.setEnabled(false);
				holder.stateNo.setEnabled(false);
			} else {
				// State "3" is a dish already marked served: red name, checkbox and actions
				// disabled.
				if ("3".equals(state)) {
					holder.box.setEnabled(false);
					holder.name.setTextColor(Color.RED);
					holder.name.getPaint().setFlags(0);
					if ("1".equals(isLine)) {
						holder.name.setText("(网)" + namet);
					} else {
						holder.name.setText(namet);
					}
					holder.state.setEnabled(false);
					holder.state.setText("已划");
					holder.yesState.setEnabled(false);
					holder.stateCheck.setEnabled(false);
					holder.stateNo.setEnabled(false);
				} else {
					// Any other state can be marked, corrected or returned.
					holder.name.setTextColor(Color.BLACK);
					holder.name.getPaint().setFlags(0);
					holder.box.setEnabled(true);
					holder.state.setEnabled(true);
					if ("1".equals(isLine)) {
						holder.name.setText("(网)" + namet);
					} else {
						holder.name.setText(namet);
					}
					holder.state.setText("划菜");
					holder.yesState.setText("划菜");
					// Both mark buttons send "PRODUCT_ID_SO_ROWID_AMOUNT", for example "P1_7_2",
					// with state "3"; this one uses orderIdtemp, and the one below uses the row's
					// own ORDER_ID.
					holder.state.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String msg = pid + "_" + soRowid + "_" + num;
							hcDialog(orderIdtemp, msg, "3", soRowid);
						}
					});
					holder.yesState.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String msg = pid + "_" + soRowid + "_" + num;
							hcDialog(oid, msg, "3", soRowid);
						}
					});
					// Modes "10" and "11" only allow marking; correction and return stay disabled.
					if ("11".equals(zixuan) || "10".equals(zixuan)) {
						holder.stateCheck.setEnabled(false);
						holder.stateNo.setEnabled(false);
					} else {
						holder.stateCheck.setEnabled(true);
						holder.stateCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkDialog(orderId, pid, "0", num, soRowid);
							}
						});
						// Dishes with ISLINE "1" cannot be returned from here.
						if ("1".equals(isLine)) {
							holder.stateNo.setEnabled(false);
						} else {
							holder.stateNo.setEnabled(true);
							holder.stateNo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									noDialog(orderId, pid, "-2", num, soRowid);
								}
							});
						}
					}
				}
			}
			// The listener is attached before the checked state is restored below, so restoring
			// fires it; the get checks make that a no-op, because a row already in sparseArray is
			// not re-added and a row that is absent is not removed.
			holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Checking a row records its bean and may tick the select-all box once
						// allSize rows are selected.
						FoodOrderBean foodOrderBean = sparseArray.get(position);
						if (foodOrderBean == null) {
							foodOrderBean = bean;
							sparseArray.put(position, foodOrderBean);
							setCheckBox();
						}
					} else {
						// Unchecking uses flag "11" so that noticeAll only unticks the select-all
						// box; the select-all listener then runs noticeAll again with the same
						// flag, and the other selections survive.
						FoodOrderBean foodOrderBean = sparseArray.get(position);
						if (foodOrderBean != null) {
							sparseArray.remove(position);
							flag = "11";
							noticeAll(flag);
						}
					}
				}
			});
			// The checkbox is restored from sparseArray because the recycled view may have shown
			// another row.
			FoodOrderBean indexOk = sparseArray.get(position);
			if (indexOk == null) {
				holder.box.setChecked(false);
			} else {
				holder.box.setChecked(true);
			}

			return view;
		}

		public SparseArray<FoodOrderBean> getSparseArray() {
			return sparseArray;
		}

		public void setSparseArray(SparseArray<FoodOrderBean> sparseArray) {
			this.sparseArray = sparseArray;
		}

		public void setSelectItem(int selectItem) {
			position = selectItem;
		}

		public int getPosition() {
			return position;
		}

		/**
		 * Empties the selection, creating a new map if the current one is null.
		 */
		public void cleanSelectData() {
			if (sparseArray != null) {
				sparseArray.clear();
			} else {
				sparseArray = new SparseArray<FoodOrderBean>();
			}
		}
	}

	class ViewHolder {
		TextView name, price, sum, state, yesState, stateCheck, stateNo;
		ImageView img;
		LinearLayout liner;
		CheckBox box;
	}

	/**
	 * Holder for one return-reason row: its text and its radio button.
	 */
	class ViewHodlert {
		TextView text;
		RadioButton butt;
	}

	/**
	 * List of return reasons in which one row is shown as selected; position starts at 0 and is
	 * reset to 0 by initBuilds on each open.
	 */
	class TCadapter extends BaseAdapter<BaseBean> {
		public int position = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlert hodlert;
			View view;
			if (convertView == null) {
				hodlert = new ViewHodlert();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_list, parent, false);
				hodlert.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
				hodlert.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
				view.setTag(hodlert);
			} else {
				view = convertView;
				hodlert = (ViewHodlert) view.getTag();
			}
			String name = data.get(position).name;
			hodlert.text.setText(name);
			// The radio buttons sit in separate rows, not in one RadioGroup, so the single
			// selection is kept by position and redrawn through notifyDataSetChanged.
			if (this.position == position) {
				hodlert.butt.setChecked(true);
			} else {
				hodlert.butt.setChecked(false);
			}
			return view;
		}

		public TCadapter(List<BaseBean> data) {
			super(data);
		}

		public void setSelectItem(int selectItem) {
			position = selectItem;
		}

		public int getPosition() {
			return position;
		}
	}
	
	/**
	 * 初始化Fragment,获取上下文
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment registers with the Otto bus here, so a BeanChangedEvent posted before
		// onCreateView can set bean; onDestroy unregisters it.
		super.onCreate(savedInstanceState);
		context = getActivity();
		if (instance == null) {
			instance = BusProvider.getInstance();
		}
		instance.register(this);

	}

	/**
	 * 设置布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so injection, the first load and the listener setup run
		// only on the first call; onDestroyView detaches the view so that it can be returned
		// again.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.food_bsj_cart_order_list_fragment, container, false);
			ViewUtils.inject(this, mFragmentView);
			// MODE is read once here, while crud reads it again for every request.
			zixuan = Utils.getValue(getActivity(), "MODE");
			// Without a bean, shopId and orderId stay empty and the first request goes out without
			// them.
			shopId = "";
			if (bean != null) {
				orderId = bean.ORDER_ID;
				shopId = bean.SHOP_DUODUO_ID;
			}
			food_print.setVisibility(View.GONE);
			initViews();
			// Offline, the error page is shown and no request is made; pulling to refresh retries
			// through setRefreshFun.
			if (Utils.ischeckConnection(getActivity())) {
				cord_err_page.setVisibility(View.GONE);
				bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
				getOrderData();
			} else {
				cord_err_page.setVisibility(View.VISIBLE);
				mycode_load.setVisibility(View.VISIBLE);
				iv_loading.setVisibility(View.GONE);
			}
			// The return reasons must exist before noDialog can show them.
			initData();
			food_cart_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button stays disabled until hd handles the result of the worker thread
					// started below.
					food_cart_submit.setEnabled(false);
					if (adapter.data == null || adapter.data.size() <= 0) {
						ToastUtil.toastMsg(context, "没有订单");
						food_cart_submit.setEnabled(true);
					} else {
						new Thread(FoodOderListFragment1.this).start();
					}
				}
			});
			food_print.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 自点不打印
					if ("11".equals(zixuan) || "10".equals(zixuan)) {
						food_print.setVisibility(View.GONE);
						ToastUtil.toastMsg(getActivity(), "自点不可以打单");
					} else {
						food_print.setVisibility(View.VISIBLE);
						// typeFlag, set from IS_PRINT or after a successful print, picks the
						// dialog title and the type that is sent.
						if ("1".equals(typeFlag)) {
							dlPrint(typeFlag);
						} else if ("2".equals(typeFlag)) {
							dlPrint(typeFlag);
						}
					}
				}
			});
			food_order_key.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dialog() returns as soon as the dialog is shown, so the button is enabled
					// again at once.
					food_order_key.setEnabled(false);
					dialog();
					food_order_key.setEnabled(true);
				}
			});
			food_order_all_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						if (adapter != null && adapter.data != null && adapter.data.size() > 0) {
							// With allSize > 0 and fewer rows selected than that, allAdd builds
							// the full selection on a thread and hd2 installs it; when everything
							// is already selected, as after setCheckBox ticked the box, nothing
							// happens.
							if (allSize > 0) {
								if (adapter.sparseArray.size() < allSize) {
									new Thread() {
										public void run() {
											allAdd();
										}
									}.start();
								}
							} else {
								ToastUtil.toastMsg(getActivity(), "没有需要划的菜");
								food_order_all_checkBox.setChecked(false);
							}
						} else {
							ToastUtil.toastMsg(getActivity(), "没有需要划的菜");
							food_order_all_checkBox.setChecked(false);
						}
					} else {
						// Unticking with flag "" clears every selection; with flag "11", set by a
						// single row being unchecked, noticeAll keeps them.
						if ((adapter != null) && (adapter.sparseArray != null) && (adapter.sparseArray.size() > 0)) {
							noticeAll(flag);
						}
						food_order_all_checkBox.setEnabled(true);
					}
				}
			});
			food_order_all_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food_order_all_go.setEnabled(false);
					// Bulk marking needs at least one selected row; hcDialogs then asks for
					// confirmation.
					if (adapter != null && adapter.sparseArray != null && adapter.sparseArray.size() > 0) {
						hcDialogs();
					} else {
						food_order_all_go.setEnabled(true);
						ToastUtil.toastMsg(getActivity(), "还没有选择");
					}
				}
			});
			isFirst = false;
			isResume = false;
		}
		return mFragmentView;
	}

	SelectAdapter adapter;

	private void initViews() {
		inflater = LayoutInflater.from(getActivity());
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Pull behaviour: resistance 1.7, refresh once the pull reaches 1.2 times the header
		// height, refresh starting on release, and the header kept visible during the refresh.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is only allowed when the list content is scrolled to its top.
				final boolean defalutCheck = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				return defalutCheck;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

		});
		// The paging footer is inflated without a parent and stays hidden until a scroll reaches
		// the end or a reload starts.
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		if (foot != null) {
			foot.setVisibility(View.GONE);
		}
		adapter = new SelectAdapter(new ArrayList<FoodOrderBean>());
		list.addFooterView(foot);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the data size belong to the footer and are ignored.
				if (position >= adapter.data.size()) {
					return;
				}
				String state = adapter.data.get(position).STATE;
				// Returned dishes never expand.
				if ("-1".equals(state) || "-2".equals(state)) {
					return;
				}
				// Tapping the expanded row collapses it: tap row 2 and it opens with temp 2, tap
				// row 2 again and position and temp both return to -1.
				if (temp == position) {
					adapter.setSelectItem(-1);
					adapter.notifyDataSetChanged();
					temp = -1;
				} else {
					adapter.setSelectItem(position);
					adapter.notifyDataSetChanged();
					temp = position;
				}
			}
		});
	}

	private void pageInit() {
		// Resets paging before a fresh load from page 1.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	private void stateOne() {
		// Puts the footer back into spinner mode, hidden, after it may have shown the end-of-list
		// text.
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is removed from its parent so that the next onCreateView can attach it
		// again.
		if (mFragmentView != null) {
			ViewGroup parent = (ViewGroup) mFragmentView.getParent();
			parent.removeView(mFragmentView);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Fragment onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// isResume is set by onDataChanged and consumed once here, so one reload follows each
		// notified change.
		if (isResume) {
			isResume = false;
			setRefreshFun();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and closes a loading dialog that is still showing.
		if (instance != null) {
			instance.unregister(this);
		}
		if ((ld != null) && ld.isShowing()) {
			ld.dismiss();
		}
	}

	/**
	 * 获取服务器数据
	 * 
	 */
	private void getOrderData() {
		// GET request for the whole order of shopId/orderId; the reply goes to handler and the
		// handle is kept for cancellation.
		htpH = NetUtils.getHttp(null, "http://api.foodshop.example/mobile/new/foodorder_mobile.jsp?action=getRoomMsg&shop_duoduoId=" + shopId + "&orderId=" + orderId,
				handler, FoodOrderList.class);
	}

	/**
	 * 划菜确认对话框
	 */
	private void hcDialog(final String orderId, final String msg, final String state, final String soRowid) {
		// Confirmation before marking a dish served; on OK it shows the loading dialog and sends
		// state "3" through crud with an empty count, because crud only sends oldAmount for state
		// "0".
		AlertCommDialog dialog = new AlertCommDialog(getActivity());
		dialog.setTitle("划菜提示");
		dialog.setContent("确定完成并已上桌得到客户确认");
		dialog.setEventOk(new AlertCommDialog.OnclickOk() {
			@Override
			public void event() {
				ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
				ld.setCanceledOnTouchOutside(false);
				ld.show();
				crud(orderId, msg, state, "", soRowid);
			}
		});
		dialog.show();
	}

	/**
	 * Quantity correction: shows the current count and sends the new one with state "0", and crud
	 * adds the old count as oldAmount. The amount is concatenated as a float, so input "3" with
	 * PRODUCT_ID "P" and SO_ROWID "7" gives "P_7_3.0".
	 */
	private void checkDialog(final String orderId, final String proId, final String state, final String count, final String soRowid) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_num_check, null);
		TextView view1 = (TextView) view.findViewById(R.id.dialog_first_two);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_two_two);
		view1.setText(count);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("校正");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String temp = edit.getText().toString();
				float count1 = -1f;
				try {
					count1 = Float.valueOf(temp);
				} catch (Exception e) {
				}
				// Unparsable input leaves -1, so text, zero and negative values are all rejected
				// with a toast.
				if (count1 <= 0) {
					ToastUtil.toastMsg(context, "输入数量有误");
				} else {
					dialog.dismiss();
					ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
					ld.show();
					crud(orderId, proId + "_" + soRowid + "_" + count1, state, count, soRowid);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 退菜对话框
	 * 
	 * @param orderId
	 * @param proId
	 * @param state
	 */
	private void noDialog(final String orderId, final String proId, final String state, final String count, final String soRowid) {
		// Return dialog: a list of reasons, a quantity field prefilled with the row count and a
		// radio pair, with "2" selected by default; it is sized by initBuilds and refreshHeight
		// after show.
		ListDialog.Builder builder = new ListDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_dialog, null);
		listview = (ListView) view.findViewById(R.id.buildings_listview);
		titleView = view.findViewById(R.id.title_view_text);
		footView = view.findViewById(R.id.include_dialog_tuicai_item);
		final EditText evText = (EditText) view.findViewById(R.id.food_tuicai_count);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.foodtuicaigroup);
		final RadioButton rbone = (RadioButton) view.findViewById(R.id.foodtuicairight);
		final RadioButton rbtwo = (RadioButton) view.findViewById(R.id.foodtuicaino);
		final Button btsub = (Button) view.findViewById(R.id.dialog_button_ok);
		Button bno = (Button) view.findViewById(R.id.dialog_button_no);
		evText.setText(count);
		rgTag = "";
		rbtwo.setChecked(true);
		rgTag = "2";
		// rgTag follows the radio selection, and the submit button refuses an empty value.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rbone.getId()) {
					rgTag = "1";
				} else if (checkedId == rbtwo.getId()) {
					rgTag = "2";
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a reason only moves the radio mark in TCadapter.
				tcAdapter.setSelectItem(position);
				tcAdapter.notifyDataSetChanged();
			}
		});
		btsub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btsub.setEnabled(false);
				int index = tcAdapter.getPosition();
				BaseBean bBean = tcAdapter.data.get(index);
				String value = evText.getText().toString();
				float ic = -1f;
				try {
					ic = Float.valueOf(value);
				} catch (Exception e) {
				}
				// The quantity must lie in (0, original count]; with count "2", 1.5 and 2 pass
				// while 0 and 3 are rejected and the button is enabled again.
				float ts = Float.valueOf(count);
				if (ic <= 0 || ic > ts) {
					ToastUtil.toastMsg(context, "数量输入错误");
					btsub.setEnabled(true);
					return;
				} else {
					if (rgTag == null || "".equals(rgTag)) {
						ToastUtil.toastMsg(context, "请选择是否消耗原料");
						btsub.setEnabled(true);
						return;
					}
				}
				ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
				ld.setCanceledOnTouchOutside(false);
				ld.show();
				// The return request always uses state "-1" and sends the quantity text as typed,
				// for example "P_7_1.5".
				crud(orderId, proId + "_" + soRowid + "_" + value, "-1", "", soRowid);
				if ((listDialog != null) && (listDialog.isShowing())) {
					listDialog.disMiss();
				}
			}
		});
		bno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((listDialog != null) && (listDialog.isShowing())) {
					listDialog.disMiss();
				}
			}
		});
		// listDialog must be assigned before initBuilds, because refreshHeight reads its window.
		listDialog = builder.listDialog(view);
		listDialog.show();
		initBuilds();
	}

	/**
	 * Posts one change to UpdateOrder_New with GBK encoding, and the reply goes to hd1; the states
	 * used are "3" to mark served, "0" to correct (only then with oldAmount) and "-1" to return,
	 * and oper_type is "1" in modes "10" and "11", otherwise "0".
	 */
	private void crud(String orderId, String msg, String state, String count, String soRowid) {
		String gj = Utils.getValue(getActivity(), "MODE");
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("shop_duoduoId", shopId);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("msg", msg);
		params.addBodyParameter("state", state);
		if ("0".equals(state)) {
			params.addBodyParameter("oldAmount", count);
		}
		if ("11".equals(gj) || "10".equals(gj)) {
			params.addBodyParameter("oper_type", "1");
		} else {
			params.addBodyParameter("oper_type", "0");
		}
		// action=UpdateOrder_New
		NetUtils.postHttp(null, "http://api.foodshop.example/mobile/new/foodorder_mobile.jsp?action=UpdateOrder_New", params, hd1, FoodOrderList.class);
	}

	@Subscribe
	public void onBeanChanged(BeanChangedEvent event) {
		bean = event.bean;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops on the last item, a next page is requested only if more remain and
		// no load is pending; otherwise the footer switches to its end text.
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the footer, so the last position is the footer row.
			if ((view.getLastVisiblePosition() == view.getCount() - 1) && (curNum < totalNum)) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getOrderData();
				}
			} else if ((view.getLastVisiblePosition() == view.getCount() - 1) && (curNum >= totalNum)) {
				// The end text is only shown when something was loaded.
				if (curNum > 0) {
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initData() {
		// Five fixed return reasons; the list is cleared first so repeated calls do not duplicate
		// them.
		if (tuiData == null) {
			tuiData = new ArrayList<BaseBean>();
		}
		tuiData.clear();
		BaseBean bean = new BaseBean();
		bean.name = "不想要了";
		BaseBean bean2 = new BaseBean();
		bean2.name = "有异物";
		BaseBean bean3 = new BaseBean();
		bean3.name = "上菜慢";
		BaseBean bean4 = new BaseBean();
		bean4.name = "误点";
		BaseBean bean5 = new BaseBean();
		bean5.name = "其他";
		tuiData.add(bean);
		tuiData.add(bean2);
		tuiData.add(bean3);
		tuiData.add(bean4);
		tuiData.add(bean5);
	}

	private void initBuilds() {
		// On each open the selection returns to the first reason and the adapter data is replaced
		// by the fixed reasons.
		if (tcAdapter == null) {
			tcAdapter = new TCadapter(new ArrayList<BaseBean>());
		}
		tcAdapter.setSelectItem(0);
		listview.setAdapter(tcAdapter);
		tcAdapter.data.clear();
		tcAdapter.data.addAll(tuiData);
		refreshHeight();
	}

	/**
	 * Sizes the return dialog: the item heights plus the title, the bottom part and the status bar
	 * offset. For example 5 × 100 + 80 + 200 + 50 = 830 px against a height of 1920 gives
	 * WRAP_CONTENT; at 1920 or more the height becomes 1920 - 2 × 200 = 1520. Altogether the
	 * condition reduces to totalHeight < winHeight.
	 */
	public void refreshHeight() {
		ListAdapter listAdapter = listview.getAdapter();
		int totalHeight = 0; // item总高度
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listview);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		Rect rectgle1 = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle1);
		int heightTitle = titleView.getMeasuredHeight();
		int heightView = footView.getMeasuredHeight();
		totalHeight = totalHeight + heightView + heightTitle + rectgle1.top;
		android.view.WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();
		int winHeight = MyApplication.height;
		if (totalHeight <= winHeight && totalHeight != winHeight) {
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			params.height = winHeight - (heightView * 2);
		}
		listDialog.getWindow().setAttributes(params);
	}

	/**
	 * Bottom-anchored, full-width dialog for entering the verification key; the key is sent by
	 * keySubmit and hk handles the reply.
	 */
	private void dialog() {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_key_check, null);
		dialogKey = new AlertDialog.Builder(getActivity()).create();
		dialogKey.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_food_key_check, null));
		dialogKey.show();
		food_online_key = (EditText) view.findViewById(R.id.food_online_key);
		food_online_button = (Button) view.findViewById(R.id.food_online_button);
		food_online_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				food_online_button.setEnabled(false);
				String key = food_online_key.getText().toString();
				// An empty key only shows a toast; otherwise the loading dialog is shown, created
				// on first use.
				if (key == null || "".equals(key)) {
					ToastUtil.toastMsg(context, "请输入密码");
				} else {
					if (ld == null) {
						ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
						ld.setCanceledOnTouchOutside(false);
					}
					ld.show();
					keySubmit(key);
				}
				food_online_button.setEnabled(true);
			}
		});

		Window window = dialogKey.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		// The window content becomes view, the instance whose key field and button were wired
		// above.
		window.setContentView(view);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popUpAnimtation); // 添加动画
	}

	private void dialogkey() {

		// Shows the payment list layout in a bottom-anchored, full-width dialog; the content is
		// set after show() so that the dialog's window already exists.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_diancai_pay_list, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Button bt = (Button) view.findViewById(R.id.dialog_button_ok);
		Window window = dialog.getWindow();
		window.setContentView(view);
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popUpAnimtation); // 添加动画
	}

	/**
	 * "1" or "2" from the return dialog's radio pair, reset to "2" each time the dialog opens.
	 */
	private String rgTag = "";
	private Handler hd1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Every crud reply closes the loading dialog and re-enables the bulk mark button,
			// whatever the outcome.
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			food_order_all_go.setEnabled(true);
			switch (what) {
			case NetUtils.SUCESS: {
				FoodOrderList bean = (FoodOrderList) msg.obj;
				String success = bean.STATE;
				if ("0002".equals(success)) {
					// On success the row list becomes the reply's list, and selections and allSize
					// are reset as in handler before the header is refreshed.
					adapter.data = bean.root;
					adapter.notifyDataSetChanged();
					allSize = 0;
					food_order_all_checkBox.setChecked(false);
					adapter.sparseArray.clear();
					getAllSize();
					updata(bean);
					ToastUtil.toastMsg(context, "提交成功");
				} else if ("0004".equals(success)) {
					ToastUtil.toastMsg(context, "订单错误");
				} else if ("0005".equals(success)) {
					ToastUtil.toastMsg(context, "商品ID有错误");
				} else if ("0006".equals(success)) {
					ToastUtil.toastMsg(context, "线上购买的菜不能退");
				} else {
					ToastUtil.toastMsg(context, "系统错误");
				}
				break;
			}
			case NetUtils.FAIL: {
				ToastUtil.toastMsg(context, "网络异常");
				break;
			}
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(context, "数据异常，重试");
				break;
			default:
				break;
			}

		}

	};

	private void updata(FoodOrderList bean) {
		// Refreshes the header from a crud reply. Unlike handler, it shows the print button
		// whenever the mode is not "10" or "11", and it leaves the user info line unchanged.
		curPage = 1;
		totalNum = bean.TOTALNUM;
		String tempOid = bean.ORDER_ID;
		if (tempOid != null && !"".equals(tempOid)) {
			orderIdtemp = tempOid;
			orderId = tempOid;
		}
		String price = bean.TOTAL_PRICE;
		String finish = bean.ONLINE_PRICE;
		String subprice = bean.OFFLINE_PRICE;
		String note = bean.MARK + " ";
		String isPrint = bean.IS_PRINT;

		if ("11".equals(zixuan) || "10".equals(zixuan)) {
			food_print.setVisibility(View.GONE);
		} else {
			food_print.setVisibility(View.VISIBLE);
		}
		if ("0".equals(isPrint)) {
			food_print.setText("全单打印");
			typeFlag = "1";
		} else {
			food_print.setText("追单打印");
			typeFlag = "2";
		}
		Spanned spanned = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>" + orderId + "</font>");
		Spanned price1 = Html.fromHtml("<font color='#ff999999'>总价: </font><font color='red'> ￥" + price + "</font>");
		Spanned finish1 = Html.fromHtml("<font color='#ff999999'>已缴额: </font><font color='red'> ￥" + finish + "</font>");
		Spanned subprice1 = Html.fromHtml("<font color='#ff999999'>应缴额: </font><font color='red'> ￥" + subprice + "</font>");
		food_list_cart_code.setText(spanned);
		food_list_cart_price.setText(price1);
		food_list_order_finish.setText(finish1);
		food_list_order_subprice.setText(subprice1);

		if (note == null || "".equals(note)) {
			food_cart_notice.setText("整单无备注");
		} else {
			if (note.startsWith(";")) {
				note = note.substring(1);
			}
			food_cart_notice.setText(note);
		}
	}

	private void keySubmit(String key) {
		// Posts the key with bean.ORDER_ID, so a bean must have been received first; the reply
		// goes to hk.
		ddid = Utils.getdym(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_duoduoId", shopId);
		params.addBodyParameter("duoduoId", ddid);
		params.addBodyParameter("orderId", bean.ORDER_ID);
		params.addBodyParameter("YZM", key);
		NetUtils.postHttp(null, "http://api.foodshop.example/mobile/new/foodorder_mobile.jsp?action=YZM", params, hk, FoodOrderList.class);
	}

	/**
	 * Return reasons filled by initData and copied into TCadapter by initBuilds.
	 */
	private ArrayList<BaseBean> tuiData = new ArrayList<BaseBean>();

	/**
	 * 验证口令
	 */
	private Handler hk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On "0002" the order is reloaded from page 1 and the key dialog closed; any other
			// state shows the server's MESSAGE.
			if (ld != null) {
				ld.dismiss();
			}
			int what = msg.what;
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.GONE);
			switch (what) {
			case NetUtils.SUCESS:
				FoodOrderList bean = (FoodOrderList) msg.obj;
				String success = bean.STATE;
				String mess = bean.MESSAGE;
				if ("0002".equals(success)) {
					ToastUtil.toastMsg(context, "验证成功,开始更新数据");
					connState = true;
					pageInit();
					stateOne();
					getOrderData();
					if ((dialogKey != null) && (dialogKey.isShowing())) {
						dialogKey.dismiss();
					}
				} else {
					ToastUtil.toastMsg(context, mess);
				}
				break;
			case NetUtils.FAIL: {
				ToastUtil.toastMsg(context, "网络异常");

				break;
			}
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(context, "数据异常");
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 200 means every dish is served or returned, so billing opens with the order bean; 400 asks
	 * for all dishes to be marked first. The submit button is enabled again in both cases.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (200 == what) {
				List<FoodOrderBean> data = adapter.data;
				final FoodOrderBean foodBean = data.get(0);
				FoodRoomBean bean = new FoodRoomBean();
				Intent intent = new Intent(getActivity(), FoodSystemBillListActivity.class);
				intent.putExtra("orderBean", FoodOderListFragment1.this.bean);
				startActivity(intent);
			} else if (400 == what) {
				ToastUtil.toastMsg(getActivity(), "请确认菜已划完");
			}
			food_cart_submit.setEnabled(true);
		};
	};

	/**
	 * Runs on the thread started by the submit button; the first row whose state is not "-1", "-2"
	 * or "3" gives 400. For example, states "3", "-1", "0" stop at the third row. Nothing is sent
	 * for an empty list, which the click handler already excludes.
	 */
	@Override
	public void run() {
		Message msg = hd.obtainMessage();
		List<FoodOrderBean> data = adapter.data;
		if ((data != null) && (data.size() > 0)) {
			int what = 200;
			int size = data.size();
			for (int i = 0; i < size; i++) {
				String state = data.get(i).STATE;
				if ("-1".equals(state) || "-2".equals(state) || "3".equals(state)) {
					continue;
				} else {
					what = 400;
					break;
				}
			}
			msg.what = what;
			hd.sendMessage(msg);
		}
	}

	private Handler hd2 = new Handler() {
		// Installs the selection built by allAdd and redraws the rows; an empty selection unticks
		// the select-all box with a toast.
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (200 == what) {
				adapter.sparseArray = (SparseArray<FoodOrderBean>) msg.obj;
				if (adapter.sparseArray.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.toastMsg(getActivity(), "没有可划的菜");
					food_order_all_checkBox.setChecked(false);
				}
			}
		};
	};

	private void allAdd() {
		// Selects every row in state "0" by its position, so rows with states "0", "3", "0" give
		// keys 0 and 2.
		Message msg = hd2.obtainMessage();
		SparseArray<FoodOrderBean> selected = new SparseArray<FoodOrderBean>();
		if (adapter != null) {
			List<FoodOrderBean> list = adapter.data;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				FoodOrderBean foodOrderBean = list.get(i);
				String state = foodOrderBean.STATE;
				if ("0".equals(state)) {
					selected.put(i, foodOrderBean);
				}
			}
			msg.what = 200;
			msg.obj = selected;
		}
		hd2.sendMessage(msg);
	}

	// 未划的菜数量
	private int getSize() {
		// Counts rows in state "0", the same rule used by getAllSize and allAdd.
		int count = 0;
		List<FoodOrderBean> list = adapter.data;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String state = list.get(i).STATE;
			if ("0".equals(state)) {
				count++;
			}
		}
		return count;
	}

	// 选多时全选框变化
	private void setCheckBox() {
		// Ticks the select-all box once the selection reaches allSize; with allSize 3 this happens
		// when the third row is checked, and the box's own listener then finds nothing to add.
		int size = adapter.sparseArray.size();
		if (size >= allSize && allSize > 0) {
			food_order_all_checkBox.setChecked(true);
		}
	}

	/**
	 * Number of rows in state "0"; only hd3 sets it, and while it is 0 the select-all box refuses
	 * to tick.
	 */
	private int allSize = 0;
	private Handler hd3 = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (200 == what) {
				allSize = (Integer) msg.obj;
			}
		};
	};

	private void getAllSize() {
		// Posts the count to hd3; without an adapter, what stays at the obtained default of 0 and
		// hd3 ignores the message.
		Message msg = hd3.obtainMessage();
		int count = 0;
		List<FoodOrderBean> list = null;
		if (adapter != null) {
			list = adapter.data;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String state = list.get(i).STATE;
				if ("0".equals(state)) {
					count++;
				}
			}
			msg.what = 200;
		}
		msg.obj = count;
		hd3.sendMessage(msg);
	}

	private void hcDialogs() {
		// The button is enabled again while the dialog is open; OK disables it, shows the loading
		// dialog and builds the request text on a thread, and hd4 receives it.
		food_order_all_go.setEnabled(true);
		AlertCommDialog dialog = new AlertCommDialog(getActivity());
		dialog.setTitle("划菜提示");
		dialog.setContent("确定完成并已上桌得到客户确认,如果全划先确定是否存在退菜行为(如有先退菜)");
		dialog.setEventOk(new AlertCommDialog.OnclickOk() {
			@Override
			public void event() {
				food_order_all_go.setEnabled(false);
				ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
				ld.setCanceledOnTouchOutside(false);
				ld.show();
				new Thread() {
					public void run() {
						getMsg(hd4);
					}
				}.start();
			}
		});
		dialog.show();
	}

	private Handler hd4 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (200 == what) {
				String msg1 = (String) msg.obj;
				// Bulk marking sends the joined entries with state "3" and count "1" for
				// bean.ORDER_ID, with an empty soRowid.
				crud(bean.ORDER_ID, msg1, "3", "1", "");
			} else {
				if ((ld != null) && (ld.isShowing())) {
					ld.dismiss();
					ToastUtil.toastMsg(getActivity(), "没有可划的菜");
				}
				food_order_all_go.setEnabled(true);
			}
		};
	};

	private void getMsg(Handler h) {
		// Joins the selected rows in ascending key order as "PRODUCT_ID_SO_ROWID_AMOUNT,", so two
		// rows give for example "P1_7_2,P2_8_1," with a trailing comma.
		Message msg = h.obtainMessage();
		StringBuffer msgBu = new StringBuffer();
		int size = adapter.sparseArray.size();
		for (int i = 0; i < size; i++) {
			int key = adapter.sparseArray.keyAt(i);
			FoodOrderBean foodOrderBean = adapter.sparseArray.get(key);
			String amount = foodOrderBean.AMOUNT;
			String so = foodOrderBean.SO_ROWID;
			String proid = foodOrderBean.PRODUCT_ID;
			msgBu.append(proid + "_" + so + "_" + amount + ",");
		}
		msg.what = 200;
		msg.obj = msgBu.toString();
		h.sendMessage(msg);
	}

	private void noticeAll(String flag) {
		// Flag "11" only unticks the select-all box; any other flag clears every selection and
		// redraws. The flag is always reset afterwards.
		if ("11".equals(flag)) {
			food_order_all_checkBox.setChecked(false);
		} else {
			adapter.sparseArray.clear();
			adapter.notifyDataSetChanged();
		}
		this.flag = "";
	}

	/**
	 * 刷新
	 */
	public void setRefreshFun() {
		// Online, a load still in progress (not FAILURE, SUCCESS or CANCELLED) is cancelled, then
		// paging is reset and the order reloaded from page 1; offline, only the header is closed
		// and a toast shown.
		if (Utils.ischeckConnection(getActivity())) {
			if ((htpH != null) && (htpH.getState() != HttpHandler.State.FAILURE)) {
				if ((htpH.getState() != HttpHandler.State.SUCCESS) && (htpH.getState() != HttpHandler.State.CANCELLED)) {
					htpH.cancel(); // 取消请求任务,不去请求网络
				}
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			connState = true;
			pageInit();
			stateOne();
			getOrderData();
		} else {
			ToastUtil.toastMsg(context, "网络异常");
			closePtrClassicFrameLayout();
			bsj_food_kaitai_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止刷新
	 */
	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	@Subscribe
	public void onDataChanged(DataChangedEvent event) {
		// Once true, isResume stays true until onResume consumes it; events with flag false do not
		// clear it.
		if (!isResume) {
			isResume = event.flag;
		}

	}

	/*** 以下为自家打印功能 ***/
	private String typeFlag = "1"; // 全单还是追单标识
	/**
	 * A successful print switches to follow-up printing and reloads the order; otherwise the toast
	 * names the whole or follow-up order that had nothing to print. The print button is enabled
	 * again in every case.
	 */
	private Handler hdPrint = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList bean = (BaseList) msg.obj;
				String state = bean.STATE;
				String mess = bean.MESSAGE;
				if ("0002".equals(state)) {
					typeFlag = "2";
					food_print.setText("追单打印");
					ToastUtil.toastMsg(context, "打印提交成功");
					setRefreshFun();
				} else {
					String typeName = "";
					if ("1".equals(typeFlag)) {
						typeName = "全";
					} else if ("2".equals(typeFlag)) {
						typeName = "追";
					}
					ToastUtil.toastMsg(context, "没有" + typeName + "单可打");
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(context, "网络异常");
				break;
			case NetUtils.EXCEP:// 数据异常
				ToastUtil.toastMsg(context, "数据异常");
				break;
			default:
				break;
			}
			food_print.setEnabled(true);
		};
	};

	/**
	 * 打印发送
	 */
	private void printSend() {
		// Posts a GBK-encoded print request for orderId with typeFlag as the type; the reply goes
		// to hdPrint.
		ddid = Utils.getdym(getActivity());
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("shop_duoduoId", shopId);
		params.addBodyParameter("duoduoId", ddid);
		params.addBodyParameter("orderId", orderId); // 订单号
		params.addBodyParameter("type", typeFlag);
		NetUtils.postHttp(null, "http://api.foodshop.example/mobile/new/foodorder_mobile.jsp?action=ReqPrint", params, hdPrint, BaseList.class);
	}

	/**
	 * 打印询问对话框
	 */
	private void dlPrint(final String flag) {
		// The title names the whole or follow-up order according to flag; OK disables the print
		// button, shows the loading dialog (created on first use) and sends the request.
		String title = "打印提示";
		if ("1".equals(flag)) {
			title = "全单" + "打印提示";
		} else if ("2".equals(flag)) {
			title = "追单" + "打印提示";
		}
		AlertCommDialog dialog = new AlertCommDialog(getActivity());
		dialog.setTitle(title);
		dialog.setContent("确认发送打印指示吗?");
		dialog.setEventOk(new AlertCommDialog.OnclickOk() {
			@Override
			public void event() {
				food_print.setEnabled(false);
				if (ld == null) {
					ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				printSend();
			}
		});
		dialog.show();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
