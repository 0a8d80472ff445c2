/*
 * Lets the user pay the amount in the RegisterPay passed under the intent extra "bean", using
 * WeChat ("SKWX", preselected), UnionPay ("9999") or Alipay ("AZFB") as chosen in the CustomBanks1
 * view. The submit button first makes sure READ_PHONE_STATE is granted and reads the device id,
 * then payFun posts form parameters to the server endpoint for the chosen channel and hands the
 * reply to that channel's SDK. WeChat is sent a PayReq after a PayBean is stored in MyApplication.
 * The Alipay result comes back through aliHandler and the UnionPay result through
 * onActivityResult; on success either path calls Utils.editCanActivateJxs, sets
 * MyApplication.UPDEALERS and finishes. The iswork flag and the pd1 loading dialog together block
 * a second submit while a request is in flight.
 */
package com.dd369.doying.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.domain.PayResult;
import com.dd369.doying.domain.RegisterPay;
import com.dd369.doying.domain.UnionTn;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.CustomBanks1;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 交钱升级经销商
 */
public class DealersPayActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    private ImageButton top_back;
    private TextView top_text_center;
    private TextView tv_money;

    private Button bt_sub;
    private CustomBanks1 banks;

    private TelephonyManager mTm;
    private IWXAPI msgApi;

    private LoadingDialog pd1;
    /**
     * Set true in payFun and cleared when the server call answers or fails, or when any activity
     * result arrives; while true the submit button ignores taps, so one tap cannot create two
     * payment requests.
     */
    private boolean iswork;

    private MyApplication myApplication;

    private RegisterPay registerPay;

    private final String mMode = "00";// 银联服务器环境:00为正式环境
    private String payWay = "";//支付方式
    /**
     * Stays empty until excuseFun has the phone-state permission; it is sent to the server as
     * TOTAL_IMEI.
     */
    private String imei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expandpay);

        // May be null; then the title and amount keep their layout defaults and the submit button
        // does nothing.
        registerPay = (RegisterPay) getIntent().getSerializableExtra("bean");

        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);

        myApplication = (MyApplication) getApplication();

        initView();

        // WeChat is checked by default here, but payWay is read again from banks.getTag() when
        // payment starts, so this assignment only sets the initial state.
        banks.setWXShow();
        banks.setCheck();
        payWay = "SKWX";

        if (registerPay != null) {
            top_text_center.setText(registerPay.DESCRIPTION);
            tv_money.setText("￥" + registerPay.PAY_AMOUNT);
        }

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerPay == null) {
                    return;
                }
                //正在请求
                if (iswork) {
                    return;
                }
                //请求权限
                excuseFun();
            }
        });
    }

    private void initView() {
        top_back = (ImageButton) findViewById(R.id.top_back);
        top_text_center = (TextView) findViewById(R.id.top_text_center);
        tv_money = (TextView) findViewById(R.id.tv_money);
        banks = (CustomBanks1) findViewById(R.id.banks);
        bt_sub = (Button) findViewById(R.id.bt_sub);
    }

    private static final int WRITE_PHONE_STATE = 0x0DC;

    @AfterPermissionGranted(WRITE_PHONE_STATE)
    public void excuseFun() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //读取imei
            mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null device id into the text "null" instead of a null
            // value.
            imei = "" + mTm.getDeviceId();

            payFun();
        } else {
            ActivityCompat.requestPermissions(this, perms, WRITE_PHONE_STATE);
        }
    }

    // 交给EasyPermissions分发授权结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions rerun excuseFun on a grant or call
        // onPermissionsDenied on a refusal.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 权限被拒绝时提示
        DialogUtils.show(this, this.getString(R.string.app_name)
                + " " + this.getString(R.string.app_rationale_phone_satate_info)
                + "," + this.getString(R.string.app_rationale_phone_satate_dir));
    }

    /**
     * 支付
     */
    private void payFun() {
        //选择的支付方式
        payWay = banks.getTag();
        // From here the submit button is locked, and the dialog cannot be dismissed by touching
        // outside it, until one of the network callbacks clears both.
        iswork = true;
        pd1 = new LoadingDialog(this, R.layout.view_tips_loading2);
        pd1.setCanceledOnTouchOutside(false);
        pd1.show();

        // The WeChat and Alipay branches send the same user, order and device fields. Alipay adds
        // terminal and scene, while UnionPay sends only ABPS, the order id and the amount.
        if ("SKWX".equals(payWay)) {
            HttpParams params = new HttpParams();
            params.put("duoduoId", Utils.getdym(this.getApplicationContext()), new boolean[0]);
            params.put("customerId", Utils.getCustomer(this.getApplicationContext()), new boolean[0]);
            params.put("ORDER_ID", registerPay.PAY_ID, new boolean[0]);
            params.put("TOTAL_RMB", registerPay.PAY_AMOUNT, new boolean[0]);
            params.put("TOTAL_IMEI", imei, new boolean[0]);//设备imei
            params.put("phoneIp", "" + Utils.getPhoneIp(), new boolean[0]);
            params.put("type", "", new boolean[0]);
            // For example an order with PAY_ID "A1" gives the app name followed by "支付订单：A1".
            String body = getResources().getString(R.string.app_name) + "支付订单：" + registerPay.PAY_ID;
            params.put("body", body, new boolean[0]);
            getPayWxInfo(params);

        } else if ("9999".equals(payWay)) {
            HttpParams params = new HttpParams();
            params.put("ABPS", registerPay.ABPS, new boolean[0]);
            params.put("ORDER_ID", registerPay.PAY_ID, new boolean[0]);
            params.put("TOTAL_RMB", registerPay.PAY_AMOUNT, new boolean[0]);
            getPayUnInfo(params);
        } else if ("AZFB".equals(payWay)) {
            HttpParams params = new HttpParams();
            params.put("duoduoId", Utils.getdym(this.getApplicationContext()), new boolean[0]);
            params.put("customerId", Utils.getCustomer(this.getApplicationContext()), new boolean[0]);
            params.put("ORDER_ID", registerPay.PAY_ID, new boolean[0]);
            params.put("TOTAL_RMB", registerPay.PAY_AMOUNT, new boolean[0]);
            params.put("TOTAL_IMEI", imei, new boolean[0]);//设备imei
            params.put("phoneIp", "" + Utils.getPhoneIp(), new boolean[0]);
            params.put("type", "", new boolean[0]);
            params.put("terminal", "3", new boolean[0]); //安卓支付--3
            params.put("scene", registerPay.scene, new boolean[0]);
            String body = getResources().getString(R.string.app_name) + "支付订单：" + registerPay.PAY_ID;
            params.put("body", body, new boolean[0]);
            getPayAlInfo(params);
        }
    }

    /**
     * 微信请求获取信息
     *
     * @param params
     */
    private void getPayWxInfo(HttpParams params) {
        // The reply is JSON; retcode "0" carries the signed fields for a WeChat PayReq, and any
        // other retcode carries a message in retmsg.
        OkGo.<String>post("http://m.payshop.example/payer/weixinpay.htm")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            JSONObject dataJson = new JSONObject(body);
                            String retcode = dataJson.getString("retcode");

                            if ("0".equals(retcode)) {
                                // The stored order id and PayBean are reset before the new PayBean
                                // is built, so values from an earlier payment are not left in
                                // MyApplication.
                                myApplication.setOrder_id("");
                                myApplication.setPayBean(new PayBean());

                                PayReq req = new PayReq();
                                req.appId = dataJson.getString("appid");
                                req.partnerId = dataJson.getString("partnerid");
                                req.prepayId = dataJson.getString("prepayid");
                                req.nonceStr = dataJson.getString("noncestr");
                                req.timeStamp = dataJson.getString("timestamp");
                                req.packageValue = dataJson.getString("package");
                                req.sign = dataJson.getString("sign");

                                PayBean payBean = new PayBean();
                                payBean.order_id = registerPay.PAY_ID;//订单id
                                payBean.payWay = 777;
                                payBean.registType = registerPay.registType;
                                // The PayBean is stored before sendReq, so it is already in
                                // MyApplication when control passes to WeChat.
                                myApplication.setPayBean(payBean);

                                // Only hands the request to WeChat; this activity does not mark
                                // the dealer upgrade or finish on this path.
                                msgApi.sendReq(req);
                            } else {//手动则提示
                                String retmsg = dataJson.getString("retmsg");
                                ToastUtil.toastMsg(getApplicationContext(), retmsg);
                            }

                        } catch (JSONException e) {
                            // A missing key, even on the success branch after the PayBean was
                            // reset, lands here and shows a generic service error.
                            e.printStackTrace();
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        }

                        // Runs after both the success and error branches so the button is unlocked
                        // whatever the server replied.
                        iswork = false;
                        if (pd1 != null) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        iswork = false;
                        if (null != pd1) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param params
     */
    private void getPayAlInfo(HttpParams params) {
        OkGo.<String>post("http://m.payshop.example/payer/aliapppay.htm")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String body, Call call, Response response) {

                        // The whole response body is used as the Alipay order string. payV2 blocks
                        // until the user leaves the Alipay screen, so it runs on its own thread
                        // and posts its result map to aliHandler with what set to 1.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(DealersPayActivity.this);
                                Map<String, String> result = alipay.payV2(body, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                aliHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                        // Cleared as soon as the thread starts, not when Alipay returns, so the
                        // button is usable again while the Alipay screen is still open.
                        iswork = false;
                        if (pd1 != null) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        iswork = false;
                        if (null != pd1) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                });
    }

    /**
     * 银联支付
     *
     * @param params
     */
    private void getPayUnInfo(HttpParams params) {
        // JsonCommCallback parses the reply into UnionTn, whose STATE, TN and MESSAGE fields drive
        // onSuccess.
        OkGo.<UnionTn>post("http://www.payshop.example/shopmobile/new/cart_tn_mobile.jsp")
                .params(params)
                .execute(new JsonCommCallback<UnionTn>() {
                    @Override
                    public void onSuccess(UnionTn data, Call call, Response response) {

                        iswork = false;
                        if (pd1 != null) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }

                        // Only STATE "0002" starts the plugin with the returned transaction
                        // number; any other state shows the server's MESSAGE.
                        if ("0002".equals(data.STATE)) {
                            String activityTn = data.TN;
                            doStartUnionPayPlugin(DealersPayActivity.this, activityTn, mMode);
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), data.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        iswork = false;
                        if (pd1 != null) {
                            if (pd1.isShowing()) {
                                pd1.dismiss();
                            }
                        }
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                });
    }

    /**
     * 银联支付
     *
     * @param mActivity activity对象
     * @param mTn       银联业务流水号
     * @param serMode   服务器环境
     */
    public void doStartUnionPayPlugin(Activity mActivity, String mTn,
                                      String serMode) {
        // Launches the UnionPay plugin activity; its outcome returns to this activity through
        // onActivityResult under the "pay_result" extra.
        UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,
                mTn, serMode);
    }

    /**
     * 银联回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result unlocks the button, including one with no data, which then returns
        // without a message.
        iswork = false;
        if (data == null) {
            return;
        }

        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // The plugin returns success, fail or cancel, compared without regard to case; any other
        // value shows nothing and leaves the activity open.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功";
            Toast.makeText(getApplicationContext(), msg + "(PAY SUCCESS)", Toast.LENGTH_SHORT).show();

            // On success the dealer upgrade is recorded for registType, the global UPDEALERS flag
            // is raised and the screen closes.
            Utils.editCanActivateJxs(DealersPayActivity.this.getApplicationContext(), registerPay.registType);
            MyApplication.UPDEALERS=true;
            finish();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败";
            Toast.makeText(getApplicationContext(), msg + "(PAY FAIL)", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "支付取消";
            Toast.makeText(getApplicationContext(), msg + "(PAY CANCEL)", Toast.LENGTH_SHORT).show();
        }

    }

    //支付结果处理
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.toastMsg(DealersPayActivity.this, "支付成功");
                        Utils.editCanActivateJxs(DealersPayActivity.this.getApplicationContext(), registerPay.registType);
                        MyApplication.UPDEALERS=true;
                        finish();
                    } else {
                        ToastUtil.toastMsg(DealersPayActivity.this, "支付失败" + resultStatus);
                    }
                    break;
            }
        }

    };
}
