/*
 * Shows one unpaid order and lets the user pay for it or cancel it. On creation it reads the order
 * bean from the launching intent, fills the header views and a one-row list, and posts an order
 * query; that query's handler copies the payable amounts and signing values into public static
 * fields. Each payment path reads those fields: a channel popup (UnionPay, WeChat Pay or Alipay)
 * when the cash amount is above zero, otherwise a direct settlement request. The flag connState
 * starts true and is cleared when the order query answers, so the pay button refuses taps until
 * then; each payment path sets it again before its request and clears it in its callback.
 * Cancelling sends the order id that the list adapter records while it draws its row.
 */
package com.dd369.doying.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.domain.PayResult;
import com.dd369.doying.domain.SubmitInfo;
import com.dd369.doying.domain.SubmitRootInfo;
import com.dd369.doying.domain.UnionTn;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.pay.PaySuccessList;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.ui.PayCheckPopupWindow;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.FormatUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DzfOrderActivity extends Activity {
    @ViewInject(R.id.orderInfo_back)
    private ImageButton orderInfo_back;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_dizhi)
    private TextView tv_dizhi;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.mlv_name)
    private MyListView mlv_name;
    @ViewInject(R.id.tv_prdprice)
    private TextView tv_prdprice;
    @ViewInject(R.id.tv_send_money)
    private TextView tv_send_money;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    @ViewInject(R.id.tv_buy_now)
    private TextView tv_buy_now;
    @ViewInject(R.id.sv_root)
    private ScrollView sv_root;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_ordernum)
    private TextView tv_ordernum;
    @ViewInject(R.id.tv_zhuangtai)
    private TextView tv_zhuangtai;
    @ViewInject(R.id.iv_pic)
    private ImageView tv1;
    @ViewInject(R.id.tv_cancel_order)
    private TextView tv_cancel_order;


    /**
     * Order passed in by the caller under the intent key "bean". It drives the header texts, the
     * adapter's row count (one row when set, none when null) and the order id sent in the query;
     * the "0003" reply sets it to null.
     */
    private SubmitRootInfo dataSubmit;
    // 结算信息
    private ArrayList<SubmitRootInfo> dataChkSelSubmit = new ArrayList<SubmitRootInfo>();
    // 防止网络异常
    private boolean iswork = false;
    // 结算信息
    private SubmitInfo submitchkSelInfo = null;
    // 结算信息
    private SubmitInfo orderlist = null;
    /**
     * Replaced in onCreate by the intent extra "infos"; the adapter's getItem reads from it even
     * though the row itself is drawn from dataSubmit.
     */
    private ArrayList<SubmitRootInfo> list = new ArrayList<SubmitRootInfo>();
    private HttpHandler<String> htpH;
    /**
     * Starts true, so the pay button shows "network busy" until handlerChkSel has handled the
     * order query. Each payment choice sets it back to true, and each payment callback sets it to
     * false again.
     */
    private boolean connState = true;
    private MyApplication app;
    /**
     * Settlement values filled from the order query's "0002" reply and nulled on "0003". Because
     * they are static they outlive this activity and are shared by all of its instances. They are
     * sent as they are in the direct-pay, UnionPay, WeChat Pay and Alipay requests.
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
    /**
     * Order id used by the cancel request; only getView of the adapter assigns it, so it stays
     * null until the row has been drawn.
     */
    private String Odrer_id;
    public static String TOTAL_RMB;

    /**
     * Cash amount still to pay, as text from the order query. The buy click parses it to choose
     * between the payment popup (above zero) and direct payment (zero, empty, null or
     * unparseable).
     */
    public String PAY_MONEY;
    private String state = "1";
    private int curPage = 1;// 当前页

    // 页显示书默认30
    private int pageNum = 30;
    /**
     * Device id sent as TOTAL_IMEI in the WeChat Pay and Alipay requests; it is read on each buy
     * click once the phone-state permission has been granted.
     */
    private String imei = "";
    private TelephonyManager mTm;

    private PayCheckPopupWindow menuWindow;
    /**
     * Vertical offset for the payment popup. onCreate replaces it with half the screen height plus
     * ten, negated; for example a height of 1920 gives -970, which lifts the popup above the buy
     * button.
     */
    private int yoffInPixels = -400;
    int position;
    /**
     * 忙,防止用户多次点击
     */
    private LoadingDialog pd;
    // 微信支付用到的
    private IWXAPI msgApi;
    /**
     * Created lazily by wxPay with its own cache and charset settings, separate from httpUtils.
     */
    private HttpUtils httpWx;
    /**
     * Request code for the phone-state permission prompt started by the buy click.
     */
    private static final int RC_PHONE_STATE = 123;
    /**
     * Created in getSelChkData with a GBK response charset. getAbpdyb reuses it, so getSelChkData
     * has to run first, which onCreate does.
     */
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitty_dzf_order);
        ViewUtils.inject(this);
        app = (MyApplication) getApplication();
        // Clears any order id left on the application object; the WeChat Pay handler sets it again
        // just before it sends the request.
        app.setOrder_id("");
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        orderInfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_zhuangtai.setText("等待买家付款");

        dataSubmit = (SubmitRootInfo) getIntent().getSerializableExtra("bean");
        list = (ArrayList<SubmitRootInfo>) getIntent().getSerializableExtra("infos");
        // getExtras() is called directly, so the activity expects to be started with extras
        // present.
        position = getIntent().getExtras().getInt("position");
        // Starts the order query now. The pay button stays blocked until this query answers, and
        // the static settlement fields stay unset until it answers with "0002".
        getSelChkData();
        tv_phone.setText(dataSubmit.MOBILE);
        tv_name.setText(dataSubmit.RECEIVER);
        tv_dizhi.setText(dataSubmit.ADDRESS);
        tv_prdprice.setText("￥" + dataSubmit.modPrice);
        menuWindow = new PayCheckPopupWindow(DzfOrderActivity.this);
        // MyApplication.height is read as a pixel height; half of it, plus ten, is negated so the
        // popup opens upward from the button.
        yoffInPixels = -(MyApplication.height / 2) - 10;
        if (dataSubmit != null) {
            tv_shopname.setText(dataSubmit.shopName);
            tv_ordernum.setText(dataSubmit.orderId);
            tv_date.setText(dataSubmit.in_date);
            tv_send_money.setText("￥" + dataSubmit.sendMoney);
            sv_root.scrollTo(0, 0);

            // The adapter has one row when dataSubmit is set, and drawing that row fills tv_pay
            // and Odrer_id.
            mlv_name.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // 选中去结算按钮
            tv_buy_now.setSelected(true);

            tv_buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double pay = 0;
                    // Disables the button while this click is handled; each early return below
                    // enables it again.
                    tv_buy_now.setEnabled(false);
                    // getDeviceId further down needs READ_PHONE_STATE. Without it the code only
                    // asks for the permission and returns; nothing here resumes the click, so the
                    // user taps again after granting.
                    if (!EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(DzfOrderActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, RC_PHONE_STATE);
                        tv_buy_now.setEnabled(true);
                        return;
                    }


                    // Blocks payment while a query or payment request is in flight, including the
                    // first order query started in onCreate.
                    if (connState) {
                        ToastUtil.toastMsg(getApplicationContext(), "网络忙,稍后重试");
                        tv_buy_now.setEnabled(true);
                        return;
                    }

                    // A parse failure is swallowed and leaves pay at 0, which sends the user down
                    // the direct-pay path.
                    if (PAY_MONEY != null && !"".equals(PAY_MONEY)) {
                        try {
                            pay = Double.valueOf(PAY_MONEY);
                        } catch (Exception e) {
                        }
                    }
                    // Any cash amount above zero opens the channel popup; for example PAY_MONEY
                    // "12.50" gives 12.5 and shows the popup, while "0.00" goes to excduoyingabe.
                    if (pay > 0) {
                        mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        imei = mTm.getDeviceId();
                        // When the device id is empty, a fixed fallback string is used so the
                        // payment requests still carry a TOTAL_IMEI value.
                        if (TextUtils.isEmpty(imei)) {
                            imei = "123456789400";
                        }
                        // The button is enabled again right after the popup opens. A second tap
                        // before a channel is chosen shows the popup again and replaces the three
                        // listeners below.
                        menuWindow.showAsDropDown(DzfOrderActivity.this.tv_buy_now, 0, DzfOrderActivity.this.yoffInPixels);

                        // Listeners are reattached on every buy click. Each one shows the shared
                        // loading dialog, closes the popup and sets connState before it starts its
                        // request.
                        menuWindow.pay_unionpay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pd == null) {
                                    pd = new LoadingDialog(DzfOrderActivity.this, R.layout.view_tips_loading2);
                                    pd.setCanceledOnTouchOutside(false);
                                }
                                pd.show();
                                if (menuWindow != null) {
                                    menuWindow.dismiss();
                                }
                                // Set before the request so that a new buy tap is refused until
                                // the UnionPay callback clears it.
                                connState = true;
                                getUnionTn();
                            }
                        });
                        // 微信支付
                        menuWindow.pay_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The loading dialog is created once and reused by every payment
                                // path and by the cancel flow.
                                if (pd == null) {
                                    pd = new LoadingDialog(DzfOrderActivity.this, R.layout.view_tips_loading2);
                                    pd.setCanceledOnTouchOutside(false);
                                }
                                pd.show();
                                if (menuWindow != null) {
                                    menuWindow.dismiss();
                                }
                                connState = true;
                                wxPay();
                            }
                        });
                        // 支付宝支付
                        menuWindow.pay_ali.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pd == null) {
                                    pd = new LoadingDialog(DzfOrderActivity.this, R.layout.view_tips_loading2);
                                    pd.setCanceledOnTouchOutside(false);
                                }
                                pd.show();
                                if (menuWindow != null) {
                                    menuWindow.dismiss();
                                }
                                connState = true;
                                aliPay();
                            }
                        });
                    } else {
                        excduoyingabe();
                    }
                    tv_buy_now.setEnabled(true);
                }
            });

            // 取消订单
            tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // iswork guards only the cancel request; acce2no clears it in both callbacks.
                    if (iswork) {
                        ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                        return;
                    }
                    final AlertCommDialog alertDialog = new AlertCommDialog(DzfOrderActivity.this);
                    alertDialog.setContent("确认取消订单吗");
                    alertDialog.setDisflag(false);
                    alertDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                        @Override
                        public void event() {
                            // Unlike the payment paths, this branch does not call
                            // setCanceledOnTouchOutside(false) when it is the first to create the
                            // dialog.
                            if (pd == null) {
                                pd = new LoadingDialog(DzfOrderActivity.this, R.layout.view_tips_loading2);
                            }
                            pd.show();
                            iswork = true;
                            HttpParams params = new HttpParams();
                            params.put("orderId", Odrer_id);
                            params.put("customerId", Utils.getCustomer(getApplicationContext()));
                            // The value 2 is passed as the type argument, which acce2no does not
                            // read.
                            acce2no("http://www.mall.example/mallmobile/new/order_index_mobile.jsp?action=del_order", params, 2, alertDialog);
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }


    /**
     * Posts the cancel request and handles the reply. A STATE of "0002" closes the confirm dialog,
     * shows the server message, sets MyApplication.RATEUP and finishes the activity; any other
     * STATE only shows the message. On failure, a missing response means no connection, 4xx maps
     * to "address error", 5xx to "service error" and anything else to "network error"; for example
     * 404 shows "地址错误".
     */
    private void acce2no(final String url, HttpParams params, int type, final AlertCommDialog alertDialog) {
        OkGo.post(url)
                .params(params)
                .execute(new JsonCommCallback<BaseList>() {
                    @Override
                    public void onSuccess(BaseList baseList, Call call, Response response) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        iswork = false;
                        if ("0002".equals(baseList.STATE)) {
                            if (alertDialog != null) {
                                alertDialog.setDismiss();
                            }
                            ToastUtil.toastMsg(getApplicationContext(), baseList.MESSAGE);
                            // A static flag on the application class, set only when the cancel
                            // succeeds; it is not read in this file.
                            MyApplication.RATEUP = true;
                            finish();
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), baseList.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        iswork = false;
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }
                    }
                });
    }

    /**
     * 多赢支付
     */
    long lastClick;

    /**
     * Direct payment, used when the cash amount is not above zero. A confirm dialog leads to
     * getAbpdyb. Taps within 1000 ms of the previous one are ignored; lastClick starts at 0, so
     * the first tap always passes.
     */
    public void excduoyingabe() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return;
        }
        lastClick = System.currentTimeMillis();
        AlertCommDialog dialog = new AlertCommDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("是否直接支付?");
        dialog.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                // Blocks the buy button until getAbpdyb's handler clears the flag on success,
                // failure or exception.
                connState = true;
                if (pd == null) {
                    pd = new LoadingDialog(DzfOrderActivity.this,
                            R.layout.view_tips_loading2);
                    pd.setCanceledOnTouchOutside(false);
                }
                pd.show();
                getAbpdyb();
            }
        });
        dialog.show();
        // Re-enables the buy button whether or not the dialog is confirmed; the buy click also
        // enables it after this returns.
        tv_buy_now.setEnabled(true);
    }

    /**
     * Settles the order from the static values filled by the order query and the login ids kept in
     * the "loginInfo" preferences. The request body is encoded as GBK, and the handle is kept in
     * htpH so onDestroy can cancel it.
     */
    private void getAbpdyb() {
        // 网络请求结算
        RequestParams params = new RequestParams("GBK");

        SharedPreferences userParam = getSharedPreferences("loginInfo",
                Activity.MODE_PRIVATE);
        // Only the customer id is trimmed; the duoduo id defaults to "0" when it is missing.
        String customerId = userParam.getString("CUSTOMER_ID", "").trim();
        String duoduoId = userParam.getString("DUODUO_ID", "0");

        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("duoduoId", duoduoId);

        params.addBodyParameter("ORDER_ID", ORDER_ID);
        params.addBodyParameter("GET_MONEY", GET_MONEY);
        params.addBodyParameter("GET_MONEYA", GET_MONEYA);
        params.addBodyParameter("USEPV", USEPV);
        params.addBodyParameter("USE_E", USE_E);
        params.addBodyParameter("USE_B", USE_B);
        params.addBodyParameter("MD5KEY", MD5KEY);
        params.addBodyParameter("shuzu", SHUZU);
        params.addBodyParameter("ABPS", ABPS);

        // NetUtils delivers the outcome to this Handler as SUCESS, FAIL or EXCEP in msg.what, with
        // the body in msg.obj on success.
        htpH = NetUtils
                .postHttp(
                        httpUtils,
                        "http://www.mall.example/mallmobile/new/pay_abpdyb_mobile.jsp?action=abpdyb", params,
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case NetUtils.SUCESS:

                                        final String html = (String) msg.obj;
                                        // connState is cleared and the dialog dismissed before
                                        // parsing, so a malformed body still unblocks the button
                                        // and only shows "request failed".
                                        connState = false;
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        Gson gson2 = new Gson();
                                        String code;
                                        try {
                                            // Only the STATE field of the reply is used; the whole
                                            // body is parsed as CheckGoodSubmitInfo and STATE is
                                            // trimmed.
                                            code = gson2.fromJson(html.trim(), CheckGoodSubmitInfo.class).STATE.trim();
                                        } catch (Exception e) {
                                            ToastUtil.toastMsg(getApplicationContext(), "请求失败,请重试");
                                            break;
                                        }
                                        // On "0002" it opens PaySuccessList with the order id and
                                        // sets MyApplication.DAIZHIFU, the same steps the Alipay
                                        // success branch takes; this activity stays open.
                                        if ("0002".equals(code)) {
                                            Toast.makeText(DzfOrderActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(DzfOrderActivity.this, PaySuccessList.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderid", ORDER_ID);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            MyApplication.DAIZHIFU = true;

                                        } else {
                                            ToastUtil.toastMsg(getApplicationContext(), "支付失败!");
                                        }
                                        break;
                                    // FAIL and EXCEP share the cleanup and differ only in their
                                    // toast.
                                    case NetUtils.FAIL:
                                    case NetUtils.EXCEP:
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        connState = false;
                                        if (msg.what == NetUtils.FAIL) {
                                            Toast.makeText(
                                                    DzfOrderActivity.this.getApplicationContext(), "网络异常",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        if (msg.what == NetUtils.EXCEP) {
                                            Toast.makeText(
                                                    DzfOrderActivity.this.getApplicationContext(), "数据异常",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }

                        }, String.class);
    }

    /**
     * 获取银联支付流水号
     */

    private void getUnionTn() {
        // Asks the server for a UnionPay transaction number for the static order id and total. The
        // tag lets requests be cancelled by this activity, but onDestroy here cancels only htpH.
        OkGo.post("http://www.mall.example/mallmobile/new/cart_tn_mobile.jsp")// 请求方式和请求url
                .params("ABPS", ABPS)
                .params("ORDER_ID", ORDER_ID)
                .params("TOTAL_RMB", TOTAL_RMB)
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .execute(new JsonCommCallback<UnionTn>() {
                    @Override
                    public void onSuccess(UnionTn unionTn, Call call, Response response) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Only "0002" launches the UnionPay plugin, passing the returned TN; any
                        // other state shows the server's MESSAGE and no plugin is started.
                        if ("0002".equals(unionTn.STATE)) {
                            doStartUnionPayPlugin(DzfOrderActivity.this, unionTn.TN, "00");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), unionTn.MESSAGE);
                        }
                        // Cleared after either outcome so the buy button can be used again.
                        connState = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        connState = false;
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }
                    }
                });
    }

    /**
     * *****************************************************
     * 功 能: 银联支付调用 参 数: Activity activity: 调用方activity String tn : 银联流水号
     * String mode : "00"：银联正式环境 返 回 值: 无
     * *****************************************************
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands the transaction number to the UnionPay SDK, which opens its PayActivity. No
        // onActivityResult appears in this class.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }

    /**
     * Requests WeChat Pay parameters for the order. The reply comes back to the hdwx handler on
     * the main thread, which builds the PayReq and sends it through msgApi.
     */
    private void wxPay() {
        // The client is built once: a 10-second cache expiry, a cache size of 0 and UTF-8
        // responses. Later calls reuse it.
        if (null == httpWx) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(10 * 1000);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        SharedPreferences userParam = getSharedPreferences("loginInfo",
                MODE_PRIVATE);
        String customerId = userParam.getString("CUSTOMER_ID", "");
        String duoduoId = userParam.getString("DUODUO_ID", "0");

        // The type field is always sent empty.
        String type = "";
        String phoneIp = Utils.getPhoneIp() + "";

        // UTF-8 here, while the settlement and order-query requests use GBK.
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("customerId", customerId);

        params.addBodyParameter("ORDER_ID", ORDER_ID);
        params.addBodyParameter("TOTAL_RMB", TOTAL_RMB);
        params.addBodyParameter("TOTAL_IMEI", imei);
        params.addBodyParameter("phoneIp", phoneIp);

        params.addBodyParameter("type", type);
        // retcode、retmsg、appid、partnerid、prepayid、noncestr、timestamp
        // 、package、sign
        params.addBodyParameter(
                "body",
                getResources().getString(R.string.app_name) + " 购物订单："
                        + ORDER_ID);

        NetUtils.postHttpWX(httpWx, "http://m.mall.example/payer/weixinpay.htm",
                params, hdwx);
    }

    /**
     * Handles the WeChat Pay parameter reply. Whatever msg.what is, including EXCEP, which has no
     * case of its own, the code after the switch dismisses the dialog and clears connState.
     */
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    PayBean PayBean;
                    String wxhtml = (String) msg.obj;
                    JSONObject member;
                    try {
                        // A missing key or a body that is not JSON throws JSONException, which is
                        // reported as "service error".
                        member = new JSONObject(wxhtml);
                        String state = member.getString("retcode");
                        // retcode "0" means the reply carries the signed fields for PayReq; any
                        // other code shows retmsg.
                        if ("0".equals(state)) {
                            // The order id is cleared first and set again just before sendReq, so
                            // it is only set on the application object when a request is actually
                            // sent.
                            app.setOrder_id("");
                            PayReq req = new PayReq();
                            req.appId = member.getString("appid");
                            req.partnerId = member.getString("partnerid");
                            req.prepayId = member.getString("prepayid");
                            req.nonceStr = member.getString("noncestr");
                            req.timeStamp = member.getString("timestamp");
                            req.packageValue = member.getString("package");
                            req.sign = member.getString("sign");

                            // Stores the order id and a payWay value of 999 on the application
                            // object before handing the request to WeChat.
                            PayBean = new PayBean();
                            PayBean.order_id = ORDER_ID;
                            PayBean.payWay = 999;
                            app.setPayBean(PayBean);

                            app.setOrder_id(ORDER_ID);
                            msgApi.sendReq(req);
                        } else {

                            String retmsg = member.getString("retmsg");
                            ToastUtil
                                    .toastMsg(
                                            getApplicationContext(),
                                            retmsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil
                                .toastMsg(
                                        getApplicationContext(),
                                        "服务异常");
                    }

                    break;
                case NetUtils.FAIL:
                    ToastUtil
                            .toastMsg(
                                    getApplicationContext(),
                                    "网络异常");
                    break;
            }
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            connState = false;

        }
    };
    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Asks the server for an Alipay order string for the order, then passes the whole response
        // body to the Alipay SDK as that string.
        final String customerId = Utils.getCustomer(getApplicationContext());
        String duoduoId = Utils.getdym(getApplicationContext());
        String phoneIp = Utils.getPhoneIp() + "";

        HttpParams params = new HttpParams();
        params.put("duoduoId", duoduoId);
        params.put("customerId", customerId);

        params.put("ORDER_ID", ORDER_ID);
        params.put("TOTAL_RMB", TOTAL_RMB);
        params.put("TOTAL_IMEI", imei);
        params.put("phoneIp", phoneIp);

        params.put("type", "");
        // terminal and scene are sent as fixed values.
        params.put("terminal", "3");
        params.put("scene", "3");
        params.put("body", getResources().getString(R.string.app_name) + " 购物订单："
                + ORDER_ID);
        // StringCallback hands back the raw body without parsing it.
        OkGo.post("http://m.mall.example/payer/aliapppay.htm").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(final String responseBody, Call call, Response response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                connState = false;
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                // posts its result map to aliHandler as message 1.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(DzfOrderActivity.this);
                        // The second argument asks the SDK to show its loading indicator while the
                        // payment is processed.
                        Map<String, String> result = alipay.payV2(responseBody, true);
                        Message msgAlipay = new Message();
                        msgAlipay.what = 1;
                        msgAlipay.obj = result;
                        aliHandler.sendMessage(msgAlipay);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // On error the dialog is closed and the button unblocked, with no toast.
                connState = false;
            }
        });
    }

    /**
     * Runs on the main thread with the result map from the Alipay thread. Any what other than 1 is
     * ignored.
     */
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // The status is compared as text; any value other than "9000" is shown after
                // "支付失败", for example "支付失败6001".
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent intent = new Intent(DzfOrderActivity.this, PaySuccessList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", ORDER_ID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MyApplication.DAIZHIFU = true;
                } else {
                    // 该笔订单支付失败，请核实流水号是否存在，重新支付！
                    Toast.makeText(DzfOrderActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Queries this order by id, one page of up to pageNum entries with the action "tobe_order",
     * and sends the reply, parsed as SubmitInfo, to handlerChkSel. It also creates the shared GBK
     * client the direct-pay path uses.
     */
    private void getSelChkData() {
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GBK");
            httpUtils.configHttpCacheSize(0);
        }
        String duoduoId = Utils.getdym(getApplication());
        String customerId = Utils.getCustomer(getApplicationContext());

        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("customerId", customerId);
        params.addQueryStringParameter("page", curPage + "");
        params.addQueryStringParameter("perPage", pageNum + "");
        params.addQueryStringParameter("action", "tobe_order");
        params.addQueryStringParameter("duoduoId", duoduoId);
        // Only this order's id is sent, so the reply describes only it.
        params.addQueryStringParameter("orderIds", dataSubmit.orderId);
        htpH = NetUtils.postHttp(httpUtils,
                "http://www.mall.example/mallmobile/new/order_index_mobile.jsp", params,
                handlerChkSel, SubmitInfo.class);
    }

    /**
     * Handles the order query. On "0002" it fills the static settlement fields and PAY_MONEY. On
     * "0003" it clears them and the bound order. Other states only show a toast. Every branch,
     * including unknown message types, clears connState, which is what first enables the buy
     * button.
     */
    private Handler handlerChkSel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.FAIL:
                    Toast.makeText(DzfOrderActivity.this.getApplicationContext(),
                            "网络异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    break;
                case NetUtils.EXCEP:
                    Toast.makeText(DzfOrderActivity.this, "数据异常",
                            Toast.LENGTH_SHORT).show();
                    connState = false;
                    break;
                case NetUtils.SUCESS:

                    submitchkSelInfo = null;
                    SubmitInfo mark = (SubmitInfo) msg.obj;
                    submitchkSelInfo = mark;
                    String state = submitchkSelInfo.STATE;
                    String message = submitchkSelInfo.MESSAGE;

                    // orderlist is not assigned anywhere in this class, so the copy into
                    // dataChkSelSubmit below does not run.
                    if ("0002".equals(state)) {
                        if (null != orderlist && null != orderlist.root) {
                            dataChkSelSubmit = orderlist.root;
                        }

                        // Each value is trimmed, so a field missing from the reply throws here
                        // before connState is cleared.
                        ORDER_ID = submitchkSelInfo.ORDER_ID.trim();
                        GET_MONEY = submitchkSelInfo.GET_MONEY.trim();
                        GET_MONEYA = submitchkSelInfo.GET_MONEYA.trim();
                        USEPV = submitchkSelInfo.USEPV.trim();
                        USE_E = submitchkSelInfo.USE_E.trim();
                        USE_B = submitchkSelInfo.USE_B.trim();
                        MD5KEY = submitchkSelInfo.MD5KEY.trim();
                        SHUZU = submitchkSelInfo.SHUZU.trim();
                        ABPS = submitchkSelInfo.ABPS.trim();
                        TOTAL_RMB = submitchkSelInfo.TOTAL_RMB.trim();

                        // Only USEPV, USE_E and TOTAL_RMB are passed through
                        // FormatUtils.FormatPrice after trimming; the other values are sent
                        // exactly as the server returned them.
                        PAY_MONEY = submitchkSelInfo.PAY_MONEY.trim();
                        USEPV = FormatUtils.FormatPrice(USEPV);
                        USE_E = FormatUtils.FormatPrice(USE_E);
                        TOTAL_RMB = FormatUtils.FormatPrice(TOTAL_RMB);
                    } else if ("0001".equals(state) || "0214".equals(state)) {
                        Toast.makeText(getBaseContext(), "查询失败,请重试",
                                Toast.LENGTH_SHORT).show();
                    } else if ("0003".equals(state)) {
                        // Clearing dataSubmit makes the adapter report zero rows, so the order row
                        // disappears.
                        if (dataSubmit != null) {
                            dataSubmit = null;
                            adapter.notifyDataSetChanged();
                        }
                        // All settlement values and PAY_MONEY are nulled together, so an earlier
                        // order's values cannot be sent with this one.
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
                        Toast.makeText(getBaseContext(), "查询内容为空!",
                                Toast.LENGTH_SHORT).show();
                    } else if ("0004".equals(state)) {
                        Toast.makeText(getBaseContext(), "请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if ("0005".equals(state)) {
                        Toast.makeText(getBaseContext(), "验证未通过",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }
                    connState = false;
                    break;
                default:
                    connState = false;
                    break;
            }
        }
    };

    /**
     * Draws the single order row from dataSubmit. It also writes the unit-price line into tv_pay
     * and the order id into Odrer_id, so those are set only after the list has drawn.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // One row for the bound order, none when it is null.
            return (null == dataSubmit ? 0 : 1);
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;
            ViewHoder hoder = null;
            // A new row view hides the title group, status, logistics, after-sales and buy/cancel
            // parts, because this screen shows only product, count and price.
            if (convertView == null) {
                v = View.inflate(DzfOrderActivity.this,
                        R.layout.activity_order_xiangqing_item, null);
                hoder = new ViewHoder();

                // 设置显示组
                hoder.rl_title_group = v
                        .findViewById(R.id.rl_title_group);
                // 产品名称
                hoder.tv_prdname = (TextView) v.findViewById(R.id.tv_prdname);
                // 图片
                hoder.iv_prd = (ImageView) v.findViewById(R.id.iv_prd);
                // 产品描述
                hoder.tv_prdname_attr = (TextView) v.findViewById(R.id.tv_prdname_attr);
                // 价格
                hoder.tv_price = (TextView) v.findViewById(R.id.tv_price);
                // 店铺
                hoder.ll_shop = (LinearLayout) v.findViewById(R.id.ll_shop);

                //待付款状态;
                hoder.tv_state = (TextView) v.findViewById(R.id.tv_state);
                hoder.tv_state.setVisibility(View.GONE);
                hoder.rl_wl = (RelativeLayout) v.findViewById(R.id.rl_wl);
                hoder.rl_wl.setVisibility(View.GONE);
                hoder.ll_buy_or_cancel = (LinearLayout) v.findViewById(R.id.ll_buy_or_cancel);
                hoder.ll_buy_or_cancel
                        .setVisibility(View.GONE);
                hoder.tv_wl_name = (TextView) v.findViewById(R.id.tv_wl_name);
                hoder.tv_wl_id = (TextView) v.findViewById(R.id.tv_wl_id);
                hoder.tv_subyes = (TextView) v.findViewById(R.id.tv_subyes);
                hoder.tv_subyes.setVisibility(View.GONE);
                hoder.tv_no = (TextView) v.findViewById(R.id.tv_no);
                hoder.tv_no.setVisibility(View.GONE);
                hoder.rl_title_group.setVisibility(View.GONE);
                v.setTag(hoder);
            } else {
                v = convertView;
                hoder = (ViewHoder) v.getTag();
            }

            // The row always shows dataSubmit whatever position is passed, which matches the count
            // of at most one.
            SubmitRootInfo itemSubmitInfo = dataSubmit;
            String pic = itemSubmitInfo.pic;
            // A root-relative picture path is prefixed with the mall host; a full URL or null is
            // passed to Glide unchanged.
            if (null != pic && pic.startsWith("/")) {
                pic = "http://www.mall.example" + pic;
            }
            Glide.with(DzfOrderActivity.this)
                    .load(pic)
                    .into(hoder.iv_prd);
            final String dybA = itemSubmitInfo.DYB_A;
            final String dybB = itemSubmitInfo.DYB_B;
            final String ORDER_PRICE = itemSubmitInfo.ORDER_PRICE;
            final String ORDER_E_PRICE = itemSubmitInfo.ORDER_PRICE;
            String pv_price = itemSubmitInfo.pv_price;
            // pv_price, is_lpq, perPrice and nums are parsed as numbers, so a blank or non-numeric
            // value throws here while the row is drawn.
            Double price = Double.valueOf(pv_price);

            final String CTL = itemSubmitInfo.CTL;
            final String proId = itemSubmitInfo.productId;

            final String ATTR = itemSubmitInfo.ATTR;

            final String orderId = itemSubmitInfo.orderId;
            // The cancel request sends this value.
            Odrer_id=orderId;
            final int is_lpq = Integer.valueOf(itemSubmitInfo.is_lpq);
            String singlePrice = itemSubmitInfo.perPrice;
            Double price2 = Double.valueOf(singlePrice);
            String num = itemSubmitInfo.nums;
            // price3 is the unit price times the count; for example perPrice "12.5" and nums "2"
            // give 25.0.
            int numbers = Integer.valueOf(num);
            // 单价或者e券总额
            Double price3 = Double.valueOf(singlePrice) * numbers;

            // 基本的的设置
            hoder.tv_prdname.setText(itemSubmitInfo.prodName);

            // 现金订单
            hoder.tv_prdname_attr.setText("数量:" + num);

            // is_lpq picks the price wording: 0 shows cash only; values other than 1 and 4 use
            // "e券"; 1 and 4 use "E点" for the point part.
            if (is_lpq == 0) {// 普通购物车现金支付
                hoder.tv_price.setText("￥" + itemSubmitInfo.perPrice);
                tv_pay.setText("单价:￥" + price3);
            } else if (is_lpq != 1 && is_lpq != 4) {
                // A point price written as "0" or "0.0" shows the point amount only; for example
                // pv_price "0" with two items shows "单价:0.0e券".
                if ("0.0".equals(pv_price) || "0".equals(pv_price)) {// 全E石支付
                    hoder.tv_price.setText(pv_price + " e券");
                    tv_pay.setText("单价:" + price * numbers + "e券");
                } else {// 现金和EBP支付
                    hoder.tv_price.setText("￥" + itemSubmitInfo.perPrice + "+"
                            + pv_price + " e券");
                    tv_pay.setText(("单价:￥" + price3 + "+" + (price
                            * numbers) + "E点"));
                }
            } else {
                // Same split for is_lpq 1 or 4. The zero case still writes "e券" on the total line
                // while the row says "E点".
                if ("0.0".equals(pv_price) || "0".equals(pv_price)) {// 全E石支付
                    hoder.tv_price.setText(pv_price + " E点");
                    tv_pay.setText("单价:" + price * numbers + "e券");
                } else {// 现金和EBP支付
                    hoder.tv_price.setText("单价:￥" + itemSubmitInfo.perPrice
                            + "+" + pv_price + "E点");
                    tv_pay.setText("单价:￥" + price3 + "+" + (price
                            * numbers) + "E点");
                }
            }
            // Tapping the row opens the product page for the order's product id.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DzfOrderActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("productId", proId);
                    startActivity(intent);
                }
            });
            return v;
        }

        // Holds the views of a drawn row so a recycled convertView can reuse them without looking
        // them up again.
        class ViewHoder {
            // 整个布局项组
            public View rl_title_group;
            // 选择按钮
            public LinearLayout ll_shop;
            // 图片
            public ImageView iv_prd;
            // 商品名称
            public TextView tv_prdname;
            // 商品属性
            public TextView tv_prdname_attr;
            //售后
            public TextView tv_no;
            public TextView tv_subyes;
            // 价格
            public TextView tv_price;

            //物流
            public RelativeLayout rl_wl;
            public TextView tv_wl_name;
            public TextView tv_wl_id;
            //购买按钮
            public LinearLayout ll_buy_or_cancel;
            //显示单个项目的状态
            public TextView tv_state;


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // htpH holds only the most recent xUtils request, from getSelChkData or getAbpdyb. The
        // OkGo and WeChat requests are not cancelled here.
        if (this.htpH != null && !this.htpH.isCancelled()) {
            htpH.cancel();
        }
    }


}
