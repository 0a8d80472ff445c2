/*
 * Does the same job for a second bundled asset, cityDB.db. It copies the asset into the app's
 * databases directory the first time it is needed and opens that file. Once the copy exists it is
 * reused unchanged. If the copy throws an IOException, the partial file is removed and an empty
 * in-memory database is returned instead.
 */
package com.dd369.doying.manger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityManger1 {

	private String DB_NAME = "cityDB.db";

	private Context mContext;

	public CityManger1(Context context) {
		mContext = context;
	}

	public SQLiteDatabase initDBManager(String packagename) {
		// packagename sets the target directory; for a package "p" the file becomes
		// /data/data/p/databases/cityDB.db.
		String DB_PATH = "/data/data/" + packagename + "/databases/";
		String DBS = "/data/data/" + packagename + "/databases/" + DB_NAME;

		File db = new File(DBS);
		if (!db.exists()) {

			File file = new File(DB_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			try {
				FileOutputStream out = new FileOutputStream(DB_PATH + DB_NAME);
				InputStream in = mContext.getAssets().open(DB_NAME);
				byte[] b = new byte[1024];
				int len = -1;
				// read returns -1 only at the end of the asset; each write uses len, so a short
				// final read writes only the bytes actually read.
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				db.delete();
				// create(null) builds a temporary in-memory database, so callers always get a
				// handle back but find no city data in it.
				return SQLiteDatabase.create(null);
			}
		}
		// Opens the database file at this path, creating it if absent.
		return SQLiteDatabase.openOrCreateDatabase(DBS, null);
	}
}
