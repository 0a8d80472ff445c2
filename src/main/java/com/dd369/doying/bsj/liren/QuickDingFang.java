/*
 * Books a service at one shop, identified by the "duoduoId" extra. getRoomData fetches the
 * projects, masters and rooms for a time. It fills the spinner lists from root1 and root2, and
 * fills mRoot3 for the room list. The spinner listeners keep the chosen project and master in
 * check1 and check2, and the row checkboxes keep selectRoom. confirmListener checks every field
 * and shows a summary dialog, and its positive button calls getDate to post the booking. Picking a
 * new time through onTouch clears selectRoom and reloads. The static spinner lists are shared by
 * every instance, so the back paths and a successful booking empty them.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.QuickDingFangInfo;
import com.dd369.doying.domain.QuickDingFangRoot1Info;
import com.dd369.doying.domain.QuickDingFangRoot2Info;
import com.dd369.doying.domain.QuickDingFangRoot3Info;
import com.dd369.doying.domain.SelectDingFangRoot3Infos;
import com.dd369.doying.domain.StateListInfo;
import com.dd369.doying.ui.CustomerSpinner;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 定房: 选择项目, 技师和房间后提交预定
 */
public class QuickDingFang extends Activity implements View.OnTouchListener{
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;
    @ViewInject(R.id.person_title_text)    
    private TextView person_title_text;
    @ViewInject(R.id.person_search)    
    private ImageView person_search;
    private ArrayAdapter<String> projectAdapter;
    @ViewInject(R.id.projectspinner)    
    private CustomerSpinner projectspinner;
    private ArrayAdapter<String> mastersAdapter;
    @ViewInject(R.id.mastersspinner)    
    private CustomerSpinner mastersspinner;
    @ViewInject(R.id.choosedate)    
    private EditText choosedate;
    @ViewInject(R.id.fangjian_tishi)  
    private TextView fangjian_tishi;//房间提示语
    @ViewInject(R.id.dingfang_listview)  
    private MyListView dingfang_listview;//listview
    @ViewInject(R.id.contacts)  
    private EditText contacts;//联系人
    @ViewInject(R.id.tels)  
    private EditText tels;//电话
    @ViewInject(R.id.confirm)  
    private Button confirm;//确认
    @ViewInject(R.id.humannum)  
    private EditText humannum;
    /**
     * Read from the "duoduoId" extra in onCreate and sent with both the room-list and booking
     * requests.
     */
    private String ddid;//店铺id
    private ProgressDialog mProgressDialog;
    private SelectDingFangRoot3Infos mSelectDingFangRoot3Infos;
    private String getDateRoomURL;
    /**
     * Assigned only inside confirmListener, after trimming the phone field. The search screen
     * receives whatever value it holds when the search icon is tapped.
     */
    private String tel;
    
    private static String spinnerM;
    private static String spinnerP;
    /**
     * Holds the chosen time as "yyyy-MM-dd HH:mm". It starts as the current time in onCreate, and
     * the picker's OK button replaces it. It is static, so it is shared across instances and
     * outlives the activity.
     */
    private static String date;
    /**
     * Copy of date with the hyphens removed, so "yyyy-MM-dd HH:mm" becomes "yyyyMMdd HH:mm".
     */
    private static String dates;
    /**
     * These two lists are static, so they outlive the activity. They are filled in the same order
     * as mRoot1 and mRoot2, so a spinner position indexes the matching entity list.
     */
    private static ArrayList<String> projectList = new ArrayList<String>();//项目集合,显示
    private static ArrayList<String> mastersList = new ArrayList<String>();//技师集合,显示
    private ArrayList<QuickDingFangRoot1Info> mRoot1 = new ArrayList<QuickDingFangRoot1Info>();//项目的实体总集合
    /**
     * Set only by the project spinner listener. It stays null until the spinner reports a
     * selection, and confirm refuses to continue while it is null.
     */
    private QuickDingFangRoot1Info check1 = null;
    private ArrayList<QuickDingFangRoot2Info> mRoot2 = new ArrayList<QuickDingFangRoot2Info>();//技师的实体总集合
    private QuickDingFangRoot2Info check2 = null;
    private ArrayList<QuickDingFangRoot3Info> mRoot3 = new ArrayList<QuickDingFangRoot3Info>();//房间的实体总集合
    private static StringBuffer  sb;//选择的日期时间
    /**
     * Rooms whose checkbox is ticked. The adapter adds and removes entries here, and confirm needs
     * exactly one entry to proceed.
     */
    private ArrayList<QuickDingFangRoot3Info> selectRoom = new ArrayList<QuickDingFangRoot3Info>();
    private MyBaseAdapter listAdapter = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and lets the window resize when it does open, so the
		// contact fields stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    setContentView(R.layout.activity_quickdingfang);
	    ViewUtils.inject(this);
	    Intent intent = getIntent();//获取传来的值
  	    ddid = intent.getStringExtra("duoduoId");
  	    person_title_text.setText("服务预定");
  	    person_search.setVisibility(View.VISIBLE);
  	    listAdapter = new MyBaseAdapter();
	    dingfang_listview = (MyListView) findViewById(R.id.dingfang_listview);
  	    person_title_return.setOnClickListener(new View.OnClickListener() {//返回键
				@Override
				public void onClick(View view) {
					projectList.clear();
					mastersList.clear();
					finish();
				}
			});
  	    person_search.setOnClickListener(new View.OnClickListener() {//右上角的搜索的图标
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(QuickDingFang.this,QuickDingFangSearching.class);
					intent.putExtra("tels", tel);
					intent.putExtra("duoduoId", ddid);
					startActivity(intent);
				}
			});
  	    // The default time uses the same "yyyy-MM-dd HH:mm" pattern the picker writes. The
  	    // server's bookdate therefore has one shape whether or not the user picks a time.
  	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		Date currentDate = new Date();
		String mDateTime = format.format(currentDate);
		choosedate.setText(mDateTime);
		date = mDateTime.toString();
		choosedate.setOnTouchListener(this);
  	    initView();//填入本地保存的联系人和电话,设置确认按钮事件
  	    // The same list objects go to the spinners and to their ArrayAdapters. getRoomData can
  	    // then refill them in place and only needs to notify.
  	    projectspinner.setList(projectList);
  	    mastersspinner.setList(mastersList);
  	    projectAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,projectList);
  	    projectspinner.setAdapter(projectAdapter);//项目下拉框
  	    projectspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//项目下拉框事件
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// pos indexes mRoot1 directly because projectList was built from mRoot1 in the
					// same order. For example, position 2 in the spinner is mRoot1.get(2).
					check1 = mRoot1.get(pos);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {			
				}
			});
  	    mastersAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mastersList);
  	    mastersspinner.setAdapter(mastersAdapter);//技师下拉框
  	    mastersspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//技师下拉框事件
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Same position mapping as the project spinner, here between mastersList and
					// mRoot2.
					check2 = mRoot2.get(pos);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {		
				}
			});
  	   // The spinners and room list stay empty until this response arrives.
  	   getRoomData(date);//进入页面即请求房间数据,通过date默认的时间参数
    }
	private void initView(){
  	    // Pre-fills the contact fields from the "loginInfo" preferences. An empty string is used
  	    // when the user has never logged in.
  	    SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
  	    String linkMan = sp.getString("CUS_NAME", "");
  		String linkTel = sp.getString("MOBILE", "");
  		contacts.setText(linkMan);
  		tels.setText(linkTel);
  		confirm.setOnClickListener(confirmListener);//确认的点击事件
	}
	View.OnClickListener confirmListener = new View.OnClickListener() {//确认点击事件
		@Override
		public void onClick(View view) {
			// Disabled first so repeated taps cannot start a second check. Every early return and
			// branch below turns it back on.
			confirm.setEnabled(false);
			if (!Utils.ischeckConnection(getApplicationContext())) {
				ToastUtil.toastshow1(getApplicationContext(), "连接网络异常,请检查");
				confirm.setEnabled(true);
				return;
			}
			SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			String CUSTOMER_ID = sp.getString("CUSTOMER_ID", "");
			String STATE = sp.getString("STATE", "");
			// A user counts as logged in only when both CUSTOMER_ID and STATE are non-empty.
			// Otherwise the else branch opens LoginActivity with request code 60.
			if(CUSTOMER_ID != null && !"".equals(CUSTOMER_ID) && STATE != null && !"".equals(STATE)){			
				if(check1 == null){
					confirm.setEnabled(true);
					ToastUtil.toastshow1(getApplicationContext(), "项目需要选择");
				}else if(check2 == null){
					confirm.setEnabled(true);
					ToastUtil.toastshow1(getApplicationContext(), "师傅需要选择");
				}else{
					// The checks run in this order: project, master, headcount, contact, phone,
					// then room count. Only the first failing check shows its toast.
					final String humannums = humannum.getText().toString().trim();if(humannums == null || "".equals(humannums)){
						ToastUtil.toastshow1(getApplicationContext(), "请填写人数");
						confirm.setEnabled(true);
					}else{
						final String contact = contacts.getText().toString().trim();
						if(contact == null || "".equals(contact)){
							ToastUtil.toastshow1(getApplicationContext(), "请填写联系人");
							confirm.setEnabled(true);
						}else{
							tel = tels.getText().toString().trim();
							if(tel == null || "".equals(tel)){
								ToastUtil.toastshow1(getApplicationContext(), "请填写联系电话");
								confirm.setEnabled(true);
							}else if(!tel.matches("^1[3-9][0-9]\\d{8}$")){
							    ToastUtil.toastshow1(getApplicationContext(), "请输入正确的手机号码");
							    confirm.setEnabled(true);
	                        }else{
							    if(selectRoom.size() == 0){//房间最少选择一个
	                                ToastUtil.toastshow1(getApplicationContext(), "请选择房间");
	                                confirm.setEnabled(true);
	                            }else if(selectRoom.size() > 1){//房间最多只能选择一个
	                                ToastUtil.toastshow1(getApplicationContext(), "只能选择一间房间");
	                                confirm.setEnabled(true);
	                            }else if (selectRoom.size() == 1) {
	                                AlertDialog.Builder builder = new AlertDialog.Builder(QuickDingFang.this, AlertDialog.THEME_HOLO_LIGHT);
	                                builder.setTitle("提示");
	                                int selectRoomSize = selectRoom.size();
	                                for(int i=0; i<selectRoomSize; i++){
	                                    QuickDingFangRoot3Info rootlistinfo = selectRoom.get(i);
	                                    mSelectDingFangRoot3Infos = new SelectDingFangRoot3Infos();
	                                    mSelectDingFangRoot3Infos.ROOMNUM = rootlistinfo.ROOMNUM;
	                                    mSelectDingFangRoot3Infos.ID = rootlistinfo.ID;
	                                    mSelectDingFangRoot3Infos.ROOMNAME = rootlistinfo.ROOMNAME;
	                                    mSelectDingFangRoot3Infos.HOLDNUM = rootlistinfo.HOLDNUM;
	                                    mSelectDingFangRoot3Infos.DUODUO_ID = rootlistinfo.DUODUO_ID;
	                                    mSelectDingFangRoot3Infos.ATTR = rootlistinfo.ATTR;
	                                    mSelectDingFangRoot3Infos.STATE = rootlistinfo.STATE;
	                                    mSelectDingFangRoot3Infos.RN = rootlistinfo.RN;
	                                }
	                                // date is read when the summary is built. The positive button
	                                // reads it again when pressed, so both show the time currently
	                                // chosen.
	                                builder.setMessage("您定的房间编号是:"+mSelectDingFangRoot3Infos.ROOMNUM+","+mSelectDingFangRoot3Infos.ROOMNAME+",时间为:"+date+",您定的项目是:"+
	                                    check1.DESCR+",您定的师傅为:"+check2.BEAUTYNAME+",联系人:"+contact+",联系电话:"+tel);
	                                builder.setNegativeButton("取消", null);
	                                // The button is re-enabled before the dialog appears.
	                                // Cancelling the dialog therefore leaves the form usable.
	                                confirm.setEnabled(true);
	                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                                    @Override
	                                    public void onClick(DialogInterface dialogs, int which) {	
	                                        // Only the room number from the copied selection is
	                                        // sent, as bookcheckString. The other copied fields
	                                        // appear only in the summary text.
	                                        getDate(mSelectDingFangRoot3Infos.ROOMNUM, date, check1.PROJECTNUM, check2.BEAUTYNUM, humannums, contact, tel);
	                                    }
	                                });	
	                                builder.create().show();
	                            }
                           }
						}
				   }
				}
			}else{
				Intent intent = new Intent(QuickDingFang.this,LoginActivity.class);
				startActivityForResult(intent, 60);
				confirm.setEnabled(true);
			}
	   }
	};

    /**
	 * 提交预定,参数为 房间号,时间,项目号,技师号,人数,联系人,电话
     */
	private void getDate(String bookcheckString, String reservedate, String service, String beauty,String holdnum, String linkman, String contactTel) {
		// The dialog from Utils.getPd is dismissed on every outcome: failure, a non-success state,
		// a parse exception and success.
		final ProgressDialog dialog = Utils.getPd(QuickDingFang.this, "正在提交...", ProgressDialog.THEME_HOLO_LIGHT);
		String customerId = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("CUSTOMER_ID","");
		HttpUtils httpUtils = new HttpUtils();
		// Responses are decoded as GBK, and the parameters are built with GBK too so the Chinese
		// contact name is encoded the same way.
		httpUtils.configResponseTextCharset("GBK");
		// A cache size of zero keeps two identical bookings from being answered from a stored
		// response.
		httpUtils.configHttpCacheSize(0);//不使用缓存
		RequestParams params = new RequestParams("GBK");
		params.addQueryStringParameter("action", "mydyb");
		params.addQueryStringParameter("single", "createRoom");
		params.addQueryStringParameter("duoduoId", ddid);
		params.addQueryStringParameter("customerId", customerId);//用户id
		params.addQueryStringParameter("bookcheckString", bookcheckString);//房间号
		params.addQueryStringParameter("reservedate", reservedate);//时间,日期
		params.addQueryStringParameter("service", service);//项目
		params.addQueryStringParameter("beauty", beauty);//技师号
		params.addQueryStringParameter("holdnum", holdnum);//人数
		params.addQueryStringParameter("linkman", linkman);//联系人
		params.addQueryStringParameter("contactTel", contactTel);//联系电话
		String url = "http://www.service.example/mobile/new/dyb_look_mobile.jsp";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException httpException, String arg1) {
				   dialog.dismiss();
				   ToastUtil.toastshow1(getApplicationContext(), "登录连接超时");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			    try {
			        String json = responseInfo.result;
                    Gson gson = new Gson();
                    // A missing STATE or MESSAGE makes trim() throw. The catch below turns that
                    // into the generic retry toast.
                    StateListInfo StateJson = gson.fromJson(json, StateListInfo.class);
                    String stateJson = StateJson.STATE.trim();
                    String messages = StateJson.MESSAGE.trim();
                    // "0002" is the success state, here and in getRoomData. Any other state leaves
                    // the form as it is and only shows the server's MESSAGE.
                    if("0002".equals(stateJson)){
                        dialog.dismiss();
                        ToastUtil.toastshow1(getApplicationContext(), messages);
                        //预定完成时,清空 Spinner 的值
                        projectList.clear();
                        mastersList.clear();
                        // After a booking the activity closes. The static lists were just cleared,
                        // so the next instance starts with empty spinners.
                        finish();
                    }else{
                        dialog.dismiss();
                        ToastUtil.toastshow1(getApplicationContext(), messages);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    ToastUtil.toastshow1(getApplicationContext(), "请求失败,请重试");
                }
			
			}
		});
		
	}
	/**
	 * 获取房间号数据
	 * @param bookDate
	 */
    public void getRoomData(String bookDate){//加载弹出框
    	final ProgressDialog dialog = Utils.getPd(QuickDingFang.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		// Unlike getDate, this request has no GBK parameter encoding or cache setting. Its
		// parameters are ASCII apart from the date text.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "mydyb");
		params.addQueryStringParameter("single", "roomList");
		params.addQueryStringParameter("bookdate", bookDate);
		params.addQueryStringParameter("duoduoId", ddid);
		String url = "http://www.service.example/mobile/new/dyb_look_mobile.jsp";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException httpException, String arg1) {
				dialog.dismiss();
				ToastUtil.toastshow1(getApplicationContext(), "连接服务异常");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			    try {
			        String json = responseInfo.result;
                    Gson gson = new Gson();
                    QuickDingFangInfo quickDingFangJson = gson.fromJson(json, QuickDingFangInfo.class);
                    String stateJson = quickDingFangJson.STATE.trim();
                    if("0002".equals(stateJson)){
                        // The entity lists are replaced by the response's lists. The display lists
                        // are cleared and rebuilt, so a reload never appends duplicates.
                        mRoot1 = quickDingFangJson.root1;
                        mRoot2 = quickDingFangJson.root2;
                        int mRoot1Size = mRoot1.size();
                        int mRoot2Size = mRoot2.size();
                        projectList.clear();
                        mastersList.clear();
                        // An empty root1 or root2 leaves the matching spinner empty. check1 or
                        // check2 then remains whatever it held before.
                        if(mRoot1Size > 0){
                            for (int i = 0; i < mRoot1Size; i ++) {
                                QuickDingFangRoot1Info rootlistinfo = mRoot1.get(i);
                                projectList.add(rootlistinfo.DESCR);
                            }
                        }
                        if(mRoot2Size > 0){
                            for (int i = 0; i < mRoot2Size; i ++) {
                                QuickDingFangRoot2Info rootlistinfo = mRoot2.get(i);
                                mastersList.add(rootlistinfo.BEAUTYNAME);
                            }
                        }
                        // The spinners are given the lists again and both adapters are notified,
                        // because their lists were changed in place.
                        projectspinner.setList(projectList);
                        mastersspinner.setList(mastersList);
                        projectAdapter.notifyDataSetChanged();
                        mastersAdapter.notifyDataSetChanged();
                        mRoot3 = quickDingFangJson.root3;
                        int mRoot3Size = mRoot3.size();
                        // The room adapter is attached only when at least one room is returned.
                        // getCount then reads the new mRoot3.
                        if (mRoot3Size >= 1) {
                            dingfang_listview.setAdapter(listAdapter);//设置适配器之后执行notifyDataSetChanged
                            listAdapter.notifyDataSetChanged(); 
                        }
                        dialog.dismiss();
                    }else{
                        dialog.dismiss();
                        ToastUtil.toastshow1(getApplicationContext(), quickDingFangJson.MESSAGE);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    ToastUtil.toastshow1(getApplicationContext(), "请求失败,请重试");
                }
			}
		});
	}
  
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The picker opens on ACTION_DOWN, so one touch opens it once. Returning true consumes the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuickDingFang.this, AlertDialog.THEME_HOLO_LIGHT);
            View view = View.inflate(QuickDingFang.this, R.layout.date_time_dialog2, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);
            // Both pickers start at the current moment, not at the previously chosen time.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            if (v.getId() == R.id.choosedate) {
                // 不弹出软键盘,只处理触摸
                int inType = choosedate.getInputType();
                choosedate.setInputType(InputType.TYPE_NULL);
                choosedate.onTouchEvent(event);
                choosedate.setInputType(inType);
                choosedate.setSelection(choosedate.getText().length());
                builder.setTitle("请选择日期");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sb = new StringBuffer();
                        // DatePicker months count from 0, so one is added. %02d pads single
                        // digits, turning month 5 into "05" and minute 7 into "07", which matches
                        // the default "yyyy-MM-dd HH:mm" text.
                        sb.append(String.format("%d-%02d-%02d",datePicker.getYear(),datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                        date = sb.toString();
                        dates = date.replace("-", "");
                        choosedate.setText(sb);
                        dialog.cancel();
                        // Rooms free at the new time are listed afresh, and picks made for the old time go.
                        selectRoom.clear();
                        getRoomData(date);
                    }
                });
            } 
            builder.create().show();
        }
        return true;
    }
    
	/**
	 * Binds mRoot3 to the room rows. Each row's checkbox mirrors whether that room is in
	 * selectRoom.
	 */
	class MyBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 when mRoot3 is null, so the list shows nothing before the first response.
			return mRoot3 == null ? 0 : mRoot3.size();
		}

		@Override
		public Object getItem(int position) {
			return mRoot3.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because no stable id is used for rooms.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the tag, which saves the findViewById
			// calls on every bind.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.quickdingfang_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);//checkbox
				holder.roomnum= (TextView) convertView.findViewById(R.id.roomnum);
				holder.roomname =(TextView) convertView.findViewById(R.id.roomname);
				holder.roompeople =(TextView) convertView.findViewById(R.id.roompeople);
				holder.remark =(TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final QuickDingFangRoot3Info rootlistinfo = mRoot3.get(position);	
			// Each of the four fields is trimmed, so a room missing any of them makes this call
			// throw.
			String roomnum = rootlistinfo.ROOMNUM.trim();
			String roomname = rootlistinfo.ROOMNAME.trim();
			String roompeople = rootlistinfo.HOLDNUM.trim();
			String remark = rootlistinfo.ATTR.trim();
			holder.roomnum.setText(roomnum);
			holder.roomname.setText(roomname);
			holder.roompeople.setText(roompeople);
			holder.remark.setText(remark);
			// The old listener is removed before the checked state is restored. Otherwise
			// setChecked on a recycled row would fire the previous room's listener and add or
			// remove the wrong room.
			holder.checkBox.setOnCheckedChangeListener(null);
			// The tick is taken from selectRoom, not from the recycled view, so scrolling does not
			// move ticks between rooms. contains compares with QuickDingFangRoot3Info's equals.
			holder.checkBox.setChecked(selectRoom.contains(rootlistinfo));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//点击事件
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The contains checks keep selectRoom free of duplicates. For example, ticking
					// room A twice still leaves one entry, so the size test in confirm stays
					// accurate.
					if (isChecked) {
						if (!selectRoom.contains(rootlistinfo)) {
							selectRoom.add(rootlistinfo);
						}
					} else {
						if (selectRoom.contains(rootlistinfo)) {
							selectRoom.remove(rootlistinfo);
						}
				    }
			    }
		    });
			return convertView;
	    }
		/**
		 * Caches a row's child views so binding only sets text and the checkbox.
		 */
		class ViewHolder{
			CheckBox checkBox;
			TextView roomnum;
			TextView roomname;
			TextView roompeople;
			TextView remark;
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The hardware back key clears the static spinner lists, just like the title back arrow.
	    // super then performs the usual finish.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	projectList.clear();
			mastersList.clear();
	    }
   	    return super.onKeyDown(keyCode, event);
    }
	@Override
    protected void onResume() {
	    super.onResume();
	    // Rebinds the rows on return from another screen, so checkbox states again match
	    // selectRoom.
	    listAdapter.notifyDataSetChanged();
    }
    @Override
    public void onStop() {
	    super.onStop();
    }
    @Override
    protected void onDestroy() {
    	// Only delegates. The static lists are emptied by the back paths and after a successful
    	// booking, not here.
    	super.onDestroy();
    }
}
