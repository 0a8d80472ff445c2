package com.dd369.doying.s4;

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
        Backend b = S4.login("20001");
        String stock = S4.wallet(b, "20001", "A_RECORD");
        double before = S4.num(S4.wallet(b, "10003", "A_RECORD"));
        E_changeActivity menu = S4.open(E_changeActivity.class, null);
        S4.click(menu, "saveebi");
        SaveEbi give = S4.open(SaveEbi.class, S4.next(menu));
        TestSupport.idleUntil(() -> stock.equals(S4.text(give, "Ebiyue")));
        S4.type(give, "orderduoduoid", "10003");
        TestSupport.idle(500);
        S4.type(give, "savemoney", "3");
        S4.type(give, "remark", "gift");
        S4.click(give, "submitted");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        S4.waitWallet(b, "10003", "A_RECORD", before, 3);
        assertEquals(S4.num(stock) - 3, S4.num(S4.wallet(b, "20001", "A_RECORD")), 0.001);
        b.store.find("abe", "DUODUO_ID", "20001").put("A_RECORD", stock);
        S4.click(menu, "rechargeebi");
        RechargeEbi top = S4.open(RechargeEbi.class, S4.next(menu));
        S4.type(top, "et_money", "300");
        S4.click(top, "submitted");
        S4.waitToast("用户取消了支付");
        assertEquals("20001", b.store.find("recharge_orders", "KIND", "E0", "TOTAL_RMB", "300").get("DUODUO_ID"));
        // The gift shows in the merchant's issued list, under its shop's name, from the 宝商家 list of the one who brought it in.
        S4.login("10001");
        PersonExpandActivity me = S4.open(PersonExpandActivity.class, null);
        S4.click(me, "rl_person_expand_shop");
        PersonExpandAgentBsjActivity shops = S4.open(PersonExpandAgentBsjActivity.class, S4.next(me));
        ListView l = (ListView) S4.view(shops, "bsj_food_null_list");
        TestSupport.idleUntil(() -> l.getCount() - l.getFooterViewsCount() > 0);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("20001", ((TextView) row.findViewById(R.id.tv_expand_pulic_one)).getText().toString());
        assertEquals("City Mall", ((TextView) row.findViewById(R.id.tv_expand_pulic_scroll_three)).getText().toString());
        assertTrue(S4.num(((TextView) row.findViewById(R.id.tv_expand_pulic_scroll_four)).getText().toString()) >= 3);
        row.findViewById(R.id.tv_expand_pulic_scroll_five).performClick();
        BsjSendEqActivity sent = S4.open(BsjSendEqActivity.class, S4.next(shops));
        assertEquals("City Mall 发放e券列表", S4.text(sent, "top_text_center"));
        ListView gifts = (ListView) S4.view(sent, "bsj_food_null_list");
        TestSupport.idleUntil(() -> gifts.getCount() - gifts.getFooterViewsCount() > 1);
        View last = gifts.getAdapter().getView(gifts.getCount() - gifts.getFooterViewsCount() - 1, null, gifts);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), ((TextView) last.findViewById(R.id.tv_expand_pulic_one)).getText().toString());
        assertEquals("3", ((TextView) last.findViewById(R.id.tv_expand_pulic_two)).getText().toString());
    }

    @Test
    public void aRecipientChangedJustBeforeSubmittingIsTheOneWhoGetsTheECoupons() throws Exception {
        Backend b = S4.login("20001");
        String stock = S4.wallet(b, "20001", "A_RECORD");
        double carol = S4.num(S4.wallet(b, "10003", "A_RECORD")), dave = S4.num(S4.wallet(b, "10004", "A_RECORD"));
        SaveEbi give = S4.open(SaveEbi.class, null);
        TestSupport.idleUntil(() -> stock.equals(S4.text(give, "Ebiyue")));
        S4.type(give, "orderduoduoid", "10003");
        TestSupport.idle(500);
        S4.type(give, "savemoney", "2");
        S4.type(give, "remark", "gift");
        S4.type(give, "orderduoduoid", "10004");
        // Submitted before the new recipient's look-up answers; the user confirms whatever is asked.
        S4.click(give, "submitted");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(500);
        S4.click(give, "submitted");
        ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1000);
        b.store.find("abe", "DUODUO_ID", "20001").put("A_RECORD", stock);
        assertEquals(dave + 2, S4.num(S4.wallet(b, "10004", "A_RECORD")), 0.001);
        assertEquals(carol, S4.num(S4.wallet(b, "10003", "A_RECORD")), 0.001);
    }
}
