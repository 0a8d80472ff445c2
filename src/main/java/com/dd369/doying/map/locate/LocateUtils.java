package com.dd369.doying.map.locate;

import com.amap.api.location.AMapLocation;

public class LocateUtils {

    /** Whether the fix came from GPS (so it is precise enough to reverse-geocode), not the network. */
    public static boolean GpsProvider(AMapLocation location) {
        return location != null && location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS;
    }
}
