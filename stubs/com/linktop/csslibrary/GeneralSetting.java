package com.linktop.csslibrary;

/**
 * Stand-in for the maker's cloud client library (not served): builds general settings.
 */
public class GeneralSetting {

    /**
     * An on/off setting: value "1" on, "0" off.
     */
    public class GS4 extends GeneralSettingInf.GSobj {
        public GS4(String key, boolean value) {
            super(key, value ? "1" : "0");
        }
    }
}
