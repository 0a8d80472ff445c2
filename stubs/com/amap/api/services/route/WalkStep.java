// Stand-in for AMap's WalkStep (com.amap.api:search): one leg of a walk route, its road, instruction and line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep extends Step {
    WalkStep(String road, String instruction, List<LatLonPoint> polyline) {
        super(road, instruction, polyline);
    }
}
