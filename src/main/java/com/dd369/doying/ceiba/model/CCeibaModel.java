/*
 * Fetches a pay record for the current user and starts a WeChat or Ali payment for it, reporting
 * each result back to the presenter. getPayIdForModel either re-reports a cached PayBean whose
 * STATE is "0002" or issues a GET with this object as the Callback, and onResponse parses the
 * reply with Gson, caches it in mPayBean and hands it to the presenter. payForWechat and payForAli
 * read the cached bean's pay id and amount, so a successful fetch must come first; the presenter
 * checks this before calling them. WeChat results arrive on the hdwx Handler and Ali results on an
 * OkGo StringCallback, and both dismiss the presenter's pay dialog.
 */
package com.dd369.doying.ceiba.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dd369.doying.ceiba.presenter.ICeibaPresenter;
import com.dd369.doying.contant.MyConstant;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.dd369.doying.utils.myokhttputil.MyOkhttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements okhttp3.Callback so that the GET issued in getPayIdForModel reports back to
 * onResponse or onFailure on this same object.
 */
public class CCeibaModel implements ICeibaModel, Callback {

    /**
     * Recreated on every payForWechat call before wxPay runs, so it is set by the time hdwx calls
     * sendReq with a successful reply.
     */
    public IWXAPI msgApi;
    /**
     * Built on first use and then reused, with a cache expiry of 10000 ms and a cache size of 0.
     */
    private HttpUtils httpWx;

    private Context mContext;
    private ICeibaPresenter mPresenter;

    /**
     * Null until onResponse parses a reply; later failed fetches leave the previous value in
     * place.
     */
    private com.dd369.doying.ceiba.bean.PayBean mPayBean;

    public com.dd369.doying.ceiba.bean.PayBean getmPayBean() {
        return mPayBean;
    }

    public CCeibaModel(ICeibaPresenter iCeibaPresenter, Context context) {
        mPresenter = iCeibaPresenter;
        mContext = context;
    }

    @Override
    public void getPayIdForModel(String url) {
        // A cached bean in state "0002" is reported again with no network call; a missing bean or
        // any other state triggers a fresh fetch every time.
        if (mPayBean != null && mPayBean.getSTATE() != null && mPayBean.getSTATE().equals("0002")) {
            mPresenter.goBackPayInfo(mPayBean);
        } else {
            MyOkhttpUtils.enqueueForGet(url, CCeibaModel.this);
        }
    }

    @Override
    public void payForWechat(SharedPreferences sharedPreferences) {
        // Uses the application context and passes null as the app id.
        msgApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), null);
        wxPay(sharedPreferences);

    }

    @Override
    public void payForAli(SharedPreferences sharedPreferences) {
        // The preferences argument is not passed on; aliPay reads the ids through Utils with the
        // stored context instead.
        aliPay();
    }

    @Override
    public void payForUnion(SharedPreferences sharedPreferences) {

    }

    //支付宝支付
    private void aliPay() {
        String customerId = Utils.getCustomer(mContext);
        String duoduoId = Utils.getdym(mContext);
        String phoneIp = Utils.getPhoneIp() + "";
        // Request fields come from the cached bean, so mPayBean must be non-null here; "terminal"
        // and "scene" are both sent as "3", and body is a fixed prefix plus the pay id.
        HttpParams params = new HttpParams();
        params.put("duoduoId", duoduoId);
        params.put("customerId", customerId);
        params.put("ORDER_ID", mPayBean.getPAY_ID());
        params.put("TOTAL_RMB", mPayBean.getPAY_AMOUNT());
        params.put("TOTAL_IMEI", MyConstant.imei);
        params.put("phoneIp", phoneIp);
        params.put("type", "");
        params.put("terminal", "3");
        params.put("scene", "3");
        params.put("body", "多赢 购物订单：" + mPayBean.getPAY_ID());
        OkGo.post("http://m.mallpay.example/payer/aliapppay.htm")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success passes the raw response text and the pay id to the presenter;
                        // the error path below only dismisses the dialog.
                        mPresenter.dismissPayDialog();
                        mPresenter.goBackPayForAli(s, mPayBean.getPAY_ID());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPresenter.dismissPayDialog();
                    }
                });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("nmsl", "onFailure: " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        String json = null;
        ResponseBody responseBody = null;
        com.dd369.doying.ceiba.bean.PayBean bean = null;
        if (response != null) {
            responseBody = response.body();
        }
        if (responseBody != null) {
            try {
                json = responseBody.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            Log.e("nmsl", "onResponse: " + json);
            try {
                bean = gson.fromJson(json, com.dd369.doying.ceiba.bean.PayBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (bean != null) {
            // Cached before the presenter is told, so the pay clicks that follow see this bean
            // through getmPayBean.
            mPayBean = bean;
            mPresenter.goBackPayInfo(bean);
        }
        if (response != null) {
            response.close();
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    //微信支付
    private void wxPay(SharedPreferences sharedPreferences) {
        if (httpWx == null) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(10000);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        // Unlike aliPay, the ids come from the given preferences, defaulting to "" for the
        // customer and "0" for the duoduo id.
        String customerId = sharedPreferences.getString("CUSTOMER_ID", "");
        String duoduoId = sharedPreferences.getString("DUODUO_ID", "0");
        String phoneIp = Utils.getPhoneIp() + "";
        RequestParams requestParams = new RequestParams("utf-8");
        requestParams.addBodyParameter("duoduoId", duoduoId);
        requestParams.addBodyParameter("customerId", customerId);
        requestParams.addBodyParameter("ORDER_ID", mPayBean.getPAY_ID());
        requestParams.addBodyParameter("TOTAL_RMB", mPayBean.getPAY_AMOUNT());
        requestParams.addBodyParameter("TOTAL_IMEI", MyConstant.imei);
        requestParams.addBodyParameter("phoneIp", phoneIp);
        requestParams.addBodyParameter("type", "");
        requestParams.addBodyParameter("body", "多赢 购物订单：" + mPayBean.getPAY_ID());
        // The reply reaches hdwx as a Message whose what is compared with NetUtils.SUCESS.
        NetUtils.postHttpWX(httpWx, "http://m.mallpay.example/payer/weixinpay.htm", requestParams, hdwx);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this model, and
     * handleMessage runs there.
     */
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the outcome is checked, so the dialog closes on success and failure
            // alike.
            mPresenter.dismissPayDialog();
            if (msg.what == NetUtils.SUCESS) {
                String responsemessage = (String) msg.obj;
                JSONObject json = null;
                try {
                    json = new JSONObject(responsemessage);
                    // Only a retcode of "0" builds and sends a PayReq; any missing key raises
                    // JSONException, which is caught and skips sendReq.
                    if ("0".equals(json.getString("retcode"))) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        // Tags the request with "CeibaPay" so the payment result can be traced
                        // back to this flow.
                        req.extData = "CeibaPay";
                        PayBean bean = new PayBean();
                        bean.order_id = mPayBean.getPAY_ID();
                        bean.payWay = 999;
                        msgApi.sendReq(req);
                    } else {
                        String error = json.getString("retmsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
