// Stand-in for AMap's RideRouteResult (com.amap.api:search): named by the route listener; no ride search is made.
package com.amap.api.services.route;

public class RideRouteResult {
}
