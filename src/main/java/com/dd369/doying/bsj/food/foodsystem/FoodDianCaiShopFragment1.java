/*
 * Shows one product category's dishes in a paged, pull-to-refresh list and records the waiter's
 * choices in the local order table through a content provider. getData posts a GBK-encoded request
 * built from tid, shopId and the page counters. handler adds each returned page to GridAdapter and
 * advances curPage and curNum, and onScrollStateChanged asks for the next page when the list rests
 * at its bottom and loadBoolean allows it. Each row's checkbox and number picker insert, update or
 * delete the table row keyed by order id, product id and shop id, and a ContentObserver redraws
 * the list when that table changes. The current order comes from bean, which onBeanChanged sets
 * from the event bus, while category 9999 dishes must first pass through showEditDialog, editCai
 * and hd5.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.interfaces.DBInterfaces;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.FoodNumberPicker;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FoodDianCaiShopFragment1 extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Arguments key under which newInstance stores the category id that onCreateView copies into
	 * tid.
	 */
	public static final String BUNDLE_FLAG = "tid";
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.mycode_load)
	private LinearLayout page_err_linear;
	@ViewInject(R.id.iv_loading)
	private ProgressBar page_loading;
	private LayoutInflater inflater;
	private GridAdapter adapter;
	/**
	 * Set false just before a scroll-triggered page request and back to true by every handler
	 * outcome or by a refresh, so a second idle scroll can't send a duplicate page request.
	 */
	private boolean loadBoolean = false;// 是否允许加载
	/**
	 * Item total reported by the server; paging stops once curNum reaches it.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 50;
	/**
	 * Items assumed loaded so far, set to pageNum * curPage after each page; with totalNum 120,
	 * page 3 gives 150 >= 120 and loading stops.
	 */
	private int curNum = 0;
	private String duoduoId = "";
	private SharedPreferences sp;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.red_pack_me_record_list)
	private ListView list;
	private String url = "";
	private HttpHandler<String> htpH;
	private HttpUtils http;
	/**
	 * Replaced in onCreateView by the bean's shop id, or by "" when no bean has arrived yet; used
	 * as SHOPID in every provider call and as duoduoId in the list request.
	 */
	private String shopId = "268268";
	/**
	 * Category id sent as product_type; the value "9999" switches rows to edit-before-order mode.
	 */
	public String tid = "";
	private BsjOrderManger cm = null;
	private SQLiteDatabase db;
	/**
	 * Current room and order from onBeanChanged; an empty ORDER_ID makes the pickers ask the user
	 * to open a table first.
	 */
	private FoodRoomBean bean;
	private LoadingDialog ld;
	private AlertDialog dialog;
	private ContentObserver orderObserver;

	private ClearEditText et_name;
	private ClearEditText et_price;
	private ClearEditText et_flag;
	private ClearEditText et_mark;
	/**
	 * The values below hold a pending dish edit between the submit click and hd5, which reads them
	 * once the response arrives.
	 */
	private CommInfo tempInfo;
	private String pId;
	private String price;
	private String unit;
	private String mark;
	private String pro_name;
	private Button bt_sub;

	/**
	 * Builds the fragment with the category id in its arguments, so the id survives a fragment
	 * re-creation by the system.
	 */
	public static FoodDianCaiShopFragment1 newInstance(String tid) {
		Bundle b = new Bundle();
		b.putString(BUNDLE_FLAG, tid);
		FoodDianCaiShopFragment1 mfrf = new FoodDianCaiShopFragment1();
		mfrf.setArguments(b);
		return mfrf;
	}

	/**
	 * Receives the list response on the main thread and always hides the centre spinner. On STATE
	 * "0002" page 1 replaces the data and later pages append; any other state clears only when
	 * page 1 was asked for. Every outcome ends the pull-refresh and re-enables paging.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			cdl.setVisibility(View.GONE);
			switch (state) {
				case NetUtils.SUCESS:
					CommListInfo info = (CommListInfo) msg.obj;
					String statetemp = info.STATE;
					String mes = info.MESSAGE;
					if ("0002".equals(statetemp)) {
						if (1 == curPage) {
							adapter.data.clear();
						}
						totalNum = info.TOTALNUM;
						adapter.data.addAll(info.root);
						adapter.notifyDataSetChanged();
						// The page counters advance only on success, so a failed page is requested
						// again on the next scroll.
						curNum = pageNum * curPage;
						curPage++;
					} else {
						if (1 == curPage) {
							adapter.data.clear();
						}
						adapter.notifyDataSetChanged();
						ToastUtil.toastMsg(getActivity(), "没有数据");
					}
					mPtrFrame.refreshComplete();
					loadBoolean = true;
					break;
				case NetUtils.FAIL:
					loadBoolean = true;
					mPtrFrame.refreshComplete();
					ToastUtil.toastMsg(getActivity(), "网络异常");
					break;
				case NetUtils.EXCEP:
					loadBoolean = true;
					mPtrFrame.refreshComplete();
					ToastUtil.toastMsg(getActivity(), "数据异常");
					break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Copied from bean in onBeanChanged; the value "1" hides the quantity picker on special-price
	 * dishes.
	 */
	public String room_type = "";

	/**
	 * Acts only when scrolling stops. The footer is part of the list count, so last visible ==
	 * count - 1 means the footer is on screen.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// 当不滚动时
			case SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
					foot.setVisibility(View.VISIBLE);
					// If a request is already in flight, the footer shows but no new request is
					// sent.
					if (loadBoolean) {
						loadBoolean = false;
						getData();
					}
				} else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0) {
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	BitmapUtils bitUtil = null;

	public class ViewHolder {
		public TextView one, three, goods_pro_edit, goods_pro_price;
		public ImageView two;
		public FoodNumberPicker four;
		public CheckBox six;
		public ImageView goodPrice;
		public LinearLayout ll_jidong;
	}

	/**
	 * Binds dishes to rows and writes picker and checkbox changes into the order table.
	 * sparseArray records checked rows by list position, which is what keeps checkbox state across
	 * view recycling.
	 */
	class GridAdapter extends BaseAdapter<CommInfo> {
		Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
		ContentResolver resolver = getActivity().getContentResolver();
		private SparseArray<CommInfo> sparseArray = new SparseArray<>();

		public GridAdapter(List<CommInfo> data) {
			super(data);
		}

		/**
		 * Reuses the ViewHolder kept in the view's tag. It sets visibility and texts by category,
		 * binds both listeners for this row's product, then restores the picker value from the
		 * stored order.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			View view = null;
			if (convertView == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.food_bsj_fenllei_item, null);

				vh.one = (TextView) view.findViewById(R.id.goods_name);
				vh.two = (ImageView) view.findViewById(R.id.goods_img);
				vh.three = (TextView) view.findViewById(R.id.goods_total_name);
				vh.four = (FoodNumberPicker) view.findViewById(R.id.goodDetailNumberPicker);
				vh.six = (CheckBox) view.findViewById(R.id.checkBox);
				vh.goodPrice = (ImageView) view.findViewById(R.id.goods_flag_ic);
				vh.ll_jidong = (LinearLayout) view.findViewById(R.id.ll_jidong);
				vh.goods_pro_edit = (TextView) view.findViewById(R.id.goods_pro_edit);
				vh.goods_pro_price = (TextView) view.findViewById(R.id.goods_pro_price);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			final ViewHolder holder = vh;
			final CommInfo Info = data.get(position);

			String types = "" + Info.TYPES;
			String picUrl = "" + Info.PRODUCT_PIC;
			String pv = "" + Info.PV;
			String aPrice = "" + Info.A_PRICE;
			String price = "" + Info.PRODUCT_PRICE;
			String realPay = "" + Info.REALPAY;
			String product_name = "" + Info.PRODUCT_NAME;
			final String pro_id = "" + Info.PRODUCT_ID;
			String special = Info.IS_SPECIAL;
			final String edit_flag = Info.editFlag;
			// 分类 9999 为机动菜，需先修改后才能点
			if ("9999".equals(tid)) {
				vh.ll_jidong.setVisibility(View.VISIBLE);
				vh.three.setVisibility(View.GONE);
				if("yes".equals(edit_flag)){
					vh.four.setVisibility(View.VISIBLE);
				}else {
					vh.four.setVisibility(View.GONE);
				}
			} else {
				vh.three.setVisibility(View.VISIBLE);
				vh.ll_jidong.setVisibility(View.GONE);
				vh.four.setVisibility(View.VISIBLE);
			}
			// Relative image paths get the site host prefixed; absolute URLs are used as they are.
			if (picUrl != null && picUrl.startsWith("/")) {
				picUrl = "http://www.shop.example" + picUrl;
			}
			if ("9999".equals(tid)) {
				if ("yes".equals(edit_flag)) {
					vh.goods_pro_price.setText("￥" + price);
					vh.goods_pro_edit.setText("已修改");
					vh.goods_pro_edit.setTextColor(Color.RED);
					vh.goods_pro_edit.setBackgroundResource(R.drawable.red_state_bg);
				} else {
					vh.goods_pro_edit.setText("待修改");
					vh.goods_pro_edit.setTextColor(Color.BLACK);
					vh.goods_pro_edit.setBackgroundResource(R.drawable.gray_state_bg);
					vh.goods_pro_price.setText("");
				}
				// showEditDialog returns once the dialog is shown, so the button is enabled again
				// right away.
				vh.goods_pro_edit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						holder.goods_pro_edit.setEnabled(false);
						showEditDialog(Info);
						holder.goods_pro_edit.setEnabled(true);
					}
				});
			}
			// Outside category 9999 a special-price flag of "1" shows the badge, and in rooms of
			// type "1" such dishes get no picker.
			if (!"9999".equals(tid)) {
				if ("1".equals(special)) {
					vh.goodPrice.setVisibility(View.VISIBLE);
					if ("1".equals(room_type)) {
						vh.four.setVisibility(View.GONE);
					} else {
						vh.four.setVisibility(View.VISIBLE);
					}
				} else {
					vh.goodPrice.setVisibility(View.GONE);
					vh.four.setVisibility(View.VISIBLE);
				}
			}
			if (!"9999".equals(tid)) {
				vh.three.setText("￥" + price);
			}
			vh.one.setText(product_name);
			// Sets the placeholder shown while each row's image loads.
			bitUtil.configDefaultLoadingImage(R.drawable.empty_photo);
			bitUtil.display(vh.two, picUrl);
			// The old listener is dropped and the state set before attaching, so a state change
			// from a recycled view runs no listener for the current row's product.
			vh.six.setOnCheckedChangeListener(null);
			vh.six.setChecked(sparseArray.get(position) != null);
			vh.six.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String orderId = "";
					if (bean != null) {
						orderId = bean.ORDER_ID;
					}
					if (isChecked) {
						// The lookup matches this order, product and shop. A second check bumps
						// COUNT on the existing row, and the first inserts a row for the current
						// order.
						Cursor cursor = resolver.query(uri, new String[]{"COUNT"}, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId}, null);
						int count = 0;
						if (cursor.moveToFirst()) {
							count = cursor.getInt(cursor.getColumnIndex("COUNT"));
						}
						cursor.close();
						if (count > 0) {
							ContentValues values = new ContentValues();
							values.put("COUNT", count + 1);
							resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId});
						} else {
							ContentValues values = Utils.getContentValues(Info, orderId, 1, shopId);
							resolver.insert(uri, values);
						}
						sparseArray.put(position, Info);
					} else {
						// Unchecking deletes this product's row in the current order and shop.
						resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId});
						sparseArray.remove(position);
						sparseArray.size();
					}
				}
			});
			// The state was already set above, so these calls change nothing and the listener is
			// not triggered.
			if (sparseArray.get(position) == null) {
				vh.six.setChecked(false);
			} else {
				vh.six.setChecked(true);
			}
			// Picker values start at 0; only updata is handled, and it stores the new count for
			// the current order.
			vh.four.setMinValue(0);
			vh.four.eventHandle(new DBInterfaces() {
				@Override
				public void insert() {

				}

				@Override
				public void delect() {

				}

				@Override
				public void updata(int value) {
					// An unedited category 9999 dish can't be ordered: the picker snaps back to 0
					// and nothing is written.
					if("9999".equals(tid) && !"yes".equals(edit_flag)){
						holder.four.setCheckValue(0);
						ToastUtil.toastMsg(getActivity(), "请先修改机动菜");
						return;
					}
					int num = holder.four.getCheckValue();
					String orderId = "";
					if (bean != null) {
						orderId = bean.ORDER_ID;
					}
					// Zero deletes the product's row. Otherwise the count is updated, and when no
					// row matched (update returned 0) a new row is inserted with that count.
					if (num == 0) {
						if (!orderId.isEmpty()) {
							resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId});
						} else {
							ToastUtil.toastMsg(getActivity(), "请先开台");
						}
					} else {
						if (!orderId.isEmpty()) {
							ContentValues values = new ContentValues();
							values.put("COUNT", "" + num);
							int result = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId});
							if (result <= 0) {
								ContentValues values1 = Utils.getContentValues(Info, orderId, num, shopId);
								resolver.insert(uri, values1);
							}
						} else {
							ToastUtil.toastMsg(getActivity(), "请先开台");
						}
					}
				}

				@Override
				public void query() {

				}
			});

			// Restores the picker from the stored count. A stored count for an unedited 9999 dish
			// is deleted instead of shown, so only edited dishes keep quantities.
			String orderId = "";
			if (bean != null) {
				orderId = "" + bean.ORDER_ID;
			}
			int num = 0;
			if (orderId != null && !"".equals(orderId)) {
				num = cm.queryNum(orderId, shopId, pro_id);
			}
			if (num > 0) {
				if ("9999".equals(tid)) {
					if(!"yes".equals(edit_flag)) {
						resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, pro_id, shopId});
					}else{
						vh.four.setCheckValue(num);
					}
				} else {
					vh.four.setCheckValue(num);
				}

			}
			return view;
		}

		/**
		 * Empties the checked-row map; a null map, which setSparseArray allows, is replaced by a
		 * new one.
		 */
		public void cleanSelectData() {
			if (sparseArray != null) {
				sparseArray.clear();
			} else {
				sparseArray = new SparseArray<>();
			}
		}

		public SparseArray<CommInfo> getSparseArray() {
			return sparseArray;
		}

		public void setSparseArray(SparseArray<CommInfo> sparseArray) {
			this.sparseArray = sparseArray;
		}
	}

	/**
	 * Registered here and released in onDestroy, not with the view, so bean events still reach the
	 * fragment while its view is torn down.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册事件，如果不注册则接收不到
		BusProvider.getInstance().register(this);
	}

	@ViewInject(R.id.cord_err_page)
	private FrameLayout cf;

	@ViewInject(R.id.sj_me_loading)
	private ProgressBar cdl;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.food_bsj_fl_list_fragment, container, false);
		ViewUtils.inject(this, layout);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tid = bundle.getString(BUNDLE_FLAG);
		}
		// shopId is fixed at view creation from whatever bean has arrived; a later bean changes
		// the order id but not this shop id.
		shopId = "";
		if (bean != null) {
			shopId = "" + bean.SHOP_DUODUO_ID;
		}
		db = ((MyApplication) getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
		cm = new BsjOrderManger(db);
		bitUtil = new BitmapUtils(getActivity());
		this.inflater = LayoutInflater.from(getActivity());
		sp = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE);
		duoduoId = sp.getString("DUODUO_ID", "0");
		initCoreView();

		initFootView();
		adapter = new GridAdapter(new ArrayList<CommInfo>());
		list.addFooterView(foot, null, false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		// Offline start shows the error page; tapping it checks the connection again and loads
		// page 1 only once online.
		boolean isCheck = Utils.ischeckConnection(getActivity());
		if (isCheck) {
			cf.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			cdl.setVisibility(View.VISIBLE);
			getData();
		} else {
			cf.setVisibility(View.VISIBLE);
			page_err_linear.setVisibility(View.VISIBLE);
			page_loading.setVisibility(View.GONE);
			page_err_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean b = Utils.ischeckConnection(getActivity());
					if (b) {
						foot.setVisibility(View.GONE);
						cf.setVisibility(View.GONE);
						cdl.setVisibility(View.VISIBLE);
						getData();
					}
				}
			});
		}
		Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
		// Observes the order table and its sub-URIs and redraws rows, so picker and checkbox
		// writes show up in every row of the product.
		getActivity().getContentResolver().registerContentObserver(uri, true, orderObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Drops the observer together with the view, so later table changes don't touch a destroyed
	 * list.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (orderObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(orderObserver);
			orderObserver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册事件
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Configures pull-to-refresh: a pull only starts when the list content can't scroll further
	 * up, and a completed pull runs setRefreshFun.
	 */
	private void initCoreView() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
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
	}

	/**
	 * Resets paging so the next getData asks for page 1 and handler replaces the list.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and puts it back into its loading-spinner form after an end-of-list state.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView footPro;

	@ViewInject(R.id.listview_footer_text)
	private TextView footText;

	/**
	 * Injecting on the footer view fills footPro and footText from the footer layout; proView and
	 * proText are the names the paging code uses.
	 */
	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);
		proText = footText;
		proView = footPro;
	}

	/**
	 * Requests page curPage of pageNum items for category tid. The client is built once, and its
	 * cache size of 0 means every page is fetched fresh; handler advances the page.
	 */
	private void getData() {
		if (http == null) {
			http = new HttpUtils();
			http.configResponseTextCharset("GBK");
			http.configHttpCacheSize(0);
		}
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("single", "product_type");
		params.addQueryStringParameter("product_type", tid);
		params.addQueryStringParameter("duoduoId", shopId);
		params.addQueryStringParameter("page", "" + curPage);
		params.addQueryStringParameter("perPage", "" + pageNum);
		url = "http://www.shop.example/appmobile/new/dyb_mobile.jsp?action=mydyb";
		htpH = NetUtils.postHttp(http, url, params, handler, CommListInfo.class);
	}
	/**
	 * A null bean in the event keeps the previous order; room_type is refreshed from whichever
	 * bean is current.
	 */
	@Subscribe
	public void onBeanChanged(BeanChangedEvent event) {
		if (event.bean != null) {
			bean = event.bean;
		}
		if (bean != null) {
			room_type = bean.ROOM_TYPE;
		}
	}

	/**
	 * With a connection, an unfinished request is cancelled so its late page can't land after the
	 * reset, and page 1 is then reloaded. Offline it only closes the pull header.
	 */
	public void setRefreshFun() {
		boolean ischecback = Utils.ischeckConnection(getActivity());
		if (ischecback) {
			if (htpH != null && htpH.getState() != HttpHandler.State.FAILURE && htpH.getState() != HttpHandler.State.SUCCESS && htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			cf.setVisibility(View.GONE);
			cdl.setVisibility(View.VISIBLE);
			loadBoolean = true;
			pageInit();
			stateOne();
			getData();
		} else {
			ToastUtil.toastMsg(getActivity(), "网络异常");
			closePtrClassicFrameLayout();
			cdl.setVisibility(View.GONE);
		}
	}

	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * Opens the edit form for a 9999 dish, pre-filled fully once edited and with the name only
	 * before. Checks run in order: name, price, one decimal place, unit, method, then no request
	 * in flight. For example "12.5" passes, while "12.55" and "abc" are rejected.
	 */
	private void showEditDialog(CommInfo info) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_food_jd_edit, null);
		et_name = (ClearEditText) view.findViewById(R.id.et_jd_name);
		et_price = (ClearEditText) view.findViewById(R.id.et_jd_price);
		et_flag = (ClearEditText) view.findViewById(R.id.et_jd_flag);
		et_mark = (ClearEditText) view.findViewById(R.id.et_jd_mark);
		bt_sub = (Button) view.findViewById(R.id.bt_jd_sub);
		if ("yes".equals(info.editFlag)) {
			et_name.setText(info.PRODUCT_NAME);
			et_price.setText(info.PRODUCT_PRICE);
			et_flag.setText(info.unit);
			et_mark.setText(info.mark);
		} else {
			et_name.setText(info.PRODUCT_NAME);
		}
		bt_sub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String name = et_name.getText().toString();
				if (name == null || "".equals(name)) {
					ToastUtil.toastMsg(getActivity(), "标题不能为空");
					return;
				}
				String price = et_price.getText().toString();
				if (price == null || "".equals(price)) {
					ToastUtil.toastMsg(getActivity(), "价格必填");
					return;
				}
				try {

					float m = Float.valueOf(price);
				} catch (Exception e) {
					ToastUtil.toastMsg(getActivity(), "价格有误");
					return;
				}
				// The dot is escaped because split takes a regular expression.
				String[] prices = price.split("\\.");
				if (prices.length > 1) {
					if (prices[1].length() > 1) {
						ToastUtil.toastMsg(getActivity(), "小数点只能是1位");
						return;
					}
				}
				String unit = et_flag.getText().toString();
				if (unit == null || "".equals(unit)) {
					ToastUtil.toastMsg(getActivity(), "单位不能为空");
					return;
				}
				String mark = et_mark.getText().toString();
				if (mark == null || "".equals(mark)) {
					ToastUtil.toastMsg(getActivity(), "做法不能为空");
					return;
				}

				if (isWork) {
					ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
					return;
				}
				if (ld == null) {
					ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				isWork = true;

				// The item and the entered values are kept in fields because hd5 applies them only
				// after the server accepts.
				tempInfo = info;
				pId = info.PRODUCT_ID;
				pro_name = name;
				FoodDianCaiShopFragment1.this.price = price;
				FoodDianCaiShopFragment1.this.unit = unit;
				FoodDianCaiShopFragment1.this.mark = mark;
				editCai();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Re-reads the logged-in user id and posts the edited dish fields for this shop; the result
	 * goes to hd5.
	 */
	private void editCai() {
		sp = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE);
		duoduoId = sp.getString("DUODUO_ID", "0");
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("shop_duoduoId", shopId);
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("pId", pId);
		params.addBodyParameter("pro_name", pro_name);
		params.addBodyParameter("price", price);
		params.addBodyParameter("unit", unit);
		params.addBodyParameter("mark", mark);
		NetUtils.postHttp(null, "http://www.shop.example/appmobile/new/foodorder_mobile.jsp?action=" + "updateCustomPro", params, hd5, BaseList.class);
	}

	/**
	 * Closes the loading dialog on every outcome. On STATE "0002" it closes the form and writes
	 * the values into the item with editFlag "yes", which unlocks its picker on redraw; otherwise
	 * the form stays open for another try.
	 */
	private Handler hd5 = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			switch (state) {
				case NetUtils.SUCESS:
					BaseList o = (BaseList) msg.obj;
					String statetemp = o.STATE;
					if (ld != null && ld.isShowing()) {
						ld.dismiss();
					}
					if ("0002".equals(statetemp)) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						tempInfo.PRODUCT_PRICE = price;
						tempInfo.PRODUCT_NAME = pro_name;
						tempInfo.mark = mark;
						tempInfo.unit = unit;
						tempInfo.editFlag = "yes";
						adapter.notifyDataSetChanged();
						ToastUtil.toastMsg(getActivity(), "提交成功");
					} else {
						ToastUtil.toastMsg(getActivity(), "提交失败");
					}
					break;
				case NetUtils.FAIL:
					if (ld != null && ld.isShowing()) {
						ld.dismiss();
					}
					ToastUtil.toastMsg(getActivity(), "网络异常");
					break;
				case NetUtils.EXCEP:
					if (ld != null && ld.isShowing()) {
						ld.dismiss();
					}
					ToastUtil.toastMsg(getActivity(), "数据异常");
					break;
			}
			isWork = false;
		}
	};
	/**
	 * True from submit until hd5 handles the response, which blocks a second edit request.
	 */
	private boolean isWork = false;

}
