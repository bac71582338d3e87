/*
 * Lets the user tap a ring name in the lv_rings list. The tap stores the name in SPUtils under a
 * key built from the signed-in account, hands it back to the caller and closes the screen.
 */
package linktop.bw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.linktop.jdpets.R;
import com.linktop.oauth.MiscUtil;

import utils.common.SPUtils;

/**
 * Picks the alert ring name; it is kept per account and returned with result 165.
 */
public class SelectRingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_select_rings);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "铃声", null);
        ListView list = findViewById(R.id.lv_rings);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = (String) parent.getItemAtPosition(position);
            String account = SPUtils.getAccountString(this, "_userI");
            // Joining "ring_name_" with the account number gives each account its own stored
            // choice; the same name also goes back in the result's "ring_name_" extra.
            SPUtils.put(this, "ring_name_" + MiscUtil.getNumber(account), name);
            setResult(165, new Intent().putExtra("ring_name_", name));
            finish();
        });
    }
}
