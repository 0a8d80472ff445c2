/*
 * Sets up the order tests. `login` saves a backend user as the app's logged-in user. `addToCart`
 * writes rows into the app's local cart database through CartManger. `orders`, `bean` and
 * `customerWithCopyOf` read or copy rows of the backend's mall_orders table. `customerWithCopyOf`
 * ties these together: it clones user 10002 under a new id, clones a seeded order for that id, and
 * logs the new user in, so each test works on an order no other test touches.
 */
package com.dd369.doying.orders;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

/** Helpers of the order tests: the logged-in user, the local cart, rows of the backend stand-in. */
class OrdersSupport {
    /**
     * One shared Gson serves every map-to-bean round trip below.
     */
    static final Gson GSON = new Gson();

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static void login(String id) {
        TestSupport.backend();
        Map<String, Object> row = TestSupport.backend().store.find("users", "DUODUO_ID", id);
        Utils.edit(app(), GSON.fromJson(GSON.toJson(row), UserInfo.class));
    }

    static CartManger cart() {
        // Each call wraps a fresh writable database handle from the application's DB manager in a
        // new CartManger.
        return new CartManger(app().getDBManagerInstance().getWritableDatabase());
    }

    static void addToCart(String pid, String name, String price, String num, String shopId, String shopName) {
        CartGInfo c = new CartGInfo();
        c.pro_id = pid;
        c.pro_name = name;
        c.pro_price = price;
        // `price` is the parsed double of the text in `pro_price`, e.g. "59.00" gives 59.0.
        c.price = Double.parseDouble(price);
        c.pro_types = "0";
        c.num = num;
        c.attr = "";
        c.ctl = "1";
        c.shopid = shopId;
        c.shopname = shopName;
        // Items go in already chosen with the shop flag "0"; CartTest changes that flag by SQL
        // afterwards.
        c.isChoosed = true;
        c.isshopdyb = "0";
        cart().insert(c);
    }

    static List<Map<String, Object>> orders(String customer) {
        return TestSupport.backend().store.where("mall_orders", "CUSTOMER_ID", customer);
    }

    /** An order row of the stand-in as the app's bean. */
    static <T> T bean(String orderId, Class<T> type) {
        // Serialising the map to JSON and back fills the bean's fields from columns of the same
        // names; a missing order gives null.
        return GSON.fromJson(GSON.toJson(TestSupport.backend().store.find("mall_orders", "ORDER_ID", orderId)), type);
    }

    /** A new customer holding a copy of a seeded order (tests share the stand-in's store). */
    @SuppressWarnings("unchecked")
    static String customerWithCopyOf(String orderId) {
        // 10002's row is copied so the new user has every field, and only the identity fields are
        // overwritten.
        java.util.Map<String, Object> user = new java.util.LinkedHashMap<>(TestSupport.backend().store.find("users", "DUODUO_ID", "10002"));
        // The id is "3" followed by the store's next id, e.g. next id 57 gives "357".
        String id = "3" + TestSupport.backend().store.nextId();
        user.put("DUODUO_ID", id);
        user.put("CUSTOMER_ID", id);
        // Uses at most the last 8 characters of the id, so "357" gives the mobile "139357".
        user.put("MOBILE", "139" + id.substring(Math.max(0, id.length() - 8)));
        user.put("CUS_NAME", "u" + id);
        user.put("EMAIL", id + "@mail.example");
        user.put("FATHER_ID", "");
        TestSupport.backend().store.table("users").add(user);
        // The Gson round trip builds a separate copy of the seeded order, so edits to it and its
        // product list do not reach the original row.
        Map<String, Object> o = GSON.fromJson(GSON.toJson(TestSupport.backend().store.find("mall_orders", "ORDER_ID", orderId)), java.util.LinkedHashMap.class);
        o.put("CUSTOMER_ID", id);
        o.put("ORDER_ID", "C" + id);
        // Every product line gets the new order and customer id, so lookups by either find the
        // copy's lines.
        for (Map<String, Object> it : (List<Map<String, Object>>) o.get("PRODUCT_LIST")) {
            it.put("ORDER_ID", "C" + id);
            it.put("CUSTOMER_ID", id);
        }
        TestSupport.backend().store.table("mall_orders").add(o);
        // Logging in last makes the new user the one the screens under test act for.
        login(id);
        return id;
    }

    static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, String id) {
        return String.valueOf(((TextView) TestSupport.byName(a, id)).getText());
    }
}
