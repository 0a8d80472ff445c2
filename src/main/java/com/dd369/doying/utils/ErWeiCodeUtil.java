/*
 * Encodes text into a 400-pixel barcode matrix in the given zxing format, and optionally pastes a
 * logo, scaled to 40x40, over its centre. The result is an ARGB bitmap.
 */
package com.dd369.doying.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/** Encodes text as a 400-pixel code (QR and the other zxing formats) with a logo in its middle. */
public class ErWeiCodeUtil {
	private static final int IMAGE_HALFWIDTH = 20;

	public static Bitmap createCode(String str, Bitmap codeLogo, BarcodeFormat type) throws WriterException {
		if (codeLogo != null) {
			Matrix m = new Matrix();
			// Scales the logo to exactly 2*IMAGE_HALFWIDTH = 40px on each side, whatever its
			// original aspect ratio.
			m.setScale((float) 2 * IMAGE_HALFWIDTH / codeLogo.getWidth(), (float) 2 * IMAGE_HALFWIDTH / codeLogo.getHeight());
			codeLogo = Bitmap.createBitmap(codeLogo, 0, 0, codeLogo.getWidth(), codeLogo.getHeight(), m, false);
		}
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		// UTF-8 so that non-ASCII text, such as Chinese, encodes correctly.
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, type, 400, 400, hst);
		// The size is read back from the matrix rather than assumed to be 400.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The bounds are strict, so with halfW 200 the logo covers x 181 to 219. That maps
				// to logo columns 1 to 39, which stay inside the 40px logo.
				if (codeLogo != null && x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * width + x] = codeLogo.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
