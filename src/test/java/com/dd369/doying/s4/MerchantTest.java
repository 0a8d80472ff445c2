package com.dd369.doying.s4;

import android.app.AlertDialog;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.E_changeActivity;
import com.dd369.doying.activity.RechargeEbi;
import com.dd369.doying.activity.SaveEbi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;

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
        S4.type(give, "savemoney", "2");
        S4.type(give, "remark", "gift");
        S4.click(give, "submitted");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        S4.waitWallet(b, "10003", "A_RECORD", before, 2);
        assertEquals(S4.num(stock) - 2, S4.num(S4.wallet(b, "20001", "A_RECORD")), 0.001);
        b.store.find("abe", "DUODUO_ID", "20001").put("A_RECORD", stock);
        S4.click(menu, "rechargeebi");
        RechargeEbi top = S4.open(RechargeEbi.class, S4.next(menu));
        S4.type(top, "et_money", "300");
        S4.click(top, "submitted");
        S4.waitToast("用户取消了支付");
        assertEquals("20001", b.store.find("recharge_orders", "KIND", "E0", "TOTAL_RMB", "300").get("DUODUO_ID"));
    }
}
