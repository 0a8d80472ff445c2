/*
 * Collects a customer name and posts it to the server together with the e-bi amount and phone
 * passed in the launching intent and login values stored in the "loginInfo" preferences. The
 * confirm button starts getConfirm, whose Handler receives the network outcome, shows the server
 * message and, on state "0002", opens SaveNoCardebiSuccessActivity for a result. Result codes 100
 * and 54 from that screen are passed back to this activity's caller and this screen closes, so the
 * whole flow unwinds in one step. The pending request handle is kept in htpH so onDestroy can
 * cancel it.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.SaveNoeBiConfirmInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ShowMsg;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class SaveNoCardebiNewActivity extends Activity {
	private ImageView person_title_return;
	private TextView person_title_text;
	private ImageView pro_sharde;
	private EditText name;
	private Button confirm;
	private HttpUtils httpUtils=null;

	private HttpHandler<String> htpH;
	private AlertDialog proalert;
	/**
	 * Last trimmed name typed by the user; getConfirm receives it as a parameter of the same name,
	 * which hides this field inside that method.
	 */
	private String ed_name;





@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_nocardsaveebinew);

	person_title_return=(ImageView) findViewById(R.id.person_title_return);
	person_title_text=(TextView) findViewById(R.id.person_title_text);

	pro_sharde=(ImageView) findViewById(R.id.pro_sharde);
	// The share icon in the shared title bar is not used on this screen.
	pro_sharde.setVisibility(View.GONE);

	person_title_return.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	person_title_text.setText("填写资料");
	name=(EditText) findViewById(R.id.name);

	confirm=(Button) findViewById(R.id.confirm);

	Intent intent=getIntent();
	// Both values are read as serializable extras and cast to String, then captured by the confirm
	// listener, so the caller must supply them as strings.
	final String ed_ebinum=(String) intent.getSerializableExtra("ed_ebinum");
	final String ed_phone=(String) intent.getSerializableExtra("ed_phone");
	confirm.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Disabled before the request so repeated taps cannot send duplicate submissions; the
			// success, FAIL and EXCEP branches of the response handler turn it back on.
			confirm.setEnabled(false);
			ed_name=name.getText().toString().trim();
			getConfirm(ed_name,ed_ebinum,ed_phone);
		}
	});




}          
/**
 * Shows a progress dialog, builds the form body and posts it; the anonymous Handler is created
 * here on the UI thread, so its handleMessage can touch views directly.
 */
private void getConfirm(String ed_name,String ed_ebinum,String ed_phone) {
	proalert=ShowMsg.showProgressDialog(SaveNoCardebiNewActivity.this, " 正在处理");
	// Body parameters are encoded as GBK rather than the default charset.
	RequestParams params1 = new RequestParams("GBK");
	SharedPreferences settings = getSharedPreferences("loginInfo",
			MODE_PRIVATE);
	// If nothing is stored, the id falls back to "0" while IS_DYB and FEE fall back to empty
	// strings, and these are sent as they are.
	String DUODUO_ID = settings.getString("DUODUO_ID", "0");
	String DYB = settings.getString("IS_DYB", "");
	String FEE = settings.getString("FEE", "");
	
	String passnumber = "";
	
	params1.addBodyParameter("mobile", ed_phone);
	params1.addBodyParameter("duoduoId", DUODUO_ID);
	params1.addBodyParameter("isDyb", DYB);
	params1.addBodyParameter("fee", FEE);
	params1.addBodyParameter("ebi", ed_ebinum);
	params1.addBodyParameter("customer", passnumber);
	params1.addBodyParameter("customerName", ed_name);
	String urlgetpassword = "http://www.app.example/mobile/new/dybadmin_mobile.jsp?action=noCard";
	// The handle is stored so that onDestroy can cancel a request still in flight.
	htpH=NetUtils.postHttp(httpUtils, urlgetpassword, params1, new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try {
						Gson gson = new Gson();
						// If the JSON is malformed, or STATE or MESSAGE is missing and so null, an
						// exception is thrown and the catch block below resets the screen.
						SaveNoeBiConfirmInfo repass = gson.fromJson(result.trim(),
								SaveNoeBiConfirmInfo.class);
						String state = repass.STATE.trim();
						String message = repass.MESSAGE.trim();
						confirm.setEnabled(true);
				
						
						
						// Only state "0002" counts as success and opens the success screen with
						// request code 100; any other state just shows the server's message.
						if (state.equals("0002")) {
							Toast.makeText(getBaseContext(), message,
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getBaseContext(),
									SaveNoCardebiSuccessActivity.class);
							startActivityForResult(intent, 100);
						} else {
							ToastUtil.toastshow1(getApplicationContext(),
									message);
						}
						if(proalert!=null)
							proalert.dismiss();
					} catch (Exception ex) {
						// Parse failures are handled like network errors: the dialog is closed,
						// the button is enabled again and a retry toast is shown.
						ex.printStackTrace();
						if(proalert!=null)
							proalert.dismiss();
						confirm.setEnabled(true);
						ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
					}
					break;
				// On FAIL and EXCEP the dialog is closed and the button is enabled again, with a
				// different toast for each.
				case NetUtils.FAIL:
					if(proalert!=null)
						proalert.dismiss();
					confirm.setEnabled(true);
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					if(proalert!=null)
						proalert.dismiss();
					confirm.setEnabled(true);
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				// Other message codes leave the dialog open and the button disabled.
				default:
					break;
				}
			};
		},String.class);



}

@Override
protected void onResume() {

	super.onResume();
	// Umeng session tracking; each onResume call is paired with onPause below.
	MobclickAgent.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);

}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) { 
	// Result 54 is set on any key press, not only Back, before the default handling; a Back press
	// then finishes the activity with that code.
	setResult(54);

	return super.onKeyDown(keyCode, event);
} 

@Override  
protected void onActivityResult(int requestCode, int resultCode,  
		Intent data) {  
	// Code 100 comes from the success screen's buttons; it is passed on to the caller and this
	// screen closes too.
	if (resultCode == 100) {  
		setResult(100);
		finish();
	}
	// Code 54 comes from a key press on the success screen and is passed back the same way.
	if (resultCode == 54) {  
		setResult(54);
		finish();
	}
	super.onActivityResult(requestCode, resultCode, data);  
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Cancelling stops the response handler from touching the views of a destroyed activity.
	if(htpH!=null&&!htpH.isCancelled()){
		htpH.cancel();
	}
}

}
