/*
 * Shows the logged-in user's e-voucher balance and lets them transfer an amount to another account
 * code after confirming with a second-level password. The user id comes from the "loginInfo"
 * preferences. Both network calls forward their result to a Handler as a message: what 200 carries
 * the response body and what 400 marks a failure. After a transfer succeeds with state 0002, the
 * form is cleared, two static flags on MyApplication are set, and the balance is fetched again.
 * The isWork flag and the submit button's enabled state together stop a second transfer from
 * starting while one is in flight.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.ABEInfo;
import com.dd369.doying.domain.ABEListInfo;
import com.dd369.doying.domain.SendEInfo;
import com.dd369.doying.ui.ClearEditText;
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

public class SendEbiActivity extends Activity {

	private SharedPreferences sp;
	
	private HttpUtils http;
	private HttpUtils http1;
	private TextView ebyuer;

	private TextView eb_duoyingma;

	private TextView eb_sendm;

	private TextView person_title_text;
	
	private Button eb_submit;

	private ImageView person_title_return;
	
	private String duoduoId;
	private AlertDialog proDialog = null;
	/**
	 * Set to true only after the password dialog is confirmed, and cleared at the end of every
	 * transfer response in handler. While it is true, the submit listener refuses to start another
	 * transfer.
	 */
	private boolean isWork = false;
	private String ebiPath = "content://com.dd369.provider.ebpsumprovider/ebisum";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendebi);
		http = new HttpUtils();
		http.configResponseTextCharset("GBK");
		http1 = new HttpUtils();
		http1.configResponseTextCharset("GBK");
		// A cache size of 0 keeps xUtils from serving a cached copy of the balance GET. Without
		// it, the refresh after a transfer could show the old balance.
		http1.configHttpCacheSize(0);
		ebyuer = (TextView) findViewById(R.id.ebyuer);
		eb_duoyingma = (TextView) findViewById(R.id.eb_duoyingma);
		eb_sendm = (TextView) findViewById(R.id.eb_sendm);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		eb_submit = (Button) findViewById(R.id.eb_submit);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text.setText("转送e券");
		person_title_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		// Becomes an empty string when no id is stored. It is used both as the sender in the POST
		// and as a query parameter for the balance request.
		duoduoId = sp.getString("DUODUO_ID", "").trim();
		eb_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button is disabled at once to block double taps. Each early return
				// re-enables it, and diyDialog also re-enables it before returning, so it is
				// clickable while the dialog is open.
				eb_submit.setEnabled(false);
				if (isWork) {
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					eb_submit.setEnabled(true);
					return;
				}
				final String ddid = eb_duoyingma.getText().toString().trim();
				final String ebisum = eb_sendm.getText().toString().trim();
				// Only input that is empty after trimming is rejected here. For example, "   "
				// trims to "" and stops at this check.
				if ( ddid == null || "".equals(ddid)) {
					ToastUtil.toastshow1(getApplicationContext(), "请填写多赢码");
					eb_submit.setEnabled(true);
					return;
				}
				if ( ebisum == null || "".equals(ebisum)) {
					ToastUtil.toastshow1(getApplicationContext(), "请填写转送e券数量");
					eb_submit.setEnabled(true);
					return;
				}
				Dialog d = diyDialog(ddid,ebisum);
				d.show();
			}
		});
		pd = new ProgressDialog(this,R.style.load_dialog);
		pd.setMessage("正在加载...");
		// Loads the balance when the screen opens; handler2 writes it into ebyuer.
		getEbsum();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (eb_submit != null) {
			eb_submit.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the button inactive while the activity is paused; onResume turns it back on.
		if (eb_submit != null) {
			eb_submit.setEnabled(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Cancel only closes the dialog and leaves isWork false. OK checks the password, closes the
	 * dialog, sets isWork and then sends the transfer.
	 */
	private Dialog diyDialog(final String ddid,final String ebisum) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_cus_pwd, null);
		TextView title_view_text = (TextView) view.findViewById(R.id.title_view_text);
		final ClearEditText et_text = (ClearEditText) view.findViewById(R.id.et_cus_erji_pwd);
		Button dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button dialog_button_no = (Button) view.findViewById(R.id.dialog_button_no);
		title_view_text.setText("输入二级密码");
        builder.setView(view);
        final AlertDialog dialog=builder.create();
        dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_text.getText().toString();
				// The blank check uses the trimmed text, but the untrimmed text is what gets sent.
				// For example, " ab " passes the check and is posted with its spaces.
				if(text==null||"".equals(text.trim())){
					ToastUtil.toastMsg(getApplicationContext(), "请输入密码");
					return;
				}
				dialog.dismiss();
				isWork = true;
				getResult(duoduoId,ddid,ebisum,text);
			}
		});
		dialog_button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		eb_submit.setEnabled(true);
		return dialog;
	}
	private ProgressDialog pd;
	private void getResult(String duoduoId, String inputDuoduoid,String inputMoney,String pwd2) {
		// The dialog is stored in proDialog so that whichever handler receives the response can
		// dismiss it.
		proDialog = Utils.getPd(SendEbiActivity.this, "正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("action", "songlpqa");
		params.addBodyParameter("inputDuoduoid", inputDuoduoid);
		params.addBodyParameter("inputMoney", inputMoney);
		params.addBodyParameter("pwd2", pwd2);
		http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/shopmobile/new/dybadmin_mobile.jsp",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// The callback does not touch views itself. It hands the body to handler,
						// which was created with the activity and so runs on the main thread's
						// Looper.
						Message msg = handler.obtainMessage(200, json);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message ms = handler.obtainMessage(400);
						handler.sendMessage(ms);
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (proDialog != null) {
				proDialog.dismiss();
			}
			if (200 == what) {
				try {
					String json = (String) msg.obj;
					// Any exception from parsing or from the state-0002 branch is caught below and
					// shown as a generic submit-failure toast.
					SendEInfo re = new Gson().fromJson(json, SendEInfo.class);
					String message = re.MESSAGE;
					String state = re.STATE;
					ToastUtil.toastshow1(SendEbiActivity.this, message);
					if("0002".equals(state)){
						eb_duoyingma.setText("");
						eb_sendm.setText("");
						MyApplication.UPDATAB=true;
						MyApplication.EBIFLAG=true;
						// Fields are cleared and the flags are set before the balance is requested
						// again, so handler2 later replaces the old balance shown in ebyuer.
						getEbsum();
					
					}
				} catch (Exception e) {
					ToastUtil.toastshow1(SendEbiActivity.this, "提交数据失败");
				}
			} else if (400 == what) {
				ToastUtil.toastshow1(SendEbiActivity.this, "提交数据失败");
			}
			// Runs after every outcome, including parse failures, so the user can always try
			// again.
			eb_submit.setEnabled(true);
			isWork = false;
		}
	};
	
	private void getEbsum() {
		http1.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/shopmobile/new/my_index_mobile.jsp?action=abe&duoduoId="+duoduoId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Message msg = handler2.obtainMessage(200, json);
						handler2.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message ms = handler2.obtainMessage(400);
						handler2.sendMessage(ms);
					}
				});
	}
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			// Dismisses both progress dialogs because this handler receives both the balance load
			// at startup and the refresh after a transfer.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			if(pd!=null){
				pd.dismiss();
			}
			if (200 == what) {
				try {
					String json = (String) msg.obj;
					ABEListInfo re = new Gson().fromJson(json, ABEListInfo.class);
					// A null STATE or MESSAGE throws here, and the catch below turns that into the
					// load-failure toast.
					String retunmsg = re.STATE.trim();
					String message = re.MESSAGE.trim();

						if ("0002".equals(retunmsg)) {
							eb_duoyingma.setText("");
							eb_sendm.setText("");
							// Only the first entry of root is read. An empty list throws and ends
							// up in the same catch.
							ABEInfo abeinfo = re.root.get(0);
							String a = abeinfo.A_RECORD.trim();
							String ab = abeinfo.TOTAL_MONEY_A.trim();
							String bb = abeinfo.TOTAL_MONEY_B.trim();
							// Of the trimmed fields, only A_RECORD is shown on screen.
							ebyuer.setText(abeinfo.A_RECORD.trim());
							ToastUtil.toastshow1(getApplicationContext(), message);
						}else{
							ToastUtil.toastshow1(getApplicationContext(), message);
						}
					
				} catch (Exception e) {
					ToastUtil.toastshow1(getApplicationContext(), "获取数据失败");
				}
			} else if (400 == what) {
				ToastUtil.toastshow1(getApplicationContext(), "网络异常");
			}
		}
	};
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler2 != null) {
			// Passing null removes every message still queued on this handler, so queued responses
			// are not processed after destroy.
			handler2.removeCallbacksAndMessages(null);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
