package linktop.bw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linktop.jdpets.R;

/**
 * Shown when the account has no device left ("login_no_dev"): a way to add one.
 */
public class GuestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_guest);
        // closed with the others once a device is added
        BearApplication.getInstance().activities.add(this);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(R.string.app_name), null);
        boolean noDev = getIntent().getBooleanExtra("login_no_dev", false);
        findViewById(R.id.tv_no_dev).setVisibility(noDev ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_add_dev).setOnClickListener(v ->
                startActivity(new Intent(this, AddNewDeviceActivity.class)));
    }
}
