/*
 * Fills a name field and a dog/cat choice from the current device in DevListUtil. On save it
 * writes them into that same Device object and uploads it on the event pool. The main-thread
 * handler then reports the upload status, and on success posts "updateDev" on the RxBus and closes
 * the screen.
 */
package linktop.bw.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.linktop.jdpets.R;

import linktop.bw.uis.ToastUtil;
import utils.common.DevListUtil;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.UploadDevInfoRunnable;
import utils.objects.Device;
import utils.objects.RxBus;
import utils.objects.RxMsg;

/**
 * Edits the current device's pet name and sex and uploads them.
 */
public class BabyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_baby_info);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "宠物信息", null);
        // Precondition: BearApplication.deviceId names a device already present in deviceMap.
        Device device = DevListUtil.getInstance().deviceMap.get(BearApplication.deviceId);
        EditText etName = findViewById(R.id.et_name);
        RadioButton rbDog = findViewById(R.id.rb_dog);
        RadioButton rbCat = findViewById(R.id.rb_cat);
        // Next, only the cat string checks the cat button; any other sex, null included, checks
        // dog.
        etName.setText(device.getNameOfKid());
        (getString(R.string.cat).equals(device.getSex()) ? rbCat : rbDog).setChecked(true);
        // UploadDevInfoRunnable answers what 8 with the upload status in arg1
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // 200 is success; screens listening for "updateDev" on the bus can reload.
            if (msg.arg1 == 200) {
                RxBus.getInstance().post(new RxMsg("updateDev"));
                ToastUtil.show(mContext, "保存成功");
                finish();
            } else if (msg.arg1 == -1) {
                ToastUtil.show(mContext, R.string.check_network);
            } else {
                ToastUtil.show(mContext, "保存失败");
            }
            return true;
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The shared Device object changes before the upload starts, so it keeps the new
            // values even if the upload fails.
            device.setNameOfKid(etName.getText().toString());
            device.setSex(getString(rbCat.isChecked() ? R.string.cat : R.string.dog));
            EventHandlingPoolUtils.newInstance().execute(new UploadDevInfoRunnable(mContext, device, handler));
        });
    }
}
