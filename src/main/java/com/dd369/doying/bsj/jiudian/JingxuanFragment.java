/*
 * Shows a grid of products loaded from a remote listing and lets the user tick several of them and
 * add each one to a local cart database. onCreateView reads the host activity's ddid, wires the
 * buttons and starts getDataGridView, whose handler parses the JSON reply into griddata and
 * attaches MyBashAdapter. Checkbox changes in the adapter keep selectdata in step with the grid.
 * addListener turns each selected item into a CartGInfo and calls getState, which posts it to the
 * cart endpoint and, on a "0002" reply, inserts or updates the row through CartManger. htpH holds
 * the latest request so onClick and onDestroy can cancel it.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.HomegridInfo;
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
import org.json.JSONException;
import org.json.JSONObject;

public class JingxuanFragment extends Fragment implements View.OnClickListener{

	/**
	 * Grid rows in server order, appended only by getDataGridView's handler; it must be cleared
	 * before each load or rows from a previous load stay in front of the new ones.
	 */
	private ArrayList<HomegridInfo> griddata = new ArrayList<HomegridInfo>();
	/**
	 * Ticked items, holding the same HomegridInfo instances as griddata; add and remove are
	 * guarded by contains, so an item is stored at most once.
	 */
	private ArrayList<HomegridInfo> selectdata = new ArrayList<HomegridInfo>();
	private MyBashAdapter gridAdapter = null;
	private GridView home_gridview;
	private ProgressDialog pd;
	private Button addtocart;
	/**
	 * Handle of the most recently started request, either the grid load or a cart post; each new
	 * request overwrites it, so only that one can be cancelled.
	 */
	private HttpHandler<String> htpH;
	private SQLiteDatabase db;
	private CartManger cartManger;
	private ImageView tocart;
	private Button clear_check;
	private String ddid1 = "";
	private ScheduledExecutorService executorService;
	private HttpUtils httpUtils=null;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created before onCreateView runs, so the clear button and the load handler can refer to
		// it without a null check.
		gridAdapter = new MyBashAdapter();
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cart rows live in the application's shared writable database; getState builds further
		// CartManger objects on this same handle.
		db = ((MyApplication)getActivity().getApplication()).getDBManagerInstance().getWritableDatabase();
		cartManger = new CartManger(db);
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter, so position indexes griddata; only the product id
			// is passed on to the details screen.
			HomegridInfo item=(HomegridInfo)parent.getAdapter().getItem(position);
			String name=item.name;
			String price=item.product_price;
			String pid=item.product_id;
			Intent intent=new Intent(getActivity(), ProductDetailsActivity.class);
			intent.putExtra("productId", pid);
			startActivity(intent);
		}


	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View vv=inflater.inflate(R.layout.activity_home_jingxuan, container, false);
		// Casts the host to CanYinProActivity, so this fragment only works inside that activity;
		// its ddid is appended to the listing URL as duoduoId.
		ddid1 = ((CanYinProActivity)getActivity()).ddid;
		home_gridview =(GridView) vv.findViewById(R.id.home_gridview);
		addtocart = (Button) vv.findViewById(R.id.addtocartjiudian);
		clear_check = (Button) vv.findViewById(R.id.clear_check);
		tocart = (ImageView) vv.findViewById(R.id.tocart);
		clear_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Emptying the list alone would leave boxes ticked on screen; the refresh makes
				// getView reset every visible checkbox from the now empty selection.
				selectdata.clear();
				gridAdapter.notifyDataSetChanged();
			}
		});
		addtocart.setOnClickListener(addListener);
		tocart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CartShopActivity.class);
				startActivity(intent);
			}
		});
		// The dialog stays up until the load handler dismisses it on success, parse error, failure
		// or exception.
		pd = Utils.getPd(getActivity(), "正在加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		// Cleared before loading so a recreated view does not show the previous rows twice.
		griddata.clear();
		getDataGridView("http://www.shop.example/mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=819&page=3&duoduoId="+ddid1);
		return vv;
	}

	View.OnClickListener addListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled at once to block repeated taps; each branch below, or the reply handlers in
			// getState, enables it again.
			addtocart.setEnabled(false);
			if(selectdata.size()==0){
				Toast.makeText(getActivity(), "请选择美食", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
			}else{
				//添加到购物车
				if(Utils.ischeckConnection(getActivity())) {
					// One cart post per selected item, each with num "1"; for example three ticked
					// items give three requests and up to three toasts.
					int k = selectdata.size();
					for(int i=0;i<k;i++) {
						HomegridInfo h = selectdata.get(i);
						CartGInfo cinfo = new CartGInfo();
						cinfo.pro_id = h.product_id;
						cinfo.pro_name = h.product_name;
						cinfo.pro_types = h.types;
						cinfo.ctl = h.ctl;
						// Type "0" is stored as a cash price from product_price; every other type,
						// including "1", is stored as a_price with the e券 suffix.
						if("0".equals(cinfo.pro_types)) {
							cinfo.pro_price = "￥"+h.product_price;
						} else {
							cinfo.pro_price = h.a_price+"e券";
						}
						cinfo.attr = "";
						cinfo.num = "1";
						cinfo.total_ebi = "";
						cinfo.flag = "1";
						cinfo.payway = h.types;
						// Relative picture paths get the site prefix; paths that already contain
						// it are kept unchanged.
						if(h.product_pic.contains("http://www.shop.example")) {
							cinfo.picurl = h.product_pic;
						} else {
							cinfo.picurl = "http://www.shop.example"+h.product_pic;
						}
						// Passing 2 selects the branch that sets flag to "0" and adds num onto any
						// existing row.
						getState(2,cinfo);
					}
				}else {
					Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT).show();
					addtocart.setEnabled(true);
				}
			}
		}
	};

	//判断状态是否正常
	public void getState(final int id,final CartGInfo cinfo) {
		// The form body is encoded as GBK.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("product_id", cinfo.pro_id);
		params.addBodyParameter("num", cinfo.num);
		params.addBodyParameter("types", cinfo.pro_types);
		params.addBodyParameter("item_attr", cinfo.attr);
		htpH = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/cart_insert_mobile.jsp", params,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The reply can arrive after the fragment has detached; with no activity
						// the toasts and database work are skipped.
						if (getActivity() == null) {
							return;
						}
						switch (msg.what) {
							case NetUtils.SUCESS:
								String result = (String) msg.obj;
								try {
									// The trimmed body itself is the status code, compared as
									// plain text rather than parsed as JSON.
									String json = result.toString().trim();
									if ("0179".equals(json)) {
										Toast.makeText(getActivity(),
												"请输入正确的数量", Toast.LENGTH_SHORT)
												.show();
									} else if ("0180".equals(json)) {
										Toast.makeText(getActivity(),
												"此商品已下架", Toast.LENGTH_SHORT)
												.show();
									} else if ("0181".equals(json)) {
										Toast.makeText(getActivity(),
												"请选择属性", Toast.LENGTH_SHORT)
												.show();
									} else if ("0002".equals(json)) {
										// With id 1 an existing row is raised by exactly one;
										// infos[0] is used as the row id and infos[1] as the
										// stored quantity.
										if(id == 1) {
											CartManger cm = new CartManger(db);
											int[] infos = cm.queryOne(cinfo.pro_id, cinfo.attr,cinfo.pro_types);
											if(infos[0]>0) {//存在,直接数量+1
												int d = infos[1] +1;
												cm.updata(infos[0], d+"");
											}else {
												//插入数据库
												cm.insert(cinfo);
											}
										}else {
											CartManger cm = new CartManger(db);
											String attr = cinfo.attr;
											String pro_id = cinfo.pro_id;
											String num1 = cinfo.num;
											cinfo.flag = "0";
											int[] infos = cm.queryOne(pro_id, attr,cinfo.pro_types);
											int id = infos[0];
											int num = infos[1];
											// A negative id means no row matches this product,
											// attribute and type, so a new row is inserted;
											// otherwise the stored quantity is increased.
											if(id<0) {
												long now = cm.insert(cinfo);
												if(now>0) {
													Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
												}else {
													Toast.makeText(getActivity(), "添加失败,请重试", Toast.LENGTH_SHORT).show();
												}
											}else {
												// For example a stored quantity of 2 plus num "1"
												// gives 3, written back as the string "3".
												int num2 = num + Integer.valueOf(num1);
												cm.updata(id, num2+"");
												Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
											}
										}

									}
									// Reached for every status code, including ones not matched
									// above, so the button is enabled again whatever the server
									// answered.
									addtocart.setEnabled(true);
								} catch (Exception e) {
									// Any exception thrown while handling the reply lands here,
									// including a num that Integer.valueOf cannot parse.
									addtocart.setEnabled(true);
									Toast.makeText(getActivity(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
								}
								break;
							case NetUtils.FAIL:
								addtocart.setEnabled(true);
								Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
								break;
							case NetUtils.EXCEP:
								addtocart.setEnabled(true);
								Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				}, String.class);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       
        home_gridview.setOnItemClickListener(itemListener);
    }
	
	private void getDataGridView(String url) {
			 // The Handler is created on the thread running onCreateView, so the parsing and the
			 // adapter updates below run on that thread.
			 htpH = NetUtils.getHttp(httpUtils, url, new Handler() {
				 @Override
				 public void handleMessage(Message msg) {
					 super.handleMessage(msg);
					 switch (msg.what) {
						 case NetUtils.SUCESS:
							 String result = (String) msg.obj;
							 try {
								 JSONObject json = new JSONObject(result);
								 // A STATE other than "0002" leaves the grid empty without a
								 // toast, but the dialog is still dismissed below.
								 String state = json.getString("STATE");
								 String stateInfo = state.trim();
								 if ("0002".equals(stateInfo)) {
									 JSONArray regInfo = json.getJSONArray("root");
									 for (int i = 0; i < regInfo.length(); i++) {
										 HomegridInfo h = new HomegridInfo();
										 JSONObject jsobj = regInfo.getJSONObject(i);
										 // optString gives an empty string for a missing key, so
										 // the fields that getView trims are never null.
										 h.rn = jsobj.optString("RN");
										 h.shop_title = jsobj.optString("SHOP_TITLE");
										 h.types = jsobj.optString("TYPES");
										 h.is_attr = jsobj.optString("IS_ATTR");
										 h.product_pic = jsobj.optString("PRODUCT_PIC");
										 h.pv = jsobj.optString("PV");
										 h.product_market_price = jsobj.optString("PRODUCT_MARKET_PRICE");
										 h.htmlpath = jsobj.optString("HTMLPATH");
										 h.a_price = jsobj.optString("A_PRICE");
										 h.product_name = jsobj.optString("PRODUCT_NAME");
										 h.product_id = jsobj.optString("PRODUCT_ID");
										 h.product_price = jsobj.optString("PRODUCT_PRICE");
										 h.realpay = jsobj.optString("REALPAY");
										 h.name = jsobj.optString("NAME");
										 h.ctl = jsobj.optString("CTL");
										 griddata.add(h);
									 }
									 // An empty root array shows a toast instead of attaching the
									 // adapter.
									 if (griddata.size() < 1) {
										 Toast.makeText(getActivity(), "暂无商品信息", Toast.LENGTH_SHORT).show();
									 } else {
										 // The adapter is attached only after griddata holds rows,
										 // so the grid stays empty until the first successful
										 // load.
										 home_gridview.setAdapter(gridAdapter);
										 gridAdapter.notifyDataSetChanged();
									 }
								 } 
								 pd.dismiss();
							 } catch (JSONException e) {
								 e.printStackTrace();
								 Toast.makeText(getActivity(), "网络慢,请刷新", Toast.LENGTH_SHORT).show();
								 pd.dismiss();
							 }
							 break;
						 case NetUtils.FAIL:
							 pd.dismiss();
							 Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
							 break;
						 case NetUtils.EXCEP:
							 pd.dismiss();
							 Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
							 break;
					 }
		         }
		     }, String.class);
	}

	public void onClick(View arg0) {
		// Expects the clicked view to carry an Integer tag; a view without one makes this cast
		// throw.
		int type = (Integer) arg0.getTag();
		pd.show();
		// Cancels the pending request so its handler does not refill griddata after the clear
		// below.
		if(htpH!=null&&!htpH.isCancelled()) {
			htpH.cancel();
		}
		griddata.clear();
		if(gridAdapter != null )gridAdapter.notifyDataSetInvalidated();
	}
	

	
	/**
	 * Binds griddata to item_list1 cells, reusing recycled views through the ViewHolder kept in
	 * each view's tag.
	 */
	class MyBashAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (griddata == null) {
				return 0;
			} else {
				return griddata.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return griddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are only stable while griddata is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity().getBaseContext(), R.layout.item_list1, null);
				// The holder is tagged before its fields are set; this works because the tag holds
				// the same object that is filled in next.
				convertView.setTag(holder);
				holder.grid_image =(ImageView)convertView.findViewById(R.id.grid_image);
				holder.grid_infoname =(TextView)convertView.findViewById(R.id.grid_infoname);
				holder.grid_infoprice =(TextView)convertView.findViewById(R.id.grid_infoprice);
				holder.checkBox =(CheckBox)convertView.findViewById(R.id.bsj_checkBox);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HomegridInfo homegridInfo = griddata.get(position);
			String type = homegridInfo.types.trim();
			String photopath = homegridInfo.product_pic.trim();
			final String picpath = "http://www.shop.example" + photopath;
			String pv = homegridInfo.pv.trim();
			String a_price = homegridInfo.a_price.trim();
			String product_price= homegridInfo.product_price.trim();
			String realpay = homegridInfo.realpay.trim();
			String name = homegridInfo.name.trim();
			// Type "0" shows a cash price, type "1" shows cash plus e券, for example realpay 10 and
			// pv 5 give "￥10+5e券", and any other type shows only a_price in e券.
			if ("0".equals(type)) {
				holder.grid_infoprice.setText("￥"+product_price);
			} else if("1".equals(type)){
				holder.grid_infoprice.setText("￥"+realpay+"+"+pv+"e券");
			}else {
				holder.grid_infoprice.setText(a_price+"e券");
			}
			holder.grid_infoname.setText(name);
            // Same prefix rule as in addListener: absolute paths load as they are, relative ones
            // get the site prefix.
            if (photopath.contains("http://www.shop.example")) {
                Picasso.with(getActivity()).load(photopath).into(holder.grid_image);
            } else {
                Picasso.with(getActivity()).load(picpath).into(holder.grid_image);
            }
			// Each checkbox is set from the selection on every bind; clear_check relies on this by
			// emptying selectdata and then refreshing. The previous binding's listener is removed
			// first, so setting the state does not change selectdata.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(selectdata.contains(homegridInfo));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// The captured homegridInfo belongs to this binding only, since the listener
					// is replaced every time the view is reused.
					if(b){
				    	if(!selectdata.contains(homegridInfo)){
				    		selectdata.add(homegridInfo);
				    	}
				    }else{
				        if(selectdata.contains(homegridInfo)){
				        	selectdata.remove(homegridInfo);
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
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the last request so its handler does not run against a destroyed fragment;
		// earlier cart posts overwritten in htpH are not cancelled.
		if(htpH!=null&&!htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	
	
}
