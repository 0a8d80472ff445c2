/*
 * Runs a screen that transfers e-coupon (e券) balance from the logged-in user to a recipient
 * identified by a code or an 11-digit mobile number. On creation it reads login data from the
 * "loginInfo" preferences, shows a loading dialog and requests the current balance. As the user
 * types, text watchers check the recipient, amount and remark and record the results in flag,
 * eflag and sflag; the recipient watcher calls getInfo, which looks up matching codes and fills
 * the autocomplete dropdown. Submit checks those flags, asks for confirmation, then posts through
 * SavingEbi or SavingNoCardEbi, and a success resets the form and reloads the balance.
 */
package com.dd369.doying.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.DDIDInfo;
import com.dd369.doying.domain.SaveEbiSearch;
import com.dd369.doying.domain.SendEBInfo;
import com.dd369.doying.domain.SendEbiListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.AutoCompleteAdapter;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The suppression covers the SimpleDateFormat built without an explicit locale in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class SaveEbi extends Activity{
	private ImageView pwd_return_back;
	private TextView Ebiyue;
	private AutoCompleteTextView  orderduoduoid;
	private TextView ddid_ifsend,ddid_ifsendesum;
	private EditText savemoney;//转移金额
	private EditText person,time,remark;//转账人，时间，备注
	private TextView ddid_ifsendinfo;
	private Button submitted,cleared;
	private HttpUtils httpUtils;
	private HttpHandler<String> htpH;
	private ProgressDialog pd,proDialog;
	private SharedPreferences sp;
	private String duoduoId;
	private AutoCompleteAdapter adapter;
	private ArrayAdapter<String> adapter1;
	/**
	 * Values offered in the recipient dropdown, rebuilt from every lookup result and emptied when
	 * a lookup finds nothing or fails.
	 */
	private String []attr= {};
	private String temp="";
	/**
	 * Comma-joined matches from the last lookup, such as "A,B,". With a single match, removing the
	 * commas leaves the bare code that submit copies into msrc.
	 */
	private String mattr="";
	/**
	 * Registration type returned by the lookup, passed unchanged to SavingEbi.
	 */
	private String regtype="";
	private String msrc="";//查询到的多赢码
	/**
	 * Balance as a number, re-parsed from dyb_e_total before each amount edit and on each submit
	 * so comparisons use the latest query result.
	 */
	private double ebisum;
	/**
	 * Stays "-1" until a balance query returns STATE "0002", so the amount check and submit treat
	 * the balance as insufficient until then.
	 */
	private String dyb_e_total="-1";
	private ArrayList<SendEBInfo> arrlist=new ArrayList<SendEBInfo>();
	/**
	 * Every xUtils request handle is kept here so onDestroy can cancel any that are still pending.
	 */
	private ArrayList<HttpHandler<String>> htpHs=new ArrayList<HttpHandler<String>>();
	public String data;
	/**
	 * Submit continues only when flag is 3 or 9 and both eflag and sflag are 3.
	 */
	private int flag=10,eflag = 10,sflag = 10;// flag 10：初始状态 1：输入有误或为自己 2：未查到多赢码 3：单个多赢码 4：查询异常 5：多个多赢码 9：未注册手机号；eflag/sflag 3：输入有效
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saveebi);
		pwd_return_back = (ImageView) findViewById(R.id.pwd_return_back);
		pwd_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveEbi.this.finish();
			}
		});
		//E币余额
		Ebiyue=(TextView) findViewById(R.id.Ebiyue);
		//多赢码
		orderduoduoid=(AutoCompleteTextView) findViewById(R.id.orderduoduoid);
		ddid_ifsend=(TextView) findViewById(R.id.ddid_ifsend);
		//转移金额
		savemoney=(EditText) findViewById(R.id.savemoney);
		ddid_ifsendesum=(TextView) findViewById(R.id.ddid_ifsendesum);
		//转账人
		person=(EditText) findViewById(R.id.person);
		//时间
		time=(EditText) findViewById(R.id.time);
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String mTime=dateFormat.format(new Date());
		time.setText(mTime);
		//备注
		remark=(EditText) findViewById(R.id.remark);

		ddid_ifsendinfo=(TextView) findViewById(R.id.ddid_ifsendinfo);
		submitted=(Button) findViewById(R.id.submitted);
		cleared=(Button) findViewById(R.id.cleared);
		cleared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watchers, which make the hint views visible again.
				// For example, an empty amount shows its prompt and sets eflag to 1, so the views
				// are hidden afterwards. The flags end as flag 1, eflag 1 and sflag 10, which
				// blocks submit until the fields are filled again.
				eflag = 10;sflag = 10;flag = 10;
				orderduoduoid.setText("");
				savemoney.setText("");
				remark.setText("");
				ddid_ifsend.setVisibility(View.GONE);
				ddid_ifsendesum.setVisibility(View.GONE);
				ddid_ifsendinfo.setVisibility(View.GONE);
			}
		});
		// This first adapter holds the empty initial array and is not attached; getInfo creates
		// and attaches a new adapter after each lookup.
		adapter1 = new ArrayAdapter<String>(SaveEbi.this, android.R.layout.simple_dropdown_item_1line, attr);
		pd = Utils.getPd(SaveEbi.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);// 创建进度条对话框

		// The balance handler in getEbi dismisses this dialog on success, failure and exception.
		pd.show();
		sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		 // "0" is the fallback id when no login data is stored; it is sent as duoduoId in every
		 // request.
		 duoduoId = sp.getString("DUODUO_ID", "0");
		String cus_name = sp.getString("CUS_NAME", "");
		String fee = sp.getString("FEE", "");
		String isDyb= sp.getString("IS_DYB","") ;
		person.setText(cus_name);
		//输入多赢码验证
		orderduoduoid.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s,
										  int start, int count, int after) {
				// Cancels any lookup still in flight before the text changes, so a slow reply for
				// older input cannot overwrite flag after newer input.
				OkGo.getInstance().cancelTag(SaveEbi.this+ "URLStr.BSJSUSER");
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String msg = s.toString();
				int leg = msg.length();
				// Input shorter than 5 or longer than 11 characters is rejected locally. Lengths 5
				// to 11 start a lookup; an 11-digit number, for example, is looked up first and
				// can later become flag 9.
				if (leg < 5) {
					ddid_ifsend.setVisibility(View.VISIBLE);
					ddid_ifsend.setText("多赢码或手机号码填写有误");
					flag = 1;
				} else  if (leg>=5&&leg<=11){//多赢码或手机号
					// Flag goes back to 10 while the lookup is pending, so submit stops until
					// getInfo has classified the input.
					flag = 10;
					if (!Utils.ischeckConnection(getBaseContext())) {
						ddid_ifsend.setVisibility(View.VISIBLE);
						ddid_ifsend.setText("网络异常,请检查");
						// Without a connection no lookup is made and flag stays 10, so submit
						// stays blocked.
						return;
					}
					getInfo(msg.trim());
				}else if(leg>11){
					ddid_ifsend.setVisibility(View.VISIBLE);
					ddid_ifsend.setText("多赢码或手机号码填写有误");
					flag = 1;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		savemoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				// Refreshes ebisum so afterTextChanged compares the amount against the most
				// recently loaded balance.
				ebisum = Double.valueOf(dyb_e_total);
				if (ebisum <= 0 ) {
					ddid_ifsendesum.setVisibility(View.VISIBLE);
					ddid_ifsendesum.setText("余额不足");

				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				String money=s.toString().trim();
				if (money == null || "".equals(money)) {
					ddid_ifsendesum.setVisibility(View.VISIBLE);
					ddid_ifsendesum.setText("请输入e券");
					eflag = 1;
				} else {
					double allsum;
					try {
						allsum = Double.valueOf(money);
					} catch (NumberFormatException e) {
						allsum = -1;
					}

					// Unparsable text becomes -1, so this branch catches "abc", zero, negatives
					// and NaN. An amount of 50 against a balance of 30 fails the next check; any
					// positive amount up to the balance sets eflag to 3.
					if (!(allsum > 0)) {
						ddid_ifsendesum.setVisibility(View.VISIBLE);
						ddid_ifsendesum.setText("输入e券不正确");
						eflag = 2;
					} else if (allsum > ebisum) {
						ddid_ifsendesum.setVisibility(View.VISIBLE);
						ddid_ifsendesum.setText("输入e券不正确");
						eflag = 2;
					} else {
						ddid_ifsendesum.setVisibility(View.GONE);
						eflag = 3;
					}
				}
			}
		});
		//备注
		remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String info = s.toString().trim();
				// sflag is set here only to 3 and is never cleared by this watcher, so submit also
				// checks separately for an empty remark.
				if (s == null || "".equals(info)) {
					ddid_ifsendinfo.setVisibility(View.VISIBLE);
					ddid_ifsendinfo.setText("请输入备注,方便查询");
				} else  {
					ddid_ifsendinfo.setVisibility(View.GONE);
					sflag = 3;
				}
			}
		});
		// The balance request is sent after the watchers are attached, and its reply dismisses the
		// loading dialog.
		getEbi(duoduoId,fee,isDyb);
		//提交
		submitted=(Button) findViewById(R.id.submitted);
		submitted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled while the checks run and is re-enabled on every exit
				// path below, including just before the confirmation dialog is shown.
				submitted.setEnabled(false);
				if (!Utils.ischeckConnection(getBaseContext())) {
					ToastUtil.toastshow1(getApplicationContext(), "网络异常,请检查");
					submitted.setEnabled(true);
					return;
				}
				// Submit is refused while the balance is unknown (still -1) or zero.
				ebisum = Double.valueOf(dyb_e_total);
				if (ebisum <= 0 ) {
					ToastUtil.toastshow1(getApplicationContext(), "余额不足");
					submitted.setEnabled(true);
					return;
				}
				final String domyycode = orderduoduoid.getText().toString().trim();
				if (domyycode == null || "".equals(domyycode)) {
					ddid_ifsend.setVisibility(View.VISIBLE);
					ddid_ifsend.setText("请填写多赢码或手机号码");
					submitted.setEnabled(true);
					return;
				} else if (flag == 3) {
					// A single confirmed match such as "A," becomes "A", the value sent as
					// inputValue.
					msrc = mattr.replace(",", "").trim();
				}else	if (flag==9){
					// Flag 9 means an unregistered phone number, so the strict format is checked
					// again. On failure flag drops to 2, which blocks submit until a new lookup
					// runs.
					if (!domyycode.matches("^1[0-9]{10}$")) {
						ddid_ifsend.setVisibility(View.VISIBLE);
						ddid_ifsend.setText("手机号码格式填写有误");
						submitted.setEnabled(true);
						flag = 2;
						return;
					}
				}else {
					// Any other flag (1, 2, 4, 5 or 10) stops without a new message; the hint set
					// by the watcher or by getInfo already explains why.
					submitted.setEnabled(true);

					return;
				}

				final String money = savemoney.getText().toString().trim();
				if (money == null || "".equals(money)) {
					ddid_ifsendesum.setVisibility(View.VISIBLE);
					ddid_ifsendesum.setText("请输入e券数量");
					submitted.setEnabled(true);
					return;
				} else if (eflag != 3) {
					submitted.setEnabled(true);
					return;
				}
				final String remarks = remark.getText().toString().trim();
				if (remarks == null || "".equals(remarks)) {
					ddid_ifsendinfo.setVisibility(View.VISIBLE);
					ddid_ifsendinfo.setText("备注不能为空");
					submitted.setEnabled(true);
					return;
				} else if (sflag != 3) {
					submitted.setEnabled(true);
					return;
				}
				submitted.setEnabled(true);
				AlertDialog.Builder ab = new AlertDialog.Builder(SaveEbi.this,
						AlertDialog.THEME_HOLO_LIGHT);
				ab.setTitle("提示");
				ab.setMessage("您是否赠送" + money + "e券给"
						+ domyycode);
				ab.setNegativeButton("取消", null);
				ab.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
							// flag is read when the user confirms, not when submit was pressed.
							// Flag 9 sends the phone number through the no-card request; every
							// other case sends msrc with card type "0".
							if (flag==9){
								SavingNoCardEbi(duoduoId, domyycode, money, remarks, fee, isDyb);
								}else {
								SavingEbi(duoduoId, msrc, money, remarks, "0", regtype,fee,isDyb);
								}
							}
						});
				ab.create().show();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() ==R.id.action_shouye) {
			Intent resultIntent=new Intent(SaveEbi.this,IndexMainActivity.class);
			// CLEAR_TOP brings back an existing home activity and finishes the activities above it
			// in the task.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(resultIntent);
		}
		return super.onOptionsItemSelected(item);
	}
	//赠转e币
	private void SavingEbi(String duoduoId,String inputValue,String money,String orderMark,String cardtype,String regtype,String fee,String isDyb){
		// The dialog cannot be cancelled, so the user must wait for the reply; each handled
		// outcome dismisses it.
		proDialog = com.dd369.doying.utils.Utils.getPd(SaveEbi.this,"努力加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		proDialog.setCancelable(false);
		proDialog.show();
		// Parameters are encoded as GBK, the same as every request in this class.
		RequestParams params=new RequestParams("GBK");
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("inputValue",inputValue);
		params.addBodyParameter("money",money);
		params.addBodyParameter("orderMark",orderMark);
		params.addBodyParameter("cardtype",cardtype);
		params.addBodyParameter("regtype",regtype);
		params.addBodyParameter("fee",fee);
		params.addBodyParameter("isDyb",isDyb);
		// The Handler is created on the thread that calls this method, here the UI thread from the
		// dialog click, so the reply can update views directly.
		htpH = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=e_pass", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String data = (String) msg.obj;
						try {
							if (proDialog != null) {
								proDialog.dismiss();
							}
							String result=data.trim();
							Gson gson = new Gson();
							// A missing STATE or MESSAGE, or a malformed body, throws inside this
							// try and falls through to the generic retry toast.
							SendEbiListInfo info = gson.fromJson(result, SendEbiListInfo.class);
							// STATE "0002" means success. The global UPDATAB flag is raised, the
							// form is reset in the same order as the clear button, and the balance
							// is reloaded. Any other state shows the server's MESSAGE.
							if ("0002".equals(info.STATE.trim())) {
								MyApplication.UPDATAB= true;
								Toast.makeText(getApplicationContext(), "转送成功", Toast.LENGTH_SHORT).show();
								eflag = 10;sflag = 10;flag = 10;
								orderduoduoid.setText("");
								savemoney.setText("");
								remark.setText("");
								ddid_ifsend.setVisibility(View.GONE);
								ddid_ifsendesum.setVisibility(View.GONE);
								ddid_ifsendinfo.setVisibility(View.GONE);
								getEbi(duoduoId,fee,isDyb);
							} else {
								ToastUtil.toastshow1(getApplicationContext(), info.MESSAGE.trim());
							}
						} catch (Exception e) {
							if (proDialog != null) {
								proDialog.dismiss();
							}
							ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
						}
						break;
					case NetUtils.FAIL:
						if (proDialog != null) {
							proDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						if (proDialog != null) {
							proDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}, String.class);
		htpHs.add(htpH);

	}
	//无卡赠转
	private void SavingNoCardEbi(String duoduoId,String mobile,String ebi,String orderMark,String fee,String isDyb){
		proDialog= Utils.getPd(SaveEbi.this,"努力加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		proDialog.setCancelable(false);
		proDialog.show();
		RequestParams params=new RequestParams("GBK");
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("ebi",ebi);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("fee",fee);
		params.addBodyParameter("isDyb",isDyb);
		params.addBodyParameter("customerName","顾客");//顾客
		params.addBodyParameter("customer","");
		params.addBodyParameter("orderMark",orderMark);
		htpH = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=noCard", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String data = (String) msg.obj;
						try {
							if (proDialog != null) {
								proDialog.dismiss();
							}
							String result=data.trim();
							Gson gson = new Gson();
							SendEbiListInfo info = gson.fromJson(result, SendEbiListInfo.class);
							if ("0002".equals(info.STATE.trim())) {
								MyApplication.UPDATAB= true;
								Toast.makeText(getApplicationContext(), "转送成功", Toast.LENGTH_SHORT).show();
								eflag = 10;sflag = 10;flag = 10;
								orderduoduoid.setText("");
								savemoney.setText("");
								remark.setText("");
								ddid_ifsend.setVisibility(View.GONE);
								ddid_ifsendesum.setVisibility(View.GONE);
								ddid_ifsendinfo.setVisibility(View.GONE);
								getEbi(duoduoId,fee,isDyb);
							} else {
								ToastUtil.toastshow1(getApplicationContext(), info.MESSAGE.trim());
							}
						} catch (Exception e) {
							if (proDialog != null) {
								proDialog.dismiss();
							}
							ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
						}
						break;
					case NetUtils.FAIL:
						if (proDialog != null) {
							proDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						if (proDialog != null) {
							proDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}, String.class);
		htpHs.add(htpH);

	}

	//个人e币余额查询
	private void getEbi(String duoduoId,String fee,String isDyb){
		RequestParams params=new RequestParams("GBK");
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("fee", fee);
		params.addBodyParameter("isDyb", isDyb);
		htpH = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=e_count", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String data = (String) msg.obj;
						try {
							Gson gson = new Gson();
							SaveEbiSearch info = gson.fromJson(data.trim(), SaveEbiSearch.class);
							if ("0002".equals(info.STATE.trim())) {
								// Stored as text and re-parsed with Double.valueOf before each
								// amount edit and each submit.
								dyb_e_total=info.DYB_E_TOTAL.trim();
								Ebiyue.setText(dyb_e_total);
							}
							pd.dismiss();
						} catch (Exception e) {
							pd.dismiss();
							e.printStackTrace();
							ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
						}
						break;
					case NetUtils.FAIL:
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}, String.class);
		htpHs.add(htpH);
	}
	private String message="";
	/**
	 * Looks up the typed text together with the current user's id. The request is tagged so the
	 * text watcher and onDestroy can cancel it. onSuccess and onError only set flag, attr and
	 * mattr; onAfter runs afterwards, rebuilds the dropdown and updates the hint from the final
	 * flag.
	 */
	private void getInfo(final String msg){
		OkGo.get("http://www.shop.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId").tag(this+"URLStr.BSJSUSER").params("duoduoId", duoduoId).params("inputValue", msg)
		.execute(new JsonCommCallback<DDIDInfo>() {
					@Override
					public void onSuccess(DDIDInfo data, Call call, Response response) {
						String state = data.getSTATE();
						 message = data.getMESSAGE().trim();
						if ("0002".equals(state)) {
							arrlist =data.getRoot();
							int len = arrlist.size();
							attr = new String[len];
							StringBuffer mtemp=new StringBuffer();
							for (int i = 0; i < len; i++) {
								SendEBInfo inInfo = arrlist.get(i);
								attr[i] = inInfo.getVAL();
								mtemp.append(inInfo.getVAL() + ",");
							}
							mattr=mtemp.toString();
							regtype=data.getREGTYPE();;
							if (len==1) {
								// With a single match, the input is treated as the sender's own
								// account when either the typed text or the matched value equals
								// the user's id. For example, typing one's own code gives flag 1
								// and the "cannot gift yourself" hint.
								if(msg.equals(duoduoId)||duoduoId.equals(mattr.replace(",", "").trim())){
									flag = 1;
								}else{
									flag = 3;
								}
							}else{
								// Two or more matches give flag 5, which blocks submit. Choosing
								// an entry from the dropdown changes the text and starts a new
								// lookup.
								flag=5;
							}
						} else {
							attr = new String[0];
							mattr="";
							flag = 2;
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						flag = 4;
						attr = new String[0];
					}

					@Override
					public void onAfter(DDIDInfo data, Exception e) {
						super.onAfter(data, e);
						adapter1 = new ArrayAdapter<String>(SaveEbi.this, android.R.layout.simple_dropdown_item_1line, attr);
						orderduoduoid.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
						//填写11位手机号且没有对应的多赢码时，按未注册手机号处理，赠送时自动注册
						if(msg.length()==11&&flag==2 ){
							if (msg.matches("^1[0-9]{10}$")) {
								ddid_ifsend.setVisibility(View.VISIBLE);
								ddid_ifsend.setText("该手机号码没有注册。系统会自动注册并赠送e券");
								flag = 9;
							}
						}
						if (flag == 1) {
							ddid_ifsend.setVisibility(View.VISIBLE);
							ddid_ifsend.setText("无法为自己赠送e券");
						} else if (flag == 2) {
							ddid_ifsend.setVisibility(View.VISIBLE);
							ddid_ifsend.setText(message);
						} else if (flag == 4) {
							ddid_ifsend.setVisibility(View.VISIBLE);
							ddid_ifsend.setText("获取数据异常");
						} else if (flag == 3) {
							ddid_ifsend.setVisibility(View.GONE);
						} else if(flag==5){
							int len=attr.length;
							ddid_ifsend.setVisibility(View.VISIBLE);
							ddid_ifsend.setText("请选择多赢码");
						}
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// htpH is also in htpHs, so the isCancelled checks stop the same handle from being
		// cancelled twice. The lookup tag is cancelled separately because OkGo requests are not in
		// the list.
		if (null!=htpH){
			if (!htpH.isCancelled())
				htpH.cancel();
		}
		for (HttpHandler<String> h : htpHs) {
			if (null!=h && !h.isCancelled())
				h.cancel();
		}
		OkGo.getInstance().cancelTag(this+"URLStr.BSJSUSER");
	}
}
