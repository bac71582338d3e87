/*
 * Sends the chosen mode to the cloud in the background. Only on status 200 does it store the
 * inverted value and update the label; otherwise a network toast shows and nothing is stored.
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
 * Sets the device's notify (mode 1) or silent (mode 0) mode. The app stores it the other way
 * round: 0 notify, 1 silent.
 */
public class SelectNorSModeTask extends AsyncTask<Void, Void, Integer> {

    private final Activity activity;
    private final String devId;
    private final int mode;
    private final TextView tv;

    public SelectNorSModeTask(Activity activity, String devId, int mode, TextView tv, Device device) {
        this.activity = activity;
        this.devId = devId;
        this.mode = mode;
        this.tv = tv;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return HttpUtils.newInstance(activity).setMode(devId, mode).getStatus();
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == 200) {
            // Example: when mode 1 is sent, 0 is stored and the label reads nors_n. Any other
            // mode, such as 0, stores 1.
            SPUtils.setDevMode(activity, devId, mode == 1 ? 0 : 1);
            tv.setText(mode == 1 ? R.string.nors_n : R.string.nors_s);
        } else {
            ToastUtil.show(activity, R.string.netError1);
        }
    }
}
