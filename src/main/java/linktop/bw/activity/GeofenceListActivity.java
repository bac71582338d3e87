/*
 * Fetches the current device's geofences on the event pool. Back on the UI thread it turns the
 * JSON array into name-and-address beans for GeofenceRecyclerAdapter. A network failure only shows
 * a toast and leaves the list empty.
 */
package linktop.bw.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import linktop.bw.adapters.GeofenceRecyclerAdapter;
import linktop.bw.uis.ToastUtil;
import utils.common.LogUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;
import utils.objects.GeofenceBean;

/**
 * The current device's geofences.
 */
public class GeofenceListActivity extends BaseActivity {

    /**
     * Created with the activity, so it exists before onCreate sets it on the RecyclerView.
     */
    private final GeofenceRecyclerAdapter adapter = new GeofenceRecyclerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "安全区域", null);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        // Read on the UI thread before the request starts.
        String devId = BearApplication.deviceId;
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = HttpUtils.newInstance(mContext).geofences(devId);
            runOnUiThread(() -> showGeofences(result));
        });
    }

    private void showGeofences(CSSResult<Integer, String> result) {
        // -1 means no reply; every other status falls through to parsing.
        if (result.getStatus() == -1) {
            ToastUtil.show(mContext, R.string.check_network);
            return;
        }
        ArrayList<GeofenceBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result.getResp());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // A missing "name" or "addr" key becomes an empty string.
                list.add(new GeofenceBean(o.optString("name"), o.optString("addr")));
            }
        } catch (Exception e) {
            // "" when the device has none
            LogUtils.e("geofences:" + result.getResp());
        }
        // Reached even when parsing failed, with whatever rows were parsed before the failure,
        // possibly none.
        adapter.setData(list);
    }
}
