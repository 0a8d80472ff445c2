package com.dd369.doying.s2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.EvaluationActivity;
import com.dd369.doying.activity.RestaurantOrderEvaluationActivity;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.example.doying.wxapi.WXPayEntryActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class EvaluationTest {
    /** The add-photo cell opens the picker stand-in; the device's gallery hands it one picture. */
    private static void pickPhoto(Activity a) throws Exception {
        TestSupport.byName(a, "ll_add").performClick();
        ShadowActivity.IntentForResult toPicker = Shadows.shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker.intent).setup().get();
        File png = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ShadowActivity sp = Shadows.shadowOf(picker);
        sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Shadows.shadowOf(a).receiveResult(toPicker.intent, sp.getResultCode(), sp.getResultIntent());
        TestSupport.idle(50);
    }

    @Test
    public void ratesTheProductsWithAPhoto() throws Exception {
        String cid = S2.customerWithCopyOf("D9002");
        Intent i = new Intent().putExtra("bean", S2.bean("C" + cid, MiddeOrderInfo_new.class));
        final Activity a = Robolectric.buildActivity(EvaluationActivity.class, i).setup().get();
        ((EditText) TestSupport.byName(a, "etEvaluation")).setText("很好");
        for (String bar : new String[] {"rb_o2o_scoler", "rb_o2o_scoler1", "rb_o2o_scoler2"})
            ((ViewGroup) TestSupport.byName(a, bar)).getChildAt(4).performClick();
        pickPhoto(a);
        TestSupport.byName(a, "action_edit").performClick();
        TestSupport.idleUntil(a::isFinishing);
        Map<String, Object> c = TestSupport.backend().store.find("product_comments", "ORDER_ID", "C" + cid);
        assertEquals("很好", c.get("CONTENT"));
        assertEquals("1", c.get("PICS"));
    }

    @Test
    public void restaurantOrderPaidByWechatOpensItsRating() throws Exception {
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp r = new PayResp();
        r.extData = "foodOrder";
        w.onResp(r);
        Intent next = S2.next(w);
        assertEquals(RestaurantOrderEvaluationActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(RestaurantOrderEvaluationActivity.class, next).setup().get();
        ((EditText) TestSupport.byName(a, "etEvaluation")).setText("好吃");
        assertEquals("2/140", S2.text(a, "tv_content_num"));
        pickPhoto(a);
        assertEquals(2, ((android.widget.GridView) TestSupport.byName(a, "mgv_list")).getAdapter().getCount());
    }
}
