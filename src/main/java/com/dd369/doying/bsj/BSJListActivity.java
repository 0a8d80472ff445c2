/*
 * Lists the shops of one category, fetched from the server 12 at a time and appended to data,
 * which the BaseAdapter renders. onCreate posts the first getbsjData call; each response is parsed
 * with Gson, appended, and advances page. onScroll and onScrollStateChanged request the next page
 * when the list rests on its last row. The category button opens BSJFlDialogActivity for a result,
 * and onActivityResult resets the list through setBusinessType and loads the chosen category. The
 * pending request handle is kept so a category change or onDestroy can cancel it.
 */
package com.dd369.doying.bsj;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.bsj.liren.FSZBActivity;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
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

public class BSJListActivity extends Activity implements AbsListView.OnScrollListener {

	private TextView bjs_titltfx_name;
	private Button category;
	public Button area;
	public ListView bsj_listView;
	public ImageView person_title_return;

	public Button loading_error_but;
	private ProgressBar ebq_progress;
	private FrameLayout net_conn_err;
	// 列表数据
	private ArrayList<BSJShopinfo> data = new ArrayList<BSJShopinfo>();
	private BitmapUtils bitUtil;
	private String bsjtype = "";
	/**
	 * counts is the server's TOTALNUM for the current category; it is 0 until the first successful
	 * page and again after a category change.
	 */
	private int counts = 0;
	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH;

	private AdapterView.OnItemClickListener itemlisten = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Shop id 264425 opens FSZBActivity with no extras; every other shop opens
			// BsjIndexActivity carrying the whole BSJShopinfo under "alltypes".
			BSJShopinfo bsj = data.get(pos);
			bsj.IND_NAME.trim();
			String shopId = bsj.DUODUO_ID.trim();
			if ("264425".equals(shopId)) {
				Intent intent = new Intent(getApplicationContext(), FSZBActivity.class);
				BSJListActivity.this.startActivity(intent);
			} else {
				Intent intent = new Intent(BSJListActivity.this, BsjIndexActivity.class);
				intent.putExtra("alltypes", bsj);
				BSJListActivity.this.startActivity(intent);
			}
		}
	};
    private int visibleLastIndex;
	private BaseAdapter adapter = new BaseAdapter() {// 数据源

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

		class ViewHolder {
			public ImageView bsj_listimage;
			public TextView bsj_dname;
			public TextView bsj_addr;
			public TextView bsj_type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				view = View.inflate(getBaseContext(), R.layout.index_list_item, null);
				holder = new ViewHolder();
				holder.bsj_listimage = (ImageView) view.findViewById(R.id.bsj_listimage);  //缩略图
				holder.bsj_dname = (TextView) view.findViewById(R.id.bsj_dname);
				holder.bsj_addr = (TextView) view.findViewById(R.id.bsj_addr);
				holder.bsj_type = (TextView) view.findViewById(R.id.bsj_type);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			BSJShopinfo bsj = data.get(position);
			String bname = bsj.SHOP_NAME.trim();
			String baddr = bsj.ADDRESS.trim();
			String btype = bsj.IND_NAME.trim();
			String bpath = bsj.FILEPATH.trim();

			holder.bsj_dname.setText(bname);
			holder.bsj_addr.setText(baddr);
			holder.bsj_type.setText(btype);
			// A FILEPATH starting with "/" is relative, so the site's host is prefixed; any other
			// value is handed to BitmapUtils unchanged.
			if (bpath.startsWith("/")) {
				bpath = "http://www.dd369.com" + bpath;// 缩略图 路径拼接
			}
			bitUtil.display(holder.bsj_listimage, bpath);

			return view;
		}
	};
	/**
	 * flag gates scroll-triggered loads: it is 1 at start and while a scroll load is pending, and
	 * 10 once a response has been handled; onScrollStateChanged starts no load while it is 1 or 2.
	 */
	private int flag = 1;
	/**
	 * page is the next page to request; it starts at 1 and only advances after a page that leaves
	 * records still on the server.
	 */
	private int perPage = 12;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjlist);
		MyApplication.getInstance().addActivity(this);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		bjs_titltfx_name = (TextView) findViewById(R.id.bjs_titltfx_name);
		category = (Button) findViewById(R.id.category);
		area = (Button) findViewById(R.id.area);
		net_conn_err = (FrameLayout) findViewById(R.id.net_conn_err);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		bsj_listView = (ListView) findViewById(R.id.bsj_listView); // 定义了一个ListView对象
		loading_error_but = (Button) findViewById(R.id.loading_error_but);

		bitUtil = new BitmapUtils(getApplicationContext());

		Intent intent = this.getIntent();
		// bsjtype and name come from the launching Intent; bsjtype is sent as ind_name in every
		// request, and name fills the title and the category button.
		bsjtype = intent.getStringExtra("bsjtype");
		String bsjname = intent.getStringExtra("name");
		bjs_titltfx_name.setText(bsjname);

		category.setText(bsjname);
		area.setText("所有");
		// 给ListView设置adapter数据源
		bsj_listView.setDividerHeight(0);
		bsj_listView.setAdapter(adapter);
		// 滑动监听
		bsj_listView.setOnScrollListener(this);
		bsj_listView.setOnItemClickListener(itemlisten);
		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		loading_error_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry restarts from page 1 and hides the error overlay once the connectivity
				// check passes; otherwise only a toast is shown.
				page = 1;
				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getbsjData(bsjtype);
					net_conn_err.setVisibility(View.GONE);
				} else {
					ToastUtil.toastshow1(getApplicationContext(), "连接服务失败");
				}
			}
		});
		category.setOnClickListener(categoryListener);
		ebq_progress.setVisibility(View.VISIBLE);
		// Posting with a 1 ms delay runs the first fetch on the main looper after onCreate
		// returns, with the progress bar already visible.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getbsjData(bsjtype);
			}
		}, 1);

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
	public void getbsjData(String bsjtype) {
		// The handle is kept so setBusinessType and onDestroy can cancel the request; the response
		// arrives as a Message on the Handler created here.
		htpH = NetUtils.getHttp(
				httpUtils,
				"http://www.dd369.com/dd369mobile/new/dyb_mobile.jsp?"
						+ "action=typedyb&ind_name=" + bsjtype + "&page=" + page + "&perPage=" + perPage,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							String strMsg = (String) msg.obj;
							try {
								Gson gson = new Gson();
								BSJListShopinfo result = gson.fromJson(strMsg, BSJListShopinfo.class);
								if ("0002".equals(result.STATE.trim())) {
								    ArrayList<BSJShopinfo> resultlist=result.root;
									// Worked case with TOTALNUM 30: page 1 brings data to 12 and
									// page becomes 2, page 2 brings 24 and page becomes 3, page 3
									// brings 30, which equals counts, so the all-loaded toast
									// shows and page stays 3. A first page with fewer than 12 rows
									// stops at the single-page toast instead.
									counts = result.TOTALNUM;
									data.addAll(resultlist);// 动态更新数据源
									adapter.notifyDataSetChanged();// 通知列表数据改变
									// Both early returns skip the flag = 10 below, so flag keeps
									// the value it had while loading, and later scroll loads stay
									// blocked.
									if (data.size() < perPage) {
										Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
										ebq_progress.setVisibility(View.GONE);
										return;
									} else if (data.size() == counts) {
										Toast.makeText(getBaseContext(), "数据已加载完", Toast.LENGTH_SHORT).show();
										ebq_progress.setVisibility(View.GONE);
										return;
									} else {
										page = page + 1;
									}
								} else {
									Toast.makeText(getBaseContext(), "" + result.MESSAGE.trim(), Toast.LENGTH_SHORT)
											.show();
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
							// The full-screen error overlay appears only while page is still 1;
							// failures on later pages only show a toast and keep the rows already
							// loaded.
							if(page==1){
								net_conn_err.setVisibility(View.VISIBLE);
							}
							ebq_progress.setVisibility(View.GONE);
							flag = 10;
							Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							if(page==1){
								net_conn_err.setVisibility(View.VISIBLE);
							}
							ebq_progress.setVisibility(View.GONE);
							flag = 10;
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				}, String.class);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last adapter row visible, fewer rows are
		// held than TOTALNUM, page has advanced past 1 and flag marks no load as running.
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && visibleLastIndex == adapter.getCount() - 1) {
			if (data.size() < counts) {
				if (page == 1) {
					return;
				}
				if (flag == 2 || flag == 1) {
					return;
				}
				if (Utils.ischeckConnection(this)) {
					// flag is set to 1 before posting the fetch, so further idle scroll events at
					// the bottom do not start a second request.
					flag = 1;
					Toast.makeText(getBaseContext(), "正在加载", Toast.LENGTH_SHORT).show();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getbsjData(bsjtype);
						}
					}, 1);
				} else {
					Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
		// Index of the last visible row: first visible 10 with 5 visible gives 14; it is compared
		// with getCount() - 1 when scrolling stops.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 类别：开启新 Activity 并等待返回数据
	View.OnClickListener categoryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BSJListActivity.this, BSJFlDialogActivity.class);
			// Request code 2112 is not checked by onActivityResult, which branches on resultCode
			// alone.
			BSJListActivity.this.startActivityForResult(intent, 2112);
		}
	};

	// 选择类别刷新视图
	private void setBusinessType(String urlTitle, String bsjtpye, String typedyb) {
		// Clears the rows and resets page and counts before loading, so the paging checks start
		// fresh for the new category, and cancels the previous request if it is still active. The
		// new bsjtype is stored for later scroll loads, while this fetch uses typedyb; every
		// caller here passes the same value for both.
		bjs_titltfx_name.setText(urlTitle);
		category.setText(urlTitle);
		data.clear();
		page = 1;
		adapter.notifyDataSetChanged();
		this.bsjtype = bsjtpye;
		counts = 0;
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
		getbsjData(typedyb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// requestCode请求码 resultCode:结果码
		// resultCode is the row index in BSJFlDialogActivity.bsjfl. The category ids do not follow
		// the row order: rows 7 and 8 send 10 and 9, and row 9 sends 1. Backing out
		// sends no data and keeps the category.
		if (data == null) return;
		if (resultCode == 0) {
			setBusinessType("美容美体", "2", "2");
		} else if (resultCode == 1) {
			setBusinessType("餐饮美食", "3", "3");
		} else if (resultCode == 2) {
			setBusinessType("酒店旅游", "4", "4");
		} else if (resultCode == 3) {
			setBusinessType("休闲生活", "5", "5");
		} else if (resultCode == 4) {
			setBusinessType("保健养生", "6", "6");
		} else if (resultCode == 5) {
			setBusinessType("快乐购物", "7", "7");
		} else if (resultCode == 6) {
			setBusinessType("保险理财", "8", "8");
		} else if (resultCode == 7) {
			setBusinessType("生活服务", "10", "10");
		} else if (resultCode == 8) {
			setBusinessType("学习进修", "9", "9");
		} else if (resultCode == 9) {//最后一项 
			setBusinessType("其他", "1", "1");
		} else if (resultCode == 10) {
			Toast.makeText(getBaseContext(), "resultCode:" + resultCode, Toast.LENGTH_SHORT).show();
		}
	}

	// 关闭请求事项
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished request when the activity is destroyed.
		if (htpH != null) {
			if (!htpH.isCancelled()) {
				htpH.cancel();
			}
		}
	}

}
