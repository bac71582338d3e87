/*
 * Walks the user through binding a device to the account. A QR-scan or ID-entry fragment reports
 * through OnBindListener. startBind then shows a progress dialog and runs CheckIOTAsync, whose
 * result in resultListener picks BindDeviceAsync or BindDeviceByPidAsync. The bind task reports
 * success, already bound, or pending. Pending starts a 20-second poll of the device list, and a
 * broadcast carrying the device id can also end the wait. bindSuccess, guarded by isBindSuc, runs
 * server setup and local saving off the main thread, then opens SetRelationActivity and closes
 * this screen.
 */
package linktop.bw.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.linktop.csslibrary.CssHttpUtils;
import com.linktop.jdpets.R;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import linktop.bw.fragment.AddByIDFragment;
import linktop.bw.fragment.AddByQRCodeFragment;
import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.ToastUtil;

import utils.common.DevListUtil;
import utils.common.KeyBoardUtils;
import utils.common.LogUtils;
import utils.common.SPUtils;
import utils.db.DeviceDBManager;
import utils.interfaces.OnAddNewDeviceResultListener;
import utils.interfaces.OnBindListener;
import utils.nets.BindDeviceAsync;
import utils.nets.BindDeviceByPidAsync;
import utils.nets.CheckIOTAsync;
import utils.nets.DevAlarmManager;
import utils.nets.GetDevIDList;
import utils.nets.HttpUtils;
import utils.nets.UploadWatchSimCodeAsync;
import utils.objects.Device;

public class AddNewDeviceActivity extends BaseActivity implements OnBindListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Extra polls allowed after the first miss before binding is reported as failed; checkIsBind
     * shows how the count is used.
     */
    private static final int MAX_BIND_COUNT = 10;
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private static final int REQUEST_CODE_SCAN_QR = 0;

    private ProgressDialog progressDialog;
    private EditText mEtPhone;
    // 二维码（条形码）
    private String scanQrCode = null;
    /**
     * Watch SIM number reported by the IoT check; copied to BearApplication.simCode once binding
     * succeeds.
     */
    private String simCode;
    /**
     * Product id and key from the last bind attempt, kept so the already-bound dialog can pass
     * them on to InputVerifyCodeActivity.
     */
    private String pid;
    private String akey;
    /**
     * Set once by bindSuccess; after that the poll stops and any repeated success report is
     * ignored.
     */
    private boolean isBindSuc;
    // 轮询绑定状态的间隔
    private static final int LOOP_TIME = 20 * 1000;
    /**
     * Created along with the activity on the main thread, so it runs the delayed poll runnables
     * there; onDestroy clears them.
     */
    private Handler handler = new Handler();

    private AddByQRCodeFragment qrCodeFragment;
    private AddByIDFragment idFragment;
    /**
     * Id of the device being bound, set by onBinding or onBindSuccess; broadcasts for any other id
     * are ignored.
     */
    protected String devicesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BearApplication.getInstance().activities.add(this);
        setContentLayout(R.layout.activity_add_new_device);
        // Lets another component announce a finished binding; the receiver acts only when its
        // devid matches devicesId.
        IntentFilter f = new IntentFilter();
        f.addAction("com.linktop.jdpets.bind_success");
        registerReceiver(receiver, f);

        initView();
        initToolBar();
        reFragment(new AddByQRCodeFragment());

    }

    private void initToolBar() {
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(R.string.add_dev), null);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which bindSuccess(String) ignores.
            String id = intent.getStringExtra("devid");
            bindSuccess(id);
        }
    };

    private void initView() {
        RadioGroup radioGroup = findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(this);
        if (qrCodeFragment == null) {
            qrCodeFragment = new AddByQRCodeFragment();
            try {
                qrCodeFragment.mListener = this;
            } catch (ClassCastException e) {
                throw new ClassCastException(this.toString()
                        + " must implement onItemClickListener");
            }

        }
        reFragment(qrCodeFragment);
    }

    private void reFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the state is saved, but then the
        // change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each tab reuses its fragment once created, so switching back does not build a new one.
        switch (checkedId) {
            case R.id.radio0:
                if (null == qrCodeFragment) {
                    qrCodeFragment = new AddByQRCodeFragment();
                }
                reFragment(qrCodeFragment);
                break;
            case R.id.radio1:
                if (null == idFragment) {
                    idFragment = new AddByIDFragment();
                }
                reFragment(idFragment);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Kept in a try because unregisterReceiver throws if the receiver is not registered;
        // removing the callbacks cancels a poll still waiting on its delay.
        try {
            unregisterReceiver(receiver);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    OnAddNewDeviceResultListener resultListener = new OnAddNewDeviceResultListener() {

        /**
         * 剩余的轮询次数
         */
        private int reBindCount = MAX_BIND_COUNT;

        @Override
        public void onIotResult(int result, String simCode, String devID, String pidstr,
                String akeystr) {

            // Results 0, 1 and 3 all go on to binding with the reported SIM code, and 2 means a
            // bad QR code; any other value takes no branch here.
            if (result == 0 || result == 1) {
                AddNewDeviceActivity.this.simCode = simCode;
                bindDevices(devID, pidstr, akeystr);
            } else if (result == 2) {
                // 二维码错误
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                ToastUtil.show(AddNewDeviceActivity.this, R.string.error_qrcode);
            } else if (result == 3) {
                AddNewDeviceActivity.this.simCode = simCode;
                bindDevices(devID, pidstr, akeystr);
            }
        }

        @Override
        public void onUploadWatchNumSuc(String devid, String pid, String akey) {
            // After a SIM number upload, binding resumes with the same ids.
            bindDevices(devid, pid, akey);
        }

        @Override
        public void onBindSuccess(String devid) {
            // Set before bindSuccess because its background work reads devicesId.
            devicesId = devid;
            bindSuccess();
        }

        @Override
        public void onBinding(String devid) {
            System.out.println("onBinding");
            // Stored so that a later broadcast for this id can also end the wait.
            devicesId = devid;
            checkIsBind(devid);
        }

        // Each check waits LOOP_TIME (20 s) and then queries the device list. A miss schedules the
        // next check, so only one poll is pending at a time. onDestroy removes only the delayed
        // runnable; a request already sent still calls back, and then stops.
        private void checkIsBind(final String devid) {

            // 发送绑定命令后轮询绑定状态
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    new GetDevIDList(AddNewDeviceActivity.this, (code, devIds) -> {

                        // This is checked after the list returns, so a broadcast success that
                        // arrives during the request, or leaving the screen, also stops polling.
                        if (isBindSuc || isDestroyed()) {
                            // 绑定成功后,不轮询
                            return;
                        }
                        if (devIds != null && devIds.contains(devid)) {
                            // 绑定成功
                            bindSuccess();
                        } else {
                            LogUtils.e("", "reBindCount:" + reBindCount);
                            // The post-decrement compares the old value. Starting at 10, misses 1
                            // to 10 see 10 down to 1 and poll again, and the 11th miss sees 0. So
                            // failure shows roughly 11 × 20 s = 220 s after onBinding, and the
                            // count is reset to 10 for a later attempt.
                            if (reBindCount-- == 0) {
                                reBindCount = MAX_BIND_COUNT;
                                // 当反复这么多次后,显示绑定失败
                                if (!isFinishing() && progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                ToastUtil.show(AddNewDeviceActivity.this, R.string.bind_fail);
                            } else {
                                // 继续轮询是否绑定成功
                                checkIsBind(devid);
                            }
                        }
                    }, false).execute();
                }
            }, LOOP_TIME);
        }

        @Override
        public void onHasBeenBind(String devid) {

            System.out.println("onHasBeenBind");
            showHasBeenBindDlg();
        }
    };

    @Override
    public void onBindByQrCode() {

        // The scanner's reply arrives in onActivityResult under REQUEST_CODE_SCAN_QR.
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN_QR);
    }

    @Override
    public void onBindByID(String devID, String bindCode) {
        LogUtils.e("onBindByID");
        scanQrCode = null; // an earlier scan is not this device's code
        // Passes two values to CheckIOTAsync, where the QR path passes one.
        startBind(devID, bindCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 扫描二维码回传
        if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (resultCode == RESULT_OK) {
                // Kept as the device's qrCode in bindSuccess, and passed to
                // InputVerifyCodeActivity if the device turns out to be already bound.
                scanQrCode = data.getStringExtra("result");
                startBind(scanQrCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each call replaces progressDialog with a new non-cancelable dialog, so the user cannot
     * dismiss it while requests run. The same field is later handed to the bind tasks, and the
     * success or failure handlers cancel it.
     */
    private void startBind(String... strings) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new CheckIOTAsync(this, progressDialog, resultListener).execute(strings);
    }

    /**
     * Entry point for the broadcast; it acts only for the device currently being bound, so a null
     * or different id does nothing.
     */
    public void bindSuccess(String devid) {
        if (devid != null) {
            if (devid.equals(devicesId)) {
                bindSuccess();
            }
        }
    }

    /**
     * The flag is set first so that any pending poll, and a second report of the same success,
     * returns without acting.
     */
    private void bindSuccess() {

        if (isBindSuc) {
            return;
        }
        System.out.println("onBindSuccess");
        isBindSuc = true; // 绑定成功，停止轮询
        // 绑定成功后，服务端需要一些初始化的数据
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Context context = AddNewDeviceActivity.this.getApplicationContext();
                    // Each server setup call is followed by a 100 ms pause. An exception in any of
                    // them skips the rest of this block, but the device is still saved and synced
                    // below.
                    HttpUtils.newInstance(context).setAwardInfo(devicesId, 0f, 0f, "");
                    Thread.sleep(100);
                    // 初始化闹钟列表
                    DevAlarmManager.destroy();
                    CssHttpUtils.getInstance(context).devAlarm(devicesId, new ArrayList<>());
                    Thread.sleep(100);
                    CssHttpUtils.getInstance(context).synSetting2Css(devicesId, new ArrayList<>());
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The current account becomes the device's admin; scanQrCode is null on the ID
                // path because onBindByID clears it.
                final String account = SPUtils.getAccountString(AddNewDeviceActivity.this, "_userI");
                Device device = new Device.Builder(AddNewDeviceActivity.this, devicesId)
                        .admin(account).qrCode(scanQrCode)
                        .build();

                LogUtils.e("---AddByQRCode---", "simCode: " + simCode + ", account" + account
                        + ", scanQrCode" + scanQrCode);

                DeviceDBManager mDbManager = DeviceDBManager.getInstance(
                        AddNewDeviceActivity.this);
                // The local save happens before packDeviceFile is read for the server sync.
                mDbManager.setDev(device);
                try {
                    LogUtils.e("---AddByQRCode---", "syncToServer: " + HttpUtils
                            .newInstance(AddNewDeviceActivity.this)
                            .syncToServer(device.getDevice_id(), device.getDevice_id(),
                                    device.getDevice_id(),
                                    mDbManager.packDeviceFile().getBytes("UTF-8"),
                                    1).getResp());

                    // UI changes are posted to the main thread because this code runs on the
                    // background thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ToastUtil.show(AddNewDeviceActivity.this, R.string.bind_suc);
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                        }
                    });
                    // Makes the new device the current one and adds it to the shared device map
                    // before the next screen opens.
                    BearApplication.getInstance().setCurrentDevice(devicesId);
                    BearApplication.simCode = simCode;
                    DevListUtil.getInstance().deviceMap.put(devicesId, device);

                    // 跳转到设置关系页面
                    Intent intent = new Intent(AddNewDeviceActivity.this, SetRelationActivity.class);
                    intent.putExtra("devid", devicesId);
                    intent.putExtra("typeIntent", "noback");// 不可返回
                    startActivity(intent);
                    // Closes this screen so it is not returned to; SetRelationActivity is also
                    // told not to allow going back.
                    finish();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void bindDevices(String devID, String pidstr, String akeystr) {

        // pid and akey are kept for the already-bound dialog; whether devID is empty decides which
        // bind task runs.
        this.pid = pidstr;
        this.akey = akeystr;
        if (!TextUtils.isEmpty(devID)) {
            // 通过deviceId的方式绑定设备(与二维码不同)
            new BindDeviceAsync(AddNewDeviceActivity.this, devID, progressDialog,
                    resultListener).execute();
        } else {
            // 通过pid和akey的方式绑定(二维码)
            new BindDeviceByPidAsync(AddNewDeviceActivity.this, pidstr, akeystr, progressDialog,
                    resultListener).execute();
        }
    }

    private void showUploadSimCodeDlg(final String devID, final String pidstr,
            final String akeystr) {

        // 弹出框输入手表手机号。
        final BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(getString(R.string.set_simcode));
        dialog.setCustomView(initCustomView());
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                KeyBoardUtils.hideKeyboard(AddNewDeviceActivity.this);
                simCode = mEtPhone.getText().toString().trim();
                // 并发送手机号到服务器。
                new UploadWatchSimCodeAsync(AddNewDeviceActivity.this, simCode, devID, pidstr,
                        akeystr, progressDialog, resultListener).execute();
                dialog.dismiss();
            }
        });

    }

    private View initCustomView() {

        View view = getLayoutInflater().inflate(R.layout.layout_edittext, null);
        mEtPhone = view.findViewById(R.id.editText1);
        return view;
    }

    private void showHasBeenBindDlg() {

        final BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.add_dev);
        dialog.setMessage(R.string.msg_follow_dev);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hands over the scanned code and the last pid and akey for the verification step
                // of a device that is already bound.
                Intent i = new Intent(AddNewDeviceActivity.this, InputVerifyCodeActivity.class);
                i.putExtra("qrcode", scanQrCode);
                i.putExtra("pid", pid);
                i.putExtra("akey", akey);
                startActivity(i);
                dialog.dismiss();
            }
        });
    }
}
