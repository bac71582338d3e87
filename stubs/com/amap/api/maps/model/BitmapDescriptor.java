// Stand-in for the AMap SDK (native map, GPS, online geocoder: none runs here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * A bitmap, or a drawable resource id.
 */
public class BitmapDescriptor {

    public final Bitmap bitmap;
    public final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }
}
