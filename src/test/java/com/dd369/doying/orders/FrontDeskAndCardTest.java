/*
 * Covers the front-desk payment code and the membership card screen. For a code, a merchant enters
 * a table, an amount and a mobile number. Submit writes a pending_pays row, finishes, and starts
 * the code screen, whose image is decoded with ZXing to check the row id and amount inside it. The
 * card test opens the agreement and checks its PDF is loaded into the bundled PDF.js viewer. It
 * then agrees, picks a payment option in a popup and replays the started payment-result screen,
 * whose cancel toast must not leave CLASSES at -1.
 */
package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.OrderErWeiMaActivity;
import com.dd369.doying.activity.PayErWeiActivity;
import com.dd369.doying.ceiba.view.AgreementActivity;
import com.dd369.doying.ceiba.view.CeibaActivity;
import com.example.doying.wxapi.WXPayEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FrontDeskAndCardTest {
    @Test
    public void frontDeskCodeForATableAndAmount() throws Exception {
        // 20001 is logged in as the merchant who makes the code.
        OrdersSupport.login("20001");
        final Activity a = Robolectric.buildActivity(OrderErWeiMaActivity.class).setup().get();
        ((EditText) TestSupport.byName(a, "me_order_erwei_id_roomnum")).setText("8号桌");
        ((EditText) TestSupport.byName(a, "me_order_erwei_money")).setText("88");
        ((EditText) TestSupport.byName(a, "me_order_erwei_phone")).setText("13800000001");
        TestSupport.byName(a, "submityy").performClick();
        TestSupport.idleUntil(a::isFinishing);
        // The row is found by the typed table text; its generated ID links the image path and the
        // QR content below.
        Map<String, Object> row = TestSupport.backend().store.find("pending_pays", "ROOMNO", "8号桌");
        assertEquals("88", row.get("AMOUNT"));
        Intent next = OrdersSupport.next(a);
        Activity code = Robolectric.buildActivity(PayErWeiActivity.class, next).setup().get();
        // With an ID of 7, say, the path would be /upload/paycode/wx7.png.
        assertEquals("/upload/paycode/wx" + row.get("ID") + ".png", next.getStringExtra("payUrl"));
        assertEquals(code.getString(com.example.doying.R.string.pay_erwei_pic) + "(微信)", OrdersSupport.text(code, "person_title_text"));
        ImageView img = (ImageView) TestSupport.byName(code, "pay_erwei_pic");
        // The image arrives asynchronously, so the test polls until a BitmapDrawable is set.
        TestSupport.idleUntil(() -> img.getDrawable() instanceof BitmapDrawable);
        Bitmap bm = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // RGBLuminanceSource takes one packed ARGB int per pixel, row by row, which getPixels
        // fills using a stride equal to the width.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        Result qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))));
        // With ID 7 the content would read PAY:wx7:88, the amount as typed.
        assertEquals("PAY:wx" + row.get("ID") + ":88", qr.getText());
    }

    @Test
    public void membershipCardByWechatCancelledMakesNoMember() throws Exception {
        OrdersSupport.login("10002");
        final Activity a = Robolectric.buildActivity(CeibaActivity.class).setup().get();
        // The agreement: its PDF is downloaded and handed to the PDF.js viewer shipped in the assets.
        TestSupport.byName(a, "ceibAgreement").performClick();
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        WebView web = (WebView) TestSupport.byName(agreement, "mWebView");
        // The viewer URL is polled for, since the PDF is fetched before it is set.
        TestSupport.idleUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/pdfjs/web/viewer.html?file="));
        // Everything after "file=" is read as a local path. ISO-8859-1 maps each byte to one char,
        // so the binary PDF survives as text for the header and title checks.
        String pdf = new String(Files.readAllBytes(Paths.get(url.substring(url.indexOf("file=") + 5))), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Membership Card Agreement)"));
        // Opening and closing each viewer file shows the assets include it; a missing file throws
        // and fails the test.
        for (String f : new String[] {"web/viewer.html", "build/pdf.min.js", "build/pdf.worker.min.js"}) agreement.getAssets().open("pdfjs/" + f).close();
        ((CheckBox) TestSupport.byName(a, "agreementCheckbox")).setChecked(true);
        TestSupport.byName(a, "shareButton").performClick();
        // The payment choice appears in a popup window, tracked on the application's shadow.
        TestSupport.idleUntil(() -> Shadows.shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(a.getResources().getIdentifier("pay_weixin", "id", a.getPackageName())).performClick();
        // The result activity is started from the application context, so its intent is read from
        // the application's shadow, not the activity's.
        TestSupport.idleUntil(() -> Shadows.shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        Intent answer = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the result activity with that intent is what shows the cancel toast checked
        // next.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("支付取消(PAY CANCEL)", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(300);
        // After idling, the saved CLASSES must not be -1, so the cancelled payment has not marked
        // the user there.
        assertNotEquals(-1, a.getSharedPreferences("loginInfo", 0).getInt("CLASSES", 0));
    }

    /** A lone decimal point is refused as an amount; a mobile number starting 177 is taken. */
    @Test
    public void frontDeskCodeRefusesALoneDecimalPointAndTakesA177Mobile() throws Exception {
        OrdersSupport.login("20001");
        final Activity a = Robolectric.buildActivity(OrderErWeiMaActivity.class).setup().get();
        ((EditText) TestSupport.byName(a, "me_order_erwei_id_roomnum")).setText("9号桌");
        ((EditText) TestSupport.byName(a, "me_order_erwei_money")).setText(".");
        ((EditText) TestSupport.byName(a, "me_order_erwei_phone")).setText("17712345678");
        TestSupport.byName(a, "submityy").performClick();
        // The toast is read right after the click, so the lone "." is refused at once on submit.
        // 66 then passes, and the stored MOBILE shows the 177 number was accepted.
        assertEquals("金额输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) TestSupport.byName(a, "me_order_erwei_money")).setText("66");
        TestSupport.byName(a, "submityy").performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("17712345678", TestSupport.backend().store.find("pending_pays", "ROOMNO", "9号桌").get("MOBILE"));
    }
}
