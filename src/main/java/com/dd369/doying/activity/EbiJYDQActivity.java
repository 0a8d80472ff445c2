/*
 * Shows one product category as a grid that grows twelve items per page from a JSON list endpoint.
 * Requests go through NetUtils.getHttp, which reports back to a Handler as a Message whose what is
 * SUCESS, FAIL or EXCEP and whose obj holds the response text. On success, data is appended,
 * adapter1 is refreshed, and page advances only after a full page. Loads are triggered by the
 * delayed start in onCreate, the retry button and scrolling to the last item, while flag blocks
 * overlapping loads. onDestroy drops the delayed start and cancels the last request, and tapping
 * an item opens ProductDetailsActivity with its product id.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 
* @Description: 电子电器::分页加载商品图片和信息
*/
public class EbiJYDQActivity extends Activity implements OnScrollListener {
	private ImageView person_title_return;
	private GridView ebi_more_content;
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	private BitmapUtils bit;
	private TextView product_list_float_count_num;
	private int refrush = 0;
	/**
	 * Set by onScroll and compared with adapter1.getCount() - 1 to tell when the grid has been
	 * scrolled to its final item.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private TextView category_wap_name;
	private FrameLayout net_conn_err;
	private Button loading_error_but;
	private TextView error_warn;
	private ProgressBar ebq_progress;
	/**
	 * Handle of the most recent request only; each getebData call replaces it, and onDestroy
	 * cancels it if it is still running.
	 */
	private HttpHandler<String> httpHandler;
	private HttpUtils httpClient;
	private HttpUtils httpUtils = null;
	/**
	 * Holds the delayed first load posted in onCreate; onDestroy clears it so the Runnable cannot
	 * run after the activity is gone.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Every page received is appended here in arrival order; the adapter reads it directly and
	 * nothing in this class clears it.
	 */
	private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
	private BaseAdapter adapter1 = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView when the grid offers one, reusing the ViewHolder stored in its
			// tag instead of inflating and looking up child views again.
			ViewHolder holder = null;
			View tV = null;
			if (convertView == null) {
				holder = new ViewHolder();
				tV = View.inflate(getBaseContext(), R.layout.item_buy_like,
						null);

				holder.ebq_infoname = (TextView) tV
						.findViewById(R.id.ebq_infoname);
				holder.ebq_infoprice = (TextView) tV
						.findViewById(R.id.ebq_infoprice);
				holder.ebq_image = (ImageView) tV
						.findViewById(R.id.buy_like_image);
				tV.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				tV = convertView;
			}
			ProductAllInfo all = data.get(position);
			// TYPES picks the price format below; each field is trimmed, so a null field throws
			// NullPointerException during binding.
			String product_pirce = all.TYPES.trim();// 类型
			String price = all.PRODUCT_PRICE.trim();// 普通价
			String e_price = all.A_PRICE.trim();// e券价
			String url = all.PRODUCT_PIC.trim();// 图片路径
			String pv = all.PV.trim();
			String realpay = all.REALPAY.trim();

			holder.ebq_infoname.setText(all.NAME.trim());// 名称
			// For example, TYPES "0" with PRODUCT_PRICE "99" shows "￥ 99"; "1" shows REALPAY plus
			// PV in e券; any other value shows A_PRICE in e券.
			if ("0".equals(product_pirce)) {
				holder.ebq_infoprice.setText("￥ " + price);
			} else if ("1".equals(product_pirce)) {
				holder.ebq_infoprice.setText("￥ " + realpay + "+" + pv + " e券");
			} else {
				holder.ebq_infoprice.setText(e_price + " e券");
			}
			// 图片路径
			if (!url.contains("http://www.shop.example")) {
				// Picture paths that lack the shop host are treated as relative and get the host
				// prefixed.
				url = "http://www.shop.example" + url;
			}
			LayoutParams params = holder.ebq_image.getLayoutParams();
			// Square thumbnail at 45% of the screen width, rounded up; a 720 px wide screen gives
			// 324 x 324.
			params.width = (int) Math.ceil(screenWidth * 0.45);
			params.height = (int) Math.ceil(screenWidth * 0.45);
			holder.ebq_image.setLayoutParams(params);
			bit.display(holder.ebq_image, url);

			return tV;
		}
	};
	/**
	 * 1 means a load is in flight. It starts at 1 because onCreate schedules the first load, and
	 * the Handler cases set it to 10. Scroll-triggered loads are skipped while it is 1 or 2.
	 */
	private int flag = 1; // 判断线程任务是否完成，如果完成可以再次进行连网任务
	private int perPage = 12; // 每页加载12条数据
	/**
	 * Number of the next page to request; it moves forward only after a response fills a whole
	 * page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebigrid);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		ebi_more_content = (GridView) findViewById(R.id.ebi_more_content);
		product_list_float_count_num = (TextView) findViewById(R.id.product_list_float_count_num);
		category_wap_name = (TextView) findViewById(R.id.category_wap_name);
		net_conn_err = (FrameLayout) findViewById(R.id.net_conn_err);
		error_warn = (TextView) findViewById(R.id.error_warn);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		loading_error_but = (Button) findViewById(R.id.loading_error_but);

		category_wap_name.setText("电子电器");
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		bit = new BitmapUtils(getApplicationContext());
		// 网络请求，响应按GBK解码
		httpClient = new HttpUtils();
		httpClient.configResponseTextCharset("GBK");

		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 错误后从新加载按钮的事件
		loading_error_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the request at the first page so the page == 1 checks in the failure
				// cases show the overlay again.
				page = 1;
				// 判断是否联网取数据
				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					String uri = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=prod_list&id=855&page="
							+ page + "&perPage=" + "12";
					getebData(uri);
					net_conn_err.setVisibility(View.GONE);
				} else {
					ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");
				}

			}
		});

		// 设置适配器
		ebi_more_content.setAdapter(adapter1);
		ebi_more_content.setOnScrollListener(this);

		// 延时运行
		ebq_progress.setVisibility(View.VISIBLE);
		// The URL is built when the Runnable runs, one second later, so it uses page as it stands
		// at that moment.
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String uri = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=prod_list&id=855&page="
						+ page + "&perPage=" + "12";
				getebData(uri);// 访问网络解释数据
			}
		}, 1000);

		// 设置事件
		ebi_more_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductAllInfo all = (ProductAllInfo) parent.getAdapter()
						.getItem(position);
				String productId = all.PRODUCT_ID.trim();

				Intent intent = new Intent(EbiJYDQActivity.this,
						ProductDetailsActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getebData(String url) {
		// The Handler is created on the calling thread, the UI thread for every caller here, so
		// handleMessage touches views on that thread.
		httpHandler = NetUtils.getHttp(httpUtils, url,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS: // 请求成功
							String result = (String) msg.obj;
							try {
								Gson gson = new Gson();
								ProductAllListInfo info = gson.fromJson(
										result.trim(), ProductAllListInfo.class);
								String success = info.STATE.trim();
								// "0002" is treated as success; any other STATE shows the server's
								// MESSAGE and adds nothing.
								if ("0002".equals(success)) {
									ArrayList<ProductAllInfo> datas = info.root;
									data.addAll(datas);
									adapter1.notifyDataSetChanged();
									// Example: a first response of 7 items leaves data at 7, below
									// 12, so it ends as a single page. Both early returns here
									// skip the flag reset below, so flag keeps its current value.
									if (data.size() < perPage) { // 不足一页时
										ToastUtil.toastshow1(
												getApplicationContext(),
												"只有一页记录");
										ebq_progress
												.setVisibility(View.GONE);
										return;
									} else if (data.size()
											% perPage != 0 || datas.size() < perPage) { // 当数据加载完成时
										adapter1.notifyDataSetChanged();
										ToastUtil.toastshow1(
												getApplicationContext(),
												"数据已加载完");
										ebq_progress
												.setVisibility(View.GONE);
										return;
									} else {
										// Example: the first response brings 12 items, so page
										// becomes 2 and the next scroll to the bottom requests
										// page 2.
										page++;
									}
								} else {
									ToastUtil.toastshow1(
											getApplicationContext(),
											info.MESSAGE.trim());
								}
								flag = 10; // 标记加载结束
								ebq_progress.setVisibility(View.GONE);
							} catch (Exception e) {
								ToastUtil.toastshow1(getApplicationContext(),
										"获取数据失败");
								ebq_progress.setVisibility(View.GONE);
								flag = 10; // 标记加载结束
							}
							break;
						case NetUtils.FAIL: // 网络异常
							// page still 1 means no full page has loaded yet, so the error overlay
							// with its retry button is shown; later pages only toast.
							if (page == 1) {
								net_conn_err.setVisibility(View.VISIBLE);
							}
							ebq_progress.setVisibility(View.GONE);
							flag = 10; // 标记加载结束
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP: // 数据异常
							// Handled like FAIL, differing only in the toast text.
							if (page == 1) {
								net_conn_err.setVisibility(View.VISIBLE);
							}
							ebq_progress.setVisibility(View.GONE);
							flag = 10; // 标记加载结束
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}, String.class);
	}

	// 列表项控件缓存
	class ViewHolder {
		TextView ebq_infoname;
		TextView ebq_infoprice;
		ImageView ebq_image;
	}

	// 销毁时取消未完成的请求
	@Override
	protected void onDestroy() {
		super.onDestroy();
		delayHandler.removeCallbacksAndMessages(null);
		// Cancels only the most recent request, and only when it is still running.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 24 items loaded, scrolling stops with the last visible index at 23, which
		// equals getCount() - 1, and 24 % 12 == 0, so page 3 is requested. A count that is not a
		// multiple of 12 means the last page has arrived.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter1.getCount() - 1
				&& data.size() % perPage == 0) {
			// page is still 1 only before a full first page has been counted, so there is no next
			// page to ask for.
			if (page == 1) {
				return;
			}
			// 如果当前加载线程没有完，则必须等待完成
			if (flag == 1 || flag == 2) {
				return;
			}
			// 判断是否联网
			if (!Utils.ischeckConnection(EbiJYDQActivity.this)) {
				ToastUtil.toastshow1(getApplicationContext(), "连接服务异常");
				return;
			}
			// Set before sending so further idle scroll events are ignored until a Handler case
			// sets flag to 10.
			flag = 1; // 启动线程，修改flag值
			ToastUtil.toastshow1(getApplicationContext(), "正在加载");
			// 访问网络解释数据
			String uri = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=prod_list&id=855&page="
					+ page + "&perPage=" + "12";
			getebData(uri);

		}
	}

	/**
	 * Example: first visible 18 with 6 items visible gives a last visible index of 23, which
	 * onScrollStateChanged compares with the item count.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		this.visibleItemCount = visibleItemCount;
	}
}
