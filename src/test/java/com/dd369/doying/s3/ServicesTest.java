package com.dd369.doying.s3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.dd369.doying.TestSupport;
import com.dd369.doying.provider.BsjSystemProvider;
import com.dd369.doying.provider.EbiSumProvider;
import com.dd369.doying.service.DownLoadUseService;
import com.dd369.doying.service.QueryMoneyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void downloadServiceFetchesTheFile() throws Exception {
        S3.backend();
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloadapk/shop.apk");
        f.delete();
        Intent i = new Intent().putExtra("status", "begin").putExtra("apkurl", "http://www.shop.example/download/?info=app.apk")
                .putExtra("apkfilename", "shop.apk").putExtra("title", "Shop");
        Robolectric.buildService(DownLoadUseService.class, i).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> !DownLoadUseService.downloading && f.length() == 4096);
    }

    @Test
    public void providersStoreRowsAndTheMoneyServiceClearsThem() {
        Robolectric.setupContentProvider(EbiSumProvider.class, "com.dd369.provider.ebpsumprovider");
        Robolectric.setupContentProvider(BsjSystemProvider.class, "com.example.doying.bsjsystemprovider");
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        Uri ebi = Uri.parse("content://com.dd369.provider.ebpsumprovider/ebisum");
        ContentValues v = new ContentValues();
        v.put("abi", "1.5");
        r.insert(ebi, v);
        Cursor c = r.query(ebi, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        Robolectric.buildService(QueryMoneyService.class).create();
        c = r.query(ebi, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        Uri orders = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        v = new ContentValues();
        v.put("ORDERID", "B1");
        v.put("PRODUCT_NAME", "Tea");
        r.insert(orders, v);
        c = r.query(orders, null, "ORDERID=?", new String[] {"B1"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
