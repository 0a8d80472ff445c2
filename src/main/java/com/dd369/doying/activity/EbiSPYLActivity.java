/*
 * Shows a grid of products for one category, fetched page by page as JSON and appended to a shared
 * list that the grid's adapter reads. onCreate builds the views and schedules the first request
 * one second later. The response handler in getebData parses each reply, appends rows, advances
 * page and sets flag. onScrollStateChanged then uses page, flag and the list size to decide
 * whether reaching the bottom should request the next page. Tapping a cell opens that product's
 * details, and onDestroy drops any scheduled or running request.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * e币商品
 */
public class EbiSPYLActivity extends Activity implements AbsListView.OnScrollListener {
	private ImageView person_title_return;
	private GridView ebi_more_content;
	private TextView product_list_float_count_num;
	private TextView category_wap_name;
	private TextView error_warn;
	private BitmapUtils bit;
	private FrameLayout net_conn_err;
	private ProgressBar ebq_progress;
	private Button loading_error_but;
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	private int refrush = 0;
	private HttpUtils gbkHttp;
	/**
	 * Handle of the latest request, kept only so onDestroy can cancel it; each new request
	 * overwrites it.
	 */
	private HttpHandler<String> pendingRequest;
	private HttpUtils httpUtils = null;
	/**
	 * Posts the delayed fetches; onDestroy clears its queue so a fetch scheduled before the screen
	 * closes does not run afterwards.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Every page received is appended here, and the adapter, the load-more check and the
	 * end-of-data check all read its size.
	 */
	private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
	private BaseAdapter adapter1 = new BaseAdapter() {
		public Object getItem(int position) {
			return data.get(position);
		}

		public int getCount() {
			return data.size();
		}

		public long getItemId(int position) {
			return position;
		}


		// Reuses the recycled cell and its ViewHolder when one is given, inflating and tagging a
		// new one only when convertView is null.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;

			if (convertView == null) {
				holder = new ViewHolder();

				view = View.inflate(getBaseContext(), R.layout.item_buy_like,
						null);
				holder.ebq_infoname = (TextView) view
						.findViewById(R.id.ebq_infoname);
				holder.ebq_infoprice = (TextView) view
						.findViewById(R.id.ebq_infoprice);

				holder.ebq_image = (ImageView) view
						.findViewById(R.id.buy_like_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			ProductAllInfo info = data.get(position);
			String TYPES=info.TYPES.trim();
			String PRODUCT_PRICE=info.PRODUCT_PRICE.trim();
			String A_PRICE=info.A_PRICE.trim();
			
			String PRODUCT_PIC = info.PRODUCT_PIC.trim();
			String PV = info.PV.trim();
			String REALPAY = info.REALPAY.trim();
			holder.ebq_infoname.setText(info.NAME.trim());
			// The price text depends on TYPES: "0" shows the plain price, "1" shows cash plus
			// points (REALPAY "10" and PV "5" give "￥ 10+5 e券"), and any other value shows only
			// A_PRICE in e券.
			if ("0".equals(TYPES)) {
				holder.ebq_infoprice.setText("￥ " + PRODUCT_PRICE);
			}else if ("1".equals(TYPES)) {
				holder.ebq_infoprice.setText("￥ " + REALPAY + "+" + PV+" e券");
			}else {
				holder.ebq_infoprice.setText(A_PRICE+" e券");
			}

			// Relative picture paths get the site host prefixed, so "/pic/a.jpg" becomes the host
			// followed by "/pic/a.jpg"; paths already containing the host are left as they are.
			if (!PRODUCT_PIC.contains("http://www.shop.example")) {

				PRODUCT_PIC = "http://www.shop.example" + PRODUCT_PIC;
			}

			ViewGroup.LayoutParams lp = holder.ebq_image.getLayoutParams();

			// Image width is 45% of the screen width, rounded up, and height is 1.2 times that,
			// truncated; a 1080-pixel screen gives width ceil(486.0) = 486 and height (int) 583.2
			// = 583.
			lp.width = (int) Math.ceil((double) screenWidth * 0.45);
			lp.height = (int) ((double) lp.width * 1.2);
			holder.ebq_image.setLayoutParams(lp);
			bit.display(holder.ebq_image, PRODUCT_PIC);
			return view;
		}

	};

	private int visibleLastIndex; // 最后的可视项索引
	private int visibleItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ebigrid);
		person_title_return = (ImageView) this
				.findViewById(R.id.person_title_return);
		ebi_more_content = (GridView) this.findViewById(R.id.ebi_more_content);
		product_list_float_count_num = (TextView) this
				.findViewById(R.id.product_list_float_count_num);
		category_wap_name = (TextView) this.findViewById(R.id.category_wap_name);
		net_conn_err = (FrameLayout) this.findViewById(R.id.net_conn_err);
		error_warn = (TextView) this.findViewById(R.id.error_warn);
		ebq_progress = (ProgressBar) this.findViewById(R.id.ebq_progress);
		loading_error_but = (Button) this.findViewById(R.id.loading_error_but);

		category_wap_name.setText("食品饮料");
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width is read once here and used by getView to size every image.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		bit = new BitmapUtils(getApplicationContext());
		gbkHttp = new HttpUtils();
		gbkHttp.configResponseTextCharset("GBK");
		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EbiSPYLActivity.this.finish();
			}
		});
		// Retry resets page to 1 and refetches only when a connection is available; data is not
		// cleared, so rows from this request are appended to whatever the list already holds.
		loading_error_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				page = 1;
				if (Utils
						.ischeckConnection(EbiSPYLActivity.this.getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getebData("http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=prod_list&id=861&page="
							+ page + "&perPage=" + perPage);
					net_conn_err.setVisibility(View.GONE);
				} else {
					Toast.makeText(EbiSPYLActivity.this.getBaseContext(),
							"连接服务失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		ebi_more_content.setAdapter(adapter1);
		ebi_more_content.setOnScrollListener(this);

		ebq_progress.setVisibility(View.VISIBLE);// 浏览进度条
		// 启动http链接请求数据
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The first page is requested one second after creation, through delayHandler so
				// onDestroy can drop it if the screen closes first.
				getebData("http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=prod_list&id=861&page="
						+ page + "&perPage=" + perPage);
			}

		}, 1000);
		ebi_more_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from the adapter, so position indexes data directly; the
						// product id is passed on under the key "productId".
						ProductAllInfo info = (ProductAllInfo) parent
								.getAdapter().getItem(position);
						String prodId = info.PRODUCT_ID.trim();

						Intent intent = new Intent(EbiSPYLActivity.this,
								ProductDetailsActivity.class);
						intent.putExtra("productId", prodId);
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

	/**
	 * Sends a GET for the given URL and handles the reply in the Handler; on success it appends
	 * rows and decides, from the list and page sizes, whether more pages may follow.
	 */
	public void getebData(String url) {

		pendingRequest = NetUtils.getHttp(httpUtils, url, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case NetUtils.SUCESS:
					String res = (String) msg.obj;

					try {

						Gson gson = new Gson();
						ProductAllListInfo info = gson.fromJson(res.trim(),
								ProductAllListInfo.class);
						String state = info.STATE.trim();

						// "0002" is the only state treated as success; any other state shows the
						// server's MESSAGE.
						if ("0002".equals(state)) {
							ArrayList<ProductAllInfo> root = info.root;
							data.addAll(root);
							adapter1.notifyDataSetChanged();

							// With perPage 12, a first reply of 7 rows leaves data at 7, below 12,
							// so only one page is reported. A reply of 12 rows passes both checks
							// and moves page to 2. A later reply of 5 makes data 17, and 17 % 12 =
							// 5, so loading is reported complete. Both early returns skip setting
							// flag to 10, so flag keeps its previous value and
							// onScrollStateChanged keeps ignoring scrolls.
							if (data.size() < perPage) {

								Toast.makeText(
										EbiSPYLActivity.this.getBaseContext(),
										"只有一页记录", Toast.LENGTH_SHORT).show();
								ebq_progress.setVisibility(View.GONE);
								return;
							} else if (data.size() % perPage != 0 || root.size() < perPage) {
								adapter1.notifyDataSetChanged();

								Toast.makeText(
										EbiSPYLActivity.this.getBaseContext(),
										"数据已加载完", Toast.LENGTH_SHORT).show();
								ebq_progress.setVisibility(View.GONE);
								return;
							}

							// page advances only after a full page, so it names the next page to
							// ask for; onScrollStateChanged relies on page != 1 to know at least
							// one full page has arrived.
							page += 1;

						} else {
							String message = info.MESSAGE.trim();

							Toast.makeText(EbiSPYLActivity.this.getBaseContext(),
									message, Toast.LENGTH_SHORT).show();

						}
						// flag 10 marks the request as finished, which lets the next
						// bottom-of-grid scroll start a new load.
						flag = 10;
						ebq_progress.setVisibility(View.GONE);

					} catch (Exception e) {

						Toast.makeText(EbiSPYLActivity.this.getBaseContext(),
								"获取数据失败", Toast.LENGTH_SHORT).show();
						ebq_progress.setVisibility(View.GONE);
						flag = 10;
						break;
					}
					break;
				case NetUtils.FAIL:
					// The full-screen error view appears only while page is still 1; after that,
					// failures just show a toast and keep the loaded rows.
					if (page == 1) {
						net_conn_err.setVisibility(View.VISIBLE);
					}
					ebq_progress.setVisibility(View.GONE);
					flag = 10;
					if (msg.what == NetUtils.FAIL)
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					break;

				case NetUtils.EXCEP:
					if (page == 1) {
						net_conn_err.setVisibility(View.VISIBLE);
					}
					ebq_progress.setVisibility(View.GONE);
					flag = 10;
					if (msg.what == NetUtils.EXCEP)
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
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
		// Removing all callbacks drops any fetch still waiting on its one-second delay; the
		// running request, if any, is cancelled next.
		delayHandler.removeCallbacksAndMessages(null);
		if (pendingRequest != null) {
			if (!pendingRequest.isCancelled())
				pendingRequest.cancel();
		}
	}

	/**
	 * Load guard: 1 means a load is in flight, and it also starts at 1 for the first load; 10
	 * means the last load finished. Scroll-triggered loads start only when flag is neither 1 nor
	 * 2.
	 */
	private int flag = 1;
	private int page = 1;
	private int perPage = 12;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next-page load needs all four conditions: the grid has stopped, its last visible cell
		// is the last item, the list holds a whole number of pages, and page has advanced past 1.
		// With 24 rows and page 3, stopping on index 23 requests page 3.
		if (scrollState == SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter1.getCount() - 1
				&& data.size() % perPage == 0 && page != 1) {
			if (flag == 1 || flag == 2)
				return;
			if (!Utils.ischeckConnection(EbiSPYLActivity.this)) {
				Toast.makeText(EbiSPYLActivity.this.getBaseContext(), "连接服务异常",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// flag is set to 1 before the delayed request, so further scroll stops are ignored
			// until the response sets it back to 10.
			flag = 1;
			Toast.makeText(EbiSPYLActivity.this.getBaseContext(), "正在加载",
					Toast.LENGTH_SHORT).show();

			// 启动http链接请求数据
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getebData("http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=prod_list&id=861&page="
							+ page + "&perPage=" + perPage);
				}

			}, 1000);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// A first visible position of 8 with 4 visible cells gives index 11, the value
		// onScrollStateChanged compares against the adapter count minus one.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		this.visibleItemCount = visibleItemCount;

	}

	/**
	 * Holds a cell's views in that view's tag so getView finds them without repeated lookups.
	 */
	class ViewHolder {
		TextView ebq_infoname;
		TextView ebq_infoprice;

		ImageView ebq_image;

	}
}
