/*
 * Lets the signed-in user transfer E points to another account, identified by a phone number or a
 * member code. onCreate loads the current balance through getABE, and hd1's reply sets alle, the
 * upper bound checked on submit. An 11-digit phone number is first resolved through getdym and hd2
 * into one or more codes: a single code goes straight to rdialog, while several open popdybDialog
 * so the user can pick one. rdialog asks for the secondary password, and sendebi posts the
 * transfer, whose reply in hd3 reloads the balance. The flags isWork and abld, together with the
 * shared LoadingDialog ld, keep a second request of the same kind from starting while one is
 * pending.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.ABEListInfo;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.DDIDInfo;
import com.dd369.doying.domain.SendEBInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 转送e分
 */
public class SendEjfenActivity1 extends Activity {

	// 转送的多赢码-E币
	@ViewInject(R.id.eb_send_person)
	private ClearEditText eb_send_person;

	// 输入转送数量
	@ViewInject(R.id.eb_send_person_num)
	private ClearEditText eb_send_person_num;

	// 多赢币余额
	@ViewInject(R.id.Ebiyue)
	private TextView Ebiyue;

	// 提交按钮
	@ViewInject(R.id.submitted)
	private Button submitted;

	/**
	 * Set before a phone lookup or a transfer request and cleared in hd2 or hd3; while it is true,
	 * further submit or confirm taps send no request.
	 */
	private boolean isWork = false; // 识别放重复点击，用于网络请求

	// 返回按钮
	@ViewInject(R.id.top_back)
	private ImageButton top_back;

	// 标题
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;

	/**
	 * Codes returned for a phone number through hd2; initBuilds copies them into the choice list,
	 * and the OK button reads the chosen entry's VAL.
	 */
	private ArrayList<SendEBInfo> dymList; // 多赢码数据

	// 可转送数量
	@ViewInject(R.id.tv_yue)
	private TextView tv_yue;

	/**
	 * Balance parsed in hd1, and submit refuses any amount above it; it stays 0 until the first
	 * reply parses, so every positive amount is refused before then.
	 */
	private double alle = 0; // 可转送的E点
	// 手机号码
	private String mphone;

	// 输入的转送的ED点数
	private String inputM;

	// 进度条
	private LoadingDialog ld;

	// 多赢码选择
	private ListDialog listDialog;
	// item绑定的数据
	private TCadapter tcAdapter;
	/**
	 * Views of the code-choice dialog, assigned in popdybDialog and read by refreshHeight to size
	 * that dialog.
	 */
	private ListView listview;
	private View titleView;
	private TextView tv;
	private View footView;

	// 确认输入二级密码
	private AlertDialog alertDialog;

	/**
	 * True while a balance request is pending; it stops onCreate and hd3 from starting a second
	 * getABE and is reset in hd1 whatever the outcome.
	 */
	private boolean abld = false; // 是否正在获取E点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saveejifen_custom_new);
		// Fields marked @ViewInject are bound by this call, so every view access below must come
		// after it.
		ViewUtils.inject(this);
		top_text_center.setText("转送E点");
		// ld is shared by all three requests, and whichever handler answers dismisses it.
		if (!abld) {
			if (ld == null) {
				ld = new LoadingDialog(this, R.layout.view_tips_loading2);
			}
			ld.setCanceledOnTouchOutside(false);
			ld.show();
			abld = true;
			getABE(); // 获取E点
		}

		submitted.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled at once and re-enabled on each rejected input, so a quick
				// double tap cannot run the checks twice.
				submitted.setEnabled(false);
				String edd = eb_send_person.getText().toString();
				String isze = eb_send_person_num.getText().toString();
				if (edd == null || "".equals(edd.trim())) {
					ToastUtil.toastMsg(getApplicationContext(), "请输入手机号码或者多赢码");
					submitted.setEnabled(true);
				} else {
					if (isze == null || "".equals(isze.trim())) {
						ToastUtil.toastMsg(getApplicationContext(), "请输入转送E点数量");
						submitted.setEnabled(true);
					} else {
						// Unparseable text becomes -1 and falls into the same rejection as zero or
						// a negative amount; with a balance of 50, an input of 60 is refused and
						// 50 passes.
						Double dd;
						try {
							dd = Double.valueOf(isze);
						} catch (NumberFormatException e) {
							dd = -1d;
						}
						if (dd <= 0 || dd > alle) {
							ToastUtil.toastMsg(getApplicationContext(), "请确认E点数量填写是否正确");
							submitted.setEnabled(true);
						} else {
							String dym = Utils
									.getdym(getApplicationContext());
							String mb = Utils.getmb(getApplicationContext());
							// The trimmed entry is compared with the user's own code and mobile
							// number from Utils to refuse a transfer to oneself.
							if (dym.equals(edd.trim()) || mb.equals(edd.trim())) {
								ToastUtil.toastMsg(getApplicationContext(),
										"无法为自己转送");
								submitted.setEnabled(true);
							} else {
								// Lengths 5 to 11 pass, so "1234" or a 12-character entry is
								// refused here; an 11-character entry that fails the phone pattern
								// below is still treated as a code.
								int len = edd.trim().length();
								// 通过长度判断是手机号还是多赢码，5-11是多赢码，11位的是手机号码
								if (len < 5 || len > 11) {
									ToastUtil
											.toastMsg(getApplicationContext(),
													"请输入正确的手机号码或者多赢码");
									submitted.setEnabled(true);
								} else {
									// A leading 1 followed by ten digits counts as a phone number
									// and needs a lookup; mphone and inputM keep the values for
									// hd2 and the choice dialog.
									if (edd.trim().matches("^1[0-9]{10}$")) { // 匹配是否为11位手机号码
										if (!isWork) {
											mphone = edd.trim();
											inputM = isze;
											isWork = true;
											if (ld == null) {
												ld = new LoadingDialog(
														SendEjfenActivity1.this,
														R.layout.view_tips_loading2);
											}
											ld.setCanceledOnTouchOutside(false);
											ld.show();
											getdym(edd.trim());
										} else {
											submitted.setEnabled(true);
										}
									} else {
										// 直接是多赢码
										rdialog(isze, edd.trim(), "");
										submitted.setEnabled(true);
									}
								}
							}

						}
					}

				}
			}
		});

		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	// 获取E点
	private void getABE() {
		// Request bodies are encoded as GBK; the reply is parsed into ABEListInfo and delivered to
		// hd1.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/my_index_mobile.jsp?action=abe", params, hd1,
				ABEListInfo.class);
	}

	// 获取手机号码对应的多赢码
	private void getdym(String st) {
		// Sends the user's own code together with the typed phone number; the DDIDInfo reply goes
		// to hd2.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
		params.addBodyParameter("inputValue", st);
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId", params, hd2,
				DDIDInfo.class);
	}

	// item绑定数据源
	class TCadapter extends BaseAdapter<SendEBInfo> {

		public TCadapter(List<SendEBInfo> data) {
			super(data);
		}

		/**
		 * Index of the checked row, and getView checks the radio button only at this index;
		 * initBuilds resets it to 0, so the first code starts preselected.
		 */
		public int position = 0;

		/**
		 * Reuses each row's ViewHodlert through the view tag instead of searching the views again;
		 * each row shows TEXT followed by VAL in parentheses.
		 */
		@Override
		public View getView(int po, View convertView, ViewGroup parent) {
			ViewHodlert hod = null;
			if (convertView == null) {
				hod = new ViewHodlert();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.dialog_item_list, parent, false);
				hod.text = (TextView) convertView
						.findViewById(R.id.dialog_item_text_dir);
				hod.butt = (RadioButton) convertView
						.findViewById(R.id.dialog_item_radiob_dir);
				convertView.setTag(hod);
			} else {
				hod = (ViewHodlert) convertView.getTag();
			}

			SendEBInfo info = data.get(po);
			String st = info.getTEXT();
			String vl = info.getVAL();
			hod.text.setText(st + "(" + vl + ")");
			if (position == po)
				hod.butt.setChecked(true);
			else
				hod.butt.setChecked(false);

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.position = selectItem;
		}

		public int getPosition() {
			return position;
		}
	}

	class ViewHodlert {
		public TextView text;
		public RadioButton butt;
	}

	/*
	 * 计算listview的高度，进行最大高度的限制
	 */
	@SuppressWarnings("deprecation")
	public void refreshHeight() {
		// Sums the measured height of every row, then adds the title, the footer buttons and the
		// status-bar offset r.top. If the total reaches MyApplication.height, the dialog is capped
		// at that height minus twice the footer; otherwise it wraps its content. For example, with
		// a height of 1920 and a footer of 100, rows totalling 2000 give a dialog 1720 high.
		int otherH = 0;
		ListAdapter la = listview.getAdapter();
		for (int k = 0; k < la.getCount(); k++) {
			View item = la.getView(k, null, listview);
			// measure(0, 0) passes unspecified measure specs, so each row reports its natural
			// height.
			item.measure(0, 0);
			otherH += item.getMeasuredHeight();
		}
		Rect r = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		// 标题的高度
		int ss = titleView.getMeasuredHeight();

		// 底部按钮的高度
		int fh = footView.getMeasuredHeight();

		otherH = otherH + fh + ss + r.top;

		LayoutParams parmas = listDialog.getWindow().getAttributes();
		int dh = MyApplication.height;
		if (otherH > dh || otherH == dh)
			parmas.height = dh - 2 * fh;
		else
			parmas.height = LayoutParams.WRAP_CONTENT;

		listDialog.getWindow().setAttributes(parmas);
	}

	// 填充多赢码列表
	private void initBuilds() {
		// Needs listview from popdybDialog and dymList from hd2; the adapter's backing list is
		// refilled in place, and refreshHeight then measures the new rows.
		if (tcAdapter == null)
			tcAdapter = new TCadapter(new ArrayList<SendEBInfo>());

		tcAdapter.setSelectItem(0);
		listview.setAdapter(tcAdapter);
		tcAdapter.data.clear();
		tcAdapter.data.addAll(dymList);
		refreshHeight();
	}

	// 弹出多赢码选择的框
	@SuppressWarnings("deprecation")
	private void popdybDialog() {
		// initBuilds runs last in this method because refreshHeight reads listDialog, which is
		// assigned only just before it.
		ListDialog.Builder builder = new ListDialog.Builder(this);
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.listview_dialog_cus, null);
		listview = (ListView) contentview
				.findViewById(R.id.buildings_listview);
		titleView = contentview.findViewById(R.id.title_view_text);
		tv = (TextView) contentview.findViewById(R.id.title_view_text);
		footView = contentview.findViewById(R.id.include_dialog_button_item);

		Button buttOk = (Button) contentview.findViewById(R.id.dialog_button_ok);
		Button buttNo = (Button) contentview.findViewById(R.id.dialog_button_no);
		tv.setText(mphone + "对应多个多赢码。请选择");
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				tcAdapter.setSelectItem(pos);
				tcAdapter.notifyDataSetChanged();
			}
		});

		buttOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the checked row's VAL, with the remembered amount and phone, to password
				// confirmation; the list dialog is closed only once a password is entered in
				// rdialog.
				int po = tcAdapter.getPosition();
				String vl = tcAdapter.data.get(po).getVAL();

				// 二级密码
				rdialog(inputM, vl, mphone);

			}
		});

		buttNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listDialog != null && listDialog.isShowing()) {
					listDialog.disMiss();
				}
			}
		});

		listDialog = builder.listDialog(contentview);
		listDialog.setCanceledOnTouchOutside(false);
		listDialog.show();
		initBuilds();
	}

	// 转送E点
	private void sendebi(String duo, String inp, String pd) {
		// Posts the user's own code, the target code, the amount text as typed and the secondary
		// password; the BaseList reply goes to hd3.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext())); // 多赢码
		params.addBodyParameter("inputDuoduoid", duo); // 对方多赢码
		params.addBodyParameter("inputMoney", inp); // 转送的E点数量
		params.addBodyParameter("pwd2", pd); // 二级密码
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/dybadmin_mobile.jsp?action=songejifen", params, hd3,
				BaseList.class);
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped so that no handler touches views or dialogs after the
		// activity is gone.
		super.onDestroy();
		if (hd1 != null) {
			hd1.removeCallbacksAndMessages(null);
		}
		if (hd2 != null) {
			hd2.removeCallbacksAndMessages(null);
		}
		if (hd3 != null) {
			hd3.removeCallbacksAndMessages(null);
		}
	}

	private Handler hd3 = new Handler() {
		public void handleMessage(Message msg) {
			// 得到消息
			int what = msg.what;
			// Closes the loader first. On "0002" it also closes the password dialog, clears both
			// inputs, reloads the balance unless a load is already pending, and sets the
			// MyApplication flags UPDATAB and EJFFLAG; any other state only shows a toast.
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList be = (BaseList) msg.obj;
				String state = be.STATE;
				if ("0002".equals(state)) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					ToastUtil.toastMsg(getApplicationContext(), "转送成功");
					eb_send_person.setText("");
					eb_send_person_num.setText("");

					// 重新获取E点
					if (!abld) {
						if (ld == null) {
							ld = new LoadingDialog(SendEjfenActivity1.this,
									R.layout.view_tips_loading2);
						}
						ld.setCanceledOnTouchOutside(false);
						ld.show();
						abld = true;
						getABE(); // 获取E点
					}

					// 更新标记
					MyApplication.UPDATAB = true;
					MyApplication.EJFFLAG = true;

				} else {
					ToastUtil.toastMsg(getApplicationContext(), "转送失败");
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			default:
				break;
			}
			// Runs for every outcome: it clears isWork and re-enables the confirm button of the
			// current alertDialog, so the user can retry after a failure.
			isWork = false;
			if (alertDialog != null) {
				View ok = alertDialog.findViewById(R.id.comm_alert_ok);
				if (ok != null) {
					ok.setEnabled(true);
				}
			}
		}
	};

	private Handler hd1 = new Handler() {
		public void handleMessage(Message msg) {
			// 得到消息
			int what = msg.what;
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				ABEListInfo be = (ABEListInfo) msg.obj;
				String state = be.STATE;
				if ("0002".equals(state)) {
					// Only the first root entry's TOTAL_EJIFEN is read, and the same text fills
					// both balance labels.
					String ats = be.root.get(0).TOTAL_EJIFEN;
					Ebiyue.setText("余额:" + ats + " E点");
					tv_yue.setText("可转送:" + ats);
					try {
						alle = Double.valueOf(ats);
					} catch (Exception e) {
						// 数值无法解析时保留原值
					}
				} else {
					ToastUtil
							.toastMsg(getApplicationContext(), "E点获取失败");
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			default:
				break;
			}
			// Cleared on every reply type, so a later transfer can start a fresh balance load.
			abld = false;
		}
	};

	private Handler hd2 = new Handler() {
		public void handleMessage(Message msg) {
			// 得到消息
			int what = msg.what;

			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			// isWork and the submit button are released before the reply is examined, so another
			// lookup can start while the choice or password dialog is open.
			isWork = false;
			submitted.setEnabled(true);
			switch (what) {
			case NetUtils.SUCESS:
				DDIDInfo hou = (DDIDInfo) msg.obj;

				String state = hou.getSTATE();
				// Any state other than "0002" leaves dymList untouched and reports the phone
				// number as unregistered.
				if (!"0002".equals(state)) {
					if (ld != null && ld.isShowing()) { // 进度条
						ld.dismiss();
					}
					isWork = false;
					ToastUtil.toastMsg(getApplicationContext(), "手机号码没有注册");
				} else {
					dymList = hou.getRoot();
					int len = dymList.size();
					// One code skips the choice dialog and several open popdybDialog; an empty
					// list does nothing beyond the reset above.
					if (len == 1) {
						SendEBInfo info = dymList.get(0);

						String dy = info.getVAL();
						// 二级密码
						rdialog(inputM, dy, mphone);
					} else if (len > 1) {
						popdybDialog();
					}
				}

				break;
			case NetUtils.FAIL:
				if (ld != null && ld.isShowing()) { // 进度条
					ld.dismiss();
				}
				isWork = false;
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				if (ld != null && ld.isShowing()) { // 进度条
					ld.dismiss();
				}
				isWork = false;
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			default:
				break;
			}
		}
	};

	// 转送e点
	private void rdialog(final String input, final String dy,
			final String phone) {
		// s is the target as displayed: the code alone when phone is null or empty, otherwise the
		// phone followed by the code in parentheses, such as phone(12345) for code 12345.
		String s = "";
		if (phone == null || "".equals(phone)) {
			s = dy;

		} else {
			s = phone + "(" + dy + ")";
		}

		View content = LayoutInflater.from(this).inflate(
				R.layout.dialog_comm_arlert_sub, null);

		TextView titl = (TextView) content
				.findViewById(R.id.comm_alert_title_text);
		TextView text = (TextView) content
				.findViewById(R.id.comm_alert_content);
		final Button butt1 = (Button) content.findViewById(R.id.comm_alert_ok);
		Button butt2 = (Button) content.findViewById(R.id.comm_alert_cancel);
		final ClearEditText pwdd = (ClearEditText) content
				.findViewById(R.id.cet_pwdej);
		TextView tv_findpw = (TextView) content.findViewById(R.id.tv_findpwd);
		tv_findpw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 二级密码找回
				Intent inten = new Intent(SendEjfenActivity1.this,
						FindPw2NewActivity.class);
				SendEjfenActivity1.this.startActivity(inten);
			}
		});
		text.setText("转送 " + input + "e券" + " 到" + s);

		Builder builder = new Builder(SendEjfenActivity1.this);
		builder.setView(content);
		// Kept in a field so hd3 can close it after a transfer and re-enable its confirm button;
		// each call replaces the previous reference.
		alertDialog = builder.create();

		butt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm disables itself, and an empty password re-enables it at once; otherwise
				// hd3 re-enables it when the reply arrives. If isWork is already set, no request
				// is sent and the button stays disabled until the pending reply.
				butt1.setEnabled(false);
				String pw = pwdd.getText().toString();
				if (pw == null || "".equals(pw.trim())) {
					ToastUtil.toastMsg(getApplicationContext(), "请输入二级密码");
					butt1.setEnabled(true);
				} else {
					// A non-empty password closes the code-choice dialog, when it is open, before
					// the transfer starts.
					if (listDialog != null && listDialog.isShowing()) {
						listDialog.disMiss();
					}

					if (!isWork) { // 放重复点击
						isWork = true;
						if (ld == null) {
							ld = new LoadingDialog(SendEjfenActivity1.this,
									R.layout.view_tips_loading2);
						}
						ld.setCanceledOnTouchOutside(false);
						ld.show();
						sendebi(dy, input, pw); // 转送E点
					}
				}
			}
		});

		butt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
