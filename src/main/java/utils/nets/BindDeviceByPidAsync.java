package utils.nets;

import android.app.ProgressDialog;
import android.content.Context;

import com.linktop.API.CSSResult;

import utils.interfaces.OnAddNewDeviceResultListener;

/**
 * Binds a device by the pid and akey of its QR code; answers like BindDeviceAsync.
 */
public class BindDeviceByPidAsync extends BindDeviceAsync {

    private final String pid;
    private final String akey;

    public BindDeviceByPidAsync(Context context, String pid, String akey, ProgressDialog dialog,
            OnAddNewDeviceResultListener listener) {
        super(context, null, dialog, listener);
        this.pid = pid;
        this.akey = akey;
    }

    @Override
    protected CSSResult<Integer, String> doInBackground(Void... voids) {
        return HttpUtils.newInstance(context).bindByPid(pid, akey);
    }
}
