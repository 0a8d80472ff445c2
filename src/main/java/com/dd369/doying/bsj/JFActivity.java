/*
 * Lets a logged-in customer book room nights for one shop against an existing order: it loads the
 * customer's orders, then the bookable calendar for the chosen order, and posts the picked nights
 * back to the server. Control runs from onCreate into getOrder, which on success fills the form
 * from the first order and chains into getDFInfo, which splits the flat calendar into one list per
 * room and opens the first room's calendar. The dropdown, pager, room grid, calendar grid and
 * selected-nights list all read shared fields of this activity, so a reload clears them together
 * before refetching. Picked nights live in checkData, which the calendar adapter and the selected
 * list share, and submit joins them into one semicolon-separated string.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.adapter.CalListAdapter;
import com.dd369.doying.adapter.RoomListAdapter;
import com.dd369.doying.adapter.SearchMoreAdapter;
import com.dd369.doying.domain.CodeMessageInfo;
import com.dd369.doying.domain.HotelInfo;
import com.dd369.doying.domain.HotelRoomListInfo;
import com.dd369.doying.domain.ShopDFInfo;
import com.dd369.doying.domain.ShopDFListInfo;
import com.dd369.doying.showphoto.ImagePagerDFActivity;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.DateUtil;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Also handles taps on the order selector, registered in initListData; any other view routed to
 * onClick only collapses the order dropdown.
 */
public class JFActivity extends FragmentActivity implements OnClickListener {

	@ViewInject(R.id.calendar_gridview)
	private MyGridView calendar_gridview;

	// 日历订房
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.dingf_loding)
	private LinearLayout dingf_loding;
	@ViewInject(R.id.dingf_list)
	private ListView dingf_list;
	@ViewInject(R.id.dingf_name)
	private EditText dingf_name;
	@ViewInject(R.id.dingf_phone)
	private EditText dingf_phone;
	// 图片轮播
	@ViewInject(R.id.dingf_pic)
	private ViewPager dingf_pic;
	@ViewInject(R.id.dingf_pic_num)
	private TextView dingf_pic_num;
	// 已选中的数量
	@ViewInject(R.id.dingf_count)
	private TextView dingf_count;
	// 限订房间数量
	@ViewInject(R.id.dingf_count1)
	private TextView dingf_count1;
	// 房型选择
	@ViewInject(R.id.dingf_type)
	private TextView dingf_type;
	// 房间数量
	@ViewInject(R.id.dingf_roomnum)
	private MyGridView dingf_roomnum;
	// 已选择
	@ViewInject(R.id.dingf_yd)
	private MyGridView gridLinear;
	// 提交
	@ViewInject(R.id.dingf_submit)
	private TextView dingf_submit;

	/**
	 * Map from a key to a list of room entries; getcount sums the list sizes of such a map.
	 */
	HashMap<String, ArrayList<HotelInfo>> recodeData = new HashMap<String, ArrayList<HotelInfo>>();
	// 房间类型 房间数量 房间号码
	private ArrayList<HotelInfo> checkData = new ArrayList<HotelInfo>();

	/**
	 * Customer id read from the loginInfo preferences and sent as customerId; empty when none is
	 * stored.
	 */
	private String uerName = "";
	private String shopID = "";
	/**
	 * Calendar entries per room: getDFInfo asks the server for this many days and cuts the flat
	 * result into groups of this size.
	 */
	private int howDay = 29;
	// 一级的数据
	private ArrayList<ShopDFInfo> listData = new ArrayList<ShopDFInfo>();
	// 房间一级的数据
	private ArrayList<HotelInfo> roomData = new ArrayList<HotelInfo>();
	/**
	 * One list per room, each holding up to howDay consecutive entries of roomData; backs the
	 * pager, the room grid and the calendar.
	 */
	private ArrayList<ArrayList<HotelInfo>> roomList = new ArrayList<ArrayList<HotelInfo>>();

	private BitmapUtils bit;

	@ViewInject(R.id.yuding_linear)
	private LinearLayout yuding_linear;
	@ViewInject(R.id.yuding_return)
	private LinearLayout yuding_return;
	@ViewInject(R.id.dingf_order)
	private TextView dingf_order;

	/**
	 * True while the order dropdown dingf_list is shown; every path that shows or hides it also
	 * swaps the arrow drawable on dingf_type.
	 */
	private boolean threelistview = false;

	private SearchMoreAdapter oneadapter1 = null;
	private RoomListAdapter roomAdapter = null;
	private CalListAdapter calAdapter = null;

	/**
	 * Order currently chosen, first set from the first loaded order and changed by
	 * OneListOnItemclick; its ORDER_ID is submitted and its USABLE caps how many nights can be
	 * picked.
	 */
	private ShopDFInfo temp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiudian_dingfang);
		// Must run after setContentView so the annotated fields resolve to views of this layout.
		ViewUtils.inject(this);
		person_title_text.setText("预定房间");
		dingf_order.setText("订单");

		shopID = getIntent().getStringExtra("shopID");
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		uerName = sp.getString("CUSTOMER_ID", "");
		bit = new BitmapUtils(JFActivity.this);

		// Reload button, disabled at once to block repeat taps; it is re-enabled by the fetch
		// callbacks, or right away when there is no network.
		dingf_loding.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dingf_loding.setEnabled(false);
				if (NetUtils.isConnected(getApplicationContext())) {
					// Empties every shared list and resets all selections before refetching, so
					// rooms or nights from the previous load cannot be shown or submitted.
					listData.clear();
					roomData.clear();
					roomList.clear();
					checkData.clear();
					oneadapter1.setSelectItem(0);
					if (calAdapter != null) {
						calAdapter.getListData().clear();
					}
					oneadapter1.notifyDataSetChanged();
					roomAdapter.notifyDataSetChanged();
					if (calAdapter != null) {
						calAdapter.notifyDataSetChanged();
					}
					checkAdapter.notifyDataSetChanged();
					temp = null;
					// Rebinding the pager adapter, whose getItemPosition returns POSITION_NONE,
					// drops all pages of the old rooms.
					initLunbo();
					adapter.notifyDataSetChanged();
					dingf_type.setText("");
					Drawable drawable1 = getResources().getDrawable(
							R.drawable.table_select);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
					dingf_type.setCompoundDrawables(null, null, drawable1,
							null);
					dingf_list.setVisibility(View.GONE);
					threelistview = false;
					getOrder();
				} else {
					ToastUtil.toastshow1(getApplicationContext(), "请检查网络");
					dingf_loding.setEnabled(true);
				}
			}
		});

		yuding_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		yuding_linear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				yuding_linear.setEnabled(false);
				// Opens the booking records screen for the same shop; the button is re-enabled as
				// soon as startActivity returns.
				Intent intent = new Intent(JFActivity.this, DingFRecodsActivity.class);
				intent.putExtra("shopID", shopID);
				startActivity(intent);
				yuding_linear.setEnabled(true);
			}
		});
		// Order matters: initListData creates oneadapter1 and starts the first fetch, initRoomData
		// creates roomAdapter, which that fetch's callbacks use, and initCheck and initLunbo bind
		// adapters that were built as fields at construction.
		this.initListData();
		this.initRoomData();
		this.initCheck();
		this.initLunbo();
		this.submit();
	}

	/**
	 * 初始化一级数据
	 */
	private void initListData() {
		// Taps on the order selector go to this activity's onClick.
		dingf_type.setOnClickListener(this);
		// 一级列表的适配器
		oneadapter1 = new SearchMoreAdapter(JFActivity.this, listData, R.layout.shop_list2_item);
		dingf_list.setAdapter(oneadapter1);
		OneListOnItemclick oneitem = new OneListOnItemclick();
		dingf_list.setOnItemClickListener(oneitem);
		this.getOrder();
	}
	/**
	 * 初始化房间数据
	 */
	private void initRoomData() {
		// roomAdapter receives roomList by reference; getDFInfo later points its listData at the
		// same list after refilling it.
		roomAdapter = new RoomListAdapter(this, roomList, R.layout.channel_item);
		dingf_roomnum.setAdapter(roomAdapter);
		RoomOnItemClick click=new RoomOnItemClick();
		dingf_roomnum.setOnItemClickListener(click);
	}
	/**
	 * 初始化选中的房间信息
	 */
	private void initCheck(){
		gridLinear.setAdapter(checkAdapter);
		checkAdapter.notifyDataSetChanged();
	}
	/**
	 * 订房提交
	 */
	private void submit(){
		dingf_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Disabled first so a second tap cannot send twice; each early exit below
				// re-enables it, and after a send only the network callbacks do.
				dingf_submit.setEnabled(false);
				//判读选中的房间
				if(checkData.size()==0){
					dingf_submit.setEnabled(true);
					return;
				}
				//判读订单ID
				String orderId=temp.ORDER_ID;
				if(orderId==null||"".equals(orderId)){
					ToastUtil.toastshow1(getApplicationContext(), "订单有误");
					dingf_submit.setEnabled(true);
					return;
				}
				//判读姓名
				String cusName=dingf_name.getText().toString().trim();
				if("".equals(cusName)||cusName==null){
					ToastUtil.toastshow1(getApplicationContext(), "请填写姓名");
					dingf_submit.setEnabled(true);
					return;
				}
				//判读电话号码
				String mobile=dingf_phone.getText().toString().trim();
				// Accepts exactly 11 digits beginning with 1; a 10-digit number or one starting
				// with 2 is rejected.
				if(!mobile.matches("^1[0-9]{10}$")){
					ToastUtil.toastshow1(getApplicationContext(), "手机号码格式有误");
					dingf_submit.setEnabled(true);
					return;
				}
				//获取日历选中的房间信息
				String BookMess=getDFMess(checkData,shopID);
				if(BookMess==null||"".equals(BookMess)){
					ToastUtil.toastshow1(getApplicationContext(), "订房信息有误");
					dingf_submit.setEnabled(true);
				}
				this.commitData(cusName, mobile, orderId, BookMess);
			}
			/**
			 * 网络提交
			 */
			private void commitData(String cusName,String mobile,String orderId,String BookMess){
				// Locks the order selector while the request runs, so temp cannot change under the
				// orderId being submitted.
				dingf_type.setEnabled(false);
				final ProgressDialog dialog = Utils.getPd(JFActivity.this, "正在提交...", ProgressDialog.THEME_HOLO_LIGHT);
				dialog.show();
				HttpUtils httpUtils = new HttpUtils();
				// A cache size of zero keeps xUtils from answering this request with an earlier
				// cached response.
				httpUtils.configHttpCacheSize(0);
				httpUtils.configResponseTextCharset("GBK");
				// Parameters are encoded as GBK to match the GBK response charset set just above.
				RequestParams params = new RequestParams("GBK");
				params.addQueryStringParameter("customerId", uerName);
				params.addQueryStringParameter("shop_duoduoId", shopID);
				params.addQueryStringParameter("cusName", cusName);
				params.addQueryStringParameter("mobile", mobile);
				params.addQueryStringParameter("orderId", orderId);
				params.addQueryStringParameter("BookMess", BookMess);
				
				
				httpUtils.send(HttpMethod.POST,
						"http://www.booking.example/mobile/new/dyb_hotel_mobile.jsp?action=BookHotel", params,
						new RequestCallBack<String>() {

							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								dingf_type.setEnabled(true);
								dingf_submit.setEnabled(true);
								ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
							}

							public void onSuccess(
									ResponseInfo<String> arg0) {
								try {
									String result = arg0.result;
									CodeMessageInfo info=new Gson().fromJson(result, CodeMessageInfo.class);
									String mState=info.STATE;
									String mMessage=info.MESSAGE;
									// Both branches dismiss the dialog and show the server's
									// MESSAGE; the picked nights are kept either way.
									if ("0002".equals(mState)) {
										dialog.dismiss();
										ToastUtil.toastshow1(
												getApplicationContext(), mMessage);
										
									} else {
										dialog.dismiss();
										ToastUtil.toastshow1(
												getApplicationContext(), mMessage);
									}
								} catch (Exception e) {
									dialog.dismiss();
									ToastUtil.toastshow1(getApplicationContext(),
											"获取数据异常");
								} finally {
									// Runs on success, rejection and parse failure alike, so both
									// locked controls are always released.
									dialog.dismiss();
									dingf_type.setEnabled(true);
									dingf_submit.setEnabled(true);
								}
							}
						});
			}
		});
	}
	
	/**
	 * 房间选中的日期信息
	 * @param roomList 所有已选中的房间消息
	 * @param shopID 商家id
	 * @return String：id_shopid_roomcode_thetime;id_shopid_roomcode_thetime
	 */
	public String getDFMess(ArrayList<HotelInfo> roomList,String shopID){
		// Returns null for a null or empty list. Otherwise sorts the given list in place by
		// HotelInfo's natural order, then joins ID, shopID, ROOM_CODE and THETIME with underscores
		// for each entry, e.g. two entries give ID1_S_C1_T1;ID2_S_C2_T2.
		if(roomList==null||roomList.size()==0) return null;
		//排序
		Collections.sort(roomList);
		int mCount=roomList.size();
		StringBuffer sComBuffer=new StringBuffer();
		for(int b=0;b<mCount;b++){
			HotelInfo mHotelInfo=roomList.get(b);
			String rn=mHotelInfo.ID;
			String ROOM_CODE=mHotelInfo.ROOM_CODE;
			String day=mHotelInfo.THETIME;
			sComBuffer.append(rn+"_"+shopID+"_"+ROOM_CODE+"_"+day);
			// Separator goes only between entries: for mCount 3 it follows b = 0 and 1 but not 2,
			// so there is no trailing semicolon.
			if(b!=(mCount-1))
			sComBuffer.append(";");
		}
		return sComBuffer.toString();
	}
	
	/**
	 * 实现轮播图
	 */
	private void initLunbo() {
		// Called at start and again on reload; attaching the adapter again makes the pager rebuild
		// its pages.
		dingf_pic.setAdapter(adapter);
		// Keeps up to 12 pages on each side of the current one alive instead of recreating them
		// while swiping.
		dingf_pic.setOffscreenPageLimit(12);
		dingf_pic.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (roomList != null) {
					int total = roomList.size();
					if (total != 0) {
						// One-based counter: position 0 with 3 rooms shows 1/3. Nothing is written
						// while no rooms are loaded.
						dingf_pic_num.setText((position + 1) + "/"
								+ total);
					}
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Pager over roomList, one page per room; built as a field so it exists before onCreate binds
	 * it.
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getCount() {
			return roomList.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
			// reload never keeps pages of the old rooms.
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reads the room's picture, name and level from a fixed entry of that room's group.
			ArrayList<HotelInfo> listData = roomList.get(position);
			HotelInfo temp=listData.get(6);
			String srcImg = temp.PIC_URL;
			String roomName=temp.ROOM_NAME;
			String ROOM_LEVEL=temp.ROOM_LEVEL;
			// Relative picture paths get the site host prefixed; paths that already contain it are
			// used as they are.
			if (srcImg != null && !srcImg.contains("www.booking.example")) {
				srcImg = "http://www.booking.example" + srcImg;
			}
			View view = LayoutInflater.from(JFActivity.this).inflate(
					R.layout.item_dingflunbo,null);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.dingf_img);
			TextView iv_logo1 = (TextView) view.findViewById(R.id.dingf_img_text);
			iv_logo.setTag(srcImg);
			iv_logo1.setText(roomName+"  "+ROOM_LEVEL);
			iv_logo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(JFActivity.this,
							ImagePagerDFActivity.class);
					// Tapping the picture opens the full-screen viewer with all room groups and
					// this page's index.
					intent.putExtra("jddfbean", roomList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			if (srcImg != null && !"".equals(srcImg)) {
				bit.display(iv_logo, srcImg);
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}
	};

	/**
	 * 获取订房信息
	 */
	private void getOrder() {
		// Both controls stay disabled until a callback re-enables them, so no reload or order
		// change can start during this fetch.
		dingf_loding.setEnabled(false);
		dingf_type.setEnabled(false);
		final ProgressDialog dialog = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customerId", uerName);
		params.addQueryStringParameter("shop_duoduoId", shopID);
		httpUtils.send(HttpMethod.POST,
				"http://www.booking.example/mobile/new/dyb_hotel_mobile.jsp?action=getHotelOrderList", params,
				new RequestCallBack<String>() {

					public void onFailure(HttpException arg0,
							String arg1) {
						dialog.dismiss();
						dingf_type.setEnabled(true);
						dingf_loding.setEnabled(true);
						ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
					}

					public void onSuccess(
							ResponseInfo<String> arg0) {
						try {
							String result = arg0.result;
							ShopDFListInfo info = new Gson().fromJson(result,
									ShopDFListInfo.class);
							String mState = info.STATE;
							String mMessage = info.MESSAGE;
							// The list is bound only when STATE is "0002"; any other STATE just
							// shows MESSAGE.
							if ("0002".equals(mState)) {
								// 绑定数据源
								listData = info.root;
								oneadapter1.listData =listData;
								oneadapter1.notifyDataSetChanged();
								
								//默认显示第一个
								ShopDFInfo temp1=listData.get(0);
								temp=temp1;
								dingf_type.setText(temp1.PROD_NAME);
								dingf_name.setText(temp1.RECEIVER);
								dingf_phone.setText(temp1.MOBILE);
								dingf_count1.setText(temp1.USABLE);
								dingf_count.setText("0");
								getDFInfo();
							} else {
								dialog.dismiss();
								ToastUtil.toastshow1(getApplicationContext(),
										mMessage);
							}
						} catch (Exception e) {
							dialog.dismiss();
							ToastUtil.toastshow1(getApplicationContext(),
									"获取数据异常");
						} finally {
							dialog.dismiss();
							dingf_type.setEnabled(true);
							dingf_loding.setEnabled(true);
						}
					}
				});
	}
	/**
	 * 获取此商家可预定订单信息
	 */
	private void getDFInfo(){
		// Locks the same controls as getOrder while the calendar loads.
		dingf_type.setEnabled(false);
		dingf_loding.setEnabled(false);
		final ProgressDialog dialog = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("shop_duoduoId", shopID);
		// Asks for the calendar of the current order's product; roomTime is sent empty and howday
		// sets how many days each room covers.
		params.addQueryStringParameter("proName", temp.PROD_NAME);
		params.addQueryStringParameter("roomTime", "");
		params.addQueryStringParameter("howday", howDay + "");
		httpUtils.send(HttpMethod.POST,
				"http://www.booking.example/mobile/new/dyb_hotel_mobile.jsp?action=getCanBookList", params,
				new RequestCallBack<String>() {

					public void onFailure(HttpException arg0,
							String arg1) {
						dialog.dismiss();
						dingf_type.setEnabled(true);
						dingf_loding.setEnabled(true);
						ToastUtil.toastshow1(getBaseContext(), "网络出错啦");
					}

					public void onSuccess(
							ResponseInfo<String> arg0) {
						try {
							//先清空房间列表的数据
							roomAdapter.listData.clear();
							roomData.clear();
							roomAdapter.position = 0;
							roomAdapter.notifyDataSetChanged();
							
							String result = arg0.result;
							HotelRoomListInfo info = new Gson().fromJson(result,
									HotelRoomListInfo.class);
							String mState = info.STATE;
							String mMessage = info.MESSAGE;
							if ("0002".equals(mState)) {
								roomData = info.root;
								roomList.clear();
								int total = roomData.size();
								int totalPage = total / howDay;
								// Cuts the flat list into groups of howDay: with 29 and 58
								// entries, indexes 0-28 form the first room and 29-57 the second;
								// 60 entries would add a third group of 2.
								ArrayList<HotelInfo> alibs = new ArrayList<HotelInfo>();
								// 每 howDay 条为一个房间的日历
								for (int i = 0; i < total; i++) {
									// A new group starts at every multiple of howDay, including
									// index 0.
									if ((i % howDay) == 0) {
										alibs = new ArrayList<HotelInfo>();
										roomList.add(alibs);
									}
									alibs.add(roomData.get(i));
								}
								// 绑定数据源
								roomAdapter.listData=roomList;
								roomAdapter.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
								// Resets the pager and its counter to the first room.
								dingf_pic.setCurrentItem(0);
								dingf_pic_num.setText("1/"+roomList.size());
								
								//默认显示第一个
								ArrayList<HotelInfo> listdata=roomList.get(0);
								// Opens the first room's calendar. The adapter gets checkData
								// itself, so nights picked earlier stay marked; no returned rooms
								// throws here and ends in the error toast.
								calAdapter = new CalListAdapter(JFActivity.this, listdata, checkData, R.layout.calendar_item);
								calendar_gridview.setAdapter(calAdapter);
								// A new listener is built with each new calendar adapter and keeps
								// that room's group.
								CalOnItemClick caclicik=new CalOnItemClick(listdata);
								calendar_gridview.setOnItemClickListener(caclicik);
							} else {
								dialog.dismiss();
								ToastUtil.toastshow1(getBaseContext(), mMessage);
							}
						} catch (Exception e) {
							dialog.dismiss();
							ToastUtil.toastshow1(getBaseContext(), "获取数据异常");
						} finally {
							dialog.dismiss();
							dingf_loding.setEnabled(true);
							dingf_type.setEnabled(true);
						}
					}
				});
	}

	/**
	 * 一级的点击事件
	 */
	private class OneListOnItemclick implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Looks up by position in listData, the same list the dropdown adapter shows.
			ShopDFInfo temp1 = listData.get(arg2);
			oneadapter1.setSelectItem(arg2);
			Drawable drawable = getResources().getDrawable(R.drawable.table_select);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dingf_type.setCompoundDrawables(null, null, drawable, null);
			dingf_list.setVisibility(View.GONE);
			//判断选中的Item是否相同
			String OR_ID=temp1.ORDER_ID;
			String fr_id=temp.ORDER_ID;
			// A different ORDER_ID switches orders: the form is refilled, picked nights are
			// cleared in place so the calendar's shared list empties too, and rooms are refetched.
			// Picking the current order again only closes the list. A null ORDER_ID refills the
			// form but keeps temp and the picked nights.
			if(OR_ID!=null){
				if(!OR_ID.equals(fr_id)){
					dingf_type.setText(temp1.PROD_NAME);
					dingf_name.setText(temp1.RECEIVER);
					dingf_phone.setText(temp1.MOBILE);
					dingf_count1.setText(temp1.USABLE);
					dingf_count.setText("0");
					temp=temp1;
					checkData.clear();
					if(calAdapter!=null){
						calAdapter.checkData = checkData;
						calAdapter.notifyDataSetChanged();
					}
					getDFInfo();
				}
			}else{
				dingf_type.setText(temp1.PROD_NAME);
				dingf_name.setText(temp1.RECEIVER);
				dingf_phone.setText(temp1.MOBILE);
				dingf_count1.setText(temp1.USABLE);
				dingf_count.setText("0");
			}
			dingf_type.setText(listData.get(arg2).PROD_NAME);
			threelistview = false;
		}
	}
	/**
	 * 选择房间
	 */
	private class RoomOnItemClick implements OnItemClickListener{

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			 // Highlights the room, moves the pager to the same index and opens a fresh calendar
			 // for that room; the calendar shares checkData, so nights picked in other rooms stay
			 // marked and counted.
			 roomAdapter.setSelectItem(arg2);
			 roomAdapter.notifyDataSetChanged();
			 ArrayList<HotelInfo> listdata=roomList.get(arg2);
			 dingf_pic.setCurrentItem(arg2);
			 calAdapter = new CalListAdapter(JFActivity.this, listdata, checkData, R.layout.calendar_item);
			 calendar_gridview.setAdapter(calAdapter);
			 CalOnItemClick click=new CalOnItemClick(listdata);
			 calendar_gridview.setOnItemClickListener(click);
		}
	}
	/**
	 * 日历点击
	 * @param listInfo 某个房间的日历信息
	 */
	private class CalOnItemClick implements OnItemClickListener{
		private ArrayList<HotelInfo> listInfo=null;
		
		public CalOnItemClick(ArrayList<HotelInfo> listInfo){
			this.listInfo=listInfo;
		}
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Reads from the calendar adapter's own list, which is the group of the room currently
			// shown.
			HotelInfo mHotelInfo=calAdapter.getListData().get(arg2);
			final String rn = mHotelInfo.RN;
			final String ROOM_CODE = mHotelInfo.ROOM_CODE;
			String CANBOOK=mHotelInfo.CANBOOK;
			String mUsable=temp.USABLE;
			// Cells without RN or ROOM_CODE ignore taps.
			if (rn != null&&ROOM_CODE!=null) {
				// CANBOOK "1" marks a night that is already taken; the tap is refused.
				if("1".equals(CANBOOK)){
					ToastUtil.toastshow1(getBaseContext(), "此日期房间已被订");
					return;
				}
				// The limit is the current order's USABLE; if it does not parse, the limit stays 0
				// and every pick is refused. E.g. USABLE "2" with two nights picked refuses a
				// third, even in another room.
				int mPo=0;
				try{
					mPo=Integer.valueOf(mUsable);
				}catch (Exception e) {}
				if(checkData.size()>=mPo){
					ToastUtil.toastshow1(getBaseContext(), "选中的个数已超出订单数量");
					return;
				}
				//日历
				if (calAdapter != null) {
					calAdapter.setSelectItem(arg2);
					calAdapter.notifyDataSetChanged();
				}
				//已选择列表
				if(!checkData.contains(mHotelInfo)){
					checkData.add(mHotelInfo);
					checkAdapter.notifyDataSetChanged();
				}
				dingf_count.setText(checkData.size()+"");
			}
		}
	}
	
	
	/**
	 * 房间类型 房间数量 房间号码 选中的列表
	 */
	private BaseAdapter checkAdapter = new BaseAdapter() {
		
		// Recycles rows through ViewHoder; each row shows the room name and the date reformatted
		// by DateUtil.getMonDay.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			View view = null;
			if (convertView == null) {
				hoder = new ViewHoder();
				view = View.inflate(getBaseContext(), R.layout.checkroom_item,null);
				hoder.txt = ((TextView) view.findViewById(R.id.check_item));
				hoder.delect_linear = ((LinearLayout) view.findViewById(R.id.delect_linear));
				view.setTag(hoder);
			} else {
				view = convertView;
				hoder = (ViewHoder) view.getTag();
			}

			final HotelInfo info = checkData.get(position);
			String ROOM_NAME = info.ROOM_NAME;// 房间名称
			String THETIME = info.THETIME;// 房间时间
			THETIME=DateUtil.getMonDay(THETIME);
			hoder.txt.setText(ROOM_NAME + " " + THETIME);
			// Delete removes this exact entry and refreshes the selected list, the calendar's
			// marks and the count. Rows exist only after calendar picks, which always happen with
			// calAdapter set.
			hoder.delect_linear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					//移除数据源
					checkData.remove(info);
					checkAdapter.notifyDataSetChanged();
					
					calAdapter.checkData = checkData;
					calAdapter.notifyDataSetChanged();
					dingf_count.setText(checkData.size()+"");
				}
			});
			return view;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return checkData.get(position);
		}

		public int getCount() {
			return checkData.size();
		}
	};

	/**
	 * Holds the two views of a selected-night row so recycled rows skip findViewById.
	 */
	class ViewHoder {
		public TextView txt;
		public LinearLayout delect_linear;
	}

	// 商品的类型
	public void onClick(View v) {
		// Taps on dingf_type toggle the order dropdown and swap its arrow drawable; taps from any
		// other view only collapse it.
		if (v.getId() == R.id.dingf_type) {
			Drawable drawable2 = null;
			if (threelistview == false) {
				drawable2 = getResources().getDrawable(R.drawable.table_select_one);
				dingf_list.setVisibility(View.VISIBLE);
				oneadapter1.notifyDataSetChanged();
				threelistview = true;
			} else {
				drawable2 = getResources().getDrawable(R.drawable.table_select);
				dingf_list.setVisibility(View.GONE);
				threelistview = false;
			}
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			dingf_type.setCompoundDrawables(null, null, drawable2, null);
		} else {
			//收起一级列表
			Drawable drawable2 = getResources().getDrawable(R.drawable.table_select);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			dingf_type.setCompoundDrawables(null, null, drawable2, null);
			dingf_list.setVisibility(View.GONE);
			threelistview = false;
		}
	}

	/**
	 * Back first closes an open dropdown and finishes the activity only when the dropdown is
	 * already closed; other keys do nothing here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (threelistview) {
				//收起一级列表
				Drawable drawable2 = getResources().getDrawable(R.drawable.table_select);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				dingf_type.setCompoundDrawables(null, null, drawable2, null);
				dingf_list.setVisibility(View.GONE);

				threelistview = false;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Marks calendar cell p as selected; does nothing before the first calendar is built.
	 */
	public void flush(int p) {
		if (calAdapter != null) {
			calAdapter.setSelectItem(p);
			calAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 统计所有列表中的房间信息总数
	 */
	public int getcount(HashMap<String, ArrayList<HotelInfo>> map) {
		// Sums the sizes of all lists in the map, e.g. lists of 2 and 3 give 5; an empty map
		// returns 0 at once.
		int total = map.size();
		if (total == 0)
			return 0;
		int a = 0;
		for (Iterator iterator2 = map.entrySet().iterator(); iterator2
				.hasNext();) {
			Map.Entry<String, ArrayList<HotelInfo>> str = (Map.Entry<String, ArrayList<HotelInfo>>) iterator2
					.next();
			ArrayList<HotelInfo> list = str.getValue();
			int total1 = list.size();
			a += total1;
		}
		return a;
	}
}
