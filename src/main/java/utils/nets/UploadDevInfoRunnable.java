package utils.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import utils.common.DevListUtil;
import utils.db.DeviceDBManager;
import utils.objects.Device;

/**
 * Uploads a device's info to the cloud and keeps it on the phone; when handler is given it gets
 * what 8 with the upload status in arg1.
 */
public class UploadDevInfoRunnable implements Runnable {

    private final Context ctx;
    private final Device device;
    private final Handler handler;

    public UploadDevInfoRunnable(Context ctx, Device device, Handler handler) {
        this.ctx = ctx.getApplicationContext();
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        String devId = device.getDevice_id();
        // Kept on the main thread and only while the device is still in the list: after an
        // unbind the emptied device is uploaded but must not come back locally.
        new Handler(Looper.getMainLooper()).post(() -> {
            DevListUtil devList = DevListUtil.getInstance();
            if (devList.deviceMap.containsKey(devId)) {
                devList.deviceMap.put(devId, device);
                DeviceDBManager.getInstance(ctx).setDev(device);
            }
        });
        int status = HttpUtils.newInstance(ctx).setDevInfo(devId, device.toJson().toString()).getStatus();
        if (handler != null) {
            handler.obtainMessage(8, status, 0).sendToTarget();
        }
    }
}
