/*
 * Shows the logged-in customer's orders in a paged list and lets the user open an order's record
 * or product, or cancel the order. onCreate reads the customer and duoduo ids from the "loginInfo"
 * preferences, shows a progress dialog and requests page 1 through getAllOrder. Each successful
 * response is appended to the shared data list, which the anonymous adapter renders. Scrolling to
 * the footer while idle calls getAllOrder again; the flag field blocks a second request while one
 * is pending, and page advances only after a full page arrives. Tapping a row opens menuDialog,
 * whose third choice confirms and posts a cancel request, then removes the order from data on
 * success.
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
import com.dd369.doying.domain.OrderInfo;
import com.dd369.doying.domain.OrderListInfo;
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

public class DYAllOrderActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Read from DUODUO_ID; while it stays "0" the adapter never applies the YOUHUI amount to the
	 * shown price.
	 */
	private String ddid = "0";
	private ListView order_list;
	private TextView person_title_text;// 标题
	private ImageView person_title_return;
	private TextView person_record_errmessage;
	private RelativeLayout person_record_error;
	// 底部
	private View loadMoreView;
	private TextView more_edit;
	private ProgressBar progress_morebar;
	/**
	 * Updated by onScroll. The footer counts as a row, so this equals adapter.getCount() exactly
	 * when the footer is on screen.
	 */
	private int visibleLastIndex;

	/**
	 * Shared by the adapter, the page loader and the cancel handler; loads only append, and a
	 * cancel removes a single entry.
	 */
	private ArrayList<OrderInfo> data = new ArrayList<OrderInfo>();

	/**
	 * Next page to request. It starts at 1 and rises only when a response carries a full page, so
	 * page != 1 means at least one full page is loaded.
	 */
	private int page = 1;// 页数
	private int perPage = 12;// 每页显示条数
	private String duoid = "";
	private ProgressDialog pd;
	/**
	 * 1 marks a request in flight, and it is also the value before the first response. Success
	 * with a full page, or a failure on a later page, sets it to 10, which onScrollStateChanged
	 * treats as ready.
	 */
	private int flag = 1;// 判断滑动的时候是否可以加载
	private String cid = "";
	private HttpUtils httpUtils = null;
	/**
	 * Holds the most recent request from either getAllOrder or the cancel dialog; each new request
	 * overwrites it, and onDestroy cancels only that one.
	 */
	private HttpHandler<String> htpH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_me_orderinfo);
		order_list = (ListView) findViewById(R.id.order_list);
		// 头布局
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_record_errmessage = (TextView) findViewById(R.id.person_record_errmessage);
		person_record_error = (RelativeLayout) findViewById(R.id.person_record_error);

		// The footer holds the "load more" text and spinner. Both start hidden, and getAllOrder
		// reveals the text only when another page may exist.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more1, null);
		more_edit = (TextView) loadMoreView.findViewById(R.id.more_edit);
		progress_morebar = (ProgressBar) loadMoreView
				.findViewById(R.id.progress_morebar);
		progress_morebar.setVisibility(View.GONE);
		more_edit.setVisibility(View.GONE);
		person_title_text.setText("所有订单");// 标题

		PushAgent.getInstance(this).onAppStart();
		person_title_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 加载更多
		order_list.addFooterView(loadMoreView);
		order_list.setAdapter(adapter);

		order_list.setOnScrollListener(this);

		// 获取customerId
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");
		ddid = sp.getString("DUODUO_ID", "0");
		pd = Utils.getPd(DYAllOrderActivity.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getAllOrder(cid);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderInfo info = (OrderInfo) parent.getAdapter().getItem(
						position);
				// The list's adapter is a header/footer wrapper, so a tap on the footer row yields
				// null here and is ignored.
				if (info == null) {
					return;
				}
				menuDialog(info);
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
	 * Posts the customer id, page and perPage as GBK-encoded form fields. The Handler is created
	 * on the calling thread, which is the UI thread for both callers, so the view updates in
	 * handleMessage run there.
	 */
	public void getAllOrder(String cid2) {

		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", cid2);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("perPage", perPage + "");
		String url = "http://www.shop.example/mobile/new/order_index_mobile.jsp?action=all_order";
		htpH =NetUtils. postHttp(httpUtils, url, params, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String retJSon = (String) msg.obj;
					try {
						Gson gson = new Gson();
						OrderListInfo orderlist = gson.fromJson(
								retJSon.trim(), OrderListInfo.class);
						// A STATE of "0002" appends root to data; any other value shows MESSAGE in
						// the error panel. A null STATE or root throws and falls into the catch
						// below.
						if ("0002".equals(orderlist.STATE.trim())) {
							ArrayList<OrderInfo> one = orderlist.root;
							data.addAll(one);
							// data.size() counts all pages loaded so far, so this branch fires
							// only when nothing has been loaded at all.
							if (data.size() == 0) {
								person_record_error.setVisibility(View.VISIBLE);
								person_record_errmessage.setText("没有相关交易记录");
							} else {
								// Example with perPage 12: 7 rows on page 1 give size 7 < 12, so
								// the footer goes. 12 then 5 rows give size 17 and one.size() 5 <
								// 12, so the next branch ends paging. 12 then 12 give 24 and a
								// full page, so the footer offers more and page becomes 3.
								if (data.size() < perPage) {
									order_list.removeFooterView(loadMoreView);
									pd.dismiss();
									Toast.makeText(DYAllOrderActivity.this
											.getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT)
											.show();
									adapter.notifyDataSetChanged();
								} else if (one.size() < perPage) {
									order_list.removeFooterView(loadMoreView);
									pd.dismiss();
									adapter.notifyDataSetChanged();
									Toast.makeText(DYAllOrderActivity.this
											.getBaseContext(), "数据已经加载完", Toast.LENGTH_SHORT)
											.show();
								} else {
									// Only a full page re-arms scrolling: flag 10 allows the next
									// request, and page moves on to the next page number.
									progress_morebar
											.setVisibility(View.GONE);
									more_edit.setVisibility(View.VISIBLE);
									more_edit.setText("加载更多");
									adapter.notifyDataSetChanged();
									flag = 10;
									page = page + 1;
								}
							}
						} else {
							person_record_error.setVisibility(View.VISIBLE);
							person_record_errmessage
									.setText(orderlist.MESSAGE.trim());
						}
						// Reached on both state outcomes; dismissing a dialog that is no longer
						// showing has no effect.
						pd.dismiss();

					} catch (Exception e) {
						// Parsing or view errors land here. On page 1 the error panel shows; on
						// later pages the footer shows a failure and flag 10 lets the next idle
						// scroll retry the same page, since page was not advanced.
						pd.dismiss();
						if (page == 1) {
							person_record_error.setVisibility(View.VISIBLE);
							person_record_errmessage.setText("获取数据失败,请重试");
						} else {
							progress_morebar.setVisibility(View.GONE);
							more_edit.setVisibility(View.VISIBLE);
							more_edit.setText("加载失败");
							flag = 10;
						}

					}
					break;
				// FAIL and EXCEP differ only in their toast. On page 1 the footer is removed, so
				// visibleLastIndex can no longer reach getCount() and no further load starts.
				case NetUtils.FAIL:
					pd.dismiss();
					if (page == 1) {
						person_record_error.setVisibility(View.VISIBLE);
						person_record_errmessage.setText("连接服务失败");
						order_list.removeFooterView(loadMoreView);
					} else {
						progress_morebar.setVisibility(View.GONE);
						more_edit.setVisibility(View.VISIBLE);
						more_edit.setText("连接服务失败");
						flag = 10;
					}
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					pd.dismiss();
					if (page == 1) {
						person_record_error.setVisibility(View.VISIBLE);
						person_record_errmessage.setText("连接服务失败");
						order_list.removeFooterView(loadMoreView);
					} else {
						progress_morebar.setVisibility(View.GONE);
						more_edit.setVisibility(View.VISIBLE);
						more_edit.setText("连接服务失败");
						flag = 10;
					}
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);

	}

	/**
	 * 
	 * 功能：订单操作菜单
	 */
	private void menuDialog(final OrderInfo info) {
		final String[] dingdan = getResources().getStringArray(R.array.dingdan);
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("请选择操作")
				.setItems(R.array.dingdan, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						// Positions follow the items of R.array.dingdan: 0 opens the order record
						// with orderId, 1 opens the product details with productId, and 2 asks to
						// cancel.
						switch (position) {
						case 0:
							Intent intent = new Intent(DYAllOrderActivity.this,
									DYOrderRecodActivity.class);
							intent.putExtra("orderId", info.ORDER_ID.trim());
							startActivity(intent);
							break;
						case 1:
							Intent intent1 = new Intent(DYAllOrderActivity.this,
									ProductDetailsActivity.class);
							intent1.putExtra("productId",
									info.PRODUCT_ID.trim());
							startActivity(intent1);
							break;
						case 2:
							deleteOrder(info);
							break;
						}

					}
				}).create().show();
	}

	/**
	 * 
	 * 功能：提示是否确认取消订单
	 * 
	 * @param info
	 */
	public void deleteOrder(final OrderInfo info) {
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		final String cid = sp.getString("CUSTOMER_ID", "").trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("确认取消订单吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A separate progress dialog, so the list's pd field is left untouched while the
				// cancel request runs.
				final ProgressDialog pdi = new ProgressDialog(
						DYAllOrderActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
				pdi.setMessage("正在处理中...");
				pdi.show();
				RequestParams params = new RequestParams("GBK");
				params.addBodyParameter("orderId", info.ORDER_ID.trim());
				params.addBodyParameter("customerId", cid);
				
				String url = "http://www.shop.example/mobile/new/order_index_mobile.jsp?action=del_order";
				 // Overwrites htpH, so onDestroy then cancels this request rather than a pending
				 // page load.
				 htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							String retJSon = (String) msg.obj;
							try {

								// Unlike the list call, this reply is compared as a whole trimmed
								// string and not parsed as JSON; only an exact "0002" counts as
								// cancelled.
								if ("0002".equals(retJSon.toString().trim())) {
									Toast.makeText(
											DYAllOrderActivity.this
													.getBaseContext(), "订单已取消",
											Toast.LENGTH_LONG).show();
									// After a removal, data.size() may no longer be a multiple of
									// perPage, which the scroll listener requires before it loads
									// another page.
									data.remove(info);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(
											DYAllOrderActivity.this
													.getBaseContext(), "取消失败,请重试",
											Toast.LENGTH_LONG).show();
								}
								pdi.dismiss();
							} catch (Exception e) {
								pdi.dismiss();
								Toast.makeText(DYAllOrderActivity.this
										.getBaseContext(), "请求失败,请重试",
										Toast.LENGTH_LONG).show();
							}
							break;
						case NetUtils.FAIL:
							pdi.dismiss();
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							pdi.dismiss();
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
						}
					
					}
				}, String.class);

			}
		});
		// A null listener makes this button simply close the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 监听滑动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four conditions must hold: the list is idle, the footer row is visible, the loaded
		// count is a whole number of pages, and at least one full page has arrived. Example: 24
		// rows, page 3 and the footer visible give 24 % 12 == 0, so a request may start.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter.getCount() && data.size()
				% perPage == 0 && page != 1) {
			// flag 为 1 或 2 时正在加载，不重复请求
			if (flag != 1 && flag != 2) {

				// Returns before flag changes, so the next idle scroll tries again.
				if (!Utils.ischeckConnection(DYAllOrderActivity.this)) {
					Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before the request so that further idle events are ignored until the handler
				// sets flag back to 10.
				flag = 1;
				progress_morebar.setVisibility(View.VISIBLE);
				more_edit.setVisibility(View.VISIBLE);
				more_edit.setText("正在加载");
				getAllOrder(cid);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last visible list position, footer included.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A fresh view is inflated and its holder stored as the tag, while
			// a recycled view reuses the tagged holder.
			ViewHoder viewholder = null;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_orderlistview, null);
				viewholder = new ViewHoder();
				viewholder.order_time = (TextView) convertView
						.findViewById(R.id.order_time);
				viewholder.order_proname = (TextView) convertView
						.findViewById(R.id.order_proname);
				viewholder.order_attr = (TextView) convertView
						.findViewById(R.id.order_attr);
				viewholder.order_sum = (TextView) convertView
						.findViewById(R.id.order_sum);
				viewholder.order_price = (TextView) convertView
						.findViewById(R.id.order_price);
				viewholder.order_coun = (TextView) convertView
						.findViewById(R.id.order_coun);
				viewholder.order_pay = (TextView) convertView
						.findViewById(R.id.order_pay);
				viewholder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				viewholder.order_num = (TextView) convertView
						.findViewById(R.id.order_num);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHoder) convertView.getTag();
			}
			OrderInfo info = data.get(position);

			// Each of these fields must be non-null, since trim is called on it while the row is
			// drawn.
			String intime = info.IN_DATE.trim();
			String proname = info.PROD_NAME.trim();
			String attr = info.ATTR.trim();
			String amount = info.AMOUNT.trim();

			String modprice = info.MOD_PRICE.trim();
			String sendmoney = info.SEND_MONEY.trim();
			String pvprice = info.PV_PRICE.trim();
			String youhui = info.YOUHUI.trim();
			String orderid = info.ORDER_ID.trim();
			String paytype = info.PAY_WAY.trim();
			String state = info.STATE.trim();

			viewholder.order_time.setText(intime);
			viewholder.order_proname.setText(proname); 
			if (!"".equals(attr)) {
				viewholder.order_attr.setVisibility(View.VISIBLE);
				viewholder.order_attr.setText(attr);
			} else {
				viewholder.order_attr.setVisibility(View.GONE);
			}
			viewholder.order_sum.setText(amount);
			// YOUHUI, MOD_PRICE, SEND_MONEY and PV_PRICE must parse as floats; otherwise
			// Float.valueOf throws NumberFormatException.
			float you = Float.valueOf(youhui);
			// The default price is MOD_PRICE + SEND_MONEY - PV_PRICE; for example, 100 + 10 - 5
			// gives "105.0". When ddid is not "0" and YOUHUI is positive, it becomes MOD_PRICE -
			// YOUHUI instead; for example, 100 - 20 gives "80.0", leaving out shipping and
			// PV_PRICE.
			float pricef = Float.valueOf(modprice) + Float.valueOf(sendmoney)
					- Float.valueOf(pvprice);
			String apricef=""+pricef;
			if (!"0".equals(ddid) && you > 0) {
				apricef=""+(Float.valueOf(modprice) - you);
			}
			viewholder.order_price.setText("￥" + apricef);
			String letter="";
			// Uses the same condition as the price override, so the coupon note always matches the
			// price shown.
			if(!"0".equals(ddid) && you > 0){
				letter=you+"元购物劵的促销产品";
			}else{
				letter="该商品不可用劵";
			}
			 
			viewholder.order_coun.setText(letter);
			String pay = "";
			// PAY_WAY 1 and 2 have their own labels; every other value, including 3, shows the
			// cash-on-delivery label.
			if ("1".equals(paytype)) {
				pay = "多赢宝";
			} else if ("2".equals(paytype)) {
				pay = "支付盾";
			} else {
				pay = "货到付款";
			}
			viewholder.order_pay.setText(pay);

			// Pay way 3 reads state 0 as under review rather than awaiting payment, and it has no
			// refund states. In both tables any unlisted state shows as cancelled.
			if ("3".equals(paytype)) {
				if ("0".equals(state)) {
					state = "订单审核中";

				} else if ("1".equals(state)) {
					state = "等待卖家发货";
				} else if ("2".equals(state)) {
					state = "等待买家收货";
				} else if ("3".equals(state)) {
					state = "交易完成";
				} else if ("4".equals(state)) {
					state = "社区已发货，等待买家收货";
				} else {
					state = "交易取消";
				}
			} else {

				if ("0".equals(state)) {
					state = "等待买家付款";
				} else if ("1".equals(state)) {
					state = "等待卖家发货";
				} else if ("2".equals(state)) {
					state = "等待买家收货";
				} else if ("3".equals(state)) {
					state = "交易完成";
				} else if ("4".equals(state)) {
					state = "社区已发货，等待买家收货";
				} else if ("-3".equals(state)) {
					state = "退款中";
				} else if ("-2".equals(state)) {
					state = "退款成功";
				} else {
					state = "交易取消";
				}
			}
			viewholder.order_state.setText(state);
			viewholder.order_num.setText(orderid);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when a cancel removes an earlier row.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		// Caches the row's views so that recycled rows skip findViewById.
		class ViewHoder {
			public TextView order_time;
			public TextView order_proname;
			public TextView order_attr;
			public TextView order_sum;
			public TextView order_price;
			public TextView order_coun;
			public TextView order_pay;
			public TextView order_state;
			public TextView order_num;
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last stored handle is cancelled; the isCancelled check skips a handle that is
		// already cancelled.
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
	}
}
