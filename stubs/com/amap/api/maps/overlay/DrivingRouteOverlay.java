// Stand-in for AMap's DrivingRouteOverlay (in no served artifact): the drive path's step polylines.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath path;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.path = path;
    }

    @Override
    List<List<LatLng>> segments() {
        List<List<LatLng>> out = new ArrayList<List<LatLng>>();
        if (path != null && path.getSteps() != null)
            for (DriveStep s : path.getSteps()) out.add(toLatLngs(s.getPolyline()));
        return out;
    }
}
