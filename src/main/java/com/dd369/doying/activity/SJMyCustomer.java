/*
 * Shows a paginated list of customer records fetched by POST from one endpoint, with
 * pull-to-refresh, paging when scrolled to the bottom, and a filter screen whose returned map is
 * sent as extra query parameters. initData1 builds the request from ddid, curPage, pageNum and
 * map, and parses the JSON on a worker thread. It then posts the result to handler1, tagged with
 * the reqSeq value captured at send time. handler1 discards messages whose tag no longer matches,
 * appends rows and advances the page. loadBoolean is a shared gate: callers clear it before
 * sending, and handler1 sets it again on every outcome, so refresh and paging never start a second
 * request while one is pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.SanJiCount;
import com.dd369.doying.domain.SanJiList;
import com.dd369.doying.ui.TitledListView;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SJMyCustomer extends Activity implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private View foot;
	@ViewInject(R.id.sj_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * True only while no request is pending. It starts false because onCreate sends the first
	 * request when connected; the offline branch sets it true so pull-to-refresh can still start.
	 */
	private boolean loadBoolean = false;
	@ViewInject(R.id.sj_me_cus_list)
	private TitledListView list;
	@ViewInject(R.id.actionbar_sj_me_screen)
	private FrameLayout title_screen;
	@ViewInject(R.id.person_title_text)
	private TextView title_text;
	@ViewInject(R.id.person_title_return)
	private ImageView title_back;
	@ViewInject(R.id.cord_err_page) // 数据错误或网络异常
	private FrameLayout page_fram;
	@ViewInject(R.id.mycode_load)// 点击重试
	private LinearLayout page_err_linear;
	@ViewInject(R.id.sj_me_loading) // 正在加载
	private ProgressBar core_loading;
	@ViewInject(R.id.iv_loading) // 正在加载
	private ProgressBar page_loading;
	// 页尾footer
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;

	private ArrayList<SanJiCount> data1 = new ArrayList<SanJiCount>();

	/**
	 * curPage is the 1-based page the next request asks for. curNum is the row count assumed
	 * loaded, pageNum times the pages received, even when a page came back short. Paging continues
	 * while curNum < totalNum.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;
	private String ddid = "";
	/**
	 * Generation tag for responses. Only a new filter result increments it, so replies to requests
	 * sent before the filter changed are dropped in handler1.
	 */
	private int reqSeq = 0;

	private BaseAdapter<SanJiCount> adapter = new BaseAdapter<SanJiCount>(data1) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_title_thrid_fx_item, null);
				holder = new HolderView();
				holder.one = (TextView) convertView.findViewById(R.id.sanji_fx_title_one);
				holder.two = (TextView) convertView.findViewById(R.id.sanji_fx_title_two);
				holder.three = (TextView) convertView.findViewById(R.id.sanji_fx_title_three);
				holder.four = (TextView) convertView.findViewById(R.id.sanji_fx_title_four);
				holder.five = (TextView) convertView.findViewById(R.id.sanji_fx_title_five);
				holder.title = (LinearLayout) convertView.findViewById(R.id.sj_me_title);
				holder.content = (LinearLayout) convertView.findViewById(R.id.sj_me_content_linear);
				holder.level = (TextView) convertView.findViewById(R.id.sanji_fx_title_level);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The header strip is part of the first row's layout, so it scrolls with the list as a
			// table header.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
			// Rows alternate stripes: even positions white, odd positions light grey.
			if (position % 2 == 0) {
				holder.content.setBackgroundColor(Color.WHITE);
			} else {
				holder.content.setBackgroundColor(0xfff0f0f0);
			}

			final SanJiCount bean = data.get(position);
			String duoduoId = bean.DUODUO_ID;
			String cusName = bean.CUS_NAME;
			String mobile = bean.MOBILE;
			String regDate = bean.REG_DATE;
			String lev = bean.LEV;
			holder.one.setText(duoduoId);
			holder.two.setText(cusName);
			holder.three.setText(mobile);
			holder.four.setText(regDate);
			holder.level.setText(lev);
			// 业绩详情
			holder.five.setText("详情");
			// The listener is set again on every bind, so a recycled row opens the bean it
			// currently shows.
			holder.five.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(SJMyCustomer.this, SJMyReward.class);
					intent2.putExtra("rewardbean", bean);
					startActivity(intent2);
				}
			});
			return convertView;
		}
	};

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stale replies are ignored entirely; they do not hide the spinner or reopen the gate.
			if (msg.arg1 != reqSeq) {
				return;
			}
			int what = msg.what;
			core_loading.setVisibility(View.GONE);
			switch (what) {
			case 200:
				SanJiList tmp = (SanJiList) msg.obj;
				String stats = tmp == null ? null : tmp.STATE;
				String message = tmp == null ? null : tmp.MESSAGE;
				// Only state "0002" with a non-null root counts as data. A null parse result or
				// any other state still ends the load but leaves the rows and page counters
				// unchanged.
				if ("0002".equals(stats) && tmp.root != null) {
					// A first page replaces the list and reveals the filter button, which stays
					// hidden until a load succeeds.
					if (1 == curPage) {
						adapter.data.clear();
						title_screen.setVisibility(View.VISIBLE);
					}
					totalNum = tmp.TOTALNUM;
					adapter.data.addAll(tmp.root);
					adapter.notifyDataSetChanged();
					// For example, with pageNum 20 and curPage 3, curNum becomes 60 and the next
					// request asks for page 4.
					curNum = pageNum * curPage;
					curPage++;
				}
				loadBoolean = true;
				mPtrFrame.refreshComplete();
				break;
			case 500:
				loadBoolean = true;
				mPtrFrame.refreshComplete();
				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			// Sent from onFailure when the request itself fails.
			case 400:
				loadBoolean = true;
				mPtrFrame.refreshComplete();
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sj_me_customer);
		ViewUtils.inject(this);
		getWindow().getAttributes().gravity = Gravity.RIGHT;
		title_text.setText(this.getResources().getString(R.string.sj_me_page_two));
		// Falls back to "0" when no id is stored.
		ddid = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", "0");
		inflater = LayoutInflater.from(this);
		title_screen.setVisibility(View.GONE);
		initCoreView();
		initFootView();
		// Added as non-selectable, before setAdapter; getCount then includes this footer, which
		// the bottom check in onScrollStateChanged relies on.
		list.addFooterView(foot, null, false);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		if (Utils.ischeckConnection(getApplicationContext())) {
			page_fram.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			core_loading.setVisibility(View.VISIBLE);
			String url = "http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";
			initData1(url);
		} else {
			loadBoolean = true;
			page_fram.setVisibility(View.VISIBLE);
			page_err_linear.setVisibility(View.VISIBLE);
			page_loading.setVisibility(View.GONE);
			page_err_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When still offline the tap does nothing. curPage is untouched here, so the
					// retry asks for page 1.
					if (Utils.ischeckConnection(getApplicationContext())) {
						loadBoolean = false;
						foot.setVisibility(View.GONE);
						page_fram.setVisibility(View.GONE);
						core_loading.setVisibility(View.VISIBLE);
						String url = "http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";
						initData1(url);
					}
				}
			});
		}
		setTitleClick();
	}

	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);
	}

	private void setTitleClick() {
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(SJMyCustomer.this, SJScreenActivity.class);
				intent2.putExtra("value", map);
				// The current filter map is passed in so the filter screen can start from it.
				// onActivityResult checks only the result code, not 111.
				startActivityForResult(intent2, 111);
			}
		});
	}

	/**
	 * Resets paging so the next request fetches page 1 and the "more pages" test starts over.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and switches it back to spinner mode, undoing the end-of-list text shown by
	 * onScrollStateChanged.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	private void initCoreView() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mPtrFrame.setResistance(1.7f);
		// The header must be pulled to 1.2 times its height to trigger a refresh, and with
		// pull-to-refresh off the refresh starts on release.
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
				if (Utils.ischeckConnection(getApplicationContext())) {
					// With the gate closed nothing is sent, and the header stays open until the
					// pending reply's handler calls refreshComplete.
					if (loadBoolean) {
						loadBoolean = false;
						String url = "http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";
						pageInit();
						stateOne();
						adapter.data.clear();
						adapter.notifyDataSetChanged();
						initData1(url);
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					mPtrFrame.refreshComplete();
				}
			}
		});
	}

	public void initData1(String url) {
		HttpUtils utils = new HttpUtils();
		// 设置缓存的过期时间10秒
		utils.configCurrentHttpCacheExpiry(10000L);
		// 设置缓存最大占用的内存
		utils.configHttpCacheSize(0);
		// 设置按什么字符集解析
		utils.configResponseTextCharset("GBK");
		// Captured now so that every reply carries the generation it was sent under, even after
		// reqSeq moves on.
		final int seq = reqSeq;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("duoduoId", ddid);
		params.addQueryStringParameter("page", "" + curPage);
		params.addQueryStringParameter("perPage", "" + pageNum);
		// Filter entries are appended after the fixed paging parameters; an empty map adds
		// nothing.
		if (null != map && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = handler1.obtainMessage();
				message.arg1 = seq;
				message.what = 400;
				handler1.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				final String result = info.result;
				// Parsing runs off the UI thread. finally posts exactly one message either way:
				// 200 with the parsed object, or 500 when Gson rejects the JSON.
				new Thread() {
					@Override
					public void run() {
						Message message = handler1.obtainMessage();
						message.arg1 = seq;
						try {
							SanJiList tmp = new Gson().fromJson(result, SanJiList.class);
							message.what = 200;
							message.obj = tmp;
						} catch (JsonSyntaxException e) {
							message.what = 500;
							e.printStackTrace();
						} finally {
							handler1.sendMessage(message);
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	class HolderView {
		public TextView one;
		public TextView two;
		public TextView three;
		public TextView four;
		public TextView five;
		public LinearLayout title;
		public LinearLayout content;
		public TextView level;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * Paging is decided only when scrolling stops, never during onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (loadBoolean) {
					loadBoolean = false;
					String url = "http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";
					initData1(url);
				}
			} else if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& curNum >= totalNum && curNum > 0) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts empty, so requests carry no filter parameters until the filter screen returns a map.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Incrementing reqSeq makes any reply still in flight stale. The list is then cleared and
		// reloaded from page 1 with the new filter.
		if (resultCode == 200) {
			map = (HashMap<String, String>) data.getSerializableExtra("value");
			reqSeq++;
			String url = "http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";
			loadBoolean = false;
			pageInit();
			stateOne();
			adapter.data.clear();
			adapter.notifyDataSetChanged();
			core_loading.setVisibility(View.VISIBLE);
			initData1(url);
		}
	}
}
