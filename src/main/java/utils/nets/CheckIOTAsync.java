/*
 * Sends the codes given to execute to the cloud check. On status 200 with readable JSON, it hands
 * result, sim, devId, pid and akey to the listener while the dialog stays open. Any other status,
 * including -1 for no network, or a response without an int result, ends with the dialog cancelled
 * and a network toast.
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
 * Checks a scanned code, or a device id and bind code, with the cloud.
 */
public class CheckIOTAsync extends AsyncTask<String, Void, CSSResult<Integer, String>> {

    private final Context context;
    private final ProgressDialog dialog;
    private final OnAddNewDeviceResultListener listener;

    public CheckIOTAsync(Context context, ProgressDialog dialog,
            OnAddNewDeviceResultListener listener) {
        this.context = context;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected CSSResult<Integer, String> doInBackground(String... strings) {
        // 一个参数为二维码内容，两个参数为设备ID和绑定码
        return HttpUtils.newInstance(context).check(strings);
    }

    @Override
    protected void onPostExecute(CSSResult<Integer, String> result) {
        if (result.getStatus() == 200) {
            try {
                JSONObject o = new JSONObject(result.getResp());
                // Only result is required: getInt throws for a missing or non-numeric value, which
                // lands in the catch, while the optString fields come back as empty strings when
                // absent.
                listener.onIotResult(o.getInt("result"), o.optString("sim"),
                        o.optString("devId"), o.optString("pid"), o.optString("akey"));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dialog.cancel();
        ToastUtil.show(context, R.string.check_network);
    }
}
