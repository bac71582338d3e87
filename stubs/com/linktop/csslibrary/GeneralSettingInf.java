package com.linktop.csslibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's cloud client library (not served): a device's general setting, one
 * key and its value, kept in the cloud as {"key", "value"}.
 */
public class GeneralSettingInf {

    public static class GSobj {
        private final String key;
        private final String value;

        public GSobj(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public static GSobj fromJson(JSONObject o) {
            return new GSobj(o.optString("key"), o.optString("value"));
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("key", key).put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
