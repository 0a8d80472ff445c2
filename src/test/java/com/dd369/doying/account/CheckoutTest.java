package com.dd369.doying.account;

import android.content.Intent;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.Accounts1Activity;
import com.dd369.doying.activity.ShangchengOrderActivity;
import com.dd369.doying.domain.CartGInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Test
    public void buyNowShowsThePostageAndSubmitsTheOrder() throws Exception {
        AccountSupport.newUser("10016", "mia01", "13800000016", "mia12345").put("CUSTOMERTYPES", "1");
        AccountSupport.login("10016");
        CartGInfo info = new CartGInfo();
        info.pro_id = "P2001";
        info.attr = "";
        info.pro_types = "0";
        info.num = "2";
        info.pro_price = "￥59.00";
        Accounts1Activity a = Robolectric.buildActivity(Accounts1Activity.class, new Intent().putExtra("cartinfo", info)).setup().get();
        TestSupport.idleUntil(() -> "纯棉T恤".equals(((TextView) TestSupport.byName(a, "pro_name")).getText().toString()));
        assertEquals("￥118.0+0.0e券", ((TextView) TestSupport.byName(a, "price_title")).getText().toString());
        AccountSupport.click(a, "js_go");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(ShangchengOrderActivity.class.getName(), AccountSupport.next(a).getComponent().getClassName());
        assertEquals("2", ((java.util.List<java.util.Map<String, Object>>) AccountSupport.backend().store.find("mall_orders", "CUSTOMER_ID", "mia01").get("PRODUCT_LIST")).get(0).get("AMOUNT"));
    }
}
