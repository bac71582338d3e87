/*
 * Sends the typed code, together with the qrcode, pid and akey extras of the starting intent, to
 * HttpUtils.follow on the event pool. A progress dialog that cannot be cancelled stays up
 * meanwhile. The status comes back to the UI thread, where success closes the listed screens and
 * opens MainActivity, and any failure shows a message.
 */
package linktop.bw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;

/**
 * Follows a device bound by another account with the verification code the admin gives.
 */
public class InputVerifyCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_input_verify_code);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(R.string.input_verify_code), null);
        EditText etCode = findViewById(R.id.et_verify_code);
        // Surrounding spaces are trimmed, and an empty code is still sent.
        findViewById(R.id.btn_follow).setOnClickListener(v -> follow(etCode.getText().toString().trim()));
    }

    private void follow(String code) {
        Intent i = getIntent();
        // Not cancellable, so the user waits for the reply, which dismisses it.
        showProgressDialog(getString(R.string.waiting), false);
        EventHandlingPoolUtils.newInstance().execute(() -> {
            // A missing extra is passed on as null.
            int status = HttpUtils.newInstance(this).follow(i.getStringExtra("qrcode"),
                    i.getStringExtra("pid"), i.getStringExtra("akey"), code).getStatus();
            runOnUiThread(() -> onFollowResult(status));
        });
    }

    private void onFollowResult(int status) {
        // Dismissed first, for success and failure alike.
        dismissProgressDialog();
        if (status == 200) {
            ToastUtil.show(this, R.string.follow_suc);
            // 进入主页，关闭旧的页面
            BearApplication.getInstance().finishActivities();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // 403 means a wrong code, -1 no network reply, and any other non-200 status the
            // generic error.
            ToastUtil.show(this, status == 403 ? R.string.verify_code_error
                    : status == -1 ? R.string.check_network : R.string.otherError);
        }
    }
}
