/*
 * Helpers for runtime permissions and FileProvider Uris, all working through AppUtil.sApp except
 * the permission check. showRequestPermission returns true when a permission is denied and no
 * rationale is due. The Uri helpers find the app's own FileProvider whose authority ends in
 * ".app_update.file_provider". They grant read and write access on a Uri to every activity that
 * resolves an intent, then revoke that access per Uri or for each file in a directory.
 */
package com.dd369.doying.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class PermissionUtil {


    /**
     * 当方法返回true的时候，请求权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean showRequestPermission(Activity context, String permission){
        //如果一直拒绝权限，就会提示不再显示请求对话框
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) { // 不能跳过
            // Reached when no rationale is to be shown; true only if the permission is currently
            // denied.
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) { // 拒绝过了
                return true;
            }else {
                return false; // 已经允许了
            }
        }
        // When a rationale should be shown, false is returned even if the permission is denied.
        return false;
    }


    private PermissionUtil() {
    }

    static String getFileProviderAuthority() {
        try {
            // Scans only the providers declared by this app's own package; a lookup failure or no
            // matching provider gives null.
            for (ProviderInfo info : AppUtil.sApp.getPackageManager().getPackageInfo(AppUtil.sApp.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (FileProvider.class.getName().equals(info.name) && info.authority.endsWith(".app_update.file_provider")) {
                    return info.authority;
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    /**
     * 给另一个程序授予Uri权限
     *
     * @param intent
     * @param uri
     */
    static void grantUriPermission(Intent intent, Uri uri) {
        // Every package with an activity matching the intent gets both read and write access.
        for (ResolveInfo resolveInfo : AppUtil.sApp.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = resolveInfo.activityInfo.packageName;
            AppUtil.sApp.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 撤销目录下各文件的Uri权限
     *
     * @param dirFile
     */
    static void revokeUriPermission(File dirFile) {
        // listFiles() is null for a non-directory or on read failure, and an empty directory has
        // nothing to revoke.
        if (dirFile == null || (dirFile.listFiles() == null) || (dirFile.listFiles().length == 0)) {
            return;
        }

        String authority = getFileProviderAuthority();
        // Without the provider authority no file Uri can be rebuilt, so nothing is revoked.
        if (TextUtils.isEmpty(authority)){
            return ;
        }

        for (File file : dirFile.listFiles()) {
            // Only direct children are handled, each Uri rebuilt through the same authority before
            // revoking.
            revokeUriPermission(FileProvider.getUriForFile(AppUtil.sApp, authority , file));
        }
    }

    static void revokeUriPermission(Uri uri) {
        if (uri == null) {
            return;
        }

        AppUtil.sApp.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
