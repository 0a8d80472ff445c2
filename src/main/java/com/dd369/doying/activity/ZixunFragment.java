/*
 * Hosts, inside a fragment, a paged list of titled, timestamped items fetched over HTTP, with
 * pull-to-refresh and scroll-triggered paging. Requests from getData report back through handler,
 * which fills adapter.data and moves curPage and curNum forward. onScrollStateChanged compares
 * those counters with totalNum to decide whether reaching the footer loads another page or shows
 * the end notice. connState keeps loads one at a time, and setRefreshFun restarts from page 1
 * after cancelling an unfinished request.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
 * 资讯列表界面
 */
public class ZixunFragment extends Fragment implements AbsListView.OnScrollListener{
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
	/**
	 * Taken from the host activity in onCreateView, before initViews uses it to inflate the
	 * footer.
	 */
	private LayoutInflater mInflater; 
	/**
	 * Footer row that shows the paging spinner or, with proText visible, the end-of-data notice.
	 * It is the list's last position.
	 */
	private View foot;
	private AVLoadingIndicatorView proView;
	private TextView proText;
	
	private HttpUtils httpUtils;// 用HttpUtils异步请求网络
	private HttpHandler<String> htpH;// 请求Handler对象
	
	/**
	 * True while a request is in flight and false after handler processes any reply. Its starting
	 * value blocks scroll loads until the first page answers.
	 */
	private boolean connState = true;// 默认的网络连接状态
	/**
	 * Item total from the last successful reply; while 0, scrolling never requests more.
	 */
	private int totalNum = 0;

	/**
	 * 1-based page for the next request; a reply for page 1 replaces the rows instead of
	 * appending.
	 */
	private int curPage = 1;
	private int pageNum = 20;// 每页请求多少个数据项

	private int curNum = 0;// 当前请求了多少个数据

	/**
	 * Keeps a row's child views in the row's tag so recycled rows are not searched again.
	 */
	public class ViewHolder {
		public TextView zixun_content;
		public TextView zixun_time;
		public ImageView zixun_img_hot;
	}

	/**
	 * 适配器
	 */
	private BaseAdapter<ZiXunInfo> adapter = new BaseAdapter<ZiXunInfo>(
			new ArrayList<ZiXunInfo>()) {

		// Reuses convertView when given, otherwise inflates and tags a new row. IN_DATE, TITLE and
		// HOT are trimmed, so each must be non-null.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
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
			// The hot icon shows only for a trimmed HOT of "1". Both branches set it because
			// recycled rows keep the old visibility.
			if(!"1".equals(zi.HOT.trim())){
				viewHolder.zixun_img_hot.setVisibility(View.GONE);// 设置是否热门
			}else{
				viewHolder.zixun_img_hot.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			// Both spinners are hidden up front, whatever the outcome.
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);

			switch (state) {
			case NetUtils.SUCESS:
				ZiXunListInfo mlop = (ZiXunListInfo) msg.obj;
				String resState = mlop.STATE;// 返回请求结果的状态
				String resDes = mlop.MESSAGE;// 结果的描述
				// Data is accepted only for STATE "0002"; otherwise the counters stay, and the
				// list is emptied only on a page-1 load.
				if ("0002".equals(resState)) {
					if (1 == curPage) {
						// 如果是第一次请求，清空之前数据
						adapter.data.clear();
					}

					totalNum = mlop.TOTALNUM;
					adapter.data.addAll(mlop.root);
					adapter.notifyDataSetChanged();
					cord_err_page.setVisibility(View.GONE);
					// Worked example: with TOTALNUM 30, page 1 sets curNum 20 and curPage 2, and
					// page 2 sets curNum 40. Since 40 ≥ 30, the next bottom scroll shows the end
					// notice instead of loading.
					curNum = pageNum * curPage;
					curPage++;
				} else {
					if (1 == curPage) {
						// 如果是第一次请求，清空之前数据
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
				}
				// Releases the busy flag for the next scroll or refresh.
				connState = false;
				mPtrFrame.refreshComplete();

				break;
			// On failure curPage is not advanced, so the same page is requested again later.
			case NetUtils.EXCEP:
				Toast.makeText(getActivity(), "服务异常",
						Toast.LENGTH_SHORT).show();
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getActivity(), "网络异常",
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
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(
				R.layout.fragment_zixun_new, container, false);
		// Binds the @ViewInject fields inside the inflated root, so it must run before any of them
		// is used.
		ViewUtils.inject(this, convertView);
		mInflater = LayoutInflater.from(getActivity());
		
		// 初始化UI
		initViews();
		
		// 第一次进来需要判断是否有网络
		if(Utils.ischeckConnection(getActivity())){
			// Connected: the error page is hidden and the top spinner runs while page 1 loads.
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			// Not connected: no request is made; the error page shows until a refresh succeeds.
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		// Only the request has started here; rows appear later when handler receives the reply.
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Ignores scrolling in progress and checks only once the list settles.
		if(scrollState == SCROLL_STATE_IDLE){
			// 当滑动到列表的底部时
			if(view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum){
				foot.setVisibility(View.VISIBLE);
				// A false flag means nothing is loading; it is set before getData so repeated idle
				// events cannot start a second load.
				if(connState == false){
					connState = true;
					getData();
				}
			}else if(view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0){
				// 没有更多数据
				foot.setVisibility(View.VISIBLE);
				// Swaps the spinner for the end text. curNum > 0 above keeps this off before any
				// page has loaded.
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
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
		// With false, refresh begins on release after pulling 1.2 header heights.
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
				// Pulling is allowed only when the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		// 添加列表项的尾部View
		foot = mInflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// Footer added before setAdapter, as older Android requires. Positions at or past
		// data.size() therefore belong to it.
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
				Intent ctIntent = new Intent(getActivity(),
						WebDataActivity.class);
				// The trimmed ID goes out as "tid"; the title is sent untrimmed.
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
		// Makes the next reply count as page 1, so handler clears old rows before adding new ones.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Restores the footer's loading look after a previous end notice, and hides it until the next
	 * load.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	public void setRefreshFun() {
		if(Utils.ischeckConnection(getActivity())){
			// Any request not yet finished, failed or cancelled is cancelled before paging
			// restarts.
			if (null != htpH && htpH.getState() != HttpHandler.State.FAILURE
					&& htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			// 刷新时需要将connState状态重置
			connState = true;
			// Counters are reset before getData so the request asks for page 1.
			pageInit();
			stateOne();
			getData();
		}else{
			ToastUtil.toastMsg(getActivity(), "网络异常");
			// handler will not run on this path, so the pull header is closed here.
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}
	
	public void closePtrClassicFrameLayout(){
		if(null != mPtrFrame){
			mPtrFrame.refreshComplete();
		}
	}
	
	
	/**
	 * 请求数据
	 */
	private void getData() {
		// Created on first use and kept for later pages; responses are read as GBK with an HTTP
		// cache size of 0.
		if(httpUtils == null){
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configHttpCacheSize(0);
		}
		
		// Sends the current page and page size; handler receives the reply and casts it to
		// ZiXunListInfo.
		RequestParams rp = new RequestParams("GBK");
		rp.addQueryStringParameter("page", "" + curPage);
		rp.addQueryStringParameter("perPage", "" + pageNum);
		htpH = NetUtils.postHttp(httpUtils,
				"http://news.example/mobile/new/newlist_mobile.jsp", rp,
				handler, ZiXunListInfo.class);
	}
}
