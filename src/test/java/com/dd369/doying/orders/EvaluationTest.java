/*
 * Rates a copied order's products with text, the top star on three rating bars and two photos,
 * then checks the stored comment. `pickPhotos` replays the picker handoff by hand: the add cell
 * starts the image picker for a result, and the picker's own request is answered with two freshly
 * written PNG files. The picker's result is then passed back to the evaluation screen. Native
 * graphics mode lets Bitmap write real PNG data.
 */
package com.dd369.doying.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.EvaluationActivity;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class EvaluationTest {
    /** The add-photo cell opens the picker stand-in; the device's gallery hands it two pictures. */
    private static void pickPhotos(Activity a) throws Exception {
        TestSupport.byName(a, "ll_add").performClick();
        // Robolectric only records the request, so the picker activity is built from that recorded
        // intent.
        ShadowActivity.IntentForResult toPicker = Shadows.shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker.intent).setup().get();
        ClipData photos = null;
        for (String name : new String[] {"photo1.png", "photo2.png"}) {
            File png = new File(a.getCacheDir(), name);
            try (FileOutputStream o = new FileOutputStream(png)) {
                // An 8×8 bitmap is enough to produce a valid PNG file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(png));
            // The first item creates the ClipData with a PNG MIME type and the second is appended,
            // giving two items.
            if (photos == null) photos = new ClipData("photos", new String[] {"image/png"}, item);
            else photos.addItem(item);
        }
        Intent gallery = new Intent();
        gallery.setClipData(photos);
        ShadowActivity sp = Shadows.shadowOf(picker);
        // The picker's next started-for-result request is answered with RESULT_OK and both files
        // in the clip data, after which the picker sets its own result.
        sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK, gallery);
        // The picker's result code and intent are handed unchanged to the evaluation screen,
        // closing the request opened by ll_add.
        Shadows.shadowOf(a).receiveResult(toPicker.intent, sp.getResultCode(), sp.getResultIntent());
        TestSupport.idle(50);
    }

    @Test
    public void ratesTheProductsWithTwoPhotos() throws Exception {
        // A fresh customer with a copy of order D9002 keeps this comment apart from other tests
        // sharing the store.
        String cid = OrdersSupport.customerWithCopyOf("D9002");
        Intent i = new Intent().putExtra("bean", OrdersSupport.bean("C" + cid, MiddeOrderInfo_new.class));
        final Activity a = Robolectric.buildActivity(EvaluationActivity.class, i).setup().get();
        ((EditText) TestSupport.byName(a, "etEvaluation")).setText("很好");
        for (String bar : new String[] {"rb_o2o_scoler", "rb_o2o_scoler1", "rb_o2o_scoler2"})
            ((ViewGroup) TestSupport.byName(a, bar)).getChildAt(4).performClick();
        pickPhotos(a);
        TestSupport.byName(a, "action_edit").performClick();
        TestSupport.idleUntil(a::isFinishing);
        Map<String, Object> c = TestSupport.backend().store.find("product_comments", "ORDER_ID", "C" + cid);
        assertEquals("很好", c.get("CONTENT"));
        // PICS holds the picture count as text: "2" for the two files.
        assertEquals("2", c.get("PICS"));
    }
}
