/*
 * Shows an order-confirmation screen for the cart rows that `cm.query("1")` returns from the local
 * database, then sends the order. `onCreate` totals cash, e券 and E点 over those rows and packs each
 * row into the `msg` string. It then calls `getyoufei`, which posts `msg` and, when STATE is
 * "0002", fills `orderdata`, writes the totals into `price_title`, refreshes the anonymous adapter
 * and records `gostate`. The submit button acts only once `gostate` is "0002". It then calls
 * `getstate`, which posts the same `msg`, opens `ShangchengOrderActivity`, deletes the submitted
 * rows from the cart and finishes. Both requests keep their handle in `htpH` so that `onDestroy`
 * can cancel it.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AccountsList1Activity extends Activity {
	private CartManger cm = null;
	private ImageView accounts_back;
	private LinearLayout editaddress;
	private TextView add_ren;
	private TextView add_area;
	private TextView add_areaxx;
	private TextView add_adyoubian;
	private TextView add_telmob;
	private TextView js_go;
	private TextView shouh_info;
	private TextView price_title;
	private MyListView listView;
	private ArrayList<YoufeiInfo> orderdata = new ArrayList<YoufeiInfo>();
	/**
	 * Sent as addressId by both `getyoufei` and `getstate`; nothing in this class assigns it
	 * again.
	 */
	private String addrid = "CTL";
	/**
	 * Stays empty until the `getyoufei` response reports STATE "0002"; the `js_go` listener reads
	 * it to decide whether an order may be sent.
	 */
	private String gostate = "";
	private HttpUtils httpUtils = null;
	/**
	 * Holds only the latest request; `getstate` overwrites the handle from `getyoufei`, so
	 * `onDestroy` cancels whichever was started last.
	 */
	private HttpHandler<String> htpH;
	private ArrayList<CartGInfo> spdata;
	private SQLiteDatabase db;
	private TextView person_title_text;
	private ImageView pro_sharde;
	private HashMap<String, String> youfmap = new HashMap<String, String>();
	ArrayList<YfInfo> list = new ArrayList<YfInfo>();
	String yname1 = "";
	String yprice1 = "";
	String yname2 = "";
	String yprice2 = "";
	String yname3 = "";
	String yprice3 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = ((MyApplication) getApplication()).getDBManagerInstance()
				.getWritableDatabase();
		cm = new CartManger(db);
		setContentView(R.layout.activity_accountsmore);
		accounts_back = (ImageView) findViewById(R.id.person_title_return);
		editaddress = (LinearLayout) findViewById(R.id.editaddress);
		add_ren = (TextView) findViewById(R.id.add_ren);
		add_area = (TextView) findViewById(R.id.add_area);
		add_areaxx = (TextView) findViewById(R.id.add_areaxx);
		add_adyoubian = (TextView) findViewById(R.id.add_adyoubian);
		add_telmob = (TextView) findViewById(R.id.add_telmob);
		js_go = (TextView) findViewById(R.id.js_go);
		shouh_info = (TextView) findViewById(R.id.shouh_info);
		price_title = (TextView) findViewById(R.id.price_title);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		listView = (MyListView) findViewById(R.id.ordermore_item);

		pro_sharde.setVisibility(View.GONE);
		person_title_text.setText("核实订单");
		shouh_info.setVisibility(View.GONE);
		editaddress.setVisibility(View.GONE);
		// These rows drive both the totals and `msg` below, and `getstate` later deletes the same
		// rows by their `_id`.
		spdata = cm.query("1");

		// `orderdata` is still empty here, so the list shows no rows until the `getyoufei`
		// response replaces it and calls `notifyDataSetChanged`.
		listView.setAdapter(adapter);
		// 统计
		PushAgent.getInstance(this).onAppStart();
		int spcount = spdata.size();

		StringBuffer sb = new StringBuffer();
		double total_mon = 0;
		double total_eb = 0;
		double total_ecode = 0;
		for (int i = 0; i < spcount; i++) {
			CartGInfo inf = spdata.get(i);
			String pro_price = inf.pro_price;// 单价
			String num = inf.num;
			String pro_types = inf.pro_types;
			// `Utils` splits the stored price string into its cash part and its e-part; each part
			// is then multiplied by the quantity.
			double price = Utils.getprice(pro_price);
			double ebi_all = Utils.getebi(pro_price);

			// `num` must be a decimal integer string, or `Integer.valueOf` throws and `onCreate`
			// fails.
			int snum = Integer.valueOf(num);
			total_mon += price * snum;
			// Type "4" rows add their e-part to the E点 total and all other types add it to the e券
			// total. Example: two units at 3 e-units with type "4" add 6 to `total_ecode`.
			if ("4".equals(pro_types)) {
	
				total_ecode += ebi_all * snum;
			} else {
				total_eb += ebi_all * snum;
			}

			// Each row becomes id_label,count' with no separator between rows. Example: id 12, no
			// attr, type "1", num 2 gives "12_多赢宝,2'". With attr "red" and type "2" it gives
			// "12_red;多赢宝A1,2'", and with attr "red" and type "0" it gives "12_red,3'" for num 3.
			sb.append(inf.pro_id + "_");
			if (inf.attr == null || "".equals(inf.attr)) {
				if ("1".equals(pro_types)) {
					sb.append("多赢宝");
				} else if ("2".equals(pro_types)) {
					sb.append("多赢宝A1");
				} else if ("3".equals(pro_types)) {
					sb.append("多赢宝A2");
				} else if ("4".equals(pro_types)) {
					sb.append("多赢宝E");
				}

				// Without an attr, a type outside "1" to "4" appends no label, so id 12 with type
				// "0" and num 2 yields "12_,2'".
				sb.append(",");
				sb.append(inf.num + "'");
			} else {
				sb.append(inf.attr);
				if("0".equals(inf.pro_types)){
					sb.append("," + inf.num + "'");
				}else{
					if ("1".equals(inf.pro_types)) {
						sb.append(";" + "多赢宝" + "," + inf.num + "'");
					} else if ("2".equals(inf.pro_types)) {
						sb.append(";" + "多赢宝A1" + "," + inf.num + "'");
					} else if ("3".equals(inf.pro_types)) {
						sb.append(";" + "多赢宝A2" + "," + inf.num + "'");
					} else if ("4".equals(inf.pro_types)) {
						sb.append(";" + "多赢宝E" + "," + inf.num + "'");
					} else {
						sb.append(";" + "," + inf.num + "'");
					}
				}
			}

		}
		// Kept final because the click listener captures it for `getstate`.
		final String msg = sb.toString();
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// Missing login values default to empty strings and are still sent as request parameters.
		final String customerId = sp.getString("CUSTOMER_ID", "");
		final String duoduoId = sp.getString("DUODUO_ID", "");
		accounts_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountsList1Activity.this.finish();

			}
		});
		js_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disabling the button blocks a second submit while `getstate` runs; its handler
				// turns the button back on unless the order succeeds and the screen finishes.
				if ("0002".equals(gostate)) {
					js_go.setEnabled(false);
					getstate(addrid, msg);
				} else {
					// With no successful quote yet, the button is disabled and re-enabled at once,
					// so the user can tap again.
					js_go.setEnabled(false);
					Toast.makeText(getBaseContext(), "获取数据失败",
							Toast.LENGTH_SHORT).show();
					js_go.setEnabled(true);
				}
			}
		});
		// The three totals are computed once here and captured by the response handler to build
		// `price_title`.
		getyoufei(addrid, msg, customerId, duoduoId, total_mon, total_eb, total_ecode);

	}

	/**
	 * `holder` is a single field shared by all rows; each `getView` call rebinds it before use.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		ViewHolder holder = null;
		private View flag = null;
		@Override
		public int getCount() {

			return orderdata.size();
		}

		@Override
		public Object getItem(int position) {
			return orderdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their `ViewHolder` as the view tag, so inflation and
			// `findViewById` happen only for new rows.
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
				holder.youfei_info = (LinearLayout) convertView
						.findViewById(R.id.youfei_info);
			
				holder.pro_pro_eb = (TextView) convertView.findViewById(R.id.pro_pro_eb);
				holder.ebAndecode = (TextView) convertView.findViewById(R.id.ebAndecode);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shipping block in each row is hidden on every bind.
			holder.youfei_info.setVisibility(View.GONE);
			YoufeiInfo info = orderdata.get(position);

			String id = info.ID.trim();
			yname1 = "";
			yprice1 = "";
			yname2 = "";
			yprice2 = "";
			yname3 = "";
			yprice3 = "";
			String types = info.TYPES.trim();
			String price = "";

			// The display price string is built from TYPES and then parsed back by `Utils` at the
			// subtotal step, so its format decides the cash and e-parts used there. Types "1" and
			// "4" carry "￥PRICE+DYBe券", type "0" carries only "￥PRICE", and any other type carries
			// only "A_PRICEe券".
			if ("0".equals(types)) {
				price = "￥" + info.PRICE;
			} else if ("1".equals(types)) {
				price = "￥" + info.PRICE + "+" + info.DYB + "e券";
			} else if("4".equals(types)){
				price = "￥" + info.PRICE + "+" + info.DYB + "e券";
			}else{
				price = info.A_PRICE+"e券";
			}
			String vip_price = info.PRICE.trim();
			holder.pro_namemore.setText(info.NAME);
			holder.pro_xnummore.setText(info.ID);
			holder.pro_vippricemore.setText("￥" + vip_price);
			holder.pro_gmsummore.setText(info.NUM);
			// The label is reset to visible "e券:" on every bind because a recycled row may have
			// been hidden or set to "E点:" for a previous item.
			holder.ebAndecode.setVisibility(View.VISIBLE);
			holder.ebAndecode.setText("e券:");
			String type = "";
			if ("1".equals(info.TYPES)) {
				holder.ebAndecode.setVisibility(View.GONE);
				type = "e券购买";
			}else if ("2".equals(info.TYPES)) {
				type = "e券礼品Ⅰ";
			}
			else if ("3".equals(info.TYPES)) {
				type = "e券礼品Ⅱ";
			}
			else if ("4".equals(info.TYPES)) {
				holder.ebAndecode.setText("E点:");
				type = "E点抵购";
			} 
			else {
				type = "普通购买";
			}

			holder.pro_gmfsmore.setText(type);
			if ("1".equals(info.TYPES) || "2".equals(info.TYPES) || "3".equals(info.TYPES)) {
			}else if("4".equals(info.TYPES)){
			}

			holder.pro_catrrmore.setText(info.ATTR);
			String num = info.NUM.trim();

			double price2 = Utils.getprice(price);
			double ebi2 = Utils.getebi(price);
			// NUM must parse as an integer, or `getView` throws.
			int num2 = Integer.valueOf(num);
			double all_pri = price2 * num2;
			double all_ebi = ebi2 * num2;
			String kedi = info.KEDI;
			String all_ebid = info.TOTAL_EBI;

			// 可抵
			if (!(kedi == null || "".equals(kedi))) {
				holder.ebAndecode.setText("e券:");
				if("4".equals(info.TYPES)){
					holder.ebAndecode.setText("E点:");
					// For type "4", TOTAL_EBI is parsed to a double, so "5" is shown as "5.0E点"; a
					// non-numeric or null value throws here.
					double dpa = Double.parseDouble(all_ebid);
					holder.pro_pro_eb.setText(kedi + " " + dpa + "E点");
				}else{
				holder.pro_pro_eb.setText(kedi + " " + all_ebid + "e券");}
			} 
			else {
				holder.ebAndecode.setText("e券:");
				if("4".equals(info.TYPES)){
					holder.ebAndecode.setText("E点:");
					double dpa = Double.parseDouble(all_ebid);
					holder.pro_pro_eb.setText(dpa + "E点");
				}else{
				holder.pro_pro_eb.setText(all_ebid + "e券");}
			}
			if("4".equals(info.TYPES)){
				// Row subtotal: the cash part is formatted to two decimals with US locale, while
				// the e-part prints as a raw double. Example: price 9.5 and e-part 2 with NUM 3
				// gives "￥28.50+6.0E点".
				holder.pro_gmspmore.setText("￥" + String.format(Locale.US, "%.2f", all_pri) + "+" + all_ebi + "E点");
			}else{
			holder.pro_gmspmore.setText("￥" + String.format(Locale.US, "%.2f", all_pri) + "+" + all_ebi + "e券");
			}
			
			return convertView;
		}

		class ViewHolder {
			public TextView pro_namemore;
			public TextView pro_catrrmore;
			public TextView pro_xnummore;

			public TextView pro_vippricemore;
			public TextView pro_gmsummore;
			public TextView pro_gmfsmore;
			public TextView pro_gmspmore;
			public TextView pro_pro_eb;
			public TextView ebAndecode;
			public LinearLayout youfei_info;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// 统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 统计
		MobclickAgent.onPause(this);
	}

	// 运费获取
	public void getyoufei(String addrid, String msg, String customerId,
			String duoduoId, final double money, final double ebmon, double ecode) {

		// Body parameters are encoded as GBK.
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams(
				"GBK");

		params.addBodyParameter("addressId", addrid);
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("msg", msg);
		String path = "https://www.shop.example/shopmobile/new/cart_mail_mobile.jsp";

		// The `Handler` is created on the calling thread, which is the main thread for both
		// callers, so the UI updates below run there.
		htpH = NetUtils.postHttp(httpUtils, path, params, new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;

					try {
						Gson json = new Gson();
						// A malformed body, or a missing STATE or `root`, throws into the catch
						// below and shows a toast instead of crashing.
						YoufeiListInfo youfe = json.fromJson(result.trim(),
								YoufeiListInfo.class);
						String state = youfe.STATE.trim();
						if ("0002".equals(state)) {
							gostate = state;
							
							// Replaces the list the adapter reads through the `orderdata` field,
							// so `notifyDataSetChanged` below shows the new rows.
							orderdata = youfe.root;
							
							String money1 = "";
							
							// Only nonzero parts are shown, joined by "+". Example: money 10,
							// ebmon 0, ecode 5 gives "￥10.00+5.0E点"; if all three are 0,
							// price_title is set to "".
							if (money > 0) {
								money1 = "￥" + String.format(Locale.US, "%.2f", money);
							}
							String ebi1 = "";
							if (ebmon > 0) {
								ebi1 = ebmon + "e券";
							}
							String ecode1 = "";
							if (ecode > 0) {
								ecode1 = ecode + "E点";
							}
							StringBuffer moneysb = new StringBuffer();

							if (!"".equals(money1)) {
								moneysb.append(money1);

							}
							if (!"".equals(ebi1)) {
								if (!"".equals(moneysb.toString())) {
									moneysb.append("+");
								}
								moneysb.append(ebi1);
							}
							if (!"".equals(ecode1)) {
								if (!"".equals(moneysb.toString())) {
									moneysb.append("+");
								}
								moneysb.append(ecode1);
							}
							String money_all = moneysb.toString();
							price_title.setText(money_all);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getBaseContext(), youfe.MESSAGE,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "获取数据异常",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					
					}
					break;

				// `FAIL` falls through into the `EXCEP` case, and the two checks below pick the
				// message.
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

				}

			}
		}, String.class);
	}

	/**
	 * Sends the order with the customer type taken from preferences. Only STATE "0002" counts as
	 * success; every other outcome re-enables `js_go` and shows a message.
	 */
	public void getstate(String addrid, String msg) {

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams(
				"GBK");
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		String customerId = sp.getString("CUSTOMER_ID", "");
		String duoduoId = sp.getString("DUODUO_ID", "");
		String cus_types = sp.getString("CUSTOMERTYPES", "");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("customerTypes", cus_types);

		params.addBodyParameter("addressId", addrid);

		params.addBodyParameter("msg", msg);
		String path = "https://www.shop.example/shopmobile/new/cart_down_mobile.jsp";
	
		htpH = NetUtils.postHttp(httpUtils, path, params, new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);

						switch (msg.what) {
						case NetUtils.SUCESS:
							String result = (String) msg.obj;
							try {
								Gson json = new Gson();
								StateListInfo zcsucc = json.fromJson(
										result.trim(), StateListInfo.class);
								String state = zcsucc.STATE.trim();
								if ("0002".equals(state)) {
									// Counter shared through `MyApplication`; it is incremented
									// before the cart rows are deleted.
									MyApplication.CARTUPCOUNT +=1;
									Intent intent = new Intent(
											AccountsList1Activity.this,
											ShangchengOrderActivity.class);
									intent.putExtra("id", "1");
									startActivity(intent);
									
									// Deletes every row loaded in `onCreate` by its `_id`, so any
									// row added to the cart after that point is not deleted here.
									int spCount = spdata.size();
									for (int i = 0; i < spCount; i++) {
										int id = spdata.get(i)._id;

										cm.delete(id);
									}
									// Finishing here leaves `ShangchengOrderActivity`, started
									// above, as the visible screen.
									AccountsList1Activity.this.finish();
								} else {
									String mes = zcsucc.MESSAGE.trim();
									Toast.makeText(getBaseContext(), mes,
											Toast.LENGTH_SHORT).show();
								}
								js_go.setEnabled(true);
							} catch (Exception e) {
								
								js_go.setEnabled(true);
								Toast.makeText(getBaseContext(), "数据获取失败，请重试",
										Toast.LENGTH_SHORT).show();
							}

							break;
						case NetUtils.FAIL:

						case NetUtils.EXCEP:
							// Both failure kinds show "连接服务失败" and then a second, more specific
							// toast.
							js_go.setEnabled(true);
							Toast.makeText(getBaseContext(), "连接服务失败",
									Toast.LENGTH_SHORT).show();
							if (msg.what == NetUtils.FAIL) {
								Toast.makeText(getApplicationContext(), "网络异常",
										Toast.LENGTH_SHORT).show();

							}
							if (msg.what == NetUtils.EXCEP) {
								Toast.makeText(getApplicationContext(), "数据异常",
										Toast.LENGTH_SHORT).show();

							}
							break;

						}

					}
				}, String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so that no response handler runs against a destroyed
		// activity.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}

	
	/**
	 * Simple list adapter over `YfInfo` items that inflates a fresh view for every row without
	 * recycling.
	 */
	class MyBaseAdapter extends BaseAdapter {
		ArrayList<YfInfo> clist = new ArrayList<YfInfo>();

		public MyBaseAdapter(ArrayList clist) {
			super();
			this.clist = clist;
		}

		@Override
		public int getCount() {
			return clist.size();
		}

		@Override
		public Object getItem(int position) {
			return clist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(AccountsList1Activity.this.getBaseContext(),
					R.layout.item_youfei, null);

			TextView tv = (TextView) view.findViewById(R.id.youfei_item);
			YfInfo info = clist.get(position);
			// Each label reads NAME(SEND_PRCIE), trimmed; a null field throws here.
			tv.setText(info.NAME.trim() + "(" + info.SEND_PRCIE.trim() + ")");
			// Only the first row gets a red background.
			if (position == 0) {
				tv.setBackgroundColor(Color.RED);
			}
			return view;
		}
	}
}
