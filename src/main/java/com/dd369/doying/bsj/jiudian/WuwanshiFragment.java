/*
 * Shows a restaurant's dishes in a grid split across twelve category tabs, and lets the user tick
 * dishes and post them to the shop's cart service. onViewCreated wires the tabs and fetches a
 * default list. A tab tap goes through onClick to setCurPoint, which clears the selection and
 * calls getDataWWGridView, whose handler refills wwsgriddata for MyBaseAdapter to draw. Checkboxes
 * in the adapter add and remove entries in selectdata. addListener turns that selection into
 * CartGInfo records and passes them one by one to getState, which posts each record and, on an
 * accepted reply, writes it into the local cart table through CartManger.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.dd369.doying.domain.WuwanshiInfo;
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
 * Also serves as the click listener for the twelve category tabs; onClick reads the Integer tag
 * each tab gets in onViewCreated.
 */
public class WuwanshiFragment extends Fragment implements OnClickListener {

	/**
	 * The twelve tab labels looked up by id; setCurPoint paints the chosen one white and all the
	 * others black.
	 */
	private TextView weight,wone, wtwo,wthree,wfour,wfive,wsix,wseven,wnine,wten,weleven,wtwelve;  
	private LinearLayout wuwan_fl1, wuwan_fl2, wuwan_fl3;
	/**
	 * Index of the selected tab. The start value 14 lies above the 0..11 range, which tells
	 * setCurPoint that no earlier tab was disabled and none needs re-enabling.
	 */
	private int mCurSel = 14; 
	/**
	 * Tabs indexed 0..11 in layout order, filled in onViewCreated and enabled or disabled by
	 * setCurPoint.
	 */
	private TextView[] mTextViews;  
	private TextView wwsfl_show;
	private ImageView tocart;
	private GridView wuwan_gridview;
	private Button clear_check;
	private Button addtocart;
	private MyBaseAdapter wwAdapter = null;
	/**
	 * Backing list for MyBaseAdapter. Each successful load clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<WuwanshiInfo> wwsgriddata = new ArrayList<WuwanshiInfo>();//grid数据
	/**
	 * Shop id taken from the hosting activity and appended as duoduoId to every list URL.
	 */
	private String ddid3 = "";
	private ScheduledExecutorService scheduledExecutorService;
	private ProgressDialog pd;
	private HttpUtils httpUtils = null; 
	/**
	 * Holds only the latest list request; onClick and onDestroy cancel it.
	 */
	private HttpHandler<String> htpH;// 用于取消网络请求
	private SharedPreferences sp;
	private CartManger cartManger;
	private SQLiteDatabase db;
	/**
	 * Dishes ticked in the grid. Membership is tested with contains and remove, so it relies on
	 * WuwanshiInfo equality. clear_check and every tab switch empty it.
	 */
	private ArrayList<WuwanshiInfo> selectdata = new ArrayList<WuwanshiInfo>();//复选框选中的数据
	/**
	 * Every cart POST handler started so far, kept so onDestroy can cancel any still pending; it
	 * is emptied only there.
	 */
	private ArrayList<HttpHandler<String>> cartHandlers = new ArrayList<HttpHandler<String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This writable database handle is also used by the CartManger instances that getState
		// creates.
		db = ((MyApplication) getActivity().getApplication())
				.getDBManagerInstance().getWritableDatabase();
		cartManger = new CartManger(db);
		View view = inflater.inflate(
				R.layout.activity_home_wuwanshi, container,
				false);
		wone = (TextView) view.findViewById(R.id.wone);
		wtwo = (TextView) view.findViewById(R.id.wtwo);
		wthree = (TextView) view.findViewById(R.id.wthree);
		wfour = (TextView) view.findViewById(R.id.wfour);
		wfive = (TextView) view.findViewById(R.id.wfive);
		wsix = (TextView) view.findViewById(R.id.wsix);
		wseven = (TextView) view.findViewById(R.id.wseven);
		weight = (TextView) view.findViewById(R.id.weight);
		wnine = (TextView) view.findViewById(R.id.wnine);
		wten = (TextView) view.findViewById(R.id.wten);
		weleven = (TextView) view.findViewById(R.id.weleven);
		wtwelve = (TextView) view.findViewById(R.id.wtwelve);
		tocart = (ImageView) view.findViewById(R.id.tocart);

		wuwan_fl1 = (LinearLayout) view.findViewById(R.id.wuwan_fl1);
		wuwan_fl2 = (LinearLayout) view.findViewById(R.id.wuwan_fl2);
		wuwan_fl3 = (LinearLayout) view.findViewById(R.id.wuwan_fl3);
		wwsfl_show = (TextView) view.findViewById(R.id.wwsfl_show);

		wuwan_gridview = (GridView) view.findViewById(R.id.wuwan_gridview);
		
		// The cast means this fragment works only inside CanYinProActivity; any other host throws
		// ClassCastException here.
		ddid3 = ((CanYinProActivity)getActivity()).ddid;
		clear_check = (Button) view.findViewById(R.id.clear_check);//取消
		addtocart = (Button) view.findViewById(R.id.addtocartjiudian2);//加入购物车

		// Clearing selectdata and notifying makes getView rebind every visible box as unchecked.
		// wwAdapter already exists here because onAttach runs first.
		clear_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {//清除选择
				selectdata.clear();
				wwAdapter.notifyDataSetChanged();
			}
		});
		addtocart.setOnClickListener(addListener);
		
		tocart.setOnClickListener(new OnClickListener() {//跳转购物车
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),CartShopActivity.class);
				startActivity(intent);
			}
		});
		
		return view;
	}
	/**
	 * The button stays disabled for the whole batch. Both early exits re-enable it; otherwise each
	 * getState reply re-enables it, so with several dishes it comes back after the first reply.
	 */
	OnClickListener addListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			addtocart.setEnabled(false);
			if (selectdata.size() == 0) {
				Toast.makeText(getActivity(), "请选择美食", Toast.LENGTH_SHORT)
						.show();
				addtocart.setEnabled(true);
				return;
			}
			if (!Utils.ischeckConnection(getActivity())) {
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT)
						.show();
				addtocart.setEnabled(true);
				return;
			}
			int len = selectdata.size();
			for (int i = 0; i < len; i++) {
				WuwanshiInfo winfo = selectdata.get(i);
				CartGInfo cinfo = new CartGInfo();
				cinfo.pro_id = winfo.product_id;
				cinfo.pro_name = winfo.product_name;
				cinfo.pro_types = winfo.types;
				cinfo.ctl = winfo.ctl;
				String types = cinfo.pro_types;
				// Only types "0" is priced in yuan. Every other value, "1" included, stores
				// a_price in e券: product_price "38" gives "￥38", and a_price "12" gives "12e券".
				if("0".equals(types)){
					cinfo.pro_price = "￥" +winfo.product_price;
				}else{
					cinfo.pro_price = winfo.a_price + "e券";
				}
				cinfo.payway = types;
				cinfo.attr = "";
				cinfo.num = "1";
				cinfo.total_ebi = "";
				cinfo.flag = "1";
				String picurl = winfo.product_pic;
				if (picurl.contains("http://www.shop.example")) {
					cinfo.picurl = picurl;
				} else {
					cinfo.picurl = "http://www.shop.example" + picurl;
				}
				// Passing 2 selects the getState branch that adds cinfo.num to an existing row and
				// toasts per dish. One request goes out per selected dish, and the replies arrive
				// in no fixed order.
				getState(2, cinfo);
			}
		}
	};
	
	
	/**
	 * Posts one product to the cart service and mirrors it into the local cart table only if the
	 * trimmed reply is "0002". id chooses the mode: 1 bumps an existing row by one or inserts; any
	 * other value adds num to the stored count or inserts, with a toast. The returned handler is
	 * kept in cartHandlers.
	 */
	public void getState(final int id,final CartGInfo cinfo) {
		
		// Body parameters are sent with the GBK charset.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("product_id", cinfo.pro_id);
		params.addBodyParameter("num", cinfo.num);
		params.addBodyParameter("types", cinfo.pro_types);
		params.addBodyParameter("item_attr", cinfo.attr);
		String url = "http://www.shop.example/shopmobile/cart_insert_mobile.jsp";
		cartHandlers.add(NetUtils.postHttp(httpUtils, url, params, new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try {
						// The reply is plain text rather than JSON. Only the listed codes are
						// acted on; any other text shows no toast but still re-enables the button
						// below.
						String state = result.toString().trim();
						if("0179".equals(state)){
							Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
						}else if("0180".equals(state)){
							Toast.makeText(getActivity(), "此商品已下架", Toast.LENGTH_SHORT).show();
						}else if("0181".equals(state)){
							Toast.makeText(getActivity(), "请选择属性", Toast.LENGTH_SHORT).show();
						}else if("0002".equals(state)){
							// This tests the int parameter id. Inside the else branch, a local
							// String also named id shadows it and holds the attribute.
							if (id == 1) {
								CartManger cm = new CartManger(db);
								// queryOne looks up by product id, attribute and type. The code
								// uses shu[0] as the key passed to updata and shu[1] as the stored
								// count.
								int[] shu = cm.queryOne(cinfo.pro_id,cinfo.attr,cinfo.pro_types);
								// For example, shu = {5, 2} rewrites row 5 with count "3".
								if (shu[0] > 0) {
									int x = shu[1] + 1;
									cm.updata(shu[0], x+"");
								} else {
									cm.insert(cinfo);
								}
							} else {
								CartManger cm = new CartManger(db);
								String id = cinfo.attr;
								String tow = cinfo.pro_id;
								String sl = cinfo.num;
								// flag is switched from the "1" set in addListener to "0" before
								// the row is written.
								cinfo.flag = "0";
								int[] shu = cm.queryOne(tow, id,cinfo.pro_types);
								// A negative key is treated as no matching row, so the dish is
								// inserted. An insert result above zero counts as success.
								if (shu[0] < 0) {
									long count = cm.insert(cinfo);
									if(count > 0){
										Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(getActivity(), "添加失败,请重试", Toast.LENGTH_SHORT).show();
									}
								} else {
									// For an existing row the request quantity is added to the
									// stored count: stored 3 plus num "1" saves "4". A non-numeric
									// num makes Integer.valueOf throw, which lands in the catch
									// below.
									int x = shu[1] + Integer.valueOf(sl).intValue();
									cm.updata(shu[0], x+"");
									Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
								}
							}
						}
						addtocart.setEnabled(true);
					} catch (Exception e) {
						addtocart.setEnabled(true);
						Toast.makeText(getActivity(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}

					break;
				// FAIL and EXCEP share the re-enable step and differ only in their toast.
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					addtocart.setEnabled(true);
					if(msg.what == NetUtils.FAIL){
						Toast.makeText(getActivity(),
								"网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what == NetUtils.EXCEP){
						Toast.makeText(getActivity(),
						"数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		}, String.class));
	}
	
	/**
	 * Tapping a grid cell opens ProductDetailsActivity, passing the dish's product_id as
	 * "productId".
	 */
	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WuwanshiInfo info = (WuwanshiInfo) parent.getAdapter().getItem(position);
			String product_name = info.name;
			String product_price = info.product_price;
			String product_id = info.product_id;
			Intent intent = new Intent(getActivity(),ProductDetailsActivity.class);
			intent.putExtra("productId", product_id);
			startActivity(intent);
		}
	};

	/**
	 * 初始化
	 */
	@Override
	public void onViewCreated(View v, Bundle state) {
		super.onViewCreated(v, state);
		// Tabs come from three rows of four. Row one's children map to indexes 0..3, row two's to
		// 4..7 and row three's to 8..11, so the third child of wuwan_fl2 gets index 6. That
		// Integer tag is what onClick reads.
		mTextViews = new TextView[12]; 
		// 初始化选中点
		for (int i = 0; i < 12; i++) { 
			if (i < 4) {
				mTextViews[i] = (TextView) wuwan_fl1.getChildAt(i);
				mTextViews[i].setEnabled(true); 
				mTextViews[i].setOnClickListener(this); 
				mTextViews[i].setTag(i); 
			} else if (i >= 4 && i < 8) {
				mTextViews[i] = (TextView) wuwan_fl2.getChildAt(i - 4);
				mTextViews[i].setEnabled(true);
				mTextViews[i].setOnClickListener(this);
				mTextViews[i].setTag(i);
			} else {
				mTextViews[i] = (TextView) wuwan_fl3.getChildAt(i - 8);
				mTextViews[i].setEnabled(true);
				mTextViews[i].setOnClickListener(this);
				mTextViews[i].setTag(i);
			}
		}
		// The dialog stays up until the list handler dismisses it on success, failure or a parse
		// error.
		pd = Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
	// The first load uses product_type 805 with no tab disabled, because mCurSel stays at 14 until
	// a tab is tapped.
	String url = "http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=805&duoduoId="+ddid3;
	getDataWWGridView(url);
	wwsfl_show.setText("午晚市");
	wuwan_gridview.setOnItemClickListener(itemListener);
	}
	
	/**
	 * Fetches one category list and, when STATE is "0002", rebuilds wwsgriddata from the "root"
	 * array. Any other STATE leaves the old list on screen and only dismisses the dialog. The
	 * handler goes into htpH so a later tab tap can cancel it.
	 */
	private void getDataWWGridView(String url){
		htpH = NetUtils.getHttp(httpUtils, url,new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String state = js.getString("STATE");
						if("0002".equals(state.trim())){
							JSONArray array = js.getJSONArray("root");
							// 替换上一个分类的数据
							wwsgriddata.clear();
							// optString yields "" for a missing key, so every field is a non-null
							// string and getView's trim() calls always have something to work on.
							for(int i = 0; i < array.length(); i++){								
								WuwanshiInfo info = new WuwanshiInfo();
								JSONObject js2 = array.getJSONObject(i);
								info.rn = js2.optString("RN");
								info.shop_title = js2.optString("SHOP_TITLE");
								info.types = js2.optString("TYPES");
								info.is_attr = js2.optString("IS_ATTR");
								info.product_pic = js2.optString("PRODUCT_PIC");
								info.pv = js2.optString("PV");
								info.product_market_price = js2.optString("PRODUCT_MARKET_PRICE");
								info.htmlpath = js2.optString("HTMLPATH");
								info.a_price = js2.optString("A_PRICE");
								info.product_name = js2.optString("PRODUCT_NAME");
								info.product_id = js2.optString("PRODUCT_ID");
								info.product_price = js2.optString("PRODUCT_PRICE");
								info.realpay = js2.optString("REALPAY");
								info.name = js2.optString("NAME");
								info.ctl = js2.optString("CTL");
								wwsgriddata.add(info);
							}
							// An empty result keeps whatever adapter the grid already has and only
							// reports the change. A non-empty result attaches wwAdapter, and on
							// the first load that is what puts the adapter on the grid.
							if(wwsgriddata.size() < 1){
								wwAdapter.notifyDataSetChanged();
								Toast.makeText(getActivity(), "暂无商品信息", Toast.LENGTH_SHORT).show();
							}else{
								wuwan_gridview.setAdapter(wwAdapter);
								wwAdapter.notifyDataSetChanged();
							}
						}
						pd.dismiss();
					} catch (Exception e) {
						// JSON errors such as a missing STATE or root end up here; the dialog is
						// still dismissed.
						e.printStackTrace();
						pd.dismiss();
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:	
					pd.dismiss();
					if(msg.what == NetUtils.FAIL){
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what == NetUtils.EXCEP){
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;

				}
			};
		},String.class);
	}

	/**
	 * Draws wwsgriddata and reads selectdata straight from the fragment, so changes to either list
	 * show only after notifyDataSetChanged.
	 */
	class MyBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return wwsgriddata == null ? 0 : wwsgriddata.size();
		}

		@Override
		public Object getItem(int position) {
			
			return wwsgriddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			
	        // Each inflated cell stores its ViewHolder in the view tag, so findViewById runs once
	        // per cell and recycled cells reuse the lookups.
	        if (convertView==null) {
	            convertView=View.inflate(getActivity().getBaseContext(), R.layout.item_list1, null);
	            holder=new ViewHolder();
	            holder.grid_image=(ImageView) convertView.findViewById(R.id.grid_image);
	            holder.grid_infoname=(TextView) convertView.findViewById(R.id.grid_infoname);
	            holder.grid_infoprice=(TextView) convertView.findViewById(R.id.grid_infoprice);
	            holder.checkBox=(CheckBox) convertView.findViewById(R.id.bsj_checkBox);
	            convertView.setTag(holder);//给view添加个标签
	        }else {
	            holder= (ViewHolder) convertView.getTag();//取出holderView
	        }
	    final WuwanshiInfo wwsGridInfo = wwsgriddata.get(position);
				
			String types = wwsGridInfo.types.trim();
			String picurl = wwsGridInfo.product_pic.trim();
			String pv = wwsGridInfo.pv.trim();
			String a_price = wwsGridInfo.a_price.trim();
			String product_price = wwsGridInfo.product_price.trim();
			String realpay = wwsGridInfo.realpay.trim();
			String name = wwsGridInfo.name.trim();
			String pic_url = "http://www.shop.example"+picurl;
			// Price text depends on types: "0" shows ￥ and product_price; "1" shows cash plus e券,
			// so realpay "20" and pv "5" give "￥20+5e券"; any other value shows a_price followed by
			// e券.
			if ("0".equals(types)) {
				holder.grid_infoprice.setText("￥" + product_price);
			} else if ("1".equals(types)){
				holder.grid_infoprice.setText("￥" + realpay + "+"
						+ pv + "e券");
			}else{
				holder.grid_infoprice.setText(a_price+ "e券");
			}
			holder.grid_infoname.setText(name);
			// Same rule as in addListener: the host is prefixed only when the path does not
			// already contain it.
			if (picurl.contains("http://www.shop.example")) {
				Picasso.with(getActivity()).load(picurl)
						.into(holder.grid_image);
			} else {
				Picasso.with(getActivity()).load(pic_url)
						.into(holder.grid_image);
			}

			// The old listener is detached, then the box shows whether this dish is in selectdata,
			// which is how clear_check, a tab switch and recycled views show the right checks.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(selectdata.contains(wwsGridInfo));
			
			// The new listener keeps selectdata free of duplicates by checking contains before
			// each add and remove.
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						if(!selectdata.contains(wwsGridInfo))	  
						  selectdata.add(wwsGridInfo);
					} else {
						if(selectdata.contains(wwsGridInfo))	  
							selectdata.remove(wwsGridInfo);
					}
				}
			});
	        return convertView;
	    }
	
	    class ViewHolder{
	    	ImageView grid_image;
	    	TextView grid_infoname,grid_infoprice;
	    	CheckBox checkBox;
	    }
		
	}

	@Override
	public void onClick(View v) {
		// The tag is the 0..11 index set in onViewCreated.
		int i = (Integer) v.getTag();
		pd.show();
		// 先取消上一个请求，再加载所选分类
		if (htpH != null && !htpH.isCancelled()) {
			// Cancelling the in-flight list request before switching keeps a late reply for the
			// old category from overwriting the new one.
			htpH.cancel();
		}
		setCurPoint(i);
	}
	  /** 
     * 设置当前选中的分类 
     * 
     * @param index 选中的position 
     */  
    private void setCurPoint(int index) 
    {  
        // Ignores out-of-range indexes and the tab that is already selected; the tab tags run from
        // 0 to 11.
        if (index < 0 || index > 12 || mCurSel == index 
                )  
        {  
            return;  
        }  

        // A value above 12 is the start state, with no earlier tab to re-enable.
        if(mCurSel>12) 
        { 
            mTextViews[index].setEnabled(false);
        }
        else
        {//选中项不可用
        	// The chosen tab is disabled so it cannot be tapped again, and the previous one is
        	// re-enabled.
        	mTextViews[mCurSel].setEnabled(true);
        	mTextViews[index].setEnabled(false);
        }
        	
        // Each branch below clears selectdata so ticks from another category are never sent to the
        // cart. It then loads its own product_type, sets the title and paints only its own label
        // white.
        mCurSel = index;  

        // For example, index 6 loads product_type 810, shows "浓郁焖扣" and paints wseven white.
        if(index==0)
        {
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=806&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("餐前小食");
        	wone.setTextColor(Color.WHITE);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==1){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=811&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("精美小炒");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.WHITE);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==2){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=812&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("蒸蒸日上");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.WHITE);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==3){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=808&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("和风刺身");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.WHITE);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==4){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=807&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("养生靓汤");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.WHITE);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==5){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=809&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("潮式卤味");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.WHITE);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==6){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=810&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("浓郁焖扣");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.WHITE);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==7){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=817&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("五谷丰登");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.WHITE);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==8){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=813&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("川香肉味");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.WHITE);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==9){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=814&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("精品味上");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.WHITE);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.BLACK);
        }else if(index==10){
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=815&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("极品珍馐");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.WHITE);wtwelve.setTextColor(Color.BLACK);
        }else{
        	selectdata.clear();
        	String url="http://www.shop.example/shopmobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=816&duoduoId="+ddid3;
        	getDataWWGridView(url);
        	wwsfl_show.setText("点点心意");
        	wone.setTextColor(Color.BLACK);wtwo.setTextColor(Color.BLACK);wthree.setTextColor(Color.BLACK);wfour.setTextColor(Color.BLACK);wfive.setTextColor(Color.BLACK);wsix.setTextColor(Color.BLACK);
        	wseven.setTextColor(Color.BLACK);weight.setTextColor(Color.BLACK);wnine.setTextColor(Color.BLACK);wten.setTextColor(Color.BLACK);weleven.setTextColor(Color.BLACK);wtwelve.setTextColor(Color.WHITE);
        }
    }  
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is created here, before onCreateView runs, because clear_check and the list
		// handler both use it.
		wwAdapter = new MyBaseAdapter();
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {//回调创建
		super.onCreate(savedInstanceState);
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
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the latest list request and every pending cart request, since their handlers
		// call getActivity() and touch views, then forgets the cart handlers.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
		for (HttpHandler<String> h : cartHandlers) {
			if (h != null && !h.isCancelled()) {
				h.cancel();
			}
		}
		cartHandlers.clear();
	}

	
}
