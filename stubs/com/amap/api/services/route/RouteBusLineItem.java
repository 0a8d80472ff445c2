// Stand-in for AMap's RouteBusLineItem (com.amap.api:search): the bus ridden in a step, from stop to stop.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Keeps no passed stations, distance or duration, which the real item also gives.
 */
public class RouteBusLineItem {
    private final String name;
    private final BusStationItem departure, arrival;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String name, BusStationItem departure, BusStationItem arrival, List<LatLonPoint> polyline) {
        this.name = name;
        this.departure = departure;
        this.arrival = arrival;
        this.polyline = polyline;
    }

    public String getBusLineName() {
        return name;
    }

    public BusStationItem getDepartureBusStation() {
        return departure;
    }

    public BusStationItem getArrivalBusStation() {
        return arrival;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
