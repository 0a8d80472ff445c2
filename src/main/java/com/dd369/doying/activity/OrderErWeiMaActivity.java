/*
 * Lets a shop create a payment code for a customer. The form takes a name (sent as roomNo), an
 * amount, a mobile number and a referrer id, which is prefilled with the stored DUODUO_ID. The
 * submit listener checks the fields, reads the channel from banks.getTag(), shows a progress
 * dialog and calls getErWeiPicWX for "SKWX" or getErWeiPic for "9999". Each request callback
 * parses JSON on a worker thread and sends a status code (200, 300, 400 or 500) to its own
 * Handler. That Handler dismisses its dialog, opens PayErWeiActivity with the returned string on
 * 200, and re-enables submit.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomBanks;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderErWeiMaActivity extends Activity {

	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.me_order_erwei_ddid)
	private ClearEditText duoduoId;
	@ViewInject(R.id.me_order_erwei_phone)
	private ClearEditText phone;
	@ViewInject(R.id.me_order_erwei_id_roomnum)
	private ClearEditText roomNum;
	@ViewInject(R.id.me_order_erwei_money)
	private ClearEditText money;
	@ViewInject(R.id.me_order_shop_ddid)
	private TextView me_order_shop_ddid;

	@ViewInject(R.id.submityy)
	private Button submityy;

    @ViewInject(R.id.banks)
    private CustomBanks banks;
    /**
     * Starts as "SKWX" to match banks.setCheck() in onCreate. It is reassigned from banks.getTag()
     * on every submit.
     */
    private String payWay = "";

    /**
     * pd1 belongs to the "SKWX" request and handler1, and pd2 to the "9999" request and handler.
     * Each handler dismisses only its own dialog.
     */
    private ProgressDialog pd1,pd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order_erwei);
		// xUtils fills the @ViewInject fields here, so none of them can be used before this call.
		ViewUtils.inject(this);

		person_title_text.setText("大堂收单");

        banks.setCheck();
        payWay = "SKWX";

        // Falls back to "0" when no login id is stored. The same value fills both the referrer
        // field and the shop label.
        SharedPreferences sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        String ddid = sp.getString("DUODUO_ID", "0");
        duoduoId.setText(ddid);
        me_order_shop_ddid.setText("商家多赢码:" + ddid);

        submityy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled first so a repeat tap cannot start a second request. Each validation
                // return below and each handler branch re-enables it.
                submityy.setEnabled(false);
                String shopname = roomNum.getText().toString();
                if (shopname == null
                        || "".equals(shopname)) {
                    Toast.makeText(getApplicationContext(), "请输入一个名称", Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    return;
                }

                String mny = money.getText().toString();

                if (mny == null
                        || "".equals(mny)) {
                    Toast.makeText(getApplicationContext(), "请输入金额",
                            Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    return;
                }

                // A value like "12.5" parses. "abc" throws and becomes -1, so it is rejected like
                // a negative amount. "0" passes because only values below zero are rejected. The
                // request sends mny exactly as typed, not the parsed float.
                float amount;
                try {
                    amount = Float.valueOf(mny);
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount < 0) {
                    Toast.makeText(getApplicationContext(), "金额输入错误",
                            Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    return;
                }

                String mobile = phone.getText().toString();
                if (mobile == null
                        || "".equals(mobile)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码",
                            Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    return;
                }else if (!(mobile.matches("^1[3-9]\\d{9}$"))) {// 验证手机号码
                    ToastUtil.toastshow1(getApplicationContext(), "手机号码格式不正确");
                    submityy.setEnabled(true);
                    return;
                }

                String duoduoId1 = duoduoId.getText().toString();
                if (duoduoId1 == null
                        || "".equals(duoduoId1)) {
                    ToastUtil.toastshow1(getApplicationContext(), "请输入介绍人多赢码");
                    submityy.setEnabled(true);
                    return;
                }
                // The tag picks the endpoint. Values other than "SKWX" and "9999" start no
                // request.
                payWay = banks.getTag();
                // Read again at submit time. ddid is sent as duoduoId (the shop), while duoduoId1
                // from the edit text is sent as fatherId.
                SharedPreferences sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
                String ddid = sp.getString("DUODUO_ID", "0");

                if("SKWX".equals(payWay)){
                    pd1 = Utils.getPd(OrderErWeiMaActivity.this, "努力加载中...", ProgressDialog.THEME_HOLO_LIGHT);
                    pd1.setCancelable(false);
                    pd1.show();

                    // Arguments map in order to roomNo, amount, mobile, fatherId and duoduoId.
                    getErWeiPicWX(shopname,mny,mobile,duoduoId1,ddid);
                }else if("9999".equals(payWay)){
                    pd2 = Utils.getPd(OrderErWeiMaActivity.this, "努力加载中...", ProgressDialog.THEME_HOLO_LIGHT);
                    pd2.setCancelable(false);
                    pd2.show();

                    getErWeiPic(shopname,mny,mobile,duoduoId1,ddid);
                }
            }
        });
		
		// 返回上级
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Created without a Looper, this Handler binds to the thread that builds the activity, which
     * is the main thread. That lets handleMessage touch views and dialogs even though results come
     * from worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int mm = msg.what;
            if(pd2 != null){
                pd2.dismiss();
            }

            switch (mm) {
                case 200:
					// msg.obj holds the IMG string from the response, which becomes payUrl with
					// dir "upay".
					String url = (String) msg.obj;
					Intent intent = new Intent(OrderErWeiMaActivity.this, PayErWeiActivity.class);
                    intent.putExtra("payUrl",url);
                    intent.putExtra("dir","upay");
                    startActivity(intent);
                    // Finishing closes this form, so pressing back on the pay screen does not
                    // return to it.
                    finish();
                    submityy.setEnabled(true);
                    break;
                case 300:
					Toast.makeText(getApplicationContext(),"获取失败",Toast.LENGTH_SHORT).show();
					submityy.setEnabled(true);
                    break;
                case 400:
                    Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    break;
                case 500:
                    Toast.makeText(getApplicationContext(),"服务异常",Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    break;
                default:
                    submityy.setEnabled(true);
                    break;
            }
        };
    };
    /**
     * Posts the form fields with GBK encoding for both the request body and the response text. The
     * result reaches handler as code 400 on network failure, otherwise as a parse outcome.
     */
    private void getErWeiPic(String shopName, String money, String mobile, String fatherid, String shopid) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configHttpCacheSize(0);
        httpUtils.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("roomNo",shopName);
        params.addBodyParameter("amount", money );
        params.addBodyParameter("mobile", mobile );
        params.addBodyParameter("fatherId", fatherid );
        params.addBodyParameter("duoduoId", shopid);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/mobile/new/shopPendingPay_mobile.jsp?action=genbarcode", params, new RequestCallBack<String>() {
            // One Message is obtained when the callback is built. Only one of onFailure or
            // onSuccess fills it and sends it.
            Message msg = handler.obtainMessage();
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                // Parsing runs on a new thread. A STATE of "0002" gives 200 with IMG, any other
                // STATE gives 300, and malformed JSON or a missing key gives 500, since getString
                // throws JSONException when the key is absent.
                new Thread(){
                    public void run(){
                        try {
                            JSONObject jobj = new JSONObject(json);
                            String STATE = jobj.getString("STATE");

                            if("0002".equals(STATE)){
                                String IMG = jobj.getString("IMG");
                                msg.what = 200;
                                msg.obj = IMG;
                            }else{
                                msg.what = 300;
                            }
                        } catch (JSONException e) {
                            msg.what = 500;
                        } finally{
                            // Sends whichever code the try or catch set, so the dialog is
                            // dismissed and the button is re-enabled after parsing.
                            handler.sendMessage(msg);
                        }
                    }
                }.start();

            }
        });
    }
    /**
     * Mirrors handler for the "SKWX" request, but dismisses pd1 and passes dir "wx".
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int mm = msg.what;
            if(pd1 != null){
                pd1.dismiss();
            }

            switch (mm) {
                case 200:
                    String url = (String) msg.obj;
                    Intent intent = new Intent(OrderErWeiMaActivity.this, PayErWeiActivity.class);
                    intent.putExtra("payUrl",url);
                    intent.putExtra("dir","wx");
                    startActivity(intent);
                    finish();
                    submityy.setEnabled(true);
                    break;
                case 300:
                    Toast.makeText(getApplicationContext(),"获取失败",Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    break;
                case 400:
                    Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    break;
                case 500:
                    Toast.makeText(getApplicationContext(),"服务异常",Toast.LENGTH_SHORT).show();
                    submityy.setEnabled(true);
                    break;
                default:
                    submityy.setEnabled(true);
                    break;
            }
        };
    };
    /**
     * Uses the same fields and GBK charset as getErWeiPic, but posts to another endpoint whose
     * JSON reports status under "result" and the payload under "reason".
     */
    private void getErWeiPicWX(String shopName, String money, String mobile, String fatherid, String shopid) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configHttpCacheSize(0);
        httpUtils.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("roomNo",shopName);
        params.addBodyParameter("amount", money );
        params.addBodyParameter("mobile", mobile );
        params.addBodyParameter("fatherId", fatherid );
        params.addBodyParameter("duoduoId", shopid);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.shop.example/payer/weixinpayShopPending.htm", params, new RequestCallBack<String>() {
            Message msg = handler1.obtainMessage();
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                msg.what = 400;
                handler1.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                new Thread(){
                    public void run(){
                        try {
                            JSONObject jobj = new JSONObject(json);
                            String STATE = jobj.getString("result");

                            // "00" gives 200 with the reason string used as payUrl. Any other
                            // result gives 300, and a missing key gives 500.
                            if("00".equals(STATE)){
                                String IMG = jobj.getString("reason");
                                msg.what = 200;
                                msg.obj = IMG;
                            }else{
                                msg.what = 300;
                            }
                        } catch (JSONException e) {
                            msg.what = 500;
                        } finally{
                            handler1.sendMessage(msg);
                        }
                    }
                }.start();

            }
        });
    }
}
