/*
 * Shows a paged list of merchant records for the current user, fetched over HTTP, with an extra
 * horizontal scroll strip in the header and in every row that scroll together. getData requests
 * page curPage with pageNum rows per page. On success it appends the rows, stores the server total
 * and advances the paging counters. onScrollStateChanged asks for the next page when the footer is
 * reached and more rows remain. connState is the shared gate: it is true while a request may be
 * pending and false once one ends; scroll loading and the pull-to-refresh retry act only when it
 * is false. Each row strip and the header strip register in mHScrollViews so that a horizontal
 * scroll in one is copied to the others.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推广用户--代理用户--宝商家
 */
public class PersonExpandAgentBsjActivity extends FragmentActivity implements AbsListView.OnScrollListener{

	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.bsj_food_kaitai_loading)
	private ProgressBar bsj_food_kaitai_loading;
	
	@ViewInject(R.id.bsj_food_null_list)
	private ListView bsj_food_null_list;
	@ViewInject(R.id.bsj_food_null_search_list)
	private ListView bsj_food_null_search_list;
	@ViewInject(R.id.bsj_food_null_room_text)
    private ClearEditText bsj_food_null_room_text;
	
	private MyAdapter adapter;
	private View foot;//脚布局
    private LayoutInflater inflater;
	private TextView proText; //脚标
	private AVLoadingIndicatorView proView;
	
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	
	@ViewInject(R.id.tv_expand_pulic_one)
	private TextView tv_expand_pulic_one;
	@ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;
	
	/**
	 * Paging state: totalNum comes from the server, curPage is the next page to request, and
	 * curNum counts rows covered by the pages loaded so far; pageInit resets all three for a
	 * reload from page 1.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;
	private String state = "";
	/**
	 * Starts true so the first request in onCreate goes out; every success or error sets it back
	 * to false.
	 */
	boolean connState = true;
	
	private String type = "";
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personexpand_agent_bsj);
		ViewUtils.inject(this);
		
		// The header strip is registered first, so the first row inflated by addHViews copies the
		// header's current horizontal offset.
		setView(item_scroll_title_root);
		mHScrollViews.add(item_scroll_title_root);
		
		top_text_center.setText("宝商家");
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 initViews();
		
		// Without a connection no request is sent; connState is set to false so a later pull-down
		// can retry.
		boolean ischeck = Utils.ischeckConnection(getApplicationContext());
		if (ischeck) {
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			connState = false;
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		
	}
	
	private void initViews() {

        inflater = LayoutInflater.from(this);



        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setResistance(1.7f);

        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        mPtrFrame.setDurationToClose(200);

        mPtrFrame.setDurationToCloseHeader(1000);

        // With this set to false, the refresh starts when the pull is released rather than as soon
        // as the header reaches the refresh height.
        mPtrFrame.setPullToRefresh(false);

        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override

            public void onRefreshBegin(PtrFrameLayout frame) {

                // 下拉刷新的处理

                if (connState) {
                } else {

                    boolean ischeck = Utils.ischeckConnection(PersonExpandAgentBsjActivity.this);
                    if(ischeck){
                        connState = true;
                        cord_err_page.setVisibility(View.GONE);
                        // Reset paging before the request so that getData sees curPage 1 and
                        // clears the old rows.
                        pageInit();
                        stateOne();
                        getData();
                    }else{
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        mPtrFrame.refreshComplete();
                    }

                }


            }



            @Override

            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }

        });
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView=(AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        bsj_food_null_list.addFooterView(foot);
        adapter = new MyAdapter(new ArrayList<ExpandInfo>());
        bsj_food_null_list.setAdapter(adapter);
        bsj_food_null_list.setOnScrollListener(this);

    }
	private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }
	private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 获取数据
	 */

	public void getData() {
		
		// The user id sent as duoduoId comes from Utils and is read again on every request.
		String dym = Utils.getdym(getApplicationContext());

		OkGo.get("http://api.shop.example/mobile/new/mybusiness_mobile.jsp?action=mybsj")
		.params("duoduoId", dym)
		.params("page", ""+curPage)
		.params("perPage", ""+pageNum)
		.execute(new JsonCommCallback<ExpandListInfo>() {

			@Override
			public void onSuccess(ExpandListInfo o, Call call, Response response) {
				
				String resultState = o.STATE;

				foot.setVisibility(View.GONE);
				bsj_food_kaitai_loading.setVisibility(View.GONE);
				// "0002" is the only state treated as success; any other value shows the server
				// MESSAGE.
				if("0002".equals(resultState)){
					  if (1 == curPage) {
			                adapter.data.clear();
			            }
					totalNum = o.TOTALNUM;
					adapter.data.addAll(o.root);
					adapter.notifyDataSetChanged();
					// curNum is pages times pageNum, not the rows actually received. With total
					// 35, after page 2 curNum is 40 and curPage is 3, so the end-of-list branch is
					// taken next.
					curNum = pageNum * curPage;
                    curPage++;
				}else{
					// A failure on the first page empties the list. On later pages the rows are
					// kept and curPage is not advanced, so the next scroll asks for the same page
					// again.
					if (1 == curPage) {
		                adapter.data.clear();
		            }
					 adapter.notifyDataSetChanged();
					 ToastUtil.toastMsg(getApplicationContext(), o.MESSAGE);
				}
				
				// Clearing the flag here lets the next scroll to the bottom, or a pull-down, start
				// a new request.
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
					// A null response means no HTTP reply arrived. Otherwise 4xx and 5xx codes get
					// their own messages and any other code gets the generic one.
					if(null == response){
						ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
				}else{
				int state_code = response.code();
				//请求失败
				if(400 <= state_code && 500 > state_code){
					ToastUtil.toastMsg(getApplicationContext(), "地址错误");
				}else if(500 <= state_code){
					ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				}
				}
			}
			
		});
	
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView one;
		TextView scroll_one;
		TextView scroll_two;
		TextView scroll_three;
		TextView scroll_four;
		TextView scroll_five;
		SildeScrollView sildeView;
	}

	class MyAdapter extends BaseAdapter<ExpandInfo> {

		public MyAdapter(List<ExpandInfo> list) {
			super(list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			if (convertView == null) {
				v = new ViewHolder();
				convertView = LayoutInflater.from(PersonExpandAgentBsjActivity.this).inflate(R.layout.item_expand_bsj_public, null);
				v.one = (TextView) convertView.findViewById(R.id.tv_expand_pulic_one);
				v.scroll_one = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_one);
				v.scroll_two = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_two);
				v.scroll_three = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_three);
				v.scroll_four = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_four);
				v.scroll_five = (TextView) convertView.findViewById(R.id.tv_expand_pulic_scroll_five);
				
				v.sildeView = (SildeScrollView) convertView.findViewById(R.id.item_scroll_title);

				// Only newly inflated rows are hooked and registered; recycled rows are already in
				// mHScrollViews.
				setView(v.sildeView);
				
				addHViews(v.sildeView);
				
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			
			// Rows are read by position from the adapter's list, which getData fills page by page.
			final ExpandInfo info = data.get(position);
			
			 final String duoduo_id = info.DUODUO_ID;
			 String fatherId = info.FATHER_ID;
			 String mobile = info.MOBILE;
			 String area = info.AREA;
			 String cusName = info.CUS_NAME;
			 String qq = info.QQ;
			 String email = info.EMAIL;
			 String fee = info.FEE;
			 String types = info.TYPES;
			 String levelName = info.LEVEL_NAME;
			 final String shopName = info.SHOP_TITLE;
			 String sendNum = info.SENDNUM;

			v.one.setText(duoduo_id);
			
			v.scroll_one.setText(cusName);
			v.scroll_two.setText(mobile);
			v.scroll_three.setText(shopName);
			v.scroll_four.setText(sendNum);
			v.scroll_five.setText("查看");
			// The listener is set again on every bind, so a recycled row opens the record it now
			// shows.
			v.scroll_five.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The detail screen gets this row's id and shop title through the extras
					// "bsjddid" and "shiptitle".
					Intent intent = new Intent(PersonExpandAgentBsjActivity.this,BsjSendEqActivity.class);
					intent.putExtra("bsjddid", duoduo_id);
					intent.putExtra("shiptitle", shopName);
					startActivity(intent);
				
				}
			});

			return convertView;
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so the last visible position equals getCount()-1 only
			// when the footer is on screen. With 20 rows loaded, the footer is at 20 and getCount
			// is 21.
			if (view.getLastVisiblePosition() == view.getCount() - 1&& curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getData();
				}
			} else if(view.getLastVisiblePosition() == view.getCount() - 1 && (curNum >= totalNum && curNum > 0)){
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	protected List<SildeScrollView> mHScrollViews = new ArrayList<SildeScrollView>();
	@ViewInject(R.id.item_scroll_title_root)
	private SildeScrollView item_scroll_title_root;
	private HorizontalScrollView mTouchView;

	/**
	 * Applies the offset reported by one strip to every registered strip except mTouchView, the
	 * one the user is dragging.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (SildeScrollView scrollView : mHScrollViews) {
			// if is the active view, we leave it change itself.
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * Enables sliding on the strip and routes its scroll callbacks to onScrollChanged. It also
	 * records the touched strip as mTouchView.
	 */
	private void setView(SildeScrollView sildeView) {
		if (null != sildeView) {
			sildeView.setSilder(true);
			sildeView.setOnSildeInterfaces(new SildeInterfaces() {
				@Override
				public void onScrollListen(int l, int t, int oldl, int oldt) {
					onScrollChanged(l, t, oldl, oldt);
				}

				@Override
				public void onEvent(HorizontalScrollView scrollView) {
					if (null != scrollView) {
						mTouchView = scrollView;
					}
				}
			});
		}
	}

	/**
	 * Copies the horizontal offset of the most recently registered strip to the new row. The copy
	 * is posted to the list so it runs after the row is laid out and is skipped when the offset is
	 * 0. The list grows by one for each inflated row.
	 */
	public void addHViews(final SildeScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			final int scrollPos = mHScrollViews.get(size - 1).getScrollX();
			// 当listView刷新时，同步滑动位置
			if (scrollPos != 0) {
				bsj_food_null_list.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollPos, 0);
					}
				});
			}

		}
		mHScrollViews.add(hScrollView);
	}

}
