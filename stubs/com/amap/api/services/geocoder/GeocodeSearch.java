// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * The reverse lookup gives an address made of the point's coordinates.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int code);

        void onRegeocodeSearched(RegeocodeResult result, int code);
    }

    public GeocodeSearch(Context ctx) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        LatLonPoint p = query.point;
        return new RegeocodeAddress(String.format(Locale.ROOT, "%s%.4f %s%.4f",
                p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
                p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude)));
    }
}
