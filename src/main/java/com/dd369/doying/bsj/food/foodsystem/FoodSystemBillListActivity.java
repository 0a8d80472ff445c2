/*
 * Shows the bill list for one room and lets the user switch a call request for that room on or off
 * from the top check box. onCreate reads a FoodRoomBean from the "orderBean" extra and passes it
 * to a FoodBillListFragment placed in the content frame. Toggling the box posts the room code with
 * type "1" or "0", and hdcall reports the server result and flips the box back on failure. isCall
 * and curState are shared by the listener and hdcall so that only one call request runs at a time.
 * The @Produce method hands the same bean to Otto subscribers as a BeanBillChangedEvent.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.event.BeanBillChangedEvent;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

public class FoodSystemBillListActivity extends FragmentActivity {
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.food_bsj_frag_content)
	private FrameLayout food_bsj_frag_content;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_query)
	private CheckBox top_query;
	/**
	 * Room passed by the caller under "orderBean"; when it is null, shopid keeps its empty
	 * default.
	 */
	private FoodRoomBean bean;
	private Bus instance;
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsj_foodsystem_two);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		bean = (FoodRoomBean)intent.getSerializableExtra("orderBean");
		db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();
		if(bean!=null){
			shopid=bean.SHOP_DUODUO_ID;
		}
		top_query.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored before the busy check so that hdcall knows which state was requested and
				// which state to roll back to.
				curState=isChecked;
				// While a request is pending, the toggle is refused and the box is set back to the
				// opposite of what the user chose.
				if(isCall){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					if(isChecked){
						top_query.setChecked(false);
					}else{
						top_query.setChecked(true);
					}
				}else{
					// Set before posting, so a second toggle during the request takes the busy
					// branch; hdcall clears it once any result arrives.
					isCall=true;
					if(isChecked){//打开呼叫
						call(bean.ROOM_CODE, "1");
					}else{//关闭呼叫
						call(bean.ROOM_CODE, "0");
					}				
				}
			}
		});
		top_text_center.setText(getResources().getString(R.string.bsj_food_bill_title));
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The fragment gets the same bean through its arguments bundle under the same "orderBean"
		// key.
		FoodBillListFragment fragment = FoodBillListFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderBean"	, bean);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.food_bsj_frag_content, fragment).commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Otto calls this producer to give the current bean to subscribers on a bus this activity is
	 * registered with.
	 */
	@Produce
	public BeanBillChangedEvent beanBillChangedEvent(){
		return new BeanBillChangedEvent(bean);
	}
	
	private boolean isCall=false;
	private boolean curState=false;
	/**
	 * Posts a GBK-encoded form with the shop id, the value from Utils.getdym, the room number and
	 * the type to the Call action; NetUtils delivers the parsed BaseList or an error code to
	 * hdcall.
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
	private String shopid="";
	/**
	 * Created while the activity is constructed, so it runs on the main thread and may update the
	 * check box directly.
	 */
	private Handler hdcall = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int resultcode = msg.what;
			switch (resultcode) {
			case NetUtils.SUCESS:
				BaseList list=(BaseList)msg.obj;
				// STATE "0002" counts as success; any other state reverts the box, e.g. a failed
				// open (curState true) unchecks it again.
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
				// Network and parse errors roll the box back the same way as a rejected call.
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
			// Cleared after every result, including unknown codes, so the next toggle can send a
			// new request.
			isCall=false;
		};
	};
}
