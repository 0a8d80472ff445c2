/*
 * Shows a two-pane e-coupon product browser: a category list on one side and a grid of products
 * fetched page by page from the shop server on the other. Picking a category cancels the running
 * request, empties the grid and loads page 1 for that category's type code. Scrolling the grid to
 * its last cell while idle loads the next page of the same category, chosen through refrush.
 * getebData appends each parsed page to data, which backs the grid adapter, and advances page only
 * after a full page. The flag field keeps scroll loads to one at a time, and ebiselect decides
 * which category row shows its selection marker.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.EBQShopListinfo;
import com.dd369.doying.domain.EBQShopinfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnScrollListener itself so the grid reports its position (onScroll) and idle state
 * (onScrollStateChanged) back here for paged loading.
 */
public class EbiMoreActivity extends Activity  implements OnScrollListener{
	private ImageView person_title_return;
	private ListView ebi_more_title;
	private GridView ebi_more_content;
	private TextView product_list_float_count_num;
	private TextView category_wap_name;

	/**
	 * Index of the selected category row; the scroll-triggered load switches on it to request the
	 * same type as the last click.
	 */
	private int refrush = 0;
	/**
	 * Rows shown by the grid; cleared on a category change and grown by each successful page
	 * response.
	 */
	private ArrayList<EBQShopinfo> data = new ArrayList<EBQShopinfo>();

	/**
	 * Passed unchanged to NetUtils.getHttp on every request.
	 */
	private  HttpUtils httpUtils=null;
	/**
	 * Handle to the most recent request, kept so a category change or onDestroy can cancel it.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Category labels in display order; a row's position is also the index the click and scroll
	 * switches map to a server type code, and \n splits a label over two lines.
	 */
	public static String[] fl = { 
		"全部" , 
		"翡翠\n玉饰", 
		"箱包\n配饰",
		"直饮\n水机", 
		"家居\n日用", 
		"护肤\n化妆", 
		"保健\n食品", 
		"酒", 
		"健康\n用品", 
		"潮流\n服饰" ,
		"汽车\n用品"
};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebimore);
		person_title_return = (ImageView) this
				.findViewById(R.id.person_title_return);
		ebi_more_title = (ListView) this.findViewById(R.id.ebi_more_title);
		ebi_more_content=(GridView) this.findViewById(R.id.ebi_more_content);
		product_list_float_count_num = (TextView) this
				.findViewById(R.id.product_list_float_count_num);
		category_wap_name = (TextView) this.findViewById(R.id.category_wap_name);
		category_wap_name.setText("e券区");
		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The category list is filled from fl, and fl[0] goes into ebiselect so the first row
		// shows its marker before any click.
		ebi_more_title.setAdapter(adapter);
		ebiselect.add(fl[0]);
		ebi_more_title.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListAdapter adap=(ListAdapter) parent.getAdapter();
				String item =(String) adap.getItem(position);
				// The redraw is queued here but runs after ebiselect holds the new item below, so
				// every other row's marker is hidden on the next layout pass; the clicked row's
				// marker is also shown at once through its own view.
				adapter.notifyDataSetChanged();
				ebiselect.clear();
				View v1=view;
				ImageView imgview1 = (ImageView) v1.findViewById(R.id.ebi_more_selected);
				imgview1.setVisibility(View.VISIBLE);
				ebiselect.add(item);
				// The previous request is cancelled before data is cleared, so only the new
				// category's request is left running.
				if (httpHandler != null && !httpHandler.isCancelled()) {
					httpHandler.cancel();
				}
				// Restart paging with page 1 and an empty grid so the new category's rows do not
				// mix with the old ones.
				page=1;
				data.clear();
				adapter1.notifyDataSetChanged();
				
				data.removeAll(data);
				adapter1.notifyDataSetChanged();
				// Remembered so onScrollStateChanged requests later pages of this same category.
				refrush = position;
				// Maps the row position to the server type parameter: position 1 requests type=3,
				// position 10 type=16, and any position past 10 also type=16, while position 0
				// sends no type.
				switch (position) {
				case 0:
					adapter1.notifyDataSetChanged();
					// This query carries perPage twice, 20 then 12; the paging checks in getebData
					// compare against the perPage field, 12.
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&perPage=20&page="+ page +"&perPage=12");
					break;
				case 1:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=3&page="+ page +"&perPage=12");
					break;
				case 2:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=5&page="+ page +"&perPage=12");
					break;
				case 3:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=6&page="+ page +"&perPage=12");
					break;
				case 4:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=1&page="+ page +"&perPage=12");
					break;
				case 5:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=4&page="+ page +"&perPage=12");
					break;
				case 6:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=8&page="+ page +"&perPage=12");
					break;
				case 7:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=7&page="+ page +"&perPage=12");
					break;
				case 8:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=9&page="+ page +"&perPage=12");
					break;
				case 9:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=10&page="+ page+"&perPage=12");
					break;
				case 10:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=16&page="+page + "&perPage=12");
					break;
				default:
					adapter1.notifyDataSetChanged();
					getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=16&page="+page + "&perPage=12");
					break;
				}
				
			}

		});
		

		// The grid reports its scrolling to this activity, which drives loading the next page.
		ebi_more_content.setAdapter(adapter1);
		ebi_more_content.setOnScrollListener(this);
		// Initial load of page 1 with no type, matching refrush's starting value 0.
		getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&perPage=20&page="+page+"&perPage=12");
		ebi_more_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// The product's trimmed ID is passed as the productId extra to the detail screen.
			ListAdapter adap=(ListAdapter) parent.getAdapter();
			EBQShopinfo item=(EBQShopinfo) adap.getItem(position);
			String productId =item.ID.trim();
			Intent intent = new Intent(EbiMoreActivity.this,
					ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session reporting, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Starts a request for path through NetUtils and handles its result on a Handler created on
	 * the calling thread, here the UI thread. A success message carries JSON text parsed into
	 * EBQShopListinfo; STATE 0002 means rows are in root and get appended to data, and any other
	 * state shows the server MESSAGE. Network failures and data errors show a toast. The returned
	 * handle replaces httpHandler.
	 */
	public void getebData(String path){
		    httpHandler = NetUtils.getHttp(httpUtils, path, new Handler() {
		    public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		    	switch (msg.what) {
				case NetUtils.SUCESS:
					String object =(String) msg.obj;
					EBQShopListinfo eq=null;
					Gson gson =new Gson();
					try{
					 // Any exception from parsing or from reading a null field lands in the catch
					 // below, which shows a toast and sets flag to 10.
					 eq = gson.fromJson(object.trim(), EBQShopListinfo.class);
					if("0002".equals(eq.STATE.trim())){

						ArrayList<EBQShopinfo> list=eq.root;
						data.addAll(list);
						adapter1.notifyDataSetChanged();
						// Page bookkeeping with perPage 12: 5 rows in total means one page and
						// stops; 24 rows after page 2 advance page to 3; a later 5-row page makes
						// 29 rows, 29 % 12 is 5, so loading is reported finished and page stays 3.
						if (data.size() < perPage) {// 只有一页数据
							Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
							// These returns skip the flag = 10 below, so flag keeps the value it
							// had; after a scroll load that set it to 1, further scroll loads stay
							// blocked.
							return;
						} else if (data.size() % perPage != 0 || list.size() < perPage) {// 数据已经加载完
							adapter1.notifyDataSetChanged();
							Toast.makeText(getBaseContext(), "数据已加载完",Toast.LENGTH_SHORT).show();
							return;
						} else {// 可以继续加载更多
							
							// Only a full page that leaves the total a multiple of 12 lets the
							// next scroll request page + 1.
							page +=1;
						}
					}else{
						
						Toast.makeText(getBaseContext(), eq.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
					}
				    // 10 marks the load as finished so onScrollStateChanged may start another.
				    flag = 10;
					}catch(Exception e){
						Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
					    flag = 10;
					}
				    break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					// Network failure and data error both set flag to 10 before their toasts.
					flag = 10;
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
				   
					break;

				default:
					break;
				}
		    	
		    }
		}, String.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a request that is still running when the screen closes.
		if (httpHandler != null ) {
			if (!httpHandler.isCancelled()) {
				httpHandler.cancel();
			}
		}
	}
	
	/**
	 * Cached child views of a grid cell, stored as the cell's tag so recycled cells skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView ebq_infoname;
		TextView ebq_infoprice;
		ImageView ebq_image;
	}
	/**
	 * Scroll-load gate: 1 while a scroll-triggered request runs, and its start value 1 also blocks
	 * scroll loads until the first response sets 10; both 1 and 2 block.
	 */
	private int flag = 1;
	/**
	 * Rows per page asked of the server; the paging tests in getebData and onScrollStateChanged
	 * depend on it.
	 */
	private int perPage = 12;
	/**
	 * Next page number to request; getebData raises it only after a full page.
	 */
	private int page = 1;
	/**
	 * Labels of the selected category; holds one entry after a click, and the category adapter
	 * shows the marker for any label it contains.
	 */
	private ArrayList<String> ebiselect=new ArrayList<String>();
	/**
	 * Grid adapter over data; each cell shows the name, a price string chosen by TYPES and a
	 * picture loaded by Picasso.
	 */
	private BaseAdapter adapter1 = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();

		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = View.inflate(EbiMoreActivity.this.getBaseContext(),
						R.layout.item_ebqgridview, null);
				viewHolder.ebq_infoname = (TextView) convertView
						.findViewById(R.id.ebq_infoname);
				viewHolder.ebq_infoprice = (TextView) convertView
						.findViewById(R.id.ebq_infoprice);
				viewHolder.ebq_image=(ImageView) convertView.findViewById(R.id.ebq_image);
				
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			EBQShopinfo e = data.get(position);
			String aprice=e.A_PRICE.trim();
			String vpirce=e.VIP_PRICE.trim();
			e.MARKET_PRICE.trim();
			String cashstring=e.CASH.trim();
			String dybstring=e.DYB.trim();
			String productname=e.NAME.trim();
			String productimg=e.PIC.trim();
			String type=e.TYPES.trim();
			String fullimg="http://www.shop.example"+productimg;
			
			// Price by type: 0 shows VIP_PRICE after the yuan sign; 1 shows cash plus coupons, so
			// CASH 10 and DYB 5 give "￥ 10+5 e券"; any other type shows only A_PRICE followed by "
			// e券".
			if("0".equals(type)){
				viewHolder.ebq_infoprice.setText("￥ "+vpirce);
			}else if("1".equals(type)){
				viewHolder.ebq_infoprice.setText("￥ "+cashstring+"+"+dybstring+" e券");
			}else{
				viewHolder.ebq_infoprice.setText(aprice+" e券");
			}
			viewHolder.ebq_infoname.setText(productname);

			// 图片地址已是完整地址时直接加载，否则补上站点前缀
			if (productimg.contains("http://www.shop.example")) {
				Picasso.with(EbiMoreActivity.this).load(productimg)
						.into(viewHolder.ebq_image);
			} else {
				Picasso.with(EbiMoreActivity.this).load(fullimg)
						.into(viewHolder.ebq_image);
			}
			
			return convertView;
		}
	};
	
	/**
	 * Category list adapter over fl; a recycled row is re-marked from ebiselect every time, since
	 * the view may last have shown another row.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return fl.length;

		}

		@Override
		public Object getItem(int position) {

			return fl[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(EbiMoreActivity.this.getBaseContext(),
						R.layout.item_ebimore_string, null);
			
			}
			ImageView imgview = (ImageView) convertView.findViewById(R.id.ebi_more_selected);
			TextView tv=(TextView) convertView.findViewById(R.id.ebi_more_text);
		
			if(ebiselect.contains(fl[position])){
				imgview.setVisibility(View.VISIBLE);
			}else{
				imgview.setVisibility(View.GONE);
			}
			tv.setText(fl[position]);
			
			return convertView;
		}
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the grid stops at its last cell, data is a whole number of pages, and a
		// full page has raised page above 1; for example 12 rows, page 2 and last visible index 11
		// all pass.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == adapter1.getCount() - 1 && data.size()%perPage==0 && page!=1) {

			
		// A scroll load still running keeps flag at 1, so repeated idle events do not send the
		// same page twice.
		if(flag == 1 || flag == 2){ 
              return ;
           }
			
			if (!Utils.ischeckConnection(EbiMoreActivity.this)) {
				
				Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before the request so another idle event during it returns early above.
			flag = 1;
			Toast.makeText(getBaseContext(), "正在加载", Toast.LENGTH_SHORT).show();
			// 加载更多
			switch (refrush) {
			case 0:
				
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&perPage=20&page="+ page +"&perPage=12");
				break;
			case 1:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=3&page="+ page +"&perPage=12");
				break;
			case 2:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=5&page="+ page +"&perPage=12");
				break;
			case 3:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=6&page="+ page +"&perPage=12");
				break;
			case 4:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=1&page="+ page +"&perPage=12");
				break;
			case 5:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=4&page="+ page +"&perPage=12");
				break;
			case 6:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=8&page="+ page +"&perPage=12");
				break;
			case 7:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=7&page="+ page +"&perPage=12");
				break;
			case 8:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=9&page="+ page +"&perPage=12");
				break;
			case 9:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=10&page="+ page +"&perPage=12");
				break;
			case 10:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=16&page="+page + "&perPage=12");
				break;
			default:
				getebData("http://www.shop.example/shopmobile/new/ebi_mobile.jsp?action=index&type=16&page="+page + "&perPage=12");
				break;
			}
			

		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible cell, e.g. first 6 with 6 visible gives 11; read by
		// onScrollStateChanged to spot the end of the grid.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		this.visibleItemCount = visibleItemCount;
	}

	private int visibleLastIndex;
	private int visibleItemCount;

}
