/*
 * Shows the products of one category in a paged grid, with pull-to-refresh, a sort bar, a
 * back-to-top button and a grid of up to eight sub-category cells. newInstance stores an FLInfo,
 * and onCreate takes its KIND_ID as kindId, which every request sends. onCreateView wires the
 * views and loads page 1 through getData. Each successful page appends 20 items to adapter1.data
 * and advances curPage. Scrolling to the bottom asks for the next page, while refresh and sorting
 * reset paging and reload page 1. The shared connState flag stops a second load from starting
 * while one is still in flight.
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
import com.dd369.doying.activity.ShopFlEjActivity;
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

/**
 * 首页分类
 */
public class ShopHpFlejFragment extends Fragment implements AbsListView.OnScrollListener {

	/**
	 * Bundle key that newInstance writes and onCreate reads back.
	 */
	public static final String BUNDLE_FLAG="title";
	private HttpUtils http;  
	@ViewInject(R.id.ecode_index_loading)  
	private ProgressBar ecode_index_loading;
	@ViewInject(R.id.fab_up_slide)
	private FloatingActionButton fab_up_slide;
	@ViewInject(R.id.ecode_index_ptr)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.ecode_index_grid)
	private GridViewWithHeaderAndFooter  ecode_index_grid;
	@ViewInject(R.id.sov_hide)
	private ShopOrderView  sov_hide;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;

	@ViewInject(R.id.iv_loading)
	private ProgressBar  iv_loading;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout  cord_err_page;
	@ViewInject(R.id.person_title_return)
	private ImageView  person_title_return;    /**返回**/
	@ViewInject(R.id.person_title_text)
	private TextView  person_title_text;    /**标题**/
	@ViewInject(R.id.person_search)
	private ImageView  person_search;    /**查询**/	

	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	private ArrayList<ProductAllInfo> data = new ArrayList<ProductAllInfo>();
	/**
	 * Paging state: totalNum is the server's TOTALNUM, and curNum is set to curPage*20 after each
	 * successful page. For example, with TOTALNUM 45, curNum becomes 20, then 40, then 60, and
	 * loading stops once curNum >= totalNum.
	 */
	private int curNum=0;
	private int totalNum=0;
	/**
	 * Next page to request, starting at 1. It only advances on a successful response, so a failed
	 * page is requested again on the next attempt.
	 */
	private int curPage = 1;
	/**
	 * True while a request is in flight. Scroll loading and pull-to-refresh only start a request
	 * when it is false, and both network callbacks set it back to false.
	 */
	private boolean connState = false;
	/**
	 * Stays empty when no FLInfo argument was given. It is sent as the id parameter of both the
	 * product and the sub-category requests.
	 */
	private String kindId="";//二级分类Id
	private ArrayList<FLInfo> fl2list=new ArrayList<FLInfo>();
	@ViewInject(R.id.listview_footer_progressbar)
	private AVLoadingIndicatorView proView;
	@ViewInject(R.id.listview_footer_text)
	private TextView proText;
	@ViewInject(R.id.index_assortment_list)
	private MyGridView index_assortment_list;	
	private FLInfo mFLInfo;
	private com.dd369.doying.adapter.AssortmentAdapter  assAdapter;

	private OrderByInfo orderByInfo;

	/**
	 * 实例化
	 * @param 数据（flag是标识）
	 */
	public static ShopHpFlejFragment newInstance(Serializable serializable) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_FLAG, serializable);
		ShopHpFlejFragment fragment = new ShopHpFlejFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检索传递过来的参数
		Bundle args = getArguments();
		if (args != null) {
			mFLInfo = (FLInfo) args.getSerializable(BUNDLE_FLAG);
			if (mFLInfo!=null){
				kindId=mFLInfo.KIND_ID;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shopfl_ej, container, false);
		// Injection must run before initCoreView, which uses mPtrFrame. The inflater must be
		// stored before initFootView, which inflates the footer with it.
		ViewUtils.inject(this,rootView);
		this.inflater = inflater;
		initCoreView(rootView);
		//获取尾部的部分
		initFootView();
		// initList adds the footer to the grid, so initFootView has to run first or addFooterView
		// gets null.
		initList();
		fab_up_slide.hide();
		sov_hide.setVisibility(View.GONE);
		ecode_index_loading.setVisibility(View.VISIBLE);
		getData();
		// A sort choice stores the new OrderByInfo, which getData appends to the URL, then reloads
		// from page 1.
		sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
			@Override
			public void orderby(OrderByInfo info) {
				ecode_index_loading.setVisibility(View.VISIBLE);
				orderByInfo=info;
				oderbyFun();
			}
		});
		fab_up_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fab_up_slide.hide();
				ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
			}
		});
		return rootView;
	}

	private LayoutInflater inflater;
	private View head;

	/**
	 * 初始化内容部分View
	 */
	private void initCoreView(View rootView) {
		//Header
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// With pull-to-refresh off, the refresh starts when the user releases the header, not
		// during the pull. The header stays open until refreshComplete is called.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Without a connection the header is closed at once. If a load is already running,
				// nothing new starts and the header closes when that load's callback calls
				// closePtrClassicFrameLayout.
				if(Utils.ischeckConnection(getActivity())){
					if(!connState){
						connState =true;
						setRefreshFun();
					}
				}else{
					mPtrFrame.refreshComplete();
				}
			}
		});		
	}	
	/**
	 * 头部View
	 */
	private void initHeadView(){
		// Reuses the fields injected by ViewUtils, so views found in the header layout are bound
		// to this fragment.
		head=inflater.inflate(R.layout.fragment_shopfl_listheader, null);
		ViewUtils.inject(this,head);
	}
	/**
	 * 商品列表
	 */
	//申明适配页面
	private BaseAdapter<ProductAllInfo> adapter1=new BaseAdapter<ProductAllInfo>(new ArrayList<ProductAllInfo>()) {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
				holder.ebq_infoname=(TextView) convertView.findViewById(R.id.ebq_infoname);//产品名称
				holder.ebq_infoprice=(TextView) convertView.findViewById(R.id.ebq_infoprice);//产品价格
				holder.ebq_image=(ImageView) convertView.findViewById(R.id.buy_like_image);//产品图片
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			ProductAllInfo info=data.get(position);
			// Every one of these fields must be non-null, because trim is called on each of them.
			String types = info.TYPES.trim();
			String productPrice=info.PRODUCT_PRICE.trim();//产品原价
			String aPrice=info.A_PRICE.trim();//产品E币价格
			String productPic=info.PRODUCT_PIC.trim();//产品图片
			String pv=info.PV.trim();
			String realPay=info.REALPAY.trim();
			holder.ebq_infoname.setText(info.NAME.trim());//产品名称
			//产品价格
			if ("0".equals(types)){
				holder.ebq_infoprice.setText("\u00a5" + productPrice);
			} else if ("1".equals(types)){
				holder.ebq_infoprice.setText("\uffe5 " + realPay+"+"+pv+" e券");
			}else if ("4".equals(types)){
				holder.ebq_infoprice.setText("\uffe5 " + realPay+"+"+pv+"E点");
			} else {
				holder.ebq_infoprice.setText(aPrice + " e券");
			}

			String picUrl = productPic;
			// Relative picture paths get the shop host prepended. Full URLs and null pass through
			// unchanged.
			if (picUrl != null && picUrl.startsWith("/")) {
				picUrl = "http://www.shop.example" + picUrl;
			}
			ViewGroup.LayoutParams params = holder.ebq_image.getLayoutParams();
			// When MyApplication.with2 is positive the image becomes a square of that width.
			// Otherwise it keeps the layout's own size.
			int width = MyApplication.with2;
			if (width > 0) {
				params.width = width;
				params.height = width;
				holder.ebq_image.setLayoutParams(params);
			}
			// Glide is tied to this fragment's lifecycle, so loads stop when the fragment goes
			// away.
			Glide.with(ShopHpFlejFragment.this).load(picUrl).into(holder.ebq_image);
			return convertView;
		}
	};
	class HolderView{
		/**产品名称*/
		TextView ebq_infoname;
		/**产品价格*/
		TextView ebq_infoprice;
		/**产品图片**/
		ImageView ebq_image;
	}
	/**
	 * 初始化列表
	 */
	private void initList(){
		// The footer is added as a non-selectable view before the adapter is set.
		ecode_index_grid.addFooterView(foot,null, false);
		ecode_index_grid.setAdapter(adapter1);
		ecode_index_grid.setOnScrollListener(this);
		ecode_index_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Uses the click position as an index into adapter1.data. TYPES is passed on
				// unchanged as the "type" extra of the detail screen.
				ProductAllInfo infoI=adapter1.data.get(i);
				String productId=infoI.PRODUCT_ID;
				String types = infoI.TYPES;   //0是现金，1是E券（部分），4是E点
				Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
				intent.putExtra("productId",productId);
				intent.putExtra("type",types);
				startActivity(intent);
			}
		});
	}
	/**
	 * 底部View
	 */
	private View foot;
	private void initFootView(){
		foot=inflater.inflate(R.layout.listview_footer, null);
		// Kept hidden until the user scrolls to the bottom.
		foot.setVisibility(View.GONE);
		ViewUtils.inject(this,foot);	
	}
	/**
	 * Returns paging to page 1 with nothing counted, so the next getData response replaces the
	 * list instead of appending to it.
	 */
	private void pageInit(){
		totalNum=0;
		curPage=1;
		curNum=0;
	}
	/**
	 * Puts the footer back in spinner mode, hidden, so a later load-more shows progress rather
	 * than the "no more" text.
	 */
	private void stateOne(){
		if (foot!=null){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当不滚动时
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
			//判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum<totalNum) {  //加载更多功能的代码
				foot.setVisibility(View.VISIBLE);
				if(!connState){
					connState = true;
					getData();
				}
			}else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum>=totalNum && curNum>0){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		// The back-to-top button appears once the first visible item is past position 20.
		if (firstVisibleItem > 20) {
			//显示按钮
			fab_up_slide.show();
		}else{
			//隐藏按钮
			fab_up_slide.hide();
		}
	}
	/**
	 * 首页商品获取
	 */
	private void getData() {
		// The type parameter is empty unless a sort is chosen, and the price sort also adds desc.
		// For example, kindId "12", page 2, type "price" and flag "1" produce
		// "...id=12&page=2&perPage=20&type=price&desc=1".
		String url = "http://www.shop.example/shopmobile/new/ind_mobile.jsp?action=getPro&indId=7&id="+kindId+"&page="+curPage+"&perPage=20&type=";
		if (orderByInfo!=null){
			String type = orderByInfo.type;
			url += type;
			if ("price".equals(type)){
				url += "&desc=" + orderByInfo.flag;
			}
		}
		OkGo.<ProductAllListInfo>get(url).tag(this)
				.execute(new JsonCommCallback<ProductAllListInfo>() {
					@Override
					public void onSuccess(ProductAllListInfo proiteminfo, Call call, Response response) {

						// STATE "0002" is treated as success. Page 1 replaces the list and reveals
						// the sort bar, and later pages append.
						if ("0002".equals(proiteminfo.STATE)){
							if (curPage==1){
								adapter1.data.clear();
								sov_hide.setVisibility(View.VISIBLE);
							}
							totalNum=proiteminfo.TOTALNUM;
							curNum=curPage*20;
							adapter1.data.addAll(proiteminfo.root);
							adapter1.notifyDataSetChanged();
							if(curPage==1){
								// Only a fresh page 1 scrolls back to the top. Appended pages keep
								// the user's position.
								ecode_index_grid.smoothScrollToPositionFromTop(0, 0);
							}
							curPage++;
						}else{
							// A non-success answer on page 1 empties the grid and shows the empty
							// message. On later pages the loaded items are kept.
							if (curPage==1){
								adapter1.data.clear();
								adapter1.notifyDataSetChanged();
								tv_empty.setVisibility(View.VISIBLE);
								tv_empty.setText("抱歉,还没有商品");
								sov_hide.setVisibility(View.GONE);
							}
						}
						// Runs for both outcomes, clearing spinners and connState so the next
						// scroll or refresh can load again.
						ecode_index_loading.setVisibility(View.GONE);
						foot.setVisibility(View.GONE);
						connState = false;
						closePtrClassicFrameLayout();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						if (curPage==1){
							sov_hide.setVisibility(View.GONE);
						}
						ecode_index_loading.setVisibility(View.GONE);
						foot.setVisibility(View.GONE);
						connState = false;
						closePtrClassicFrameLayout();
						// A null response means no HTTP reply arrived, so only the network message
						// is shown.
						if (response==null){
							ToastUtil.toastMsg(getContext(),"网络连接异常");
							return;
						}
						int code=response.code();
						// 4xx and 5xx codes get different messages. Other codes show no toast.
						if (code>=400&&code<500){
							ToastUtil.toastMsg(getContext(),"地址错误");
						}else if (code>=500){
							ToastUtil.toastMsg(getContext(),"服务异常");
						}
					}
				});
	}

	private void getejlist(){
		//        分类
		String url = "http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=kind_list";
		// Sends kindId as a POST parameter. On STATE "0002" the returned list replaces fl2list and
		// is shown through showFl.
		OkGo.<FLListInfo>post(url).params("id",kindId).tag(this)
				.execute(new JsonCommCallback<FLListInfo>() {
					@Override
					public void onSuccess(FLListInfo info, Call call, Response response) {
						if ("0002".equals(info.STATE)){
							fl2list=info.root;
							showFl();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
					}
				});
	}
	private void showFl() {
		if (fl2list!=null&&fl2list.size()>0){
			int size=fl2list.size();
			// Uses one column per entry up to a limit of four, so three entries give three columns
			// and ten give four.
			if(size<4){
				index_assortment_list.setNumColumns(size);
			}else{
				index_assortment_list.setNumColumns(4);
			}
			index_assortment_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			index_assortment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					FLInfo flInfo = fl2list.get(i);
					// Positions 0 to 6 open ShopFlEjActivity with that single FLInfo. Position 7
					// is the "more" cell only when there are more than eight entries. In that case
					// it passes the whole list with an extra "全部" entry at index 0, which carries
					// the parent kindId.
					if (i<7){
						Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
						intent.putExtra("fl", flInfo);
						startActivity(intent);
					} else {
						if (fl2list.size()>8){
							ArrayList<FLInfo> part = new ArrayList<>();
							part.addAll(fl2list);
							// 增加一个全部
							FLInfo allflInfo = new FLInfo();
							allflInfo.KIND_NAME = "全部";
							allflInfo.KIND_ID = kindId;
							part.add(0, allflInfo);
							Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
							intent.putExtra("fl", part);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), ShopFlEjActivity.class);
							intent.putExtra("fl", flInfo);
							startActivity(intent);
						}
					}
				}
			});
		}
	}
	private android.widget.BaseAdapter adapter=new android.widget.BaseAdapter() {
		@Override
		public int getCount() {
			// Caps the grid at eight cells, so with twelve entries only the first eight are shown.
			return fl2list.size()<=8?fl2list.size():8;
		}

		@Override
		public Object getItem(int i) {
			return fl2list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView1 holder = null;
			if (convertView == null) {
				holder = new HolderView1();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tv_fl, null);
				holder.more=(ImageView) convertView.findViewById(R.id.iv_more);
				holder.text = (TextView) convertView.findViewById(R.id.tv_fl);
				holder.fl_img_lay=(FrameLayout) convertView.findViewById(R.id.fl_img_lay);
				convertView.setTag(holder);
			} else {
				holder = (HolderView1) convertView.getTag();
			}
			// Cells 0 to 6 show the name. Cell 7 shows the "more" image instead of text only when
			// more than eight entries exist.
			if(position<7){
				holder.fl_img_lay.setVisibility(View.GONE);
				holder.text.setVisibility(View.VISIBLE);

				String buf = fl2list.get(position).KIND_NAME;
				holder.text.setText(buf);
			}
			else if(fl2list.size()>8){
				holder.fl_img_lay.setVisibility(View.VISIBLE);
				holder.text.setVisibility(View.GONE);
			}else{
				holder.text.setVisibility(View.VISIBLE);
				holder.fl_img_lay.setVisibility(View.GONE);
				String buf = fl2list.get(position).KIND_NAME;
				holder.text.setText(buf);
			}
			return convertView;
		}
	};
	public class HolderView1{
		/**文本*/
		public TextView text;
		/**更多**/
		public ImageView  more;
		public FrameLayout fl_img_lay;
	}

	/**
	 * 关闭下拉刷新
	 */
	public void closePtrClassicFrameLayout(){
		// Guards against a call made before the views are injected.
		if(mPtrFrame!=null){
			mPtrFrame.refreshComplete();
		}

	}
	//下拉刷新功能
	public void setRefreshFun() {
		// Cancels every request tagged with this fragment, so an older page cannot append after
		// the reset. It then restarts from page 1.
		if(Utils.ischeckConnection(getContext())){
			OkGo.getInstance().cancelTag(this);
			connState = true;
			tv_empty.setVisibility(View.GONE);
			pageInit();
			stateOne();
			clearSearchData();
			getData();
		}else{
			closePtrClassicFrameLayout();
		}
	}
	/**
	 * 生命周期
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels pending requests so no callback touches views after the fragment is destroyed.
		OkGo.getInstance().cancelTag(this);
	}
	/**
	 * Does the same reset as setRefreshFun but skips the connectivity check. It is used when the
	 * sort order changes.
	 */
	public void oderbyFun() {
		//根据价格、销量排序购买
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
