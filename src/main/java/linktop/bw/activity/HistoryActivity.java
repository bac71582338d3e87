/*
 * Fetches the past positions of one device on the event pool. On the UI thread it builds a LocBean
 * from each element of the reply and gives them to BindingRecyclerAdapter. That adapter's
 * item_history rows are mapped by DataBinderMapperImpl to ItemHistoryBinding.
 */
package linktop.bw.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONArray;

import java.util.ArrayList;

import linktop.bw.adapters.BindingRecyclerAdapter;
import linktop.bw.uis.ToastUtil;
import utils.common.LogUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;
import utils.objects.LocBean;

/**
 * The past positions of the device named by extra "dev" (else the current one): time and address.
 */
public class HistoryActivity extends BaseActivity {

    private BindingRecyclerAdapter<LocBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "历史足迹", null);
        // item_history is one of the two layouts with a binding class, so its rows can be bound
        // through BR.item.
        adapter = new BindingRecyclerAdapter<>(this, R.layout.item_history);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        String dev = getIntent().getStringExtra("dev");
        // Lets another device be shown without changing the current one.
        String devId = dev != null ? dev : BearApplication.deviceId;
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = HttpUtils.newInstance(mContext).history(devId);
            runOnUiThread(() -> showHistory(result));
        });
    }

    private void showHistory(CSSResult<Integer, String> result) {
        if (result.getStatus() == -1) {
            ToastUtil.show(mContext, R.string.check_network);
            return;
        }
        ArrayList<LocBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result.getResp());
            for (int i = 0; i < array.length(); i++) {
                // A bad element ends the loop but keeps the positions already read.
                list.add(LocBean.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogUtils.e("history:" + result.getResp());
        }
        // Called with whatever was parsed, possibly nothing.
        adapter.setItems(list);
    }
}
