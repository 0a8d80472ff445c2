/*
 * Walks a merchant's e-coupon gift through its screens, each built by Robolectric from the intent
 * the previous screen started for a result. The coupon screen is set up for merchant 30001, and
 * give() fills in the phone number and amount. For an unknown number the next screen collects a
 * name; for a number with accounts, it lists those accounts to choose from. Each path is checked
 * by the screen class it ends on and by the coin_log row that the backend store then holds.
 */
package com.dd369.doying.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.SaveNoCardebiActivity;
import com.dd369.doying.bsj.SaveNoCardebiHaveActivity;
import com.dd369.doying.bsj.SaveNoCardebiHaveSuccessActivity;
import com.dd369.doying.bsj.SaveNoCardebiNewActivity;
import com.dd369.doying.bsj.SaveNoCardebiSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** A merchant gives e-coupons to a phone number that has no account yet, then to one of a phone's accounts. */
@RunWith(RobolectricTestRunner.class)
public class ECouponJobTest {
    /** The coupon screen of merchant 30001. */
    private static SaveNoCardebiActivity couponScreen() {
        // The login preferences are written and committed before the activity is built, so they
        // exist before its onCreate runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
                .putString("DUODUO_ID", "30001").putString("IS_DYB", "1").commit();
        return Robolectric.buildActivity(SaveNoCardebiActivity.class).setup().get();
    }

    /** Gives amount e-coupons to phone on the coupon screen; the screen it then asks for. */
    private static Intent give(SaveNoCardebiActivity a, String phone, String amount) throws Exception {
        ((EditText) TestSupport.byName(a, "photo")).setText(phone);
        ((EditText) TestSupport.byName(a, "ebinum")).setText(amount);
        // Confirming sends the request, and the next screen is started with startActivityForResult
        // once the reply arrives, so give() polls for it.
        TestSupport.byName(a, "confirm").performClick();
        final ShadowActivity sa = Shadows.shadowOf(a);
        TestSupport.idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
        // Unlike peek, getNextStartedActivityForResult removes the intent from the queue. A later
        // give() call on the same screen therefore waits for a new intent instead of returning
        // this one.
        return sa.getNextStartedActivityForResult().intent;
    }

    @Test
    public void couponsGoToANewPhoneOrAnExistingAccount() throws Exception {
        Backend b = TestSupport.backend();
        SaveNoCardebiActivity a = couponScreen();
        // 13912345678 has no account, so the New screen is the one expected.
        Intent next = give(a, "13912345678", "50");
        assertEquals(SaveNoCardebiNewActivity.class.getName(), next.getComponent().getClassName());

        SaveNoCardebiNewActivity n = Robolectric.buildActivity(SaveNoCardebiNewActivity.class, next).setup().get();
        ((EditText) TestSupport.byName(n, "name")).setText("carol");
        TestSupport.byName(n, "confirm").performClick();
        final ShadowActivity sn = Shadows.shadowOf(n);
        TestSupport.idleUntil(() -> sn.peekNextStartedActivityForResult() != null);
        assertEquals(SaveNoCardebiSuccessActivity.class.getName(), sn.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // For a phone with no account, the coin_log row uses the phone number itself as DUODUO_ID,
        // with KIND "E" and ADD_MONEY "50".
        assertTrue(b.store.find("coin_log", "DUODUO_ID", "13912345678", "KIND", "E", "ADD_MONEY", "50") != null);

        // A phone with two accounts: the chooser shows both; the one checked gets the coupons.
        SaveNoCardebiHaveActivity h = Robolectric.buildActivity(SaveNoCardebiHaveActivity.class, give(a, "13800000009", "3")).setup().get();
        ListView accounts = (ListView) TestSupport.byName(h, "address_list");
        // Both accounts of 13800000009 must be listed before row 1 is read.
        TestSupport.idleUntil(() -> accounts.getAdapter().getCount() == 2);
        View row = accounts.getAdapter().getView(1, null, accounts);
        assertEquals("dave-shop", LocalSupport.text(row, "name"));
        assertEquals("10005", LocalSupport.text(row, "duoduoid"));
        ((CheckBox) row.findViewById(h.getResources().getIdentifier("choise_duoduoid", "id", h.getPackageName()))).setChecked(true);
        TestSupport.byName(h, "confirmpayment").performClick();
        final ShadowActivity sh = Shadows.shadowOf(h);
        TestSupport.idleUntil(() -> sh.peekNextStartedActivityForResult() != null);
        assertEquals(SaveNoCardebiHaveSuccessActivity.class.getName(), sh.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Only the checked account, 10005, must be credited with the 3 coupons.
        assertTrue(b.store.find("coin_log", "DUODUO_ID", "10005", "KIND", "E", "ADD_MONEY", "3") != null);
    }

    /**
     * A number starting with 17 must still be accepted and routed to the New screen.
     */
    @Test
    public void couponsGoToANewPhoneWhoseSecondDigitIs7() throws Exception {
        // The backend call is made before the screen is built, as in the other tests.
        TestSupport.backend();
        SaveNoCardebiActivity a = couponScreen();
        assertEquals(SaveNoCardebiNewActivity.class.getName(), give(a, "17712345678", "5").getComponent().getClassName());
    }

    /**
     * When both accounts are checked in turn, the one checked last (row 1, account 10005) must
     * receive the coupons.
     */
    @Test
    public void theAccountCheckedLastGetsTheCoupons() throws Exception {
        Backend b = TestSupport.backend();
        SaveNoCardebiActivity a = couponScreen();
        SaveNoCardebiHaveActivity h = Robolectric.buildActivity(SaveNoCardebiHaveActivity.class, give(a, "13800000009", "4")).setup().get();
        ListView accounts = (ListView) TestSupport.byName(h, "address_list");
        // This test checks boxes on laid-out child rows, so it waits for two children instead of
        // the adapter count.
        TestSupport.idleUntil(() -> accounts.getChildCount() == 2);
        int box = h.getResources().getIdentifier("choise_duoduoid", "id", h.getPackageName());
        ((CheckBox) accounts.getChildAt(0).findViewById(box)).setChecked(true);
        // Each check is given 100 ms so its change is handled before the next one.
        TestSupport.idle(100);
        ((CheckBox) accounts.getChildAt(1).findViewById(box)).setChecked(true);
        TestSupport.idle(100);
        TestSupport.byName(h, "confirmpayment").performClick();
        final ShadowActivity sh = Shadows.shadowOf(h);
        TestSupport.idleUntil(() -> sh.peekNextStartedActivityForResult() != null);
        assertTrue(b.store.find("coin_log", "DUODUO_ID", "10005", "KIND", "E", "ADD_MONEY", "4") != null);
    }
}
