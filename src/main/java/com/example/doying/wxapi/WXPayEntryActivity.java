/*
 * Receives the WeChat SDK's payment result and sends the user to the screen that matches how the
 * payment was started. onCreate and onNewIntent pass the launching intent to IWXAPI.handleIntent,
 * which calls back into onResp. On success, the tag in PayResp.extData picks the follow-up, and
 * myOrderPay branches again on the PayBean stored in MyApplication. Static and instance flags on
 * MyApplication are set along the way, and payWin controls whether the back buttons broadcast a
 * result.
 */
package com.example.doying.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dd369.doying.activity.ExpandDealersActivity;
import com.dd369.doying.activity.MyCordActivity;
import com.dd369.doying.activity.OrderPayResultActivity;
import com.dd369.doying.activity.RestaurantOrderEvaluationActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CodeBean;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.pay.PaySuccessList;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,OnClickListener {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private MyApplication app;
    /**
     * Set true only for the "CeibaPay" tag; onClick reads it to decide whether to broadcast before
     * closing.
     */
    private boolean payWin = false;
    private View person_title_return,goback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccesslist);
    	// The IWXAPI created here must exist before handleIntent, which decodes the WeChat result
    	// from the intent and calls onResp.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	app=((MyApplication)getApplication());
        api.handleIntent(getIntent(), this);
        
        person_title_return=this.findViewById(R.id.person_title_return);
        person_title_return.setOnClickListener(this);
        goback=this.findViewById(R.id.goback);
        goback.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return this newer result when a running instance is reused,
		// and handleIntent dispatches it the same way onCreate does.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			PayResp payResp=(PayResp)resp;
			int resultCode=resp.errCode;
			String attachRes = payResp.extData;
			// errCode 0 means success; extData carries the tag attached when payment was
			// requested. A null, empty or unknown tag leaves this screen open with no navigation.
			if (resultCode==0) {
				if (attachRes!=null && !attachRes.isEmpty()) {
					if (attachRes.equals("MyOrderPay")) {
						//MyOrderPay
						myOrderPay();
						
					}
					else if (attachRes.equals("CeibaPay")) {
						//CeibaPay
						payWin = true;
					}
					//外卖订单
					else if (attachRes.equals("foodOrder")) {
						
						startActivity(new Intent(this,RestaurantOrderEvaluationActivity.class));
						finish();
					}
				}
				
			}
			else if (-2==resultCode) {
				Toast.makeText(this.getApplicationContext(),"支付取消(PAY CANCEL)",Toast.LENGTH_SHORT).show();
				this.finish();
			}
			else {
				String errstr=resp.errStr;
				// Any other code without an errStr falls back to a fixed message, so the toast
				// never gets null.
				if(errstr==null){
					errstr="签名错误";
				}
				Toast.makeText(this.getApplicationContext(),errstr,Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			this.finish();
		}
	}
	
	/**
	 * Shows the success toast, then routes on PayBean.payWay. For example, 999 opens
	 * PaySuccessList with the order id under "orderid" and sets DAIZHIFU, while 888 only sets
	 * WXZDPAY and opens nothing.
	 */
	private void myOrderPay() {
		Toast.makeText(this.getApplicationContext(),"支付成功(PAY SUCCESS)",Toast.LENGTH_SHORT).show();

		PayBean payinfo = app.getPayBean();
		if (payinfo!=null) {

			int ptyway = payinfo.payWay;
			if(112 == ptyway){
				// Copies the order details into a CodeBean, passed to MyCordActivity as the
				// "codebean" extra.
				CodeBean codebean = new CodeBean();

				codebean.count = payinfo.count;
				codebean.order_id = payinfo.order_id;
				codebean.order_name = payinfo.order_name;
				codebean.unit_price = payinfo.unit_price;

				Intent intent = new Intent(WXPayEntryActivity.this, MyCordActivity.class);
				intent.putExtra("codebean",codebean);
				startActivity(intent);

			}else if(999 == ptyway){//待支付界面
				String orderid = payinfo.order_id;
				Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessList.class);
				Bundle bd = new Bundle();
				bd.putString("orderid", orderid);
				intent.putExtras(bd);
				startActivity(intent);
				MyApplication.DAIZHIFU = true;
			}
			else if(888 == ptyway){
				MyApplication appContext = (MyApplication)WXPayEntryActivity.this.getApplication();
				appContext.WXZDPAY = true;
			}
			else if (777 == ptyway) {
				MyApplication.UPDEALERS = true;
				Utils.editCanActivateJxs(getApplicationContext(), payinfo.registType);
				startActivity(new Intent(WXPayEntryActivity.this,ExpandDealersActivity.class));
			}
			else{
				// Any payWay without its own branch opens OrderPayResultActivity.
				Intent intent = new Intent(WXPayEntryActivity.this,OrderPayResultActivity.class);
				startActivity(intent);
			}
		}

		// These two flags are set on every successful MyOrderPay, even when no PayBean is stored.
		MyApplication.bsjRecharge = true;
		MyApplication.CZFALG = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		// Broadcast with action "WechatPay" and PayState "0002"; both back buttons send it only
		// when payWin is true.
		Intent intent=new Intent();
		intent.setAction("WechatPay");
		intent.putExtra("PayState", "0002");
		switch (v.getId()) {
		case R.id.person_title_return:
			if (payWin) {
				sendBroadcast(intent);
				finish();
			}
			else {
				finish();
			}
			
			break;
		case R.id.goback:
			if (payWin) {
				sendBroadcast(intent);
				finish();
			}
			else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
