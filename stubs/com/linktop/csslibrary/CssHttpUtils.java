package com.linktop.csslibrary;

import android.content.Context;

import com.linktop.API.CSSResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's cloud client library and for the cloud itself, a server that commands
 * tracker devices; neither can be had here. The cloud's state is a JSON document read from the
 * file named by the system property cloud.file (default stubs/cloud.json) and then kept in
 * memory: its "devices", by id, each with qr, pid, akey, code, sim, admin, followers, confirm,
 * profile, tcp, loc, busy, record, firmwareLatest and whatever the app stores there. Every answer
 * is worked out from that state; statuses are 200 OK, 403 refused, 404 unknown, 408 the device
 * does not answer, 409 the device is busy.
 */
public class CssHttpUtils {

    private static CssHttpUtils instance;
    private final String file;
    private final JSONObject devices;

    private CssHttpUtils(String file) throws Exception {
        this.file = file;
        devices = new JSONObject(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8)).getJSONObject("devices");
    }

    /**
     * The state is loaded again only when cloud.file names another file.
     */
    public static synchronized CssHttpUtils getInstance(Context ctx) {
        String file = System.getProperty("cloud.file", "stubs/cloud.json");
        if (instance == null || !instance.file.equals(file)) {
            try {
                instance = new CssHttpUtils(file);
            } catch (Exception e) {
                throw new IllegalStateException("cloud file " + file, e);
            }
        }
        return instance;
    }

    public CSSResult<Integer, String> devAlarm(String devId, List<?> alarms) {
        return request(null, "put", devId, "alarms", new JSONArray(alarms));
    }

    public CSSResult<Integer, String> synSetting2Css(String devId, List<?> settings) {
        return request(null, "put", devId, "settings", new JSONArray(settings));
    }

    /**
     * One cloud operation for the account. args are the operation's values, in order.
     */
    public synchronized CSSResult<Integer, String> request(String account, String op, String devId,
                                                           Object... args) {
        try {
            return answer(account, op, devId, args);
        } catch (JSONException e) {
            return new CSSResult<>(500, e.getMessage());
        }
    }

    private CSSResult<Integer, String> answer(String account, String op, String devId,
                                              Object[] args) throws JSONException {
        if ("check".equals(op)) {
            return check(args);
        }
        if ("devList".equals(op)) {
            return ok(deviceList(account).toString());
        }
        if ("sync".equals(op)) {
            JSONArray file = new JSONArray((String) args[0]);
            for (int i = 0; i < file.length(); i++) {
                JSONObject info = file.getJSONObject(i);
                JSONObject dev = devices.optJSONObject(info.optString("device_id"));
                if (dev != null) {
                    dev.put("info", info);
                }
            }
            return ok("");
        }
        if ("bindPid".equals(op)) {
            devId = findId(null, args[0], args[1]);
        } else if ("follow".equals(op)) {
            devId = findId(args[0], args[1], args[2]);
        }
        JSONObject dev = devId == null ? null : devices.optJSONObject(devId);
        if (dev == null) {
            return new CSSResult<>(404, "");
        }
        JSONObject loc = dev.optJSONObject("loc");
        switch (op) {
            case "bind":
            case "bindPid":
                return bind(account, devId, dev);
            case "follow":
                if (!dev.optString("code").equals(args[3])) {
                    return new CSSResult<>(403, "");
                }
                if (indexOf(array(dev, "followers"), account) < 0) {
                    array(dev, "followers").put(account);
                }
                return ok(new JSONObject().put("devId", devId).toString());
            case "unbind":
                if (!dev.optString("admin").equals(account)) {
                    return new CSSResult<>(403, "");
                }
                dev.remove("admin");
                dev.put("followers", new JSONArray());
                return ok("");
            case "unfollow":
                int index = indexOf(array(dev, "followers"), account);
                if (index >= 0) {
                    array(dev, "followers").remove(index);
                }
                return ok("");
            case "locate":
                if (dev.optBoolean("busy")) {
                    return new CSSResult<>(409, "");
                }
                if (loc == null) {
                    return new CSSResult<>(408, "");
                }
                loc.put("timestamp", System.currentTimeMillis());
                return ok(loc.toString());
            case "record":
                if (!dev.has("record") || loc == null) {
                    return new CSSResult<>(408, "");
                }
                loc.put("timestamp", System.currentTimeMillis());
                return ok(new JSONObject().put("ref", "rec_" + loc.get("timestamp") + ".wav")
                        .put("url", dev.getString("record")).put("loc", loc).toString());
            case "smsTk":
                return ok(new JSONObject().put("tcp", dev.optString("tcp")).toString());
            case "upgrade":
                return ok(new JSONObject().put("state", dev.optBoolean("firmwareLatest") ? 1 : 0)
                        .toString());
            case "locMode":
                // the device reports in its new mode from its next position on
                dev.put("locMode", args[0]);
                if (loc != null) {
                    loc.put("cmd", (int) args[0] == 1 ? "psm_on_loc" : "loc");
                }
                return ok("");
            case "net":
                dev.put("netPriority", args[0]);
                if (loc != null) {
                    loc.put("net", args[0]);
                }
                return ok("");
            case "volume":
                int volume = dev.optInt("volume", 3) + ("Add".equals(args[0]) ? 1 : -1);
                dev.put("volume", Math.max(0, Math.min(5, volume)));
                return ok(new JSONObject().put("volume", dev.get("volume")).toString());
            case "relation":
                JSONArray list = array(dev, "members");
                JSONObject member = null;
                for (int i = 0; i < list.length() && member == null; i++) {
                    JSONObject m = list.getJSONObject(i);
                    if (!m.optBoolean("invite") && m.optString("account").equals(account)) {
                        member = m;
                    }
                }
                if (member == null) {
                    list.put(member = new JSONObject().put("account", account));
                }
                member.put("relation", args[0]);
                return ok("");
            case "deleteInvite":
                JSONArray members = dev.optJSONArray("members");
                for (int i = 0; members != null && i < members.length(); i++) {
                    JSONObject m = members.getJSONObject(i);
                    if (m.optBoolean("invite") && m.optString("account").equals(args[0])) {
                        members.remove(i);
                        return ok("");
                    }
                }
                return new CSSResult<>(404, "");
            case "get":
                Object value = dev.opt((String) args[0]);
                return ok(value == null ? "" : value.toString());
            case "put":
                Object put = args[1];
                if (put instanceof String && ((String) put).startsWith("{")) {
                    put = new JSONObject((String) put);
                } else if (put instanceof String && ((String) put).startsWith("[")) {
                    put = new JSONArray((String) put);
                }
                dev.put((String) args[0], put);
                return ok("");
            default:
                return new CSSResult<>(404, "");
        }
    }

    private static CSSResult<Integer, String> ok(String resp) {
        return new CSSResult<>(200, resp);
    }

    /**
     * A QR code gives the device's pid and akey; an id with its bind code, or an id alone as the code
     * of the device QR screen, gives the id too. result 1 when the device's SIM number is known,
     * else 0; 2 for an unknown code.
     */
    private CSSResult<Integer, String> check(Object[] args) throws JSONException {
        JSONObject answer = new JSONObject().put("result", 2);
        for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject dev = devices.getJSONObject(id);
            boolean byQr = args.length == 1 && dev.optString("qr").equals(args[0]);
            boolean byId = id.equals(args[0]) && (args.length == 1 || dev.optString("code").equals(args[1]));
            if (byQr || byId) {
                answer.put("result", dev.has("sim") ? 1 : 0).put("sim", dev.optString("sim"))
                        .put("devId", byId ? id : "").put("pid", dev.optString("pid"))
                        .put("akey", dev.optString("akey"));
            }
        }
        return ok(answer.toString());
    }

    /**
     * state 0 bound to the account, 1 waiting until the device confirms, 2 bound by another.
     */
    private CSSResult<Integer, String> bind(String account, String devId, JSONObject dev)
            throws JSONException {
        int state = 0;
        String admin = dev.optString("admin");
        if (!admin.isEmpty() && !admin.equals(account)) {
            state = 2;
        } else if (admin.isEmpty() && dev.optBoolean("confirm")) {
            dev.put("pending", account);
            state = 1;
        } else if (admin.isEmpty()) {
            setAdmin(dev, account);
        }
        return ok(new JSONObject().put("state", state).put("devId", devId).toString());
    }

    /**
     * The account's devices; a binding the device has confirmed since completes here.
     */
    private JSONArray deviceList(String account) throws JSONException {
        JSONArray ids = new JSONArray();
        for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject dev = devices.getJSONObject(id);
            if (dev.optString("pending").equals(account)) {
                dev.remove("pending");
                setAdmin(dev, account);
            }
            if (dev.optString("admin").equals(account)
                    || indexOf(array(dev, "followers"), account) >= 0) {
                ids.put(id);
            }
        }
        return ids;
    }

    private static void setAdmin(JSONObject dev, String account) throws JSONException {
        dev.put("admin", account);
        JSONObject profile = dev.optJSONObject("profile");
        if (profile == null) {
            dev.put("profile", profile = new JSONObject());
        }
        profile.put("uptime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The device of a QR code (its qr or its id), or else of a pid and akey pair.
     */
    private String findId(Object qr, Object pid, Object akey) throws JSONException {
        for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject dev = devices.getJSONObject(id);
            if ((qr != null && !"".equals(qr) && (dev.optString("qr").equals(qr) || id.equals(qr)))
                    || (pid != null && !"".equals(pid) && dev.optString("pid").equals(pid) && dev.optString("akey").equals(akey))) {
                return id;
            }
        }
        return null;
    }

    /**
     * The device's list of that name, made empty when it has none.
     */
    private static JSONArray array(JSONObject dev, String name) throws JSONException {
        if (!dev.has(name)) {
            dev.put(name, new JSONArray());
        }
        return dev.getJSONArray(name);
    }

    private static int indexOf(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
