package com.selrario.apis.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/** Converts points between the map API (LatLng) and the search API (LatLonPoint). */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }
}
