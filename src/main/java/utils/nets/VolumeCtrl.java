/*
 * Sends one volume change for a device off the main thread and reports the outcome as a toast. The
 * constructor fixes the context, device id and change. doInBackground passes them to
 * HttpUtils.volume, and onPostExecute, on the main thread, reads the new level from the response
 * JSON.
 */
package utils.nets;

import android.content.Context;
import android.os.AsyncTask;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONException;
import org.json.JSONObject;

import linktop.bw.uis.ToastUtil;

/**
 * Turns the device's volume up ("Add") or down ("Reduce") over the network and shows the level.
 */
public class VolumeCtrl extends AsyncTask<Void, Void, CSSResult<Integer, String>> {

    private final Context ctx;
    private final String devId;
    private final String change;

    public VolumeCtrl(Context ctx, String devId, String change) {
        this.ctx = ctx;
        this.devId = devId;
        this.change = change;
    }

    @Override
    protected CSSResult<Integer, String> doInBackground(Void... voids) {
        return HttpUtils.newInstance(ctx).volume(devId, change);
    }

    @Override
    protected void onPostExecute(CSSResult<Integer, String> result) {
        // Any status other than 200 shows the generic network error toast, and the response body
        // is not read.
        if (result.getStatus() != 200) {
            ToastUtil.show(ctx, R.string.netError1);
            return;
        }
        // A 200 response whose body is not JSON, or has no integer "volume", shows the same
        // network error toast.
        try {
            ToastUtil.show(ctx, "音量已调至" + new JSONObject(result.getResp()).getInt("volume"));
        } catch (JSONException e) {
            ToastUtil.show(ctx, R.string.netError1);
        }
    }
}
