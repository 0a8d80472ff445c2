// Stand-in for AMap's BusRouteOverlay (in no served artifact): the bus path's walking legs and bus lines.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.path = path;
    }

    @Override
    List<List<LatLng>> segments() {
        List<List<LatLng>> out = new ArrayList<List<LatLng>>();
        if (path == null || path.getSteps() == null) return out;
        for (BusStep s : path.getSteps()) {
            if (s.getWalk() != null && s.getWalk().getSteps() != null)
                for (WalkStep w : s.getWalk().getSteps()) out.add(toLatLngs(w.getPolyline()));
            for (RouteBusLineItem line : s.getBusLines()) out.add(toLatLngs(line.getPolyline()));
        }
        return out;
    }
}
