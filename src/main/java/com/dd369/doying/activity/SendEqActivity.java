/*
 * Lets the user send e券 from their balance to another account, named by a phone number or a 多赢码
 * (the 多赢码 is also called the code below). onCreate loads the balance through getABE into
 * abeHandler. The submit click checks the recipient and the amount; a phone goes through getdym to
 * dymHandler, which opens either the confirmation directly (one code) or a picker dialog (several
 * codes). rdialog shows that confirmation with a second-level password box, and its OK calls
 * sendeq, whose reply in sendHandler clears the inputs and reloads the balance. The flags isWork
 * and abld, shared by the click listeners and the three Handlers, block overlapping requests;
 * mphone, inputM and dymList carry lookup data into the later dialogs.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

//转送e券
public class SendEqActivity extends Activity {
    /**
     * True while a code lookup or a transfer request is in flight; the click listeners refuse to
     * start a new request while it is set, and dymHandler and sendHandler clear it.
     */
    private boolean isWork = false;

    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.Ebiyue)
    private TextView Ebiyue;
    
    @ViewInject(R.id.tv_yue)
    private TextView tv_yue;
    
    @ViewInject(R.id.eb_send_person)
    private ClearEditText eb_send_person;
    @ViewInject(R.id.eb_send_person_num)
    private ClearEditText eb_send_person_num;
    @ViewInject(R.id.submitted)
    private Button submitted;   //提交

    //账户余额
    private Handler abeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Receives the balance reply for getABE; msg.what selects success, network failure or
			// data failure, and the loading dialog is dismissed first in every case.
			int what = msg.what;
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			switch (what) {
			case NetUtils.SUCESS:
				ABEListInfo suser = (ABEListInfo) msg.obj;
				String statu = suser.STATE;
				// Only STATE "0002" counts as success; the A_RECORD text of the first root entry
				// holds the balance and is shown in both labels.
				if("0002".equals(statu)){
					String value = suser.root.get(0).A_RECORD;
					Ebiyue.setText("余额:"+value+"e券");
					tv_yue.setText("可转送:"+value);
					// alle is the upper bound for the amount check on submit; if the text does not
					// parse, alle keeps its previous value, which is 0 on the first load, and
					// every positive amount is then refused.
					try {
						alle = Double.valueOf(value);
					} catch (Exception e) {
					}
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "获取失败");
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			}
			// abld is cleared for every reply kind, so the next successful transfer can request
			// the balance again.
			abld = false;
		};
	};

	private LoadingDialog loadingDialog;
	/**
	 * True while a balance request is pending, so getABE is not started a second time on top of
	 * it.
	 */
	private boolean abld;

	//查询多赢码列表
	private Handler dymHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles the lookup of codes for the entered phone and re-enables submit, which the
			// click listener disabled before it called getdym.
			int what = msg.what;
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			isWork = false;
			submitted.setEnabled(true);
			switch (what) {
			case NetUtils.SUCESS:
				DDIDInfo mBaseList = (DDIDInfo) msg.obj;
				String statue = mBaseList.getSTATE();
				if("0002".equals(statue)){
					dymList = mBaseList.getRoot();
					// With one code, the confirmation opens at once using the amount inputM and
					// the phone mphone saved at submit time. With several codes, popdybDialog lets
					// the user pick one. An empty list opens neither dialog.
					int sizedym = dymList.size();
					if(sizedym==1){
						SendEBInfo eBInfo = dymList.get(0);
						rdialog(inputM,eBInfo.getVAL(),mphone);
					}else if(sizedym>1){
						popdybDialog();
					}
				}else{
					if(loadingDialog!=null&&loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					isWork = false;
					ToastUtil.toastMsg(getApplicationContext(), "手机号码没有注册");
				}
				break;
			case NetUtils.FAIL:
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				isWork = false;
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				isWork = false;
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			}
		};
	};
	
	/**
	 * Codes returned by the last phone lookup; initBuilds copies them into the picker adapter.
	 */
	private ArrayList<SendEBInfo> dymList;
	//发送
	private Handler sendHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles the transfer reply; the confirmation's OK button is re-enabled here because
			// its click disabled it before sendeq ran.
			int what = msg.what;
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(okButton!=null){
				okButton.setEnabled(true);
			}
			switch (what) {
			case NetUtils.SUCESS:
				BaseList mBaseList = (BaseList) msg.obj;
				String statue = mBaseList.STATE;
				// On "0002" the confirmation closes, both inputs are cleared, and the balance is
				// reloaded unless a balance request is already pending.
				if("0002".equals(statue)){
					if(alertDialog!=null&&alertDialog.isShowing()){
						alertDialog.dismiss();
					}
					ToastUtil.toastMsg(getApplicationContext(), "转送成功");
					eb_send_person.setText("");
					eb_send_person_num.setText("");
					if(!abld){
						if(loadingDialog==null){
							loadingDialog = new LoadingDialog(SendEqActivity.this, R.layout.view_tips_loading2);
						}
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						abld = true;
						getABE();
					}
					MyApplication.UPDATAB = true;
					MyApplication.EBIFLAG = true;
				}else{
					// For any other state, the MESSAGE text from the server is shown as it came.
					ToastUtil.toastMsg(getApplicationContext(), mBaseList.MESSAGE);
				}
				break;
			case NetUtils.FAIL:
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			}
			// isWork is cleared for every reply kind, so a failed transfer can be sent again.
			isWork = false;
		};
	};

	private View footView;

	private TextView titleText;

	private View titleView;

	private ListDialog listDialog;

	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedyb_custom_new);
		ViewUtils.inject(this);
		top_text_center.setText("转送e券");
		// abld still has its default false at creation, so the balance load always starts here;
		// the loading dialog ignores taps outside it until abeHandler dismisses it.
		if(!abld){
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(this, R.layout.view_tips_loading2);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			abld = true;
			getABE();
		}
		submitted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				// Submit stays disabled during the checks. Every early return re-enables it; the
				// phone path leaves it disabled until dymHandler answers.
				submitted.setEnabled(false);
				String eb_send_person_str = eb_send_person.getText().toString();
				String eb_send_person_numstr = eb_send_person_num.getText().toString();
				if(eb_send_person_str==null||"".equals(eb_send_person_str.trim())){
					ToastUtil.toastMsg(getApplicationContext(), "请输入手机号码或者多赢码");
					submitted.setEnabled(true);
					return;
				}
				
				if(eb_send_person_numstr==null||"".equals(eb_send_person_numstr.trim())){
					ToastUtil.toastMsg(getApplicationContext(), "请输入转送额");
					submitted.setEnabled(true);
					return;
				}
				double sle;
				try {
					sle = Double.valueOf(eb_send_person_numstr);
				} catch (NumberFormatException e) {
					ToastUtil.toastMsg(getApplicationContext(), "请确认转送额填写是否正确");
					submitted.setEnabled(true);
					return;
				}
				// The amount must be above zero and no larger than the balance alle; for example,
				// with alle 100, an amount of 100 passes, while 100.5 or 0 is refused.
				if(sle<=0 || sle>alle){
					ToastUtil.toastMsg(getApplicationContext(), "请确认转送额填写是否正确");
					submitted.setEnabled(true);
					return;
				}
				String Uid = Utils.getdym(getApplicationContext());
				String Mobile = Utils.getmb(getApplicationContext());
				// The trimmed recipient is compared with the user's own code and phone from Utils,
				// so a transfer to oneself is refused in either form.
				if(Uid.equals(eb_send_person_str.trim())||Mobile.equals(eb_send_person_str.trim())){
					ToastUtil.toastMsg(getApplicationContext(), "无法为自己转送");
					submitted.setEnabled(true);
					return;
				}
				int length = eb_send_person_str.trim().length();
				// The recipient must be 5 to 11 characters long. An input of 1 followed by ten
				// digits, e.g. 13012345678, is treated as a phone and looked up. Any other input
				// in range, e.g. 12345, is treated as a code and goes straight to the
				// confirmation.
				if((length>=5)&&(length<=11)){
					if(eb_send_person_str.trim().matches("^1[0-9]{10}$")){  
				        //是手机号码
						if(!isWork){	
							// The phone and the amount are kept in fields because the lookup
							// reply, handled later in dymHandler and in the picker, needs them to
							// build the confirmation.
							mphone = eb_send_person_str.trim();
							inputM = eb_send_person_numstr;
							isWork = true;
							if(loadingDialog==null){
								loadingDialog = new LoadingDialog(SendEqActivity.this, R.layout.view_tips_loading2);
							}
							loadingDialog.setCanceledOnTouchOutside(false);
							loadingDialog.show();
							getdym(eb_send_person_str.trim());
						}
				    } 
					else{  
				    	//不是手机号码,为多赢码
						rdialog(eb_send_person_numstr,eb_send_person_str.trim(),"");
						// A code needs no lookup, so submit is re-enabled at once while the
						// confirmation is open.
						submitted.setEnabled(true);
				    } 
				}else{ 
					ToastUtil.toastMsg(getApplicationContext(), "请输入正确的手机号码或者多赢码");
					submitted.setEnabled(true);
				}
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//获得账号余额
	private void getABE() {
		// Posts the user's own code as duoduoId, GBK-encoded; abeHandler casts the reply to
		// ABEListInfo, the class passed here.
		RequestParams params = new RequestParams("GBK");
		String ddID = Utils.getdym(getApplicationContext());
		params.addBodyParameter("duoduoId", ddID);
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/my_index_mobile.jsp?action=abe", params, abeHandler, ABEListInfo.class);
	}
	//多赢码列表
	private void getdym(String dymm) {
		// Sends the user's own code together with the entered phone as inputValue; dymHandler
		// casts the reply to DDIDInfo.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
		params.addBodyParameter("inputValue", dymm);
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/dybadmin_mobile.jsp?action=e_duoduoId", params, dymHandler, DDIDInfo.class);
	}
	/**
	 * Holds one picker row's radio button and label; it is stored as the row view's tag, so
	 * recycled rows skip findViewById.
	 */
	class ViewHodlert{
		RadioButton butt;
		TextView text;
	}
	
	/**
	 * Adapter for the code picker. The field position marks the single checked row, and getView
	 * checks only the row whose index equals it; inside getView the parameter of the same name
	 * hides the field, so the code reads this.position.
	 */
	class TCadapter extends BaseAdapter<SendEBInfo>{
		
		public TCadapter(List<SendEBInfo> data) {
			super(data);
		}
		public int position = 0;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlert hodlert = null;
			if(convertView==null){
				hodlert = new ViewHodlert();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_item_list, parent, false);
				hodlert.text = (TextView) convertView.findViewById(R.id.dialog_item_text_dir);
				hodlert.butt = (RadioButton) convertView.findViewById(R.id.dialog_item_radiob_dir);
				convertView.setTag(hodlert);
			}else{
				hodlert = (ViewHodlert) convertView.getTag();
			}
			SendEBInfo sendEBInfo = data.get(position);
			String text = sendEBInfo.getTEXT();
			String val = sendEBInfo.getVAL();
			// Each row reads TEXT followed by VAL in parentheses.
			hodlert.text.setText(text+"("+val+")");
			if(this.position==position)
				hodlert.butt.setChecked(true);
			else
				hodlert.butt.setChecked(false);
			return convertView;
		}
		
		public void setSelectItem(int position){
			this.position = position;
		}
		public int getPosition(){
			return position;
		}
	}
	TCadapter tcAdapter;
	
	/**
	 * Sizes the picker dialog. It measures each row with measure(0, 0), an unspecified spec, and
	 * adds up their heights, then adds the title, the button bar and the top of the visible frame.
	 * If the total stays under MyApplication.height, the dialog wraps its content; otherwise its
	 * height is that value minus twice the button bar. For example, rows 600, bar 100, title 80
	 * and top 50 give 830, so on a height of 1280 the dialog wraps.
	 */
	public void refreshHeight(){
        ListAdapter adapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        
        Rect r = new Rect();
        SendEqActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int titleHeight = titleView.getMeasuredHeight();
        int footHeight = footView.getMeasuredHeight();
        int allheight = totalHeight + footHeight + titleHeight + r.top;
        WindowManager.LayoutParams p = listDialog.getWindow().getAttributes();
        int myHeight = MyApplication.height;
        if(allheight<myHeight){
        	p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
        	p.height = myHeight - 2*footHeight;
        }
        listDialog.getWindow().setAttributes(p);
	}
	/**
	 * The adapter is created once and reused. Each call resets the check mark to the first row and
	 * swaps the adapter's data for dymList, which drops codes left from an earlier lookup.
	 * refreshHeight runs last, once the rows are in place.
	 */
	private void initBuilds() {
		if(tcAdapter==null){
			List<SendEBInfo> data = new ArrayList<SendEBInfo>();
			tcAdapter = new TCadapter(data);
		}
		tcAdapter.setSelectItem(0);
		listview.setAdapter(tcAdapter);
		tcAdapter.data.clear();
		tcAdapter.data.addAll(dymList);
		refreshHeight();
    }
	/**
	 * Builds the picker from listview_dialog_cus and keeps listview, titleView, footView and
	 * listDialog in fields for refreshHeight and later dismissal; the okButton here is a local
	 * variable, not the field that sendHandler re-enables.
	 */
	private void popdybDialog() {
		ListDialog.Builder builder = new ListDialog.Builder(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.listview_dialog_cus, null);
		listview = (ListView) view.findViewById(R.id.buildings_listview);
		titleView = view.findViewById(R.id.title_view_text);
		titleText = (TextView) view.findViewById(R.id.title_view_text);
		footView = view.findViewById(R.id.include_dialog_button_item);
		Button okButton = (Button) view.findViewById(R.id.dialog_button_ok);
		Button noButton = (Button) view.findViewById(R.id.dialog_button_no);
		titleText.setText(mphone+"对应多个多赢码。请选择");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping a row only moves the check mark; the choice takes effect when OK is
				// pressed.
				tcAdapter.setSelectItem(position);
				tcAdapter.notifyDataSetChanged();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the confirmation for the checked code with the saved amount and phone; the
				// picker stays open until the confirmation's OK closes it.
				int position = tcAdapter.getPosition();
				SendEBInfo sendEBInfo = tcAdapter.data.get(position);
				String dymm = sendEBInfo.getVAL();
				rdialog(inputM,dymm,mphone);
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listDialog!=null&&listDialog.isShowing()){
					listDialog.disMiss();
				}
			}
		});
		// The dialog is shown before initBuilds, so refreshHeight can change the attributes of a
		// window that already exists.
		listDialog = builder.listDialog(view);
		listDialog.setCanceledOnTouchOutside(false);
		listDialog.show();
		initBuilds();
	}
	
	//转e请求
	private void sendeq(String DiumId,String sIn,String spas){
		// Posts the action name, the user's code, the recipient code, the amount and the
		// second-level password as pwd2; sendHandler casts the reply to BaseList.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("action", "songlpqa");
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
		params.addBodyParameter("inputDuoduoid", DiumId);
		params.addBodyParameter("inputMoney", sIn);
		params.addBodyParameter("pwd2", spas);
		NetUtils.postHttp(null, "https://www.mall.example/mobile/new/dybadmin_mobile.jsp", params, sendHandler, BaseList.class);
	}
	/**
	 * Hold the confirmation that is currently open, so that sendHandler can close it and re-enable
	 * its OK button.
	 */
	AlertDialog alertDialog;
	private Button okButton;
	private String mphone;
	private String inputM;
	private double alle = 0;
	private double yue = 0;
	private int hab = 0;
	//转e二次确认
	private void rdialog(final String sIn,final String DiumId,final  String myhone){
		// The recipient is shown as phone(code) when a phone was used, and as the code alone
		// otherwise.
		String txayem0 = "";
		if(myhone!=null&&!"".equals(myhone)){
			txayem0 = myhone+"("+DiumId+")";
		}else{
			txayem0 = DiumId;
		}
		View conv = LayoutInflater.from(this).inflate(R.layout.dialog_comm_arlert_sub, null);
		TextView titleAl = (TextView) conv.findViewById(R.id.comm_alert_title_text);
		TextView contentView = (TextView) conv.findViewById(R.id.comm_alert_content);
		// Stored in the field so sendHandler re-enables this dialog's OK once the reply arrives.
		okButton = (Button) conv.findViewById(R.id.comm_alert_ok);
		Button cancelbutton = (Button) conv.findViewById(R.id.comm_alert_cancel);
		final ClearEditText cet = (ClearEditText) conv.findViewById(R.id.cet_pwdej);
		TextView tv_findpwd = (TextView) conv.findViewById(R.id.tv_findpwd);
		tv_findpwd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendEqActivity.this,FindPw2NewActivity.class);
				startActivity(intent);
			}
			
		});
		contentView.setText("转送 "+sIn+"e券 到"+txayem0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(conv);
		alertDialog = builder.create();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK stays disabled until sendHandler answers; it is enabled again right away only
				// if the password field is empty.
				okButton.setEnabled(false);
				String pass = cet.getText().toString();
				if(pass!=null&&!"".equals(pass.trim())){
					// An open picker is closed before the transfer is sent.
					if(listDialog!=null&&listDialog.isShowing()){
						listDialog.disMiss();
					}
					if(!isWork){
						isWork = true;
						if(loadingDialog==null){
							loadingDialog = new LoadingDialog(SendEqActivity.this, R.layout.view_tips_loading2);
						}
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						sendeq(DiumId,sIn,pass);
					}
					
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "请输入二级密码");
					okButton.setEnabled(true);
				}
			}
		});
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes messages already queued on the three Handlers, so those replies are not handled
		// after the screen is destroyed.
		if(abeHandler!=null){
			abeHandler.removeCallbacksAndMessages(null);
		}
		if(dymHandler!=null){
			dymHandler.removeCallbacksAndMessages(null);
		}
		if(sendHandler!=null){
			sendHandler.removeCallbacksAndMessages(null);
		}
	}
	
}
