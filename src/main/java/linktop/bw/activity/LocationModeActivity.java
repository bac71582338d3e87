package linktop.bw.activity;

import android.os.Bundle;
import android.widget.RadioButton;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * Chooses the location mode (0 normal, 1 power saving) of the device in extra "devId".
 */
public class LocationModeActivity extends BaseActivity {

    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = BearApplication.deviceId;
        }
        setContentLayout(R.layout.activity_choose);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "定位模式", null);
        RadioButton first = findViewById(R.id.rb_first);
        RadioButton second = findViewById(R.id.rb_second);
        first.setText("正常模式");
        second.setText("省电模式");
        // clicks only, so showing the current value sends nothing
        first.setOnClickListener(v -> send(0));
        second.setOnClickListener(v -> send(1));
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = HttpUtils.newInstance(mContext).locMode(devId);
            runOnUiThread(() -> {
                if (result.getStatus() == -1) {
                    ToastUtil.show(mContext, R.string.check_network);
                } else {
                    // "" when never set: normal
                    ("1".equals(result.getResp()) ? second : first).setChecked(true);
                }
            });
        });
    }

    private void send(int value) {
        EventHandlingPoolUtils.newInstance().execute(() -> {
            int status = HttpUtils.newInstance(mContext).setLocMode(devId, value).getStatus();
            runOnUiThread(() -> ToastUtil.show(mContext, status == 200 ? "设置成功"
                    : status == -1 ? getString(R.string.check_network) : "设置失败"));
        });
    }
}
