/*
 * Shows the current device's message log as a plain list. onCreate clears the device's unread flag
 * in SPUtils and fetches the log on the EventHandlingPoolUtils pool. It then hands the result to
 * the UI thread, where showLogs turns a JSON array of entries with time and msg into two-line
 * rows.
 */
package linktop.bw.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import linktop.bw.uis.ToastUtil;
import utils.common.ConvertUtil;
import utils.common.LogUtils;
import utils.common.SPUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * The current device's messages; opening it marks them read.
 */
public class LogsActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        base.baseContent.addView(listView);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "消息", null);
        String devId = BearApplication.deviceId;
        // The flag is cleared as soon as the screen opens, even if the fetch later fails.
        SPUtils.put(mContext, devId, "key_has_unread_dynamic_msg", false);
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = HttpUtils.newInstance(mContext).logs(devId);
            runOnUiThread(() -> showLogs(result));
        });
    }

    private void showLogs(CSSResult<Integer, String> result) {
        // Only status -1 counts as no network; every other status goes on to parsing.
        if (result.getStatus() == -1) {
            ToastUtil.show(mContext, R.string.check_network);
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result.getResp());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(ConvertUtil.convert2Date(o.optLong("time")) + "\n" + o.optString("msg"));
            }
        } catch (Exception e) {
            // A parse failure keeps the rows added before it, so a partial log still shows.
            LogUtils.e("logs:" + result.getResp());
        }
        // The adapter is set even when the list is empty, so a failed parse shows an empty list.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list));
    }
}
