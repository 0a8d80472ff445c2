/*
 * Robolectric tests of the A-coin, e-coupon and e-point ledgers, the dated ledger search and
 * cash-out. They use seeded accounts (10001, 10002, 20001) through MoneySupport. The cash-out
 * tests read and write the backend wallet directly, and the one that spends money puts the balance
 * string back before asserting. Screens that return a result, such as the date widget, are run on
 * their own, and their result is replayed with receiveResult.
 */
package com.dd369.doying.money;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.ABEFindActivity;
import com.dd369.doying.activity.DYABIRecods1Activity;
import com.dd369.doying.activity.DYEBIRecods1Activity;
import com.dd369.doying.activity.DuiXianActivity1;
import com.dd369.doying.activity.MeECode1Activity;
import com.dd369.doying.calendar.DateWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    @Test
    public void aLedgerListsRecordsAndCashOutChecksMultiplesOf100() throws Exception {
        MoneySupport.login("10001");
        DYABIRecods1Activity a = MoneySupport.open(DYABIRecods1Activity.class, null);
        ListView list = (ListView) MoneySupport.view(a, "lv_shouzhi");
        // At least three records must load in the A-coin ledger.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() >= 3);
        Intent i = new Intent().putExtra("yue", 500.0);
        DuiXianActivity1 d = MoneySupport.open(DuiXianActivity1.class, i);
        MoneySupport.type(d, "et_jine", "150");
        MoneySupport.click(d, "tv_duixian");
        // 150 leaves 50 over a multiple of 100, so cash-out is refused with this toast before any
        // dialog opens.
        assertEquals("兑现金额必须是100的倍数", MoneySupport.toast());
    }

    @Test
    public void eCouponAndEPointLedgersShowTheirRows() throws Exception {
        MoneySupport.login("10002");
        DYEBIRecods1Activity e = MoneySupport.open(DYEBIRecods1Activity.class, null);
        // Customer 10002's e-coupon ledger shows a holding of 10.
        TestSupport.idleUntil(() -> "10".equals(MoneySupport.text(e, "person_money_own")));
        MeECode1Activity p = MoneySupport.open(MeECode1Activity.class, null);
        ListView list = (ListView) MoneySupport.view(p, "lv_shouzhi");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() >= 2);
    }

    @Test
    public void searchByDatesUsesTheDateWidget() throws Exception {
        MoneySupport.login("10001");
        ABEFindActivity f = MoneySupport.open(ABEFindActivity.class, null);
        MoneySupport.click(f, "abe_starttimec");
        Intent pick = MoneySupport.next(f);
        DateWidget w = MoneySupport.open(DateWidget.class, pick);
        // The widget's content root holds the DatePicker first and its confirm button second.
        ViewGroup root = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) root.getChildAt(0)).updateDate(2024, 3, 1);
        root.getChildAt(1).performClick();
        // Passes the widget's result code and intent back to the search screen, as if the widget
        // had returned.
        Shadows.shadowOf(f).receiveResult(pick, Shadows.shadowOf(w).getResultCode(), Shadows.shadowOf(w).getResultIntent());
        assertEquals("2024-04-01", MoneySupport.text(f, "abe_starttimec"));
        MoneySupport.click(f, "abe_findgo");
        ListView list = (ListView) MoneySupport.view(f, "person_money_recordlist");
        // Waits until the first row is bound with its amount view, not just laid out.
        TestSupport.idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(com.example.doying.R.id.dyb_jyye) != null);
        // The search from 2024-04-01 finds one record, dated 2024-04-10 with 120.50.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("2024-04-10", ((TextView) row.findViewById(com.example.doying.R.id.dyb_jytime)).getText().toString());
        assertEquals("120.50", ((TextView) row.findViewById(com.example.doying.R.id.dyb_jyye)).getText().toString());
    }

    @Test
    public void cashOutCanBeCancelledAndIsTakenOnceWhenConfirmedTwice() throws Exception {
        Backend b = MoneySupport.login("20001");
        // The raw balance string is kept so it can be written back unchanged after the test.
        String balance = MoneySupport.wallet(b, "20001", "TOTAL_MONEY_A");
        double before = MoneySupport.num(balance);
        DuiXianActivity1 d = MoneySupport.open(DuiXianActivity1.class, new Intent().putExtra("yue", before));
        MoneySupport.type(d, "et_jine", "100");
        MoneySupport.click(d, "tv_duixian");
        // The first confirmation is cancelled; the cash-out must still be possible afterwards.
        MoneySupport.clickDialog("comm_alert_cancel");
        MoneySupport.click(d, "tv_duixian");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((TextView) TestSupport.dialogView("cet_pwdej")).setText("778899");
        MoneySupport.clickDialog("comm_alert_ok");
        // A quick second tap lands only while the dialog is still on screen.
        if (ShadowDialog.getLatestDialog().isShowing()) MoneySupport.clickDialog("comm_alert_ok");
        // Waits until the balance has dropped by 100 from before.
        MoneySupport.waitWallet(b, "20001", "TOTAL_MONEY_A", before, -100);
        // The extra wait lets any second withdrawal land before the balance is read again.
        TestSupport.idle(500);
        double after = MoneySupport.num(MoneySupport.wallet(b, "20001", "TOTAL_MONEY_A"));
        // The balance is restored before the assert, so a failed assertion still leaves account
        // 20001 as it was.
        b.store.find("abe", "DUODUO_ID", "20001").put("TOTAL_MONEY_A", balance);
        // Two confirmations must take only 100 in total.
        assertEquals(before - 100, after, 0.001);
    }

    @Test
    public void theLedgerSearchCanBeRunAgainAfterAOnePageResult() throws Exception {
        MoneySupport.login("10001");
        ABEFindActivity f = MoneySupport.open(ABEFindActivity.class, null);
        MoneySupport.click(f, "abe_findgo");
        // A search with a one-page result ends with this toast.
        MoneySupport.waitToast("只有一页记录");
        // The search button must be enabled again after that result.
        assertTrue(MoneySupport.view(f, "abe_findgo").isEnabled());
    }
}
