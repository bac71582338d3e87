package utils.objects;

import org.json.JSONObject;

/**
 * What the cloud knows of a device: when it was bound (uptime, ms, -1 unknown), whether it takes
 * SMS commands (cmd 0) or a long connection (cmd 1), its SIM number and its terminal id.
 */
public class ProfileBean {

    private String uptime;
    private int cmd;
    private String tel;
    private String tid;

    public static ProfileBean fromJson(JSONObject o) {
        ProfileBean bean = new ProfileBean();
        bean.uptime = o.optString("uptime", "-1");
        bean.cmd = o.optInt("cmd", 1);
        bean.tel = o.optString("tel", null);
        bean.tid = o.optString("tid", null);
        return bean;
    }

    public String getUptime() {
        return uptime;
    }

    public int getCmd() {
        return cmd;
    }

    public String getTel() {
        return tel;
    }

    public String getTid() {
        return tid;
    }
}
