// Stand-in for AMap's BitmapDescriptor (com.amap.api:3dmap): a marker's icon, here the hue of the default marker.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
