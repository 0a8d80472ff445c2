/*
 * excuppay reads the order's three values from SubmitbeiActivity's static fields and posts them to
 * the server on a new thread. It parses the reply with Gson, then moves back to the UI thread to
 * act on it. Only that UI-thread step shows toasts or calls doStartUnionPayPlugin, so subclasses
 * receive the call on the main thread. readStream is a separate helper that drains a stream into a
 * byte array.
 */
package com.dd369.doying.pay;

import android.app.Activity;
import android.widget.Toast;

import com.dd369.doying.activity.SubmitbeiActivity;
import com.dd369.doying.domain.UnionTn;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base of the pay screens that pay through UnionPay: excuppay fetches the order's UnionPay TN and hands it to
 * the subclass's doStartUnionPayPlugin.
 */
public abstract class BaseActivity1 extends Activity implements Runnable {

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    /** Fetches the TN for the order being paid (SubmitbeiActivity's ABPS, ORDER_ID, TOTAL_RMB), then starts the plugin. */
    public void excuppay() {
        // The body is built on the calling thread, so it carries the order values held when
        // excuppay is called.
        final FormBody body = new FormBody.Builder().add("ABPS", String.valueOf(SubmitbeiActivity.ABPS))
                .add("ORDER_ID", String.valueOf(SubmitbeiActivity.ORDER_ID))
                .add("TOTAL_RMB", String.valueOf(SubmitbeiActivity.TOTAL_RMB)).build();
        // The blocking HTTP call runs off the main thread, because Android forbids network I/O on
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the request, the body read or the JSON parsing throws, and the
                // UI step then reports a network error.
                UnionTn tn = null;
                try {
                    Request req = new Request.Builder().url("http://www.shop-host.example/mobile/new/cart_tn_mobile.jsp").post(body).build();
                    tn = new Gson().fromJson(new OkHttpClient().newCall(req).execute().body().string(), UnionTn.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy so the UI Runnable can capture it.
                final UnionTn result = tn;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(BaseActivity1.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        } else if ("0002".equals(result.STATE)) {
                            doStartUnionPayPlugin(BaseActivity1.this, result.TN, "00");
                        } else {
                            Toast.makeText(BaseActivity1.this, result.MESSAGE, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads 4096 bytes at a time until read returns -1, then closes the stream; an empty stream
     * gives an empty array.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
