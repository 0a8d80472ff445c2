/*
 * Collects a user name and password, checks their lengths, and sends them to a server request. If
 * the reply state is "0002", it clears the stored "loginInfo" preferences and opens
 * IndexMainActivity. When the name is 11 digits starting with 1, phonehas first asks the server
 * which codes belong to it. If the reply's count is above 1, popdybDialog shows a list with one
 * selected row and a fresh password field, and its confirm button resends request with the chosen
 * code. The isWork flag covers the network round trips, so taps are refused until a handler clears
 * it, and the LoadingDialog ld is created once and reused.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.DYMInfo;
import com.dd369.doying.domain.DYMList;
import com.dd369.doying.domain.UserList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DeleteAccountActivity extends Activity 
{
	private EditText username_edt;
	
	/**
	 * Account identifier sent to the server: reset to empty on each tap, set to the typed name
	 * after validation, and replaced by the chosen row's val when the selection dialog is
	 * confirmed.
	 */
	private String customerId;
	
	private ListDialog listDialog;
	
	private EditText password_edt;

	private TextView login_acount;

	private CheckBox login_switchBtn;

	private Button loginBut;

	/**
	 * Password sent with customerId: taken from the main form, or from the selection dialog's own
	 * field when a code is chosen there.
	 */
	private String password;

	private SharedPreferences sp = null;
	private SharedPreferences.Editor edit = null;

	private ImageButton top_back;
	private ProgressDialog dialog;
	private TextView login_user_shopname;
	private TextView login_user_beizhu;
	private ImageView person_title_return;
	private TextView person_title_text;

	private LoadingDialog ld;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account);
		
		// The mobile number saved under "userpassword" prefills the name field; an absent key
		// leaves the field empty.
		sp = getSharedPreferences("userpassword", MODE_PRIVATE);
		String mobile=sp.getString("mobile", "");

		TextView titleReturn=(TextView) findViewById(R.id.person_title_return);
		
		username_edt = (EditText) findViewById(R.id.login_input_name);
		username_edt.setText(mobile);
		
		password_edt = (EditText) findViewById(R.id.login_input_password);


		person_title_text = (TextView) findViewById(R.id.person_title_text);
		login_acount = (TextView) findViewById(R.id.login_page_input_name);
		loginBut = (Button) findViewById(R.id.login_comfirm_button);
		login_switchBtn = (CheckBox) findViewById(R.id.login_switchBtn);


		top_back = (ImageButton) findViewById(R.id.top_back);

		// 切换密码明文/密文显示
		login_switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// After each change of input type the cursor is placed back at the end of the
				// text, in both branches.
				if (isChecked) {
					password_edt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = password_edt.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					password_edt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = password_edt.getText();
					Selection.setSelection(etable, etable.length());
				}
			}

		});

		// The title return view is hidden, so top_back is the on-screen way out.
		titleReturn.setVisibility(View.GONE);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});

		loginBut.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Cleared first, so a tap rejected by validation leaves neither field holding an
				// earlier value.
				customerId="";
				password ="";
				
				// isWork is true from the start of a request until a handler clears it, so taps in
				// that time only show a toast.
				if(isWork)
				{
					ToastUtil.toastMsg(getApplicationContext(), "正在网络访问");
					return;
				}
				
				String cus = username_edt.getText().toString();
				String pas = password_edt.getText().toString();
				if ("".equals(cus)) {
					ToastUtil.toastMsg(getApplicationContext(), "用户名不能为空");
					return;
				}
				// Lengths are checked on trimmed text, but the untrimmed text is what gets sent: "
				// 1234 " trims to 4 and is rejected.
				int length = cus.trim().length();
				if (length < 5 || length > 11) {
					ToastUtil.toastMsg(getApplicationContext(), "用户名不合法");
					return;
				}
				if ("".equals(pas)) {
					ToastUtil.toastMsg(getApplicationContext(), "密码不能为空");
					return;
				}
				int pslength = pas.trim().length();
				if (pslength < 6 || pslength > 16) {
					ToastUtil.toastMsg(getApplicationContext(), "密码不合法");
					return;
				}
				customerId = cus;
				password = pas;

				// The loading dialog is built on first use and kept for later taps and for the
				// selection dialog's confirm button.
				if (ld == null) {
					// 获取布局文件
					ld = new LoadingDialog(DeleteAccountActivity.this,
							R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				isWork = true;
				// An 11-digit string starting with 1, e.g. 12345678901, goes through the code
				// lookup first; any other name, e.g. a 6-digit one, goes straight to request.
				if (customerId.matches("^1[0-9]{10}$")) {
					phonehas();
				} else {
					request();
				}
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

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, not only back, sets result 1 before the default handling.
		setResult(1);
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1 and 2 from a started screen are passed up unchanged and close this
		// screen. Codes 4 and 6 for request 21 put the returned "ddid" into the name field
		// instead.
		if(resultCode==1)
		{
			setResult(1);
			DeleteAccountActivity.this.finish();
		}else if(resultCode==2)
		{
			setResult(2);
			DeleteAccountActivity.this.finish();
		}else if(resultCode==4&&requestCode==21)
		{
			if(data!=null)
			{
				String ddid=data.getStringExtra("ddid");
				username_edt.setText(ddid);
			}
		}else if(resultCode==6&&requestCode==21)
		{
			if(data!=null)
			{
				String ddid=data.getStringExtra("ddid");
				username_edt.setText(ddid);
			}
		}
	}

	/**
	 * Handles the code lookup reply on the main thread. A count above 1 hides the loading dialog,
	 * clears isWork and lets the user choose. A count of 0 or 1, or a dybcount that fails to parse
	 * (count stays 0), goes on to request with the typed name, keeping the dialog shown and isWork
	 * set.
	 */
	private Handler hdphone = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
				case NetUtils.SUCESS:// 请求有数据返回
					Object ob = msg.obj;
					DYMList obj = (DYMList) ob;
					String dybcount =  obj.dybcount;

					// Kept in a field because initBuilds copies it into the adapter once the
					// chooser is built.
					dymList = obj.root;
					int count = 0;
					try {
						count = Integer.valueOf(dybcount);
					} catch (Exception e) {

					}
					if(count>1)
					{
						if (ld != null && ld.isShowing()) {
							ld.dismiss();
						}
						isWork = false;
						popdybDialog();
					}else
					{
						request();
					}
					break;
				case NetUtils.FAIL:// 连接服务器失败
					if (ld != null && ld.isShowing()) {
						ld.dismiss();
					}
					isWork = false;
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					break;
				case NetUtils.EXCEP:// 服务器异常
					if (ld != null && ld.isShowing()) {
						ld.dismiss();
					}
					isWork = false;
					ToastUtil.toastMsg(getApplicationContext(), "服务异常");
					break;
			}
		};
	};

	/**
	 * Handles the final request reply. The loading dialog is hidden for every outcome, and isWork
	 * is cleared after the switch, so any result, even an unmatched what, allows a new tap.
	 */
	private Handler hdreq = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (what) {
				case NetUtils.SUCESS:// 请求有数据返回
					Object ob = msg.obj;
					UserList obj = (UserList) ob;
					String state = obj.STATE;
					// State "0002" wipes every key in the "loginInfo" preferences and opens
					// IndexMainActivity on page "0"; any other state shows the server's MESSAGE.
					if ("0002".equals(state)) {
						SharedPreferences customerId = getSharedPreferences(
								"loginInfo", MODE_PRIVATE);
						SharedPreferences.Editor edit = customerId.edit();
						edit.clear();
						edit.commit();
						Intent mIntent = new Intent(DeleteAccountActivity.this,
								IndexMainActivity.class);
						mIntent.putExtra("initpage", "0");
						startActivity(mIntent);
					} else {
						ToastUtil.toastMsg(getApplicationContext(), obj.MESSAGE);
					}
					break;
				case NetUtils.FAIL:// 连接服务器失败
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
					break;
				case NetUtils.EXCEP:// 服务器异常
					ToastUtil.toastMsg(getApplicationContext(), "服务异常");
					break;
			}
			isWork = false;
		};
	};


	/**
	 * Asks the server which codes are linked to customerId; the reply, parsed as DYMList, goes to
	 * hdphone.
	 */
	private void phonehas() {
		String urlString = "http://www.shop.example/dyb/duoduoid_cname.jsp" + "?action=check"
				+ "&duoduoId=" + customerId;
		NetUtils.getHttp(null, urlString, hdphone, DYMList.class);
	}



	private ArrayList<DYMInfo> dymList;

	private TCadapter tcAdapter;
	private ListView listview;
	private View titleView;
	private TextView tv;
	private ClearEditText cet_login_pwd;
	private View footView;
	private boolean isWork=false;

	/**
	 * Builds and shows the chooser. Confirm needs a password of 6 to 16 characters in the dialog's
	 * own field, then sends request with the selected row's val as customerId. Cancel only closes
	 * the dialog and keeps the typed values. initBuilds runs after show, and its refreshHeight
	 * sizes the shown dialog's window.
	 */
	private void popdybDialog() {
		ListDialog.Builder builder = new ListDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.listview_dialog_cus_login, null);
		listview = (ListView) view.findViewById(R.id.buildings_listview);
		titleView = view.findViewById(R.id.title_view_text);
		cet_login_pwd = (ClearEditText) view.findViewById(R.id.cet_login_pwd);
		tv = (TextView) view.findViewById(R.id.title_view_text);
		footView = view.findViewById(R.id.include_dialog_button_item);
		Button okBut = (Button) view.findViewById(R.id.dialog_button_ok);
		Button noBut = (Button) view.findViewById(R.id.dialog_button_no);

		String titlestring = customerId + "对应多个多赢码。请选择";
		tv.setText(titlestring);

		// 选择多赢码
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the adapter's index changes; notifyDataSetChanged redraws the rows so just
				// that row's radio button is checked.
				tcAdapter.setSelectItem(position);
				tcAdapter.notifyDataSetChanged();
			}

		});

		// 确定
		okBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String pwd = cet_login_pwd.getText().toString();

				// Unlike the main form, this length is not trimmed: "  12345" counts as 7
				// characters and passes.
				if (pwd == null || "".equals(pwd) || pwd.length() > 16
						|| pwd.length() < 6) {
					ToastUtil.toastMsg(getApplicationContext(), "密码有误");
					return;
				}
				password = pwd;

				if (ld == null) {
					// 获取布局文件
					ld = new LoadingDialog(DeleteAccountActivity.this,
							R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				isWork = true;
				// initBuilds selects row 0, so this is 0 unless another row was tapped.
				int p = tcAdapter.getPosition();
				DYMInfo info = tcAdapter.data.get(p);
				customerId = info.val;
				request();
			}
		});
		// 取消
		noBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listDialog != null && listDialog.isShowing()) {
					listDialog.disMiss();
				}
			}
		});

		listDialog = builder.listDialog(view);
		listDialog.setCanceledOnTouchOutside(false);
		listDialog.show();

		initBuilds();
	}


	/**
	 * 初始化多赢码列表
	 */
	private void initBuilds() {
		// The adapter is created once and reused; each call resets the selection to 0 and replaces
		// its contents with dymList.
		if (tcAdapter == null) {
			tcAdapter = new TCadapter(new ArrayList<DYMInfo>());
		}

		tcAdapter.setSelectItem(0);

		listview.setAdapter(tcAdapter);
		tcAdapter.data.clear();
		tcAdapter.data.addAll(dymList);

		refreshHeight();
	}

	class ViewHodlert {
		TextView text;
		RadioButton butt;
	}

	/**
	 * Shows each entry as text followed by val in parentheses, e.g. text "Shop" and val "A1" give
	 * "Shop(A1)". The radio button is checked only on the row whose index equals the field
	 * position.
	 */
	class TCadapter extends BaseAdapter<DYMInfo> {
		public int position = 0;

		public TCadapter(List<DYMInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlert viewHolder = null;
			View view = null;
			// A recycled row keeps its holder in the tag, so the lookups run only when a row is
			// first inflated.
			if (convertView == null) {
				view = LayoutInflater.from(DeleteAccountActivity.this.getApplicationContext()).inflate(
						R.layout.dialog_item_list1, parent, false);
				viewHolder = new ViewHodlert();

				viewHolder.text = (TextView) view
						.findViewById(R.id.dialog_item_text_dir);
				viewHolder.butt = (RadioButton) view
						.findViewById(R.id.dialog_item_radiob_dir);
				view.setTag(viewHolder);

			} else {
				view = convertView;
				viewHolder = (ViewHodlert) view.getTag();
			}
			final DYMInfo info = data.get(position);
			String tx = info.text;
			final String dymcode = info.val;
			viewHolder.text.setText(tx + "(" + dymcode + ")");
			if (this.position == position) {
				viewHolder.butt.setChecked(true);
			} else {
				viewHolder.butt.setChecked(false);
			}
			return view;
		}

		public void setSelectItem(int selectItem) {
			position = selectItem;
		}

		public int getPosition() {
			return this.position;
		}
	}

	/**
	 * Sums each row's height, measured with spec 0 (unspecified), then adds the footer, the title
	 * and the top of the visible display frame. If the total reaches or exceeds
	 * MyApplication.height, the dialog height is capped at screen height minus twice the footer: a
	 * screen of 1920 with a footer of 120 gives 1680. Otherwise the window wraps its content.
	 */
	public void refreshHeight() {
		ListAdapter adapter = listview.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight();
		}
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();
		int windowHeight = rect.top;
		//获取ListView的title的高度
		int titleHeight = titleView.getMeasuredHeight();
		int footHeight = footView.getMeasuredHeight();

		int totalheight = height + footHeight + titleHeight + windowHeight;

		int screenheigh = MyApplication.height;
		int textheight;
		if (totalheight > screenheigh || totalheight == screenheigh) {
			textheight = screenheigh - footHeight * 2;
			params.height = textheight;
		} else {
			params.height = (WindowManager.LayoutParams.WRAP_CONTENT);

		}
		listDialog.getWindow().setAttributes(params);
	}
	/**
	 * 注销账号网络访问
	 */
	private void request() 
	{
		// Body fields are encoded as GBK; the reply, parsed as UserList, goes to hdreq.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("password", password);
		String url = "https://www.shop.example/shopmobile/new/loginoff_mobile.jsp";
		NetUtils.postHttp(null, url, params, hdreq, UserList.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
