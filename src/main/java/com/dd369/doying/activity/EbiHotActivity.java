/*
 * Shows a paged grid of gift products from the shop server's ebi_mobile.jsp list with type=4 under
 * the title "热兑礼品", and opens ProductDetailsActivity for a tapped cell. onCreate binds the views
 * and asks for page 1. getebData posts the request, and its Handler decodes the JSON, appends the
 * items to data and moves page forward. onScrollStateChanged asks for the next page once scrolling
 * stops on the last cell. The response handler and the scroll listener share data, page and flag,
 * and flag keeps a second request from starting while one is in flight.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.EBQShopListinfo;
import com.dd369.doying.domain.EBQShopinfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EbiHotActivity extends Activity implements AbsListView.OnScrollListener {

	private ImageView person_title_return;
	private GridView ebi_more_content;
	private TextView product_list_float_count_num;
	private TextView category_wap_name;
	// net_conn_err
	private FrameLayout net_conn_err;
	private TextView error_warn;
	private ProgressBar ebq_progress;
	private Button loading_error_but;

	private int refrush = 0;
	private HttpUtils httpUtils = null;
	/**
	 * All loaded items in arrival order; adapter positions index straight into this list, so each
	 * append is followed by notifyDataSetChanged.
	 */
	private ArrayList<EBQShopinfo> data = new ArrayList<EBQShopinfo>();
	private HttpHandler<String> htpH;

	/**
	 * Updated in onScroll and checked against the adapter's last position in onScrollStateChanged
	 * to tell that the grid has reached its end.
	 */
	private int visibleLastIndex; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数

	/**
	 * Adapter backed by data that reuses each inflated cell through the ViewHolder stored as its
	 * tag.
	 */
	private BaseAdapter adapter1 = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(getBaseContext(), R.layout.item_ebqgridview, null);
				viewHolder.ebq_infoname = (TextView) view.findViewById(R.id.ebq_infoname);
				viewHolder.ebq_infoprice = (TextView) view.findViewById(R.id.ebq_infoprice);
				viewHolder.ebq_image = (ImageView) view.findViewById(R.id.ebq_image);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			EBQShopinfo ebqItemBean = data.get(position);

			// Each field is trimmed, so a parsed item must have no null field.
			String A_PRICE = ebqItemBean.A_PRICE.trim();
			String VIP_PRICE = ebqItemBean.VIP_PRICE.trim();
			String MARKET_PRICE = ebqItemBean.MARKET_PRICE.trim();
			String CASH = ebqItemBean.CASH.trim();
			String DYB = ebqItemBean.DYB.trim();
			String NAME = ebqItemBean.NAME.trim();
			String PIC = ebqItemBean.PIC.trim();
			String TYPES = ebqItemBean.TYPES.trim();
			String PICIMG = "http://www.shop.example" + PIC;

			// The label depends on TYPES: "0" gives the VIP price in yuan, "1" gives cash plus
			// DYB, e.g. CASH 30 and DYB 10 show "￥ 30+10 e券", and any other value gives A_PRICE in
			// e-coupons.
			if ("0".equals(TYPES)) {
				viewHolder.ebq_infoprice.setText("￥ " + VIP_PRICE);
			} else if ("1".equals(TYPES)) {
				viewHolder.ebq_infoprice.setText("￥ " + CASH + "+" + DYB + " e券");
			} else {
				viewHolder.ebq_infoprice.setText(A_PRICE + " e券");
			}
			viewHolder.ebq_infoname.setText(NAME);

			// PIC is used as it is when it already contains the shop host; otherwise the host is
			// prefixed, as in PICIMG.
			if (PIC.contains("http://www.shop.example")) {
				Picasso.with(EbiHotActivity.this).load(PIC).into(viewHolder.ebq_image);
			} else {
				Picasso.with(EbiHotActivity.this).load(PICIMG).into(viewHolder.ebq_image);
			}

			return view;
		}

	};
	/**
	 * 1 while a request from onCreate or from scrolling is pending, and 10 after its response is
	 * handled. The scroll listener starts a load only when flag is neither 1 nor 2.
	 */
	private int flag = 1;
	/**
	 * Number of items asked for per page, also used to tell a full page from a short one.
	 */
	private int perPage = 12;
	/**
	 * 1-based number of the next page to request; it moves forward only after a full page arrives.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebigrid);

		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		ebi_more_content = (GridView) findViewById(R.id.ebi_more_content);
		product_list_float_count_num = (TextView) findViewById(R.id.product_list_float_count_num);
		category_wap_name = (TextView) findViewById(R.id.category_wap_name);
		// net_conn_err
		net_conn_err = (FrameLayout) findViewById(R.id.net_conn_err);
		error_warn = (TextView) findViewById(R.id.error_warn);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		loading_error_but = (Button) findViewById(R.id.loading_error_but);
		category_wap_name.setText("热兑礼品");

		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		page = 1;
		// Retry from the error frame: resets to page 1 and reloads when the connection check
		// passes, and otherwise only shows a toast.
		loading_error_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=4" + "&page=" + page + "&perPage=" + perPage);
					net_conn_err.setVisibility(View.GONE);
				} else {
					Toast.makeText(getBaseContext(), "连接服务失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

		ebi_more_content.setAdapter(adapter1);
		ebi_more_content.setOnScrollListener(this);
		// The progress bar is hidden again by every branch of the response handler.
		ebq_progress.setVisibility(View.VISIBLE);
		getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=4" + "&page=" + page + "&perPage=" + perPage);

		ebi_more_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item at the tapped position from the adapter and passes its trimmed ID
				// as "productId".
				EBQShopinfo iteminfo = (EBQShopinfo) parent.getAdapter().getItem(position);
				String productId = iteminfo.ID.trim();
				Intent intent = new Intent(EbiHotActivity.this, ProductDetailsActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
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

	// 请求数据
	public void getebData(String url) {

		// The body is GBK-encoded, and the handle stored in htpH lets onDestroy cancel a pending
		// request.
		RequestParams params = new RequestParams("GBK");
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The Handler is created on the UI thread, because every caller of getebData runs
				// there, so these view changes happen on that thread.
				switch (msg.what) {
				case NetUtils.SUCESS:

					String result = (String) msg.obj;

					// 解析数据
					try {
						EBQShopListinfo ebqshoplistinfo = new Gson().fromJson(result.trim(), EBQShopListinfo.class);
						String STATE = ebqshoplistinfo.STATE.trim();
						// STATE "0002" carries the item list; any other state displays the
						// server's MESSAGE instead.
						if ("0002".equals(STATE)) {
							ArrayList<EBQShopinfo> root = ebqshoplistinfo.root;
							data.addAll(root);
							adapter1.notifyDataSetChanged();
							// Fewer items in total than perPage means a short first page, e.g. 5
							// items with perPage 12.
							if (data.size() < perPage) {
								Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
								ebq_progress.setVisibility(View.GONE);
								return;
							} else {
								// The end is reached when the total is not a multiple of perPage
								// or this page was short: 24 then 3 items give 27, and 27 % 12 =
								// 3. Returning here skips flag = 10, so flag stays 1 and scrolling
								// triggers no more loads.
								if (data.size() % perPage != 0 || root.size() < perPage) {
									adapter1.notifyDataSetChanged();
									Toast.makeText(getBaseContext(), "数据已加载完", Toast.LENGTH_SHORT).show();
									ebq_progress.setVisibility(View.GONE);
									return;
								} else {
									// Either branch adds one, so a full first page of 12 moves
									// page to 2.
									if (page != 1) {
										page++;
									} else {
										page += 1;
									}
								}
							}
						} else {
							String MESSAGE = ebqshoplistinfo.MESSAGE.trim();
							Toast.makeText(getBaseContext(), MESSAGE, Toast.LENGTH_SHORT).show();
						}
						flag = 10;
						ebq_progress.setVisibility(View.GONE);
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
						ebq_progress.setVisibility(View.GONE);
						flag = 10;
					}
					break;

				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					// The error frame is shown only for a failed first page; a failed later page
					// only shows a toast.
					if (page == 1) {
						net_conn_err.setVisibility(View.VISIBLE);
					}
					ebq_progress.setVisibility(View.GONE);
					flag = 10;
					if (msg.what == NetUtils.FAIL)
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					if (msg.what == NetUtils.EXCEP)
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}

		}, String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending when the activity is destroyed.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}

	/**
	 * Requests the next page only when scrolling is idle, the last cell is on screen, the count is
	 * a multiple of perPage, and page has passed 1.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 条件是否都满足
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == adapter1.getCount() - 1 && data.size() % perPage == 0 && page != 1) {
			// 当前没有正在进行的加载时才请求下一页
			if (flag != 1 && flag != 2) {
				if (!Utils.ischeckConnection(this)) {
					Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
					return;
				}
				flag = 1;
				Toast.makeText(getBaseContext(), "正在加载", Toast.LENGTH_SHORT).show();
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=4" + "&page=" + page + "&perPage=" + perPage);
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. 6 cells visible from index 18 give 23, the last position of 24 items.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		this.visibleItemCount = visibleItemCount;

	}

	class ViewHolder {
		TextView ebq_infoprice;
		TextView ebq_infoname;
		ImageView ebq_image;

	}

}
