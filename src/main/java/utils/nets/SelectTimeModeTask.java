/*
 * On status 200 the format is saved locally, written into the Device object, and the whole device
 * info is uploaded through the shared pool. A failed status only shows a toast.
 */
package utils.nets;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.common.SPUtils;
import utils.objects.Device;

/**
 * Sets the device's 12/24 hour time format over the network, then stores and uploads it.
 */
public class SelectTimeModeTask extends AsyncTask<Void, Void, Integer> {

    private final Activity activity;
    private final int format;
    private final TextView tv;
    private final Device device;

    public SelectTimeModeTask(Activity activity, int format, TextView tv, Device device) {
        this.activity = activity;
        this.format = format;
        this.tv = tv;
        this.device = device;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return HttpUtils.newInstance(activity).setTimeFormat(device.getDevice_id(), format).getStatus();
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status != 200) {
            ToastUtil.show(activity, R.string.netError1);
            return;
        }
        SPUtils.storeTimeFormat(activity, device.getDevice_id(), format);
        // The Device must carry the new format before the upload task reads it, since that task
        // sends device.toJson().
        device.setTimeFormat(String.valueOf(format));
        EventHandlingPoolUtils.newInstance().execute(new UploadDevInfoRunnable(activity, device, null));
        // Any format other than 12 shows the 24 hour label.
        tv.setText(format == 12 ? R.string.time_12 : R.string.time_24);
    }
}
