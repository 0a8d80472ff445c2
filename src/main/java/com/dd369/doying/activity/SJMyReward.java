/*
 * Shows a paged list of reward records for one account ID, with two total amounts,
 * pull-to-refresh, load-more on scroll and a filter screen. onCreate picks the ID from the
 * incoming SanJiCount extra or from the saved login preferences. initData1 then posts the ID,
 * page, page size and any filter entries from map. The response is parsed with Gson on a worker
 * thread and delivered to handler1 on the main thread, which appends rows through the adapter and
 * advances curPage and curNum. loadBoolean and requestSeq keep requests apart, so only the newest
 * request's result is applied; refresh and filtering reset paging with pageInit before requesting
 * again.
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
import com.dd369.doying.domain.SanJiDetail;
import com.dd369.doying.domain.SanJiList3;
import com.dd369.doying.ui.TitledRewardListView;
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
import java.util.Set;

public class SJMyReward extends Activity implements AbsListView.OnScrollListener {
	@ViewInject(R.id.actionbar_sj_me_screen)
	private FrameLayout title_screen;

	@ViewInject(R.id.listview_footer_text)
	private TextView proText;

	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;

	@ViewInject(R.id.person_title_return)
	private ImageView title_back;

	@ViewInject(R.id.person_title_text)
	private TextView title_text;

	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;

	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;

	@ViewInject(R.id.sj_me_reward_list)
	private TitledRewardListView list;

	@ViewInject(R.id.mycode_load)
	private LinearLayout page_err_linear;

	@ViewInject(R.id.iv_loading)
	private ProgressBar page_loading;

	@ViewInject(R.id.cord_err_page)
	private FrameLayout page_fram;

	@ViewInject(R.id.sj_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;

	@ViewInject(R.id.sj_me_loading)
	private ProgressBar core_loading;

	private View foot;

	private LayoutInflater inflater;

	/**
	 * Request gate: false while a request is in flight, set back to true by handler1 on every
	 * handled outcome. It starts false, so a pull-to-refresh before the first response does
	 * nothing; offline at start no request is sent, so it starts true there.
	 */
	private boolean loadBoolean = false;

	/**
	 * Incremented by each initData1 call and carried in msg.arg1. handler1 drops any message whose
	 * number is not the current one, so a superseded response, such as a page load overtaken by a
	 * filter change, never touches the list.
	 */
	private int requestSeq = 0;

	/**
	 * Handed to the adapter at construction; rows are later added and cleared through
	 * adapter.data, followed by notifyDataSetChanged.
	 */
	private ArrayList<SanJiDetail> data1 = new ArrayList<SanJiDetail>();

	/**
	 * Record count from the server's TOTALNUM; compared with curNum to decide whether reaching the
	 * list end loads another page.
	 */
	private int totalNum = 0;

	/**
	 * 1-based page sent as the page parameter; handler1 increments it after each accepted page and
	 * pageInit resets it to 1.
	 */
	private int curPage = 1;

	private int pageNum = 20;

	/**
	 * Rows counted as loaded, set to pageNum * curPage after each page (20 after page 1, 40 after
	 * page 2), even when the last page was short.
	 */
	private int curNum = 0;

	private String ddid = "";

	/**
	 * Row view cache stored as the convertView tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class HolderView {

		public TextView one;
		public TextView two;
		public TextView three;
		public TextView four;
		public TextView five;
		public TextView level;
		public LinearLayout title;
		public LinearLayout content;

	}

	private BaseAdapter<SanJiDetail> adapter = new BaseAdapter<SanJiDetail>(
			data1) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holder;

			// A recycled row already carries its HolderView, so inflation happens only for new
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.layout_title_thrid_reward_fx_item,
								null);
				holder = new HolderView();
				holder.one = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_one);
				holder.two = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_two);
				holder.three = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_three);
				holder.four = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_four);
				holder.five = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_five);
				holder.title = (LinearLayout) convertView
						.findViewById(R.id.sj_me_title);
				holder.content = (LinearLayout) convertView
						.findViewById(R.id.sj_me_content_linear);
				holder.level = (TextView) convertView
						.findViewById(R.id.sanji_fx_title_level);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			// The column header inside the row layout is shown only on the first row, so it
			// scrolls with the list.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			// Alternates white and light grey backgrounds by position to stripe the rows.
			if (position % 2 == 0) {
				holder.content.setBackgroundColor(Color.WHITE);
			} else {
				holder.content.setBackgroundColor(0xfff0f0f0);
			}

			// final so the detail click listener below captures this row's record and passes it to
			// MySJRewardDirActivity as the "reward" extra.
			final SanJiDetail bean = data.get(position);

			String customerId = bean.CUSTOMER_ID;

			String awardDate = bean.AWARD_DATE;

			String awardType = bean.AWARD_TYPE;

			String awardDyb = bean.AWARD_DYB;

			String awardE = bean.AWARD_E;

			String awardFrom = bean.AWARD_FROM;

			String awardLevel = bean.AWARD_LEVEL;

			// Types "0" (amount with ￥) and "1" (amount in e券 units) set this column; other types clear it.
			if ("0".equals(awardType)) {

				holder.three.setText("￥ " + awardDyb);

			} else if ("1".equals(awardType)) {

				String ebi = getResources().getString(R.string.ebi);

				holder.three.setText(awardE + ebi);

			} else {

				holder.three.setText("");

			}

			holder.one.setText(customerId);

			holder.two.setText(awardDate);

			holder.four.setText(awardFrom);

			holder.level.setText(awardLevel);

			holder.five.setText("详情");

			holder.five.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SJMyReward.this,
							MySJRewardDirActivity.class);
					intent.putExtra("reward", bean);
					startActivity(intent);
				}
			});

			return convertView;
		}
	};

	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sj_me_reward);

		ViewUtils.inject(this);

		getWindow().getAttributes().gravity = Gravity.RIGHT;

		SanJiCount rewardBean = (SanJiCount) getIntent().getSerializableExtra(
				"rewardbean");

		// Without a "rewardbean" extra the list belongs to the logged-in user, whose ID comes from
		// the "loginInfo" preferences and defaults to "0".
		if (rewardBean == null) {

			ddid = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID",
					"0");
			title_text.setText(getResources().getString(R.string.sanji_string_text3));

		} else {

			String duoduoId = rewardBean.DUODUO_ID;

			// A null or "0" DUODUO_ID is treated like a missing extra, falling back to the stored
			// login ID and the default title.
			if (duoduoId != null && !"0".equals(duoduoId)) {

				ddid = duoduoId;

				title_text.setText(ddid + "推广收益");

			} else {

				ddid = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString(
						"DUODUO_ID", "0");
				
				title_text.setText(getResources().getString(R.string.sanji_string_text3));

			}

		}

		inflater = LayoutInflater.from(SJMyReward.this);

		// The filter button stays hidden until handler1 accepts a first page with state "0002".
		title_screen.setVisibility(View.GONE);

		initCoreView();

		initFootView();

		// The footer is added before setAdapter and is not selectable; it also counts in getCount,
		// which the scroll check relies on.
		list.addFooterView(foot, null, false);

		list.setAdapter(adapter);

		list.setOnScrollListener(this);

		if (Utils.ischeckConnection(getApplicationContext())) {

			page_fram.setVisibility(View.GONE);

			foot.setVisibility(View.GONE);

			core_loading.setVisibility(View.VISIBLE);

			initData1("http://www.example-shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");

		} else {

			// No request is pending offline, so the gate opens and a later pull-to-refresh can
			// start a load.
			loadBoolean = true;

			page_fram.setVisibility(View.VISIBLE);

			page_err_linear.setVisibility(View.VISIBLE);

			page_loading.setVisibility(View.GONE);

			page_err_linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Retry only proceeds once a connection exists; otherwise the tap does nothing
					// and the error page stays.
					if (Utils.ischeckConnection(getApplicationContext())) {

						loadBoolean = false;

						foot.setVisibility(View.GONE);

						page_fram.setVisibility(View.GONE);

						core_loading.setVisibility(View.VISIBLE);

						initData1("http://www.example-shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");

					}

				}
			});

		}

		setTitleClick();
	}

	private void setTitleClick() {

		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the filter screen with the current filters. Its result is handled in
		// onActivityResult by result code 200; request code 111 is not checked there.
		title_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SJMyReward.this,
						SJScreenRewardActivity.class);
				intent.putExtra("value", map);
				startActivityForResult(intent, 111);
			}
		});

	}

	/**
	 * Returns paging to page 1 with nothing counted, so the next handled response replaces the
	 * rows.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and puts it back in loading mode (spinner shown, end text hidden), so the
	 * next end-of-list shows loading rather than the end message.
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
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With false, the refresh starts on release after the header passes 1.2 times its height,
		// not as soon as the threshold is crossed.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Refresh is only offered when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {

				if (Utils.ischeckConnection(getApplicationContext())) {

					// While a request is in flight nothing new starts; that request's handler1
					// message ends the header animation.
					if (loadBoolean) {

						loadBoolean = false;

						pageInit();

						stateOne();

						initData1("http://www.example-shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");

					}

				} else {

					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
							.show();
					mPtrFrame.refreshComplete();

				}

			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Checked only when scrolling stops, so one fling triggers at most one load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// getCount includes the footer, so with 20 rows the count is 21 and the end is reached
			// when position 20 is the last visible one.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum < totalNum) {

				foot.setVisibility(View.VISIBLE);

				if (loadBoolean) {

					loadBoolean = false;

					initData1("http://www.example-shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");

				}

			} else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum >= totalNum && curNum > 0) {

				foot.setVisibility(View.VISIBLE);

				proView.setVisibility(View.GONE);

				proText.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * Runs on the main thread. 200 means a parsed response, 400 a network failure, 500 unparseable
	 * JSON. Each case for the latest request re-enables loading and ends the refresh animation.
	 */
	Handler handler1 = new Handler() {

		// arg1 carries the sequence number given by initData1; older requests' messages are
		// dropped without touching the gate or the spinner.
		public void handleMessage(Message msg) {
			if (msg.arg1 != requestSeq) {
				return;
			}
			switch (msg.what) {
			case 200:

				core_loading.setVisibility(View.GONE);

				SanJiList3 list3 = (SanJiList3) msg.obj;

				String state = list3.STATE;

				String msg0 = list3.MESSAGE;

				// Only state "0002" is taken as data; any other state shows a toast and leaves the
				// current rows and paging unchanged.
				if ("0002".equals(state)) {

					// The first page replaces the list, which is how refresh and filter changes
					// discard old rows.
					if (1 == curPage) {

						adapter.data.clear();

						title_screen.setVisibility(View.VISIBLE);

					}

					String e = list3.E;

					String rmb = list3.RMB;

					totalNum = list3.TOTALNUM;

					adapter.data.addAll(list3.root);

					adapter.notifyDataSetChanged();

					curNum = pageNum * curPage;

					curPage++;

					sanji_buttom_ebi.setText(e + "e券");

					sanji_buttom_rmb.setText("￥" + rmb);

				} else {

					Toast.makeText(getApplicationContext(),
							"没有数据", Toast.LENGTH_SHORT)
							.show();

				}

				loadBoolean = true;

				mPtrFrame.refreshComplete();

				break;

			case 400:

				loadBoolean = true;

				mPtrFrame.refreshComplete();

				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
						.show();

				break;

			case 500:

				loadBoolean = true;

				mPtrFrame.refreshComplete();

				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
						.show();

				break;

			}

			// Runs after every case, including any unmatched what value, so the centre spinner
			// never stays visible.
			core_loading.setVisibility(View.GONE);

		};

	};

	public void initData1(String path) {

		final int seq = ++requestSeq;

		HttpUtils httpUtils = new HttpUtils();
		// Cache entries expire after 10 seconds with a cache size of 0, and GBK is used for both
		// the response text and the parameters.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");

		final RequestParams params = new RequestParams("GBK");

		params.addQueryStringParameter("duoduoId", ddid);
		params.addQueryStringParameter("page", "" + curPage);
		params.addQueryStringParameter("perPage", "" + pageNum);

		// Filter entries from the filter screen are appended after the fixed ID and paging
		// parameters.
		if (map != null && map.size() > 0) {
			Set<Map.Entry<String, String>> entrySet = map.entrySet();

			for (Map.Entry<String, String> entry : entrySet) {
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						Message message = handler1.obtainMessage();

						message.what = 400;

						message.arg1 = seq;

						handler1.sendMessage(message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {

						final String result = res.result;

						// Parse the response off the UI thread and hand the result to handler1
						new Thread() {

							@Override
							public void run() {
								Message message = handler1.obtainMessage();
								message.arg1 = seq;
								try {

									Gson gsoc = new Gson();

									SanJiList3 fromJson = gsoc.fromJson(
											result, SanJiList3.class);

									// Gson returns null for empty input, which is reported as 500
									// like malformed JSON.
									message.what = fromJson != null ? 200 : 500;

									message.obj = fromJson;

								} catch (JsonSyntaxException e) {
									message.what = 500;
									e.printStackTrace();
								} finally {
									// The message is sent on both the success and
									// JsonSyntaxException paths, so handler1 reopens the gate
									// either way.
									handler1.sendMessage(message);
								}

							}

						}.start();

					}

				});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Filters returned by the filter screen; it starts empty, so the first request has only the ID
	 * and paging parameters.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 200 from the filter screen triggers a reload; other results keep the
		// current list and filters.
		switch (resultCode) {

		case 200:

			map = (HashMap<String, String>) data.getSerializableExtra("value");

			// Closing the gate blocks refresh and load-more until the new request answers, and
			// initData1's new sequence number makes any older in-flight response be ignored.
			loadBoolean = false;

			pageInit();

			stateOne();

			// Rows are cleared at once so records from the old filter are not shown while the new
			// first page loads.
			adapter.data.clear();

			adapter.notifyDataSetChanged();

			core_loading.setVisibility(View.VISIBLE);

			initData1("http://www.example-shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");

			break;

		default:
			break;
		}

	}

}
