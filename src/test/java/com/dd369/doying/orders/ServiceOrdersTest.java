package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.AgreedConsumptionActivity;
import com.dd369.doying.activity.DYOrderRecodActivity;
import com.dd369.doying.activity.DYSmallOrderActivity;
import com.dd369.doying.activity.PayMiddleOrderActivity;
import com.dd369.doying.activity.XforderdriActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ServiceOrdersTest {
    private static Activity open(Class<? extends Activity> c, Intent i, String list) throws Exception {
        OrdersSupport.login("10001");
        final Activity a = Robolectric.buildActivity(c, i).setup().get();
        final ListView l = (ListView) TestSupport.byName(a, list);
        TestSupport.idleUntil(() -> l.getCount() > l.getFooterViewsCount() && l.getChildCount() > 0);
        return a;
    }

    @Test
    public void serviceOrderShowsItsPasswordAsQrAndOpensItsDetail() throws Exception {
        Activity a = open(PayMiddleOrderActivity.class, new Intent().putExtra("id", "0"), "bsj_mybook_list");
        assertEquals("83920571", OrdersSupport.text(a, "morder_pwd"));
        assertNotNull(((ImageView) TestSupport.byName(a, "passwd_img")).getDrawable());
        TestSupport.byName(a, "agree_yd_room").performClick();
        Intent next = OrdersSupport.next(a);
        assertEquals(XforderdriActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D9006", ((com.dd369.doying.domain.MiddeOrderInfo_new) next.getSerializableExtra("bean")).ORDER_ID);
    }

    @Test
    public void bookedConsumptionOrderLeadsToItsLineRecord() throws Exception {
        Activity a = open(AgreedConsumptionActivity.class, new Intent(), "bsj_mybook_list");
        ((ListView) TestSupport.byName(a, "bsj_mybook_list")).getChildAt(0).performClick();
        Activity s = open(DYSmallOrderActivity.class, OrdersSupport.next(a), "order_list");
        ListView lines = (ListView) TestSupport.byName(s, "order_list");
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent rec = OrdersSupport.next(s);
        assertEquals(DYOrderRecodActivity.class.getName(), rec.getComponent().getClassName());
        final Activity r = Robolectric.buildActivity(DYOrderRecodActivity.class, rec).setup().get();
        TestSupport.idleUntil(() -> OrdersSupport.text(r, "orderdir_proname").length() > 0);
        assertEquals("洗车服务", OrdersSupport.text(r, "orderdir_proname"));
    }
}
