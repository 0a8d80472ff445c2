package com.dd369.doying.s3;

// Tests of S3 screens that wait for other parts' classes (see the S3 excludes in pom.xml); move this file to
// src/test/java/com/dd369/doying/s3/ once those screens come into the build.
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DeleteAccountActivity;
import com.dd369.doying.activity.Dybadmincenter_Info;
import com.dd369.doying.activity.MyWalletActivity;
import com.dd369.doying.fragment.MeFragment;
import com.dd369.doying.service.DownLoadUseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PendingScreensTest {
    @Test
    public void mePageShowsTheCountersAndLogsOut() throws Exception {
        S3.login("10001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        TestSupport.idleUntil(() -> "120.5".equals(((TextView) TestSupport.byName(host, "tv_e1")).getText().toString()));
        assertEquals("800", ((TextView) TestSupport.byName(host, "tv_e4")).getText().toString());
        S3.click(host, "outlogin");
        TestSupport.dialogView("comm_alert_ok").performClick();
        assertEquals("", host.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
        assertEquals("out", S3.next(host).getStringExtra("flag"));
    }

    @Test
    public void walletShowsTheBalances() throws Exception {
        S3.login("20001");
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TestSupport.idleUntil(() -> "5000.00".equals(((TextView) TestSupport.byName(a, "tv_ab")).getText().toString()));
        assertEquals("12", ((TextView) TestSupport.byName(a, "tv_ecode")).getText().toString());
    }

    @Test
    public void merchantCentreOpensItsLinks() {
        S3.login("20001");
        Dybadmincenter_Info a = Robolectric.buildActivity(Dybadmincenter_Info.class).setup().get();
        S3.click(a, "e_change");
        assertEquals("com.dd369.doying.activity.SaveEbi", S3.next(a).getComponent().getClassName());
    }

    @Test
    public void downloadServiceFetchesTheFile() throws Exception {
        S3.backend();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloadapk/shop.apk");
        f.delete();
        Intent i = new Intent().putExtra("status", "begin").putExtra("apkurl", "http://www.shop.example/download/?info=app.apk")
                .putExtra("apkfilename", "shop.apk").putExtra("title", "Shop");
        Robolectric.buildService(DownLoadUseService.class, i).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> !DownLoadUseService.downloading && f.length() == 4096);
    }

    @Test
    public void deletesTheAccount() throws Exception {
        S3.newUser("10009", "gina01", "", "gina123");
        S3.login("10009");
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        S3.type(a, "login_input_name", "gina01");
        S3.type(a, "login_input_password", "gina123");
        S3.click(a, "login_comfirm_button");
        TestSupport.idleUntil(() -> S3.user("10009") == null && S3.next(a) != null);
        assertEquals("", a.getSharedPreferences("loginInfo", android.content.Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
    }
}
