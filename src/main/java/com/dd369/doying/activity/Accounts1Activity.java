/*
 * Shows one cart item for order confirmation and submits it as an order. onCreate reads the cart
 * entry from the launching Intent and the login identifiers from the "loginInfo" preferences. It
 * encodes the item into a note string kept in mmsg, then calls getyoufei to fetch the server's
 * pricing for that item. getyoufei fills the views and records the returned state in gostate, and
 * the submit button calls getstate only when that state is "0002". getstate posts the same note,
 * then either starts ShangchengOrderActivity and removes the item from the local cart, or shows
 * the server message and makes sure the item is in the cart.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Accounts1Activity extends Activity {
	private TextView add_ren,  add_areaxx, add_adyoubian, add_telmob,
			pro_name, pro_pro_vipprice, pro_gmsum, pro_gmfs, pro_gmsp,
			price_title,pro_catrr,add_area,js_go;
	private ImageView accounts_back,pro_sharde;
	private LinearLayout editaddress;
	private TextView	person_title_text,pro_pro_eb,ebAndecode;	
	private MyGridView youfei_c;
	private TextView pro_xnum;
	private ArrayList<YfInfo> data = new ArrayList<YfInfo>();
	private ArrayList<YoufeiInfo> orderdata = new ArrayList<YoufeiInfo>();
	private YoufeiInfo yinfo;
	/**
	 * Replaced in onCreate by the "cartinfo" Intent extra; every later step reads pro_id, attr,
	 * pro_types, num and pro_price from it.
	 */
	private CartGInfo info = new CartGInfo();
	
	private SQLiteDatabase db;
	/**
	 * Local cart store over db; getstate uses it to delete or re-insert the current item depending
	 * on the order result.
	 */
	private CartManger cm=null;
	/**
	 * Handle of the most recent request only; each getyoufei or getstate call overwrites it, and
	 * onDestroy cancels whatever it holds.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Item note built in onCreate and sent as "msg" by both requests, so pricing and submission
	 * describe the same item.
	 */
	private String mmsg = "";
	/**
	 * Sent as addressId by both requests; onCreate assigns it again before first use.
	 */
	private String addid = "CTL";
	/**
	 * Stays empty until getyoufei receives state "0002"; the submit button checks it to decide
	 * whether to call getstate.
	 */
	private String gostate = "";
	private HashMap<String,String> youfmap = new HashMap<String,String>();
	private HttpUtils httpUtils = null;
	private View flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writable database from the application's DB manager; the cart manager reads and writes
		// the cart through it.
		db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();
        cm=new CartManger(db);
		setContentView(R.layout.activity_accounts1);
		
		accounts_back = (ImageView) findViewById(R.id.person_title_return);
		editaddress = (LinearLayout) findViewById(R.id.editaddress);
		add_ren = (TextView) findViewById(R.id.add_ren);
		add_area = (TextView) findViewById(R.id.add_area);
		add_areaxx = (TextView) findViewById(R.id.add_areaxx);
		add_adyoubian = (TextView) findViewById(R.id.add_adyoubian);
		add_telmob = (TextView) findViewById(R.id.add_telmob);

		

		pro_name = (TextView) findViewById(R.id.pro_name);
		pro_pro_vipprice = (TextView) findViewById(R.id.pro_pro_vipprice);
		pro_gmsum = (TextView) findViewById(R.id.pro_gmsum);
		pro_gmfs = (TextView) findViewById(R.id.pro_gmfs);
		pro_gmsp = (TextView) findViewById(R.id.pro_gmsp);
		js_go = (TextView) findViewById(R.id.js_go);
		pro_xnum = (TextView) findViewById(R.id.pro_xnum);
		pro_catrr = (TextView) findViewById(R.id.pro_catrr);
		price_title = (TextView) findViewById(R.id.price_title);
		
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_pro_eb = (TextView) findViewById(R.id.pro_pro_eb);
		ebAndecode = (TextView) findViewById(R.id.ebAndecode);
		
		
		youfei_c = (MyGridView) findViewById(R.id.youfei_c);
		
		person_title_text.setText("核实订单");
		pro_sharde.setVisibility(View.GONE);
		
		PushAgent.getInstance(this).onAppStart();
		SharedPreferences spF = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		String customerId=spF.getString("CUSTOMER_ID", "");
		String duoduoId=spF.getString("DUODUO_ID", "");
		
        // The launching Intent must carry a CartGInfo under "cartinfo"; without it info is null
        // and building the note below throws.
        info = (CartGInfo) getIntent().getSerializableExtra("cartinfo");
        
        addid = "CTL";
		accounts_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		
		js_go.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The button is disabled before the request so repeated taps don't submit twice;
				// getstate's handler re-enables it on its SUCESS, FAIL and EXCEP paths.
				if("0002".equals(gostate)){
					js_go.setEnabled(false);
					getstate(addid,mmsg);
				}else{
					js_go.setEnabled(false);
					Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
					js_go.setEnabled(true);
				}
			}
			
		});
		
		// Note format: pro_id, an underscore, then the attribute and/or type label and the
		// quantity. Types 1 to 4 map to a label, and any other type gives an empty label. Example:
		// pro_id "123", empty attr, pro_types "2", num "3" gives "123_多赢宝A1,3"; with attr "red"
		// and pro_types "0" it gives "123_red,3".
		StringBuffer sbf = new StringBuffer();
		sbf.append(info.pro_id+"_");
		if(info.attr!=null&&!"".equals(info.attr)){
			sbf.append(info.attr);
			if("0".equals(info.pro_types)){
				sbf.append(","+info.num);
			}else{
				String tyn = "";
				String types = info.pro_types;
				if("1".equals(types)){
					tyn = "多赢宝";
				}else if("2".equals(types)){
					tyn = "多赢宝A1";
				}else if("3".equals(types)){
					tyn = "多赢宝A2";
				}else if("4".equals(types)){
					tyn = "多赢宝E";
				}
				// With an attribute and a non-zero type, the label follows a semicolon, e.g.
				// "123_red;多赢宝,3".
				sbf.append(";"+tyn+","+info.num);
			}
		}else{
			String tyn = "";
			String types = info.pro_types;
			if("1".equals(types)){
				tyn = "多赢宝";
			}else if("2".equals(types)){
				tyn = "多赢宝A1";
			}else if("3".equals(types)){
				tyn = "多赢宝A2";
			}else if("4".equals(types)){
				tyn = "多赢宝E";
			}
			sbf.append(tyn+",");
			sbf.append(info.num);
		}
		
		// A single apostrophe is appended after the item, so the note sent is e.g. "123_red,3'".
		mmsg = sbf.toString()+"'";
		
		getyoufei(addid,customerId,duoduoId,mmsg);
	}
	
	

	public void getyoufei(String addressId,String customerId,String duoduoId,String myNote){
		// Body parameters are encoded as GBK.
		RequestParams params = new RequestParams("GBK");
		
		params.addBodyParameter("addressId",addressId);
		params.addBodyParameter("customerId",customerId);
		params.addBodyParameter("duoduoId",duoduoId);
		params.addBodyParameter("msg",myNote);
		
		htpH =  NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/cart_mail_mobile.jsp", params,new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					YoufeiListInfo yfinfo;
					try{
						// A parse error, missing field, empty root list or non-numeric quantity
						// anywhere below throws and is caught at the end, which shows a generic
						// toast.
						yfinfo = new Gson().fromJson(result.trim(), YoufeiListInfo.class);
						String statu = yfinfo.STATE.trim();
						// Any state other than "0002" only shows the server's MESSAGE and leaves
						// gostate unchanged, so submission stays blocked.
						if(!"0002".equals(statu)){
							Toast.makeText(getBaseContext(), yfinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
						}else{
							orderdata = yfinfo.root;
							
							gostate = statu;
							

							// Only the first returned entry is shown.
							yinfo = orderdata.get(0);
							String send_e = yinfo.SEND_E;
							String yfprice =yinfo.PRICE;
							String yfsl= yinfo.NUM;
							String ke = yinfo.KEDI;
							String eb = yinfo.TOTAL_EBI;
							String type = yinfo.TYPES.trim();
							// KEDI, when present, is prefixed to the voucher total. For type "4"
							// the total is parsed as a double and shown with the E点 unit, so "5"
							// is shown as "5.0E点".
							if(ke!=null&&!"".equals(ke)){
								if("4".equals(type)){
									ebAndecode.setText("E点:");
									double dd = Double.parseDouble(eb);
									pro_pro_eb.setText(ke+" "+dd+"E点");
								}else{
									ebAndecode.setText("e券:");
									pro_pro_eb.setText(ke+" "+eb+"e券");
								}
							}else{
								ebAndecode.setText("e券:");
								if("4".equals(type)){
									ebAndecode.setText("E点:");
									double dd = Double.parseDouble(eb);
									pro_pro_eb.setText(dd+"E点");
								}else{
									pro_pro_eb.setText(eb+"e券");
								}
							}
							String yfallprice = "";
							
							// Builds a price string per type: "0" gives "￥"+PRICE, "1" gives
							// "￥"+PRICE+"+"+DYB+"e券", and any other type gives only A_PRICE+"e券".
							// Utils.getprice and Utils.getebi then read a cash amount and a
							// voucher amount from it.
							if("0".equals(type)){
								yfallprice = "￥"+yinfo.PRICE.trim();
							}else if("1".equals(type)){
								yfallprice = "￥"+yinfo.PRICE.trim()+"+"+yinfo.DYB+"e券";
							}else{
								yfallprice = yinfo.A_PRICE+"e券";
							}
							
							
							double g_price = Utils.getprice(yfallprice);
							double g_eb = Utils.getebi(yfallprice);
							
							// The cash total is rounded to two decimals. For price 19.9 and
							// quantity 3 the product is 59.699999…, ×100 gives 5969.99…, which
							// rounds to 5970, and dividing by 100 gives 59.7. The voucher total is
							// not rounded.
							double g_sum = Math.round(g_price*Integer.valueOf(yfsl)*100)/100.0;
							double g_ebsum = g_eb*Integer.valueOf(yfsl);
							
							
							pro_name.setText(yinfo.NAME);
							pro_xnum.setText(yinfo.ID);
							pro_catrr.setText(yinfo.ATTR);
							pro_pro_vipprice.setText("￥"+yfprice);
							pro_gmsum.setText(yinfo.NUM);
							ebAndecode.setVisibility(View.VISIBLE);
							// Type "1" shows only the cash total and hides the voucher label.
							// Types 2 to 4 show cash plus e券 or E点, and anything else is shown as
							// a normal purchase.
							if("1".equals(yinfo.TYPES)){
								pro_gmfs.setText("e券购买");
								pro_gmsp.setText("￥"+g_sum);
								ebAndecode.setVisibility(View.GONE);
							}else if("2".equals(yinfo.TYPES)){
								pro_gmfs.setText("e券礼品Ⅰ");
								pro_gmsp.setText("￥"+g_sum+"+"+g_ebsum+"e券");
								
							}else if("3".equals(yinfo.TYPES)){
								pro_gmfs.setText("e券礼品Ⅱ");
								pro_gmsp.setText("￥"+g_sum+"+"+g_ebsum+"e券");
							}else if("4".equals(yinfo.TYPES)){
								pro_gmfs.setText("E点商品");
								pro_gmsp.setText("￥"+g_sum+"+"+g_ebsum+"E点");
							}
							else{
								pro_gmfs.setText("普通购买");
								pro_gmsp.setText("￥"+g_sum);
							}
							
							// The header total comes from the locally passed cart item (pro_price
							// and num), not from the server entry, using the same two-decimal
							// rounding.
							String t_price = info.pro_price;
							String t_sl = info.num;
							double g_pp = Math.round(Utils.getprice(t_price)*Integer.valueOf(t_sl)*100)/100.0;
							double g_eebb = Utils.getebi(t_price)*Integer.valueOf(t_sl);
							
							
							if("4".equals(yinfo.TYPES)){
								price_title.setText("￥"+g_pp+"+"+g_eebb+"E点");
							}else{
								price_title.setText("￥"+g_pp+"+"+g_eebb+"e券");
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						 Toast.makeText(getBaseContext(),"获取数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					// FAIL and EXCEP share this branch, and each shows its own toast.
					if (what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if (what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		},String.class);
	}
	


	
	public void getstate(String addressId,String msg){
		RequestParams params = new RequestParams("GBK");
		
		// Login identifiers are read again here, together with CUSTOMERTYPES, which getyoufei does
		// not send.
		SharedPreferences spF = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		String customerId=spF.getString("CUSTOMER_ID", "");
		String duoduoId=spF.getString("DUODUO_ID", "");
		String customerTypes=spF.getString("CUSTOMERTYPES", "");
		
		params.addBodyParameter("customerId",customerId);
		params.addBodyParameter("duoduoId",duoduoId);
		params.addBodyParameter("customerTypes",customerTypes);
		params.addBodyParameter("addressId",addressId);
		params.addBodyParameter("msg",msg);
		
		htpH =  NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/cart_down_mobile.jsp", params,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try{
						StateListInfo infoS = new Gson().fromJson(result.trim(), StateListInfo.class);
						String statu = infoS.STATE.trim();
						// On "0002" the next screen is started, then the item is removed from the
						// local cart, then this screen finishes.
						if("0002".equals(statu)){
							Intent intent = new Intent(Accounts1Activity.this,ShangchengOrderActivity.class);
							intent.putExtra("id", "1");
							startActivity(intent);
							
							String attr = info.attr;
							String pid = info.pro_id;
							String pro_types = info.pro_types;
							
							// The first element of queryOne's result is what delete receives, so a
							// positive value is taken as the stored row, and zero or less means no
							// matching row.
							int[] flag = cm.queryOne(pid,attr,pro_types);
							if(flag[0]>0){
								cm.delete(flag[0]);
							}
							finish();
						}else{
							Toast.makeText(getBaseContext(), infoS.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
							
							String attr = info.attr;
							String pid = info.pro_id;
							String pro_types = info.pro_types;
							
							int[] flag = cm.queryOne(pid,attr,pro_types);
							// On any other state the item is put back into the cart only if no
							// matching row exists, which avoids a duplicate entry.
							if(flag[0]<=0){
								cm.insert(info);
							}
							
						}
						// Re-enabled in both branches so the user can retry after a refused order.
						js_go.setEnabled(true);
					}catch(Exception e){
						js_go.setEnabled(true);
						 Toast.makeText(getBaseContext(),"数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					// Re-enables submit before the toasts so a failed connection can be retried;
					// FAIL and EXCEP each show two toasts, the shared one and their own.
					js_go.setEnabled(true);
					Toast.makeText(getBaseContext(),"连接服务失败", Toast.LENGTH_SHORT).show();
					if (what == NetUtils.FAIL) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if (what == NetUtils.EXCEP) {
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					
					break;				
				default:
					break;
				}
			}
		},String.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
	    MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
	    MobclickAgent.onPause(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the most recent request if it is still pending; an earlier handle that a later
		// call overwrote is not cancelled here.
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
	}
}
