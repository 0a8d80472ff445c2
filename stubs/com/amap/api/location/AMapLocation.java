// Stand-in for AMap's AMapLocation (com.amap.api:location): a fix with its error code, kind, and the place that the
// reverse geocode gives for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    /** The SDK's code for no fix: no Wi-Fi or cell data and no GPS. */
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    int errorCode, locationType;
    String province, city, district, address, cityCode;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
