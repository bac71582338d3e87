package utils.cmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import linktop.bw.activity.BearApplication;
import linktop.bw.activity.MainActivity;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.Config;
import utils.common.LogUtils;
import utils.common.SimCodeUtil;
import utils.common.TelUtils;
import utils.nets.HttpUtils;
import utils.objects.LocBean;

/**
 * Sends a command to a device without long connection by SMS ("LOC", "TRACK:60", "MONITOR");
 * once the SMS is sent, gets the result from the cloud.
 */
public class CmdWatchedFirstSms {

    private static final int TRACK_LEN = 60;

    private final int viewId;
    private final MainActivity activity;
    private final Handler handler;
    private final String devId;
    private final GeocodeSearch geocodeSearch;
    private final String token = UUID.randomUUID().toString();

    public CmdWatchedFirstSms(int viewId, MainActivity activity, Handler handler, String devId,
                              GeocodeSearch geocodeSearch) {
        this.viewId = viewId;
        this.activity = activity;
        this.handler = handler;
        this.devId = devId;
        this.geocodeSearch = geocodeSearch;
    }

    public void start() {
        CmdWatcherFirstSms.Instance().put(token, this);
        Bundle bundle = new Bundle();
        bundle.putString("tag", RealTimeTrackFragment.TAG);
        bundle.putString("token", token);
        String cmd = "MONITOR";
        if (viewId == R.id.view_once) {
            cmd = "LOC";
        } else if (viewId == R.id.view_more) {
            cmd = "TRACK:" + TRACK_LEN;
        }
        // the number of the device selected now (the row tap does not update simCode)
        SimCodeUtil.instance().modifyApplicationSimCode();
        try {
            TelUtils.sendMsmToWatch(activity, BearApplication.simCode, cmd, bundle);
        } catch (IllegalArgumentException | SecurityException e) {
            // no number for the device, or no SMS permission
            LogUtils.e("CmdWatchedFirstSms", "send: " + e);
            failSmsRecive();
        }
    }

    public void susccessSmsRecive() {
        CmdWatcherFirstSms.Instance().remove(token);
        handler.sendEmptyMessage(RealTimeTrackFragment.smsSuccess);
        if (viewId == R.id.view_linsten) {
            new Thread(this::getRecord).start();
        } else {
            new CmdWatchedFirst(viewId, activity, handler, devId, geocodeSearch, TRACK_LEN).start();
        }
    }

    public void failSmsRecive() {
        CmdWatcherFirstSms.Instance().remove(token);
        handler.sendEmptyMessage(RealTimeTrackFragment.smsFail);
    }

    /**
     * Copies the recording into the app's audio folder and posts it with its position.
     */
    private void getRecord() {
        // arg1: RealTimeTrackFragment's recFail (-2) / recSus (1), instance fields there
        Message msg = handler.obtainMessage(RealTimeTrackFragment.handler_getRec, -2, 0);
        CSSResult<Integer, String> result = HttpUtils.newInstance(activity).record(devId);
        if (result.getStatus() == 200) {
            try {
                JSONObject resp = new JSONObject(result.getResp());
                String path = Config.getAppFilePath(Config.audioPath, resp.getString("ref"));
                try (InputStream in = new FileInputStream(resp.getString("url"));
                     OutputStream out = new FileOutputStream(path)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                LocBean loc = CmdWatchedFirst.withAddress(LocBean.fromJson(resp.getJSONObject("loc")),
                        geocodeSearch);
                loc.cmd = "record_loc";
                Bundle data = new Bundle();
                data.putString("uri", path);
                data.putSerializable("locBean", loc);
                msg.setData(data);
                msg.arg1 = 1;
            } catch (JSONException | IOException e) {
                LogUtils.e("CmdWatchedFirstSms", "record: " + e);
            }
        }
        msg.sendToTarget();
    }
}
