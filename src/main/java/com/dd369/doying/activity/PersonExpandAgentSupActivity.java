/*
 * Shows a paged list of supplier orders for the shop id passed in the intent, loaded 20 rows per
 * request with OkGo and bound through MyAdapter inside a pull-to-refresh frame. onCreate wires the
 * views and loads page 1 with getData. onScrollStateChanged asks for the next page once the list
 * rests on its last row while fewer than totalNum rows are counted as loaded. The connState flag
 * is shared by the refresh handler, the scroll listener and both network callbacks, so a second
 * request cannot start while one is pending. Each row holds a horizontal SildeScrollView, and all
 * of these plus the header scroller are kept in mHScrollViews so that scrolling any one moves the
 * others to the same offset.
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
import com.dd369.doying.domain.Supinfo;
import com.dd369.doying.domain.Suplist;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 供应商页面-代理供应
 *
 */
public class PersonExpandAgentSupActivity extends FragmentActivity implements AbsListView.OnScrollListener {
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	/**
	 * Read from the "shopid" extra and sent as the shopId parameter with every page request.
	 */
	private String shopId;

	@ViewInject(R.id.bsj_food_null_list)
	private ListView bsj_food_null_list;
	@ViewInject(R.id.bsj_food_null_room_text)
	private ClearEditText bsj_food_null_room_text;
	@ViewInject(R.id.bsj_food_null_search_list)
	private ListView bsj_food_null_search_list;

	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.bsj_food_kaitai_loading)
	private ProgressBar bsj_food_kaitai_loading;

	@ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;

	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Footer row of the list: it shows a spinner while a next page loads, or a text once every row
	 * is loaded, and is hidden again after each response.
	 */
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;

	/**
	 * Taken from TOTALNUM of the last accepted response and compared with curNum to decide whether
	 * more pages exist.
	 */
	private int totalNum = 0;// 总数

	private int curPage = 1;// 当前页号
	private int pageNum = 20;// 每页显示数
	/**
	 * Set to pageNum * curPage after each accepted page, so after page 2 it is 40 even if the last
	 * page held fewer rows.
	 */
	private int curNum = 0;// 当前位置
	private String state = "";
	/**
	 * Starts true so that neither refresh nor scrolling can fire a second request before the first
	 * load ends; onCreate clears it when offline so a pull-down can retry.
	 */
	boolean connState = true;// 是否正在请求
	private String type = "";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personexpand_agent_sup);
		ViewUtils.inject(this);
		Intent intent=getIntent();
		String shop_text=intent.getStringExtra("shoptitle");
		shopId=intent.getStringExtra("shopid");
		top_text_center.setText(shop_text);
		// The header scroller gets the same sync listener as the row scrollers and is registered
		// first, so dragging it moves the rows and dragging a row moves it.
		setView(item_scroll_title_root);
		mHScrollViews.add(item_scroll_title_root);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
		// 联网获取数据
		if (Utils.ischeckConnection(getApplicationContext())) {
			// 隐藏异常页面
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			connState = false;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		// 为了弹出本地时间 用的
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Refresh fires when the header is pulled to 1.2 times its height on release, and the
		// header stays open while the reload runs.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Only reloads when no request is pending; otherwise the header stays open until
				// that request's callback calls refreshComplete.
				if (!connState) {
					if (Utils.ischeckConnection(PersonExpandAgentSupActivity.this) == false) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						// Without this call the header would stay stuck in its refreshing state.
						mPtrFrame.refreshComplete();// 必须写这行
						return;
					}
					connState = true;
					cord_err_page.setVisibility(View.GONE);
					// 页码初始化
					pageInit();
					// 底部状态初始化
					stateOne();
					// 取出列表数据
					getData();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// 上拉加载
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// Added before setAdapter, which ListView requires on API levels below 19.
		bsj_food_null_list.addFooterView(foot);
		List<Supinfo> data = new ArrayList<>();
		adapter = new MyAdapter(data);
		bsj_food_null_list.setAdapter(adapter);
		bsj_food_null_list.setOnScrollListener(this);
	}

	private void pageInit() {
		totalNum = 0;// 总数
		curPage = 1;// 当前页号
		curNum = 0;// 当前位置
	}

	/**
	 * 底部状态初始化
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * 分页获取供应订单列表
	 */
	public void getData() {
		String url = "http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=listsupplierorder";
		// The page number and page size are sent as strings; curPage advances only after an
		// accepted response.
		OkGo.get(url).params("shopId", shopId)
				.params("page", curPage + "")
				.params("perPage", pageNum + "")
				.execute(new JsonCommCallback<Suplist>() {
					@Override
					public void onSuccess(Suplist suplist, Call call, Response response) {
						String state = suplist.STATE;
						foot.setVisibility(View.GONE);
						bsj_food_kaitai_loading.setVisibility(View.GONE);
						// Only state "0002" appends rows. Example with 20 per page: the first
						// response sets curNum to 20 and curPage to 2.
						if ("0002".equals(state)) {
							if (1 == curPage) {
								adapter.data.clear();
							}
							totalNum = suplist.TOTALNUM;
							adapter.data.addAll(suplist.root);
							adapter.notifyDataSetChanged();
							curNum = pageNum * curPage;
							curPage += 1;
						} else {
							// Any other state clears the list if it was page 1 and shows MESSAGE;
							// curPage is not advanced, so the next scroll asks for the same page
							// again.
							if (1 == curPage) {
								adapter.data.clear();
							}
							adapter.notifyDataSetChanged();
							ToastUtil.toastMsg(getApplicationContext(), suplist.MESSAGE);
						}
						// The flag is cleared and the header closed on every outcome, which
						// reopens both refresh and scroll paging.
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
						// A null response means no HTTP reply came back; otherwise the toast
						// depends on the status code range: 400–499, 500 and above, or anything
						// else.
						if (response == null) {
							ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
						} else {
							int code = response.code();
							if (code >= 400 && code < 500) {
								ToastUtil.toastMsg(getApplicationContext(), "地址错误");
							} else if (code >= 500) {
								ToastUtil.toastMsg(getApplicationContext(), "服务异常");
							} else {
								ToastUtil.toastMsg(getApplicationContext(), "网络异常");
							}
						}
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The footer counts in getCount, so this fires when it comes into view. With totalNum
			// 45 and curNum 40, page 3 is requested; with curNum 40 and totalNum 40 the end text
			// shows instead. The curNum > 0 test stops the end text from appearing before any page
			// has loaded.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && this.curNum < this.totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getData();
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1 && this.curNum >= this.totalNum && this.curNum > 0) {
				this.foot.setVisibility(View.VISIBLE);
				this.proView.setVisibility(View.GONE);
				this.proText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds rows from the list that getData clears and appends to.
	 */
	class MyAdapter extends BaseAdapter<Supinfo> {
		public MyAdapter(List<Supinfo> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A freshly inflated row joins the shared scroll sync once; recycled rows reuse their
			// holder and are already registered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonExpandAgentSupActivity.this).inflate(R.layout.item_expand_sup_public, null);
				holder.one = (TextView) convertView.findViewById(R.id.tv_expand_pulic_one);
				holder.scroll_one = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_one);
				holder.scroll_two = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_two);
				holder.scroll_three = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_three);
				holder.scroll_four = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_four);
				holder.sildeView = (SildeScrollView) convertView.findViewById(R.id.item_scroll_title);
				setView(holder.sildeView);
				addHViews(holder.sildeView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Supinfo info = data.get(position);
			String ORDER_ID = info.ORDER_ID;
			String PROD_NAME = info.PROD_NAME;
			String IN_DATE = info.IN_DATE;
			String PRICE = info.PRICE;
			String COMMISSION = info.COMMISSION;
			holder.one.setText(ORDER_ID);
			holder.scroll_one.setText(PROD_NAME);
			SimpleDateFormat sdf = null;
			// Shows the part of the trimmed IN_DATE before its first space, so "A B" shows as "A".
			// With no space (including a null IN_DATE, which becomes "null"), substring(0, -1)
			// throws and the catch shows the raw value.
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				String newtime = "" + IN_DATE;
				newtime = newtime.trim();
				int index = newtime.indexOf(" ");
				newtime = newtime.substring(0, index);
				holder.scroll_two.setText(newtime);
			} catch (Exception e) {
				holder.scroll_two.setText(IN_DATE);
			}
			holder.scroll_three.setText(PRICE);
			holder.scroll_four.setText(COMMISSION);
			return convertView;
		}
	}

	class ViewHolder {
		TextView one;
		TextView scroll_one;
		TextView scroll_two;
		TextView scroll_three;
		TextView scroll_four;
		SildeScrollView sildeView;
	}

	// 水平滑动
	private HorizontalScrollView mTouchView;
	/**
	 * Holds the header scroller and every inflated row scroller; it grows by one per inflated row
	 * and nothing removes entries.
	 */
	protected List<SildeScrollView> mHScrollViews = new ArrayList<SildeScrollView>();
	@ViewInject(R.id.item_scroll_title_root)
	private SildeScrollView item_scroll_title_root;
	@ViewInject(R.id.tv_expand_pulic_one)
	private TextView tv_expand_pulic_one;

	/**
	 * Moves every registered scroller except the touched one to the touched one's offset.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (SildeScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * Null views are ignored, so a header that failed to inject does not crash onCreate.
	 */
	private void setView(SildeScrollView sildeScrollView) {
		if (sildeScrollView == null) {
			return;
		}
		sildeScrollView.setSilder(true);// 初始状态可以滑动
		sildeScrollView.setOnSildeInterfaces(new SildeInterfaces() {

			@Override
			public void onScrollListen(int l, int t, int oldl, int oldt) {
				onScrollChanged(l, t, oldl, oldt);

			}

			@Override
			public void onEvent(HorizontalScrollView scrollView) {
				if (scrollView != null)
					mTouchView = scrollView;
			}
		});
	}

	/**
	 * A new row scroller takes the current offset of the last registered scroller, posted to the
	 * list so that it runs after the row is laid out; scrollX 0 needs no move.
	 */
	public void addHViews(final SildeScrollView hScrollView) {// 防止复用导致从中间显示
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			final int scrollX = mHScrollViews.get(size - 1).getScrollX();
			if (scrollX != 0) {
				bsj_food_null_list.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);// 防止复用导致从中间显示
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

}
