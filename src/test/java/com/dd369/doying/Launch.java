package com.dd369.doying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the device. Starts the backend stand-in, gives the device a GPS fix (location allowed), launches
 * SplashActivity, agrees to the privacy dialog, lands on IndexMainActivity's home tab and then taps each tab
 * (logging in through LoginActivity where a tab asks),
 * printing the texts on screen and saving a PNG of each under target/screens/. Given -Dscreen=<activity class> it
 * starts the app, then opens that screen instead, optionally after logging in with -Dlogin=<user>:<password>
 * through LoginActivity.
 * Run: mvn -q test -Dtest=Launch [-Dscreen=com.dd369.doying.activity.XActivity] [-Dlogin=10001:alice123]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    /** The tabs of the main screen after home, by id name, in the order of the tab bar. */
    public static final String[] TABS = {"ll_tab_two", "ll_tab_zixun", "fl_tab_four", "ll_tab_five", "rl_me"};

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.device(23.1300, 113.3200); // in Guangzhou's Tianhe district
        String screen = System.getProperty("screen", "");
        String[] login = System.getProperty("login", "10001:alice123").split(":", 2);
        if (screen.isEmpty()) {
            Activity home = startApp();
            show(home, "home");
            for (String tab : TABS) show(tap(home, tab, login), tab);
        } else {
            startApp(); // the app is running (MyApplication.init done) when the screen's Intent arrives
            if (System.getProperty("login") != null) logIn(launch(Class.forName("com.dd369.doying.activity.LoginActivity"), new Intent()), login);
            Activity a = launch(Class.forName(screen), new Intent());
            show(a, a.getClass().getSimpleName());
        }
    }

    /** SplashActivity, the privacy dialog agreed to, and the activity it opens. */
    public static Activity startApp() throws Exception {
        Activity splash = launch(Class.forName("com.dd369.doying.activity.SplashActivity"), new Intent());
        View agree = TestSupport.dialogView("tv_use");
        if (agree != null) agree.performClick();
        TestSupport.idle(2000);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) return splash;
        Activity home = launch(Class.forName(next.getComponent().getClassName()), next);
        // The first-run guide lies over the content: tap through it.
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = 0; i < 10 && content.getChildCount() > 1; i++) {
            content.getChildAt(content.getChildCount() - 1).performClick();
            TestSupport.idle(100);
        }
        return home;
    }

    /** Taps a tab of the main screen; returns the activity then in front (logging in first where the tab asks). */
    public static Activity tap(Activity home, String tab, String[] login) throws Exception {
        for (ShadowActivity.IntentForResult i; (i = Shadows.shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            System.out.println("(started earlier: " + i.intent + ")");
        }
        TestSupport.byName(home, tab).performClick();
        TestSupport.idle(2000);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        if (started == null) return home;
        Activity a = launch(Class.forName(started.intent.getComponent().getClassName()), started.intent);
        if (!a.getClass().getSimpleName().equals("LoginActivity")) return a;
        logIn(a, login);
        Shadows.shadowOf(home).receiveResult(started.intent, Shadows.shadowOf(a).getResultCode(), Shadows.shadowOf(a).getResultIntent());
        TestSupport.idle(2000);
        return home;
    }

    public static void logIn(Activity loginScreen, String[] user) {
        ((EditText) TestSupport.byName(loginScreen, "login_input_name")).setText(user[0]);
        ((EditText) TestSupport.byName(loginScreen, "login_input_password")).setText(user[1]);
        TestSupport.byName(loginScreen, "login_comfirm_button").performClick();
        TestSupport.idle(3000);
    }

    private static final java.util.List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<>();

    public static Activity launch(Class<?> c, Intent intent) {
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup();
        OPEN.add(ac);
        TestSupport.idle(3000);
        return ac.get();
    }

    /** Closes the activities launched here, newest first, as the device does when the app goes away. */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) OPEN.remove(i).pause().stop().destroy();
    }

    /** All visible texts under a view, one a line. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName() + " (" + name + ")\n" + texts(root));
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File f = new File("target/screens", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen saved: " + f.getPath());
    }
}
