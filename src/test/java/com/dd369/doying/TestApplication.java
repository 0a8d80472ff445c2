package com.dd369.doying;

import android.view.WindowManagerGlobal;

import com.dd369.doying.app.MyApplication;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The app as the tests run it. After each test Robolectric empties the main queue, sync barriers and all, but the
 * windows that the test leaves open stay marked as waiting for a layout pass. A late reply that closes one of them in
 * the next test would then remove a barrier that is gone and fail that test, so each test ends with the marks cleared.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        List<?> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        for (Object root : roots) ReflectionHelpers.setField(root, "mTraversalScheduled", false);
    }
}
