/*
 * Recharge screen: the user picks an amount and a payment channel, and submitting posts a
 * "recharge_b" order request whose reply drives one of two payment chains. On the "SKWX" channel,
 * handler4 forwards the order to a WeChat prepay endpoint, and handler turns that reply into a
 * PayReq that msgApi hands to the WeChat SDK. On the "9999" channel, handler1 forwards the order
 * to get a UnionPay transaction number, handle2 starts the UnionPay plugin with it, and
 * onActivityResult reads the outcome. Network callbacks and worker threads report only through
 * Message codes (200 ok, 300 rejected, 400 network, 500 parse), so all UI work stays on the
 * handlers' thread.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.RechargeBbiInfo;
import com.dd369.doying.ui.CustomBanks;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MoneyPicker;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 *
 */
public class WinWinBankbeiActivity extends Activity {
	@ViewInject(R.id.person_title_return)
	private ImageView person_title_return;
	@ViewInject(R.id.person_title_text)
	private TextView person_title_text;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.moneyPicker)
	private MoneyPicker moneyPicker;
	@ViewInject(R.id.banks)
	private CustomBanks banks;
	/**
	 * The channel tag decides which request chain runs: "SKWX" takes the WeChat path and "9999"
	 * the UnionPay path. Each submit reads it again from banks.
	 */
	private String payWay="";
	private MyApplication app;
	private TelephonyManager mTm; 
	/**
	 * The device id is sent as TOTAL_IMEI in the WeChat prepay request. If permission is missing
	 * or the id comes back empty, a fixed placeholder is used instead.
	 */
	private String imei="";
	/**
	 * pd1 belongs to the WeChat chain and is dismissed by handler4 on failure or by handler. pd2
	 * belongs to the UnionPay chain and is dismissed by handler1 on failure or by handle2.
	 */
	private LoadingDialog pd1;
	private LoadingDialog pd2;
	/**
	 * The UnionPay plugin mode is passed unchanged as the last argument of doStartUnionPayPlugin.
	 */
	private String mMode = "00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// Injection must come before any view field is touched, since the next line already uses
		// person_title_text.
		ViewUtils.inject(this);
		person_title_text.setText(getResources().getString(R.string.rechargeMoney));
		// msgApi must exist before a WeChat prepay reply reaches handler, because case 200 there
		// calls sendReq on it.
		msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		banks.setCheck();
		payWay="SKWX";
		SharedPreferences preferences = getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
	    String duoduoId=preferences.getString("DUODUO_ID", "0");
	    app=(MyApplication)getApplication();
	    // TelephonyManager is only queried when the permission check passes. Otherwise imei stays
	    // "" and is replaced just below.
	    if(Utils.checkPermission(this, "android.permission.READ_PHONE_STATE")){
	        mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        imei=mTm.getDeviceId();
	    }
	    if(imei==null||"".equals(imei)){
	    	imei="123456789400";
	    }
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled to block a second order while one chain is running. The
				// handler that ends the chain re-enables it.
				submit.setEnabled(false);
				int totalMoney = 0;
				// With the picker flag set, the amount comes from getNum, and a negative value
				// means nothing was chosen or typed. That case shows a toast and restores the
				// button. Without the flag, getMoneyNum is used as is.
				if (moneyPicker.isFlag()==true) {
					totalMoney = moneyPicker.getNum();
					if (totalMoney < 0) {
						Toast.makeText(getApplicationContext(), "请选择或输入金额", Toast.LENGTH_SHORT).show();
						submit.setEnabled(true);
						return;
					}
				}else {
					totalMoney = moneyPicker.getMoneyNum();
				}
				
				
				SharedPreferences preferences = getSharedPreferences("loginInfo",
						Context.MODE_PRIVATE);
			    String duoduoId=preferences.getString("DUODUO_ID", "0");
				
				// The tag is read on every click, so changing the channel after onCreate takes
				// effect on the next submit.
				payWay = banks.getTag();
				
				if ("SKWX".equals(payWay)) {
					// The dialog is non-cancelable and stored in pd1, so it stays up until a
					// handler in the WeChat chain dismisses it.
					pd1 = new LoadingDialog(WinWinBankbeiActivity.this, R.layout.view_tips_loading2);
					pd1.setCancelable(false);
					pd1.setCanceledOnTouchOutside(false);
					pd1.show();
					
					// The amount is sent as a decimal string, for example 50 becomes "50".
					recharDYBW(duoduoId, totalMoney+"", "http://www.mall.example/mobile/new/dybadmin_mobile.jsp");
				}else if ("9999".equals(payWay)) {
					pd2 = new LoadingDialog(WinWinBankbeiActivity.this, R.layout.view_tips_loading2);
					pd2.setCancelable(false);
					pd2.setCanceledOnTouchOutside(false);
					pd2.show();
					// This uses the same endpoint and parameters as the WeChat branch. Only the
					// handler that receives the order reply differs.
					recharDYBU(duoduoId, totalMoney+"", "http://www.mall.example/mobile/new/dybadmin_mobile.jsp");
				}
			}
		});
		
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * recharDYBU posts the order request with GBK-encoded parameters, parses the reply on a new
	 * thread, and reports the outcome to handler1.
	 */
	private void recharDYBU(String duoduoId,String money,String url) {
		HttpUtils httpUtils = new HttpUtils();  
        // A cache size of 0 makes each order request reach the server rather than reuse an earlier
        // reply.
        httpUtils.configHttpCacheSize(0);//设置缓存  
        httpUtils.configResponseTextCharset("GBK");   
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "recharge_b");
        params.addBodyParameter("duoduoId",duoduoId);
        params.addBodyParameter("money",money);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// One Message is taken when the callback object is created. Either onFailure
					// sends it or the parsing thread fills it and sends it in finally.
					Message msg=handler1.obtainMessage();
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						msg.what=400;
						handler1.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					    final String result=arg0.result;
					    new Thread(){
					    	public void run() {
					    	   try {
					    		   // Malformed JSON, or a null STATE that makes trim throw, falls
					    		   // into the catch and yields 500.
					    		   RechargeBbiInfo infos=new Gson().fromJson(result, RechargeBbiInfo.class);
									// STATE is trimmed before the comparison, so " 0002 " counts
									// as success (200) and any other value gives 300.
									if ("0002".equals(infos.STATE.trim())) {
										msg.what=200;
										msg.obj=infos;
									}else {
										msg.what=300;
									}
								} catch (Exception e) {
									msg.what=500;
								}finally{
									handler1.sendMessage(msg);
								}	 
							}
					    	}.start();
					}
				});
		
	}
	/**
	 * handler1 takes UnionPay step one. Case 200 goes on to payU without dismissing pd2 or
	 * re-enabling submit, leaving both to handle2.
	 */
	private Handler handler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				RechargeBbiInfo info=(RechargeBbiInfo) msg.obj;
				 RequestParams params = new RequestParams();
				 // ABPS, ORDER_ID and TOTAL_RMB are copied from the order reply into the request
				 // for the transaction number.
				 params.addBodyParameter("ABPS", info.ABPS);
				 params.addBodyParameter("ORDER_ID", info.ORDER_ID);
				 params.addBodyParameter("TOTAL_RMB", info.TOTAL_RMB);
				 payU("http://www.mall.example/mobile/new/cart_tn_mobile.jsp", params);
				break;
			case 300:
				if (pd2 != null) {
					pd2.dismiss();
				}
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 400:
				if (pd2 != null) {
					pd2.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 500:
				if (pd2 != null) {
					pd2.dismiss();
				}
				Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			default:
				if (pd2 != null) {
					pd2.dismiss();
				}
				submit.setEnabled(true);
				break;
			}
		};
	};
	/**
	 * Starts the UnionPay plugin with the transaction number. The plugin's result comes back
	 * through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity act, String tn,String mMode) {
		UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn,
				mMode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without an Intent there is no pay_result to read, so nothing is shown.
		if (data == null) {
			return;
		}
		// The code expects the returned extras to be present with a pay_result entry. Values are
		// compared ignoring case, and only "success" closes the screen. "fail" and "cancel" leave
		// it open for another try, and any other value is ignored.
		String str = data.getExtras().getString("pay_result");

		if (str.equalsIgnoreCase("success")) {
			Toast.makeText(getApplicationContext(), "支付成功(PAY SUCCESS)", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(getApplicationContext(), "支付失败(PAY FAIL)", Toast.LENGTH_SHORT)
					.show();
		} else if (str.equalsIgnoreCase("cancel")) {
			Toast.makeText(getApplicationContext(), "支付取消(PAY CANCEL)", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * handle2 takes UnionPay step two. It dismisses pd2 only if it is showing and re-enables
	 * submit for every code, including 200, before the plugin has returned.
	 */
	private Handler handle2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int evt = msg.what;
			if (pd2 != null && pd2.isShowing()) {
				pd2.dismiss();
			}
			if (400 == evt) {
				Toast.makeText(getApplicationContext(), "网络异常(net error)", Toast.LENGTH_SHORT).show();
			} else if (500 == evt) {
				Toast.makeText(getApplicationContext(), "数据异常(data exception)", Toast.LENGTH_SHORT).show();
			} else if (200 == evt) {
				String tn = (String) msg.obj;
				doStartUnionPayPlugin(WinWinBankbeiActivity.this, tn,mMode);
			} else if (300 == evt) {
				Toast.makeText(getApplicationContext(), "数据获取失败(data fail)", Toast.LENGTH_SHORT).show();
			}
			submit.setEnabled(true);
		}
	};
	/**
	 * payU posts the order fields and expects JSON with STATE and TN. A missing key or bad JSON
	 * throws JSONException and yields 500.
	 */
	private void payU(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		// Ten-second cache expiry, written as 1000 ms times 10.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10); // 设置缓存时间
		httpUtils.configHttpCacheSize(0);// 缓存大小
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message msg = handle2.obtainMessage();
				msg.what = 400;
				handle2.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Message msg = handle2.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String s = jsonObject.getString("STATE");
					// Unlike step one, STATE is not trimmed here, so only an exact "0002" gives
					// 200.
					if ("0002".equals(s)) {
						String tn = jsonObject.getString("TN");
						msg.obj = tn;
						msg.what = 200;
					} else {
						msg.what = 300;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
				} finally {
					handle2.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * recharDYBW builds the same order request as recharDYBU, but sends its outcome to handler4 so
	 * the WeChat chain continues.
	 */
	private void recharDYBW(String duoduoId,String money,String url) {
		HttpUtils httpUtils = new HttpUtils();  
        httpUtils.configHttpCacheSize(0);//设置缓存  
        httpUtils.configResponseTextCharset("GBK");   
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "recharge_b");
        params.addBodyParameter("duoduoId",duoduoId);
        params.addBodyParameter("money",money);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					Message msg=handler4.obtainMessage();
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						msg.what=400;
						handler4.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					    final String result=arg0.result;
					    new Thread(){
					    	public void run() {
					    	   try {
					    		   RechargeBbiInfo infos=new Gson().fromJson(result, RechargeBbiInfo.class);
									if ("0002".equals(infos.STATE.trim())) {
										msg.what=200;
										msg.obj=infos;
									}else {
										msg.what=300;
									}
								} catch (Exception e) {
									msg.what=500;
								}finally{
									handler4.sendMessage(msg);
								}	 
							}
					    	}.start();
					}
				});
		
	}
	/**
	 * handler4 takes WeChat step one. Case 200 gathers login data, the device id and the phone IP
	 * for payWX, and leaves pd1 showing until handler runs.
	 */
	private Handler handler4=new Handler(){
		public void handleMessage(android.os.Message msg) {
		 
			switch (msg.what) {
			case 200:
				SharedPreferences preferences = getSharedPreferences("loginInfo",
						Context.MODE_PRIVATE);
			    String duoduoId=preferences.getString("DUODUO_ID", "0");
			    // CUSTOMER_ID defaults to an empty string when no login has stored it.
			    String customerId=preferences.getString("CUSTOMER_ID", "");
			    String phoneIp=Utils.getPhoneIp();
			    RechargeBbiInfo info=(RechargeBbiInfo) msg.obj;
			    RequestParams params=new RequestParams();
			    params.addBodyParameter("ORDER_ID", info.ORDER_ID);
			    params.addBodyParameter("TOTAL_RMB", info.TOTAL_RMB);
			    params.addBodyParameter("duoduoId", duoduoId);
			    params.addBodyParameter("customerId",customerId);
			    params.addBodyParameter("TOTAL_IMEI",imei);
			    params.addBodyParameter("phoneIp",phoneIp);
				// The prepay endpoint needs the order id and amount from the order reply together
				// with the user and device fields gathered above.
				payWX("http://m.mall.example/payer/weixinpay.htm", params);
				break;
			case 300:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 400:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 500:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			default:
				if (pd1 != null) {
					pd1.dismiss();
				}
				submit.setEnabled(true);
				break;
			}
		};
	};
	/**
	 * handler takes the final WeChat step. Case 200 clears the application's pay bean, hands the
	 * PayReq to the WeChat SDK and restores the UI. The SDK's payment outcome is not received
	 * here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				app.setPayBean(null);
				PayReq req = (PayReq) msg.obj;
				msgApi.sendReq(req);
				if (pd1 != null) {
					pd1.dismiss();
				}
				submit.setEnabled(true);
				break;
			case 300:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 400:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			case 500:
				if (pd1 != null) {
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
				break;
			default:
				if (pd1 != null) {
					pd1.dismiss();
				}
				submit.setEnabled(true);
				break;
			}
		};
	};
	private IWXAPI msgApi; 
	private void payWX(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10); // 设置缓存时间
		httpUtils.configHttpCacheSize(0);// 缓存大小
		// This reply is decoded as UTF-8, while the order and UnionPay replies use GBK.
		httpUtils.configResponseTextCharset("utf-8");
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 400;
				handler.sendMessage(msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Message msg = handler.obtainMessage();
				try {
					JSONObject ret=new JSONObject(result);
					// A retcode of "0" means success. Otherwise retmsg goes into obj with code
					// 300, but handler shows only its fixed toast text.
					if ("0".equals(ret.getString("retcode"))) {
						PayReq req = new PayReq();
						// appId and partnerId are fixed strings. The remaining fields are copied
						// unchanged from the prepay reply, since the server's sign was computed
						// over them.
						req.appId = "YOUR_WX_APP_ID";
						req.partnerId = "YOUR_WX_PARTNER_ID";
						req.prepayId = ret.getString("prepayid");
						req.nonceStr = ret.getString("noncestr");
						req.timeStamp = ret.getString("timestamp");
						// "package" is a Java keyword, so the field is named packageValue.
						req.packageValue = ret.getString("package");;
						req.sign = ret.getString("sign");
						msg.what = 200;
						msg.obj = req;
					}else{
						String errStr = ret.getString("retmsg");
						msg.what = 300;
						msg.obj=errStr;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * get() builds an OkHttp GET and enqueues it on OkHttp's dispatcher. Both callbacks are empty,
	 * so any response or failure is dropped.
	 */
	private void get(){
		OkHttpClient client = new OkHttpClient ();
		//创建一个Request
		Request request = new Request . Builder () .url("https://code.example/someuser").build();
		//new call
		Call call = client . newCall(request) ;
		//请求加入调度
		call . enqueue (new Callback() {
			@Override
			public void onFailure(Call call, IOException e ) {
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
 
			}
		});
	}
	
}
