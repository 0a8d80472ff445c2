/*
 * Shows an order-confirmation screen for a single cart item and submits it as an order. onCreate
 * reads the item and the chosen address from the launching Intent, builds a msg string for the
 * item and calls getyoufei. getyoufei posts that msg with the login IDs and fills the address,
 * price and shipping-option views from the reply. The shipping grid's adapter writes the
 * highlighted option into youfmap, and the checkout button calls getstate, which posts the same
 * msg plus those entries. On success the matching local cart row is deleted and the order list
 * opens; on a rejected order the item is re-added to the local cart if it is missing.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import java.util.Map;
import java.util.Set;

/**
 * Keeps the request state in its fields: mmsg and addid are set once in onCreate, while gostate,
 * yinfo and data are set only by a successful shipping reply.
 */
public class AccountsActivity extends Activity {

    private ImageView accounts_back;
    private LinearLayout editaddress;
    private TextView add_ren;
    private TextView add_area;
    private TextView add_areaxx;
    private TextView add_adyoubian;
    private TextView add_telmob;

    private TextView pro_name;//产品名字
    private TextView pro_xnum;//型号
    private TextView pro_catrr;//规格
    private TextView pro_pro_vipprice;//会员价格
    private TextView pro_gmsum;//购买数量
    private TextView pro_gmfs;//购买方式
    private TextView pro_gmsp;//购买商品
    private TextView js_go;//去结算
    private TextView price_title;//合计

    /**
     * Replaced in onCreate by the "ginfo" extra; its pro_id, attr, pro_types and num are the only
     * inputs used to build msg.
     */
    private CartGInfo info = new CartGInfo();
    private CartManger cm = null;
    /**
     * Item description sent as "msg" to both endpoints, so the shipping quote and the placed order
     * describe the same item.
     */
    private String mmsg = "";
    /**
     * Address ID from the "address" extra; checkout refuses to submit while it is null or empty.
     */
    private String addid = "";
    /**
     * The grid cell currently painted red; a click turns it white before the new cell is
     * highlighted, so the other cells need no redraw.
     */
    private View flag;//判断哪个要变红色不用多余刷新
    /**
     * Index into data of the chosen shipping option, starting at 0; getView highlights the cell at
     * this index and records its fee.
     */
    private int selYf = 0;//选中的邮费
    private ArrayList<YoufeiInfo> orderdata = new ArrayList<>();
    private TextView person_title_text;
    private ImageView pro_sharde;
    private SQLiteDatabase db;
    /**
     * Stays null until a shipping reply with state "0002" arrives, so a tap on checkout before
     * that only shows a toast.
     */
    private String gostate;
    private TextView pro_pro_eb;//E币券
    private TextView ebAndecode;//更改为E币还是ecode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart manager shares this writable database so getstate can delete or re-add the cart
        // row after the order reply.
        db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();
        cm = new CartManger(db);
        setContentView(R.layout.activity_accounts);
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
        price_title = (TextView) findViewById(R.id.price_title6);
        pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
        person_title_text = (TextView) findViewById(R.id.person_title_text);
        youfei_c = (MyGridView) findViewById(R.id.youfei_c);
        pro_pro_eb = (TextView) findViewById(R.id.pro_pro_eb);
        ebAndecode = (TextView) findViewById(R.id.ebAndecode);
        person_title_text.setText("核实订单");
        pro_sharde.setVisibility(View.GONE);

        PushAgent.getInstance(this).onAppStart();
        SharedPreferences loginPref = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String id = loginPref.getString("CUSTOMER_ID", "");
        String did = loginPref.getString("DUODUO_ID", "");
        Intent intent = getIntent();
        info = (CartGInfo) intent.getSerializableExtra("ginfo");
        // ainfo is dereferenced at once, so this screen needs an "address" extra as well as
        // "ginfo".
        AddressInfo ainfo = (AddressInfo) intent.getSerializableExtra("address");
        addid = ainfo.ID;
        accounts_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        js_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot send another order while one is pending;
                // every branch below and every branch of getstate's reply turns it back on.
                js_go.setEnabled(false);
                if (addid != null && !"".equals(addid)) {
                    // gostate is "0002" only after getyoufei succeeded, so the shipping choice and
                    // yinfo exist before an order is sent.
                    if ("0002".equals(gostate)) {
                        getstate(addid, mmsg);

                    } else {
                        Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        js_go.setEnabled(true);

                    }
                } else {
                    js_go.setEnabled(true);
                    Toast.makeText(getBaseContext(), "没有选择地址", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //拼接msg
        StringBuffer msg = new StringBuffer();
        // The message starts with the product ID and an underscore, then takes one of three forms
        // depending on attr and pro_types.
        msg.append(info.pro_id + "_");
        if (info.attr != null && !"".equals(info.attr)) {
            msg.append(info.attr);

            // With attributes and pro_types "0" the count follows after a comma, e.g. pro_id "P1",
            // attr "red", num "2" gives "P1_red,2".
            if ("0".equals(info.pro_types)) {
                msg.append("," + info.num);
            } else {
                // For pro_types 1 to 4 a matching label is chosen; any other value leaves it
                // empty, giving e.g. "P1_red;,3".
                String cnum = "";
                String pro_types = info.pro_types;
                if ("1".equals(pro_types)) {
                    cnum = "多赢宝";
                } else if ("2".equals(pro_types)) {
                    cnum = "多赢宝A1";
                } else if ("3".equals(pro_types)) {
                    cnum = "多赢宝A2";
                } else if ("4".equals(pro_types)) {
                    cnum = "多赢宝E";
                }
                // e.g. attr "red", pro_types "3", num "3" gives "P1_red;" followed by the type-3
                // label and ",3".
                msg.append(";" + cnum + "," + info.num);
            }
        } else {
            // With no attributes the label comes straight after the underscore, e.g. "P1_" plus
            // the type-1 label plus ",2"; pro_types "0" here gives "P1_,2".
            String cnum = "";
            String pro_types = info.pro_types;
            if ("1".equals(pro_types)) {
                cnum = "多赢宝";
            } else if ("2".equals(pro_types)) {
                cnum = "多赢宝A1";
            } else if ("3".equals(pro_types)) {
                cnum = "多赢宝A2";
            } else if ("4".equals(pro_types)) {
                cnum = "多赢宝E";
            }
            msg.append(cnum + ",");
            msg.append(info.num);
        }
        String smsg = msg.toString();
        // A single quote is appended after the built string, so the example "P1_red,2" is sent as
        // "P1_red,2'".
        mmsg = smsg + "'";
        // The adapter is attached before the request so it can be refreshed when the shipping list
        // arrives.
        youfei_c.setAdapter(adapter);
        getyoufei(addid, id, did, mmsg);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Passed to NetUtils.postHttp as it stands; this class never assigns it.
     */
    private HttpUtils httpUtils = null;
    /**
     * Both getyoufei and getstate assign this field, so only the most recent request is held for
     * cancelling in onDestroy.
     */
    private HttpHandler<String> htpH;

    /**
     * Posts the address, customer IDs and item message to fetch the delivery address and shipping
     * options; every result is handled on the main thread in the Handler below.
     */
    public void getyoufei(String addid, String id, String did, String c) {
        // Body parameters are encoded as GBK.
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("addressId", addid);
        params.addBodyParameter("customerId", id);
        params.addBodyParameter("duoduoId", did);
        params.addBodyParameter("msg", c);
        String methodUrl = "http://www.shop.example/mobile/new/cart_mail_mobile.jsp";
        htpH = NetUtils.postHttp(httpUtils, methodUrl, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;
                        YoufeiListInfo oinfo = null;

                        try {
                            // Parsing and every field access below sit in one try, so a null
                            // field, an empty root list or a non-numeric number ends in the
                            // "获取数据异常" toast instead of a crash.
                            oinfo = new Gson().fromJson(result.trim(), YoufeiListInfo.class);
                            String state = oinfo.STATE.trim();
                            if ("0002".equals(state)) {
                                orderdata = oinfo.root;
                                gostate = state;
                                add_ren.setText(oinfo.CUS_NAME);
                                add_area.setText(oinfo.PROVINCE + oinfo.CITY + oinfo.DISTRICT);
                                add_areaxx.setText(oinfo.ADDRESS);
                                add_adyoubian.setText(oinfo.POST);
                                add_telmob.setText(oinfo.PHONE + "/" + oinfo.MOBILE);
                                // Only the first entry of root is used; every later view and the
                                // shipping list come from it.
                                yinfo = orderdata.get(0);
                                String send_e = yinfo.SEND_E;//quanti优惠的E币价格

                                String prices = yinfo.PRICE;//产品原价
                                String pronum = yinfo.NUM;//产品个数
                                String kedi = yinfo.KEDI;//可抵E币券
                                String zheng = yinfo.TOTAL_EBI;//总计E币券
                                String type = yinfo.TYPES.trim();
                                String pr = "";
                                // pr is a display price: "0" gives cash only, "1" and "4" give
                                // cash plus DYB, and any other type gives A_PRICE alone.
                                if ("0".equals(type)) {
                                    pr = "￥" + yinfo.PRICE.trim();
                                } else if ("1".equals(type)) {
                                    pr = "￥" + yinfo.PRICE.trim() + "+" + yinfo.DYB + "e券";
                                } else if ("4".equals(type)) {
                                    pr = "￥" + yinfo.PRICE.trim() + "+" + yinfo.DYB + "e券";
                                } else {
                                    pr = yinfo.A_PRICE + "e券";
                                }

                                // An empty KEDI shows only the TOTAL_EBI total; otherwise KEDI is
                                // shown before it. Type "4" parses the total as a double, so "5"
                                // is shown as "5.0E点".
                                if (kedi == null || "".equals(kedi)) {
                                    ebAndecode.setText("e券:");
                                    if ("4".equals(type)) {
                                        ebAndecode.setText("E点:");
                                        double z = Double.parseDouble(zheng);
                                        pro_pro_eb.setText(z + "E点");
                                    } else {
                                        pro_pro_eb.setText(zheng + "e券");
                                    }
                                } else {
                                    if ("4".equals(type)) {
                                        ebAndecode.setText("E点:");
                                        double z = Double.parseDouble(zheng);
                                        pro_pro_eb.setText(kedi + " " + z + "E点");
                                    } else {
                                        ebAndecode.setText("e券:");
                                        pro_pro_eb.setText(kedi + " " + zheng + "e券");
                                    }
                                }

                                //格式化价格
                                double price = Utils.getprice(pr);
                                // Both parts of pr are scaled by the quantity; e.g. if
                                // Utils.getprice returns 10.0 and NUM is "3", sumprice is 30.0.
                                double ebi = Utils.getebi(pr);
                                // Integer.valueOf throws on a non-numeric NUM, which the catch
                                // turns into a toast.
                                int proNum = Integer.valueOf(pronum);
                                final double sumprice = price * proNum;//产品总价
                                final double sumebi = ebi * proNum;//产品总e券

                                pro_name.setText(yinfo.NAME);
                                pro_xnum.setText(yinfo.ID);
                                pro_catrr.setText(yinfo.ATTR);

                                pro_pro_vipprice.setText("￥" + prices);
                                pro_gmsum.setText(yinfo.NUM);
                                ebAndecode.setVisibility(View.VISIBLE);
                                String grppe = yinfo.TYPES;
                                // Type "1" shows only the cash total, types 2 to 3 add e-coupons,
                                // type 4 adds E-points, and any other type sets no total in
                                // pro_gmsp.
                                if ("1".equals(grppe)) {
                                    grppe = "e券购买";
                                    pro_gmsp.setText("￥" + sumprice);
                                } else if ("2".equals(grppe)) {
                                    grppe = "e券礼品Ⅰ";
                                    pro_gmsp.setText("￥" + sumprice + "+" + sumebi + "e券");
                                } else if ("3".equals(grppe)) {
                                    grppe = "e券礼品Ⅱ";
                                    pro_gmsp.setText("￥" + sumprice + "+" + sumebi + "e券");
                                } else if ("4".equals(grppe)) {
                                    grppe = "E点商品";
                                    pro_gmsp.setText("￥" + sumprice + "+" + sumebi + "E点");
                                } else {
                                    grppe = "普通购买";
                                }
                                pro_gmfs.setText(grppe);

                                // Replaces the grid's list with this item's shipping options; the
                                // redraw then records option selYf into youfmap.
                                data = yinfo.PRICE_LIST;
                                adapter.notifyDataSetChanged();

                                // The footer total comes from the cart item's own price string and
                                // count, not from the server's PRICE and NUM shown above.
                                String inprice = info.pro_price;
                                String innum = info.num;
                                double ingmprice = Utils.getprice(inprice);
                                int ingm = Integer.valueOf(innum);
                                double go_price = ingmprice * ingm;
                                double ingmcal = Utils.getebi(inprice);
                                int ingcalnum = Integer.valueOf(innum);
                                double go_price_cal = ingcalnum * ingmcal;
                                // The same two totals are shown in either case; only the unit
                                // label depends on type "4".
                                if ("4".equals(yinfo.TYPES)) {
                                    price_title.setText("￥" + go_price + "+" + go_price_cal + "E点");
                                } else {
                                    price_title.setText("￥" + go_price + "+" + go_price_cal + "e券");
                                }

                            } else {
                                // Any state other than "0002" shows the server's message and
                                // leaves gostate unset, so checkout stays blocked.
                                Toast.makeText(getBaseContext(), oinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetUtils.FAIL:
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        }, String.class);
    }

    private ArrayList<YfInfo> data = new ArrayList<>();
    private MyGridView youfei_c;
    /**
     * Cells for the shipping options: each shows NAME and SEND_PRCIE, and the one at selYf is
     * painted red.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call instead of reusing view, so each redraw re-runs
            // the selection code below.
            View v = View.inflate(getBaseContext(), R.layout.item_youfei, null);
            final TextView t = (TextView) v.findViewById(R.id.youfei_item);
            final YfInfo inf = data.get(i);
            t.setText(inf.NAME.trim() + "(￥" + inf.SEND_PRCIE.trim() + ")");
            if (i == selYf) {
                t.setBackgroundColor(Color.RED);
                // Drawing the selected cell already records it, so the default option 0 is sent
                // even if the user never taps. Keys are yinfo.ID plus a suffix, so a later choice
                // overwrites them.
                youfmap.put(yinfo.ID + "_sendMoney", inf.SEND_PRCIE.trim());
                youfmap.put(yinfo.ID + "_sendType", inf.NAME.trim());
                flag = t;
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // flag is null until some cell has been drawn as selected.
                    if (flag != null) {
                        flag.setBackgroundColor(Color.WHITE);
                    }

                    t.setBackgroundColor(Color.RED);
                    youfmap.put(yinfo.ID + "_sendMoney", inf.SEND_PRCIE.trim());
                    youfmap.put(yinfo.ID + "_sendType", inf.NAME.trim());
                    flag = t;
                    // Keeping the index lets a later redraw highlight this cell again and record
                    // the same fee.
                    selYf = i;
                }
            });
            return v;
        }
    };
    /**
     * Shipping choice sent as extra body parameters by getstate; it holds only the "_sendMoney"
     * and "_sendType" keys for yinfo.ID.
     */
    private HashMap<String, String> youfmap = new HashMap<>();
    private YoufeiInfo yinfo;

    /**
     * Places the order: posts the login IDs, customer type, address, item message and the chosen
     * shipping fields, then updates the local cart from the reply.
     */
    public void getstate(String address, String msg) {
        RequestParams params = new RequestParams("GBK");
        SharedPreferences lp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String cid = lp.getString("CUSTOMER_ID", "");
        String did = lp.getString("DUODUO_ID", "");
        String type = lp.getString("CUSTOMERTYPES", "");
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("duoduoId", did);
        params.addBodyParameter("customerTypes", type);
        params.addBodyParameter("addressId", address);
        params.addBodyParameter("msg", msg);
        // Each youfmap entry becomes its own body parameter; if the grid was never drawn, no
        // shipping fields are sent.
        Set<Map.Entry<String, String>> entries = youfmap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        String methodUrl = "http://www.shop.example/mobile/new/cart_down_mobile.jsp";
        htpH = NetUtils.postHttp(httpUtils, methodUrl, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;
                        StateListInfo sinfo = null;
                        try {

                            result = result.trim();
                            sinfo = new Gson().fromJson(result, StateListInfo.class);
                            String state = sinfo.STATE.trim();
                            // "0002" is treated as success: the order list opens with id "1" and
                            // this screen closes.
                            if ("0002".equals(state)) {
                                //跳转到订单列表
                                Intent intent = new Intent(AccountsActivity.this, ShangchengOrderActivity.class);
                                intent.putExtra("id", "1");
                                startActivity(intent);
                                String proid = info.pro_id;
                                String proattr = info.attr;
                                String prostyle = info.pro_types;
                                // Only the first element of the query result is used; a value
                                // above zero is taken as the matching row's key and passed to
                                // delete.
                                int[] in = cm.queryOne(proid, proattr, prostyle);
                                if (in[0] > 0) {
                                    cm.delete(in[0]);
                                }

                                finish();

                            } else {
                                Toast.makeText(getBaseContext(), sinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
                                String proid = info.pro_id;
                                String proattr = info.attr;
                                String prostyle = info.pro_types;
                                int[] in = cm.queryOne(proid, proattr, prostyle);
                                if (in[0] <= 0) {
                                    cm.insert(info);
                                }
                            }
                            // Runs after both branches, including success, where finish has
                            // already been requested.
                            js_go.setEnabled(true);
                        } catch (Exception e) {
                            js_go.setEnabled(true);
                            Toast.makeText(getBaseContext(), "数据获取失败，请重试", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // Network failure and exception replies also re-enable checkout so the order
                    // can be sent again.
                    case NetUtils.FAIL:
                        js_go.setEnabled(true);
                        Toast.makeText(getBaseContext(), "连接服务失败", Toast.LENGTH_SHORT).show();
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        js_go.setEnabled(true);
                        Toast.makeText(getBaseContext(), "连接服务失败", Toast.LENGTH_SHORT).show();
                        Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, String.class);
    }

    /**
     * Cancels the last pending request so its Handler does not update views after the screen is
     * gone; an earlier request replaced in htpH is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (htpH != null && !htpH.isCancelled()) {
            htpH.cancel();
        }
    }
}
