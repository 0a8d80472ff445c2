/*
 * Checks two checkout screens against the backend: buy-now, given one CartGInfo for a known
 * product, and the cart checkout, given an address and a product with two postage choices. Each
 * test logs in a fresh user, starts the screen with its intent extras, waits for the product data,
 * taps js_go and, once the screen finishes, reads the order the backend wrote to mall_orders.
 */
package com.dd369.doying.account;

import android.content.Intent;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.Accounts1Activity;
import com.dd369.doying.activity.AccountsActivity;
import com.dd369.doying.activity.ShangchengOrderActivity;
import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.CartGInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Test
    public void buyNowShowsThePostageAndSubmitsTheOrder() throws Exception {
        // CUSTOMERTYPES is set on the row before login copies it into the preferences.
        AccountSupport.newUser("10016", "mia01", "13800000016", "mia12345").put("CUSTOMERTYPES", "1");
        AccountSupport.login("10016");
        CartGInfo info = new CartGInfo();
        info.pro_id = "P2001";
        info.attr = "";
        info.pro_types = "0";
        info.num = "2";
        info.pro_price = "￥59.00";
        Accounts1Activity a = Robolectric.buildActivity(Accounts1Activity.class, new Intent().putExtra("cartinfo", info)).setup().get();
        // The product name comes from the backend's reply, so its appearance marks the data
        // loaded.
        TestSupport.idleUntil(() -> "纯棉T恤".equals(((TextView) TestSupport.byName(a, "pro_name")).getText().toString()));
        // Quantity 2 times 59.00 gives 118.0, printed as a double, followed by the 0.0 of the
        // second amount.
        assertEquals("￥118.0+0.0e券", ((TextView) TestSupport.byName(a, "price_title")).getText().toString());
        AccountSupport.click(a, "js_go");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(ShangchengOrderActivity.class.getName(), AccountSupport.next(a).getComponent().getClassName());
        // PRODUCT_LIST holds one map per order line; AMOUNT carries the quantity as the string 2.
        assertEquals("2", ((java.util.List<java.util.Map<String, Object>>) AccountSupport.backend().store.find("mall_orders", "CUSTOMER_ID", "mia01").get("PRODUCT_LIST")).get(0).get("AMOUNT"));
    }

    /** Of two postage choices the user taps the second: the order is charged that one, though the grid lays out again. */
    @Test
    public void theTappedPostageIsTheOneOrdered() throws Exception {
        AccountSupport.newUser("10361", "pam361", "13800000361", "pam12345").put("CUSTOMERTYPES", "1");
        AccountSupport.login("10361");
        // The address row's ID A10361 is the one the AddressInfo extra names.
        AccountSupport.backend().store.insert("addresses", "ID", "A10361", "CUSTOMER_ID", "pam361", "CUS_NAME", "pam", "MOBILE", "13800000361",
                "PHONE", "", "PROVINCE", "广东省", "CITY", "广州市", "DISTRICT", "天河区", "ADDRESS", "天河路3号", "POST", "510000");
        // SEND_LIST offers two postage choices, built by postage(): 10.00 and 22.00.
        AccountSupport.backend().store.insert("products", "PRODUCT_ID", "P2361", "NAME", "帆布鞋", "PRICE", "99.00", "SHOP_ID", "S100",
                "SHOP_TITLE", "多赢旗舰店", "TYPES", "0", "DYB", "0", "MAIL_TYPE", "1", "MAIL_PRICE", "10.00")
                .put("SEND_LIST", Arrays.asList(postage("快递", "10.00"), postage("顺丰", "22.00")));
        CartGInfo info = new CartGInfo();
        info.pro_id = "P2361";
        info.attr = "";
        info.pro_types = "0";
        info.num = "1";
        info.pro_price = "￥99.00";
        AddressInfo address = new AddressInfo();
        address.ID = "A10361";
        AccountsActivity a = Robolectric.buildActivity(AccountsActivity.class, new Intent().putExtra("ginfo", info).putExtra("address", address)).setup().get();
        android.widget.GridView grid = (android.widget.GridView) TestSupport.byName(a, "youfei_c");
        // Two grid children means both choices are laid out.
        TestSupport.idleUntil(() -> grid.getChildCount() == 2);
        // The click goes to the youfei_item view inside the second cell, not to the cell itself.
        grid.getChildAt(1).findViewById(com.example.doying.R.id.youfei_item).performClick();
        TestSupport.idle(200);
        AccountSupport.click(a, "js_go");
        TestSupport.idleUntil(a::isFinishing);
        Map<String, Object> line = ((List<Map<String, Object>>) AccountSupport.backend().store.find("mall_orders", "CUSTOMER_ID", "pam361").get("PRODUCT_LIST")).get(0);
        // The line must carry the second choice's name and price, 22.00, not the first's 10.00.
        assertEquals("顺丰", line.get("SEND_TYPE"));
        assertEquals("22.00", line.get("SEND_MONEY"));
    }

    /**
     * One postage choice as a map with NAME and SEND_PRCIE, in insertion order.
     */
    private static Map<String, Object> postage(String name, String price) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("NAME", name);
        m.put("SEND_PRCIE", price);
        return m;
    }
}
