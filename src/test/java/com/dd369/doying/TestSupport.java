package com.dd369.doying;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Shared by the tests and the launcher: the backend stand-in, waiting for callbacks, finding views by id name. */
public class TestSupport {
    /** Starts the backend stand-in; also gives the app the native library folder a device has (Fresco's SoLoader reads it). */
    public static Backend backend() {
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        return Backend.start();
    }

    /** The device: the user has allowed location and the permissions the app asks with it, and GPS has a fix here. */
    public static void device(double latitude, double longitude) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main looper for the given time, so that replies from background threads reach their callbacks. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(20);
        }
    }

    public static View byName(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** A view of the dialog shown last, by id name; null when no dialog is showing. */
    public static View dialogView(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return null;
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", "com.example.doying"));
    }
}
