/*
 * Runs a recharge screen: the user picks an amount and one of three payment channels (WeChat Pay,
 * UnionPay or Alipay), and the screen pays that amount through the chosen channel. A submit click
 * first checks the shop id and then calls excuseFun. excuseFun makes sure READ_PHONE_STATE is
 * granted, reads the device id, checks the payF busy flag and posts an order request. The order
 * result reaches a channel-specific Handler, which makes a second request for payment data. That
 * data is passed to the WeChat API, to Alipay's PayTask on a worker thread, or to the UnionPay
 * plugin, whose result returns through onActivityResult. All stages share payF, the pd1/pd2
 * loading dialogs and the submit button's enabled state. Each terminal path clears the flag and
 * restores the button, and a confirmed payment sets MyApplication.bsjRecharge.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.PayResult;
import com.dd369.doying.domain.RechargeBbiInfo;
import com.dd369.doying.domain.RechargeBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.CustomBanks;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MoneyPicker2;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report grant and denial results for
 * the phone-state permission back to this activity.
 */
public class BsjWinWinBankActivity extends Activity implements
        EasyPermissions.PermissionCallbacks {
    @ViewInject(R.id.moneyPicker)
    private MoneyPicker2 moneyPicker;
    @ViewInject(R.id.banks)
    private CustomBanks banks;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    private RechargeBean bean;
    @ViewInject(R.id.recharge_msg_dir)
    private TextView recharge_msg_dir;// 提示
    /**
     * Holds the tag of the selected channel. onCreate sets it to "SKWX" to match the preselected
     * WeChat option, and excuseFun overwrites it from banks.getTag() on every submit. Only "SKWX",
     * "9999" and "AZFB" start a request.
     */
    private String payWay = "";
    private IWXAPI msgApi;
    private MyApplication app;
    /**
     * Filled by excuseFun before any request is made, and later sent as TOTAL_IMEI in the
     * second-stage WeChat and Alipay requests built by handler4 and handler5.
     */
    private String imei = "";
    /**
     * Taken from the intent bean in onCreate and refreshed on each submit click. It is sent as
     * shop_duoduoId in all three order requests.
     */
    private String shop_ddid = "";
    /**
     * The shop name from the bean, or "" when there is no bean. It is used in the title and in the
     * "body" description of the WeChat and Alipay payment requests.
     */
    private String name = "";
    private static final int RC_PHONE_STATE = 123;
    /**
     * Busy flag. It is set true just before an order request and cleared on every failure path and
     * after each channel hands over or finishes. While it is true, excuseFun shows a toast and
     * returns, so two orders cannot run at once.
     */
    private boolean payF = false;
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * 中国银联：DYB-银联支付
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    RechargeBbiInfo info = (RechargeBbiInfo) msg.obj;
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("ABPS", info.ABPS);
                    params.addBodyParameter("ORDER_ID", info.ORDER_ID);
                    params.addBodyParameter("TOTAL_RMB", info.TOTAL_RMB);
                    payU("https://www.payshop.example/mobile/new/cart_tn_mobile.jsp", params);
                    break;
                case 300:
                    if (pd2 != null) {
                        pd2.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "获取失败",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    payF = false;
                    break;
                case 400:
                    if (pd2 != null) {
                        pd2.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    payF = false;
                    break;
                case 500:
                    if (pd2 != null) {
                        pd2.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "服务异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    payF = false;
                    break;
                default:
                    if (pd2 != null) {
                        pd2.dismiss();
                    }
                    submit.setEnabled(true);
                    payF = false;
                    break;
            }
        }
    };
    /**
     * 支付宝下单结果
     */
    private Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RechargeBbiInfo info;
            switch (msg.what) {
                case NetUtils.SUCESS:
                    info = (RechargeBbiInfo) msg.obj;
                    if ("0002".equals(info.STATE)) {
                        // The user's ids are read from the "loginInfo" preferences at this moment,
                        // with defaults "0" and "" when the user is not stored.
                        SharedPreferences sp = getSharedPreferences("loginInfo",
                                Context.MODE_PRIVATE);
                        String id = sp.getString("DUODUO_ID", "0");
                        String customId = sp.getString("CUSTOMER_ID", "");
                        // Concatenating with "" always yields a String, whatever getPhoneIp
                        // returns.
                        String ip = Utils.getPhoneIp() + "";
                        RequestParams params = new RequestParams("utf-8");
                        params.addBodyParameter("ORDER_ID", info.ORDER_ID);
                        params.addBodyParameter("TOTAL_RMB", info.TOTAL_RMB);
                        params.addBodyParameter("duoduoId", id);
                        params.addBodyParameter("customerId", customId);
                        params.addBodyParameter("TOTAL_IMEI", imei);
                        params.addBodyParameter("phoneIp", ip);
                        // Of the two payment requests, only this Alipay one carries the scene
                        // field from the order info.
                        params.addBodyParameter("scene", info.scene);
                        params.addBodyParameter("terminal", "3");
                        params.addBodyParameter("body", name + " 充值订单："
                                + info.ORDER_ID);
                        zfPay("https://m.payshop.example/payer/aliapppay.htm", params);
                    } else {
                        payF = false;
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        submit.setEnabled(true);
                        ToastUtil.toastMsg(getApplicationContext(), "不可操作");
                    }
                    break;
                case NetUtils.FAIL:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                case NetUtils.EXCEP:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "数据异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                default:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);
                    break;
            }
        }
    };
    private HttpUtils httpZF;
    /**
     * 支付宝支付
     */
    private Handler hdzf = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    final String payInfo = (String) msg.obj;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(BsjWinWinBankActivity.this);
                            Map<String, String> result = alipay.payV2(payInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            aliHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    break;
            }
            // This runs for every outcome, including success. Once the Alipay thread has been
            // started it owns the payment, so the screen is unlocked right away.
            if (pd1 != null && pd1.isShowing()) {
                pd1.dismiss();
            }
            submit.setEnabled(true);
            payF = false;
        }
    };
    /**
     * Handles the Alipay outcome that arrives from the payment thread. It converts the raw map
     * into PayResult, and only the status "9000" counts as success.
     */
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // This static flag is reset to false in onCreate, so it only reflects payments
                    // made since this screen opened.
                    MyApplication.bsjRecharge = true;
                    ToastUtil.toastMsg(BsjWinWinBankActivity.this, "支付成功");
                } else {
                    // The raw status code is appended to the failure toast, so users can report
                    // which failure occurred.
                    ToastUtil.toastMsg(BsjWinWinBankActivity.this, "支付失败"
                            + resultStatus);
                }
            }
        }
    };
    /**
     * 微信支付
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    app.setPayBean(null);
                    app.setOrder_id("");
                    PayReq req = (PayReq) msg.obj;
                    msgApi.sendReq(req);
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);
                    break;
                case 300:
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "获取失败",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                case 400:
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                case 500:
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "服务异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                default:
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);
                    break;
            }
            payF = false;
        }
    };
    private HttpUtils httpWx;
    /**
     * 微信支付
     */
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    String result = (String) msg.obj;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        if ("0".equals(object.getString("retcode"))) {
                            PayReq req = new PayReq();
                            req.appId = object.getString("appid");
                            req.partnerId = object.getString("partnerid");
                            req.prepayId = object.getString("prepayid");
                            req.nonceStr = object.getString("noncestr");
                            req.timeStamp = object.getString("timestamp");
                            req.packageValue = object.getString("package");
                            req.sign = object.getString("sign");
                            msgApi.sendReq(req);
                            MyApplication app = ((MyApplication) getApplication());
                            app.setPayBean(null);
                            app.setOrder_id("");
                        } else {
                            String msE = object.getString("retmsg");
                            ToastUtil.toastMsg(getApplicationContext(), msE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
            }
            // This cleanup runs for every what code, so the button is unlocked and payF is cleared
            // on success and on failure alike.
            if (pd1 != null && pd1.isShowing()) {
                pd1.dismiss();
            }
            submit.setEnabled(true);
            payF = false;
        }
    };
    private TelephonyManager mTm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bsj);
        // Fills every @ViewInject field, so it must run before any of those views are touched
        // below.
        ViewUtils.inject(this);
        // Resets the success flag so that it only reflects payments made on this screen.
        MyApplication.bsjRecharge = false;
        // The bean may be null. In that case name and shop_ddid stay "", and the submit click
        // refuses to pay.
        bean = (RechargeBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            name = bean.SHOP_NAME;
            shop_ddid = bean.SHOP_DUODUO_ID;
        }
        String title = getResources().getString(R.string.bsj_rechargeMoney_dir)
                + " " + name;
        top_text_center.setText(title);
        recharge_msg_dir.setText(getString(R.string.bsj_cz_dir));
        // The WeChat API instance created here is the one hdwx later uses to send the PayReq.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        // Preselects the WeChat option, and payWay is set to the matching tag, so the default
        // choice and the stored tag agree.
        banks.setWXShow();
        banks.setCheck();
        payWay = "SKWX";
        SharedPreferences sp = this.getSharedPreferences("loginInfo",
                Context.MODE_PRIVATE);
        String id = sp.getString("DUODUO_ID", "0");
        app = ((MyApplication) this.getApplication());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing bean, a null shop id or a shop id that is blank after trim stops the
                // click here, before any permission check or request.
                if (bean == null || bean.SHOP_DUODUO_ID == null
                        || "".equals(bean.SHOP_DUODUO_ID.trim())) {
                    ToastUtil.toastMsg(getApplicationContext(), "商家ID不存在");
                    return;
                }
                shop_ddid = bean.SHOP_DUODUO_ID;
                excuseFun();
            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BsjWinWinBankActivity.this.finish();
            }
        });
    }

    /**
     * 人民币充值到多多
     *
     * @param duoduoId 多多ID
     * @param money 金额
     * @param url 地址
     */
    private void recharDYBU(String duoduoId, String money, String url) {
        HttpUtils http1 = new HttpUtils();
        http1.configHttpCacheSize(0);
        http1.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("money", money);
        params.addBodyParameter("shop_duoduoId", shop_ddid);
        http1.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    // One Message is taken when the callback object is created. Whichever branch
                    // runs fills it, and it is sent exactly once, because finally always sends it.
                    Message msg = handler1.obtainMessage();

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        msg.what = 400;
                        handler1.sendMessage(msg);
                        payF = false;
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String userJson = responseInfo.result;
                                    RechargeBbiInfo info = new Gson().fromJson(
                                            userJson, RechargeBbiInfo.class);
                                    if ("0002".equals(info.STATE.trim())) {
                                        msg.what = 200;
                                        msg.obj = info;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handler1.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }

    /**
     * 人民币充值到多多
     *
     * @param duoduoId 多多ID
     * @param money 金额
     * @param url 地址
     */
    private void recharDYBZF(String duoduoId, String money, String url) {
        HttpUtils http1 = new HttpUtils();
        http1.configHttpCacheSize(0);
        http1.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("money", money);
        params.addBodyParameter("shop_duoduoId", shop_ddid);
        NetUtils.postHttp(http1, url, params, handler5, RechargeBbiInfo.class);
    }

    /**
     * The HttpUtils instance is created lazily on first use and reused for later payments. It has
     * a 10-second expiry (1000 * 10 ms), no cache, and UTF-8 responses to match the UTF-8
     * parameters that handler5 builds. The raw string result goes to hdzf.
     */
    private void zfPay(String url, RequestParams params) {
        if (httpZF == null) {
            httpZF = new HttpUtils();
            httpZF.configCurrentHttpCacheExpiry(1000 * 10);
            httpZF.configHttpCacheSize(0);
            httpZF.configResponseTextCharset("utf-8");
        }
        NetUtils.postHttpStr(httpZF, url, params, hdzf);
    }

    /**
     * Starts the UnionPay plugin with the transaction number and mode. The plugin's result comes
     * back to onActivityResult in the "pay_result" extra.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }

    /**
     * payF is cleared for any request code before the data is checked. A null data intent ends the
     * method with no toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payF = false;
        if (data == null) {
            return;
        }
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        // Only the three plugin strings produce a toast, and only "success" sets bsjRecharge. Any
        // other string is silently ignored.
        if (str.equalsIgnoreCase("success")) {
            Toast.makeText(getApplicationContext(), "支付成功(PAY SUCCESS)",
                    Toast.LENGTH_SHORT).show();
            MyApplication.bsjRecharge = true;
        } else if (str.equalsIgnoreCase("fail")) {
            Toast.makeText(getApplicationContext(), "支付失败(PAY FAIL)",
                    Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(getApplicationContext(), "支付取消(PAY CANCEL)",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 银联下单结果
     */
    private Handler handle2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            String tn = "";
            if (pd2 != null && pd2.isShowing()) {
                pd2.dismiss();
            }
            switch (what) {
                case 400:
                    payF = false;
                    Toast.makeText(getApplicationContext(), "网络异常(net error)",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    payF = false;
                    Toast.makeText(getApplicationContext(), "数据异常(data exception)",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    tn = (String) msg.obj;
                    doStartUnionPayPlugin(BsjWinWinBankActivity.this, tn,
                            mMode);
                    break;
                case 300:
                    payF = false;
                    Toast.makeText(getApplicationContext(), "数据获取失败(data fail)",
                            Toast.LENGTH_SHORT).show();
                    break;

            }
            // The button is re-enabled on every code, including 200, even though the UnionPay
            // plugin is still open at that point.
            submit.setEnabled(true);

        }

    };

    /**
     * Posts the order fields as GBK. A reply whose STATE is "0002" becomes code 200 with TN as
     * msg.obj, and any other state becomes 300. A JSONException, including one from a missing TN,
     * becomes 500, and a failed request becomes 400. Every result goes to handle2.
     */
    private void payU(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("GBK");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        Message msg = handle2.obtainMessage();
                        msg.what = 400;
                        handle2.sendMessage(msg);
                        payF = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = handle2.obtainMessage();
                        String result = responseInfo.result;
                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(result);
                            if ("0002".equals(jobj.getString("STATE"))) {
                                msg.obj = jobj.getString("TN");
                                msg.what = 200;
                            } else {
                                msg.what = 300;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = 500;
                        } finally {
                            handle2.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 以比到微信充值到多多
     *
     * @param duoduoId 多多ID
     * @param money 金额
     * @param url 地址
     */
    private void recharDYBW(String duoduoId, String money, String url) {
        HttpUtils http1 = new HttpUtils();
        http1.configHttpCacheSize(0);
        http1.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("money", money);
        params.addBodyParameter("shop_duoduoId", shop_ddid);
        NetUtils.postHttp(http1, url, params, handler4, RechargeBbiInfo.class);
    }

    /**
     * Lazily creates one reusable HttpUtils, set up the same way as httpZF. NetUtils.postHttpWX
     * delivers the response string to hdwx.
     */
    private void wxPay(String url, RequestParams params) {
        if (httpWx == null) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(1000 * 10);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        NetUtils.postHttpWX(httpWx, url, params, hdwx);
    }

    /**
     * 微信下单结果
     */
    private Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RechargeBbiInfo info;
            switch (msg.what) {
                case NetUtils.SUCESS:
                    info = (RechargeBbiInfo) msg.obj;
                    if ("0002".equals(info.STATE)) {
                        SharedPreferences sp = getSharedPreferences("loginInfo",
                                Context.MODE_PRIVATE);
                        String id = sp.getString("DUODUO_ID", "0");
                        String customId = sp.getString("CUSTOMER_ID", "");
                        String ip = Utils.getPhoneIp() + "";
                        RequestParams params = new RequestParams("utf-8");
                        params.addBodyParameter("ORDER_ID", info.ORDER_ID);
                        params.addBodyParameter("TOTAL_RMB", info.TOTAL_RMB);
                        params.addBodyParameter("duoduoId", id);
                        params.addBodyParameter("customerId", customId);
                        params.addBodyParameter("TOTAL_IMEI", imei);
                        params.addBodyParameter("phoneIp", ip);
                        params.addBodyParameter("body", name + " 充值订单："
                                + info.ORDER_ID);
                        wxPay("https://m.payshop.example/payer/weixinpay.htm", params);
                    } else {
                        payF = false;
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        submit.setEnabled(true);
                        ToastUtil.toastMsg(getApplicationContext(), "不可操作");
                    }
                    break;
                case NetUtils.FAIL:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                case NetUtils.EXCEP:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "数据异常",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    break;
                default:
                    payF = false;
                    if (pd1 != null && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * Passed unchanged as the mode argument of the UnionPay plugin in handle2.
     */
    private String mMode = "00";

    private void payWX(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("utf-8");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        Message msg = handler.obtainMessage();
                        msg.what = 400;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message msg = handler.obtainMessage();
                        String result = responseInfo.result;
                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(result);
                            if ("0".equals(jobj.getString("retcode"))) {
                                PayReq req = new PayReq();
                                req.appId = jobj.getString("appid");
                                req.partnerId = jobj.getString("partnerid");
                                req.prepayId = jobj.getString("prepayid");
                                req.nonceStr = jobj.getString("noncestr");
                                req.timeStamp = jobj.getString("timestamp");
                                req.packageValue = jobj.getString("package");
                                req.sign = jobj.getString("sign");
                                msg.what = 200;
                                msg.obj = req;
                            } else {
                                String msE = jobj.getString("retmsg");
                                msg.what = 300;
                                msg.obj = msE;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = 500;
                        } finally {
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * pd1 is shared by the WeChat and Alipay flows and pd2 is used by the UnionPay flow. excuseFun
     * creates a new dialog on every submit, and the handlers dismiss whichever dialog is current.
     */
    private LoadingDialog pd1;// 正在加载的loaddialog
    private LoadingDialog pd2;

    // >6.0判断权限 需要复写的方法
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls the callbacks below and, on grant,
        // runs the @AfterPermissionGranted(RC_PHONE_STATE) method, excuseFun.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A dialog is shown only when the denial is permanent. After an ordinary denial nothing
        // happens, and the next submit click asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogUtils.show(this, getString(R.string.rationale_ask_again));
        }
    }

    /**
     * Entry point of every payment, called from the submit click and again by EasyPermissions
     * after the permission is granted. Without the permission it only requests it, so no order can
     * start until phone state is readable.
     */
    @AfterPermissionGranted(RC_PHONE_STATE)
    public void excuseFun() {
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_PHONE_STATE)) {
            mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId can return null or an empty string. A fixed string then takes its place,
            // so TOTAL_IMEI is never empty.
            imei = mTm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "123456789400";
            }
            // The busy check comes after the device id is read, so a repeated click still
            // refreshes imei but cannot start a second order.
            if (payF) {
                ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                return;
            }
            // The button is disabled before validation, so the early return for an invalid amount
            // has to re-enable it.
            submit.setEnabled(false);
            int money = 0;
            // When isFlag() is true the amount comes from getNum, and a negative value such as -1
            // is rejected. Otherwise getMoneyNum is used with no range check.
            if (moneyPicker.isFlag()) {
                money = moneyPicker.getNum();
                if (money < 0) {
                    Toast.makeText(getApplicationContext(), "请选择或输入金额",
                            Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                    return;
                }
            } else {
                money = moneyPicker.getMoneyNum();
            }
            SharedPreferences sp = getSharedPreferences("loginInfo",
                    Context.MODE_PRIVATE);
            String id = sp.getString("DUODUO_ID", "0");
            payWay = banks.getTag();
            if ("SKWX".equals(payWay)) {// 微信
                payF = true;
                pd1 = new LoadingDialog(this, R.layout.view_tips_loading2);
                pd1.setCanceledOnTouchOutside(false);
                pd1.show();
                // All three channels post to the same order URL with the amount as text, for
                // example 100 becomes "100". They differ only in which handler receives the order
                // result and continues the payment.
                recharDYBW(id, money + "", "https://www.payshop.example/mobile/new/dybadmin_mobile.jsp?action=DYB_CZK");
            } else if ("9999".equals(payWay)) {// 银联
                payF = true;
                pd2 = new LoadingDialog(this, R.layout.view_tips_loading2);
                pd2.setCanceledOnTouchOutside(false);
                pd2.show();
                recharDYBU(id, money + "", "https://www.payshop.example/mobile/new/dybadmin_mobile.jsp?action=DYB_CZK");
            } else if ("AZFB".equals(payWay)) {// 支付宝
                payF = true;
                pd1 = new LoadingDialog(this, R.layout.view_tips_loading2);
                pd1.setCanceledOnTouchOutside(false);
                pd1.show();
                recharDYBZF(id, money + "", "https://www.payshop.example/mobile/new/dybadmin_mobile.jsp?action=DYB_CZK");
            }

        } else {
            // The result arrives in onRequestPermissionsResult. If the permission is granted,
            // EasyPermissions calls this method again through the annotation.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_PHONE_STATE}, RC_PHONE_STATE);
        }
    }

}
