/*
 * Shows a row of product categories and a grid of products for the duoduoId and product_type this
 * fragment was given, and lets the user put selected products into the local cart. onCreateView
 * posts getBSJsjData, which loads the categories. On success it sends message 0 to handle, which
 * loads the grid for product_type through getDataGridView. Tapping a category loads the grid for
 * that category's KIND_ID instead. The add button sends each selected item to the server through
 * getState, which writes to the SQLite cart when the reply is 0002. onCreate must run before the
 * view is used, because it sets up the db and the fetcher that later handlers read.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import android.widget.Toast;

import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJhomeercjiinfo;
import com.dd369.doying.domain.BSJhomesjListinfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.Utils;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public class LiCaiComFragment extends Fragment {
	private MyGridView bsj_mainc;
	private ImageView tocart;
	private TextView bsj_showpro;// 商品加载提示,失败时点击重试
	private TextView bsj_thrindtishi;// 点击重试....
	private TextView yy_show;
	private View flag;// 上一次点击的分类View
	private Button clear_check;
	private TextView one;
	private TextView two;
	private ScheduledExecutorService scheduledExecutorService;
	private TextView[] mTextViews;
	private LinearLayout yingyang_fl1;
	/**
	 * Built in onAttach, which runs before onCreateView attaches it to ying_gridview and before
	 * the clear and add handlers refresh it.
	 */
	private MyBaseAdapter gridAdapter = null;
	private Button addtocart;
	/**
	 * Each successful load replaces this list with a new one rather than filling it. A category
	 * tap only clears it.
	 */
	private ArrayList<CommInfo> griddate = new ArrayList<CommInfo>();
	private GridView ying_gridview;
	private int mCurSel = 6;
	/**
	 * The kind id of the latest grid request. Both the retry tip and handle set it, so a retry
	 * repeats the same kind.
	 */
	private String temp="";
	
	private ArrayList<CommInfo> selectdata = new ArrayList<CommInfo>();// 选中的装在这里
	private ArrayList<BSJhomeercjiinfo> bsjsjData = new ArrayList<BSJhomeercjiinfo>();
	private SQLiteDatabase db;
	private CartManger cartManger;
	/**
	 * Empty unless a constructor or the saved arguments set it. It is sent as-is in every request.
	 */
	private String duoduoId="";
	private String product_type="";

	/**
	 * The framework uses this constructor when it recreates the fragment; onCreate then restores
	 * both ids from the arguments.
	 */
	public LiCaiComFragment() {
	}
	
	/**
	 * The framework recreates fragments through the no-argument constructor, so both fields are
	 * also kept as arguments, which onCreate reads back.
	 */
	public LiCaiComFragment(String duoduoId,String product_type) {
		this.duoduoId=duoduoId;
		this.product_type=product_type;
		Bundle args = new Bundle();
		args.putStringArray("args", new String[] {duoduoId, product_type});
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Creating the adapter here makes it exist before onCreateView and setUserVisibleHint call
		// it.
		gridAdapter = new MyBaseAdapter();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are expected to hold a two-element array: duoduoId first, product_type
		// second.
		if (getArguments() != null) {
			String[] args = getArguments().getStringArray("args");
			duoduoId = args[0];
			product_type = args[1];
		}
		// Uses the application's shared writable database. getState opens its CartManger on this
		// same handle.
		db = ((MyApplication) getActivity().getApplication())
				.getDBManagerInstance().getWritableDatabase();
		cartManger = new CartManger(db);
		super.onCreate(savedInstanceState);
		// Images are decoded at 160 by 180 and cached on disk under the name bsjtupian. getView,
		// onStop, onResume and setUserVisibleHint all rely on this fetcher.
		fetcher = new ImageFetcher(getActivity(), 160, 180);
		ImageCache cache = new ImageCache(getActivity(),
				"bsjtupian");
		fetcher.setImageCache(cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_spa, container,
				false);
		ying_gridview = (GridView) view.findViewById(R.id.ying_gridview);
		bsj_mainc = (MyGridView) view.findViewById(R.id.bsj_mainc);
		yy_show = (TextView) view.findViewById(R.id.yy_show);
		// These three views are looked up in the host activity, not in this fragment's layout, so
		// the host must contain these ids.
		clear_check = (Button) getActivity().findViewById(R.id.clear_check);
		addtocart = (Button) getActivity().findViewById(R.id.addtocartcomm);
		tocart = (ImageView) getActivity().findViewById(R.id.tocart);
		bsj_thrindtishi = (TextView) view.findViewById(R.id.bsj_thrindtishi);// 点击重试
		bsj_showpro = (TextView) view.findViewById(R.id.bsj_showpro);// 正在加载

		clear_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the selection list is emptied. The refresh then unchecks the visible boxes,
				// because getView ticks a box only when its item is in the list.
				selectdata.clear();
				gridAdapter.notifyDataSetChanged();
			}
		});
		
		ying_gridview.setAdapter(gridAdapter);

		bsj_mainc.setAdapter(adapterhomesj);
		// 赋值给gridview
		bsj_thrindtishi.setVisibility(View.VISIBLE);
		bsj_thrindtishi.setEnabled(false);


		// A delay of zero still defers the request to a later message, so it starts after
		// onCreateView has returned the view.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getBSJsjData();
			}
		}, 0);

		/**
		 * 如果三级分类列表获取失败重试
		 */
		bsj_thrindtishi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The retry shows the loading text and disables the tip again, so a second tap
				// cannot start a duplicate request while one is running.
				bsj_thrindtishi.setVisibility(View.VISIBLE);
				bsj_thrindtishi.setText("正在加载...");
				bsj_thrindtishi.setEnabled(false);
				getBSJsjData();
			}
		});
		// 商品列表获取失败重试
		bsj_showpro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses temp, so it repeats the last kind requested: product_type after the first
				// load, or a tapped category's id.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getDataGridView(temp);
					}
				}, 0);
			}
		});
		tocart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), CartShopActivity.class);
				startActivity(in);
			}
		});
		addtocart.setOnClickListener(addListener);
		return view;

	}

	/**
	 * Category labels. Each call inflates a new view without reusing convertView.
	 */
	private BaseAdapter adapterhomesj = new BaseAdapter() {
		@Override
		public Object getItem(int position) {
			return bsjsjData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return bsjsjData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(getActivity(),
					R.layout.item_bsj_sanji, null);
			final TextView t = (TextView) convertView
					.findViewById(R.id.bsj_sanjtext);
			final BSJhomeercjiinfo jhomeercjiinfo = bsjsjData.get(position);
			String pro_names = jhomeercjiinfo.KIND_NAME.trim();
			final String kid = jhomeercjiinfo.KIND_ID.trim();
			t.setText(pro_names);
			t.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The kind is saved in temp first, so the grid retry tip reloads this
					// category.
					temp = kid;
					// The previously tapped label is re-enabled and turned black. The new one is
					// disabled and white, which also blocks a second tap on the same category.
					if (flag != null) {
						TextView tt = (TextView) flag;
						tt.setEnabled(true);
						tt.setTextColor(Color.BLACK);
					}
					t.setEnabled(false);
					t.setTextColor(Color.WHITE);
					// The old products are cleared and refreshed before the request, so they are
					// not shown under the new category while it loads.
					griddate.clear();
					gridAdapter.notifyDataSetChanged();
					getDataGridView(kid);
					flag = v;// 点击文字颜色改变，然后保存成flag
				}
			});
			return convertView;
		}
	};

	/**
	 * Builds one cart entry for each selected item and sends one request per item.
	 */
	OnClickListener addListener = new OnClickListener() {
		public void onClick(View v) {
			// Disabled to block repeated taps. The early returns below re-enable it, and otherwise
			// the getState callbacks do.
			addtocart.setEnabled(false);
			if (selectdata.size() == 0) {
				Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
				return;
			}
			boolean flag = Utils.ischeckConnection(getActivity());
			if (!flag) {
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT)
						.show();
				addtocart.setEnabled(true);
				return;
			}
			int len = selectdata.size();
			for (int i = 0; i < len; i++) {
				CommInfo m = selectdata.get(i);
				CartGInfo info = new CartGInfo();
				info.pro_id = m.PRODUCT_ID;// 商品ID
				info.pro_name = m.PRODUCT_NAME;// 商品名
				info.pro_types = m.TYPES;// 支付方式

				// Price text follows the payment type. 0 gives ¥ plus PRODUCT_PRICE. 1 gives
				// REALPAY plus PV in e券; for example, REALPAY 50 and PV 20 give ¥50+20e券. Any
				// other type gives A_PRICE in e券.
				String type = info.pro_types;
				if ("0".equals(type)) {
					info.pro_price = "￥" + m.PRODUCT_PRICE;// 价格
				} else if ("1".equals(type)) {
					info.pro_price = "￥" + m.REALPAY + "+" + m.PV + "e券";// 价格
				} else {
					info.pro_price = m.A_PRICE + "e券";// 价格
				}

				info.ctl = m.CTL.trim();
				info.attr = "";// 属性
				info.num = "1";// 数量
				info.total_ebi = "";// 合计
				info.flag = "1";// 是否是结算标记
				info.payway = type;// 支付方式

				// The site prefix is added only when the picture path does not already contain it.
				if (m.PRODUCT_PIC.contains("http://www.mall.example")) {
					info.picurl = m.PRODUCT_PIC;// 图片地址

				} else {
					info.picurl = "http://www.mall.example" + m.PRODUCT_PIC;// 图片地址
				}

				// Mode 2 is the add-to-cart branch of getState. Each call replaces htpH, so only
				// the last item's request can be cancelled later.
				getState(2, info);

				// The selection is cleared once the last entry is built, before any reply arrives.
				// Each request already holds its own CartGInfo.
				if (i == (len - 1)) {
					selectdata.clear();
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Message 0 arrives after the categories load. It starts the first grid load with product_type
	 * and records it in temp for retries.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				temp = product_type;
				getDataGridView(product_type);
				break;

			default:
				break;
			}
		};
	};

	// item点击事件
	OnItemClickListener itemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The trimmed PRODUCT_ID of the tapped item is passed to the details screen as
			// productId.
			CommInfo cinfo = griddate.get(position);
			String proid = cinfo.PRODUCT_ID.trim();
			Intent in = new Intent(getActivity(),
					ProductDetailsActivity.class);
			in.putExtra("productId", proid);
			startActivity(in);
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set here because ying_gridview is assigned in onCreateView, which has already run.
		ying_gridview.setOnItemClickListener(itemListener);
	}

	/**
	 * Holds only the most recent request of any kind. An earlier request that is still running can
	 * no longer be cancelled through it.
	 */
	private HttpHandler<String> htpH;
	private ImageFetcher fetcher = null;
	private HttpUtils httpUtils=null;

	/**
	 * Posts a GBK-encoded form with single=product_type, the kind id and duoduoId, then parses the
	 * reply as CommListInfo.
	 */
	private void getDataGridView(String kid) {
		bsj_showpro.setVisibility(View.VISIBLE);
		bsj_showpro.setText("正在加载...");
		bsj_showpro.setEnabled(false);
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("single", "product_type");
		params.addBodyParameter("product_type", kid);
		params.addBodyParameter("duoduoId", duoduoId);
		
		htpH = NetUtils
				.postHttp(
						httpUtils,
						"http://www.mall.example/mobile/dyb_mobile.jsp?action=mydyb",
						params, new Handler() {

							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case NetUtils.SUCESS:
									String resoult = (String) msg.obj;
									try {
										String str = resoult.trim();
										Gson gson = new Gson();
										CommListInfo pas = gson.fromJson(str,
												CommListInfo.class);
										// An empty or malformed reply makes pas or STATE null, and
										// the trim throws. The catch below then turns the tip into
										// a retry button.
										String st = pas.STATE.trim();
										if ("0002".equals(st)) {
											// pas.root replaces the list, and it may be null. A
											// missing list is replaced by an empty one.
											griddate = pas.root != null ? pas.root
													: new ArrayList<CommInfo>();
											gridAdapter.notifyDataSetChanged();
										} else {
											Toast.makeText(
													getActivity(),
													pas.MESSAGE.trim(),
													Toast.LENGTH_SHORT).show();
										}
										bsj_showpro.setVisibility(View.GONE);
										bsj_showpro.setEnabled(false);
									} catch (Exception e) {
										bsj_showpro.setVisibility(View.VISIBLE);// 点击重试
										bsj_showpro.setText("获取异常,点击重试");
										bsj_showpro.setEnabled(true);

									}
									break;
								case NetUtils.FAIL:
									Toast.makeText(getActivity(), "网络异常",
											Toast.LENGTH_SHORT).show();
									bsj_showpro.setVisibility(View.VISIBLE);
									bsj_showpro.setText("连接失败,点击重试");
									bsj_showpro.setEnabled(true);
									break;
								case NetUtils.EXCEP:
									Toast.makeText(getActivity(), "数据异常",
											Toast.LENGTH_SHORT).show();
									bsj_showpro.setVisibility(View.VISIBLE);
									bsj_showpro.setText("连接失败,点击重试");
									bsj_showpro.setEnabled(true);
									break;
								}
							};
						}, String.class);
	}

	/**
	 * The reply is a bare status text compared after trimming. For 0002, mode 1 adds one to an
	 * existing row or inserts a new one. Any other mode (addListener passes 2) sets flag to 0,
	 * then inserts or adds num to the stored count. queryOne's first element is the key given to
	 * updata, and its second is the current count.
	 */
	public void getState(final int id, final CartGInfo cinfo) {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("product_id", cinfo.pro_id);
		params.addBodyParameter("num", cinfo.num);
		params.addBodyParameter("types", cinfo.pro_types);
		params.addBodyParameter("item_attr", cinfo.attr);
		htpH = NetUtils.postHttp(httpUtils,
				"http://www.mall.example/mobile/cart_insert_mobile.jsp",
				params, new Handler() {

					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							String resoult = (String) msg.obj;
							try {
								String st = resoult.toString().trim();
								if ("0179".equals(st)) {
									Toast.makeText(getActivity(), "请输入正确的数量",
											Toast.LENGTH_SHORT).show();
								} else if ("0180".equals(st)) {
									Toast.makeText(getActivity(), "此商品已下架",
											Toast.LENGTH_SHORT).show();
								} else if ("0181".equals(st)) {
									Toast.makeText(getActivity(), "请选择属性",
											Toast.LENGTH_SHORT).show();
								} else if ("0002".equals(st)) {
									if (id == 1) {
										CartManger manger = new CartManger(db);
										int[] arry = manger.queryOne(
												cinfo.pro_id, cinfo.attr,
												cinfo.pro_types);
										// Mode 1 updates only when the key is above zero.
										// Otherwise it inserts with the entry's own num.
										if (arry[0] > 0) {// 说明这个库中有此记录
											int count = arry[1];
											count++;
											manger.updata(arry[0], count + "");
										} else {
											manger.insert(cinfo);
										}
									} else {// 把商品就加入购物车中
										CartManger manger = new CartManger(db);
										String attr = cinfo.attr;
										String id = cinfo.pro_id;
										// Despite the name, types holds the quantity cinfo.num,
										// not the payment type.
										String types = cinfo.num;
										cinfo.flag = "0";
										int[] arry = manger.queryOne(id, attr,
												cinfo.pro_types);
										int _id = arry[0];
										int count = arry[1];
										// Mode 2 inserts only when the key is negative. Any other
										// key, zero included, goes to the update branch.
										if (_id < 0) {// 说明不包含本次增加内容
											long row = manger.insert(cinfo);
											if (row > 0) {
												Toast.makeText(getActivity(),
														"添加成功",
														Toast.LENGTH_SHORT)
														.show();
												// 提示添加购物车成功
											} else {
												Toast.makeText(getActivity(),
														"添加失败,请重试",
														Toast.LENGTH_SHORT)
														.show();// 提示添加购物失败
											}
										} else {// 数据库中包含,就改变数量
											// Adds the requested quantity to the stored count: a
											// stored 3 plus num 1 gives 4. A non-numeric num
											// throws here, and the catch re-enables the button and
											// shows an error.
											int typest = Integer
													.valueOf(types);// 增加数量
											int caa = count + typest;
											manger.updata(_id,
													caa + "");
											Toast.makeText(getActivity(),
													"添加成功", Toast.LENGTH_SHORT)
													.show();
										}

									}
								}
								// Re-enabled after every reply, including codes that match no
								// branch and produce no message.
								addtocart.setEnabled(true);
							} catch (Exception e) {
								addtocart.setEnabled(true);
								Toast.makeText(getActivity(), "获取数据失败,请重试",
										Toast.LENGTH_SHORT).show();
							}

							break;
						case NetUtils.FAIL:
							addtocart.setEnabled(true);
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							addtocart.setEnabled(true);
							Toast.makeText(getActivity(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
						}
					};
				}, String.class);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visible: image loading resumes and the grid redraws. Hidden: image tasks stop early and
		// the latest request is cancelled.
		if (isVisibleToUser) {
			fetcher.setExitTasksEarly(false);
			gridAdapter.notifyDataSetChanged();
		} else {
			if (fetcher != null) {
				fetcher.setExitTasksEarly(true);
			}
			if (htpH != null && !htpH.isCancelled()) {
				htpH.cancel();
			}
		}
	}

	/**
	 * Product grid adapter. Rows are reused through the ViewHolder stored as the view tag.
	 */
	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports zero items if griddate is null.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();

				view = View.inflate(getActivity().getBaseContext(),
						R.layout.item_list1, null);
				holder.grid_image = (ImageView) view
						.findViewById(R.id.grid_image);
				holder.grid_infoname = (TextView) view
						.findViewById(R.id.grid_infoname);
				holder.grid_infoprice = (TextView) view
						.findViewById(R.id.grid_infoprice);
				holder.checkBox = (CheckBox) view
						.findViewById(R.id.bsj_checkBox);
				// The checkbox and the price are set to GONE when a row is created, and getView
				// never makes them visible again.
				holder.checkBox.setVisibility(View.GONE);// 隐藏选择框
				holder.grid_infoprice.setVisibility(View.GONE);// 隐藏显示价格
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final CommInfo Info = griddate.get(position);
			String types = Info.TYPES.trim();// 支付方式
			String pic = Info.PRODUCT_PIC.trim();// 图片;
			String PV = Info.PV.trim();
			String PRICEA = Info.A_PRICE.trim();
			String price = Info.PRODUCT_PRICE.trim();
			String REALPAY = Info.REALPAY.trim();
			/**
			 * 1为现金支付时,需要REALPAY+PV值
			 */
			String piclast = "http://www.mall.example" + pic;
			String name = Info.NAME.trim();
			// Uses the same price rule as addListener: 0 shows ¥ plus PRODUCT_PRICE, 1 shows
			// REALPAY plus PV in e券, and anything else shows A_PRICE in e券.
			if ("0".equals(types)) {
				holder.grid_infoprice.setText("￥" + price);
			} else if ("1".equals(types)) {
				holder.grid_infoprice.setText("￥" + REALPAY + "+" + PV
						+ "e券");// 价格
			} else {
				holder.grid_infoprice.setText(PRICEA + "e券");
			}
			holder.grid_infoname.setText(name);
			// A path that already contains the site prefix is loaded as is. Otherwise the prefixed
			// piclast is used.
			if (pic.contains("http://www.mall.example")) {
				if (pic != null && !"".equals(pic)) {
					fetcher.loadImage(pic, holder.grid_image);// 显示图片

				}
			} else {
				if (piclast != null && !"".equals(piclast)) {
					fetcher.loadImage(piclast, holder.grid_image);// 显示图片
				}
			}

			// 进行对CheckBox的状态进行判断
			holder.checkBox.setOnCheckedChangeListener(null);
			// The old listener was detached just before this line. Without that, setting the state
			// of a reused row would fire the previous item's listener and change selectdata.
			holder.checkBox.setChecked(selectdata.contains(Info));

			holder.checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// selectdata is kept free of duplicates: an item is added only when
							// absent and removed only when present.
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

			return view;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView grid_image;
			TextView grid_infoname;
			TextView grid_infoprice;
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
		// The latest request is cancelled and image tasks are told to stop. onResume turns image
		// loading back on.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
		fetcher.setExitTasksEarly(true);
		super.onStop();
	}

	@Override
	public void onResume() {
		// Reverses the early exit set by onStop and redraws the grid so its images load again.
		fetcher.setExitTasksEarly(false);
		gridAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only the latest request held in htpH.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}

	/**
	 * Posts a GBK-encoded form with single=dybproType, duoduoId and productType, then parses the
	 * reply as BSJhomesjListinfo. If the state is 0002, the new category list replaces bsjsjData
	 * and message 0 starts the product load.
	 */
	public void getBSJsjData() {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("single", "dybproType");
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("productType", product_type);

		htpH = NetUtils
				.postHttp(
						httpUtils,
						"http://www.mall.example/mobile/dyb_mobile.jsp?action=mydyb",
						params, new Handler() {

							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case NetUtils.SUCESS:
									String data = (String) msg.obj;
									try {
										String jsondata = data.trim();
										Gson gson = new Gson();
										BSJhomesjListinfo pas = gson.fromJson(
												jsondata,
												BSJhomesjListinfo.class);
										String type = pas.STATE.trim();
										if ("0002".equals(type)) {
											// A missing root becomes an empty list, so getCount on
											// the category adapter never sees null.
											bsjsjData = pas.root != null ? pas.root
													: new ArrayList<BSJhomeercjiinfo>();
											adapterhomesj.notifyDataSetChanged();
											// 分类加载完后加载商品列表
											android.os.Message message = handle
													.obtainMessage(0);
											handle.sendMessage(message);
										} else {
											String message = pas.MESSAGE
													.trim();
											Toast.makeText(getActivity(),
													message, Toast.LENGTH_SHORT)
													.show();
										}
										bsj_thrindtishi.setVisibility(View.GONE);
									} catch (Exception e) {
										Toast.makeText(getActivity(), "连接服务失败",
												Toast.LENGTH_SHORT).show();
										bsj_thrindtishi
												.setVisibility(View.VISIBLE);
										bsj_thrindtishi.setText("获取异常,点击重试");
										bsj_thrindtishi.setEnabled(true);
									}
									break;
								case NetUtils.FAIL:
									bsj_thrindtishi.setVisibility(View.VISIBLE);
									bsj_thrindtishi.setText("获取服务失败,点击重试");
									bsj_thrindtishi.setEnabled(true);
									Toast.makeText(getActivity(), "网络异常",
											Toast.LENGTH_SHORT).show();
									break;
								case NetUtils.EXCEP:
									bsj_thrindtishi.setVisibility(View.VISIBLE);
									bsj_thrindtishi.setText("获取服务失败,点击重试");
									bsj_thrindtishi.setEnabled(true);
									Toast.makeText(getActivity(), "数据异常",
											Toast.LENGTH_SHORT).show();
									break;
								}
							};
						}, String.class);
	}
}
