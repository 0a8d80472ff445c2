// Stand-in for AMap's GeocodeQuery (com.amap.api:search): an address to place, within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
