/*
 * Converts between image files, Base64 text and Bitmaps.
 */
package com.dd369.doying.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Images as Base64 text, for upload in a form field. */
public class ImgHelper {

    /** The file's bytes as Base64 (with line breaks, which callers strip). */
    public static String encodeImage(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The file stream closes even when a read fails.
            in.close();
        }
        // Base64.DEFAULT inserts line breaks, which is why callers strip them.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static byte[] decode(String base64) throws IOException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is rethrown as IOException, so callers handle a single exception
            // type.
            throw new IOException(e);
        }
    }

    public static Bitmap bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
