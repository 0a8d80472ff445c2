// Stand-in for AMap's GeocodeSearch (com.amap.api:search, which speaks only TLS to AMap's own servers): asks AMap's web
// service, in its shape (/v3/geocode/geo and /v3/geocode/regeo), over plain HTTP at a placeholder host that the JVM's
// proxy setting sends to the backend stand-in. The asynchronous calls run off the main thread and answer on the main
// looper with code 0, or 27 (the SDK's network error) when the service can't be reached.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final String SERVICE = "http://restapi.amap.example/v3/geocode/";
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The places whose address matches the query's, in its city. */
    private List<GeocodeAddress> geocode(GeocodeQuery q) throws IOException {
        JsonObject o = ask("geo?address=" + enc(q.locationName) + "&city=" + enc(q.city));
        List<GeocodeAddress> out = new ArrayList<GeocodeAddress>();
        for (JsonElement e : o.getAsJsonArray("geocodes")) {
            JsonObject g = e.getAsJsonObject();
            String[] lngLat = g.get("location").getAsString().split(",");
            out.add(new GeocodeAddress(text(g, "formatted_address"),
                    new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]))));
        }
        return out;
    }

    /** The place at the query's point. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery q) throws IOException {
        JsonObject r = ask("regeo?location=" + q.point.getLongitude() + "," + q.point.getLatitude()).getAsJsonObject("regeocode");
        JsonObject c = r.getAsJsonObject("addressComponent");
        return new RegeocodeAddress(text(r, "formatted_address"), text(c, "province"), text(c, "city"), text(c, "district"));
    }

    public void getFromLocationNameAsyn(final GeocodeQuery q) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> found = null;
                try {
                    found = geocode(q);
                } catch (Exception e) {
                    // answered below with the network error
                }
                final GeocodeResult result = found == null ? null : new GeocodeResult(found);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGeocodeSearched(result, result == null ? 27 : 0);
                    }
                });
            }
        }, "amap-geocode").start();
    }

    public void getFromLocationAsyn(final RegeocodeQuery q) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress found = null;
                try {
                    found = getFromLocation(q);
                } catch (Exception e) {
                    // answered below with the network error
                }
                final RegeocodeResult result = found == null ? null : new RegeocodeResult(found);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRegeocodeSearched(result, result == null ? 27 : 0);
                    }
                });
            }
        }, "amap-regeocode").start();
    }

    private static String enc(String s) throws IOException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject ask(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVICE + pathAndQuery).openConnection();
        try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }
}
