// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.maps;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
