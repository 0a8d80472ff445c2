/*
 * Lets the user cash out A-coins. The balance comes in through the launching Intent's "yue" extra,
 * and the cashable amount is that balance rounded down to a multiple of 100. The amount typed in
 * is checked against that cap and the rules, then a loading dialog and a reusable confirm dialog
 * ask for the second-level password. Confirming sends one GET request with password, user id and
 * amount. The isWork flag blocks a second submission from the moment the confirm dialog opens
 * until cancel, success or error clears it.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class DuiXianActivity1 extends Activity {
	@ViewInject(R.id.et_jine)
	private EditText et_jine;
	@ViewInject(R.id.tv_duixian)
	private Button tv_duixian;
	@ViewInject(R.id.tv_yue)
	private TextView tv_yue;
	@ViewInject(R.id.tv_dya_money)
	private TextView tv_dya_money;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_text_c1)
	private TextView top_text_c1;

	/**
	 * Cap on a single cash-out, set once in onCreate. Example: a balance of 356.7 gives (int)3.567
	 * = 3, times 100 = 300; a negative balance such as -50 gives 0.
	 */
	private int hab = 0;
	/**
	 * Raw text from the amount field, kept as typed. It is shown in the confirm dialog and sent
	 * unchanged as get_money, so "100.0" passes the checks and is sent as "100.0".
	 */
	private String qian;
	private LoadingDialog pd;
	private AlertDialog confirmDialog;
	private AlertDialog.Builder confirmDialogBuilder;
	private TextView tvDialogContent;
	private ClearEditText etPassword;
	/**
	 * True from the moment the confirm dialog opens until cancel, a server reply or an error
	 * resets it. Clicks in between only show a "network busy" toast.
	 */
	private boolean isWork = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duixian_new);
		ViewUtils.inject(this);
		top_text_center.setText("A币兑现");
		top_text_c1.setText("返回");

		et_jine.setFocusable(true);
		// 返回按钮
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DuiXianActivity1.this.finish();

			}
		});
		// 返回按钮
		top_text_c1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DuiXianActivity1.this.finish();

			}
		});
		Intent intent = getIntent();
		Double yue = 0.0;
		// A missing extra falls back to 0.0, which makes hab 0 and rejects every amount as too
		// large.
		yue = intent.getDoubleExtra("yue", 0.0);

		tv_dya_money.setText("余额:" + yue);

		// 可兑换金额取余额向下取整到100的倍数
		hab = (int) (yue / 100) * 100;
		if (hab <= 0) {
			hab = 0;
		}
		tv_yue.setText("可兑换:" + hab);
		tv_duixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before reading input, so a request already in flight, or an open confirm
				// dialog, cannot start a second one.
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				
			   qian = et_jine.getText().toString();

				if (TextUtils.isEmpty(qian)) {
					ToastUtil.toastMsg(getApplicationContext(), "请输入兑现金额");
					return;
				}
				// 防止输入过大金额
				double passVar = 0.0;
				try {
					// Double.valueOf accepts forms like "1e2" or " 100 ", so anything that parses
					// as 100 passes the checks below.
					passVar = Double.valueOf(qian);
				} catch (Exception e) {
					ToastUtil.toastMsg(getApplicationContext(), "输入金额有误");
					return;
				}
				// Checks run in this order: over the cap, then not a multiple of 100, then under
				// 100. Example with hab 300: "250" fails the remainder check, "0" passes both
				// earlier checks but fails the minimum, and "400" fails the cap.
				if (passVar > hab) {
					ToastUtil.toastMsg(getApplicationContext(), "输入金额超出最高兑现金额");
					return;
				}
				//余数判断
				if(passVar%100!=0){
					ToastUtil.toastMsg(getApplicationContext(), "兑现金额必须是100的倍数");
					return;
				}
				if(passVar<100){
					ToastUtil.toastMsg(getApplicationContext(), "兑现金额最低100");
					return;
				}

				// The loading dialog is created once, made non-cancelable, and reused on later
				// clicks.
				if (pd == null) {
					pd = new LoadingDialog(DuiXianActivity1.this,
							R.layout.view_tips_loading2);
					pd.setCancelable(false);
				}
				pd.show();
                // Set before the confirm dialog opens, so the flag and the loading dialog stay on
                // while the user types the password.
                isWork = true;
				// 显示兑现确认弹框
				showConfirmDialog();

			}
		});
	}

	/* 初始化兑现确认弹框 */
	private void showConfirmDialog() {
		// Later calls skip this block and reuse the same views and listeners. Only the message and
		// the cleared password field change per call.
		if (confirmDialog == null) { // 第一次调用时创建弹框
			View confirmDialogLayout = LayoutInflater.from(this).inflate(
					R.layout.dialog_comm_arlert_sub, null);
			etPassword = (ClearEditText) confirmDialogLayout.findViewById(R.id.cet_pwdej);
			tvDialogContent = (TextView) confirmDialogLayout
					.findViewById(R.id.comm_alert_content);
			confirmDialogLayout.findViewById(R.id.comm_alert_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel is the only dialog path that clears the loading dialog and
							// isWork without a network call.
							confirmDialog.dismiss();
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							isWork = false;
						}
					});

			confirmDialogLayout.findViewById(R.id.comm_alert_ok)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String tpeString = etPassword.getText().toString()
									.trim();
							// An empty password returns with both dialogs still shown and isWork
							// still true, so the user can retry or cancel.
							if (tpeString == null || tpeString.isEmpty()) {
								Toast.makeText(DuiXianActivity1.this,
										"请输入二级密码", Toast.LENGTH_SHORT).show();
								return;
							}
							// The loading dialog stays visible after this dismiss; only the
							// request callbacks hide it.
							confirmDialog.dismiss();
							duixianInfo(qian,tpeString);

						}
					});
			// Opens password recovery on top of this screen and leaves the confirm dialog open.
			confirmDialogLayout.findViewById(R.id.tv_findpwd).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(DuiXianActivity1.this,FindPw2NewActivity.class);
					startActivity(intent);
				}
			});
			confirmDialogBuilder = new AlertDialog.Builder(this);
			confirmDialogBuilder.setView(confirmDialogLayout);
			confirmDialog = confirmDialogBuilder.create();
		}
		// Shows the amount exactly as typed, and the field is cleared so an earlier password is
		// not reused.
		tvDialogContent.setText("请确定兑现" + qian + "个A币");
		etPassword.setText("");
		confirmDialog.show();
	}

	/**
	 * 兑现
	 */
	private void duixianInfo(String money, String pad2) {
		// The user id from Utils.getdym is sent alongside the second-level password and the
		// amount.
		String duoduoId = Utils.getdym(getApplicationContext());
		GetRequest request = OkGo
				.get("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abiduixian")
				.params("pwd2", pad2, new boolean[0])
				.params("duoduoId", duoduoId, new boolean[0])
				.params("get_money", money, new boolean[0]);
		request.execute(new JsonCommCallback<BaseList>() {

			@Override
			public void onSuccess(BaseList t, Call call, Response response) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				isWork = false;
				// Only STATE "0002" counts as success. It raises two application-wide flags and
				// closes this screen; any other state shows the server message and keeps the form
				// open.
				if ("0002".equals(t.STATE)) {
					
					MyApplication.ABICHANGE = true;
					MyApplication.UPDATAB = true;
					ToastUtil.toastMsg(getApplicationContext(), t.MESSAGE);
					finish();
				
				}else{
					ToastUtil.toastMsg(getApplicationContext(), t.MESSAGE);
				}

			}

			@Override
		    public void onError(Call call, Response response, Exception e) {
		        // Runs the base callback handling first, then clears the loading dialog and isWork
		        // as on success. A missing response maps to code 0, which falls to the
		        // network-error branch. Example: 404 gives the address-error toast and 503 the
		        // service-error toast.
		        super.onError(call, response, e);
		        if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
		        isWork = false;
		        // 无响应时按网络异常处理
		        int code = response != null ? response.code() : 0;
	            // 400+ 属于客户端错误   500+ 属于服务器错误
	            if (code >= 400 && code < 500) {
	            	ToastUtil.toastMsg(getApplicationContext(), "地址错误");
	            } else if (code >= 500) {
	            	ToastUtil.toastMsg(getApplicationContext(), "服务异常");
	            } else {
	            	ToastUtil.toastMsg(getApplicationContext(), "网络异常");
	            }
		    }
		});
	}
	

}
