package utils.cmd;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONException;
import org.json.JSONObject;

import linktop.bw.activity.BearApplication;
import linktop.bw.activity.MainActivity;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.LogUtils;
import utils.nets.HttpUtils;
import utils.objects.LocBean;

/**
 * Locates the device over the long connection: once (view_once) or every 10 s for lenSeconds
 * (view_more), posting the positions to the fragment's handler.
 */
public class CmdWatchedFirst extends Thread {

    private final Integer viewId;
    private final MainActivity activity;
    private final Handler handler;
    private final String devId;
    private final GeocodeSearch geocodeSearch;
    private final int lenSeconds;

    public CmdWatchedFirst(Integer viewId, MainActivity activity, Handler handler, String devId,
                           GeocodeSearch geocodeSearch, int lenSeconds) {
        this.viewId = viewId;
        this.activity = activity;
        this.handler = handler;
        this.devId = devId;
        this.geocodeSearch = geocodeSearch;
        this.lenSeconds = lenSeconds;
    }

    @Override
    public void run() {
        if (viewId == R.id.view_once) {
            LocBean loc = locate(activity, handler, devId, geocodeSearch);
            if (loc != null) {
                handler.obtainMessage(RealTimeTrackFragment.handler_getOnceLoc, loc).sendToTarget();
            }
        } else if (viewId == R.id.view_more) {
            // One position per tick of 10 tracked seconds; the tick's real length (ms) is "cmd.tick".
            long tick = Long.getLong("cmd.tick", 10000);
            for (int s = 0; s < lenSeconds; s += 10) {
                LocBean loc = locate(activity, handler, devId, geocodeSearch);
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
        }
    }

    /**
     * The device's position now with its address, or null once the error code is posted.
     */
    static LocBean locate(Context ctx, Handler handler, String devId, GeocodeSearch geocodeSearch) {
        CSSResult<Integer, String> result = HttpUtils.newInstance(ctx).locate(devId);
        int status = result.getStatus();
        if (status == 200) {
            try {
                return withAddress(LocBean.fromJson(new JSONObject(result.getResp())), geocodeSearch);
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

    static LocBean withAddress(LocBean loc, GeocodeSearch geocodeSearch) {
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(loc.latitude, loc.longitude), 50,
                GeocodeSearch.AMAP);
        try {
            loc.setAddress(geocodeSearch.getFromLocation(query).getFormatAddress());
            loc.setSearch(true);
        } catch (AMapException e) {
            LogUtils.e("CmdWatchedFirst", "search error:" + e.getErrorCode());
        }
        return loc;
    }
}
