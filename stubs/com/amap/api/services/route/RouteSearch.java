// Stand-in for AMap's RouteSearch (com.amap.api:search, which asks AMap's own servers over TLS): computes each route
// itself along the straight line between the two points, in a few steps; the distance by the great-circle formula, the
// time by a speed for each mode. A bus path is a walk, a bus line and a walk. Searches run off the main thread and
// answer on the main looper with code 0, and no result when a point is missing or both are the same (the app's no_result).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Metres a second. */
    private static final float WALK_SPEED = 1.2f, DRIVE_SPEED = 10f, BUS_SPEED = 5f;
    private static final int STEPS = 3;
    private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        /**
         * passedBy, avoidPolygons and avoidRoad are dropped here and mode is never read, so every
         * drive is the same straight line; AMap instead routes through the passed points, keeps
         * clear of the polygons and the road, and plans by the strategy that mode picks.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;

        /**
         * nightFlag is dropped and city and mode are never read, so each bus path is the same
         * fixed walk, line and walk along the straight line; AMap instead searches the city's real
         * bus lines.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery q) {
        search(q.fromAndTo, new Answer() {
            @Override
            public void found(LatLonPoint a, LatLonPoint b, boolean apart) {
                WalkRouteResult r = null;
                if (apart) {
                    List<WalkStep> steps = walk(a, b, STEPS);
                    r = new WalkRouteResult(a, b, Collections.singletonList(new WalkPath(metres(a, b), time(metres(a, b), WALK_SPEED), steps)));
                }
                if (listener != null) listener.onWalkRouteSearched(r, 0);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery q) {
        search(q.fromAndTo, new Answer() {
            @Override
            public void found(LatLonPoint a, LatLonPoint b, boolean apart) {
                DriveRouteResult r = null;
                if (apart) {
                    List<DriveStep> steps = new ArrayList<DriveStep>();
                    for (int i = 0; i < STEPS; i++) {
                        LatLonPoint p = along(a, b, (double) i / STEPS), n = along(a, b, (double) (i + 1) / STEPS);
                        steps.add(new DriveStep("", "向" + heading(p, n) + "行驶" + Math.round(metres(p, n)) + "米", Arrays.asList(p, n)));
                    }
                    r = new DriveRouteResult(a, b, Collections.singletonList(new DrivePath(metres(a, b), time(metres(a, b), DRIVE_SPEED), steps)));
                }
                if (listener != null) listener.onDriveRouteSearched(r, 0);
            }
        });
    }

    /** A walk to the stop a tenth of the way along, the bus to the stop nine tenths along, a walk to the end. */
    public void calculateBusRouteAsyn(final BusRouteQuery q) {
        search(q.fromAndTo, new Answer() {
            @Override
            public void found(LatLonPoint a, LatLonPoint b, boolean apart) {
                BusRouteResult r = null;
                if (apart) {
                    LatLonPoint on = along(a, b, 0.1), off = along(a, b, 0.9);
                    float walked = metres(a, on) + metres(off, b), ridden = metres(on, off);
                    RouteBusLineItem line = new RouteBusLineItem("公交", new BusStationItem("上车站", on), new BusStationItem("下车站", off), Arrays.asList(on, off));
                    List<BusStep> steps = Arrays.asList(new BusStep(new RouteBusWalkItem(walk(a, on, 1)), Collections.singletonList(line)),
                            new BusStep(new RouteBusWalkItem(walk(off, b, 1)), Collections.<RouteBusLineItem>emptyList()));
                    r = new BusRouteResult(a, b, Collections.singletonList(new BusPath(walked + ridden,
                            time(walked, WALK_SPEED) + time(ridden, BUS_SPEED), steps, walked)));
                }
                if (listener != null) listener.onBusRouteSearched(r, 0);
            }
        });
    }

    private interface Answer {
        void found(LatLonPoint from, LatLonPoint to, boolean apart);
    }

    /** Works out the answer off the main thread and gives it on the main looper. */
    private void search(final FromAndTo fromAndTo, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LatLonPoint a = fromAndTo == null ? null : fromAndTo.from, b = fromAndTo == null ? null : fromAndTo.to;
                final boolean apart = a != null && b != null && (a.getLatitude() != b.getLatitude() || a.getLongitude() != b.getLongitude());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.found(a, b, apart);
                    }
                });
            }
        }, "amap-route").start();
    }

    private static List<WalkStep> walk(LatLonPoint a, LatLonPoint b, int n) {
        List<WalkStep> steps = new ArrayList<WalkStep>();
        for (int i = 0; i < n; i++) {
            LatLonPoint p = along(a, b, (double) i / n), q = along(a, b, (double) (i + 1) / n);
            steps.add(new WalkStep("", "向" + heading(p, q) + "步行" + Math.round(metres(p, q)) + "米", Arrays.asList(p, q)));
        }
        return steps;
    }

    private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    /** The great-circle distance, in whole metres. */
    private static float metres(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static long time(float metres, float speed) {
        return Math.round(metres / speed);
    }

    private static String heading(LatLonPoint a, LatLonPoint b) {
        double deg = Math.toDegrees(Math.atan2((b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude())),
                b.getLatitude() - a.getLatitude()));
        return HEADINGS[(int) Math.round((deg + 360) % 360 / 45) % 8];
    }
}
