/*
 * An immutable pair of a geofence's name and address. Both are set once in the constructor and
 * only read afterwards.
 */
package utils.objects;

public class GeofenceBean {

    private final String geofenceName;
    private final String geofenceAddr;

    public GeofenceBean(String geofenceName, String geofenceAddr) {
        this.geofenceName = geofenceName;
        this.geofenceAddr = geofenceAddr;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public String getGeofenceAddr() {
        return geofenceAddr;
    }
}
