/*
 * Drives four top-up screens against the test backend, judging each mainly by a row in
 * "recharge_orders". The prepaid-card test walks the card list, a card's history and the top-up
 * form in order, building each next screen from the intent the previous one started. The B-coin
 * tests check the amount rules on submit. Two older flows follow the order into a payment step
 * that ends cancelled, shown by a dialog or a toast, while the order row remains.
 */
package com.dd369.doying.money;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.BsjWinWinBankActivity;
import com.dd369.doying.activity.RechargeActivity;
import com.dd369.doying.activity.RechargeBbi;
import com.dd369.doying.activity.WaitRechargeBbi;
import com.dd369.doying.activity.WinWinBankbeiActivity;
import com.dd369.doying.activity.RechargeDirActivity1;
import com.dd369.doying.activity.WinWinBankActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    @Test
    public void prepaidCardsListHistoryAndTopUpOrder() throws Exception {
        Backend b = MoneySupport.login("10001");
        // READ_PHONE_STATE is granted before the screen opens, so the screen finds it already
        // held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RechargeActivity cards = MoneySupport.open(RechargeActivity.class, null);
        ListView list = (ListView) MoneySupport.view(cards, "red_pack_me_record_list");
        // Waits for at least two adapter rows before touching the first one.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        // The first row's view is built straight from the adapter, and its food_text_three child
        // is clicked. That click is expected to start the next screen, read on the following line.
        list.getAdapter().getView(0, null, list).findViewById(com.example.doying.R.id.food_text_three).performClick();
        Intent next = Shadows.shadowOf(cards).getNextStartedActivity();
        // Robolectric only records started activities, so the recorded intent is replayed into a
        // freshly built activity.
        RechargeDirActivity1 dir = MoneySupport.open(RechargeDirActivity1.class, next);
        ListView hist = (ListView) MoneySupport.view(dir, "red_pack_me_record_list");
        TestSupport.idleUntil(() -> hist.getAdapter().getCount() > 2);
        MoneySupport.click(dir, "action_edit");
        BsjWinWinBankActivity top = MoneySupport.open(BsjWinWinBankActivity.class, Shadows.shadowOf(dir).getNextStartedActivity());
        MoneySupport.click(top, "submit");
        // Success here rests only on the stored order with KIND "CZK" for shop 20001, not on any
        // screen text.
        TestSupport.idleUntil(() -> !b.store.where("recharge_orders", "KIND", "CZK", "SHOP_DUODUO_ID", "20001").isEmpty());
    }

    @Test
    public void bCoinRechargeRefusesSmallAmountsAndOrdersOtherwise() throws Exception {
        Backend b = MoneySupport.login("10002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WinWinBankActivity1 a = MoneySupport.open(WinWinBankActivity1.class, null);
        // An empty amount is checked first; 20 then falls below the 50 minimum named in the second
        // toast, and 100 passes both checks.
        MoneySupport.click(a, "submit");
        assertEquals("请输入金额", MoneySupport.toast());
        MoneySupport.type(a, "et_jine", "20");
        MoneySupport.click(a, "submit");
        assertEquals("每次最少充值50元", MoneySupport.toast());
        MoneySupport.type(a, "et_jine", "100");
        MoneySupport.click(a, "submit");
        // The order is matched by kind "B" and amount "100" as text. The next line only checks
        // that some order for 10002 exists.
        TestSupport.idleUntil(() -> b.store.find("recharge_orders", "KIND", "B", "TOTAL_RMB", "100") != null);
        assertNotNull(b.store.find("recharge_orders", "DUODUO_ID", "10002"));
    }

    @Test
    public void olderBCoinRechargeOrdersThenHandsTheTnToUnionPay() throws Exception {
        Backend b = MoneySupport.login("10002");
        RechargeBbi a = MoneySupport.open(RechargeBbi.class, null);
        // Waits until Bbiyue shows a balance, so the screen has loaded before the amount is typed.
        TestSupport.idleUntil(() -> MoneySupport.text(a, "Bbiyue").length() > 0);
        MoneySupport.type(a, "etchongzhiyue", "60");
        MoneySupport.click(a, "submitted");
        // `peek` leaves the intent in place, so `next(a)` below can still take it.
        TestSupport.idleUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        WaitRechargeBbi w = MoneySupport.open(WaitRechargeBbi.class, MoneySupport.next(a));
        // The amount typed on the first screen must reach the second through the intent, shown
        // with a leading yuan sign.
        assertEquals("￥60", MoneySupport.text(w, "et_chongzhiyue"));
        MoneySupport.click(w, "confirming");
        // The payment step ends in a cancelled-payment dialog here. The test waits for that
        // message, then checks the 60 order was still written for 10002.
        TestSupport.idleUntil(() -> "用户取消了支付".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNotNull(b.store.find("recharge_orders", "KIND", "B", "TOTAL_RMB", "60", "DUODUO_ID", "10002"));
    }

    @Test
    public void backupBCoinRechargePaysByUnionPay() throws Exception {
        Backend b = MoneySupport.login("10002");
        WinWinBankbeiActivity a = MoneySupport.open(WinWinBankbeiActivity.class, null);
        // money4 picks a preset amount, which the last assertion finds as 200 in the order.
        // defaultBank is clicked before submit.
        MoneySupport.click(a, "money4");
        MoneySupport.click(a, "defaultBank");
        MoneySupport.click(a, "submit");
        // The cancel toast is waited for, and only then is the 200 order row checked.
        MoneySupport.waitToast("支付取消(PAY CANCEL)");
        assertNotNull(b.store.find("recharge_orders", "KIND", "B", "TOTAL_RMB", "200", "DUODUO_ID", "10002"));
    }
}
