// Stand-in for AMap's Polyline (com.amap.api:3dmap): a line on the map, holding its options.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> onMap;

    /** Made by AMap.addPolyline, which passes the map's list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.options = options;
        this.onMap = onMap;
        onMap.add(this);
    }

    public void remove() {
        onMap.remove(this);
    }
}
