// Stand-in for AMap's Path (com.amap.api:search): a route's length in metres and time in seconds; parcelable (as the
// app passes a path between screens) as its class and JSON.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class Path implements Parcelable {
    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(dest, this);
    }

    /** Writes a path or a result as its class and JSON; {@link #read} makes it again. */
    static void write(Parcel dest, Object o) {
        dest.writeString(o.getClass().getName());
        dest.writeString(new Gson().toJson(o));
    }

    static Object read(Parcel in) {
        try {
            Class<?> c = Class.forName(in.readString());
            return new Gson().fromJson(in.readString(), c);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel in) {
            return (Path) read(in);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };
}
