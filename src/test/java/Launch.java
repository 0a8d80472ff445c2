import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dd369.doying.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the device. Starts the backend stand-in, launches SplashActivity (or, given
 * -Dscreen=<activity class>, that screen, optionally after logging in with -Dlogin=user:password through
 * LoginActivity), agrees to the privacy dialog, prints the texts on screen and saves a PNG under target/screens/.
 * Run: mvn -q test -Dtest=Launch [-Dscreen=com.dd369.doying.activity.XActivity] [-Dlogin=10001:alice123]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        TestSupport.backend();
        String screen = System.getProperty("screen", "");
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) logIn(login.split(":", 2));
        Activity shown;
        if (screen.isEmpty()) {
            Activity splash = launch("com.dd369.doying.activity.SplashActivity");
            View agree = TestSupport.dialogView("tv_use");
            if (agree != null) agree.performClick();
            TestSupport.idle(3000);
            shown = next(splash);
        } else {
            shown = launch(screen);
        }
        show(shown);
    }

    private static Activity launch(String name) throws Exception {
        Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, new Intent()).setup();
        TestSupport.idle(3000);
        return ac.get();
    }

    /** Follows the activity the given one started, as the device would. */
    private static Activity next(Activity from) throws Exception {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        if (i == null) return from;
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        TestSupport.idle(4000);
        return a;
    }

    private static void logIn(String[] user) throws Exception {
        Activity a = launch("com.dd369.doying.activity.LoginActivity");
        ((EditText) TestSupport.byName(a, "login_input_name")).setText(user[0]);
        ((EditText) TestSupport.byName(a, "login_input_password")).setText(user[1]);
        TestSupport.byName(a, "login_comfirm_button").performClick();
        TestSupport.idle(3000);
        System.out.println("logged in: " + com.dd369.doying.utils.Utils.isLoading(a));
    }

    private static void show(Activity a) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName());
        printTexts(root);
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen saved: " + f.getPath());
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
