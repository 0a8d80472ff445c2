// Stand-in for AMap's WalkStep (com.amap.api:search): one leg of a walk route, its road, instruction and line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String road, instruction;
    private final List<LatLonPoint> polyline;

    WalkStep(String road, String instruction, List<LatLonPoint> polyline) {
        this.road = road;
        this.instruction = instruction;
        this.polyline = polyline;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
