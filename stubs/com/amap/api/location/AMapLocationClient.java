// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * startLocation reports the phone's last known position (GPS, else network), if there is one.
 */
public class AMapLocationClient {

    private final Context ctx;
    private AMapLocationListener listener;

    public AMapLocationClient(Context ctx) {
        this.ctx = ctx;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (RuntimeException e) { // no permission or no such provider
            e.printStackTrace();
        }
        if (location != null && listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
