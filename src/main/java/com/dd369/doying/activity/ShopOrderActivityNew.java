/*
 * Confirms a shopping order. It loads the buyer's default delivery address, posts the chosen
 * products to the server to get per-product shipping options, lists them grouped by shop with shop
 * totals and a grand total, and submits the order. onCreate picks the path: when the "ctl" extra
 * is "2", the address step is skipped and "CTL" is sent as the address id; otherwise
 * getdefaultAdress must succeed before getProductInfo runs. The product description msg comes
 * either from a single CartGInfo passed in the intent or from the chosen rows of the local cart
 * database. summarizeYoufei fills ListAdapter and arms the settle button, whose handler gathers
 * shipping choices and pickup addresses from youfmap into the body that subOrder posts, while
 * iswork marks a request in flight.
 */
package com.dd369.doying.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.SelfMentionLocationBean;
import com.dd369.doying.domain.StateListInfo;
import com.dd369.doying.domain.YfInfo;
import com.dd369.doying.domain.YoufeiInfo;
import com.dd369.doying.domain.YoufeiListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ShopAttrUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 确认产品订单界面
 */
public class ShopOrderActivityNew extends FragmentActivity {


	/**
	 * Mode from the "ctl" intent extra. "2" hides the address header, skips the address lookup and
	 * sends "CTL" as the address id.
	 */
	private String mctl="";
	
	private LinearLayout ll_adress_head;
	private RelativeLayout rl_sucess;
	private RelativeLayout rl_fail;
	private TextView tv_phone;
	private TextView tv_aname;
	private TextView tv_adresss;
	private TextView tv_fail;
	private TextView top_text_center;
	private ImageButton top_back;
	private ListView lv_main;
	private LinearLayout ll_foot_bar;
	private TextView tv_allprice;
	private TextView tv_cart1_settle_button;
	private TextView tv_list_empty;
	private ListAdapter listAdapter;
	private TextView tv_order_dir;
	private ProgressBar pb_load;
	/**
	 * Delivery address currently in use. It is null in "2" mode or before the default loads, and
	 * then the requests send "CTL" in place of its ID.
	 */
	private AddressInfo addressInfo;
	private CartManger cartManager=null;

	private SQLiteDatabase database;
	/**
	 * Items grouped by SHOP_ID in first-seen order. It is rebuilt on each summarizeYoufei call so
	 * that rows of the same shop end up next to each other in the list.
	 */
	private LinkedHashMap<String, ArrayList<YoufeiInfo>> linkedHashMap=new LinkedHashMap<>();
	/**
	 * First item seen for each shop. Its allNum, allPrice, allDYB and allDYBE hold that shop's
	 * running totals, which are read back when the shop's footer row is drawn.
	 */
	private LinkedHashMap<String, YoufeiInfo> titleMap=new LinkedHashMap<>();
	/**
	 * Flattened, shop-ordered copy of linkedHashMap that is handed to the adapter.
	 */
	private ArrayList<YoufeiInfo> youfeiInfoArrayList=new ArrayList<YoufeiInfo>();
	
	/**
	 * Product description built by getdatafromcusor. It is sent as the msg field both when
	 * fetching shipping options and when placing the order.
	 */
	private String msg="";
	/**
	 * True while a request is in flight. The settle button refuses to submit until it is cleared.
	 */
	private boolean iswork=false;
	/**
	 * Single product passed in the "cartinfo" extra. When null, the products come from the cart
	 * database, and the chosen rows are deleted after a successful order.
	 */
	private CartGInfo cartInfo=null;

	/**
	 * Extra order parameters, keyed by product ID plus the suffix _sendMoney, _sendType or
	 * _zt_addressId. Each entry becomes "&key=value" in the submitted body.
	 */
	private  HashMap<String,String > youfmap=new  HashMap<String ,String>();
	/**
	 * Address texts shown in the pickup wheel, index-aligned with selfMentionRoot.
	 */
	private ArrayList<String> selfMentionData;
	private BottomSheetDialog selfMentionDialog;
	private WheelPicker selMetionWheel;
	/**
	 * Product whose pickup address the open dialog is choosing. It is kept in a field because the
	 * dismiss listener is created only once and reads it later.
	 */
	private String selfMentionProductId;
	/**
	 * Server list behind the wheel. The wheel position indexes both this list and selfMentionData.
	 */
	private List<SelfMentionLocationBean.RootBean> selfMentionRoot;

	/**
	 * Reads the mode and the optional single product from the intent and opens the cart database.
	 * It then starts either the address lookup or, in "2" mode, the product lookup directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoporder_sub);
		Intent intent = getIntent();
		mctl = intent.getStringExtra("ctl");
		cartInfo= (CartGInfo) intent.getSerializableExtra("cartinfo");
		database = ((MyApplication) this.getApplication()).getDBManagerInstance().getWritableDatabase();
		cartManager = new CartManger(database);
		Cursor chooseList = cartManager.getChooseList();
		if (null != chooseList) {
			if (chooseList.moveToFirst()) {
				do {
					CartGInfo cartGInfo = new CartGInfo();
					cartGInfo.address=chooseList.getString(21);
					Log.d("dd",cartGInfo.address);

				} while (chooseList.moveToNext());
			}
			chooseList.close();
		}
		
		initView();
		top_text_center.setText("确认订单");
		// Otherwise the header stays INVISIBLE, keeping its space, until setshow reveals it. In
		// "2" mode setshow is never reached, so the header stays hidden.
		if("2".equals(mctl)){
			ll_adress_head.setVisibility(View.GONE);
		}else{
			ll_adress_head.setVisibility(View.INVISIBLE);
		}
		
		pb_load.setVisibility(View.VISIBLE);
		// Cleared again by summarizeYoufei or by an error callback.
		iswork=true;
		if ("2".equals(mctl)) {
			//商品基本信息  缺少地址 
			msg=getdatafromcusor();
			getProductInfo("CTL",msg);
		}else{
			getdefaultAdress();		
		}

	}

	private void initView() {
		ll_adress_head = (LinearLayout) findViewById(R.id.ll_adress_head);
		rl_sucess = (RelativeLayout) findViewById(R.id.rl_sucess);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_aname = (TextView) findViewById(R.id.tv_aname);
		tv_adresss = (TextView) findViewById(R.id.tv_adresss);
		tv_fail = (TextView) findViewById(R.id.tv_fail);
		
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_text_center = (TextView) findViewById(R.id.top_text_center);
		lv_main = (ListView) findViewById(R.id.lv_main);
		ll_foot_bar = (LinearLayout) findViewById(R.id.ll_foot_bar);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_cart1_settle_button = (TextView) findViewById(R.id.tv_cart1_settle_button);
		tv_order_dir = (TextView) findViewById(R.id.tv_order_dir);
		tv_list_empty = (TextView) findViewById(R.id.tv_list_empty);
		// The footer with the total and the settle button stays hidden, and the button disabled,
		// until summarizeYoufei fills them.
		ll_foot_bar.setVisibility(View.GONE);
		
		if("2".equals(mctl)){
			tv_order_dir.setText(getResources().getString(R.string.order_dir_empty));
		}else{
			tv_order_dir.setText(getResources().getString(R.string.order_dir));
		}
		
		tv_cart1_settle_button.setEnabled(false);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts empty; summarizeYoufei later replaces its list.
		listAdapter=new ListAdapter(new ArrayList<YoufeiInfo>());
		lv_main.setAdapter(listAdapter);

	}
	
	/**
	 * Fetches the customer's default address. State "0002" chains straight into the product lookup
	 * with that address ID. Any other state shows the "not set" panel, and a network error shows a
	 * tap-to-retry panel.
	 */
	private void getdefaultAdress() {
		String url="http://www.shop.example/shopmobile/new/address_index_mobile.jsp?action=getDefault&customerId="+Utils.getCustomer(getApplicationContext());
		OkGo.get(url).execute(new JsonCommCallback<AddressInfo>() {
			@Override
			public void onSuccess(AddressInfo addrbean, Call call, Response response) {
				String state = addrbean.STATE;
				if("0002".equals(state)){
					addressInfo=addrbean;
					setshow(2, addressInfo);
					msg=getdatafromcusor();
					getProductInfo(addressInfo.ID, msg);
				}else{
					pb_load.setVisibility(View.GONE);
					iswork=false;
					setshow(3, null);
				}
				
			}
			/**
			 * 联网失败
			 * @param call
			 * @param response
			 * @param e
			 */
			@Override
			public void onError(Call call, Response response,
					Exception e) {
				super.onError(call, response, e);
				pb_load.setVisibility(View.GONE);
				iswork=false;
				setshow(4, null);
			}
			
			
		});

	}
	
	
	/**
	 * 显示界面 sub1
	 * @param what
	 * @param addrbean 
	 */
	private void setshow(int what, AddressInfo addrbean) {
		// what selects the panel. 2 shows the address and opens AddressListActivity with request
		// 66 on tap. 3 shows the not-set text with the same tap. 4 shows the load error and reruns
		// getdefaultAdress when its text is tapped. Other values only reveal the header.
		ll_adress_head.setVisibility(View.VISIBLE);
		if (2 == what) {
			//2 获取成功 地址有
			rl_sucess.setVisibility(View.VISIBLE);
			rl_fail.setVisibility(View.GONE);
			setAdressData(addrbean);
			ll_adress_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopOrderActivityNew.this,AddressListActivity.class);
					intent.putExtra("bean",addrbean);
					intent.putExtra("flag",1);
					startActivityForResult(intent, 66);
				}
			});
		} else if (3 == what) {
			rl_sucess.setVisibility(View.GONE);
			rl_fail.setVisibility(View.VISIBLE);
			tv_fail.setText(R.string.adress_no_set);
			ll_adress_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopOrderActivityNew.this,AddressListActivity.class);
					// In this case addrbean is null, because the caller passes null with state 3.
					intent.putExtra("bean",addrbean);
					intent.putExtra("flag",1);
					startActivityForResult(intent, 66);
				}
			});
		} else if (4 == what) {
			rl_sucess.setVisibility(View.GONE);
			rl_fail.setVisibility(View.VISIBLE);
			tv_fail.setText(R.string.adress_fail_go);
			
			tv_fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pb_load.setVisibility(View.VISIBLE);
					iswork=true;
					getdefaultAdress();
				}
			});
		}
	}

	/**
	 * Joins province, city and district with no separator, then adds a space and the street
	 * address. A null bean leaves the previous texts in place.
	 */
	private void setAdressData(AddressInfo addrbean) {
		if(addrbean!=null){
			tv_aname.setText(addrbean.CUS_NAME);
			tv_phone.setText(addrbean.MOBILE);
			tv_adresss.setText(addrbean.PROVINCE+addrbean.CITY+addrbean.DISTRICT+" "+addrbean.ADDRESS);
		}
	}
	/**
	 * 获取cursor 的数据
	 * @return
	 */
	private String getdatafromcusor() {
		// A product passed in the intent takes precedence. Otherwise the descriptions of all rows
		// from getCooseListbyshopId are concatenated in cursor order, and no rows yields an empty
		// string.
		StringBuffer msbuff=new StringBuffer();
		if(cartInfo!=null){
				msbuff.append(ShopAttrUtils.productMsg(cartInfo));
		}else{
			Cursor cooseListbyshopId = cartManager.getCooseListbyshopId();
			while (cooseListbyshopId.moveToNext()) {
				msbuff.append(ShopAttrUtils.productMsg(CartManger.cursorToObj(cooseListbyshopId)));
			}
			cooseListbyshopId.close();
		}
		return msbuff.toString();
	}
	
	/**
	 * sub2 商品基本信息 --post
		 * 参数： 
		 * 		customerId
		 * 		duoduoId
		 * 		addressId
		 * 		msg
	 */
	private void getProductInfo(String  addressId ,String msg){
		String url="http://www.shop.example/shopmobile/new/cart_mail_mobile.jsp";
		String mediaType="application/x-www-form-urlencoded;charset=gb2312";
		// The form body is built by plain string concatenation and declared as gb2312. The values
		// are inserted as they are.
		String body="addressId="+addressId+"&customerId="+Utils.getCustomer(getApplicationContext())+"&duoduoId="+
		Utils.getdym(getApplicationContext())+"&msg="+msg;
		PostRequest post= OkGo.post(url);
		post.requestBody(RequestBody.create(MediaType.parse(mediaType), body)).execute(new JsonCommCallback<YoufeiListInfo>() {
			@Override
			public void onSuccess(YoufeiListInfo datebean, Call call, Response response) {
				String state = datebean.STATE;
				// On success, iswork stays true until summarizeYoufei finishes.
				pb_load.setVisibility(View.GONE);
				if("0002".equals(state)){
					ArrayList<YoufeiInfo> root = datebean.root;
					summarizeYoufei(root);
				}else{
					//错误 
					tv_list_empty.setVisibility(View.VISIBLE);
					tv_list_empty.setText(datebean.MESSAGE);
					iswork=false;
				}
					
			}
			/**
			 * 结果返回失败
			 * @param call
			 * @param response
			 * @param e
			 */
			@Override
			public void onError(Call call, Response response,
					Exception e) {
				super.onError(call, response, e);
				iswork=false;
				pb_load.setVisibility(View.GONE);
				tv_list_empty.setVisibility(View.VISIBLE);
				tv_list_empty.setText("加载异常,点我重试");
				// The retry rebuilds the description and uses "CTL" when no address was loaded,
				// which matches the two paths taken in onCreate.
				tv_list_empty.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_list_empty.setEnabled(false);
						tv_list_empty.setVisibility(View.GONE);
						pb_load.setVisibility(View.VISIBLE);
						//再执行一次
						String tmpMsg=getdatafromcusor();
						String addId=addressInfo==null?"CTL":addressInfo.ID;
						getProductInfo(addId,tmpMsg);
						tv_list_empty.setEnabled(true);
					}
				});
				
			}
		});

	}

	/**
	 * Groups the returned items by shop and sums them at two levels: shop totals on each shop's
	 * first item (see titleMap) and grand totals in locals. By TYPES, "0" adds PRICE×NUM to money.
	 * "1" adds PRICE×NUM to money and DYB×NUM to e券. "4" adds PRICE×NUM to money and DYB×NUM to
	 * e点. Any other type adds A_PRICE×NUM to e券.
	 */
	private void summarizeYoufei(ArrayList<YoufeiInfo> root) {	
		
		if(linkedHashMap == null){
			linkedHashMap = new LinkedHashMap<String, ArrayList<YoufeiInfo>> ();
	    }
		linkedHashMap.clear();
		double 	totalPrice=0;
		double  totalDyb=0;
		double  totalDybE=0;
		int  totalNum=0;
		for (YoufeiInfo youfeiInfo : root) {
			String shopId=youfeiInfo.SHOP_ID;
			ArrayList<YoufeiInfo> arrayList = linkedHashMap.get(shopId);
			if(arrayList==null){
				arrayList=new ArrayList<YoufeiInfo>();
				arrayList.add(youfeiInfo);
				linkedHashMap.put(shopId, arrayList);
				titleMap.put(shopId, youfeiInfo);
				
				String types = youfeiInfo.TYPES;
				String numStr = youfeiInfo.NUM;
				// An unparseable NUM counts as 0, but the item is still listed.
				int num=0;
				try {
					 num = Integer.valueOf(numStr);
				} catch (Exception e) {
				}
				// For a shop's first item, its own subtotals start the shop totals, so they are
				// assigned rather than added.
				youfeiInfo.allNum = num;
				totalNum+=num;
				if("0".equals(types)){
					//普通商品
					String priceStr = youfeiInfo.PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						// An unparseable PRICE skips only this item's money part; its quantity was
						// already counted.
						continue;
					}
					double totalsub=price*num;
					try {
						youfeiInfo.allPrice=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
						continue;
					}
						
				}else if("1".equals(types)){
					//e券
					String priceStr = youfeiInfo.PRICE;
					double price=0;
					// For e券 items an unparseable PRICE counts as 0, and the DYB part is still
					// added.
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {

					}
					double totalsub=price*num;
					try {
						youfeiInfo.allPrice=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
					}
					priceStr=youfeiInfo.DYB;
					price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
					}
					 // Example: PRICE "10", DYB "5" and NUM "2" give allPrice 20 and allDYB 10 on
					 // this item.
					 totalsub=price*num;
					try {
						youfeiInfo.allDYB=totalsub;
						totalDyb+=totalsub;
					} catch (Exception e) {
						continue;
					}
					
					
				
				}else if("4".equals(types)){
					//e点
					String priceStr = youfeiInfo.PRICE;
					double price =0;
					try {
						price= Double.valueOf(priceStr);
					} catch (Exception e) {
						
					}
					double totalsub=price*num;
					try {
						youfeiInfo.allPrice=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
						
					}
					priceStr=youfeiInfo.DYB;
					price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
					}
					totalsub=price*num;
					try {
						youfeiInfo.allDYBE=totalsub;
						totalDybE+=totalsub;
					} catch (Exception e) {
						continue;
					}
					
				
				}else{
					//e券礼品
					String priceStr=youfeiInfo.A_PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
					}
					double totalsub=price*num;
					try {
						youfeiInfo.allDYB=totalsub;
						totalDyb+=totalsub;
					} catch (Exception e) {
						continue;
					}	
				}
					
			}else{
				// Later items of the same shop are listed but add into the shop's first item. For
				// example, a type "0" item with PRICE "3" and NUM "1" following the example above
				// raises that shop to allNum 3 and allPrice 23.
				arrayList.add(youfeiInfo);
				YoufeiInfo titleinfo = titleMap.get(shopId);
				String types = youfeiInfo.TYPES;
				String numStr = youfeiInfo.NUM;
				int num=0;
				try {
					num = Integer.valueOf(numStr);
				} catch (Exception e) {
				}
				titleinfo.allNum+=num;
				totalNum+=num;
				if("0".equals(types)){
					String priceStr = youfeiInfo.PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
					}
					double totalsub=price*num;
					try {
						titleinfo.allPrice+=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
						continue;
					}
				
					
					
				}else if("1".equals(types)){
					String priceStr = youfeiInfo.PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
					}
					double totalsub=price*num;
					try {
						titleinfo.allPrice+=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
					}
					priceStr=youfeiInfo.DYB;
					price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
						
					}
					 totalsub=price*num;
					try {
						titleinfo.allDYB+=totalsub;
						totalDyb+=totalsub;
					} catch (Exception e) {
						continue;
					}
					
					
				}else if("4".equals(types)){
					String priceStr = youfeiInfo.PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
					}
					double totalsub=price*num;
					try {
						titleinfo.allPrice+=totalsub;
						totalPrice+=totalsub;
					} catch (Exception e) {
					}
					priceStr=youfeiInfo.DYB;
					price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
						
					}
					 totalsub=price*num;
					try {
						titleinfo.allDYBE+=totalsub;
						totalDybE+=totalsub;
					} catch (Exception e) {
						continue;
					}

				
				}else{
					String priceStr=youfeiInfo.A_PRICE;
					double price=0;
					try {
						price = Double.valueOf(priceStr);
					} catch (Exception e) {
						continue;
					}
					double totalsub=price*num;
					try {
						titleinfo.allDYB+=totalsub;
						totalDyb+=totalsub;
					} catch (Exception e) {
						continue;
					}
				}
			}

		}
		
		// Flattening in map order keeps each shop's items contiguous, which getView relies on to
		// place shop headers and footers.
		Set<Map.Entry<String, ArrayList<YoufeiInfo>>> entrySet = linkedHashMap.entrySet();
		if (youfeiInfoArrayList == null) {
			youfeiInfoArrayList = new ArrayList<YoufeiInfo>();
		}
		youfeiInfoArrayList.clear();
		for (Map.Entry<String, ArrayList<YoufeiInfo>> entry : entrySet) {
			ArrayList<YoufeiInfo> value = entry.getValue();
			if(value!=null){
				youfeiInfoArrayList.addAll(value);
			}
		}
		listAdapter.setData(youfeiInfoArrayList);
		listAdapter.notifyDataSetChanged();
		ll_foot_bar.setVisibility(View.VISIBLE);
		// The grand totals reuse a YoufeiInfo so that getPriceStr formats them the same way as
		// shop totals.
		YoufeiInfo newYf=new YoufeiInfo();
		newYf.allPrice=totalPrice;
		newYf.allDYB=totalDyb;
		newYf.allDYBE=totalDybE;
		newYf.allNum=totalNum;
		String priceStr = getPriceStr(newYf);
		tv_allprice.setText(priceStr);
		tv_cart1_settle_button.setEnabled(true);

		// Submission is refused while a request runs or while msg is empty. Every self-pickup item
		// (MAIL_TYPE "3") must also have a pickup address, which is stored under ID_zt_addressId
		// before all youfmap entries are appended to the body.
		tv_cart1_settle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iswork){
					ToastUtil.toastMsg(getApplicationContext(), "网络忙");
					return;
				}
				if(msg==null||"".equals(msg.trim())){
					ToastUtil.toastMsg(getApplicationContext(), "数据异常");
					return;
				}
				ArrayList<YoufeiInfo> data = listAdapter.getArrayListData();
				for (int i = 0; i < data.size(); i++) {
					YoufeiInfo youfeiInfo=data.get(i);
					if (youfeiInfo.MAIL_TYPE.equals("3")) {
						if (youfeiInfo.selfMentionAddressId.isEmpty()) {
							Toast.makeText(ShopOrderActivityNew.this,"请选择自提地址",Toast.LENGTH_SHORT).show();
							return;
						} else {
							youfmap.put(youfeiInfo.ID + "_zt_addressId",youfeiInfo.selfMentionAddressId);
						}
					}
				}
				// Builds "&key=value" pairs from youfmap in the map's iteration order.
				StringBuffer sb=new StringBuffer();
				Set<Map.Entry<String, String>> entrySet = youfmap.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					String key = entry.getKey();
					String value = entry.getValue();
					sb.append("&"+key+"="+value);
				}
				subOrder(mctl,sb.toString());
				// Set once the request is queued; both subOrder callbacks clear it.
				iswork=true;
				pb_load.setVisibility(View.VISIBLE);
			}
		});
		// Clearing the busy flag here, after the listener is armed, is what lets the first
		// submission through.
		iswork=false;
	}

	
	/**
	 * Formats the product_all string with the item count and the price text, and is used for each
	 * shop's footer.
	 */
	private String getNum2Price(YoufeiInfo suminfo){
		double allPrice = suminfo.allPrice;
		double allDYB = suminfo.allDYB;
		double allDYBE = suminfo.allDYBE;
		int allNum = suminfo.allNum;
		String priceStr = getPriceStr(suminfo);
		String result=String.format(getResources().getString(R.string.product_all), ""+allNum,priceStr);
		return result;
	}
	
	/**
	 * Joins the positive parts as money+e券+e点 and drops a trailing "+". For example, allPrice
	 * 23.0, allDYB 10.0 and allDYBE 0 build "￥23.0+10.0e券+" and return "￥23.0+10.0e券". All zeros
	 * give an empty string, and doubles print with a decimal, so 20 shows as 20.0.
	 */
	private String getPriceStr(YoufeiInfo suminfo) {
		double allPrice = suminfo.allPrice;
		double allDYB = suminfo.allDYB;
		double allDYBE = suminfo.allDYBE;
		StringBuffer psstr=new StringBuffer();
		if (allPrice > 0) {
			psstr.append("￥"+allPrice+"+");
		}
		if (allDYB > 0) {
			psstr.append(allDYB+"e券+");
		}
		if (allDYBE > 0) {
			psstr.append(allDYBE+"e点");
		}
		String priceStr ="";
		priceStr = priceStr + psstr.toString();
		if (priceStr.endsWith("+")) {
			priceStr = priceStr.substring(0, priceStr.length() - 1);
		}
		return priceStr;
	}


	/**
	 * sub3 下单 --post
	 * 参数
	 * 		customerId
	 * 		duoduoId
	 * 		customerTypes
	 * 		msg
	 * 		addressId
	 * @param mctl
	 */
	private void subOrder(String mctl,String youftype) {
		// Posts the order with the msg field and the address ID, or "CTL" when no address is
		// loaded. The youftype pairs are appended as further form fields.
		String url="http://www.shop.example/shopmobile/new/cart_down_mobile.jsp";
		String mediaType="application/x-www-form-urlencoded;charset=gb2312";
		String customerId = Utils.getCustomer(getApplicationContext());
		String dym1= Utils.getdym(getApplicationContext());
		String customerTypes = Utils.getcusTomertypes(getApplicationContext());
		String addressId="";
		String addrId_1="";
		if (addressInfo==null) {
			addrId_1="CTL";
			addressId="&addressId="+addrId_1;
		}else{
			addrId_1=addressInfo.ID;
			addressId="&addressId="+addrId_1;
		}
		String body="customerId="+customerId+"&duoduoId="+dym1+"&customerTypes="+customerTypes+"&msg="+msg+addressId+youftype;
		 PostRequest post = OkGo.post(url);
		 post.requestBody(RequestBody.create(MediaType.parse(mediaType), body)).execute(new JsonCommCallback<StateListInfo>() {
			/**
			 * 回传成功
			 */
			@Override
			public void onSuccess(StateListInfo datebean, Call call, Response response) {
				String state = datebean.STATE;
				pb_load.setVisibility(View.GONE);
				// On "0002" it opens the order list. When the products came from the cart
				// (cartInfo null), it bumps MyApplication.CARTUPCOUNT and deletes the chosen rows,
				// then closes this screen.
				if("0002".equals(state)){
					//跳转到Order界面
					Intent intent=new Intent(ShopOrderActivityNew.this,ShangchengOrderActivity.class);
					intent.putExtra("id","1");
					startActivity(intent);
					
					if(cartInfo==null){
						MyApplication.CARTUPCOUNT++;
						cartManager.delete1Choosed();
					}
					tv_cart1_settle_button.setEnabled(false);
					finish();
				}else{
					// Other states show the server MESSAGE and keep the screen open for another
					// try.
					ToastUtil.toastMsg(getApplicationContext(), datebean.MESSAGE);
				}
				iswork=false;
			  }
			/**
			 * 请求失败
			 */
			@Override
			public void onError(Call call, Response response,
					Exception e) {
				super.onError(call, response, e);
				pb_load.setVisibility(View.GONE);
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				iswork=false;
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 66 with result code 2 counts as a newly chosen address. The list and footer
		// are cleared and the product lookup runs again, since the shipping options are fetched
		// per address. msg is rebuilt only if it is empty.
		super.onActivityResult(requestCode, resultCode, data);
		if(66==requestCode&&resultCode==2){
			addressInfo=(AddressInfo) data.getSerializableExtra("bean");
			if(addressInfo==null){
				return;
			}
			pb_load.setVisibility(View.VISIBLE);
			ll_foot_bar.setVisibility(View.GONE);
			iswork=true;
			setshow(2, addressInfo);
			// Cleared so that shop totals restart from the new response's items.
			titleMap.clear();
			listAdapter.data.clear();
			listAdapter.notifyDataSetChanged();
			if(this.msg==null||"".equals(this.msg.trim())){
				this.msg=getdatafromcusor();
			}
			getProductInfo(addressInfo.ID,this.msg);
		}
	}
	/**
	 * listview 的适配器
	 *
	 */
	private class ListAdapter extends BaseAdapter<YoufeiInfo> {
		/**
		 * Mirrors the list size taken at construction or in setData. getView uses it to tell
		 * whether a following row exists.
		 */
		int msize = 0;
		
		public ListAdapter(List<YoufeiInfo> data) {
			super(data);
			msize = data.size();
		}

		/**
		 * A null list is ignored. The adapter holds the given list itself, so clearing
		 * youfeiInfoArrayList also empties the adapter.
		 */
		public void setData(ArrayList<YoufeiInfo> data2) {
			if (data2 != null) {
				data = data2;
				msize = data.size();
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			HodlerView hodlerView;
			// Holder pattern: child views are looked up once per inflated row and reused when the
			// row is recycled.
			if (view == null) {
				hodlerView = new HodlerView();
				view = View.inflate(ShopOrderActivityNew.this,R.layout.item_order_product_list_new, null);
				hodlerView.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
				hodlerView.tvSelfMentionAddress = (TextView) view.findViewById(R.id.tvSelfMentionAddress);
				hodlerView.tv_title = (TextView) view.findViewById(R.id.tv_title);
				hodlerView.iv_adapter_list_pic = (ImageView) view.findViewById(R.id.iv_adapter_list_pic);
				hodlerView.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
				hodlerView.tv_color_size = (TextView) view.findViewById(R.id.tv_color_size);
				hodlerView.tv_buy_type = (TextView) view.findViewById(R.id.tv_buy_type);
				hodlerView.tv_price = (TextView) view.findViewById(R.id.tv_price);
				hodlerView.tv_buy_num = (TextView) view.findViewById(R.id.tv_buy_num);
				hodlerView.ll_youfei = (LinearLayout) view.findViewById(R.id.ll_youfei);
				hodlerView.id_flowlayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
				hodlerView.tv_end = (TextView) view.findViewById(R.id.tv_end);
				hodlerView.view_line = view.findViewById(R.id.view_line);
				hodlerView.ll_count_con = (LinearLayout) view.findViewById(R.id.ll_count_con);
				hodlerView.llSelfMention = (LinearLayout) view.findViewById(R.id.ll_self_mention);
				view.setTag(hodlerView);
			} else {
				hodlerView = (HodlerView) view.getTag();
			}
			final YoufeiInfo youfeiInfo = data.get(position);
			String name = youfeiInfo.NAME;
			String attr = youfeiInfo.ATTR;
			String num = youfeiInfo.NUM;
			String types = youfeiInfo.TYPES;
			String ctl = youfeiInfo.CTL;
			String pic = youfeiInfo.PIC;
			String shopId = youfeiInfo.SHOP_ID;
			String shopTitle=youfeiInfo.SHOP_TITLE;
			final String proid=youfeiInfo.ID;
			final ArrayList<YfInfo> yflist=youfeiInfo.PRICE_LIST;
			// Rows arrive grouped by shop, so the shop header is shown only on the first row or
			// when the previous row's SHOP_ID differs.
			if(position==0){
				hodlerView.ll_title.setVisibility(View.VISIBLE);
				hodlerView.tv_title.setText(shopTitle);
			}else{
				YoufeiInfo youfeiInfo2 = data.get(position - 1);
				String tmpId=youfeiInfo2.SHOP_ID;
				String tmpId2=""+tmpId;
				if (tmpId2.equals(shopId)) {
					hodlerView.ll_title.setVisibility(View.GONE);
				} else {
					hodlerView.ll_title.setVisibility(View.VISIBLE);
					hodlerView.tv_title.setText(shopTitle);
				}
				
			}
			
			
			String  pricestr="";
			// The unit price text follows the same type rules as summarizeYoufei. For example,
			// type "1" with PRICE "10" and DYB "5" shows "￥10+5e券".
			if ("0".equals(types)) {
				pricestr = "￥"+youfeiInfo.PRICE.trim();
			} else if ("1".equals(types)) {
				pricestr = "￥"+youfeiInfo.PRICE.trim() + "+" + youfeiInfo.DYB + "e券";
			} else if ("4".equals(types)) {
					pricestr = "￥"+youfeiInfo.PRICE + "+" + youfeiInfo.DYB + "e点";
			} else {
				pricestr = youfeiInfo.A_PRICE+ "e券";
			}
			
			String ctlsrt = "";
			
			if ("1".equals(types)) {
				ctlsrt = "e券购买";
			} else if ("2".equals(types)) {
				ctlsrt = "e券礼品Ⅰ";
			} else if ("3".equals(types)) {
				ctlsrt = "e券礼品Ⅱ";
			} else if ("4".equals(types)) {
				ctlsrt = "e点抵购";
			} else {
				ctlsrt = "普通购买";
			}
			// For self-pickup items the first shipping option is relabelled. A complete saved pair
			// from cartInfo or the database replaces the item's own pickup choice, and it also
			// fills the item when the item has none. If either part is still empty, the first
			// address from the server is taken.
			if (youfeiInfo.MAIL_TYPE.equals("3"))
			{//如果是买家自取
				YfInfo yfInfo = yflist.get(0);
				yfInfo.NAME="买家自提";
				//1.首先则判断保存的地址id和名字是否为空
				//2.如果为空则请求一遍接口获取列表
				//3.如果接口有数据则显示第一个，否则显示获取失败
				String savedAddress;
				String savedAddressId;
				if(null!=cartInfo){
					savedAddress=cartInfo.selfMentionAddress;
					savedAddressId=cartInfo.selfMentionAddressId;
				}else{
					savedAddress=cartManager.querySelMentionAddress(proid);
					savedAddressId=cartManager.querySelMentionAddressId(proid);
				}
				if(savedAddress!=null&&!savedAddress.isEmpty()&&savedAddressId!=null&&!savedAddressId.isEmpty()
						||youfeiInfo.selfMentionAddressId==null||youfeiInfo.selfMentionAddressId.isEmpty()){
					youfeiInfo.selfMentionAddress=savedAddress;
					youfeiInfo.selfMentionAddressId=savedAddressId;
				}
				if(youfeiInfo.selfMentionAddress==null) {
					youfeiInfo.selfMentionAddress = "";
					youfeiInfo.selfMentionAddressId = "";
				}
				if(youfeiInfo.selfMentionAddress.isEmpty()||youfeiInfo.selfMentionAddressId.isEmpty())
				{
					// The row may be recycled before the reply arrives, so the text is written
					// only while the view's tag is still this item. The item itself is updated
					// either way.
					OkGo.get("http://www.shop.example/shopmobile/new/product_zt_mobile.jsp?action=getProZtAddressList")
							.params("productId",proid)
							.execute(new JsonCommCallback<SelfMentionLocationBean>() {
								@Override
								public void onSuccess(SelfMentionLocationBean selMentionLocationBean, Call call, Response response) {
									if("0002".equals(selMentionLocationBean.getSTATE())&&!selMentionLocationBean.getRoot().isEmpty()) {
										List<SelfMentionLocationBean.RootBean> root = selMentionLocationBean.getRoot();
										SelfMentionLocationBean.RootBean rootBean = root.get(0);
										if(hodlerView.tvSelfMentionAddress.getTag()==youfeiInfo) {
											hodlerView.tvSelfMentionAddress.setText(rootBean.getADDRESS2());
										}
										youfeiInfo.selfMentionAddressId = rootBean.getID();
										youfeiInfo.selfMentionAddress = rootBean.getADDRESS2();
									}else {
										if(hodlerView.tvSelfMentionAddress.getTag()==youfeiInfo) {
											hodlerView.tvSelfMentionAddress.setText("获取失败，请重试");
										}
										youfeiInfo.selfMentionAddressId = "";
										youfeiInfo.selfMentionAddress = "";
									}

								}
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									if(hodlerView.tvSelfMentionAddress.getTag()==youfeiInfo) {
										hodlerView.tvSelfMentionAddress.setText("获取失败，请重试");
									}
									youfeiInfo.selfMentionAddressId = "";
									youfeiInfo.selfMentionAddress = "";

								}
							});
				}
				hodlerView.llSelfMention.setVisibility(View.VISIBLE);
				// Tapping opens the wheel dialog. Its dismissal saves the choice to cartInfo or
				// the database, which the branch above reads back on the next bind.
				hodlerView.llSelfMention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSelfMentionData(proid);
					}
				});
			}
			else
			{
				hodlerView.llSelfMention.setVisibility(View.GONE);
			}
			hodlerView.tv_intro.setText(name);
			hodlerView.tv_color_size.setText(attr);
			hodlerView.tv_price.setText(pricestr);
			hodlerView.tv_buy_num.setText("x" + num);
			// The tag ties the address text to this item for the asynchronous check above.
			hodlerView.tvSelfMentionAddress.setTag(youfeiInfo);
			hodlerView.tvSelfMentionAddress.setText(youfeiInfo.selfMentionAddress);
			hodlerView.tv_buy_type.setText(ctlsrt);
		
			// Server paths starting with "/" are made absolute against the shop host.
			if(pic!=null&&pic.startsWith("/")){
				pic="http://www.shop.example/"+pic;
			}
			Picasso.with(ShopOrderActivityNew.this).load(pic).into(hodlerView.iv_adapter_list_pic);
				
			final HodlerView hodlerView2 = hodlerView;
			// Each shipping option shows its name, plus the fee when SEND_PRCIE parses to a
			// non-zero number. "8" gives the name followed by " ￥8", while "0" or an unparseable
			// value shows the name only.
			hodlerView.id_flowlayout.setAdapter(new TagAdapter<YfInfo>(yflist){
				@Override
				public View getView(FlowLayout parent, int position, YfInfo o) {
					TextView tv = (TextView) LayoutInflater.from(ShopOrderActivityNew.this.getApplicationContext()).inflate(R.layout.tv_youfei,hodlerView2.id_flowlayout, false);
					String name = o.NAME;
					String sendPrice = o.SEND_PRCIE;
					double sendPricevalue=0;
					try {
						sendPricevalue = Double.valueOf(sendPrice);
					} catch (Exception e) {
					}
					if(sendPricevalue==0){
						tv.setText(name);
					}else{
						tv.setText(name+" "+"￥"+sendPrice);
					}
					return tv;
				}
			});
			
			// Single selection: the tapped option replaces the selection, and its fee and name are
			// stored in youfmap for this product.
			hodlerView.id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					HashSet<Integer> set=new HashSet<>();
					set.add(position);
					hodlerView2.id_flowlayout.getAdapter().setSelectedList(set);
					YfInfo yfInfo = yflist.get(position);
					String sendPrice = yfInfo.SEND_PRCIE;
					String name = yfInfo.NAME;
					youfmap.put(proid+"_sendMoney", sendPrice);
					youfmap.put(proid+"_sendType", name);
					return false;
				}
			});
			
			// Restores this product's stored option by name. If none matches, the first option is
			// selected and stored, so every bound product ends up with a shipping choice in
			// youfmap.
			Set<Integer> selectedList = new HashSet<>();
			String savedSendType = youfmap.get(proid+"_sendType");
			for (int i = 0; i < yflist.size(); i++) {
				if (yflist.get(i).NAME != null && yflist.get(i).NAME.equals(savedSendType)) {
					selectedList.add(i);
					youfmap.put(proid+"_sendMoney", yflist.get(i).SEND_PRCIE);
					break;
				}
			}
			if (selectedList!=null&&selectedList.size()>0) {
				hodlerView.id_flowlayout.getAdapter().setSelectedList(selectedList);
			} else {
				YfInfo yfInfo = yflist.get(0);
				String sendPrice = yfInfo.SEND_PRCIE;
				String sendName = yfInfo.NAME;
				hodlerView.id_flowlayout.getAdapter().setSelectedList(0);
				youfmap.put(proid+"_sendMoney", sendPrice);
				youfmap.put(proid+"_sendType", sendName);
			}
			
			// The shop footer, showing the shop totals from titleMap, appears on the last row of
			// each shop: when the next row belongs to another shop or there is no next row.
			int next = position + 1;
			if(msize>next){
				YoufeiInfo youfeiInfo2 = data.get(next);
				String tmpId=youfeiInfo2.SHOP_ID;
				String tmpId2=""+tmpId;
				if (tmpId2.equals(shopId)) {
					hodlerView.ll_count_con.setVisibility(View.GONE);
				} else {
					hodlerView.ll_count_con.setVisibility(View.VISIBLE);
					hodlerView.tv_end.setVisibility(View.VISIBLE);
					YoufeiInfo youfeiInfo3 = titleMap.get(shopId);
					String num2Price = getNum2Price(youfeiInfo3);
					hodlerView.tv_end.setText(num2Price);
					
				}
				
			}else{
				hodlerView.ll_count_con.setVisibility(View.VISIBLE);
				hodlerView.tv_end.setVisibility(View.VISIBLE);
				YoufeiInfo youfeiInfo3 = titleMap.get(shopId);
				String num2Price = getNum2Price(youfeiInfo3);
				hodlerView.tv_end.setText(num2Price);
			}
		
			return view;
		}

		/**
		 * Holds the looked-up child views of one row; it is stored as the row's tag.
		 */
		class HodlerView {
			LinearLayout ll_title;
			LinearLayout llSelfMention;
			TextView tvSelfMentionAddress;
			TextView tv_title;
			ImageView iv_adapter_list_pic;
			TextView tv_intro;
			TextView tv_color_size;
			TextView tv_buy_type;
			TextView tv_price;
			TextView tv_buy_num;
			LinearLayout ll_youfei;
			TagFlowLayout id_flowlayout;
			TextView tv_end;
			View view_line;
			LinearLayout ll_count_con;
		}
	}
	
	/**
	 * Loads the pickup addresses for one product. On "0002" it fills selfMentionData with their
	 * ADDRESS2 texts in server order, then opens the picker; other states and network errors only
	 * show a toast.
	 */
	private void getSelfMentionData(final String id){
		OkGo.get("http://www.shop.example/shopmobile/new/product_zt_mobile.jsp?action=getProZtAddressList")
				.params("productId",id)
				.execute(new JsonCommCallback<SelfMentionLocationBean>() {
					@Override
					public void onSuccess(SelfMentionLocationBean selMentionLocationBean, Call call, Response response) {
						if("0002".equals(selMentionLocationBean.getSTATE())){
							List<SelfMentionLocationBean.RootBean> root = selMentionLocationBean.getRoot();
							if(null==selfMentionData){
								selfMentionData=new ArrayList<>();
							}
							selfMentionData.clear();
							for (int i = 0; i <root.size() ; i++) {
								selfMentionData.add(root.get(i).getADDRESS2());
							}
							showSelfMentionDialog(id,root);
						}else{
							Toast.makeText(MyApplication.getInstance(),"获取失败",Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Toast.makeText(MyApplication.getInstance(),"获取失败",Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Returns without showing anything when the list is empty. The dialog and wheel are built once
	 * and reused, so the product id and list are refreshed into fields on each call for the
	 * listener created on first use.
	 */
	private void showSelfMentionDialog(final String id, final List<SelfMentionLocationBean.RootBean> selMentionLocationBean){
		if(null==selfMentionData||selfMentionData.size()==0){
			return;
		}
		selfMentionProductId=id;
		selfMentionRoot=selMentionLocationBean;
		if(null==selfMentionDialog) {
			View dialogView = View.inflate(this, R.layout.dialog_self_mention_address, null);
			View viewTmp = dialogView.findViewById(R.id.tvFinish);
			selMetionWheel = (WheelPicker) dialogView.findViewById(R.id.wp);
			selfMentionDialog = new BottomSheetDialog(this);
			selMetionWheel.setCyclic(false);
			selMetionWheel.setSelectedItemTextColor(Color.BLACK);
			selMetionWheel.setIndicator(true);
			selMetionWheel.setIndicatorSize(2);
			selMetionWheel.setItemTextColor(Color.GRAY);
			selMetionWheel.setItemTextSize(DensityUtils.dp2px(this,14));
			selMetionWheel.setIndicatorColor(Color.GRAY);
			selMetionWheel.setItemSpace(30);
			viewTmp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selfMentionDialog.dismiss();
				}
			});
			// Any dismissal, including the finish button, saves the wheel's current position. The
			// address and ID at that index go to cartInfo or, for cart items, to the database, and
			// the list is redrawn so getView picks them up.
			selfMentionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					int i = selMetionWheel.getCurrentItemPosition();
					String address = selfMentionData.get(i);
					String addressId = selfMentionRoot.get(i).getID();
					if(null!=cartInfo){
						cartInfo.selfMentionAddress=address;
						cartInfo.selfMentionAddressId=addressId;
					}else{
						cartManager.updateSelfMentionAddress(selfMentionProductId, address);
						cartManager.updateSelfMentionAddressId(selfMentionProductId, addressId);
					}
					listAdapter.notifyDataSetChanged();
				}
			});
			selfMentionDialog.setContentView(dialogView);
		}
		// Data is set on every show so that the wheel lists this product's addresses.
		selMetionWheel.setData(selfMentionData);
		selfMentionDialog.show();
	}

}
