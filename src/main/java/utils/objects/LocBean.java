/*
 * Holds one reported device position, built from the server's JSON by fromJson and passed around
 * as a Serializable. The coordinate fields are public so they can be rewritten in place, with
 * shifted recording when that has happened. recordFile, isplayed and search never come from JSON
 * and are filled only through setters. hashCode draws on six of the fields that equals compares.
 */
package utils.objects;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * One reported position of a device. from: 1 gps, 2 wifi, 3 mix, 4 cdma; net: 0 eMTC, 1 NB;
 * cmd: the command that produced it ("psm_on_loc", "sleepy_loc", "record_loc", ...). A device
 * with no position yet has latitude and longitude -1.
 */
public class LocBean implements Serializable {

    public String deviceid;
    public String cmd;
    public int battery;
    public int range;
    public int from;
    public double latitude;
    public double longitude;
    // true once latitude and longitude hold the map's datum (a GPS fix shifted by the map)
    public boolean shifted;
    private int net;
    private long timestamp;
    private String address;
    private String recordFile;
    private String token;
    private boolean isplayed;
    private boolean search;

    public static LocBean fromJson(JSONObject o) {
        LocBean bean = new LocBean();
        // A missing text key stays null rather than empty. A missing battery, range, from or
        // timestamp becomes 0.
        bean.deviceid = o.optString("deviceid", null);
        bean.cmd = o.optString("cmd", null);
        bean.battery = o.optInt("battery");
        bean.range = o.optInt("range");
        bean.from = o.optInt("from");
        // A missing coordinate becomes -1, the value that marks a device with no position yet.
        bean.latitude = o.optDouble("latitude", -1);
        bean.longitude = o.optDouble("longitude", -1);
        // A missing net becomes -1, which lies outside both known values 0 and 1, so an absent
        // network type can be told apart.
        bean.net = o.optInt("net", -1);
        bean.timestamp = o.optLong("timestamp");
        bean.address = o.optString("address", null);
        // recordFile is not read from JSON, so it stays null until setRecordFile is called.
        bean.token = o.optString("token", null);
        return bean;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getCmd() {
        return cmd;
    }

    public int getBattery() {
        return battery;
    }

    public int getFrom() {
        return from;
    }

    public int getNet() {
        return net;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public String getToken() {
        return token;
    }

    public boolean isIsplayed() {
        return isplayed;
    }

    public void setIsplayed(boolean isplayed) {
        this.isplayed = isplayed;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocBean)) {
            return false;
        }
        LocBean b = (LocBean) o;
        // Coordinates are compared with ==, so beans match only on exactly equal values. token,
        // shifted, isplayed and search take no part in the comparison.
        return battery == b.battery && range == b.range && from == b.from && net == b.net
                && latitude == b.latitude && longitude == b.longitude && timestamp == b.timestamp
                && Objects.equals(deviceid, b.deviceid) && Objects.equals(cmd, b.cmd)
                && Objects.equals(address, b.address) && Objects.equals(recordFile, b.recordFile);
    }

    @Override
    public int hashCode() {
        // Only deviceid, cmd, battery and the coordinates and timestamp feed the hash, and each of
        // them is also checked in equals.
        return Objects.hash(deviceid, cmd, battery, latitude, longitude, timestamp);
    }
}
