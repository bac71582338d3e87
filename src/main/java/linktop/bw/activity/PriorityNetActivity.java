/*
 * Plugs the network priority into ChooseActivity: three texts, a load that reads the device's
 * current priority over HTTP, and a send that writes the chosen value back.
 */
package linktop.bw.activity;

import com.linktop.API.CSSResult;

import utils.nets.HttpUtils;

/**
 * The network priority: 0 eMTC, 1 NB.
 */
public class PriorityNetActivity extends ChooseActivity {

    @Override
    String[] texts() {
        return new String[]{"网络优先", "eMTC优先", "NB优先"};
    }

    @Override
    CSSResult<Integer, String> load(HttpUtils http, String devId) {
        return http.netPriority(devId);
    }

    @Override
    CSSResult<Integer, String> send(HttpUtils http, String devId, int value) {
        return http.setNetPriority(devId, value);
    }
}
