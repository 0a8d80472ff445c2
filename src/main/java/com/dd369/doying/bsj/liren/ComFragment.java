/*
 * Shows a grid of products loaded over HTTP for a duoduoId and product type, plus a grid of
 * sub-kinds that loads when its label is tapped; tapping a kind reloads the products for that
 * kind's id. Checking products fills selectdata, and the host activity's add button posts each
 * selected product to the server, then inserts or updates its row in the local SQLite cart through
 * CartManger. griddate and bsjsjData are replaced whole on each successful load, temp holds the
 * type used by the retry label, and flag holds the last chosen kind view. The clear, add and cart
 * views are looked up in the host activity, so its layout must hold them before onCreateView runs.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJhomeercjiinfo;
import com.dd369.doying.domain.BSJhomesjListinfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public class ComFragment extends Fragment {
	private ImageView tocart;
	private GridView ying_gridview;// gridview
	private LinearLayout yingyang_fl1;
	private TextView yy_show;
	/**
	 * Products bound by MyBaseAdapter; a successful load swaps in a new list, which works because
	 * the adapter reads this field on every call.
	 */
	private ArrayList<CommInfo> griddate = new ArrayList<CommInfo>();
	private MyBaseAdapter gridAdapter = null;
	private BitmapUtils bit1;
	private int mCurSel = 6;
	private Button clear_check;
	private Button addtocart;
	/**
	 * Products whose checkbox is ticked; contains and remove use CommInfo's equality, so the tick
	 * a row shows depends on how CommInfo matches entries.
	 */
	private ArrayList<CommInfo> selectdata = new ArrayList<CommInfo>();// 选择商品
	private ArrayList<BSJhomeercjiinfo> bsjsjData = new ArrayList<BSJhomeercjiinfo>();
	private SQLiteDatabase db;
	private CartManger cartManger;
	private ScheduledExecutorService scheduledExecutorService;
	private MyGridView bsj_mainc;
	private TextView bsj_showpro;
	private TextView bsj_thrindtishi;
	private TextView[] mTextViews;
	private TextView one;
	private TextView two;
	/**
	 * Kind label chosen last; it is set enabled and black again when another kind is tapped.
	 */
	private View flag;
	private String duoduoId = "";
	private String product_type = "";
	/**
	 * Type or kind id of the last product request, reused when the loading label is tapped to
	 * retry.
	 */
	private String temp = "";
	/**
	 * When this equals "11", rows hide their checkbox and price, and tapping a product opens no
	 * details.
	 */
	private String rn;

	/**
	 * No-argument constructor for system re-creation; the three ids then come back from the
	 * arguments read in onCreate.
	 */
	public ComFragment() {
	}

	public ComFragment(String duoduoId, String product_type, String rn) {
		this.duoduoId = duoduoId;
		this.product_type = product_type;
		this.rn = rn;
		// Also kept as arguments, which a fragment that the system rebuilds gets back.
		Bundle args = new Bundle();
		args.putStringArray("args", new String[] {duoduoId, product_type, rn});
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built here so the adapter exists before onCreateView sets it on the product grid.
		gridAdapter = new MyBaseAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The array holds duoduoId, product_type and rn in the order the three-argument
		// constructor stored them.
		if (getArguments() != null) {
			String[] args = getArguments().getStringArray("args");
			duoduoId = args[0];
			product_type = args[1];
			rn = args[2];
		}
		// One writable database is shared by cartManger and by the CartManger instances the HTTP
		// callbacks create.
		db = ((MyApplication) getActivity().getApplication())
				.getDBManagerInstance().getWritableDatabase();
		cartManger = new CartManger(db);
		super.onCreate(savedInstanceState);
		bit1 = new BitmapUtils(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_home_spa, container,
				false);
		ying_gridview = (GridView) rootView.findViewById(R.id.ying_gridview);
		bsj_mainc = (MyGridView) rootView.findViewById(R.id.bsj_mainc);
		yy_show = (TextView) rootView.findViewById(R.id.yy_show);
		// Found through the activity, not rootView; if the activity layout lacks any of these ids,
		// setting its listener throws.
		clear_check = (Button) getActivity().findViewById(R.id.clear_check);
		addtocart = (Button) getActivity().findViewById(R.id.addtocartcomm);
		tocart = (ImageView) getActivity().findViewById(R.id.tocart);
		bsj_thrindtishi = (TextView) rootView
				.findViewById(R.id.bsj_thrindtishi);
		bsj_showpro = (TextView) rootView.findViewById(R.id.bsj_showpro);

		clear_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getView reads selectdata for each row's tick, so emptying it and notifying
				// clears every visible checkbox.
				selectdata.clear();
				gridAdapter.notifyDataSetChanged();
			}
		});
		ying_gridview.setAdapter(gridAdapter);
		// The kind grid stays empty until getBSJsjData succeeds, which only a tap on
		// bsj_thrindtishi starts.
		bsj_mainc.setAdapter(adapterhomesj);
		temp = product_type;
		getDataGridView(product_type);
		bsj_thrindtishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is disabled while the request runs so taps can't start a second one;
				// the failure paths enable it again.
				bsj_thrindtishi.setVisibility(View.VISIBLE);
				bsj_thrindtishi.setText("正在加载...");
				bsj_thrindtishi.setEnabled(false);
				getBSJsjData();
			}
		});
		bsj_showpro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataGridView(temp);
			}
		});
		tocart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CartShopActivity.class);
				startActivity(intent);
			}
		});
		// Only addListener is attached to the add button.
		addtocart.setOnClickListener(addListener);
		return rootView;
	}

	// 添加购物车与购买
	OnClickListener buyListener = new OnClickListener() {// 购买

		@Override
		public void onClick(View v) {
			// Same checks as addListener, but the button is not disabled first; each early return
			// still re-enables it.
			if (selectdata.size() == 0) {
				ToastUtil.toastshow1(getActivity(), "请选择");
				addtocart.setEnabled(true);
				return;
			}
			if (!Utils.ischeckConnection(getActivity())) {
				ToastUtil
						.toastshow1(getActivity(), "连接网络异常,请检查");
				addtocart.setEnabled(true);
				return;
			}
			// Called once, before any selected product is posted.
			cartManger.updataflag20("1");
			int size = selectdata.size();
			for (int i = 0; i < size; i++) {
				CommInfo comminfo = selectdata.get(i);
				CartGInfo cinfo = new CartGInfo();
				cinfo.pro_id = comminfo.PRODUCT_ID;
				cinfo.pro_name = comminfo.PRODUCT_NAME;
				cinfo.pro_types = comminfo.TYPES;
				String temp2 = cinfo.pro_types;
				// Price label by TYPES: "0" gives "￥" plus PRODUCT_PRICE, "1" gives e.g. REALPAY
				// 10 and PV 5 as "￥10+5e券", and any other value, null included, uses A_PRICE.
				if ("0".equals(temp2)) {
					cinfo.pro_price = "￥" + comminfo.PRODUCT_PRICE;
				} else if ("1".equals(temp2)) {
					cinfo.pro_price = "￥" + comminfo.REALPAY + "+"
							+ comminfo.PV + "e券";
				} else {
					cinfo.pro_price = comminfo.A_PRICE + "e券";
				}
				cinfo.attr = "";
				cinfo.num = "1";
				cinfo.total_ebi = "";
				cinfo.flag = "1";
				cinfo.payway = temp2;
				// PRODUCT_PIC must be non-null here; a path that doesn't already contain the host
				// gets the host prefixed.
				if (comminfo.PRODUCT_PIC.contains("http://www.shop.example")) {
					cinfo.picurl = comminfo.PRODUCT_PIC;
				} else {
					cinfo.picurl = "http://www.shop.example"
							+ comminfo.PRODUCT_PIC;
				}
				// Each product is posted separately; the selection is left as it is.
				getState1(cinfo);
			}
		}
	};
	private BaseAdapter adapterhomesj = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call with no view reuse, and its click handler
			// captures this row's TextView and kind id.
			View v = View.inflate(getActivity(), R.layout.item_bsj_sanji, null);
			final TextView t = (TextView) v.findViewById(R.id.bsj_sanjtext);
			BSJhomeercjiinfo Info = bsjsjData.get(position);
			String name = Info.KIND_NAME.trim();
			final String kid = Info.KIND_ID.trim();
			t.setText(name);
			t.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry after a failed load now asks for this kind instead of the starting
					// type.
					temp = kid;
					if (flag != null) {
						TextView previous = (TextView) flag;
						previous.setEnabled(true);
						previous.setTextColor(Color.BLACK);
					}
					// The chosen label is disabled and white so it reads as selected and can't be
					// tapped again until another kind is chosen.
					t.setEnabled(false);
					t.setTextColor(Color.WHITE);
					// Old products are cleared at once so they don't show while the new kind
					// loads.
					griddate.clear();
					gridAdapter.notifyDataSetChanged();
					getDataGridView(kid);
					flag = v;
				}
			});
			return v;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return bsjsjData.get(position);
		}

		@Override
		public int getCount() {
			return bsjsjData.size();
		}
	};
	OnClickListener addListener = new OnClickListener() {// 加入购物车

		@Override
		public void onClick(View v) {
			// Disabled to block double taps; every early return and every callback of getState
			// enables it again.
			addtocart.setEnabled(false);
			if (selectdata.size() == 0) {
				ToastUtil.toastshow1(getActivity(), "请选择");
				addtocart.setEnabled(true);
				return;
			}
			if (!Utils.ischeckConnection(getActivity())) {
				ToastUtil
						.toastshow1(getActivity(), "连接网络异常,请检查");
				addtocart.setEnabled(true);
				return;
			}
			int size = selectdata.size();
			for (int i = 0; i < size; i++) {
				CommInfo comminfo = selectdata.get(i);
				CartGInfo cinfo = new CartGInfo();
				cinfo.pro_id = comminfo.PRODUCT_ID;
				cinfo.pro_name = comminfo.PRODUCT_NAME;
				cinfo.pro_types = comminfo.TYPES;
				String temp2 = cinfo.pro_types;
				if ("0".equals(temp2)) {
					cinfo.pro_price = "￥" + comminfo.PRODUCT_PRICE;
				} else if ("1".equals(temp2)) {
					cinfo.pro_price = "￥" + comminfo.REALPAY + "+"
							+ comminfo.PV + "e券";
				} else {
					cinfo.pro_price = comminfo.A_PRICE + "e券";
				}
				// ctl is filled only on this path, not in buyListener.
				cinfo.ctl = comminfo.CTL.trim();
				cinfo.attr = "";
				cinfo.num = "1";
				cinfo.total_ebi = "";
				cinfo.flag = "1";
				cinfo.payway = temp2;
				if (comminfo.PRODUCT_PIC.contains("http://www.shop.example")) {
					cinfo.picurl = comminfo.PRODUCT_PIC;
				} else {
					cinfo.picurl = "http://www.shop.example"
							+ comminfo.PRODUCT_PIC;
				}
				
				// id 2 takes getState's branch that adds to the stored quantity and shows a result
				// toast.
				getState(2, cinfo);
				// Selection is cleared once the last request is sent, before any reply; with 3
				// selected, three requests go out and the clear runs at i = 2. Each CartGInfo is
				// already built, so clearing does not affect the requests.
				if (i == size - 1) {
					selectdata.clear();
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	OnItemClickListener itemListener = new OnItemClickListener() {// 跳转详情

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The product is read before the "11" check, so position must be inside griddate even
			// when no details open.
			CommInfo Info = griddate.get(position);
			if ("11".equals(rn)) {
				return;
			}
			String id1 = Info.PRODUCT_ID.trim();

			Intent intent1 = new Intent(getActivity(),
					ProductDetailsActivity.class);
			intent1.putExtra("productId", id1);
			startActivity(intent1);
		}
	};// 跳转详情

	/**
	 * Posts one product to the cart endpoint; on "0002" it sets an existing row's quantity to "1"
	 * or inserts a new row, treating queryOne's first element as the row key. Three other codes
	 * each show their own toast.
	 */
	public void getState1(final CartGInfo ff) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("product_id", ff.pro_id);
		params.addQueryStringParameter("num", ff.num);
		params.addQueryStringParameter("types", ff.pro_types);
		params.addQueryStringParameter("item_attr", ff.attr);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/mobile/cart_insert_mobile.jsp", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.toastshow1(getActivity(),
								"连接服务失败");
						addtocart.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String s1 = responseInfo.result;
							// The response body is compared as a bare code string, not parsed as
							// JSON.
							if ("0179".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"请输入正确的数量");
							} else if ("0180".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"此商品已下架");
							} else if ("0181".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"请选择属性");
							} else if ("0002".equals(s1)) {
								CartManger cartManger = new CartManger(db);
								int[] res = cartManger.queryOne(ff.pro_id,
										ff.attr, ff.pro_types);
								if (res[0] > 0) {
									cartManger.updata(res[0], "1");
								} else {
									cartManger.insert(ff);
								}
							}
							addtocart.setEnabled(true);

						} catch (Exception e) {
							addtocart.setEnabled(true);
							ToastUtil.toastshow1(getActivity(),
									"获取数据失败,请重试");
						}
					}
				});
	};

	/**
	 * Loads the kind list for duoduoId and product_type; a "0002" state replaces bsjsjData and
	 * then reloads products through the handler, and any other state toasts the server MESSAGE.
	 */
	public void getBSJsjData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("single", "dybproType");
		params.addQueryStringParameter("duoduoId", duoduoId);
		params.addQueryStringParameter("productType", product_type);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/mobile/dyb_mobile.jsp?action=mydyb", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.toastshow1(getActivity(),
								"连接服务失败");
						bsj_thrindtishi.setVisibility(View.VISIBLE);
						bsj_thrindtishi.setText("获取服务失败,点击重试");
						bsj_thrindtishi.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String s1 = responseInfo.result;
							Gson g1 = new Gson();
							BSJhomesjListinfo dybproType = g1.fromJson(s1,
									BSJhomesjListinfo.class);
							String s3 = dybproType.STATE.trim();
							if ("0002".equals(s3)) {
								bsjsjData = dybproType.root;
								adapterhomesj.notifyDataSetChanged();
								// Message 0 makes the handler call getDataGridView with
								// product_type once this callback returns.
								Message m1 = handle.obtainMessage(0);
								handle.sendMessage(m1);
							} else {
								ToastUtil.toastshow1(getActivity(),
										dybproType.MESSAGE.trim());
							}
							// Hidden after any response that parses, including a non-"0002" state.
							bsj_thrindtishi.setVisibility(View.GONE);

						} catch (Exception e) {
							ToastUtil.toastshow1(getActivity(),
									"连接服务失败");
							bsj_thrindtishi.setVisibility(View.VISIBLE);
							bsj_thrindtishi.setText("获取异常,点击重试");
							bsj_thrindtishi.setEnabled(true);
						}
					}
				});
	};

	/**
	 * Shared add-to-cart request; on "0002", id 1 increments the stored quantity by one or
	 * inserts, and any other id marks flag "0", inserts when queryOne's key is below zero, else
	 * adds ff.num to the stored count.
	 */
	public void getState(final int id, final CartGInfo ff) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("product_id", ff.pro_id);
		params.addQueryStringParameter("num", ff.num);
		params.addQueryStringParameter("types", ff.pro_types);
		params.addQueryStringParameter("item_attr", ff.attr);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/mobile/cart_insert_mobile.jsp", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.toastshow1(getActivity(),
								"连接服务失败");
						addtocart.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String s1 = responseInfo.result;
							if ("0179".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"请输入正确的数量");
							} else if ("0180".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"此商品已下架");
							} else if ("0181".equals(s1)) {
								ToastUtil.toastshow1(getActivity(),
										"请选择属性");
							} else if ("0002".equals(s1)) {
								// In this branch a key above zero counts as an existing row; the
								// other branch tests below zero instead.
								if (id == 1) {
									CartManger cartManger = new CartManger(db);
									int[] res = cartManger.queryOne(ff.pro_id,
											ff.attr, ff.pro_types);
									if (res[0] > 0) {
										int num = res[1];
										num = num + 1;
										// Example: a stored quantity of 3 becomes "4".
										cartManger.updata(res[0], "" + num);
									} else {
										cartManger.insert(ff);
									}
								} else {
									CartManger cartmanger = new CartManger(db);
									String attr1 = ff.attr;
									String pro_id1 = ff.pro_id;
									String num2 = ff.num;
									// Overrides the "1" set by addListener before the row is
									// written.
									ff.flag = "0";
									int[] res1 = cartmanger.queryOne(pro_id1,
											attr1, ff.pro_types);
									int num3 = res1[0];
									int num4 = res1[1];
									if (num3 < 0) {
										long insert2 = cartmanger.insert(ff);
										if (insert2 > 0) {
											ToastUtil.toastshow1(getActivity(),
													"添加成功");
										} else {
											ToastUtil.toastshow1(getActivity(),
													"添加失败,请重试");
										}
									} else {
										// Example: stored 2 plus ff.num "1" writes "3"; a
										// non-numeric num throws NumberFormatException, which the
										// catch turns into a retry toast.
										int num5 = Integer.valueOf(num2);
										int n = num4 + num5;
										cartmanger.updata(num3, "" + n);
										ToastUtil.toastshow1(getActivity(),
												"添加成功");
									}
								}
							}
							// Re-enabled for every response code, not only "0002".
							addtocart.setEnabled(true);
						} catch (Exception e) {
							addtocart.setEnabled(true);
							ToastUtil.toastshow1(getActivity(),
									"获取数据失败,请重试");
						}
					}
				});
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set here because ying_gridview is only assigned in onCreateView, which runs first.
		ying_gridview.setOnItemClickListener(itemListener);
	}

	/**
	 * Handles only what == 0, posted by getBSJsjData; other messages are ignored.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getDataGridView(product_type);
			}
		};
	};

	/**
	 * Binds griddate to product cells with a checkbox that adds or removes the product in
	 * selectdata.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against griddate being null, which a server reply without a root list can
			// set.
			return griddate == null ? 0 : griddate.size();
		}

		@Override
		public Object getItem(int position) {
			return griddate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View v = null;
			// A new cell is inflated only when no recycled view is offered; otherwise its
			// ViewHolder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				v = View
						.inflate(getActivity().getBaseContext(), R.layout.item_list1, null);
				holder.grid_image = (ImageView) v.findViewById(R.id.grid_image);
				holder.grid_infoname = (TextView) v
						.findViewById(R.id.grid_infoname);
				holder.grid_infoprice = (TextView) v
						.findViewById(R.id.grid_infoprice);
				holder.checkBox = (CheckBox) v.findViewById(R.id.bsj_checkBox);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			// MyApplication.with2 makes the image square when positive; at zero or below the
			// layout's own size stays.
			int with = MyApplication.with2;
			LayoutParams params = holder.grid_image.getLayoutParams();
			if (with > 0) {
				params.width = with;
				params.height = with;
				holder.grid_image.setLayoutParams(params);
			}
			// Views are never made visible again here, so all rows rely on rn staying fixed for
			// the fragment's life.
			if ("11".equals(rn)) {
				holder.checkBox.setVisibility(View.GONE);
				holder.grid_infoprice.setVisibility(View.GONE);
			}
			final CommInfo Info = griddate.get(position);
			// Concatenating with "" turns a null field into the text "null" instead of throwing.
			String temp = Info.TYPES + "";
			String ima = Info.PRODUCT_PIC + "";
			String pv = Info.PV + "";
			String aprice = Info.A_PRICE + "";
			String pprice = Info.PRODUCT_PRICE + "";
			String realpay = Info.REALPAY + "";
			String name = Info.NAME + "";
			String producd = Info.PRODUCT_ID + "";
			// Only paths starting with "/" get the host prefix here; cart entries use a contains
			// test instead.
			if (ima != null && ima.startsWith("/")) {
				ima = "http://www.shop.example" + ima;
			}
			// These three product ids always show "￥ 0"; all others use the same TYPES rule as the
			// cart.
			if (!"32322".equals(producd) && !"32321".equals(producd)
					&& !"32320".equals(producd)) {
				if ("0".equals(temp)) {
					holder.grid_infoprice.setText("￥" + pprice);
				} else if ("1".equals(temp)) {
					holder.grid_infoprice.setText("￥" + realpay + "+" + pv
							+ "e券");
				} else {
					holder.grid_infoprice.setText(aprice + "e券");
				}
			} else {
				holder.grid_infoprice.setText("￥ 0");
			}

			holder.grid_infoname.setText(name);
			bit1.display(holder.grid_image, ima);

			// The old listener is removed first so setChecked on a recycled cell can't add or
			// remove the product the cell showed before.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(selectdata.contains(Info));
			holder.checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!selectdata.contains(Info)) {
									selectdata.add(Info);
								}
							} else {
								if (selectdata.contains(Info)) {
									selectdata.remove(Info);
								}
							}
						}
					});

			return v;
		}

		class ViewHolder {
			ImageView grid_image;
			TextView grid_infoname;
			TextView grid_infoprice;
			CheckBox checkBox;
		}
	}

	/**
	 * Shows a disabled loading label, then requests products of the given type; "0002" swaps
	 * griddate, other states toast the server MESSAGE, and a parse error turns the label into an
	 * enabled retry that loads temp.
	 */
	private void getDataGridView(final String name) {
		bsj_showpro.setVisibility(View.VISIBLE);
		bsj_showpro.setText("正在加载...");
		bsj_showpro.setEnabled(false);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("single", "product_type");
		params.addQueryStringParameter("product_type", name);
		params.addQueryStringParameter("duoduoId", duoduoId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/mobile/dyb_mobile.jsp?action=mydyb", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.toastshow1(getActivity(), "连接失败...");
						bsj_showpro.setVisibility(View.VISIBLE);
						bsj_showpro.setText("连接失败,点击重试");
						bsj_showpro.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String s1 = responseInfo.result;
							Gson g1 = new Gson();
							CommListInfo dybproTypepro = g1.fromJson(s1,
									CommListInfo.class);
							String s3 = dybproTypepro.STATE.trim();
							if ("0002".equals(s3)) {
								griddate = dybproTypepro.root;
								gridAdapter.notifyDataSetChanged();
							} else {
								ToastUtil.toastshow1(getActivity(),
										dybproTypepro.MESSAGE.trim());
							}
							// Hidden after any response that parses, whatever its state.
							bsj_showpro.setVisibility(View.GONE);
							bsj_showpro.setEnabled(false);
						} catch (Exception e) {
							bsj_showpro.setVisibility(View.VISIBLE);
							bsj_showpro.setText("获取异常,点击重试");
							bsj_showpro.setEnabled(true);
						}
					}
				});
	}

	/** * 当前fragment对用户可见或不可见发生变化时回调 自动调用 * isVisibleToUser true 可见 false 不可见 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {// 切换是调用
		super.setUserVisibleHint(isVisibleToUser);
		// Re-binds rows when the page becomes visible so ticks match selectdata.
		if (isVisibleToUser) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Shut down only when one exists; the field starts null.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onResume() {
		// Rows are re-bound on resume so checkboxes match the current selection.
		gridAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
