// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.services.core;

public class LatLonPoint {

    public final double latitude;
    public final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
