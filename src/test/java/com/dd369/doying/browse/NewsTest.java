/*
 * Robolectric tests of the news screens: the news list opening an article, InfoWebActivity showing
 * HTML from its intent, and WebDataActivity destroyed before its reply comes back. Started intents
 * are taken from the shadow activity and passed to buildActivity, so the next screen gets the same
 * extras the app sent.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.InfoWebActivity;
import com.dd369.doying.activity.WebDataActivity;
import com.dd369.doying.activity.ZiXunWebViewActivity;
import com.dd369.doying.activity.ZixunListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /** The news list shows the newest article first; a tap opens it and its content is loaded. */
    @Test
    public void newsListOpensArticle() throws Exception {
        TestSupport.backend();
        ZixunListActivity list = Robolectric.buildActivity(ZixunListActivity.class).setup().get();
        final ListView lv = (ListView) TestSupport.byName(list, "person_money_recordlist");
        // Waits for more than one row, so the order of articles is meaningful.
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() > 1);
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ZiXunWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 must carry N3, the newest article, as tid.
        assertEquals("N3", next.getStringExtra("tid"));

        ZiXunWebViewActivity page = Robolectric.buildActivity(ZiXunWebViewActivity.class, next).setup().get();
        final WebView web = (WebView) TestSupport.byName(page, "webview_action");
        // The article body is loaded with loadDataWithBaseURL, so the test waits until the shadow
        // records such a call.
        TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ship the next day"));
    }

    /** InfoWebActivity shows the HTML it is given. */
    @Test
    public void infoWebShowsGivenHtml() {
        Intent i = new Intent().putExtra("title", "Rules").putExtra("data", "<p>Coins explained</p>");
        InfoWebActivity a = Robolectric.buildActivity(InfoWebActivity.class, i).setup().get();
        WebView web = (WebView) TestSupport.byName(a, "wv_detail");
        // The data extra reaches the WebView unchanged.
        assertEquals("<p>Coins explained</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /** An article of the news tab left before its content arrives: the late reply does not crash the app. */
    @Test
    public void articleLeftBeforeItsReply() throws Exception {
        TestSupport.backend();
        // Only create runs, not the full setup, so the content request is still waiting when the
        // activity is destroyed.
        ActivityController<WebDataActivity> c = Robolectric.buildActivity(WebDataActivity.class,
                new Intent().putExtra("tid", "N3").putExtra("title", "News")).create();
        final View loading = TestSupport.byName(c.get(), "pb_load");
        assertEquals(View.VISIBLE, loading.getVisibility());
        c.destroy();
        // The progress bar hiding shows the late reply was still handled after destroy, and the
        // test passes only if that handling throws nothing.
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE);
    }
}
