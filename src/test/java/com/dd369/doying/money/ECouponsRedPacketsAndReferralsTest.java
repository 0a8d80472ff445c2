/*
 * Robolectric tests of e-coupon transfers, e-coupon goods channels, red packets, QR codes and the
 * referral centre screens. Each test signs in or starts the backend, opens a screen through
 * MoneySupport and waits for asynchronously loaded lists or texts. It then checks what the screen
 * shows, which intent it starts or what the backend wallet holds. Results from screens started for
 * a result are fed back by hand with receiveResult, so each screen is exercised on its own.
 * Several expected values come from the same seeded data, such as red packet RP9001 and the
 * referral reward of 12.
 */
package com.dd369.doying.money;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.ECodeShopActivity;
import com.dd369.doying.activity.EJFLActivity;
import com.dd369.doying.activity.EbiJFCJActivity;
import com.dd369.doying.activity.EbiJYDQActivity;
import com.dd369.doying.activity.EbiSPYLActivity;
import com.dd369.doying.activity.MeRedPackEActivity;
import com.dd369.doying.activity.ProductEListActivity;
import com.dd369.doying.activity.RedPackRecodeActivity;
import com.dd369.doying.activity.RewardListActivity;
import com.dd369.doying.activity.SanjiActivity;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.activity.EbiDiGouActivity;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.MeRedPackActivity;
import com.dd369.doying.activity.SJMyCustomer;
import com.dd369.doying.activity.SJMyReward;
import com.dd369.doying.activity.SJPageActivity;
import com.dd369.doying.activity.SJScreenActivity;
import com.dd369.doying.activity.SJScreenRewardActivity;
import com.dd369.doying.activity.SendEqActivity;
import com.dd369.doying.fragment.ZxingMeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ECouponsRedPacketsAndReferralsTest {
    /**
     * A wrong second password must stop an e-coupon transfer and leave the sender's balance as it
     * was.
     */
    @Test
    public void eCouponTransferWithAWrongSecondPasswordKeepsBalances() throws Exception {
        // The returned backend is kept so the wallet can be read directly after the screen has
        // acted.
        Backend b = MoneySupport.login("10002");
        SendEqActivity a = MoneySupport.open(SendEqActivity.class, null);
        // Waits for the balance of 10 to load before typing, so the transfer is checked against a
        // known balance.
        TestSupport.idleUntil(() -> MoneySupport.text(a, "tv_yue").contains("10"));
        MoneySupport.type(a, "eb_send_person", "10001");
        MoneySupport.type(a, "eb_send_person_num", "4");
        MoneySupport.click(a, "submitted");
        // Submitting asks for the second password in a dialog; the test waits until its input
        // field exists.
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("000000");
        MoneySupport.clickDialog("comm_alert_ok");
        MoneySupport.waitToast("二级密码错误");
        // The sender still holds 10 in A_RECORD after the rejected transfer of 4.
        assertEquals("10", MoneySupport.wallet(b, "10002", "A_RECORD"));
    }

    @Test
    public void eCouponGoodsOpenAProduct() throws Exception {
        MoneySupport.login("10001");
        EbiDiGouActivity a = MoneySupport.open(EbiDiGouActivity.class, null);
        GridView g = (GridView) MoneySupport.view(a, "ebi_more_content");
        TestSupport.idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        // Taps the first product cell.
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        // trim makes the check ignore any spaces around the product id.
        assertEquals("E501", next.getStringExtra("productId").trim());
    }

    @Test
    public void redPacketsListMine() throws Exception {
        MoneySupport.login("10001");
        MeRedPackActivity a = MoneySupport.open(MeRedPackActivity.class, null);
        ListView l = (ListView) MoneySupport.view(a, "red_pack_me_record_list");
        // More than one red packet row must load before the first is checked.
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 1);
        android.view.View row = l.getAdapter().getView(0, null, l);
        // The first row names packet RP9001, the same order whose grabs are listed in a later
        // test.
        assertTrue(((android.widget.TextView) row.findViewById(com.example.doying.R.id.me_red_pack_one)).getText().toString().contains("RP9001"));
    }

    @Test
    public void inviteQrAndPayCodeAreDrawn() throws Exception {
        MoneySupport.login("10001");
        ErWeiMaActivity q = MoneySupport.open(ErWeiMaActivity.class, null);
        assertNotNull(((ImageView) MoneySupport.view(q, "erweimaInfo")).getDrawable());
        // ZxingMeFragment is hosted in a bare FragmentActivity so it can be tested without its
        // usual screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZxingMeFragment f = new ZxingMeFragment();
        // commitNow attaches the fragment at once, so getView below is non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ImageView img = (ImageView) f.getView().findViewById(com.example.doying.R.id.bsj_pay_info_img);
        // The pay code is drawn asynchronously; success means a BitmapDrawable has been set on the
        // image.
        TestSupport.idleUntil(() -> img.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void referralCentreListsCustomersFiltersAndRewards() throws Exception {
        MoneySupport.login("10001");
        SJPageActivity p = MoneySupport.open(SJPageActivity.class, null);
        MoneySupport.click(p, "sanji_page_two");
        // The customer list is opened with the intent the referral page started, so it gets the
        // same extras.
        SJMyCustomer c = MoneySupport.open(SJMyCustomer.class, Shadows.shadowOf(p).getNextStartedActivity());
        AbsListView l = (AbsListView) MoneySupport.view(c, "sj_me_cus_list");
        // Before filtering, more than two customers must be listed.
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 2);
        HashMap<String, String> filter = new HashMap<>();
        filter.put("keywords", "10002");
        MoneySupport.click(c, "actionbar_sj_me_screen");
        // Plays back the filter screen's answer: result code 200 with the filter map under value.
        // The keyword 10002 must narrow the list to two rows.
        Shadows.shadowOf(c).receiveResult(Shadows.shadowOf(c).getNextStartedActivity(), 200, new Intent().putExtra("value", filter));
        TestSupport.idleUntil(() -> l.getAdapter().getCount() == 2);
        SJMyReward r = MoneySupport.open(SJMyReward.class, null);
        // The reward total shown must contain 12.
        TestSupport.idleUntil(() -> MoneySupport.text(r, "sanji_buttom_rmb").contains("12"));
    }

    @Test
    public void referralFilterKeepsItsLevelWhenConfirmedAgainUnchanged() throws Exception {
        MoneySupport.login("10001");
        SJMyCustomer c = MoneySupport.open(SJMyCustomer.class, null);
        HashMap<String, String> filter = new HashMap<>();
        filter.put("lev", "2");
        MoneySupport.click(c, "actionbar_sj_me_screen");
        // The first filter sets level 2 without going through the filter screen itself.
        Shadows.shadowOf(c).receiveResult(Shadows.shadowOf(c).getNextStartedActivity(), 200, new Intent().putExtra("value", filter));
        MoneySupport.click(c, "actionbar_sj_me_screen");
        // The filter screen reopened from the customer list gets the current filter in its intent,
        // so confirming without a change must return level 2.
        SJScreenActivity s = MoneySupport.open(SJScreenActivity.class, Shadows.shadowOf(c).getNextStartedActivity());
        MoneySupport.click(s, "sj_me_screen_yes");
        Intent back = Shadows.shadowOf(s).getResultIntent();
        assertEquals("2", ((HashMap<?, ?>) back.getSerializableExtra("value")).get("lev"));
    }

    /** A reward filter's date picker open when the screen is rebuilt closes; opened again, its date fills the field. */
    @Test
    public void rewardFilterDatePickerClosesWhenTheScreenIsRebuilt() throws Exception {
        MoneySupport.login("10001");
        // A controller is kept so the activity can be recreated while the date picker is open.
        ActivityController<SJScreenRewardActivity> c = Robolectric.buildActivity(SJScreenRewardActivity.class).setup();
        MoneySupport.click(c.get(), "sj_me_screen_dateStart");
        TestSupport.idle(100);
        c.recreate();
        TestSupport.idle(100);
        // After recreate, no picker fragment with the tag slideDateTimePicker is left.
        assertEquals(null, c.get().getSupportFragmentManager().findFragmentByTag("slideDateTimePicker"));
        MoneySupport.click(c.get(), "sj_me_screen_dateStart");
        TestSupport.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        // The positive button takes the picker's default date, today, formatted yyyy-MM-dd into
        // the start field.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MoneySupport.text(c.get(), "sj_me_screen_dateStart"));
    }

    @Test
    public void eCouponChannelsAndTheEPointMallOpenTheirProducts() throws Exception {
        MoneySupport.login("10001");
        // channels[i][0] is the product id that the first cell of screens[i] must open; for
        // example EbiJYDQActivity at i = 1 expects P4855.
        String[][] channels = {{"P4857"}, {"P4855"}, {"P4861"}};
        Class<?>[] screens = {EbiJFCJActivity.class, EbiJYDQActivity.class, EbiSPYLActivity.class};
        for (int i = 0; i < screens.length; i++) {
            android.app.Activity a = MoneySupport.open(screens[i].asSubclass(android.app.Activity.class), null);
            // Gives the channel's delayed load time to start before the grid is read.
            MoneySupport.later(1200);
            GridView g = (GridView) MoneySupport.view(a, "ebi_more_content");
            TestSupport.idleUntil(() -> MoneySupport.rows(g) > 0);
            // Only position 0 is needed to pick the product, so no cell view is passed.
            g.performItemClick(null, 0, 0);
            assertEquals(channels[i][0], MoneySupport.next(a).getStringExtra("productId"));
        }
        ECodeShopActivity shop = MoneySupport.open(ECodeShopActivity.class, null);
        GridView g = (GridView) MoneySupport.view(shop, "ecode_index_grid");
        // The mall grid must hold more than two items before it is scanned.
        TestSupport.idleUntil(() -> MoneySupport.rows(g) > 2);
        int p = 0;
        while (!(g.getAdapter().getItem(p) instanceof ProductAllInfo)) p++;
        g.performItemClick(null, p, 0);
        Intent next = MoneySupport.next(shop);
        assertEquals(((ProductAllInfo) g.getAdapter().getItem(p)).PRODUCT_ID, next.getStringExtra("productId"));
        // Products opened from the e-point mall carry type 2.
        assertEquals("2", next.getStringExtra("type"));
    }

    @Test
    public void eCategoriesDrillDownToTheirProductList() throws Exception {
        TestSupport.backend();
        // Category K1 in ecode mode; its first third-level category is expected to be K111.
        Intent i = new Intent().putExtra("catory", "K1").putExtra("name", "Clothing").putExtra("flag2", "ecode");
        EJFLActivity a = MoneySupport.open(EJFLActivity.class, i);
        ListView third = (ListView) MoneySupport.view(a, "thirdCateList");
        TestSupport.idleUntil(() -> MoneySupport.rows(third) > 0);
        third.performItemClick(null, 0, 0);
        Intent next = MoneySupport.next(a);
        // A third-level category opens the product list screen, passing its id as catgrayId.
        assertEquals(ProductEListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K111", next.getStringExtra("catgrayId"));
    }

    @Test
    public void redPacketVariantAndOnePacketsGrabs() throws Exception {
        MoneySupport.login("10001");
        MeRedPackEActivity e = MoneySupport.open(MeRedPackEActivity.class, null);
        ListView l = (ListView) MoneySupport.view(e, "red_pack_me_record_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 1);
        RedPackRecodeActivity r = MoneySupport.open(RedPackRecodeActivity.class, new Intent().putExtra("order", "RP9001"));
        ListView grabs = (ListView) MoneySupport.view(r, "red_pack_me_record_list");
        // Red packet RP9001 must show exactly four grabs.
        TestSupport.idleUntil(() -> grabs.getAdapter().getCount() == 4);
        // The summary line states the packet's count and total: 10 packets and 50.0 e-coupons.
        assertEquals("共10红包, 共50.0e券", MoneySupport.text(r, "red_p_recode_dir"));
    }

    @Test
    public void rewardBoardShowsItsPage() throws Exception {
        TestSupport.backend();
        Intent i = new Intent().putExtra("name", "招赏榜").putExtra("url", "http://m.mall.example/reward/rewardList.jsp");
        RewardListActivity a = MoneySupport.open(RewardListActivity.class, i);
        android.webkit.WebView web = (android.webkit.WebView) MoneySupport.view(a, "web_reward");
        // The page address passed as url is loaded into the WebView unchanged.
        assertEquals("http://m.mall.example/reward/rewardList.jsp", Shadows.shadowOf(web).getLastLoadedUrl());
        // After 2000 ms the WebView must be visible.
        MoneySupport.later(2000);
        assertEquals(android.view.View.VISIBLE, web.getVisibility());
        // The name extra becomes the title.
        assertEquals("招赏榜", MoneySupport.text(a, "top_text_center"));
    }

    @Test
    public void olderReferralScreenShowsMyAwards() throws Exception {
        MoneySupport.login("10001");
        // sj_flag 3 selects the awards view of the older referral screen.
        SanjiActivity a = MoneySupport.open(SanjiActivity.class, new Intent().putExtra("sj_flag", 3));
        // The total must read exactly ￥12, the same reward as in the newer reward screen.
        TestSupport.idleUntil(() -> MoneySupport.text(a, "sanji_buttom_rmb").equals("￥12"));
        assertEquals(2, MoneySupport.rows((ListView) MoneySupport.view(a, "lv_joinList")));
    }
}
