/*
 * Shows one product category as a pull-to-refresh grid of products, with a header grid of up to
 * eight subcategories and two sort bars that mirror each other. The category id read in onCreate
 * drives two requests: getejlist fills the subcategory header, and getData loads products 20 per
 * page. curPage, curNum and totalNum track paging, and connState blocks a second load until a
 * callback clears it. Refresh and re-sorting reset paging and cancel in-flight requests by tag
 * before loading again, so an older page 1 response does not replace the new one.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.ShopEdFlEjActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.domain.OrderByInfo;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.ShopOrderView;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class ShopEdFlFragment extends Fragment implements AbsListView.OnScrollListener,GridViewWithHeaderAndFooter.OnScrollChangedlis {
	public static final String BUNDLE_FLAG = "title";
	private AssortmentAdapter assAdapter;
	@ViewInject(R.id.ecode_index_loading)
	private ProgressBar ecode_index_loading;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.ecode_linear_root)
	private LinearLayout ecode_linear_root;
	@ViewInject(R.id.ecode_index_grid)
	private GridViewWithHeaderAndFooter ecode_index_grid;
	//刷新
	@ViewInject(R.id.ecode_index_ptr)
	private PtrClassicFrameLayout mPtrFrame;
	private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
	private View foot;
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	private int curNum = 0;
	private int totalNum = 0;
	private int curPage = 1;// 页
	private boolean connState = false;//网络加载状态
	private FLInfo mFLInfo;
	private String kindId="";

	private LayoutInflater inflater;

	@ViewInject(R.id.sov_hear)
	private ShopOrderView sov_hear;
	@ViewInject(R.id.sov_hide)
	private ShopOrderView sov_hide;
	private OrderByInfo orderByInfo;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	@ViewInject(R.id.fab_up_slide)
	private FloatingActionButton fab_up_slide;
	private HttpUtils http;
	private View head;
	@ViewInject(R.id.index_assortment_list)
	private MyGridView index_assortment_list;
	private ArrayList<FLInfo> fl2list=new ArrayList<FLInfo>();
	/**
	 * 标题栏相关
	 */
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.person_search)
	private ImageView person_search;

	/** fragment初始化入口 */
	public synchronized static ShopEdFlFragment newInstance(Serializable title) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_FLAG, title);
		ShopEdFlFragment tabFragment = new ShopEdFlFragment();
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If there are no arguments or no FLInfo, kindId stays the empty string and both
			// requests are sent with an empty id.
			mFLInfo = (FLInfo) bundle.getSerializable(BUNDLE_FLAG);
			if(mFLInfo!=null) {
				kindId=mFLInfo.KIND_ID;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopfl, container, false);
		// The main layout is injected first. The header and footer are inflated and injected
		// separately inside initHeadView and initFootView, and both must exist before initList
		// adds them to the grid.
		ViewUtils.inject(this, view);
		this.inflater = inflater;
		initCoreView(view);
		initHeadView();
		initFootView();
		initList();
		fab_up_slide.hide();
		ecode_index_loading.setVisibility(View.VISIBLE);
		getejlist();
		getData();
		// Each sort bar copies the chosen order into the other bar through synfun, so the pinned
		// bar and the header bar never disagree, and then reloads from page 1.
		sov_hear.setOrderByClick(new ShopOrderView.OrderByClick() {

			@Override
			public void orderby(OrderByInfo info) {
				ecode_index_loading.setVisibility(View.VISIBLE);
				orderByInfo=info;
				sov_hide.synfun(orderByInfo);
				oderbyFun();
			}
		});
		sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {

			@Override
			public void orderby(OrderByInfo info) {
				ecode_index_loading.setVisibility(View.VISIBLE);
				orderByInfo=info;
				sov_hear.synfun(orderByInfo);
				oderbyFun();
			}
		});
		// Posting defers the read until layout has run, when the window position is real. viewY
		// becomes the fixed line that onChangedlis compares the header sort bar against.
		ecode_linear_root.post(new Runnable() {
			@Override
			public void run() {
				//获取在当前窗口内的绝对坐标，
				int[] location1 = new int[2];
				ecode_linear_root.getLocationInWindow(location1);
				int x1 = location1[0];
				viewY = location1[1];
			}
		});
		fab_up_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fab_up_slide.hide();
				ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
			}
		});
		return view;
	}

	/**
	 * 初始化
	 */
	private void initCoreView(View view) {
		// ptr
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts when the user releases the pull rather than
		// while still pulling.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// When offline, the header is closed at once. When online, connState stops a
				// second refresh from starting while a load is still running.
				if (Utils.ischeckConnection(getActivity())) {
					// 防重复加载
					if (!connState) {
						connState = true;
						setRefreshFun();
					}
				} else {
					mPtrFrame.refreshComplete();
				}
			}
		});
	}
	/**
	 * Window Y of the root layout, set once in the post in onCreateView and read on every scroll
	 * change.
	 */
	private int viewY;
	private void initHeadView(){
		head =inflater.inflate(R.layout.fragment_shopfl_listheader, null);
		ViewUtils.inject(this, head);
	}
	/**
	 * 初始化列表
	 */
	private void initList() {
		// The header stays hidden until showFl finds at least one subcategory.
		if(head!=null){
			head.setVisibility(View.GONE);
		}
		ecode_index_grid.addHeaderView(head);
		ecode_index_grid.addFooterView(foot, null, false);
		ecode_index_grid.setAdapter(adapter1);
		ecode_index_grid.setOnScrollListener(this);
		ecode_index_grid.setOnScrollChangedlis(this);
		ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				ProductAllInfo info = adapter1.data.get(positions);
				String productId = info.PRODUCT_ID;
				String type = info.TYPES;
				Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始列表底部视图
	 */
	private void initFootView() {
		foot = inflater.inflate(R.layout.listview_footer, null);
		foot.setVisibility(View.GONE);
		ViewUtils.inject(this,foot);
	}
	/** 重置分页*/
	private void pageInit() {
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/** 底部视图状态 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	@Override
	public void onChangedlis(int y) {
		//获取在当前窗口内的绝对坐标，
		int[] location = new int[2];
		sov_hear.getLocationInWindow(location);
		int x2 = location[0];
		int y2 = location[1];
		// Once the header sort bar scrolls above the root's top edge (its window Y is less than
		// viewY), the pinned copy sov_hide is shown in its place. It is hidden again when the bar
		// scrolls back down.
		if(viewY>y2){
			sov_hide.setVisibility(View.VISIBLE);
		}else{
			sov_hide.setVisibility(View.GONE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Only reacts when scrolling stops with the last row, the footer, in view.
				// Example: after page 3, curNum is 60. If totalNum is 75, the next page loads. If
				// totalNum is 45, the footer switches from the spinner to the end text.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
					foot.setVisibility(View.VISIBLE);
					if (!connState) {
						connState = true;
						getData();
					}
				} else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum && curNum > 0) {
					foot.setVisibility(View.VISIBLE);
					proView.setVisibility(View.GONE);
					proText.setVisibility(View.VISIBLE);
				}
				break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The scroll-to-top button appears only after more than 20 items have scrolled past the
		// top.
		if(firstVisibleItem>20){
			fab_up_slide.show();
		}else{
			fab_up_slide.hide();
		}
	}


	private BaseAdapter<ProductAllInfo> adapter1 = new BaseAdapter<ProductAllInfo>(new ArrayList<ProductAllInfo>()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView viewHolder;
			if (convertView == null) {
				viewHolder = new HolderView();
				convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
				viewHolder.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
				viewHolder.ebq_infoprice = (TextView) convertView.findViewById(R.id.ebq_infoprice);
				viewHolder.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HolderView) convertView.getTag();
			}

			ProductAllInfo product = data.get(position);

			// Every field is trimmed without a null check, so each product from the server must
			// carry all of these strings.
			String type = product.TYPES.trim();
			String price = product.PRODUCT_PRICE.trim();
			String a_price = product.A_PRICE.trim();
			String pic = product.PRODUCT_PIC.trim();
			String pv = product.PV.trim();
			String realPay = product.REALPAY.trim();

			viewHolder.ebq_infoname.setText(product.NAME.trim());

			// The price label is built from different fields depending on the TYPES code: "0"
			// shows PRODUCT_PRICE, "1" and "4" show REALPAY plus PV with different suffixes, and
			// any other code shows A_PRICE.
			if ("0".equals(type)) {
				viewHolder.ebq_infoprice.setText("¥" + price);
			} else if ("1".equals(type)) {
				viewHolder.ebq_infoprice.setText("￥ " + realPay + "+" + pv + " e券");
			} else if ("4".equals(type)) {
				viewHolder.ebq_infoprice.setText("￥ " + realPay + "+" + pv + "E点");
			} else {
				viewHolder.ebq_infoprice.setText(a_price + " e券");
			}

			// Relative image paths beginning with "/" are made absolute by prefixing the shop
			// host. Full URLs are passed to Glide unchanged.
			if (pic != null && pic.startsWith("/")) {
				pic = "http://www.mall.example" + pic;
			}

			ViewGroup.LayoutParams para1 = viewHolder.ebq_image.getLayoutParams();
			int with = MyApplication.with2;
			// Makes the image square with side MyApplication.with2 only when that width is
			// positive. Otherwise the layout's own size is kept.
			if (with > 0) {
				para1.width = with;
				para1.height = with;
				viewHolder.ebq_image.setLayoutParams(para1);
			}
			Glide.with(ShopEdFlFragment.this)
					.load(pic)
					.into(viewHolder.ebq_image);
			return convertView;

		}
	};
	/** 获取数据 */
	private void getData() {
		String url = "http://www.mall.example/mobile/new/product_index_mobile.jsp?action=getEjfProductList&id="
				+ kindId + "&page=" + curPage + "&perPage=20&type=";
		// Without a chosen order the URL ends in an empty type= parameter. A desc flag is added
		// only for the "price" sort.
		if (orderByInfo != null) {
			String type=orderByInfo.type;
			url = url + type;
			if ("price".equals(type)) {
				url += ("&desc=" + orderByInfo.flag);
			}
		}
		OkGo.get(url)
				.tag(this)
				.execute(new JsonCommCallback<ProductAllListInfo>() {

					@Override
					public void onSuccess(ProductAllListInfo info, Call call, Response response) {
						if ("0002".equals(info.STATE)) {
							// A page 1 result replaces the list instead of appending, which is how
							// refresh and re-sorting discard old rows.
							if (curPage == 1) {
								adapter1.data.clear();
								sov_hear.setVisibility(View.VISIBLE);
							}
							totalNum = info.TOTALNUM;
							// curNum assumes every page before the last is full. Example: after
							// page 2 it is 40 even if the server sent fewer rows, and it is
							// compared against TOTALNUM to decide whether to load more.
							curNum = curPage * 20;
							adapter1.data.addAll(info.root);
							adapter1.notifyDataSetChanged();
							if (curPage == 1) {
								ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
							}
							// The page advances only on success, so a failed or empty page is
							// requested again on the next scroll to the bottom.
							curPage += 1;
						} else {
							// A non-success state on page 1 empties the grid, shows the no-goods
							// text and hides the sort bar. On later pages the rows already loaded
							// are kept.
							if (curPage == 1) {
								adapter1.data.clear();
								adapter1.notifyDataSetChanged();
								tv_empty.setVisibility(View.VISIBLE);
								tv_empty.setText("抱歉,还没有商品");
								sov_hear.setVisibility(View.GONE);
							}
						}

						// Both success paths and onError reset the spinner, the footer, connState
						// and the pull header. Without the connState reset, no further page or
						// refresh could start.
						ecode_index_loading.setVisibility(View.GONE);
						foot.setVisibility(View.GONE);
						connState = false;
						closePtrClassicFrameLayout();

					}

					@Override
					public void onError(Call call, Response response, Exception exception) {
						super.onError(call, response, exception);
						if (curPage == 1) {
							sov_hear.setVisibility(View.GONE);
						}
						ecode_index_loading.setVisibility(View.GONE);
						foot.setVisibility(View.GONE);
						connState = false;
						closePtrClassicFrameLayout();
						// A null response means no HTTP reply arrived. Codes from 400 to 499 and
						// from 500 upward get their own messages, and any other code shows no
						// toast.
						if (response == null) {
							ToastUtil.toastMsg(getContext(), "网络连接异常");
						} else {
							int code = response.code();
							if(code >= 400 && code < 500){
								ToastUtil.toastMsg(getContext(), "地址错误");
							}else if(code >= 500){
								ToastUtil.toastMsg(getContext(), "服务异常");
							}
						}
					}
				});

	}

	private String fatherName="";
	/**
	 * Uses its own string tag rather than the fragment, so oderbyFun's cancel of the product
	 * request leaves this one running. Refresh and onDestroy cancel both tags.
	 */
	private void getejlist() {
		OkGo.post("http://www.mall.example/mobile/new/product_index_mobile.jsp?action=kind_list")
				.params("id", kindId)
				.tag("ShopEdFlFragment_gettitle")
				.execute(new JsonCommCallback<FLListInfo>() {

					@Override
					public void onSuccess(FLListInfo info, Call call, Response response) {
						if("0002".equals(info.STATE)){
							// Replaces fl2list with the server's list, then showFl rebuilds the
							// header grid from it. Failures leave the header as it was.
							fatherName=info.KIND_NAME;
							fl2list=info.root;
							showFl();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception exception) {
						super.onError(call, response, exception);

					}
				});

	}
	class HolderView {
		TextView ebq_infoname;
		TextView ebq_infoprice;
		ImageView ebq_image;
	}

	private android.widget.BaseAdapter adapter = new android.widget.BaseAdapter() {

		@Override
		public int getCount() {
			// Caps the header grid at eight cells, even when the list holds more subcategories.
			return fl2list.size() <= 8 ? fl2list.size() :8;
		}

		@Override
		public Object getItem(int position) {
			return fl2list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView1 fgtholder;
			if (convertView == null) {
				fgtholder = new HolderView1();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tv_fl, null);
				fgtholder.more = (ImageView) convertView.findViewById(R.id.iv_more);
				fgtholder.text = (TextView) convertView.findViewById(R.id.tv_fl);
				fgtholder.fl_img_lay = (FrameLayout) convertView.findViewById(R.id.fl_img_lay);
				convertView.setTag(fgtholder);
			} else {
				fgtholder = (HolderView1) convertView.getTag();
			}

			// 要么最后一个位置显示更多，要么依次填充
			if (position < 7) {
				fgtholder.fl_img_lay.setVisibility(View.GONE);
				fgtholder.text.setVisibility(View.VISIBLE);
				String name = fl2list.get(position).KIND_NAME;
				fgtholder.text.setText(name);
			} else {
				if(fl2list.size()>8){
					fgtholder.fl_img_lay.setVisibility(View.VISIBLE);
					fgtholder.text.setVisibility(View.GONE);
				}else{
					fgtholder.text.setVisibility(View.VISIBLE);
					fgtholder.fl_img_lay.setVisibility(View.GONE);
					String name = fl2list.get(position).KIND_NAME;
					fgtholder.text.setText(name);
				}

			}

			return convertView;
		}
	};
	private void showFl() {
		if(fl2list!=null&&fl2list.size()>0){
			int size = fl2list.size();
			if(head!=null){
				head.setVisibility(View.VISIBLE);
			}
			// Uses one column per subcategory when there are fewer than four, so three
			// subcategories fill a single row of three. Otherwise it uses four columns, giving at
			// most two rows for the eight cells.
			if(size<4){
				index_assortment_list.setNumColumns(size);
			}else{
				index_assortment_list.setNumColumns(4);
			}
			index_assortment_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			index_assortment_list.requestLayout();
			index_assortment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					FLInfo info = fl2list.get(i);
					// Positions below 7, and position 7 when there are eight or fewer
					// subcategories, open that single subcategory.
					if(i<7) {
						Intent intent = new Intent(getActivity(), ShopEdFlEjActivity.class);
						intent.putExtra("fl", info);
						startActivity(intent);
					}else{
						// The more cell sends a copy of the whole list with an extra entry named
						// 全部 placed first. That entry carries the current kindId, so it stands for
						// this parent category, and fatherName goes along as the title. fl2list
						// itself is not changed.
						if(fl2list.size()>8){
							ArrayList<FLInfo> fl=new ArrayList<FLInfo>();
							fl.addAll(fl2list);
							FLInfo e=new FLInfo();
							e.KIND_NAME="全部";
							e.KIND_ID=kindId;
							fl.add(0,e);
							//跳转页面
							Intent intent = new Intent(getActivity(), ShopEdFlEjActivity.class);
							intent.putExtra("fl", fl);
							intent.putExtra("name",fatherName);
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), ShopEdFlEjActivity.class);
							intent.putExtra("fl", info);
							startActivity(intent);
						}
					}
				}
			});
		}else{
			// When no subcategories came back, the header grid is hidden, but the header view
			// stays in the list.
			if(head!=null) {
				index_assortment_list.setVisibility(View.GONE);
			}
		}
	}
	public class HolderView1 {
		public ImageView more;
		public TextView text;
		public FrameLayout fl_img_lay;
	}
	/** 重新加载数据*/
	public void setRefreshFun() {
		// Cancels both pending requests before resetting paging to page 1, so a late reply from an
		// older request cannot overwrite the fresh data. Offline, it only closes the pull header.
		if (Utils.ischeckConnection(getContext())) {
			OkGo.getInstance().cancelTag(this);
			OkGo.getInstance().cancelTag("ShopEdFlFragment_gettitle");
			connState = true;
			tv_empty.setVisibility(View.GONE);
			pageInit();
			stateOne();
			clearSearchData();
			getData();
			getejlist();
		} else {
			closePtrClassicFrameLayout();
		}
	}

	/** 关闭刷新视图 */
	public void closePtrClassicFrameLayout() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels both tags so no callback touches this fragment's views after it is destroyed.
		OkGo.getInstance().cancelTag(this);
		OkGo.getInstance().cancelTag("ShopEdFlFragment_gettitle");
	}






	/** 排序加载数据 */
	public void oderbyFun() {

		// Cancels only the product request and reloads page 1 with the new orderByInfo. The
		// subcategory header is not requested again.
		OkGo.getInstance().cancelTag(this);
		connState = true;
		tv_empty.setVisibility(View.GONE);
		pageInit();
		stateOne();
		clearSearchData();
		getData();
	}

	private void clearSearchData() {

	}



}
