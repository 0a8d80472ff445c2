// Part of the stand-in for AMap's search SDK: what a drive step and a walk step both hold, their road, instruction and
// line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

class Step {
    private final String road, instruction;
    private final List<LatLonPoint> polyline;

    Step(String road, String instruction, List<LatLonPoint> polyline) {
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
