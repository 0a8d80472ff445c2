/*
 * Drives the cart screen over a local cart holding two items from two shops: 2 of P2001 at 59.00
 * and 1 of P2003 at 35.00. `open` seeds that cart, flags one shop, builds CartShopActivity and
 * idles. The tests follow the total and the broadcast item count through plus, minus, choice and
 * delete, and check that chosen items are saved as favourites on the backend. They also check
 * which screens a shop name and a product row start.
 */
package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.domain.BSJShopinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CartTest {
    private static Activity open(String dybShop) {
        TestSupport.backend();
        OrdersSupport.addToCart("P2001", "纯棉T恤", "59.00", "2", "S100", "多赢旗舰店");
        OrdersSupport.addToCart("P2003", "保温杯", "35.00", "1", "30004", "好物商店");
        // Sets isshopdyb to "1" on rows of the given shop id. `open("")` matches no row, so every
        // item keeps the "0" set by addToCart.
        OrdersSupport.app().getDBManagerInstance().getWritableDatabase().execSQL("update gwc1 set isshopdyb = ? where shopid = ?", new Object[] {"1", dybShop});
        Activity a = Robolectric.buildActivity(CartShopActivity.class).setup().get();
        TestSupport.idle(100);
        return a;
    }

    @Test
    public void plusMinusChoiceAndDeleteKeepTheTotalsAndTheCount() {
        // An array cell lets the anonymous receiver write the count; it stays -1 until a
        // cart-count broadcast arrives.
        final int[] count = {-1};
        OrdersSupport.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                count[0] = i.getIntExtra("cartnum", -1);
            }
        }, new IntentFilter("com.example.doying.notice.cart.num"));
        Activity a = open("");
        // 2 × 59 + 1 × 35 = 153.
        assertEquals("合计:￥153.0", OrdersSupport.text(a, "tv_cart1_settle_total_price"));
        // The first imb_plus found belongs to P2003, the first shop's item, as the comment below
        // notes. It adds one 35 item: 153 + 35 = 188, and the count goes from 3 to 4.
        TestSupport.byName(a, "imb_plus").performClick();
        TestSupport.idle(50);
        assertEquals("合计:￥188.0", OrdersSupport.text(a, "tv_cart1_settle_total_price"));
        assertEquals(4, count[0]);
        TestSupport.byName(a, "imb_minus").performClick();
        // After minus brings P2003 back to 1, unchecking it leaves only 2 × 59 = 118 in the total.
        TestSupport.byName(a, "check_box").performClick(); // the first shop's P2003 no longer chosen
        TestSupport.idle(50);
        assertEquals("合计:￥118.0", OrdersSupport.text(a, "tv_cart1_settle_total_price"));
        // With P2003 unchosen, delete removes P2001. That leaves one row, a broadcast count of 1,
        // and a title count of 1.
        TestSupport.byName(a, "tv_subtitle").performClick();
        TestSupport.byName(a, "tv_cart1_delete_button_one").performClick();
        TestSupport.idle(50);
        assertEquals(1, OrdersSupport.cart().getCount());
        assertEquals(1, count[0]);
        assertEquals("购物车(1)", OrdersSupport.text(a, "tv_title"));
    }

    @Test
    public void chosenItemsBecomeFavourites() throws Exception {
        OrdersSupport.login("10002");
        Activity a = open("");
        TestSupport.byName(a, "tv_subtitle").performClick();
        // Both items start chosen, so saving should add both as favourites. The test waits for
        // P2003, then requires exactly one P2001 row, so a save must not write it twice.
        TestSupport.byName(a, "tv_cart1_save_button").performClick();
        TestSupport.idleUntil(() -> TestSupport.backend().store.find("favorites", "CUSTOMER_ID", "10002", "ID", "P2003") != null);
        assertEquals(1, TestSupport.backend().store.where("favorites", "CUSTOMER_ID", "10002", "ID", "P2001").size());
    }

    @Test
    public void opensTheShopAndTheProduct() throws Exception {
        // Flags shop 30004 with isshopdyb "1"; its name click must open BsjIndexActivity with that
        // shop as the bean.
        final Activity a = open("30004");
        ExpandableListView list = (ExpandableListView) TestSupport.byName(a, "exlistview");
        // Child 0 of the expandable list is the first group row; the shop name inside it is looked
        // up by resource name at run time.
        list.getChildAt(0).findViewById(a.getResources().getIdentifier("tv_cart1_shop_name", "id", a.getPackageName())).performClick();
        TestSupport.idleUntil(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent shop = OrdersSupport.next(a);
        assertEquals("com.dd369.doying.bsj.liren.BsjIndexActivity", shop.getComponent().getClassName());
        assertEquals("30004", ((BSJShopinfo) shop.getSerializableExtra("bean")).DUODUO_ID);
        // Child 1 is the product row under that group; P2003 is expected, so the 30004 group is
        // shown first.
        list.getChildAt(1).performClick();
        Intent product = OrdersSupport.next(a);
        assertEquals("com.dd369.doying.activity.shopdir.ProductDetailsActivity", product.getComponent().getClassName());
        assertEquals("P2003", product.getStringExtra("productId"));
    }
}
