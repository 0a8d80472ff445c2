// Stand-in for AMap's WalkRouteOverlay (in no served artifact): the walk path's step polylines.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.path = path;
    }

    @Override
    List<List<LatLng>> segments() {
        List<List<LatLng>> out = new ArrayList<List<LatLng>>();
        if (path != null && path.getSteps() != null)
            for (WalkStep s : path.getSteps()) out.add(toLatLngs(s.getPolyline()));
        return out;
    }
}
