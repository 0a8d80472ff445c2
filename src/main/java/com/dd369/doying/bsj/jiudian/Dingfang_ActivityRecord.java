/*
 * Lists a user's hotel room booking records for a start and end date picked from two date fields.
 * onCreate fills both fields and the static date1/date2 with today's date as yyyy-MM-dd. Touching
 * either field opens a date picker dialog, and its confirm button rewrites that field and its
 * static string. The search button checks for a stored customer id and only then posts the date
 * range, the intent's duoduoId and that id as a GBK-encoded request. The handler parses the JSON
 * reply with Gson, swaps the list the adapter reads and re-enables the button; onStop and
 * onDestroy cancel a request still running.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.RecordDingfangInfo;
import com.dd369.doying.domain.RecordDingfangRootInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Dingfang_ActivityRecord extends FragmentActivity implements OnTouchListener ,OnClickListener{
	/**
	 * Backing list of the adapter; each response replaces the whole list rather than changing it,
	 * so every reassignment is followed by notifyDataSetChanged.
	 */
	ArrayList<RecordDingfangRootInfo> dingfangRootInfos = new ArrayList<RecordDingfangRootInfo>();
	private  ImageView person_title_return;
	private  TextView person_title_text;
	private  EditText choose1 , choose2;
	private Button searching;
	private MyListView record_listview;
	/**
	 * Set from the "duoduoId" intent extra in onCreate, which gives null when the extra is absent.
	 */
	private String duoduoid = "";
	private ProgressDialog pd;
	/**
	 * Handle of the latest request, kept so onStop and onDestroy can cancel it.
	 */
	private HttpHandler<String> htpH;
	/**
	 * date1 and date2 hold yyyy-MM-dd and are what the search sends; dates1 and dates2 hold the
	 * same text with the dashes removed, giving yyyyMMdd.
	 */
	public static String  date1,dates1;
	public static String  date2,dates2;
	private HttpUtils httpUtils = null;

	private static StringBuffer sb1 ;
	private static StringBuffer sb2 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on open because the date fields are filled through dialogs,
		// and pans rather than resizes if it does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.dingfangrecord_activity);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("我的订房记录");
		person_title_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		duoduoid = getIntent().getStringExtra("duoduoId");

		choose1 = (EditText) findViewById(R.id.choose1);
		choose2 = (EditText) findViewById(R.id.choose2);
		// Both fields start at today, so a search made without touching them sends the same day as
		// startTime and endTime.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String curTime = sdf.format(curDate);
		choose1.setText(curTime);
		choose2.setText(curTime);
		date1 = curTime.toString();
		date2 = curTime.toString();
		// The activity handles these touches itself in onTouch, which opens the date dialogs.
		choose1.setOnTouchListener(this);
		choose2.setOnTouchListener(this);

		pd = Utils.getPd(this, "正在查询...", ProgressDialog.THEME_HOLO_LIGHT);
		searching = (Button) findViewById(R.id.searching);
		searching.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same preferences file and key that getSearching reads, so a request is
				// only started when a non-empty customer id is stored.
				SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
				String customerId = sp.getString("CUSTOMER_ID", "");
				if(customerId == null || "".equals(customerId)){
					Toast.makeText(getBaseContext(), "客官，请先登录", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// Each handled branch of the handler in getSearching re-enables the button, so
					// a second tap cannot start another request in the meantime.
					searching.setEnabled(false);
					pd.show();
					// Sends the static dates, which the onTouch dialogs update.
					getSearching(date1, date2);
				}
			}
		});
		record_listview = (MyListView) findViewById(R.id.record_listview);
		record_listview.setAdapter(adapter);


	}
	/**
	 * Reads dingfangRootInfos at call time, so reassigning that field and calling
	 * notifyDataSetChanged is enough to refresh the list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return dingfangRootInfos.get(position);
		}

		@Override
		public int getCount() {
			return dingfangRootInfos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: the layout is inflated and the four TextViews are looked up
			// only once per row view, then reused through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.fangjian_listview_record, null);
				holder.roomname = (TextView) convertView.findViewById(R.id.roomname);
				holder.popnum = (TextView) convertView.findViewById(R.id.popnum);
				holder.payless = (TextView) convertView.findViewById(R.id.payless);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecordDingfangRootInfo recordDingfangRootInfo = dingfangRootInfos.get(position);
			// Each record field is trimmed, so all four must be non-null for the row to bind.
			String roomname = recordDingfangRootInfo.ROOM_NAME.trim();
			String popnum = recordDingfangRootInfo.ROOM_CAPACITY.trim();
			String payless = recordDingfangRootInfo.MINI_CONSUME.trim();
			String s = recordDingfangRootInfo.BUSIHOURS.trim();
			String s2 = recordDingfangRootInfo.ROOM_TIME.trim();
			// The time column joins BUSIHOURS and ROOM_TIME with a comma, e.g. "A" and "B" give
			// "A,B".
			String time = s +","+s2;
			holder.roomname.setText(roomname);
			holder.popnum.setText(popnum);
			holder.payless.setText(payless);
			holder.time.setText(time);
			holder.time.setTextColor(getResources().getColor(R.color.red1));
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			TextView roomname;
			TextView popnum;
			TextView payless;
			TextView time;
		}
	};

	@Override
	public void onClick(View v) {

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


	private void getSearching(String startTime, String endTime) {
		// Body parameters are encoded as GBK.
		RequestParams params = new RequestParams("GBK");
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// The customer id is read again here rather than passed in from the click handler.
		String customerId = sp.getString("CUSTOMER_ID", "");
		params.addBodyParameter("action", "mydyb");
		params.addBodyParameter("single", "historyRoom");
		params.addBodyParameter("duoduoId", duoduoid);
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		// The Handler is created on the thread that runs the click handler, the main thread, so
		// its messages run there and can update the list, dialog and button.
		htpH = NetUtils.postHttp(httpUtils, "http://www.booking-service.example/mobile/new/booking_mobile.jsp", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String json = (String) msg.obj;
						try {
							Gson gson = new Gson();
							// STATE decides the outcome: "0002" shows root, "0001" clears the list
							// and shows an empty-result toast, and any other value leaves the list
							// unchanged.
							RecordDingfangInfo recordDingfangInfo = gson.fromJson(json.trim(), RecordDingfangInfo.class);
							String STATE = recordDingfangInfo.STATE.trim();
							if ("0002".equals(STATE)) {
								dingfangRootInfos = recordDingfangInfo.root;
								adapter.notifyDataSetChanged();
							} else {
								if ("0001".equals(STATE)) {
									dingfangRootInfos = new ArrayList<RecordDingfangRootInfo>();
									adapter.notifyDataSetChanged();
									Toast.makeText(Dingfang_ActivityRecord.this,"查询内容为空!", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// A parse failure or a missing STATE lands here; the steps after the
							// try still run and re-enable the search button.
							pd.dismiss();
							Toast.makeText(getBaseContext(), "获取数据异常，请重试", Toast.LENGTH_SHORT).show();
						}
						// Runs after both a successful parse and a caught exception.
						pd.dismiss();
						searching.setEnabled(true);
						break;
					case NetUtils.FAIL:
						pd.dismiss();
						searching.setEnabled(true);
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case NetUtils.EXCEP:
						pd.dismiss();
						searching.setEnabled(true);
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						break;
				}
			};
		}, String.class);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN opens a dialog, and returning true for every event consumes it, so the
		// field gets touch input only through the call forwarded below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			View  view =View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker1  = (DatePicker) view.findViewById(R.id.date_picker);
			final DatePicker datePicker2  = (DatePicker) view.findViewById(R.id.date_picker);
			builder.setView(view);
			builder2.setView(view);
			// The picker starts at today rather than at the date already shown in the field.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			datePicker1.init(year, month, day, null);
			datePicker2.init(year, month, day, null);
			if (v.getId()==R.id.choose1) {
				// Makes the input type TYPE_NULL while the touch is forwarded so the field reacts
				// to the touch without opening the keyboard, then restores the type and moves the
				// cursor to the end.
				int inType1 = choose1.getInputType();
				choose1.setInputType(InputType.TYPE_NULL);
				choose1.onTouchEvent(event);
				choose1.setInputType(inType1);
				choose1.setSelection(choose1.getText().length());
				builder.setTitle("请选择日期");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sb1 = new StringBuffer();
						// DatePicker months are zero-based, hence the +1, and %02d pads to two
						// digits, so month index 2 and day 5 give "-03-05".
						sb1.append(String.format("%d-%02d-%02d",
								datePicker1.getYear(),
								datePicker1.getMonth() + 1,
								datePicker1.getDayOfMonth()));

						date1 = sb1.toString();
						dates1 = date1.replace("-", "");
						// The field shows the picked text, and date1 is what getSearching will
						// send.
						choose1.setText(sb1);
						dialog.cancel();

					}
				});
				builder.create().show();
			}
			// Mirrors the choose1 branch for the end date, writing date2, dates2 and choose2.
			if (v.getId()==R.id.choose2) {
				int inType1 = choose2.getInputType();
				choose2.setInputType(InputType.TYPE_NULL);
				choose2.onTouchEvent(event);
				choose2.setInputType(inType1);
				choose2.setSelection(choose2.getText().length());
				builder2.setTitle("请选择日期");
				builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sb2 = new StringBuffer();
						sb2.append(String.format("%d-%02d-%02d",
								datePicker2.getYear(),
								datePicker2.getMonth() + 1,
								datePicker2.getDayOfMonth()));

						date2 = sb2.toString();
						dates2 = date2.replace("-", "");
						choose2.setText(sb2);
						dialog.cancel();

					}
				});
				builder2.create().show();
			}
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels only a request that is not already cancelled, so no request is left running once
		// the activity stops.
		if (htpH != null) {
			if (!htpH.isCancelled())
				htpH.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same check as in onStop; the isCancelled test avoids cancelling twice when onStop
		// has already done it.
		if (htpH != null) {
			if (!htpH.isCancelled())
				htpH.cancel();
		}
	}

}
