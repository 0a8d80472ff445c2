// Stand-in for AMap's LocationSource (com.amap.api:3dmap): the map's source of the device's location.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }
}
