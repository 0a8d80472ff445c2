// Stand-in for AMap's DriveStep (com.amap.api:search): one leg of a drive route, its road, instruction and line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep extends Step {
    DriveStep(String road, String instruction, List<LatLonPoint> polyline) {
        super(road, instruction, polyline);
    }
}
