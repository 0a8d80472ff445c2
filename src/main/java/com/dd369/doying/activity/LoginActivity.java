/*
 * Runs the login screen. It checks the account name (5–11 characters) and password (6–16
 * characters) and then posts them to the login service. A name matching 1 followed by ten digits
 * first goes through a lookup request. When that lookup reports more than one code, a dialog lets
 * the user pick one and re-enter the password, and that code is then used as customerId. The
 * isWork flag and the shared loading dialog ld span each chain of requests. On success, user data
 * is stored in shared preferences, and the screen either finishes with result 2 or opens an
 * activation screen. Result codes from child screens are forwarded to the caller.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.dd369.doying.contant.MyConstant;
import com.dd369.doying.domain.DYMInfo;
import com.dd369.doying.domain.DYMList;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.domain.UserList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity
{
	private EditText username_edt;
	private EditText password_edt;
	private TextView person_title_text;
	private TextView login_acount;
	private TextView login_page_find_password;
	private Button loginBut;
	private LoadingDialog ld;
	private TextView registBut;
	private ImageView person_title_return;
	private CheckBox login_switchBtn;
	private TextView login_user_shopname;
	private TextView login_user_beizhu;
	private ImageButton top_back;
	private ProgressDialog dialog;
	/**
	 * Filled from the lookup reply's root list and copied into the dialog adapter by initBuilds.
	 */
	private ArrayList<DYMInfo> dymList;
	
	/**
	 * Cleared on each login tap and set only after validation passes. Choosing an entry in the
	 * dialog replaces customerId with the selected code.
	 */
	private String customerId,password;
	/**
	 * The "loginInfo" preferences; only the CLASSES value is written here, in hdreq.
	 */
	private SharedPreferences sp=null;
	private SharedPreferences.Editor edit = null;
	private ListDialog listDialog;
	/**
	 * Created once and reused each time the dialog opens; only its data and selection are reset.
	 */
	private TCadapter tcAdapter;
	private View footView;
	private View titleView;
	private ClearEditText cet_login_pwd;
	private TextView tv;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity1);

		sp=getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		
		TextView person_title_return  = (TextView) findViewById(R.id.person_title_return);
		username_edt = (EditText) findViewById(R.id.login_input_name);
		password_edt = (EditText) findViewById(R.id.login_input_password);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		login_acount = (TextView) findViewById(R.id.login_page_input_name);
		login_page_find_password = (TextView) findViewById(R.id.login_page_find_password);
		loginBut = (Button) findViewById(R.id.login_comfirm_button);
		registBut = (TextView) findViewById(R.id.register_link);
		login_switchBtn =(CheckBox) findViewById(R.id.login_switchBtn);
		top_back = (ImageButton) findViewById(R.id.top_back);
		
		//切换密码明文/密文显示，并把光标移到末尾
		login_switchBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
           			 password_edt.setInputType(InputType.TYPE_CLASS_TEXT
           			         | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
           			 Editable ea = password_edt.getText();
           			 Selection.setSelection(ea, ea.length());
				}
				else
				{
					password_edt.setInputType(InputType.TYPE_CLASS_TEXT
	                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable ea = password_edt.getText();
	       			 Selection.setSelection(ea, ea.length());
				}
			}
		});
		
		person_title_return.setVisibility(View.GONE);
		top_back.setOnClickListener(new View.OnClickListener() 
		{
				@Override
				public void onClick(View v) 
				{
					// Result 1 is the same code set on any key press and forwarded from child
					// screens in onActivityResult.
					LoginActivity.this.setResult(1);
					LoginActivity.this.finish();
				}
			});
		login_page_find_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				Intent intent=new Intent(LoginActivity.this, FindPwNewActivity.class);
				// Request code 21 is shared with the register screen, so results 4 and 6 from
				// either screen prefill the username.
				startActivityForResult(intent, 21);
			}
		});
		loginBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Clearing first means an attempt that fails validation leaves no earlier
				// credentials behind.
				customerId = "";
				password = "";
				
				// Blocks a second tap while a lookup or login request is still pending.
				if(isWork)
				{
					ToastUtil.toastMsg(getApplicationContext(), "正在网络访问");
					return;
				}
				String name = username_edt.getText().toString();
				String pw = password_edt.getText().toString();

				if ("".equals(name)) 
				{
					ToastUtil.toastMsg(getApplicationContext(),"用户名不能为空");
					return;
				}
				else
				{
					// The empty check uses the raw text but the length check uses the trimmed
					// text. For example, "   " passes the first check, then trims to length 0 and
					// is rejected. The untrimmed text is what gets sent.
					int cutverl = name.trim().length();
					if (cutverl < 5 || cutverl > 11)
					{
						ToastUtil.toastMsg(getApplicationContext(),"用户名不合法");
						return;
					}
				}

				if ("".equals(pw)) 
				{
					ToastUtil.toastMsg(getApplicationContext(),"密码不能为空");
					return;
				}
				else
				{
					int cutverl = pw.trim().length();
					if (cutverl < 6 || cutverl > 16)
					{
						ToastUtil.toastMsg(getApplicationContext(),"密码不合法");
						return;
					}
				}
				customerId=name;
				password=pw;

				if(ld ==null)
				{
					ld = new LoadingDialog(LoginActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				
				ld.show();
				
				// Set before either request starts; every handler outcome resets it to false.
				isWork=true;
				//手机号先查询对应的多赢码
				if(customerId.matches("^1[0-9]{10}$"))
				{
					phonehas();
				}
				else
				{
					request();
				}
			}
		});
	
		registBut.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(LoginActivity.this, RegisterNewActivity.class);
				startActivityForResult(intent, 21);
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
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt)
	{

		// Runs for any key, so leaving with Back returns result 1 to the caller.
		setResult(1);
		return super.onKeyDown(keyCode, evt);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
			super.onActivityResult(requestCode, resultCode, intent);
			// Results 1 and 2 from any child, including the activation screen started with code
			// 234, are passed up and close this screen.
			if (resultCode == 1)
			{
				LoginActivity.this.setResult(1);
				finish();
			} 
			else if (resultCode == 2) 
			{
				LoginActivity.this.setResult(2);
				finish();
			} 
			else if (resultCode == 4 && requestCode == 21)
			{
				if(intent!=null)
				{
					String id=intent.getStringExtra("ddid");
					username_edt.setText(id);
				}
			}
			else if(resultCode==6&&requestCode==21)
			{
				if(intent!=null)
				{
					String id=intent.getStringExtra("ddid");
					username_edt.setText(id);
				}
			}
	}
	
	private void phonehas()
	{
		// Only reached when customerId is eleven digits, so it goes into the query string as plain
		// digits; the reply arrives in hdphone.
		NetUtils.getHttp(null, "http://www.shop.example/dyb/duoduoid_cname.jsp?action=check&duoduoId="+customerId, hdphone, DYMList.class);
	}
	
	/**
	 * True from the moment a request starts until its handler finishes. The multi-code branch
	 * resets it before showing the dialog, and the dialog's OK button sets it again.
	 */
	private boolean isWork = false;
	private Handler hdphone = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case NetUtils.SUCESS:
			{
				DYMList list = (DYMList) msg.obj;
				String dybcount = list.dybcount;
				dymList = list.root;
				
				int count=0;

				try 
				{
					// A null or non-numeric dybcount leaves count at 0. For example, "2" opens the
					// chooser, while "1", "0" or garbage logs in directly with the phone number,
					// and the loading dialog stays up through that second request.
					count = Integer.valueOf(dybcount);
				} catch (Exception e)
				{
				}

					if(count>1)
					{
						if(ld!=null &&ld.isShowing()) 
						{
							ld.dismiss();
						}
						isWork = false;
						popdybDialog();
					}
					else
					{
						request();
					}
			}
			break;
		
			case NetUtils.FAIL:// 无网络
			{
				if(ld!=null && ld.isShowing())
				{
					ld.dismiss();
				}
				isWork=false;
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			}
			break;
			case NetUtils.EXCEP: //server出现异常
			{
				if(ld!=null && ld.isShowing())
				{
					ld.dismiss();
				}
				isWork=false;
				ToastUtil.toastMsg(getApplicationContext(), "服务异常");
			}
			break;
			}
		};
			
	};
	private Handler hdreq=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			int what=msg.what;
			// Dismissed first so the loading dialog closes for every outcome, including unknown
			// codes.
			if(ld!=null && ld.isShowing())
			{
				ld.dismiss();
			}
			switch (what)
			{
				case NetUtils.SUCESS:
				{
					UserList user_list= (UserList) msg.obj;
						if("0002".equals(user_list.STATE))//成功
						{
							if(listDialog!=null&&listDialog.isShowing())
							{
								listDialog.disMiss();
							}
							
							((MyApplication) getApplication()).setAbe(null);
							// Relies on root holding at least one entry whenever STATE is "0002".
							// This local sp hides the field only inside this block and writes id,
							// mobile and the entered password to "userpassword".
							UserInfo info = user_list.root.get(0);
							Utils.edit(getApplicationContext(), info);
							String cusid = Utils.getValue(getApplicationContext(), "CUS_DYB");
					
							SharedPreferences sp = getSharedPreferences("userpassword", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("userid", info.DUODUO_ID);
							edit.putString("mobile", info.MOBILE);
							edit.putString("userpw", password);
							edit.apply();
							// For CUS_DYB "0051", the activation screen opens instead of
							// finishing. Its result 1 or 2 then closes this screen through
							// onActivityResult.
							if("0051".equals(cusid))
							{
								Intent intenAct=new Intent(LoginActivity.this,ActiAccActivity.class);
								startActivityForResult(intenAct, 234);
							}
							else
							{
								LoginActivity.this.setResult(2);
								LoginActivity.this.finish();
							}
						}
						else
						{
							ToastUtil.toastMsg(getApplicationContext(), user_list.MESSAGE);
						}
						//获取到用户登录的信息
						if(user_list.root!=null && !user_list.root.isEmpty())
						{
							int isceiba=user_list.root.get(0).CLASSES;
							sp.edit().putInt("CLASSES", isceiba).apply();
							MyConstant.ISCEIBA=isceiba;
						}
				}
				break;
				case NetUtils.FAIL:// 无网络
				{
					ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				}
				break;
				case NetUtils.EXCEP: //server出现异常
				{
					ToastUtil.toastMsg(getApplicationContext(), "服务异常");
				}
				break;
			}
			isWork = false;
		}
			
	};
	
	/**
	 * Builds and shows the code chooser, then fills it. initBuilds must come after listDialog is
	 * assigned, because refreshHeight sizes listDialog's window.
	 */
	private void popdybDialog()  //多个多赢码对话框
	{
		ListDialog.Builder builder = new ListDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.listview_dialog_cus_login, null);
		listview = (ListView) view.findViewById(R.id.buildings_listview);
		titleView = view.findViewById(R.id.title_view_text);
		cet_login_pwd = (ClearEditText) view.findViewById(R.id.cet_login_pwd);
		tv = (TextView) view.findViewById(R.id.title_view_text);
		footView = view.findViewById(R.id.include_dialog_button_item);
		Button butL = (Button) view.findViewById(R.id.dialog_button_ok);
		Button butR = (Button) view.findViewById(R.id.dialog_button_no);
		tv.setText(customerId+"对应多个多赢码。请选择");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adp, View item,int position, long id) 
			{
				tcAdapter.setSelectItem(position);
				tcAdapter.notifyDataSetChanged();
				return;
			}
		});
		
		butL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String text = cet_login_pwd.getText().toString();
				// Password length must be 6–16 on the untrimmed text, unlike the main form, which
				// trims before counting.
				if(text==null || "".equals(text) || text.length()>16 || text.length()<6)//密码验证
				{
					ToastUtil.toastMsg(getApplicationContext(), "密码有误");
					return;
				}
				
				password=text;
				if(ld ==null)
				{
					ld = new LoadingDialog(LoginActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				
				ld.show();
				isWork = true;
				// initBuilds resets the selection to 0, so pressing OK without tapping a row uses
				// the first code.
				int position = tcAdapter.getPosition();
				DYMInfo info = tcAdapter.data.get(position);
				customerId = info.val; //获取到多赢码
				request();
			}
		});
		
		butR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel only closes the dialog; isWork was already cleared before it opened.
				if(listDialog!=null&&listDialog.isShowing())
				{
					listDialog.disMiss();
				}
			}
		});
		listDialog = builder.listDialog(view);
		listDialog.setCanceledOnTouchOutside(false);
		listDialog.show();
		initBuilds();
	}
	
	//填充多赢码列表
		private void initBuilds() 
		{
			// The adapter is attached before its list is refilled; it holds the same list object,
			// so refreshHeight counts the new rows.
			if (tcAdapter == null)
			{
				tcAdapter = new TCadapter(new ArrayList<DYMInfo>());
			}
			tcAdapter.setSelectItem(0);
			listview.setAdapter(tcAdapter);
			tcAdapter.data.clear();
			tcAdapter.data.addAll(dymList);
			
			refreshHeight();
		}
			//调整高度
		public void refreshHeight()
		{
			// Sums the measured height of each row plus the title, footer and status-bar heights,
			// then compares the total with MyApplication.height. For example, with rows 20×100,
			// title 80, footer 120, status 60, the total is 2260. Against a height of 1920 that
			// caps the dialog at 1920−240=1680. Five rows give 760, which wraps content.
			ListAdapter adapter = listview.getAdapter();
			int totalHeight = 0;
			for (int i = 0, len = adapter.getCount(); i < len; i++)
			{
				// listAdapter.getCount()返回数据项的数目
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			Rect frame = new Rect();  
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			 int statusBarHeight = frame.top; 
			 int titleHei = titleView.getMeasuredHeight();
			 int cetpwdHei = footView.getMeasuredHeight();
			totalHeight=totalHeight+cetpwdHei+titleHei+statusBarHeight;
			
			WindowManager.LayoutParams par = listDialog.getWindow().getAttributes();
			int height = MyApplication.height;
			
			// Equal heights also take the capped branch, so a list exactly filling the screen is
			// still limited.
			if (totalHeight > height || totalHeight == height)
			{
				par.height = height - cetpwdHei*2;
			}
			else
			{
				par.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			listDialog.getWindow().setAttributes(par);
		}
	
	private void request() 
	{
		// Body parameters are encoded as GBK for the login service.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("password", password);
		NetUtils.postHttp(null, "http://www.shop.example/mobile/new/login_mobile.jsp", params, hdreq, UserList.class);
	}
	
	//多赢码列表适配器
	 class TCadapter extends com.dd369.doying.base.BaseAdapter<DYMInfo>
	 {
		 	/**
		 	 * Index of the checked row; getView checks the radio only for this index, so at most
		 	 * one row appears selected.
		 	 */
		 	public int position= 0;
		 
			public TCadapter(List<DYMInfo> data)
			{
				super(data);
			}

			@Override
			public View getView(int index, View convertView, ViewGroup parent)
			{
				ViewHodlert hodlert = null;
				View view = null;
				if (convertView == null)
				{
					hodlert = new ViewHodlert();
					LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
					view = inflater.inflate(R.layout.dialog_item_list1, parent, false);
					hodlert.text = (TextView) view.findViewById(R.id.dialog_item_text_dir);
					hodlert.butt = (RadioButton) view.findViewById(R.id.dialog_item_radiob_dir);
					view.setTag(hodlert);
				} 
				else 
				{
					view = convertView;
					hodlert = (ViewHodlert) view.getTag();
				}

				 DYMInfo map = data.get(index);
				String textStr = map.text;
				String valStr = map.val;
				
				 // Each row shows the entry's text with its code in brackets, for example
				 // "name(code)".
				 hodlert.text.setText(textStr+"("+valStr+")");
				 
				if(position==index)
				{
					hodlert.butt.setChecked(true);
				}
				else
				{
					hodlert.butt.setChecked(false);
				}
				
					return view;
				}
			
			public void setSelectItem(int id) 
			{
				position = id;
				return;
			}
	 
	        public int getPosition()
	        {
	            return position;
	        }
		}
	
	 /**
	  * Holds a row's views in the row's tag so that recycled rows skip findViewById.
	  */
	 class ViewHodlert 
	 {
		 	TextView text;
			 RadioButton butt;
	 }
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
