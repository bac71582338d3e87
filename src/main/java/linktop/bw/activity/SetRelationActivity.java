package linktop.bw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.linktop.jdpets.R;

import utils.common.SPUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * Picks the account's relation to the pet of a device, kept on the phone and in the cloud.
 * typeIntent "back" returns 1314 to the caller; "noback" (after binding) opens the main screen.
 */
public class SetRelationActivity extends BaseActivity {

    private RadioGroup group;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_set_relation);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(R.string.set_relation), null);
        setToolbar(1, 0, getString(R.string.ok), v -> save());
        devId = getIntent().getStringExtra("devid");
        String relation = getIntent().getStringExtra("relation");
        group = findViewById(R.id.rg_relation);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getText().toString().equals(relation)) {
                rb.setChecked(true);
            }
        }
    }

    private void save() {
        RadioButton rb = findViewById(group.getCheckedRadioButtonId());
        String account = SPUtils.getAccountString(this, "_userI");
        String relation = rb.getText().toString();
        SPUtils.setUserNDevRelation(this, account, devId, relation);
        // the members list shows it from the cloud
        EventHandlingPoolUtils.newInstance().execute(() ->
                HttpUtils.newInstance(this).setRelation(devId, relation));
        if ("back".equals(getIntent().getStringExtra("typeIntent"))) {
            setResult(1314);
        } else {
            // 绑定后进入主页，关闭旧的页面
            BearApplication.getInstance().finishActivities();
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
