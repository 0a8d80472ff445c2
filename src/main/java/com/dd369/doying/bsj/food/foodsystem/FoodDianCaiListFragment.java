/*
 * Shows the cart rows of the current order, read from a local SQLite table behind a content
 * provider, and lets the user change counts, notes and per-row check boxes before sending the
 * order to a server. The current order arrives as a bean through an Otto BeanChangedEvent, and
 * bean and shopId pick the rows that every query, update and delete touches. getData reads the
 * rows on a worker thread and hands them to handler, which fills MyBaseAdapter and sets the header
 * "all" box. Row edits go through the resolver on the watched uri, so BsjContentdObserver
 * recomputes the totals and flags the next onResume to reload. Submitting runs onClick, then
 * popDialog, then getMsgT/getMsg on a worker thread, then hdl, then subData, whose success deletes
 * the order's rows and moves the activity to page 0.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.interfaces.DBInterfaces;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.FoodNumberPicker;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.pop.ShowTextPop;
import com.dd369.doying.utils.DateUtil;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Bus;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FoodDianCaiListFragment extends Fragment implements View.OnClickListener{
	private BsjOrderManger cm = null;
	/**
	 * The initial value is replaced in onCreate and on each reload in onResume with an empty
	 * string plus the bean's SHOP_DUODUO_ID, so it stays empty while no bean has arrived.
	 */
	private String shopId="268268";
	private Bus instance=null;
	private SQLiteDatabase db;
	@ViewInject(R.id.food_list_cart_roomnum) private TextView food_list_cart_roomnum;
	@ViewInject(R.id.food_list_cart_code) private TextView food_list_cart_code;
	@ViewInject(R.id.food_list_cart_price) private TextView food_list_cart_price;
	@ViewInject(R.id.food_cart_listview) private ListView list;
	@ViewInject(R.id.food_cart_notice) private TextView food_cart_notice;
	@ViewInject(R.id.food_cart_submit) private Button food_cart_submit;
	@ViewInject(R.id.food_no_order_check) private CheckBox food_no_order_check;
	
	private MyBaseAdapter adapter;
	/**
	 * 1 when every cart row of the order is checked, else 0; subData sends it as isWait, and
	 * setUserVisibleHint uses it to re-mark all rows.
	 */
	private int checked=0;
	private LoadingDialog ld;
	@ViewInject(R.id.top_back) private ImageButton top_back;
	@ViewInject(R.id.top_text_center) private TextView top_text_center;
	/**
	 * True until onResume has done its first reload; setUserVisibleHint does nothing while it is
	 * still true.
	 */
	private boolean isFirst = true;
	private Uri uri;
	private ContentResolver resolver;
	private BsjContentdObserver observer;
	/**
	 * Set only by onBeanChanged; the result handler, the row check listener, popMark and the
	 * submit path read bean.ORDER_ID directly and expect it to be set by then.
	 */
	private FoodRoomBean bean;
	// Set while the "all checked" box is updated from code, so its listener does not write back
	private boolean checkboxSub=false;
	/**
	 * Raised by the content observer so the next onResume reloads the header and the list.
	 */
	private boolean datachange=false;
	
	public static FoodDianCaiListFragment newInstance(){
		FoodDianCaiListFragment fl = new FoodDianCaiListFragment();
		return fl;
	}
	
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this.getActivity();
		// The bean is only filled by the bus subscriber, which is registered in onResume, so on a
		// fresh instance shopId normally stays empty here until onResume recomputes it.
		shopId="";
		if (bean!=null) {
			shopId+=bean.SHOP_DUODUO_ID;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.food_bsj_cart_fl_list_fragment,container,false);
		ViewUtils.inject(this,view);
		
		// Reads such as counts, sums and row lists go through BsjOrderManger on this database;
		// count and check-box writes go through the resolver on uri, which the observer watches.
		db = ((MyApplication) getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
		cm = new BsjOrderManger(db);
		
		uri=Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
		resolver =getActivity().getContentResolver();
		observer = new BsjContentdObserver(new Handler());
		// notifyForDescendants is true, so changes on child uris under bsjorder also reach the
		// observer; it is unregistered in onDestroyView.
		resolver.registerContentObserver(uri, true, observer);
		isFirst = true;
		// Starts empty; getData fills it through handler.
		adapter = new MyBaseAdapter(new ArrayList<Hashtable>());
		list.setAdapter(adapter);
		
		food_cart_submit.setOnClickListener(this);
		food_no_order_check.setChecked(false);
		// A user toggle writes the CHECKBOX value to every row of this order and shop, then
		// reloads the list so each row box shows the stored value.
		food_no_order_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A change made from code only records the flag and makes no database write.
				if (checkboxSub) {
					if (isChecked) {
						checked=1;
					} else {
						checked=0;
					}
					// CompoundButton calls the listener only when the state really changes, so
					// callers also clear checkboxSub themselves for the case where no callback
					// runs.
					checkboxSub=false;
					return;
				}
				String orderId="";
				if (bean!=null) {
					orderId+=bean.ORDER_ID;
				}
				if (isChecked) {
					checked=1;
					ContentValues values = new ContentValues();
					values.put("CHECKBOX", "1");
					// With no bean the order id is empty, so this update matches only rows stored
					// with an empty ORDERID.
					resolver.update(uri, values, " ORDERID=? and SHOPID=? ", new String[]{orderId,shopId});
				} else {
					checked=0;
					ContentValues values = new ContentValues();
					values.put("CHECKBOX", "0");
					resolver.update(uri, values, " ORDERID=? and SHOPID=? ", new String[]{orderId,shopId});
				}
				if (adapter!=null) {
					getData();
				}
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The bean subscriber is active only between onResume and onPause. The event posted here
		// carries isUpdata, which is false outside the submit success block.
		BusProvider.getInstance().register(this);
		BusProvider.getInstance().post(dataChangedEvent());
		// Skipped on later resumes unless the observer has flagged a change, so returning to the
		// page keeps the shown list.
		if (isFirst||datachange) {
			shopId="";
			if (bean!=null) {
				shopId+=bean.SHOP_DUODUO_ID;
			}
			isFirst =false;
			datachange=false;
			String orderId="";
			if (bean!=null) {
				orderId+=bean.ORDER_ID;
				food_list_cart_roomnum.setText(""+bean.ROOM_NAME);
			}
			Spanned html = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>"+orderId+"</font>");
			food_list_cart_code.setText(html);
			if (!orderId.isEmpty()) {
				int queryCount = cm.queryCount(orderId,shopId);
				// Total price and item count come from the database for this order and shop, not
				// from the adapter rows.
				Spanned html2 = Html.fromHtml("<font color='#ff999999'>总价：</font><font color='red'>￥ "+cm.querySumPrice(orderId,shopId)+"</font><font color='#ff999999'>(共 </font><font color='red'>"+queryCount+" </font><font color='#ff999999'>份)</font>");
				food_list_cart_price.setText(html2);
			}else {
				ToastUtil.toastMsg(context, "请先开台");
			}
			getData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The pager calls this when the page is shown; before the first resume cm and the views
		// are not ready. With the all flag on, every row of the order is marked checked again,
		// covering rows added while the page was away, and the list is reloaded.
		if (isVisibleToUser&&!isFirst) {
			if (cm!=null) {
				if (checked==1) {
					String orderId="";
					if (bean!=null) {
						orderId=bean.ORDER_ID;
					}
					ContentValues values = new ContentValues();
					values.put("CHECKBOX", "1");
					resolver.update(uri, values, " ORDERID=? and SHOPID=? ", new String[]{orderId,shopId});
				}
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Applies getData results on the looper of the thread that built the fragment. Codes: 200
	 * carries the row list, 300 means no order id, 500 means the read failed. The list is cleared
	 * first for every code, so 300 and 500 leave it empty.
	 */
	Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (adapter!=null) {
				try {
					adapter.data.clear();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {}
			}
			if (200==what) {
				data1= (ArrayList<Hashtable>) msg.obj;
				int size= data1.size();
				// An empty cart turns submit off; the observer turns it on again once totals
				// become positive.
				if(size<=0){
					food_cart_submit.setEnabled(false);
				}else {
					// The header box is set by comparing the stored checked count with the row
					// count: with 3 rows and 3 checked it is ticked, with 2 checked it is not.
					// checkboxSub keeps its listener from writing back.
					int queryCount = cm.queryCount(bean.ORDER_ID,shopId, "1");
					checkboxSub=true;
					if (size==queryCount) {
						food_no_order_check.setChecked(true);
						checked=1;
					} else {
						food_no_order_check.setChecked(false);
						checked=0;
					}
					checkboxSub=false;
					adapter.data.clear();
					adapter.data.addAll(data1);
					adapter.notifyDataSetChanged();
				}
			}else if(300==what){
			
				ToastUtil.toastMsg(context, "请先开台");
			}else if(500==what){

				ToastUtil.toastMsg(context, "请重试");
			}
		}
	};
	/**
	 * The last row list delivered by getData.
	 */
	private ArrayList<Hashtable> 	data1 = new ArrayList<Hashtable>();
	/**
	 * Each row becomes a Hashtable keyed by column name. A non-empty TC_CHECK_MSG is also parsed
	 * into CHECK_LIST; if parsing fails the row is kept without CHECK_LIST.
	 */
	private void getData(){
		new Thread(){
			public void run() {
				Message obtainMessage = handler.obtainMessage();
				try {
					ArrayList<Hashtable> list= new ArrayList<Hashtable>();
					String orderId="";
					if (bean!=null) {
						orderId+=bean.ORDER_ID;
					}
					if (!orderId.isEmpty()) {
						Cursor cursor = cm.queryAll(orderId,shopId);
						String key,value;
						while (cursor.moveToNext()) {
							Hashtable lh =new Hashtable();
							for(int i=0;i<cursor.getColumnCount();i++){
								key = cursor.getColumnName(i);
								// A null column becomes an empty string here, so every value
								// stored in the row table is a non-null string.
								value=cursor.getString(i);
								if (value==null) {
									value="";
								}
								lh.put( key,value);
								if ("TC_CHECK_MSG".equals(key)) {
									if (value!=null && !"".equals(value.trim())){
										try {
											lh.put("CHECK_LIST",jsonToArray(value));
										} catch (Exception e) {
										}
									}
								}
							}
							list.add(lh);
						}
						cursor.close();
						obtainMessage.what=200;
						obtainMessage.obj=list;
						handler.sendMessage(obtainMessage);
					} else {
						obtainMessage.what=300;
						handler.sendMessage(obtainMessage);
					}
				} catch (Exception e) {
					obtainMessage.what = 500;
					handler.sendMessage(obtainMessage);
				}
			};
		}.start();
	}
	
	/**
	 * Expects a JSON array of TaoCanBean objects; Gson throws on malformed text, which getData
	 * catches.
	 */
	public ArrayList<TaoCanBean> jsonToArray(String json) {
         Gson gson = new Gson();
         ArrayList<TaoCanBean> orders = gson.fromJson(json, new TypeToken<List<TaoCanBean>>() {}.getType());
		 return orders;
	}
	
	/**
	 * Binds the Hashtable rows built by getData; data is the row list held by BaseAdapter, and
	 * edits here change it in place.
	 */
	class MyBaseAdapter extends BaseAdapter<Hashtable>{
		private int selectPos;
		/**
		 * One popup serves every row; its text is replaced on each touch.
		 */
		private ShowTextPop ttpop=new ShowTextPop(getActivity(), "");
		public MyBaseAdapter(List<Hashtable> list) {
			super(list);
		}
		public void setSelectPos(int selectPos) {
			this.selectPos = selectPos;
		}
		
		@Override
		public View getView(int position, View convetView, ViewGroup arg2) {
			ViewHodler holder;
			// Views are inflated once and reused through the holder, but the listeners are
			// attached again on every bind because the row behind a reused view changes.
			if (convetView==null) {
				holder= new ViewHodler();
				convetView =LayoutInflater.from(getActivity()).inflate(R.layout.item_food_fl_cart, null, false);
				holder.name=(TextView)convetView.findViewById(R.id.food_item_cart_shop_name);
				holder.price =(TextView)convetView.findViewById(R.id.food_item_cart_shop_price);
				holder.picker=(FoodNumberPicker)convetView.findViewById(R.id.food_item_cart_shop_num);
				holder.markDir=(TextView)convetView.findViewById(R.id.tv_bsj_food_cart_item_dir);
				holder.markContent=(TextView)convetView.findViewById(R.id.tv_bsj_food_cart_item_content);
				holder.rl_food_fl_item_cart=(RelativeLayout)convetView.findViewById(R.id.rl_food_fl_item_cart);
				holder.food_no_order_check_item=(CheckBox)convetView.findViewById(R.id.food_no_order_check_item);
				convetView.setTag(holder);
				
			}else {
				holder=(ViewHodler)convetView.getTag();
			}

			final Hashtable table = data.get(position);
			final String _id = (String)table.get("_id");
			final String count=(String)table.get("COUNT");
			// COUNT and PRODUCT_PRICE must hold numbers; an empty or missing value throws here.
			// The price cell shows the unit price times the count: 12.5 and 2 give ￥25.0.
			final Integer countI =Integer.valueOf(count);
			final String priceStr= (String)table.get("PRODUCT_PRICE");
			final BigDecimal price = BigDecimal.valueOf(Double.valueOf(priceStr));
			String name = (String)table.get("PRODUCT_NAME");
			final String mark = (String)table.get("MARK");
			final String tctype=(String)table.get("PRODUCT_TYPE1");
			String tcCheckMsg =(String)table.get("TC_CHECK_MSG");
			final ArrayList<TaoCanBean> tclist=(ArrayList<TaoCanBean>)table.get("CHECK_LIST");
			final String isMultiAttr=(String)table.get("IS_MULTIATTR");
			final String proAttrDir=(String)table.get("PROATTRISHAVE");
			final String checkbox =(String)table.get("CHECKBOX");
			
			// The name gets the multi-attribute name in square brackets, then the attribute text
			// in parentheses, for example Rice[Large](Spicy).
			if ("1".equals(isMultiAttr)) {
				String mulName=(String)table.get("MULNAME");
				name+="["+mulName+"]";
			}
			if ("1".equals(proAttrDir)) {
				String hashAttrPirName=(String)table.get("PROATTRDIR");
				name+="("+hashAttrPirName+")";
			}
			
			holder.name.setText(name);
			holder.price.setText("￥"+price.multiply(BigDecimal.valueOf(countI)).toPlainString());
			holder.picker.setCheckValue(countI);
			if (mark!=null&&!"".equals(mark.trim())) {
				holder.markDir.setText("已备注");
				holder.markDir.setTextColor(Color.RED);
				holder.markContent.setText(mark);
			} else {
				holder.markDir.setText("无备注");
				holder.markDir.setTextColor(Color.GRAY);
				holder.markContent.setText("");
			}
			holder.markDir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popMark(mark,table);
				}
			});
			// The picker reports 1 for minus and 2 for plus and applies the step before the new
			// value is read. A value of 0 deletes the row by _id and drops it from the list; any
			// other value is written to COUNT, and the local row changes only if the provider
			// reports an updated row.
			holder.picker.eventHandle(new DBInterfaces() {
				@Override
				public void updata(int obj) {
					if (obj==1) {
						holder.picker.excuseMinusBefore();
					}else if (obj==2) {
						holder.picker.excusePlusBefore();
					}
					int checkValue = holder.picker.getCheckValue();
					if (checkValue==0) {
						resolver.delete(uri, " _id=? ", new String[]{_id+""});
						data.remove(table);
						adapter.notifyDataSetChanged();
					} else {
						ContentValues values = new ContentValues();
						values.put("COUNT", checkValue+"");
						int update = resolver.update(uri, values, " _id=? ", new String[]{_id+""});
						if (update>0) {
							table.put("COUNT", checkValue+"");
							adapter.notifyDataSetChanged();
						}
					}
				}
				public void query() {
				}
				public void insert() {
				}
				@Override
				public void delect() {
				}
			});
			
			// Only rows whose PRODUCT_TYPE1 is 9997 or 9998 get this listener. On touch down it
			// shows the CHECK_LIST names joined by commas, placed at x PX50 and at the row's
			// screen y. Returning false leaves the touch for other handlers.
			if ("9997".equals(tctype)||"9998".equals(tctype)) {
				holder.rl_food_fl_item_cart.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						if (arg1.getAction()==MotionEvent.ACTION_DOWN) {
							
							if (tclist!=null&&tclist.size()>0) {
								int size = tclist.size();
								StringBuilder msg=new StringBuilder();
								for(int i=0;i<size;i++){
									msg.append(tclist.get(i).NAME);
									if (i!=size-1) {
										msg.append(",");
									}
								}
								ttpop.setTextContent(msg.toString());
								int []location=new int[2];
								arg0.getLocationOnScreen(location);
								ttpop.showAtLocation(holder.rl_food_fl_item_cart, Gravity.NO_GRAVITY, MyApplication.PX50,location[1]);
							}
						}
						return false;
					}
				});
			}
			// Skips the listener while the row's stored checked state is being restored
			final boolean tag[]={false};
			// Writes the row's CHECKBOX by _id, updates the local row if a row changed, then sets
			// the header box by comparing the list size with the stored checked count.
			holder.food_no_order_check_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				synchronized public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (tag[0]) {
						tag[0]=false;
						return;
					}
					if (arg1) {
						ContentValues values = new ContentValues();
						values.put("CHECKBOX", "1");
						int update = resolver.update(uri, values, " _id=? ", new String[]{_id+""});
						if (update>0) {
							table.put("CHECKBOX", "1");
						}
					} else {
						ContentValues values = new ContentValues();
						values.put("CHECKBOX", "0");
						int update = resolver.update(uri, values, " _id=? ", new String[]{_id+""});
						if (update>0) {
							table.put("CHECKBOX", "0");
						}
					}
					int size=	data.size();
					int queryCount = cm.queryCount(bean.ORDER_ID,shopId, "1");
					checkboxSub=true;
					if (size==queryCount) {
						food_no_order_check.setChecked(true);
						checked=1;
					} else {
						food_no_order_check.setChecked(false);
						checked=0;
					}
					checkboxSub=false;
				}
			});
			// The flag is raised before the stored state is restored; if setChecked does not
			// change the state no callback runs, so it is lowered again below.
			tag[0]=true;
			if ("1".equals(checkbox)) {
				holder.food_no_order_check_item.setChecked(true);
			} else {
				holder.food_no_order_check_item.setChecked(false);
			}
			tag[0]=false;
			return convetView;
		}
	}
	
	
	
	/**
	 * Holds one row's views, stored as the row view's tag.
	 */
	class ViewHodler{
		TextView name;
		TextView price;
		FoodNumberPicker picker;
		TextView markDir;
		TextView markContent;
		RelativeLayout rl_food_fl_item_cart;
		CheckBox food_no_order_check_item;
	}
	
	private boolean isUpdata=false;
	/**
	 * Only stores the new order; the reload happens on the next onResume, or when the page is
	 * shown after the first resume.
	 */
	@Subscribe
	public void onBeanChanged(BeanChangedEvent e){
		bean=e.bean;
	}
	
	/**
	 * Its handler is created in onCreateView, so onChange runs on that thread and can touch views.
	 * Submit is turned on when the sum or the count is positive.
	 */
	private class BsjContentdObserver extends ContentObserver{

		public BsjContentdObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			String orderId="";
			if (bean!=null) {
				orderId+=bean.ORDER_ID;
			}
			if (!orderId.isEmpty()) {
				int queryCount = cm.queryCount(orderId,shopId);
				float querySumPrice= cm.querySumPrice(orderId,shopId);
				Spanned html2 = Html.fromHtml("<font color='#ff999999'>总价：</font><font color='red'>￥ "+querySumPrice+"</font><font color='#ff999999'>(共 </font><font color='red'>"+queryCount+" </font><font color='#ff999999'>份)</font>");
				food_list_cart_price.setText(html2);
				if (querySumPrice>0||queryCount>0) {
					food_cart_submit.setEnabled(true);
				}else {
					food_cart_submit.setEnabled(false);
				}
			}
			datachange=true;
			super.onChange(selfChange);
		}
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (R.id.food_cart_submit==arg0.getId() ){
			// Disabled to block a second tap; popDialog enables it again once the confirmation is
			// shown, and its OK turns it off until the order's reply.
			food_cart_submit.setEnabled(false);
			popDialog();
		}
		
	}
	
	/**
	 * Posts a GBK form with the shop and order ids, the item string, the note from
	 * food_cart_notice, isWait, the per-row check string, the user id from Utils.getdym, one TC
	 * entry per set-meal row from map, and oper_type 1. The HTTP cache size is 0, so replies are
	 * not reused.
	 */
	private void subData(String shop_duoduoId,String orderId,String msg,String mark,
			HashMap<String, String> map,String waitMsg){
		HttpUtils hu = new HttpUtils();
		hu.configHttpCacheSize(0);
		hu.configResponseTextCharset("GBK");
		Utils.getValue(getActivity(), "MODE");
		String dym= Utils.getdym(getActivity());
		
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("shop_duoduoId", shop_duoduoId);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("msg", msg);
		params.addBodyParameter("mark", mark);
		params.addBodyParameter("isWait", checked+"");
		params.addBodyParameter("waitMsg", waitMsg);
		params.addBodyParameter("duoduoId",dym);
		
		if (map != null && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		params.addBodyParameter("oper_type","1");
		String url="http://www.foodshop.example/mobile/new/foodorder_mobile.jsp?";
		String action="action=AddOrder";
		hu.send(HttpRequest.HttpMethod.POST,url+action, params,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				food_cart_submit.setEnabled(true);
				if (ld!=null&&ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.toastMsg(context, "网络异常");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String jsonStr = arg0.result;
				if (ld!=null&&ld.isShowing()) {
					ld.dismiss();
				}
				
				try {
					JSONObject obj = new JSONObject(jsonStr);
					String state=obj.getString("STATE");
					// Only STATE 0002 counts as success. An empty PRO_MESSAGE gives a plain toast;
					// otherwise the message is shown and broadcast with the current time prefixed.
					if("0002".equals(state)){
						
						String message="";
						try {
							message = obj.getString("PRO_MESSAGE");
						} catch (Exception e) {
						}
						if (message==null||"".equals(message.trim())) {
							ToastUtil.toastMsg(context, "下单成功");
						} else {
							ToastUtil.toastMsg(context, message);
							
							Intent intent=new Intent("com.example.doying.notice.food.xiadan");
							message=DateUtil.curTime()+"\n"+message;
							intent.putExtra("text",message);
							getActivity().sendBroadcast(intent);
						}
						// isUpdata is true only while this event is built, so the posted
						// DataChangedEvent carries true; the rows of the order are then deleted
						// through the watched uri and the activity moves to page 0.
						isUpdata=true;
						BusProvider.getInstance().post(dataChangedEvent());
						resolver.delete(uri, " ORDERID=? and SHOPID=?", new String[]{bean.ORDER_ID,shopId});
						
						((FoodSystemDianCaiListActivity)getActivity()).setCuritem(0);
						isUpdata=false;
					} else {
						ToastUtil.toastMsg(context ,"提交失败");
					}
				} catch (Exception e) {
					ToastUtil.toastMsg(context, "数据异常");
				}finally{
					food_cart_submit.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Receives the result of getMsg. On 200 it reads the note text at this moment and sends the
	 * order; on 500 it undoes the busy state.
	 */
	private Handler hdl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what==200) {
				Bundle data = msg.getData();
				HashMap<String, String> sendMap=(HashMap<String, String>)data.getSerializable("map");
				String allmsg = data.getString("allmsg");
				String waitmsg = data.getString("waitmsg");
				String _mark = food_cart_notice.getText().toString();
				subData(shopId, bean.ORDER_ID, allmsg, _mark, sendMap, waitmsg);
			} else if (what==500) {
				if (ld!=null&&ld.isShowing()) {
					ld.dismiss();
				}
				food_cart_submit.setEnabled(true);
				ToastUtil.toastMsg(context, "数据异常,重新提交");
			}
		};
	};
	
	/**
	 * Moves the cursor work of getMsg off the calling thread; the result reaches hdl.
	 */
	private void getMsgT(){
		new Thread(){
			
			public void run() {
				getMsg(hdl);
			};
		}.start();
	}
	
	/**
	 * Builds the item string and a parallel check string in row order. For rows 101 with count 2
	 * and no note, and 205 with count 1, note hot, multi-attribute id 7 and attribute ids 3,
	 * checked, msg is 101_2_,205_1_hot_7_ATTACH3 and waitmsg is 0,1. Set-meal rows also add TC
	 * plus product id to the map, so a second row with the same product id replaces the first
	 * entry.
	 */
	private void getMsg(Handler handler){
		Message obtainMessage = handler.obtainMessage();
		try {
			String orderId=bean.ORDER_ID;
			StringBuffer allMsg = new StringBuffer();
			StringBuffer allMsgCheck = new StringBuffer();
			HashMap<String, String> sendMap = new HashMap<String, String>();
			Cursor cursor = cm.queryCartList(orderId,shopId);
			String productId;
			String count;
			String  mark;
			String  tctype;
			String tc_check;
			String isMultiAttr;
			String mulAttrId;
			String proAttrIsHave;
			String checkbox;
			while (cursor.moveToNext()) {
				
				productId=cursor.getString(cursor.getColumnIndex("PRODUCT_ID"));
				count = cursor.getString(cursor.getColumnIndex("COUNT"));
				mark = cursor.getString(cursor.getColumnIndex("MARK"));
				tctype=cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE1"));
				tc_check=cursor.getString(cursor.getColumnIndex("TC_CHECK"));
				isMultiAttr=cursor.getString(cursor.getColumnIndex("IS_MULTIATTR"));
				mulAttrId=cursor.getString(cursor.getColumnIndex("MULATTR_ID"));
				proAttrIsHave=cursor.getString(cursor.getColumnIndex("PROATTRISHAVE"));
				checkbox=cursor.getString(cursor.getColumnIndex("CHECKBOX"));
				
				if (mark == null) {
					mark = "";
				}
				
				if ("9997".equals(tctype)||"9998".equals(tctype)){
					sendMap.put("TC"+productId, tc_check);
				}
				
				// Each item: productId_count_mark[_mulAttrId][_ATTACHattrIds]
				allMsg.append(productId+"_"+count+"_"+mark);
				
				if ("1".equals(isMultiAttr)) {
					allMsg.append("_"+mulAttrId);
				}
				
				if ("1".equals(proAttrIsHave)) {
					String proAttrIds=cursor.getString(cursor.getColumnIndex("PROATTRIDS"));
					allMsg.append("_ATTACH"+proAttrIds);
				}
				
				allMsg.append(",");
				if ("1".equals(checkbox)) {
					allMsgCheck.append("1");
				} else {
					allMsgCheck.append("0");
				}
				allMsgCheck.append(",");
			}
			cursor.close();
			
			String msg  = allMsg.toString();
			// The trailing comma is cut off; an empty cart gives empty strings.
			if (msg.endsWith(",")) {
				msg = msg.substring(0, msg.length()-1);
			}
			String msgCheck = allMsgCheck.toString();
			if (msgCheck.endsWith(",")) {
				msgCheck = msgCheck.substring(0, msgCheck.length()-1);
			}
			
			obtainMessage.what=200;
			Bundle bundle = new Bundle();
			bundle.putSerializable("map",sendMap);
			bundle.putString("allmsg", msg);
			bundle.putString("waitmsg", msgCheck);
			obtainMessage.setData(bundle);
		} catch (Exception e) {
			// finally sends exactly one message per call, 200 or 500.
			obtainMessage.what=500;
		}finally{
			handler.sendMessage(obtainMessage);
		}
	}
	/**
	 * Pairs with the registration in onCreateView, since a new observer is made each time the view
	 * is built.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (observer!=null) {
			resolver.unregisterContentObserver(observer);
			observer=null;
		}
	}
	/**
	 * Drops pending results so neither handler touches the views after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ld!=null&&ld.isShowing()) {
			ld.dismiss();
		}
		if (this.handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (this.hdl!=null) {
			hdl.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * The loading dialog is made once and reused. Submit is turned on right after the dialog
	 * opens, so closing it without OK leaves the button usable.
	 */
	private void popDialog(){
		AlertCommDialog dialog = new AlertCommDialog(getActivity());
		dialog.setContent("菜品一经下单确认，恕不退换，请确保无误");
		dialog.setEventOk(new AlertCommDialog.OnclickOk() {
			@Override
			public void event() {
				if (ld == null) {
					ld = new LoadingDialog(getActivity(),R.layout.view_tips_loading2);
				}
				ld.setCanceledOnTouchOutside(false);
				ld.show();
				// Submit stays off until the reply comes, even if the loading dialog is backed out of.
				food_cart_submit.setEnabled(false);
				getMsgT();
			}
		});
		dialog.show();
		food_cart_submit.setEnabled(true);
	}
	
	/**
	 * Otto calls this when a DataChangedEvent subscriber registers, and onResume and subData post
	 * it directly; its value is isUpdata at that moment.
	 */
	@Produce
	public DataChangedEvent dataChangedEvent() {
		DataChangedEvent de=new DataChangedEvent(isUpdata);
		return de;
	}
	
	/**
	 * Views of the note dialog, rebuilt on each call to popMark.
	 */
	private ClearEditText et_bsj_food_mark_content;
	private AlertDialog markDialog;
	private TextView tv_bsj_show_num;
	private Button bt_food_sub_new_content;
	private Button bt_food_close_content;
	
	/**
	 * The counter shows n/15 and reads 15/15 for any length of 15 or more; no limit on the text is
	 * set here.
	 */
	private void popMark(final String _mark,final Hashtable table){
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_mark_item, null);
		et_bsj_food_mark_content=(ClearEditText)dialogView.findViewById(R.id.et_bsj_food_mark_content);
		tv_bsj_show_num=(TextView)dialogView.findViewById(R.id.tv_bsj_show_num);
		bt_food_sub_new_content=(Button)dialogView.findViewById(R.id.bt_food_sub_new_content);
		bt_food_close_content=(Button)dialogView.findViewById(R.id.bt_food_close_content);
		
		String mark = _mark+"";
		int length = mark.trim().length();
		if (length>0) {
			tv_bsj_show_num.setText(length+"/15");
			et_bsj_food_mark_content.setText(mark);
		} else {
			tv_bsj_show_num.setText("0/15");
		}
		et_bsj_food_mark_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				if (length>=15) {
					tv_bsj_show_num.setText("15/15");
				}else {
					tv_bsj_show_num.setText((length)+"/15");
				}
			}
		});
		// The row keeps the raw text while the database gets the trimmed note, matched by order,
		// shop and PRODUCT_ID through cm rather than the resolver.
		bt_food_sub_new_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null!=markDialog) {
					markDialog.dismiss();
				}
				String mark = et_bsj_food_mark_content.getText().toString()+"";
				table.put("MARK", mark);
				String _id = (String)table.get("PRODUCT_ID");
				cm.updateMark(bean.ORDER_ID, shopId, _id, mark.trim());
				adapter.notifyDataSetChanged();
			}
		});
		bt_food_close_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null!=markDialog){
					markDialog.dismiss();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		markDialog = builder.create();
		markDialog.show();
	}
}
