// Stand-in for AMap's AMapLocationClient (com.amap.api:location, which waits on its own service, APSService, that
// never runs here): takes the device's fix from LocationManager (its last known location), fills in the place by the
// reverse geocode of the search stand-in, and calls the listener on the main looper, once or every interval as the
// option says; with the SDK's error code when the device has no fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(locate);
        locate.run();
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            final Location device = fix;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AMapLocation loc = device == null ? new AMapLocation("lbs") : new AMapLocation(device);
                    if (device == null) {
                        loc.errorCode = AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP;
                    } else {
                        // 5 is the SDK's kind for a Wi-Fi (network) fix
                        loc.locationType = LocationManager.GPS_PROVIDER.equals(device.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : 5;
                        try {
                            RegeocodeAddress place = new GeocodeSearch(context).getFromLocation(new RegeocodeQuery(
                                    new LatLonPoint(device.getLatitude(), device.getLongitude()), 200, GeocodeSearch.AMAP));
                            loc.province = place.getProvince();
                            loc.city = place.getCity();
                            loc.district = place.getDistrict();
                            loc.address = place.getFormatAddress();
                        } catch (java.io.IOException e) {
                            // the fix is given without its place
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!started || listener == null) return;
                            listener.onLocationChanged(loc);
                            if (option.onceLocation) started = false;
                            else main.postDelayed(locate, option.interval);
                        }
                    });
                }
            }, "amap-location").start();
        }
    };
}
