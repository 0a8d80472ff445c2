/*
 * Shows a shop's menu as a two-level category list beside a pane of per-category product
 * fragments, and keeps an order-count badge and total price in step with the local order database.
 * onCreateView fetches the category tree over HTTP. The response is parsed on a worker thread and
 * posted to handler, which adjusts the list by mode and passes it to list2sjAdapterData. That
 * method's worker thread splits the list into groups and a child map and posts them to hd, which
 * fills the expandable list and adds the first category's fragment. Later clicks go through showF,
 * and a content observer reruns the count and price queries whenever order data changes.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.content.Context;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.base.FoodListExpandableListAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.dd369.doying.domain.BsjEjBean;
import com.dd369.doying.domain.BsjEjList;
import com.dd369.doying.domain.FenLeiBean;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The bottom button casts the host activity to FoodSystemDianCaiListActivity. shopId is only set
 * if a BeanChangedEvent has arrived on the bus before onCreateView runs.
 */
public class FoodDianCaiSJFragment extends Fragment{
	
	@ViewInject(R.id.foot_cai_listView_sj)
	private ExpandableListView list2;
	private Context context;
	private BsjOrderManger cm =null; 
	private SQLiteDatabase db;
	@ViewInject(R.id.red_pack_me_cus_ptrclass)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.food_fl_fram_list)
	private FrameLayout foodFrame;
	@ViewInject(R.id.food_fl_loading)
	private ProgressBar food_fl_loading;
	
	@ViewInject(R.id.cord_err_page)
	private FrameLayout page_fram;
	@ViewInject(R.id.mycode_load)
	private LinearLayout page_err_linear;
	
	@ViewInject(R.id.iv_loading)
	private ProgressBar page_loading;
	@ViewInject(R.id.food_go_mon)
	private Button food_go_mon;
	
	private boolean loadBoolean=false;
	/**
	 * onCreateView overwrites this with the bean's shop id or the empty string before any request
	 * or query, so this initial value is never sent.
	 */
	private String shopId="268268";
	private TextView proText;
	private HttpUtils http;
	private FoodListExpandableListAdapter sjadapter;
	private MyBaseAdapter adapter;
	private FoodRoomBean bean;
	private LayoutInflater inflater;
	/**
	 * This is static, so every instance shares it and it outlives this fragment. showF uses it to
	 * find the fragment to hide.
	 */
	public static String  curKid="";
	/**
	 * Holds the stored MODE value. When it is "10" or "11", handler removes a category instead of
	 * appending the 9999 one.
	 */
	private String zidian="";
	@ViewInject(R.id.assortment_ad)
	private TextView assortment_ad;
	@ViewInject(R.id.food_list_price)
	private TextView food_list_price;
	private boolean isCreatView=false;
	private boolean isFirst=true;
	private FragmentTransaction beginTransaction;
	private BsjContentdObserver observer;

	public static FoodDianCaiSJFragment newInstance(){
		FoodDianCaiSJFragment fragment = new FoodDianCaiSJFragment();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for the toasts that handler shows.
		context=getActivity();
		// This registration is paired with the unregister in onDestroy. From here on,
		// onBeanChanged can replace bean.
		BusProvider.getInstance().register(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.food_diancai_fragment_sj_new, container,false);
		ViewUtils.inject(this,view);
		// shopId is read from bean only here. A bean that arrives later changes the room the
		// observer queries, but not shopId.
		shopId="";
		if(bean!=null){
			shopId=bean.SHOP_DUODUO_ID;
		}
		// The observer's count and price queries run against this writable database through cm.
		db=((MyApplication)getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
		cm=new BsjOrderManger(db);
		 zidian=Utils.getValue(getActivity(),
					"MODE");
		http = new HttpUtils();
		// A cache size of 0 means every GET goes to the server. Response text is decoded as GBK.
		http.configHttpCacheSize(0);
		http.configResponseTextCharset("GBK");
		Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
		observer=new BsjContentdObserver(new Handler());
		// Passing true also reports changes to URIs below bsjorder. The Handler created on the
		// main thread makes onChange run there, so it can touch views.
		getActivity().getContentResolver().registerContentObserver(uri, true, observer);
		// The adapter starts with null lists; hd supplies the group list and the child map later.
		sjadapter = new FoodListExpandableListAdapter(getActivity(), null, null);
		adapter=new MyBaseAdapter(new ArrayList<BSJhomeerjiinfo>());
		list2.setAdapter(sjadapter);
		listInit();
			
		// Without a connection, only the error page is shown and no request is made.
		if (Utils.ischeckConnection(getActivity())) {
			page_fram.setVisibility(View.GONE);
			food_fl_loading.setVisibility(View.VISIBLE);
			getErJiData();
		} else {
			page_fram.setVisibility(View.VISIBLE);
			food_fl_loading.setVisibility(View.GONE);
		}
		
		food_go_mon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled around the page switch and re-enabled right after it.
				// Host item 2 is the target.
				food_go_mon.setEnabled(false);
				((FoodSystemDianCaiListActivity)getActivity()).setCuritem(2);
				food_go_mon.setEnabled(true);
			}
		});
		return view;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onCreateView, so recreating the view
		// does not stack observers.
		if(observer!=null){
			getActivity().getContentResolver().unregisterContentObserver(observer);
			observer=null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}
	
	/**
	 * Single-line adapter over category names. selectPos starts at 0, so row 0 is highlighted
	 * until setSelectPos is called.
	 */
	class MyBaseAdapter extends BaseAdapter<BSJhomeerjiinfo>{
		private int selectPos;

		public MyBaseAdapter(List<BSJhomeerjiinfo> list) {
			super(list);
		}
		
		public void setSelectPos(int selectPos){
			this.selectPos=selectPos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView tv = null;
			if(convertView==null){
				// A recycled row is reused as the TextView. Only a new row is inflated.
				tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_food_fl, parent,false);
			}else{
				tv = (TextView) convertView;
			}
			tv.setText(""+data.get(position).KIND_NAME);
			if(selectPos==position){
				tv.setBackgroundColor(Color.parseColor("#f4f4f4"));
				tv.setTextColor(Color.RED);
			}else{
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLACK);
			}
			return tv;
		}
		
	}
	
	private void getErJiData(){
		// The categories are requested for shopId. With an empty shopId the parameter is sent
		// empty.
		String url="http://www.shop.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=newdybproType&duoduoId="+shopId;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// One message is obtained when the callback is built, and whichever outcome fires
			// fills in and sends that message.
			Message msg=handler.obtainMessage();
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.what=400;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> json) {
				// Gson parsing runs on a new thread, so a large response does not block the main
				// thread.
				final String js = json.result;
				new Thread(){
					public void run() {
						try {
							Gson gson=new Gson();
							BsjEjList bsj=gson.fromJson(js,BsjEjList.class);
							// Only STATE "0002" counts as success. If Gson returns null, bsj.STATE
							// throws, and the catch turns that into code 500.
							if("0002".equals(bsj.STATE)){
								ArrayList<BsjEjBean> list = bsj.root;
								msg.what=200;
								msg.obj=list;
								
							}else{
								msg.what=300;
							}
						} catch (Exception e) {
							msg.what=500;
						}finally{
							// The message is sent in finally, so the spinner is hidden for every
							// outcome, including parse failures.
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
		});
	
	}
	
	@Subscribe
	public void onBeanChanged(BeanChangedEvent b){
		if(b.bean!=null){
			bean = b.bean;
		}
	}
	/**
	 * Result codes: 200 gives data, 300 a non-success state, 400 a network failure, and 500 a
	 * parse exception. 300 hides the error page, while 400 and 500 show it.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			int what=msg.what;
			food_fl_loading.setVisibility(View.GONE);
			switch (what) {
			case 200:
				page_fram.setVisibility(View.GONE);
				ArrayList<BsjEjBean> list = (ArrayList<BsjEjBean>) msg.obj;
				BsjEjBean infoBean = setInfoBean();
				// modes 10 and 11 drop the "996" category, other modes get the extra category appended
				if("11".equals(zidian)||"10".equals(zidian)){
					// The comparison uses ""+KIND_ID, so a null id becomes "null" instead of
					// throwing. Trimming lets " 996" match.
					Iterator<BsjEjBean> iterator = list.iterator();
					while (iterator.hasNext()) {
						BsjEjBean next = iterator.next();
						if("996".equals((""+next.KIND_ID).trim())){
							// The break must come right after list.remove. Continuing the iterator
							// after a direct list removal would throw
							// ConcurrentModificationException.
							list.remove(next);
							break;
						}
					}
				}else{
					// The appended category has id 9999 and an empty product list, so at least one
					// group reaches hd.
					list.add(infoBean);
				}
				list2sjAdapterData(list);
				break;
			case 300:
				page_fram.setVisibility(View.GONE);
				ToastUtil.toastMsg(context, "没有数据");
				break;
			case 400:
				ToastUtil.toastMsg(context, "网络异常");
				page_fram.setVisibility(View.VISIBLE);
				break;
			case 500:
				ToastUtil.toastMsg(context, "数据异常");
				page_fram.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	private ArrayList<BSJhomeerjiinfo> homeerji=new ArrayList<BSJhomeerjiinfo>(); 
	
	/**
	 * Receives the group list and the child map from list2sjAdapterData on the main thread. It
	 * shows the first category only once, here.
	 */
	private Handler hd=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Bundle data = msg.getData();
				ArrayList<FenLeiBean> group=(ArrayList<FenLeiBean>) data.getSerializable("group");
				LinkedHashMap<String, ArrayList<FenLeiBean>> child=(LinkedHashMap<String, ArrayList<FenLeiBean>>) data.getSerializable("child");
				sjadapter.setGroupList(group);
				sjadapter.setChildList(child);
				// Needs at least one group. Outside modes 10 and 11 the appended 9999 category
				// guarantees this; in those modes an empty list shows no first page.
				if(group==null||group.isEmpty()){
					sjadapter.notifyDataSetChanged();
					break;
				}
				// The opening pane is the first child of group 0 when that group has children.
				// Otherwise it is group 0 itself; for example, the 9999 category has no children.
				String kidName=group.get(0).KIND_ID;
				ArrayList<FenLeiBean> arrayList = child.get(kidName);
				
				if(getActivity()!=null){
					FragmentManager manager = getChildFragmentManager();
					beginTransaction = manager.beginTransaction();
					if(map==null)
					map=new HashMap<String, FoodDianCaiShopFragment>();
					FoodDianCaiShopFragment fragment=null;
					if(arrayList!=null&&arrayList.size()>0){
						FenLeiBean bean = arrayList.get(0);
						fragment=FoodDianCaiShopFragment.newInstance(bean.KIND_ID,shopId);
						kidName=bean.KIND_ID;
					}else{
						fragment=FoodDianCaiShopFragment.newInstance(kidName,shopId);
					}
					beginTransaction.add(R.id.food_fl_fram_list, fragment);
					// Recording the fragment in map and curKid lets showF hide or reuse it later
					// instead of adding a second copy.
					map.put(kidName, fragment);
					curKid=kidName;
					list2.expandGroup(0);
					beginTransaction.commit();
				}
				sjadapter.notifyDataSetChanged();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds group entries and a kind-id-to-products map off the main thread. LinkedHashMap keeps
	 * the server's order.
	 */
	private void list2sjAdapterData(final ArrayList<BsjEjBean> list){
		new Thread(){
			public void run() {
				
				int size = list.size();
				ArrayList<FenLeiBean> temp=new ArrayList<FenLeiBean>();
				LinkedHashMap<String, ArrayList<FenLeiBean>> child=new LinkedHashMap<String, ArrayList<FenLeiBean>>();
				for(int i=0;i<size;i++){
					FenLeiBean fl=new FenLeiBean();
					BsjEjBean bsjEjBean = list.get(i);
					fl.KIND_ID=bsjEjBean.KIND_ID;
					fl.KIND_NAME=bsjEjBean.KIND_NAME;
					fl.WEIGHT=bsjEjBean.WEIGHT;
					ArrayList<FenLeiBean> arrayList = bsjEjBean.product_list;
					temp.add(fl);
					// If two categories share a KIND_ID, the group list keeps both, but the map
					// keeps only the later product list.
					child.put(fl.KIND_ID, arrayList);
				}
				Message message = hd.obtainMessage();
				message.what=200;
				Bundle data = new Bundle();
				data.putSerializable("group", temp);
				data.putSerializable("child", child);
				message.setData(data);
				hd.sendMessage(message);
			}
		}.start();
	}
	
	private void listInit(){
		list2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPos, int childPos, long id) {
				// Acts only when the tap differs from the stored group and child positions. It
				// then shows the fragment for the child's kind.
				int pos = sjadapter.getGroupPos();
				int pos2 = sjadapter.getChildPos();
				if(groupPos!=pos||pos2!=childPos){
					sjadapter.setPos(groupPos, childPos);
					String kind_id = sjadapter.getGroupList().get(groupPos).KIND_ID;
					kind_id=sjadapter.getChildList().get(kind_id).get(childPos).KIND_ID;
					showF(kind_id);
				}
				sjadapter.notifyDataSetChanged();
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
		
		list2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPos, long id) {
				// Switching groups selects child 0 and shows that child's fragment. A group
				// without children shows its own kind instead.
				int pos = sjadapter.getGroupPos();
				if(pos!=groupPos){
					sjadapter.setPos(groupPos, 0);
					String kind_id = sjadapter.getGroupList().get(groupPos).KIND_ID;
					
					ArrayList<FenLeiBean> arrayList = sjadapter.getChildList().get(kind_id);
					if(arrayList!=null&&arrayList.size()>0){
						kind_id=arrayList.get(0).KIND_ID;
						showF(kind_id);
					}else{
						showF(kind_id);
					}
				}
				// Returning false lets the list still expand or collapse the tapped group.
				return false;
			}
		});
		
		list2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int pos) {
				// When another group expands, the group at the adapter's getTempPos is collapsed.
				int tempPos = sjadapter.getTempPos();
				if(pos!=tempPos)
					list2.collapseGroup(tempPos);
			}
		});
	}
	
	private HashMap<String, FoodDianCaiShopFragment> map=new HashMap<String, FoodDianCaiShopFragment>();
	/**
	 * Caches one fragment per kind id in map, and switches the pane by hiding curKid's fragment
	 * and showing the target.
	 */
	private void showF(String kid){
		FragmentManager manager = getChildFragmentManager();
		beginTransaction = manager.beginTransaction();
		if(map==null)
			map=new HashMap<String, FoodDianCaiShopFragment>();
		if(!map.containsKey(kid)){
			FoodDianCaiShopFragment fragment = FoodDianCaiShopFragment.newInstance(kid,shopId);
			List<Fragment> flag = manager.getFragments();
			// Fragment equality is identity, so a fresh instance is never already present. The
			// check only prevents re-adding a cached fragment.
			if(flag==null||!flag.contains(fragment))
				beginTransaction.add(R.id.food_fl_fram_list, fragment);
			map.put(kid, fragment);
			// If kid equals curKid, the same fragment is hidden and shown in one transaction, so
			// it stays visible.
			if(map.containsKey(curKid))
				beginTransaction.hide(map.get(curKid));
			beginTransaction.show(fragment);
			beginTransaction.commit();
		}else{
			FoodDianCaiShopFragment fragment = map.get(kid);
			List<Fragment> flag = manager.getFragments();
			if(flag==null||!flag.contains(fragment))
				beginTransaction.add(R.id.food_fl_fram_list, fragment);
			if(map.containsKey(curKid))
				beginTransaction.hide(map.get(curKid));
			beginTransaction.show(fragment);
			beginTransaction.commit();
		}
		curKid=kid;
	}
	/**
	 * Builds the extra category: id and weight 9999, name 机动菜, and an empty product list.
	 */
	private BsjEjBean setInfoBean(){
		BsjEjBean b=new BsjEjBean();
		b.product_list=new ArrayList<FenLeiBean>();
		b.KIND_ID="9999";
		b.KIND_NAME = "机动菜";
		b.WEIGHT="9999";
		return b;
	}
	
	private class BsjContentdObserver extends ContentObserver{

		public BsjContentdObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// With no bean, room stays empty and neither the badge nor the price is touched.
			String room="";
			if(bean!=null)
				room=bean.ORDER_ID+"";
			if(!room.isEmpty()){
				int count = cm.queryCount(room,shopId);
				float sumPrice=cm.querySumPrice(room,shopId);
				if(count<=0){
					assortment_ad.setVisibility(View.GONE);
				}else{
					assortment_ad.setVisibility(View.VISIBLE);
					// Counts above 99 show as "99+". A count of 0 or less hides the badge.
					if(count>99){
						assortment_ad.setText("99+");
					}else{
						assortment_ad.setText(""+count);
					}
				}
				// The price label appears only for a positive sum, prefixed with ￥.
				if(sumPrice>0){
					food_list_price.setVisibility(View.VISIBLE);
					food_list_price.setText("￥ "+sumPrice);
				}else{
					food_list_price.setVisibility(View.GONE);
				}
			}
			super.onChange(selfChange);
		}
	}

}
