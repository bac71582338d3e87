/*
 * Meant to run on a worker thread: it makes one blocking unbind or unfollow call, then sends its
 * result to the handler's thread as a single message.
 */
package utils.nets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Unbinds the device (admin) or unfollows it; answers what 7, arg1 0 unbind / 1 unfollow, with
 * "unbindDevice" = status and "unbindDevId".
 */
public class UnBindDeviceRunnable implements Runnable {

    private final Context ctx;
    private final boolean isBindDev;
    private final String devId;
    private final Handler handler;

    public UnBindDeviceRunnable(Context ctx, boolean isBindDev, String devId, Handler handler) {
        // The application context is kept so the runnable does not hold an activity while the
        // request blocks.
        this.ctx = ctx.getApplicationContext();
        this.isBindDev = isBindDev;
        this.devId = devId;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpUtils http = HttpUtils.newInstance(ctx);
        int status = (isBindDev ? http.unbind(devId) : http.unfollow(devId)).getStatus();
        // arg2 is always 0. A status of -1 in the bundle means there was no network.
        Message msg = handler.obtainMessage(7, isBindDev ? 0 : 1, 0);
        Bundle data = new Bundle();
        data.putInt("unbindDevice", status);
        data.putString("unbindDevId", devId);
        msg.setData(data);
        msg.sendToTarget();
    }
}
