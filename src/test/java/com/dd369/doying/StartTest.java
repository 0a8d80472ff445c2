/*
 * Robolectric test that drives the app from launch through every main-screen tab, using Launch's
 * helpers after setting up TestSupport's backend and a device location. It checks the landing
 * activity and its goods text, the city dialog and city button, and what each tab opens. Launched
 * activities are closed after the test.
 */
package com.dd369.doying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Passed to every tab tap, but used only when a tap opens LoginActivity.
     */
    private static final String[] ALICE = {"10001", "alice123"};

    /** Splash, the privacy dialog agreed to, the home tab with the backend's goods and the device's city, then each tab. */
    @Test
    public void startsToHomeAndEachTabOpens() throws Exception {
        TestSupport.backend();
        TestSupport.device(22.5400, 113.9400); // in Shenzhen
        Activity home = Launch.startApp();
        assertEquals("IndexMainActivity", home.getClass().getSimpleName());
        assertTrue(screen(home).contains("Cotton T-shirt"));
        // The city dialog appears asynchronously, so the test waits for its OK button before
        // reading the message.
        TestSupport.idleUntil(() -> TestSupport.dialogView("comm_alert_ok") != null);
        assertEquals("检测到当前城市为 深圳", ((TextView) TestSupport.dialogView("comm_alert_content")).getText().toString());
        TestSupport.dialogView("comm_alert_ok").performClick();
        assertEquals("深圳", ((TextView) TestSupport.byName(home, "city_button")).getText().toString());
        // This tab starts a separate activity, which tap returns; the other tabs are checked by
        // the fragment now visible on home.
        assertEquals("ShopEdianActivity", Launch.tap(home, "ll_tab_two", ALICE).getClass().getSimpleName());
        Launch.tap(home, "ll_tab_zixun", ALICE);
        assertEquals("ZixunFragment", shown(home));
        Launch.tap(home, "fl_tab_four", ALICE);
        assertEquals("CartNewFragment", shown(home));
        Launch.tap(home, "ll_tab_five", ALICE);
        assertEquals("ZxingMeFragment", shown(home));
        Launch.tap(home, "rl_me", ALICE);
        assertEquals("MeFragment", shown(home));
        assertTrue(screen(home).contains("alice"));
    }

    @After
    public void closeApp() {
        // closeAll also empties Launch's static list, which would otherwise carry this test's
        // controllers into the next test run in the same JVM.
        Launch.closeAll();
    }

    private static String screen(Activity a) {
        return Launch.texts(a.getWindow().getDecorView());
    }

    /** The fragment now showing on the main screen. */
    private static String shown(Activity home) {
        String name = "";
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // A later visible fragment overwrites an earlier one, so when several are visible the
            // last in the manager's list wins; when none is visible the result is "".
            if (f.isVisible()) name = f.getClass().getSimpleName();
        }
        return name;
    }
}
