/*
 * Runs a room and table booking screen with four room-size tabs, where each tab shows a FoodRoom
 * fragment built for sizes 1 to 4. The meal-time spinner, the room-or-table spinner and the date
 * picker each write a code into public static fields (TIMECHOOSE, FZCHOOSE, date, dateymd). When a
 * code actually changes, they call setCurPoint with etc=1, which removes every tab fragment and
 * adds a new one for the current tab. In the background, getMobile fetches the user's MOBILE value
 * and retries every 20 seconds until it succeeds or the activity is destroyed.
 */
package com.dd369.doying.bsj.jiudian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.BsjDirListInfo;
import com.dd369.doying.domain.SaveTimeBean;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.CustomerSpinner;
import com.dd369.doying.utils.TimeUtils;
import com.dd369.doying.utils.Utils;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimeListener;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimePicker;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class Dingfang_Activity extends FragmentActivity implements OnClickListener{
	private TextView top_text_center;
	private TextView action_edit;
	private EditText choose;
	private CustomerSpinner timespinner; 
	private CustomerSpinner fdspinner; 
	private ImageButton top_back;
	private ArrayAdapter<String> timeAdapter;
	private ArrayAdapter<String> fdAdapter; 
	/**
	 * Public static, so these lists and codes can be reached from other classes without an
	 * activity reference; they keep their values across activity instances until something resets
	 * them.
	 */
	public static ArrayList<String> timeList=new ArrayList<String>();
	public static String spinnerTime;
	public static ArrayList<String> fdList=new ArrayList<String>();
	public static String spinnerFd;
	public static String date;
	public static String dates;
	public static String dateymd;
	private TextView small_view,middle_view,big_view;
	private FragmentManager fragmentManager;
	private FoodRoom smallRoompage;
	private FoodRoom middleRoompage;
	private FoodRoom bigRoompage;
	private LinearLayout typechoose_child,fangjian_choice;
	/**
	 * Highest possible mCurSel is mViewCount - 1; mTextViews[i] is the i-th child of
	 * fangjian_choice and carries Integer tag i.
	 */
	private static StringBuffer sb; 
	private int mViewCount;
	private TextView[] mTextViews;

	private TextView person_search_tv;
	public static String TIMECHOOSE="3";
	public static String FZCHOOSE="1";
	
	public static String DUID="";
	public static String MOBILE="";
	public static SaveTimeBean mSaveTimeBean;
	
	private Handler handlerMsg = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingfang_activity);
		// Reset here because the statics keep values from an earlier screen; "4" matches the first
		// spinner entry, 夜市, so the spinner's first selection event finds no change and does not
		// reload the tab.
		TIMECHOOSE="4";
		FZCHOOSE="1";
		top_back=(ImageButton)findViewById(R.id.top_back);
		top_text_center=(TextView)findViewById(R.id.top_text_center);
		action_edit=(TextView)findViewById(R.id.action_edit);
		top_text_center.setText("预约房/台");

		action_edit.setText("我的预定");
		action_edit.setVisibility(View.VISIBLE);
		
		Intent intent=getIntent();
		DUID=intent.getStringExtra("duoduoId");
		
		// Clearing before refilling keeps entries from doubling when the activity is created again
		// while the static lists still hold old items.
		timeList.clear();
		fdList.clear();
		MOBILE="";
		mSaveTimeBean=null;
		
		timeListInit();
		dtListInit();
		
		minDate=new Date();
		
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeList.clear();
				fdList.clear();
				finish();
			}
		});
		action_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isLoading(getApplicationContext())){
					Intent intent=new Intent(Dingfang_Activity.this,MyBookFoodActivity.class);
					intent.putExtra("duoduoId", DUID);
					startActivity(intent);
				}else{
					Intent intent=new Intent(Dingfang_Activity.this,LoginActivity.class);
					startActivityForResult(intent, 300);
				}
			}
		});
		
		choose =(EditText)findViewById(R.id.choose);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		String dates = df.format(new Date());
		choose.setText(dates);
		date=dates.toString();
		dateymd=sdf.format(new Date());
		
		fragmentManager = getSupportFragmentManager();

		initView();
		typechoose_child = (LinearLayout) findViewById(R.id.typechoose_child);
		fangjian_choice = (LinearLayout) findViewById(R.id.fangjian_choice);
		mViewCount = typechoose_child.getChildCount();
		mTextViews = new TextView[mViewCount];
		// The loop bound comes from typechoose_child, but the views come from fangjian_choice, so
		// both layouts must have the same number of children.
		for (int i = 0; i < mViewCount; i++) {
			mTextViews[i] = (TextView) fangjian_choice.getChildAt(i);
			mTextViews[i].setEnabled(true);
			mTextViews[i].setOnClickListener(this);
			mTextViews[i].setTag(i);
		}
		// Tab 0 starts selected: its view is disabled so that clicking it again does nothing, it
		// is drawn in white, and its fragment is added.
		mCurSel = 0;
		mTextViews[0].setEnabled(false);
		small_view.setTextColor(Color.WHITE);
		setTabSelection(mCurSel);
		
		timespinner =(CustomerSpinner)findViewById(R.id.timespinner);
		fdspinner =(CustomerSpinner)findViewById(R.id.fdspinner);
		timespinner.setList(timeList);
		fdspinner.setList(fdList);
		
		timeAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, timeList); 

		timespinner.setAdapter(timeAdapter);
		timespinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) { 
					String str2="";
					spinnerTime = parent.getItemAtPosition(position).toString();
					str2=TIMECHOOSE;
					// Maps the label to a code, e.g. choosing 早上 while "4" is set gives TIMECHOOSE
					// "1"; since "4" differs from "1", setCurPoint(mCurSel, 1) rebuilds the
					// current tab.
					if("早上".equals(spinnerTime)){
						TIMECHOOSE="1";
					}else if("中午".equals(spinnerTime)){
						TIMECHOOSE="2";
					}else if("晚上".equals(spinnerTime)){
						TIMECHOOSE="3";
					}else{
						TIMECHOOSE="4";
					}
					if(!str2.equals(TIMECHOOSE)){
						setCurPoint(mCurSel, 1);
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		fdAdapter = new ArrayAdapter<String>(Dingfang_Activity.this, 
				android.R.layout.simple_spinner_item, fdList); 
		fdspinner.setAdapter(fdAdapter);
		fdspinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String str1="";
				spinnerFd = parent.getItemAtPosition(position).toString();
				str1=FZCHOOSE;
				// Only 房间 gives "1"; any other entry, here only 桌子, gives "0"; a reload follows
				// only when the code changes.
				if("房间".equals(spinnerFd)){
					FZCHOOSE="1";
				}else{
					FZCHOOSE="0";
				}
				if(!FZCHOOSE.equals(str1)){
					setCurPoint(mCurSel, 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker allows dates from now up to TimeUtils.get2Date(now); the chosen date
				// comes back through slistener.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(slistener)
						.setInitialDate(new Date())
						.setMinDate(new Date())
						.setMaxDate(TimeUtils.get2Date(new Date()))
						.setInitialDate(minDate)
						.build()
						.show();
			}
		});
		
		// Started after the views are set up; the result goes only into the static MOBILE field.
		getMobile();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initView() {
		small_view=(TextView) findViewById(R.id.small_view);
		middle_view=(TextView) findViewById(R.id.middle_view);
		big_view=(TextView) findViewById(R.id.big_view);
		special_view = (TextView) findViewById(R.id.special_view);
		small_view.setOnClickListener(this);
		middle_view.setOnClickListener(this);
		big_view.setOnClickListener(this);
		special_view.setOnClickListener(this);

	}

	/**
	 * Fills timeList, which feeds timespinner; list order sets spinner order, and the trailing
	 * notes give the TIMECHOOSE code for each label.
	 */
	public void dtListInit(){
		timeList.add("夜市");//"4"
		timeList.add("晚上");//"3"
		timeList.add("中午");//"2"
		timeList.add("早上");//"1"
	}

	/**
	 * Fills fdList, which feeds fdspinner; the notes give the FZCHOOSE code for each entry.
	 */
	public void timeListInit(){
		fdList.add("房间");//"1"
		fdList.add("桌子");//"0"
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the shared lists on back, as top_back does, before the default back handling
		// finishes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			timeList.clear();
			fdList.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels any request still in flight under getMobile's tag and drops pending retry
		// runnables, which ends the 20-second retry loop.
		OkGo.getInstance().cancelTag("BsjFoodYdRoomActivity_getMobile");
		if(handlerMsg!=null){
			handlerMsg.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view routed here must carry an Integer tag holding its tab index; etc=0 means a
		// click on the current tab is ignored.
		setCurPoint((Integer) v.getTag(), 0);
	}

	private TextView special_view;
	private int mCurSel = 4;
	private int curPos = 0;
	/**
	 * etc=1 forces a rebuild even when index equals mCurSel, which is how spinner and date changes
	 * refresh the tab that is showing. Example: with tab 1 selected, setCurPoint(1, 1) enables and
	 * then disables mTextViews[1], colours middle_view white and adds FoodRoom.newInstance(2)
	 * again.
	 */
	private void setCurPoint(int index, int etc) {
		// Out-of-range indexes are ignored, so mTextViews is never indexed past its length.
		if (index < 0 || index > mViewCount - 1) return;
		if (mCurSel == index && etc == 0) return;
		// The disable-only branch runs when mCurSel is above 4, so there is no previous view to
		// re-enable.
		if (mCurSel > 4) {
			mTextViews[index].setEnabled(false);
		} else {
			mTextViews[mCurSel].setEnabled(true);
			mTextViews[index].setEnabled(false);
		}
		mCurSel = index;
		if (mCurSel == 0) {
			small_view.setTextColor(Color.WHITE);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.BLACK);
			setTabSelection(0);
		} else if (mCurSel == 1) {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.WHITE);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.BLACK);
			setTabSelection(1);
		} else if (mCurSel == 2) {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.WHITE);
			special_view.setTextColor(Color.BLACK);
			setTabSelection(2);
		} else {
			small_view.setTextColor(Color.BLACK);
			middle_view.setTextColor(Color.BLACK);
			big_view.setTextColor(Color.BLACK);
			special_view.setTextColor(Color.WHITE);
			setTabSelection(3);
		}
	}

	/**
	 * Tab index i maps to FoodRoom.newInstance(i + 1) placed in that tab's container; earlier
	 * fragments are removed, not hidden, so each call gives a fresh fragment.
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		hideFragments(transaction);
		switch (index) {
			case 0:
				smallRoompage = FoodRoom.newInstance(1);
				transaction.add(R.id.small_show, smallRoompage);
				break;
			case 1:
				middleRoompage = FoodRoom.newInstance(2);
				transaction.add(R.id.middle_show, middleRoompage);
				break;
			case 2:
				bigRoompage = FoodRoom.newInstance(3);
				transaction.add(R.id.big_show, bigRoompage);
				break;
			case 3:
				specialRoompage = FoodRoom.newInstance(4);
				transaction.add(R.id.special_show, specialRoompage);
			default:
				break;
		}
		transaction.commit();
	}

	private FoodRoom specialRoompage;

	/**
	 * Removes every tab fragment created so far, so only the one about to be added stays attached.
	 * The fields keep their old references after removal.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (smallRoompage != null) {
			transaction.remove(smallRoompage);
		}
		if (middleRoompage != null) {
			transaction.remove(middleRoompage);
		}
		if (bigRoompage != null) {
			transaction.remove(bigRoompage);
		}
		if (specialRoompage != null) {
			transaction.remove(specialRoompage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 300 is the request code used to start LoginActivity from action_edit; only result code 2
		// goes on to the bookings screen.
		if(requestCode==300 && resultCode==2){
			Intent intent=new Intent(Dingfang_Activity.this,MyBookFoodActivity.class);
			intent.putExtra("duoduoId", DUID);
			startActivity(intent);
		}
	}
	
	private SlideDateTimeListener slistener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// dateymd is always updated, but date and the tab reload change only when the day
			// differs from the one shown.
			String str1=TimeUtils.date2Str(date, "yyyy-MM-dd");
			dateymd = TimeUtils.date2Str(date, "yyyyMMdd");

			// Prefixing "" turns a null date into the text "null", so the comparison never throws
			// and a real date always counts as a change.
			if(!(""+Dingfang_Activity.date).equals(str1)){
				Dingfang_Activity.date=str1;
				choose.setText(Dingfang_Activity.date);
				setCurPoint(mCurSel, 1);
			}
		}

		@Override
		public void onDateTimeCancel() {

		}
	};
	private Date minDate;
	
	/**
	 * GET request keyed by DUID and tagged so onDestroy can cancel it.
	 */
	private void getMobile() {
		GetRequest request = OkGo.get("http://www.shop.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId=" + DUID)
				.tag("BsjFoodYdRoomActivity_getMobile");
		request.execute(new JsonCommCallback<BsjDirListInfo>() {
			@Override
			public void onSuccess(BsjDirListInfo info, Call call, Response response) {
				// State "0002" counts as success; MOBILE is then taken from the first entry of
				// root. Any other state, and any error, schedules another attempt after 20000 ms
				// on handlerMsg, with no limit on attempts.
				if ("0002".equals(info.STATE)) {
					MOBILE = info.root.get(0).MOBILE_DL;
				} else {
					// retry after 20 seconds
					handlerMsg.postDelayed(new Runnable() {
						@Override
						public void run() {
							getMobile();
						}
					}, 20000L);
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				handlerMsg.postDelayed(new Runnable() {
					@Override
					public void run() {
						getMobile();
					}
				}, 20000L);
			}
		});
	}
}
