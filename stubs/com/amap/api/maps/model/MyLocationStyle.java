// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.maps.model;

public class MyLocationStyle {

    public BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }
}
