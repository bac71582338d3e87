package linktop.bw.activity;

import android.os.Bundle;
import android.widget.RadioButton;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * Chooses the location mode (0 normal, 1 power saving) of the device in extra "devId";
 * PriorityNetActivity chooses the network priority (0 eMTC, 1 NB) with the same screen.
 */
public class LocationModeActivity extends BaseActivity {

    private boolean net;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        net = this instanceof PriorityNetActivity;
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = BearApplication.deviceId;
        }
        setContentLayout(R.layout.activity_choose);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, net ? "网络优先" : "定位模式", null);
        RadioButton first = findViewById(R.id.rb_first);
        RadioButton second = findViewById(R.id.rb_second);
        first.setText(net ? "eMTC优先" : "正常模式");
        second.setText(net ? "NB优先" : "省电模式");
        // clicks only, so showing the current value sends nothing
        first.setOnClickListener(v -> send(0));
        second.setOnClickListener(v -> send(1));
        EventHandlingPoolUtils.newInstance().execute(() -> {
            HttpUtils http = HttpUtils.newInstance(mContext);
            CSSResult<Integer, String> result = net ? http.netPriority(devId) : http.locMode(devId);
            runOnUiThread(() -> {
                if (result.getStatus() == -1) {
                    ToastUtil.show(mContext, R.string.check_network);
                } else {
                    // "" when never set: normal / eMTC
                    ("1".equals(result.getResp()) ? second : first).setChecked(true);
                }
            });
        });
    }

    private void send(int value) {
        EventHandlingPoolUtils.newInstance().execute(() -> {
            HttpUtils http = HttpUtils.newInstance(mContext);
            int status = (net ? http.setNetPriority(devId, value) : http.setLocMode(devId, value)).getStatus();
            runOnUiThread(() -> {
                if (status == 200) {
                    ToastUtil.show(mContext, "设置成功");
                } else if (status == -1) {
                    ToastUtil.show(mContext, R.string.check_network);
                } else {
                    ToastUtil.show(mContext, "设置失败");
                }
            });
        });
    }
}
