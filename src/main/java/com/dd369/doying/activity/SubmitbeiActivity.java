/*
 * Shows the signed-in user's unpaid orders and lets them cancel orders or pay. getAllOrder posts
 * the customer ids read from the loginInfo preferences and fills dataSubmit, which the list
 * adapter renders. It also stores the order's payment fields in static fields, which the payment
 * paths read later. When PAY_MONEY is above zero, a popup offers UnionPay or WeChat Pay; otherwise
 * excduoyingabe confirms, and getAbpdyb settles the order on the server. Network replies come back
 * through Handlers on the main thread, and each reply dismisses its progress dialog before the
 * user is told the result.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.PaidInfo;
import com.dd369.doying.domain.SubmitInfo;
import com.dd369.doying.domain.SubmitRootInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.pay.BaseActivity1;
import com.dd369.doying.pay.PaySuccessList;
import com.dd369.doying.ui.PayCheckPopupWindow;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 待支付订单界面
 */
public class SubmitbeiActivity extends BaseActivity1 {
    private TextView person_title_text;
    private ImageView person_title_return;
    private TextView nogoods;

    /**
     * Summary views. After a successful fetch, duoduobinum shows GET_MONEYA+GET_MONEY, ebinum
     * shows USE_E with an e suffix, common shows TOTAL_RMB and ecode_show shows USEPV; onCreate
     * first sets all of them to zero values.
     */
    private TextView duoduobinum;
    private TextView ebinum;
    private TextView ebinum_common;
    private TextView youfei_common;
    private TextView common;//合计
    private TextView ecode_show;//E点

    private Button payingnow;
    private ListView person_money_recordlist;
    private ArrayList<PaidInfo> data = new ArrayList<PaidInfo>();
    private HttpUtils httpUtils = null;
    /**
     * Holds only the most recent request started by getAllOrder, getAbpdyb or the cancel flow,
     * because each call overwrites it; onDestroy cancels only that one.
     */
    private HttpHandler<String> htpH;
    private ProgressDialog pd;
    /**
     * The last parsed order-list reply, set whatever its STATE. The pay button treats null here as
     * having no orders.
     */
    private SubmitInfo submitInfo = null;
    /**
     * Backing list for the adapter. getAllOrder replaces the reference with the server's root
     * list, and the adapter reads this field on every call, so it picks up the new list after
     * notifyDataSetChanged.
     */
    private ArrayList<SubmitRootInfo> dataSubmit = new ArrayList<SubmitRootInfo>();

    private PayCheckPopupWindow menuWindow; // 自定义的弹出框类
    /**
     * Vertical offset for the payment popup. onCreate overwrites this starting value from the
     * screen height before the popup can be shown.
     */
    private int yoffInPixels = -400;

    /**
     * The application object holds an order id that is cleared in onCreate and set to ORDER_ID
     * just before a WeChat payment request is sent.
     */
    private MyApplication app;

    private String ddid = "0";

    private RelativeLayout pay_relative_layout;


    /**
     * Payment fields of the current unpaid order, kept static so they outlive this instance. In
     * this class they are written only by getAllOrder (trimmed on STATE 0002, nulled on 0003), and
     * getAbpdyb, wxrunnable and onActivityResult read them.
     */
    public static String GET_MONEY;
    public static String GET_MONEYA;
    public static String USEPV;
    public static String USE_E;
    public static String USE_B;
    public static String MD5KEY;
    public static String SHUZU;
    public static String ABPS;
    public static String ORDER_ID;
    public static String TOTAL_RMB;
    /**
     * Amount still to pay in cash, as text; the pay button parses it to pick between online
     * payment and direct payment, and null or empty counts as 0.
     */
    public String PAY_MONEY;

    // IMEI
    private TelephonyManager mTm = null;
    private String mtype = "";
    /**
     * Device id sent with the WeChat prepay request; onCreate fills it, or uses a fixed literal
     * when READ_PHONE_STATE is not granted.
     */
    private String imei = "";

    /**
     * 微信支付
     */
    private IWXAPI msgApi;
    // 微信支付进度
    private ProgressDialog pdwx;

    /**
     * Renders one row per SubmitRootInfo in dataSubmit, and each row has its own cancel button
     * that posts a cancellation and then reloads the list.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return dataSubmit.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSubmit.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows: a new row is inflated and its views are looked up once into a
            // ViewHoder kept in the tag, and later rows read that holder back.
            ViewHoder hoder = null;
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.activity_submit_item, null);

                hoder = new ViewHoder();

                hoder.order_time = (TextView) convertView.findViewById(R.id.order_time);
                hoder.order_num = (TextView) convertView.findViewById(R.id.order_num);
                hoder.order_proname = (TextView) convertView.findViewById(R.id.order_proname);
                hoder.ebinum = (TextView) convertView.findViewById(R.id.ebinum);
                hoder.order_oneprice = (TextView) convertView.findViewById(R.id.order_oneprice);
                hoder.order_sum = (TextView) convertView.findViewById(R.id.order_sum);
                hoder.youfei = (TextView) convertView.findViewById(R.id.youfei);
                hoder.order_common = (TextView) convertView.findViewById(R.id.order_common);
                hoder.order_delete = (Button) convertView.findViewById(R.id.order_delete);

                convertView.setTag(hoder);

            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            final SubmitRootInfo info = dataSubmit.get(position);
            // Each voucher amount that is null counts as 0. Any other value must parse as a float,
            // or Float.valueOf throws.
            String lpq_e = info.LPQ_E;
            String lpq_b = info.LPQ_B;
            String lpq_pv = info.LPQ_PV;
            float ef;
            float bf;
            float pvf;
            if (lpq_e != null) {
                ef = Float.valueOf(lpq_e);
            } else {
                ef = 0;
            }
            if (lpq_b != null) {
                bf = Float.valueOf(lpq_b);
            } else {
                bf = 0;
            }

            if (lpq_pv != null) {
                pvf = Float.valueOf(lpq_pv);
            } else {
                pvf = 0;
            }
            // 时间
            hoder.order_time.setText(info.in_date);
            // 订单号
            hoder.order_num.setText(info.orderId);
            // 产品标题
            hoder.order_proname.setText(info.prodName);
            // 单价
            if (pvf > 0) {
                // With a positive PV the unit price shows cash plus E points. For example,
                // perPrice "10" and LPQ_PV "5" give "￥10+5.0E点".
                hoder.order_oneprice.setText("￥" + info.perPrice + "+" + pvf + "E点");
            } else {
                hoder.order_oneprice.setText("￥" + info.perPrice + "+" + (ef + bf + pvf) + " e券");
            }
            // 数量 件
            hoder.order_sum.setText(info.nums);

            // 运费
            hoder.youfei.setText("￥" + info.sendMoney);
            // Row total is price times quantity. For example, nums "3", perPrice "10", LPQ_E "2",
            // LPQ_B "1" and no PV give "￥30.0+9.0 e券"; if LPQ_PV is "5" the text is "￥30.0+15.0
            // E点".
            String anum = info.nums.trim();
            String aprice = info.perPrice.trim();
            float sum_num = 0;
            float one_price = 0;
            if (anum != null) {
                sum_num = Float.valueOf(anum);
            }
            if (aprice != null) {
                one_price = Float.valueOf(aprice);
            }
            hoder.order_common.setText("￥" + (one_price * sum_num) + "+" + (sum_num * (ef + bf + pvf)) + " e券");
            if (pvf > 0) {
                hoder.order_common.setText("￥" + (one_price * sum_num) + "+" + (sum_num * (pvf)) + " E点");
            } else {
                hoder.order_oneprice.setText("￥" + info.perPrice + "+" + (ef + bf + pvf) + " e券");
            }
            // 取消/删除
            hoder.order_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps within 1000 ms of the previous one, using the lastClick field
                    // shared with the pay confirmations.
                    if (System.currentTimeMillis() - lastClick <= 1000) {
                        return;
                    }
                    lastClick = System.currentTimeMillis();
                    // Customer id and DUODUO_ID are read at tap time, so a refresh after
                    // cancelling uses the current login; missing keys give "" and "0".
                    final SharedPreferences preferences = getSharedPreferences(
                            "loginInfo", Context.MODE_PRIVATE);
                    final String cid = preferences.getString("CUSTOMER_ID", "")
                            .trim();
                    final String ddid = preferences.getString("DUODUO_ID", "0");
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitbeiActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定取消订单?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel flow uses its own local progress dialog, separate from
                            // the pd field, and every branch of the reply handler dismisses it.
                            final ProgressDialog pd = new ProgressDialog(SubmitbeiActivity.this);
                            pd.setMessage("正在处理...");
                            pd.show();
                            // Request parameters are encoded as GBK, the same as the other order
                            // requests here.
                            RequestParams params = new RequestParams("GBK");
                            params.addBodyParameter("orderId", info.orderId.trim());
                            params.addBodyParameter("customerId", cid);
                            String url = "http://www.shop.example/shopmobile/new/order_index_mobile.jsp?action=del_order";
                            htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case NetUtils.SUCESS:
                                            String result = (String) msg.obj;
                                            // 创建gson对象
                                            Gson gson = new Gson();
                                            try {
                                                CheckGoodSubmitInfo submitInfo = gson.fromJson(result.trim(), CheckGoodSubmitInfo.class);
                                                String codei = submitInfo.STATE.trim();
                                                // STATE 0002 means the order was cancelled; the list
                                                // is then fetched again through getAllOrder, which
                                                // replaces dataSubmit when its own reply arrives.
                                                if ("0002".equals(codei)) {
                                                    Toast.makeText(getBaseContext(), "订单已取消", Toast.LENGTH_SHORT).show();
                                                    // 刷新数据
                                                    getAllOrder(cid, ddid);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    ToastUtil.toastshow1(getApplicationContext(), "取消失败,请重试");
                                                }
                                                pd.dismiss();
                                            } catch (Exception e) {
                                                pd.dismiss();
                                                ToastUtil.toastshow1(getApplicationContext(), "请求失败,请重试");
                                            }
                                            break;
                                        // FAIL and EXCEP share one branch: the dialog is closed,
                                        // then a network or data error toast is shown depending on
                                        // which one arrived.
                                        case NetUtils.FAIL:
                                        case NetUtils.EXCEP:
                                            pd.dismiss();
                                            if (msg.what == NetUtils.FAIL) {
                                                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                            }
                                            if (msg.what == NetUtils.EXCEP) {
                                                Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                                            }
                                            break;

                                    }

                                };
                            }, String.class);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    adapter.notifyDataSetChanged();
                    builder.create().show();
                }
            });
            return convertView;
        }
    };


    /**
     * Caches the views of one list row so getView does not search the layout again for recycled
     * rows.
     */
    class ViewHoder {
        // 时间
        public TextView order_time;
        // 订单号
        public TextView order_num;
        // 产品标题
        public TextView order_proname;
        // e币/原价
        public TextView ebinum;
        // 单价
        public TextView order_oneprice;
        // 数量 件
        public TextView order_sum;
        // 运费
        public TextView youfei;
        // 合计
        public TextView order_common;
        // 取消/删除
        public Button order_delete;

    }

    /**
     * Asks for confirmation, then shows a non-cancellable progress dialog and calls getAbpdyb; it
     * works the same way as excduoyingabe.
     */
    private View.OnClickListener duoyingabe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastClick <= 1000) {
                return;
            }
            lastClick = System.currentTimeMillis();

            new AlertDialog.Builder(SubmitbeiActivity.this).setTitle("提示")
                    .setMessage("是否直接支付?")
                    .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    pd = Utils.getPd(SubmitbeiActivity.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    getAbpdyb();
                }
            }).show().setCanceledOnTouchOutside(false);
        }
    };

    /**
     * Binds the views, sets up the WeChat API, the device id and the payment popup, wires the pay
     * button, then shows pd and starts the first order fetch, whose reply dismisses pd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        person_title_return = (ImageView) findViewById(R.id.person_title_return);
        person_title_text = (TextView) findViewById(R.id.person_title_text);
        person_title_text.setText("待支付订单");
        // The WeChat API is created with the application context so it is not tied to this
        // activity's lifetime.
        msgApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), null);
        payingnow = (Button) findViewById(R.id.payingnow);

        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nogoods = (TextView) findViewById(R.id.nogoods);
        person_money_recordlist = (ListView) findViewById(R.id.person_money_recordlist);
        duoduobinum = (TextView) findViewById(R.id.duoduobinum);
        ebinum = (TextView) findViewById(R.id.ebinum);
        common = (TextView) findViewById(R.id.common);
        ecode_show = (TextView) findViewById(R.id.ecode_show);
        pay_relative_layout = (RelativeLayout) findViewById(R.id.pay_relative_layout);

        app = (MyApplication) getApplication();
        // Clears any order id left from an earlier WeChat payment.
        app.setOrder_id("");

        // The device id can only be read with READ_PHONE_STATE granted; without it a fixed literal
        // is used.
        if (Utils.checkPermission(this, "android.permission.READ_PHONE_STATE")) {
            mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imei = mTm.getDeviceId() + "";
        } else {
            imei = "123456789400";
        }
        // 手机型号
        mtype = Build.MODEL;
        menuWindow = new PayCheckPopupWindow(this);
        // Registers the app id with the WeChat API, which WeChat needs before it will accept later
        // sendReq calls.
        msgApi.registerApp("WX_APP_ID");

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        // Places the popup above the pay button. For example, a 1920-pixel-tall display gives
        // -(960+10) = -970.
        yoffInPixels = -((height / 2) + 10);

        // Placeholder totals shown until getAllOrder gets a reply.
        duoduobinum.setText("0+" + "0");
        ebinum.setText("0" + "e");
        common.setText("0");
        ecode_show.setText("0");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Reports the app start to the push library.
        mPushAgent.onAppStart();
        // 在线支付
        payingnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the payment route from PAY_MONEY. For example, "25.50" opens the popup for
                // online payment, while "0.00", null or "" gives 0 and goes to direct payment. A
                // non-numeric value makes Float.valueOf throw.
                float paymoney = 0;
                if (PAY_MONEY != null && !"".equals(PAY_MONEY)) {
                    paymoney = Float.valueOf(PAY_MONEY);
                }
                // Nothing can be paid until a reply has been parsed and the list has at least one
                // order.
                if (submitInfo == null || dataSubmit.size() == 0) {
                    Toast.makeText(getBaseContext(), "亲,您的订单里面没有物品,快去购物吧!", Toast.LENGTH_SHORT).show();
                } else {
                    if (paymoney > 0) {
                        menuWindow.showAsDropDown(payingnow, 0,
                                yoffInPixels);
                        // The popup's listeners are set again each time it is shown. UnionPay goes
                        // through excuppay and WeChat goes through WXPay.
                        menuWindow.pay_unionpay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 银联支付
                                excuppay();
                            }
                        });

                        menuWindow.pay_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 微信
                                WXPay();
                            }
                        });
                    } else {
                        // No cash due, so the order is settled through direct payment after a
                        // confirmation.
                        excduoyingabe();
                    }
                }
            }
        });
        person_money_recordlist.setAdapter(adapter);
        pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
        pd.show();
        // 当前用户
        final SharedPreferences preferences = getSharedPreferences(
                "loginInfo", Context.MODE_PRIVATE);
        String cid = preferences.getString("CUSTOMER_ID", "");
        String ddid = preferences.getString("DUODUO_ID", "0");
        // dataSubmit is still the empty list it started as at this point, so the no-orders text
        // shows until the reply arrives.
        if (dataSubmit.size() == 0) {
            nogoods.setVisibility(View.VISIBLE);
        } else {
            nogoods.setVisibility(View.GONE);
        }
        getAllOrder(cid, ddid);
    }

    /**
     * Redraws the list when the activity returns to the foreground, for example after a payment
     * screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the payment popup so it is not left showing while another screen, such as a
     * payment app, is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    /**
     * Cancels the last request still running so its handler does not update this activity after it
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (htpH != null) {
            if (!htpH.isCancelled()) {
                htpH.cancel();
            }
        }
    }

    /**
     * Starts the UnionPay plugin with the transaction number tn and mode, passing null for the
     * other two arguments.
     */
    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {

        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }


    // 获取待支付订单
    private void getAllOrder(String customerId, String duoduoId) {
        // Posts the customer and DUODUO ids to list unpaid orders. The reply's STATE decides the
        // result: 0002 fills the list and totals, 0003 resets everything to empty, 0214 only shows
        // the no-orders text, and 0001, 0004 and 0005 show toasts.
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "tobe_order");
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("duoduoId", duoduoId);
        String url = "http://www.shop.example/shopmobile/new/order_index_mobile.jsp";
        // The Handler is created on the main thread, so its callback can touch views directly.
        htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;
                        // 创建gson对象
                        try {
                            Gson gson = new Gson();
                            // submitInfo is set before STATE is checked, so the pay button's null
                            // check passes even for error replies.
                            submitInfo = gson.fromJson(result.trim(), SubmitInfo.class);
                            String code = submitInfo.STATE.trim();
                            if ("0002".equals(code)) {
                                // 获取数据成功
                                dataSubmit = submitInfo.root;

                                nogoods.setVisibility(View.GONE);

                                // Stores the order's payment fields for getAbpdyb, the WeChat
                                // prepay request and the success screen.
                                ORDER_ID = submitInfo.ORDER_ID.trim();
                                GET_MONEY = submitInfo.GET_MONEY.trim();
                                GET_MONEYA = submitInfo.GET_MONEYA.trim();
                                USEPV = submitInfo.USEPV.trim();
                                USE_E = submitInfo.USE_E.trim();
                                USE_B = submitInfo.USE_B.trim();
                                MD5KEY = submitInfo.MD5KEY.trim();
                                SHUZU = submitInfo.SHUZU.trim();
                                ABPS = submitInfo.ABPS.trim();

                                TOTAL_RMB = submitInfo.TOTAL_RMB.trim();
                                PAY_MONEY = submitInfo.PAY_MONEY.trim();


                                Intent intent = new Intent();
                                intent.setClass(SubmitbeiActivity.this, PaySuccessList.class);

                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", ORDER_ID);
                                intent.putExtras(bundle);

                                if (Float.valueOf(PAY_MONEY) > 0) {
                                    duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                                    ebinum.setText(USE_E + "e");
                                    common.setText("￥" + TOTAL_RMB);
                                    ecode_show.setText(USEPV);
                                } else {
                                    duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                                    ebinum.setText(USE_E + "e");
                                    common.setText("￥" + TOTAL_RMB);
                                    ecode_show.setText(USEPV);
                                }
                                adapter.notifyDataSetChanged();

                            } else if ("0001".equals(code)) {
                                Toast.makeText(getBaseContext(), "查询失败,请重试", Toast.LENGTH_SHORT).show();
                            } else if ("0003".equals(code)) {
                                // An empty result clears the current list, resets the totals and
                                // nulls every payment field, so a later payment cannot reuse an
                                // old order.
                                dataSubmit.clear();
                                duoduobinum.setText("0+" + "0");
                                ebinum.setText("0" + "e");
                                common.setText("￥0.00");
                                ecode_show.setText("0");

                                ORDER_ID = null;
                                GET_MONEY = null;
                                GET_MONEYA = null;
                                USEPV = null;
                                USE_E = null;
                                USE_B = null;
                                MD5KEY = null;
                                SHUZU = null;
                                ABPS = null;

                                TOTAL_RMB = null;
                                PAY_MONEY = null;
                                adapter.notifyDataSetChanged();
                                // 暂无数据
                                nogoods.setVisibility(View.VISIBLE);
                                Toast.makeText(getBaseContext(), "查询内容为空!", Toast.LENGTH_SHORT).show();
                            } else if ("0004".equals(code)) {
                                Toast.makeText(getBaseContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                            } else if ("0005".equals(code)) {
                                Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
                            } else if ("0214".equals(code)) {
                                // 暂无数据
                                nogoods.setVisibility(View.VISIBLE);
                            }
                            // For any STATE not handled above, the only effect is that the
                            // progress dialog is closed.
                            pd.dismiss();
                        } catch (Exception e) {
                            // A reply that cannot be parsed, or a non-numeric PAY_MONEY, ends here
                            // with pd dismissed and a retry toast.
                            e.printStackTrace();
                            pd.dismiss();
                            ToastUtil.toastshow1(getApplicationContext(), "获取数据失败,请重试");
                        }
                        break;
                    // Transport failure or exception from NetUtils: the dialog is closed and a
                    // matching toast is shown.
                    case NetUtils.FAIL:
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        if (msg.what == NetUtils.FAIL) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (msg.what == NetUtils.EXCEP) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        }, String.class);
    }

    /**
     * Time of the last accepted tap, in milliseconds. It is shared by the cancel buttons,
     * duoyingabe and excduoyingabe, so a tap within one second of any of them is ignored.
     */
    long lastClick;

    /**
     * Debounced confirmation for paying without cash. On confirm it shows a non-cancellable
     * progress dialog and calls getAbpdyb, whose reply dismisses that dialog.
     */
    public void excduoyingabe() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return;
        }
        lastClick = System.currentTimeMillis();

        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否直接支付?")
                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pd = Utils.getPd(SubmitbeiActivity.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                getAbpdyb();
            }
        }).show().setCanceledOnTouchOutside(false);

    }

    /**
     * 直接支付订单
     */
    private void getAbpdyb() {
        // Settles the order on the server directly, using the payment fields saved by the last
        // successful getAllOrder, plus the current login ids.
        RequestParams params = new RequestParams("GBK");
        // 当前用户
        final SharedPreferences preferences = getSharedPreferences(
                "loginInfo", Context.MODE_PRIVATE);
        String cid = preferences.getString("CUSTOMER_ID", "").trim();
        String ddid = preferences.getString("DUODUO_ID", "0");
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("duoduoId", ddid);

        // These are posted as stored; after a 0003 reply they are all null.
        params.addBodyParameter("ORDER_ID", ORDER_ID);
        params.addBodyParameter("GET_MONEY", GET_MONEY);
        params.addBodyParameter("GET_MONEYA", GET_MONEYA);
        params.addBodyParameter("USEPV", USEPV);
        params.addBodyParameter("USE_E", USE_E);
        params.addBodyParameter("USE_B", USE_B);
        params.addBodyParameter("MD5KEY", MD5KEY);
        params.addBodyParameter("shuzu", SHUZU);
        params.addBodyParameter("ABPS", ABPS);

        String url = "http://www.shop.example/shopmobile/new/pay_abpdyb_mobile.jsp?action=abpdyb";
        // The reply is parsed the same way as a cancellation reply, and only its STATE field is
        // used.
        htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String result = (String) msg.obj;
                        // 创建gson对象
                        Gson gson = new Gson();
                        String code;
                        try {
                            CheckGoodSubmitInfo submitInfo = gson.fromJson(result.trim(), CheckGoodSubmitInfo.class);
                            code = submitInfo.STATE.trim();
                        } catch (Exception e) {
                            pd.dismiss();
                            ToastUtil.toastshow1(getApplicationContext(), "请求失败,请重试");
                            // Leaves the switch case so code is never read unassigned below; pd
                            // has already been dismissed.
                            break;
                        }
                        pd.dismiss();
                        // STATE 0002 means the payment succeeded, and PaySuccessList is opened for
                        // ORDER_ID; any other STATE shows a failure toast.
                        if ("0002".equals(code)) {
                            Toast.makeText(SubmitbeiActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(SubmitbeiActivity.this, PaySuccessList.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", ORDER_ID);
                            intent.putExtras(bundle);

                            startActivity(intent);
                        } else {
                            ToastUtil.toastshow1(getApplicationContext(), "支付失败!");
                        }
                        break;
                    case NetUtils.FAIL:
                    case NetUtils.EXCEP:
                        pd.dismiss();
                        if (msg.what == NetUtils.FAIL) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (msg.what == NetUtils.EXCEP) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        }, String.class);
    }

    /**
     * Shows the outcome carried in the result Intent's pay_result extra. "success" shows a dialog
     * and then opens PaySuccessList for ORDER_ID, "fail" and "cancel" only show a dialog, and any
     * other value shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent, for example after the user backs out, is ignored.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String result = bundle.getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            // 支付成功
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage("支付成功！");
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 跳转支付列表界面
                    Intent intent = new Intent();
                    intent.setClass(SubmitbeiActivity.this, PaySuccessList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", ORDER_ID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else if (result.equalsIgnoreCase("fail")) {
            // 支付失败
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage("支付失败！");
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (result.equalsIgnoreCase("cancel")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage("用户取消了支付");
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * Sends a WeChat payment request built from fixed literal values instead of a server reply.
     */
    protected void WXCS() {
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID";
        req.partnerId = "WX_PARTNER_ID";
        req.prepayId = "wx201504151538488a5ba0d2410848627432";
        req.nonceStr = "sFRnXbJkuvNZNqYI";
        req.timeStamp = "1429083530";
        req.packageValue = "Sign=WXPay";
        req.sign = "90269d16e3d221e50adfaeab16df7882";
        msgApi.sendReq(req);
    }

    /**
     * Closes the popup, shows a non-cancellable progress dialog, and runs the prepay request on a
     * background thread; every branch of mHandler dismisses that dialog.
     */
    protected void WXPay() {

        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        pdwx = Utils.getPd(this, "正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
        pdwx.setCanceledOnTouchOutside(false);
        pdwx.show();

        new Thread(wxrunnable).start();

    }

    /**
     * 请求微信支付预下单
     */
    Runnable wxrunnable = new Runnable() {
        // Runs on a worker thread. It fetches the WeChat prepay data for ORDER_ID and TOTAL_RMB
        // and hands the parsed JSON, or a failure, to mHandler.
        @Override
        public void run() {
            JSONObject json = null;
            String phoneip = Utils.getPhoneIp();
            final SharedPreferences preferences = getSharedPreferences(
                    "loginInfo", Context.MODE_PRIVATE);
            String cid = preferences.getString("CUSTOMER_ID", "");
            String ddid = preferences.getString("DUODUO_ID", "0");
            // The query string is built by plain concatenation, so every value goes into the
            // request as it is.
            String url = "http://m.shop.example/payer/weixinpay.htm?duoduoId=" + ddid + "&customerId=" + cid + "&ORDER_ID=" + ORDER_ID + "&TOTAL_RMB=" + TOTAL_RMB + "&TOTAL_IMEI="
                    + imei + "&phoneIp=" + phoneip;
            // The message comes from mHandler, so sendMessage delivers it on the main thread. what
            // 0 carries the JSON and what 1 signals any failure.
            Message msg = mHandler.obtainMessage();
            URL imsi = null;
            try {
                imsi = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imsi.openConnection();
                // The connect timeout is 12 seconds; any failure to connect or read goes to the
                // catch below.
                conn.setConnectTimeout(12000);
                conn.setRequestMethod("GET");
                // The body is read with the base class helper and decoded with the platform
                // default charset before JSON parsing.
                byte[] result = BaseActivity1.readStream(conn.getInputStream());
                String s = new String(result);
                json = new JSONObject(s);
                msg.obj = json;
                msg.what = 0;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a body that is not JSON, is reported as what 1.
                msg.what = 1;
                mHandler.sendMessage(msg);

            }
        }
    };

    /**
     * Receives the prepay result on the main thread and turns a good reply into a WeChat PayReq.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject result = (JSONObject) msg.obj;
                    try {

                        // retcode "0" means prepay succeeded. The request's id, nonce, timestamp,
                        // package and sign fields are copied from the reply, and the app and
                        // partner ids are fixed strings.
                        if (result != null
                                && "0".equals(result.getString("retcode"))) {
                            // The order id is stored in the application before sendReq, so code
                            // that handles the later WeChat result can tell which order was paid.
                            app.setOrder_id("");
                            PayReq req = new PayReq();
                            req.appId = "WX_APP_ID";
                            req.partnerId = "WX_PARTNER_ID";
                            req.prepayId = result.getString("prepayid");
                            req.nonceStr = result.getString("noncestr");
                            req.timeStamp = result.getString("timestamp");
                            req.packageValue = result.getString("package");
                            req.sign = result.getString("sign");
                            app.setOrder_id(ORDER_ID);
                            msgApi.sendReq(req);
                            if (pdwx != null) {
                                pdwx.dismiss();
                            }
                        } else {
                            // A null reply also comes here; result.getString then throws, and the
                            // catch below shows the generic retry toast.
                            if (pdwx != null) {
                                pdwx.dismiss();
                            }
                            Toast.makeText(SubmitbeiActivity.this, "返回错误" + result.getString("retmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (pdwx != null) {
                            pdwx.dismiss();
                        }
                        Toast.makeText(SubmitbeiActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The worker thread failed, so an error dialog is shown instead of a toast.
                case 1:
                    if (pdwx != null) {
                        pdwx.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitbeiActivity.this);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");

                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                // Other message codes only close the progress dialog.
                default:
                    if (pdwx != null) {
                        pdwx.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing here.
     */
    @Override
    public void run() {
    }
}
