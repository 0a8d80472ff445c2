/*
 * Shows a swipeable ad carousel above a grid of products, both filled by two server requests, plus
 * four title buttons that open other screens and a pull-to-refresh that reloads both. The first
 * visible call of setUserVisibleHint starts getlunbo and getebData; each reply is parsed with Gson
 * on the main thread and, when its state is "0002", replaces the list an adapter reads. The static
 * flags flageb1 and flageb2 go negative when the requests start and positive as each reply
 * arrives, and each reply handler stops the refresh spinner only once both are positive. A
 * background thread advances the carousel every five seconds through viewHandler until onDestroy
 * clears advThread.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.EbiJFCJActivity;
import com.dd369.doying.activity.EbiJYDQActivity;
import com.dd369.doying.activity.EbiMoreActivity;
import com.dd369.doying.activity.EbiSPYLActivity;
import com.dd369.doying.activity.ProductDriActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.ImageEbqAdapter;
import com.dd369.doying.domain.EBQListShopinfo;
import com.dd369.doying.domain.EBQShopinfo;
import com.dd369.doying.domain.EbqlunboListinfo;
import com.dd369.doying.domain.Ebqlunboinfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGuideGallery;
import com.dd369.doying.ui.MyProgressDialog;
import com.dd369.doying.utils.Utils;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnRefreshListener so that onRefresh runs on a pull of the reflush layout, which is
 * wired in onViewCreated.
 */
public class EbqFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Gallery that init fills with an ImageEbqAdapter and that ImageTimerTask steps through
	 * autoGalleryHandler.
	 */
	public MyGuideGallery images_ga; //广告带左右现虚影
	private LinearLayout gallery_point_linear;
	/**
	 * Found by the same id as gallery_point_linear, so both fields refer to one view; init and
	 * changePointView keep the gallery's dots here.
	 */
	private LinearLayout pointLinear; //点容器
	private LinearLayout ebq_titlef; //标题容器
	/**
	 * Rows of the product grid; getebData replaces the whole list on success, and the grid adapter
	 * and item click read it by position.
	 */
	private ArrayList<EBQShopinfo> eblist=new ArrayList<EBQShopinfo>();
	private SwipeRefreshLayout reflush; //下拉刷新
	private ScrollView ebqscroLayout; //底层滑动的scrollView
	private LinearLayout ebqaddview; //添加view

	public ImageTimerTask timeTaks = null;
	private Thread timeThread = null;
	public boolean timeFlag = true;//是否循环
	private boolean isExit = false;
	/**
	 * Index of the dot currently highlighted in pointLinear; changePointView reads it to clear the
	 * old dot before storing the new one.
	 */
	private int positon = 0;
	int gallerypisition = 0;
	/**
	 * Full carousel image URLs built by getlunbo; the same list object is handed to AdvAdapter, so
	 * clearing it here also changes what the adapter sees.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * Guards the first load in setUserVisibleHint so the two requests start once, even though both
	 * onActivityCreated and a pager may report visibility.
	 */
	private boolean isfirst=true;
	/**
	 * Carousel entries in the same order as imageUrls, so an image index also picks the PID opened
	 * on click.
	 */
	ArrayList<Ebqlunboinfo> luninfo=new ArrayList<Ebqlunboinfo>();
	AdvAdapter advAdapter = null;//轮播图
	private MyProgressDialog dialog;
	private GridView eb_allcontent ; //全部内容框架
	private int width; //手机分辨率宽度PX
	/**
	 * Loads grid pictures at 200 by 200 through the cache set up in onCreate; onResume and onStop
	 * toggle whether its pending work quits early.
	 */
	private ImageFetcher fetcher = null;
	/**
	 * 异步请求网络句柄
	 */
	private HttpUtils httpUtils = null;
	private HttpHandler<String> httpHandler = null;
	/** The grid request, apart from the carousel's in httpHandler, so that both can be cancelled. */
	private HttpHandler<String> ebHttpHandler = null;
	/** The thread that turns the carousel; a thread that is no longer this one stops. */
	private volatile Thread advThread;
	/**
	 * Static, so the pair is shared by every instance of this fragment. flageb1 tracks the
	 * carousel request and flageb2 the grid request; negative means pending, positive means its
	 * reply has arrived.
	 */
	public static int flageb1=-1; //判断数据是否获取完成
	public static int flageb2=-2; //判断数据是否获取完成

	/**
	 * Prepares the picture loader once per fragment instance, before any view exists, so the grid
	 * adapter's getView can use fetcher.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		fetcher = new ImageFetcher(getActivity(), 200,200);
		ImageCache cache = new ImageCache(getActivity(), "bsjtupian");
		fetcher.setImageCache(cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.flagment_eb, container, false);
		images_ga = (MyGuideGallery) view.findViewById(R.id.image_wall_gallery_ebq);
		gallery_point_linear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
		pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
		ebq_titlef = (LinearLayout) view.findViewById(R.id.ebq_titlef);
		reflush = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_eb);
		ebqscroLayout = (ScrollView)view.findViewById(R.id.ebqscroLayout);
		ebqaddview = (LinearLayout) view.findViewById(R.id.ebqaddview);
		eb_allcontent = (GridView) view.findViewById(R.id.eb_allcontent);
		//e币轮播代码
		advPager = (ViewPager)view.findViewById(R.id.adv_pager);
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroupfl);
		// Starts the page at the top; setUserVisibleHint repeats this on every visibility change.
		ebqscroLayout.scrollTo(0, 0);
		/**
		 * item点击事件
		 */
		eb_allcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into eblist because the grid adapter shows one cell
				// per list entry, in order.
				EBQShopinfo shopinfo = eblist.get(position);
                 String productID = shopinfo.ID.trim();
                Intent i = new Intent(EbqFragment.this.getActivity(), ProductDetailsActivity.class);
                i.putExtra("productId", productID);
                EbqFragment.this.startActivity(i);
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		//e币轮播初始化
		initViewPager();
		// The adapter reads eblist directly, so the grid stays empty until getebData fills the
		// list.
		eb_allcontent.setAdapter(adapter);
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the first four children of the title bar get the listener; titleListener then picks
		// a screen by the clicked view's id.
		ebq_titlef.getChildAt(0).setOnClickListener(titleListener);
		ebq_titlef.getChildAt(1).setOnClickListener(titleListener);
		ebq_titlef.getChildAt(2).setOnClickListener(titleListener);
		ebq_titlef.getChildAt(3).setOnClickListener(titleListener);
		reflush.setOnRefreshListener(this);
		adapter.notifyDataSetChanged(); //刷新eb_allcontent内容
	}

	/**
	 * 获取页面下面的信息内容
	 */
	private void getebData(){
		// Asks the server for the first 20 products with GBK-encoded parameters. It runs on a
		// worker thread, so the reply Handler is bound to the main looper explicitly: a plain
		// Handler cannot be made on a thread without a looper, and the view updates below must run
		// on the main thread.
		final RequestParams paramsnet = new RequestParams("GBK");
		String path = "http://www.mall.example/mobile/new/ebi_mobile.jsp?action=index&perPage=20";
		//表示要求后台返回String类型数据
		ebHttpHandler = NetUtils.postHttp(httpUtils, path, paramsnet, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {
							// Any reply ends the request, so the spinner hides and a later pull
							// can refresh again.
							if (reflush!=null){
								// Marks the grid request done; the spinner stops here only if the
								// carousel reply has also arrived, otherwise that reply's handler
								// stops it.
								flageb2=2;
								if (flageb1>0){
									reflush.setRefreshing(false);
								}
							}
							Gson gson = new Gson();
							 EBQListShopinfo ebListShopinfo = gson.fromJson(result.trim(),EBQListShopinfo.class);
							String state = ebListShopinfo.STATE.trim();
							// Only state "0002" replaces the list; any other state keeps the
							// current grid and shows no message.
							if ("0002".equals(state)){
								// The adapter reads the field eblist, so swapping the reference is
								// enough for notifyDataSetChanged to show the new rows.
								eblist = ebListShopinfo.root;
								adapter.notifyDataSetChanged(); //刷新eb_allcontent内容
							}
						} catch (Exception e) {
							// A reply that fails to parse, or has a null field that trim hits,
							// still counts as a finished request, so a later refresh is not
							// blocked.
							if (reflush!=null){
								flageb2=2;
								if (flageb1>0){
									reflush.setRefreshing(false);
								}
							}
							Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();

						}
						break;
					case NetUtils.FAIL:
						//网络报错
						if (reflush!=null){
							flageb2=2;
							if (flageb1>0){
								reflush.setRefreshing(false);
							}
						}
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						//数据错误
						if (reflush!=null){
							flageb2=2;
							if (flageb1>0){
								reflush.setRefreshing(false);
							}
						}
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		},String.class);
	}

	/**
	 * 获取轮播的信息
	 */
	private void getlunbo() {
		// Fetches the carousel entries. It is called on the main thread, so the plain Handler
		// below attaches to the main looper.
		String path ="http://www.mall.example/mobile/new/product_index_mobile.jsp?action=index_ad&position=2EBI_AD";
		//表示要求后台返回String类型数据
		 httpHandler = NetUtils.getHttp(httpUtils, path, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {
							if (reflush!=null){
								// Set before parsing, so even a reply that then fails to parse
								// counts as finished for the refresh check.
								flageb1=1;
								if (flageb2>0){
									reflush.setRefreshing(false);
								}
							}
							Gson gson = new Gson();
							EbqlunboListinfo lListinfo = gson.fromJson(result.trim(),EbqlunboListinfo.class);
							String state =lListinfo.STATE.trim();
							String message=lListinfo.MESSAGE.trim();
							// On state "0002" the URL list is rebuilt from scratch; otherwise the
							// server's MESSAGE is shown as a toast and the old carousel stays.
							if ("0002".equals(state)){
								imageUrls.clear();
								luninfo = lListinfo.root;
								int l = luninfo.size();
								for (int i = 0; i <l ; i++) {
									// Picture paths without the site host get it prepended, e.g.
									// "/a/b.jpg" becomes the host followed by "/a/b.jpg"; URLs
									// already containing the host are kept as they are.
									String imgurl = "" + luninfo.get(i).PIC_URL.trim();
									if (!imgurl.contains("http://www.mall.example")){
										imgurl =  "http://www.mall.example"+imgurl;
									}
									imageUrls.add(imgurl);
								}
								//轮播点
								initpoint();
								// Done after initpoint, so imageViews already matches the new URL
								// count when setCurrentItem below triggers onPageSelected, which
								// indexes it.
								advAdapter = new AdvAdapter(imageUrls);
								advPager.setAdapter(advAdapter);
								// Starting far from page zero lets the user swipe backwards too;
								// with three images, page 3000 is image 3000 % 3 = 0, the first
								// one.
								advPager.setCurrentItem(3000);
								advAdapter.notifyDataSetChanged();
							}else {
								Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
						}
						break;
					case NetUtils.FAIL:
						//网络报错
						if (reflush!=null){
							flageb1=1;
							if (flageb2>0){
								reflush.setRefreshing(false);
							}
						}
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						//数据错误
						if (reflush!=null){
							flageb1=1;
							if (flageb2>0){
								reflush.setRefreshing(false);
							}
						}
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		},String.class);
	}


	/**
	 * 当Fragment可见或者不可见
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			// Only the first visible call starts both requests; each flag is reset to negative
			// just before its request starts, so onRefresh waits for both replies.
			if (isfirst){
				isfirst=false; //第一次 初始化广告
				flageb1=-1;
				getlunbo();
				flageb2=-2;
				// The grid request is started from a new thread; getebData posts its reply back to
				// the main thread itself.
				new Thread(){
					@Override
					public void run() {
						getebData();
					}
				}.start();
			}else {
				// Later visits only redraw from the data already held.
				if (adapter != null){
					adapter.notifyDataSetChanged(); //刷新eb_allcontent内容
				}
				if(advAdapter != null){
					advAdapter.notifyDataSetChanged();//刷新e币商城广告轮播
				}
			}
		}else{
			int sizel =  luninfo.size();
			// When the fragment is hidden and the grid already has rows, an unfinished carousel
			// request is cancelled; the grid request is left running.
			if (eblist.size()>0){
				//暂停网络请求
				if (httpHandler!=null){
					if (!httpHandler.isCancelled()){
						httpHandler.cancel();
					}
				}
			}
		}
		// Runs for visible and hidden calls alike; the null check covers calls that arrive before
		// onCreateView has found the views.
		if(ebqscroLayout != null){
			ebqscroLayout.scrollTo(0, 0);
			ebqscroLayout.smoothScrollTo(0, 0);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if (reflush!=null){
			reflush.setRefreshing(false);
		}
		// Lets the image fetcher carry on with loads after onStop told it to exit its tasks early.
		fetcher.setExitTasksEarly(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Calls the visibility hook itself so the first load also runs when no pager calls it;
		// isfirst keeps a later pager call from loading twice.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (reflush!=null){
			reflush.setRefreshing(false);
		}
		// Pairs with onResume: pending picture loads are told to end early while the fragment is
		// stopped.
		fetcher.setExitTasksEarly(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpHandler!=null){
			if (!httpHandler.isCancelled()){
				httpHandler.cancel();
			}
		}
		if (ebHttpHandler != null) {
			ebHttpHandler.cancel();
		}
		// Clearing advThread ends the carousel loop, whose while test compares advThread with the
		// running thread.
		advThread = null;

	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Fills the gallery from imageUrls and appends one dot per URL to pointLinear, with the
		// first dot marked current.
		ImageEbqAdapter imgAdapter = new ImageEbqAdapter(imageUrls,getActivity(),this);
		images_ga.setAdapter(imgAdapter);
		pointLinear.setBackgroundColor(Color.argb(200, 135, 135, 152));

		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageview = new ImageView(getActivity());
			if(i ==0){
				imageview.setBackgroundResource(R.drawable.feature_point_cur);
			}else{
				imageview.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(imageview);
		}
		imgAdapter.notifyDataSetChanged();
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int lugsize = luninfo.size();
				if (lugsize>0){
					// The gallery position is reduced modulo the URL count to pick the carousel
					// entry, e.g. position 7 with 3 URLs opens entry 1; nothing opens while
					// luninfo is empty.
					Ebqlunboinfo info = luninfo.get(position%imageUrls.size());
					Intent i = new Intent(getActivity(), ProductDriActivity.class);
					i.putExtra("productId", info.PID.trim());
					startActivity(i);
				}
			}
		});
	}



	//显示点的颜色
	public void changePointView(int positon){
		// Reads the old index from the field before the parameter of the same name replaces it; a
		// missing child at either index leaves the dots unchanged.
		View linearChild = pointLinear.getChildAt(this.positon);
		View newChild = pointLinear.getChildAt(positon);
		if (linearChild == null || newChild == null) return;
		ImageView nimageView = (ImageView)linearChild;
		ImageView newimageView = (ImageView)newChild;
		nimageView.setBackgroundResource(R.drawable.feature_point);
		newimageView.setBackgroundResource(R.drawable.feature_point_cur);
		this.positon = positon;
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// With no connection the spinner is stopped at once and nothing is requested.
		if(!Utils.ischeckConnection(getActivity())){
			Toast.makeText(getActivity(),"连接服务失败",Toast.LENGTH_SHORT).show();
			reflush.setRefreshing(false);
			return;
		}
		// A request from the last load that is still pending keeps this pull from starting
		// another.
		if(flageb1<0 || flageb2<0){ //上次网络刷新没有完全结束
			return ;
		}
		reflush.setRefreshing(false);
		// Both flags go negative before the requests start, so the spinner is stopped later by
		// whichever reply arrives second.
		flageb1=-1;
		flageb2=-2;
		//暂停网络请求
		if (httpHandler!=null){
			if (!httpHandler.isCancelled()){
				httpHandler.cancel();
			}
		}
		getlunbo();
		new Thread(){
			@Override
			public void run() {
				getebData();
			}
		}.start();
		if (flageb1>0 && flageb2>0){
			reflush.setRefreshing(false);
		}

	}

	/**
	 * Grid adapter over eblist, one cell per entry; getView reuses convertView and its ViewHolder
	 * tag instead of looking up the child views again.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return eblist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			int count=eblist.size();
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.item_ebqgridview, null);
				holder.ebq_infoname=(TextView)convertView.findViewById(R.id.ebq_infoname);
				holder.ebq_infoprice=(TextView)convertView.findViewById(R.id.ebq_infoprice);
				holder.ebq_image=(ImageView)convertView.findViewById(R.id.ebq_image);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			EBQShopinfo shopinfo = eblist.get(position);
			String types =shopinfo.TYPES.trim();
			String vipprice =shopinfo.VIP_PRICE.trim();
			String marprice =shopinfo.MARKET_PRICE.trim();
			String apprice =shopinfo.A_PRICE.trim();
			String picurl =shopinfo.PIC.trim();
			String cash =shopinfo.CASH.trim();
			String dyb =shopinfo.DYB.trim();
			holder.ebq_infoname.setText(shopinfo.NAME.trim());
			// TYPES picks the price text: "0" shows the VIP price in yuan, "1" shows cash plus DYB
			// (e.g. CASH 10 and DYB 5 give "￥ 10+5 e券"), and any other value shows A_PRICE
			// followed by " e券".
			if ("0".equals(types)){
				holder.ebq_infoprice.setText("\uffe5 "+vipprice);
			}else if ("1".equals(types)){
				holder.ebq_infoprice.setText("\uffe5 "+cash+"+"+dyb+" e券");
			}else{
				holder.ebq_infoprice.setText(apprice+" e券");
			}
			// Same host prefixing as the carousel URLs in getlunbo.
			if (!picurl.contains("http://www.mall.example")){
				picurl="http://www.mall.example"+picurl;
			}
			fetcher.loadImage(picurl,holder.ebq_image);
			return convertView;
		}
	};


	/**
	 * 标题点击事件
	 */
	private View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each of the four title ids opens its own activity; any other id is ignored.
			switch (v.getId()) {
				case R.id.ebq_jiafang:
					Intent i =new Intent(getActivity(),EbiJFCJActivity.class);
					startActivity(i);
					break;
				case R.id.ebq_jydq:
					Intent i2 =new Intent(getActivity(),EbiJYDQActivity.class);
					startActivity(i2);
					break;
				case R.id.ebq_more:
					Intent i3 =new Intent(getActivity(),EbiMoreActivity.class);
					startActivity(i3);
					break;
				case R.id.ebq_sp:
					Intent i4 =new Intent(getActivity(),EbiSPYLActivity.class);
					startActivity(i4);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Bound to the thread that creates the fragment, so the gallery selection sent by
	 * ImageTimerTask is applied there rather than on the timer thread.
	 */
	final Handler autoGalleryHandler = new Handler() {  //轮播广告handler
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				images_ga.setSelection(msg.getData().getInt("pos"));
			}

		};
	};
	Timer autoGallery = new Timer();
	//自定义一个定时器
	public class ImageTimerTask extends TimerTask{
		/**
		 * While timeCondition is false, run waits on this task's monitor, so another thread must
		 * set it true and notify the task before it goes on.
		 */
		public volatile boolean timeCondition = true;
		public void run() {
			synchronized (this) {
				while (!timeCondition){
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Computed off the UI thread and handed over in a Bundle, e.g. selection 4 sends
				// pos 5, which the handler applies with setSelection.
				gallerypisition = images_ga.getSelectedItemPosition()+1;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("pos", gallerypisition);
				msg.setData(b);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Caches a grid cell's three child views; it is stored as the cell's tag.
	 */
	class ViewHolder{
		TextView ebq_infoname;
		TextView ebq_infoprice;
		ImageView ebq_image;

	}


	//轮播广告代码
	private ViewPager advPager = null;
	private ImageView imageView = null;
	private ImageView[] imageViews = null;
	//广告栏
	private LinearLayout viewGroup = null;
	private boolean isContinue = true;
	/**
	 * Page number that the carousel thread advances; atomic because both that thread and
	 * onPageSelected on the main thread write it.
	 */
	private AtomicInteger what = new AtomicInteger(4000);
	/**
	 * Turns a message's what value into the pager page to show, so page numbers travel as message
	 * codes from advThread and onPageSelected.
	 */
	private final Handler viewHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			advPager.setCurrentItem(msg.what);
		};
	};


	//广告栏适配器
	private class AdvAdapter extends PagerAdapter {
		private List<String> imageUrls = new ArrayList<String>();
		public AdvAdapter(List<String> imageUrls){
			super();
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// The count is effectively endless so the pager can be swiped either way forever. The
			// real image is chosen by position modulo the list size in instantiateItem. An empty
			// list has no pages.
			return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public void startUpdate(View arg0) {}

		/**
		 * Builds a page for any of the endless positions by reducing it modulo the URL count, e.g.
		 * page 3004 with 3 URLs shows URL 1. The click reads luninfo at the same index, which
		 * relies on luninfo and imageUrls staying in step.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			final int index = position%imageUrls.size();
			String imgaeurl = imageUrls.get(index);
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
			View itemView=null;
			itemView = mLayoutInflater.inflate(R.layout.item_lunbotnew, null);
			final ImageView adv = (ImageView) itemView.findViewById(R.id.imageLayout);
			adv.setTag(imgaeurl);
			adv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String productID = luninfo.get(index).PID.trim();
					Intent i = new Intent(getActivity(), ProductDriActivity.class);
					i.putExtra("productId", productID);
					getActivity().startActivity(i);
				}
			});
			// A null or empty URL skips Picasso and leaves the image blank.
			if (imgaeurl!=null && !"".equals(imgaeurl)){
				Picasso.with(getActivity()).load(imgaeurl).into(adv);
			}
			((ViewPager) container).addView(itemView, 0);
			return itemView;
		}

		/**
		 * Removes pages the pager no longer keeps, so only the pages near the current one exist at
		 * a time despite the huge count.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public Parcelable saveState() {
			return null;
		}


	}

	/**
	 * Wires the pager's page and touch listeners and starts advThread. A touch down or move pauses
	 * automatic turning through isContinue, and lifting or any other action resumes it; returning
	 * false leaves the touch to the pager, so swiping still works.
	 */
	private void initViewPager(){
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
				}
				return false;
			}
		});
		// Every five seconds, while not paused, moves what to the next page and sends it to
		// viewHandler; the loop stops once advThread no longer refers to this thread.
		advThread = new Thread(){
			public void run() {
				while (advThread == this){
					if (isContinue){
						try{
							sleep(5000);
							what.incrementAndGet();
							viewHandler.sendEmptyMessage(what.get());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			};
		};
		advThread.start();
	}

	//创建点
	private void initpoint() {
		// Rebuilds the carousel dots from scratch, one per URL with the first marked current, so
		// their count matches imageUrls after a reload.
		viewGroup.removeAllViews();
		imageViews = new ImageView[imageUrls.size()];
		for (int i = 0; i < imageUrls.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setBackgroundColor(Color.argb(200, 135, 135, 152));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.feature_point);
			}
			viewGroup.addView(imageViews[i]);
		}
	}

	private final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Records the selected page so the next automatic step continues from it, e.g. a swipe
			// to 3005 makes the next tick show 3006.
			what.getAndSet(position);
			viewHandler.sendEmptyMessage(position);
			// The dot index is the page modulo the dot count, e.g. page 3005 with 3 dots lights
			// dot 2; every other dot is reset to the plain image.
			int index2 = position % imageViews.length;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[index2].setBackgroundResource(R.drawable.feature_point_cur);
				if (index2 != i) {
					imageViews[i].setBackgroundResource(R.drawable.feature_point);
				}
			}
		}
	}

}
