package utils.cmd;

import android.os.Bundle;
import android.os.Handler;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.linktop.jdpets.R;

import java.util.UUID;

import linktop.bw.activity.BearApplication;
import linktop.bw.activity.MainActivity;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.LogUtils;
import utils.common.SimCodeUtil;
import utils.common.TelUtils;

/**
 * Sends a command to a device without long connection by SMS ("LOC", "TRACK:60", "MONITOR");
 * once the SMS is sent, CmdWatchedFirst gets the result from the cloud.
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
            failSmsReceive();
        }
    }

    public void successSmsReceive() {
        CmdWatcherFirstSms.Instance().remove(token);
        handler.sendEmptyMessage(RealTimeTrackFragment.smsSuccess);
        new CmdWatchedFirst(viewId, activity, handler, devId, geocodeSearch, TRACK_LEN).start();
    }

    public void failSmsReceive() {
        CmdWatcherFirstSms.Instance().remove(token);
        handler.sendEmptyMessage(RealTimeTrackFragment.smsFail);
    }
}
