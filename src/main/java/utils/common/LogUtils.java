/*
 * Thin wrappers over android.util.Log. The one-argument e logs under the fixed app tag.
 */
package utils.common;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "jdpets";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        Log.w(tag, msg);
    }
}
