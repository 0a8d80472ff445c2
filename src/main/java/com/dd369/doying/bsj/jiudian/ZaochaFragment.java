/*
 * Shows a grid of dishes fetched from the mall server for one of ten categories, lets the user
 * tick several of them, and posts each ticked dish to the server cart, copying accepted ones into
 * the local cart database. The category tabs wired in onViewCreated call onClick. That cancels any
 * pending request, empties the grid and passes the index to setCurPoint, which fetches that
 * category through getDataGridView. The adapter reads griddate for display and records ticks in
 * selectdata. addListener turns selectdata into CartGInfo records and sends each one through
 * getState. htpH holds whichever request started last, so onClick and onDestroy can cancel it.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.ZaochaInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be a CanYinProActivity, because onCreateView casts getActivity() to read
 * its ddid. Any other host throws ClassCastException.
 */
public class ZaochaFragment extends Fragment implements OnClickListener {

	/**
	 * Backing list for the grid adapter. getDataGridView appends to it, so callers clear it before
	 * loading a new category.
	 */
	private ArrayList<ZaochaInfo> griddate = new ArrayList<ZaochaInfo>();
	private GridView zaocha_gridview;
	private MyBaseAdapter gridAdapter = null;
	private TextView one, two, three, four, five, six, seven, eight, nine, ten,
			homefl_show;
	/**
	 * The ten category tabs in index order: children of home_fl1 hold 0 to 3, home_fl2 holds 4 to
	 * 7, and home_fl3 holds 8 to 9.
	 */
	private TextView[] mTextViews;
	private SharedPreferences sp;
	/**
	 * Index of the selected tab. It starts at 12, which is above the valid range, so the first
	 * setCurPoint call has no previous tab to re-enable.
	 */
	private int mCurSel = 12;
	private LinearLayout home_fl1, home_fl2, home_fl3;

	private ImageView tocart;

	/**
	 * Dishes whose checkbox is ticked. Membership is decided by ZaochaInfo equality through
	 * contains and remove. Each category switch clears it.
	 */
	private ArrayList<ZaochaInfo> selectdata = new ArrayList<ZaochaInfo>();
	private ProgressDialog pd;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The user id appended to every category URL. onCreateView copies it from the host activity.
	 */
	private String ddid2 = "";
	private Button clear_check;
	private Button addtocart;
	private HttpUtils httpUtils = null;
	/**
	 * Handle of the most recent GET or POST. Both getDataGridView and getState overwrite it, so
	 * only the last request started can be cancelled.
	 */
	private HttpHandler<String> htpH;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is built here, before any view exists, so onCreateView's clear button and
		// the first load can use it.
		gridAdapter = new MyBaseAdapter();
	}

	private SQLiteDatabase db;
	private CartManger cartManger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApplication application = (MyApplication) getActivity()
				.getApplication();

		// Opens the application's writable database, which getState later uses for the local cart
		// rows.
		db = application.getDBManagerInstance().getWritableDatabase();
		cartManger = new CartManger(db);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only looks up views and wires the three buttons. The tab list and the first load wait
		// for onViewCreated, which relies on the layouts found here.
		View view = inflater
				.inflate(R.layout.activity_home_zaocha, container, false);
		zaocha_gridview = (GridView) view.findViewById(R.id.zaocha_gridview);
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		five = (TextView) view.findViewById(R.id.five);
		six = (TextView) view.findViewById(R.id.six);
		seven = (TextView) view.findViewById(R.id.seven);
		eight = (TextView) view.findViewById(R.id.eight);
		nine = (TextView) view.findViewById(R.id.nine);
		ten = (TextView) view.findViewById(R.id.ten);
		tocart = (ImageView) view.findViewById(R.id.tocart);
		homefl_show = (TextView) view.findViewById(R.id.homefl_show);
		home_fl1 = (LinearLayout) view.findViewById(R.id.home_fl1);
		home_fl2 = (LinearLayout) view.findViewById(R.id.home_fl2);
		home_fl3 = (LinearLayout) view.findViewById(R.id.home_fl3);

		clear_check = (Button) view.findViewById(R.id.clear_check);
		addtocart = (Button) view.findViewById(R.id.addtocartjiudian1);
		// Read once per view creation. Every category URL built later uses this value.
		ddid2 = ((CanYinProActivity) getActivity()).ddid;
		
		clear_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unticks everything by emptying the selection and redrawing. getView re-derives
				// each checkbox from selectdata, so the boxes follow.
				selectdata.clear();
				gridAdapter.notifyDataSetChanged();
			}
		});
		addtocart.setOnClickListener(addListener);

		tocart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CartShopActivity.class);
				startActivity(intent);
				return;
			}
		});
		return view;
	}

	/**
	 * Disables the add button so one batch is sent at a time. Every exit path re-enables it: the
	 * empty check, the offline branch, or the handler of a cart response. With several ticked
	 * dishes, one POST is sent per dish, and the first response to arrive enables the button
	 * again.
	 */
	View.OnClickListener addListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			addtocart.setEnabled(false);
			if(selectdata.size()==0){
				Toast.makeText(getActivity(), "请选择美食", Toast.LENGTH_SHORT)
				.show();
				addtocart.setEnabled(true);
				return;
			}
			if (Utils.ischeckConnection(getActivity())) {
			int size = selectdata.size();
			for (int i = 0; i < size; i++) {
				ZaochaInfo info = selectdata.get(i);
				CartGInfo cinfo = new CartGInfo();	
				cinfo.pro_id = info.product_id;
				cinfo.pro_name = info.product_name;
				cinfo.pro_types = info.types;
				String pro_types = cinfo.pro_types;
				cinfo.ctl = info.ctl;
				// Type "0" is priced in currency, for example product_price "12" gives "￥12". Any
				// other type uses a_price with the e券 suffix, for example "30" gives "30e券".
				if("0".equals(pro_types)){
					cinfo.pro_price =  "￥"+info.product_price;
				}else{
					cinfo.pro_price =  info.a_price+"e券";
				}
				cinfo.attr = "";
				// Each dish is added with quantity 1 and no attributes.
				cinfo.num = "1";
				cinfo.total_ebi = "";
				cinfo.flag = "1";
				cinfo.payway = pro_types;
				if(info.product_pic.contains("http://www.mall.example")){
					cinfo.picurl = info.product_pic;
				}else{
					cinfo.picurl = "http://www.mall.example"+info.product_pic;
				}
				// Mode 2 is the path whose response handler reports success or failure to the
				// user.
				getState(2,cinfo);
			}
			}else{
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT)
				.show();
				addtocart.setEnabled(true);
			}
		}
	};

	/**
	 * Posts one item to the server cart with a GBK-encoded body. The handler runs later on the
	 * thread that created it. Only the trimmed reply "0002" leads to a local cart write. Three
	 * other codes show specific toasts, and any other reply is ignored apart from re-enabling the
	 * add button.
	 */
	public void getState(final int id,final CartGInfo info) {
		RequestParams params = new RequestParams("GBK");

		params.addBodyParameter("product_id", info.pro_id);
		params.addBodyParameter("num", info.num);
		params.addBodyParameter("types", info.pro_types);
		params.addBodyParameter("item_attr", info.attr);
		String url =  "http://www.mall.example/shopmobile/cart_insert_mobile.jsp";

		htpH = NetUtils.postHttp(httpUtils, url, params,new Handler(){
			public void handleMessage(Message msg)
			   {
			    super.handleMessage(msg);
			    // The response can arrive after the fragment is detached. Then there is no context
			    // for toasts, so the reply is dropped.
			    if (getActivity() == null) {
			    	return;
			    }
			    switch (msg.what)
			    {
			     case NetUtils.SUCESS:
			     {
			      String result = (String)msg.obj;
			      //如果请求成功
			      try {
			    	  String trim = result.toString().trim();
					if("0179".equals(trim)){
						  Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT)
				    		.show();
					}else if("0180".equals(trim)){
						  Toast.makeText(getActivity(), "此商品已下架", Toast.LENGTH_SHORT)
				    		.show();
					}else if("0181".equals(trim)){
						  Toast.makeText(getActivity(), "请选择属性", Toast.LENGTH_SHORT)
				    		.show();
					}else {
						// In the local cart lookup, queryOne returns a row identifier in [0] and
						// its stored count in [1]. The two modes differ in how they read that
						// result.
						if("0002".equals(trim)){
					int[] ress;
					
					int res ;
					// Mode 1 adds one to an existing row when [0] is positive, or else inserts.
					// For example, a stored count of 4 becomes "5". No toast is shown in this
					// mode.
					if(id == 1){
						CartManger cm = new CartManger(db);
						ress = cm.queryOne(info.pro_id,info.attr,info.pro_types);
						if(ress[0]>0){
							int y = ress[1]+1;
							cm.updata(ress[0],y+"");
						}else{
							cm.insert(info);
						}
						
					}else{
						CartManger cm = new CartManger(db);
						String attr = info.attr;
						String pid = info.pro_id;
						String num = info.num;
						// Rows written through this path are stored with flag "0", replacing the
						// "1" set by addListener.
						info.flag = "0";
						ress = cm.queryOne(pid,attr,info.pro_types);
						res = ress[0];
						// A negative identifier means no matching row, so a new row is inserted.
						// The insert result decides between the success and retry toasts.
						if(res<0){
							long insert = cm.insert(info);
							if(insert>0){
							  Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG)
					    		.show();}
							else{
								 Toast.makeText(getActivity(), "添加失败,请重试", Toast.LENGTH_LONG)
						    		.show();
							}
							
						}else{
							int count = ress[1];
							int y;
							// Merges with the existing row by adding the requested quantity. For
							// example, a stored 2 plus num "1" is saved as "3". A non-numeric num
							// throws and falls to the catch below.
							y = count+Integer.valueOf(num);
							 cm.updata(res,y+"");
							 Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG)
					    		.show();
						}
					}
						}
					}
					// Re-enabled for every successful response, including the three error codes
					// and unknown replies.
					addtocart.setEnabled(true);
				} catch (Exception e) {
					addtocart.setEnabled(true);
					Toast.makeText(getActivity(), "获取数据失败,请重试",
							Toast.LENGTH_LONG).show();
				}
			      
			      break;
			     }
			     // The NetUtils failure and exception outcomes both restore the button and show a
			     // toast. Neither touches the local cart.
			     case NetUtils.FAIL: {
			      //获取数据失败
			    	  addtocart.setEnabled(true);
			    	  Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
			    	  .show();
			    	  break;
			     }
			     case NetUtils.EXCEP:
			     {
			      //获取数据失败
			    	  addtocart.setEnabled(true);
			    	  Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT)
			    	  .show();
			      break;
			     }
			     default:
			      break;
			    }
			   }
		
		},String.class);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Built here rather than in onCreateView because it needs the child views of the three
		// layouts. Each tab's index is stored as its tag, which onClick reads back. For example, i
		// = 9 takes child 1 of home_fl3.
		mTextViews = new TextView[10];
		for (int i = 0; i < 10; i++) {
			if (i < 4) {
				mTextViews[i] = (TextView) home_fl1.getChildAt(i);
				mTextViews[i].setEnabled(true);
				mTextViews[i].setOnClickListener(this);
				mTextViews[i].setTag(i);
			} else if (i >= 4 && i < 8) {
				mTextViews[i] = (TextView) home_fl2.getChildAt(i - 4);
				mTextViews[i].setEnabled(true);
				mTextViews[i].setOnClickListener(this);
				mTextViews[i].setTag(i);

			} else {
				mTextViews[i] = (TextView) home_fl3.getChildAt(i - 8);
				mTextViews[i].setEnabled(true);
				mTextViews[i].setOnClickListener(this);
				mTextViews[i].setTag(i);
			}
		}

		// pd is created and shown before the first load. onClick later reuses this same dialog, so
		// no tab click can come before this runs.
		pd = Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();

		String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=819&duoduoId="
				+ ddid2;
		// The initial category is loaded directly, without setCurPoint. No tab is marked selected
		// until the user picks one.
		getDataGridView(url);
		homefl_show.setText("早茶");
		zaocha_gridview.setOnItemClickListener(itemListener);
	}

	/**
	 * Downloads one category and appends its items to griddate. The adapter is attached only when
	 * the list ends up non-empty. A "0002" state with an empty root shows the no-items toast
	 * instead. Any other state just closes the dialog, leaving the grid empty.
	 */
	private void getDataGridView(String url) {
		htpH = NetUtils.getHttp(httpUtils, url,new Handler(){
			   public void handleMessage(Message msg)
			   {
			    super.handleMessage(msg);
			    switch (msg.what)
			    {
			     case NetUtils.SUCESS:
			     {
			    	 String str = (String)msg.obj;
			      //如果请求成功
			    	 try {
			 			JSONObject obj = new JSONObject(str);
			 			//请求返回成功
			 			String str1 = obj.getString("STATE");
			 			String state = str1.trim();
			 			if("0002".equals(state)){
			 				JSONArray jsonArray = obj.getJSONArray("root");
			 				for (int i = 0; i < jsonArray.length(); i++) {
			 					ZaochaInfo info2 = new ZaochaInfo();
			 					JSONObject object = jsonArray.getJSONObject(i);
			 					// optString yields an empty string for absent keys, so later trim
			 					// calls in getView do not meet null for these fields.
			 					info2.rn = object.optString("RN");
			 					info2.shop_title = object.optString("SHOP_TITLE");
			 					info2.types = object.optString("TYPES");
			 					info2.is_attr = object.optString("IS_ATTR");
			 					info2.product_pic = object.optString("PRODUCT_PIC");
			 					info2.pv = object.optString("PV");
			 					info2.product_market_price = object.optString("PRODUCT_MARKET_PRICE");
			 					info2.htmlpath = object.optString("HTMLPATH");
			 					info2.a_price = object.optString("A_PRICE");
			 					info2.product_name = object.optString("PRODUCT_NAME");
			 					info2.product_id = object.optString("PRODUCT_ID");
			 					info2.product_price = object.optString("PRODUCT_PRICE");
			 					info2.realpay = object.optString("REALPAY");
			 					info2.ctl = object.optString("CTL");
			 					info2.name = object.optString("NAME");
			 					griddate.add(info2);
			 				}
			 				if (griddate.size() < 1) {
			 					Toast.makeText(getActivity(), "暂无商品信息",
			 							Toast.LENGTH_LONG).show();
			 				} else {
			 					// Setting the adapter again on each successful load is harmless,
			 					// because the adapter instance is always the same one.
			 					zaocha_gridview.setAdapter(gridAdapter);
			 					gridAdapter.notifyDataSetChanged();

			 				}
			 			}
			 			// The dialog is dismissed on every parsed reply, whatever the state value.
			 			// The catch and the failure branches dismiss it too.
			 			pd.dismiss();

			 		} catch (Exception e) {
			 			e.printStackTrace();
			 			pd.dismiss();
			 			Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT)
			 			.show();
			 		}
			      break;
			     }
			     case NetUtils.FAIL: {
			      //获取数据失败
			    	  pd.dismiss();
			    	  Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
			    	  .show();
			    	  break;
			      }
			     case NetUtils.EXCEP:
			     {
			      //获取数据失败
			    	  pd.dismiss();
			    	  Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT)
			    	  .show();
			      break;
			     }
			     default:
			      break;
			    }
			   }
			  },String.class);
	}

	/**
	 * Opens the product detail screen for the tapped dish, keyed only by its product id.
	 */
	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Adapter adapter = parent.getAdapter();
			ZaochaInfo dateinfo = (ZaochaInfo) adapter.getItem(position);
			String attr = dateinfo.name;
			String pic = dateinfo.product_price;
			String pro_id = dateinfo.product_id;
			Intent intent = new Intent(getActivity(),
					ProductDetailsActivity.class);
			intent.putExtra("productId", pro_id);
			startActivity(intent);
		}
	};

	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the shared griddate list directly, so notifyDataSetChanged must follow any
			// change to it.
			return griddate == null ? 0 : griddate.size();
		}

		@Override
		public Object getItem(int position) {
			return griddate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Standard holder reuse: a fresh cell inflates item_list1 and caches its four views in
			// the tag, and recycled cells read them back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity().getBaseContext(),
						R.layout.item_list1, null);
				viewHolder.grid_image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				viewHolder.grid_infoname = (TextView) convertView
						.findViewById(R.id.grid_infoname);
				viewHolder.grid_infoprice = (TextView) convertView
						.findViewById(R.id.grid_infoprice);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.bsj_checkBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ZaochaInfo zaochaInfo = griddate.get(position);

			String types = zaochaInfo.types.trim();
			String successPic = zaochaInfo.product_pic.trim();
			String pv = zaochaInfo.pv.trim();
			String a_price = zaochaInfo.a_price.trim();
			String product_price = zaochaInfo.product_price.trim();
			String realpay = zaochaInfo.realpay.trim();
			String productName = zaochaInfo.name.trim();
			String tu = "http://www.mall.example" + successPic;
			String sb;
			// 按商品类型显示价格
			if ("0".equals(types)) {
				sb = "￥" + product_price;
				viewHolder.grid_infoprice.setText(sb);
			} else {
				if("1".equals(types)){
					 sb = "￥"+realpay+"+"+pv+"e券";
				}else if("4".equals(types)){
					 sb = "￥ "+realpay+"+"+pv+"E点";
				}else{
				 sb = a_price + "e券";
				}
				viewHolder.grid_infoprice.setText(sb);
			}
			viewHolder.grid_infoname.setText(productName);
			 // Same host rule as addListener: a picture path that already holds the host is loaded
			 // as it is, otherwise the prefixed tu is used.
			 if(successPic.contains("http://www.mall.example")){
				 Picasso.with(getActivity()).load(successPic).into(viewHolder.grid_image);
			 }else{
			Picasso.with(getActivity()).load(tu).into(viewHolder.grid_image);
			 }
			// 多选
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			// Tick state always comes from selectdata, so scrolling and clear_check keep boxes
			// consistent with the selection.
			viewHolder.checkBox.setChecked(selectdata.contains(zaochaInfo));
			viewHolder.checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The contains checks keep selectdata free of duplicates however often
							// the box toggles.
							if (isChecked) {
								// 选中则将当前商品加入已选集合
								if (!selectdata.contains(zaochaInfo)) {
									selectdata.add(zaochaInfo);
								}
							} else {
								if (selectdata.contains(zaochaInfo)) {
									selectdata.remove(zaochaInfo);
								}
							}

						}
					});
			return convertView;
		}

		class ViewHolder {
			ImageView grid_image;
			TextView grid_infoname;
			TextView grid_infoprice;
			CheckBox checkBox;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in onViewCreated is an Integer index from 0 to 9.
		int position = (Integer) v.getTag();
		pd.show();
		// Stops the previous request so its late reply cannot append a different category to the
		// emptied list.
		if (htpH!=null && !htpH.isCancelled()) {
			htpH.cancel();
		} 
		griddate.clear();
		if (gridAdapter!=null) {
			// Invalidation makes the grid drop its cells at once, since griddate has just been
			// emptied.
			gridAdapter.notifyDataSetInvalidated();
		}	
		setCurPoint(position);
	}

	private void setCurPoint(int index) {
		// Indexes outside 0 to 10, or the tab already selected, return without loading anything.
		if (index < 0 || index > 10 || mCurSel == index) {
			return;
		}
		// On the first selection mCurSel is still 12, so there is no previous tab to re-enable.
		// Afterwards the previous tab is enabled again and the new one disabled, so the selected
		// tab cannot be clicked.
		if (mCurSel > 10) {
			mTextViews[index].setEnabled(false);
		} else {
			mTextViews[mCurSel].setEnabled(true);
			mTextViews[index].setEnabled(false);
		}
		mCurSel = index;
		// Each branch clears the ticked dishes, loads its own product_type URL with ddid2, sets
		// the header text, and colours only its own tab label white, with the rest black.
		if (index == 0) {
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=823&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("蒸蒸日上");
			selectdata.clear();
			one.setTextColor(Color.WHITE);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 1) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=820&duoduoId="
					+ ddid2;
			getDataGridView(url);
			homefl_show.setText("皇价一品粥");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.WHITE);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 2) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=824&duoduoId="
					+ ddid2;
			getDataGridView(url);
			homefl_show.setText("明档香煎");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.WHITE);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 3) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=825&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("养生靓汤");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.WHITE);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 4) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=826&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("十分丰酥");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.WHITE);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 5) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=822&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("精选美食");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.WHITE);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 6) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=827&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("灼灼领先");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.WHITE);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 7) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=821&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("润颜甜品");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.WHITE);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.BLACK);
		} else if (index == 8) {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=828&duoduoId="
					+ ddid2;
			getDataGridView(url);

			homefl_show.setText("实惠茶餐");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.WHITE);
			ten.setTextColor(Color.BLACK);
		} else {
			selectdata.clear();
			String url = "http://www.mall.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=829&duoduoId="
					+ ddid2;
			getDataGridView(url);
			homefl_show.setText("自选荷叶笼仔饭");
			one.setTextColor(Color.BLACK);
			two.setTextColor(Color.BLACK);
			three.setTextColor(Color.BLACK);
			four.setTextColor(Color.BLACK);
			five.setTextColor(Color.BLACK);
			six.setTextColor(Color.BLACK);
			seven.setTextColor(Color.BLACK);
			eight.setTextColor(Color.BLACK);
			nine.setTextColor(Color.BLACK);
			ten.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Shuts the executor down only if one was assigned. It stays null unless it is set
		// somewhere else.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished request so its handler does not run against a destroyed fragment.
		if (htpH!=null && !htpH.isCancelled()) {
			htpH.cancel();
		} 
	}
}
