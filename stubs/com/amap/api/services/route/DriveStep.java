// Stand-in for AMap's DriveStep (com.amap.api:search): one leg of a drive route, its road, instruction and line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String road, instruction;
    private final List<LatLonPoint> polyline;

    DriveStep(String road, String instruction, List<LatLonPoint> polyline) {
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
