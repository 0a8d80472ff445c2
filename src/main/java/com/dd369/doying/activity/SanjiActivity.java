/*
 * Shows one of three paged lists, chosen by the sj_flag intent extra (1, 2 or 3), for the
 * DUODUO_ID stored in the loginInfo preferences; each flag fetches from its own server action.
 * onCreate sets the title and binds the matching adapter, then firstInit requests page 1.
 * Pull-to-refresh resets paging and reloads, and stopping at the bottom of the list loads the next
 * page while curNum is below totalNum. initData1 sends a GET, parses the GBK text with Gson on a
 * worker thread and posts a code (200, 400 or 500) to handler1, which updates rows, paging
 * counters and loading views on the main thread. connState works as a busy flag: it is set true
 * before a request and false once handler1 has handled the result, and refresh or scroll start a
 * request only while it is false.
 */
package com.dd369.doying.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.SanJiConsume;
import com.dd369.doying.domain.SanJiCount;
import com.dd369.doying.domain.SanJiDetail;
import com.dd369.doying.domain.SanJiList;
import com.dd369.doying.domain.SanJiList2;
import com.dd369.doying.domain.SanJiList3;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own list scroll listener, so it can tell when scrolling stops at the last
 * row.
 */
@SuppressLint("HandlerLeak")
public class SanjiActivity extends Activity implements OnScrollListener {
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	// 三级数组
	private ArrayList<SanJiCount> data1 = new ArrayList<SanJiCount>();
	/**
	 * Together with data1, these back the three adapters; only the list matching sj_flag is handed
	 * to an adapter.
	 */
	private ArrayList<SanJiConsume> data2 = new ArrayList<SanJiConsume>();
	private ArrayList<SanJiDetail> data3 = new ArrayList<SanJiDetail>();
	
	private int totalNum = 0;// 查询分页参数-查询的总数量
	private int curPage = 1;// 查询分页参数-当前查询的页码
	/**
	 * Starts at 20 for the first load; pageInit sets it to 10 for every load after a
	 * pull-to-refresh.
	 */
	private int pageNum = 20;// 查询分页参数-每页显示的记录数
	/**
	 * Set to pageNum * curPage after each successful page, so it counts records requested rather
	 * than rows received.
	 */
	private int curNum = 0;// 查询分页参数-记录编号--当前查询的记录

	/**
	 * Only the adapter matching sj_flag is created; the other two stay null, and handler1 touches
	 * only the one for the current flag.
	 */
	private SJAdapter1 adapter1;
	private SJAdapter2 adapter2;
	private SJAdapter3 adapter3;

	@ViewInject(R.id.lv_joinList)
	private ListView lv_joinList;
	// 上拉加载更多
	private View foot;
	/**
	 * Footer spinner and text: the spinner shows while a page loads, the text once every record is
	 * shown.
	 */
	private AVLoadingIndicatorView proView;
	private TextView proText;
	private LayoutInflater inflater;
	// 网络状态
	boolean connState = true;
	// 加载显示页面
	@ViewInject(R.id.rotate_header_grid_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	// 加载显示页面
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;

	@ViewInject(R.id.tv_loading)
	private TextView tv_loading;
	@ViewInject(R.id.load_error_icon)
	private ImageView load_error_icon;

	/**
	 * Fallback texts until onCreate replaces them with string resources; they are static, so the
	 * replaced values are shared by every instance.
	 */
	public static String errNet = "erro";
	public static String load = "loading";
	public static String dataErr = "data err";
	public static String noData = "NO DATA";
	public static String ebi = "e券";
	// 标记当前是三级哪个查询情况
	private int sj_flag = 1;// 1-关系网查询 2--消费记录查询 3--收益记录查询
	//收益记录查询之前保存添加e币和人民币之和
	@ViewInject(R.id.sanji_buttom_linear)
	private LinearLayout sanji_buttom_linear;
	@ViewInject(R.id.sanji_buttom_rmb)
	private TextView sanji_buttom_rmb;
	@ViewInject(R.id.sanji_buttom_ebi)
	private TextView sanji_buttom_ebi;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sanji);
		ViewUtils.inject(this);
		// Defaults to 1 when the extra is missing; any other value than 1, 2 or 3 leaves the title
		// unset, binds no adapter and sends no request.
		sj_flag = getIntent().getIntExtra("sj_flag", 1);
		// 初始化加载状态文本数据
		errNet = getResources().getString(R.string.errnet);
		load = getResources().getString(R.string.loading);
		dataErr = getResources().getString(R.string.data_err);
		noData = getResources().getString(R.string.data_no);
		ebi = getResources().getString(R.string.ebi);
		// 标题
		if (sj_flag == 1) {
			String title = getResources().getString(R.string.sanji_string_text1);
			person_title_text.setText(title);
		} else if (sj_flag == 2) {
			String title = getResources().getString(R.string.sanji_string_text2);
			person_title_text.setText(title);
		} else if (sj_flag == 3) {
			String title = getResources().getString(R.string.sanji_string_text3);
			person_title_text.setText(title);
		}
		SharedPreferences file = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored; initData1 sends this value as the duoduoId query
		// parameter.
		ddid = file.getString("DUODUO_ID", "0");

		// 1.获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		// 2.获取窗口的显示管理器
		WindowManager wm = this.getWindowManager();
		// 3.获取当前屏幕
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;// 手机屏幕宽度像素
		// Only the height is kept, in the static disHeight; width and density stay local.
		disHeight = dm.heightPixels;
		float density = dm.density;// 手机屏幕的像素密度
		int densityDPI = dm.densityDpi;// 手机屏幕的像素密度

		// 获取inflater对象
		inflater = LayoutInflater.from(this);
		// 下拉刷新设置------------------
		// 在调用refreshComplete(结束加载)
		// 或者autoRefresh(开始加载)直接更新上次刷新时间
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Pull resistance, the header-height ratio that must be passed to trigger a refresh, and
		// the close animation times in milliseconds.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// false: 松开后才开始刷新
		mPtrFrame.setPullToRefresh(false);
		// 开关:true为保存刷新头在屏幕
		// (Keep header view while refreshing)
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.postDelayed(new Runnable() {
			public void run() {
			}
		}, 100);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			// Acts only when no request is in flight; if one is, its result reaches handler1,
			// which calls refreshComplete. Without network the refresh ends at once with a toast;
			// with network paging is reset and page 1 is reloaded for the current flag.
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 开始刷新
				if (!connState) {
					if (!Utils.ischeckConnection(getApplicationContext())) {
						// 网络错误
						Toast.makeText(getApplicationContext(), errNet,
								Toast.LENGTH_SHORT).show();
						mPtrFrame.refreshComplete();// 结束下拉刷新
					} else {
						// Checked before pageInit resets curPage, so the full loading overlay
						// appears only when no page has loaded yet; otherwise only the refresh
						// header shows progress.
						if (curPage == 1) {
							layout_loading.setVisibility(View.VISIBLE);
							load_error_icon.setVisibility(View.GONE);
							iv_loading.setVisibility(View.VISIBLE);
							tv_loading.setText(load);
						}
						connState = true;
						// Putting curPage back to 1 makes handler1 clear the adapter's list before
						// adding the fresh first page, so stale rows are dropped.
						pageInit();
						// 加载前显示状态
						stateOne();
						if (sj_flag == 1) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList");
						}else if (sj_flag == 2) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getConsumeList");
						}
						else if (sj_flag == 3) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");
						}
					}
				}
			}

			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// 下拉刷新- content是否在滚动
				// 如果content的子控件第一个可见的位置是0相当于滚动到顶部。才可刷新
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		//---上拉加载
		// 初始化Foot
		foot = inflater.inflate(R.layout.listview_footer, null);
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer counts in getCount, which onScrollStateChanged uses when it compares the last
		// visible position.
		lv_joinList.addFooterView(foot);
		// 初始化Adapter
		if (sj_flag == 1) {
			adapter1 = new SJAdapter1(data1);
			lv_joinList.setAdapter(adapter1);
		}else if (sj_flag == 2) {
			adapter2 = new SJAdapter2(data2);
			lv_joinList.setAdapter(adapter2);
		}else if (sj_flag == 3) {
			adapter3 = new SJAdapter3(data3);
			lv_joinList.setAdapter(adapter3);
		}
		// The totals bar stays hidden until handler1 receives the first page for flag 3.
		sanji_buttom_linear.setVisibility(View.GONE);
		lv_joinList.setOnScrollListener(this);
		//点击标题返回
		person_title_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//销毁当前页面，返回上一个页面
				SanjiActivity.this.finish();
			}
		});
		// 第一次数据加载
		firstInit();
		// Tapping the error icon repeats the first load, so a user who opened the screen offline
		// can retry.
		load_error_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstInit();
			}
		});
	}
	// 上拉刷新-第一个状态-初始化foot状态
	private void stateOne() {
		// Hides the footer but arms it with the spinner, so the next time it is shown it indicates
		// loading, not the end text.
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets paging before a pull-to-refresh reload; refreshed lists then request 10 records per
	 * page.
	 */
	private void pageInit() {
		totalNum = 0;// 查询分页参数-查询的总数量
		curPage = 1;// 查询分页参数-当前查询的页码
		pageNum = 10;// 查询分页参数-每页显示的记录数
		curNum = 0;// 查询分页参数-记录编号--当前查询的记录
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer, the last item, in view. If curNum <
		// totalNum, the next page is requested unless one is already loading; otherwise the footer
		// switches to its end text.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 处于停止滚动状态，并且【当前显示item索引】等于【总数-1】
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// 如果未显示完全（注意！！默认按照分页加载数据，如加载10条数据，当前总数是20）
				if (curNum < totalNum) {
					// 显示foot
					foot.setVisibility(View.VISIBLE);
					// 加载数据
					if (!connState) {
						// Marked busy before the request so repeated idle events at the bottom do
						// not send the same page twice.
						connState = true;
						if (sj_flag == 1) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList");
						}else if (sj_flag == 2) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getConsumeList");
						}
						else if (sj_flag == 3) {
							// 加载数据
							initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");
						}
					}
				} else {
					// 已全部显示
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 第一次数据加载
	public void firstInit() {
		// Runs from onCreate and from the error icon; with no network it shows the error state and
		// leaves connState false, so a pull-to-refresh can retry later.
		foot.setVisibility(View.GONE);
		// 判断网络
		if (!Utils.ischeckConnection(getApplicationContext())) {
			// 网络错误
			load_error_icon.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			tv_loading.setText(errNet);
			connState = false;
		} else {
			load_error_icon.setVisibility(View.GONE);
			iv_loading.setVisibility(View.VISIBLE);
			tv_loading.setText(load);
			connState = true;
			if (sj_flag == 1) {
				// 加载数据
				initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getMyXiaXianList");
			}else if (sj_flag == 2) {
				// 加载数据
				initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getConsumeList");
			}
			else if (sj_flag == 3) {
				// 加载数据
				initData1("http://www.shop.example/mobile/new/distribution_mobile.jsp?action=getAwardDetailList");
			}
		}
	}

	private static int disHeight;// 手机屏幕高度像素
	// 三级关系核心数据
	private String ddid = "";

	// 加载三级列表数据
	public void initData1(String str) {
		// Paging goes in the query string: with curPage 2 and pageNum 20 the request ends with
		// &page=2&perPage=20 after the duoduoId parameter.
		String urlStr = str + "&duoduoId=" + ddid + "&page=" + curPage
				+ "&perPage=" + pageNum;
		// A new HttpUtils per request: cache expiry of 10000 ms, a cache size of 0, and the body
		// decoded as GBK before Gson reads it.
		HttpUtils httpUtils = new HttpUtils();
		// 缓存 超时时间设置(毫秒)
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// 不设置缓存
		httpUtils.configHttpCacheSize(0);
		// 设置文本的类型
		httpUtils.configResponseTextCharset("GBK");
		// A network failure posts 400 straight away; on success the raw text is parsed off the
		// main thread.
		httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// 服务连接失败
				Message message = handler1.obtainMessage();
				message.what = 400;
				handler1.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取到数据
				final String result = responseInfo.result;
				// 解析数据
				new Thread() {
					@Override
					public void run() {
						// The message starts with what 0; if sj_flag is not 1 to 3 nothing is
						// parsed and handler1 takes its default branch.
						Message message = handler1.obtainMessage();
						try {
							Gson gs = new Gson();
							if (sj_flag == 1) {
								// Gson returns null for an empty body, and handler1 then treats
								// the null as a non-success state.
								SanJiList re = gs.fromJson(result,
										SanJiList.class);
								message.what = 200;
								message.obj = re;
							}else if (sj_flag == 2) {
								SanJiList2 re = gs.fromJson(result,
										SanJiList2.class);
								message.what = 200;
								message.obj = re;
							}
							else if (sj_flag == 3) {
								SanJiList3 re = gs.fromJson(result,
										SanJiList3.class);
								message.what = 200;
								message.obj = re;
							}
						} catch (JsonSyntaxException e) {
							// 服务数据出错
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
	 * Built when the activity is constructed, on the main thread, so its handleMessage may update
	 * views the worker thread must not touch.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 访问服务链接错误,显示错误信息,更新按钮
			case 400:
				// A failure on the first page covers the screen with the error overlay; on later
				// pages the loaded rows stay and a toast is shown.
				if (1 == curPage) {
					layout_loading.setVisibility(View.VISIBLE);
					load_error_icon.setVisibility(View.VISIBLE);
					iv_loading.setVisibility(View.GONE);
					tv_loading.setText(errNet);
				} else {
					layout_loading.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), errNet,
							Toast.LENGTH_SHORT).show();
				}
				// 上拉下载更多-无网络或者服务错误
				foot.setVisibility(View.GONE);
				// Each branch clears connState to allow refresh and paging again and calls
				// refreshComplete, so the header closes however the request ended.
				connState = false;
				mPtrFrame.refreshComplete();// 结束下拉刷新
				break;
			case 500:
				// 服务连接正常,数据转换错误
				if (1 == curPage) {
					stateTwo(dataErr);
				} else {
					Toast.makeText(getApplicationContext(), dataErr,
							Toast.LENGTH_SHORT).show();
				}
				// 数据错误不触发上拉下载更多
				foot.setVisibility(View.GONE);
				connState = false;
				mPtrFrame.refreshComplete();// 结束下拉刷新
				break;
			case 200:
				// 服务正常返回结果-和后台约定的返回状态，显示返回信息，并且执行其他规定操作
				layout_loading.setVisibility(View.GONE);
				//--处理关系数据
				if (1==sj_flag) {
					SanJiList re = (SanJiList) msg.obj;
					String state = re == null ? null : re.STATE;
					String mass = re == null ? dataErr : re.MESSAGE;
					// Only state "0002" counts as success. A null parse result gives a null state
					// and the message dataErr, so page 1 shows the no-data text and later pages
					// toast dataErr.
					if ("0002".equals(state)) {
						if (1 == curPage) {
							// Page 1 replaces the rows, which is how a refresh drops the old list;
							// later pages append.
							adapter1.data.clear();
						}
						// 总数
						totalNum = re.TOTALNUM;
						// 罗列数据
						if (re.root != null) {
							adapter1.data.addAll(re.root);
						}
						// Then curNum = pageNum * curPage and curPage advances: page 1 with
						// pageNum 20 gives curNum 20 and curPage 2, so with totalNum 45 pages 2
						// and 3 are fetched and paging stops when curNum reaches 60.
						adapter1.notifyDataSetChanged();
						// 已经加载数据总数
						curNum = pageNum * curPage;
						// 当前页面
						curPage++;
					} else {
						if (1 == curPage) {
							stateTwo(noData);
						} else {
							Toast.makeText(getApplicationContext(), mass,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				//--处理消费数据
				else if (2==sj_flag) {
					SanJiList2 re = (SanJiList2) msg.obj;
					String state = re == null ? null : re.STATE;
					String mass = re == null ? dataErr : re.MESSAGE;
					if ("0002".equals(state)) {
						if (1 == curPage) {
							adapter2.data.clear();
						}
						// 总数
						totalNum = re.TOTALNUM;
						// 罗列数据
						if (re.root != null) {
							adapter2.data.addAll(re.root);
						}
						// Same paging update as for flag 1, applied to the second adapter.
						adapter2.notifyDataSetChanged();
						// 已经加载数据总数
						curNum = pageNum * curPage;
						// 当前页面
						curPage++;
					} else {
						if (1 == curPage) {
							stateTwo(noData);
						} else {
							Toast.makeText(getApplicationContext(), mass,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				//--处理收益数据
				else if (3==sj_flag) {
					SanJiList3 re = (SanJiList3) msg.obj;
					String state = re == null ? null : re.STATE;
					String mass = re == null ? dataErr : re.MESSAGE;
					if ("0002".equals(state)) {
						// The RMB and E totals reach the bottom bar only on page 1, so later pages
						// leave the shown totals unchanged.
						String buttomRmb = re.RMB;
						String buttomE = re.E;
						if (1 == curPage) {
							adapter3.data.clear();
							sanji_buttom_linear.setVisibility(View.VISIBLE);
							sanji_buttom_rmb.setText("￥"+buttomRmb);
							sanji_buttom_ebi.setText(buttomE+ebi);
						}
						// 总数
						totalNum = re.TOTALNUM;
						// 罗列数据
						if (re.root != null) {
							adapter3.data.addAll(re.root);
						}
						adapter3.notifyDataSetChanged();
						// 已经加载数据总数
						curNum = pageNum * curPage;
						// 当前页面
						curPage++;
					} else {
						if (1 == curPage) {
							stateTwo(noData);
						} else {
							Toast.makeText(getApplicationContext(), mass,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				// 上拉下载更多-已经加载完成
				foot.setVisibility(View.GONE);
				// On success too the flag is cleared, which lets the next scroll to the bottom
				// request the following page.
				connState = false;
				mPtrFrame.refreshComplete();// 结束下拉刷新
				break;
			// Reached when the worker posts code 0, as it does for an sj_flag outside 1 to 3.
			default:
				// 上拉下载更多-异常错误（本地程序错误）
				foot.setVisibility(View.GONE);
				connState = false;
				mPtrFrame.refreshComplete();// 结束下拉刷新
				break;
			}
		};
	};

	/**
	 * Shows the overlay with only a message, no spinner and no retry icon, for data errors and
	 * empty results on the first page.
	 */
	private void stateTwo(String text) {
		layout_loading.setVisibility(View.VISIBLE);
		load_error_icon.setVisibility(View.GONE);
		iv_loading.setVisibility(View.GONE);
		tv_loading.setText(text);
	}

	// 关系网络查询
	public class SJAdapter1 extends BaseAdapter<SanJiCount> {

		public SJAdapter1(List<SanJiCount> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused; the holder stored with setTag saves repeated
			// findViewById calls on recycled rows.
			HolderView viewHolder = null;
			View view = convertView;
			if (view == null) {
				viewHolder = new HolderView();
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_item_sanji, null);
				viewHolder.sanji_win_code1 = (TextView) view.findViewById(R.id.sanji_win_code1);
				viewHolder.sanji_super_win_code = (TextView) view.findViewById(R.id.sanji_super_win_code);
				viewHolder.sanji_dis_level = (TextView) view.findViewById(R.id.sanji_dis_level);
				viewHolder.register_time = (TextView) view.findViewById(R.id.register_time);
				viewHolder.sanji_page_linear1 = (LinearLayout) view.findViewById(R.id.sanji_page_linear1);
				viewHolder.sanji_page_linear2 = (LinearLayout) view.findViewById(R.id.sanji_page_linear2);
				viewHolder.sanji_page_linear3 = (LinearLayout) view.findViewById(R.id.sanji_page_linear3);
				view.setTag(viewHolder);
			} else {
				viewHolder = (HolderView) view.getTag();
			}
			// All three adapters inflate the same list_item_sanji layout, which holds one section
			// per list, so each adapter shows its own section and hides the other two.
			viewHolder.sanji_page_linear1.setVisibility(View.VISIBLE);
			viewHolder.sanji_page_linear2.setVisibility(View.GONE);
			viewHolder.sanji_page_linear3.setVisibility(View.GONE);
			SanJiCount re = data.get(position);
			String winCode = re.DUODUO_ID;// 关系人id
			String superWinCode = re.FATHER_ID;// 上级id
			String level = re.LEV;// 关系网络的层级
			String time = re.REG_DATE;// 注册时间
			viewHolder.sanji_win_code1.setText(winCode);
			viewHolder.sanji_super_win_code.setText(superWinCode);
			viewHolder.sanji_dis_level.setText(level);
			viewHolder.register_time.setText(time);
			return view;
		}

		/**
		 * Caches the views of a row; its three LinearLayout fields are the layout sections
		 * switched per adapter.
		 */
		public class HolderView {
			public TextView sanji_win_code1;
			public TextView sanji_super_win_code;
			public TextView sanji_dis_level;
			public TextView register_time;
			//部分控件隐藏
			public LinearLayout sanji_page_linear1;
			public LinearLayout sanji_page_linear2;
			public LinearLayout sanji_page_linear3;
		}
	}

	// 消费记录查询
		public class SJAdapter2 extends BaseAdapter<SanJiConsume> {

			public SJAdapter2(List<SanJiConsume> data) {
				super(data);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HolderView viewHolder = null;
				View view = convertView;
				if (view == null) {
					viewHolder = new HolderView();
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.list_item_sanji, null);
					viewHolder.sanji_win_code2 = (TextView) view.findViewById(R.id.sanji_win_code2);
					viewHolder.sanji_consumer_order = (TextView) view.findViewById(R.id.sanji_consumer_order);
					// The holder's sanji_dis_level field is bound to sanji_dis_level2, the level
					// view inside this adapter's section.
					viewHolder.sanji_dis_level = (TextView) view.findViewById(R.id.sanji_dis_level2);
					viewHolder.sanji_consumer_money = (TextView) view.findViewById(R.id.sanji_consumer_money);
					viewHolder.sanji_consumer_time = (TextView) view.findViewById(R.id.sanji_consumer_time);
					viewHolder.sanji_consumer_shop = (TextView) view.findViewById(R.id.sanji_consumer_shop);
					viewHolder.sanji_page_linear1 = (LinearLayout) view.findViewById(R.id.sanji_page_linear1);
					viewHolder.sanji_page_linear2 = (LinearLayout) view.findViewById(R.id.sanji_page_linear2);
					viewHolder.sanji_page_linear3 = (LinearLayout) view.findViewById(R.id.sanji_page_linear3);
					view.setTag(viewHolder);
				} else {
					viewHolder = (HolderView) view.getTag();
				}
				// Only the second section is visible in rows of this adapter.
				viewHolder.sanji_page_linear1.setVisibility(View.GONE);
				viewHolder.sanji_page_linear2.setVisibility(View.VISIBLE);
				viewHolder.sanji_page_linear3.setVisibility(View.GONE);
				SanJiConsume re = data.get(position);
				String winCode = re.DUODUO_ID;// 关系人id
				String level = re.LEV;// 关系网层级
				String consumerOrder = re.ORDER_ID;// 订单号
				String consumerMoney = re.MONEY;// 消费金额
				String consumerTime = re.PAY_TIME;// 消费时间
				String consumerShop = re.SHOP_TITLE;// 消费商家
				
				viewHolder.sanji_win_code2.setText(winCode);
				viewHolder.sanji_dis_level.setText(level);
				viewHolder.sanji_consumer_order.setText(consumerOrder);
				viewHolder.sanji_consumer_money.setText(consumerMoney);
				viewHolder.sanji_consumer_time.setText(consumerTime);
				viewHolder.sanji_consumer_shop.setText(consumerShop);
				return view;
			}

			public class HolderView {
				public TextView sanji_win_code2;
				public TextView sanji_consumer_order;
				public TextView sanji_dis_level;
				public TextView sanji_consumer_money;
				public TextView sanji_consumer_time;
				public TextView sanji_consumer_shop;
				//部分控件隐藏
				public LinearLayout sanji_page_linear1;
				public LinearLayout sanji_page_linear2;
				public LinearLayout sanji_page_linear3;
			}
		}
		
	// 收益记录查询
	public class SJAdapter3 extends BaseAdapter<SanJiDetail> {

		public SJAdapter3(List<SanJiDetail> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView viewHolder = null;
			View view = convertView;
			if (view == null) {
				viewHolder = new HolderView();
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.list_item_sanji, null);
				viewHolder.sanji_win_code3 = (TextView) view.findViewById(R.id.sanji_win_code3);
				viewHolder.sanji_income_amount = (TextView) view.findViewById(R.id.sanji_income_amount);
				// Here sanji_dis_level is bound to sanji_dis_level3, the level view of the third
				// section.
				viewHolder.sanji_dis_level = (TextView) view.findViewById(R.id.sanji_dis_level3);
				viewHolder.sanji_income_type = (TextView) view.findViewById(R.id.sanji_income_type);
				viewHolder.sanji_reward_shop = (TextView) view.findViewById(R.id.sanji_reward_shop);
				viewHolder.sanji_reward_time = (TextView) view.findViewById(R.id.sanji_reward_time);
				viewHolder.sanji_page_linear1 = (LinearLayout) view.findViewById(R.id.sanji_page_linear1);
				viewHolder.sanji_page_linear2 = (LinearLayout) view.findViewById(R.id.sanji_page_linear2);
				viewHolder.sanji_page_linear3 = (LinearLayout) view.findViewById(R.id.sanji_page_linear3);
				view.setTag(viewHolder);
			} else {
				viewHolder = (HolderView) view.getTag();
			}
			viewHolder.sanji_page_linear1.setVisibility(View.GONE);
			viewHolder.sanji_page_linear2.setVisibility(View.GONE);
			viewHolder.sanji_page_linear3.setVisibility(View.VISIBLE);
			SanJiDetail re = data.get(position);
			String winCode = re.CUSTOMER_ID;// 关系人id
			String awardShop = re.AWARD_FROM;// 利润来源
			String awardTime = re.AWARD_DATE;// 时间
			String awardLevel = re.AWARD_LEVEL;// 关系网层级
			String awardType = re.AWARD_TYPE;// 0-- rmb  1-- e币
			String awardRmb = re.AWARD_DYB;// 人民币金额
			String awardEbi = re.AWARD_E;// e币金额
			// Stays empty, and so does the type label, when AWARD_TYPE is neither "0" nor "1".
			String income = "";
			// Type "0" shows AWARD_DYB with a yuan sign and the rmb label; type "1" shows AWARD_E
			// with the ebi label.
			if ("0".equals(awardType)) {
				viewHolder.sanji_income_amount.setText("￥ "+awardRmb);
				income = getResources().getString(R.string.rmb);
			} else if ("1".equals(awardType)) {
				viewHolder.sanji_income_amount.setText(awardEbi);
				income = getResources().getString(R.string.ebi);
			}
			viewHolder.sanji_win_code3.setText(winCode);
			viewHolder.sanji_dis_level.setText(awardLevel);
			viewHolder.sanji_income_type.setText(income);
			viewHolder.sanji_reward_shop.setText(awardShop);
			viewHolder.sanji_reward_time.setText(awardTime);
			return view;
		}

		public class HolderView {
			public TextView sanji_win_code3;
			public TextView sanji_income_amount;
			public TextView sanji_dis_level;
			public TextView sanji_income_type;
			public TextView sanji_reward_shop;
			public TextView sanji_reward_time;
			//部分控件隐藏
			public LinearLayout sanji_page_linear1;
			public LinearLayout sanji_page_linear2;
			public LinearLayout sanji_page_linear3;
		}
	}
	
}
