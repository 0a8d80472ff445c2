/*
 * Loads one restaurant bill from the server and shows it: a header with room, seating time, bill
 * number, customer, payment method, order state and charges, plus a list of ordered items.
 * onCreate reads the intent extras and calls initViews and then getOrderData, whose response comes
 * back through handler, which fills the header and the adapter. connState lets only one order
 * request run at a time across the first load, pull-to-refresh and scroll paging. For a settled
 * order, a header action opens a dialog whose title text is posted to the same endpoint by
 * subTitleInfo, with isWork stopping a second submit while one is running.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.food.foodsystem.util.DataUtil;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodOrderBean;
import com.dd369.doying.domain.FoodOrderList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FoodSystemDayBillListActivity  extends FragmentActivity implements AbsListView.OnScrollListener {

	/**
	 * One endpoint serves both calls: getOrderData sends a GET with action=getRoomMsg, and
	 * subTitleInfo sends a form POST with action=invoice.
	 */
	private static final String CUISINE_URL_COMM_NEW = "http://www.foodorder.example/mobile/new/foodorder_mobile.jsp";
	
    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.bsj_food_cart_order_list)
	private ListView list;
    @ViewInject(R.id.top_back)
	private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
	private TextView top_text_center;
    @ViewInject(R.id.food_bsj_frag_content)
	private FrameLayout food_bsj_frag_content;
    @ViewInject(R.id.food_bill_kaitai_time)
	private TextView food_bill_kaitai_time;
    @ViewInject(R.id.food_bill_kaitai_info)
	private TextView food_bill_kaitai_info;
    @ViewInject(R.id.food_bill_kaitai_order_state)
	private TextView food_bill_kaitai_order_state;
    @ViewInject(R.id.food_bill_order_num)
	private TextView food_bill_order_num;
    @ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
    @ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
    @ViewInject(R.id.bsj_food_kaitai_loading)
	private ProgressBar bsj_food_kaitai_loading;
    @ViewInject(R.id.food_bill_room_num)
	private TextView food_bill_room_num;
    @ViewInject(R.id.food_bill_pay_money)
	private TextView food_bill_pay_money;
    @ViewInject(R.id.food_bill_pay_online_money)
	private TextView food_bill_pay_online_money;
    @ViewInject(R.id.food_bill_option_info)
	private TextView food_bill_option_info;
    @ViewInject(R.id.food_bill_money_info)
	private TextView food_bill_money_info;
    @ViewInject(R.id.food_list_order_servicemon)
	private TextView food_list_order_servicemon;
    @ViewInject(R.id.food_list_order_youhuimon)
	private TextView food_list_order_youhuimon;
    @ViewInject(R.id.food_list_order_fujia)
	private TextView food_list_order_fujia;
    @ViewInject(R.id.food_list_order_tuangou)
	private TextView food_list_order_tuangou;
    /**
     * Hidden unless the order state is 2 or 3 and the financial extra is not "yes"; the handler
     * then turns it into the invoice button.
     */
    @ViewInject(R.id.action_edit)
	private TextView action_edit;
	/**
	 * Rows of the item list; the handler clears its data on a page-1 response and appends to it on
	 * every success response.
	 */
	MyAdapter adapter;
	/**
	 * List footer built in initViews; it shows either a loading spinner or the end-of-list text,
	 * chosen by onScrollStateChanged and stateOne.
	 */
	private View foot;
	private LayoutInflater inflater;
	private TextView proText;
	private AVLoadingIndicatorView proView;
	/**
	 * Loading dialog for the invoice submit, created on the first submit and reused after that.
	 */
	private LoadingDialog ld;
	/**
	 * The most recently built invoice dialog; the cancel button and a successful submit dismiss
	 * it.
	 */
	private AlertDialog dialog;

	private Button comm_alert_ok;
	private Button comm_alert_cancel;
	private TextView comm_alert_title_text;
	
	/**
	 * Item total reported by the server as TOTALNUM; scroll paging compares curNum against it.
	 */
	private int totalNum = 0;

	/**
	 * Page counter. The request URL carries no page number, so it only decides whether a response
	 * replaces the list (page 1) or appends to it.
	 */
	private int curPage = 1;

	/**
	 * Page size used only to work out curNum: after the first response curNum = 1000 * 1 = 1000.
	 */
	private int pageNum = 1000;

	/**
	 * Count of items assumed loaded so far; with TOTALNUM 30 and curNum 1000, scrolling to the end
	 * shows the end text and does not fetch.
	 */
	private int curNum = 0;
	private String state = "0";
	/**
	 * True while an order request is in flight. Refresh and scroll paging only fetch when it is
	 * false. It starts true, so neither can fetch until the first response has been handled; when
	 * the screen opens offline it is cleared at once, since no first request is sent.
	 */
	boolean connState = true;
	/**
	 * Replaced in onCreate by the shopddid extra, so this default only holds before onCreate runs.
	 */
	private String shopId = "268268";
    private String orderId = "";
    /**
     * Bill number taken from the response for display; requests always send orderId from the
     * intent instead.
     */
    private String orderIdtemp = "";
    private String mallPrice = "";
    /**
     * Value of the "bill" extra; "bill", or "online" once isPay is true, makes Back reopen the
     * main screen instead of finishing.
     */
    private String billPage = "";
    private String zdtag = "";
    /**
     * Room number from the last response, passed back to the main screen with zdtag on Back.
     */
    private String roomno = "";
    /**
     * Value of the "financial" extra; "yes" keeps the invoice action hidden.
     */
    private String from = "";
    private ClearEditText cet_content;
	
	/**
	 * Becomes true when the order state is 2 or 3 or the pay method is any code from 0 to 8;
	 * nothing shown here sets it back to false.
	 */
	private boolean isPay = false;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may change views; NetUtils
	 * reports the result of getOrderData through msg.what.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
            // Every outcome hides the paging footer and the first-load spinner, whether or not it
            // succeeded.
            foot.setVisibility(View.GONE);
			bsj_food_kaitai_loading.setVisibility(View.GONE);

			    switch(what) 
			       { 
			    	case NetUtils.SUCESS:
			    		// The cast depends on getOrderData passing FoodOrderList.class to
			    		// NetUtils.getHttp.
			    		FoodOrderList cuisine = (FoodOrderList)msg.obj;
				        String code = cuisine.STATE;
				        String message = cuisine.MESSAGE;
				        
			            // Only STATE "0002" fills the screen; any other code shows a toast and
			            // leaves the current rows alone.
			            if("0002".equals(code)){
			            	// A refresh resets curPage to 1 through pageInit, so this clear makes
			            	// the new response replace the rows instead of doubling them.
			            	if(1 == curPage){
			            		adapter.data.clear();
			            	}
			            	totalNum = cuisine.TOTALNUM;
							orderIdtemp = cuisine.ORDER_ID;
							String totalprice = cuisine.TOTAL_PRICE;
							String onlineprice = cuisine.ONLINE_PRICE;
							String offlineprice = cuisine.OFFLINE_PRICE;
							String roomNo = cuisine.ROOMNO;
							roomno = cuisine.ROOMNO;
							String mark = cuisine.MARK;
							String order_date = cuisine.IN_DATE;
							String orderState = cuisine.ORDER_STATE;
							String room_name = cuisine.ROOM_NAME;
							String cus_name = cuisine.CUS_NAME;
							String cus_mobile = cuisine.CUS_MOBILE;
							String pay_way = cuisine.PAY_WAY;
							String operator = cuisine.OPERATOR;
							String pay_operator = cuisine.PAY_OPERATOR;
							String service_charge = cuisine.SERVICE_CHARGE;
							String tuangou = cuisine.TUANGOU;
							String discount = cuisine.DISCOUNT;
							String extra_charge = cuisine.EXTRA_CHARGE;
							// A customer name puts the mobile in brackets after it: name "A" and
							// mobile "123" give "A(123)"; with no name only the mobile is shown.
							if(cus_name != null && !"".equals(cus_name)){
								cus_mobile = cus_name+"("+cus_mobile+")";
							}
							// The room number always goes in brackets after the room name: "Hall"
							// and "8" give "Hall(8)".
							room_name = room_name+"("+roomNo+")";
							// Server text goes through escapeHtml before Html.fromHtml, so a < or
							// & in it shows as written and is not read as markup; only the fixed
							// labels and colours are markup.
							Spanned room_num = Html.fromHtml("<font color='#ff999999'>房/台号:"+escapeHtml(room_name)+"</font>");
							Spanned time = Html.fromHtml("<font color='#ff999999'>入座时间:"+escapeHtml(order_date)+"</font>");
							Spanned order_num = Html.fromHtml("<font color='#ff999999'>账单号:"+escapeHtml(orderIdtemp)+"</font>");
							Spanned order_num1 = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>"+escapeHtml(orderIdtemp)+"</font>");
							Spanned total_price = Html.fromHtml("<font color='#ff999999'>总价: </font><font color='red'> ￥"+escapeHtml(totalprice)+"</font>");
							Spanned onlineprice_ = Html.fromHtml("<font color='#ff999999'>网上订单已支付: </font><font color='red'> ￥"+escapeHtml(onlineprice)+"</font>");
							String state_ = "";
							// Order states -1 to 3 each get a label, and states 2 and 3 also mark
							// the bill paid; any other state leaves the label empty.
							if("-1".equals(orderState)){
								state_ = "取消";
							}else if("0".equals(orderState)){
								state_ = "预订";
							}else if("1".equals(orderState)){
								state_ = "已开台(待支付)";
							}else if("2".equals(orderState)){
								isPay = true;
								state_ = "已结账";
							}else if("3".equals(orderState)){
								isPay = true;
								state_ = "已清台";
							}
							// Each settled response registers a new click listener, replacing the
							// one set by an earlier refresh.
							if("2".equals(orderState) || "3".equals(orderState)){
								if(!"yes".equals(from)){
									action_edit.setText("开发票");
									action_edit.setVisibility(View.VISIBLE);
									action_edit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											action_edit.setEnabled(false);
											// Opens a dialog asking for the invoice title;
											// submitting it calls subTitleInfo with orderId.
											FoodSystemDayBillListActivity.this.subTitleDialog("发票信息");
											action_edit.setEnabled(true);
										}
									});
								}else{
									action_edit.setVisibility(View.GONE);
								}
							}
							String pay_way_ = "";
							// Pay-method codes 0 to 8 each pick a label and mark the bill paid;
							// any other value, null included, shows the generic label and leaves
							// isPay unchanged.
							if("0".equals(pay_way)){
								isPay = true;
								pay_way_ = "订单支付";
							}else if("1".equals(pay_way)){
								isPay = true;
								pay_way_ = "POS机支付";
							}else if("2".equals(pay_way)){
								isPay = true;
								pay_way_ = "现金支付";
							}else if("3".equals(pay_way)){
								isPay = true;
								pay_way_ = "银联支付";
							}else if("4".equals(pay_way)){
								isPay = true;
								pay_way_ = "微信支付";
							}else if("5".equals(pay_way)){
								isPay = true;
								pay_way_ = "充值抵用";
							}else if("6".equals(pay_way)){
								isPay = true;
								pay_way_ = "挂账";
							}else if("7".equals(pay_way)){
								isPay = true;
								pay_way_ = "免单";
							}else if("8".equals(pay_way)){
								isPay = true;
								pay_way_ = "团购";
							}else{
								pay_way_ = "其他支付";
							}
							// This local named state hides the field of the same name inside this
							// block; it labels the offline amount with the pay method.
							Spanned state = Html.fromHtml("<font color='#ff999999'>"+pay_way_+":</font><font color='red'> ￥"+escapeHtml(offlineprice)+"</font>");
							Spanned order_state = Html.fromHtml("<font color='#ff999999'>订单状态: </font><font color='red'> "+state_+"</font>");
							Spanned kaika_info = Html.fromHtml("<font color='#ff999999'>开卡信息: </font><font color='red'> "+escapeHtml(cus_mobile)+"</font>");
							// Operator and cashier lines are only written when the value is
							// non-empty, so an empty value keeps whatever text the view already
							// held.
							if(operator != null && !"".equals(operator)){
								Spanned operator_ = Html.fromHtml("<font color='#ff999999'>操作员: </font><font color='red'> "+escapeHtml(operator)+"</font>");
								food_bill_option_info.setText(operator_);
							}
							if(pay_operator != null && !"".equals(pay_operator)){
								Spanned pay_operator_ = Html.fromHtml("<font color='#ff999999'>收银员: </font><font color='red'> "+escapeHtml(pay_operator)+"</font>");
								food_bill_money_info.setText(pay_operator_);
							}
							Spanned service_charge_ = Html.fromHtml("<font color='#ff999999'>服务费: </font><font color='red'> ￥"+escapeHtml(service_charge)+"</font>");
							Spanned discount_ = Html.fromHtml("<font color='#ff999999'>优惠: </font><font color='red'> ￥"+escapeHtml(discount)+"</font>");
							Spanned extra_charge_ = Html.fromHtml("<font color='#ff999999'>附加费: </font><font color='red'> ￥"+escapeHtml(extra_charge)+"</font>");
							Spanned tuangou_ = Html.fromHtml("<font color='#ff999999'>团购: </font><font color='red'> ￥"+escapeHtml(tuangou)+"</font>");
							food_bill_kaitai_info.setText(kaika_info);
							food_bill_room_num.setText(room_num);
							food_bill_order_num.setText(order_num);
							food_bill_kaitai_time.setText(time);
							food_bill_pay_money.setText(state);
							food_bill_kaitai_order_state.setText(order_state);
							food_list_order_servicemon.setText(service_charge_);
							food_list_order_youhuimon.setText(discount_);
							food_list_order_tuangou.setText(tuangou_);
							food_list_order_fujia.setText(extra_charge_);
							// The online-paid line is hidden only for null or exactly "0"; a value
							// such as "0.00" is still shown.
							if(onlineprice == null || "0".equals(onlineprice)){
								food_bill_pay_online_money.setVisibility(View.GONE);
								food_bill_pay_online_money.setText("");
							}else{
								food_bill_pay_online_money.setVisibility(View.VISIBLE);
								food_bill_pay_online_money.setText(onlineprice_);
							}
							mallPrice = offlineprice;
							// Item rows are converted by DataUtil.dataTran from cuisine.root and
							// appended after any clear above.
							adapter.data.addAll(DataUtil.dataTran(cuisine.root));
			            	adapter.notifyDataSetChanged();
							// Marks a full page as loaded no matter how many rows came back, then
							// moves to the next page.
							curNum =pageNum*curPage;
							curPage++;
			            }else{
			        		Toast.makeText(getApplicationContext(), "还没有订单", Toast.LENGTH_SHORT).show();
			            }
					    // Every branch clears connState and ends the pull-to-refresh animation, so
					    // the next pull or scroll can fetch again.
					    connState = false;
					    mPtrFrame.refreshComplete();
			    		break;
			    	case NetUtils.FAIL:
				        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					    connState = false;
					    mPtrFrame.refreshComplete();
			    		break;
			    	case NetUtils.EXCEP:
				        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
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
	 * True while an invoice POST is running; the OK button checks it, and both onSuccess and
	 * onError clear it.
	 */
	private boolean isWork = false;

	/**
	 * String.valueOf turns null into the text "null" before encoding, so htmlEncode always gets a
	 * string; "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_bsj_bill_list_activity);
	    // Must run before any injected view is used, including top_text_center just below.
	    ViewUtils.inject(this);
	    Intent intent = this.getIntent();
	    orderId = intent.getStringExtra("orderId");
	    billPage = intent.getStringExtra("bill");
	    zdtag = intent.getStringExtra("zdtag");
	    shopId = intent.getStringExtra("shopddid");
	    from = intent.getStringExtra("financial");
	    top_text_center.setText(this.getResources().getString(R.string.bsj_food_bill_title));
	    top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back reopens the main screen with CLEAR_TOP, passing zdtag and roomno, when the
				// page is "bill", or "online" with the bill paid; otherwise it just finishes.
				if("bill".equals(billPage) || ("online".equals(billPage) && isPay)){
					 Intent intent = new Intent(FoodSystemDayBillListActivity.this, IndexMainActivity.class);
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 intent.putExtra("zdtag", zdtag);
					 intent.putExtra("roomno", roomno);
					 startActivity(intent);
				}else{
					FoodSystemDayBillListActivity.this.finish();
				}
			}
		});
        // initViews creates the adapter and footer, so it must run before getOrderData, whose
        // response handler uses both.
        initViews();
        if(Utils.ischeckConnection(getApplicationContext())){
    		cord_err_page.setVisibility(View.GONE);
        	bsj_food_kaitai_loading.setVisibility(View.VISIBLE);
        	getOrderData();
        }else{
        	// When offline, no request is sent, so the error page is shown and connState is
        	// cleared to let pull-to-refresh try again.
        	cord_err_page.setVisibility(View.VISIBLE);
        	mycode_load.setVisibility(View.VISIBLE);
        	iv_loading.setVisibility(View.GONE);
        	connState = false;
		}
	}
	
	/**
	 * Sets up pull-to-refresh and adds the footer and adapter to the list; onCreate calls it once,
	 * before the first fetch.
	 */
	private void initViews() {
        inflater = LayoutInflater.from(this.getApplicationContext());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released past the threshold and not
        // while pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
			  // While a request is running the pull is ignored and refreshComplete is not called
			  // here; the running request's handler ends the animation when its result arrives.
			  if(!connState){
            	  if(!Utils.ischeckConnection(FoodSystemDayBillListActivity.this.getApplicationContext())){
        		        Toast.makeText(FoodSystemDayBillListActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        		        mPtrFrame.refreshComplete();
        		    	return;
        		    }
            	  // Marks a request as running, then resets paging to page 1 so the response
            	  // replaces the list, and puts the footer back into spinner mode.
            	  connState = true;
            	  cord_err_page.setVisibility(View.GONE);
            	  pageInit();
            	  stateOne();
            	  getOrderData();
            }
			}
        });

        foot = inflater.inflate(R.layout.listview_footer,null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        adapter = new MyAdapter(new ArrayList<FoodOrderBean>());
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        list.addFooterView(foot);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
	}
	private void getOrderData(){
		// shopId and orderId go into the query string unchanged; the result is parsed as
		// FoodOrderList and delivered to handler.
		NetUtils.getHttp(null ,CUISINE_URL_COMM_NEW+"?action=getRoomMsg&shop_duoduoId="+shopId+"&orderId="+orderId, handler,FoodOrderList.class);
	}
	/**
	 * Shows one bill item per row in four columns. getView reads rows through the outer adapter
	 * field, which is this same instance once initViews has run.
	 */
	class MyAdapter extends BaseAdapter<FoodOrderBean>{
		
		public MyAdapter(List<FoodOrderBean> data) {
		    super(data);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view; a recycled view brings its
			// cached TextViews in the ViewHolder tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_food_comm4, null);
				holder.one = (TextView) convertView.findViewById(R.id.food_text_one);
				holder.two = (TextView) convertView.findViewById(R.id.food_text_two);
				holder.three = (TextView) convertView.findViewById(R.id.food_text_three);
				holder.four = (TextView) convertView.findViewById(R.id.food_text_four);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			FoodOrderBean cuisine = adapter.data.get(position);
			String name = cuisine.NAME;
			String price = cuisine.PRICE;
			String count = cuisine.AMOUNT;//数量
			String newmoney = cuisine.UNIT_PRICE;//最新金额
			String islineprice = cuisine.ISLINE;//是否是网上价格
			String proattr = cuisine.PRO_ATTR;//备注
			String attach_name = cuisine.ATTACH_NAME;//备注
			String unit = cuisine.UNIT;
			String is_free = cuisine.IS_FREE;//赠菜
			String pro_type = cuisine.PRO_TYPE;//商品类型，2为套餐
			String discount = cuisine.DISCOUNT;//折扣
			String is_tuangou = cuisine.IS_TUANGOU;//是否团购
			String is_free_tuan = "";
			if(proattr == null){
				proattr = "";
			}
			float pricefl = Float.valueOf(price).floatValue();
			float countfl = Float.valueOf(count).floatValue();
			// Badges are built from the two flags: a free item gets "(赠)", a group-buy item "(团)",
			// and an item with both gets "(赠)(团)".
			if("1".equals(is_free) || "1".equals(is_tuangou)){
				String is_free_htm = "";
				if("1".equals(is_free)){
					is_free_htm = "(赠)";
				}
				if("1".equals(is_tuangou)){
					if(!"".equals(is_free_htm)){
						is_free_htm += "(团)";
					}else{
						is_free_htm = "(团)";
					}
				}
				is_free_tuan = is_free_htm;
			}
			double discountdouble = 0;
			// A null or unparsable discount leaves 0, which adds no discount label.
			try{
				discountdouble = Double.valueOf(discount);
			}catch(Exception e){
				// 折扣无法解析时按无折扣显示
			}
			String is_free_h = "";
			// Only values strictly between 0 and 100 get a label, shown divided by ten: 85 gives
			// "8.5折", while 0 or 100 gives nothing.
			if(discountdouble > 0 && discountdouble < 100){
				is_free_h = (Double)(discountdouble/10)+"折";
			}
			
			// Online-priced rows get the fixed online tag and skip the free, group-buy and
			// discount badges; in both branches set meals (PRO_TYPE 2) drop the attribute and
			// attachment text.
			if("1".equals(islineprice)){
				Spanned tv_one = Html.fromHtml("<font color='red'>(网)</font><font color='#ff999999'> "+escapeHtml(name)+" "+escapeHtml(unit)+" "+escapeHtml(proattr)+" "+escapeHtml(attach_name)+"</font>");
				if("2".equals(pro_type)){
			        tv_one = Html.fromHtml("<font color='red'>(网 套餐)</font><font color='#ff999999'> "+escapeHtml(name)+" "+escapeHtml(unit)+"</font>");
				}
				holder.one.setText(tv_one);
			}else{
				Spanned tv_one = Html.fromHtml("<font color='red'>"+is_free_tuan+is_free_h+"</font><font color='#ff999999'> "+escapeHtml(name)+" "+escapeHtml(unit)+" "+escapeHtml(proattr)+" "+escapeHtml(attach_name)+"</font>");
				if("2".equals(pro_type)){
					tv_one = Html.fromHtml("<font color='red'>"+is_free_tuan+is_free_h+"(套餐)</font><font color='#ff999999'> "+escapeHtml(name)+" "+escapeHtml(unit)+"</font>");
				}
				holder.one.setText(tv_one);
			}
			// The other columns show the latest unit amount, the quantity and the line price, as
			// the server sends them.
			holder.two.setText("￥"+newmoney);
			holder.three.setText(count);
			holder.four.setText("￥"+price);
			return convertView;
		}
	} 
	
	
	
	class ViewHolder{
		TextView one;
        TextView two;
		TextView three;
		TextView four;
	}
	
	/**
	 * Called only from pull-to-refresh, so the next success response is treated as page 1 and
	 * clears the list.
	 */
	private void pageInit(){
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is only checked once scrolling stops.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// getCount includes the footer, so last visible + 1 == count means the footer is on
			// screen; with more items expected it shows the spinner and fetches only if no request
			// is running.
			if ((view.getLastVisiblePosition()+1) == view.getCount()
					&& curNum < totalNum) {
			foot.setVisibility(View.VISIBLE);

			if (!connState) {
				connState = true;
				getOrderData();

				}
			} else if (view.getLastVisiblePosition() == view.getCount() - 1
					&& curNum >= totalNum && curNum>0 ) {
				foot.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
				proText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Required by OnScrollListener; paging only needs the idle state.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Puts the footer back to hidden spinner mode after the end text; the null check covers calls
	 * made before initViews.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			// Uses the same condition as the top back button to reopen the main screen, but the
			// event still goes to super in every case, so default Back handling also runs.
			if("bill".equals(billPage) || ("online".equals(billPage) && isPay)){
			    Intent intent = new Intent(this, IndexMainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.putExtra("zdtag", zdtag);
			    intent.putExtra("roomno", roomno);
			    startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * Builds a new dialog on every call and points the shared dialog, button and text fields at
	 * it, so callbacks act on the latest dialog.
	 */
	private void subTitleDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_comm_arlert_edit, null);
		comm_alert_title_text = (TextView) view.findViewById(R.id.comm_alert_title_text);
		cet_content = (ClearEditText) view.findViewById(R.id.cet_content);
		comm_alert_ok = (Button) view.findViewById(R.id.comm_alert_ok);
		comm_alert_cancel = (Button) view.findViewById(R.id.comm_alert_cancel);
		comm_alert_title_text.setText(mess);
		comm_alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		comm_alert_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title_content = cet_content.getText().toString();
				// An empty title is rejected before the busy check, so it never sets isWork.
				if(TextUtils.isEmpty(title_content)){
					ToastUtil.toastMsg(getApplicationContext(), "请填写发票名称");
					return;
				}
				// Allows only one submit at a time; isWork is set before the request and cleared
				// in both callbacks.
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}else{
					isWork = true;
				}
				if(ld == null){
					ld = new LoadingDialog(FoodSystemDayBillListActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				FoodSystemDayBillListActivity.this.subTitleInfo(orderId,title_content);
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	/**
	 * Encodes the title in GB2312 and declares the same charset in the form content type so both
	 * sides agree; "A&B" becomes "A%26B" and stays a single title parameter.
	 */
	private void subTitleInfo(String orderId_,String title_content) {
		// 发票抬头需编码，避免 & 等字符破坏表单参数
		String encodedTitle = title_content;
		try {
			encodedTitle = URLEncoder.encode(title_content, "gb2312");
		} catch (UnsupportedEncodingException e) {
			encodedTitle = title_content;
		}
		// Uses orderId from the intent, not the bill number shown from the response.
		String params = "action=invoice&orderId="+orderId_+"&title="+encodedTitle;
		OkGo.post(CUISINE_URL_COMM_NEW)
				.requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), params))
				.execute(new JsonCommCallback<BaseList>() {
							 @Override
							 public void onSuccess(BaseList dataList, Call call, Response response) {
								 if (ld != null && ld.isShowing()) {
									 ld.dismiss();
								 }
								 isWork = false;
								 String code = dataList.STATE;
								 if ("0002".equals(code)) {
									 ToastUtil.toastMsg(getApplicationContext(), "发票信息已经提交成功");
									 if (dialog != null && dialog.isShowing()) {
										 dialog.dismiss();
									 }
								 } else {
									 ToastUtil.toastMsg(getApplicationContext(), dataList.MESSAGE);
								 }
							 }

							 @Override
							 public void onError(Call call, Response response, Exception e) {
								 super.onError(call, response, e);
								 if (ld != null && ld.isShowing()) {
									 ld.dismiss();
								 }
								 isWork = false;
								 if (response == null) {
									 ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
								 } else {
									 int code = response.code();
									 if (code >= 400 && code < 500) {
										 ToastUtil.toastMsg(getApplicationContext(), "地址错误");
									 } else if (code >= 500) {
										 ToastUtil.toastMsg(getApplicationContext(), "服务异常");
									 } else {
										 ToastUtil.toastMsg(getApplicationContext(), "网络异常");
									 }
								 }
							 }
						 }
				);
	}
}
