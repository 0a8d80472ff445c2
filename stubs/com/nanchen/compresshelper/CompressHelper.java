// Stand-in for nanchen CompressHelper: scales a picture down to at most 720x960 and writes it as JPEG (quality 80)
// into the cache, through android.graphics.Bitmap.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private static final int MAX_WIDTH = 720, MAX_HEIGHT = 960, QUALITY = 80;
    private static CompressHelper instance;
    private final File cacheDir;

    private CompressHelper(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) instance = new CompressHelper(context.getApplicationContext());
        return instance;
    }

    public File compressToFile(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= MAX_WIDTH || o.outHeight / (sample * 2) >= MAX_HEIGHT) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        // EXIF orientation is not applied here, while the library turns the picture upright from
        // it.
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (bm == null) return file;
        float scale = Math.min(1f, Math.min(MAX_WIDTH / (float) bm.getWidth(), MAX_HEIGHT / (float) bm.getHeight()));
        if (scale < 1f) {
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(cacheDir, (dot > 0 ? name.substring(0, dot) : name) + "_c.jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (IOException e) {
            return file;
        }
        return out;
    }
}
