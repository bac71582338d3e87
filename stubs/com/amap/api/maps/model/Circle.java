// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Circle {

    private final AMap map;
    public final CircleOptions options;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        if (map.circle == this) {
            map.circle = null;
        }
    }
}
