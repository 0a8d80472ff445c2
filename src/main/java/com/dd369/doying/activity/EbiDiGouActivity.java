/*
 * Shows a paged grid of products from the shop server's ebi_mobile.jsp list with type=7, and opens
 * ProductDetailsActivity for a tapped cell. onCreate wires the views and asks for page 1.
 * getebData posts the request, and its Handler parses the JSON reply, appends the items to data
 * and advances page. onScrollStateChanged asks for the next page when the user stops at the last
 * cell. page, flag and data are shared between the response handler and the scroll listener, and
 * flag stops a second request from starting while one is pending.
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

public class EbiDiGouActivity extends Activity implements AbsListView.OnScrollListener {
	private ImageView person_title_return;
	private GridView ebi_more_content;
	private TextView product_list_float_count_num;
	private TextView category_wap_name;

	// net_conn_err
	private FrameLayout net_conn_err;
	private TextView error_warn;
	private ProgressBar ebq_progress;
	private Button loading_error_but;

	// 第几页
	private int page;
	private int refrush = 0;
	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH;
	/**
	 * Items from every loaded page, in arrival order; the adapter reads positions straight from
	 * this list, so each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<EBQShopinfo> data = new ArrayList<EBQShopinfo>();

	/**
	 * Written by onScroll and compared with the adapter's last index in onScrollStateChanged to
	 * tell that the grid has reached its end.
	 */
	private int visibleLastIndex; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数

	/**
	 * Adapter backed by data that reuses cell views through the ViewHolder kept in each view's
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

			// trim is called on each field, so every field must be non-null in every parsed item.
			String A_PRICE = ebqItemBean.A_PRICE.trim();
			String VIP_PRICE = ebqItemBean.VIP_PRICE.trim();
			String MARKET_PRICE = ebqItemBean.MARKET_PRICE.trim();
			String CASH = ebqItemBean.CASH.trim();
			String DYB = ebqItemBean.DYB.trim();
			String NAME = ebqItemBean.NAME.trim();
			String PIC = ebqItemBean.PIC.trim();
			String TYPES = ebqItemBean.TYPES.trim();
			String PICIMG = "http://www.shop.example" + PIC;

			// TYPES picks the price label: "0" shows the VIP price in yuan, and "1" shows cash
			// plus DYB e-coupons, e.g. CASH 20 and DYB 5 give "￥ 20+5 e券". Any other value shows
			// A_PRICE in e-coupons.
			if ("0".equals(TYPES)) {
				viewHolder.ebq_infoprice.setText("￥ " + VIP_PRICE);
			} else if ("1".equals(TYPES)) {
				viewHolder.ebq_infoprice.setText("￥ " + CASH + "+" + DYB + " e券");
			} else {
				viewHolder.ebq_infoprice.setText(A_PRICE + " e券");
			}

			viewHolder.ebq_infoname.setText(NAME);

			// A PIC that already holds the shop host is loaded as it is; otherwise it is taken as
			// a path and loaded through PICIMG.
			if (PIC.contains("http://www.shop.example")) {
				Picasso.with(EbiDiGouActivity.this).load(PIC).into(viewHolder.ebq_image);
			} else {
				Picasso.with(EbiDiGouActivity.this).load(PICIMG).into(viewHolder.ebq_image);
			}

			return view;
		}

	};
	/**
	 * Shared with the scroll listener: 1 while a request from onCreate or from scrolling is
	 * pending, and 10 once a response has been handled. A scroll load starts only when flag is
	 * neither 1 nor 2.
	 */
	private int flag = 1;
	/**
	 * Page size sent to the server, also used to tell whether a full page came back.
	 */
	private int perPage = 12;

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
		category_wap_name.setText("e券抵购");

		// Pages are 1-based; after a full page arrives, page holds the number of the next page to
		// ask for.
		page = 1;

		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Retry button on the error frame: it restarts at page 1 when the connection check passes,
		// and otherwise only shows a toast.
		loading_error_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;

				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=7" + "&page=" + page + "&perPage=" + perPage);
					net_conn_err.setVisibility(View.GONE);
				} else {
					Toast.makeText(getBaseContext(), "连接服务失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ebi_more_content.setAdapter(adapter1);
		ebi_more_content.setOnScrollListener(this);
		// The response handler hides the progress bar on every outcome.
		ebq_progress.setVisibility(View.VISIBLE);

		getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=7" + "&page=" + page + "&perPage=" + perPage);

		ebi_more_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the adapter at the tapped position, and its trimmed ID
				// goes to the details screen under "productId".
				EBQShopinfo iteminfo = (EBQShopinfo) parent.getAdapter().getItem(position);
				String productId = iteminfo.ID.trim();

				Intent intent = new Intent(EbiDiGouActivity.this, ProductDetailsActivity.class);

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

	// 请求数据请求地址和参数
	public void getebData(String url) {
		// The request is encoded as GBK, and the returned handle is kept in htpH so onDestroy can
		// cancel it.
		RequestParams params = new RequestParams("GBK");
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The Handler is built on the UI thread, since onCreate, the retry click and the
				// scroll listener all call getebData there, so these view updates run on that
				// thread.
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					// 解析数据
					try {
						EBQShopListinfo ebqshoplistinfo = new Gson().fromJson(result.trim(), EBQShopListinfo.class);
						String STATE = ebqshoplistinfo.STATE.trim();
						// Only STATE "0002" is read as a list reply; any other state shows the
						// server's MESSAGE.
						if ("0002".equals(STATE)) {
							ArrayList<EBQShopinfo> root = ebqshoplistinfo.root;
							data.addAll(root);
							adapter1.notifyDataSetChanged();
							// A total below perPage means the first page came back short, e.g. 7
							// items with perPage 12.
							if (data.size() < perPage) {
								Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
								ebq_progress.setVisibility(View.GONE);
								return;
							} else {
								// A total that is not a whole number of pages, or a short page,
								// marks the end: 12 then 5 items give 17, and 17 % 12 = 5. These
								// early returns leave flag as it was, so it stays 1 and no later
								// scroll load starts.
								if (data.size() % perPage != 0 || root.size() < perPage) {
									adapter1.notifyDataSetChanged();
									Toast.makeText(getBaseContext(), "数据已加载完", Toast.LENGTH_SHORT).show();
									ebq_progress.setVisibility(View.GONE);
									return;
								} else {
									// Both branches add one, so after a full first page of 12
									// items page becomes 2.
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
					// The error frame covers the grid only while page is 1; failures on later
					// pages only show a toast.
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
		// Cancels a request that is still pending when the screen is destroyed.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}

	/**
	 * Loads more only when four things hold: scrolling has stopped, the last cell is visible, the
	 * item count is a whole number of pages, and a full page has moved page past 1.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断所有条件是否都满足
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == adapter1.getCount() - 1 && data.size() % perPage == 0 && page != 1) {
			// 当前没有正在进行的加载时才请求下一页
			if (flag != 1 && flag != 2) {
				if (!Utils.ischeckConnection(this)) {
					Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
					return;
				}
				flag = 1;
				Toast.makeText(getBaseContext(), "正在加载", Toast.LENGTH_SHORT).show();
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp" + "?action=index&type=7" + "&page=" + page + "&perPage=" + perPage);
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. firstVisibleItem 8 with 4 visible cells gives index 11, the last of 12 items.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		this.visibleItemCount = visibleItemCount;
	}

	class ViewHolder {
		TextView ebq_infoprice;
		TextView ebq_infoname;
		ImageView ebq_image;

	}

}
