/*
 * Sums the size of the internal and external cache directories as readable text, and deletes their
 * contents.
 */
package com.dd369.doying.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** Size and clearing of the app's caches (internal and external cache directories). */
public class FileCacheUtils {
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// getExternalCacheDir can be null when external storage is unavailable; getFolderSize then
		// counts it as 0.
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static boolean deleteDir(File dir) {
		if (dir == null) return false;
		// A directory has its contents removed recursively, but the directory itself is kept and
		// the result is true. Only plain files are actually deleted.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) for (String c : children) deleteDir(new File(dir, c));
			return true;
		}
		return dir.delete();
	}

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) return 0;
		if (!file.isDirectory()) return file.length();
		long size = 0;
		File[] list = file.listFiles();
		if (list != null) for (File f : list) size += getFolderSize(f);
		return size;
	}

	public static String getFormatSize(double size) {
		double kb = size / 1024;
		// Under 1024 bytes gives "0K". Example: 1536 bytes is 1.5 KB, which gives "1.50KB". Each
		// unit is shown with two decimals, rounded half up.
		if (kb < 1) return "0K";
		double mb = kb / 1024;
		if (mb < 1) return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		double gb = mb / 1024;
		if (gb < 1) return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
