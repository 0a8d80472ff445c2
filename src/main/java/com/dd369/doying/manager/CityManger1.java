/*
 * Works the same way as CityManger, but for cityDB.db. The first call copies the asset into
 * /data/data/<package>/databases/ in 1024-byte chunks, and later calls just open the existing
 * file. A failed copy deletes the partial file and returns an empty in-memory database instead.
 */
package com.dd369.doying.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityManger1 {
	private String DB_NAME="cityDB.db";
	private Context mContext;
	public CityManger1(Context mContext){
		this.mContext=mContext;
	}
	
	//初始化
	public SQLiteDatabase initDBManager(String packageName)
    {
		String dir = "/data/data/" + packageName + "/databases/";
		String dbPath="/data/data/"+packageName+"/databases/"+DB_NAME;
		//判断数据库是否存在
        boolean dbExist=new File(dbPath).exists();
        
        // Any existing file, even an outdated one, is opened as is.
        if(!dbExist)
        {
        	 File destination = new File(dir);
             if (!destination.exists()) {
                 destination.mkdirs();
             }
             
        
        	InputStream is=null;
        	FileOutputStream fos=null;
			try {
	         fos=new FileOutputStream(dbPath);
				is = mContext.getAssets().open(DB_NAME);
	     
	         int length=-1;
	         byte[] buffer=new byte[1024];
	         while((length=is.read(buffer))!=-1)
	         {
	             fos.write(buffer,0,length);
	         }
	     
	         is.close();
	         fos.close();
            
        	}catch (IOException e) {
				e.printStackTrace();
				try { if (is != null) is.close(); } catch (IOException e1) { }
				try { if (fos != null) fos.close(); } catch (IOException e1) { }
				// Deleting the partial copy lets the next call copy again.
				new File(dbPath).delete();
				return SQLiteDatabase.create(null);
			}
        }
 
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        return db;
    }
}
