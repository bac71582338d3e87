/*
 * Every value lives in one private preferences file. get and put pick the typed accessor from the
 * runtime type of the default or value. The device and account helpers build composite keys such
 * as "tips_D1" and pass them to the same two methods.
 */
package utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import utils.objects.LocBean;

/**
 * The app's preferences. Per-device values are stored under the key followed by "_" and the
 * device id, per-account values under the account as well.
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    /**
     * The file is looked up on each call, so no SharedPreferences reference is held here.
     */
    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getAccountString(Context ctx, String key) {
        // Reads a plain key with no suffix and returns "" when it is unset.
        return sp(ctx).getString(key, "");
    }

    /**
     * Reads the value with the type of def (String, Integer, Boolean, Float or Long).
     */
    public static Object get(Context ctx, String key, Object def) {
        SharedPreferences sp = sp(ctx);
        // Only the default's type chooses the getter. A value stored with another type makes
        // SharedPreferences throw ClassCastException, and a null default falls through to
        // getString.
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        return sp.getString(key, (String) def);
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        // Types other than the four boxed ones are stored as their toString text. A null value
        // removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        editor.apply();
    }

    public static Object get(Context ctx, String devId, String key, Object def) {
        // The suffix goes after the key: key "tips" and devId "D1" become "tips_D1".
        return get(ctx, key + "_" + devId, def);
    }

    public static void put(Context ctx, String devId, String key, Object value) {
        put(ctx, key + "_" + devId, value);
    }

    /**
     * 0 = notify mode (also: SMS commands not working), 1 = silent mode / cellular.
     */
    public static int getDevMode(Context ctx, String devId) {
        // Unboxes the Integer returned for the int default. A value stored as another type under
        // this key would fail the cast.
        return (int) get(ctx, devId, "dev_mode", 0);
    }

    public static void setDevMode(Context ctx, String devId, int mode) {
        put(ctx, devId, "dev_mode", mode);
    }

    /**
     * The connection state last seen for the device (MainActivity.mTcpstate): 0 long connection,
     * 1 power saving, 2 sleeping, 3 SMS only; -1 when not known.
     */
    public static int getCanDevMode(Context ctx, String devId) {
        return (int) get(ctx, devId, "can_dev_mode", -1);
    }

    public static void setCanDevMode(Context ctx, String devId, int mode) {
        put(ctx, devId, "can_dev_mode", mode);
    }

    public static void cleanCmdMode(Context ctx, String devId) {
        // Removes both mode keys in one edit. The literal names must match the "dev_mode" and
        // "can_dev_mode" keys built by put.
        sp(ctx).edit().remove("dev_mode_" + devId).remove("can_dev_mode_" + devId).apply();
    }

    public static boolean getSysSetting(Context ctx, String account, String key) {
        // Unset settings read as true. The key is built as key_account.
        return (boolean) get(ctx, account, key, true);
    }

    public static void storeSysSetting(Context ctx, String account, String key, boolean value) {
        put(ctx, account, key, value);
    }

    public static String getUserNDevRelation(Context ctx, String account, String devId, String def) {
        // The account and device form the suffix: account "a" and devId "D1" give the key
        // "relation_a_D1".
        return (String) get(ctx, account + "_" + devId, "relation", def);
    }

    public static void setUserNDevRelation(Context ctx, String account, String devId, String relation) {
        put(ctx, account + "_" + devId, "relation", relation);
    }

    public static void setWhiteList(Context ctx, String devId, boolean on) {
        put(ctx, devId, "white_list", on);
    }

    public static void storeTimeFormat(Context ctx, String devId, int format) {
        put(ctx, devId, "time_format", format);
    }

    public static void useropenTips(Context ctx, String devId) {
        put(ctx, devId, "tips", true);
    }

    public static void usercloseTips(Context ctx, String devId) {
        put(ctx, devId, "tips", false);
    }

    public static boolean isShowTips(Context ctx, String devId) {
        // Tips count as shown until usercloseTips stores false.
        return (boolean) get(ctx, devId, "tips", true);
    }

    /**
     * Keeps the device's last located position as "latitude,longitude,timestamp".
     */
    public static void storeLocINFO(Context ctx, String devId, LocBean loc) {
        // Concatenation makes this a String, so it goes through putString. DelDevInfo later clears
        // it by storing null.
        put(ctx, devId, "loc_info", loc.latitude + "," + loc.longitude + "," + loc.getTimestamp());
    }
}
