/*
 * Covers the account tab and the screens it leads to. mePage() logs a user in and hosts MeFragment
 * in a plain FragmentActivity; the tests then check the counters and logout, refresh, avatar
 * upload, invite code and cache clearing, the wallet, the merchant centre links, the download
 * service and two web pages. One test points http.proxyPort at a local server that fails every
 * request and calls backend() again in its finally block, so later tests reach the backend.
 */
package com.dd369.doying.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DeleteAccountActivity;
import com.dd369.doying.activity.DownLoadActivity;
import com.dd369.doying.activity.Dybadmincenter_Info;
import com.dd369.doying.activity.JinXunActivity;
import com.dd369.doying.activity.MyWalletActivity;
import com.dd369.doying.fragment.MeFragment;
import com.dd369.doying.service.DownLoadUseService;
import com.dd369.doying.utils.Utils;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Logs in first so the preferences hold the user when the fragment starts; commitNow adds it
     * synchronously, so its views exist on return.
     */
    private FragmentActivity mePage(String ddid) {
        AccountSupport.login(ddid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        return host;
    }

    @Test
    public void mePageShowsTheCountersAndLogsOut() throws Exception {
        FragmentActivity host = mePage("10001");
        // Once tv_e1 shows 120.5 the reply has been applied, and tv_e4 is read without waiting.
        TestSupport.idleUntil(() -> "120.5".equals(((TextView) TestSupport.byName(host, "tv_e1")).getText().toString()));
        assertEquals("800", ((TextView) TestSupport.byName(host, "tv_e4")).getText().toString());
        AccountSupport.click(host, "outlogin");
        // Confirming in the dialog must clear DUODUO_ID and start a screen with flag out.
        TestSupport.dialogView("comm_alert_ok").performClick();
        assertEquals("", host.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
        assertEquals("out", AccountSupport.next(host).getStringExtra("flag"));
    }

    @Test
    public void refreshSendsAPasswordWithSymbolsWhole() throws Exception {
        // A password with & and + checks the refresh request keeps it whole; USER_ROLE is set
        // before login copies the row.
        AccountSupport.newUser("10022", "sam01", "13800000022", "s&m+1234").put("USER_ROLE", "2");
        FragmentActivity host = mePage("10022");
        // The name changes in the store after login, so only a successful refresh can bring Sam
        // Lee into the header.
        AccountSupport.user("10022").put("CUS_NAME", "Sam Lee");
        AccountSupport.click(host, "linear_refush");
        TestSupport.idleUntil(() -> ((TextView) TestSupport.byName(host, "personduoduoid")).getText().toString().endsWith("Sam Lee"));
    }

    @Test
    public void uploadsTheAvatarChosenInThePicker() throws Exception {
        AccountSupport.newUser("10013", "jane01", "13800000013", "jane1234");
        FragmentActivity host = mePage("10013");
        AccountSupport.click(host, "image_me_photo");
        // The picker is started for a result; its intent is kept to deliver the result back.
        Intent pick = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        File png = new File(host.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG is written so the upload has a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        // The chosen item is delivered with result code 1004 under extra_result_items.
        Shadows.shadowOf(host).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
        // civ_pross in the dialog that now shows starts the upload.
        TestSupport.dialogView("civ_pross").performClick();
        // First the store's IMG must get a path under /upload/head_10013, then the saved IMG
        // preference must match it.
        TestSupport.idleUntil(() -> String.valueOf(AccountSupport.user("10013").get("IMG")).startsWith("/upload/head_10013"));
        TestSupport.idleUntil(() -> AccountSupport.user("10013").get("IMG").equals(Utils.getValue(host, "IMG")));
    }

    @Test
    public void showsTheInviteCodeAndClearsTheCache() throws Exception {
        FragmentActivity host = mePage("10001");
        AccountSupport.click(host, "me_code");
        assertNotNull(((BitmapDrawable) ((ImageView) TestSupport.dialogView("erweicode_me_img")).getDrawable()).getBitmap());
        // A 4 KB file in the cache directory must be removed by the clear, and the size label must
        // then read 0K.
        File junk = new File(host.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        AccountSupport.click(host, "dysc_filecache");
        assertFalse(junk.exists());
        assertEquals("0K", ((TextView) TestSupport.byName(host, "dysc_filecache_size")).getText().toString());
    }

    @Test
    public void walletShowsTheBalances() throws Exception {
        AccountSupport.login("20001");
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // User 20001 is expected seeded; the wait ends when tv_ab shows 5000.00, and tv_ecode
        // comes from the same load.
        TestSupport.idleUntil(() -> "5000.00".equals(((TextView) TestSupport.byName(a, "tv_ab")).getText().toString()));
        assertEquals("12", ((TextView) TestSupport.byName(a, "tv_ecode")).getText().toString());
    }

    @Test
    public void walletAsksOnceWhenTheServerFails() throws Exception {
        AccountSupport.login("20001");
        // The server answers every request with an error.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress.
        com.sun.net.httpserver.HttpServer failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // Only requests to my_index_mobile.jsp are counted; every request gets a 500 with no
            // body, as -1 means none.
            if (ex.getRequestURI().toString().contains("my_index_mobile.jsp")) asked.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // The test relies on http.proxyPort to route the app's requests to this server.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        // A kept-alive connection from an earlier test would still reach the working server.
        com.lzy.okgo.OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            Robolectric.buildActivity(MyWalletActivity.class).setup();
            TestSupport.idleUntil(() -> asked.get() > 0);
            // After the first request, one more second of idling must bring no retry, so the count
            // stays 1.
            TestSupport.idle(1000);
            assertEquals(1, asked.get());
            assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // backend() is called again before the failing server stops, so later tests reach the
            // backend once more.
            AccountSupport.backend();
            failing.stop(0);
        }
    }

    @Test
    public void merchantCentreOpensItsLinks() {
        AccountSupport.login("20001");
        Dybadmincenter_Info a = Robolectric.buildActivity(Dybadmincenter_Info.class).setup().get();
        // Each pair is a clicked id and the simple name of the activity it must start, in
        // com.dd369.doying.activity.
        String[][] links = {{"e_change", "SaveEbi"}, {"save_ebi_bsj", "RechargeEbi"}, {"bsj_erwei_pay", "OrderErWeiMaActivity"}};
        for (String[] l : links) {
            AccountSupport.click(a, l[0]);
            assertEquals("com.dd369.doying.activity." + l[1], AccountSupport.next(a).getComponent().getClassName());
        }
    }

    @Test
    public void downloadServiceFetchesTheFile() throws Exception {
        AccountSupport.backend();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloadapk/shop.apk");
        // Deleted first so the length check can only pass on a fresh download.
        f.delete();
        Intent i = new Intent().putExtra("status", "begin").putExtra("apkurl", "http://www.shopmall.example/download/?info=30001DYB.apk")
                .putExtra("apkfilename", "shop.apk").putExtra("title", "Shop");
        Robolectric.buildService(DownLoadUseService.class, i).create().startCommand(0, 1);
        // downloading is a static flag of the service; the wait needs it false and the file
        // non-empty.
        TestSupport.idleUntil(() -> !DownLoadUseService.downloading && f.length() > 0);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(f)) {
            // The download is opened as a zip whose first entry must be 30001DYB.apk, the name in
            // the url's info parameter.
            assertEquals("30001DYB.apk", zip.entries().nextElement().getName());
        }

        // A file the server doesn't have fails once and ends, with no endless new tries.
        Robolectric.buildService(DownLoadUseService.class, new Intent(i).putExtra("apkurl", "http://www.shopmall.example/missing.apk")
                .putExtra("apkfilename", "missing.apk")).create().startCommand(0, 1);
        // The flag is already true right after startCommand, before any idling.
        assertTrue(DownLoadUseService.downloading);
        TestSupport.idleUntil(() -> !DownLoadUseService.downloading);
        // One more second of idling must not set the flag again, which would mean a new try.
        TestSupport.idle(1000);
        assertFalse(DownLoadUseService.downloading);
    }

    @Test
    public void guideAndDownloadPagesLoadTheirAddresses() {
        AccountSupport.backend();
        JinXunActivity j = Robolectric.buildActivity(JinXunActivity.class).setup().get();
        WebView web = (WebView) TestSupport.byName(j, "jingxuanweb");
        assertEquals("http://m.shop.example/sale/daogou/new/", Shadows.shadowOf(web).getLastLoadedUrl());
        // A productBrief link must start a product screen with productId P1001, taken from the
        // path.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/productBrief/P1001");
        assertEquals("P1001", AccountSupport.next(j).getStringExtra("productId"));
        // DownLoadActivity must load its url extra as given.
        DownLoadActivity d = Robolectric.buildActivity(DownLoadActivity.class, new Intent().putExtra("url", "http://www.shop.example/download/")).setup().get();
        assertEquals("http://www.shop.example/download/", Shadows.shadowOf((WebView) TestSupport.byName(d, "findpass")).getLastLoadedUrl());
    }

    @Test
    public void deletesTheAccount() throws Exception {
        // The account has an empty mobile, and the form is filled with its CUSTOMER_ID and
        // password.
        AccountSupport.newUser("10009", "gina01", "", "gina123");
        AccountSupport.login("10009");
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        AccountSupport.type(a, "login_input_name", "gina01");
        AccountSupport.type(a, "login_input_password", "gina123");
        AccountSupport.click(a, "login_comfirm_button");
        // Both must hold: the store row gone and a next screen started; DUODUO_ID in loginInfo
        // must then be empty.
        TestSupport.idleUntil(() -> AccountSupport.user("10009") == null && AccountSupport.next(a) != null);
        assertEquals("", a.getSharedPreferences("loginInfo", android.content.Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
    }
}
