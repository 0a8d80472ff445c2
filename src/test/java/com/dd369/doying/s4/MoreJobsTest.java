package com.dd369.doying.s4;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.BsjSendEqActivity;
import com.dd369.doying.activity.EbiDiGouActivity;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.MeRedPackActivity;
import com.dd369.doying.activity.SJMyCustomer;
import com.dd369.doying.activity.SJMyReward;
import com.dd369.doying.activity.SJPageActivity;
import com.dd369.doying.activity.SendEqActivity;
import com.dd369.doying.fragment.ZxingMeFragment;
import com.dd369.doying.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    @Test
    public void eCouponTransferWithAWrongSecondPasswordKeepsBalances() throws Exception {
        Backend b = S4.login("10002");
        SendEqActivity a = S4.open(SendEqActivity.class, null);
        TestSupport.idleUntil(() -> S4.text(a, "tv_yue").contains("10"));
        S4.type(a, "eb_send_person", "10001");
        S4.type(a, "eb_send_person_num", "4");
        S4.click(a, "submitted");
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("000000");
        S4.clickDialog("comm_alert_ok");
        S4.waitToast("二级密码错误");
        assertEquals("10", S4.wallet(b, "10002", "A_RECORD"));
    }

    @Test
    public void eCouponGoodsOpenAProduct() throws Exception {
        S4.login("10001");
        EbiDiGouActivity a = S4.open(EbiDiGouActivity.class, null);
        GridView g = (GridView) S4.view(a, "ebi_more_content");
        TestSupport.idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("E501", next.getStringExtra("productId").trim());
    }

    @Test
    public void redPacketsListMine() throws Exception {
        S4.login("10001");
        MeRedPackActivity a = S4.open(MeRedPackActivity.class, null);
        ListView l = (ListView) S4.view(a, "red_pack_me_record_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 1);
        android.view.View row = l.getAdapter().getView(0, null, l);
        assertTrue(((android.widget.TextView) row.findViewById(com.example.doying.R.id.me_red_pack_one)).getText().toString().contains("RP9001"));
    }

    @Test
    public void inviteQrAndPayCodeAreDrawn() throws Exception {
        S4.login("10001");
        ErWeiMaActivity q = S4.open(ErWeiMaActivity.class, null);
        assertNotNull(((ImageView) S4.view(q, "erweimaInfo")).getDrawable());
        Utils.edit(RuntimeEnvironment.getApplication(), "CUS_TEXT", "abc");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZxingMeFragment f = new ZxingMeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ImageView img = (ImageView) f.getView().findViewById(com.example.doying.R.id.bsj_pay_info_img);
        TestSupport.idleUntil(() -> img.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void referralCentreListsCustomersFiltersAndRewards() throws Exception {
        S4.login("10001");
        SJPageActivity p = S4.open(SJPageActivity.class, null);
        S4.click(p, "sanji_page_two");
        SJMyCustomer c = S4.open(SJMyCustomer.class, Shadows.shadowOf(p).getNextStartedActivity());
        AbsListView l = (AbsListView) S4.view(c, "sj_me_cus_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 2);
        HashMap<String, String> filter = new HashMap<>();
        filter.put("keywords", "13800000002");
        S4.click(c, "actionbar_sj_me_screen");
        Shadows.shadowOf(c).receiveResult(Shadows.shadowOf(c).getNextStartedActivity(), 200, new Intent().putExtra("value", filter));
        TestSupport.idleUntil(() -> l.getAdapter().getCount() == 2);
        SJMyReward r = S4.open(SJMyReward.class, null);
        TestSupport.idleUntil(() -> S4.text(r, "sanji_buttom_rmb").contains("12"));
    }

    @Test
    public void merchantsIssuedECouponsAreListed() throws Exception {
        S4.login("20001");
        Intent i = new Intent().putExtra("bsjddid", "20001").putExtra("shiptitle", "Merchant Restaurant");
        BsjSendEqActivity a = S4.open(BsjSendEqActivity.class, i);
        ListView l = (ListView) S4.view(a, "bsj_food_null_list");
        TestSupport.idleUntil(() -> l.getAdapter().getCount() > 1);
        assertTrue(S4.text(a, "top_text_center").startsWith("Merchant Restaurant"));
    }
}
