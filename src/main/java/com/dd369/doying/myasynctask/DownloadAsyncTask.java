/*
 * Downloads a file on a worker thread into Downloads/downloadapk, resuming from the bytes already
 * stored there, then installs it through ApkUtils. doInBackground first asks the server for the
 * total length and compares it with the local file size. It then requests the missing byte range
 * and appends it to the file while publishing percent progress. The UI thread sets the pause and
 * cancel flags, and the read loop checks them on every buffer. The resulting status code is turned
 * into an InControllerDownload callback in onPostExecute.
 */
package com.dd369.doying.myasynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dd369.doying.interfaces.InControllerDownload;
import com.dd369.doying.service.DownLoadUseService;
import com.dd369.doying.utils.ApkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * apk下载文件
 *
 */

public class DownloadAsyncTask extends AsyncTask<String ,Integer ,Integer> {

    /**
     * These flags are volatile because cancelDownLoad and pausedDownLoad write them from the
     * caller's thread while the worker loop reads them.
     */
    private volatile boolean isCancled =false;
    private volatile boolean isPaused =false;

    /**
     * Holds the last percentage passed to onProgress, so the callback only ever sees increasing
     * values.
     */
    private double lastProgress;//最后一次刷新进度
    /**
     * Status codes returned by doInBackground and dispatched in onPostExecute.
     */
    public static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int PAUSED=2;
    private static final int CANCELED=3;

    private String mDownloadUrl;
    private String mDownloadFileName;//文件名字

    private final String TEST_URL ="http://download.example/download/?info=app.apk";

    private Context mContext;
    private InControllerDownload mInterDown;

    /**
     * When set, the execute arguments are ignored and a fixed URL and file name are used instead.
     */
    private boolean isTest=false;
    private File dirs;
    private File file;
    private RandomAccessFile savedFile;

    public DownloadAsyncTask(InControllerDownload interDown, Context context){
        mInterDown =interDown;
        mContext =context;
    }

    private void installAPK(){
        ApkUtils.setContext(mContext);
        ApkUtils.install(file);
    }
    @Override
    protected Integer doInBackground(String... strings) {
        InputStream in=null;
        BufferedInputStream bis = null;
        Response response = null;

        if(isTest){
            mDownloadUrl = TEST_URL;
            mDownloadFileName ="yunyu.apk";
        } else {
            // The caller must pass the URL at index 0 and the file name at index 1.
            mDownloadUrl = strings[0];
            mDownloadFileName =strings[1];
        }

        String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/downloadapk";

        dirs =new File(directoryPath);
        if(!dirs.exists()){
            if(dirs.mkdirs()){
                // toasts must be shown on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        long downloadLength =0;//记录已下载的文件长度

        file = new File(dirs, mDownloadFileName);
        // The size of any existing file becomes the resume offset. If there is no file, the offset
        // is 0.
        if(file.exists()){

            downloadLength =file.length();
        }
        try {

            long contentLength =getContentLength(mDownloadUrl);//获取下载文件总的长度
            // getContentLength returns 0 on any failure, and a server that reports no length gives
            // -1; both end as FAILED. A file already at full length is installed without
            // downloading anything.
            if(contentLength <=0){
                return FAILED;
            } else if(downloadLength==contentLength){
                //说明已经下载完成

                installAPK();
                return SUCCESS;
            }

            final String downloadUrl= mDownloadUrl;

            OkHttpClient client = new OkHttpClient();
            OkHttpClient.Builder builder = client.newBuilder().connectTimeout(120, TimeUnit.SECONDS)  // 设置连接超时时间
                            .readTimeout(120, TimeUnit.SECONDS)  // 设置读取超时时间
                            .writeTimeout(120, TimeUnit.SECONDS); // 设置写的超时时间
            client = builder.build();

            // Requests only the missing bytes. For example, with 400 of 1000 bytes stored the
            // header is "bytes=400-1000".
            Request request = new Request.Builder()
                    .addHeader("RANGE","bytes="+ downloadLength +"-"+contentLength) // 断点续传要用到的，指示下载的区间
                    .url(downloadUrl)
                    .build();
            response= client.newCall(request).execute();

           if (response != null && response.isSuccessful() && response.body() !=null) {
               in= response.body().byteStream();
               bis = new BufferedInputStream(in);

               savedFile =new RandomAccessFile(file,"rw");
               savedFile.seek(file.length());//跳过偏移量
                byte[] buffer =new byte[2048];
                int len;
               // Each 2048-byte read first checks for cancel, then for pause, then for a file that
               // has reached the total length. Progress is file.length()*100/contentLength in long
               // arithmetic, e.g. 512000*100/1024000 = 50%.
               while ((len=bis.read(buffer))!=-1) {
                   if(isCancled) {
                       return CANCELED;
                   }
                   if(isPaused){
                       return PAUSED;
                   }
                   if(file.length() >= contentLength){
                       break;
                   }
                   savedFile.write(buffer,0, len);//写文件
                   publishProgress((int)((file.length()*100)/contentLength));

               }
                in.close();

                bis.close();

                response.body().close();

               installAPK();
               return SUCCESS;
            }

            return FAILED;

        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        }finally {
            try {
                if (in!=null){
                    in.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                if(isCancled&&file!=null){
                    file.delete();
                }
                if(response!=null){
                    response.body().close();
                }
                if(bis !=null){
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //获取需要下载的文件大小

    private long getContentLength(String downloadUrl){

        // Sends a plain request with Accept-Encoding identity, so the reported length is the raw
        // byte count rather than a compressed size. It returns 0 for an unsuccessful response or
        // an IOException.
        OkHttpClient client = new OkHttpClient();
        Request request= new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(downloadUrl)
                .build();
       try{ Response response = client.newCall(request).execute();
           if (response!=null&&response.isSuccessful()&&response.body()!=null){
                response.body().close();
               long contentLength =response.body().contentLength();
               return contentLength;
           }
           if (response != null) {
               response.close();
           }
       }catch (IOException e){
           e.printStackTrace();
       }
       return 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer status) {
            // Runs on the main thread. CANCELED also deletes the file and clears isCancled.
            switch (status){
                case SUCCESS:
                    mInterDown.onSuccess();
                    break;
                case FAILED:
                    mInterDown.onFailed();
                    break;
                case PAUSED:
                    mInterDown.onPaused();
                    break;
                case CANCELED:
                    mInterDown.onCancle();
                    if(file!=null)
                        file.delete();
                    isCancled=false;
                    break;
                default:
                    break;
            }
    }

    @Override
    protected void onProgressUpdate(Integer... progres) {

        int progress = progres[0];
            // lastProgress starts at 0, so a 0% update is never forwarded.
            if(progress >lastProgress) {
               mInterDown.onProgress(progress);
                lastProgress =progress;

            }
    }

    /**
     * Passing true makes the loop return PAUSED at its next read. Passing false clears the flag
     * and starts DownLoadUseService with "begin", because an AsyncTask instance can be executed
     * only once.
     */
    public void pausedDownLoad(boolean download){
        isPaused=download;

        if(!download){//即继续下载
            Intent intent =new Intent(mContext, DownLoadUseService.class);
            intent.putExtra("status","begin");
            mContext.startService(intent);
        }

    }

    //取消下载
    public void cancelDownLoad(){
        // Takes effect at the next buffer read. Both the finally block and onPostExecute then
        // delete the partial file.
        isCancled =true;
    }


}
