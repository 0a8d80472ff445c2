/*
 * Builds a shop home page with three parts: a ViewPager carousel of ad images, five fixed product
 * images, and a product grid, each filled from its own server request. Each request's JSON is
 * parsed with Gson and used only when its STATE is "0002". The requests start the first time the
 * fragment becomes visible and again on swipe-to-refresh. The static fields flag, flag1 and flag2
 * go negative when a round starts and positive as each response arrives, and the refresh spinner
 * stops once all three are positive. A background thread advances the carousel every five seconds
 * through viewHandler unless a touch is in progress.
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

import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.ImageAdapter;
import com.dd369.doying.domain.BuyInfo;
import com.dd369.doying.domain.BuyListInfo;
import com.dd369.doying.domain.LunboInfo;
import com.dd369.doying.domain.LunboListInfo;
import com.dd369.doying.domain.SCShopListinfo;
import com.dd369.doying.domain.SCShopinfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.GuideGallery;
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

public class ScFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Entries from the recommended request; entry i feeds main_zimage(i+1) in getbuyData and the
	 * same index in listListener.
	 */
	private ArrayList<BuyInfo> buydata = new ArrayList<BuyInfo>();
	/**
	 * Grid entries; gettjData replaces the whole list, and the grid adapter and grid click read it
	 * by position.
	 */
	private ArrayList<SCShopinfo> sclist = new ArrayList<SCShopinfo>();
	public ImageTimerTask timeTaks = null;
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private boolean isExit = false;
	private LinearLayout pointLinear;
	private LinearLayout gallery_point_linear;

	/**
	 * Index of the highlighted dot in pointLinear, so changePointView knows which dot to reset.
	 */
	private int positon = 0;

	public GuideGallery images_ga;
	/**
	 * Next gallery position, computed by ImageTimerTask as the selected position plus one.
	 */
	int gallerypisition = 0;
	/**
	 * Full carousel image URLs, one per carousel entry. getlunbo passes this same list object to
	 * AdvAdapter, so clearing or refilling it changes what the pager shows.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private ImageAdapter imageAdapter = null;
	/**
	 * True until the first time the fragment becomes visible, which is when the three requests
	 * first start.
	 */
	private boolean isfirst = true;
	/**
	 * Carousel entries, index-aligned with imageUrls; carousel clicks use an entry's PID as the
	 * product id.
	 */
	private ArrayList<LunboInfo> luninfo = new ArrayList<LunboInfo>();
	/**
	 * Image loader for the grid and the five product images, created in onCreate with 200 by 200
	 * sizing and an ImageCache.
	 */
	private ImageFetcher fetcher = null;
	private SwipeRefreshLayout reflush;
	private View item;
	private LinearLayout scaddviewlinear;
	private LinearLayout linearItem;
	private HttpUtils http;
	private LinearLayout linetitle;
	private ImageView main_zimage1;
	private ImageView main_zimage2;
	private ImageView main_zimage3;
	private ImageView main_zimage4;
	private ImageView main_zimage5;
	private ImageView syimg;
	TextView sypro_infoname, sypro_infoprice;
	private GridView sc_allcontent;
	/**
	 * Handle of whichever request getlunbo or getbuyData started last, since each of them
	 * overwrites it.
	 */
	private HttpHandler<String> htpH;
	/** The grid request, apart from htpH, so that starting one request never cancels the other. */
	private HttpHandler<String> tjH;
	/** The thread that turns the carousel; a thread that is no longer this one stops. */
	private volatile Thread advThread;
	private ScrollView scroLayout;
	private int width;
	private HttpUtils httpUtils = null;
	/**
	 * Round state, one field per request: carousel -1 pending and 1 done, recommended -2 and 2,
	 * grid -3 and 3. These fields are static, so every instance of this fragment shares them.
	 */
	public static int flag=-1;
	public static int flag1=-2;
	public static int flag2=-3;
	Timer autoGallery = new Timer();

	/**
	 * Sets the activity's slide transition, then builds the image fetcher with its cache before
	 * any view asks for an image.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		fetcher = new ImageFetcher(getActivity(), 200, 200);
		ImageCache imageCache = new ImageCache(getActivity(), "bsjtupian");
		fetcher.setImageCache(imageCache);
		http=new HttpUtils();
	}

	/**
	 * Binds the views, routes grid and title clicks, attaches the grid adapter, and starts the
	 * carousel. advPager and viewGroup are looked up before initViewPager, because it sets
	 * listeners on advPager at once. The grid adapter can be attached before any data arrives: it
	 * reads sclist on each call, and that list starts empty.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.flagment_sc, container, false);
		pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
		linetitle = (LinearLayout) view.findViewById(R.id.linetitle);
		reflush = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		scroLayout = (ScrollView) view.findViewById(R.id.scroLayout);
		scaddviewlinear = (LinearLayout) view.findViewById(R.id.scaddviewlinear);
		main_zimage1 = (ImageView) view.findViewById(R.id.main_zimage1);
		main_zimage2 = (ImageView) view.findViewById(R.id.main_zimage2);
		main_zimage3 = (ImageView) view.findViewById(R.id.main_zimage3);
		main_zimage4 = (ImageView) view.findViewById(R.id.main_zimage4);
		main_zimage5 = (ImageView) view.findViewById(R.id.main_zimage5);
		sc_allcontent = (GridView) view.findViewById(R.id.sc_allcontent);
		scroLayout = (ScrollView) view.findViewById(R.id.scroLayout);
		
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		scroLayout.scrollTo(0, 0);
				
		advPager = (ViewPager)view.findViewById(R.id.adv_pager);  
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroupfl);

		sc_allcontent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The clicked position indexes sclist directly, and the trimmed PRODUCT_ID
						// goes to the product page as the "productId" extra.
						SCShopinfo sccontentinfo = sclist.get(position);
						String productid = sccontentinfo.PRODUCT_ID.trim();
						Intent intent = new Intent(getActivity(),
								ProductDetailsActivity.class);
						intent.putExtra("productId", productid);
						startActivity(intent);
					}
				});

		linearItem = new LinearLayout(getActivity());
		linearItem.setOrientation(LinearLayout.HORIZONTAL);
		// Only the first four children of linetitle get titleListener, so the layout must supply
		// at least four children.
		View childAt = linetitle.getChildAt(0);
		View childAt2 = linetitle.getChildAt(1);
		View childAt3 = linetitle.getChildAt(2);
		View childAt4 = linetitle.getChildAt(3);

		childAt.setOnClickListener(titleListener);
		childAt2.setOnClickListener(titleListener);
		childAt3.setOnClickListener(titleListener);
		childAt4.setOnClickListener(titleListener);
		
		sc_allcontent.setAdapter(adapter);
		initViewPager();
		return view;
	}

	/**
	 * Dispatches on view id. Only spfx opens an activity; the other three known ids show a short
	 * toast, and any other id does nothing.
	 */
	private View.OnClickListener titleListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sczx:
				Toast.makeText(getActivity(), "正在维护中", Toast.LENGTH_SHORT).show();
				break;
			case R.id.spfx:
				Intent intent = new Intent(getActivity(),
						ScspActivity_new.class);
				startActivity(intent);
				break;
			case R.id.telephone:
				Toast.makeText(getActivity(), "正在维护中", Toast.LENGTH_SHORT).show();
				break;
			case R.id.spcz:
				Toast.makeText(getActivity(), "正在维护中", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no connection it only shows a toast and goes on wiring listeners; the requests are
		// started elsewhere.
		boolean b = Utils.ischeckConnection(getActivity());
		if (!b) {
			Toast.makeText(getActivity(), "连接服务失败", Toast.LENGTH_SHORT).show();
		}
		main_zimage1.setOnClickListener(listListener);
		main_zimage2.setOnClickListener(listListener);
		main_zimage3.setOnClickListener(listListener);
		main_zimage4.setOnClickListener(listListener);
		main_zimage5.setOnClickListener(listListener);
		reflush.setOnRefreshListener(this);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts the grid request with GBK-encoded params. Every outcome sets flag2 to 3 and stops the
	 * spinner if the other two rounds are done. A "0002" state replaces sclist and redraws the
	 * grid; any other state shows the server's MESSAGE.
	 */
	private void gettjData() {
		RequestParams params = new RequestParams("GBK");
		String str="http://www.dd369.com/dd369mobile/new/product_index_mobile.jsp?action=index_f";
		// The handler is bound to the main looper, so it can be created on the worker thread
		// setUserVisibleHint starts, and the UI updates still run on the main thread.
		tjH=NetUtils.postHttp(httpUtils, str, params, new Handler(Looper.getMainLooper()){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result=(String) msg.obj;
					try {
						flag2=3;
						if(reflush!=null && flag1>0 && flag>0){
							reflush.setRefreshing(false);
						}
						Gson gson=new Gson();
						SCShopListinfo buydatas = gson.fromJson(result.trim(), SCShopListinfo.class);
						String state = buydatas.STATE.trim();
						String msg2 = buydatas.MESSAGE.trim();
						if ("0002".equals(state)) {
							// Swapping the reference is enough, because the adapter reads the
							// sclist field on every call.
							sclist = buydatas.root;
							int size = sclist.size();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), msg2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						flag2=3;
						if(reflush!=null && flag1>0 && flag>0){
							reflush.setRefreshing(false);
						}
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					flag2=3;
					if(reflush!=null && flag1>0 && flag>0){
						reflush.setRefreshing(false);
					}
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					flag2=3;
					if(reflush!=null && flag1>0 && flag>0){
						reflush.setRefreshing(false);
					}
					Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		}, String.class);
	}

	/**
	 * Fetches the recommended entries by GET and loads their images into the five fixed slots.
	 * Each outcome sets flag1 to 2 and stops the spinner if the carousel and grid rounds are done.
	 */
	private void getbuyData() {
		String str="http://www.dd369.com/dd369mobile/new/product_index_mobile.jsp?action=index_tj";
		htpH=NetUtils.getHttp(httpUtils, str, new Handler(Looper.getMainLooper()){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result=(String) msg.obj;
					try {
						flag1=2;
						if(reflush!=null && flag2>0 && flag>0){
							reflush.setRefreshing(false);
						}
						Gson gson=new Gson();
						BuyListInfo buydatas = gson.fromJson(result.trim(),
								BuyListInfo.class);
						String state = buydatas.STATE.trim();
						String msg2 = buydatas.MESSAGE.trim();
						if ("0002".equals(state)) {
							buydata = buydatas.root;
							int size = buydata.size();
							for (int i = 0; i < size; i++) {
								// A relative PIC_URL gets the site host prefixed; a URL that
								// already contains the host is left as is.
								String piurl = buydata.get(i).PIC_URL.trim();
								if (piurl != null) {
									if (!piurl.contains("http://www.dd369.com")) {
										piurl = "http://www.dd369.com" + piurl;
									}
								}
								// Only indexes 0 to 4 reach an image, from main_zimage1 to
								// main_zimage5. Extra entries are ignored, and with fewer than
								// five entries the remaining slots keep whatever image they had.
								if (i == 0) {
									if (piurl != null && !"".equals(piurl)) {
										fetcher.loadImage(piurl, main_zimage1);
									}
								}
								if (i == 1) {
									if (piurl != null && !"".equals(piurl)) {
										fetcher.loadImage(piurl, main_zimage2);
									}
								}
								if (i == 2) {
									if (piurl != null && !"".equals(piurl)) {
										fetcher.loadImage(piurl, main_zimage3);
									}
								}
								if (i == 3) {
									if (piurl != null && !"".equals(piurl)) {
										fetcher.loadImage(piurl, main_zimage4);
									}
								}
								if (i == 4) {
									if (piurl != null && !"".equals(piurl)) {
										fetcher.loadImage(piurl, main_zimage5);
									}
								}
							}
						} else {
							Toast.makeText(getActivity(), msg2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						flag1=2;
						if(reflush!=null && flag2>0 && flag>0){
							reflush.setRefreshing(false);
						}
						Toast.makeText(getActivity(), "获取数据失败,请刷新", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					flag1=2;
					if(reflush!=null && flag2>0 && flag>0){
						reflush.setRefreshing(false);
					}
					Toast.makeText(getActivity(), "连接服务失败", Toast.LENGTH_SHORT).show();
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					flag1=2;
					if(reflush!=null && flag2>0 && flag>0){
						reflush.setRefreshing(false);
					}
					Toast.makeText(getActivity(), "连接服务失败", Toast.LENGTH_SHORT).show();
					Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		}, String.class);
	}

	private View.OnClickListener listListener = new View.OnClickListener() {
		public void onClick(View v) {
			// An image opens nothing until an entry has loaded for it: with three entries, the
			// fourth and fifth stay closed. Each image opens the entry at the same index it was
			// loaded from in getbuyData.
			int slot = java.util.Arrays.asList(main_zimage1, main_zimage2, main_zimage3, main_zimage4, main_zimage5).indexOf(v);
			if (buydata.size() <= slot) {
				return;
			}
			switch (v.getId()) {
			case R.id.main_zimage1:
				String id3 = buydata.get(0).PRODUCT_ID.trim();
				Intent intent3 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				intent3.putExtra("productId", id3);
				startActivity(intent3);
				break;
			case R.id.main_zimage2:
				String id2 = buydata.get(1).PRODUCT_ID.trim();
				Intent intent2 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				intent2.putExtra("productId", id2);
				startActivity(intent2);
				break;
			case R.id.main_zimage3:
				String id1 = buydata.get(2).PRODUCT_ID.trim();
				Intent intent1 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				intent1.putExtra("productId", id1);
				startActivity(intent1);
				break;
			case R.id.main_zimage4:
				String id = buydata.get(3).PRODUCT_ID.trim();
				Intent intent = new Intent(getActivity(),
						ProductDetailsActivity.class);
				intent.putExtra("productId", id);
				startActivity(intent);
				break;
			case R.id.main_zimage5:
				String id5 = buydata.get(4).PRODUCT_ID.trim();
				Intent intent5 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				intent5.putExtra("productId", id5);
				startActivity(intent5);
				break;
			}
		}
	};

	/**
	 * Loads the carousel entries and rebuilds the dots and the pager adapter. new Handler() binds
	 * to the calling thread's looper, so the method must run on a thread that has one, as the UI
	 * callbacks below do. Each outcome sets flag to 1 only when reflush exists.
	 */
	private void getlunbo() {
		String imgurl="http://www.dd369.com/dd369mobile/new/product_index_mobile.jsp?action=index_ad";
		htpH=NetUtils.getHttp(httpUtils, imgurl, new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result=(String) msg.obj;
					try {
						if(reflush!=null){
							flag=1;
							if(flag2>0 && flag1>0){
							reflush.setRefreshing(false);
							}
						}
						Gson gson=new Gson();
						LunboListInfo lunbolist = gson.fromJson(result.trim(), LunboListInfo.class);
						String status = lunbolist.STATE.trim();
						String msg2 = lunbolist.MESSAGE.trim();
						if ("0002".equals(status)) {
							// The list is cleared before refilling, so a repeated load does not
							// append duplicate slides.
							imageUrls.clear();
							luninfo = lunbolist.root;
							int size = luninfo.size();
							for (int i = 0; i < size; i++) {
								LunboInfo lun = luninfo.get(i);
								String pid = lun.POSITION;
								String piurl = "" + lun.PIC_URL.trim();
								if (!piurl.contains("http://www.dd369.com")) {
									piurl = "http://www.dd369.com" + piurl;
								}
								imageUrls.add(piurl);
							}
							// The dots are rebuilt to match the new URL count before the adapter
							// is set, because onPageSelected indexes imageViews by position modulo
							// its length.
							initpoint();
							AdvAdapter advAdapter = new AdvAdapter(imageUrls);  
					        advPager.setAdapter(advAdapter);  
							// Starting deep in the virtual pages lets the user swipe backwards at
							// once. With 4 slides, 3000 % 4 = 0 shows the first slide.
							advPager.setCurrentItem(3000);
						} else {
							Toast.makeText(getActivity(), msg2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						if(reflush!=null){
							flag=1;
							if(flag2>0 && flag1>0){
							reflush.setRefreshing(false);
							}
						}
						Toast.makeText(getActivity(), "获取数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					if(reflush!=null){
						flag=1;
						if(flag2>0 && flag1>0){
							reflush.setRefreshing(false);
							}
					}
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					if(reflush!=null){
						flag=1;
						if(flag2>0 && flag1>0){
						reflush.setRefreshing(false);
						}
					}
					Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		}, String.class);
	}

	/*
	 * 定时器类图片自动滚动
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * While false, run blocks in wait() until another thread notifies this task; it is
		 * volatile so the timer thread sees changes.
		 */
		public volatile boolean timeCondition = true;

		/**
		 * Waits out a paused state, then asks the main thread through autoGalleryHandler to select
		 * the next gallery item. For example, selected item 4 gives pos 5.
		 */
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("pos", gallerypisition);
				msg.setData(b);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the thread that created the fragment and applies the position that ImageTimerTask
	 * sends with what 1.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};

	/**
	 * The first time the fragment becomes visible, this resets the three flags to pending and
	 * starts all three requests. The carousel request is started on the calling thread, and each
	 * of the other two is started from a new thread whose response comes back through a
	 * main-looper handler. Later visible calls only redraw both adapters. When the fragment is
	 * hidden and grid data is present, the request in htpH is cancelled if it is still running.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (isfirst) {
				// Each flag is set to pending before its own request starts, so a response that
				// arrives early is not overwritten by the reset.
				flag=-1;
				getlunbo();
				flag1=-2;
				new Thread(){
					public void run() {
						getbuyData();
					};
				}.start();
				flag2=-3;
				new Thread(){
					public void run() {
						gettjData();
					};
				}.start();
				isfirst=false;
			} else {
				if(advAdapter!=null) advAdapter.notifyDataSetChanged();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			int size1 = buydata.size();

			int size2 = imageUrls.size();
			int size3 = luninfo.size();
			int size4 = sclist.size();
			if (size4 > 0) {
				if (htpH != null) {
					if (!htpH.isCancelled()) {
						htpH.cancel();
					}
				}
			}
		}
	}

	/**
	 * Clears the spinner whenever the fragment resumes, whatever state the last round left it in.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(reflush!=null){
			reflush.setRefreshing(false);
		}
	}

	/**
	 * Clears the spinner when the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(reflush!=null){
			reflush.setRefreshing(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// htpH holds only the last of the carousel and recommended requests, so only that one and
		// the grid request are cancelled here.
		if (htpH != null) {
			if (!htpH.isCancelled()) {
				htpH.cancel();
			}
		}
		if (tjH != null) {
			tjH.cancel();
		}
		// Clearing the field makes the carousel loop's advThread == this check false, so the loop
		// ends after its current sleep.
		advThread = null;
	}

	/**
	 * Sets up the gallery carousel: an ImageAdapter over imageUrls, one dot per URL with the first
	 * highlighted, and clicks mapped to carousel entries. For example, with 5 URLs position 12
	 * gives 12 % 5 = 2, the third entry.
	 */
	private void init() {
		imageAdapter = new ImageAdapter(imageUrls, getActivity(), this);
		images_ga.setImageActivity(this);
		images_ga.setAdapter(imageAdapter);

		pointLinear
				.setBackgroundColor(Color.argb(200, 135, 135, 152));
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(imageView);
		}
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (luninfo.size() > 0) {
					LunboInfo lunboinfo = luninfo.get(position
							% imageUrls.size());
					Intent intent = new Intent(getActivity(),
							ProductDetailsActivity.class);
					intent.putExtra("productId", lunboinfo.PID.trim());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Moves the highlight from dot positon to dot index. If either index has no child, nothing
	 * changes and positon keeps its old value. For example, positon 0 and index 2 reset dot 0,
	 * highlight dot 2 and set positon to 2.
	 */
	public void changePointView(int index) {
		ImageView imageView = null, oldImageView = null;
		View childAt = pointLinear.getChildAt(positon);
		View childAt2 = pointLinear.getChildAt(index);
		if (childAt != null && childAt2 != null) {
			oldImageView = (ImageView) childAt;
			imageView = (ImageView) childAt2;
			oldImageView.setBackgroundResource(R.drawable.feature_point);
			imageView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = index;
		}
	}

	/**
	 * Starts a new round only when all three flags are non-negative, that is, when no request from
	 * the last round is still pending; otherwise the swipe starts nothing. The round resets the
	 * flags and posts two runnables. The first, at 0 ms, cancels htpH and restarts the carousel
	 * and recommended requests. The second, at 10 ms, cancels tjH and restarts the grid request.
	 * Each runnable clears the spinner when it runs. Offline, it shows a toast and stops the
	 * spinner.
	 */
	@Override
	public void onRefresh() {
		boolean connection = Utils.ischeckConnection(getActivity());
		if (connection) {
			if(flag>=0 && flag1>=0 && flag2>=0){
				flag=-1;
				flag1=-2;
				flag2=-3;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						reflush.setRefreshing(false);
						if(htpH!=null){
							if(!htpH.isCancelled()){
								htpH.cancel();
							}
						}
						getlunbo();
						getbuyData();
					}
				}, 0);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						reflush.setRefreshing(false);
						if(tjH!=null){
							if(!tjH.isCancelled()){
								tjH.cancel();
							}
						}
						gettjData();
					}
				}, 10);
				if(flag>0 && flag1>0 && flag2>0){
					reflush.setRefreshing(false);
				}
			}
		} else {
			Toast.makeText(getActivity(), "连接服务失败", Toast.LENGTH_SHORT).show();
			reflush.setRefreshing(false);
		}
	}
	
	/**
	 * Grid adapter over sclist. Cells are recycled with a ViewHolder stored in the view's tag, so
	 * findViewById runs only when a cell is first inflated.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(getActivity(), R.layout.item_ebqgridview, null);
				holder.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
				holder.ebq_infoprice = (TextView) convertView
						.findViewById(R.id.ebq_infoprice);
				holder.ebq_image = (ImageView) convertView
						.findViewById(R.id.ebq_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SCShopinfo gridinfo = sclist.get(position);
			String types = gridinfo.TYPES.trim();
			String priceEbq = gridinfo.PRODUCT_PRICE.trim();
			String priceEvb = gridinfo.A_PRICE.trim();
			String piurl = gridinfo.PIC_URL == null ? null : gridinfo.PIC_URL.trim();
			
			String pv=gridinfo.PV.trim();
			String rpay=gridinfo.REALPAY.trim();

			holder.ebq_infoname.setText(gridinfo.NAME.trim());
			// The price text depends on TYPES. "0" shows the yen PRODUCT_PRICE, "1" shows REALPAY
			// plus PV in e券, and anything else shows A_PRICE in e券. For example, TYPES "1",
			// REALPAY "10" and PV "5" give "￥ 10+5 e券".
			if("0".equals(types)){
				holder.ebq_infoprice.setText("￥ "+priceEbq);
			}else if("1".equals(types)){
				holder.ebq_infoprice.setText("￥ "+rpay+"+"+pv+" e券");
			}else{
				holder.ebq_infoprice.setText(priceEvb + " e券");
			}

			// A null PIC_URL leaves imgurl empty, and that empty URL is still passed to the
			// fetcher for the recycled image view.
			String imgurl = "";
			if (piurl != null) {
				if (!piurl.contains("http://www.dd369.com")) {
					imgurl = "http://www.dd369.com" + piurl;
				} else {
					imgurl = piurl;
				}
			}
			fetcher.loadImage(imgurl, holder.ebq_image);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return sclist.get(position);
		}

		@Override
		public int getCount() {
			return sclist.size();
		}
	};

	/**
	 * Holds the three child views of one grid cell so a recycled cell can be refilled without
	 * looking them up again.
	 */
	class ViewHolder {
		TextView ebq_infoname;
		TextView ebq_infoprice;
		ImageView ebq_image;
	}
	
	/**
	 * Sets up the pager carousel. The touch listener pauses auto-advance while a finger is down or
	 * moving and resumes it on up or any other action. It returns false, so the pager still
	 * handles the swipe.
	 */
	private void initViewPager() { 
		    advPager.setOnPageChangeListener(new GuidePageChangeListener()); 
		    advPager.setOnTouchListener(new View.OnTouchListener() {  
		        @Override  
		        public boolean onTouch(View v, MotionEvent event) {  
		            int action = event.getAction();  
		            switch (action) {  
		            case MotionEvent.ACTION_DOWN:  
		            case MotionEvent.ACTION_MOVE:  
		                // 切换停止  
		                isContinue = false;  
		                break;  
		            case MotionEvent.ACTION_UP:  
		            default:  
		                // 切换开始  
		                isContinue = true;  
		                break;  
		            }  
		            return false;  
		            }  
		        });  
		    advThread = new Thread(){  
		        public void run() {  
		            // The loop runs only while advThread still refers to this thread; onDestroy
		            // ends it by clearing the field.
		            while (advThread == this) {  
		                if (isContinue) {  
		                    try{  
		                        sleep(5000);  
		                        // The counter is incremented first and then read, and its value
		                        // goes out as the message's what, which viewHandler uses as the
		                        // page to show.
		                        what.incrementAndGet();  
		                        viewHandler.sendEmptyMessage(what.get());  
		                    }catch (Exception e){  
		                        e.printStackTrace();  
		                    }  
		                }  
		            }  
		        }  
		    };  
		    advThread.start();  
		}  
		/**
		 * Created on the fragment's thread, so page changes asked for by the advancing thread are
		 * applied there.
		 */
		private final Handler viewHandler = new Handler() {  
		    // 接收并显示下一页  
		    public void handleMessage(Message msg) {  
		        super.handleMessage(msg);  
		        advPager.setCurrentItem(msg.what);  
		    }  
		}; 
		AdvAdapter advAdapter;  
		 private ViewPager advPager = null;  
		    private ImageView imageView = null;  
		    private ImageView[] imageViews = null;  
		    private LinearLayout viewGroup = null;  
		    // 初始化虚拟页下标  
		    private AtomicInteger what = new AtomicInteger(4000);  
		    /**
		     * Written by the touch listener on the main thread and read by the advancing thread.
		     */
		    private boolean isContinue = true;  
		/**
		 * Keeps the counter in step with the page shown, so the next automatic step goes on from
		 * where the user swiped. It highlights the dot at position modulo the dot count; for
		 * example, 4 dots at position 3001 highlight dot 1.
		 */
		private final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {  
		    @Override  
		    public void onPageSelected(int position) {  
		        what.getAndSet(position);  
		        viewHandler.sendEmptyMessage(position);  
		        int bpostion = position % imageViews.length;  
		        for (int i = 0; i < imageViews.length; i++) {  
		            imageViews[bpostion].setBackgroundResource(R.drawable.feature_point_cur);  
		            if (bpostion != i) {  
		                imageViews[i].setBackgroundResource(R.drawable.feature_point);  
		            }  
		        }  
		    }  
		}  
		/**
		 * Replaces every dot in viewGroup with one per current URL, first one highlighted, and
		 * rebuilds imageViews to the same length.
		 */
		private void initpoint() {  
		    viewGroup.removeAllViews();  
		    imageViews = new ImageView[imageUrls.size()];  
		    for (int i = 0; i < imageUrls.size(); i++) {  
		        imageView = new ImageView(getActivity());  
		        imageView.setBackgroundColor(Color.argb(200,135, 135, 152));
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
		/**
		 * Pages over the same URL list that getlunbo fills. Position modulo the URL count picks
		 * the slide.
		 */
		private class AdvAdapter extends PagerAdapter {  
			private List<String> imageUrls = new ArrayList<String>();
			public AdvAdapter(List<String> imageUrls) {
				this.imageUrls = imageUrls;
			}
		    /**
		     * Removes the page view that instantiateItem added, since that view is the object it
		     * returned.
		     */
		    @Override  
		    public void destroyItem(View container, int position, Object object) {  

		        ((ViewPager) container).removeView((View) object);  
		    }  
		    @Override  
		    public Object instantiateItem(View container, int position) {
		    	final int index= position % imageUrls.size();
		    	final String string = imageUrls.get(index);
		        final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_lunbotnew, null);  
		        ImageView imgv=(ImageView) inflate.findViewById(R.id.imageLayout);
		        imgv.setTag(string);
		        imgv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LunboInfo lunboinfo = luninfo.get(index);
						String id = lunboinfo.PID.trim();
						Intent intent = new Intent(getActivity(),
								ProductDetailsActivity.class);
						intent.putExtra("productId", id);
						getActivity().startActivity(intent);
					}
				});
		        if (string != null && !"".equals(string)) {
		        	Picasso.with(getActivity()).load(string).into(imgv);
				}
		        ((ViewPager) container).addView(inflate, 0);  
		        return inflate;  
		    }  
		    @Override  
		    public int getCount() {  
		       // Reports a practically endless page count so the carousel can be swiped either way
		       // forever. Real slides are picked by position modulo the URL count. An empty list has no pages.
		       return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;   
		    }  
		    @Override  
		    public boolean isViewFromObject(View arg0, Object arg1) {  
		        return arg0 == arg1;  
		    }  
		    @Override  
		    public void finishUpdate(View container) {  
		    }  
		  
		    @Override  
		    public void restoreState(Parcelable state, ClassLoader loader) {  
		    }  
		  
		    @Override  
		    public Parcelable saveState() {  
		        return null;  
		    }  
		  
		    @Override  
		    public void startUpdate(View container) {  
		    }  
		}  
}
