// Stand-in for AMap's RouteResult (com.amap.api:search): a route search's start and end; parcelable (as the app passes
// a result between screens) as its class and JSON.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult implements Parcelable {
    private final LatLonPoint start, target;

    RouteResult(LatLonPoint start, LatLonPoint target) {
        this.start = start;
        this.target = target;
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Path.write(dest, this);
    }

    public static final Creator<RouteResult> CREATOR = new Creator<RouteResult>() {
        @Override
        public RouteResult createFromParcel(Parcel in) {
            return (RouteResult) Path.read(in);
        }

        @Override
        public RouteResult[] newArray(int size) {
            return new RouteResult[size];
        }
    };
}
