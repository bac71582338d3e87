package utils.nets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linktop.API.CSSResult;
import com.linktop.csslibrary.CssHttpUtils;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;

import utils.common.SPUtils;

/**
 * The app's one door to the cloud. Every call answers a CSSResult: status 200 is OK, -1 means
 * there is no network, and the response is JSON text. Calls block, so they run off the main
 * thread.
 */
public class HttpUtils {

    private final Context ctx;

    private HttpUtils(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public static HttpUtils newInstance(Context ctx) {
        return new HttpUtils(ctx);
    }

    private CSSResult<Integer, String> call(String op, String devId, Object... args) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new CSSResult<>(-1, null);
        }
        String account = SPUtils.getAccountString(ctx, "_userI");
        return CssHttpUtils.getInstance(ctx).request(account, op, devId, args);
    }

    private CSSResult<Integer, String> get(String devId, String field) {
        return call("get", devId, field);
    }

    private CSSResult<Integer, String> put(String devId, String field, Object value) {
        return call("put", devId, field, value);
    }

    public CSSResult<Integer, String> setAwardInfo(String devId, float lat, float lon, String addr) {
        return put(devId, "award", lat + "," + lon + "," + addr);
    }

    /**
     * Uploads the account's device file (the devices as JSON).
     */
    public CSSResult<Integer, String> syncToServer(String devId, String pid, String name, byte[] file, int type) {
        return call("sync", devId, new String(file, StandardCharsets.UTF_8));
    }

    /**
     * The ids of the account's devices as a JSON array.
     */
    public CSSResult<Integer, String> deviceList() {
        return call("devList", null);
    }

    /**
     * {"tcp": "1"} long connection, "0" SMS commands only.
     */
    public CSSResult<Integer, String> getSmsTk(String devId, boolean withTcp) {
        return call("smsTk", devId);
    }

    public CSSResult<Integer, String> getWifiLoc(String devId) {
        return call("get", devId, "loc");
    }

    /**
     * {"state": 0} the command is sent, 1 the firmware is the latest.
     */
    public CSSResult<Integer, String> remoteUpgrade(String devId) {
        return call("upgrade", devId);
    }

    /**
     * {"result", "sim", "devId", "pid", "akey"} for a scanned code, or for an id and bind code.
     */
    public CSSResult<Integer, String> check(String... codes) {
        return call("check", null, (Object[]) codes);
    }

    /**
     * {"state": 0 bound, 1 waiting for the device, 2 bound by another account, "devId"}.
     */
    public CSSResult<Integer, String> bind(String devId) {
        return call("bind", devId);
    }

    public CSSResult<Integer, String> bindByPid(String pid, String akey) {
        return call("bindPid", null, pid, akey);
    }

    /**
     * Follows a device bound by another account; 403 for a wrong verification code.
     */
    public CSSResult<Integer, String> follow(String qrcode, String pid, String akey, String code) {
        return call("follow", null, qrcode, pid, akey, code);
    }

    public CSSResult<Integer, String> unbind(String devId) {
        return call("unbind", devId);
    }

    public CSSResult<Integer, String> unfollow(String devId) {
        return call("unfollow", devId);
    }

    public CSSResult<Integer, String> setSimCode(String devId, String simCode) {
        return put(devId, "sim", simCode);
    }

    /**
     * The device file entry: name, sex, time format and so on.
     */
    public CSSResult<Integer, String> devInfo(String devId) {
        return get(devId, "info");
    }

    public CSSResult<Integer, String> setDevInfo(String devId, String info) {
        return put(devId, "info", info);
    }

    public CSSResult<Integer, String> profile(String devId) {
        return get(devId, "profile");
    }

    /**
     * The device's last position, a LocBean as JSON.
     */
    public CSSResult<Integer, String> lastLoc(String devId) {
        return get(devId, "loc");
    }

    /**
     * Asks the device for its position now; 408 when it does not answer, 409 when it is busy.
     */
    public CSSResult<Integer, String> locate(String devId) {
        return call("locate", devId);
    }

    /**
     * Has the device record; {"ref", "url" of the file, "loc"}.
     */
    public CSSResult<Integer, String> record(String devId) {
        return call("record", devId);
    }

    public CSSResult<Integer, String> setMode(String devId, int mode) {
        return put(devId, "mode", mode);
    }

    public CSSResult<Integer, String> setTimeFormat(String devId, int format) {
        return put(devId, "timeFormat", format);
    }

    /**
     * "Add" or "Reduce"; {"volume": level}.
     */
    public CSSResult<Integer, String> volume(String devId, String change) {
        return call("volume", devId, change);
    }

    public CSSResult<Integer, String> generalSettings(String devId) {
        return get(devId, "settings");
    }

    public CSSResult<Integer, String> setGeneralSettings(String devId, JSONArray settings) {
        return put(devId, "settings", settings.toString());
    }

    public CSSResult<Integer, String> alarms(String devId) {
        return get(devId, "alarms");
    }

    public CSSResult<Integer, String> setAlarms(String devId, JSONArray alarms) {
        return put(devId, "alarms", alarms.toString());
    }

    public CSSResult<Integer, String> members(String devId) {
        return get(devId, "members");
    }

    /**
     * The account's relation to the device's pet, as its members list shows it.
     */
    public CSSResult<Integer, String> setRelation(String devId, String relation) {
        return call("relation", devId, relation);
    }

    public CSSResult<Integer, String> deleteInvite(String devId, String account) {
        return call("deleteInvite", devId, account);
    }

    public CSSResult<Integer, String> contacts(String devId) {
        return get(devId, "contacts");
    }

    public CSSResult<Integer, String> setContacts(String devId, JSONArray contacts) {
        return put(devId, "contacts", contacts.toString());
    }

    public CSSResult<Integer, String> geofences(String devId) {
        return get(devId, "geofences");
    }

    public CSSResult<Integer, String> history(String devId) {
        return get(devId, "history");
    }

    public CSSResult<Integer, String> logs(String devId) {
        return get(devId, "logs");
    }

    /**
     * 1 power saving, 0 normal.
     */
    public CSSResult<Integer, String> setLocMode(String devId, int mode) {
        return call("locMode", devId, mode);
    }

    public CSSResult<Integer, String> locMode(String devId) {
        return get(devId, "locMode");
    }

    /**
     * 0 eMTC, 1 NB.
     */
    public CSSResult<Integer, String> setNetPriority(String devId, int net) {
        return call("net", devId, net);
    }

    public CSSResult<Integer, String> netPriority(String devId) {
        return get(devId, "netPriority");
    }
}
