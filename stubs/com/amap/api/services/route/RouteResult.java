// Stand-in for AMap's RouteResult (com.amap.api:search): a route search's start and end; parcelable (as the app passes
// a result between screens) as its class and JSON.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import com.google.gson.Gson;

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
        dest.writeString(getClass().getName());
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<RouteResult> CREATOR = new Creator<RouteResult>() {
        @Override
        public RouteResult createFromParcel(Parcel in) {
            try {
                Class<?> c = Class.forName(in.readString());
                return (RouteResult) new Gson().fromJson(in.readString(), c);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public RouteResult[] newArray(int size) {
            return new RouteResult[size];
        }
    };
}
