/*
 * Collects VIP registration details (email, name, phone, optional ID number, QQ and a gender
 * choice) and posts them, together with the username, id and password from the launching intent,
 * as a GBK-encoded request. onCreate wires the views: the radio group listener keeps genden
 * current, and the submit click disables the button, validates field by field and then calls
 * isNewUser. Every validation failure and every network outcome turns the button back on. A
 * matching server state opens RegistSucess for a result, and onActivityResult passes result code 4
 * back to this activity's own caller before finishing.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dd369.doying.domain.RegistListInfo;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class VIPRegistActivity extends Activity{
	
	private EditText vipText01,vipText02, vipText03,vipText04,vipText05;
	
	private RadioGroup radioGroup01;
	
	private RadioButton radioButton01,radioButton02;
	
	private Button button01;
	
	private TextView person_title_text;
	
	private ImageView person_title_return;
	
	/**
	 * Only the radio group's change listener writes this value, so it stays 0 if the user never
	 * changes the selection; at submit time it is sent as the text "0" or "1".
	 */
	private int genden = 0;                    //性别 0 ：男    1：女
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registvip);
		vipText01 = (EditText)findViewById(R.id.vipText01);
		vipText02 = (EditText)findViewById(R.id.vipText02);
		vipText03 = (EditText)findViewById(R.id.vipText03);
		vipText04 = (EditText)findViewById(R.id.vipText04);
		vipText05 = (EditText)findViewById(R.id.vipText05);
		radioGroup01 = (RadioGroup)findViewById(R.id.radioGroup01);
		radioButton01 = (RadioButton)findViewById(R.id.radioButton01);
		radioButton02 = (RadioButton)findViewById(R.id.radioButton02);
		button01 = (Button)findViewById(R.id.button01);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("VIP注册");
		
		Intent intent = this.getIntent();
		// These are captured as final locals so the submit listener can pass them on;
		// getStringExtra returns null for any extra the launching intent lacks.
		final String uname =intent.getStringExtra("username");
		final String bddid =intent.getStringExtra("duoduoId");
		final String pwd =intent.getStringExtra("password");
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VIPRegistActivity.this.finish();
			}
		});
		
		radioGroup01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button whose trimmed label is not exactly "男" maps to 1, so
				// relabelling the first button would change the value it sends.
				RadioButton rb = (RadioButton)group.findViewById(checkedId);
				String string = rb.getText().toString().trim();
				if("男".equals(string)){
					genden = 0;
				}else{
					genden = 1;
				}
				
			}
		});
		
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is disabled first so a second tap cannot send a duplicate request.
				// Each early return below and each callback in isNewUser enables it again, so any
				// new exit path must do the same.
				button01.setEnabled(false);
				String email = vipText01.getText().toString().trim();
				String name = vipText02.getText().toString().trim();
				String phone = vipText03.getText().toString().trim();
				String IdCard = vipText04.getText().toString().trim();
				String qq = vipText05.getText().toString().trim();
				String sex = genden+"";
				
				if (email==null||"".equals(email)) {
					ToastUtil.toastshow1(getApplicationContext(),"email不能为空");
					button01.setEnabled(true);
					return;
				}
				
				if (!email.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
					ToastUtil.toastshow1(getApplicationContext(),"email格式不正确");
					button01.setEnabled(true);
					return;
				}
				
				if (name == null || "".equals(name)) {
					ToastUtil.toastshow1(getApplicationContext(),"名字不能为空");
					button01.setEnabled(true);
					return;
				}
				
				if (phone == null || "".equals(phone)) {
					ToastUtil.toastshow1(getApplicationContext(),"手机号码不能为空");
					button01.setEnabled(true);
					return;
				}
				
				// This requires exactly 11 digits, starting with 1 and with a second digit from 3
				// to 9: "13812345678" passes and "12812345678" fails.
				if (!phone.matches("^1[3-9][0-9]\\d{8}$")) {
					ToastUtil.toastshow1(getApplicationContext(),"手机号码格式不正确");
					button01.setEnabled(true);
					return;
				}
				
				// The ID number is optional, so an empty field skips the check. A non-empty value
				// must be exactly 18 characters: a digit from 1 to 9, then 16 digits, then one
				// word character such as a trailing X.
				if (IdCard != null && !"".equals(IdCard)) {
					if (!IdCard.matches("^[1-9]{1}\\d{16}\\w{1}")) {
						ToastUtil.toastshow1(getApplicationContext(),"身份证号码格式不正确");
						button01.setEnabled(true);
						return;
					}
				}
				
				if (qq == null || "".equals(qq)) {
					ToastUtil.toastshow1(getApplicationContext(),"QQ号码不能为空");
					button01.setEnabled(true);
					return;
				}
				
				
				// The argument order differs from the field names: the username goes in as
				// customerId and the typed name as customerName.
				isNewUser(uname,bddid,email,qq,IdCard,name,sex,phone,pwd);
				
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void isNewUser(String customerId, String duoduoId,String email,String qq,String idcard,String customerName,String sex,String mobile,String password) {
		// The progress dialog is shown before the request starts, and every callback path below
		// dismisses it.
		final AlertDialog dialog = Utils.getPd(VIPRegistActivity.this,"正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
    	httpUtils.configHttpCacheSize(0);
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("customerId", customerId);
		params.addQueryStringParameter("duoduoId", duoduoId);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("email", email);
		params.addQueryStringParameter("qq", qq);
		params.addQueryStringParameter("idcard", idcard);
		params.addQueryStringParameter("customerName", customerName);
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("mobile", mobile);
		String URL = "http://www.mall.example/mobile/new/register_vip_mobile.jsp";
		httpUtils.send(HttpRequest.HttpMethod.POST,URL,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				button01.setEnabled(true);
				ToastUtil.toastshow1(getApplicationContext(),"网络连接超时");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String dataStr = responseInfo.result;
					// Parsing and the trims of STATE and MESSAGE all run inside the try, so
					// malformed JSON or a missing field ends up in the catch. The catch also
					// dismisses the dialog and re-enables the button.
					RegistListInfo registListInfo = new Gson().fromJson(dataStr.trim(), RegistListInfo.class);
					String state = registListInfo.STATE.trim();// 判断连接状态
					dialog.dismiss();
					button01.setEnabled(true);
					// Only state "0002" opens RegistSucess, with request code 210. Any other state
					// shows the server's MESSAGE text instead.
					if ("0002".equals(state)) {
						Intent intent =new Intent(VIPRegistActivity.this,RegistSucess.class);
						startActivityForResult(intent, 210);
					} else {
						String error = registListInfo.MESSAGE.trim();
						ToastUtil.toastshow1(getApplicationContext(),error);// 显示异常报错信息
					}
				} catch (Exception e) {
					dialog.dismiss();
					button01.setEnabled(true);
					ToastUtil.toastshow1(getApplicationContext(),"获取数据失败");// 数据解析失败
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Only result code 4 is forwarded to this activity's
		// caller and closes it; any other result leaves the form open.
		if (resultCode == 4) {
			setResult(4);
			VIPRegistActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
