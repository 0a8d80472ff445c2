/*
 * Robolectric tests of the product detail screen: what it shows, filtered comments and their
 * photos, the add-to-cart and buy-now sheets, favourites, sharing, and replies that arrive after
 * the screen is left. The open and addToCart helpers are also used by HomeTest. Tests that log in
 * use customer 10001 through BrowseSupport, and tests that change favourites in the backend store
 * put them back in finally blocks or at their end.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.MyCollectionActivity;
import com.dd369.doying.activity.ShopOrderActivityNew;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.activity.shopdir.ShopImgSeeActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.manager.CartManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Opens a product's detail with type 1 and returns it once productInfo is set, plus 300 ms of
     * idling for work that follows the reply.
     */
    static ProductDetailsActivity open(String id) throws Exception {
        final ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", id).putExtra("type", "1")).setup().get();
        TestSupport.idleUntil(() -> a.productInfo != null);
        TestSupport.idle(300);
        return a;
    }

    /**
     * The first click opens the options sheet; the second clicks the button with the same name
     * inside that dialog to confirm.
     */
    static void addToCart(ProductDetailsActivity a) {
        TestSupport.byName(a, "btn_goodsdetail_add_shopcart").performClick();
        TestSupport.dialogView("btn_goodsdetail_add_shopcart").performClick();
    }

    /** The detail shows the product; the comments tab counts by kind, the "bad" filter lists only the bad one, and its photo opens. */
    @Test
    public void detailAndFilteredComments() throws Exception {
        TestSupport.backend();
        ProductDetailsActivity a = open("P1001");
        View root = a.getWindow().getDecorView();
        assertTrue(BrowseSupport.texts(root).contains("Cotton T-shirt"));
        assertTrue(BrowseSupport.texts(root).contains("￥59.00"));
        TestSupport.byName(a, "tv_evel_title").performClick();
        // The comments tab is ready when the bad filter exists and the rating header is shown.
        TestSupport.idleUntil(() -> TestSupport.byName(a, "ll_bad") != null && TestSupport.byName(a, "ll_rate_title").isShown());
        final ListView list = (ListView) TestSupport.byName(a, "bsj_mybook_list");
        // Three comments in all before any filter.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        TestSupport.byName(a, "ll_bad").performClick();
        // The bad filter leaves one row.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(BrowseSupport.texts(row).contains("Shrank after washing"));
        // The comment's photo grid is looked up by resource name inside the row; clicking its
        // first photo starts the photo viewer.
        shadowOf((AdapterView<?>) row.findViewById(a.getResources().getIdentifier("mgv_list", "id", a.getPackageName()))).performItemClick(0);
        ShopImgSeeActivity photo = Robolectric.buildActivity(ShopImgSeeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestSupport.idle(300);
        // The viewer's title reads position over count, 1/1 for a single photo.
        assertEquals("1/1", ((TextView) TestSupport.byName(photo, "tv_title")).getText().toString());
    }

    /** A shoe's size is priced and goes into the local cart; an item out of stock gets the server's answer; buy now opens the order. */
    @Test
    public void addToCartAndBuyNow() throws Exception {
        BrowseSupport.login("10001");
        ProductDetailsActivity a = open("P1002");
        TestSupport.byName(a, "btn_goodsdetail_add_shopcart").performClick();
        ((ViewGroup) TestSupport.dialogView("id_flowlayout_one")).getChildAt(4).performClick(); // Size 44
        // Picking Size 44 changes the sheet's price to ￥299.0 with 0.0 e coupons.
        TestSupport.idleUntil(() -> "￥299.0+0.0e券".equals(((TextView) TestSupport.dialogView("tv_price")).getText().toString()));
        TestSupport.dialogView("btn_goodsdetail_add_shopcart").performClick();
        TestSupport.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        CartManger cm = new CartManger(((MyApplication) a.getApplication()).getDBManagerInstance().getWritableDatabase());
        // The local cart is read straight from the app's database; the second element of
        // queryOne's result for P1002, spec Size:44; and type 1 must be 1.
        assertEquals(1, cm.queryOne("P1002", "Size:44;", "1")[1]);

        addToCart(open("P1003"));
        // P1003 is out of stock, and the server's answer appears as the toast.
        TestSupport.idleUntil(() -> "此商品暂时缺货".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the first product, P1002; buy now also goes through the sheet's own button.
        TestSupport.byName(a, "btn_goodsdetail_buy_now").performClick();
        TestSupport.dialogView("btn_goodsdetail_buy_now").performClick();
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopOrderActivityNew.class.getName(), order.getComponent().getClassName());
        // The order screen gets the chosen item as the cartinfo extra.
        assertNotNull(order.getSerializableExtra("cartinfo"));
    }

    /** The heart adds the product to the customer's favourites and a second tap removes it. */
    @Test
    public void favouriteToggles() throws Exception {
        final Backend b = BrowseSupport.login("10001");
        ProductDetailsActivity a = open("P1002");
        TestSupport.byName(a, "iv_goodsdetail_farvor").performClick();
        // The tap sends the favourite to the server, and the test waits for the row in the backend
        // store.
        TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1002") != null);
        // A short idle lets the first reply finish before the second tap.
        TestSupport.idle(300);
        TestSupport.byName(a, "iv_goodsdetail_farvor").performClick();
        TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1002") == null);
    }

    /** The favourites screen lists the product; opened from there its heart removes it, and the list then comes back empty. */
    @Test
    public void collectionListsAndRemoves() throws Exception {
        final Backend b = BrowseSupport.login("10001");
        // The id extra 0 opens the list's first kind.
        MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class, new Intent().putExtra("id", "0")).setup().get();
        final ListView list = (ListView) TestSupport.byName(c, "bsj_mybook_list");
        TestSupport.idleUntil(() -> BrowseSupport.rows(list).contains("Rice cooker"));
        list.getAdapter().getView(0, null, list).performClick();
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        // Waits for both the product and its favourite state, proFlag, so the next tap removes the
        // favourite instead of adding it.
        TestSupport.idleUntil(() -> d.productInfo != null && d.proFlag);
        TestSupport.idle(300);
        TestSupport.byName(d, "iv_goodsdetail_farvor").performClick();
        TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1003") == null);
        TestSupport.byName(c, "filter_table_layout_nospend").performClick();
        // The other tab still lists the favourite shop.
        TestSupport.idleUntil(() -> BrowseSupport.rows(list).contains("Home Store"));
        TestSupport.byName(c, "filter_table_layout_allorder").performClick();
        TestSupport.idleUntil(() -> TestSupport.byName(c, "bsj_mybook_loading").getVisibility() == View.GONE);
        // Only data rows are counted, so headers and footers are subtracted; zero means the list
        // came back empty.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Restores the favourite this test removed.
        b.store.insert("favorites", "CUSTOMER_ID", "10001", "ID", "P1003", "TYPE", "1");
    }

    /** Share opens the device's chooser with the product's name, shop and link with the customer's referral code. */
    @Test
    public void shareCarriesProductAndReferral() throws Exception {
        BrowseSupport.login("10001");
        ProductDetailsActivity a = open("P1001");
        TestSupport.byName(a, "iv_goodsdetail_more_layout").performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share wraps the send intent in a chooser, which is unwrapped from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cotton T-shirt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins name, shop in 【】, the product link ending in the customer id, and the
        // referral line, with | between them.
        assertEquals("Cotton T-shirt【City Mall】|http://m.mall.example/productBrief/P1001/.tjm10001|注册邀请码(介绍人多赢码)：10001",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Back on a product after opening another one over it, the heart adds the product on screen. */
    @Test
    public void favouriteAfterAnotherProductIsTheOneShown() throws Exception {
        final Backend b = BrowseSupport.login("10001");
        final ActivityController<ProductDetailsActivity> first = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", "P1001").putExtra("type", "1")).setup();
        TestSupport.idleUntil(() -> first.get().productInfo != null);
        TestSupport.idle(300);
        // Stops the first product before another one opens over it.
        first.pause().stop();
        open("P1002");
        // Brings the first product back to the front, where its heart must act on P1001.
        first.restart().start().resume();
        TestSupport.byName(first.get(), "iv_goodsdetail_farvor").performClick();
        try {
            TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1001") != null);
            // Neither product's favourite may go to P1002.
            assertNull(b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1002"));
        } finally {
            b.store.delete("favorites", "CUSTOMER_ID", "10001", "ID", "P1001");
            b.store.delete("favorites", "CUSTOMER_ID", "10001", "ID", "P1002");
        }
    }

    /** A link tapped in the picture-and-text detail just before the user leaves: its late state reply is dropped. */
    @Test
    public void detailLinkReplyAfterLeavingIsDropped() throws Exception {
        TestSupport.backend();
        ActivityController<ProductDetailsActivity> c = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", "P1001").putExtra("type", "1")).setup();
        TestSupport.idleUntil(() -> c.get().productInfo != null);
        com.dd369.doying.activity.shopdir.GoodsInfoFragmentNew info = null;
        // Finds the picture-and-text fragment among the activity's fragments.
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (f instanceof com.dd369.doying.activity.shopdir.GoodsInfoFragmentNew) info = (com.dd369.doying.activity.shopdir.GoodsInfoFragmentNew) f;
        info.setDetailData();
        TestSupport.idle(200);
        android.webkit.WebView web = info.goodsInfoWebFragment.wv_detail;
        // Simulates a tap on a link inside the detail page, which starts a request for its state.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/sale/");
        c.pause().stop().destroy();
        // Idling after destroy lets the late reply arrive; the test passes only if nothing throws.
        TestSupport.idle(1000);
    }

    /** With the quantity field cleared, minus and plus start again from one instead of closing the screen. */
    @Test
    public void clearedQuantityStepsFromOne() throws Exception {
        TestSupport.backend();
        ProductDetailsActivity a = open("P1001");
        TestSupport.byName(a, "btn_goodsdetail_add_shopcart").performClick();
        EditText num = (EditText) TestSupport.dialogView("et_num");
        num.setText("");
        // An empty field is read as 1, so minus stays at 1.
        TestSupport.dialogView("imb_minus").performClick();
        assertEquals("1", num.getText().toString());
        num.setText("");
        // From empty, plus gives 2, counting from 1.
        TestSupport.dialogView("imb_plus").performClick();
        assertEquals("2", num.getText().toString());
    }

    /** A logged-out customer taps the heart, logs in, and comes back with the product among his favourites. */
    @Test
    public void favouriteAfterLogin() throws Exception {
        final Backend b = TestSupport.backend();
        ProductDetailsActivity a = open("P1002");
        TestSupport.byName(a, "iv_goodsdetail_farvor").performClick();
        // The heart is tapped while logged out; logInFor completes the login for this activity.
        BrowseSupport.logInFor(a);
        try {
            TestSupport.idleUntil(() -> b.store.find("favorites", "CUSTOMER_ID", "10001", "ID", "P1002") != null);
            // Back on the detail, the heart shows as selected.
            TestSupport.idleUntil(() -> TestSupport.byName(a, "iv_goodsdetail_farvor").isSelected());
        } finally {
            b.store.delete("favorites", "CUSTOMER_ID", "10001", "ID", "P1002");
        }
    }
}
