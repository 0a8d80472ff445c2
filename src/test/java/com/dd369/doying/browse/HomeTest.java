/*
 * Robolectric tests of the app's start and home screen: the privacy dialog on the splash screen,
 * logging in again from a saved password, the cart badge, the home tiles, paging the
 * guess-you-like list and the rotating notice line. Each test builds activities through
 * TestSupport, Launch and BrowseSupport, and waits for asynchronous replies with
 * TestSupport.idleUntil instead of fixed sleeps. The tile helper first empties the shadow's queue
 * of started intents, so each intent it returns comes from its own click. Tests that add guess
 * rows to the backend store remove them in a finally block.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.Launch;
import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.activity.SplashActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.fragment.IndexFragment;
import com.dd369.doying.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    /**
     * Runs after every test, pass or fail, so each test starts from Launch.closeAll's state rather
     * than from screens an earlier test left open.
     */
    @After
    public void leaveHome() {
        Launch.closeAll();
    }

    /** The privacy link loads its address; refusing the terms exits the app; once agreed, the next start goes home without asking. */
    @Test
    public void privacyRefusalExitsAndConsentIsKept() throws Exception {
        // Only the backend setup is needed here; its return value is not used.
        TestSupport.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The terms text carries a clickable span, and clicking the first span must start
        // WebActivity with the privacy page's address.
        TextView terms = (TextView) TestSupport.dialogView("tv_content");
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The started intent is passed to buildActivity, so the web screen opens with exactly the
        // extras the splash screen sent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("http://www.app-host.example/foot/about/yssm-app.html", shadowOf((WebView) TestSupport.byName(web, "wv_detail")).getLastLoadedUrl());
        // A one-element array lets the anonymous SecurityManager write the exit status, because
        // local variables it captures must be effectively final; the starting value -1 shows
        // whether System.exit was called at all.
        final int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager blocks nothing except
        // exit, and checkExit throws so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // Refusing calls System.exit, which arrives here as the expected SecurityException.
            TestSupport.dialogView("tv_no_use").performClick();
        } catch (SecurityException expected) {
        } finally {
            // Puts back the earlier manager even if the click throws something else, so later
            // tests can exit normally.
            System.setSecurityManager(before);
        }
        // Status 0 proves that refusing called System.exit(0).
        assertEquals(0, exit[0]);
        Launch.startApp();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog last = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown, or the latest one is closed, so a consent once
        // given is not asked for again.
        assertFalse(last != null && last.isShowing());
        // The second start goes straight to the home activity.
        assertEquals(IndexMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** At start the saved password logs the customer in again, and the cart's count reaches the tab badge. */
    @Test
    public void reloginAndCartBadge() throws Exception {
        BrowseSupport.login("10001");
        final Context app = RuntimeEnvironment.getApplication();
        // An outdated e-mail is stored first, so a change to the new one can only come from the
        // login reply.
        Utils.edit(app, "EMAIL", "old@mail.example");
        // The saved id and password are what the app reads at start to log in again; commit writes
        // them before the activity starts.
        app.getSharedPreferences("userpassword", Context.MODE_PRIVATE).edit().putString("userid", "10001").putString("userpw", "alice123").commit();
        Activity home = Launch.startApp();
        TestSupport.idleUntil(() -> "alice@mail.example".equals(Utils.getValue(app, "EMAIL")));
        ProductTest.addToCart(ProductTest.open("P1001"));
        // The toast text means the add succeeded.
        TestSupport.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Launch.tap(home, "fl_tab_four", null);
        final TextView badge = (TextView) TestSupport.byName(home, "tv_goodsdetail_goods_num_shopcart");
        // The badge must both read 1 and be shown after the cart tab is tapped.
        TestSupport.idleUntil(() -> "1".equals(badge.getText().toString()) && badge.isShown());
    }

    /** The home's hot tiles open a product, a hotel, a shop's goods or a web page by their type; guess-you-like shows each
     *  product's price and loads page 2 at the bottom. */
    @Test
    public void tilesRouteByTypeAndGuessPages() throws Exception {
        // Sixteen guess rows are more than the first page of ten checked below, so a second page
        // has rows to add.
        Backend b = TestSupport.backend();
        for (int i = 0; i < 16; i++) b.store.insert("products", "PRODUCT_ID", "G" + i, "NAME", "Guess " + i, "PRICE", "1.00", "TYPES", "1", "KIND_ID", "guess");
        try {
            Activity home = Launch.startApp();
            // The first hot tile carries only a product id, P1003, as its extra.
            assertEquals("P1003", tile(home, "index_hot_one").getStringExtra("productId"));
            Intent hotel = tile(home, "index_hot_two");
            assertEquals(BsjIndexActivity.class.getName(), hotel.getComponent().getClassName());
            // A hotel tile opens BsjIndexActivity with the shop as a serializable bean.
            assertEquals("悦来酒店", ((BSJShopinfo) hotel.getSerializableExtra("bean")).SHOP_NAME);
            Intent shop = tile(home, "index_hot_three");
            assertEquals(ShopProductListActivity.class.getName(), shop.getComponent().getClassName());
            assertEquals("Home Store", ((ProductInfo) shop.getSerializableExtra("bean")).SHOP_TITLE);
            Intent web = tile(home, "index_hot_four");
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // A web tile passes its content in the data extra, which must include the tile's text.
            assertTrue(web.getStringExtra("data").contains("Spring sale"));

            final ListView list = (ListView) TestSupport.byName(home, "index_list");
            // The list has header or footer views, so its adapter is a HeaderViewListAdapter; page
            // counts are read from the wrapped adapter, which holds only the data rows.
            final HeaderViewListAdapter ad = (HeaderViewListAdapter) list.getAdapter();
            assertEquals(10, ad.getWrappedAdapter().getCount());
            // Prices appear as money plus E points, for example ￥59.00+0E点 for a cash product and
            // ￥0.00+30E点 for a points-only one.
            assertTrue(BrowseSupport.rows(list).contains("￥59.00+0E点") && BrowseSupport.rows(list).contains("￥0.00+30E点"));
            // getCount here includes headers and footers, so count minus 2 selects a position near
            // the end; measure and layout then apply the selection so the visible range reaches
            // the bottom.
            list.setSelection(ad.getCount() - 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (Object f : ((IndexMainActivity) home).getSupportFragmentManager().getFragments()) {
                // Calls the fragment's own scroll handler with state 0, SCROLL_STATE_IDLE, as if a
                // fling had stopped at the bottom.
                if (f instanceof IndexFragment) ((IndexFragment) f).onScrollStateChanged(list, 0);
            }
            // More than ten rows means page 2 was requested and appended.
            TestSupport.idleUntil(() -> ad.getWrappedAdapter().getCount() > 10);
        } finally {
            // Removes the guess rows even when an assertion fails.
            b.store.delete("products", "KIND_ID", "guess");
        }
    }

    /** Guess-you-like loads its next page when the list's own scrolling stops at the bottom. */
    @Test
    public void guessPagesOnTheListsScroll() throws Exception {
        Backend b = TestSupport.backend();
        for (int i = 0; i < 16; i++) b.store.insert("products", "PRODUCT_ID", "G" + i, "NAME", "Guess " + i, "PRICE", "1.00", "TYPES", "1", "KIND_ID", "guess");
        try {
            Activity home = Launch.startApp();
            final ListView list = (ListView) TestSupport.byName(home, "index_list");
            final HeaderViewListAdapter ad = (HeaderViewListAdapter) list.getAdapter();
            // Waits for the first page of exactly ten before scrolling.
            TestSupport.idleUntil(() -> ad.getWrappedAdapter().getCount() == 10);
            list.setSelection(ad.getCount() - 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // Unlike the test above, this takes the listener actually registered on the ListView
            // through reflection, so it also checks that the fragment wired its listener to the
            // list.
            AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(list, "mOnScrollListener");
            scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestSupport.idleUntil(() -> ad.getWrappedAdapter().getCount() > 10);
        } finally {
            b.store.delete("products", "KIND_ID", "guess");
        }
    }

    /** The home's notice line in the list header turns on again after the header is scrolled off and back. */
    @Test
    public void noticeLineTurnsAfterScrollingBack() throws Exception {
        TestSupport.backend();
        Activity home = Launch.startApp();
        final TextView notice = (TextView) TestSupport.byName(home, "index_flip_txt");
        // The first notice must be showing before the header is scrolled away.
        TestSupport.idleUntil(() -> "Shoes on sale this week".equals(notice.getText().toString()));
        ListView list = (ListView) TestSupport.byName(home, "index_list");
        // Twenty scrolls of 400 pixels move the header far enough to detach it from the window.
        for (int i = 0; i < 20; i++) list.scrollListBy(400);
        assertFalse(notice.isAttachedToWindow());
        for (int i = 0; i < 20; i++) list.scrollListBy(-400);
        // Runs main-looper tasks for three seconds of clock time so the notice can advance after
        // the header comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Free delivery over 99", notice.getText().toString());
    }

    /**
     * Returns the intent started by clicking the view named id on the home screen.
     */
    private static Intent tile(Activity home, String id) throws Exception {
        while (shadowOf(home).getNextStartedActivity() != null) ;
        TestSupport.byName(home, id).performClick();
        // peekNextStartedActivity waits without removing the intent, which getNextStartedActivity
        // then takes.
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }
}
