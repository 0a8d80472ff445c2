/*
 * Runs an APK download through DownloadAsyncTask and mirrors its state in one custom notification,
 * always posted under id 1 so each update replaces the last. Start intents carry a "status" of
 * "begin", "pause" or "gone", plus an optional URL, file name and title. The notification's cancel
 * button sends "gone" back to this service. Task callbacks in the listener update the notification
 * and clear the task reference and the downloading flag. A package broadcast receiver is
 * registered on the first start and unregistered in onDestroy. It calls onInstallFinishListening,
 * which deletes the downloaded APK and stops the service. "pause" and "gone" only affect a
 * download after "begin" has created the task.
 */
package com.dd369.doying.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.interfaces.InControllerDownload;
import com.dd369.doying.myasynctask.DownloadAsyncTask;
import com.dd369.doying.mybroadcastreceiver.DownloadServiceBrodcastReceiver;
import com.example.doying.R;

import java.io.File;

public class DownLoadUseService extends Service implements DownloadServiceBrodcastReceiver.InstallFinishListener {


    /**
     * Static so other classes can check for a running download; true only after execute, false on
     * success, failure, cancel or destroy.
     */
    public static boolean downloading;
    /**
     * Passed to the next pausedDownLoad call and then flipped, so repeated "pause" intents pass
     * true, false, true and so on; being static, it keeps its value across service instances.
     */
    private static boolean isPause = true;
    private static final String TAG = "nmsl";

    private NotificationChannel notificationChannel;
    /**
     * Set by startDownLoad and cleared again by the cancel, success and failure callbacks; the
     * pause and cancel intents act only while it is set.
     */
    private DownloadAsyncTask downloadAsyncTask;
    private DownloadServiceBrodcastReceiver downloadServiceBrodcastReceiver;

    /**
     * The three fields keep the values from the last intent that carried each extra.
     */
    private String mDownPath = "";
    private String mDownFileName = "";
    private String mDownTitle = "";

    private String channelId = "channelId";
    private String channelName = "多赢商城";
    /**
     * Last reported percentage, -1 until the first onProgress; pause and failure notifications
     * reuse it so the bar keeps its position.
     */
    private int currentProgress=-1;

//监听器
    private InControllerDownload inControllerDownLoad = new InControllerDownload() {
        @Override
        public void onProgress(int progress) {

            getNotificationManager().notify(1, getNotification("下载中.. " + progress + " %", mDownTitle, progress, false));
            // The notification is posted before the field is stored, so currentProgress trails
            // that notification by one statement.
            currentProgress = progress;
        }

        @Override
        public void onCancle() {

            // The cancel notice is replaced and then removed at once, so the download notification
            // disappears.
            getNotificationManager().notify(1, getNotification("取消:", mDownTitle, -1, false));
            getNotificationManager().cancel(1);
            downloadAsyncTask = null;
            downloading = false;
            // Only cancellation stops the service here; after success it keeps running with its
            // receiver registered until onInstallFinishListening calls stopSelf.
            stopSelf();
        }

        @Override
        public void onPaused() {
            getNotificationManager().notify(1, getNotification("暂停:", mDownTitle, currentProgress, false));
            Toast.makeText(DownLoadUseService.this, "暂停", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {

            getNotificationManager().notify(1, getNotification("下载完成", mDownTitle, 100, false));
            getNotificationManager().cancel(1);
            Toast.makeText(DownLoadUseService.this, "DownLoadSuccess", Toast.LENGTH_SHORT).show();

            //这一步十分关键，需要手动回收Asynctask实现的内存
            downloadAsyncTask = null;
            downloading = false;

        }

        @Override
        public void onFailed() {

            // A failed download ends here and says so; the user can start it again.
            getNotificationManager().notify(1, getNotification("下载失败", mDownTitle, currentProgress, false));
            downloadAsyncTask = null;
            downloading = false;
        }
    };

    /**
     * Builds a fresh RemoteViews on every call; maybeFirstTime is true only for the "begin"
     * notice, so the default sound plays once per download.
     */
    private Notification getNotification(String title, String message, int progress, boolean maybeFirstTime) {

        // An empty or missing title falls back to a fixed label, which then gets "APP" appended
        // below.
        if (message == null || message.isEmpty()) {
            message = "宝商家";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        if (maybeFirstTime) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_contllor);
        Intent pauseIntent = new Intent(DownLoadUseService.this, DownLoadUseService.class);
        pauseIntent.putExtra("status", "pause");

        Intent cancleIntent = new Intent(DownLoadUseService.this, DownLoadUseService.class);
        cancleIntent.putExtra("status", "gone");

        // Tapping the cancel button sends a "gone" intent back through onStartCommand;
        // FLAG_UPDATE_CURRENT lets each rebuild reuse that PendingIntent while refreshing its
        // extras.
        PendingIntent cancle = PendingIntent.getService(DownLoadUseService.this, 0, cancleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.bt_cancle, cancle);

        // A tap anywhere else on the notification opens IndexMainActivity.
        PendingIntent gotoContext = PendingIntent.getActivity(DownLoadUseService.this, 2, new Intent(DownLoadUseService.this, IndexMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.remoteView, gotoContext);


        builder.setContent(remoteViews);
        // The maximum is 100, so progress is read as a percentage.
        remoteViews.setProgressBar(R.id.seek, 100, progress, false);

        remoteViews.setTextViewText(R.id.tv, title);
        remoteViews.setTextViewText(android.support.v4.R.id.title, message + "APP");


        builder.setSmallIcon(R.drawable.appicon);

        //设置时间
        long l = System.currentTimeMillis();
        builder.setWhen(l);


        //SDK>=26 需要创建通知渠道
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is cached in a field, so it is created only once per service instance.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                getNotificationManager().createNotificationChannel(notificationChannel);
            }
            builder.setChannelId(channelId);
        }


        return builder.build();
    }

    private NotificationManager getNotificationManager() {

        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //初始化广播
        initBoradcastReceiver();


        // Only "status" is read unconditionally; intents from the notification carry nothing else.
        String status = intent.getStringExtra("status");
        String apkurl = intent.getStringExtra("apkurl");
        // Because null extras leave the fields alone, a later "pause" or "gone" intent keeps the
        // URL, file name and title set by "begin".
        if (apkurl != null) {
            this.mDownPath = apkurl;
        }

        String apkfilename = intent.getStringExtra("apkfilename");
        if (apkfilename != null) {
            this.mDownFileName = apkfilename;
        }

        String title = intent.getStringExtra("title");
        if(title!=null){
            this.mDownTitle = title;
        }

        switch (status) {

            case "gone":
                if(downloadAsyncTask!=null){
                    // With a running task, cancelling goes through the task to onCancle, which
                    // clears the notification and stops the service; without a task, only the
                    // notification is removed.
                    downloadAsyncTask.cancelDownLoad();
                }else{
                    getNotificationManager().cancel(1);
                }
                break;
            case "pause":
                if(downloadAsyncTask!=null){
                    downloadAsyncTask.pausedDownLoad(isPause);
                    isPause = !isPause;

                }
                break;
            case "begin":
                Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
                getNotificationManager().notify(1, getNotification("请稍后..", mDownTitle, 0, true));
                startDownLoad();
                break;
            default:
                break;

        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a pending "begin" runs startDownLoad again.
        return START_REDELIVER_INTENT;
    }

    private void initBoradcastReceiver() {

        // onStartCommand runs on every start request, and this guard keeps the receiver registered
        // only once.
        if (downloadServiceBrodcastReceiver != null) {
            return;
        }
        downloadServiceBrodcastReceiver = new DownloadServiceBrodcastReceiver();
        downloadServiceBrodcastReceiver.setOnBroadcastReceiverListener(this);

        //添加动作
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        //添加数据
        // Package broadcasts carry a package: data URI, and a filter without a data scheme
        // does not match intents that have data.
        filter.addDataScheme("package");

        registerReceiver(downloadServiceBrodcastReceiver, filter);
    }

    private void startDownLoad() {
        downloadAsyncTask = new DownloadAsyncTask(inControllerDownLoad, DownLoadUseService.this);
        // With no URL, the new task is never executed and downloading stays false.
        if (mDownPath.isEmpty()) {
            Toast.makeText(DownLoadUseService.this, "downError:" + 0, Toast.LENGTH_SHORT).show();
        } else {
            // The task receives the URL first and the file name second; deleteApk later uses the
            // same file name.
            downloadAsyncTask.execute(mDownPath, mDownFileName);
            downloading = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy: 后台下载注销");
        // Pairs with the registration done in initBoradcastReceiver.
        unregisterReceiver(downloadServiceBrodcastReceiver);

        downloading = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onInstallFinishListening() {
        Log.e(TAG, "onInstallFinishListening:广播中的回调 ");
        // The result of the delete is only logged; the service stops either way.
        boolean isdelete = deleteApk();
        if(isdelete){
            Log.e(TAG, "onInstallFinishListening: 安装包删除成功" );
        }
        stopSelf();
    }

    /**
     * 删除下载的apk包
     */
    private boolean deleteApk() {
        // The APK is looked for under the public Downloads directory in a dd369apk folder; each
        // missing piece returns false instead of throwing.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/dd369apk";
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        if(mDownFileName==null){
            return false;
        }
        if(mDownFileName.isEmpty()){
            return false;
        }
        File apkFile = new File(file,mDownFileName);
        if(!apkFile.exists()){
            return false;
        }
        return apkFile.delete();
    }
}
