/*
 * Shows the logged-in customer's unpaid orders in a list and lets the user open an order's
 * details, open its product, or cancel it. onCreate reads CUSTOMER_ID and DUODUO_ID from the
 * "loginInfo" preferences, shows a progress dialog and calls getAllOrder. The Handler in
 * getAllOrder parses the JSON reply into the shared data list, which the anonymous adapter
 * renders. Tapping a row opens menuDialog, whose third choice runs deleteOrder; that method posts
 * a cancel request and removes the order from data on success. Both requests store their handle in
 * htpH, so onDestroy can cancel whichever request was started last.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.OrderInfo;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待支付的交易记录
 */
public class DYDZFOrderActivity extends Activity  {
	private ImageView allorder_back, pro_sharde;
	private ListView order_list;
	private TextView person_title_text;
	/**
	 * "0" is both the starting value and the preference default; getView treats "0" as having no
	 * DUODUO id and then skips the discount rule.
	 */
	private String ddid="0";
	
	private ProgressDialog pd;
	/**
	 * Filled by getAllOrder's Handler, read by the adapter and shrunk by deleteOrder. Both
	 * Handlers are created on the main thread, so every change to this list happens on the UI
	 * thread.
	 */
	private ArrayList<OrderInfo>  data = new ArrayList<OrderInfo> ( );
	private HttpUtils httpUtils = null;
	private  HttpHandler<String> htpH ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides the screen in from the left when it opens.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_me_orderinfodzf);
		order_list=(ListView)findViewById(R.id.order_list);
		allorder_back=(ImageView)findViewById(R.id.person_title_return);
		person_title_text=(TextView)findViewById(R.id.person_title_text);
		pro_sharde=(ImageView)findViewById(R.id.pro_sharde);
		// The shared title bar has a share icon, which this screen hides.
		pro_sharde.setVisibility(View.GONE);
		person_title_text.setText("待支付订单");
		PushAgent.getInstance(this).onAppStart();
		allorder_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// adapter is a field initializer, so it already exists here; the list starts empty and
		// fills as the request's Handler adds orders.
		order_list.setAdapter(adapter);
		pd=new ProgressDialog(this);
		pd.setMessage("正在加载中...");
		// Each of the SUCESS, FAIL and EXCEP branches in getAllOrder's Handler dismisses this
		// dialog.
		pd.show();
		 SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// If no one is logged in, the empty string is sent as the customerId.
		String cid=sp.getString("CUSTOMER_ID", "");
		ddid=sp.getString("DUODUO_ID", "0");
		getAllOrder(cid);
		registerForContextMenu(order_list);
		//单击订单跳转
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's getItem returns the OrderInfo at that position in data.
				OrderInfo order = (OrderInfo) (parent.getAdapter()
						.getItem(position));
				menuDialog(order);

			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics sessions are opened here and closed in onPause.
		MobclickAgent.onResume( this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this);
	}

	public void getAllOrder(String customerId) {
		String SJYD_URL = "http://www.shop.example/shopmobile/new/order_index_mobile.jsp?action=tobe_order&"
				+ "customerId=" + customerId;
		// NetUtils reports back through this Handler: msg.what is SUCESS, FAIL or EXCEP, and on
		// SUCESS msg.obj holds the response body as a String.
		htpH = NetUtils.getHttp(httpUtils, SJYD_URL, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					// 请求和响应都成功了

					String json_result_str = (String) msg.obj;
					try {

						JSONObject root = new JSONObject(
								json_result_str);
						String number = root.getString("STATE").trim();
						// "0002" means the orders are in the "root" array. "0001", "0004" and
						// "0005" only show a toast. "0003" and "0214" show the "no order info"
						// placeholder. Any other code just closes the progress dialog.
						if ("0002".equals(number)) {//交易记录获取成功

							JSONArray jsonarr = root.getJSONArray("root");
							int length = jsonarr.length();
							for (int i = 0; i < length; i++) {
								JSONObject json = jsonarr.getJSONObject(i);
								// Each field uses getString, which throws JSONException when a key
								// is missing. The catch block then runs, and any orders added
								// before that point stay in data.
								OrderInfo orderinfo = new OrderInfo();														
								orderinfo.SHOP_TITLE=json.getString("SHOP_TITLE");
								orderinfo.PAY_WAY=json.getString("PAY_WAY");
								orderinfo.ORDER_ID=json.getString("ORDER_ID");
								orderinfo.HTMLPATH=json.getString("HTMLPATH");
								orderinfo.RN=json.getString("RN");
								orderinfo.PV_PRICE=json.getString("PV_PRICE");
								orderinfo.AMOUNT=json.getString("AMOUNT");
								orderinfo.PV=json.getString("PV");
								orderinfo.YOUHUI=json.getString("YOUHUI");
								orderinfo.MOD_PRICE=json.getString("MOD_PRICE");
								orderinfo.COMPANYNAME=json.getString("COMPANYNAME");
								orderinfo.IN_DATE=json.getString("IN_DATE");
								orderinfo.PIC=json.getString("PIC");
								orderinfo.SEND_MONEY=json.getString("SEND_MONEY");
								orderinfo.STATE=json.getString("STATE");
								orderinfo.PRODUCT_ID=json.getString("PRODUCT_ID");
								orderinfo.RECEIPT_TITLE=json.getString("RECEIPT_TITLE");
								orderinfo.SHOP_ID=json.getString("SHOP_ID");
								orderinfo.PROD_NAME=json.getString("PROD_NAME");
								orderinfo.ISLPQ=json.getString("ISLPQ");
								orderinfo.RECEIPT=json.getString("RECEIPT");
								orderinfo.ATTR=json.getString("ATTR");
								data.add(orderinfo);
								// The adapter is notified after every single order, not once after
								// the loop.
								adapter.notifyDataSetChanged();

							}
							//判断有无订单
							if ((data.size())==0) {								
								TextView textView = new TextView(DYDZFOrderActivity.this);
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(300,300);					
								params.gravity=Gravity.CENTER;
								params.topMargin=120;
								textView.setLayoutParams(params);
								textView.setText("没有交易记录");
								textView.setTextColor(Color.RED);
								ViewGroup parent = (ViewGroup) order_list.getParent();
								parent.addView(textView);
								order_list.setEmptyView(textView);								
							}
							
						} else if("0001".equals(number)){//交易记录获取失败
							Toast.makeText(getBaseContext(),"查询失败,请重试", Toast.LENGTH_SHORT).show();
						}else if("0004".equals(number)){
							Toast.makeText(getBaseContext(),"请重新登录", Toast.LENGTH_SHORT).show();
						}else if("0005".equals(number)){
							Toast.makeText(getBaseContext(),"验证未通过", Toast.LENGTH_SHORT).show();
						}else if("0003".equals(number)){
							TextView textView = new TextView(DYDZFOrderActivity.this);
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(300,300);					
							params.gravity=Gravity.CENTER;
							params.topMargin=120;
							textView.setLayoutParams(params);
							textView.setText("没有订单信息");
							textView.setTextColor(Color.RED);
							ViewGroup parent = (ViewGroup) order_list.getParent();
							parent.addView(textView);
							order_list.setEmptyView(textView);
						}else if("0214".equals(number)){
							TextView textView = new TextView(DYDZFOrderActivity.this);
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(300,300);					
							params.gravity=Gravity.CENTER;
							params.topMargin=120;
							textView.setLayoutParams(params);
							textView.setText("没有订单信息");
							textView.setTextColor(Color.RED);
							ViewGroup parent = (ViewGroup) order_list.getParent();
							parent.addView(textView);
							order_list.setEmptyView(textView);
						}
						
						// Reached after every STATE code, including unknown ones, so the progress
						// dialog always closes once the JSON parses.
						pd.dismiss();

					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
						Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}

					break;

				case NetUtils.FAIL:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		}, String.class);

	}
	/**
	 * 交易记录
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the row's tag, so a recycled convertView reuses its
			// looked-up views instead of calling findViewById again.
			ViewHoder vhoder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_orderdzflistview, null);

				vhoder = new ViewHoder();
				vhoder.order_time = (TextView) convertView
						.findViewById(R.id.order_time);
				vhoder.order_proname = (TextView) convertView
						.findViewById(R.id.order_proname);
				vhoder.order_sum = (TextView) convertView
						.findViewById(R.id.order_sum);
				vhoder.order_num = (TextView) convertView
						.findViewById(R.id.order_num);
				vhoder.order_pvpr = (TextView) convertView
						.findViewById(R.id.order_pvpr);
				vhoder.order_pricedp = (TextView) convertView
						.findViewById(R.id.order_pricedp);
				vhoder.order_pvpr1 = (TextView) convertView
						.findViewById(R.id.order_pvpr1);
				vhoder.order_pricedp1 = (TextView) convertView
						.findViewById(R.id.order_pricedp1);
				vhoder.order_youfei1 = (TextView) convertView
						.findViewById(R.id.order_youfei1);
				vhoder.order_leix1 = (TextView) convertView
						.findViewById(R.id.order_leix1);

				convertView.setTag(vhoder);
			} else {
				vhoder = (ViewHoder) convertView.getTag();
			}
			// 获取 订单对象
		
			OrderInfo order = data.get(position);
			// Every field is trimmed before display. Float.valueOf below throws
			// NumberFormatException if a price field is not numeric text.
			String inDate = order.IN_DATE.trim();
			String prodName = order.PROD_NAME.trim();
			String attr = order.ATTR.trim();
			String amount=order.AMOUNT.trim();   // 订单件数
			String modPrice =order.MOD_PRICE.trim();//订单金额
			String pvPrice=order.PV_PRICE.trim();
			String youhui=order.YOUHUI.trim(); //订单优惠
			String orderId=order.ORDER_ID.trim();
			String payWay=order.PAY_WAY.trim();
			String state=order.STATE.trim();
			String sendMoney=order.SEND_MONEY.trim();
			vhoder.order_time.setText(inDate);
			vhoder.order_proname.setText(prodName);
			vhoder.order_sum.setText(amount);
			vhoder.order_num.setText(orderId);			
			vhoder.order_youfei1.setText("￥"+sendMoney);	
			float yh=Float.valueOf(youhui);
			// By default the payable total is modPrice + sendMoney - pvPrice, shown as a float
			// string; for example 100 + 10 - 20 gives "90.0".
			String sum=String.valueOf(Float.valueOf(modPrice)+ Float.valueOf(sendMoney)-Float.valueOf(pvPrice));
			// A user with a DUODUO id whose order has a positive discount instead pays modPrice -
			// youhui, with no shipping or PV price. For example, 100 - 15 gives "85.0".
			if(!"0".equals(ddid)&&yh>0){
				sum= String.valueOf(Float.valueOf(modPrice)-yh);
				}
			vhoder.order_pvpr1.setText(pvPrice);
			vhoder.order_pricedp1.setText("￥"+sum);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		// Holds one row's TextViews so getView can find them through the row's tag.
		class ViewHoder {
			public TextView order_time;
			public TextView order_proname;
			public TextView order_sum;
			public TextView order_num;
			public TextView order_pvpr;
			public TextView order_pricedp;
			public TextView order_pvpr1;
			public TextView order_pricedp1;
			public TextView order_youfei1;
			public TextView order_leix1;

		}
	};
	
	private void menuDialog(final OrderInfo info) {
		String[] arr = getResources().getStringArray(R.array.dingdan);
		AlertDialog.Builder builder = new AlertDialog.Builder(DYDZFOrderActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		// The choices come from R.array.dingdan by index: 0 opens the order details, 1 opens the
		// product and 2 asks to cancel. Any other index does nothing.
		builder.setTitle("请选择操作").setItems(R.array.dingdan, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int w) {
				
				switch (w) {
				case 0:
					// The detail screen receives the trimmed ORDER_ID under the "orderId" extra.
					Intent oiIntent = new Intent(DYDZFOrderActivity.this,DYOrderRecodActivity.class);//启动交易记录明细
					oiIntent.putExtra("orderId", info.ORDER_ID.trim());//订单ID
					startActivity(oiIntent);
					break;
				case 1:
					//跳转到商品详情
					Intent intent1 = new Intent(DYDZFOrderActivity.this,ProductDetailsActivity.class);
					intent1.putExtra("productId", info.PRODUCT_ID.trim());
					startActivity(intent1);
					break;
				case 2:
					deleteOrder(info);
					break;
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	public void deleteOrder( final OrderInfo info) {
		
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// The customer id is read again when the user cancels, and trimmed here, unlike the value
		// sent by getAllOrder.
		final String cid=sp.getString("CUSTOMER_ID", "").trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("确认取消订单吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog is separate from pd, so a cancel can run while the list dialog is
				// gone; each branch of the Handler below dismisses it.
				final ProgressDialog pdi=new ProgressDialog(DYDZFOrderActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				pdi.setMessage("正在处理中...");
				pdi.show();
				// The body parameters are encoded as GBK for the server.
				RequestParams param=new RequestParams("GBK");
				param.addBodyParameter("orderId",info.ORDER_ID.trim());//订单ID
				param.addBodyParameter("customerId",cid);//登录用户ID
				String path = "http://www.shop.example/shopmobile/new/order_index_mobile.jsp?action=del_order";
				// This overwrites htpH, so onDestroy only cancels this cancel request, not an
				// earlier list request.
				htpH = NetUtils.postHttp(httpUtils, path, param, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							// 请求和响应都成功了
							String result_str = (String) msg.obj;
							try {
								// Unlike the list request, this reply is a bare status code, not
								// JSON. Only "0002" counts as success; any other text counts as a
								// failed cancel.
								String number = result_str.toString().trim();
								if ("0002".equals(number)) {//订单取消成功
									Toast.makeText(DYDZFOrderActivity.this.getBaseContext(), "订单已取消", Toast.LENGTH_SHORT).show();
									// List.remove(Object) drops the tapped OrderInfo from data,
									// and the notify call redraws the list without it. Once the
									// last order is gone, getCount is 0.
									data.remove(info);
									adapter.notifyDataSetChanged();
								}else {//订单取消失败
									Toast.makeText(DYDZFOrderActivity.this.getBaseContext(), "取消失败,请重试", Toast.LENGTH_SHORT).show();
								}
								pdi.dismiss();
							} catch (Exception e) {
								pdi.dismiss();
								Toast.makeText(DYDZFOrderActivity.this.getBaseContext(), "请求失败,请重试", Toast.LENGTH_SHORT).show();
							}
							break;
						case NetUtils.FAIL:
							pdi.dismiss();
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							pdi.dismiss();
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

				}, String.class);
				
				
			}
		});
		// A null listener means "取消" just closes the confirmation without sending anything.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the handle stored last is checked, and it is cancelled only if it has not been
		// cancelled already.
		if (htpH != null) {
			if (!htpH.isCancelled())
				htpH.cancel();
		}
	}
}
