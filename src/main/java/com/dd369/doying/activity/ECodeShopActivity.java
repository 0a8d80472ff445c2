/*
 * Shows a storefront screen: a header with a paged category strip, then a grid of products loaded
 * from a paged GET endpoint, 20 per page, with pull-to-refresh and load-more on scroll. getData
 * sends the request, parses the reply on a worker thread and posts a result code to the handler,
 * which updates the shared data list, paging counters and footer on the main thread. The index
 * flag keeps one request in flight at a time: callers set it false before getData, and the handler
 * sets it true again for every known result code. onCreate must build the footer before initList,
 * because initList attaches it to the grid.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.dd369.doying.ui.indicator.CirclePageIndicator;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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

/**
 * E点商城首页
 */
public class ECodeShopActivity extends FragmentActivity implements AbsListView.OnScrollListener {
	// 商品列表
	@ViewInject(R.id.ecode_index_grid)
	private GridViewWithHeaderAndFooter ecode_index_grid;
	/**
	 * Grid header inflated in initHeadView; it holds the category ViewPager and indicator that the
	 * second inject fills in.
	 */
	private View head;
	/**
	 * Grid footer that shows either a loading spinner or an end-of-list text; proView and proText
	 * are injected from it.
	 */
	private View foot;
	private LayoutInflater inflater;
	private BitmapUtils bit;
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	// 分类导航
	@ViewInject(R.id.index_ecode_viewpage)
	private ViewPager index_ecode_viewpage;
	@ViewInject(R.id.index_ecode_indicator)
	private CirclePageIndicator index_ecode_indicator;
	private AssortmentAdapter assAdapter;
	/**
	 * Static list of pages for the category strip; each inner list is one page. initAssortData
	 * clears and refills it on every onCreate.
	 */
	public static ArrayList<ArrayList<CateBean>> assContent1 = new ArrayList<>();
	public static ArrayList<CateBean> assItem1 = new ArrayList<>();
	@ViewInject(R.id.person_search)
	private ImageView person_search;
	private HttpUtils http;

	private ArrayList<ProductAllInfo> data = new ArrayList<>();
	/**
	 * Set by the handler to curPage * 20 after a successful page, not to the count actually
	 * received.
	 */
	private int curNum = 0;// 当前数量
	/**
	 * Upper bound for paging; load-more runs only while curNum is below it.
	 */
	private int totalNum = 0;// 总共数量
	private int curPage = 1;// 当前页
	/**
	 * True when no request is in flight. Pull-to-refresh and load-more start a request only when
	 * it is true.
	 */
	private boolean index = false;// 请求结束标记是否可以请求下一页
	// 网络检测失败时显示的加载页
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;	
	//footview
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	
	@ViewInject(R.id.ecode_index_ptr)
	private PtrClassicFrameLayout mPtrFrame;//下拉刷新
	@ViewInject(R.id.ecode_index_loading)
	private ProgressBar ecode_index_loading;
	
	
	/**
	 * Adapter over the data list; the handler appends to and clears this same list through
	 * adapter.data.
	 */
	private BaseAdapter<ProductAllInfo> adapter = new BaseAdapter<ProductAllInfo>(data) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Rows are reused: a new row is inflated only when the grid passes no recycled view,
			// and its child views are cached in a HolderView tag.
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(getBaseContext(), R.layout.item_buy_like, null);
				holder.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
				holder.ebq_infoprice = (TextView) convertView.findViewById(R.id.ebq_infoprice);
				holder.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			ProductAllInfo pro = data.get(position);
			String priceType = pro.TYPES;// 价格类型
			String price = pro.PRODUCT_PRICE.trim();// 售价
			String pricea = pro.A_PRICE.trim();// e券价格
			String imageUrl = pro.PRODUCT_PIC.trim();// 图片资源
			String pPrice = pro.PV;// 消耗价值点数
			String realPay = pro.REALPAY.trim();// 实付金额
			holder.ebq_infoname.setText(pro.NAME.trim());
			// Price text depends on TYPES: "0" shows the sale price; "1" shows the real pay plus
			// PV e券; "4" shows the real pay plus PV parsed as a double, so "5" prints as "5.0";
			// any other type shows A_PRICE e券.
			if ("0".equals(priceType)) {
				holder.ebq_infoprice.setText("￥ " + price);
			} else if ("1".equals(priceType)) {
				holder.ebq_infoprice.setText("￥ " + realPay + "+" + pPrice + " e券");
			} else if ("4".equals(priceType)) {
				double double1 = Double.parseDouble(pPrice);
				holder.ebq_infoprice.setText("￥ " + realPay + "+" + double1 + "E点");
			} else {
				holder.ebq_infoprice.setText(pricea + " e券");
			}
			// 相对路径补全为完整地址
			if (imageUrl != null && imageUrl.startsWith("/")) {
				imageUrl = "http://www.shop.example" + imageUrl;
			}
			ViewGroup.LayoutParams params = holder.ebq_image.getLayoutParams();
			int screenWidth = MyApplication.with2;
			// When the stored width is positive, the image is made a square of that size;
			// otherwise the layout's own size is kept.
			if (screenWidth > 0) {
				params.width = screenWidth;
				params.height = screenWidth;
				holder.ebq_image.setLayoutParams(params);
			}
			bit.display(holder.ebq_image, imageUrl);
			return convertView;
		}

	};

	/**
	 * Runs on the main thread and receives the codes posted by getData: 200 parsed with success
	 * state, 300 parsed with another state, 400 network failure, 500 parse error.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:// 请求成功
				// On the first page the old list is cleared, so a refresh replaces the items
				// instead of appending to them.
				if (curPage == 1) {
					adapter.data.clear();// 清空数据
				}
				ProductAllListInfo allListInfo = (ProductAllListInfo) msg.obj;
				ArrayList<ProductAllInfo> root = allListInfo.root;
				int totalNum = allListInfo.TOTALNUM;// 总共多少条数据

				// The server total is kept only if it does not exceed the current bound; otherwise
				// the bound becomes 100. From the initial 0, a total of 250 gives 100 (five
				// pages); after pageInit sets 100, a total of 60 gives 60.
				if (totalNum <= ECodeShopActivity.this.totalNum) {
					ECodeShopActivity.this.totalNum = totalNum;
				} else {
					ECodeShopActivity.this.totalNum = 100;
				}
				ECodeShopActivity.this.curNum = curPage * 20;// 当前获取数据
				// The next getData call will request the following page.
				curPage++;
				foot.setVisibility(View.GONE);
				adapter.data.addAll(root);
				adapter.notifyDataSetChanged();
				foot.setVisibility(View.GONE);
				// Frees the single-request guard so that scroll or pull can load again.
				index = true;
				mPtrFrame.refreshComplete();
				break;
			case 300:// 请求失败
				foot.setVisibility(View.GONE);
				index = true;
				mPtrFrame.refreshComplete();
				break;
			case 400:
				index = true;
				foot.setVisibility(View.GONE);
				mPtrFrame.refreshComplete();
				break;
			case 500:
				foot.setVisibility(View.GONE);
				index = true;
				mPtrFrame.refreshComplete();
				break;
			// An unknown code ends the refresh animation but leaves index unchanged.
			default:
				mPtrFrame.refreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecode_index);
		ViewUtils.inject(this);
		person_title_text.setText("E点商城");
		inflater = LayoutInflater.from(this);
		bit = new BitmapUtils(getApplicationContext());
		initCoreView();
		initHeadView();
		initFootView();
		initList();
		initAssortData();
		initAssortmentView();
		// With a connection the first page loads right away; without one an error page is shown,
		// and a tap retries only once a connection is found.
		if (Utils.ischeckConnection(getApplicationContext())) {
			foot.setVisibility(View.VISIBLE);
			cord_err_page.setVisibility(View.GONE);
			getData();
		} else {
			// No request is in flight, so pull-to-refresh may start one.
			index = true;
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(ProgressBar.GONE);

			mycode_load.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.ischeckConnection(getApplicationContext())) {
						cord_err_page.setVisibility(View.GONE);
						foot.setVisibility(View.VISIBLE);
						index = false;
						getData();
					}
				}
			});
		}

		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		person_search.setVisibility(View.VISIBLE);
		person_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot open several search screens; onResume enables
				// it again.
				person_search.setEnabled(false);
				//点击搜索 显示搜索页面
				Intent shopSearchIntent = new Intent(ECodeShopActivity.this,ShopSearchActivity.class);
				startActivity(shopSearchIntent);			
			}
		});

	}

	/**
	 * Injection into the inflated header binds the ViewPager and indicator fields, which
	 * initAssortmentView needs.
	 */
	private void initHeadView() {
		head = inflater.inflate(R.layout.ecode_index_listheader, null);
		ViewUtils.inject(this, head);

	}

	private void initList() {
		// The footer is added as not selectable, so taps on it do not reach the item listener.
		ecode_index_grid.addHeaderView(head);
		ecode_index_grid.addFooterView(foot,null,false);
		ecode_index_grid.setAdapter(adapter);
		ecode_index_grid.setOnScrollListener(this);
		ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item straight from the data list at the clicked position and passes
				// its id and price type to the details screen.
				ProductAllInfo pro = adapter.data.get(position);
				String productId = pro.PRODUCT_ID;
				String type = pro.TYPES;
				Intent detailsIntent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
				detailsIntent.putExtra("productId", productId);
				detailsIntent.putExtra("type", type);
				startActivity(detailsIntent);
			}

		});

	}

	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		ViewUtils.inject(this, foot);

	}
	
	/**
	 * Sets up pull-to-refresh; the handler begins a reload only if connected and no request is
	 * pending, and otherwise just closes the header.
	 */
	private void initCoreView() {
		inflater = LayoutInflater.from(this);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// 松手后才刷新
		mPtrFrame.setPullToRefresh(false);
		//下拉刷新
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the grid content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (Utils.ischeckConnection(getApplicationContext())) {
					if(index){
						index=false;
						// Counters reset before the request so the handler treats the reply as
						// page 1 and clears the list.
						pageInit();
						//状态变化
						stateOne();
						getData();
					}
				}else{
					//注意 ptr框架 也要在这之前先保证停止
					mPtrFrame.refreshComplete();
				}
				
			}
		});
		
	}
	
	/**
	 * 下拉刷新 一些数据状态的初始化
	 */
	private void pageInit(){
		// 100 matches the cap the handler applies, so a later server total of 100 or less is
		// accepted as the new bound.
		totalNum = 100;
		curPage = 1;
		curNum = 0;
	}
	
	/**
	 * 下拉刷新 一些状态的初始化
	 */
	private void stateOne(){
		// Puts the footer back into spinner mode and hides it, undoing the end-of-list text shown
		// by onScrollStateChanged.
		if(null!=foot){
		foot.setVisibility(View.GONE);
		proView.setVisibility(View.VISIBLE);
		proText.setVisibility(View.GONE);
		}
	}

	// 分类导航初始化
	private void initAssortmentView() {
		// The adapter is built from the support fragment manager and reads the static assContent1
		// filled just before in onCreate.
		assAdapter = new AssortmentAdapter(getSupportFragmentManager());
		assAdapter.setContent(assContent1);
		assAdapter.notifyDataSetChanged();
		index_ecode_viewpage.setAdapter(assAdapter);
		index_ecode_indicator.setViewPager(index_ecode_viewpage);
		assAdapter.notifyDataSetChanged();
		
	}

	// 设置分类导航的主要数据
	private void initAssortData() {
			// The static lists are emptied before filling, so recreating the activity does not
			// repeat the categories.
			if (assItem1 == null) {
				assItem1 = new ArrayList<>();
			}
			if (assContent1 == null) {
				assContent1 = new ArrayList<>();
			}
			assContent1.clear();
			assItem1.clear();
			String buyE = getResources().getString(R.string.text_public_category_0);
			String buyP = getResources().getString(R.string.text_public_category_1);
			String buyG = getResources().getString(R.string.text_public_category_2);
			String buyQP = getResources().getString(R.string.text_public_category_3);
			CateBean cate0 = new CateBean();
			cate0.name = buyE;
			cate0.type = "1";
			cate0.resId = R.drawable.index_fl;
			cate0.shopType = 111;
			cate0.page = 113;
			// Each of the four categories differs only in its name string, type "1" to "4" and
			// icon; shopType and page are the same for all.
			assItem1.add(cate0);
			CateBean cate1 = new CateBean();
			cate1.name = buyP;
			cate1.type = "2";
			cate1.resId = R.drawable.index_zs;
			cate1.shopType = 111;
			cate1.page = 113;

			assItem1.add(cate1);
			CateBean cate2 = new CateBean();
			cate2.name = buyG;
			cate2.type = "3";
			cate2.resId = R.drawable.index_tj;
			cate2.shopType = 111;
			cate2.page = 113;
			assItem1.add(cate2);

			CateBean cate3 = new CateBean();
			cate3.name = buyQP;
			cate3.type = "4";
			cate3.resId = R.drawable.index_zx;
			cate3.shopType = 111;
			cate3.page = 113;
			assItem1.add(cate3);

			// All four categories go into a single page of the strip.
			assContent1.add(assItem1);
		
	}

	// 网络请求
	private void getData() {
		// One HttpUtils is created lazily and reused for later pages, with the response text
		// decoded as GBK.
		if (http == null) {
			http = new HttpUtils();
			// 解决回调乱码 设置encoding
			http.configResponseTextCharset("GBK");
		}

		http.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/dd369mobile/new/product_index_mobile.jsp?action=getEjfProductList&page="
				+ curPage + "&perPage=" + 20, new RequestCallBack<String>() {
			// One Message is taken per request and sent once, from either onFailure or the parse
			// thread.
			Message msg = handler.obtainMessage();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.what = 400;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				final String json = arg0.result;
				// 解析json数据
				new Thread() {
					public void run() {
						try {
							ProductAllListInfo proInfo = new Gson().fromJson(json, ProductAllListInfo.class);
							String state = proInfo.STATE;
							// Only state "0002" counts as success; any other state is posted as
							// 300 with no data.
							if ("0002".equals(state)) {
								msg.what = 200;
								msg.obj = proInfo;
							} else {
								msg.what = 300;
							}
						} catch (Exception e) {
							msg.what = 500;
						} finally {
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the last position visible: it fetches the next page
		// while curNum is below totalNum, and shows the end text once curNum has reached it after
		// at least one page.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			/*
			 * 滑到最后一个条目时: 还有数据则请求下一页,
			 * 已取完则显示已到底部的提示
			 */
			if(view.getLastVisiblePosition()==view.getCount()-1&&curNum<totalNum){
				// The footer spinner shows even if a request is already running; a new request
				// starts only when index is true.
				foot.setVisibility(View.VISIBLE);
					if(index){
						index = false;
						getData();
					}
			}else if(view.getLastVisiblePosition()==view.getCount()-1&&curNum>=totalNum&&curNum>0){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
				
			}
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Enables the search button again when the user comes back from the search screen.
		person_search.setEnabled(true);
	}

	/**
	 * Holds the three child views of a grid row, so recycled rows skip findViewById.
	 */
	class HolderView {
		ImageView ebq_image;
		TextView ebq_infoname;
		TextView ebq_infoprice;
	}
}
