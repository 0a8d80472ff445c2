/*
 * Ordering screen for one room, read from the "orderBean" extra, with three pages in a ViewPager
 * driven by CustomTabs. The activity registers with the shared Otto bus, posts the bean and also
 * produces it as a BeanChangedEvent, so the hosted fragments can receive it. The top check box
 * sends the same on/off call request to the server, with isCall and curState shared between the
 * listener and hdcall. When the stored MODE value is "11", both the back arrow and the back key
 * open a password dialog; the activity closes and MODE is cleared only after the login request
 * succeeds. A registered broadcast receiver shows a notice banner whose tap opens the broadcast
 * text in a dialog.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.LoginInfoList;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomTabs;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Bus;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.List;

public class FoodSystemDianCaiListActivity extends FragmentActivity {
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_search_dc)
	private ImageButton top_search_dc;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.top_text_c1)
	private TextView top_text_c1;
	@ViewInject(R.id.top_query)
	private CheckBox top_query;
	@ViewInject(R.id.view_pager)
	private ViewPager view_pager;
	@ViewInject(R.id.tabs)
	private CustomTabs tabs;

	@ViewInject(R.id.fl_notice_content)
	private FrameLayout fl_notice_content;
	@ViewInject(R.id.img_hot)
	private ImageView img_hot;
	private LoadingDialog ld;
	private List<String> mDatas = null;
	private FragmentPagerAdapter mAdapter;
	private String bsj_food_system_fl_ordercai = "";
	private String bsj_food_system_fl_yidiancai = "";
	private String bsj_food_system_fl_diancai = "";
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FoodRoomBean bean;
	private Bus instance;
	private SQLiteDatabase db;
	private AlertDialog mdilog;
	private ClearEditText etValue;
	private Button butsub;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadReceiver broadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_foodsystem_diancai_list_title3);
		ViewUtils.inject(this);
		top_text_c1.setVisibility(View.GONE);
		db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();
		Intent intent = getIntent();
		bean = (FoodRoomBean) intent.getSerializableExtra("orderBean");
		String type = intent.getStringExtra("type");

		// The bean is used without a null check, so callers must pass "orderBean". The title is
		// the room name followed by SEQ when both are set (name "A", seq "3" gives "A3"); with no
		// name, a resource string is used and SEQ is ignored.
		String sn = bean.ROOM_NAME;
		String seq = bean.SEQ;
		if (sn != null) {
			if (seq != null) {
				sn = sn + seq;
			}
		} else {
			sn = getResources().getString(R.string.bsj_food_diancai_act_title);
		}

		// Registers only once; the explicit post sends the bean to subscribers that are already
		// registered, and later ones get it from beanChangedEvent.
		if (instance == null) {
			instance = BusProvider.getInstance();
			instance.register(this);
		}
		instance.post(beanChangedEvent());

		top_text_center.setText(sn);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Same rule as onKeyDown: with MODE "11", leaving requires the password dialog
				// instead of finishing at once.
				String mode = Utils.getValue(getApplicationContext(), "MODE");
				if ("11".equals(mode)) {
					dialog();
				} else {
					finish();
				}
			}
		});
		if(bean!=null){
			shopid=bean.SHOP_DUODUO_ID;
		}
		top_query.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// curState holds the requested state for hdcall; a toggle made while isCall is set
				// is reverted instead of sent.
				curState=isChecked;
				if(isCall){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					if(isChecked){
						top_query.setChecked(false);
					}else{
						top_query.setChecked(true);
					}
				}else{
					// Set before posting so overlapping toggles are refused until hdcall clears
					// it.
					isCall=true;
					if(isChecked){//打开呼叫
						call(bean.ROOM_CODE, "1");
					}else{//关闭呼叫
						call(bean.ROOM_CODE, "0");
					}				
				}
			}
		});

		// initTitle fills mDatas and mTabContents, which the tabs and the adapter read, so it must
		// run before those two are set up.
		initTitle();
		initDatas();
		tabs.setTabItemTitles(mDatas);
		view_pager.setAdapter(mAdapter);
		// A "type" of "1" opens the first page; any other value, including a missing extra, opens
		// the second page.
		if ("1".equals(type)) {
			tabs.setViewPager(view_pager, 0);
		} else {
			tabs.setViewPager(view_pager, 1);
			view_pager.setCurrentItem(1);
		}
		// Keeps one page on each side of the current one alive, so neighbouring fragments keep
		// their views.
		view_pager.setOffscreenPageLimit(1);
		
		doRegisterReceiverNotice();
		
		top_search_dc.setVisibility(View.VISIBLE);
		top_search_dc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled on tap so that repeated taps cannot start several search screens;
				// onResume enables it again when the user returns.
				top_search_dc.setEnabled(false);
				Intent intent = new Intent(FoodSystemDianCaiListActivity.this, FoodSystemProSearchActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			}
		});
	}

	private boolean isCall=false;
	private boolean curState=false;
	private String shopid="";

	/**
	 * Titles and fragments are added in the same order, so tab i shows the fragment at index i of
	 * mTabContents.
	 */
	private void initTitle() {
		mDatas = new ArrayList<String>();
		bsj_food_system_fl_ordercai = getResources().getString(R.string.bsj_food_system_fl_ordercai);
		bsj_food_system_fl_diancai = getResources().getString(R.string.bsj_food_system_fl_diancai);
		bsj_food_system_fl_yidiancai = getResources().getString(R.string.bsj_food_system_fl_yidiancai);
		mDatas.add(bsj_food_system_fl_ordercai);
		mDatas.add(bsj_food_system_fl_diancai);
		mDatas.add(bsj_food_system_fl_yidiancai);
		
		FoodOderListFragment cf1 = FoodOderListFragment.newInstance();
		FoodDianCaiSJFragment cf2 = FoodDianCaiSJFragment.newInstance();
		FoodDianCaiListFragment cf3 = FoodDianCaiListFragment.newInstance();
		mTabContents.add(cf1);
		mTabContents.add(cf2);
		mTabContents.add(cf3);
	}

	private void initDatas() {
		// getCount uses the size of mDatas while getItem indexes mTabContents, so both lists must
		// keep the same length.
		mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

		};
	}

	public CustomTabs getTabs() {
		return tabs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		top_search_dc.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Leaves the bus and drops the broadcast receiver; an exception from unregisterReceiver is
		// caught and ignored.
		super.onDestroy();
		if (instance != null) {
			instance.unregister(this);
		}
		try {
			if(broadReceiver!=null){
				unregisterReceiver(broadReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Produce
	public BeanChangedEvent beanChangedEvent() {
		return new BeanChangedEvent(bean);
	}

	/**
	 * Lets other code switch the visible page; the ViewPager limits the index to its existing
	 * pages.
	 */
	public void setCuritem(int index) {
		view_pager.setCurrentItem(index);
	}

	
	/**
	 * Builds a new password dialog on each call. Submit shows the loading dialog, disables the
	 * button and calls keySub unless keyb is set; hd later dismisses the loading dialog and
	 * enables the button again.
	 */
	private void dialog() {
		LayoutInflater inflater1 = LayoutInflater.from(getApplicationContext());
		View view = inflater1.inflate(R.layout.dialog_food_mode_value, null);
		etValue = (ClearEditText) view.findViewById(R.id.food_mode_login_key);
		butsub = (Button) view.findViewById(R.id.food_mode_login_key_sub);
		butsub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog is created on first use and reused for later submits.
				if (ld == null) {
					ld = new LoadingDialog(FoodSystemDianCaiListActivity.this, R.layout.view_tips_loading2);
					ld.setCanceledOnTouchOutside(false);
				}
				ld.show();
				butsub.setEnabled(false);
				String value = etValue.getText().toString();
				if (keyb) {
					ToastUtil.toastMsg(getApplicationContext(), "正在通信中");
				} else {
					keyb = false;
					keySub(value);
				}
			}
		});
		AlertDialog.Builder dialog = new AlertDialog.Builder(FoodSystemDianCaiListActivity.this);
		dialog.setView(view);
		mdilog = dialog.create();
		mdilog.show();
	}

	private boolean keyb = false;

	/**
	 * Sends the stored DUODUO_ID as customerId together with the typed password; the parsed
	 * LoginInfoList or an error code comes back to hd.
	 */
	private void keySub(String value) {
		String duoduoId = Utils.getValue(getApplicationContext(), "DUODUO_ID");
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams("GBK");
		params.addBodyParameter("customerId", duoduoId);
		params.addBodyParameter("password", value);
		NetUtils.postHttp(null, "http://www.foodshop.example/mobile/new/login_mobile.jsp", params, hd, LoginInfoList.class);
	}

	private Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int resultcode = msg.what;
			// The loading dialog is dismissed before any branch, so it never stays up after a
			// reply.
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			switch (resultcode) {
			case NetUtils.SUCESS:
				LoginInfoList loginInfo = (LoginInfoList) msg.obj;
				String msgInfo = loginInfo.MESSAGE;
				String state = loginInfo.STATE;
				// On STATE "0002", the password dialog closes, MODE is written as empty (a second
				// time if the first write returns false), and the activity finishes; any other
				// state shows the server MESSAGE.
				if ("0002".equals(state)) {
					if (mdilog != null && mdilog.isShowing()) {
						mdilog.dismiss();
					}
					boolean isSave = Utils.edit(getApplicationContext(), "MODE", "");
					if (!isSave) {
						Utils.edit(getApplicationContext(), "MODE", "");
					}
					finish();
				} else {
					ToastUtil.toastMsg(getApplicationContext(), msgInfo);
				}
				keyb = false;
				break;
			case NetUtils.FAIL:
				keyb = false;
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				keyb = false;
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			default:
				break;
			}
			// Enabled again after every outcome so that the user can retry the password.
			if (butsub != null) {
				butsub.setEnabled(true);
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is checked; returning true consumes it, so the
		// default back handling does not close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			String mode = Utils.getValue(getApplicationContext(), "MODE");
			if ("11".equals(mode)) {
				dialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same call request: GBK form with shop id, Utils.getdym value, room number and type "1" or
	 * "0"; the reply goes to hdcall.
	 */
	private void call(String roomno,String type){
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams("GBK");
		params.addBodyParameter("shop_duoduoId", shopid);
		params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
		params.addBodyParameter("RoomNo",roomno );
		params.addBodyParameter("type",type );
		NetUtils.postHttp(null, "http://www.foodshop.example/mobile/new/foodorder_mobile.jsp?action=Call", params, hdcall
				, BaseList.class);
	}
	private Handler hdcall = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int resultcode = msg.what;
			switch (resultcode) {
			case NetUtils.SUCESS:
				BaseList list=(BaseList)msg.obj;
				// STATE "0002" means the server accepted the change; anything else shows a failure
				// toast and reverts the box to the opposite of curState.
				if("0002".equals(list.STATE)){
					if(curState){
						ToastUtil.toastMsg(getApplicationContext(), "呼叫成功");
					}else{
						ToastUtil.toastMsg(getApplicationContext(), "呼叫取消");
					}
				}else{
					ToastUtil.toastMsg(getApplicationContext(), "呼叫失败");
					top_query.setChecked(!curState);
				}
				break;
			case NetUtils.FAIL:
				// Network and parse failures revert the box the same way.
				top_query.setChecked(!curState);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				top_query.setChecked(!curState);
				ToastUtil.toastMsg(getApplicationContext(), "数据异常");
				break;
			default:
				break;
			}
			// Cleared after every result so the next toggle is accepted.
			isCall=false;
		};
	};
	
	
	
	/**
	 * Keeps the receiver in broadReceiver so that onDestroy can unregister it; only broadcasts
	 * with this action string reach it.
	 */
	private void doRegisterReceiverNotice(){
		 broadReceiver = new BroadReceiver();
        IntentFilter filter = new IntentFilter("com.example.doying.notice.food.xiadan");
        registerReceiver(broadReceiver, filter);
	}
	
	public class BroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts whose "text" extra is missing or blank after trimming change nothing.
			final String msg=intent.getExtras().getString("text");
			if(msg==null || "".equals(msg.trim())){
				return;
			}
			// Shows the banner and the hot marker. Each broadcast sets a new click listener, so a
			// tap hides the marker and opens a dialog with the latest text.
			fl_notice_content.setVisibility(FrameLayout.VISIBLE);
			img_hot.setVisibility(ImageView.VISIBLE);
			fl_notice_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					img_hot.setVisibility(ImageView.GONE);
					AlertCommDialog dialog=new AlertCommDialog(FoodSystemDianCaiListActivity.this);
					dialog.setCanVisibale();
					dialog.setTitle("下单部分成功提示");
					dialog.setContent(msg);
					dialog.show();
				}
			});
		}
	}
	
}
