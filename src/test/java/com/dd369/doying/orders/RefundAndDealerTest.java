package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DealersPayActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.RegisterPay;
import com.dd369.doying.orderinfo.view.OrderInfoActivity;
import com.dd369.doying.orderrefund.view.OrderRefundActivity;
import com.example.doying.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RefundAndDealerTest {
    /** Picks a row of the refund screen's choice popup once the popup shows it, as a user would. */
    private static void choose(final Activity a, String row, final int index, final String text) throws Exception {
        TestSupport.byName(a, row).performClick();
        final ListView[] l = new ListView[1];
        final android.view.View[] v = new android.view.View[1];
        TestSupport.idleUntil(() -> {
            PopupWindow p = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
            l[0] = p == null ? null : (ListView) p.getContentView().findViewById(a.getResources().getIdentifier("list", "id", a.getPackageName()));
            if (l[0] == null || l[0].getChildCount() <= index) return false;
            v[0] = l[0].getChildAt(index);
            return text.equals(String.valueOf(((android.widget.TextView) v[0].findViewById(a.getResources().getIdentifier("itemStr", "id", a.getPackageName()))).getText()));
        });
        l[0].performItemClick(v[0], index, 0);
        TestSupport.idle(500);
    }

    @Test
    public void refundRequestOffersTheBackendsReasons() throws Exception {
        OrdersSupport.login("10001");
        Intent i = new Intent().putExtra("bean", OrdersSupport.bean("D9001", MiddeOrderInfo_new.class));
        final Activity info = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
        // Until the backend says what after-sale allows, a tap only shows the "server error" toast; the user taps again.
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> {
            TestSupport.byName(info, "applyAfterSale").performClick();
            return (next[0] = OrdersSupport.next(info)) != null;
        });
        assertEquals("申请售后", OrdersSupport.text(info, "applyAfterSale"));
        assertEquals(OrderRefundActivity.class.getName(), next[0].getComponent().getClassName());
        Activity a = Robolectric.buildActivity(OrderRefundActivity.class, next[0]).setup().get();
        TestSupport.byName(a, "onlyRefundMoney").performClick();
        TestSupport.idle(100);
        choose(a, "clickGoodState", 0, "未收到货");
        assertEquals("未收到货", OrdersSupport.text(a, "goodState"));
        choose(a, "clickRefundReason", 1, "不想要了");
        assertEquals("不想要了", OrdersSupport.text(a, "refundReason"));
        // Reopened, the popup lists the goods states again, not the reasons it showed last.
        choose(a, "clickGoodState", 1, "已收到货");
        assertEquals("请选择", OrdersSupport.text(a, "refundReason"));
        // When the server has no reasons for the state, the popup simply lists none.
        java.util.List<java.util.Map<String, Object>> reasons = new java.util.ArrayList<>(TestSupport.backend().store.table("refund_reasons"));
        TestSupport.backend().store.table("refund_reasons").clear();
        try {
            TestSupport.byName(a, "clickRefundReason").performClick();
            TestSupport.idle(1000);
            assertEquals("请选择", OrdersSupport.text(a, "refundReason"));
        } finally {
            TestSupport.backend().store.table("refund_reasons").addAll(reasons);
        }
    }

    /** Turning the device keeps one refund page at a time, and the flow still reaches its choices. */
    @Test
    public void refundPageSurvivesARecreate() throws Exception {
        OrdersSupport.login("10001");
        Intent i = new Intent().putExtra("bean", OrdersSupport.bean("D9001", MiddeOrderInfo_new.class));
        ActivityController<OrderRefundActivity> c = Robolectric.buildActivity(OrderRefundActivity.class, i).setup();
        c.recreate();
        assertEquals(1, pages(c.get()));
        TestSupport.byName(c.get(), "onlyRefundMoney").performClick();
        TestSupport.idle(100);
        c.recreate();
        assertEquals(1, pages(c.get()));
        TestSupport.byName(c.get(), "onlyRefundMoney").performClick();
        TestSupport.idle(100);
        choose(c.get(), "clickGoodState", 0, "未收到货");
        assertEquals("未收到货", OrdersSupport.text(c.get(), "goodState"));
    }

    private static int pages(OrderRefundActivity a) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getId() == a.getResources().getIdentifier("controllFragment", "id", a.getPackageName())) n++;
        return n;
    }

    @Test
    public void dealerFeeByWechatCancelledLeavesTheDealerUnpaid() throws Exception {
        OrdersSupport.login("10001");
        Shadows.shadowOf(OrdersSupport.app()).grantPermissions("android.permission.READ_PHONE_STATE");
        RegisterPay fee = new RegisterPay();
        fee.PAY_ID = "R10001";
        fee.PAY_AMOUNT = "365.00";
        fee.DESCRIPTION = "经销商注册费";
        fee.registType = "1";
        final Activity a = Robolectric.buildActivity(DealersPayActivity.class, new Intent().putExtra("bean", fee)).setup().get();
        assertEquals("￥365.00", OrdersSupport.text(a, "tv_money"));
        TestSupport.byName(a, "bt_sub").performClick();
        TestSupport.idleUntil(() -> Shadows.shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        assertEquals(777, OrdersSupport.app().getPayBean().payWay);
        Intent answer = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("支付取消(PAY CANCEL)", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.UPDEALERS);
    }
}
