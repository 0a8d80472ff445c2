/*
 * Shows the signed-in customer's orders in a pull-to-refresh list that loads one page at a time
 * from the server, and draws each order password as a QR code that can be shared. onCreate injects
 * the views, sets up sharing and the list, and calls getData only when the device is online.
 * getData sends the customer id, page and page size; NetUtils parses the reply into
 * MiddeOrderListInfo and hands it to handler as a Message, and handler fills the adapter and
 * advances the paging counters. Scrolling to the end asks for the next page, while pull-to-refresh
 * and onResume go through setRefreshFun, which resets paging before reloading. connState works as
 * an in-flight flag, so a scroll does not start a second request.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.BsjFoodYdRoomActivity;
import com.dd369.doying.domain.MiddeOrderInfo;
import com.dd369.doying.domain.MiddeOrderListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 约定消费 页面
 */
public class AgreedConsumptionActivity extends FragmentActivity implements OnScrollListener{
	/**
	 * 二维码显示
	 */
	public static final int QR_HEIGHT = 200;
	/**
	 * Size in pixels of both the BitMatrix and the Bitmap in createImage, so its pixel buffer
	 * holds 200 * 200 = 40000 ints.
	 */
	public static final int QR_WIDTH = 200;
	

	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	
	// 网络异常变量
	private boolean connState = true;
	/**
	 * totalNum comes from the reply's TOTALNUM, and curNum is set to pageNum * curPage after each
	 * page, so it can pass the real count. With 45 orders, page 3 makes curNum 60, which is at
	 * least 45, so loading stops.
	 */
	private int totalNum = 0; // 列表总条数
	private int curPage = 1; // 当前所在的页
	private int pageNum = 20; // 每页显示的条目
	private int curNum = 0;// 当前的条目数
	
	/**
	 * Footer added to the list: its spinner proView shows while more rows load, and its text
	 * proText shows once every page is loaded.
	 */
	private View foot; // listView的尾部
	private AVLoadingIndicatorView proView; // 菊花控件
	private TextView proText; // 底部文字
	private LayoutInflater inflater;

	/**
	 * Created lazily in getData. htpH keeps the latest request so setRefreshFun and onDestroy can
	 * cancel it.
	 */
	private HttpUtils httpUtils;
	private HttpHandler<String> htpH;

	private int o_ctl = 1;
	private int o_state = 1;
	private int new_state = 1;
	
	private ArrayList<String> list;
	private ArrayList<String> list2;
	private ArrayList<String> list3;
	private ArrayList<String> list4;
	
	/**友盟**/
	private UMSocialService mController;
	
	private PopupWindow popupwindow;
	private PopupWindow popupwindow2;
	private ListView popu;
	private ListView popu2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_middle_order_new3);
		// Fills the @ViewInject fields, so it must run after setContentView and before any of
		// those fields is used.
		ViewUtils.inject(this);
		
		/**友盟**/
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Limits the share panel to WeChat and SMS, and the QR click handler in the adapter fills
		// both through ShareUtils.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.SMS);
				
		inflater = LayoutInflater.from(this);
				
		top_text_center.setText(getString(R.string.agree_consumption_order_text));
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreedConsumptionActivity.this.finish();
			}
		});
		
		
		// Cleared here so the onResume that follows creation does not start a reload that cancels
		// the getData call below.
		MyApplication.orderChange = false;
		// Must run before the connection check, because it creates foot, which both branches hide.
		initViews();
		
		boolean f = Utils.ischeckConnection(getApplicationContext());
		// Online: hide the error page, show the central spinner and load page 1. Offline: show the
		// error page with its load section and no progress bar, and request nothing until a
		// refresh.
		if (f) {
			cord_err_page.setVisibility(View.GONE);
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			foot.setVisibility(View.GONE);
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Always asks for the current curPage, so callers set the page first; pageInit sets it back to
	 * 1. The reply is decoded as GBK, and a cache size of 0 makes every call reach the server.
	 */
	private void getData(){
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("GBK"); // 设置response的编码
			httpUtils.configHttpCacheSize(0);// 设置缓存
		}
		String customerId = Utils.getCustomer(getApplicationContext()); // 用户ID
		RequestParams params = new RequestParams("GBK");
		// 入参的编码
		params.addQueryStringParameter("customerId", customerId); // 用户id
		params.addQueryStringParameter("page", curPage + ""); // 需要获取的数据页
		params.addQueryStringParameter("perPage", pageNum + ""); // 每页显示的数量
		
		params.addQueryStringParameter("o_ctl", "2");
		params.addQueryStringParameter("new_state", "0");

		// NetUtils parses the reply into MiddeOrderListInfo and sends the outcome to handler with
		// what set to SUCESS, EXCEP or FAIL.
		htpH = NetUtils.postHttp(httpUtils,
				 "https://api.shop.example/mobile/new/order_index_mobile.jsp?action=middle_order", params, handler,
				MiddeOrderListInfo.class);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 刷新 **/
		if (MyApplication.orderChange) {
			MyApplication.orderChange = false;
			setRefreshFun();
		}

	}
	
	// 初始化视图
	private void initViews() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);  // 阻尼系数
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);  // 关闭的时候 收回header的时间
		mPtrFrame.setDurationToCloseHeader(1000);  // 刷新时后视图停留的时间
		// The refresh starts only when the pull is released, not while the list is still being
		// pulled.
		mPtrFrame.setPullToRefresh(false); // 松开后才触发刷新
		mPtrFrame.setKeepHeaderWhenRefresh(true);  // 下拉刷新时是否保持view
		
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list content can be pulled down, meaning it is
				// scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		// Added as a footer before setAdapter, which older ListView versions require.
		foot = inflater.inflate(R.layout.listview_footer, null); // 底部的加载刷新
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		bsj_mybook_list.addFooterView(foot);
		// 数据适配器
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
	}
	
	
	public  void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		
	}
	
	
	/**
	 * Makes the next getData ask for page 1, and handler then clears the old rows.
	 */
	private void pageInit() {
		totalNum = 0; // 总数据清空
		curPage = 1; // 当前页从1开始
		curNum = 0; // 当前条数0开始
	}
	
	/**
	 * Hides the footer but switches it back to spinner mode, so the next load-more shows the
	 * spinner instead of the end text.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Runs on the main thread. Every outcome hides the footer and the central spinner, clears
	 * connState so another load can start, and closes the pull header.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int state = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (state) {
			case NetUtils.SUCESS:
				MiddeOrderListInfo info = (MiddeOrderListInfo) msg.obj;
				String code = info.STATE;
				String message = info.MESSAGE;
				// Only "0002" counts as data. On page 1: clear the rows, add root, curNum = 20 * 1
				// = 20, curPage becomes 2.
				if("0002".equals(code)){
					if (1 == curPage) {
						adapter.data.clear(); // 数据清空
					}
					totalNum = info.TOTALNUM; // 总条目
					adapter.data.addAll(info.root);
					adapter.notifyDataSetChanged();
					curNum = pageNum * curPage; // 当前的总数据条数
					curPage ++; // 当前页+1
				}else{
					if (1 == curPage) {
						adapter.data.clear(); // 数据清空
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有已支付订单", Toast.LENGTH_SHORT).show();
				}
				connState = false; // 网络状态取消
				mPtrFrame.refreshComplete();
				break;

			// EXCEP and FAIL only show a toast, and the rows and paging are left unchanged.
			case NetUtils.EXCEP:
				Toast.makeText(AgreedConsumptionActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				connState = false; // 网络状态取消
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				connState = false; // 网络状态取消
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false; // 网络状态取消
				mPtrFrame.refreshComplete();
				break;
			}	
		};
	};
	
	
	/**
	 * Adapter over its own data list, which handler clears and appends to. Rows are recycled
	 * through a ViewHoder kept in the view's tag.
	 */
	private BaseAdapter<MiddeOrderInfo> adapter = new BaseAdapter<MiddeOrderInfo>(
	        new ArrayList<MiddeOrderInfo>()) {
	    class ViewHoder {
	        public TextView morder_time;
	        public TextView morder_num;
	        public TextView morder_shopname;
	        public TextView morder_prod;
	        public TextView morder_jystate;
	        public LinearLayout morder_linear;
	        public LinearLayout morder_sendlinear;
	        public TextView morder_pwd;
	        public TextView morder_sendm;
	        public LinearLayout passwd_linear;
	        public ImageView passwd_img;
	        public Button agree_yd_room;
	        public LinearLayout morder_service_room_linear;
	        public TextView morder_service_room_info;
	        public LinearLayout morder_service_offorder_liner;
	        public TextView morder_service_offorder_info;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	        ViewHoder hoder;
	        // Because rows are recycled, each branch below sets the visibility of the room and
	        // offline-order sections again, so no values from an earlier binding are left showing.
	        if (convertView == null) {
	            view = View.inflate(getBaseContext(),
	                    R.layout.item_agreed_consumption, null);
	            hoder = new ViewHoder();
	            hoder.morder_time = (TextView) view.findViewById(R.id.morder_time);
	            hoder.morder_num = (TextView) view.findViewById(R.id.morder_num);
	            hoder.morder_shopname = (TextView) view
	                    .findViewById(R.id.morder_shopname);
	            hoder.morder_prod = (TextView) view.findViewById(R.id.morder_prod);
	            hoder.morder_pwd = (TextView) view.findViewById(R.id.morder_pwd);
	            hoder.morder_sendm = (TextView) view.findViewById(R.id.morder_sendm);
	            hoder.morder_jystate = (TextView) view.findViewById(R.id.morder_jystate);
	            hoder.morder_linear = (LinearLayout) view.findViewById(R.id.morder_linear);
	            
	            hoder.morder_sendlinear = (LinearLayout) view.findViewById(R.id.morder_sendlinear);
	            hoder.passwd_linear = (LinearLayout) view.findViewById(R.id.passwd_linear);
	            hoder.passwd_img = (ImageView) view.findViewById(R.id.passwd_img);
	            hoder.agree_yd_room = (Button) view.findViewById(R.id.agree_yd_room);
	            
	            hoder.morder_service_room_linear = (LinearLayout) view.findViewById(R.id.morder_service_room_linear);
	            hoder.morder_service_room_info = (TextView) view.findViewById(R.id.morder_service_room_info);
	            hoder.morder_service_offorder_liner = (LinearLayout) view.findViewById(R.id.morder_service_offorder_liner);
	            hoder.morder_service_offorder_info = (TextView) view.findViewById(R.id.morder_service_offorder_info);
	            
	            view.setTag(hoder);
	        } else {
	            view = convertView;
	            hoder = (ViewHoder) view.getTag();
	        }

	        MiddeOrderInfo bean = data.get(position);
	        // Fields read with trim() must be non-null here. ORDER_STATE, STATE and the room
	        // fields are used as received.
	        String orderTime = bean.ORDER_TIME.trim();
	        final String orderId = bean.ORDER_ID.trim();
	        String sellerName = bean.SELLER_NAME.trim();
	        String image = bean.PROD_PRICE.trim();
	        String payPrice = bean.PROD_E.trim();
	        final String orderPwd = bean.ORDER_PWD.trim();
	        final String ctl = bean.CTL.trim();
	        String payWay = bean.PAY_WAY.trim();
	        String orderState = bean.ORDER_STATE;
	        String dybA = bean.DYB_A.trim();
	        String dybB = bean.DYB_B.trim();
	        String proTotalPrice = bean.PROD_E.trim();
	        String proTotalPrice2 = bean.PAY_RMB.trim();
	        String sendMoney = bean.POST.trim();
	        String NEWSTATE = bean.NEWSTATE;
	        String state = bean.STATE;
			String offlineOrderId = bean.OFFLINE_ORDER_ID;
			String agreeRoomStayTime = bean.ROOM_TIME;
			String agreeRomookNo = bean.ROOMNO;
			String agreeRomName = bean.ROOM_NAME;
			String agreeRoomState = bean.OFFLINE_ORDER_STATE;
			String roomId = bean.OFFLINE_ORDER_ID;
			
			String payprice = bean.ORDER_PRICE;

			/**
			 * 判断支付方式,拼接显示支付金额
			 */
			StringBuffer priceStr = new StringBuffer();
			
			// Pay way "5" shows the stored-value amount plus PROD_E as e-coupons when it parses
			// above 0. ORDER_PRICE "30" and PROD_E "5" give "预存支付 ￥30+5.0e券"; a value that fails
			// to parse leaves only the first part.
			if ("5".equals(payWay)) {
				priceStr.append("预存支付 ￥" + payprice);

				try {
					 double ecuponPrice = Double.valueOf(payPrice);
					 if (ecuponPrice > 0) {
					    priceStr.append("+" + ecuponPrice + "e券");
					 }
				} catch (Exception e) {
				}

				} else {
				// Each of the A, B, e and RMB parts is added only when it is nonzero, with "+"
				// before it when an earlier part was nonzero. A "0", B "10", e "0" and RMB "25"
				// give "10 B币+￥25". These fields must be empty or numeric.
				double seller_forpaya = 0;
				double seller_forpayb = 0;
				double seller_forpaye = 0;
				double seller_forrmb = 0;
				
				// 转化合作商品A券
				if (dybA != null && !"".equals(dybA)) {
					seller_forpaya = Double.valueOf(dybA);
					if (seller_forpaya != 0) {
						priceStr.append(dybA + " A币");
					}
				}

				// 转化合作商品B券
				if (dybB != null && !"".equals(dybB)) {
					seller_forpayb = Double.valueOf(dybB);
						if (seller_forpayb != 0) {
							if (seller_forpaya != 0) {
								priceStr.append("+" + dybB + " B币");
							} else {
								priceStr.append(dybB + " B币");
							}
						}
				}

				// 转化合作商品E券
				if (proTotalPrice != null && !"".equals(proTotalPrice)) {
					seller_forpaye = Double.valueOf(proTotalPrice);
						if (seller_forpaye != 0) {
							if (seller_forpaya == 0 && seller_forpayb == 0) {
								priceStr.append(proTotalPrice + " e券");
							} else {
								priceStr.append("+" + proTotalPrice + " e券");
							}
						}
				}

				// 转化合作商品人民币
				if (proTotalPrice2 != null && !"".equals(proTotalPrice2)) {
					seller_forrmb = Double.valueOf(proTotalPrice2);
						if (seller_forrmb != 0) {
							if (seller_forpaya == 0 && seller_forpayb == 0 && seller_forpaye == 0) {
								priceStr.append("￥" + proTotalPrice2);
							} else {
								priceStr.append("+" + "￥" + proTotalPrice2);
							}
						}
				}
			}

			final String priceText = priceStr.toString().trim();
			
	        hoder.morder_time.setText(orderTime);
	        hoder.morder_num.setText(orderId);
	        hoder.morder_shopname.setText(sellerName);
	        hoder.morder_prod.setText(priceText);

	        // CTL "2" rows show the password and QR section plus optional booking details. Other
	        // rows hide both and show the postage instead.
	        if ("2".equals(ctl)) {
			if("5".equals(agreeRoomState)){
				
				if(agreeRoomStayTime !=null){
					
					String str =  agreeRoomStayTime.trim();
					int str_length=str.length();
						
					
						// The last two characters of ROOM_TIME are treated as the meal code and
						// one more character. For an 11-character value, characters 0–8 are shown
						// as the date, character 9 picks the meal ("3" adds 晚餐) and character 10
						// is dropped. Values shorter than 9 characters hide both sections.
						if(str_length >=9){
							
							hoder.morder_service_room_linear.setVisibility(View.VISIBLE);
							hoder.morder_service_offorder_liner.setVisibility(View.VISIBLE);
							hoder.morder_service_offorder_info.setText(roomId);
							
							 String 	 mealTime=  str.substring(str_length-2, str_length-1);	
							
							String date=str.substring(0, str_length-2);
							StringBuilder  builder=new StringBuilder();
							builder.append(agreeRomName+"  "+date+" ");
							if("1".equals(mealTime)){
								builder.append("早餐");
								
							}else if("2".equals(mealTime)){
								builder.append("午餐");
							}else if("3".equals(mealTime)){
								builder.append("晚餐");
							}else if("4".equals(mealTime)){
								builder.append("夜市");
							}
							
							hoder.morder_service_room_info.setText(builder.toString());
							
							
						}else{
							hoder.morder_service_room_linear.setVisibility(View.GONE);
							hoder.morder_service_offorder_liner.setVisibility(View.GONE);
						}
						
					
				}else{
					hoder.morder_service_room_linear.setVisibility(View.GONE);
					hoder.morder_service_offorder_liner.setVisibility(View.GONE);
				}
				
			}else{
				hoder.morder_service_room_linear.setVisibility(View.GONE);
				hoder.morder_service_offorder_liner.setVisibility(View.GONE);
			}
	        	hoder.morder_pwd.setText(orderPwd);
	            hoder.morder_sendlinear.setVisibility(View.GONE);
	        	hoder.passwd_linear.setVisibility(View.VISIBLE);
	        	
	        	// The QR code encodes the seller name and order password on two lines. createImage
	        	// sets the image view and returns the same bitmap for sharing.
	        	final String shareStr =  sellerName+"\n"+orderPwd;   //二维码信息
	        	
	        	final Bitmap mBitmap = createImage(shareStr,  hoder.passwd_img);//显示二维码
	        	
	        	// Only ORDER_STATE "0" rows can be tapped to share. Other rows disable the image,
	        	// so its click handler does not fire.
	        	if("0".equals(orderState)){
	        		hoder.passwd_img.setEnabled(true);
		        	hoder.passwd_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareUtils.WXFX(mController,AgreedConsumptionActivity.this,shareStr ,mBitmap);
							ShareUtils.SMSFX(mController,shareStr);
							mController.openShare(AgreedConsumptionActivity.this, false);
						}
					});
	        	}else{
	        		hoder.passwd_img.setEnabled(false);
	        	}   
	        	// Passes the whole bean as an extra, so MiddeOrderInfo must be Serializable or
	        	// Parcelable for this putExtra call to compile.
	        	hoder.agree_yd_room.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AgreedConsumptionActivity.this, BsjFoodYdRoomActivity.class);
			        	intent.putExtra("bean", bean);
						startActivity(intent);
					}
				});
	        	
	        	// Tapping the row opens the order detail screen, keyed by the trimmed order id.
	        	view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent=new Intent(AgreedConsumptionActivity.this,DYSmallOrderActivity.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						
					}
				});
	        } else {

				// Shipped-order layout: hides the booking and password sections and shows the
				// postage from POST.
				hoder.morder_service_room_linear.setVisibility(View.GONE);
				hoder.morder_service_offorder_liner.setVisibility(View.GONE);
	           hoder.passwd_linear.setVisibility(View.GONE);
	           hoder.morder_sendlinear.setVisibility(View.VISIBLE);
	           hoder.morder_sendm.setText("￥" + sendMoney);
	        }

	        String orderStr = "";

	        // CTL "2" rows read ORDER_STATE, and OFFLINE_ORDER_STATE "5" turns a consumed order
	        // into 约定消费. Other rows map STATE codes from -3 to 3, and any other value shows 状态未知.
	        if ("2".equals(ctl)) {
	          if ("0".equals(orderState)) {
	            orderStr = "未消费";
	          } else if ("1".equals(orderState)) {
		        if("5".equals(agreeRoomState)){
			      orderStr = "约定消费";
		        }else {
			      orderStr = "已消费";
		        }
	          } else {
	            orderStr = "状态未知";
	          }

	        } else {
	          if ("0".equals(state)) {
	            orderStr = "未支付";
	          } else if ("1".equals(state)) {
		          orderStr = "待发货";
	          } else if ("2".equals(state)) {
	            orderStr = "已发货";
	          } else if ("3".equals(state)) {
	            orderStr = "已收货";
	          } else if ("-1".equals(state)) {
	            orderStr = "订单取消";
	          } else if ("-2".equals(state)) {
	            orderStr = "退款完成";
	          } else if ("-3".equals(state)) {
	            orderStr = "申请退款";
	          } else {
	            orderStr = "状态未知";
	          }
	        }
	        hoder.morder_jystate.setText(orderStr);
	        return view;
	    }
	};
	
	@Override
	protected void onDestroy() {
		// Cancels the running request and drops queued messages, so handler does not touch views
		// after the activity is destroyed.
		super.onDestroy();
		if (htpH != null) {
			htpH.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	// 列表滚动到底部时加载更多
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only when scrolling stops. ListView's getCount includes the footer, so the last
		// position is the footer. With 45 orders, curNum 40 < 45 loads page 3 unless a request is
		// running; after that, curNum 60 ≥ 45 shows the end text.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE); // 显示底部
				if (!connState) {
					connState = true; // 开启下拉刷新或者加载更多的功能
					getData();
				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& (curNum >= totalNum && curNum > 0)){
				foot.setVisibility(View.VISIBLE); // 显示列表底部
				proView.setVisibility(View.GONE); // 不显示菊花
				proText.setVisibility(View.VISIBLE); // 显示底部文字
			}
		}
	}
	
	// 重新加载请求的数据
	public void setRefreshFun() {
		// 判断网络是否畅通
		boolean f = Utils.ischeckConnection(getApplicationContext());
		// A request is cancelled only while still running, that is, not failed, finished or
		// cancelled. Then paging is reset and page 1 is requested. When offline, a toast is shown
		// and the pull header is closed.
		if (f) {
			// 其它请求处理
			if (htpH != null && htpH.getState()!=HttpHandler.State.FAILURE
					&& htpH.getState() != HttpHandler.State.SUCCESS
					&& htpH.getState() != HttpHandler.State.CANCELLED) {
				htpH.cancel();
			}
			cord_err_page.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.VISIBLE);
			connState = true; // 刷新的时候设置此变量，防止刷新没完成上拉刷新
			pageInit(); //重新加载数据时先做数据初始化
			stateOne(); // 重新加载时底部foot肯定是不可见的隐藏白色和菊花
			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}

	// 关闭PtrClassicFrameLayout
	public void closePtrClassicFrameLayout() {
		// Guards against mPtrFrame not yet being injected.
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}


	/**
	 * 二维码生成
	 */
	private Bitmap createImage(String text,ImageView gridLogo) {
		// Returns null, leaving the image view unchanged, if encoding throws a WriterException.
		Bitmap bitmap=null;
		try {
			new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets seller names outside Latin-1 encode correctly.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Row-major buffer: module (x, y) goes to index y * 200 + x, black when set and white
			// otherwise.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			 bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// Stride QR_WIDTH matches the row-major layout of pixels.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			gridLogo.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
