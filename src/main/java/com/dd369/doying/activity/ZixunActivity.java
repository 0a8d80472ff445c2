/*
 * Shows a paged list of items, each with a title, a time and a hot marker, fetched over HTTP, with
 * pull-to-refresh and load-more on scroll. getData requests the current page and page size, and
 * the reply arrives as a Message to handler, which appends to or clears adapter.data and advances
 * the paging counters. onScrollStateChanged asks for the next page when the footer row comes into
 * view and more items remain. setRefreshFun resets the counters and reloads page 1. The shared
 * flag connState stays true while a request is outstanding, so only one load runs at a time.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ZiXunInfo;
import com.dd369.doying.domain.ZiXunListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 公告
 */
public class ZixunActivity extends FragmentActivity implements AbsListView.OnScrollListener{

	@ViewInject(R.id.top_back)
	private ImageButton top_back; // 返回按钮
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center; // 中间的文本
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	// 加载进度条
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;

	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	// 数据加载失败的页面
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;

	// 下拉刷新
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;

	// 列表
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	private LayoutInflater inflater;
	/**
	 * Footer row added to the list: it shows a spinner while a page loads, or proText as the
	 * no-more-data notice. It sits at position getCount()-1, which onScrollStateChanged uses to
	 * detect the bottom.
	 */
	private View foot;
	private AVLoadingIndicatorView proView;
	private TextView proText;

	private HttpUtils httpUtils;// 用HttpUtils异步请求网络
	private HttpHandler<String> htpH;// 请求Handler对象

	/**
	 * Busy flag: true while a request is outstanding, set false by handler after any outcome.
	 * Starting true keeps scrolling from firing a second request before the first load answers.
	 */
	private boolean connState = true;// 默认的网络连接状态
	/**
	 * Item total reported by the last successful page; it stays 0 until then, so load-more cannot
	 * trigger.
	 */
	private int totalNum = 0;

	/**
	 * Next page to request, counted from 1; a reply while this is 1 makes handler clear the old
	 * rows.
	 */
	private int curPage = 1;
	private int pageNum = 20;// 每页请求多少个数据项

	private int curNum = 0;// 当前请求了多少个数据

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			// The footer and top spinner are hidden before the branch, so no outcome leaves a
			// spinner running.
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);

			switch (state) {
			case NetUtils.SUCESS:
				ZiXunListInfo mlop = (ZiXunListInfo) msg.obj;
				String resState = mlop.STATE;// 返回请求结果的状态
				String resDes = mlop.MESSAGE;// 结果的描述
				// Only a STATE of "0002" is taken as data. Any other state leaves the counters
				// unchanged and clears the list only on a page-1 load.
				if ("0002".equals(resState)) {
					if (1 == curPage) {
						// 如果是第一次请求，清空之前数据
						adapter.data.clear();
					}

					totalNum = mlop.TOTALNUM;
					adapter.data.addAll(mlop.root);
					adapter.notifyDataSetChanged();
					cord_err_page.setVisibility(View.GONE);
					// Counted from pages loaded, not rows received. With TOTALNUM 45, page 1 gives
					// curNum 20 and curPage 2, page 2 gives 40, and page 3 gives 60, which is at
					// least 45, so the next scroll to the bottom shows the no-more text.
					curNum = pageNum * curPage;
					curPage++;
				} else {
					if (1 == curPage) {
						// 如果是第一次请求，清空之前数据
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
				}
				// Clears the busy flag so a later scroll to the bottom may request again.
				connState = false;
				mPtrFrame.refreshComplete();

				break;
			// Error branches leave curPage and the rows untouched, so a later refresh or scroll
			// asks for the same page again.
			case NetUtils.EXCEP:
				Toast.makeText(ZixunActivity.this, "服务异常", Toast.LENGTH_SHORT)
						.show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			}
		}
	};

	/**
	 * 适配器
	 */
	private BaseAdapter<ZiXunInfo> adapter = new BaseAdapter<ZiXunInfo>(
			new ArrayList<ZiXunInfo>()) {

		// Rows are recycled through ViewHolder tags. The hot icon's visibility is set in both
		// branches because a reused view keeps the previous row's state. IN_DATE, TITLE and HOT
		// must be non-null since each is trimmed.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ZixunActivity.this).inflate(
						R.layout.item_zixun_new, null);
				viewHolder.zixun_content = (TextView) convertView.findViewById(R.id.zixun_content);
				viewHolder.zixun_time = (TextView) convertView.findViewById(R.id.zixun_time);
				viewHolder.zixun_img_hot = (ImageView) convertView.findViewById(R.id.zixun_img_hot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ZiXunInfo zi = data.get(position);
			viewHolder.zixun_time.setText(zi.IN_DATE.trim());// 设置时间
			viewHolder.zixun_content.setText(zi.TITLE.trim());// 设置标题
			if (!"1".equals(zi.HOT.trim())) {
				viewHolder.zixun_img_hot.setVisibility(View.GONE);// 设置是否热门
			} else {
				viewHolder.zixun_img_hot.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	};

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView zixun_content;
		public TextView zixun_time;
		public ImageView zixun_img_hot;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_new);
		// Binds the @ViewInject fields; every use of them below depends on this running first.
		ViewUtils.inject(this);

		top_text_center.setText(getString(R.string.shangcheng_notic));
		
		// Must be set before initViews, which inflates the footer with it. initViews must also
		// precede the branch below, which touches foot.
		inflater = LayoutInflater.from(this);

		// 返回
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化UI
		initViews();

		// 第一次进来需要判断是否有网络
		if (Utils.ischeckConnection(getApplicationContext())) {
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			// Offline: no request is sent, and the error page stays until a later refresh loads
			// data and handler hides it.
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
	}
	/**
	 * 请求数据
	 */
	private void getData() {
		// One HttpUtils is created and reused for every page; replies are decoded as GBK and the
		// HTTP cache size is 0.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}

		// The query carries the page number and page size. handler receives the reply and casts it
		// to ZiXunListInfo.
		RequestParams rp = new RequestParams("GBK");
		rp.addQueryStringParameter("page", "" + curPage);
		rp.addQueryStringParameter("perPage", "" + pageNum);
		htpH = NetUtils
				.postHttp(
						httpUtils,
						"http://news.example/mobile/new/newlist_mobile.jsp",
						rp, handler, ZiXunListInfo.class);
	}
	/**
	 * UI初始化
	 */
	private void initViews() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With false, a refresh starts when the pull is released past 1.2 times the header height,
		// not while still pulling.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull only begins when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		// 添加列表项的尾部View
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter, which older Android versions require. It adds one
		// to the list's getCount().
		bsj_mybook_list.addFooterView(foot);
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);

		bsj_mybook_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击尾部View时不处理
				if (position >= adapter.data.size()) {
					return;
				}
				bsj_mybook_list.setEnabled(false);
				ZiXunInfo zixun = adapter.data.get(position);
				Intent ctIntent = new Intent(ZixunActivity.this,
						WebDataActivity.class);
				// ID is trimmed before being passed as "tid"; TITLE is passed untrimmed.
				ctIntent.putExtra("tid", zixun.ID.trim());

				ctIntent.putExtra("title", zixun.TITLE);
				startActivity(ctIntent);
				bsj_mybook_list.setEnabled(true);
			}
		});
	}
	/**
	 * 将当前分页的所有设置为第一次请求
	 */
	private void pageInit() {
		// After this, handler treats the next reply as page 1 and clears the list, and load-more
		// stays off until totalNum is set again.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}
	/**
	 * Returns the footer to hidden with the spinner ready, undoing the no-more-data look a
	 * previous scroll may have set.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops. A last visible position of getCount()-1 means the footer
		// row is on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当滑动到列表的底部时
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				// Setting the flag before getData stops repeated idle events from starting
				// duplicate loads.
				if (connState == false) {
					connState = true;
					getData();
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum >= totalNum && curNum > 0 ) {
				// 没有更多数据
				foot.setVisibility(View.VISIBLE);
				// The curNum > 0 check keeps this notice off when nothing has loaded yet.
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}
	public void setRefreshFun() {
		if (Utils.ischeckConnection(getApplicationContext())) {
			// Cancels a request that has not finished, failed or been cancelled before the
			// counters are reset for page 1.
			if (null != htpH && htpH.getState() != HttpHandler.State.FAILURE
					&& htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			// 刷新时需要将connState状态重置
			connState = true;
			// Order matters: the counters go back to page 1 and the footer is reset before getData
			// reads curPage.
			pageInit();
			stateOne();
			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			// No request runs on this path, so the header must be closed here rather than by
			// handler.
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}
	
	public void closePtrClassicFrameLayout(){
		// The null check lets this run even if injection has not set mPtrFrame.
		if(null != mPtrFrame){
			mPtrFrame.refreshComplete();
		}
	}
}
