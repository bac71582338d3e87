package utils.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

import linktop.bw.broadcast.SmsResultReceiver;

/**
 * Texts and calls to the device's SIM number.
 */
public class TelUtils {

    // a request code per SMS, so each report keeps its own extras
    private static int requestCode;

    /**
     * Sends msg by SMS; the sent and delivered reports come back to SmsResultReceiver with
     * extras. Throws IllegalArgumentException when simCode is empty.
     */
    public static void sendMsmToWatch(Context context, String simCode, String msg, Bundle extras) {
        SmsManager.getDefault().sendTextMessage(simCode, null, msg,
                report(context, SmsResultReceiver.ACTION_SEND, extras),
                report(context, SmsResultReceiver.ACTION_DELIVERED, extras));
    }

    private static PendingIntent report(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action).putExtras(extras);
        return PendingIntent.getBroadcast(context, requestCode++, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void callToWatch(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
