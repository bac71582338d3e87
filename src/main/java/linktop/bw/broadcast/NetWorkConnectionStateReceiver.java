/*
 * Keeps a process-wide online flag, recomputed from the active network on each broadcast this
 * receiver gets.
 */
package linktop.bw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps whether the phone is online, updated on each connectivity broadcast.
 */
public class NetWorkConnectionStateReceiver extends BroadcastReceiver {

    /**
     * Static, so every instance writes the same flag; it reads true until the first broadcast
     * arrives.
     */
    public static boolean connect = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        connect = info != null && info.isConnected();
    }
}
