/*
 * Base for screens that set one two-valued device option. A subclass supplies the texts and the
 * load and send calls. onCreate loads the current value on the event pool and checks the matching
 * radio on the UI thread, and each radio click sends its value and reports the status in a toast.
 */
package linktop.bw.activity;

import android.os.Bundle;
import android.widget.RadioButton;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * Shows which of two values (0, 1) the device in extra "devId" has, and sends the one chosen.
 */
public abstract class ChooseActivity extends BaseActivity {

    /**
     * Taken from the intent, else the current device, and fixed for the life of the screen.
     */
    private String devId;

    /**
     * The title, then the texts of the values 0 and 1.
     */
    abstract String[] texts();

    /**
     * load and send both run on a pool thread; a status of -1 means no network reply.
     */
    abstract CSSResult<Integer, String> load(HttpUtils http, String devId);

    abstract CSSResult<Integer, String> send(HttpUtils http, String devId, int value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = BearApplication.deviceId;
        }
        // texts() must return at least three entries, and it is called before the layout exists.
        String[] texts = texts();
        setContentLayout(R.layout.activity_choose);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, texts[0], null);
        RadioButton first = findViewById(R.id.rb_first);
        RadioButton second = findViewById(R.id.rb_second);
        first.setText(texts[1]);
        second.setText(texts[2]);
        // clicks only, so showing the current value sends nothing
        first.setOnClickListener(v -> send(0));
        second.setOnClickListener(v -> send(1));
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = load(HttpUtils.newInstance(mContext), devId);
            runOnUiThread(() -> {
                // Only -1 is reported; any other status, even a failure, checks a radio from the
                // reply.
                if (result.getStatus() == -1) {
                    ToastUtil.show(mContext, R.string.check_network);
                } else {
                    // "" when never set: value 0
                    ("1".equals(result.getResp()) ? second : first).setChecked(true);
                }
            });
        });
    }

    private void send(int value) {
        EventHandlingPoolUtils.newInstance().execute(() -> {
            // The status is read on the pool thread and shown on the UI thread: 200 success, -1
            // the network text, anything else failure.
            int status = send(HttpUtils.newInstance(mContext), devId, value).getStatus();
            runOnUiThread(() -> ToastUtil.show(mContext, status == 200 ? "设置成功"
                    : status == -1 ? getString(R.string.check_network) : "设置失败"));
        });
    }
}
