/*
 * Lets the user recharge a balance through WeChat, Alipay or UnionPay, chosen in a bank picker. A
 * submit tap runs excuseFun, which secures READ_PHONE_STATE and the device ID. payFun then checks
 * the amount and posts an order request. The order response triggers a second, channel-specific
 * request, and that result launches the matching payment SDK. Every network result comes back
 * through a main-thread Handler. The payF flag and the submit button's enabled state gate repeat
 * orders. pd1 is the loading dialog for the WeChat and Alipay paths and pd2 for UnionPay. A
 * successful UnionPay or Alipay result sets MyApplication.CZFALG.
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
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.CustomBanks1;
import com.dd369.doying.ui.LoadingDialog;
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
 * 多赢币充值
 * 
 */

public class WinWinBankActivity1 extends Activity implements EasyPermissions.PermissionCallbacks{

    /**
     * These views are injected by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.top_back) private ImageButton top_back;
    @ViewInject(R.id.submit) private Button submit;
    @ViewInject(R.id.top_text_center) private TextView top_text_center;
    @ViewInject(R.id.top_text_c1) private TextView top_text_c1;
    @ViewInject(R.id.banks) private CustomBanks1 banks;
    @ViewInject(R.id.et_jine) private ClearEditText et_jine;
    /**
     * Routed by payFun: "SKWX" leads through recharDYBW and wxPay to a WeChat PayReq, "9999"
     * through recharDYBU and payU to the UnionPay plugin, and "AZFB" through recharDYBZF and zfPay
     * to an Alipay PayTask.
     */
    private String payWay = "";
    /**
     * Each submit replaces the dialog with a new one; handlers check for null first because a
     * failure can arrive before a dialog was ever created.
     */
    private LoadingDialog pd1, pd2;

    /**
     * Filled by excuseFun just before payFun runs, then sent as TOTAL_IMEI in the WeChat and
     * Alipay second-stage requests.
     */
    private String imei = "";
    private TelephonyManager mTm;
    /**
     * Set true in payFun when an order starts and cleared by whichever result handler ends the
     * attempt, so payFun's guard admits the next order only after that.
     */
    private boolean payF = false;//是否正在下单
    /**
     * First UnionPay stage, fed by recharDYBU. Case 200 chains straight to payU, so pd2 stays
     * visible, submit stays disabled and payF stays true until handle2 answers. Every other code
     * dismisses pd2 and unlocks the button.
     */
    private Handler handler1 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    RechargeBbiInfo rechareInfo = (RechargeBbiInfo)msg.obj;
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("ABPS", rechareInfo.ABPS);
                    params.addBodyParameter("ORDER_ID", rechareInfo.ORDER_ID);
                    params.addBodyParameter("TOTAL_RMB", rechareInfo.TOTAL_RMB);
                    // The order ID, amount and ABPS returned by the order request are forwarded to
                    // this endpoint, which replies with the transaction number for the plugin.
                    String url1 = "http://www.shop.example/shopmobile/new/cart_tn_mobile.jsp";
                    payU(url1, params);
                    break;
                case 300:
                    if (null != pd2)            pd2.dismiss();
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    payF = false;
                    break;
                case 400:
                    if (null != pd2)            pd2.dismiss();
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    payF = false;
                    break;
                case 500:
                    if (null != pd2)            pd2.dismiss();
                    Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    payF = false;
                    break;
                default:
                    if (null != pd2)            pd2.dismiss();
                    submit.setEnabled(true);//充值按钮可点击
                    payF = false;
                    break;
            }
        }

    };
    /**
     * Posts a recharge_b order for the user and amount. It parses the reply on a worker thread and
     * reports to handler1 as 200 (order accepted), 300 (other STATE), 400 (network failure) or 500
     * (parse error).
     */
    private void recharDYBU(String duoduo, String money, String url){
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        // The response text is decoded as GBK, the same charset the request parameters below are
        // encoded with.
        http.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "recharge_b");
        params.addBodyParameter("duoduoId", duoduo);
        params.addBodyParameter("money", money);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // The message is obtained once per callback object, and exactly one of onFailure or
            // onSuccess fills and sends it.
            Message msg = handler1.obtainMessage();
            @Override
            public void onFailure(HttpException error, String msgg) {
                msg.what = 400;
                handler1.sendMessage(msg);
                // payF is also cleared on the main thread when handler1 processes code 400, so
                // either write leaves it false.
                payF = false;
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                // Gson parsing runs on a new thread; the outcome returns to the main thread only
                // through handler1.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            RechargeBbiInfo rechargeBbiInfo = gson.fromJson(json, RechargeBbiInfo.class);
                            // STATE is trimmed first, so " 0002 " still counts as accepted; a
                            // reply without STATE throws inside the try and is reported as 500.
                            if("0002".equals(rechargeBbiInfo.STATE.trim())){
                                msg.what = 200;
                                msg.obj = rechargeBbiInfo;
                            }else{
                                msg.what = 300;
                            }
                        } catch (Exception e) {
                            msg.what = 500;
                        }finally{
                            // The finally block guarantees that one message reaches handler1
                            // whether parsing succeeded, the state was rejected or an exception
                            // was thrown.
                            handler1.sendMessage(msg);
                        }
                    };
                }.start();
            }
        });
    }

    /***************************************************
     * 通过银联工具类启动支付插件
     **************************************************/
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts the UnionPay PayActivity with the transaction number and mode; the payment
        // outcome comes back later through onActivityResult.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /*************************************************
     * 处理银联手机支付控件返回的支付结果
     ************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the last step of the UnionPay flow, which handle2 starts when it launches the
        // plugin.
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the null check so that closing the plugin without result data still
        // allows a new order.
        payF = false;//可以再次进行下单
        if (data == null) {
            return;
        }

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功(PAY SUCCESS)";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            // Set only on success, the same flag the Alipay path sets for status 9000.
            MyApplication.CZFALG = true;
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败(PAY FAIL)";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "支付取消(PAY CANCEL)";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passed as the mode argument every time the UnionPay plugin is started.
     */
    private String mMode = "00";
    /**
     * Second UnionPay stage, fed by payU. It always dismisses pd2 and re-enables submit. Codes
     * 300, 400 and 500 clear payF, while code 200 leaves it set until onActivityResult clears it
     * after the plugin returns.
     */
    private Handler handle2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (null != pd2 && pd2.isShowing()) {
                pd2.dismiss();
            }

            int code = msg.what;
            if (code == 400) {
                payF = false;
                Toast.makeText(getApplicationContext(), "网络异常(net error)", Toast.LENGTH_SHORT).show();
            }else if (code == 500) {
                payF = false;
                Toast.makeText(getApplicationContext(), "数据异常(data exception)", Toast.LENGTH_SHORT).show();
            }else if (code == 200) {
                String tn = "";
                // For code 200, payU has placed the TN string from the server reply in msg.obj.
                tn = (String) msg.obj;
                doStartUnionPayPlugin(WinWinBankActivity1.this, tn, mMode);
            }else if (code == 300) {
                payF = false;
                Toast.makeText(getApplicationContext(), "数据获取失败(data fail)", Toast.LENGTH_SHORT).show();
            }
            submit.setEnabled(true);//充值按钮可点击
        };

    };
    /**
     * Posts the order fields built in handler1 and reads STATE and TN from the JSON reply. It
     * sends 200 with the TN, 300 for any other STATE, 500 on a JSON error, or 400 on network
     * failure to handle2.
     */
    private void payU(String url, RequestParams params){
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("GBK");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Message message = handle2.obtainMessage();
                message.what = 400;
                handle2.sendMessage(message);
                payF = false;
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                JSONObject object;
                Message message = handle2.obtainMessage();
                String retcode = "";
                try {
                    object = new JSONObject(result);
                    retcode = object.getString("STATE");
                    // A reply with STATE "0002" but no TN key throws JSONException and is reported
                    // as 500 instead of 200.
                    if ("0002".equals(retcode)) {// 服务器交易成功
                        String tn = object.getString("TN");
                        message.obj = tn;
                        message.what = 200;
                    }else{
                        message.what = 300;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 500;
                } finally{
                    handle2.sendMessage(message);
                }
            }
        });
    }

    /**
     * WeChat order stage, fed by NetUtils.postHttp in recharDYBW with a RechargeBbiInfo for code
     * 200. With STATE "0002" it builds the prepay request and chains to wxPay, leaving pd1 showing
     * and payF set until hdwx finishes. Every other outcome ends the attempt here.
     */
    private Handler handler4 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    RechargeBbiInfo rechargeBbiInfo = (RechargeBbiInfo)msg.obj;
                    if ("0002".equals(rechargeBbiInfo.STATE)) {
                        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                        // Without a stored login, duoduoId falls back to "0" and customerId to an
                        // empty string.
                        String duoduoId = sp.getString("DUODUO_ID", "0");
                        String customerId = sp.getString("CUSTOMER_ID", "");
                        // Appending "" turns a null IP into the text "null" rather than a null
                        // parameter.
                        String ip = Utils.getPhoneIp() + "";
                        RequestParams params = new RequestParams("utf-8");
                        params.addBodyParameter("ORDER_ID", rechargeBbiInfo.ORDER_ID);
                        params.addBodyParameter("TOTAL_RMB", rechargeBbiInfo.TOTAL_RMB);
                        params.addBodyParameter("duoduoId", duoduoId);
                        params.addBodyParameter("customerId", customerId);
                        params.addBodyParameter("TOTAL_IMEI", imei);
                        params.addBodyParameter("phoneIp", ip);
                        // The body is the app name followed by the order label, so order A1 yields
                        // "<app name> 多赢币充值订单：A1".
                        params.addBodyParameter("body", getResources().getString(R.string.app_name) + " 多赢币充值订单：" + rechargeBbiInfo.ORDER_ID);
                        String url = "http://m.shop.example/payer/weixinpay.htm";
                        wxPay(url, params);
                    }else{
                        payF = false;
                        if (null != pd1 && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        submit.setEnabled(true);//充值按钮可点击
                        ToastUtil.toastMsg(getApplicationContext(), "不可操作");
                    }
                    break;
                case 400:
                    payF = false;
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                case 500:
                    payF = false;
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                // Any code not listed above, such as 300, ends the attempt silently: it only
                // dismisses the dialog and unlocks submit.
                default:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    payF = false;
                    submit.setEnabled(true);//充值按钮可点击
                    break;
            }
        }
    };
    /**
     * Sends the same recharge_b order as recharDYBU, but NetUtils.postHttp delivers the parsed
     * reply to handler4, the WeChat branch.
     */
    private void recharDYBW(String duoduo, String money, String url){
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "recharge_b");
        params.addBodyParameter("duoduoId", duoduo);
        params.addBodyParameter("money", money);
        NetUtils.postHttp(http, url, params, handler4, RechargeBbiInfo.class);
    }

    /**
     * Alipay counterpart of handler4. For an accepted order it also forwards the server-provided
     * scene and a fixed terminal value of "3", then chains to zfPay.
     */
    private Handler handler5 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    RechargeBbiInfo rechargeBbiInfo = (RechargeBbiInfo)msg.obj;
                    if ("0002".equals(rechargeBbiInfo.STATE)) {
                        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                        String duoduoId = sp.getString("DUODUO_ID", "0");
                        String customerId = sp.getString("CUSTOMER_ID", "");
                        String ip = Utils.getPhoneIp() + "";
                        RequestParams params = new RequestParams("utf-8");
                        params.addBodyParameter("ORDER_ID", rechargeBbiInfo.ORDER_ID);
                        params.addBodyParameter("TOTAL_RMB", rechargeBbiInfo.TOTAL_RMB);
                        params.addBodyParameter("duoduoId", duoduoId);
                        params.addBodyParameter("customerId", customerId);
                        params.addBodyParameter("TOTAL_IMEI", imei);
                        params.addBodyParameter("phoneIp", ip);
                        params.addBodyParameter("scene", rechargeBbiInfo.scene);
                        params.addBodyParameter("terminal", "3");
                        params.addBodyParameter("body", getResources().getString(R.string.app_name) + " 多赢币充值订单：" + rechargeBbiInfo.ORDER_ID);
                        String url = "http://m.shop.example/payer/aliapppay.htm";
                        zfPay(url, params);
                    }else{
                        payF = false;
                        if (null != pd1 && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        submit.setEnabled(true);//充值按钮可点击
                        ToastUtil.toastMsg(getApplicationContext(), "不可操作");
                    }
                    break;
                case 400:
                    payF = false;
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                case 500:
                    payF = false;
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                default:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    payF = false;
                    submit.setEnabled(true);//充值按钮可点击
                    break;
            }
        }
    };
    /**
     * Sends the same recharge_b order again, this time routed to handler5, the Alipay branch.
     */
    private void recharDYBZF(String duoduo, String money, String url){
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "recharge_b");
        params.addBodyParameter("duoduoId", duoduo);
        params.addBodyParameter("money", money);
        NetUtils.postHttp(http, url, params, handler5, RechargeBbiInfo.class);
    }

    /**
     * Created in onCreate; sendReq hands the filled PayReq to the WeChat app.
     */
    private IWXAPI msgApi;
    private HttpUtils httpWx;
    /**
     * Final WeChat stage, fed by wxPay with the raw reply string for code 200. On retcode "0" it
     * copies the seven signing fields into a PayReq and sends it; otherwise it shows the server's
     * retmsg. Whatever the code, the steps after the switch end the attempt.
     */
    private Handler hdwx = new Handler(){
        public void handleMessage(android.os.Message msg) {
            String retcode;
            switch (msg.what) {
                case 200:
                    String result = (String)msg.obj;
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        retcode = object.getString("retcode");
                        if ("0".equals(retcode)) {
                            PayReq req = new PayReq();
                            req.appId = object.getString("appid");
                            req.partnerId = object.getString("partnerid");
                            req.prepayId = object.getString("prepayid");
                            req.nonceStr = object.getString("noncestr");
                            req.timeStamp = object.getString("timestamp");
                            req.packageValue = object.getString("package");
                            req.sign = object.getString("sign");
                            msgApi.sendReq(req);
                            MyApplication app = (MyApplication) getApplication();
                            // Pending payment data on the application object is cleared only after
                            // the request has been handed to WeChat.
                            app.setPayBean(null);//清除待支付信息
                            app.setOrder_id("");
                        }else {
                            String retmsg = object.getString("retmsg");
                            ToastUtil.toastMsg(getApplicationContext(), retmsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                    break;
                case 400:
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
            }
            // These cleanup steps run for every code, including ones the switch ignores. That
            // makes hdwx the single point that ends a WeChat attempt.
            if (null != pd1 && pd1.isShowing()) {
                pd1.dismiss();
            }
            submit.setEnabled(true);//充值按钮可点击
            payF = false;
        }

    };
    /**
     * Built lazily in zfPay and reused by every later Alipay request.
     */
    private HttpUtils httpZF;
    /**
     * Final Alipay stage, fed by zfPay with the order string for code 200. payV2 runs on a
     * separate thread and posts its result map to aliHandler. The cleanup after the switch runs as
     * soon as that thread starts, not when payment ends.
     */
    private Handler hdzf = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    final String payInfo = (String)msg.obj;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(WinWinBankActivity1.this);
                            Map<String, String> result = alipay.payV2(payInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // Code 1 is the only value aliHandler acts on.
                            aliHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case 400:
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                case 500:
                    ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    break;
            }
            if (null != pd1 && pd1.isShowing()) {
                pd1.dismiss();
            }
            submit.setEnabled(true);//充值按钮可点击
            payF = false;
        }

    };
    /**
     * Turns the Alipay result map into a toast and sets CZFALG on success. It does not touch payF
     * or the dialog, because hdzf already reset them.
     */
    private Handler aliHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" sets the flag. Any other status is appended to the
                        // message, so status 1234 shows "支付失败1234".
                        MyApplication.CZFALG = true;
                        ToastUtil.toastMsg(WinWinBankActivity1.this, "支付成功");
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtil.toastMsg(WinWinBankActivity1.this, "支付失败" + resultStatus);
                    }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_new1);
        ViewUtils.inject(this);
        top_text_center.setText(getResources().getString(R.string.rechargeMoney));
        top_text_c1.setText("返回");
        Intent intent = getIntent();
        intent.getFloatExtra("yue", 0);//我的多赢币余额
        Utils.getdym(getApplicationContext());

        msgApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), null);
        banks.setWXShow();//默认微信充值
        banks.setCheck();//默认微信充值
        payWay = "SKWX";//微信充值
        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String dyn = sp.getString("DUODUO_ID", "0");
        // Must be assigned before the handler named handler can process code 200, which clears
        // pending payment data through app.
        app = (MyApplication) this.getApplication();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through excuseFun makes the permission and device-ID step run before
                // every order.
                excuseFun();
            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_text_c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private MyApplication app;
    /**
     * Posts UTF-8 parameters and parses retcode "0" into a PayReq sent as 200. Any other retcode
     * sends the retmsg as 300, a JSON error sends 500 and a network failure sends 400, all to
     * handler.
     */
    private void payWX(String url, RequestParams params){
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.configHttpCacheSize(0);
        http.configResponseTextCharset("utf-8");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Message message = handler.obtainMessage();
                message.what = 400;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                JSONObject object;
                Message msg = handler.obtainMessage();
                String retcode = "";
                try {
                    object = new JSONObject(result);
                    retcode = object.getString("retcode");
                    if ("0".equals(retcode)) {
                        PayReq req = new PayReq();
                        req.appId = object.getString("appid");
                        req.partnerId = object.getString("partnerid");
                        req.prepayId = object.getString("prepayid");
                        req.nonceStr = object.getString("noncestr");
                        req.timeStamp = object.getString("timestamp");
                        req.packageValue = object.getString("package");
                        req.sign = object.getString("sign");
                        msg.what = 200;
                        msg.obj = req;
                    }else {
                        String retmsg = object.getString("retmsg");
                        msg.what = 300;
                        msg.obj = retmsg;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    msg.what = 500;
                }finally{
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Handles payWX results: case 200 clears pending payment data and sends the PayReq to WeChat.
     * Every case dismisses pd1 and unlocks submit, and payF is cleared once after the switch.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    PayReq req = (PayReq) msg.obj;
                    app.setPayBean(null);//清除待支付信息
                    app.setOrder_id("");
                    msgApi.sendReq(req);
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                case 300:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                case 400:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                case 500:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);//充值按钮可点击
                    break;
                default:
                    if (null != pd1 && pd1.isShowing()) {
                        pd1.dismiss();
                    }
                    submit.setEnabled(true);//充值按钮可点击
                    break;
            }
            payF = false;
        }
    };

    /**
     * The client is created once with UTF-8 response decoding and reused. NetUtils.postHttpWX
     * delivers to hdwx, which casts msg.obj to a String for code 200.
     */
    private void wxPay(String url, RequestParams params){
        if (httpWx == null) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(1000 * 10);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        NetUtils.postHttpWX(httpWx, url, params, hdwx);
    }

    /**
     * Same lazy-client pattern as wxPay. NetUtils.postHttpStr delivers to hdzf, where code 200
     * carries the Alipay order string.
     */
    private void zfPay(String url, RequestParams params){
        if (httpZF == null) {
            httpZF = new HttpUtils();
            httpZF.configCurrentHttpCacheExpiry(1000 * 10);
            httpZF.configHttpCacheSize(0);
            httpZF.configResponseTextCharset("utf-8");
        }
        NetUtils.postHttpStr(httpZF, url, params, hdzf);
    }

    /**
     * Checks the in-flight flag and the amount, reads the chosen channel from banks, then shows
     * the matching loading dialog and starts that channel's order request.
     */
    private void payFun(){
        // A second tap while an order is in flight only shows a toast; it leaves the disabled
        // button and the running request as they are.
        if (payF) {
            ToastUtil.toastMsg(getApplicationContext(), "网络忙");
            return;
        }
        // Submit is disabled before validation. Each early return below must re-enable it, or the
        // button would stay locked.
        submit.setEnabled(false);
        String string = et_jine.getText().toString();
        if (TextUtils.isEmpty(string)) {
            Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);//充值按钮可点击
            return;
        }
        // The text is parsed as a whole number: "49" hits the minimum check below, while "50"
        // proceeds and is sent as "50".
        int jine = Integer.valueOf(string);
        SharedPreferences preferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String dyn = preferences.getString("DUODUO_ID", "0");
        payWay = banks.getTag();
        // Amounts under 50 end here with submit re-enabled and payF never set.
        if(jine<50){
            Toast.makeText(getApplicationContext(), "每次最少充值50元", Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);//充值按钮可点击
        } else if ("SKWX".equals(payWay)) {
            payF = true;
            // The dialog is not closed by touching outside it; only the result handlers dismiss
            // it.
            pd1 = new LoadingDialog(this, R.layout.view_tips_loading2);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
            String url = "http://www.shop.example/shopmobile/new/dybadmin_mobile.jsp";
            recharDYBW(dyn, jine + "", url);
        } else if ("9999".equals(payWay)) {
            // UnionPay uses pd2 so that handler1 and handle2 can dismiss it independently of pd1.
            payF = true;
            pd2 = new LoadingDialog(this, R.layout.view_tips_loading2);
            pd2.setCanceledOnTouchOutside(false);
            pd2.show();
            String url = "http://www.shop.example/shopmobile/new/dybadmin_mobile.jsp";
            recharDYBU(dyn, jine + "", url);
        } else if ("AZFB".equals(payWay)) {
            payF = true;
            pd1 = new LoadingDialog(this, R.layout.view_tips_loading2);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
            String url = "http://www.shop.example/shopmobile/new/dybadmin_mobile.jsp";
            recharDYBZF(dyn, jine + "", url);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The message is the app name followed by two rationale strings joined with a comma, shown
        // through DialogUtils.
        String sb = getString(R.string.app_name) + " " + getString(R.string.app_rationale_phone_satate_info) + ","
                + getString(R.string.app_rationale_phone_satate_dir);
        DialogUtils.show(WinWinBankActivity1.this, sb);
    }

    private static final int RC_SETTINGS_SCREEN = 125;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and rerun the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static final int WRITE_PHONE_STATE = 220;//读取手机状态权限请求码
    @AfterPermissionGranted(WRITE_PHONE_STATE)
    public void excuseFun(){
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(WinWinBankActivity1.this, perms)) {
            mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty device ID is replaced by a fixed value, so TOTAL_IMEI is never sent
            // empty.
            imei = mTm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "123456789400";
            }
            payFun();
        } else {
            // Ask for one permission
            ActivityCompat.requestPermissions(WinWinBankActivity1.this, perms, WRITE_PHONE_STATE);
        }
    }

    /**
     * Pending messages on these handlers are dropped so that queued results do not reach the views
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=handler1) handler1.removeCallbacksAndMessages(null);
        if(null!=handle2) handle2.removeCallbacksAndMessages(null);
        if(null!=hdzf) hdzf.removeCallbacksAndMessages(null);
        if(null!=aliHandler) aliHandler.removeCallbacksAndMessages(null);
        if(null!=hdwx) hdwx.removeCallbacksAndMessages(null);
        if(null!=handler) handler.removeCallbacksAndMessages(null);
        if(null!=handler5) handler5.removeCallbacksAndMessages(null);
    }
}
