/*
 * Shows the details of one order: onCreate binds the detail views, reads the order id from the
 * launching Intent and the customer id from the "loginInfo" preferences, shows a blocking progress
 * dialog and calls getOrderDir. getOrderDir sends a GET request through NetUtils.getHttp, and the
 * Handler it passes receives the result as a Message. On success the handler parses the JSON,
 * copies the first "root" record into an OrderDirInfo and fills the views, turning coded fields
 * such as delivery, payment and state into Chinese labels. Every outcome the handler recognises
 * closes the dialog and shows either the data or a Toast.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.OrderDirInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * */
public class DYOrderRecodActivity extends Activity{

	/**
	 * Detail fields, each filled from one key of the order record in the success branch of
	 * getOrderDir.
	 */
	private TextView orderdir_time,orderdir_biaohao,orderdir_proname,orderdir_shopname
	,orderdir_proprice,orderdir_pronum,orderdir_sendway,orderdir_sendmoney
	,orderdir_prosumprice,orderdir_propv,orderdir_projyprice,orderdir_propayway
	,orderdir_orderstate,orderdir_paytime,orderdir_recevicetime,orderdir_howl
	,orderdir_acpname,orderdir_phone,orderdir_mobile,orderdir_pcode,orderdir_address;
	private TextView person_title_text;
	private ImageView pro_sharde;
	private ImageView orderdir_back;
	
	/**
	 * Passed as is to NetUtils.getHttp; no code shown here assigns it, so it is still null at that
	 * call.
	 */
	private HttpUtils httpUtils = null;
	/**
	 * Handle that NetUtils.getHttp returns for the order request.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Shown in onCreate before the request starts; the SUCESS, FAIL and EXCEP branches of the
	 * handler dismiss it.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the slide animation used when this screen opens.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		setContentView(R.layout.activity_orderdir);
		orderdir_back=(ImageView) this.findViewById(R.id.person_title_return);
		orderdir_time=(TextView) this.findViewById(R.id.orderdir_time);
		orderdir_biaohao=(TextView) this.findViewById(R.id.orderdir_biaohao);
		orderdir_proname=(TextView) this.findViewById(R.id.orderdir_proname);
		orderdir_shopname=(TextView) this.findViewById(R.id.orderdir_shopname);
		orderdir_proprice=(TextView) this.findViewById(R.id.orderdir_proprice);
		orderdir_pronum=(TextView) this.findViewById(R.id.orderdir_pronum);
		orderdir_sendway=(TextView) this.findViewById(R.id.orderdir_sendway);
		orderdir_sendmoney=(TextView) this.findViewById(R.id.orderdir_sendmoney);
		orderdir_prosumprice=(TextView) this.findViewById(R.id.orderdir_prosumprice);
		orderdir_propv=(TextView) this.findViewById(R.id.orderdir_propv);
		orderdir_projyprice=(TextView) this.findViewById(R.id.orderdir_projyprice);
		orderdir_propayway=(TextView) this.findViewById(R.id.orderdir_propayway);
		orderdir_orderstate=(TextView) this.findViewById(R.id.orderdir_orderstate);
		orderdir_paytime=(TextView) this.findViewById(R.id.orderdir_paytime);
		orderdir_recevicetime=(TextView) this.findViewById(R.id.orderdir_recevicetime);
		orderdir_howl=(TextView) this.findViewById(R.id.orderdir_howl);
		orderdir_acpname=(TextView) this.findViewById(R.id.orderdir_acpname);
		orderdir_phone=(TextView) this.findViewById(R.id.orderdir_phone);
		orderdir_mobile=(TextView) this.findViewById(R.id.orderdir_mobile);
		orderdir_pcode=(TextView) this.findViewById(R.id.orderdir_pcode);
		orderdir_address=(TextView) this.findViewById(R.id.orderdir_address);
		
		person_title_text=(TextView) this.findViewById(R.id.person_title_text);
		pro_sharde=(ImageView) this.findViewById(R.id.pro_sharde);
		
		person_title_text.setText("订单详情");
		pro_sharde.setVisibility(View.GONE);
		
		// The caller must put the order id under the "orderId" extra; if it is missing, "null" is
		// concatenated into the request URL.
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		// Falls back to "" when no customer is stored, so the request is still sent with an empty
		// customerId.
		String customer_id  = sharedPreferences.getString("CUSTOMER_ID", "");
		PushAgent.getInstance(this).onAppStart();
		orderdir_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Not cancelable, so the screen stays blocked until a handler branch dismisses the dialog;
		// it is shown before getOrderDir because that handler dismisses it.
		pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.setCancelable(false);
		pd.show();
		getOrderDir(customer_id , orderId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the MobclickAgent call in onPause so analytics records the time this page is
		// in front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Builds the query from action=order, customerId and orderId with plain string concatenation,
	 * so neither value is URL-encoded, and hands the handler to NetUtils.getHttp, which reports
	 * the outcome through msg.what.
	 */
	public void getOrderDir(String customer_id,String orderId) {
		htpH = NetUtils.getHttp(httpUtils,"http://www.shop.example/mobile/new/order_index_mobile.jsp" +"?action=order"+"&customerId="+customer_id+"&orderId="+orderId,
				new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							
							String result = (String)msg.obj;
							try {
								JSONObject jsonOb = new JSONObject(result);
								// The dialog closes once the body parses as JSON, whatever STATE
								// then says; if parsing fails, the catch block closes it instead.
								pd.dismiss();
								String STATE = jsonOb.getString("STATE").trim();
								String MESSAGE = jsonOb.getString("MESSAGE");
								
								// "0002" marks success; any other STATE only shows the server's
								// MESSAGE, and the views keep their layout defaults.
								if ("0002".equals(STATE)) {
									JSONArray ja = jsonOb.getJSONArray("root");
									// Only the first element of "root" is read; an empty array
									// throws JSONException and goes to the catch block.
									JSONObject object = ja.getJSONObject(0);
									OrderDirInfo orderDirinfo = new OrderDirInfo();
									orderDirinfo.IN_DATE=object.getString("IN_DATE").trim();
									orderDirinfo.ORDER_ID=object.getString("ORDER_ID").trim();
									orderDirinfo.PROD_NAME=object.getString("PROD_NAME").trim();
									orderDirinfo.SHOP_NAME=object.getString("SHOP_NAME").trim();
									orderDirinfo.AMOUNT=object.getString("AMOUNT").trim();
									orderDirinfo.SEND_MONEY=object.getString("SEND_MONEY").trim();
									// PAY_WAY is not trimmed, unlike the other fields, so the
									// payment and state comparisons below need an exact string
									// match.
									orderDirinfo.PAY_WAY=object.getString("PAY_WAY");
									orderDirinfo.STATE=object.getString("STATE").trim();
									orderDirinfo.RECEIVER=object.getString("RECEIVER").trim();
									orderDirinfo.PHONE=object.getString("PHONE").trim();
									orderDirinfo.MOBILE=object.getString("MOBILE").trim();
									orderDirinfo.POST=object.getString("POST").trim();
									orderDirinfo.PROVINCE=object.getString("PROVINCE").trim();
									orderDirinfo.CITY=object.getString("CITY").trim();
									orderDirinfo.DISTRICT=object.getString("DISTRICT").trim();
									orderDirinfo.ADDRESS=object.getString("ADDRESS").trim();
									orderDirinfo.SEND=object.getString("SEND").trim();
									orderDirinfo.PRICE=object.getString("PRICE").trim();
									orderDirinfo.PV_PRICE=object.getString("PV_PRICE").trim();
									orderDirinfo.PAY_TIME=object.getString("PAY_TIME").trim();
									orderDirinfo.RECKON_TIME=object.getString("RECKON_TIME").trim();
									orderDirinfo.YOUHUI=object.getString("YOUHUI").trim();
									orderDirinfo.MOD_PRICE=object.getString("MOD_PRICE").trim();
									// Joined with no separators; for example "Guangdong" +
									// "Shenzhen" + "Futian" + "No.1 Road" becomes one continuous
									// string.
									String adress_info = orderDirinfo.PROVINCE + orderDirinfo.CITY
											+ orderDirinfo.DISTRICT + orderDirinfo.ADDRESS;
									orderdir_time.setText(orderDirinfo.IN_DATE);
									orderdir_biaohao.setText(orderDirinfo.ORDER_ID.trim());
									orderdir_proname.setText(orderDirinfo.PROD_NAME.trim());
									orderdir_shopname.setText(orderDirinfo.SHOP_NAME.trim());
									orderdir_pronum.setText(orderDirinfo.AMOUNT);
									orderdir_sendmoney.setText("￥"+orderDirinfo.SEND_MONEY);
									//配送方式
									String send = orderDirinfo.SEND;
									// Delivery code K, T, E or P picks a label; any other value,
									// including "", is shown as 自提 (self pickup).
									if ("K".equals(send)) {
										orderdir_sendway.setText("快递");
									}else if ("T".equals(send)) {
										orderdir_sendway.setText("同城快递");
									}else if ("E".equals(send)) {
										orderdir_sendway.setText("EMS");
									}else if ("P".equals(send)) {
										orderdir_sendway.setText("平邮");
									}else {
										orderdir_sendway.setText("自提");
									}
									//支付方式
									String paywayInt = orderDirinfo.PAY_WAY;
									String paywayString = "";
									// Codes 1, 2, 4, 5 and 6 have their own labels; any other
									// value, including "3", is shown as 货到付款 (cash on delivery).
									if ("1".equals(paywayInt)) {
										paywayString = "现金";
									}else if ("2".equals(paywayInt)) {
										paywayString = "支付盾";
									}else if ("4".equals(paywayInt)) {
										paywayString = "全额币";
									}else if ("5".equals(paywayInt)) {
										paywayString = "pos机";
									}
									else if ("6".equals(paywayInt)) {
										paywayString = "支付盾+多赢币 ";
									}
									else {
										paywayString = "货到付款";
									}
									orderdir_propayway.setText(paywayString);
									
									//联系方式
									if (orderDirinfo.MOBILE !=null && !"".equals(orderDirinfo.MOBILE) && !"0".equals(orderDirinfo.MOBILE)) {
										orderdir_mobile.setText(orderDirinfo.MOBILE);
									}
									//PRICE
									String xhPrice = orderDirinfo.PRICE;
									String number = orderDirinfo.AMOUNT;
									String sendMoney = orderDirinfo.SEND_MONEY;
									String orderPv = orderDirinfo.MOD_PRICE;
									String usepv = orderDirinfo.PV_PRICE;
									String youhui = orderDirinfo.YOUHUI;
									orderdir_proprice.setText("￥ "+xhPrice);
									orderdir_paytime.setText(orderDirinfo.PAY_TIME);
									orderdir_recevicetime.setText(orderDirinfo.RECKON_TIME);
									// Amount due is unit price × quantity + delivery fee; for
									// example PRICE "12.5", AMOUNT "2" and SEND_MONEY "10" give
									// 12.5×2+10 = 35.0, shown as "￥35.0".
									if (xhPrice != null && number != null && sendMoney != null) {
										float shouldPay = Float.valueOf(xhPrice)*Float.valueOf(number)+Float.valueOf(sendMoney);
										orderdir_prosumprice.setText("￥"+shouldPay);
										if (orderPv != null && usepv != null && youhui != null) {
											// Paid amount is MOD_PRICE + delivery fee − PV_PRICE −
											// YOUHUI; for example 30 + 10 − 5 − 2 = 33.0, shown as
											// "￥33.0". Float arithmetic can show long decimals for
											// values like 0.1.
											float realPayfl = Float.valueOf(orderPv) + Float.valueOf(sendMoney)-Float.valueOf(usepv)-Float.valueOf(youhui);
											orderdir_projyprice.setText("￥"+realPayfl);
										}
									}
									
									// When PV_PRICE is null the view shows "￥ 0", with a space,
									// while other values get no space after the sign.
									if (orderDirinfo.PV_PRICE == null) {
										orderdir_propv.setText("￥ 0");
									}else {
										orderdir_propv.setText("￥"+orderDirinfo.PV_PRICE);
									}
									
									String orderditStateInt = orderDirinfo.STATE;
									String stateValue = "";
									// The payment code chooses which state table applies: "3" uses
									// the cash-on-delivery wording, where state "0" means under
									// review instead of awaiting payment.
									if ("3".equals(paywayInt)) {
										//3货到付款
										if ("0".equals(orderditStateInt)) {
											stateValue = "订单审核中";
										}else if ("1".equals(orderditStateInt)) {
											stateValue = "等待卖家发货";
										}else if ("2".equals(orderditStateInt)) {
											stateValue = "等待买家收货";
										}else if ("3".equals(orderditStateInt)) {
											stateValue = "交易完成";
										}else if ("4".equals(orderditStateInt)) {
											stateValue = "社区已发货，等待买家收货";
										}else {
											stateValue = "交易取消";
										}
									}else {
										//其他方式的支付
										if ("0".equals(orderditStateInt)) {
											stateValue = "等待买家付款";
										}else if ("1".equals(orderditStateInt)) {
											stateValue = "等待卖家发货";
										}else if ("2".equals(orderditStateInt)) {
											stateValue = "等待买家收货";
										}else if ("3".equals(orderditStateInt)) {
											stateValue = "交易完成";
										}else if ("4".equals(orderditStateInt)) {
											stateValue = "社区已发货，等待买家收货";
										}else if ("-3".equals(orderditStateInt)) {
											stateValue = "退款中";
										}else if ("-2".equals(orderditStateInt)) {
											stateValue = "退款成功";
										}else {
											stateValue = "交易取消";
										}
									}
									// Receiver, phone, postcode and the joined address are written
									// last, so an earlier exception leaves them unset.
									orderdir_orderstate.setText(stateValue);
									orderdir_acpname.setText(orderDirinfo.RECEIVER);
									orderdir_phone.setText(orderDirinfo.PHONE);
									orderdir_pcode.setText(orderDirinfo.POST);
									orderdir_address.setText(adress_info);
								} else {
									Toast.makeText(getApplicationContext(),
											MESSAGE, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
								pd.dismiss();
								Toast.makeText(getBaseContext(), "获取数据失败,请重试",
										Toast.LENGTH_SHORT).show();
							}
							break;
						// FAIL and EXCEP are NetUtils status codes, and each closes the dialog and
						// shows its own Toast.
						case NetUtils.FAIL:
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "数据异常",Toast.LENGTH_SHORT).show();
							break;
						// Any other msg.what value leaves the progress dialog showing, and it
						// cannot be cancelled by the user.
						default:
							break;
						}
						
					}
				}, String.class);
	}
	
}
