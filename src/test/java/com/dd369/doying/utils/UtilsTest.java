package com.dd369.doying.utils;

import android.content.Context;

import com.dd369.doying.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void loginStateFollowsEditAndLogout() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(Utils.isLoading(ctx));
        UserInfo user = new UserInfo();
        user.CUSTOMER_ID = "c10001";
        user.DUODUO_ID = "10001";
        user.CLASSES = 3;
        Utils.edit(ctx, user);
        assertTrue(Utils.isLoading(ctx));
        assertEquals("10001", Utils.getdym(ctx));
        assertEquals("c10001", Utils.getCustomer(ctx));
        // IndexMainActivity reads CLASSES back as an int
        assertEquals(3, ctx.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getInt("CLASSES", -200));
        Utils.logout(ctx);
        assertFalse(Utils.isLoading(ctx));
        assertEquals("", Utils.getdym(ctx));
    }

    @Test
    public void priceSplitsIntoCashAndCoins() {
        assertEquals(12.5, Utils.getprice("￥12.5+3.0e券"), 0);
        assertEquals(3.0, Utils.getebi("￥12.5+3.0e券"), 0);
        assertEquals(2.0, Utils.getebi("￥1.0+2E点"), 0);
        assertEquals(25.0, Utils.getprice("￥25.0"), 0);
        assertEquals(0, Utils.getebi("￥25.0"), 0);
        assertEquals(0, Utils.getprice("8.00e券"), 0);
        assertEquals(8.0, Utils.getebi("8.00e券"), 0);
    }
}
