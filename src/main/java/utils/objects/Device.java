/*
 * Keeps a tracker's account-side record as plain string fields that are filled through the nested
 * Builder and turned to and from JSON. fromJson takes the device id separately and reads every
 * other field under its own key. toJson writes all eleven fields back, including the id. After
 * build, the class's own setters change only the pet name, sex and time format.
 */
package utils.objects;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracker as the account knows it: who bound it, its QR code, the pet's name and sex and the
 * device settings that are kept with it. Stored locally and in the cloud as JSON.
 */
public class Device {

    private String device_id;
    private String admin;
    private String qrCode;
    private String birthday;
    private String grade;
    private String nameOfKid;
    private String receipt;
    private String sex;
    private String timeFormat;
    private String cmdmode;
    private String cmdtime;

    public String getDevice_id() {
        return device_id;
    }

    public String getAdmin() {
        return admin;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getNameOfKid() {
        return nameOfKid;
    }

    public void setNameOfKid(String nameOfKid) {
        this.nameOfKid = nameOfKid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so fields that were never set are
            // absent from the output rather than stored as null.
            o.put("device_id", device_id).put("admin", admin).put("qrCode", qrCode)
                    .put("birthday", birthday).put("grade", grade).put("nameOfKid", nameOfKid)
                    .put("receipt", receipt).put("sex", sex).put("timeFormat", timeFormat)
                    .put("cmdmode", cmdmode).put("cmdtime", cmdtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static Device fromJson(String devId, JSONObject o) {
        // The Builder gets a null context, which its constructor ignores. A missing key stays
        // null, except timeFormat, which falls back to "24". For example, {"sex":"1"} yields sex
        // "1", timeFormat "24", the given id, and null for every other field.
        return new Builder(null, devId).admin(o.optString("admin", null))
                .qrCode(o.optString("qrCode", null)).birthday(o.optString("birthday", null))
                .grade(o.optString("grade", null)).nameOfKid(o.optString("nameOfKid", null))
                .receipt(o.optString("receipt", null)).sex(o.optString("sex", null))
                .timeFormat(o.optString("timeFormat", "24")).cmdmode(o.optString("cmdmode", null))
                .cmdtime(o.optString("cmdtime", null)).build();
    }

    public static class Builder {
        /**
         * Each Builder creates one Device up front, and every Builder call writes straight into
         * it.
         */
        private final Device device = new Device();

        public Builder(Context ctx, String devId) {
            // Only the id is taken here; the ctx argument is not used.
            device.device_id = devId;
        }

        public Builder admin(String admin) {
            device.admin = admin;
            return this;
        }

        public Builder qrCode(String qrCode) {
            device.qrCode = qrCode;
            return this;
        }

        public Builder birthday(String birthday) {
            device.birthday = birthday;
            return this;
        }

        public Builder grade(String grade) {
            device.grade = grade;
            return this;
        }

        public Builder nameOfKid(String nameOfKid) {
            device.nameOfKid = nameOfKid;
            return this;
        }

        public Builder receipt(String receipt) {
            device.receipt = receipt;
            return this;
        }

        public Builder sex(String sex) {
            device.sex = sex;
            return this;
        }

        public Builder timeFormat(String timeFormat) {
            device.timeFormat = timeFormat;
            return this;
        }

        public Builder cmdmode(String cmdmode) {
            device.cmdmode = cmdmode;
            return this;
        }

        public Builder cmdtime(String cmdtime) {
            device.cmdtime = cmdtime;
            return this;
        }

        public Device build() {
            // Returns the Builder's own instance, not a copy. Later Builder calls still change a
            // device that was already built, so one Builder should serve one device.
            return device;
        }
    }
}
