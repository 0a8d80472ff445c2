// Stand-in for OkGo 2 (not served): saves the body as destFileDir/destFileName, reporting downloadProgress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        // A null or empty directory or file name gets no fallback here. OkGo falls back to a
        // download folder on external storage and to a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        final long start = System.currentTimeMillis();
        Handler main = new Handler(Looper.getMainLooper());
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final long done = current;
                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(done, total, total > 0 ? done * 1f / total : 0f, speed);
                    }
                });
            }
        } finally {
            out.close();
            response.close();
        }
        return file;
    }
}
