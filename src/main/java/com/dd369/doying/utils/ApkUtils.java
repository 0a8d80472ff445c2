/*
 * Starts the system installer for an APK file through the shared application in AppUtil.sApp. On
 * Android N and later it passes a FileProvider content uri with read permission granted; otherwise
 * it passes a file uri. isAvailable checks whether a package is installed.
 */
package com.dd369.doying.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands a downloaded apk to the system installer (an ACTION_VIEW intent). */
public class ApkUtils {

    public static void setContext(Context context) {
        // Replaces the application that install() starts from. Taking getApplicationContext means
        // no activity is held.
        AppUtil.sApp = (Application) context.getApplicationContext();
    }

    public static void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from an application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, passing a file uri to another app throws FileUriExposedException.
        // Without a provider authority, the code falls back to the file uri below.
        String authority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? PermissionUtil.getFileProviderAuthority() : null;
        if (authority != null) {
            uri = FileProvider.getUriForFile(AppUtil.sApp, authority, file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The grant and the read flag both allow the installer to open the content uri.
            PermissionUtil.grantUriPermission(intent, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        AppUtil.sApp.startActivity(intent);
    }

    public static void installApk(File file) {
        install(file);
    }

    /** Whether the package is installed. */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
