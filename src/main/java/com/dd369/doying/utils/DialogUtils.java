/*
 * Shows an alert explaining why a permission is needed, with a button that opens this app's system
 * settings page.
 */
package com.dd369.doying.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class DialogUtils {

    /** The notice after a permission was refused for good: explains why, and offers the app's settings page. */
    public static void show(final Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package uri selects this app's own details page, where the user can
                        // grant the refused permission.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
