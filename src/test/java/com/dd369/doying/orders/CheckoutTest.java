/*
 * Runs the checkout screen with ctl "1" and checks both the normal path and the no-address path.
 * The first test uses two items from different shops and waits for the foot bar. After submit it
 * expects the screen to finish and start the mall order list, one new order per shop with state
 * "0", and an empty local cart. The second expects the failure panel with the no-address text for
 * a user without an address.
 */
package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dd369.doying.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen: both ordered rows are on it
public class CheckoutTest {
    @Test
    public void submitsOneOrderPerShopAndEmptiesTheCart() throws Exception {
        OrdersSupport.login("10001");
        // Existing orders are counted first, so the check adds 2, one for S100 and one for S200,
        // rather than relying on seeded rows.
        int before = OrdersSupport.orders("10001").size();
        OrdersSupport.addToCart("P2001", "纯棉T恤", "59.00", "2", "S100", "多赢旗舰店");
        OrdersSupport.addToCart("P2003", "保温杯", "35.00", "1", "S200", "好物小店");
        final Activity a = Robolectric.buildActivity(com.dd369.doying.activity.ShopOrderActivityNew.class, new Intent().putExtra("ctl", "1")).setup().get();
        // Waits for ll_foot_bar to be shown, then requires a non-empty tv_aname, before
        // submitting.
        TestSupport.idleUntil(() -> TestSupport.byName(a, "ll_foot_bar").getVisibility() == View.VISIBLE);
        assertTrue(OrdersSupport.text(a, "tv_aname").length() > 0);
        TestSupport.idle(500); // the pickup point of P2003 arrives
        TestSupport.byName(a, "tv_cart1_settle_button").performClick();
        TestSupport.idleUntil(() -> a.isFinishing());
        assertEquals("com.dd369.doying.activity.ShangchengOrderActivity", OrdersSupport.next(a).getComponent().getClassName());
        List<Map<String, Object>> orders = OrdersSupport.orders("10001");
        assertEquals(before + 2, orders.size());
        // The newest order, last in the list, is expected with state "0".
        assertEquals("0", orders.get(orders.size() - 1).get("ORDER_STATE"));
        assertEquals(0, OrdersSupport.cart().getCount());
    }

    @Test
    public void withoutAnAddressSaysSo() throws Exception {
        // User 10002 is expected to have no saved address, so rl_fail is shown instead of the
        // order form.
        OrdersSupport.login("10002");
        OrdersSupport.addToCart("P2001", "纯棉T恤", "59.00", "1", "S100", "多赢旗舰店");
        final Activity a = Robolectric.buildActivity(com.dd369.doying.activity.ShopOrderActivityNew.class, new Intent().putExtra("ctl", "1")).setup().get();
        TestSupport.idleUntil(() -> TestSupport.byName(a, "rl_fail").getVisibility() == View.VISIBLE);
        assertEquals(a.getString(com.example.doying.R.string.adress_no_set), OrdersSupport.text(a, "tv_fail"));
    }
}
