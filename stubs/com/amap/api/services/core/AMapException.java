// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.services.core;

public class AMapException extends Exception {

    public int getErrorCode() {
        return 0;
    }
}
