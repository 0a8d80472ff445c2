// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api:3dmap).
package com.amap.api.maps.model;

/**
 * Keeps only the hue, unlike the real factory, which builds a marker bitmap.
 */
public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_YELLOW = 60.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
