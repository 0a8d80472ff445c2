package com.dd369.doying.s3;

import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.AddressListActivity;
import com.dd369.doying.activity.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressCityTest {
    @Test
    public void addressListShowsTheUsersAddresses() throws Exception {
        S3.login("10001");
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "lv_main");
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void cityListShowsTheShippedCities() throws Exception {
        S3.backend();
        CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "list_city_view");
        TestSupport.idle(200);
        assertTrue(list.getAdapter().getCount() >= 15);
    }
}
