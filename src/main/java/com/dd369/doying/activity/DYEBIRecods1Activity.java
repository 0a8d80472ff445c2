/*
 * Shows a paged list of records fetched from a server, with pull-to-refresh and load-more when
 * scrolling. getData requests page curPage of pageNum items. A successful reply appends to data,
 * redraws the list through the inner adapter and advances curPage. The connState flag keeps scroll
 * loading to one request at a time: scroll loading starts a request only when the flag is false,
 * and the request's callbacks set it back to false. setRefreshFun cancels pending requests, resets
 * paging and reloads page one; it runs on pull-down and from onResume when MyApplication.EBIFLAG
 * is set.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.EBIInfoList;
import com.dd369.doying.domain.EBJYInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.RecordPopupWindow;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class DYEBIRecods1Activity extends Activity implements AbsListView.OnScrollListener {

	private ListView lv_shouzhi;

	private LinearLayout top_back;
	private ImageView person_search;
	private ProgressDialog pd;
	private int page = 1;
	private int perPage = 20;
	private String duoid = "";
	private int flag = 1;
	private LinearLayout person_abi_zhuansong2;
	private RecordPopupWindow menuWindow;
	private ArrayList<EBJYInfo> data = new ArrayList<EBJYInfo>();

	/**
	 * True while a request is pending or about to start. getData's callbacks set it false, and
	 * scroll loading only starts a request when it is false.
	 */
	boolean connState = true;
	private LayoutInflater inflater; // 加载器
	private View foot;
	/**
	 * totalNum comes from the server's TOTALNUM. curNum is pageNum times the pages loaded, so on a
	 * short last page it can exceed the real list size.
	 */
	private int totalNum = 0;
	/**
	 * Next page to request, starting at 1; pageInit resets it.
	 */
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;

	private int visibleLastIndex;

	private AVLoadingIndicatorView proView;
	private TextView proText;
	private PtrClassicFrameLayout mPtrFrame;

	private ProgressBar bsj_food_kaitai_loading;

	private TextView person_money_own;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pebilist_new);
		person_money_own = (TextView) findViewById(R.id.person_money_own);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_bsj_food);

		bsj_food_kaitai_loading = (ProgressBar) findViewById(R.id.bsj_food_kaitai_loading);

		// Cleared on entry so that onResume refreshes only when the flag is set again later.
		MyApplication.EBIFLAG = false;
		top_back = (LinearLayout) findViewById(R.id.ll_top_back);

		lv_shouzhi = (ListView) findViewById(R.id.lv_shouzhi);

		person_abi_zhuansong2 = (LinearLayout) findViewById(R.id.person_abi_zhuansong2);

		person_abi_zhuansong2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SendEqActivity.class);
				startActivity(intent);
			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

		// initViews inflates the footer, so it must run before foot is used below.
		initViews();

		foot.setVisibility(View.GONE);

		bsj_food_kaitai_loading.setVisibility(View.VISIBLE);

		// First load of page 1. connState is still true here, so a scroll before the reply cannot
		// start a second load.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is reset before reloading so that each later resume does not refresh again.
		if (MyApplication.EBIFLAG) {
			MyApplication.EBIFLAG = false;
			setRefreshFun();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 接收到数据变化事件后的处理
	 */
	@Subscribe
	public void onDataChanged(DataChangedEvent event) {
		if (!event.flag) {

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// getCount includes the footer view, so the last position counts the footer. With 20
		// records the count is 21, and loading triggers when position 20 is visible.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 判断是否滚到最后一行
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum < totalNum) {

				foot.setVisibility(View.VISIBLE);

				// Starts a request only when none is pending, then blocks others until its
				// callback runs.
				if (!connState) {
					connState = true;
					getData();
				}

			}// 已全部加载时显示底部提示
			else if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// The curNum > 0 test keeps the end text hidden when nothing was loaded, such as
				// after an empty or failed first page.
				if (curNum >= totalNum && curNum > 0) {
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void initViews() {
		inflater = LayoutInflater.from(this);

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// A refresh starts on release, not when the 1.2x header-height threshold is crossed, and
		// the header stays visible until refreshComplete.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows pulling only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter, which older Android versions require.
		lv_shouzhi.addFooterView(foot);

		lv_shouzhi.setAdapter(adapter);
		lv_shouzhi.setOnScrollListener(this);

	}

	/**
	 * After this, the next getData fetches page 1, which clears data on success.
	 */
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and shows its spinner again in place of the end text.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);

			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * 分页加载记录数据
	 */
	public void getData() {
		String duoduoId = Utils.getdym(getApplicationContext());

		String url = "http://www.shop.example/mobile/new/my_index_mobile.jsp?action=e_list";
		// The activity is the tag, so cancelTag in setRefreshFun and onDestroy can drop this
		// request.
		GetRequest request1 = OkGo
				.get(url)
				.params("duoduoId", duoduoId)
				.params("page", "" + curPage)
				.params("perPage", "" + pageNum).tag(this);
		request1.execute(new JsonCommCallback<EBIInfoList>() {
			@Override
			public void onSuccess(EBIInfoList js, Call call, Response response) {

				String STATE = js.STATE;

				foot.setVisibility(View.GONE);

				bsj_food_kaitai_loading.setVisibility(View.GONE);

				// Only STATE "0002" is handled as success; any other state shows the server's
				// MESSAGE.
				if ("0002".equals(STATE)) {

					// Page 1 replaces the list instead of appending to it.
					if (1 == curPage) {
						data.clear();
					}

					person_money_own.setText(js.LPQ_RECORD);

					totalNum = js.TOTALNUM;

					data.addAll(js.root);
					adapter.notifyDataSetChanged();

					// This is computed before the increment. After page 2 at 20 per page, curNum
					// is 40 and curPage is 3. With TOTALNUM 35, 40 >= 35, so scrolling stops
					// loading.
					curNum = pageNum * curPage;
					curPage++;

				} else {

					// A failure on page 1 empties the list. On later pages, data and curPage stay
					// as they were, so the next scroll asks for the same page again.
					if (1 == curPage) {
						data.clear();
					}

					adapter.notifyDataSetChanged();

					ToastUtil.toastMsg(getApplicationContext(), js.MESSAGE);
				}

				// Re-opens scroll loading after either outcome.
				connState = false;

				mPtrFrame.refreshComplete();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);

				foot.setVisibility(View.GONE);

				bsj_food_kaitai_loading.setVisibility(View.GONE);

				connState = false;

				mPtrFrame.refreshComplete();

				// A null response means no HTTP reply arrived. Otherwise, 4xx, 5xx and any other
				// code each get their own message.
				if (null == response) {
					ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
					return;
				}

				int code = response.code();

				if (code >= 400 && code < 500) {
					ToastUtil.toastMsg(getApplicationContext(), "地址错误");
				} else if (code >= 500) {
					ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				} else {
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				}

			}
		});
	}

	public void setRefreshFun() {

		// When offline, only the pull header and loading bar are closed, and the current list is
		// kept.
		boolean b = Utils.ischeckConnection(getApplicationContext());

		if (b) {

			// Cancels an in-flight request so that an old page cannot append to the list after the
			// reset.
			OkGo.getInstance().cancelTag(this);

			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);

			connState = true;
			pageInit();

			stateOne();

			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");

			closePtrClassicFrameLayout();

			bsj_food_kaitai_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭下拉刷新
	 */
	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * Backed by data. Each row keeps its child views in a ViewHoder stored as the row's tag, so
	 * recycled rows skip findViewById.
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
			ViewHoder hoder = null;

			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = View.inflate(getBaseContext(),
						R.layout.item_dybjylistview_new, null);
				hoder.tv_gouwu = (TextView) convertView
						.findViewById(R.id.tv_gouwu);
				hoder.tv_shijian = (TextView) convertView
						.findViewById(R.id.tv_shijian);
				hoder.tv_qian = (TextView) convertView
						.findViewById(R.id.tv_qian);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}

			EBJYInfo personRecodInfo = data.get(position);

			// ADD_PV must be numeric text; Float.valueOf throws NumberFormatException otherwise.
			String sum = personRecodInfo.ADD_PV.trim();

			Float money = Float.valueOf(sum);

			// Negative amounts are shown in a pink-red color, and zero or positive amounts in
			// green.
			if (money < 0) {
				hoder.tv_qian.setTextColor(0xFFFB5D7E);
			} else {
				hoder.tv_qian.setTextColor(0xFF05BC26);
			}

			hoder.tv_shijian.setText(personRecodInfo.ADD_TIME.trim());
			hoder.tv_qian.setText(sum);
			hoder.tv_gouwu.setText(personRecodInfo.ORDER_ID.trim());

			return convertView;
		}

		class ViewHoder {

			public TextView tv_gouwu;
			public TextView tv_shijian;
			public TextView tv_qian;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests so that their callbacks do not touch views after the activity is
		// destroyed.
		OkGo.getInstance().cancelTag(this);
	}

}
