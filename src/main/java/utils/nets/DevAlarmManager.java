package utils.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linktop.API.CSSResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import linktop.bw.activity.BearApplication;
import utils.objects.AlarmClock;

/**
 * The current device's alarm list, kept in memory (it starts empty for a new device and after
 * destroy()), and its upload to the cloud. A change that fails to post is undone.
 */
public class DevAlarmManager {

    private static DevAlarmManager instance;
    private final String devId;
    private final List<AlarmClock> alarms = new ArrayList<>();
    // the list before the change being posted
    private List<AlarmClock> previous;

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
        if (alarms.contains(alarm)) {
            return false;
        }
        previous = new ArrayList<>(alarms);
        alarms.add(alarm);
        return true;
    }

    /**
     * Replaces the alarm at position (appends it when the list does not hold it); false when an
     * equal one is elsewhere in the list.
     */
    public boolean addDevAlarm(int position, AlarmClock alarm) {
        int index = alarms.indexOf(alarm);
        if (index >= 0 && index != position) {
            return false;
        }
        previous = new ArrayList<>(alarms);
        if (position >= 0 && position < alarms.size()) {
            alarms.set(position, alarm);
        } else {
            alarms.add(alarm);
        }
        return true;
    }

    /**
     * Sends the whole list; the answer comes on the main thread.
     */
    public void post(Context ctx, OnDevAlarmResult listener) {
        JSONArray array = new JSONArray();
        for (AlarmClock alarm : alarms) {
            array.put(alarm.toJson());
        }
        Context app = ctx.getApplicationContext();
        EventHandlingPoolUtils.newInstance().execute(() -> {
            int status = HttpUtils.newInstance(app).setAlarms(devId, array).getStatus();
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onPostResult(new CSSResult<>(status, status == 200)));
        });
    }

    private void done(boolean success) {
        if (!success && previous != null) {
            alarms.clear();
            alarms.addAll(previous);
        }
        previous = null;
    }

    public static class OnDevAlarmResult {

        /**
         * Undoes the change when the post did not succeed, so a retry is not taken as a duplicate.
         */
        protected void onPostResult(CSSResult<Integer, Boolean> result) {
            getInstance().done(result.getStatus() == 200 && result.getResp());
        }
    }
}
