package linktop.bw.activity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.common.DevListUtil;
import utils.common.SPUtils;
import utils.objects.Device;
import utils.objects.ProfileBean;

/**
 * Holds the app-wide state: the current device, its SIM number, the profiles loaded with the
 * device list and the screens that are closed together when the last device goes.
 */
public class BearApplication extends Application {

    private static BearApplication instance;
    /**
     * 当前设备
     */
    public static String deviceId;
    /**
     * 当前设备的手机号码，短信指令发往这里
     */
    public static String simCode;
    public List<Activity> activities = new ArrayList<>();
    private final HashMap<String, ProfileBean> profiles = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BearApplication getInstance() {
        return instance;
    }

    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public ProfileBean getProfile(String devId) {
        return profiles.get(devId);
    }

    public void setProfile(String devId, ProfileBean profile) {
        profiles.put(devId, profile);
    }

    /**
     * True when the signed-in account is the device's admin (the one who bound it).
     */
    public boolean isBindDev(String devId) {
        Device device = DevListUtil.getInstance().deviceMap.get(devId);
        return device != null && SPUtils.getAccountString(this, "_userI").equals(device.getAdmin());
    }

    public void setCurrentDevice(String devId) {
        deviceId = devId;
    }
}
