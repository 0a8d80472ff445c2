/*
 * Robolectric tests that open screens and fragments directly, with no navigation leading to them,
 * and check that they load their lists, banners, web pages and links. host places a fragment in a
 * bare FragmentActivity and marks it visible. shows polls until a named adapter view lists a given
 * row text. Tests that change the backend store, by removing ads or inserting a product, put the
 * rows back in a finally block so the seeded data is restored whatever the outcome.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.AWebViewActivity;
import com.dd369.doying.activity.CheakAddress1Activity;
import com.dd369.doying.activity.HappyShoppingActivity;
import com.dd369.doying.activity.ProductDriActivity;
import com.dd369.doying.activity.ShopCityActivity;
import com.dd369.doying.activity.ShopMainActivity;
import com.dd369.doying.activity.ShopSelfInfoActivity;
import com.dd369.doying.activity.ShopTypeClassifyActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.fragment.EbqFragment;
import com.dd369.doying.fragment.FindFragment;
import com.dd369.doying.fragment.IndexCateFragment;
import com.dd369.doying.fragment.PromotionFragment;
import com.dd369.doying.fragment.ScFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    /** The screens nothing in the code starts open with their data. */
    @Test
    public void openWithTheirData() throws Exception {
        TestSupport.backend();
        Activity happy = Robolectric.buildActivity(HappyShoppingActivity.class).setup().get();
        // shows never returns false, so this assertion really rests on Rice cooker being absent
        // from the liked-goods grid once Running shoes is there.
        assertTrue(shows(happy, "buy_like_gridview", "Running shoes") && !BrowseSupport.rows(list(happy, "buy_like_gridview")).contains("Rice cooker"));
        shows(Robolectric.buildActivity(ShopMainActivity.class).setup().get(), "index_list", "Honey 500g");
        shows(host(new ScFragment()), "sc_allcontent", "Tea set");
        shows(host(new EbqFragment()), "eb_allcontent", "Tea gift box");
        shows(host(new FindFragment()), "find_list", "餐饮");

        // A one-entry menu is passed through IndexCateFragment.newInstance; tapping that entry
        // must open the city shop screen.
        CateBean city = new CateBean();
        city.name = "City shop";
        city.page = 111;
        city.shopType = 112;
        ArrayList<CateBean> menu = new ArrayList<>();
        menu.add(city);
        Activity cate = host(IndexCateFragment.newInstance(menu));
        shows(cate, "index_assortment_list", "City shop");
        shadowOf(list(cate, "index_assortment_list")).performItemClick(0);
        assertEquals(ShopCityActivity.class.getName(), shadowOf(cate).getNextStartedActivity().getComponent().getClassName());

        Activity types = Robolectric.buildActivity(ShopTypeClassifyActivity.class).setup().get();
        // Clicking the second shop type must start a screen with the extra bsjtype set to the
        // string 3.
        TestSupport.byName(types, "shop_type_two").performClick();
        assertEquals("3", shadowOf(types).getNextStartedActivity().getStringExtra("bsjtype"));

        // The shop info extra has spaces on both ends, and the screen must show it trimmed.
        Activity info = Robolectric.buildActivity(ShopSelfInfoActivity.class, new Intent().putExtra("shopinfo", " Open 9:00-21:00 ")).setup().get();
        assertTrue(BrowseSupport.texts(info.getWindow().getDecorView()).contains("Open 9:00-21:00"));

        Activity promo = host(PromotionFragment.newInstance(111));
        assertTrue(BrowseSupport.texts(promo.getWindow().getDecorView()).contains("发现"));
        // The promotion page must have loaded some URL into its web view; which URL it is is not
        // checked.
        assertNotNull(shadowOf((WebView) TestSupport.byName(promo, "webview_action")).getLastLoadedUrl());
    }

    /** The happy-shopping banner's product ad (an id, no web content) opens its product. */
    @Test
    public void happyShopBannerOpensItsProduct() throws Exception {
        TestSupport.backend();
        Activity happy = Robolectric.buildActivity(HappyShoppingActivity.class).setup().get();
        // The banner's first child is cast to a ViewPager. Its pages appear only after the ad data
        // arrives, hence the wait for a child below.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) TestSupport.byName(happy, "banner_ban")).getChildAt(0);
        TestSupport.idleUntil(() -> pager.getChildCount() > 0);
        // Clicking the first banner page must start ProductDetailsActivity with the ad's product
        // id P1005.
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(happy).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1005", next.getStringExtra("productId"));
    }

    /** The e-coupon page's banner and a product link open the older product page, which shows its product; buy now
     *  goes on to the address. P2001's seed row has PIC1 but no PIC, no stock count and no intro. */
    @Test
    public void olderProductPageBuysNow() throws Exception {
        // This test logs in as user 10001, unlike the others, which only call
        // TestSupport.backend().
        BrowseSupport.login("10001");
        Activity ebq = host(new EbqFragment());
        TestSupport.idleUntil(() -> TestSupport.byName(ebq, "imageLayout") != null);
        TestSupport.byName(ebq, "imageLayout").performClick();
        Activity tea = Robolectric.buildActivity(ProductDriActivity.class, shadowOf(ebq).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> "Green tea 250g".equals(((TextView) TestSupport.byName(tea, "pro_name")).getText().toString()));

        Activity web = Robolectric.buildActivity(AWebViewActivity.class, new Intent().putExtra("urlData", "/sale/")).setup().get();
        WebView page = (WebView) TestSupport.byName(web, "webview_action");
        // The web client's override hook is called directly with a productBrief link, as if the
        // page had navigated there; the client must turn it into a ProductDriActivity start
        // carrying P2001.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.mall.example/productBrief/P2001");
        Activity a = Robolectric.buildActivity(ProductDriActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> "纯棉T恤".equals(((TextView) TestSupport.byName(a, "pro_name")).getText().toString()));
        // The price label must show ￥59.00, and no toast may have been raised, even though P2001's
        // seed row lacks PIC, a stock count and an intro.
        assertEquals("￥59.00", ((TextView) TestSupport.byName(a, "pro_makprice")).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        TestSupport.byName(a, "purchase").performClick();
        // peekNextStartedActivity waits without taking the intent, so getNextStartedActivity below
        // still finds it.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CheakAddress1Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hosts the fragment as the pager it was written for would: added, then made the visible page. */
    private static Activity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists inside the
        // activity's content frame before it is marked visible.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        return a;
    }

    /**
     * Looks up a view by its id name and casts it to AdapterView; a name missing from the layout
     * gives null, which shows checks for while it keeps waiting.
     */
    private static AdapterView<?> list(Activity a, String id) {
        return (AdapterView<?>) TestSupport.byName(a, id);
    }

    /**
     * Polls until the view exists, has an adapter and BrowseSupport.rows includes the text. It
     * never returns false, so a text that never appears can only surface through idleUntil.
     */
    private static boolean shows(Activity a, String id, String text) throws Exception {
        TestSupport.idleUntil(() -> list(a, id) != null && list(a, id).getAdapter() != null && BrowseSupport.rows(list(a, id)).contains(text));
        return true;
    }

    /** With no banner set for them, the shop and e-coupon pages still open with their goods. */
    @Test
    public void openWithoutBanners() throws Exception {
        Backend b = TestSupport.backend();
        // Keeps the removed ads rows in a list so the finally block can add the very same rows
        // back.
        List<Map<String, Object>> ads = b.store.where("ads", "POSITION_PARENT", "");
        b.store.table("ads").removeAll(ads);
        try {
            Activity sc = host(new ScFragment()), ebq = host(new EbqFragment());
            shows(sc, "sc_allcontent", "Tea set");
            shows(ebq, "eb_allcontent", "Tea gift box");
            for (Activity a : new Activity[] {sc, ebq}) {
                View root = a.getWindow().getDecorView();
                // Measures and lays out both pages at 720 by 1280 pixels so their layout code runs
                // with no banner data. The test passes if nothing throws during this or during the
                // 500 ms idle.
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
            TestSupport.idle(500);
        } finally {
            b.store.table("ads").addAll(ads);
        }
    }

    /** The shop page lists goods that have no picture, and a pull to refresh loads all its parts again, so the next pull works too. */
    @Test
    public void shopPageRefreshesAndListsGoodsWithoutPicture() throws Exception {
        Backend b = TestSupport.backend();
        // A product row with no picture column, so the shop page must list it without one.
        Map<String, Object> mug = b.store.insert("products", "PRODUCT_ID", "P9901", "NAME", "Plain mug", "PRICE", "9.00", "TYPES", "1");
        try {
            ScFragment f = new ScFragment();
            Activity sc = host(f);
            shows(sc, "sc_allcontent", "Plain mug");
            // Waits until the static fields flag, flag1 and flag2 of ScFragment are all positive
            // before the pull to refresh.
            TestSupport.idleUntil(() -> ScFragment.flag > 0 && ScFragment.flag1 > 0 && ScFragment.flag2 > 0);
            f.onRefresh();
            // Right after onRefresh, flag1 must already be negative, so the refresh resets it
            // before any reply arrives.
            assertTrue(ScFragment.flag1 < 0);
            // Both of its steps run before any reply is back, as on a network slower than 10 ms.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // All three must be positive again after the refresh, which is what allows a second
            // pull to run.
            TestSupport.idleUntil(() -> ScFragment.flag > 0 && ScFragment.flag1 > 0 && ScFragment.flag2 > 0);
        } finally {
            // Removes the inserted mug even if an assertion fails, so the products table is back
            // to its seed rows.
            b.store.table("products").remove(mug);
        }
    }

    /** A phone number in the e-coupon page opens the dialer with that number. */
    @Test
    public void phoneLinkOpensDialer() throws Exception {
        TestSupport.backend();
        Activity web = Robolectric.buildActivity(AWebViewActivity.class, new Intent().putExtra("urlData", "/sale/")).setup().get();
        WebView page = (WebView) TestSupport.byName(web, "webview_action");
        // A tel: link passed to the override hook must start ACTION_DIAL with the same tel: URI as
        // its data.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
