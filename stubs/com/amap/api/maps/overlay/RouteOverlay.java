// Stand-in for AMap's route overlays (com.amap.api.maps.overlay, in no served artifact): draws a route's
// start/end markers and its step polylines on the map (the AMap stand-in).
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Start and end get default markers and each segment one blue line, 12 wide; there is no zoom to
 * the route's span.
 */
public abstract class RouteOverlay {
    protected final AMap mAMap;
    private final LatLng start, end;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> lines = new ArrayList<Polyline>();

    RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
        mAMap = amap;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    static LatLng toLatLng(LatLonPoint p) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }

    static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> out = new ArrayList<LatLng>();
        if (points != null) for (LatLonPoint p : points) out.add(toLatLng(p));
        return out;
    }

    /** The route's segments, each a list of points drawn as one polyline. */
    abstract List<List<LatLng>> segments();

    public void addToMap() {
        if (start != null) markers.add(mAMap.addMarker(new MarkerOptions().position(start).title("起点")));
        if (end != null) markers.add(mAMap.addMarker(new MarkerOptions().position(end).title("终点")));
        for (List<LatLng> seg : segments()) {
            if (seg.size() > 1) lines.add(mAMap.addPolyline(new PolylineOptions().addAll(seg).width(12).color(Color.BLUE)));
        }
    }

    public void removeFromMap() {
        for (Marker m : markers) if (m != null) m.remove();
        for (Polyline l : lines) if (l != null) l.remove();
        markers.clear();
        lines.clear();
    }
}
