/*
 * Shows a paged list of order lines for the order id passed in the launching intent, for the
 * customer id stored in preferences. onCreate wires up the list, adds a footer row and sends the
 * first request. getAllOrder posts the current page, and its handler appends the rows to the
 * shared data list. The handler then decides whether the footer offers another page.
 * onScrollStateChanged sends the next request when the footer scrolls into view, guarded by page
 * and flag, and tapping a row opens a dialog that launches one of two follow-up screens.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.SmallOrderInfo;
import com.dd369.doying.domain.SmallOrderListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class DYSmallOrderActivity extends Activity implements AbsListView.OnScrollListener {
	private ListView order_list;
	private TextView person_title_text;
	private ImageView person_title_return;
	private TextView person_record_errmessage;
	private TextView more_edit;
	private RelativeLayout person_record_error;
	private ProgressBar progress_morebar;
	/**
	 * Handle of the latest request; onDestroy cancels it so the handler does not update views
	 * after the activity is gone.
	 */
	private HttpHandler<String> htpH;
	private View loadMoreView;
	/** 当前可视区域最后一条数据的索引 */
	private int visibleLastIndex;
	private String ddid = "0";
	private ProgressDialog pd;
	/**
	 * Rows gathered across pages; getAllOrder only ever appends, so its size shows how many rows
	 * have arrived, and the adapter reads it directly.
	 */
	private ArrayList<SmallOrderInfo> data = new ArrayList<SmallOrderInfo>();
	/**
	 * Next page to request; it advances only after a full page of perPage rows, so a failed
	 * load-more asks for the same page again.
	 */
	private int page = 1;
	private int perPage = 12;
	private String duoid = "";
	/**
	 * Set to 1 while a load-more request is in flight and to 10 when the footer may start another
	 * one; onScrollStateChanged ignores idle events while it is 1.
	 */
	private int flag = 1;// 防止在没有数据的时候用户操作单击
	private String cid = "";
	private String orderId = "";
	private HttpUtils httpUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_orderinfo);
		order_list = (ListView) findViewById(R.id.order_list);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_record_errmessage = (TextView) findViewById(R.id.person_record_errmessage);
		person_record_error = (RelativeLayout) findViewById(R.id.person_record_error);

		// Footer row that shows progress and status text for loading more; its bar and text start
		// hidden until a response decides what to show.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more1, null);

		more_edit = (TextView) loadMoreView.findViewById(R.id.more_edit);
		progress_morebar = (ProgressBar) loadMoreView
				.findViewById(R.id.progress_morebar);
		progress_morebar.setVisibility(View.GONE);// 隐藏进度条
		more_edit.setVisibility(View.GONE);// 隐藏文字
		person_title_text.setText("订单列表");

		orderId = getIntent().getStringExtra("orderId").trim();
		PushAgent.getInstance(this).onAppStart();
		// 返回
		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The footer is added before setAdapter, which older Android versions require, and it
		// takes list position data.size().
		order_list.addFooterView(loadMoreView);
		order_list.setAdapter(adapter);
		order_list.setOnScrollListener(this);
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");// 顾客id
		ddid = sp.getString("DUODUO_ID", "0");
		// Shown for the first load only; every handler path dismisses it.
		pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getAllOrder(cid, orderId);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a footer the list wraps the adapter, and the footer's position returns null
				// data, which the check below filters out.
				SmallOrderInfo item = (SmallOrderInfo) parent.getAdapter()
						.getItem(position);
				// 点击底部“加载更多”时没有对应的订单
				if (item == null) {
					return;
				}
				menuDialog(item);
			}

		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The Handler is created here on the UI thread, so its callbacks may touch views; the request
	 * uses the page field as it stands, and only the success path advances it.
	 */
	public void getAllOrder(String cid, String orderId) {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", cid);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("perPage", perPage + "");
		params.addBodyParameter("id", orderId);
		htpH = NetUtils
				.postHttp(
						httpUtils,
						"http://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_order",
						params, new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case NetUtils.SUCESS:
									String jsonStr = (String) msg.obj;

									try {
										Gson gson = new Gson();
										SmallOrderListInfo jsonBean = gson
												.fromJson(jsonStr.trim(),
														SmallOrderListInfo.class);
										// 判断state参数
										if (!"0002".equals(jsonBean.STATE
												.trim())) {
											// 表明请求没有数据或请求失败
											person_record_error
													.setVisibility(View.VISIBLE);
											person_record_errmessage
													.setText(jsonBean.MESSAGE
															.trim());// 没有数据显示原因
										} else {
											ArrayList<SmallOrderInfo> info = jsonBean.root;
											data.addAll(info);// 将数据添加到集合中
											// An empty list right after appending means even the
											// first page held no rows.
											if (data.size() == 0) {// 说明集合中没有数据
												person_record_error
														.setVisibility(View.VISIBLE);
												person_record_errmessage
														.setText("没有相关交易记录");
											} else {
												// 集合中有数据
												if (data.size() < perPage) {// 说明当前集合中数据小于12条说明只有一页数据
													order_list
															.removeFooterView(loadMoreView);// 用户看不到更多
													pd.dismiss();
													Toast.makeText(
															getBaseContext(),
															"只有一页记录",
															Toast.LENGTH_SHORT)
															.show();
													adapter.notifyDataSetChanged();
												} else if (data.size()
														% perPage != 0 || info.size() == 0) {// 说明加载不到更多数据
													order_list
															.removeFooterView(loadMoreView);// 用户看不到更多
													pd.dismiss();
													adapter.notifyDataSetChanged();
													Toast.makeText(
															getBaseContext(),
															"数据已经加载完",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													// An exact full page, e.g. a first response of 12
													// rows, leaves the footer offering more, and flag 10
													// allows a scroll to trigger the next load. page
													// then moves to 2.
													progress_morebar
															.setVisibility(View.GONE);// 隐藏进度条
													more_edit
															.setVisibility(View.VISIBLE);// 显示加载更多
													more_edit.setText("加载更多");// 设置提示性文字
													adapter.notifyDataSetChanged();
													flag = 10;
													page++;
												}
											}

										}
										pd.dismiss();// 隐藏对话框
									} catch (Exception e) {
										pd.dismiss();// 隐藏对话框
										// On the first page a parse failure replaces the list with
										// the error panel. On later pages only the footer text
										// changes, and flag 10 lets the user retry the same page
										// by scrolling to it again.
										if (page == 1) {
											person_record_error
													.setVisibility(View.VISIBLE);
											person_record_errmessage
													.setText("获取数据失败,请重试");
										} else {
											progress_morebar
													.setVisibility(View.GONE);// 隐藏进度条
											more_edit
													.setVisibility(View.VISIBLE);// 显示加载更多
											more_edit.setText("加载失败");// 设置提示性文字
											flag = 10;
										}
									}
									break;
								case NetUtils.FAIL:// 网络异常
								case NetUtils.EXCEP:
									pd.dismiss();// 隐藏对话框
									// A connection failure on the first page also removes the
									// footer, so no load-more can follow; on later pages the
									// footer stays for a retry.
									if (page == 1) {
										person_record_error
												.setVisibility(View.VISIBLE);
										person_record_errmessage
												.setText("连接服务失败");
										order_list
												.removeFooterView(loadMoreView);
									} else {// 当用户在加载更多出现异常的情况
													// 隐藏进度条，修改加载更多点击事件
										progress_morebar
												.setVisibility(View.GONE);// 隐藏进度条
										more_edit.setVisibility(View.VISIBLE);// 显示加载更多
										more_edit.setText("连接服务失败");// 设置提示性文字
										flag = 10;
									}
									// FAIL and EXCEP share the view handling above and differ only
									// in the toast text.
									if (msg.what == NetUtils.FAIL) {
										Toast.makeText(getApplicationContext(),
												"网络异常", Toast.LENGTH_SHORT)
												.show();
									}
									if (msg.what == NetUtils.EXCEP) {
										Toast.makeText(getApplicationContext(),
												"数据异常", Toast.LENGTH_SHORT)
												.show();
									}

								}
							}

						}, String.class);
	}

	/**
	 * 订单列表适配
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their looked-up child views in the tag, so findViewById runs only
			// when a row is first inflated.
			ViewHoder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_smalllistview, null);
				holder = new ViewHoder();
				holder.sorder_shopname = (TextView) convertView
						.findViewById(R.id.sorder_shopname);
				holder.sorder_price = (TextView) convertView
						.findViewById(R.id.sorder_price);
				holder.sorder_num = (TextView) convertView
						.findViewById(R.id.sorder_num);
				holder.sorder_id = (TextView) convertView
						.findViewById(R.id.sorder_id);
				holder.sorder_time = (TextView) convertView
						.findViewById(R.id.sorder_time);
				holder.sorder_aprice = (TextView) convertView
						.findViewById(R.id.sorder_aprice);
				holder.sorder_useebi = (TextView) convertView
						.findViewById(R.id.sorder_useebi);
				holder.sorder_youfei = (TextView) convertView
						.findViewById(R.id.sorder_youfei);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}

			SmallOrderInfo info = data.get(position);
			String strmainName = info.PROD_NAME.trim();
			String strprice = info.PRICE.trim();// 产品单价
			String stramount = info.AMOUNT.trim();// 购买数量
			String strorderId = info.ORDER_ID.trim();// 订单号
			String strtime = info.IN_DATE.trim();// 交易时间
			String strdate = info.IN_DATE.trim();// 交易时间
			String strmoney = info.SEND_MONEY.trim();// 运费
			String stra = info.DYB_A.trim();// 多易币
			String strb = info.DYB_B.trim();// 幸福积分
			String strc = info.ORDER_PRICE.trim();// 订单总价
			String ebi = info.PV_PRICE.trim();// E币

			// The shown total is the sum of DYB_A, DYB_B and ORDER_PRICE; e.g. "10", "5" and
			// "85.5" give 100.5, displayed as ￥100.5.
			Float a = 0.0f;
			Float b = 0.0f;
			Float c = 0.00f;
			Float allMoney = 0.0f;// 订单实际总金额
			// 订单总金额= 多易币+幸福积分+总价
			if (stra != null && strb != null && strc != null) {
				a = Float.valueOf(stra);// 多易币
				b = Float.valueOf(strb);// 幸福积分
				c = Float.valueOf(strc);// 订单总价
				allMoney = a + b + c;
				String all = "￥" + allMoney;
				holder.sorder_aprice.setText(all);
			}
			holder.sorder_shopname.setText(strmainName);
			String tmoney = "￥" + strprice;
			holder.sorder_price.setText(tmoney);
			holder.sorder_num.setText(stramount);
			holder.sorder_id.setText(strorderId);
			holder.sorder_time.setText(strtime);// 交易时间
			String strfeimoney = "￥" + strmoney;
			holder.sorder_youfei.setText(strfeimoney);
			String strebi = ebi + " e券";
			holder.sorder_useebi.setText(strebi);
			return convertView;
		}

		// Per-row cache of the child views filled in getView.
		class ViewHoder {
			public TextView sorder_shopname;
			public TextView sorder_price;
			public TextView sorder_num;
			public TextView sorder_id;
			public TextView sorder_time;
			public TextView sorder_aprice;
			public TextView sorder_useebi;
			public TextView sorder_youfei;
		}

	};

	/**
	 * Options come from the dingdan array: index 0 opens the order record screen with ORDER_ID,
	 * index 1 opens product details with TYPES and PRODUCT_ID, and any other index does nothing.
	 */
	private void menuDialog(final SmallOrderInfo info) {
		String[] items = getResources().getStringArray(R.array.dingdan);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择操作");
		builder.setItems(R.array.dingdan, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					intent = new Intent(DYSmallOrderActivity.this,
							DYOrderRecodActivity.class);
					intent.putExtra("orderId", info.ORDER_ID.trim());
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(DYSmallOrderActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("type", info.TYPES);
					intent.putExtra("productId", info.PRODUCT_ID.trim());
					startActivity(intent);
					break;

				}

			}
		});
		builder.create().show();
	}

	/**
	 * Loads only when scrolling stops with the footer as the last visible row, and data holds
	 * whole pages. Because the footer sits at index data.size(), visibleLastIndex equals
	 * getCount() exactly then; e.g. with 12 rows the footer is index 12.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当停止滚动并且处于可视区域最后一条，数据满12条时，实现加载
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter.getCount() && data.size() % perPage == 0) {
			// page 1 means no full page has been accepted yet, so the first request is still
			// running or has failed, and scrolling must not start another.
			if (page != 1) {
				if (flag == 1 || flag == 2) {// 防止用户狂点加载
					return;
				}
			} else {
				return;
			}

			// 请求网络
			if (!Utils.ischeckConnection(this)) {// 没有连接网络
				Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 加载更多
				flag = 1;
				progress_morebar.setVisibility(View.VISIBLE);// 显示进度条
				more_edit.setVisibility(View.VISIBLE);// 显示加载更多
				more_edit.setText("正在加载");// 设置提示性文字
				getAllOrder(cid, orderId);

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer, compared with the adapter count on
		// idle.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending request so its handler cannot touch views or the dialog after the
		// activity is destroyed.
		if (htpH != null) {
			if (!htpH.isCancelled()) {
				htpH.cancel();
			}
		}
	}

}
