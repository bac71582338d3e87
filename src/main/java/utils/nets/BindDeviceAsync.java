/*
 * Runs the cloud bind call for one device off the main thread, then on the main thread turns the
 * JSON state into one listener callback. A failed status, unparsable text, a missing state or a
 * state other than 0, 1 or 2 all end the same way: the dialog is cancelled and a bind-failure
 * toast shows.
 */
package utils.nets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONException;
import org.json.JSONObject;

import linktop.bw.uis.ToastUtil;
import utils.interfaces.OnAddNewDeviceResultListener;

/**
 * Binds a device by its id. state 0 bound, 1 waiting for the device, 2 bound by another account.
 */
public class BindDeviceAsync extends AsyncTask<Void, Void, CSSResult<Integer, String>> {

    /**
     * Protected so a subclass can make its own request with it in doInBackground.
     */
    protected final Context context;
    private final String devID;
    private final ProgressDialog dialog;
    private final OnAddNewDeviceResultListener listener;

    public BindDeviceAsync(Context context, String devID, ProgressDialog dialog,
            OnAddNewDeviceResultListener listener) {
        this.context = context;
        this.devID = devID;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected CSSResult<Integer, String> doInBackground(Void... voids) {
        return HttpUtils.newInstance(context).bind(devID);
    }

    @Override
    protected void onPostExecute(CSSResult<Integer, String> result) {
        if (result.getStatus() == 200) {
            try {
                JSONObject o = new JSONObject(result.getResp());
                // The response's devId wins; the id given to the constructor is only the fallback
                // when the response has none.
                String devId = o.optString("devId", devID);
                switch (o.getInt("state")) {
                    // For states 0 and 1 the dialog stays open, and the listener decides when to
                    // close it.
                    case 0:
                        listener.onBindSuccess(devId);
                        return;
                    case 1:
                        listener.onBinding(devId);
                        return;
                    case 2:
                        dialog.cancel();
                        listener.onHasBeenBind(devId);
                        return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dialog.cancel();
        ToastUtil.show(context, R.string.bind_fail);
    }
}
