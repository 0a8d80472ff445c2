/*
 * Shows a paged list of records fetched from one of several server actions, picked by the "type"
 * extra from the launching Intent. getData sends the user id, page number and page size, then
 * fills MyAdapter. Scrolling to the footer fetches the next page, while pull-to-refresh only
 * retries after a network failure. connState acts as a busy flag: it is set true before each
 * request and reset to false by every response. Each row holds a horizontal SildeScrollView
 * registered in mHScrollViews, and scrolling any one of them moves all the others, so the columns
 * stay lined up with the header.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ExpandInfo;
import com.dd369.doying.domain.ExpandListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.SildeInterfaces;
import com.dd369.doying.ui.SildeScrollView;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 代理拓展列表
 */
public class PersonExpandAgentActivity extends FragmentActivity implements AbsListView.OnScrollListener{

	/**
	 * Header row's horizontal scroller, registered first in mHScrollViews so rows can copy its
	 * offset.
	 */
	@ViewInject(R.id.item_scroll_title_root)
	private SildeScrollView item_scroll_title_root;

	@ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;

	@ViewInject(R.id.bsj_food_null_search_list)
	private ListView bsj_food_null_search_list;

	@ViewInject(R.id.bsj_food_null_list)
	private ListView bsj_food_null_list;

	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;

	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;

	@ViewInject(R.id.bsj_food_null_room_text)
	private ClearEditText bsj_food_null_room_text;

	@ViewInject(R.id.bsj_food_kaitai_loading)
	private ProgressBar bsj_food_kaitai_loading;

	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;

	@ViewInject(R.id.top_back)
	private ImageButton top_back;//返回

	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;//标题

	@ViewInject(R.id.view_line)
	private View view_line;

	@ViewInject(R.id.tv_expand_pulic_one)
	private TextView tv_expand_pulic_one;

	@ViewInject(R.id.tv_expand_pulic_three)
	private TextView tv_expand_pulic_three;

	/**
	 * Footer view with a spinner and an end-of-list text; it is shown while a next page loads or
	 * once every page is in.
	 */
	private View foot;

	private LayoutInflater inflater;
	private AVLoadingIndicatorView proView;
	private TextView proText;

	private MyAdapter adapter;//列表适配器

	/**
	 * Paging state: after a successful load, curNum is pageNum times the pages loaded, not the
	 * real row count, and curPage is the next page to request.
	 */
	private int totalNum = 0; // 共有多少条记录
	private int curPage = 1; //每次加载的页数
	private int pageNum = 20;//每页的数量
	private int curNum = 0;  //当前显示多少条记录
	private String state = "";

	/**
	 * "2" hides the level column in the header and rows; "2" and "3" each select their own request
	 * URL, and any other value falls back to the default action.
	 */
	private String type = "";
	private String url = "";

	/**
	 * Every registered scroller (the header plus one per inflated row); it only grows, since
	 * recycled rows are not added again.
	 */
	protected List<SildeScrollView> mHScrollViews = new ArrayList<SildeScrollView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personexpand_agent);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String name = intent.getStringExtra("name");
		if("2".equals(type)) {
			tv_expand_pulic_one.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		} else {
			tv_expand_pulic_one.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		}
		if("2".equals(type)) {
			//保证金
			url = "http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=mybsj";
		} else if("3".equals(type)) {
			//经销商
			url = "http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=myjxs";
		} else {
			//代理
			url = "http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=myagent";
		}

		// Wire the header before rows are inflated, so addHViews always finds at least one entry
		// to copy an offset from.
		setView(item_scroll_title_root);
		mHScrollViews.add(item_scroll_title_root);

		top_text_center.setText(name);
		//返回
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews();
		// With a connection the first page loads at once; without one the error page is shown and
		// connState is set false so a pull can retry.
		if(Utils.ischeckConnection(getApplicationContext())){
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			getData();
		}else{
			connState = false;
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the pull-to-refresh frame, the footer and an empty adapter; it must run before
	 * getData, because the callbacks use foot, adapter and mPtrFrame.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		//默认不给刷新
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);



		// Refresh uses the library's default test, so a pull only starts when the list is scrolled
		// to its top.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Acts only when no request is in flight; a failed connection check ends the
				// refresh at once, otherwise paging resets and page 1 is fetched again.
				if(!connState){
					if(!Utils.ischeckConnection(PersonExpandAgentActivity.this)){
						// 获取网络异常
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						mPtrFrame.refreshComplete();
						return;
					}
					connState = true;
					cord_err_page.setVisibility(View.GONE);
					pageInit(); //重置所有循环条件
					stateOne(); //加载前设置
					getData(); //刷新数据
				}
			}
		});

		// listview footer
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		bsj_food_null_list.addFooterView(foot);
		List<ExpandInfo> data = new ArrayList<ExpandInfo>();
		adapter = new MyAdapter(data);
		bsj_food_null_list.setAdapter(adapter);
		bsj_food_null_list.setOnScrollListener(this);
	}

	/**
	 * Returns paging to its first-page state so the next getData replaces the list instead of
	 * appending to it.
	 */
	private void pageInit()
	{
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and resets it to its spinner state, undoing the end-of-list text a finished
	 * list may have shown.
	 */
	private void stateOne()
	{
		if(foot != null){
			foot.setVisibility(View.GONE); //隐藏底部
			proView.setVisibility(View.VISIBLE); //显示进度条
			proText.setVisibility(View.GONE); //加载更多gone掉
		}
	}

	/**
	 * Starts true because onCreate may fire the first request at once; any value other than false
	 * blocks both scroll loads and refresh retries.
	 */
	boolean connState = true;

	/**
	 * 获取数据操作
	 */
	public void getData(){
		// Builds a GET on the URL chosen in onCreate, with the user id and the current page
		// parameters.
		final String duoID = Utils.getdym(getApplicationContext());
		GetRequest getRequest = OkGo.get(url);  // 请求方式和请求url
		getRequest.params("duoduoId", duoID);
		getRequest.params("page", curPage + "");
		getRequest.params("perPage", pageNum + "");
		getRequest.execute(new JsonCommCallback<ExpandListInfo>() {
			@Override
			public void onSuccess(ExpandListInfo response, Call call, okhttp3.Response rawCall) {
				String STATE = response.STATE;

				foot.setVisibility(View.GONE);
				bsj_food_kaitai_loading.setVisibility(View.GONE);
				// Only the status "0002" counts as data; any other status clears the list on page
				// 1 and shows the server's message.
				if("0002".equals(STATE)) {
					//表示成功,添加数据
					if(1 == curPage) {
						adapter.data.clear();
					}
					totalNum = response.TOTALNUM;
					//填充数据
					adapter.data.addAll(response.root);
					adapter.notifyDataSetChanged(); //数据刷新

					// Example: with pageNum 20 and TOTALNUM 35, page 1 gives curNum 20 and curPage
					// 2; page 2 gives curNum 40, which is at least 35, so the footer then shows
					// its end text.
					curNum = (pageNum * curPage);
					curPage++;
				} else {
					if(1 == curPage) {
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged(); //数据刷新
					ToastUtil.toastMsg(getApplicationContext(),response.MESSAGE);
				}
				// Freed in both branches, so the next scroll or pull can start another request.
				connState = false;
				mPtrFrame.refreshComplete();
			}

			//页面错误程序
			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				// Clears the busy flag and ends any refresh before the toast; with no response the
				// failure is treated as a lost connection, otherwise the HTTP code picks the
				// message.
				super.onError(call, response, e);
				//隐藏底部
				foot.setVisibility(View.GONE);
				bsj_food_kaitai_loading.setVisibility(View.GONE);
				connState = false;

				mPtrFrame.refreshComplete();
				if(response == null){
					ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
				}else{
					int code = response.code();
					if(code >= 400 && code < 500){
						ToastUtil.toastMsg(getApplicationContext(),"地址错误");
					}else if(code >= 500){
						ToastUtil.toastMsg(getApplicationContext(),"服务异常");
					}else{
						ToastUtil.toastMsg(getApplicationContext(),"网络异常");
					}
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checks only once scrolling stops; getCount includes the footer, so the last visible
		// position equals the footer's index.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// More rows remain, so the footer spinner shows and the next page loads, unless a
			// request is already in flight.
			if(view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum)	{
				foot.setVisibility(View.VISIBLE);
				if(!connState){
					connState = true;
					getData();
				}
			} else if(view.getLastVisiblePosition() == (view.getCount() - 1) && curNum >= totalNum && curNum > 0){
				foot.setVisibility(View.VISIBLE); //显示底部
				proView.setVisibility(View.GONE); //隐藏进度条
				proText.setVisibility(View.VISIBLE); //显示加载完毕
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds ExpandInfo rows; data is the list getData clears and fills.
	 */
	class MyAdapter extends BaseAdapter<ExpandInfo> {
		public MyAdapter(List<ExpandInfo> datas) {
			super(datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// New rows get their scroller wired and registered here, once per inflated view;
			// recycled views reuse their holder.
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(PersonExpandAgentActivity.this).inflate(R.layout.item_expand_public, null);
				holder.one = (TextView) view.findViewById(R.id.tv_expand_pulic_one);
				holder.viewLine = view.findViewById(R.id.view_line);
				holder.two = (TextView) view.findViewById(R.id.tv_expand_pulic_two);
				holder.three = (TextView) view.findViewById(R.id.tv_expand_pulic_three);
				holder.four = (TextView) view.findViewById(R.id.tv_expand_pulic_four);
				holder.five = (TextView) view.findViewById(R.id.tv_expand_pulic_five);
				holder.six = (TextView) view.findViewById(R.id.tv_expand_pulic_six);
				holder.seven = (TextView) view.findViewById(R.id.tv_expand_pulic_seven);
				holder.eight = (TextView) view.findViewById(R.id.tv_expand_pulic_eight);

				holder.sildeView = (SildeScrollView) view.findViewById(R.id.item_scroll_title);
				// addHViews copies the current column offset onto the new row so it does not
				// appear unscrolled.
				setView(holder.sildeView);
				addHViews(holder.sildeView);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Column visibility is set on every bind because recycled views may come from any row.
			if("2".equals(type)) {
				holder.one.setVisibility(View.GONE);
				holder.viewLine.setVisibility(View.GONE);
			} else {
				holder.one.setVisibility(View.VISIBLE);
				holder.viewLine.setVisibility(View.VISIBLE);
			}
			// FATHER_ID, AREA, FEE and TYPES are read but not shown, and the third column is never
			// set.
			ExpandInfo item = data.get(position);

			String duoduoId = item.DUODUO_ID;
			String fatherId = item.FATHER_ID;
			String mobile = item.MOBILE;
			String area = item.AREA;
			String cusName = item.CUS_NAME;
			String qq = item.QQ;
			String email = item.EMAIL;
			String fee = item.FEE;
			String types = item.TYPES;
			String levelName = item.LEVEL_NAME;
			String money = item.MONEY;

			if(!"2".equals(type)) {
				holder.one.setText(levelName);
			}
			holder.two.setText(duoduoId);
			holder.four.setText(mobile);
			holder.five.setText(money);
			holder.six.setText(cusName);
			holder.seven.setText(qq);
			holder.eight.setText(email);
			return view;
		}
	}

	/**
	 * Caches the row's views and scroller so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView one; //身份
		View viewLine;
		TextView two; //多多ID
		TextView three;
		TextView four; //联系方式
		TextView five; //金额
		TextView six; //姓名
		TextView seven; //QQ
		TextView eight; //邮箱
		SildeScrollView sildeView;
	}

	public void onScrollChanged(int left, int top, int oldLeft, int oldTop)
	{
		// 滚动，需要同时滚动所有的title
		// item的界面
		for (SildeScrollView scrollView : mHScrollViews)
		{
			// 防止重复滚动
			if (mTouchView != scrollView)
			{
				// Each registered scroller except the one being touched follows the same offset;
				// mTouchView is excluded so the moving view is not pushed back onto itself.
				scrollView.smoothScrollTo(left, top);
			}
		}
	}

	// 触摸的titleitem
	private HorizontalScrollView mTouchView;

	/**
	 * Marks the scroller as sliding and routes its scroll and touch events into this activity; a
	 * null view is ignored.
	 */
	private void setView(SildeScrollView t)
	{
		if (t == null)
		{
			return;
		}

		t.setSilder(true);
		t.setOnSildeInterfaces(new SildeInterfaces() {

			@Override
			public void onScrollListen(int l, int t, int oldl, int oldt)
			{
				onScrollChanged(l, t, oldl, oldt);
			}

			@Override
			public void onEvent(HorizontalScrollView touchView)
			{

				if (touchView != null)
				{
					// Records the scroller the user last touched, which onScrollChanged then
					// leaves alone.
					mTouchView = touchView;
				}
			}
		});
	}

	/**
	 * 直接滑动到滑动
	 *
	 * @param hScrollView
	 */
	public void addHViews(final SildeScrollView hScrollView)
	{
		// Reads the offset of the most recently registered scroller, since all of them are kept in
		// step.
		if (!mHScrollViews.isEmpty())
		{
			int size = mHScrollViews.size();
			// 获得最后的scrollview
			final int scrollPos = mHScrollViews.get(size - 1).getScrollX();
			// 相对于水平的变化
			// 当当前的scrollview 的scrollx不等于 0，立即滚动至该位置
			if (scrollPos != 0)
			{
				// The scroll is posted to the list, so it runs after the current getView call
				// returns and the row has been attached.
				bsj_food_null_list.post(new Runnable() {
					@Override
					public void run()
					{
						hScrollView.scrollTo(scrollPos, 0);
					}
				});
			}

		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Required by OnScrollListener; loading is decided only in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
