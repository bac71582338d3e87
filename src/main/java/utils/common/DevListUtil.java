package utils.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import utils.objects.Device;
import utils.objects.RxBus;
import utils.objects.RxMsg;

/**
 * The account's devices as last loaded: their ids in list order and each Device by id.
 */
public class DevListUtil {

    private static final DevListUtil instance = new DevListUtil();
    public HashMap<String, Device> deviceMap = new HashMap<>();
    public ArrayList<String> pidList = new ArrayList<>();

    public static DevListUtil getInstance() {
        return instance;
    }

    /**
     * PT80 trackers carry their model in the first characters of the id.
     */
    public static boolean isPT80(String devId) {
        return devId != null && devId.startsWith("PT80");
    }

    /**
     * Asks the main screen to load the device list again.
     */
    public void refresh(Context ctx, boolean showProgress) {
        RxBus.getInstance().post(new RxMsg("checkDevList"));
    }
}
