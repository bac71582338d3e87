package utils.cmd;

import android.content.Context;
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

import linktop.bw.activity.BearApplication;
import linktop.bw.activity.MainActivity;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.Config;
import utils.common.LogUtils;
import utils.nets.HttpUtils;
import utils.objects.LocBean;

/**
 * Runs a command on the device and posts its results to the fragment's handler: locates it once
 * (view_once) or every 10 s for lenSeconds (view_more), or fetches its recording (view_linsten).
 * Addresses are looked up by the map, for the point that its marker shows.
 */
public class CmdWatchedFirst extends Thread {

    private final Integer viewId;
    private final MainActivity activity;
    private final Handler handler;
    private final String devId;
    private final int lenSeconds;

    public CmdWatchedFirst(Integer viewId, MainActivity activity, Handler handler, String devId,
                           GeocodeSearch geocodeSearch, int lenSeconds) {
        this.viewId = viewId;
        this.activity = activity;
        this.handler = handler;
        this.devId = devId;
        this.lenSeconds = lenSeconds;
    }

    @Override
    public void run() {
        if (viewId == R.id.view_once) {
            LocBean loc = locate(activity, handler, devId);
            if (loc != null) {
                handler.obtainMessage(RealTimeTrackFragment.handler_getOnceLoc, loc).sendToTarget();
            }
        } else if (viewId == R.id.view_more) {
            // One position per tick of 10 tracked seconds; the tick's real length (ms) is "cmd.tick".
            long tick = Long.getLong("cmd.tick", 10000);
            for (int s = 0; s < lenSeconds; s += 10) {
                LocBean loc = locate(activity, handler, devId);
                // stops once the user has picked another device: the map is that one's now
                if (loc == null || !devId.equals(BearApplication.deviceId)) {
                    return;
                }
                handler.obtainMessage(RealTimeTrackFragment.handler_getMoreLoc, loc).sendToTarget();
                try {
                    Thread.sleep(tick);
                } catch (InterruptedException e) {
                    return;
                }
            }
            handler.sendEmptyMessage(RealTimeTrackFragment.handler_getMoreLoc6);
        } else if (viewId == R.id.view_linsten) {
            getRecord();
        }
    }

    /**
     * The device's position now, or null once the error code is posted.
     */
    static LocBean locate(Context ctx, Handler handler, String devId) {
        CSSResult<Integer, String> result = HttpUtils.newInstance(ctx).locate(devId);
        int status = result.getStatus();
        if (status == 200) {
            try {
                return LocBean.fromJson(new JSONObject(result.getResp()));
            } catch (JSONException e) {
                LogUtils.e("CmdWatchedFirst", "bad loc: " + result.getResp());
            }
        }
        if (status == -1) {
            handler.sendEmptyMessage(RealTimeTrackFragment.net);
        } else if (status == 408) {
            handler.sendEmptyMessage(RealTimeTrackFragment.timeout);
        } else if (status == 409) {
            handler.sendEmptyMessage(RealTimeTrackFragment.watchIsBusy);
        } else {
            handler.sendEmptyMessage(RealTimeTrackFragment.otherError);
        }
        return null;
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
                LocBean loc = LocBean.fromJson(resp.getJSONObject("loc"));
                loc.cmd = "record_loc";
                Bundle data = new Bundle();
                data.putString("uri", path);
                data.putSerializable("locBean", loc);
                msg.setData(data);
                msg.arg1 = 1;
            } catch (JSONException | IOException e) {
                LogUtils.e("CmdWatchedFirst", "record: " + e);
            }
        }
        msg.sendToTarget();
    }
}
