package com.dd369.doying.orderrefund.model;

import android.os.Handler;
import android.util.Log;

import com.dd369.doying.orderrefund.beans.RefundListViewItemBean;
import com.dd369.doying.orderrefund.beans.RefundReasonBean;
import com.dd369.doying.orderrefund.presenter.IAdapterPresenter;
import com.dd369.doying.utils.myokhttputil.MyOkhttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Supplies both pick lists: which 1 is a fixed goods-state list, which 2 the refund reasons
 * fetched over HTTP. It also serves as the callback for that fetch.
 */
public class CAdapterModel implements IAdapterModel, Callback {
    private ArrayList<RefundListViewItemBean> mDatasType1;
    private ArrayList<RefundListViewItemBean> mDatasType2;
    private IAdapterPresenter mPresenter;
    /**
     * The goods state is appended as the productState value, e.g. state 2 ends the query with
     * productState=2.
     */
    private String refundReasonUrl = "http://www.shop.example/mobile/new/orderrefund_mobile.jsp?action=getRefundReason&productState=";
    private Handler handler = new Handler();

    public CAdapterModel(IAdapterPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    // which 1: local goods-state list, which 2: refund reasons loaded from the server for the given state
    @Override
    public void getData(int which, int state) {
        switch (which) {
            case 1:
                if (mDatasType1 == null) {
                    initDataType1();
                }
                mPresenter.setData(mDatasType1);
                break;
            case 2:
                String url = refundReasonUrl + state;
                // Created before any request so onResponse has a list to clear and fill.
                if (mDatasType2 == null) mDatasType2 = new ArrayList<>();
                // Only states 1 and 2 go to the server, and their fetch starts from an empty list.
                // The list is reported at once, so the popup never counts the goods-state rows as
                // reasons; any other state reports the current list, possibly empty.
                if (state == 1 || state == 2) mDatasType2.clear();
                mPresenter.setData(mDatasType2);
                if (state == 1) MyOkhttpUtils.enqueueForGet(url, this);
                else if (state == 2) MyOkhttpUtils.enqueueForGet(url,this);
                break;
        }
    }

    @Override
    public void bindItemData(int which, int index) {
        switch (which) {
            case 1:
                mPresenter.setItemData(mDatasType1, index, which);
                break;
            case 2:
                Log.e("nmsl", "bindItemData: " + mDatasType2.size() + "   " + index);
                mPresenter.setItemData(mDatasType2, index, which);
                break;
        }
    }

    /**
     * Built once and kept; getData builds it only while it is null.
     */
    private void initDataType1() {
        mDatasType1 = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RefundListViewItemBean mBean = new RefundListViewItemBean();
            switch (i) {
                case 0:
                    mBean.setItemStr("未收到货");
                    break;
                case 1:
                    mBean.setItemStr("已收到货");
                    break;
            }
            mDatasType1.add(mBean);
        }
    }

    @Override
    public ArrayList<RefundListViewItemBean> getItemData(int which, int index) {
        ArrayList<RefundListViewItemBean> datas = null;
        switch (which) {
            case 1:
                datas = mDatasType1;
                break;
            case 2:
                datas = mDatasType2;
                break;
        }
        return datas;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String resultJson = response.body().string();
        Log.e("nmsl", "onResponse:" + resultJson);
        Gson gson = new Gson();
        RefundReasonBean refundReasonBean;
        try {
            refundReasonBean = gson.fromJson(resultJson, RefundReasonBean.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        final List<RefundReasonBean.RootBean> root = refundReasonBean == null ? null : refundReasonBean.getRoot();
        // A reply that is empty or holds no reasons leaves the list as it is, as a failed fetch does.
        if (root == null) {
            return;
        }
        // OkHttp answers on its own thread; the list the adapter reads is changed on the main one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a repeated fetch replaces the reasons instead of appending to them.
                mDatasType2.clear();
                // Each row takes the reason's VALUE, in server order.
                for (int i = 0; i < root.size(); i++) {
                    String value = root.get(i).getVALUE();
                    RefundListViewItemBean bean = new RefundListViewItemBean();
                    bean.setItemStr(value);
                    mDatasType2.add(bean);
                }
                mPresenter.setData(mDatasType2);
            }
        });
    }

}
