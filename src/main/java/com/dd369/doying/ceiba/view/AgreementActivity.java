/*
 * Shows a contract PDF in a WebView. onCreate binds the views, sets up the WebView, then starts a
 * background thread that downloads the PDF to external storage. On success the UI thread loads the
 * bundled pdf.js viewer page with the saved path; if the download fails it returns null and
 * nothing is shown. The back view finishes the activity.
 */
package com.dd369.doying.ceiba.view;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.example.doying.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AgreementActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-private because the binding class assigns these fields directly.
     */
    RelativeLayout mBack;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Must run before the listener and WebView setup below, since both fields stay null until
        // binding.
        ButterKnife.bind(this);
        mBack.setOnClickListener(this);
        initWebView();
        downFdpFile();

    }

    private void downFdpFile() {
        // The download blocks, so it runs off the main thread; showPdf touches the WebView, so its
        // result is posted back with runOnUiThread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final String path = download();
                if (path != null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPdf(path);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Streams the file in 1024-byte chunks to a fixed path and returns that path, or null on any
     * exception. The streams are closed in the try and again in finally, which closeQuietly
     * tolerates. mkdir creates only the last directory level.
     */
    private String download(){
        File file = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL("http://www.mallpay.example/download/MMCardContract.pdf");
            URLConnection conn = null;
            conn = url.openConnection();
            is = conn.getInputStream();
            int length = conn.getContentLength();
            File myDownPath = new File(Environment.getExternalStorageDirectory() + "/MyDownLoad/");
            if (!myDownPath.exists()) {
                myDownPath.mkdir();
            }
            String path = Environment.getExternalStorageDirectory() + "/MyDownLoad/" + "invoice.pdf";
            file = new File(path);
            // Any earlier copy is removed, so each visit downloads and overwrites the same file.
            if (file.exists()) {
                file.delete();
            }
            byte[] buf = new byte[1024];
            int len = 0;
            os = new FileOutputStream(path);
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
        return null;
    }

    /**
     * Null-safe and swallows close errors, so the finally block can pass streams that were never
     * opened or are already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void initWebView(){
        WebSettings  webSettings = mWebView.getSettings();
        // JavaScript is needed for the viewer page, and file access lets that asset page read the
        // downloaded file; universal access from file URLs stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    private void showPdf(final String path){
        // The path is appended to the viewer's file parameter without encoding.
        String url = "file:///android_asset/pdfjs/web/viewer.html?file="+path;
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBack:
                finish();
                break;
            default:
                break;
        }
    }
}
