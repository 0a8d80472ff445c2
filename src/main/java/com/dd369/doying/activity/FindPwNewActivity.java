/*
 * Runs a password-reset screen that changes an account password after an SMS code check, reached
 * through two button chains that share one response handler. Getting a code goes phone regex, then
 * captcha dialog, then an account-exists check in hd1, then a signed send-code request answered in
 * hd2. Submitting goes field checks, the same account check in hd1, a lookup of linked codes in
 * hdphone, then an optional pick dialog and the update POST answered in hd4. The butType field
 * tells hd1 which chain it is serving. isWork marks a request in flight, and each handler clears
 * it once it reaches an end state.
 */
package com.dd369.doying.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.DYMInfo;
import com.dd369.doying.domain.DYMList;
import com.dd369.doying.domain.RegisterBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.MD5;
import com.dd369.doying.utils.RandomStr;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwNewActivity extends FragmentActivity {
	
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.username_regist)
	private ClearEditText username_regist;
	@ViewInject(R.id.bt_yzm)
	private Button bt_yzm;
	@ViewInject(R.id.yzm_regist)
	private ClearEditText yzm_regist;
	@ViewInject(R.id.pwd_regist)
	private ClearEditText pwd_regist;
	@ViewInject(R.id.qpwd_regist)
	private ClearEditText qpwd_regist;
	
	@ViewInject(R.id.cus_regist_name)
	private ClearEditText cus_regist_name;
	@ViewInject(R.id.ddid_regist)
	private ClearEditText ddid_regist;
	@ViewInject(R.id.but_regist)
	private Button but_regist;
	
	/**
	 * Must match the whole input: an 11-digit number starting with 1, so "13800000000" passes and
	 * "23800000000" or a 10-digit string fails.
	 */
	String splitMb = "^1[0-9]{10}$";//手机验证
	String splitYZM = "^\\d{6}$";//验证码验证
	String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";//邮箱验证
	
	/**
	 * With matches() the whole password must be 6 to 16 letters, digits or underscores, so
	 * "abc_12" passes and "abc-12" or "abc12" fails.
	 */
	private String splitPwd = "[\\w]{6,16}";//密码验证规则 6-16位 字母数字下划线
	
	/**
	 * Set to "phone" by the get-code button and read by hd1 to pick which send-code URL to build;
	 * any other value makes hd1 just re-enable the buttons.
	 */
	private String eop = "";
	private String cidTemp = "";//输入框输入的电话号或邮箱名
	
	private String customerId;
	private String password;
	private String sendNumber;
	private String dataStr;
	private String sign;
	private String mncname;
	/**
	 * Set to "key" by the get-code button and "sub" by the submit button; cIdState and hd1 branch
	 * on it, so it must be set before the account check is fired.
	 */
	private String butType = "";
	String ticket;
	String appid;
	String randstr;
	/**
	 * Busy flag checked by both buttons, which show a busy toast and return while it is true.
	 */
	private boolean isWork = false;//网络忙
	TCaptchaDialog tCaptchaDialog;
	TCaptchaVerifyListener listener;
	@SuppressLint("HandlerLeak")
	private Handler hd1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetUtils.SUCESS://连接服务器成功
				BaseList br1 = (BaseList) msg.obj;
				String rst = br1.STATE;
				if("0005".equals(rst)){//用户存在
					if("sub".equals(butType)){//点击的提交
						phonehas();//检查多多id是否存在    判断之后会进行最终的提交
					}else if("key".equals(butType)){//点击的获取验证码
							//如果是手机号，则发送短信验证码
						if("phone".equals(eop)){
							// The argument is ignored, and dataStr becomes the current time as 12
							// digits; the same value goes into the signature and the code
							// parameter so the server can recompute the signature.
							dataStr = getStringDate(dataStr);
							sign = cidTemp + "SIGN_SALT" + dataStr;
							sign = MD5.getMessageDigest(sign.getBytes());
							sign = sign.toUpperCase();
							String rs = RandomStr.randomstr(3);
							sign = sign + rs;
							// The captcha ticket, appid and randstr saved by the verify callback
							// are passed along here, so this URL is only complete after a
							// successful captcha.
							phone2emailYZM("https://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId="+cidTemp+"&kind=2&code="+dataStr+"&sign="+sign+"&humanCheck_appId="+appid+"&humanCheck_ticket="+ticket+"&humanCheck_randstr="+randstr);
							
						}else if("email".equals(eop)){//如果是邮箱，则直接获取验证码
							phone2emailYZM("https://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId="+cidTemp+"&kind=2");
						}else{
							bt_yzm.setEnabled(true);
							but_regist.setEnabled(true);
						}
					}
				}else{
					bt_yzm.setEnabled(true);
					if(ld!=null&&ld.isShowing()){
						ld.dismiss();
					}
					isWork = false;
					bt_yzm.setEnabled(true);
					but_regist.setEnabled(true);
					ToastUtil.toastMsg(getApplicationContext(), "用户不存在");
				}
				break;
			case NetUtils.FAIL://访问失败
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				bt_yzm.setEnabled(true);
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP://请求超时/服务器异常
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				bt_yzm.setEnabled(true);
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler hd2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(ld!=null&&ld.isShowing()){
				ld.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS://连接服务器成功
				BaseList br1 = (BaseList) msg.obj;
				String r = br1.STATE;
				if("0002".equals(r)){//发送成功
					Log.i("找回密码-获取验证码：", "接口访问成功");
					// 90000 ms with a 1000 ms tick keeps the get-code button disabled for about 90
					// seconds and shows the remaining seconds on it.
					mTiemTimeCount = new TimeCount(90000, 1000);
					mTiemTimeCount.start();
				}else{
					Log.i("找回密码-获取验证码：", "获取失败!!  返回代码："+r);
					bt_yzm.setEnabled(true);
					ToastUtil.toastMsg(getApplicationContext(), "获取失败,重试");
				}
				break;
			case NetUtils.EXCEP://请求超时/服务器异常
				bt_yzm.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				break;
			case NetUtils.FAIL://访问失败
				bt_yzm.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			}
			isWork = false;
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler hd3 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200://连接服务器成功
				BaseList br1 = (BaseList) msg.obj;
				String s = br1.STATE;
				if("0002".equals(s)){
					subState("");//提交
				}else{
					if(ld!=null&&ld.isShowing()){
						ld.dismiss();
					}
					isWork = false;
					but_regist.setEnabled(true);
					ToastUtil.toastMsg(getApplicationContext(), "介绍人多赢码不存在");
				}
				
				break;
			case 400://访问失败
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case 500://请求超时/服务器异常
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				break;
			}
		}
	};
	/**
	 * Only subState sets this to 1, when a non-empty code is passed, and hd4 reads it to choose
	 * which id to return.
	 */
	private int dyb = 0;//为1时表示提交时选择了多赢码
	private String duoddid = "";//选择的多赢码，传递给服务器端
	@SuppressLint("HandlerLeak")
	private Handler hd4 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(ld!=null&&ld.isShowing()){
				ld.dismiss();
			}
			switch (msg.what) {
			case NetUtils.SUCESS://连接服务器成功
				RegisterBean br1 = (RegisterBean) msg.obj;
				String s = br1.STATE;
				if("0002".equals(s)){//修改成功
					Intent in = new Intent();
					if(dyb==1){//如果等于1，则直接把选择的多多id传递过去
						in.putExtra("ddid", duoddid);
					}else{//否则直接传递客户id
						in.putExtra("ddid", customerId);
					}
					setResult(6, in);
					if(listDialog!=null&&listDialog.isShowing()){
						listDialog.disMiss();
					}
					
					finish();
					ToastUtil.toastMsg(getApplicationContext(), "密码修改成功");
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "密码修改失败，请重新提交");
					but_regist.setEnabled(true);
				}
				break;
			case NetUtils.EXCEP://请求超时/服务器异常
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				break;
			case NetUtils.FAIL://访问失败
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			}
			isWork = false;
		}
		
	};
	
	/**
	 * Handles the linked-code lookup: it stores the list in dymList, then shows the pick dialog
	 * when dybcount is above 1, and otherwise submits straight away.
	 */
	private Handler hdphone = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetUtils.SUCESS://连接服务器成功
				DYMList br = (DYMList) msg.obj;
				String s = br.dybcount;
				dymList = br.root;
				int count = 0;
				try {
					// A dybcount that is missing or not a number counts as 0, so "3" opens the
					// dialog while "1" or "abc" goes straight to subState("").
					count = Integer.valueOf(s);
				} catch (Exception e) {
					count = 0;
				}
				if(count>1){
					bt_yzm.setEnabled(true);
					if(ld!=null&&ld.isShowing()){
						ld.dismiss();
					}
					isWork = false;
					bt_yzm.setEnabled(true);
					but_regist.setEnabled(true);
					popdybDialog();
				}else{//不多于一个的时候，直接进行下一步的提交
					subState("");//提交
				}
				break;
			case NetUtils.FAIL://访问失败
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				bt_yzm.setEnabled(true);
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP://请求超时/服务器异常
				if(ld!=null&&ld.isShowing()){
					ld.dismiss();
				}
				isWork = false;
				bt_yzm.setEnabled(true);
				but_regist.setEnabled(true);
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				break;
			}
		}
	};
	private TimeCount mTiemTimeCount;
	private LoadingDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_find);
		ViewUtils.inject(this);
		top_text_center.setText("找回密码");
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_yzm.setOnClickListener(new View.OnClickListener() {//获取验证码
			@Override
			public void onClick(View v) {
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				// The button stays disabled while the number is checked, and every exit path below
				// enables it again.
				bt_yzm.setEnabled(false);
				String num = (username_regist.getText().toString()+"").trim();
				butType = "key";
				if(num.matches(splitMb)){//如果是手机号码
					eop = "phone";
					cidTemp = num;
					isWork = true;
					bt_yzm.setEnabled(false);
					
					//先进行腾讯防水墙验证，验证成功后检查用户是否存在，再发送短信验证码
					getTCaptchaListener();

					// 通过appid的方式构造验证dialog
					tCaptchaDialog = new TCaptchaDialog(FindPwNewActivity.this,"YOUR_CAPTCHA_APP_ID", listener, null);
					// The listener must be built by getTCaptchaListener before this dialog is
					// made, because the dialog receives the listener field; the chain then goes on
					// asynchronously from the verify callback.
					tCaptchaDialog.show();
					isWork = false;
					bt_yzm.setEnabled(true);
				}else{
					cidTemp = "";
					ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
					bt_yzm.setEnabled(true);
				}
			}
		});
		
		but_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				// butType "sub" is set before validation, and each failed check below re-enables
				// the button and returns before any request is made.
				but_regist.setEnabled(false);
				butType = "sub";
				String name = (username_regist.getText().toString()+"").trim();
				if(!name.matches(splitMb)){//如果手机号码不正确
					ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码");
					but_regist.setEnabled(true);
					return;
				}
				String yzm = (yzm_regist.getText().toString()+"").trim();
				if(!yzm.matches(splitYZM)){
					ToastUtil.toastMsg(getApplicationContext(), "请输入6位验证码");
					but_regist.setEnabled(true);
					return;
				}
				String pwd1 = (pwd_regist.getText().toString()+"").trim();
				if(!pwd1.matches(splitPwd)){
					ToastUtil.toastMsg(getApplicationContext(), "请输入6-16位密码");
					but_regist.setEnabled(true);
					return;
				}
				String pwd2 = (qpwd_regist.getText().toString()+"").trim();
				if(!pwd1.equals(pwd2)){
					ToastUtil.toastMsg(getApplicationContext(), "两次密码不一致");
					but_regist.setEnabled(true);
					return;
				}

				// These three fields carry the validated input to subState, which may run later
				// from hdphone or from the pick dialog.
				customerId = name;
				password = pwd1;
				sendNumber = yzm;
				
				// The loading dialog is created once and reused; the pick dialog's confirm button
				// shares the same lazy setup.
				if(ld==null){
					ld = new LoadingDialog(FindPwNewActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				isWork = true;
				subNoddid();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop updating bt_yzm once the activity is
		// destroyed.
		if(mTiemTimeCount!=null){
			mTiemTimeCount.cancel();
		}
		super.onDestroy();
	}
	
	private void getTCaptchaListener() {
		listener = new TCaptchaVerifyListener() {
			@Override
			public void onVerifyCallback(JSONObject result) {
				int ret = 0;
				try {
					ret = result.getInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(ret==0){//验证成功
					try {
						ticket = result.getString("ticket");
						appid = result.getString("appid");
						randstr = result.getString("randstr");
						Log.i("腾讯防水墙验证成功", appid);
						getKey();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(ret==-1001){
					try {
						result.getString("info");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
	}
	/**
	 * 判断客户id是否存在
	 */
	private void cIdState(){
		// Checks customerId on submit or cidTemp on get-code; when butType is neither value no
		// request is sent and nothing reaches hd1.
		if("sub".equals(butType)){//点击的提交
			NetUtils.getHttp(null, "https://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+customerId, hd1,BaseList.class);
		}else if("key".equals(butType)){//点击的获取验证码
			NetUtils.getHttp(null, "https://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+cidTemp, hd1,BaseList.class);
		}
	}
	/**
	 * Builds a new SimpleDateFormat on each call and formats the current time as two-digit year,
	 * month, day, hour, minute and second, giving 12 digits.
	 */
	public static String getStringDate(String he){ //每次都取当前的时间，不取传过来的值
	    Date date = new Date();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
	    String dateString = formatter.format(date);
	    return dateString;
	}
	
	
	/**
	 * 手机/邮箱获取验证码
	 */
	private void phone2emailYZM(String url){
		NetUtils.getHttp(null, url, hd2,BaseList.class);
	}
	/**
	 * 获取验证码成功之后倒计时，结束后显示重新获取
	 */
	@SuppressWarnings("deprecation")
	private class TimeCount extends CountDownTimer {
		/**
		 * Both time values are in milliseconds and are passed unchanged to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			if(bt_yzm!=null){
				bt_yzm.setText("重新获取");
				bt_yzm.setEnabled(true);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(bt_yzm!=null){
				bt_yzm.setEnabled(false);
				// Integer division drops the fraction, so 89500 ms left shows as "89秒".
				bt_yzm.setText(millisUntilFinished / 1000 + "秒");
			}
		}
	}
	
	/**
	 * 腾讯防水墙验证成功之后，检查用户是否存在
	 */
	private void getKey(){
		// Called only from the captcha callback after a successful verify; it runs the account
		// check with butType still "key".
		cIdState();
	}
	/**
	 * 提交修改之前，检查用户是否存在
	 */
	private void subNoddid(){
		// The submit chain's entry into the account check; with butType "sub" a success in hd1
		// moves on to phonehas.
		cIdState();
	}
	
	
	private void subState(String duoddid){//提交信息
		// The body is encoded as GBK; duoduoId is added only for a non-empty code, so the
		// single-code path sends the three base fields only.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("password", password);
		params.addBodyParameter("sendNumber", sendNumber);
		if(duoddid!=null&&!"".equals(duoddid)){
			dyb = 1;
			this.duoddid = duoddid;
			params.addBodyParameter("duoduoId", duoddid);
		}
		NetUtils.postHttp(null, "https://www.shop.example/mobile/new/register_vip_new_mobile.jsp?action=updatePwd", params, hd4,RegisterBean.class);
	}
	
	class ViewHodlert{
		TextView text;
		RadioButton butt;
	}
	/**
	 * The adapter keeps one selected index in its position field, and getView checks only the row
	 * whose index equals it, giving single-choice radio behaviour.
	 */
	class TCadapter extends BaseAdapter<DYMInfo>{
		public int position = 0; //记录选择的位置
		//位置相同的时候才显示，其他都不显示 
		//判断Item是否被选择的时候，使用位置比较
		public TCadapter(List<DYMInfo> data) {
			super(data);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHodlert vh = null;
			if(view==null){
				vh = new ViewHodlert();
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_item_list1, parent, false);
				vh.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
				vh.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
				view.setTag(vh);
			}else{
				vh = (ViewHodlert) view.getTag();
			}
			DYMInfo dYMInfo = data.get(position);
			String te = dYMInfo.text;
			String id = dYMInfo.val;
			vh.text.setText(te+"("+id+")");
			
			// The field this.position is the selection, and the parameter position is the row
			// being drawn.
			if(this.position == position){
				vh.butt.setChecked(true);
			}else{
				vh.butt.setChecked(false);
			}
			return view;
		}
		// 设置选择项
		public void setSelectItem(int position) {
			this.position = position;
		}
		//返回选择的项
		public int getPosition(){
			return position;
		}
	}
	private ArrayList<DYMInfo> dymList;
	
	//显示对话框
	private ListDialog listDialog;
	private ListView listview;
	private View titleView;
	private View footView;
	private TextView tv;
	
	private TCadapter tcAdapter;
	/**
	 * Builds and shows the dialog that lists the codes linked to customerId; tapping a row moves
	 * the adapter selection, confirm submits the selected code, and cancel only closes the dialog.
	 */
	private void popdybDialog() {
		ListDialog.Builder builder = new ListDialog.Builder(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.listview_dialog_cus, null);
		listview = (ListView) contentView.findViewById(R.id.buildings_listview);
		titleView = contentView.findViewById(R.id.title_view_text);
		tv = (TextView) contentView.findViewById(R.id.title_view_text);
		footView = contentView.findViewById(R.id.include_dialog_button_item);
		Button sub = (Button) contentView.findViewById(R.id.dialog_button_ok);
		Button cl = (Button) contentView.findViewById(R.id.dialog_button_no);
		tv.setText(customerId+"对应多个多赢码。请选择");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tcAdapter.setSelectItem(position);
				tcAdapter.notifyDataSetChanged();
			}
		});
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ld==null){
					ld = new LoadingDialog(FindPwNewActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				isWork = true;
				// The dialog opens with index 0 selected, so confirm without a tap submits the
				// first code in the list.
				int position = tcAdapter.getPosition();//获取选择的项
				String duoid = tcAdapter.data.get(position).val;//传递多多id
				subState(duoid);
			}
		});
		cl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listDialog!=null&&listDialog.isShowing()){
					listDialog.disMiss();
				}
			}
		});
		listDialog = builder.listDialog(contentView);
		listDialog.setCanceledOnTouchOutside(false);
		listDialog.show();
		initBuilds();
	}
	
	/**
	 * Reuses one adapter across dialog openings: the selection is reset to 0, the old rows are
	 * cleared and replaced with dymList, and refreshHeight runs after the rows are in so its count
	 * includes them.
	 */
	private void initBuilds() {
		if(tcAdapter==null){
			tcAdapter = new TCadapter(new ArrayList<DYMInfo>());
		}
		tcAdapter.setSelectItem(0);//默认选择第一个
		listview.setAdapter(tcAdapter);
		tcAdapter.data.clear();
		tcAdapter.data.addAll(dymList);
		refreshHeight();
	}
	/**
	 * 根据ListView的内容调整对话框的高度
	 */
	public void refreshHeight(){
		// Sums each row's natural height, using measure(0, 0) as an unspecified spec, then adds
		// the title height, button-bar height and the top of the visible frame.
		ListAdapter listAdapter = listview.getAdapter();
		int totalHeight = 0;
		for(int i = 0; i < listAdapter.getCount(); i++){
			View temp = listAdapter.getView(i, null, listview);
			temp.measure(0, 0);
			totalHeight += temp.getMeasuredHeight();
		}
		Rect outRect1 = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		int measuredHeight2 = titleView.getMeasuredHeight();
		int measuredHeight3 = footView.getMeasuredHeight();
		
		int allH = totalHeight + measuredHeight3 + measuredHeight2
				+ outRect1.top;
		int h = allH;
		WindowManager.LayoutParams attr = listDialog.getWindow().getAttributes();
		int height = MyApplication.height;
		// With rows of 3 × 100 px, a 60 px title, an 80 px footer and a top inset of 50, allH is
		// 490; if MyApplication.height is 480 the dialog is set to 480 − 160 = 320, and otherwise
		// it wraps its content.
		if (allH > height || allH == height) {
			h = height - measuredHeight3 * 2;
		} else {
			h = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		attr.height = h;
		listDialog.getWindow().setAttributes(attr);
	}
	
	/**
	 * 查询手机号对应的多赢码
	 */
	private void phonehas(){
		// Asks for the codes linked to customerId; hdphone decides between the pick dialog and a
		// direct submit.
		NetUtils.getHttp(null, "https://www.shop.example/dyb/duoduoid_cname.jsp?action=check&duoduoId="+customerId, hdphone, DYMList.class);
	}
}
