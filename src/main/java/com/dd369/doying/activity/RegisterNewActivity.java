/*
 * Runs a phone-number registration screen with two buttons, one to get a verification code and one
 * to submit, and both start with the same server check that the number is free. The get-code path
 * goes through a captcha dialog, then its listener, then getKey and cIdState; the reply reaches
 * hd1, which calls phone2emailYZM, and hd2 then starts a 90-second countdown. The submit path
 * checks the fields, copies them into fields, shows the loading dialog and calls cIdState; hd1
 * then goes to ddidState and hd3, or straight to subState, and hd4 opens RegisterEndActivity.
 * Handlers created with no-argument constructors during construction post onto the main thread,
 * and they share butType, isWork and the buttons' enabled states; failure branches re-enable the
 * buttons and clear isWork.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.BaseStr;
import com.dd369.doying.domain.RegisterBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.utils.MD5;
import com.dd369.doying.utils.RandomStr;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewActivity extends FragmentActivity {

	@ViewInject(R.id.bt_back)
	private TextView bt_back;
	@ViewInject(R.id.username_regist)
	private ClearEditText username_regist;
	@ViewInject(R.id.bt_yzm)
	private Button bt_yzm;
	@ViewInject(R.id.yzm_regist)
	private ClearEditText yzm_regist;
	@ViewInject(R.id.cus_regist_name)
	private ClearEditText cus_regist_name;
	@ViewInject(R.id.name_regist)
	private ClearEditText name_regist;
	@ViewInject(R.id.pwd_regist)
	private ClearEditText pwd_regist;
	@ViewInject(R.id.qpwd_regist)
	private ClearEditText qpwd_regist;
	@ViewInject(R.id.ddid_regist)
	private ClearEditText ddid_regist;
	@ViewInject(R.id.but_regist)
	private Button but_regist;
	
	/**
	 * Whole-string match of 11 digits starting with 1, so "13800000000" passes while
	 * "+8613800000000" or a 10-digit number fails.
	 */
	String splitMb = "^1[0-9]{10}$";
	/**
	 * Exactly six digits; matches() needs the whole trimmed input to match, so "12345a" or
	 * "1234567" is rejected.
	 */
	String splitYZM = "^\\d{6}$";
	String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
	/**
	 * Since String.matches needs a full match, this accepts only 6 to 16 letters, digits or
	 * underscores; "abc 123" fails on the space and a 17-character password fails on length.
	 */
	private String splitPwd = "[\\w]{6,16}";
	
	/**
	 * Written together by the submit click just before the request chain starts, and read later by
	 * subState, so they hold the values from the most recent submit.
	 */
	private String customerId;
	private String password;
	private String sign;
	private String dataStr;
	private String duoduoId;
	private String sendNumber;
	
	private String cusname;
	private String mncname;
	
	private LoadingDialog ld;
	/**
	 * eop and cidTemp are set by the get-code click, butType by whichever button was pressed last;
	 * hd1 reads butType to choose its follow-up request, and eop "phone" picks the SMS branch.
	 */
	private String eop="";
	private String cidTemp="";
	private String butType="";
	/**
	 * Set to "noddid" when the referrer field is blank, which makes hd1 skip the referrer lookup
	 * and register directly.
	 */
	private String subddid="";
	private String ddid="";
	private TextView tv_jyz_regist;
	private TimeCount mTiemTimeCount;
	
	/**
	 * Both click handlers check this flag and refuse with a "busy" toast while it is set; the
	 * handlers clear it when a chain ends.
	 */
	private boolean isWork = false;
	
	TCaptchaDialog tCaptchaDialog;
	TCaptchaVerifyListener listener;
	String appid;
	String randstr;
	String ticket;
	String smsg;
	/**
	 * Receives the number-availability reply from cIdState. STATE 0004 (invalid) and 0005 (taken)
	 * end the chain and restore the UI, 0002 continues according to butType, and any other state
	 * or a network failure ends it with a toast.
	 */
	private Handler hd1 = new Handler(){
        public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                        case NetUtils.SUCESS:
                        	String obj = ((BaseList)msg.obj).STATE;
                        	if("0004".equals(obj)){
                        		//用户名不合法
                        		if(ld != null && ld.isShowing()){ld.dismiss();}
                        		isWork = false;
                        		ToastUtil.toastMsg(getApplicationContext(), "用户名不合法");
                        		bt_yzm.setEnabled(true);
                        		but_regist.setEnabled(true);
                        	}else if("0005".equals(obj)){
                        		//账号已注册
                        		if(ld != null && ld.isShowing()){ld.dismiss();}
                        		isWork = false;
                        		ToastUtil.toastMsg(getApplicationContext(), "账号已被注册");
                        		bt_yzm.setEnabled(true);
                        		but_regist.setEnabled(true);
                        	}else if("0002".equals(obj)){
                        		//账号可注册
                        		if("sub".equals(butType)){
                        			if("noddid".equals(subddid)){
                        				//未填写介绍人多赢码，直接注册
                        				subState();
                        				
                        			}else{
                        				if(ddid != null){
                        					ddidState();
                        					
                        				}else{
                        					subState();
                        					
                        				}
                        			}
                        			
                        		}else if("key".equals(butType)){
                        			if("phone".equals(eop)){
                            			//手机验证码
                            			dataStr = getStringDate(dataStr);
                            			sign = cidTemp+"YOUR_SIGN_SALT"+dataStr;
                            			sign = MD5.getMessageDigest(sign.getBytes());
                            			sign = sign.toUpperCase();
                            			String rand = RandomStr.randomstr(3);
                            			sign = sign+rand;
                            			// Passes on the ticket, appid and randstr that the captcha
                            			// listener stored before it called getKey.
                            			phone2emailYZM("http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId="+cidTemp+"&code="+dataStr+"&sign="+sign+"&humanCheck_appId="+appid+"&humanCheck_ticket="+ticket+"&humanCheck_randstr="+randstr);
                            		}else if("email".equals(eop)){
                            			//邮箱验证码
                            			phone2emailYZM("http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId="+cidTemp);
                            			
                            		}else{
                            			bt_yzm.setEnabled(true);
                            			but_regist.setEnabled(true);
                            		}
                        		}
                        		
                        	}else{
                        		bt_yzm.setEnabled(true);
                    			if(ld != null && ld.isShowing()){ld.dismiss();}
                    			isWork = false;
                    			bt_yzm.setEnabled(true);
                    			but_regist.setEnabled(true);
                        		ToastUtil.toastMsg(getApplicationContext(), "操作失败");
                        	}
                            break;
                        case NetUtils.FAIL:
                        	if(ld != null && ld.isShowing()){ld.dismiss();}
                        	isWork = false;
                        	bt_yzm.setEnabled(true);
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            break;
                        case NetUtils.EXCEP:
                        	if(ld != null && ld.isShowing()){ld.dismiss();}
                        	isWork = false;
                        	bt_yzm.setEnabled(true);
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            break;
                }
        };
	};
	/**
	 * Handles the send-code reply and always dismisses the loader first. On STATE 0002 it starts a
	 * 90000 ms countdown that ticks every 1000 ms and keeps bt_yzm disabled until the countdown
	 * ends; any other outcome re-enables bt_yzm at once. isWork is cleared after the switch
	 * whatever the outcome.
	 */
	private Handler hd2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	if(ld != null && ld.isShowing()){ld.dismiss();}
                switch (msg.what) {
                        case NetUtils.SUCESS:
                        	String stat2 = ((BaseList)msg.obj).STATE;
                        	if("0002".equals(stat2)){
                        		//验证码发送成功
                        		Log.i("找回密码-获取验证码：", "接口访问成功");
                        		mTiemTimeCount = new TimeCount(90000, 1000);
                        		mTiemTimeCount.start();
                        	}else{
                        		//验证码发送失败
                        		Log.i("找回密码-获取验证码：", "获取失败");
                        		bt_yzm.setEnabled(true);
                        		ToastUtil.toastMsg(getApplicationContext(), "获取失败,重试");
                        	}
                            break;
                        case NetUtils.FAIL:
                        	bt_yzm.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            break;
                        case NetUtils.EXCEP:
                        	bt_yzm.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            break;
                }
                isWork = false;
        };
	};
	/**
	 * Handles the referrer lookup. On 0002 the chain goes on to subState with the loader still
	 * shown and isWork still true, so both stay in place until hd4 answers.
	 */
	private Handler hd3 = new Handler(){
        public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                        case NetUtils.SUCESS:
                        	String stat3 = ((BaseList)msg.obj).STATE;
                        	if("0002".equals(stat3)){
                        		//多多ID存在,注册
                        		subState();
                        		
                        	}else{
                        		if(ld != null && ld.isShowing()){ld.dismiss();}
                        		isWork = false;
                        		but_regist.setEnabled(true);
                        		ToastUtil.toastMsg(getApplicationContext(), "介绍人多赢码不存在");
                        	}
                            break;
                        case NetUtils.FAIL:
                        	if(ld != null && ld.isShowing()){ld.dismiss();}
                        	isWork = false;
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            break;
                        case NetUtils.EXCEP:
                        	if(ld != null && ld.isShowing()){ld.dismiss();}
                        	isWork = false;
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            break;
                }
        };
	};
    
	/**
	 * Final registration reply, parsed as a RegisterBean. On 0002 the returned DUODUO_ID and
	 * MOBILE go to RegisterEndActivity under request code 22, and onActivityResult handles what it
	 * returns; the submit button stays disabled on that path.
	 */
	private Handler hd4 = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	if(ld != null && ld.isShowing()){ld.dismiss();}
                switch (msg.what) {
                        case NetUtils.SUCESS:
                        	RegisterBean bean = (RegisterBean)msg.obj;
                        	
                        	String stat4 = bean.STATE;
                        	if("0002".equals(stat4)){
                        		//注册成功
                        		String duoId = bean.DUODUO_ID;
                        		String mobile = bean.MOBILE;
                        		smsg = bean.MESSAGE;
                        		
								Intent intent = new Intent(RegisterNewActivity.this,RegisterEndActivity.class);
								intent.putExtra("ddid", duoId);
								intent.putExtra("mobile", mobile);
								startActivityForResult(intent, 22);
                        		
                        	}else if("0005".equals(stat4)){
                        		//已注册
                        		smsg = bean.MESSAGE;
                        		ToastUtil.toastMsg(getApplicationContext(), smsg);
                        		but_regist.setEnabled(true);
                        	}else{
                        		//失败
                        		ToastUtil.toastMsg(getApplicationContext(), "注册失败");
                        		but_regist.setEnabled(true);
                        	}
                            break;
                        case NetUtils.FAIL:
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        	but_regist.setEnabled(true);
                            break;
                        case NetUtils.EXCEP:
                        	but_regist.setEnabled(true);
                        	ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        	but_regist.setEnabled(true);
                            break;
                }
                isWork = false;
        };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_new1);
		// Fills the @ViewInject fields, so it has to run after setContentView and before any
		// listener is attached to those fields.
		ViewUtils.inject(this);
		// This view has no annotation, so it is looked up by hand.
		tv_jyz_regist = (TextView) findViewById(R.id.tv_jyz_regist);
		
		String j1;
		try {
			// Prefills the referrer field with the ddid from the bundled user.json asset unless
			// that value is null, empty or "0". The buffer is sized by available() and filled with
			// one read. On an IOException the stack trace is printed and the field stays empty.
			InputStream is1 = getAssets().open("user.json");
			int lenth1 = is1.available();
			byte[] by1 = new byte[lenth1];
			is1.read(by1);
			j1 = new String(by1);
			Gson fs1 = new Gson();
			String data1 = fs1.fromJson(j1, BaseStr.class).ddid;
			if(data1!=null&&!"".equals(data1)&&!"0".equals(data1)){
				if(ddid_regist!=null){
					ddid_regist.setText(data1);
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The get-code button accepts only a phone number. It stores the number in cidTemp and
		// marks the press as "key" and "phone" before the captcha opens, because hd1 reads those
		// values when the availability reply arrives.
		bt_yzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				bt_yzm.setEnabled(false);
				String inputUserName = ""+username_regist.getText().toString();
				butType = "key";
				inputUserName = inputUserName.trim();
				if (inputUserName.matches(splitMb)) {
					eop = "phone";
					cidTemp = inputUserName;
					isWork = true;
					bt_yzm.setEnabled(false);

					// The listener has to exist before the dialog is built, since the dialog
					// constructor receives it.
					getTCaptchaListener();
					tCaptchaDialog = new TCaptchaDialog(RegisterNewActivity.this,"YOUR_CAPTCHA_APP_ID",listener,null);
					tCaptchaDialog.show();
					tCaptchaDialog.show();

					isWork = false;
					
				} else {
					cidTemp = "";
					ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
					bt_yzm.setEnabled(true);
				}
			}
		});
		// Opens Register_jyz_Fragment as a separate activity.
		tv_jyz_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterNewActivity.this,Register_jyz_Fragment.class);
				startActivity(intent);
			}
		});
		// Checks the inputs in this order: phone number, six-digit code, password format, then
		// that both passwords match. The first failure shows a toast, re-enables the button and
		// returns, so nothing is stored and no request is sent.
		but_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				but_regist.setEnabled(false);
				butType = "sub";
				String userName = ""+username_regist.getText().toString();
				userName = userName.trim();
				String cusnameStr = "";
				String numade = "";
				String sendnum = "";
				String sendpwd = "";
				String tjId = "";
				
				if(userName.matches(splitMb)){
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
					but_regist.setEnabled(true);
					return;
				}
				
				sendnum = ""+yzm_regist.getText().toString();
				sendnum = sendnum.trim();
				
				if(sendnum.matches(splitYZM)){
					
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "请输入6位验证码");
					but_regist.setEnabled(true);
					return;
				}
				
				numade = ""+cus_regist_name.getText().toString();
				numade = numade.trim();
				
				cusnameStr = ""+name_regist.getText().toString();
				cusnameStr = cusnameStr.trim();
				
				sendpwd = ""+pwd_regist.getText().toString();
				sendpwd = sendpwd.trim();
				if(sendpwd.matches(splitPwd)){
					
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "请输入6-16位密码");
					but_regist.setEnabled(true);
					return;
				}
				
				String pwdtwo = ""+qpwd_regist.getText().toString();
				pwdtwo = pwdtwo.trim();
				
				if(sendpwd.equals(pwdtwo)){
					
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "两次密码不一致");
					but_regist.setEnabled(true);
					return;
				}
				tjId = ""+ddid_regist.getText().toString();
				tjId = tjId.trim();
				// The trimmed referrer text goes into both ddid, which the lookup uses, and
				// duoduoId, which the registration post sends.
				ddid = tjId;
				duoduoId = tjId;
				customerId = userName;
				password = sendpwd;
				sendNumber = sendnum;
				mncname = numade;
				cusname = cusnameStr;
				// The loading dialog is created once and reused on later submits; a touch outside
				// it does not close it.
				if(ld == null){
					ld = new LoadingDialog(RegisterNewActivity.this, R.layout
	                        .view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);

				}
				ld.show();
				isWork = true;
				// An empty referrer field selects the "noddid" path in hd1.
				if(ddid != null&& !("".equals(ddid))){
					subddid = "";
				}else{
					subddid = "noddid";
				}
				subNoddid();
				
			}
		});
	}
	/**
	 * 接口：注册第一步，判断会员名是否可用接口
	 * 出参：
	 * STATE 0002：用户名可用
	 * 0004：用户名不合法
	 * 0005：账号已存在
	 */
	private void cIdState(){
		// Chooses which number to check from butType: customerId for a submit and cidTemp for a
		// get-code press. With any other butType no request is sent.
		if("sub".equals(butType)){
			String url_cIdState = "http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?"
					+ "action=checkCustomerId&customerId="+customerId;
			NetUtils.getHttp(null, url_cIdState, hd1, BaseList.class);
			
		}else if("key".equals(butType)){
			String url_cIdState = "http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?"
					+ "action=checkCustomerId&customerId="+cidTemp;
			NetUtils.getHttp(null, url_cIdState, hd1, BaseList.class);
		}
	}
	//腾讯网验打开

	private void getTCaptchaListener() {
		//配置验证成功/失败回调
		listener = new TCaptchaVerifyListener() {

			//验证结束会调用该接口
			@Override
			public void onVerifyCallback(JSONObject result) {
				//result为验证结果，JSONObject格式
				int ret = 0;
				// ret starts at 0 and keeps that value if reading "ret" throws.
				try {
					ret = result.getInt("ret");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// ret 0 means the captcha passed. The three returned values are kept for hd1's
				// send-code URL, and getKey then starts the availability check. If reading any of
				// them throws, getKey is not reached and the button is re-enabled.
				if (ret == 0) {
					try {
						ticket = result.getString("ticket");
						appid = result.getString("appid");
						randstr = result.getString("randstr");
						Log.i("腾讯防水墙验证成功",appid);
						getKey();
					} catch (JSONException e) {
						e.printStackTrace();
						bt_yzm.setEnabled(true);
					}

				} else if (ret == -1001) {
					try {
						result.getString("info");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Any nonzero ret, including -1001, re-enables the get-code button so the user can
				// try again.
				if (ret != 0) {
					//验证未通过或被关闭：恢复获取验证码按钮
					bt_yzm.setEnabled(true);
				}

			}
		};
	}


	//腾讯网验结束


	/**
	 * 接口：注册第二步，获取发送验证码（手机号或邮箱）
	 */
	private void phone2emailYZM(String url){
		
		// Sends a request to the given URL and hands the reply to hd2.
		NetUtils.getHttp(null, url, hd2, BaseList.class);
	}
	/**
	 * 手机验证码服务
	 */
	private void getKey(){
		// getKey and subNoddid both just call cIdState; the butType set by the click tells hd1
		// which path it is on.
		cIdState();
	}
	
	private void subNoddid(){
		cIdState();
	}
	/**
	 * 多赢码是否存在接口
	 * 入参：多赢码;
	 * 出参：STATE 0002:多赢码存在
	 */
	private void ddidState(){
		// Checks that the referrer code exists; the reply goes to hd3.
		String url_ddidState = "http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?"
				+ "action=checkduoduoId&duoduoId="+ddid;
		NetUtils.getHttp(null, url_ddidState, hd3, BaseList.class);
		
	}
	
	/**
	 * 注册
	 */
	private void subState(){
		// Posts a GBK-encoded form with the five fields stored by the last submit click; the reply
		// goes to hd4.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("password", password);
		params.addBodyParameter("sendNumber", sendNumber);
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("cus_name", cusname);
		
		NetUtils.postHttp(null, "http://www.shop.example/mobile/new/register_vip_new_mobile.jsp?"
				+ "action=register", params, hd4, RegisterBean.class);
	}
	
	/**
	 * Returns the current local time as a 12-digit yyMMddHHmmss string, so two calls made within
	 * the same second return the same value.
	 */
	public static String getStringDate(String date) {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * Drives the resend countdown on bt_yzm, and checks that the button is not null before each
	 * update.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 45300 ms left shows "45秒";
			// re-disabling on every tick keeps the button locked for the whole countdown.
			if(bt_yzm !=null) {
				bt_yzm.setEnabled(false);
				bt_yzm.setText(millisUntilFinished / 1000 + "秒");
			}
		}

		@Override
		public void onFinish() {
			if(bt_yzm!=null) {
				// At the end the button offers a resend and is enabled again.
				bt_yzm.setText("重新获取");
				bt_yzm.setEnabled(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 4 from the request started with code 22 is passed up as this activity's
		// own result before it finishes; any other result leaves this screen open.
		if(resultCode==4&&requestCode==22){
			setResult(4,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
