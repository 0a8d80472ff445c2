/*
 * Supplies the area database from a file under the package's /data/data databases directory. On
 * the first call it creates the directory if needed and copies areadb.db there from the app assets
 * through a 1 KB buffer, then opens it with SQLite. Later calls find the file and open it
 * directly. If the copy fails, the partial file is deleted and an empty in-memory database is
 * returned, so the next call copies again.
 */
package com.dd369.doying.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AreaManger1 {

    private Context mContext = null;
    private String DB_NAME = "areadb.db";

    public AreaManger1(Context context) {
        mContext = context;
    }

    public SQLiteDatabase initDBManager(String pername) {

        SQLiteDatabase sqLiteDatabase = null;

        // pername gives the folder, so "a.b" becomes /data/data/a.b/databases/areadb.db.
        String path = "/data/data/" + pername + "/databases/";
        String finalPath = "/data/data/" + pername + "/databases/" + DB_NAME;

        // copy the bundled database out of the assets on first use
        File file = new File(finalPath);
        if (!file.exists()){
            File file1 = new File(path);
            if (!file1.exists()){
                file1.mkdirs();
            }

            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                outputStream = new FileOutputStream(finalPath);
                inputStream = mContext.getAssets().open(DB_NAME);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inputStream.read(buffer)) != -1){
                    outputStream.write(buffer,0,count);
                }
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // remove the incomplete copy so the next call copies again
                try { if (inputStream != null) inputStream.close(); } catch (IOException e1) { }
                try { if (outputStream != null) outputStream.close(); } catch (IOException e1) { }
                file.delete();
                // create(null) gives an empty in-memory database, so callers get one without the
                // area tables rather than null.
                return SQLiteDatabase.create(null);
            }

        }

        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(finalPath, null);
        return sqLiteDatabase;
    }
}
