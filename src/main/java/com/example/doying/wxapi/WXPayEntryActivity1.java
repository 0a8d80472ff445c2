/*
 * Shows a WeChat payment result on a details screen instead of jumping elsewhere. onCreate binds
 * the views, reads the customer id from the "loginInfo" preferences and the order id from
 * MyApplication, and only then hands the intent to IWXAPI, whose onResp callback relies on those
 * values. A successful payment triggers getItem, which posts the ids to the order service and
 * fills the amount fields from the first record of the JSON reply. Failure or cancellation shows a
 * message in pay_fail_xy instead. The back key and both title buttons return to IndexMainActivity.
 */
package com.example.doying.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.PaySuccessInfo;
import com.dd369.doying.domain.PaySuccessRootInfo;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WXPayEntryActivity1 extends Activity implements IWXAPIEventHandler
{

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
	private MyApplication app;
	private ImageView person_title_return,goback;
	private TextView person_title_text,stime,pay_fail_xy,dybAmountA,dybAmountB,productUnits,payRmb;
	/**
	 * Filled only through addAll, so a second successful load appends and position 0 still holds
	 * the first record.
	 */
	private ArrayList<PaySuccessRootInfo> aData = new ArrayList<PaySuccessRootInfo>();
	/**
	 * customerId stays "" when no login is stored; order_id comes from MyApplication in onCreate.
	 */
	private String customerId = "",order_id;
	private HttpHandler<String> htpH;
	private LinearLayout pay_sucess_xq;
	private ProgressDialog pd;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_paysuccesslist);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	app=((MyApplication)getApplication());

		person_title_return = (ImageView) this.findViewById(R.id.person_title_return);
		person_title_text = (TextView) this.findViewById(R.id.person_title_text);
		person_title_text.setText("支付详情");
		pay_fail_xy =(TextView) this.findViewById(R.id.pay_fail_xy);
		pay_sucess_xq = (LinearLayout) this.findViewById(R.id.pay_sucess_xq);
		// Both result areas start hidden until onResp picks which one to show.
		pay_fail_xy.setVisibility(View.GONE);
		pay_sucess_xq.setVisibility(View.GONE);
		person_title_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WXPayEntryActivity1.this, IndexMainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
				// IndexMainActivity instead of adding another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();		
			}
		});
		
		goback = (ImageView) this.findViewById(R.id.goback);
		goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WXPayEntryActivity1.this, IndexMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		stime = (TextView) this.findViewById(R.id.stime);
		dybAmountA = (TextView) this.findViewById(R.id.sa);
		dybAmountB = (TextView) this.findViewById(R.id.sb);
		productUnits = (TextView) this.findViewById(R.id.eb);
		payRmb = (TextView) this.findViewById(R.id.srmb);
		
		SharedPreferences sp = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
		customerId = sp.getString("CUSTOMER_ID", "");
		
		order_id = app.getOrder_id();
		pd = new ProgressDialog(WXPayEntryActivity1.this);
		
		
		// Runs last because onResp uses the views, customerId and order_id set up above.
		api.handleIntent(getIntent(), this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp)
	{
		 if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			 int resultCode = resp.errCode;
			// On success the details area is shown at once, and its fields are filled later by
			// getItem's reply.
			if (resultCode==0) {
				pay_fail_xy.setVisibility(View.GONE);
				pay_sucess_xq.setVisibility(View.VISIBLE);
				
				getItem(customerId, order_id);
			}
			else if (-2==resultCode) {
				pay_fail_xy.setVisibility(View.VISIBLE);
				pay_sucess_xq.setVisibility(View.GONE);
				pay_fail_xy.setText("取消支付");
			}
			else {
				String errstr=resp.errStr;
				pay_fail_xy.setVisibility(View.VISIBLE);
				pay_sucess_xq.setVisibility(View.GONE);
				// A null errStr gets a fixed signing-error text; otherwise the SDK's text is shown
				// with a retry prompt appended.
				if(errstr==null){
					pay_fail_xy.setText("签名错误,请重试");
				}else {
					pay_fail_xy.setText(errstr+"请重试");
					
				}
			}
		 }
		 else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			 pay_fail_xy.setVisibility(View.VISIBLE);
			 pay_sucess_xq.setVisibility(View.GONE);
		}
	}
	
	//请求
	private HttpUtils httpUtils = null;
	/**
	 * Shows the progress dialog, then posts customerId and id as form fields. The reply arrives as
	 * a Message whose what is SUCESS, FAIL or EXCEP, and every branch dismisses the dialog.
	 */
	private void getItem(String customerId,String id) {
		pd.setMessage("请稍后...");
		pd.show();

		// Request parameters are encoded as GBK.
		RequestParams p = new RequestParams("GBK");
		p.addBodyParameter("customerId", customerId);
		p.addBodyParameter("id", id);

		// A Handler created with no Looper binds to the calling thread's looper, here the main
		// thread, so handleMessage can update views directly.
		htpH = NetUtils.postHttp(httpUtils,"http://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_byPid_order", p, new Handler(){

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {
				case NetUtils.SUCESS:
					String val = (String)msg.obj;

					try {
						//对返回的json数据进行解析
						Gson g = new Gson();
						// The body is trimmed before parsing. A parse error, a null field or an
						// empty root list throws here or below and reaches the catch, which shows
						// the failure toast.
						PaySuccessInfo paySuccessInfo = g.fromJson(val.trim(), PaySuccessInfo.class);

						//判断标识
						if("0002".equals(paySuccessInfo.STATE.trim())){			
							//解析root数据
							ArrayList<PaySuccessRootInfo> root = paySuccessInfo.root;
							
							aData.addAll(root);
							
							// Uses the first record; an empty root list throws
							// IndexOutOfBoundsException and goes to the catch.
							PaySuccessRootInfo psr = aData.get(0);
							
							//各种数据
							String ctl,payWay,dybB,dybA,productE,prodPrice,comePrice,sTime,address,rmb,payTime,payId,creator,name,phone,seller_id;
							
							// Each trim runs before any view is filled, so a single null field
							// makes the whole screen fall back to the failure toast.
							ctl = psr.CTL.trim();
							payWay = psr.PAY_WAY.trim();
							String orderId = psr.ORDER_ID.trim();
							String post = psr.POST.trim();
							String presentE = psr.PRESENT_E.trim();
							String orderPrice = psr.ORDER_PRICE.trim();
							comePrice = psr.COME_PRICE.trim();
							String orderPwd = psr.ORDER_PWD.trim();
							productE = psr.PROD_E.trim();
							prodPrice = psr.PROD_PRICE.trim();
							String mobile = psr.MOBILE.trim();
							dybB = psr.DYB_B.trim();
							dybA = psr.DYB_A.trim();
							sTime = psr.SEND_TIME.trim();
							String orederState = psr.ORDER_STATE.trim();
							address = psr.ADDRESS.trim();
							name = psr.SELLER_NAME.trim();
							phone = psr.PHONE.trim();
							rmb = psr.PAY_RMB.trim();
							seller_id = psr.SELLER_ID.trim();
							payTime = psr.ORDER_TIME.trim();
							payId = psr.PAY_ID.trim();
							creator = psr.CREATOR.trim();
							//填充数据
							stime.setText(payTime);
							
							dybAmountA.setText(dybA);
							dybAmountB.setText(dybB);
							// Units and money get fixed decorations: for example, PROD_E "12"
							// shows as "12e", and PAY_RMB "30.00" shows as "￥30.00".
							productUnits.setText(productE + "e");
							payRmb.setText("￥" + rmb);
							pd.dismiss();
						}
						else{
							pd.dismiss();
							Toast.makeText(WXPayEntryActivity1.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						pd.dismiss();
						Toast.makeText(WXPayEntryActivity1.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL://网络异常
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP://数据异常
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}, String.class);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels an unfinished request so its handler does not update views after the activity is
		// destroyed, and dismisses the dialog so its window is not left attached.
		if(htpH!=null && !htpH.isCancelled()){
			
			htpH.cancel();
		}
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
	//返回
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the back key is taken over; it opens IndexMainActivity like the title buttons,
			// and returning true keeps the default back handling from running.
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}
			Intent intent = new Intent(WXPayEntryActivity1.this, IndexMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
}
