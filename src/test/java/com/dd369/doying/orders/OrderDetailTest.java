/*
 * Opens the detail screen of a shipped order copied for a fresh customer, and checks two actions
 * on it. Confirming receipt goes through a confirmation dialog and must move the stored order to
 * state "3". The logistics row starts LogisticsActivity, which must list four tracking entries and
 * show the carrier line and the latest status.
 */
package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.LogisticsActivity;
import com.dd369.doying.activity.SCorderdriActivity;
import com.dd369.doying.domain.MiddeOrderInfo_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class OrderDetailTest {
    /**
     * The new customer id comes back through `cid[0]`, since the method already returns the
     * activity.
     */
    private static Activity shippedOrder(String[] cid) {
        cid[0] = OrdersSupport.customerWithCopyOf("D9001");
        Intent i = new Intent().putExtra("bean", OrdersSupport.bean("C" + cid[0], MiddeOrderInfo_new.class));
        return Robolectric.buildActivity(SCorderdriActivity.class, i).setup().get();
    }

    @Test
    public void confirmsReceipt() throws Exception {
        final String[] cid = new String[1];
        final Activity a = shippedOrder(cid);
        TestSupport.byName(a, "tv_subyes").performClick();
        // The dialog's OK is clicked with no wait, so the first click is expected to show the
        // dialog at once.
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(a::isFinishing);
        // The copy is this customer's only order, so `get(0)` is the confirmed one.
        assertEquals("3", OrdersSupport.orders(cid[0]).get(0).get("ORDER_STATE"));
    }

    @Test
    public void tracksTheParcel() throws Exception {
        Activity a = shippedOrder(new String[1]);
        TestSupport.byName(a, "rl_wl").performClick();
        Intent next = OrdersSupport.next(a);
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        final Activity l = Robolectric.buildActivity(LogisticsActivity.class, next).setup().get();
        final ListView list = (ListView) TestSupport.byName(l, "lv_logis");
        // The list must reach exactly four entries before the header and status texts are read.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("顺丰速运:SF2001", OrdersSupport.text(l, "tv_name"));
        assertEquals("派送中", OrdersSupport.text(l, "tvAcceptStation"));
    }
}
