/*
 * Sits between the view and CCeibaModel: view events come in, the model is asked to fetch pay info
 * or start a payment, and model results are passed back to the view. The constructor builds the
 * model with this presenter as its callback target. Each pay click checks the model's cached
 * PayBean for STATE "0002" and calls clickPayItemFaild otherwise, so getPayInfo must succeed
 * first. DUODUO_ID from the shared preferences feeds both bindData and the pay-info URL.
 */
package com.dd369.doying.ceiba.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd369.doying.ceiba.bean.PayBean;
import com.dd369.doying.ceiba.model.CCeibaModel;
import com.dd369.doying.ceiba.view.ICeibaView;

public class CCeibaPresenter implements ICeibaPresenter {

    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private ICeibaView mICeibaView;
    private CCeibaModel mCeibaModel;

    public CCeibaPresenter(ICeibaView iCeibaView, SharedPreferences sharedPreferences, Context context) {
        this.mICeibaView = iCeibaView;
        this.mSharedPreferences = sharedPreferences;
        mCeibaModel = new CCeibaModel(this, context);
        this.mContext = context;
    }

    /**
     * 绑定页面数据
     */
    @Override
    public void bindData(int state) {
        String duoduoId = mSharedPreferences.getString("DUODUO_ID", "");
        String buttonStr;
        String memberTerm;
        int payState;
        if (state == -1) {
            buttonStr = "分享";
            memberTerm = "普通会员";
            payState = 4;
        } else {
            buttonStr = "开通";
            memberTerm = "非会员";
            payState = 0;
        }
        mICeibaView.changeButtonStr(buttonStr, duoduoId, memberTerm, payState);
    }

    /**
     * 返回
     */
    @Override
    public void onClickBack() {
        mICeibaView.clickBack();
    }

    /**
     * 分享
     */
    @Override
    public void onClickTopShare() {
        mICeibaView.clickShareTop();
    }

    /**
     * @param payState 分享底部按钮操作
     */
    @Override
    public void onClickShareButton(int payState) {
        // Only -1 routes to the share action; any other value opens.
        if (payState == -1) {
            mICeibaView.clickShareButton();
        } else {
            mICeibaView.clickOpenButton();
        }
    }

    @Override
    public void getPayInfo() {
        String duoduoId = mSharedPreferences.getString("DUODUO_ID", "");
        // An empty stored DUODUO_ID still builds the URL, ending in "duoduoId=".
        String url = "http://www.mallpay.example/dd369mobile/new/MmCard_mobile.jsp?action=getPay&duoduoId=" + duoduoId;
        mCeibaModel.getPayIdForModel(url);
    }

    @Override
    public void goBackPayInfo(PayBean payBean) {
        // Called either directly from getPayIdForModel when a cached bean qualifies, or from the
        // model's onResponse after a fetch.
        String state = payBean.getSTATE();
        String payId = payBean.getPAY_ID();
        String payAmount = payBean.getPAY_AMOUNT();
        mICeibaView.startPay(state, payId, payAmount);
    }

    @Override
    public void onClickPayForWechat() {
        com.dd369.doying.ceiba.bean.PayBean payBean = mCeibaModel.getmPayBean();
        if (payBean != null && payBean.getSTATE() != null &&
                payBean.getSTATE().equals("0002")) {
            mCeibaModel.payForWechat(mSharedPreferences);
        } else {
            mICeibaView.clickPayItemFaild();
        }
    }

    @Override
    public void onClickPayForAli() {
        com.dd369.doying.ceiba.bean.PayBean payBean = mCeibaModel.getmPayBean();
        if (payBean != null && payBean.getSTATE() != null &&
                payBean.getSTATE().equals("0002")) {
            mCeibaModel.payForAli(mSharedPreferences);
        } else {
            mICeibaView.clickPayItemFaild();
        }
    }

    @Override
    public void onClickPayForUnion() {
        com.dd369.doying.ceiba.bean.PayBean payBean = mCeibaModel.getmPayBean();
        if (payBean != null && payBean.getSTATE() != null &&
                payBean.getSTATE().equals("0002")) {
            // Union payment skips the model and hands the bean to the view.
            mICeibaView.clickPayForUnion(payBean);
        } else {
            mICeibaView.clickPayItemFaild();
        }
    }

    @Override
    public void goBackPayForAli(String result, String orderId) {
        mICeibaView.goBackPayForAli(result, orderId);
    }


    @Override
    public void dismissPayDialog() {
        mICeibaView.dismissPayDialog();
    }
}
