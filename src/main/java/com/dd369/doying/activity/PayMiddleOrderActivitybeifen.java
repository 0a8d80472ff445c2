/*
 * Shows the signed-in customer's paid middle orders in a paged, pull-to-refresh list that six
 * filter tabs can narrow. onCreate injects the views, builds the list and footer in initViews,
 * then requests page 1 through getData. getData posts the customer id, page, page size and the
 * current tab's filter values, and NetUtils hands the parsed MiddeOrderListInfo to handler.
 * handler appends the rows and advances the shared paging fields that onScrollStateChanged reads
 * to load the next page. A tab click or a pull resets paging through setRefreshFun and reloads,
 * and the connState flag keeps scroll paging from starting a second request while one is running.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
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
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as its own scroll listener, which drives paging when scrolling stops, and as the click
 * listener for the six filter tab containers.
 */
public class PayMiddleOrderActivitybeifen extends FragmentActivity implements AbsListView.OnScrollListener,View.OnClickListener{
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	
	@ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.bsj_mybook_list)
	private ListView bsj_mybook_list;
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.bsj_mybook_loading)
	private ProgressBar bsj_mybook_loading;
	
	/**
	 * Each filter label has a matching _bottom indicator view; setTable colours one label red and
	 * shows its indicator after tableInit resets all six.
	 */
	@ViewInject(R.id.filter_order_all)
	 private TextView filter_order_all;
	@ViewInject(R.id.filter_order_accept)
	 private TextView filter_order_accept;
	@ViewInject(R.id.filter_order_nosend)
	 private TextView filter_order_nosend;
	
	@ViewInject(R.id.filter_order_nosend_bottom)
	 private View filter_order_nosend_bottom;
	
	@ViewInject(R.id.filter_order_yspending)
	 private TextView filter_order_yspending;
	@ViewInject(R.id.filter_order_yspending_bottom)
	 private View filter_order_yspending_bottom;
	@ViewInject(R.id.filter_order_ydxf_msg)
	 private TextView filter_order_ydxf_msg;
	@ViewInject(R.id.filter_order_ydxf_bottom)
	 private View filter_order_ydxf_bottom;
	@ViewInject(R.id.filter_order_nospending)
	 private TextView filter_order_nospending;
	@ViewInject(R.id.filter_order_nospending_bottom)
	 private View filter_order_nospending_bottom;
	@ViewInject(R.id.filter_order_all_bottom)
	 private View filter_order_all_bottom;

	
	
	@ViewInject(R.id.filter_order_accept_bottom)
	 private View filter_order_accept_bottom;
	/**
	 * These six containers are the click targets, and their ids are what onClick stores in oldId
	 * and what getData compares to choose the filter parameters.
	 */
	@ViewInject(R.id.filter_table_layout_allorder)
	private RelativeLayout filter_table_layout_all;
	
	@ViewInject(R.id.filter_table_layout_nospend)
	private RelativeLayout filter_table_layout_nospend;
	
	@ViewInject(R.id.filter_table_layout_yspend)
	private RelativeLayout filter_table_layout_yspend;
	@ViewInject(R.id.filter_table_layout_ydxf)
	private RelativeLayout filter_table_layout_ydxf;
	@ViewInject(R.id.filter_table_layout_accept)
	private RelativeLayout filter_table_layout_accept;
	@ViewInject(R.id.filter_table_layout_nsend)
	private RelativeLayout filter_table_layout_nsend;
	
	
	
	// 是否正在加载数据
	private boolean connState = true;

	private LayoutInflater inflater;

	/**
	 * Paging state: curPage is the 1-based page to request next, pageNum the page size, totalNum
	 * the server's TOTALNUM and curNum the rows counted as loaded. For example, if TOTALNUM is 45,
	 * page 1 sets curNum to 30 and curPage to 2, and the next scroll loads page 2, which sets
	 * curNum to 60, so loading stops.
	 */
	private int totalNum = 0;
	private int curPage = 1;
	private int pageNum = 30;
	private int curNum = 0;
	
	private int o_ctl=1;
	private int o_state=1;
	private int new_state=1;
	/**
	 * Footer row holding a spinner (proView) and an end-of-list text (proText);
	 * onScrollStateChanged and stateOne switch between the two.
	 */
	private View foot;
	private TextView proText;
	private AVLoadingIndicatorView proView;
	
	/**
	 * Handle of the latest request, kept so setRefreshFun can cancel it before starting a fresh
	 * page 1.
	 */
	private HttpHandler<String> htpH;
	private HttpUtils httpUtils;
	
	private PopupWindow popupwindow,popupwindow2;
	private ListView popu,popu2;
	private ArrayList<String> list,list2,list3,list4;
	
	
	/**
	 * Built on the main thread while the activity is constructed, so its messages run on the UI
	 * thread and may touch views. It takes NetUtils result codes for the request sent by getData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result=msg.what;
			// Both spinners are hidden before the switch, so every result, including failures,
			// ends the loading display.
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (result) {
			case NetUtils.SUCESS:
				MiddeOrderListInfo info=(MiddeOrderListInfo) msg.obj;
				String state=info.STATE;
				String message=info.MESSAGE;
				if ("0002".equals(state)) {
					// The list is cleared only for page 1, so a refresh or tab switch replaces the
					// rows and a scroll load appends to them.
					if (1==curPage) {
					adapter.data.clear();
					}
					totalNum=info.TOTALNUM;
					
					ArrayList<MiddeOrderInfo> root=info.root;
					adapter.data.addAll(root);	
					adapter.notifyDataSetChanged();
					// curNum is derived from the page count, not from the size of root. A short
					// last page still counts as a full page, which is enough for the curNum <
					// totalNum check.
					curNum=pageNum*curPage;
					curPage++;
				}else {
					// For a non-success state no paging field moves, so a later scroll asks for
					// the same page again.
					if (1==curPage) {
					adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有已支付订单",Toast.LENGTH_SHORT).show();
				}
				// Every branch clears connState and closes the pull header; without this
				// onScrollStateChanged would never request another page.
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.FAIL:
				Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
					connState = false;
				mPtrFrame.refreshComplete();
				break;
			case NetUtils.EXCEP:
				Toast.makeText(PayMiddleOrderActivitybeifen.this, "数据异常", Toast.LENGTH_SHORT).show();
					connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState=false;
				mPtrFrame.refreshComplete();
				break;
			}
		}
	};
	/**
	 * Same handling as handler, but it switches on the literal codes 200, 400 and 500 rather than
	 * the NetUtils constants.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			switch (result) {
			case 200:
				MiddeOrderListInfo info=(MiddeOrderListInfo) msg.obj;
				String state=info.STATE;
				String message=info.MESSAGE;
				if ("0002".equals(state)) {
					if (1==curPage) {
					adapter.data.clear();
					}
					totalNum=info.TOTALNUM;
					
					ArrayList<MiddeOrderInfo> root=info.root;
					adapter.data.addAll(root);	
					adapter.notifyDataSetChanged();
					curNum=pageNum*curPage;
					curPage++;
				}else {
					if (1==curPage) {
					adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有已支付订单",Toast.LENGTH_SHORT).show();
				}
				connState = false;
				mPtrFrame.refreshComplete();
				break;
			case 400:
				Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
					connState = false;
				mPtrFrame.refreshComplete();
				break;
			case 500:
				Toast.makeText(PayMiddleOrderActivitybeifen.this, "数据异常", Toast.LENGTH_SHORT).show();
					connState = false;
				mPtrFrame.refreshComplete();
				break;
			default:
				connState = false;	
				mPtrFrame.refreshComplete();
				break;
			}
		}
	};


	/**
	 * Side length in pixels of the order QR code, used both for the encoded matrix and the bitmap.
	 */
	public static final int QR_WIDTH = 200;  
	public static final int QR_HEIGHT = 200;  
	private UMSocialService mController;
	
	/**
	 * The order matters: setContentView before inject, inject before any field use, and initViews
	 * before the connectivity check because it inflates foot, which both branches use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_middle_order_new2);
		ViewUtils.inject(this); // 注入view和事件
		// mController is shared with the adapter, whose QR image click opens the share panel.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");  
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		ShareUtils.setPlatforms1(mController); 
		inflater = LayoutInflater.from(this);
		top_text_center.setText(getString(R.string.middle_order_text));
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
		// When offline no request is sent and connState keeps its initial true, so scroll paging
		// stays off until setRefreshFun sends a request.
		if (Utils.ischeckConnection(getApplicationContext())) {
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
		
		 // Highlights the "all" tab, which matches oldId's initial value.
		 setTable(0);	
         
		 // All six containers route to onClick, which ignores a click on the tab that is already
		 // selected.
		 filter_table_layout_all.setOnClickListener(this);
		 filter_table_layout_nospend.setOnClickListener(this);
		 filter_table_layout_yspend.setOnClickListener(this);
		 filter_table_layout_nsend.setOnClickListener(this);
		 filter_table_layout_accept.setOnClickListener(this);
		 filter_table_layout_ydxf.setOnClickListener(this);
	}
	// 数据
	    private void getData(){
	        // HttpUtils is created once and reused. Responses are read as GBK, and the cache size
	        // is set to zero so each refresh goes to the network.
	        if (httpUtils == null) {
	            httpUtils = new HttpUtils();
	            httpUtils.configResponseTextCharset("GBK");
	            httpUtils.configHttpCacheSize(0);
	        }
	        // curPage and pageNum are read at call time, so callers must reset paging with
	        // pageInit before asking for page 1.
	        String customer = Utils.getCustomer(getApplicationContext());
	        RequestParams params = new RequestParams("GBK");
	        params.addQueryStringParameter("customerId", customer);
	        params.addQueryStringParameter("page", curPage+"");
	        params.addQueryStringParameter("perPage", pageNum+"");
	        // The "all" tab sends no filter. Spending tabs send o_ctl 2 with new_state 0, 1 or 2
	        // (nospend, yspend, ydxf). Shipping tabs send o_ctl 1 with o_state 1 (nsend) or 2
	        // (accept).
	        if (oldId==R.id.filter_table_layout_nospend) {
	        	params.addQueryStringParameter("o_ctl", "2");
				params.addQueryStringParameter("new_state", "0");
			} else if (oldId==R.id.filter_table_layout_yspend) {
	        	params.addQueryStringParameter("o_ctl", "2");
				params.addQueryStringParameter("new_state", "1");
			}else if (oldId==R.id.filter_table_layout_ydxf) {
	        	params.addQueryStringParameter("o_ctl", "2");
				params.addQueryStringParameter("new_state", "2");
			}else if (oldId==R.id.filter_table_layout_nsend) {
	        	params.addQueryStringParameter("o_ctl", "1");
	        	params.addQueryStringParameter("o_state", "1");
			}else if (oldId==R.id.filter_table_layout_accept) {
	        	params.addQueryStringParameter("o_ctl", "1");
	        	params.addQueryStringParameter("o_state", "2");
			}
	        
	        // The parsed result arrives in handler as a MiddeOrderListInfo, and the returned
	        // handle is kept for cancellation.
	        htpH=NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_order", params, handler, MiddeOrderListInfo.class);
	    }

	/**
	 * Configures the pull header with resistance 1.7 and refresh at 1.2 times the header height.
	 * With pull-to-refresh off, the refresh starts on release and not while pulling.
	 */
	private void initViews() {
		/**
		 * 这里是刷新数据的方法
		 */
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is only accepted when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// 底部加载更多的布局
		foot = inflater.inflate(R.layout.listview_footer, null);
		// 旋转的控件
		proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
		// 加载的文字
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter, which older ListView versions require.
		bsj_mybook_list.addFooterView(foot);
		bsj_mybook_list.setAdapter(adapter);
		bsj_mybook_list.setOnScrollListener(this);
		// 设置ListView的单个点击事件
		bsj_mybook_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list is disabled while the Intent is built so a second tap can't start a
				// second detail screen. The order is passed as an extra, so MiddeOrderInfo must be
				// Serializable or Parcelable.
				bsj_mybook_list.setEnabled(false);
					MiddeOrderInfo info = (MiddeOrderInfo) adapter.getItem(position);
					Intent it=new Intent(PayMiddleOrderActivitybeifen.this, XforderdriActivity.class);
					it.putExtra("info", info);
					startActivity(it);
				bsj_mybook_list.setEnabled(true);
			}
		});
	}
	
	/**
	 * Makes the next getData ask for page 1 and makes handler clear the list when that page
	 * returns.
	 */
	private void pageInit(){
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Hides the footer and sets it back to spinner mode, undoing the end-of-list text left by
	 * onScrollStateChanged.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Row adapter over the data list that handler fills. Rows are recycled through a ViewHoder
	 * stored in the view's tag.
	 */
	private BaseAdapter<MiddeOrderInfo> adapter = new BaseAdapter<MiddeOrderInfo>(
	        new ArrayList<MiddeOrderInfo>()) {

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	        ViewHoder holder;
	        // Inflation and findViewById run only for a new row; recycled rows reuse the cached
	        // holder.
	        if (convertView == null) {

	        	view = View.inflate(getBaseContext(), R.layout.item_midorderlistview_new,
                        null);
	        	holder = new ViewHoder();
				holder.morder_time=(TextView) view.findViewById(R.id.morder_time);
				holder.morder_num=(TextView) view.findViewById(R.id.morder_num);
				holder.morder_shopname=(TextView) view.findViewById(R.id.morder_shopname);
				holder.morder_prod=(TextView) view.findViewById(R.id.morder_prod);
				holder.morder_pwd=(TextView) view.findViewById(R.id.morder_pwd);
				holder.morder_sendm=(TextView) view.findViewById(R.id.morder_sendm);
				holder.morder_jystate=(TextView) view.findViewById(R.id.morder_jystate);
				holder.morder_linear=(LinearLayout) view.findViewById(R.id.morder_linear);
				holder.morder_sendlinear=(LinearLayout) view.findViewById(R.id.morder_sendlinear);
				holder.passwd_linear=(LinearLayout) view.findViewById(R.id.passwd_linear);
				holder.passwd_img=(ImageView) view.findViewById(R.id.passwd_img);
				holder.morder_service_room_linear=(LinearLayout) view.findViewById(R.id.morder_service_room_linear);
				holder.morder_service_room_info=(TextView) view.findViewById(R.id.morder_service_room_info);
				holder.morder_service_offorder_liner=(LinearLayout) view.findViewById(R.id.morder_service_offorder_liner);
				holder.morder_service_offorder_info=(TextView) view.findViewById(R.id.morder_service_offorder_info);
				
				view.setTag(holder);
	        } else {
	            view = convertView;
	            holder = (ViewHoder) view.getTag();
	        }
	        // trim is called on most fields, so the server must send them non-null. ORDER_STATE,
	        // NEWSTATE, STATE and the room and offline fields are read without trim.
	        final MiddeOrderInfo info = data.get(position);
	        String Convert_order_time= info.ORDER_TIME.trim();
	        String Convert_order_id= info.ORDER_ID.trim();
	        final String Convert_seller_name= info.SELLER_NAME.trim();
	        String Convert_prod_price= info.PROD_PRICE.trim();
	        String Convert_prod_e= info.PROD_E.trim();
	        final String Convert_order_pwd= info.ORDER_PWD.trim();
	        final String Convert_ctl= info.CTL.trim();
	        
	        String Convert_pay_way= info.PAY_WAY.trim();
	        final String Convert_order_state= info.ORDER_STATE;
	        String Convert_dybA=info.DYB_A.trim();
	        String Convert_dybB=info.DYB_B.trim();
	        String Convert_dybE=info.PROD_E.trim();
	        String Convert_payRmb=info.PAY_RMB.trim();
	        String Convert_post= info .POST.trim();
	        final String Convert_newState= info.NEWSTATE;
	        String Convert_state= info.STATE;
	        final String Convert_oo_id= info.OFFLINE_ORDER_ID;
	        
	        String Convert_room_time= info.ROOM_TIME;
	        String Convert_room_no_name= info.ROOMNO;
	        String Convert_room_name= info.ROOM_NAME;
	        String Convert_of_ol_state= info.OFFLINE_ORDER_STATE;
	        String Convert_of_ol_id= info.OFFLINE_ORDER_ID;
	        String Convert_order_price= info.ORDER_PRICE;
	        
	        
	        
	        // Builds the payment text. Pay way "5" shows the prepaid label and ORDER_PRICE, plus
	        // an e-coupon amount taken from PROD_E when it is above zero; a parse failure there is
	        // swallowed.
	        final StringBuffer sb=new StringBuffer();
	        if ("5".equals(Convert_pay_way)) {
	        	sb.append("预存支付"+" "+"￥"+ Convert_order_price);
	        	try {
	        		if (Double.valueOf(Convert_dybE)>0) {
						sb.append("+"+Double.valueOf(Convert_dybE)+"e券");
					}
			} catch (Exception e) {
			}
	        }else {
	        	// The other pay ways join the nonzero amounts of A, B, RMB and e-coupon, with a
	        	// "+" only when an earlier amount was shown. For example, DYB_A "10", DYB_B "0",
	        	// PAY_RMB "5" and empty PROD_E give "10 A币+￥5". Non-numeric values throw
	        	// NumberFormatException here.
	        	double A=0,B=0,RB=0;
				if (Convert_dybA!=null&&!"".equals(Convert_dybA)) {
					A=Double.valueOf(Convert_dybA);
					if (A!=0) {
						sb.append(Convert_dybA+" A币");
					}
				}
				if (Convert_dybB!=null&&!"".equals(Convert_dybB)) {
					B=Double.valueOf(Convert_dybB);
					if (B!=0) {
						if (A!=0) {
							sb.append("+"+Convert_dybB+" B币");
						}else {
							sb.append(Convert_dybB+" B币");
						}
					}
				}
				if (Convert_payRmb!=null&&!"".equals(Convert_payRmb)) {
					RB=Double.valueOf(Convert_payRmb);
					if (RB!=0) {
						//如果AB币无，则直接显示￥xx;反之+￥xx
						if (A==0&&B==0) {
							sb.append("￥"+Convert_payRmb);
						}else {
							sb.append("+"+"￥"+Convert_payRmb);
						}
					}
				}
				if (Convert_dybE!=null&&!"".equals(Convert_dybE)&&Double.valueOf(Convert_dybE)!=0) {
					//如果AB币无,rmb无，则直接显示dbe;反之+dbe
					if (A==0&&B==0&&RB==0) {
						sb.append(Convert_dybE+" e券");
					}else {
						sb.append("+"+Convert_dybE+" e券");
					}
				}
	        }
			
			final String prodmessage = sb.toString().trim();
			
	        holder.morder_time.setText(Convert_order_time);
	        holder.morder_num.setText(Convert_order_id);
	        holder.morder_shopname.setText(Convert_seller_name);
	        holder.morder_prod.setText(prodmessage);
			
	        // Room details appear only for ctl "2" with offline state "5" and a trimmed ROOM_TIME
	        // of at least nine characters. Every other path hides both rows, which recycled views
	        // need.
	        if ("2".equals(Convert_ctl)) {
	        	if ("5".equals(Convert_of_ol_state)) {
	        		
	        	if (Convert_room_time!=null) {
				String room_time_info=Convert_room_time.trim();
				int length=room_time_info.length();
				if(length>=9){
				holder.morder_service_room_linear.setVisibility(View.VISIBLE);
				holder.morder_service_offorder_liner.setVisibility(View.VISIBLE);
				holder.morder_service_offorder_info.setText(Convert_of_ol_id);
				//倒数第二位
				String room_time=room_time_info.substring(length-2, length-1);
				//前几位
				String room_time_no=room_time_info.substring(0, length-2);
				StringBuilder sb1=new StringBuilder();
				//设置房间号用餐信息
				sb1.append(Convert_room_name+"  "+room_time_no+" ");
				//设置时间信息
				if ("1".equals(room_time)) {
					sb1.append("早餐");
				}else if ("2".equals(room_time)) {
					sb1.append("午餐");
				}else if ("3".equals(room_time)) {
					sb1.append("晚餐");
				}else if ("4".equals(room_time)) {
					sb1.append("夜市");
				}
				holder.morder_service_room_info.setText(sb1.toString());
				}else {
				holder.morder_service_room_linear.setVisibility(View.GONE);
				holder.morder_service_offorder_liner.setVisibility(View.GONE);
				}
			}else {
				//GONE
				holder.morder_service_room_linear.setVisibility(View.GONE);
				holder.morder_service_offorder_liner.setVisibility(View.GONE);
			}
	        }else {
				//GONE
				holder.morder_service_room_linear.setVisibility(View.GONE);
				holder.morder_service_offorder_liner.setVisibility(View.GONE);
			}
	        	
	        	// Rows with ctl "2" show the password and a QR code of the seller name and
	        	// password on two lines instead of the shipping fee.
	        	holder.morder_pwd.setText(Convert_order_pwd);
	        	holder.morder_sendlinear.setVisibility(View.GONE);
	        	holder.passwd_linear.setVisibility(View.VISIBLE);
	        	final String s=Convert_seller_name+"\n"+Convert_order_pwd;
	        	final Bitmap b=createImage(s, holder.passwd_img);
	        	// Sharing is allowed only for ORDER_STATE "0". Both branches set enabled because
	        	// rows are recycled; a disabled view keeps its old listener but does not fire it.
	        	if ("0".equals(Convert_order_state)) {
					holder.passwd_img.setEnabled(true);
					holder.passwd_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Prepares the text and the QR bitmap for the two share targets, then
							// opens the share panel.
							ShareUtils.WXFX(mController, PayMiddleOrderActivitybeifen.this, s, b);
							ShareUtils.SMSFX(mController, s);
							mController.openShare(PayMiddleOrderActivitybeifen.this, false);
						}
					});
				}else {
					holder.passwd_img.setEnabled(false);
				}
			}else {
				// Other ctl values hide the room and password rows and show the POST amount as the
				// shipping fee.
				holder.morder_service_room_linear.setVisibility(View.GONE);
				holder.morder_service_offorder_liner.setVisibility(View.GONE);
				holder.passwd_linear.setVisibility(View.GONE);
				holder.morder_sendlinear.setVisibility(View.VISIBLE);
				holder.morder_sendm.setText("￥"+Convert_post);
			}

	        // ctl "2" rows take their label from ORDER_STATE, where "1" with offline state "5"
	        // gets its own label. Other rows map STATE codes 0 to 3 and -1 to -3, and anything
	        // else shows the unknown-state text.
	        String ordernewState;
	        if ("2".equals(Convert_ctl)) {
	        	if ("0".equals(Convert_order_state)) {
	        		ordernewState="未消费";
	        	}else if ("1".equals(Convert_order_state)) {
	        		if ("5".equals(Convert_of_ol_state)) {
	        			ordernewState="约定消费";
	        		}else {
	        		ordernewState="已消费";
	        		}
	        	}else {
	        		ordernewState="状态未知";
	        	}
			}else {
			if ("0".equals(Convert_state)) {
	        ordernewState="未支付";
	        }else if ("1".equals(Convert_state)) {
	        ordernewState="待发货";
	        }else if ("2".equals(Convert_state)) {
	        ordernewState="已发货";
			}else if ("3".equals(Convert_state)) {
			ordernewState="已收货";
			}
			else if ("-1".equals(Convert_state)) {
			ordernewState="订单取消";
			}
			else if ("-2".equals(Convert_state)) {
			ordernewState="退款完成";
			}
			else if ("-3".equals(Convert_state)) {
			ordernewState="申请退款";
			}
			else {
				ordernewState="状态未知";
			}
		}
	        holder.morder_jystate.setText(ordernewState);
	        return view;
	    }
	};
	
	/**
	 * Caches one row's child views; it is stored as the row's tag on inflation.
	 */
	class ViewHoder {
		public TextView morder_time;
		public TextView morder_num;
		public TextView morder_shopname;
		public TextView morder_prod;
		public TextView morder_pwd;
		public TextView morder_sendm;
		public TextView morder_jystate;
		public LinearLayout morder_linear;
		public LinearLayout morder_sendlinear,passwd_linear;
		public ImageView passwd_img;
		public LinearLayout morder_service_room_linear;
		public TextView morder_service_room_info;
		public LinearLayout morder_service_offorder_liner;
		public TextView morder_service_offorder_info;
	}
	
	/**
	 * Left empty; paging is driven only by onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Id of the selected tab. It starts at "all" and is read by getData to choose the filter.
	 */
	private int oldId=R.id.filter_table_layout_allorder;
	@Override
	public void onClick(View v) {
		// Ids map to setTable indexes: all 0, nospend 1, ydxf 2, yspend 3, nsend 4, accept 5.
		// oldId is updated before setRefreshFun, so the reload already uses the new filter.
		int newId=0;
		newId=v.getId();
		if (newId==oldId) {
			return;
		}
		switch (v.getId()) {
		case R.id.filter_table_layout_ydxf:
			setTable(2);
			oldId=R.id.filter_table_layout_ydxf;
			break;
		case R.id.filter_table_layout_allorder:
			setTable(0);
			oldId=R.id.filter_table_layout_allorder;
			break;
			
		case R.id.filter_table_layout_yspend:
			setTable(3);
			oldId=R.id.filter_table_layout_yspend;
			break;
			
		case R.id.filter_table_layout_nospend:
			setTable(1);
			oldId=R.id.filter_table_layout_nospend;
			break;
			
		case R.id.filter_table_layout_nsend:
			setTable(4);
			oldId=R.id.filter_table_layout_nsend;
			break;
			
		case R.id.filter_table_layout_accept:
			setTable(5);
			oldId=R.id.filter_table_layout_accept;
			break;
		}
		setRefreshFun();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 30 rows the count is 31 and the footer is visible
		// when the last visible position is 30. The connState check keeps a repeated idle event
		// from sending a second request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否当前是最后一个view,并且curNum小于总数据的总数,触发加载
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
				foot.setVisibility(View.VISIBLE);
				if (!connState) {
					connState = true;
					getData();
				}
			} else if (view.getLastVisiblePosition() == (view.getCount() - 1)&& curNum >= totalNum && curNum > 0) {
				// 已加载全部数据,显示底部文字
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reloads page 1 for the current tab. A request that is still running is cancelled first so
	 * its late result can't land after paging has been reset.
	 */
	public void setRefreshFun() {
		if (Utils.ischeckConnection(getApplicationContext())) {
			
			// Only a handler that has not yet ended in failure, success or cancellation is
			// cancelled.
			if (htpH!=null&&htpH.getState()!=HttpHandler.State.FAILURE&&htpH.getState()!=HttpHandler.State.SUCCESS&&htpH.getState()!=HttpHandler.State.CANCELLED){
				htpH.cancel();
			}
			bsj_mybook_loading.setVisibility(View.VISIBLE);

			connState = true;
			pageInit();
			stateOne();
			
			getData();
		} else {
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			closePtrClassicFrameLayout();
			bsj_mybook_loading.setVisibility(View.GONE);
		}
	}
	
	// 关闭刷新
	public void closePtrClassicFrameLayout() {
		// Guards against a call before injection has set mPtrFrame.
		if (null != mPtrFrame) {
			mPtrFrame.refreshComplete();
		}
	}
	
	/**
	 * Encodes s into a 200×200 QR matrix with UTF-8 as the character set, so Chinese seller names
	 * can be encoded. It fills an ARGB bitmap, shows it in imageview and returns it for sharing.
	 * On WriterException it returns null and leaves the ImageView unchanged.
	 */
	private Bitmap createImage(String s, ImageView imageview) {
	    Bitmap bitmap = null;  
	    
	    try {  
            // 需要引入core包  
            QRCodeWriter writer = new QRCodeWriter();  
            writer.encode(s, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);   
            
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
            BitMatrix matrix = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);   
              
            int width = QR_WIDTH;  
            int height = QR_HEIGHT;  
            
            // 二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[width * height];  
  
            // Pixels are stored row by row at y*width+x; for example, x 5 and y 2 land at index
            // 405. Set modules are black and the rest white.
            for (int y = 0; y < height; y++) {  
                for (int x = 0; x < width; x++) {  
                    if(matrix.get(x, y)){  
                        pixels[y * width + x] = Color.BLACK;  
                    }  
                    else{  
                        pixels[y * width + x] = Color.WHITE;  
                    }  
                }  
            }  
            
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageview.setImageBitmap(bitmap);
        } catch (WriterException e) {  
            e.printStackTrace();  
        }  
	    
	    return bitmap;
	}
	
	/**
	 * Resets every tab and then highlights the one whose index matches onClick's mapping; an index
	 * outside 0 to 5 leaves them all reset.
	 */
	private void setTable(int i){
		tableInit();
		switch (i) {
		 case 0:
			 filter_order_all.setTextColor(Color.RED);
			 filter_order_all_bottom.setVisibility(View.VISIBLE);
			 break;
		 case 1:
			 filter_order_nospending.setTextColor(Color.RED);
			 filter_order_nospending_bottom.setVisibility(View.VISIBLE);
			 break;
		case 2:
			filter_order_ydxf_msg.setTextColor(Color.RED);
			filter_order_ydxf_bottom.setVisibility(View.VISIBLE);
			break;
		case 3:
			 filter_order_yspending.setTextColor(Color.RED);
			 filter_order_yspending_bottom.setVisibility(View.VISIBLE);
			 break;

				
		case 4:
			 filter_order_nosend.setTextColor(Color.RED);
			 filter_order_nosend_bottom.setVisibility(View.VISIBLE);
			 break;
			 
		case 5:
			 filter_order_accept.setTextColor(Color.RED);
			 filter_order_accept_bottom.setVisibility(View.VISIBLE);
			 break;
		}
	}
	
	/**
	 * INVISIBLE, not GONE, so the indicators keep their space and the tab bar's height does not
	 * change when the selection moves.
	 */
	private void tableInit(){
		filter_order_all.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_all_bottom.setVisibility(View.INVISIBLE);
		filter_order_nospending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nospending_bottom.setVisibility(View.INVISIBLE);
		
		filter_order_ydxf_msg.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_ydxf_bottom.setVisibility(View.INVISIBLE);
		
		filter_order_yspending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_yspending_bottom.setVisibility(View.INVISIBLE);
		
		filter_order_nosend.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nosend_bottom.setVisibility(View.INVISIBLE);
		
		filter_order_accept.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_accept_bottom.setVisibility(View.INVISIBLE);
	}

}
