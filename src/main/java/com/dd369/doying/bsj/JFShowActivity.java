/*
 * Shows a hotel's room types, a photo carousel and a per-day availability calendar for the shop id
 * passed in the Intent. Loading runs as a chain: getOrder fetches the dropdown of names, selects
 * the first into temp and calls getDFInfo. getDFInfo fetches flat day records and splits them into
 * groups of howDay, one per room, in roomList. roomList is shared by the room grid, the ViewPager
 * adapter and the image viewer launch, and each room selection rebuilds the calendar adapter from
 * one group. The booking button either sends the user to login with request code 320 or calls
 * getOrderData, which opens JFActivity only when the server returns a non-empty list. Requests use
 * xUtils with GBK text and no cache, and controls are disabled while a request runs and re-enabled
 * in its callbacks.
 */
package com.dd369.doying.bsj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.adapter.CalListAdapter;
import com.dd369.doying.adapter.RoomListAdapter;
import com.dd369.doying.adapter.SearchMoreAdapter;
import com.dd369.doying.domain.HotelInfo;
import com.dd369.doying.domain.HotelRoomListInfo;
import com.dd369.doying.domain.ShopDFInfo;
import com.dd369.doying.domain.ShopDFListInfo;
import com.dd369.doying.showphoto.ImagePagerDFActivity;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.NetUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnClickListener only for the dropdown header; onClick treats any other view id as a
 * request to collapse the dropdown.
 */
public class JFShowActivity extends FragmentActivity implements View.OnClickListener {
	
	@ViewInject(R.id.dingf_list)
	private ListView dingf_list;  //房间类型下拉列表
	@ViewInject(R.id.yuding_return)
	private LinearLayout yuding_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.dingf_loding)
	private LinearLayout dingf_loding;
	@ViewInject(R.id.dingf_type) 
	private TextView dingf_type;
	@ViewInject(R.id.calendar_gridview) 
	private MyGridView calendar_gridview;
	@ViewInject(R.id.dingf_roomnum) 
	private MyGridView dingf_roomnum;  //房间类型列表
	
	@ViewInject(R.id.dingf_pic)
	private ViewPager dingf_pic;
	@ViewInject(R.id.dingf_pic_num)
	private TextView dingf_pic_num;
	@ViewInject(R.id.dingf_count)
	private TextView dingf_count;
	@ViewInject(R.id.dingf_count1)
	private TextView dingf_count1;
	@ViewInject(R.id.yuding_linear) 
	private LinearLayout yuding_linear;  //点击跳转到订房页面
	@ViewInject(R.id.dingf_submit) 
	private TextView dingf_submit;
	
	HashMap<String, ArrayList<HotelInfo>> recodeData = new HashMap<String, ArrayList<HotelInfo>>();
	/**
	 * Never reassigned, so the same list instance is handed to every CalListAdapter built on room
	 * switches and reloads.
	 */
	private ArrayList<HotelInfo> checkData = new ArrayList<HotelInfo>();
	
	private String uerName="";
	private String shopID = "";  //店铺的id
	/**
	 * Number of day records per room in the getCanBookList response; it is sent as howday and used
	 * as the group size when splitting records into rooms.
	 */
	private int howDay = 29;
	/**
	 * Replaced by the server list in getOrder, which is why oneadapter1.listData is reassigned
	 * there as well.
	 */
	private ArrayList<ShopDFInfo> listData = new ArrayList<ShopDFInfo>();  //ShopDFInfo【prod_name=房间类型】
	private ArrayList<HotelInfo> roomData= new ArrayList<HotelInfo>();  
	/**
	 * One inner list per room, each holding a run of howDay consecutive records from the response.
	 */
	private ArrayList<ArrayList<HotelInfo>> roomList= new ArrayList<ArrayList<HotelInfo>>();	
	@ViewInject(R.id.dingf_yd)
	private MyGridView  gridLinear;
	//判断是否正在显示下拉列表 默认false
	private boolean  threelistview =false;
	// 适配器 显示一级菜单列表
	private SearchMoreAdapter oneadapter1 =null;
	//适配器   显示房间类型列表
	private RoomListAdapter roomAdapter =null;
	//适配器   显示日历列表
	private CalListAdapter calAdapter =null;
	
	/**
	 * getDFInfo reads temp.PROD_NAME, so temp must be set before each getDFInfo call.
	 */
	private ShopDFInfo  temp ; // 记录当前点击的一级菜单
	private BitmapUtils bit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiudian_dingfang_show);
		ViewUtils.inject(this);

		person_title_text.setText("酒店房间查看");
		// Sent as shop_duoduoId in all three requests of this screen.
		shopID = getIntent().getStringExtra("shopID");
		yuding_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences spf = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		uerName = spf.getString("CUSTOMER_ID", "");
		bit = new BitmapUtils(this);
		// initListData starts getOrder, whose success callback uses roomAdapter, so initRoomData
		// must also run here. It does, because the xUtils callback arrives only after onCreate
		// returns.
		initListData();
		 initRoomData();
		 initLunbo();
		 
		 //重新加载
		 dingf_loding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dingf_loding.setEnabled(false);
				 if (NetUtils.isConnected(getApplicationContext())) {
						listData.clear();
						roomData.clear();	
						roomList.clear();
						// Index 0 matches the first entry that getOrder selects after reloading.
						oneadapter1.setSelectItem(0);
						if (calAdapter!=null) {
							calAdapter.getListData().clear();
						}
						oneadapter1.notifyDataSetChanged();
						roomAdapter.notifyDataSetChanged();
						if (calAdapter!=null) {
							calAdapter.notifyDataSetChanged();
						}
						 initLunbo();
						// roomList is now empty, so this makes the pager drop its old pages.
						adapter.notifyDataSetChanged();
						dingf_type.setText("");
						Drawable right = getResources().getDrawable(R.drawable.table_select);
				        // 必须设置图片大小，否则不显示
				        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				        dingf_type.setCompoundDrawables(null, null, right, null);
						dingf_list.setVisibility(View.GONE);
						threelistview=false;
						getOrder();
					} else {
						ToastUtil.toastshow1(getApplicationContext(), "请检查网络");
						dingf_loding.setEnabled(true);
						return;
					}
			}
		});
		 
		 
		 //填加预定的点击事件
		 yuding_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yuding_linear.setEnabled(false);
				SharedPreferences spf = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
				String customerId=spf.getString("CUSTOMER_ID", "");
				String tempStr=spf.getString("STATE", "");
				if("0002".equals(tempStr)&&customerId!=null&&!"".equals(customerId)){
					if (NetUtils.isConnected(getApplicationContext())) {
						getOrderData();
					} else {
						ToastUtil.toastshow1(getApplicationContext(), "请检查网络");
						yuding_linear.setEnabled(true);
						return;
					}
				}else{
					Intent it = new Intent(JFShowActivity.this,LoginActivity.class);	
	                startActivityForResult(it, 320);
	                yuding_linear.setEnabled(true);
	                return;
				}	
			}
		});
		
	}
	
	//下拉列表初始化数据
	private void initListData() {
		// 设置监听器
		dingf_type.setOnClickListener(this);
		// 初始化adapter
		oneadapter1 = new SearchMoreAdapter(JFShowActivity.this,listData,R.layout.shop_list2_item);
		dingf_list.setAdapter(oneadapter1);// 设置适配器一级
		OneListOnItemclick oneonItemclick = new OneListOnItemclick();
		dingf_list.setOnItemClickListener(oneonItemclick);
		// 网络请求数据 并且刷新适配器
		getOrder();
	}
	

	//房间类型列表初始化
	private void initRoomData() {
		// 初始化adapter
		roomAdapter = new RoomListAdapter(JFShowActivity.this,roomList,R.layout.channel_item);
		dingf_roomnum.setAdapter(roomAdapter);
		RoomOnItemClick temponItemclick = new RoomOnItemClick();
		dingf_roomnum.setOnItemClickListener(temponItemclick);
	}
	
	//点击房间类型响应事件
	private class RoomOnItemClick implements android.widget.AdapterView.OnItemClickListener{
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 按钮显示的内容
			roomAdapter.setSelectItem(position);
			roomAdapter.notifyDataSetChanged();
			ArrayList<HotelInfo> temproomList = roomList.get(position);
			dingf_pic.setCurrentItem(position); //轮播展示
			calAdapter    =new CalListAdapter(JFShowActivity.this,temproomList,checkData,R.layout.calendar_item);
			calendar_gridview.setAdapter(calAdapter);
			
		}
	}
	
	//一级菜单 房间类型
	private class OneListOnItemclick implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ShopDFInfo ee = listData.get(position);
			// 按钮显示的内容
			oneadapter1.setSelectItem(position);
			Drawable right = getResources().getDrawable(R.drawable.table_select);
	        // 必须设置图片大小，否则不显示
	        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
	        dingf_type.setCompoundDrawables(null, null, right, null);
			dingf_list.setVisibility(View.GONE);
			dingf_type.setText(ee.PROD_NAME);
			temp = ee;
			//加载房间以及订房信息
			getDFInfo();
			threelistview = false;
		}
	}
	

	// 获得下拉列表信息
	private void getOrder() {
		dingf_type.setEnabled(false);
		final ProgressDialog pd = Utils.getPd(this,"正在加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		HttpUtils http = new HttpUtils();
		http.configHttpCacheSize(0); // 不缓存
		http.configResponseTextCharset("GBK"); // 设置字符集
		RequestParams reqParamse = new RequestParams();
		reqParamse.addQueryStringParameter("shop_duoduoId", shopID);
		http.send(
						HttpRequest.HttpMethod.POST,
						"http://www.hotel-shop.example/mobile/new/hotel_mobile.jsp?action=getHotelNameList",
						reqParamse, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String str) {
								pd.dismiss();
								// 还原加载方式
								dingf_type.setEnabled(true);
								dingf_loding.setEnabled(true);
								ToastUtil.toastshow1(getApplicationContext(),"网络出错啦");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									// 返回结果
									String listview = responseInfo.result; // 得到字符串
									Gson gson = new Gson();
									ShopDFListInfo  shopOrder = gson.fromJson(listview, ShopDFListInfo.class);
									String STATE = shopOrder.STATE;
									String MESSAGE = shopOrder.MESSAGE;
									if ("0002".equals(STATE)) {
										listData=shopOrder.root;	
										oneadapter1.listData=listData;
										oneadapter1.notifyDataSetChanged();
										ShopDFInfo ee = listData.get(0);
										temp=ee;
										dingf_type.setText(ee.PROD_NAME);
										getDFInfo();
									} else {
										pd.dismiss();
										ToastUtil.toastshow1(getApplicationContext(),MESSAGE);
									}
								} catch (Exception e) {
									pd.dismiss();
									ToastUtil.toastshow1(getApplicationContext(),"获取数据异常");
								} finally {
									// The finally block runs on every path through onSuccess, so
									// the dialog is dismissed and the controls re-enabled even
									// after the else or catch branch.
									pd.dismiss();
									// 还原加载方式
									dingf_type.setEnabled(true);
									dingf_loding.setEnabled(true);
								}
							}
						});
	}
	
	// 获得房间信息
	private void getDFInfo() {
		// Both controls stay disabled until this request's callbacks re-enable them, which blocks
		// overlapping reloads.
		dingf_loding.setEnabled(false);
		dingf_type.setEnabled(false);
		final ProgressDialog pd = Utils.getPd(this,"正在加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		HttpUtils http = new HttpUtils();
		http.configHttpCacheSize(0); // 不缓存
		http.configResponseTextCharset("GBK"); // 设置字符集
		// With the "GBK" argument the query values, including the room name, are encoded with the
		// same charset used to decode the response.
		RequestParams reqParamse = new RequestParams("GBK");
		reqParamse.addQueryStringParameter("shop_duoduoId", shopID);
		reqParamse.addQueryStringParameter("proName", temp.PROD_NAME);
		reqParamse.addQueryStringParameter("roomTime", "");
		reqParamse.addQueryStringParameter("howday", howDay+"");
		http.send(
						HttpRequest.HttpMethod.POST,
						"http://www.hotel-shop.example/mobile/new/hotel_mobile.jsp?action=getCanBookList",
						reqParamse, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String str) {
								pd.dismiss();
								// 还原加载方式
								dingf_loding.setEnabled(true);
								dingf_type.setEnabled(true);
								ToastUtil.toastshow1(getBaseContext(),"网络出错啦");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									// After any earlier success roomAdapter.listData is the
									// roomList instance assigned below, so this empties the grid
									// before parsing. The selected position also goes back to the
									// first item.
									roomAdapter.listData.clear();
									roomData.clear();
									roomAdapter.position=0;
									roomAdapter.notifyDataSetChanged();
									// 返回结果
									String listview = responseInfo.result; // 得到字符串
									Gson gson = new Gson();
									HotelRoomListInfo hotelRoomListInfo = gson.fromJson(listview, HotelRoomListInfo.class);
									String STATE = hotelRoomListInfo.STATE;
									String MESSAGE = hotelRoomListInfo.MESSAGE;
									if ("0002".equals(STATE)) {
										roomData=hotelRoomListInfo.root;										
										int size = roomData.size();
										int everyCount = size / howDay;					/*房间类型的个数*/
										ArrayList<HotelInfo> dayRoomList = new ArrayList<HotelInfo>();	
										roomList.clear();
										// 每 howDay 条记录为一个房间类型
										for (int i = 0; i < size; i++) {
											if (i % howDay == 0) {
												dayRoomList = new ArrayList<HotelInfo>();
												roomList.add(dayRoomList);
											}
											dayRoomList.add(roomData.get(i));
										}
										roomAdapter.listData=roomList;
										roomAdapter.notifyDataSetChanged();
										// Setting the adapter again makes the pager rebuild its
										// pages from the new roomList. The counter resets to the
										// first page.
										dingf_pic.setAdapter(adapter);
										dingf_pic_num.setText("1/"+roomList.size());
										// An empty root throws here and is reported by the catch
										// block, so the calendar keeps its previous adapter.
										ArrayList<HotelInfo> temproomList = roomList.get(0);
										calAdapter    =new CalListAdapter(JFShowActivity.this,temproomList,checkData,R.layout.calendar_item);
										calendar_gridview.setAdapter(calAdapter);
									} else {
										pd.dismiss();
										ToastUtil.toastshow1(getBaseContext(),MESSAGE);
									}
								} catch (Exception e) {
									pd.dismiss();
									ToastUtil.toastshow1(getBaseContext(),"获取数据异常");
								} finally {
									pd.dismiss();
									// 还原加载方式
									dingf_type.setEnabled(true);
									dingf_loding.setEnabled(true);
								}
							}
						});

	}
	
	/**
	 * For dingf_type this toggles the dropdown and swaps the arrow icon. Any other id collapses
	 * it.
	 */
	@Override
	public void onClick(View v) {
		Drawable	right = null;
		if(v.getId() == R.id.dingf_type){
			// 文字右侧有图片的设置风格
			if(threelistview==false){
				right = getResources().getDrawable(R.drawable.table_select_one);
		        dingf_list.setVisibility(View.VISIBLE);
		        oneadapter1.notifyDataSetChanged();
		        threelistview  = true;
			}else{
				right = getResources().getDrawable(R.drawable.table_select);
		        dingf_list.setVisibility(View.GONE);
		        threelistview = false;
			}

	        // 必须设置图片大小，否则不显示
	        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
	        dingf_type.setCompoundDrawables(null, null, right, null);
		}else{
			right = getResources().getDrawable(R.drawable.table_select);
	        // 必须设置图片大小，否则不显示
	        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
	        dingf_type.setCompoundDrawables(null, null, right, null);
			dingf_list.setVisibility(View.GONE);
			threelistview = false;
		}
	}
	
	
	/**
	 * Back first closes an open dropdown and finishes the activity only when the dropdown is
	 * already closed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			  if (threelistview==true) {
				  Drawable right = getResources().getDrawable(R.drawable.table_select);
			        // 必须设置图片大小，否则不显示
			        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			        dingf_type.setCompoundDrawables(null, null, right, null);
					dingf_list.setVisibility(View.GONE);
					threelistview = false;
				}else{
					finish();
				}
		} 
		return false;
	} 
	
	/**
	 * Moves the calendar's selected cell. Does nothing until getDFInfo or a room click has created
	 * calAdapter.
	 */
	public void flush(int position){
		if (calAdapter!=null) {
			calAdapter.setSelectItem(position);
			calAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 生成指定房间指定日期的预定串
	 * @param tempList
	 * @param typename
	 * @return
	 */
	public String getDFMess(ArrayList<HotelInfo>  tempList,String typename){
		if (tempList==null||tempList.size()==0) {
			return null;
		}
		/*排序后拼接*/
		Collections.sort(tempList); 
		int size = tempList.size();
		StringBuffer mess=new StringBuffer();
		HotelInfo hotelInfo;
		for (int i = 0; i < size; i++) {
			hotelInfo = tempList.get(i);
			mess.append(hotelInfo.ID+"_"+typename+"_"+hotelInfo.ROOM_CODE+"_"+hotelInfo.THETIME);
			if (i!=(size-1)) {
				mess.append(";");
			}
		}
		return  mess.toString();
	}
	/**
	 * 获得集合中元素总个数
	 * @param map
	 * @return
	 */
	public int getcount (HashMap<String, ArrayList<HotelInfo>> map){
		int size = map.size();
		if (size==0) {
			return 0;
		}
		int d=0;
	    Set<Map.Entry<String,ArrayList<HotelInfo>>> entryseSet=map.entrySet();    
	    for(Map.Entry<String,ArrayList<HotelInfo>> entry:entryseSet){
	    	 d=d+entry.getValue().size();
	    }    
		return d;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the login screen continues into the booking check. Any other
		// result leaves the screen unchanged.
		if (requestCode==320) {
			if (resultCode==2) {
				if (NetUtils.isConnected(getApplicationContext())) {
					getOrderData();
				} else {
					ToastUtil.toastshow1(getApplicationContext(), "请检查网络");
					return;
				}
			}
		}
	}
	
	  //获得订房信息
	  private void getOrderData() {
			yuding_linear.setEnabled(false);
	    	SharedPreferences spf = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	    	String customerId=spf.getString("CUSTOMER_ID", "");
			final ProgressDialog pd = Utils.getPd(this,"正在加载中...",ProgressDialog.THEME_HOLO_LIGHT);
			pd.show();
			HttpUtils http = new HttpUtils();
			http.configHttpCacheSize(0); // 不缓存
			http.configResponseTextCharset("GBK"); // 设置字符集
			RequestParams reqParamse = new RequestParams();
			reqParamse.addQueryStringParameter("customerId",customerId);
			reqParamse.addQueryStringParameter("shop_duoduoId", shopID);
			http.send(
							HttpRequest.HttpMethod.POST,
							"http://www.hotel-shop.example/mobile/new/hotel_mobile.jsp?action=getHotelOrderList",
							reqParamse, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String str) {
									pd.dismiss();
									yuding_linear.setEnabled(true);
									ToastUtil.toastshow1(getApplicationContext(),"网络出错啦");
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										// 返回结果
										String listview = responseInfo.result; // 得到字符串
										Gson gson = new Gson();
										ShopDFListInfo  shopOrder = gson.fromJson(listview, ShopDFListInfo.class);
										String STATE = shopOrder.STATE;
										String MESSAGE = shopOrder.MESSAGE;
										if ("0002".equals(STATE)) {
											// A missing root throws here and ends in the "获取数据异常"
											// toast rather than the empty-list message.
											if (shopOrder.root.size()==0) {
												ToastUtil.toastshow1(getApplicationContext(),"没有可预定房间信息");
											}else{
												Intent  in =new Intent(JFShowActivity.this,JFActivity.class);
												in.putExtra("shopID", shopID);
												startActivity(in);
											}
										} else {
											pd.dismiss();
											ToastUtil.toastshow1(getApplicationContext(),MESSAGE);
										}
									} catch (Exception e) {
										pd.dismiss();
										ToastUtil.toastshow1(getApplicationContext(),"获取数据异常");
									} finally {
										yuding_linear.setEnabled(true);
										// 还原加载方式
										pd.dismiss();
									}
								}
							});
		}
	  
		//轮播适配器
		private PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return roomList.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				ViewPager vp = (ViewPager) container;
				vp.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {

				ArrayList<HotelInfo> tempHotel = roomList.get(position);
				// Picture, name and level come from the record at index 6 of the room's group, so
				// each group needs at least seven records.
				HotelInfo roomHotel=tempHotel.get(6);
				String url= roomHotel.PIC_URL;
				String name=roomHotel.ROOM_NAME;
				String level=roomHotel.ROOM_LEVEL;
				// 相对路径补全域名
				if (url != null && !"".equals(url) && !url.contains("www.hotel-shop.example")) {
					url="http://www.hotel-shop.example"+url;
				}
				View view = LayoutInflater.from(JFShowActivity.this).inflate(R.layout.item_dingflunbo, null);
				final ImageView img = (ImageView) view.findViewById(R.id.dingf_img);
                TextView 	text = (TextView) view.findViewById(R.id.dingf_img_text);
				img.setTag(url);
				text.setText(name+"  "+level);
                img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (roomList==null||roomList.size()==0) {
							return;
						}
						Intent intent1 = new Intent(JFShowActivity.this, ImagePagerDFActivity.class);
						// Passes the whole room list and the tapped page index, so the viewer can
						// open at the same room.
						intent1.putExtra("jddfbean", roomList);
						intent1.putExtra("position", position);
						startActivity(intent1);
					}
				});
				if (url != null && !"".equals(url)) {
					bit.display(img, url);
				}

				ViewPager vp = (ViewPager) container;
				// The inflated view itself is returned as the page key, which the identity check
				// in isViewFromObject relies on.
				vp.addView(view, 0);
				return view;
			}
		};
		
		/**
		 * An offscreen limit of 12 keeps up to 12 pages on each side of the current page alive
		 * instead of re-inflating them while swiping. The listener updates the "n/total" counter.
		 */
		private void initLunbo() {

			dingf_pic.setAdapter(adapter);
			dingf_pic.setOffscreenPageLimit(12);
			
			 dingf_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	            	 // Guards against an empty room list, so the counter is never set to something
	            	 // like "1/0".
	            	 if (roomList==null) {
						return;
					}
	            	int size = roomList.size();
	            	if (size==0) {
						return;
					}
	            	dingf_pic_num.setText((position+1)+"/"+size);
	            }
	            
	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {
	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {

	            }
	        });
		}
		
		
}
