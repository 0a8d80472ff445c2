/*
 * Drives the browsing screens: keyword search over goods and shops, a shop's product list and its
 * service button, the ten category quick picks, and favouring a shop after logging in.
 * BrowseSupport.rows reads the text of every adapter row, laid out or not, so list checks do not
 * depend on what is on screen. Next screens are built from the intent the previous activity
 * started, as taken from its shadow.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.EJFLActivity;
import com.dd369.doying.activity.ProductListActivity;
import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.activity.ShopSearchActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** A keyword search lists the matching goods, a tap opens the product; the shops tab lists the matching shops. */
    @Test
    public void searchOpensProduct() throws Exception {
        TestSupport.backend();
        ShopSearchActivity a = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
        ((EditText) TestSupport.byName(a, "bsj_food_cet_search")).setText("tea");
        TestSupport.byName(a, "tv_search").performClick();
        final ListView list = (ListView) TestSupport.byName(a, "bsj_food_null_list");
        // Both the adapter and the expected row are awaited, since results arrive after the search
        // tap.
        TestSupport.idleUntil(() -> list.getAdapter() != null && BrowseSupport.rows(list).contains("Tea set"));
        assertTrue(BrowseSupport.rows(list).contains("Green tea 250g"));
        // A product not matching "tea" must not be among the rows.
        assertTrue(!BrowseSupport.rows(list).contains("Running shoes"));
        shadowOf(list).performItemClick(0);
        // Tapping the first result starts ProductDetailsActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());

        ((EditText) TestSupport.byName(a, "bsj_food_cet_search")).setText("酒店");
        // The second search runs on the shops tab and reuses the same list view, whose rows are
        // replaced by matching shops.
        TestSupport.byName(a, "filter_table_layout_nospend").performClick();
        TestSupport.idleUntil(() -> BrowseSupport.rows(list).contains("悦来酒店"));
        assertTrue(!BrowseSupport.rows(list).contains("川味小馆"));
    }

    /** The shop button of a product lists that shop's goods; with one QQ service the service button goes to QQ, which this device lacks. */
    @Test
    public void shopProductsAndService() throws Exception {
        TestSupport.backend();
        // Product P1003 belongs to a shop with exactly three goods, which the grid count then
        // checks.
        ProductDetailsActivity d = ProductTest.open("P1003");
        TestSupport.byName(d, "iv_goodsdetail_shop").performClick();
        ShopProductListActivity a = Robolectric.buildActivity(ShopProductListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // The grid id is the one ProductListActivity uses below as well.
        final GridView grid = (GridView) TestSupport.byName(a, "ebi_more_content");
        TestSupport.idleUntil(() -> grid.getCount() == 3);
        assertTrue(BrowseSupport.rows(grid).contains("Rice cooker") && BrowseSupport.rows(grid).contains("Tea set") && BrowseSupport.rows(grid).contains("Honey 500g"));
        assertTrue(!BrowseSupport.rows(grid).contains("Cotton T-shirt"));
        TestSupport.byName(a, "iv_goodsdetail_customer_service").performClick();
        TestSupport.idleUntil(() -> "请先安装QQ".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each quick pick opens the e-category screen with its fixed category; a kind with goods lists them. */
    @Test
    public void quickPickOpensCategory() throws Exception {
        TestSupport.backend();
        ScspActivity_new a = Robolectric.buildActivity(ScspActivity_new.class).setup().get();
        EJFLActivity first = null;
        // Each of the ten tiles must start EJFLActivity; each is built, and scfl_ejtshi going GONE
        // marks its category data as loaded.
        for (String tile : new String[] {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"}) {
            TestSupport.byName(a, "shop_type_" + tile).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(EJFLActivity.class.getName(), next.getComponent().getClassName());
            EJFLActivity fl = Robolectric.buildActivity(EJFLActivity.class, next).setup().get();
            TestSupport.idleUntil(() -> TestSupport.byName(fl, "scfl_ejtshi").getVisibility() == View.GONE);
            // Only the first category screen is kept, for the checks that follow the loop.
            if (first == null) first = fl;
        }
        // The first tile passes category "858" in the "catory" extra.
        assertEquals("858", first.getIntent().getStringExtra("catory"));
        final ListView third = (ListView) TestSupport.byName(first, "thirdCateList");
        TestSupport.idleUntil(() -> BrowseSupport.rows(third).contains("Pots and pans"));
        // Tapping the first third-level category starts ProductListActivity, which must list
        // "Steel wok".
        shadowOf(third).performItemClick(0);
        ProductListActivity goods = Robolectric.buildActivity(ProductListActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) TestSupport.byName(goods, "ebi_more_content");
        TestSupport.idleUntil(() -> BrowseSupport.rows(grid).contains("Steel wok"));
    }

    /** A logged-out customer taps the shop's heart, logs in, and comes back with the shop among his favourites. */
    @Test
    public void shopFavouriteAfterLogin() throws Exception {
        // Declared final so the lambdas and the finally block can use the same backend.
        final backend.Backend b = TestSupport.backend();
        ProductDetailsActivity d = ProductTest.open("P1001");
        TestSupport.byName(d, "iv_goodsdetail_shop").performClick();
        ShopProductListActivity a = Robolectric.buildActivity(ShopProductListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // Logged out, the heart tap starts the login screen for a result, which logInFor completes
        // with user 10001.
        TestSupport.byName(a, "iv_goodsdetail_farvor").performClick();
        BrowseSupport.logInFor(a);
        try {
            // The favourite is stored as TYPE "0" for shop S100, and the heart then shows as
            // selected.
            TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "S100", "TYPE", "0") != null);
            TestSupport.idleUntil(() -> TestSupport.byName(a, "iv_goodsdetail_farvor").isSelected());
        } finally {
            // The favourite row is deleted even when a wait fails, so shared favourites stay as
            // seeded.
            b.store.delete("favorites", "CUSTOMER_ID", "10001", "ID", "S100");
        }
    }
}
