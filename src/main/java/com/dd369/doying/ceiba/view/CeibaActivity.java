/*
 * Screen for taking out the Ceiba membership: it shows the member id, level and share-button text,
 * lets the user share an invite, and takes payment through one of three channels. Taps go through
 * onClick to CCeibaPresenter, which answers through the ICeibaView callbacks implemented here.
 * startPay opens the payment picker, and choosing a channel shows the loading dialog. UnionPay
 * first fetches a transaction number from the server, then opens the UnionPay plugin, whose result
 * arrives in onActivityResult. Alipay runs on a worker thread and posts its result to aliHandler,
 * and a WechatPay broadcast carries the WeChat result. On success each path sets
 * MyConstant.ISCEIBA to -1, stores a CLASSES value and rebinds the labels.
 */
package com.dd369.doying.ceiba.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.dd369.doying.ceiba.bean.PayBean;
import com.dd369.doying.ceiba.presenter.CCeibaPresenter;
import com.dd369.doying.contant.MyConstant;
import com.dd369.doying.domain.PayResult;
import com.dd369.doying.domain.UnionTn;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.PayCheckPopupWindow;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CeibaActivity extends AppCompatActivity implements ICeibaView,View.OnClickListener {
    @BindView(R.id.backCeiba)
    RelativeLayout backCeiba;
    @BindView(R.id.shareCeiba)
    RelativeLayout shareCeiba;
    @BindView(R.id.ceibaId)
    TextView ceibaId;

    @BindView(R.id.ceibaLv)
    TextView ceibaLv;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.info3)
    TextView info3;
    @BindView(R.id.info4)
    TextView info4;
    @BindView(R.id.shareButton)
    TextView shareButton;

    @BindView(R.id.agreementCheckbox)
    CheckBox agreementCheckbox;
    @BindView(R.id.ceibAgreement)
    TextView ceibAgreement;
    @BindView(R.id.ceibaAgreementView)
    LinearLayout ceibaAgreementView;

    @BindView(R.id.taghead)
    RelativeLayout taghead;
    /**
     * Share controller used by shareInt; ShareUtils.setPlatforms configures it in onCreate, and
     * each ShareUtils call then adds content for one platform before openShare shows the panel.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * The loginInfo preferences: handed to the presenter, read for DUODUO_ID when sharing, and
     * written with CLASSES after a successful payment.
     */
    private SharedPreferences sharedPreferences;
    private CCeibaPresenter cCeibaPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceiba);
        ButterKnife.bind(this);

        sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

        // The presenter takes this activity as its view. It must exist before bindData and before
        // any listener fires, because onClick forwards taps to it.
        cCeibaPresenter = new CCeibaPresenter(this, sharedPreferences, getBaseContext());
        //更新按钮
        cCeibaPresenter.bindData(MyConstant.ISCEIBA);

        // Created here because showPopupwindow, onClick and dismissPayDialog all use them.
        // Touching outside cannot cancel the loading dialog, so it stays up until dismissPayDialog
        // is called.
        mPayCheckWindow = new PayCheckPopupWindow(this);
        mDialog = new LoadingDialog(this, R.layout.view_tips_loading2);
        mDialog.setCanceledOnTouchOutside(false);

        //设置按钮监听
        backCeiba.setOnClickListener(this);
        shareCeiba.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        ceibAgreement.setOnClickListener(this);

        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        //设置分享平台
        ShareUtils.setPlatforms(mController);

        //支付后通知页面
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent or a missing or empty PayState is ignored, and no refresh
                // broadcast is sent.
                if (intent == null) return;
                String retOk = intent.getStringExtra("PayState");
                if (retOk != null && !retOk.isEmpty()) {
                    // Only PayState "0002" marks the user as a member and rebinds the labels. Any
                    // other non-empty state skips this block but still sends RefreshCeiba below.
                    if ("0002".equals(retOk)) {
                        MyConstant.ISCEIBA = -1;
                        sharedPreferences.edit().putInt("CLASSES", -1).apply();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cCeibaPresenter.bindData(-1);
                                Toast.makeText(getApplication(),"恭喜您开通木棉卡会员成功！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Sent for every non-empty PayState, so RefreshCeiba listeners hear about
                    // unsuccessful results as well as successful ones.
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("RefreshCeiba");
                    sendBroadcast(refreshIntent);
                }
            }
        };


        // Only the WechatPay action reaches the receiver. The registration here is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WechatPay");
        registerReceiver(broadcastReceiver,filter);
    }

    @Override
    public void changeButtonStr(String shareBtnStr,String id, String lv, int agrementAll) {
        shareButton.setText(shareBtnStr);
        ceibaId.setText(id);
        ceibaLv.setText(lv);
        ceibaAgreementView.setVisibility(agrementAll);
    }

    @Override
    public void clickShareTop() {
        shareInt();
    }

    /**
     * Builds one invite text from the stored DUODUO_ID, which is empty if none is saved. It
     * attaches that text, with the same landing link where a link is taken, to each platform,
     * removes two platforms from the list and opens the panel. The top share and the share button
     * both end here.
     */
    private void shareInt() {
        String shareSMSStr = "成为优选会员，！注册邀请码：" + sharedPreferences.getString("DUODUO_ID", "");
        //设置微信分享内容
        ShareUtils.WXFXText(mController, this, shareSMSStr, "https://m.shop.example/member/activeMmCard.htm?fm=duoduoid", "中国首家\"服务业+互联网\"平台—优选");
        //设置qq分享内容
        ShareUtils.QQFX(mController, this, shareSMSStr, "https://m.shop.example/member/activeMmCard.htm?fm=duoduoid");
        //设置微信朋友圈分享内容
        ShareUtils.WXFXQ(mController, this, shareSMSStr, "https://m.shop.example/member/activeMmCard.htm?fm=duoduoid");
        //设置QQ空间分享内容
        ShareUtils.QQQFX(mController, this, shareSMSStr, "https://m.shop.example/member/activeMmCard.htm?fm=duoduoid");
        //设置腾讯微博分享内容
        ShareUtils.TXWB(mController, shareSMSStr);
        //设置新浪微博分享内容
        ShareUtils.XLWB(mController, shareSMSStr);
        //设置短信分享内容
        ShareUtils.SMSFX(mController, shareSMSStr);
        //设置邮件分享内容
        ShareUtils.EMAILFX(mController, shareSMSStr);
        //设置在跳转到分享列表时屏蔽的分享平台
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        // 调用分享界面
        mController.openShare(this, false);
    }

    @Override
    public void clickShareButton() {
        shareInt();
    }

    @Override
    public void clickOpenButton() {
        // Payment info is requested only when the agreement box is checked; otherwise only the
        // hint toast appears.
        if (agreementCheckbox.isChecked()) {
            cCeibaPresenter.getPayInfo();
        } else {
            Toast.makeText(this, "开通前请阅读并同意《优选木棉卡使用协议》", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void clickPayItemFaild() {
        // Reached when no order number could be obtained; the picker is closed if it exists.
        Toast.makeText(this, "获取订单号失败！", Toast.LENGTH_SHORT).show();
        if (mPayCheckWindow != null) {
            mPayCheckWindow.dismiss();
        }
    }

    @Override
    public void clickPayForWechat(PayBean payBean) {
    }

    @Override
    public void clickPayForAli(PayBean payBean) {
    }

    @Override
    public void clickPayForUnion(PayBean unionBean) {
        // Forwards the bean's ABPS, PAY_ID and PAY_AMOUNT to getUnionTn, which asks the server for
        // a transaction number.
        getUnionTn(unionBean.getABPS(), unionBean.getPAY_ID(), unionBean.getPAY_AMOUNT());
    }


    @Override
    public void dismissPayDialog() {
        mDialog.dismiss();
    }

    @Override
    public void startPay(String state, String id, String amount) {
        // Posts to the main thread because showPopupwindow touches a PopupWindow and its buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupwindow(state, id, amount);
            }
        });
    }


    private String mPayId;
    private int yoffInPixels;
    private PayCheckPopupWindow mPayCheckWindow;
    private BroadcastReceiver broadcastReceiver;
    private LoadingDialog mDialog;

    /**
     * Shows the picker below taghead only when state is "0002", and wires all three channel
     * buttons to this activity's onClick each time it opens. Any other state appears in a toast
     * together with its code.
     */
    private void showPopupwindow(String state, String id, String amount) {
        Log.e("nmsl", "startPay: " + state + " id:" + id + " amount:" + amount);
        if ("0002".equals(state)) {
            Log.e("nmsl", "startPay: 开启支付流程");
            mPayCheckWindow.showAsDropDown(taghead, 0, yoffInPixels);
            mPayCheckWindow.pay_unionpay.setOnClickListener(this);
            mPayCheckWindow.pay_weixin.setOnClickListener(this);
            mPayCheckWindow.pay_ali.setOnClickListener(this);

        } else {
            Toast.makeText(getBaseContext(), "获取支付信息失败，错误码=" + state, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Back and the two share taps go through the presenter instead of being handled here. The
        // share button also passes the current MyConstant.ISCEIBA.
        switch (v.getId()) {
            case R.id.backCeiba:
                cCeibaPresenter.onClickBack();
                break;
            case R.id.shareCeiba:
                cCeibaPresenter.onClickTopShare();
                break;
            case R.id.shareButton:
                cCeibaPresenter.onClickShareButton(MyConstant.ISCEIBA);
                break;
            case R.id.ceibAgreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            // Each pay option shows the loading dialog and closes the picker; the isShowing check
            // skips dismiss when the picker is already closed.
            case R.id.pay_unionpay:
                mDialog.show();
                cCeibaPresenter.onClickPayForUnion();
                if (mPayCheckWindow.isShowing())
                    mPayCheckWindow.dismiss();
                break;
            case R.id.pay_weixin:
                cCeibaPresenter.onClickPayForWechat();
                mDialog.show();
                if (mPayCheckWindow.isShowing())
                    mPayCheckWindow.dismiss();
                break;
            case R.id.pay_ali:
                cCeibaPresenter.onClickPayForAli();
                mDialog.show();
                if (mPayCheckWindow.isShowing())
                    mPayCheckWindow.dismiss();
                break;
        }

    }


    /**
     * Posts the channel code, order id and amount, tagged with this activity so OkGo can cancel
     * the request by tag. Both callbacks dismiss the loading dialog first.
     */
    private void getUnionTn(String abps, String payId, String amount) {
        OkGo.<UnionTn>post("http://www.shop.example/mobile/new/cart_tn_mobile.jsp").params("ABPS", abps).params("ORDER_ID", payId)
                .params("TOTAL_RMB", amount).tag(this)
                .execute(new JsonCommCallback<UnionTn>() {
                    @Override
                    public void onSuccess(final UnionTn tn, Call call, Response response) {

                        dismissPayDialog();

                        // Only STATE "0002" hands TN to the plugin, with mode "00" passed
                        // unchanged; any other state shows the server's MESSAGE.
                        if ("0002".equals(tn.STATE)) {
                            doStartUnionPayPlugin(CeibaActivity.this, tn.TN, "00");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), tn.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissPayDialog();
                        // A null response means no HTTP reply arrived, so there is no status code
                        // to inspect.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        // Maps the status code to a message: 404 gives the address-error text, 503
                        // the service-error text, and anything below 400, such as 304, the generic
                        // network text.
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
     * 银联支付启动
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Opens the UnionPay plugin activity for the given transaction number; its outcome comes
        // back in onActivityResult as the pay_result extra.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
                mode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//        支付页面返回处理
        if (data == null) {
            return;
        }
        // success, fail and cancel are matched ignoring case, and any other value does nothing.
        final String payResult = data.getExtras().getString("pay_result");

        if (payResult.equalsIgnoreCase("success")) {
            Toast.makeText(this, "恭喜你成为木棉会员！", Toast.LENGTH_SHORT).show();
            MyConstant.ISCEIBA = -1;
            // This path stores -200 under CLASSES, while the Alipay and WechatPay success paths
            // store -1. ISCEIBA becomes -1 in all three, and the labels are rebound from it.
            sharedPreferences.edit().putInt("CLASSES", -200).apply();
            cCeibaPresenter.bindData(MyConstant.ISCEIBA);
        } else if (payResult.equalsIgnoreCase("fail")) {

            AlertCommDialog alertCommDialog = new AlertCommDialog(this);
            alertCommDialog.setTitle("支付结果通知");
            alertCommDialog.setContent("支付失败！");
            alertCommDialog.setCanVisibale();
            alertCommDialog.show();

        } else if (payResult.equalsIgnoreCase("cancel")) {

            AlertCommDialog alertCommDialog = new AlertCommDialog(this);
            alertCommDialog.setTitle("支付结果通知");
            alertCommDialog.setContent("用户取消了支付");
            alertCommDialog.setCanVisibale();
            alertCommDialog.show();

        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * goBackPayForAli's worker sends the result map as what 1, and other what values are ignored.
     */
    private Handler aliHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // TextUtils.equals tolerates null, so a missing status falls into the failure
                    // toast instead of throwing.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CeibaActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();

                        //更新状态
                        MyConstant.ISCEIBA = -1;
                        sharedPreferences.edit().putInt("CLASSES", -1).apply();
                        //更新按钮
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cCeibaPresenter.bindData(-1);
                                Toast.makeText(getApplication(),"恭喜您开通木棉卡会员成功！",Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Success also sends RefreshCeiba, as the WechatPay receiver does.
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction("RefreshCeiba");
                        sendBroadcast(refreshIntent);
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(CeibaActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void goBackPayForAli(final String orderInfo, final String id) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                mPayId = id;
                PayTask alipay = new PayTask(CeibaActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread.
                // Passing true shows the SDK's own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The map goes back through aliHandler because this code runs on the worker
                // thread, where views must not be touched.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                aliHandler.sendMessage(msg);
            }
        };
        Log.e("nmsl", "goBackPayForAli: ");
        new Thread(payRunnable).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this out would leak the receiver registered in onCreate together with this
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}
