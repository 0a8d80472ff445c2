/*
 * Collects a mobile number and an e-coupon amount, checks them locally, then posts the number with
 * the saved DUODUO_ID to the checkNoCard action. The JSON reply, parsed into SaveNoCardebiInfo,
 * decides what happens next. STATE "0002" with DYBCOUNT "0" opens SaveNoCardebiNewActivity, and
 * "0002" with a positive count opens SaveNoCardebiHaveActivity. Any other reply shows the server
 * message. Both screens get the amount and number as the "ed_ebinum" and "ed_phone" extras. The
 * confirm button stays disabled from the tap until validation fails or a reply arrives.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.SaveNoCardebiInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ShowMsg;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 *无卡赠送e券
 */
public class SaveNoCardebiActivity extends Activity {

	private ImageView person_title_return;//返回键
	private TextView person_title_text;
	private ImageView pro_sharde;
	private EditText photo;//手机号
	private EditText ebinum;//e券数量
	private Button confirm;//确定
	private String ed_ebinum;//e券数量
	private String ed_phone;//手机号
	private HttpUtils httpUtils = null;
	private ProgressDialog pd;
	/**
	 * Held so onDestroy can cancel a request that has not finished yet.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Shown while checkNoCard runs; every reply branch dismisses it.
	 */
	private AlertDialog proAlert;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nocardsaveebi);
        person_title_return = (ImageView) findViewById(R.id.person_title_return);
        pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
        person_title_text = (TextView) findViewById(R.id.person_title_text);
        pro_sharde.setVisibility(View.GONE);
        person_title_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        person_title_text.setText("无卡赠送e券");
        
        photo = (EditText) findViewById(R.id.photo);
        ebinum = (EditText) findViewById(R.id.ebinum);
        confirm = (Button) findViewById(R.id.confirm);
        pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabled first so repeated taps cannot start a second request. Each early return
				// below turns it back on, and on the request path the handler does.
				confirm.setEnabled(false);
				ed_phone = photo.getText().toString().trim();
				if ("".equals(ed_phone)) {
					ToastUtil.toastshow1(getApplicationContext(), "请填写有效的手机号");
					confirm.setEnabled(true);
					return;
				}else if (!"".equals(ed_phone) && null != ed_phone && !ed_phone.matches("^1[3-9][0-9]\\d{8}$") ) {
					ToastUtil.toastshow1(getApplicationContext(), "请填写有效的手机号");
					confirm.setEnabled(true);
					return;
				}
				ed_ebinum = ebinum.getText().toString().trim();
				// Only emptiness is checked here; the amount goes on as typed text and is never
				// parsed on this screen.
				if ("".equals(ed_ebinum)) {
					ToastUtil.toastshow1(getApplicationContext(), "请填写要发放e券的数量");
					confirm.setEnabled(true);
					return;
				}
				//需要传入 多多号 手机号 e券数量
				SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
				// "0" is used when no login id has been saved.
				String DUODUOID = sharedPreferences.getString("DUODUO_ID", "0");
				 getConfirm(DUODUOID, ed_phone, ed_ebinum);
					
			}
		});
	}
	/**
	 * Only the number and id are sent to the server; the amount is carried forward as an extra to
	 * the screen that the reply selects.
	 */
	private void getConfirm(String DUODUOID,final String ed_phone,final String ed_ebinum) {
		proAlert = ShowMsg.showProgressDialog(this, " 正在处理");
		RequestParams params = new RequestParams("GBK");
		String url = "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=checkNoCard";// 地址
		params.addBodyParameter("mobile",ed_phone);
		params.addBodyParameter("duoduoId", DUODUOID);
		// The Handler is created during onClick on the UI thread, so handleMessage runs there and
		// may update views directly.
		htpH = NetUtils.postHttp(httpUtils, url, params , new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {
                            Gson gson = new Gson();
                            SaveNoCardebiInfo bean = gson.fromJson(result, SaveNoCardebiInfo.class);
							// A missing field, or a DYBCOUNT that is not an integer, throws inside
							// the try and ends in the catch branch. For example, "abc" makes
							// Integer.valueOf throw.
							String state = bean.STATE.trim();
							String message = bean.MESSAGE.trim();
							String dybcount = bean.DYBCOUNT.trim();
                            int DYBCOUNT = Integer.valueOf(dybcount);
							if (null != proAlert) {
								proAlert.dismiss();
							}
							confirm.setEnabled(true);
							// The zero case compares the trimmed text and the positive case
							// compares the parsed number. Traces: "0" opens the New screen with
							// request 100, "3" opens the Have screen with 101, and "00" or "-1"
							// match neither and show the message.
							if ("0002".equals(state) && "0".equals(dybcount)) {
								Intent intent = new Intent(SaveNoCardebiActivity.this,SaveNoCardebiNewActivity.class);
								Bundle bb = new Bundle();
								bb.putSerializable("ed_ebinum", ed_ebinum);
								bb.putSerializable("ed_phone", ed_phone);
								intent.putExtras(bb);
								startActivityForResult(intent, 100);
							}else if ("0002".equals(state) && DYBCOUNT > 0) {
								Intent intent = new Intent(SaveNoCardebiActivity.this,SaveNoCardebiHaveActivity.class);
								Bundle bb = new Bundle();
								bb.putSerializable("ed_ebinum", ed_ebinum);
								bb.putSerializable("ed_phone", ed_phone);
								intent.putExtras(bb);
								startActivityForResult(intent, 101);
							}else {
								ToastUtil.toastshow1(getApplicationContext(), message);
							}
						} catch (Exception e) {
							e.printStackTrace();
                            if (null != proAlert) {
								proAlert.dismiss();
							}
							confirm.setEnabled(true);
							ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
                        }
					break;
				// EXCEP and FAIL share the same cleanup; only the toast text differs.
				case NetUtils.EXCEP:	
                case NetUtils.FAIL:
                    if (null != proAlert) {
                        proAlert.dismiss();
                    }
					confirm.setEnabled(true);
                    if (NetUtils.FAIL ==msg.what) {
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    if (NetUtils.EXCEP==msg.what) {
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    }
					break;	
				default:
					break;
				}
			}
		}, String.class);
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key press, not only back, and sets result 51 before the default handling.
		setResult(51);
		return super.onKeyDown(keyCode, event);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child screen finishes with 51, this screen passes 51 back to its own caller and
		// closes too.
		if (resultCode == 51) {
			setResult(51);
			finish();
		} else if (resultCode == 51) {
			setResult(52);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the loading dialog each time the screen returns to the foreground.
		pd.dismiss();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onDestroy() {
        super.onDestroy();
        // Stops an unfinished request when the screen is destroyed.
        if (null != htpH && !htpH.isCancelled()) {
            htpH.cancel();
        }
    }
}
