package utils.common;

import android.content.Context;

import utils.db.DeviceDBManager;

/**
 * Clears what the phone keeps about a device once it is unbound or unfollowed.
 */
public class DelDevInfo {

    public static void del(Context ctx, String devId) {
        DeviceDBManager.getInstance(ctx).delDev(devId);
        // storing null removes the key
        for (String key : new String[]{"tips", "white_list", "time_format", "loc_info"}) {
            SPUtils.put(ctx, devId, key, null);
        }
    }
}
