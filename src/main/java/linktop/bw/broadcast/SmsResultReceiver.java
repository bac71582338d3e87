/*
 * Turns SMS sent and delivered broadcasts into calls on one listener, passing success, the action
 * and the extras.
 */
package linktop.bw.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Receives the sent / delivered reports of the SMS sent by TelUtils.sendMsmToWatch.
 */
public class SmsResultReceiver extends BroadcastReceiver {

    /**
     * One action marks the sent report and the other the delivered report; the listener gets the
     * action to tell them apart.
     */
    public static final String ACTION_SEND = "action_msm_send";
    public static final String ACTION_DELIVERED = "action_msm_delivered";

    public interface OnSmsResult {
        void sendSmsResult(boolean isSuccess, String action, Bundle extras);
    }

    private OnSmsResult listener;

    public void setOnSendSmsResultListener(OnSmsResult listener) {
        this.listener = listener;
    }

    /**
     * Registering with this filter catches both report actions with one receiver.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_SEND);
        filter.addAction(ACTION_DELIVERED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the listeners read the extras' "tag"
        if (listener != null && intent.getExtras() != null) {
            // Success is read from the broadcast's result code, with RESULT_OK meaning success.
            listener.sendSmsResult(getResultCode() == Activity.RESULT_OK, intent.getAction(),
                    intent.getExtras());
        }
    }
}
