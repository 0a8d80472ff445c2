/*
 * Shows a paged list of the user's balance-change records loaded from a server, with pull-down
 * refresh and load-more on scroll. onCreate wires the views and asks for page 1. getData fetches
 * page curPage, adds the rows to data, updates the balance texts and moves curPage forward.
 * onScrollStateChanged asks for the next page when the list stops at its last row and fewer rows
 * than the server total have been counted. setRefreshFun resets paging and reloads, called from
 * the pull-down header and from onResume when MyApplication.ABICHANGE is set.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.ABJYInfo;
import com.dd369.doying.domain.ABListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 多盈币兑现记录
 *
 * 	多盈币变动明细
 */
public class DYABIRecods1Activity extends Activity implements AbsListView.OnScrollListener{
	
	private LinearLayout top_back;
	private Intent intent;
	
	private TextView tvTotalA;
	private TextView person_money_own;
	
	/** 多盈币兑换*/
	private LinearLayout person_abi_duihuan1;
	private ListView lv_shouzhi;
	private PtrClassicFrameLayout mPtrFrame;
	private ProgressBar bsj_food_kaitai_loading;//网络请求进度条
	private LayoutInflater inflater;

	/** listview底部布局*/
	private View foot;
	/** 底部布局中progressbar*/
	private AVLoadingIndicatorView proView;
	/** 底部布局中文字*/
	private TextView proText;

	/** 当前多盈币*/
	private double dya;
	/** 首次加载默认显示第1页数据，第page页*/
	private int page = 1;
	private int perPage = 20; //每页显示数据
	/** 存放数据集合*/
	private ArrayList<ABJYInfo> data = new ArrayList<ABJYInfo>();
	/** 解决上拉加载调用两次Webservice接口问题*/
	boolean connState = true;
	/**
	 * Server-reported total row count from TOTALNUM; compared with curNum to decide whether more
	 * pages exist.
	 */
	private int totalNum = 0; //总的ABybi的数据条数

	private int curPage = 1; // 第几页
	private int pageNum = 20; // 每页显示条数
	/**
	 * Estimated as pageNum*curPage, not the real row count, so it can pass totalNum on the last
	 * page: with 45 rows, after page 3 it is 60 and loading stops.
	 */
	private int curNum = 0; //当前页面看到多少条数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pabilist_new);

		tvTotalA = (TextView) findViewById(R.id.tvTotalA);

		person_money_own = (TextView)findViewById(R.id.person_money_own);

		// 顶部标题中左侧返回按钮
		top_back = (LinearLayout)findViewById(R.id.ll_top_back);
		// 立即兑换
		person_abi_duihuan1  = (LinearLayout) findViewById(R.id.person_abi_duihuan1);

		lv_shouzhi = (ListView)findViewById(R.id.lv_shouzhi);
		// ptr下拉刷新布局
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_bsj_food);
		// 网络请求加载进度条
		bsj_food_kaitai_loading = (ProgressBar) findViewById(R.id.bsj_food_kaitai_loading);

		// Cleared here so onResume reloads only if the flag becomes true after this screen opened.
		MyApplication.ABICHANGE = false;
		person_abi_duihuan1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				person_abi_duihuan1.setEnabled(false);
				intent = new Intent();
				intent.setClass(DYABIRecods1Activity.this, DuiXianActivity1.class);
				// Balance parsed in getData; stays 0 until a successful response has been parsed.
				intent.putExtra("yue", dya); //直接填入dya
				startActivity(intent);
				
				person_abi_duihuan1.setEnabled(true);
			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 左上侧点击返回键
				DYABIRecods1Activity.this.finish();
			}
		});



		// Must run before the next line, since initViews is what creates foot.
		initViews();

		//监听上拉加载--底部布局
		foot.setVisibility(View.GONE);
		//当数据正在请求到时候显示 
		bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
		getData();
	}
	
	// 解决从第三界面回来，返回Activity刷新界面
	@Override
	protected void onResume() {
		super.onResume();
		// Reset the flag first so the reload happens once, then reload from page 1.
		if (MyApplication.ABICHANGE) {
			MyApplication.ABICHANGE = false;
			setRefreshFun();
		}
	}
	
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动到底部并且当前数据页面没有满的时候
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//停止滚动
			// getCount includes the footer view, so with 20 rows the count is 21 and the test
			// holds when footer position 20 is visible.
			if (view.getLastVisiblePosition() == view.getCount()-1 && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);//刷新
				// connState is false only after the last response was handled, so resting at the
				// bottom again does not fire a second request for the same page.
				if (!connState) {
					connState = true;
					getData();
				}
				
			}else if (view.getLastVisiblePosition() == view.getCount()-1 
					&& curNum >= totalNum && curNum>0) {
				// 显示到了最后一条数据了，显示已经全部加载
				foot.setVisibility(View.VISIBLE);
				// All rows are loaded: swap the spinner for the end text; curNum>0 keeps this from
				// showing before any page arrived.
				proView.setVisibility(View.GONE);//刷新
				proText.setVisibility(View.VISIBLE);//底部提示
				
			}
		}
	}

	/** listview初始化*/
	private void initViews() {
		inflater = LayoutInflater.from(this);
		// ptr下拉刷新滚动ListView
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, refresh starts on release past 1.2 times the header height,
		// and the header stays visible while it runs.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			// 加载最新的数据
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();// 下拉刷新的回调方法
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Lets a refresh start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		
		//上拉加载更多的初始化
		foot = inflater.inflate(R.layout.listview_footer, null); //加载底部布局
		//底部数据传输提示progress条
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		//底部数据传输提示文字
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		lv_shouzhi.addFooterView(foot); //listview增加底部控件
		//listview绑定adapter
		lv_shouzhi.setAdapter(adapter);
		lv_shouzhi.setOnScrollListener(this);
	}

	/**
	 * 重置分页参数
	 */
	private void pageInit() {
		// Only the counters are reset; rows in data are dropped in getData when page 1 arrives.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}
	/**
	 * Puts the footer back in its hidden, spinner-showing state so a fresh list does not show the
	 * end text.
	 */
	private void stateOne() {
		//数据未加载完隐藏提示条
		if (foot != null) {
			foot.setVisibility(View.GONE); //底部隐藏
			proView.setVisibility(View.VISIBLE); //progressbar显示，刷新
			proText.setVisibility(View.GONE); //底部提示隐藏
		}
	}
	/**
	 * listview适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			// Inflate only when there is no recycled row; reused rows carry their holder in the
			// tag.
			if (convertView == null) {
				hoder = new ViewHoder();
				//设置view
				convertView = View.inflate(getBaseContext(), R.layout.item_dybjylistview_new, null); //条目布局
				//设置属性view
				hoder.tv_gouwu = (TextView) convertView.findViewById(R.id.tv_gouwu);//类别
				hoder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_shijian);//时间
				hoder.tv_qian = (TextView) convertView.findViewById(R.id.tv_qian);//钱数
				convertView.setTag(hoder); //设置标签，提高效率
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			//从集合里获取实体对象
			ABJYInfo info = data.get(position);
			//钱数
			String qian = info.ADD_MONEY.trim();
			// Negative amounts are red, zero and positive ones green; an amount that is not a
			// number throws NumberFormatException here.
			if (Float.valueOf(qian) < 0) {
				hoder.tv_qian.setTextColor(Color.rgb(251, 93, 126)); //红色
			}else {
				hoder.tv_qian.setTextColor(Color.rgb(5, 188, 38)); //绿色
			}
			//时间
			hoder.tv_shijian.setText(info.ADD_TIME.trim());
			hoder.tv_qian.setText(qian);
			hoder.tv_gouwu.setText(info.REMARK.trim());
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		@Override
		public int getCount() {
			return data.size(); //集合的条目数
		}
		
		class ViewHoder {
			/** 多盈币消费类别*/
			public TextView tv_gouwu;
			/** 多盈币消费时间*/
			public TextView tv_shijian;
			/** 消费多盈币数量*/
			public TextView tv_qian;
		}
	};

	public void getData() {
		// Requests page curPage of pageNum rows for this user id; the request is tagged with the
		// activity so it can be cancelled.
		String duoduoId = Utils.getdym(getApplicationContext());
		OkGo.get("http://api.shop.example/mobile/new/my_index_mobile.jsp?action=a_list")
				.params("duoduoId", duoduoId, new boolean[0])
				.params("page", curPage+"", new boolean[0])
				.params("perPage", pageNum+"", new boolean[0])
				.tag(this)
				.execute(new JsonCommCallback<ABListInfo>() {
					@Override
					public void onSuccess(ABListInfo pl, Call call, Response response) {
						String flag = pl.STATE;
						foot.setVisibility(View.GONE); //底部隐藏
						// 加载进度条隐藏
						bsj_food_kaitai_loading.setVisibility(View.GONE);
						// "0002" is the only state treated as success; any other state shows the
						// server's MESSAGE.
						if ("0002".equals(flag)) {
							// Page 1 replaces the list, which is how a refresh drops old rows.
							if (1 == curPage) {//第一次加载  最初
								data.clear();
							}
							person_money_own.setText(pl.TOTALMONERY_A); //当前多盈币
							tvTotalA.setText(pl.TOTAL_MONERY_A); //总多盈币

							totalNum = pl.TOTALNUM; //得到总的ABybi的数据条数
							try {
								// If the balance text does not parse, dya keeps its previous
								// value.
								dya = Double.valueOf(pl.TOTALMONERY_A);
							} catch (Exception e) {

							}

							data.addAll(pl.root);
							//刷新数据
							adapter.notifyDataSetChanged();

							// Example: after page 1, curNum = 20*1 = 20 and curPage becomes 2.
							curNum = pageNum*curPage; //当前页面看到多少条数据 --》（curPage=1）*20=20

							curPage++; //翻页，curPage=2
						} else {//如果遇到错误
							// A failed first page empties the list; a failed later page keeps the
							// rows already shown.
							if (1 == curPage) {
								data.clear();
							}
							adapter.notifyDataSetChanged();
							//如果访问服务器出现问题，弹出服务器给到的错误信息
							ToastUtil.toastMsg(getApplicationContext(), pl.MESSAGE);
						}

						//解决上拉加载调用两次Webservice接口问题
						connState = false;
						// Ends the pull-down header whether this request came from refresh or
						// load-more.
						mPtrFrame.refreshComplete(); //结束刷新
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						foot.setVisibility(View.GONE); //底部隐藏
						// 加载进度条隐藏
						bsj_food_kaitai_loading.setVisibility(View.GONE);
						connState = false;
						mPtrFrame.refreshComplete(); //结束刷新
						// A null response means no HTTP reply arrived; otherwise the status code
						// picks the message: 4xx, 5xx, or anything else.
						if (response == null) {
							ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
						}else {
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

	// 下拉刷新的方法
	public void setRefreshFun(){
		// Without a connection nothing is reset, so the current rows stay on screen.
		if (Utils.ischeckConnection(getApplicationContext())) {
			// Drops any request still in flight so a stale page cannot append to the reset list.
			OkGo.getInstance().cancelTag(this);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE); // progressbar
			// Blocks load-more until this refresh's response arrives.
			connState = true;
			pageInit();//重置参数
			stateOne();
			getData(); //请求网络数据
		}else {
			// 没有网络不刷新界面
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout(); //关闭刷新条
			bsj_food_kaitai_loading.setVisibility(View.GONE); //关闭横条
		}
	}

	/** 关闭ptr刷新布局*/
	public void closePtrClassicFrameLayout(){
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete(); //结束刷新
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so their callbacks do not update the views of a destroyed
		// activity.
		OkGo.getInstance().cancelTag(this);
	}
}
