/*
 * Gives the app a prefilled SQLite database. The first call copies the bundled areadb.db asset
 * into the databases directory under /data/data/<pname>, and later calls open that copy. The
 * constructor's Context is used only to reach the assets. A file that already exists is opened as
 * it is and never copied again.
 */
package com.dd369.doying.manger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AreaManger1 {
 
    private String DB_NAME = "areadb.db";
    
    private Context mContext;    //上下文参数
 
    public AreaManger1(Context context) {
        this.mContext = context;
    }
    
    /**
     * 对外提供此方法：首次使用时从assets复制数据库，然后打开它
     */
    public SQLiteDatabase initDBManager(String pname) {
        // pname is spliced straight into the path, so it must be the app's data directory name.
        File file = new File("/data/data/"+pname+"/databases/" + DB_NAME);
        if ( !file.exists() ) {
            String path = "/data/data/"+pname+"/databases/";
            File dir = new File(path);
            if(!dir.exists()) dir.mkdirs();
            try {
                FileOutputStream fos = new FileOutputStream("/data/data/"+pname+"/databases/" + DB_NAME);
                InputStream is = mContext.getAssets().open(DB_NAME);
                byte[] buffer = new byte[1024];    //此处大小不定
                int count = 0;
                // read returns -1 at the end, and only count bytes are written each time, so a
                // 2500-byte asset goes out as 1024, 1024 and 452.
                while((count = is.read(buffer)) != -1) {
                    fos.write(buffer,0,count);
                }
                is.close();
                fos.close();
            }catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return SQLiteDatabase.create(null);
            }
        }
        // If the copy throws, the partial file is removed and an empty in-memory database is
        // returned, so the copy is tried again on the next call.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/"+pname+"/databases/" + DB_NAME,null);
        return db;
    }
}
