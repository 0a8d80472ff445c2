package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DYAllOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class OrdersTest {
    private static Activity open(String tab) {
        org.robolectric.Shadows.shadowOf(OrdersSupport.app()).grantPermissions("android.permission.READ_PHONE_STATE");
        return Robolectric.buildActivity(com.dd369.doying.activity.ShangchengOrderActivity.class, new Intent().putExtra("id", tab)).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) TestSupport.byName(a, "bsj_mybook_list");
    }

    @Test
    public void allOrdersTabListsTheCustomersOrders() throws Exception {
        OrdersSupport.login("10001");
        final Activity a = open("0");
        TestSupport.idleUntil(() -> list(a).getAdapter().getCount() > 1);
        assertEquals(TestSupport.backend().store.where("mall_orders", "CUSTOMER_ID", "10001", "CTL", "1").size(),
                list(a).getAdapter().getCount() - list(a).getFooterViewsCount());
        Activity all = Robolectric.buildActivity(DYAllOrderActivity.class).setup().get();
        ListView l = (ListView) TestSupport.byName(all, "order_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > l.getFooterViewsCount());
        java.util.List<java.util.Map<String, Object>> mine = OrdersSupport.orders("10001");
        android.view.View row = l.getAdapter().getView(0, null, l);
        assertEquals(mine.get(mine.size() - 1).get("ORDER_ID"), ((android.widget.TextView) row.findViewById(com.example.doying.R.id.order_num)).getText().toString());
    }

    @Test
    public void cancelsAnUnpaidOrder() throws Exception {
        final String cid = OrdersSupport.customerWithCopyOf("D9004");
        final Activity a = open("1");
        TestSupport.idleUntil(() -> list(a).getChildCount() > 0 && TestSupport.byName(a, "order_delete") != null);
        TestSupport.byName(a, "order_delete").performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> OrdersSupport.orders(cid).isEmpty());
        TestSupport.idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()) || "查询内容为空!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noCashDuePaysThroughTheBackend() throws Exception {
        final String cid = OrdersSupport.customerWithCopyOf("D9005");
        java.util.Map<String, Object> wallet = TestSupport.backend().store.insert("abe", "DUODUO_ID", cid, "A_RECORD", "12");
        final Activity a = open("1");
        TestSupport.idleUntil(() -> list(a).getChildCount() > 0);
        TestSupport.idle(300);
        TestSupport.byName(a, "payingnow").performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", OrdersSupport.orders(cid).get(0).get("ORDER_STATE"));
        wallet.put("A_RECORD", "40");
        TestSupport.idle(1100); // the screen takes one tap a second
        TestSupport.byName(a, "payingnow").performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "1".equals(OrdersSupport.orders(cid).get(0).get("ORDER_STATE")));
        assertEquals(10.0, Double.parseDouble(String.valueOf(wallet.get("A_RECORD"))), 0.001);
        TestSupport.idle(300);
        assertEquals("com.dd369.doying.pay.PaySuccessList", OrdersSupport.next(a).getComponent().getClassName());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        final String cid = OrdersSupport.customerWithCopyOf("D9004");
        final Activity a = open("1");
        TestSupport.idleUntil(() -> list(a).getChildCount() > 0);
        TestSupport.idle(300);
        TestSupport.byName(a, "payingnow").performClick();
        TestSupport.idle(100);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(a.getResources().getIdentifier("pay_ali", "id", a.getPackageName())).performClick();
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals("0", OrdersSupport.orders(cid).get(0).get("ORDER_STATE"));
    }

    /** A line of two at 59.00 plus 10.00 postage: its record charges price times quantity plus postage. */
    @Test
    @SuppressWarnings("unchecked")
    public void orderRecordChargesPriceTimesQuantity() throws Exception {
        OrdersSupport.customerWithCopyOf("D9001");
        final Activity all = Robolectric.buildActivity(DYAllOrderActivity.class).setup().get();
        final ListView l = (ListView) TestSupport.byName(all, "order_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > l.getFooterViewsCount() && l.getChildCount() > 0);
        l.performItemClick(l.getChildAt(0), 0, 0);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final Activity r = Robolectric.buildActivity(com.dd369.doying.activity.DYOrderRecodActivity.class, OrdersSupport.next(all)).setup().get();
        TestSupport.idleUntil(() -> OrdersSupport.text(r, "orderdir_prosumprice").length() > 0);
        assertEquals("￥128.0", OrdersSupport.text(r, "orderdir_prosumprice"));

        // A record whose postage comes empty says the data failed, and the page stays.
        String cid = OrdersSupport.customerWithCopyOf("D9001");
        ((java.util.List<java.util.Map<String, Object>>) OrdersSupport.orders(cid).get(0).get("PRODUCT_LIST")).get(0).put("SEND_MONEY", "");
        Robolectric.buildActivity(com.dd369.doying.activity.DYOrderRecodActivity.class, new android.content.Intent().putExtra("orderId", "C" + cid)).setup();
        TestSupport.idleUntil(() -> "获取数据失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The to-ship tab (opened with id 2) and the received tab (tapped) ask for their orders and list them. */
    @Test
    public void toShipAndReceivedTabsListTheirOrders() throws Exception {
        OrdersSupport.customerWithCopyOf("D9003"); // paid, not yet shipped
        final Activity a = open("2");
        TestSupport.idleUntil(() -> TestSupport.byName(a, "bsj_mybook_loading").getVisibility() == android.view.View.GONE);
        assertEquals(1, list(a).getAdapter().getCount() - list(a).getFooterViewsCount());
        OrdersSupport.customerWithCopyOf("D9002"); // received
        final Activity b = open("0");
        TestSupport.idleUntil(() -> list(b).getAdapter().getCount() > list(b).getFooterViewsCount());
        TestSupport.byName(b, "filter_table_layout_accept").performClick();
        TestSupport.idleUntil(() -> TestSupport.byName(b, "bsj_mybook_loading").getVisibility() == android.view.View.GONE);
        assertEquals(1, list(b).getAdapter().getCount() - list(b).getFooterViewsCount());
    }

    /** An unpaid order paid meanwhile elsewhere: its detail screen finds it no longer due and lays out without it. */
    @Test
    public void unpaidOrderPaidMeanwhileLeavesAnEmptyDetail() throws Exception {
        final String cid = OrdersSupport.customerWithCopyOf("D9004");
        final Activity a = open("1");
        TestSupport.idleUntil(() -> list(a).getChildCount() > 0 && TestSupport.byName(a, "rl_dzf") != null);
        OrdersSupport.orders(cid).get(0).put("ORDER_STATE", "1"); // paid on another device
        TestSupport.byName(a, "rl_dzf").performClick();
        final Activity d = Robolectric.buildActivity(com.dd369.doying.activity.DzfOrderActivity.class, OrdersSupport.next(a)).setup().get();
        TestSupport.idleUntil(() -> "查询内容为空!".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idle(200);
        assertEquals(0, ((ListView) TestSupport.byName(d, "mlv_name")).getChildCount());
    }
}
