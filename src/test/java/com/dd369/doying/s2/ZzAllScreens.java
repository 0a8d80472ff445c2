package com.dd369.doying.s2;

import android.app.Activity;
import android.content.Intent;
import com.dd369.doying.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzAllScreens {
    @Test
    public void all() throws Exception {
        TestSupport.backend();
        if (System.getProperty("login") != null) S2.login("10001");
        for (String n : System.getProperty("screens").split(",")) {
            try {
                Class<? extends Activity> c = Class.forName(n).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent()).setup();
                TestSupport.idle(1500);
                System.out.println("OK " + n);
            } catch (Throwable t) {
                System.out.println("FAIL " + n + " : " + t);
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                System.out.println("   root " + r);
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.dd369") || e.getClassName().startsWith("com.example") || e.getClassName().startsWith("com.lzy")) { System.out.println("     at " + e); }
            }
        }
    }
}
