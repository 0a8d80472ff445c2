/*
 * Runs a screen where the user enters a second password twice and registers it with the server.
 * Both entries are checked locally first. Then the customer id saved in the "loginInfo"
 * preferences is posted along with both entries. The reply arrives through a Handler that shows a
 * toast for each known status code. The confirm button stays disabled while a request is pending,
 * and any request still running is cancelled when the screen is destroyed.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class Pwd2RegisterActivity extends Activity {
	private TextView confirm;
	private EditText password,password1;
	private ImageView person_title_return;
	private TextView person_title_text;
	private HttpUtils httpUtils = null;
	SQLiteDatabase db;
	String config;
	private HttpHandler<String> htpH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default window transition with the platform slide animations. It must be
		// called around setContentView to take effect on entry.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		setContentView(R.layout.me2_pwd_register);

		password = (EditText) findViewById(R.id.password);
		password1 = (EditText) findViewById(R.id.password1);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("二级密码注册");
		confirm = (TextView) findViewById(R.id.confirm);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Registers this launch with the Umeng push agent.
		mPushAgent.onAppStart();
		person_title_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Pwd2RegisterActivity.this.finish();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot send duplicate requests. Every early
				// return and every response branch re-enables it, except success, which closes the
				// screen.
				confirm.setEnabled(false);
				SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	    			// Falls back to an empty string when no login has stored a customer id, and
	    			// that empty id is still sent.
	    			String customer_id=sp.getString("CUSTOMER_ID", "");
	    			String Lpassword=password.getText().toString().trim();
	    			String Lpassword1=password1.getText().toString().trim();
	    			
	    			if(Lpassword==null){
	        			Toast.makeText(getBaseContext(), "密码输入无效", Toast.LENGTH_SHORT).show();
	        			confirm.setEnabled(true);
	        			return;
	    			}else{
	        			// Requires 6 to 16 word characters (letters, digits or underscore). For
	        			// example, "abc12" is rejected for being too short, and "abc 123" is
	        			// rejected for its space.
	        			if(!Lpassword.matches("[\\w]{6,16}")){
	    					Toast.makeText(getBaseContext(), "密码输入无效", Toast.LENGTH_SHORT).show();
	    					confirm.setEnabled(true);
	    					return;
	    				}
	        			if(!Lpassword.equals(Lpassword1)){
	    					Toast.makeText(getBaseContext(), "密码输入不一致", Toast.LENGTH_SHORT).show();
	    					confirm.setEnabled(true);
	    					return;
	    				}else{
	    					// Both values are equal at this point, and both are sent because the
	    					// server takes a password and a password2 field.
	    					getstate(customer_id,Lpassword,Lpassword1);
	    				}
	    			}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can measure this screen's
		// session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void getstate(String customer_id,String Lpassword,String Lpassword1) {
		// Encodes the body parameters as GBK rather than the library default.
		RequestParams param = new RequestParams("GBK");
		param.addBodyParameter("customerId",customer_id);
		param.addBodyParameter("password",Lpassword);
		param.addBodyParameter("password2",Lpassword1);
		String ecd="https://www.mall.example/mobile/basic_mobile.jsp?action=setPassword2";
		htpH=NetUtils.postHttp(httpUtils, ecd, param, new Handler ()
        {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
		        switch (msg.what) {
		        // A success message carries the raw response body as a String, because
		        // String.class is passed as the result type.
		        case NetUtils.SUCESS:
		        	String result=(String)msg.obj;
		        	try{
			        	// Trims the body so surrounding whitespace or newlines do not break the
			        	// exact code comparisons. A null body throws here and lands in the catch
			        	// block.
			        	result=result.toString().trim();
			        	if("0002".equals(result)){
			        		Toast.makeText(getBaseContext(), "注册成功", Toast.LENGTH_SHORT).show();
			        		// Passes "PWD2" and "0210" to Utils.edit before closing, so later
			        		// screens can read them back.
			        		Utils.edit(getApplicationContext(),"PWD2","0210");
			        		// Result code 90 lets a caller that used startActivityForResult tell
			        		// that registration succeeded.
			        		setResult(90);
			        		finish();
			        	}else{
			        		// Any code not listed here shows no message, but the button is still
			        		// re-enabled below.
			        		if("0305".equals(result)){
				        		Toast.makeText(getBaseContext(), "密码错误", Toast.LENGTH_SHORT).show();
				        	}else if("0005".equals(result)){
				        		Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
				        	}else if("0001".equals(result)){
				        		Toast.makeText(getBaseContext(), "验证失败", Toast.LENGTH_SHORT).show();
				        	}else if("0004".equals(result)){
				        		Toast.makeText(getBaseContext(), "请重新登录", Toast.LENGTH_SHORT).show();
				        	}
			        	}
			        	confirm.setEnabled(true);
		        	}catch(Exception e){
		        		e.printStackTrace();
		        		Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
		        		confirm.setEnabled(true);
		        	}
	                break;
		        case NetUtils.FAIL:
		        	confirm.setEnabled(true);
	        		Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
	                break;
		        case NetUtils.EXCEP:
		        	confirm.setEnabled(true);
	        		Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
	                break;
		        }
		    }
        }, String.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a request that is still running stops its handler from showing toasts or
		// calling finish on a destroyed activity.
		if(null!=htpH && !htpH.isCancelled()){
			htpH.cancel();
		}
	}
	
}
