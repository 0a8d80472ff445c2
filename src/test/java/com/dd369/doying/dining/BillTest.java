/*
 * Robolectric tests of the dining bill flow for a logged-in user: serving a dish, checking out,
 * and paying by stored value, a scanned code or online pay. They also cover a prepaid table's
 * checkout and an invoice title. orders opens a table's order screen on its first page. bill marks
 * every dish served, checks out, and starts the bill screen from the intent the checkout produced.
 * storedValue goes one step further and opens the stored-value pay dialog. Results are checked by
 * reading rows of DiningSupport.backend's store after the screens reply.
 */
package com.dd369.doying.dining;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemBillListActivity;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemDayBillListActivity;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemDianCaiListActivity;
import com.dd369.doying.bsj.food.foodsystem.pay.ZbarPayCommAcitivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    @After
    public void close() {
        // Destroys every screen started through DiningSupport.start in this test, so none of them
        // is still registered when the next test runs.
        DiningSupport.closeAll();
    }

    /**
     * Opens the order screen for orderId with the table built by DiningSupport.table, moves its
     * pager to page 0 and waits until the order list has more than one row.
     */
    static FoodSystemDianCaiListActivity orders(String orderId) throws Exception {
        FoodSystemDianCaiListActivity a = DiningSupport.start(FoodSystemDianCaiListActivity.class, new Intent().putExtra("orderBean", DiningSupport.table(orderId)));
        ((android.support.v4.view.ViewPager) DiningSupport.id(a, "view_pager")).setCurrentItem(0);
        TestSupport.idleUntil(() -> ((ListView) DiningSupport.id(a, "bsj_food_cart_order_list")).getAdapter().getCount() > 1);
        return a;
    }

    @Test
    public void servingADishMarksItInTheOrder() throws Exception {
        DiningSupport.login("10001");
        // Adds one unserved dish (STATE 0) under SO_ROWID 691, so the test can find its row by
        // name and then check that serving it sets STATE to 3.
        DiningSupport.backend.store.insert("food_order_items", "ORDER_ID", "F880001", "ID", "690", "SO_ROWID", "691", "PRODUCT_ID", "7005",
                "NAME", "酸辣汤", "PRICE", "6.0", "AMOUNT", "1", "STATE", "0", "PRO_TYPE", "0", "IS_WAIT", "0");
        FoodSystemDianCaiListActivity a = orders("F880001");
        ListView list = (ListView) DiningSupport.id(a, "bsj_food_cart_order_list");
        int pos = 0;
        while (!DiningSupport.texts(DiningSupport.row(list, pos)).contains("酸辣汤")) pos++;
        DiningSupport.id(DiningSupport.row(list, pos), "food_item_order_state").performClick();
        // Confirms the serve dialog; the toast 提交成功 marks the server's reply.
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", DiningSupport.backend.store.find("food_order_items", "SO_ROWID", "691").get("STATE"));
    }

    /** Checks out a table whose dishes are all served, then pays from the bill screen. */
    static FoodSystemBillListActivity bill(String orderId) throws Exception {
        // Sets STATE 3, the value serving gives, on every item of the order directly in the store,
        // so the checkout below sees all dishes served.
        for (Map<String, Object> i : DiningSupport.backend.store.where("food_order_items", "ORDER_ID", orderId)) i.put("STATE", "3");
        FoodSystemDianCaiListActivity a = orders(orderId);
        DiningSupport.id(a, "food_order_submit").performClick();
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FoodSystemBillListActivity.class.getName(), next.getComponent().getClassName());
        // Camera permission is granted before the bill screen starts, so the later scan-to-pay
        // step is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FoodSystemBillListActivity b = DiningSupport.start(FoodSystemBillListActivity.class, next);
        TestSupport.idleUntil(() -> ((ListView) DiningSupport.id(b, "bsj_food_cart_order_list")).getAdapter().getCount() > 1);
        return b;
    }

    static FoodSystemBillListActivity storedValue(String orderId) throws Exception {
        FoodSystemBillListActivity b = bill(orderId);
        // food_bill_but5 opens the stored-value pay dialog, and the helper waits until its balance
        // view exists.
        DiningSupport.id(b, "food_bill_but5").performClick();
        TestSupport.idleUntil(() -> TestSupport.dialogView("item_pay_czdy_zh_yuer") != null);
        return b;
    }

    @Test
    public void billPaidByStoredValueBalance() throws Exception {
        DiningSupport.login("10001");
        FoodSystemBillListActivity b = storedValue("F880003");
        assertTrue(((TextView) TestSupport.dialogView("item_pay_czdy_zh_yuer")).getText().toString().startsWith("¥"));
        // The card balance REMAIN is stored as text, so it is parsed before and after paying;
        // paying F880003 must take exactly 30 off it.
        double before = Double.parseDouble((String) DiningSupport.backend.store.find("food_cards", "DUODUO_ID", "10001").get("REMAIN"));
        TestSupport.dialogView("item_pay_czdy_zh_yuer_but").performClick();
        // ORDER_STATE 2 is the paid state. The extra 200 ms lets the screen finish handling the
        // reply and start the day-bill screen checked below.
        TestSupport.idleUntil(() -> "2".equals(DiningSupport.backend.store.find("food_orders", "ORDER_ID", "F880003").get("ORDER_STATE")));
        TestSupport.idle(200);
        assertEquals(before - 30, Double.parseDouble((String) DiningSupport.backend.store.find("food_cards", "DUODUO_ID", "10001").get("REMAIN")), 0.001);
        assertEquals(FoodSystemDayBillListActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billPaidByAScannedCode() throws Exception {
        DiningSupport.login("10002");
        FoodSystemBillListActivity b = storedValue("F880004");
        // User 10002's card cannot cover this bill, so the dialog shows 余额不足 and the scan option
        // is used instead.
        assertTrue(((TextView) TestSupport.dialogView("item_pay_czdy_zh_yuer")).getText().toString().contains("余额不足"));
        // The balance read is user 10001's, not the logged-in 10002's, because the scanned code is
        // expected to charge that card 12.
        double before = Double.parseDouble((String) DiningSupport.backend.store.find("food_cards", "DUODUO_ID", "10001").get("REMAIN"));
        TestSupport.dialogView("item_pay_czdy_sm_xaiofei").performClick();
        Intent scan = shadowOf(b).getNextStartedActivity();
        // The scanner screen is started from the recorded intent and fed a code. Its result intent
        // is then handed back to the bill screen, as a returning activity result would be.
        ZbarPayCommAcitivity z = DiningSupport.start(ZbarPayCommAcitivity.class, scan);
        z.onScanQRCodeSuccess("PAYALICE01");
        shadowOf(b).receiveResult(scan, Activity.RESULT_OK, shadowOf(z).getResultIntent());
        TestSupport.idleUntil(() -> "2".equals(DiningSupport.backend.store.find("food_orders", "ORDER_ID", "F880004").get("ORDER_STATE")));
        assertEquals(before - 12, Double.parseDouble((String) DiningSupport.backend.store.find("food_cards", "DUODUO_ID", "10001").get("REMAIN")), 0.001);
    }

    @Test
    public void weChatPayLeavesTheBillUnpaid() throws Exception {
        DiningSupport.login("10002");
        FoodSystemBillListActivity b = bill("F880002");
        DiningSupport.id(b, "food_bill_but1").performClick();
        TestSupport.dialogView("bsj_food_sendebi_online_submint").performClick();
        // The bill screen finishing itself marks the hand-off to online pay.
        TestSupport.idleUntil(b::isFinishing);
        // The application's pay bean must carry payWay 888, while the order stays in ORDER_STATE
        // 1, so nothing is marked paid.
        assertEquals(888, ((MyApplication) b.getApplication()).getPayBean().payWay);
        assertEquals("1", DiningSupport.backend.store.find("food_orders", "ORDER_ID", "F880002").get("ORDER_STATE"));
    }

    @Test
    public void prepaidTableChecksOutWithThePhone() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = orders("F880006");
        DiningSupport.id(a, "food_order_submit").performClick();
        // The prepaid checkout dialog must come prefilled with user 10001's phone number.
        assertEquals("13800000001", ((EditText) TestSupport.dialogView("cet_content")).getText().toString());
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "2".equals(DiningSupport.backend.store.find("food_orders", "ORDER_ID", "F880006").get("ORDER_STATE")));
        TestSupport.idle(200);
        assertEquals(FoodSystemDayBillListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidBillTakesAnInvoice() throws Exception {
        DiningSupport.login("10001");
        // Opens the day bill for a paid order directly; the edit action is clicked only once it is
        // shown.
        FoodSystemDayBillListActivity d = DiningSupport.start(FoodSystemDayBillListActivity.class, new Intent().putExtra("orderId", "F880005").putExtra("bill", "bill"));
        TestSupport.idleUntil(() -> DiningSupport.id(d, "action_edit").isShown());
        DiningSupport.id(d, "action_edit").performClick();
        ((EditText) TestSupport.dialogView("cet_content")).setText("Harbour Trading Co");
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "发票信息已经提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Harbour Trading Co", DiningSupport.backend.store.find("food_orders", "ORDER_ID", "F880005").get("INVOICE"));
    }

    /** Online pay for another payer whose mobile starts 166: the number is taken and the pay starts. */
    @Test
    public void weChatPayTakesANewPayersMobile() throws Exception {
        DiningSupport.login("10002");
        FoodSystemBillListActivity b = bill("F880002");
        DiningSupport.id(b, "food_bill_but1").performClick();
        // Chooses a new payer and types a mobile number starting 166, which the dialog must accept
        // before online pay starts.
        TestSupport.dialogView("bsj_food_sendebi_person_new").performClick();
        ((EditText) TestSupport.dialogView("bsj_food_sendebi_online_phone")).setText("16612345678");
        TestSupport.dialogView("bsj_food_sendebi_online_submint").performClick();
        TestSupport.idleUntil(b::isFinishing);
        assertEquals(888, ((MyApplication) b.getApplication()).getPayBean().payWay);
    }
}
