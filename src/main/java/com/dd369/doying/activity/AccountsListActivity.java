/*
 * Shows the checkout confirmation page and places the order for the cart. onCreate reads the cart
 * rows from the local database and builds one encoded item string from them. It also sums the
 * cash, e券 and E点 totals. getyoufei posts that string with the address id to fetch the receiver
 * details and per-product shipping options, and the inline adapter renders them. Picking an option
 * writes the product's shipping choice into youfmap. The js_go button calls getstate, which posts
 * the same item string plus every youfmap entry, then on success opens the order list, deletes the
 * cart rows and closes.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.StateListInfo;
import com.dd369.doying.domain.YfInfo;
import com.dd369.doying.domain.YoufeiInfo;
import com.dd369.doying.domain.YoufeiListInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/***
 * 结算发起页面
 * 
 */
public class AccountsListActivity extends Activity {
	// 返回按钮
	private ImageView accounts_back;
	// 地址改变
	private LinearLayout editaddress;
	// 结算按钮、
	private TextView js_go;
	// 购物车管理对象
	private CartManger cm = null;
	// 收货人
	private TextView add_ren;
	// 省市区
	private TextView add_area;
	// 地址详细
	private TextView add_areaxx;
	// 邮编
	private TextView add_adyoubian;
	// 电话
	private TextView add_telmob;
	// 总价
	private TextView price_title;
	// 商品列表到的
	private MyListView listView;
	private TextView person_title_text;
	private TextView account_listzj;
	private ImageView pro_sharde;
	/**
	 * Cart rows returned by cm.query("1"); they feed the item string, the local totals and the
	 * deletions after a successful order.
	 */
	private ArrayList<CartGInfo> spdata;
	// 邮费集合
	private ArrayList<YoufeiInfo> orderdata = new ArrayList<YoufeiInfo>();
	// 地址id
	private String addrid = "";
	private SQLiteDatabase db;
	private HttpUtils httpUtils = null;
	/**
	 * Handle of the most recent request; getstate overwrites the one from getyoufei, and onDestroy
	 * cancels whichever is held.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Chosen shipping per product, keyed "<id>_sendMoney" and "<id>_sendType"; every entry is sent
	 * as a form field by getstate.
	 */
	private HashMap<String, String> youfmap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication application = (MyApplication) getApplication(); 
        db = application.getDBManagerInstance().getWritableDatabase();
		cm = new CartManger(db);
		// 加载布局
		setContentView(R.layout.activity_accountsmore);
		// 加载控件
		accounts_back = (ImageView) findViewById(R.id.person_title_return);
		editaddress = (LinearLayout) findViewById(R.id.editaddress);
		add_ren = (TextView) findViewById(R.id.add_ren);
		add_area = (TextView) findViewById(R.id.add_area);
		add_areaxx = (TextView) findViewById(R.id.add_areaxx);
		add_adyoubian = (TextView) findViewById(R.id.add_adyoubian);
		add_telmob = (TextView) findViewById(R.id.add_telmob);
		js_go = (TextView) findViewById(R.id.js_go);

		price_title = (TextView) findViewById(R.id.price_title);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		listView = (MyListView) findViewById(R.id.ordermore_item);
		account_listzj = (TextView) findViewById(R.id.account_listzj);
		account_listzj.setText("   总计\n不含运费");
		pro_sharde.setVisibility(View.GONE);
		person_title_text.setText("核实订单");
		AddressInfo ai = (AddressInfo) getIntent().getSerializableExtra(
				"address");
		// The caller must pass an AddressInfo under the "address" extra; its trimmed ID is sent
		// with both requests.
		addrid = ai.ID.trim();
		spdata = cm.query("1");
		// The adapter is attached before any data arrives, so the list shows nothing until
		// getyoufei fills orderdata and notifies it.
		listView.setAdapter(adapter);
		PushAgent.getInstance(this).onAppStart();
		int j = spdata.size();
		double moneytotal = 0;
		double ebtotal = 0;
		double ecodetotal = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < j; i++) {
			CartGInfo cginfo = spdata.get(i);
			String price = cginfo.pro_price;
			String num = cginfo.num;
			String productype = cginfo.pro_types;
			// Price and e-amount are both read from the same pro_price string through Utils; each
			// is multiplied by the quantity before being added to the totals.
			double price1 = Utils.getprice(price);
			double eb = Utils.getebi(price);
			int totalnum = Integer.valueOf(num);
			moneytotal += (price1 * totalnum);
			// E点商品累计到E点总额，其余累计到e券总额
			if ("4".equals(productype)) {
				ecodetotal += (eb * totalnum);
			} else {
				ebtotal += (eb * totalnum);
			}
			// Each item is encoded as "<pro_id>_" plus a description and ends in an apostrophe,
			// e.g. a type "1" item without attr and quantity 2 adds "<id>_<label>,2'".
			sb.append(cginfo.pro_id + "_");
			if (cginfo.attr == null || "".equals(cginfo.attr)) {
				String protype = "";
				if ("1".equals(cginfo.pro_types)) {
					protype = "多赢宝";
				} else if ("2".equals(cginfo.pro_types)) {
					protype = "多赢宝A1";
				} else if ("3".equals(cginfo.pro_types)) {
					protype = "多赢宝A2";
				} else if ("4".equals(cginfo.pro_types)) {
					protype = "多赢宝E";
				}
				sb.append(protype + ",");
				sb.append(cginfo.num + "'");
			} else {
				sb.append(cginfo.attr);
				if ("0".equals(cginfo.pro_types)) {
					sb.append("," + cginfo.num + "'");
				} else {
					String protype = "";
					if ("1".equals(cginfo.pro_types)) {
						protype = "多赢宝";
					} else if ("2".equals(cginfo.pro_types)) {
						protype = "多赢宝A1";
					} else if ("3".equals(cginfo.pro_types)) {
						protype = "多赢宝A2";
					} else if ("4".equals(cginfo.pro_types)) {
						protype = "多赢宝E";
					}
					sb.append(";" + protype + "," + cginfo.num + "'");
				}
			}
		}
		// Final so the click listener can capture it; both requests send this exact string as
		// "msg".
		final String msg = sb.toString();
		// 将用户信息取出来
		SharedPreferences pre = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// Missing login values fall back to empty strings and are sent as such.
		final String CUSTOMERID = pre.getString("CUSTOMER_ID", "");
		final String DUODUOID = pre.getString("DUODUO_ID", "");
		accounts_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountsListActivity.this.finish();
			}
		});
		js_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling then immediately re-enabling leaves the button usable after the toast.
				if ("".equals(addrid)) {
					js_go.setEnabled(false);
					Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT)
							.show();
					js_go.setEnabled(true);
				} else {
					// Stays disabled until getstate's handler re-enables it, so a second tap
					// cannot submit twice while a request is pending.
					js_go.setEnabled(false);
					getstate(addrid, msg);
				}
			}
		});
		// Loads the address and shipping options right away; the local totals are passed along
		// because they are only shown once the response arrives.
		getyoufei(addrid, msg, CUSTOMERID, DUODUOID,moneytotal,ebtotal,ecodetotal);
	}
	
	  protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }

	  protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
		}

	/**
	 * Rounds half-up to two places and drops trailing zeros; toPlainString avoids exponent form,
	 * e.g. 10.0 gives "10" rather than "1E+1", and 12.345 gives "12.35".
	 */
	private static String plainAmount(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}
	/**
	 * 邮费列表
	 * 
	 * @param aid
	 *            地址ID
	 * @param mss
	 *            商品和关联信息
	 * @param cid
	 *            用户Id
	 * @param did
	 *            用户多多ID
	 */
	public void getyoufei(String aid, String mss, String cid, String did,final double moneytotal,final double ebtotal,final double ecodetotal) {
		// Form fields are encoded as GBK; the response is handled on the Handler below, which runs
		// on the main thread so it may update views.
		RequestParams params = new RequestParams("GBK");
		String url = "http://www.mall.example/mobile/new/cart_mail_mobile.jsp";
		params.addBodyParameter("addressId", aid);
		params.addBodyParameter("customerId", cid);
		params.addBodyParameter("duoduoId", did);
		params.addBodyParameter("msg", mss);
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String youfeidata = (String) msg.obj;
					try {
						Gson gson = new Gson();
						YoufeiListInfo yListinfo = gson.fromJson(youfeidata.trim(),
								YoufeiListInfo.class);
						// Only STATE "0002" fills the page; any other state shows the server's
						// MESSAGE and leaves the list empty.
						if ("0002".equals(yListinfo.STATE.trim())) {
							add_ren.setText(yListinfo.CUS_NAME);
							add_area.setText(yListinfo.PROVINCE + yListinfo.CITY
									+ yListinfo.DISTRICT);
							add_areaxx.setText(yListinfo.ADDRESS);
							add_adyoubian.setText(yListinfo.POST);
							add_telmob.setText(yListinfo.PHONE + "/"
									+ yListinfo.MOBILE);
							// Replaces the adapter's data source; the notifyDataSetChanged below
							// is what makes the list render it.
							orderdata = yListinfo.root;
							// Totals of zero or less are left out and the rest are joined with
							// "+", e.g. 12.5 cash, 0 e券 and 3 E点 give "￥12.5+3E点".
							String zhongjia="";
							if(moneytotal>0){
								zhongjia="￥"+plainAmount(moneytotal);
							}
							String ebzhong="";
							if(ebtotal>0){
								ebzhong=plainAmount(ebtotal)+"e券";
							}
							String ecodezhong="";
							if(ecodetotal>0){
								ecodezhong=plainAmount(ecodetotal)+"E点";
							}
							StringBuffer sb=new StringBuffer();
							if(!"".equals(zhongjia)){
								sb.append(zhongjia);
							}
							if(!"".equals(ebzhong)){
								if(!"".equals(sb.toString())){
									sb.append("+");
								}
								sb.append(ebzhong);
							}
							if(!"".equals(ecodezhong)){
								if(!"".equals(sb.toString())){
									sb.append("+");
								}
								sb.append(ecodezhong);
							}
							String ff=sb.toString();
							price_title.setText(ff);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getBaseContext(), yListinfo.MESSAGE,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "获取数据失败",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				// FAIL and EXCEP share one case and differ only in the toast text.
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					if (msg.what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}, String.class);
	}

	/**
	 * 生成订单
	 * 
	 * @param aid
	 *            地址id
	 * @param mss
	 *            商品信息
	 */
	public void getstate(String aid, String mss) {
		// The order request carries the customer type as well as the ids; it reads login data
		// again rather than reusing onCreate's values.
		String url = "http://www.mall.example/mobile/new/cart_down_mobile.jsp";
		RequestParams params = new RequestParams("GBK");
		SharedPreferences pre = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		final String CUSTOMERID = pre.getString("CUSTOMER_ID", "");
		final String DUODUOID = pre.getString("DUODUO_ID", "");
		final String CUSTOMERTYPES = pre.getString("CUSTOMERTYPES", "");
		params.addBodyParameter("customerId", CUSTOMERID);
		params.addBodyParameter("duoduoId", DUODUOID);
		params.addBodyParameter("customerTypes", CUSTOMERTYPES);
		params.addBodyParameter("addressId", aid);
		params.addBodyParameter("msg", mss);
		// Adds each chosen shipping option as its own field; products never rendered by the
		// adapter have no entries here.
		Iterator<Entry<String, String>> hashiter = youfmap.entrySet().iterator();
		while(hashiter.hasNext()){
			Entry<String, String> me=hashiter.next();
			params.addBodyParameter(me.getKey(), me.getValue());
		}
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String data = (String) msg.obj;
					try {
						Gson gson = new Gson();
						StateListInfo stateinfo = gson.fromJson(data.trim(),
								StateListInfo.class);
						// On success the order page is opened first, then every cart row used for
						// this checkout is deleted by its _id before the page closes.
						if ("0002".equals(stateinfo.STATE.trim())) {
							MyApplication.CARTUPCOUNT++;
							// 跳到订单页面
							Intent intent = new Intent(
									AccountsListActivity.this,
									ShangchengOrderActivity.class);
							intent.putExtra("id", "1");
							startActivity(intent);
							int j = spdata.size();
							for (int i = 0; i < j; i++) {
								CartGInfo cginfo = spdata.get(i);
								int ii = cginfo._id;
								cm.delete(ii);
							}
							AccountsListActivity.this.finish();
						} else {
							Toast.makeText(getBaseContext(),
									stateinfo.MESSAGE.trim(), Toast.LENGTH_SHORT)
									.show();
						}
						// Every outcome of this handler re-enables js_go, undoing the disable done
						// by the click listener.
						js_go.setEnabled(true);

					} catch (Exception e) {
						js_go.setEnabled(true);
						Toast.makeText(getBaseContext(), "数据获取失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					js_go.setEnabled(true);
					if (msg.what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
					if (msg.what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}, String.class);
	}

	// 加载商品列表
	private BaseAdapter adapter = new BaseAdapter() {
		// Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
		class ViewHolder {
			public TextView pro_namemore;
			public TextView pro_xnummore;
			public TextView pro_catrrmore;
			public TextView pro_vippricemore;
			public TextView pro_gmsummore;
			public TextView pro_gmfsmore;
			public TextView pro_gmspmore;
			public TextView layout_youfei1_t1;
			public TextView layout_youfei1_t2;
			public TextView layout_youfei1_t3;
			public TextView pro_pro_eb;
			public TextView ebAndecode;
		}

		// Shared across calls; getView reassigns it on every call, so listeners use the final copy
		// taken later in getView.
		ViewHolder holder = null;
		private View flag = null;

		public Object getItem(int position) {
			return orderdata.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return orderdata.size();
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A null convertView means a new row must be inflated; otherwise the tag holds the
			// ViewHolder from when it was created.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.item_ordermorelistview, null);
				holder.pro_namemore = (TextView) convertView
						.findViewById(R.id.pro_namemore);
				holder.pro_xnummore = (TextView) convertView
						.findViewById(R.id.pro_xnummore);
				holder.pro_catrrmore = (TextView) convertView
						.findViewById(R.id.pro_catrrmore);
				holder.pro_vippricemore = (TextView) convertView
						.findViewById(R.id.pro_vippricemore);
				holder.pro_gmsummore = (TextView) convertView
						.findViewById(R.id.pro_gmsummore);
				holder.pro_gmfsmore = (TextView) convertView
						.findViewById(R.id.pro_gmfsmore);
				holder.pro_gmspmore = (TextView) convertView
						.findViewById(R.id.pro_gmspmore);
				holder.layout_youfei1_t1 = (TextView) convertView
						.findViewById(R.id.layout_youfei1_t1);
				holder.layout_youfei1_t2 = (TextView) convertView
						.findViewById(R.id.layout_youfei1_t2);
				holder.layout_youfei1_t3 = (TextView) convertView
						.findViewById(R.id.layout_youfei1_t3);
				holder.pro_pro_eb=(TextView) convertView.findViewById(R.id.pro_pro_eb);
				holder.ebAndecode=(TextView) convertView.findViewById(R.id.ebAndecode);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			final YoufeiInfo order = orderdata.get(position);
			final String proid=order.ID.trim();
			// 获取邮费
			yname1 = "";
			yprice1 = "";
			yname2 = "";
			yprice2 = "";
			yname3 = "";
			yprice3 = "";
			final ArrayList<YfInfo> list = order.PRICE_LIST;
			int listsize = list.size();
			// Up to three shipping options are shown; slots beyond the list size are hidden, and
			// options after the third are ignored.
			holder.layout_youfei1_t1.setVisibility(listsize > 0 ? View.VISIBLE : View.GONE);
			holder.layout_youfei1_t2.setVisibility(listsize > 1 ? View.VISIBLE : View.GONE);
			holder.layout_youfei1_t3.setVisibility(listsize > 2 ? View.VISIBLE : View.GONE);
			for (int i = 0; i < listsize; i++) {
				if (i == 0) {
					YfInfo yf = list.get(i);
					yname1 = yf.NAME.trim();
					yprice1 = yf.SEND_PRCIE.trim();
					holder.layout_youfei1_t1.setText(yname1 + "(￥"
							+ yprice1 + ")");
					// The first option becomes the default only if the product has no choice yet,
					// so a user's pick survives re-rendering and scrolling.
					if (!youfmap.containsKey(proid+"_sendType")) {
						youfmap.put(proid+"_sendMoney", yprice1);
						youfmap.put(proid+"_sendType", yname1);
					}
					// A slot is red only when both its name and its price match the stored choice
					// for this product.
					holder.layout_youfei1_t1.setBackgroundColor(yname1.equals(youfmap.get(proid+"_sendType")) && yprice1.equals(youfmap.get(proid+"_sendMoney")) ? Color.RED : Color.WHITE);
				}  else if (i == 1) {
					YfInfo yf = list.get(i);
					yname2 = yf.NAME.trim();
					yprice2 = yf.SEND_PRCIE.trim();
					holder.layout_youfei1_t2.setText(yname2 + "(￥"
							+ yprice2 + ")");
					holder.layout_youfei1_t2.setBackgroundColor(yname2.equals(youfmap.get(proid+"_sendType")) && yprice2.equals(youfmap.get(proid+"_sendMoney")) ? Color.RED : Color.WHITE);

				}else if (i == 2) {
					YfInfo yf = list.get(i);
					yname3 = yf.NAME.trim();
					yprice3 = yf.SEND_PRCIE.trim();
					holder.layout_youfei1_t3.setText(yname3 + "(￥"
							+ yprice3 + ")");
					holder.layout_youfei1_t3.setBackgroundColor(yname3.equals(youfmap.get(proid+"_sendType")) && yprice3.equals(youfmap.get(proid+"_sendMoney")) ? Color.RED : Color.WHITE);

				}
			}
			String types = order.TYPES.trim();
			
			String kedi = order.KEDI;
			String ebtotal = order.TOTAL_EBI.trim();
			// KEDI, when present, is prefixed to the amount; type "4" switches the label to E点 and
			// prints the amount as a double, e.g. "5" shows "5.0E点".
			if(kedi==null || "".equals(kedi)){
				holder.ebAndecode.setText("e券:");
				if ("4".equals(types)) {
					holder.ebAndecode.setText("E点:");
					double ee=Double.parseDouble(ebtotal);
					holder.pro_pro_eb.setText(ee + "E点");
				}else{
					holder.pro_pro_eb.setText(ebtotal + "e券");
				}
			}else{
				holder.ebAndecode.setText("e券:");
				if ("4".equals(types)) {
					holder.ebAndecode.setText("E点:");
					double ee=Double.parseDouble(ebtotal);
					holder.pro_pro_eb.setText(kedi+" "+ee + "E点");
				}else{
					holder.pro_pro_eb.setText(kedi+" "+ebtotal + "e券");
				}
				
			}
			
			// Builds a price string in the cart's "￥cash+amount" style so Utils.getprice and
			// Utils.getebi can read it back below; other types use A_PRICE as e券 only.
			String gmfs = "0";
			if ("0".equals(types)) {
				// 普通商品
				gmfs = "￥" + order.PRICE.trim();
			} else if ("1".equals(types)) {
				// e券商品
				gmfs = "￥" + order.PRICE.trim() + "+" + order.DYB + "e券";
			}else if("4".equals(types)){
				// E点商品
				gmfs = "￥" + order.PRICE+ "+" + order.DYB + "e券";
			} else {
				gmfs = order.A_PRICE + "e券";
			}
			String ppprice = order.PRICE.trim();

			holder.pro_namemore.setText(order.NAME);
			holder.pro_xnummore.setText(order.ID);
			holder.pro_vippricemore.setText("￥" + ppprice);
			holder.pro_gmsummore.setText(order.NUM);
			// Final copies freeze this row's holder and option values for its listeners, since the
			// fields are overwritten when the next row is bound.
			final ViewHolder holder = this.holder;
			final String yname1 = AccountsListActivity.this.yname1;
			final String yprice1 = AccountsListActivity.this.yprice1;
			final String yname2 = AccountsListActivity.this.yname2;
			final String yprice2 = AccountsListActivity.this.yprice2;
			final String yname3 = AccountsListActivity.this.yname3;
			final String yprice3 = AccountsListActivity.this.yprice3;

				// All three slot listeners share the same body: clear every slot to white, then
				// mark the tapped one red and store its name and price for this product.
				holder.layout_youfei1_t1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int ida = v.getId();
						
						holder.layout_youfei1_t1.setBackgroundColor(Color.WHITE);
						holder.layout_youfei1_t2.setBackgroundColor(Color.WHITE);
						holder.layout_youfei1_t3.setBackgroundColor(Color.WHITE);
						switch (ida) {
						case R.id.layout_youfei1_t1:
							holder.layout_youfei1_t1.setBackgroundColor(Color.RED);
							// 邮费类型
							youfmap.put(proid+"_sendMoney", yprice1);
							youfmap.put(proid+"_sendType", yname1);
							break;
						case R.id.layout_youfei1_t2:
							holder.layout_youfei1_t2.setBackgroundColor(Color.RED);
							// 邮费类型
							youfmap.put(proid+"_sendMoney", yprice2);
							youfmap.put(proid+"_sendType", yname2);
							break;
						case R.id.layout_youfei1_t3:
							// 邮费类型
							holder.layout_youfei1_t3.setBackgroundColor(Color.RED);
							youfmap.put(proid+"_sendMoney", yprice3);
							youfmap.put(proid+"_sendType", yname3);
							break;
						}
					}
				});
			holder.layout_youfei1_t2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int ida = v.getId();
					
					holder.layout_youfei1_t1.setBackgroundColor(Color.WHITE);
					holder.layout_youfei1_t2.setBackgroundColor(Color.WHITE);
					holder.layout_youfei1_t3.setBackgroundColor(Color.WHITE);
					switch (ida) {
					case R.id.layout_youfei1_t1:
						holder.layout_youfei1_t1.setBackgroundColor(Color.RED);
						// 邮费类型
						youfmap.put(proid+"_sendMoney", yprice1);
						youfmap.put(proid+"_sendType", yname1);
						break;
					case R.id.layout_youfei1_t2:
						holder.layout_youfei1_t2.setBackgroundColor(Color.RED);
						// 邮费类型
						youfmap.put(proid+"_sendMoney", yprice2);
						youfmap.put(proid+"_sendType", yname2);
						break;
					case R.id.layout_youfei1_t3:
						// 邮费类型
						holder.layout_youfei1_t3.setBackgroundColor(Color.RED);
						youfmap.put(proid+"_sendMoney", yprice3);
						youfmap.put(proid+"_sendType", yname3);
						break;
					}
				}
			});
			holder.layout_youfei1_t3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int ida = v.getId();
					
					holder.layout_youfei1_t1.setBackgroundColor(Color.WHITE);
					holder.layout_youfei1_t2.setBackgroundColor(Color.WHITE);
					holder.layout_youfei1_t3.setBackgroundColor(Color.WHITE);
					switch (ida) {
					case R.id.layout_youfei1_t1:
						holder.layout_youfei1_t1.setBackgroundColor(Color.RED);
						// 邮费类型
						youfmap.put(proid+"_sendMoney", yprice1);
						youfmap.put(proid+"_sendType", yname1);
						break;
					case R.id.layout_youfei1_t2:
						holder.layout_youfei1_t2.setBackgroundColor(Color.RED);
						// 邮费类型
						youfmap.put(proid+"_sendMoney", yprice2);
						youfmap.put(proid+"_sendType", yname2);
						break;
					case R.id.layout_youfei1_t3:
						// 邮费类型
						holder.layout_youfei1_t3.setBackgroundColor(Color.RED);
						youfmap.put(proid+"_sendMoney", yprice3);
						youfmap.put(proid+"_sendType", yname3);
						break;
					}
				}
			});
			// Type "4" also forces the E点 label here, whatever the KEDI branch above set.
			String strprotype = order.TYPES;
			String protypetext;
			if ("1".equals(strprotype)) {
				protypetext = "e券购买";
			} else if ("2".equals(strprotype)) {
				protypetext = "e券礼品Ⅰ";
			} else if ("3".equals(strprotype)) {
				protypetext = "e券礼品Ⅱ";
			} else if("4".equals(strprotype)){
				holder.ebAndecode.setText("E点:");
				protypetext = "E点抵购";
			}else {
				protypetext = "普通购买";
			}
			holder.pro_gmfsmore.setText(protypetext);
			if ("1".equals(strprotype) || "2".equals(strprotype)
					|| "3".equals(strprotype)||"4".equals(strprotype)) {
			}
			holder.pro_catrrmore.setText(order.ATTR);
			String numpri = order.NUM.trim();
			// The per-unit cash and e-amounts are scaled by NUM, e.g. 9.9 × 3 gives
			// 29.700000000000003, which plainAmount shows as "29.7".
			double gmfsprice = Utils.getprice(gmfs);
			double gmfsebi = Utils.getebi(gmfs);
			int productnum = Integer.valueOf(numpri);
			// 单个商品的总价格
			double price = gmfsprice * productnum;
			// 计算e券的剩余eb
			double allebi = gmfsebi * productnum;
			// Type "0" shows cash only; the e-amount is concatenated as a raw double, so it prints
			// with a decimal part such as "6.0".
			if ("0".equals(strprotype)) {
				holder.pro_gmspmore.setText("￥" + plainAmount(price));
			} else if("4".equals(strprotype)){
				holder.pro_gmspmore.setText("￥" + plainAmount(price) + "+" + allebi+"E点");
			}else {

				holder.pro_gmspmore.setText("￥" + plainAmount(price) + "+" + allebi + "e券");
			}
			return convertView;
		}
	};

	/**
	 * Lists shipping options, each shown as "name(price)", and marks the first one red.
	 */
	class MyBaseAdapter extends BaseAdapter {
		ArrayList<YfInfo> clist = new ArrayList<YfInfo>();

		public MyBaseAdapter(ArrayList list) {
			this.clist = list;
		}

		public Object getItem(int position) {

			return clist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return clist.size();
		}

		/**
		 * Inflates a fresh view for every call and ignores convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = View.inflate(getBaseContext(), R.layout.item_youfei, null);
			// 邮费选择
			TextView item = (TextView) v.findViewById(R.id.youfei_item);
			// 数据加载
			YfInfo yfinfo = clist.get(position);
			String yifname = yfinfo.NAME.trim();
			String yfiprice = yfinfo.SEND_PRCIE.trim();
			item.setText(yifname + "(" + yfiprice + ")");
			// 第一项默认选中
			if (position == 0) {
				item.setBackgroundColor(Color.RED);

			}

			return v;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending request keeps its handler from updating views or starting
		// activities after the page is gone.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	ArrayList<YfInfo> list = new ArrayList<YfInfo>();
	// 当前邮费选项的名称和价格
	String yname1 = "";
	String yprice1 = "";
	String yname2 = "";
	String yprice2 = "";
	String yname3 = "";
	String yprice3 = "";
}
