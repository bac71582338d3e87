package utils.common;

import android.text.TextUtils;

import linktop.bw.activity.BearApplication;
import utils.objects.ProfileBean;

public class SimCodeUtil {

    private static final SimCodeUtil instance = new SimCodeUtil();

    public static SimCodeUtil instance() {
        return instance;
    }

    /**
     * Sets BearApplication.simCode to the current device's number (tel, else tid) when its profile
     * is loaded.
     */
    public void modifyApplicationSimCode() {
        ProfileBean profile = BearApplication.getInstance().getProfile(BearApplication.deviceId);
        if (profile != null) {
            BearApplication.simCode = TextUtils.isEmpty(profile.getTel()) ? profile.getTid() : profile.getTel();
        }
    }
}
