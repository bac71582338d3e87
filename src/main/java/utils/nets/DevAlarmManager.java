package utils.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linktop.API.CSSResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import linktop.bw.activity.BearApplication;
import utils.common.LogUtils;
import utils.objects.AlarmClock;

/**
 * The current device's alarm list as last read from the cloud (empty until the first post), and
 * the change the editor posts. post() reads the cloud's list again first, so alarms set before
 * this start of the app or by other members are kept.
 */
public class DevAlarmManager {

    private static DevAlarmManager instance;
    private final String devId;
    private volatile List<AlarmClock> alarms = new ArrayList<>();
    // the change to post: the alarm and its list position (-1 = a new alarm)
    private int position;
    private AlarmClock change;

    private DevAlarmManager(String devId) {
        this.devId = devId;
    }

    public static synchronized DevAlarmManager getInstance() {
        String devId = BearApplication.deviceId;
        if (instance == null || (devId != null && !devId.equals(instance.devId))) {
            instance = new DevAlarmManager(devId);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Adds a new alarm; false when an equal one is already there.
     */
    public boolean addDevAlarm(AlarmClock alarm) {
        return addDevAlarm(-1, alarm);
    }

    /**
     * Replaces the alarm at position (appends it when the list does not hold it); false when an
     * equal one is elsewhere in the list.
     */
    public boolean addDevAlarm(int position, AlarmClock alarm) {
        this.position = position;
        change = alarm;
        return apply(alarms, position, alarm) != null;
    }

    // a copy of list with the change made, or null when the change makes a duplicate
    private static List<AlarmClock> apply(List<AlarmClock> list, int position, AlarmClock alarm) {
        int index = list.indexOf(alarm);
        if (index >= 0 && index != position) {
            return null;
        }
        list = new ArrayList<>(list);
        if (position >= 0 && position < list.size()) {
            list.set(position, alarm);
        } else {
            list.add(alarm);
        }
        return list;
    }

    /**
     * Makes the change to the cloud's list and sends it; the answer comes on the main thread,
     * its response false when nothing was stored (a duplicate in the cloud's list, or a failure).
     */
    public void post(Context ctx, OnDevAlarmResult listener) {
        int position = this.position;
        AlarmClock alarm = change;
        HttpUtils http = HttpUtils.newInstance(ctx);
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> read = http.alarms(devId);
            if (read.getStatus() == 200) {
                alarms = parse(read.getResp());
            }
            List<AlarmClock> list = read.getStatus() == 200 ? apply(alarms, position, alarm) : null;
            JSONArray array = new JSONArray();
            for (int i = 0; list != null && i < list.size(); i++) {
                array.put(list.get(i).toJson());
            }
            int status = list == null ? read.getStatus() : http.setAlarms(devId, array).getStatus();
            boolean stored = list != null && status == 200;
            if (stored) {
                alarms = list;
            }
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onPostResult(new CSSResult<>(status, stored)));
        });
    }

    private static List<AlarmClock> parse(String text) {
        List<AlarmClock> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text.isEmpty() ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new AlarmClock(o.optInt("hour"), o.optInt("minute"), o.optString("weeks"),
                        o.optString("tag"), o.optInt("ringtone")));
            }
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return list;
    }

    public static class OnDevAlarmResult {

        /**
         * The post's status and whether the change was stored. The list changes only then, so a
         * retry after a failure is not taken as a duplicate.
         */
        protected void onPostResult(CSSResult<Integer, Boolean> result) {
        }
    }
}
