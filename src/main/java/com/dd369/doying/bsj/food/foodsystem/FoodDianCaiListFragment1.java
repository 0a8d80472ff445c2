/*
 * Shows the dishes in the cart of the current table order, read from the local database, and lets
 * the user change counts, remove dishes and submit the order to the server. The order comes in
 * through an Otto BeanChangedEvent and is kept in bean, with shopId taken from it. getData reads
 * the rows on a worker thread and passes them to handler for the list. A ContentObserver on the
 * order URI recomputes the total line and the submit button's state after each change. Submitting
 * runs popDialog, then getMsgT and getMsg on a thread, then hdl, then subData; a successful reply
 * posts a DataChangedEvent, clears the order's local rows and switches the activity to page 0.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.bsj.event.DataChangedEvent;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.interfaces.DBInterfaces;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.ui.FoodNumberPicker;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class FoodDianCaiListFragment1 extends Fragment implements View.OnClickListener {
	private BsjOrderManger cm = null;
	private SQLiteDatabase db;
	/**
	 * Every query, update and delete filters by shopId; onCreateView and onResume overwrite it
	 * with "" or the bean's SHOP_DUODUO_ID.
	 */
	private String shopId="268268";
    private Bus instance = null;
    /**
     * Mirrors the checkbox as 0 or 1 and is sent as isWait when the order is submitted.
     */
    private int checked=0;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.food_cart_listview)
    private ListView list;
    @ViewInject(R.id.food_cart_submit)
    private Button food_cart_submit;
    @ViewInject(R.id.food_no_order_check)
    private CheckBox food_no_order_check;
    @ViewInject(R.id.food_list_cart_roomnum)
    private TextView food_list_cart_roomnum;
    @ViewInject(R.id.food_cart_notice)
    private TextView food_cart_notice;
    @ViewInject(R.id.food_list_cart_code)
    private TextView food_list_cart_code;
    @ViewInject(R.id.food_list_cart_price)
    private TextView food_list_cart_price;
    private ContentResolver resolver;
    private Uri uri;
    private Context context;
    /**
     * Guards the one-time header setup in onResume; setUserVisibleHint reloads only once it is
     * false, so a reload before the first resume is skipped.
     */
    private boolean isFirst = true;
    /**
     * Set only by onBeanChanged; null means no order is open, which turns most paths below into
     * "no order" cases.
     */
    private FoodRoomBean bean;
    private LoadingDialog ld;
    private BsjContentdObserver observer;
    public static FoodDianCaiListFragment1 newInstance() {
        return new FoodDianCaiListFragment1();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_bsj_cart_fl_list_fragment, container, false);
        ViewUtils.inject(this, view);
        // bean is null on the first pass, because only onBeanChanged sets it and the bus is first
        // registered in onResume, so onResume takes shopId again.
        shopId="";
        if(bean!=null){
            shopId=bean.SHOP_DUODUO_ID+"";
        }
        db = ((MyApplication) getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
        cm = new BsjOrderManger(db);
        uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        resolver = getActivity().getContentResolver();
        // The observer runs on a main-thread Handler, so its onChange can touch views directly;
        // the true flag also covers URIs below the order URI.
        observer = new BsjContentdObserver(new Handler());
        resolver.registerContentObserver(uri, true, observer);
        // The list starts empty and is filled only from handler's 200 branch.
        adapter=new MyBaseAdapter(new ArrayList());
        list.setAdapter(adapter);
        food_cart_submit.setOnClickListener(this);
        food_no_order_check.setChecked(false);
        food_no_order_check.setOnCheckedChangeListener(new CompoundButton.
                OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checked=1;
                }else{
                    checked=0;
                }


            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        if (isFirst) {
            if(bean!=null){
                shopId =  bean.SHOP_DUODUO_ID + "";
            }
            isFirst = false;
            String code = "";
            if(bean!=null){
                code=bean.ORDER_ID + "";
                food_list_cart_roomnum.setText(bean.ROOM_NAME+"");
            }

            Spanned code1 = Html.fromHtml("<font color='#ff999999'>账单号: </font><font color='red'>" + code + "</font>");
            food_list_cart_code.setText(code1);
            // With no order id, count and price are not queried; getData then posts 300 as well,
            // so the prompt to open a table shows twice.
            if(!code.isEmpty()){
                int num=cm.queryCount(code, shopId);
                float price=cm.querySumPrice(code, shopId);
                Spanned price1 = Html.fromHtml("<font color='#ff999999'>总价：</font><font color='red'>￥ " +price + "</font><font color='#ff999999'>(共 </font><font color='red'>" +num + " </font><font color='#ff999999'>份)</font>");
                food_list_cart_price.setText(price1);
            }else {
                ToastUtil.toastMsg(context, "请先开台");
            }
            getData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is paused it gets no bus events, so a BeanChangedEvent posted then is
        // missed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (observer != null) {
            // Nulling the field stops a second unregister until onCreateView makes a new observer.
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }
    @Override
   	public void setUserVisibleHint(boolean isVisibleToUser) {
   		// A non-null cm means the view has been created, so each later show of the page reloads
   		// the rows.
   		if(isVisibleToUser&&!isFirst&&cm!=null){
   			getData();
   		}
   		super.setUserVisibleHint(isVisibleToUser);
   	}
   	private MyBaseAdapter adapter;
   	/**
   	 * Handles the getData codes: 200 carries the rows, 300 means no order is open, 500 means
   	 * loading failed. An empty result disables submit and empties the list, as the order then
   	 * holds no dishes.
   	 */
   	Handler handler=new Handler(){
   		public void handleMessage(android.os.Message msg) {
   			int what = msg.what;
			if( 200 == what){
				data1 = (ArrayList<Hashtable>) msg.obj;
				// A non-empty result replaces the rows but does not re-enable submit; the observer
				// does that once the total is above zero.
				if(data1.size()>0) {
	   				adapter.data.clear();
	   				adapter.data.addAll(data1);
	   				adapter.notifyDataSetChanged();
	   			}else{
					adapter.data.clear();
					adapter.notifyDataSetChanged();
					food_cart_submit.setEnabled(false);
	                ToastUtil.toastMsg(context, "还没有添加菜");
				}
			}else if(300 == what){
	               ToastUtil.toastMsg(context, "请先开台");
	        }else if(500 == what){
	               ToastUtil.toastMsg(context, "请重试");
	        }

   		};
   	};
   	// Loads the cart rows of the current order in the background and posts them to handler
   	private void getData(){
   		new Thread(){
			public void run() {
				// The message is obtained before the try, so the catch can reuse it to report 500.
				Message msg = handler.obtainMessage();
				try{
					ArrayList<Hashtable> data1 = new ArrayList<>();
					String code="";
					if(bean!=null){
						code=bean.ORDER_ID+"";
					}
					if(!code.isEmpty()){
						Cursor c = cm.queryAll(code, shopId);
						while (c.moveToNext()) {
							@SuppressWarnings("unchecked")
							Hashtable<String, String> item = new Hashtable();
							for (int i = 0; i < c.getColumnCount(); i++) {
								// Each row becomes a map from the cursor's column names to string
								// values, such as COUNT to "2", which getView reads by key.
								item.put(c.getColumnName(i), c.getString(i));
							}
							data1.add(item);
						}
						c.close();
						msg.what=200;
						msg.obj=data1;
						handler.sendMessage(msg);
					}else {
						msg.what=300;
						handler.sendMessage(msg);
					}

				}catch (Exception e){
					msg.what=500;
					handler.sendMessage(msg);
				}
			};
		}.start();
   	}
   	/**
   	 * Holds the list last delivered to handler; getData builds its own local list, so this field
   	 * is only written on the main thread.
   	 */
   	private ArrayList<Hashtable> data1=new ArrayList<Hashtable>();
   	
   	class MyBaseAdapter extends BaseAdapter<Hashtable> {
   		public MyBaseAdapter(List<Hashtable> list) {
   			super(list);
   		}
   		private int selectPos;
   		public void setSelectPos(int selectPos) {
   			this.selectPos = selectPos;
   		}

   		public View getView(final int position, View convertView, ViewGroup parent) {
   			final ViewHodler holder;
   			if (convertView == null) {
   				holder = new ViewHodler();
   				convertView = LayoutInflater.from(getActivity()).inflate( R.layout.item_food_fl_cart, null, false);
   				holder.name = (TextView) convertView.findViewById(R.id.food_item_cart_shop_name);
   				holder.price = (TextView) convertView.findViewById(R.id.food_item_cart_shop_price);
   				holder.picker = (FoodNumberPicker) convertView.findViewById(R.id.food_item_cart_shop_num);
   				convertView.setTag(holder);
   			} else {
   				holder = (ViewHodler) convertView.getTag();
   			}
   			// table is the same map held in data, so the put and remove in the callback change the
   			// adapter's rows in place.
   			final Hashtable table = data.get(position);
   			String countStr = (String)table.get("COUNT");
   			String price = (String)table.get("PRODUCT_PRICE");
   			String shopName = (String)table.get("PRODUCT_NAME");
   			final String pro_id = (String)table.get("PRODUCT_ID");
   			// Example: COUNT "3" and PRODUCT_PRICE "12.5" show "￥37.5"; a non-numeric string
   			// throws here.
   			int count = Integer.valueOf(countStr);
   			float price1 = Float.valueOf(price);
   			holder.name.setText(shopName);
   			holder.price.setText("￥"+(price1*count));
   			holder.picker.setCheckValue(count);
   			// A new callback is set on every getView, so a recycled row's picker acts on the
   			// current row's pro_id and table.
   			holder.picker.eventHandle(new DBInterfaces() {
				@Override
				public void updata(int position) {
					int num = holder.picker.getCheckValue();
					// A count of zero removes the dish from the cart
					if(num == 0){
						// Deleting through the resolver also fires the observer, which refreshes
						// the total and may disable submit.
						resolver.delete(uri, " PRODUCT_ID= ? and ORDERID=? and SHOPID=?", new String[]{pro_id,bean.ORDER_ID,shopId});
						data.remove(table);
						FoodDianCaiListFragment1.this.adapter.notifyDataSetChanged();
					}else{
						ContentValues cv = new ContentValues();
						cv.put("COUNT", num+"");
						int num1 = resolver.update(uri,cv, " PRODUCT_ID= ? and ORDERID=? and SHOPID=? ", new String[]{pro_id,bean.ORDER_ID,shopId});
						// The row's count changes in the list only when the provider reports at
						// least one row updated.
						if(num1>0){
							table.put("COUNT", num+"");
							FoodDianCaiListFragment1.this.adapter.notifyDataSetChanged();
						}
					}
				}
				@Override
				public void delect() {
				}
				@Override
				public void insert() {
				}
				@Override
				public void query() {
				}
			});
   			return convertView;
   		}
   	}
   	class ViewHodler{
   		TextView name,price;
   		FoodNumberPicker picker;
   	}

    private boolean isUpdata = false;
    @Subscribe
    public void onBeanChanged(BeanChangedEvent beanChangedEvent) {
        bean = beanChangedEvent.bean;
    }

    @Override
   	public void onClick(View v) {
   		switch (v.getId()) {
   		case R.id.food_cart_submit:
   			// Disabled at once; popDialog turns it back on after showing the dialog, and the
   			// dialog's OK disables it again.
   			food_cart_submit.setEnabled(false);
   			popDialog();
   			break;
   		}
   	}
   	/**
   	 * Posts the order as GBK form fields; modes "11" and "10" send oper_type 1, and any other mode
   	 * sends 0.
   	 */
   	private void subData(String shopId,String code,final String msg,final String mark){
   		HttpUtils utils = new HttpUtils();
   		// A cache size of zero turns off xUtils' response cache, so every submit reaches the
   		// server.
   		utils.configHttpCacheSize(0);
   		utils.configResponseTextCharset("GBK");
   		String mode=Utils.getValue(getActivity(), "MODE");
   		RequestParams params = new RequestParams("GBK");
   		params.addBodyParameter("shop_duoduoId", shopId);
   		params.addBodyParameter("orderId", code);
   		params.addBodyParameter("msg", msg);
   		params.addBodyParameter("mark", mark);
   		params.addBodyParameter("isWait", checked + "");
   		if("11".equals(mode)||"10".equals(mode)){
   			   params.addBodyParameter("oper_type","1");
           }else{
        	   params.addBodyParameter("oper_type","0"); 
           }
   		utils.send(HttpRequest.HttpMethod.POST,
   				"http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=AddOrder",
   				params, new RequestCallBack<String>() {
   					@Override
   					public void onFailure(HttpException arg0, String arg1) {
   						// On a network failure submit is re-enabled and the loading dialog closed,
   						// so the user can retry.
   						food_cart_submit.setEnabled(true);
   						if (ld != null&&ld.isShowing())
   							ld.dismiss();
   						ToastUtil.toastMsg(context, "网络异常");
   					}
   					@Override
   					public void onSuccess(ResponseInfo<String> arg0) {
   						String result = arg0.result;
   						if (ld != null&&ld.isShowing())
   							ld.dismiss();
   						try{
   							JSONObject jo = new JSONObject(result);
   							String state = jo.getString("STATE");
   							// Only state "0002" counts as success. isUpdata is true while the
   							// event is posted, so subscribers and the producer see true; the local
   							// rows are then deleted, the activity goes to page 0, and the flag is
   							// reset.
   							if("0002".equals(state)){
                                isUpdata = true;
                                BusProvider.getInstance().post(dataChangedEvent());
   							    ToastUtil.toastMsg(context, "下单成功");
   							 // Removing all rows of the order fires the observer, whose zero total
   							 // disables submit.
   							 resolver.delete(uri, " ORDERID=? and SHOPID=?", new String[]{bean.ORDER_ID,shopId});
                                        ((FoodSystemDianCaiListActivity)getActivity()).setCuritem(0);
                                isUpdata = false;
   							}else{
   								ToastUtil.toastMsg(context, "提交失败");
   							}
   							
   						}catch (Exception e) {
   							ToastUtil.toastMsg(context, "数据异常");
						}finally{
							// Runs after every reply, including one that fails to parse, so submit
							// never stays disabled after a response.
							food_cart_submit.setEnabled(true);
						}
   					}
   				});
   	}
   	/**
   	 * Keeps the cursor read off the main thread; the result reaches hdl.
   	 */
   	private void getMsgT(){
   		new Thread(){
			public void run() {
				getMsg(hdl);
			};
		}.start();
   	}
   	
   	// Builds "PRODUCT_ID_COUNT" pairs separated by commas and posts them to the given handler
   	private void getMsg(Handler handler){
   		Message msg = handler.obtainMessage();
   		try{
   			// A null bean throws here, and the catch turns that into a 500 reply.
   			String orderId=bean.ORDER_ID;
   			StringBuffer sfs = new StringBuffer();
   			Cursor c =cm.queryAll2(orderId, shopId);
   			while (c.moveToNext()) {
   				// Example: rows (101, 2) and (205, 1) build "101_2,205_1,", and the trim below
   				// makes "101_2,205_1"; an empty cursor gives "".
   				sfs.append(c.getString(c.getColumnIndex("PRODUCT_ID"))+"_"+c.getString(c.getColumnIndex("COUNT"))+",");
   			}
   			c.close();
   			String msg1 = sfs.toString();
   			if(msg1.endsWith(",")){
   				int l = msg1.length();
   				msg1 = msg1.substring(0,l-1);
   			}
   			msg.what=200;
   			msg.obj=msg1;
   		}catch (Exception e) {
   			msg.what=500;
		}finally{
			// Sent from finally, so hdl always gets an answer and can close the loading dialog on
			// either result.
			handler.sendMessage(msg);
		}
   	}
   	private Handler hdl = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if(200 == what){
				String msg1 = (String)msg.obj;
				// The text of the notice view is sent as the order's mark, together with the id
				// list from getMsg.
				String code = food_cart_notice.getText().toString();
				subData(shopId, bean.ORDER_ID, msg1, code);
			}else if(500 == what){
				if (ld != null&&ld.isShowing())
		   			ld.dismiss();
				food_cart_submit.setEnabled(true);
	               ToastUtil.toastMsg(context, "数据异常,重新提交");
			}
		};
	};

	private class BsjContentdObserver extends ContentObserver {
      
		public BsjContentdObserver(Handler handler) { 
		    super(handler); 
		      
		} 
		  
		@Override 
		public void onChange(boolean selfChange) {
			String code="";
			if(bean!=null){
				code=bean.ORDER_ID+"";
			}
			if(!code.isEmpty()){
				int num=cm.queryCount(code, shopId);
				float price=cm.querySumPrice(code, shopId);
				Spanned price1 = Html.fromHtml("<font color='#ff999999'>总价：</font><font color='red'>￥ " +price + "</font><font color='#ff999999'>(共 </font><font color='red'>" +num + " </font><font color='#ff999999'>份)</font>");
				food_list_cart_price.setText(price1);
				if (price > 0) {
					food_cart_submit.setEnabled(true);
				} else {
					food_cart_submit.setEnabled(false);
				}
			}
			super.onChange(selfChange);
		} 

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the loading dialog here keeps it from outliving the fragment's activity.
		if (ld != null&&ld.isShowing()) {
			ld.dismiss();
		}
	}

    private void popDialog() {
        AlertCommDialog dialog = new AlertCommDialog(getActivity());
        dialog.setContent("菜品一经下单确认，恕不退换，请确保无误");
        dialog.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                // One loading dialog is created lazily and reused on later submits.
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                }
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                // Submit stays off until the reply comes, even if the loading dialog is backed out of.
                food_cart_submit.setEnabled(false);

                getMsgT();
            }
        });
        dialog.show();
        // Submit is usable again as soon as the dialog shows, so cancelling leaves it enabled;
        // only OK disables it until the reply.
        food_cart_submit.setEnabled(true);
    }

    @Produce
    public DataChangedEvent dataChangedEvent() {
        return new DataChangedEvent(isUpdata);
    }
}
