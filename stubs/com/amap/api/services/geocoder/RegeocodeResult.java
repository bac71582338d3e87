// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
