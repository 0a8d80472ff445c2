/*
 * Returns the path of an offline map folder on external storage with a trailing slash, creating it
 * and its parent when missing, or an empty string when storage is not mounted.
 */
package com.selrario.apis.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 离线地图工具类，目前只是获取SdCard路径。
 */
public class OffLineMapUtils {
	/**
	 * 
	 * 方法功能：设置一个缓存目录字符串
	 */
	public static String getSdCacheDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();

			File sdCache = new File(file, "amapsdk");
			// The parent is made first because mkdir creates only one level.
			if (!sdCache.exists()) {
				sdCache.mkdir();
			}
			//地图离线菜单下载路径
			File fileds = new File(sdCache, "offlineMap");
			if (!fileds.exists()) {
				fileds.mkdir();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(fileds.toString()).append("/");
			return sb.toString();
		}
		return "";
	}

}
