package com.dd369.doying.s2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.OrderPayResultActivity;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.pay.PaySuccessList;
import com.example.doying.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PayResultTest {
    /** WeChat's answer "paid" for the pay bean the paying screen left, delivered to the callback screen. */
    private static Intent wechatPaid(int payWay) {
        S2.login("10001");
        PayBean b = new PayBean();
        b.payWay = payWay;
        b.order_id = "D9003";
        S2.app().setPayBean(b);
        S2.app().setOrder_id("D9003");
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp r = new PayResp();
        r.extData = "MyOrderPay";
        w.onResp(r);
        return S2.next(w);
    }

    @Test
    public void unpaidOrdersPaidByWechatShowTheResultList() throws Exception {
        Intent i = wechatPaid(999);
        assertEquals(PaySuccessList.class.getName(), i.getComponent().getClassName());
        final Activity a = Robolectric.buildActivity(PaySuccessList.class, i).setup().get();
        TestSupport.idleUntil(() -> S2.text(a, "pay_info_dir").length() > 0);
        assertEquals(View.VISIBLE, TestSupport.byName(a, "img_sucess_show").getVisibility());
    }

    @Test
    public void otherPaymentsShowTheOrderResult() throws Exception {
        Intent i = wechatPaid(111);
        assertEquals(OrderPayResultActivity.class.getName(), i.getComponent().getClassName());
        final Activity a = Robolectric.buildActivity(OrderPayResultActivity.class, i).setup().get();
        TestSupport.idleUntil(() -> S2.text(a, "srmb").length() > 0);
        assertEquals("￥69.00", S2.text(a, "srmb"));
    }
}
