package com.dd369.doying.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dd369.doying.provider.BsjSystemProvider;
import com.dd369.doying.provider.EbiSumProvider;
import com.dd369.doying.service.QueryMoneyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void providersStoreRowsAndTheMoneyServiceClearsThem() {
        // Both authorities must match the content URIs parsed below, or the resolver would not
        // route the calls to these providers.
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
        // Only create is run, with no start command, and that alone is expected to take ebisum
        // from one row to zero.
        Robolectric.buildService(QueryMoneyService.class).create();
        c = r.query(ebi, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        Uri orders = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        v = new ContentValues();
        v.put("ORDERID", "B1");
        v.put("PRODUCT_NAME", "Tea");
        r.insert(orders, v);
        // The selection with a "?" argument finds the one order inserted as "B1".
        c = r.query(orders, null, "ORDERID=?", new String[] {"B1"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void anOpenOrderCursorStaysReadableAfterAWrite() {
        Robolectric.setupContentProvider(BsjSystemProvider.class, "com.example.doying.bsjsystemprovider");
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        Uri orders = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        ContentValues v = new ContentValues();
        v.put("ORDERID", "B1");
        r.insert(orders, v);
        // The cursor is opened while only B1 exists; the insert of B2 that follows reuses the same
        // ContentValues with a new ORDERID.
        Cursor c = r.query(orders, null, null, null, null);
        v.put("ORDERID", "B2");
        r.insert(orders, v);
        c.moveToFirst();
        // The open cursor still yields B1 first after the later write.
        assertEquals("B1", c.getString(c.getColumnIndex("ORDERID")));
        c.close();
    }
}
