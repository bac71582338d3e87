/*
 * Runs one cloud query off the main thread and turns its status and body into a mode string for
 * the callback.
 */
package utils.cmd;

import android.content.Context;
import android.os.AsyncTask;

import com.linktop.API.CSSResult;

import org.json.JSONException;
import org.json.JSONObject;

import utils.nets.HttpUtils;

/**
 * Asks the cloud how the device is connected: "1" long connection, "0" SMS only, "-1" unknown,
 * "-2" no network; the answer goes to listener.getState(viewId, mode).
 */
public class IsCMDLondConn extends AsyncTask<Integer, Void, String> {

    /**
     * Called on the main thread with the view id passed to execute and the mode string.
     */
    public interface onTcpState {
        void getState(Integer vid, String cmdMode);
    }

    private final Context context;
    private final String devId;
    private final onTcpState listener;
    /**
     * Set in the background and read in onPostExecute, so it carries execute's argument to the
     * callback.
     */
    private Integer viewId;

    public IsCMDLondConn(Context context, String devId, onTcpState listener) {
        this.context = context;
        this.devId = devId;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // execute must be given at least one Integer.
        viewId = params[0];
        CSSResult<Integer, String> result = HttpUtils.newInstance(context).getSmsTk(devId, true);
        // A status of -1 returns "-2" at once, without reading the body.
        if (result.getStatus() == -1) {
            return "-2";
        }
        String tcp = "";
        if (result.getStatus() == 200) {
            try {
                tcp = new JSONObject(result.getResp()).optString("tcp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any other status, an unparsable body, or a missing or other tcp value gives "-1".
        return "1".equals(tcp) || "0".equals(tcp) ? tcp : "-1";
    }

    @Override
    protected void onPostExecute(String mode) {
        listener.getState(viewId, mode);
    }
}
