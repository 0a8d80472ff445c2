package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.example.doying.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PayResultTest {
    /** An unpaid order paid with 微信: WeChat (the stand-in) comes back cancelled to the pay entry screen. */
    @Test
    public void wechatPayCancelledLeavesTheOrderUnpaid() throws Exception {
        final String cid = OrdersSupport.customerWithCopyOf("D9004");
        Shadows.shadowOf(OrdersSupport.app()).grantPermissions("android.permission.READ_PHONE_STATE");
        final Activity a = Robolectric.buildActivity(com.dd369.doying.activity.ShangchengOrderActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestSupport.idleUntil(() -> ((ListView) TestSupport.byName(a, "bsj_mybook_list")).getChildCount() > 0);
        TestSupport.idle(300);
        TestSupport.byName(a, "payingnow").performClick();
        TestSupport.idle(100);
        Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(a.getResources().getIdentifier("pay_weixin", "id", a.getPackageName())).performClick();
        TestSupport.idleUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent answer = OrdersSupport.next(a);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付取消(PAY CANCEL)", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertEquals("0", OrdersSupport.orders(cid).get(0).get("ORDER_STATE"));
    }
}
