/*
 * Shows the bookable rooms for the date, business hours and room type held in static fields of
 * Dingfang_Activity, and lets the user tick rooms and book one. onCreateView builds the list query
 * and getDataGridView loads it into dingfangdata, which MyBaseAdapter renders; each row's checkbox
 * adds or removes its room in selectdata. The book button checks the network and login, asks for
 * confirmation, then getstate posts the booking, and on success the host activity is closed. One
 * progress dialog (pd) and one request handle (htpH) are shared by both requests, and the
 * lifecycle methods use htpH to cancel or restart loading.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.DingFGInfo;
import com.dd369.doying.domain.DingfangInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.showphoto.ImagePagerActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiddleRoom extends Fragment implements View.OnClickListener{
	/**
	 * Room-list query built once in onCreateView; onStart reuses it to reload after a cancelled
	 * request.
	 */
	String url;
	private String IS_WINDOW = "0";
	private String IS_TOILET = "0";
	private ListView middles_listview;
	private MyBaseAdapter middleAdapter = null;
	private TextView middle_tishi;
	/**
	 * Rooms from the last successful list response, in server order; the adapter reads it
	 * directly, and it is cleared before each refill so a reload does not duplicate rows.
	 */
	private ArrayList<DingfangInfo> dingfangdata = new ArrayList<DingfangInfo>();
	/**
	 * Rooms whose checkboxes are ticked, holding the same objects as dingfangdata; the checkbox
	 * listener keeps it free of duplicates.
	 */
	private ArrayList<DingfangInfo> selectdata = new ArrayList<DingfangInfo>();
	private String cid = "";
	private String duoduoId = "";
	private Button addtocart;
	private HttpUtils httpUtils = null;
	/**
	 * Handle to the most recent request from either getDataGridView or getstate; onStop and
	 * onDestroy cancel it, and onStart checks its cancelled flag to decide whether to reload.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Shared by both requests; each handler dismisses it on success, failure and exception
	 * messages.
	 */
	private ProgressDialog pd;
	private DingFGInfo dInfo;
	private SharedPreferences sp;
	/**
	 * The button is disabled on entry and re-enabled on each exit path, including once the confirm
	 * dialog has been built.
	 */
	View.OnClickListener addListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addtocart.setEnabled(false);
			if(!Utils.ischeckConnection(getActivity())){
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
				return;
			}
			// Login data is re-read on every tap rather than taken from onCreateView, so a login
			// finished in LoginActivity is seen on the next tap.
			SharedPreferences shar = getActivity().getSharedPreferences("loginInfo",getActivity().MODE_PRIVATE);
			cid = shar.getString("CUSTOMER_ID", "");
			String state = shar.getString("STATE", "");
			// Both a customer id and a state string must be non-empty; otherwise the user is sent
			// to LoginActivity with request code 51.
			if(cid==null||"".equals(cid)||state==null||"".equals(state)){
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, 51);
				addtocart.setEnabled(true);
			}else{
				if(selectdata.size()==0){
					Toast.makeText(getActivity(), "请选择房间或者桌子", Toast.LENGTH_SHORT).show();
					addtocart.setEnabled(true);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("提示");
					int count = selectdata.size();
					// only the last selected room ends up in dInfo
					for(int i = 0 ; i < count;i++){
						DingfangInfo dingfangInfo = selectdata.get(i);
						dInfo = new DingFGInfo();
						dInfo.id = dingfangInfo.id;
						dInfo.duoduoid = dingfangInfo.duoduoid;
						dInfo.code = dingfangInfo.roomcode;
						dInfo.miniconsume = dingfangInfo.miniconsume;
						dInfo.name = dingfangInfo.roomname;
						dInfo.type = dingfangInfo.roomtype;
						dInfo.capacity = dingfangInfo.roomcapacity;
						dInfo.consume = dingfangInfo.miniconsume;
						dInfo.status = dingfangInfo.status;
					}
					// The message is built from dInfo as filled by the loop above, with the date
					// taken from the static Dingfang_Activity.date.
					builder.setMessage("您定的是"+dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+dInfo.miniconsume);
					builder.setNegativeButton("取消", null);
					addtocart.setEnabled(true);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The dialog shown here is dismissed by the handler inside getstate.
							pd = Utils.getPd(getActivity(), "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
							pd.show();
							getstate(dInfo);
						}
					});
					builder.create().show();
				}}	
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is created here so it exists before the load started in onCreateView can use
		// it and before onResume notifies it.
		middleAdapter = new MyBaseAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.middles_activity, container,false);
		middle_tishi = (TextView) view.findViewById(R.id.middle_tishi);
		middles_listview = (ListView) view.findViewById(R.id.middles_listview);
		addtocart = (Button) view.findViewById(R.id.addtocart);
		addtocart.setOnClickListener(addListener);
		sp = getActivity().getSharedPreferences("loginInfo",getActivity().MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");
		duoduoId = sp.getString("DUODUO_ID", "0");
		// Only the time of day comes from the clock; the date comes from Dingfang_Activity.date,
		// and the two are joined with an encoded space (%20).
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		long now = System.currentTimeMillis();
		Date dates =new Date(now);
		String times= format.format(dates);
		// Room capacity is fixed at 2 in the query, and the duoduoId sent is
		// Dingfang_Activity.DUID, not the DUODUO_ID read from preferences above.
		url = "http://www.hotel-booking.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList"
		+"&roomCapacity="+2+
		"&duoduoId="+Dingfang_Activity.DUID+
		"&bookdate="+Dingfang_Activity.date+"%20"+times+
		"&busihours="+Dingfang_Activity.TIMECHOOSE+
		"&roomType="+Dingfang_Activity.FZCHOOSE;
		pd = Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getDataGridView(url);
		return view;
	}
	/**
	 * Posts the booking for one room as GBK-encoded form fields, using the customer id read when
	 * the book button was pressed.
	 */
	private void getstate(DingFGInfo dInfo) {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Dingfang_Activity.DUID);
		params.addBodyParameter("roomId",dInfo.id);
		params.addBodyParameter("bookdate", Dingfang_Activity.date);
		params.addBodyParameter("busihours", Dingfang_Activity.TIMECHOOSE);
		params.addBodyParameter("customerId",cid);
		// The Handler is created on the calling thread, here the UI thread from a dialog click, so
		// its callbacks can update views.
		htpH=NetUtils.postHttp(httpUtils, "http://www.hotel-booking.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom", params, 
				new Handler(){
			public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 switch (msg.what) {
				 case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {
								Gson gson = new Gson();
								CheckGoodSubmitInfo orderInfo = gson.fromJson(result.trim(),CheckGoodSubmitInfo.class);
								String STATE = orderInfo.STATE;
								// Only 0002 counts as success; any other code shows the
								// already-booked toast, and a missing STATE makes trim throw,
								// which the catch turns into the data-error toast.
								if("0002".equals(STATE.trim())){
									Toast.makeText(getActivity(), "预定成功 !", Toast.LENGTH_SHORT).show();
									middleAdapter.notifyDataSetChanged();
									AlertDialog.Builder build = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
									build.setTitle("提示");
									build.setMessage("您定的是"+dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+dInfo.miniconsume);
									build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Clears the two static lists held by
											// Dingfang_Activity, then closes the host activity.
											Dingfang_Activity.timeList.clear();
											Dingfang_Activity.fdList.clear();
											getActivity().finish();
										}
									});
									build.create().show();
								}else{
									Toast.makeText(getActivity(), "房间刚被预定!请重新预定 !", Toast.LENGTH_SHORT).show();
								}
							pd.dismiss();
						} catch (Exception e) {
							pd.dismiss();
							e.printStackTrace();
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					// On failure the button is enabled again, so the user can retry the booking.
					addtocart .setEnabled(true);
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		}, String.class);
	};
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding the rows keeps each checkbox in step with selectdata, and the hint shows
		// whenever nothing is loaded, as after onClick empties the list.
		middleAdapter.notifyDataSetChanged();
		if(dingfangdata.size()==0){
			middle_tishi.setVisibility(View.VISIBLE);
		}else{
			middle_tishi.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts an empty GBK body to the given URL, whose query string carries every filter. STATE
	 * 0002 rebuilds dingfangdata from the root array, 0003 and 0283 only show a toast, and any
	 * other state just dismisses the progress dialog.
	 */
	private void getDataGridView(String url) {
		RequestParams params = new RequestParams("GBK");
		htpH=NetUtils.postHttp(httpUtils, url, params, 
				new Handler(){
			public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 switch (msg.what) {
				 case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {
							// A body that is not a JSON object, or that lacks STATE or root,
							// throws and reaches the catch below with the slow-network toast.
							JSONObject check=new JSONObject(result);
							String STATE = check.getString("STATE").trim();
							if("0002".equals(STATE)){
								JSONArray jsonArray = check.getJSONArray("root");
								dingfangdata.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									DingfangInfo dfinfo = new DingfangInfo();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// optString returns an empty string for a missing key, so
									// every field is non-null and the trims in getView do not fail
									// on absent keys.
									dfinfo.duoduoid = jsonObject.optString("DUODUO_ID");
									dfinfo.busihours = jsonObject.optString("BUSI_HOURS");//定餐时间
									dfinfo.status = jsonObject.optString("STATUS");//是否被预定
									dfinfo.miniconsume = jsonObject.optString("MINI_CONSUME");
									dfinfo.roomname = jsonObject.optString("ROOM_NAME");
									dfinfo.roomcode = jsonObject.optString("ROOM_CODE");
									dfinfo.remark= jsonObject.optString("REMARK");
									dfinfo.roomcapacity = jsonObject.optString("ROOM_CAPACITY");
									dfinfo.id = jsonObject.optString("ID");
									dfinfo.iswindow = jsonObject.optString("IS_WINDOW");
									dfinfo.istoilet = jsonObject.optString("IS_TOILET");
									dfinfo.roomtype = jsonObject.optString("ROOM_TYPE");
									dfinfo.picurl = jsonObject.optString("PIC_URL");
									dfinfo.ROOM_CAPACITY = jsonObject.optString("ROOM_CAPACITY");
									dingfangdata.add(dfinfo);
								}if(dingfangdata.size()<1){
									middle_tishi.setVisibility(View.VISIBLE);
								}else{
									middle_tishi.setVisibility(View.GONE);
								middles_listview.setAdapter(middleAdapter);
								middleAdapter.notifyDataSetChanged();
								}
							}else if("0003".equals(STATE)){
								Toast.makeText(getActivity(), "无可选定的房间或桌子!", Toast.LENGTH_SHORT).show();
							}else if("0283".equals(STATE)){
								Toast.makeText(getActivity(), "订房时间已过期!", Toast.LENGTH_SHORT).show();
							}
							pd.dismiss();
						} catch (Exception e) {
							pd.dismiss();
							e.printStackTrace();
							Toast.makeText(getActivity(), "网络慢,请刷新", Toast.LENGTH_SHORT).show();
						}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		}, String.class);
	}
	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dingfangdata == null ? 0 : dingfangdata.size();
		}
		@Override
		public Object getItem(int position) {
			return dingfangdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are only stable while dingfangdata keeps
			// its order.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.fangjian_listview_detail, null);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.roomname = (TextView) convertView.findViewById(R.id.roomname);
				viewHolder.popnum = (TextView) convertView.findViewById(R.id.popnum);
				viewHolder.payless = (TextView) convertView.findViewById(R.id.payless);
				viewHolder.remark=(TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DingfangInfo dingfangInfo = dingfangdata.get(position);
			String ROOM_NAME = dingfangInfo.roomname.trim();
			String MINI_CONSUME = dingfangInfo.miniconsume.trim();
			String IS_WINDOW = dingfangInfo.iswindow.trim();
			String IS_TOILET = dingfangInfo.istoilet.trim();
			String REMARK = dingfangInfo.remark.trim();
			String ROOM_CAPACITY = dingfangInfo.ROOM_CAPACITY;
			viewHolder.roomname.setText(ROOM_NAME);
			// The capacity text drops the 人 character, so "4人" shows as "4".
			viewHolder.popnum.setText(ROOM_CAPACITY.replace("人", ""));
			viewHolder.payless.setText("￥"+MINI_CONSUME);
			if(REMARK!= null){
				viewHolder.remark.setText(REMARK);
			}
			viewHolder.roomname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
					// Passes the whole room list plus this row's index so the pager can open at
					// this room; as an intent extra the list's elements must be serializable.
					intent.putExtra("dfbean", dingfangdata);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			// Each box shows whether its own room is in selectdata.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(selectdata.contains(dingfangInfo));
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// The contains checks keep selectdata free of duplicates when a box is set
						// to the state it already has.
						if(isChecked){
							if(!selectdata.contains(dingfangInfo)){
								selectdata.add(dingfangInfo);
							}
						}else{
							if(selectdata.contains(dingfangInfo)){
								selectdata.remove(dingfangInfo);
							}
						}
					}
			});
			
			return convertView;
		}
		/**
		 * Child views of one row, cached as the row's tag so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder{
			CheckBox checkBox;
			TextView popnum;
			TextView payless;
			TextView remark;
			TextView roomname;
    	}
		}
	@Override
	public void onClick(View v) {
		int roomid  = (Integer) v.getTag();
	    pd.dismiss();
	    if (htpH!=null&&!htpH.isCancelled()) {
	    	htpH.cancel();
		}
	    dingfangdata.clear();
		if (middleAdapter!=null) {
			// notifyDataSetInvalidated, unlike notifyDataSetChanged, tells the list its data is no
			// longer valid.
			middleAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads only when the last request was cancelled and nothing is loaded, for example when
		// onStop cancelled the first list request before it returned.
		if (htpH!=null&&htpH.isCancelled()&&dingfangdata.size()==0) {
			getDataGridView(url);
		}
	}
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
		// A running request is cancelled when the fragment leaves the screen; the cancelled flag
		// set here is what onStart later checks.
		if (htpH!=null&&!htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same cancel as in onStop, covering a request that is still running when the fragment
		// is destroyed.
		if (htpH!=null&&!htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
