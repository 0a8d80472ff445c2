/*
 * Queues an APK download with the system DownloadManager and returns its id.
 */
package com.dd369.doying.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Hands an APK download to the system DownloadManager, with its progress in the notification bar. */
public class ApkUpdateUtils {

    public static long download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // Saves to the public Downloads folder, named title plus ".apk", so the title must also be
        // usable as a file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id can be used to query the download or to match its completion broadcast.
        return dm.enqueue(request);
    }
}
