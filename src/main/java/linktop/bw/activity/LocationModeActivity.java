/*
 * Plugs the location mode into ChooseActivity: three texts, a load that reads the device's current
 * mode over HTTP, and a send that writes the chosen value back.
 */
package linktop.bw.activity;

import com.linktop.API.CSSResult;

import utils.nets.HttpUtils;

/**
 * The location mode: 0 normal, 1 power saving.
 */
public class LocationModeActivity extends ChooseActivity {

    @Override
    String[] texts() {
        return new String[]{"定位模式", "正常模式", "省电模式"};
    }

    @Override
    CSSResult<Integer, String> load(HttpUtils http, String devId) {
        return http.locMode(devId);
    }

    @Override
    CSSResult<Integer, String> send(HttpUtils http, String devId, int value) {
        return http.setLocMode(devId, value);
    }
}
