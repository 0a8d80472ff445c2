/*
 * Shows the signed-in user's suppliers as a paged list fetched over HTTP, with pull-to-refresh and
 * load-more when the list is scrolled to its end. onCreate checks connectivity and calls getData
 * for page curPage, and the callback appends rows to the adapter and advances totalNum, curNum and
 * curPage. connState works as a busy flag: it is true while a request is pending and is cleared in
 * both callbacks. Scroll and refresh requests start only when it is false. A refresh first resets
 * the paging counters, so the next successful page 1 replaces the list.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ExpandSupperInfo;
import com.dd369.doying.domain.ExpandSupperListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonSupplierActivity extends FragmentActivity implements AbsListView.OnScrollListener{
	@ViewInject(R.id.top_back) private ImageButton top_back;
	@ViewInject(R.id.top_text_center) private TextView top_text_center;
	@ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.mycode_load) private LinearLayout mycode_load;
	@ViewInject(R.id.bsj_food_null_list) private ListView bsj_food_null_list;
	@ViewInject(R.id.bsj_food_null_search_list) private ListView bsj_food_null_search_list;
	@ViewInject(R.id.bsj_food_null_room_text) private ClearEditText bsj_food_null_room_text;
	@ViewInject(R.id.bsj_food_kaitai_loading) private ProgressBar bsj_food_kaitai_loading;
	@ViewInject(R.id.iv_loading) private ProgressBar iv_loading;
	@ViewInject(R.id.cord_err_page) private FrameLayout cord_err_page;
	
	private View foot;
	private LayoutInflater inflater;
	private AVLoadingIndicatorView  proView;
	private TextView proText;
	private HttpHandler<String> htpH;
	private MyAdapter adapter;
	private int totalNum=0;
	private int curPage=1;
	private int pageNum=20;
	private int curNum=0;
	private String state="";
	/**
	 * Starts true because onCreate may fire the first request at once. The offline branch sets it
	 * false so that a later pull-to-refresh can retry.
	 */
	boolean connState=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personexpand_supp);
		ViewUtils.inject(this);
		top_text_center.setText("供应商");
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonSupplierActivity.this.finish();
			}
		});
		initViews();
		// When offline, no request is made and the error page is shown. Pull-to-refresh is then
		// the way to load again.
		if(Utils.ischeckConnection(getApplicationContext())){
			/*界面显示*/
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			/*获取数据*/
			getData();
		}else{
			connState=false;
			foot.setVisibility(View.GONE);
			/*网络异常提示界面*/
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(ViewGroup.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
				
	}
	private void initViews() {
		inflater = LayoutInflater.from(this);	
		
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Header tuning for the pull-to-refresh frame. The header stays visible until
		// refreshComplete is called from a request callback or from the offline check below.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
		
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				//如果在请求数据 刷新取消
				if(connState){
					
				}else{
					boolean isnet=Utils.ischeckConnection(PersonSupplierActivity.this);
					if(!isnet){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						mPtrFrame.refreshComplete();
						return ;
					}
					connState=true;
					cord_err_page.setVisibility(View.GONE);
					/*界面初始化*/
					pageInit();
					stateOne();
					/*获取数据*/
					getData();
				}
				
			}
		});
		foot=inflater.inflate(R.layout.listview_footer, null);
		proView=(AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText=(TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter, so the list counts it as its last row. The scroll
		// check in onScrollStateChanged relies on that.
		bsj_food_null_list.addFooterView(foot);
		adapter = new MyAdapter(new ArrayList<ExpandSupperInfo>());
		bsj_food_null_list.setAdapter(adapter);
		bsj_food_null_list.setOnScrollListener(this);
		
	}
	/*界面初始化*/
	private void pageInit(){
		totalNum=0;
		curPage=1;
		curNum=0;
	}
	private void stateOne(){
		if(foot!=null){
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	/*获取供应商数据*/
	public void getData() {
		// The user id and the page position go as query parameters. The tag(this) lets onDestroy
		// cancel the call.
		String duoduoId=Utils.getdym(getApplicationContext());
		OkGo.<ExpandSupperListInfo>get("http://www.shop.example/mobile/new/mybusiness_mobile.jsp?action=mysupplier")
				.tag(this)
				.params("duoduoId",duoduoId)
				.params("page",curPage+"")//第几页
				.params("perPage",pageNum+"")//每页多少条
				.execute(new JsonCommCallback<ExpandSupperListInfo>() {
					@Override
					public void onSuccess(final ExpandSupperListInfo bean, Call call, Response response) {
						String statecode=bean.STATE;
						foot.setVisibility(View.GONE);
						bsj_food_kaitai_loading.setVisibility(View.GONE);
						// Only the status "0002" is treated as a page of data. Any other status
						// shows the server's MESSAGE and leaves the paging counters unchanged.
						if("0002".equals(statecode)){
							if(1==curPage){
								adapter.data.clear();
							}
							totalNum=bean.TOTALNUM;
							adapter.data.addAll(bean.root);
							adapter.notifyDataSetChanged();
							// curNum counts whole pages, not the rows received. For example, with
							// pageNum 20 and TOTALNUM 45, page 1 gives curNum 20 and page 2 gives
							// 40, so page 3 is still fetched. After it, curNum is 60, which is at
							// least 45, so loading stops.
							curNum=pageNum*curPage;
							curPage++;
						}else{
							// On page 1 the list is cleared even on failure, so rows from before a
							// refresh do not remain on screen.
							if(1==curPage){
								adapter.data.clear();
							}
							adapter.notifyDataSetChanged();
							ToastUtil.toastMsg(getApplicationContext(), bean.MESSAGE);
						}
						// Clearing the busy flag here allows the next scroll or pull to start a
						// request.
						connState=false;
						/*取消刷新*/
						mPtrFrame.refreshComplete();
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						foot.setVisibility(View.GONE);
						bsj_food_kaitai_loading.setVisibility(View.GONE);
						connState=false;
						/*取消刷新*/
						mPtrFrame.refreshComplete();
						// A null response means no HTTP reply arrived. Otherwise the status code
						// picks the message: 4xx is an address error, 5xx is a server error, and
						// anything else is a network error.
						if(response==null){
							ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
							return;
						}
						int code=response.code();
						//1.判断错误信息
						if (code >= 400 && code < 500) {
							ToastUtil.toastMsg(getApplicationContext(), "地址错误");
						} else if (code >= 500) {
							ToastUtil.toastMsg(getApplicationContext(), "服务异常");
						}else{
							ToastUtil.toastMsg(getApplicationContext(), "网络异常");
						}
					}
				});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			//滚动停住
			if (view.getLastVisiblePosition() == (view.getCount() -1)&&curNum<totalNum) {
				foot.setVisibility(View.VISIBLE);
				if(!connState){
					connState=true;
					getData();
				}
			}else if(view.getLastVisiblePosition() == (view.getCount() -1)&&curNum>=totalNum&&curNum>0) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			//手指离屏幕 有惯性
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			//手指在屏幕上
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels any request tagged in getData, so its callback does not touch views after the
		// activity is gone.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
		
	}
	/**
	 * Caches the four text views of a row so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		TextView one;
		TextView two;
		TextView three;
		TextView four;
	}
	/**
	 * Backs the list with the same data list that getData clears and appends to, and binds one
	 * supplier per row.
	 */
	class MyAdapter extends BaseAdapter<ExpandSupperInfo>{

		public MyAdapter(List<ExpandSupperInfo> list) {
			super(list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row view is inflated only when the list has none to recycle. Otherwise the
			// holder stored in its tag is reused.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_expand_public_supp, null);
				holder.one=(TextView) convertView.findViewById(R.id.tv_expand_pulic_one);
				holder.two=(TextView) convertView.findViewById(R.id.tv_expand_pulic_two);
				holder.three=(TextView) convertView.findViewById(R.id.tv_expand_pulic_three);
				holder.four=(TextView) convertView.findViewById(R.id.tv_expand_pulic_four);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final ExpandSupperInfo info=data.get(position);
			final String shop_title=info.SHOP_TITLE;
			String reg_date=info.REG_DATE;
			final String shopId=info.ID;
			String companyId=info.COMPANYID;
			// The columns show company id, shop title and registration date. The fourth cell is a
			// fixed detail link.
			holder.one.setText(companyId);
			holder.two.setText(shop_title);
			holder.three.setText(reg_date);
			holder.four.setText("明细");
			// The listener is set again on each bind, so a recycled row always opens the supplier
			// now shown in it.
			holder.four.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the detail screen and passes the shop title and id as the "shoptitle"
					// and "shopid" extras.
					Intent intent=new Intent(PersonSupplierActivity.this,PersonExpandAgentSupActivity.class);
					intent.putExtra("shoptitle", shop_title);
					intent.putExtra("shopid", shopId);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		}
	
}
