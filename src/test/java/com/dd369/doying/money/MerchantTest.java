/*
 * Robolectric tests of a merchant (20001) giving e-coupons to customers and ordering an e-coupon
 * recharge. They also check how a gift shows up in the shop lists of the customer who brought the
 * merchant in. Wallets are read from the backend before and after, and the merchant's A_RECORD
 * stock is written back, so repeated runs start from the same stock. A second test changes the
 * recipient just before submitting and checks that only the new recipient is credited.
 */
package com.dd369.doying.money;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.BsjSendEqActivity;
import com.dd369.doying.activity.E_changeActivity;
import com.dd369.doying.activity.PersonExpandActivity;
import com.dd369.doying.activity.PersonExpandAgentBsjActivity;
import com.dd369.doying.activity.RechargeEbi;
import com.dd369.doying.activity.SaveEbi;
import com.example.doying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    @Test
    public void merchantGivesECouponsAndOrdersARecharge() throws Exception {
        Backend b = MoneySupport.login("20001");
        // The stock is kept as the raw string so it can be compared with the screen text and
        // written back exactly.
        String stock = MoneySupport.wallet(b, "20001", "A_RECORD");
        double before = MoneySupport.num(MoneySupport.wallet(b, "10003", "A_RECORD"));
        E_changeActivity menu = MoneySupport.open(E_changeActivity.class, null);
        MoneySupport.click(menu, "saveebi");
        SaveEbi give = MoneySupport.open(SaveEbi.class, MoneySupport.next(menu));
        // The gift screen must show the merchant's stock before the form is filled.
        TestSupport.idleUntil(() -> stock.equals(MoneySupport.text(give, "Ebiyue")));
        MoneySupport.type(give, "orderduoduoid", "10003");
        // Gives the recipient look-up for 10003 time to answer before the amount is typed.
        TestSupport.idle(500);
        MoneySupport.type(give, "savemoney", "3");
        MoneySupport.type(give, "remark", "gift");
        MoneySupport.click(give, "submitted");
        // Confirms the gift in the dialog shown on submit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until 10003's balance has risen by 3.
        MoneySupport.waitWallet(b, "10003", "A_RECORD", before, 3);
        // The merchant's stock falls by the same 3.
        assertEquals(MoneySupport.num(stock) - 3, MoneySupport.num(MoneySupport.wallet(b, "20001", "A_RECORD")), 0.001);
        // Restores the merchant's stock so later tests see the original amount.
        b.store.find("abe", "DUODUO_ID", "20001").put("A_RECORD", stock);
        MoneySupport.click(menu, "rechargeebi");
        RechargeEbi top = MoneySupport.open(RechargeEbi.class, MoneySupport.next(menu));
        MoneySupport.type(top, "et_money", "300");
        MoneySupport.click(top, "submitted");
        // The payment is cancelled, yet the recharge order must already exist.
        MoneySupport.waitToast("用户取消了支付");
        // The order of kind E0 for 300 belongs to the merchant.
        assertEquals("20001", b.store.find("recharge_orders", "KIND", "E0", "TOTAL_RMB", "300").get("DUODUO_ID"));
        // The gift shows in the merchant's issued list, under its shop's name, from the 宝商家 list of the one who brought it in.
        MoneySupport.login("10001");
        PersonExpandActivity me = MoneySupport.open(PersonExpandActivity.class, null);
        MoneySupport.click(me, "rl_person_expand_shop");
        PersonExpandAgentBsjActivity shops = MoneySupport.open(PersonExpandAgentBsjActivity.class, MoneySupport.next(me));
        ListView l = (ListView) MoneySupport.view(shops, "bsj_food_null_list");
        // Footer views are left out when counting rows; at least one shop row must be present.
        TestSupport.idleUntil(() -> l.getCount() - l.getFooterViewsCount() > 0);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("20001", ((TextView) row.findViewById(R.id.tv_expand_pulic_one)).getText().toString());
        assertEquals("City Mall", ((TextView) row.findViewById(R.id.tv_expand_pulic_scroll_three)).getText().toString());
        // At least 3, since gifts from earlier runs add to the shop's issued total.
        assertTrue(MoneySupport.num(((TextView) row.findViewById(R.id.tv_expand_pulic_scroll_four)).getText().toString()) >= 3);
        row.findViewById(R.id.tv_expand_pulic_scroll_five).performClick();
        // The issued list opens from the shop row with the intent that row's click started.
        BsjSendEqActivity sent = MoneySupport.open(BsjSendEqActivity.class, MoneySupport.next(shops));
        assertEquals("City Mall 发放e券列表", MoneySupport.text(sent, "top_text_center"));
        ListView gifts = (ListView) MoneySupport.view(sent, "bsj_food_null_list");
        TestSupport.idleUntil(() -> gifts.getCount() - gifts.getFooterViewsCount() > 1);
        // The last data row sits at count minus footers minus one, since any footers come after
        // the rows.
        View last = gifts.getAdapter().getView(gifts.getCount() - gifts.getFooterViewsCount() - 1, null, gifts);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), ((TextView) last.findViewById(R.id.tv_expand_pulic_one)).getText().toString());
        // The newest gift is dated today with amount 3.
        assertEquals("3", ((TextView) last.findViewById(R.id.tv_expand_pulic_two)).getText().toString());
    }

    @Test
    public void aRecipientChangedJustBeforeSubmittingIsTheOneWhoGetsTheECoupons() throws Exception {
        Backend b = MoneySupport.login("20001");
        String stock = MoneySupport.wallet(b, "20001", "A_RECORD");
        // Balances of both possible recipients are taken before anything is sent.
        double carol = MoneySupport.num(MoneySupport.wallet(b, "10003", "A_RECORD")), dave = MoneySupport.num(MoneySupport.wallet(b, "10004", "A_RECORD"));
        SaveEbi give = MoneySupport.open(SaveEbi.class, null);
        TestSupport.idleUntil(() -> stock.equals(MoneySupport.text(give, "Ebiyue")));
        MoneySupport.type(give, "orderduoduoid", "10003");
        TestSupport.idle(500);
        MoneySupport.type(give, "savemoney", "2");
        MoneySupport.type(give, "remark", "gift");
        // The recipient is changed to 10004 after the amount and remark are filled.
        MoneySupport.type(give, "orderduoduoid", "10004");
        // Submitted before the new recipient's look-up answers; the user confirms whatever is asked.
        MoneySupport.click(give, "submitted");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Any confirmation shown is accepted.
        if (ask != null && ask.isShowing()) ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(500);
        // A second submit covers the case where the first one did nothing while the look-up was
        // pending.
        MoneySupport.click(give, "submitted");
        ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1000);
        // Restores the merchant's stock before the asserts.
        b.store.find("abe", "DUODUO_ID", "20001").put("A_RECORD", stock);
        // Only 10004, the recipient at submit time, gains the 2 e-coupons; 10003's balance stays
        // unchanged.
        assertEquals(dave + 2, MoneySupport.num(MoneySupport.wallet(b, "10004", "A_RECORD")), 0.001);
        assertEquals(carol, MoneySupport.num(MoneySupport.wallet(b, "10003", "A_RECORD")), 0.001);
    }
}
