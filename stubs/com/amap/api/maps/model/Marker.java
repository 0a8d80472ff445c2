// Stand-in for AMap's Marker (com.amap.api:3dmap): a marker on the map, holding its options, point and snippet.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> onMap;
    private LatLng position;
    private String snippet;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker, which passes the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
        position = options.position;
        onMap.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        onMap.remove(this);
    }
}
