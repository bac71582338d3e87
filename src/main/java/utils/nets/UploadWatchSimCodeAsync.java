/*
 * Step between the check and the bind: it writes the SIM number for devID in the background. On
 * status 200 it passes devID, pid and akey to the listener so the flow can go on with the dialog
 * still open. Any other status, -1 included, cancels the dialog and shows a network toast.
 */
package utils.nets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.interfaces.OnAddNewDeviceResultListener;

/**
 * Uploads the SIM number of the device, then goes on to bind it.
 */
public class UploadWatchSimCodeAsync extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final String simCode;
    private final String devID;
    private final String pid;
    private final String akey;
    private final ProgressDialog dialog;
    private final OnAddNewDeviceResultListener listener;

    public UploadWatchSimCodeAsync(Context context, String simCode, String devID, String pid,
            String akey, ProgressDialog dialog, OnAddNewDeviceResultListener listener) {
        this.context = context;
        this.simCode = simCode;
        this.devID = devID;
        this.pid = pid;
        this.akey = akey;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Only the status is used; the response body is not read.
        return HttpUtils.newInstance(context).setSimCode(devID, simCode).getStatus();
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == 200) {
            listener.onUploadWatchNumSuc(devID, pid, akey);
        } else {
            dialog.cancel();
            ToastUtil.show(context, R.string.check_network);
        }
    }
}
