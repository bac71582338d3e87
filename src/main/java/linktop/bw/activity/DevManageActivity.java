/*
 * Shows and edits the settings of the current device: the relation label, time format, notify or
 * silent mode, volume, ring, vibration, trajectory, rejection of unknown calls, and unbinding or
 * unfollowing. onCreate runs the init steps in a fixed order. The time-format and volume rows
 * first ask IsCMDLondConn for the device's command mode, and getState receives it with the clicked
 * view id. That mode string decides whether a command goes out by SMS or through
 * SelectTimeModeTask or VolumeCtrl. SMS outcomes return through SmsResultReceiver to
 * sendSmsResult, and sendTag records which command is waiting. Unbinding runs on a pool thread and
 * reports back to mHandler.
 */
package linktop.bw.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.linktop.csslibrary.GeneralSetting;
import com.linktop.csslibrary.GeneralSettingInf;
import com.linktop.jdpets.R;
import com.linktop.oauth.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;

import linktop.bw.broadcast.SmsResultReceiver;
import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.BottomWindow;
import linktop.bw.uis.BottomWindow_NorS;
import linktop.bw.uis.ToastUtil;

import utils.cmd.IsCMDLondConn;
import utils.common.DelDevInfo;
import utils.common.DevListUtil;
import utils.common.LogUtils;
import utils.common.NotifyUtils;
import utils.common.SPUtils;
import utils.common.TelUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.GeneralSettingManager;
import utils.nets.HttpUtils;
import utils.nets.SelectNorSModeTask;
import utils.nets.SelectTimeModeTask;
import utils.nets.UnBindDeviceRunnable;
import utils.nets.UploadDevInfoRunnable;
import utils.nets.VolumeCtrl;
import utils.objects.Device;
import utils.objects.ProfileBean;

public class DevManageActivity extends BaseActivity implements View.OnClickListener,
        SmsResultReceiver.OnSmsResult, IsCMDLondConn.onTcpState {
    /**
     * Value held in sendTag while a time-format SMS is pending; sendSmsResult stores the format
     * only when sendTag equals this.
     */
    private static final String TAG_TIME_FORMAT = "time_format";
    /**
     * When sendTag equals this, a delivered SMS shows the power-off toast in sendSmsResult and
     * clears sendTag.
     */
    public static final String TAG_POWER_OFF = "power_off";
    /**
     * Result code set just before finish once a device has been unbound or unfollowed.
     */
    public static final int REMOVE_DEV = 21;
    public static final int CHANGE_AVA = 20;
    /**
     * Written as "tag" into every SMS bundle; sendSmsResult ignores results whose tag differs.
     */
    public static final String SMS_TAG = "devmanage";
    private TextView dev_manage_time, tv_ringName;
    /**
     * Package-private because GeneralSettingResultListener sets it back when saving fails.
     */
    SwitchCompat swRejectUnfamiliarCall;
    private SwitchCompat dev_manage_voice, dev_manage_vibrate, dev_manage_line;
    private View dev_change_volume, item_voice, view_anchor, dev_manage_mors,
            dev_reject_call;
    private Button dev_manage_unbind;
    private TextView dev_manage_who;
    private String relation;
    private String account;
    private String simCode;
    private Device currentDev;
    private TextView tv_nors_mode;
    private SmsResultReceiver mSmsResultReceiver;
    /**
     * True when the user is the device's admin; controls whether the reject-call switch can
     * change, the unbind or unfollow wording, and isCmdSMS.
     */
    private boolean isBindDev;
    /**
     * True only when isBindDev holds and the profile's cmd is 0; shows the volume row and makes
     * the gps and wifi modes send by SMS.
     */
    private boolean isCmdSMS = false;
    private String sendTag = "";

    /**
     * Set in onResume and cleared only in onDestroy, so getState still opens windows while the
     * screen is paused but not after it is destroyed.
     */
    private boolean isActivityAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_dev_manage);
        // Registered so that finishActivities in AdapterUpdate can close this screen along with
        // the others.
        BearApplication.getInstance().activities.add(this);

        initToolbar();

        // Views must exist before the later steps write to them.
        initUI();

        // Runs before initData because it sets account, which initData needs to look up the
        // relation.
        initSystemSetting();

        initData();

        initBroadcast();

    }

    /**
     * Reads the stored mode for the device: 0 shows nors_n and 1 shows nors_s. Any other value
     * leaves the text unchanged, and a null device counts as 0.
     */
    private void setDevModeText() {
        // 设置 通知/静音 模式
        int devMode = 0;
        if (currentDev != null) {
            devMode = SPUtils.getDevMode(this, currentDev.getDevice_id());
        }
        if (devMode == 0) {
            tv_nors_mode.setText(getString(R.string.nors_n));
        } else if (devMode == 1) {
            tv_nors_mode.setText(getString(R.string.nors_s));
        }
    }

    private void initBroadcast() {
        mSmsResultReceiver = new SmsResultReceiver();
        mSmsResultReceiver.setOnSendSmsResultListener(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mSmsResultReceiver, mSmsResultReceiver.getIntentFilter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityAlive = true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityAlive = false;
        unregisterReceiver(mSmsResultReceiver);
        // Drops queued unbind results so that handleMessage does not run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initToolbar() {
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(R.string.device_management), null);
    }

    private void initUI() {

        dev_manage_who = findViewById(R.id.dev_manage_who);
        dev_manage_time = findViewById(R.id.dev_manage_time);
        tv_ringName = findViewById(R.id.tv_ring_name);
        swRejectUnfamiliarCall = findViewById(R.id.reject_unfamiliar_call);
        dev_manage_voice = findViewById(R.id.dev_manage_voice);
        dev_manage_vibrate = findViewById(R.id.dev_manage_vibrate);
        dev_manage_line = findViewById(R.id.dev_manage_line);
        dev_change_volume = findViewById(R.id.dev_change_volume);
        item_voice = findViewById(R.id.item_voice);
        view_anchor = findViewById(R.id.view_anchor);
        tv_nors_mode = findViewById(R.id.tv_nors_mode);
        dev_manage_unbind = findViewById(R.id.dev_manage_unbind);
        dev_manage_mors = findViewById(R.id.dev_manage_mors);

        dev_reject_call = findViewById(R.id.dev_reject_call);

        findViewById(R.id.dev_layout_who).setOnClickListener(this);
        findViewById(R.id.dev_manage_code).setOnClickListener(this);
        findViewById(R.id.dev_time_layout).setOnClickListener(this);
        dev_manage_mors.setOnClickListener(this);
        dev_change_volume.setOnClickListener(this);

        // 拒绝陌生来电（通用设置）
        swRejectUnfamiliarCall.setOnClickListener(view -> {
            boolean isChecked = swRejectUnfamiliarCall.isChecked();
            //只有在当前用户是管理员的情况下才允许修改
            if (isBindDev) {
                GeneralSetting generalSetting = new GeneralSetting();
                // Builds the reject-unknown-calls setting under the key "gs_refph"; the listener
                // undoes the toggle if saving fails.
                GeneralSetting.GS4 gs4 = generalSetting.new GS4("gs_refph", isChecked);

                GeneralSettingManager.getInstance().setupGeneralSettings(view.getContext(), currentDev.getDevice_id(), gs4, new GeneralSettingResultListener(this, isChecked));
            } else {
                // A non-admin's toggle is reversed straight away and no request is sent.
                swRejectUnfamiliarCall.setChecked(!isChecked);
                ToastUtil.show(getBaseContext(), "抱歉！只有管理者才能设置此选项。");
            }
        });


        dev_manage_unbind.setOnClickListener(this);
        //响铃
        dev_manage_voice.setOnClickListener(v -> {
            boolean voice_b = dev_manage_voice.isChecked();
            if (voice_b) {// 开
                NotifyUtils.voice(getBaseContext());
            }
            initVoiceItem(voice_b);
            SPstore("voice", voice_b);
        });
        // 震动
        dev_manage_vibrate.setOnClickListener(v -> {
            boolean b = dev_manage_vibrate.isChecked();
            if (b) {// 开
                // Pattern passed to NotifyUtils.Vibrate as a preview when vibration is turned on.
                long[] time = new long[]{100, 200, 100, 200};
                NotifyUtils.Vibrate(getBaseContext(), time, false);
            }
            SPstore("vibrate", b);
        });
        //轨迹
        dev_manage_line.setOnClickListener(v -> {
            boolean b = dev_manage_line.isChecked();
            int resId = b ? R.string.open_trajectory : R.string.close_trajectory;
            SPstore("trajectory", b);
            ToastUtil.show(this, resId);
        });
    }

    private void initData() {

        // The device for BearApplication.deviceId must already be in deviceMap, because
        // getDevice_id is called on the result without a check.
        currentDev = DevListUtil.getInstance().deviceMap.get(BearApplication.deviceId);
        String currentId = currentDev.getDevice_id();
        setDevModeText();
        String nameOfKid = currentDev.getNameOfKid();

        isBindDev = BearApplication.getInstance().isBindDev(currentId);//是否绑定设备

        // Falls back to "家长" when no relation is stored for this account and device.
        relation = SPUtils.getUserNDevRelation(this, account, currentId, "家长");
        ProfileBean profileBean = BearApplication.getInstance().getProfile(currentId);
        int currentDevMode = SPUtils.getCanDevMode(getApplicationContext(), currentId);
        // The mode row is hidden only when the stored value is 2.
        dev_manage_mors.setVisibility(2 == currentDevMode ? View.GONE : View.VISIBLE);


        // The reject-call row is shown only for ids that DevListUtil.isPT80 accepts.
        dev_reject_call.setVisibility(DevListUtil.isPT80(currentId) ? View.VISIBLE : View.GONE);

        //是否开放短信指令
        int cmdmode = profileBean == null ? -1 : profileBean.getCmd();
        //当绑定设备权限且开通短信指令时改变音量按钮显示
        isCmdSMS = isBindDev && cmdmode == 0;
        dev_change_volume.setVisibility(isCmdSMS ? View.VISIBLE : View.GONE);

        // simCode takes the profile's tel and falls back to its tid when tel is empty; with no
        // profile it stays as it was and can be null when sendCodeBySms uses it.
        if (profileBean != null) {
            if (simCode == null || "".equals(simCode)) {
                String tel = profileBean.getTel();
                if (tel != null && !"".equals(tel)) {
                    // 获取sim卡
                    simCode = tel;
                } else {
                    // 没传tel,获取设备号
                    simCode = profileBean.getTid();
                }
            }
        }
        BearApplication.simCode = simCode;

        LogUtils.e("---DevManage", "devID: " + currentId +
                " ,currentId: " + currentId + " ,account: " + account
                + " ,relation:" + relation + ", nameOfKid: "
                + nameOfKid + ", simCode: " + simCode);

        dev_manage_unbind.setText(isBindDev ? "解除绑定" : "解除关注");

        dev_manage_who.setText(relation);

        String timeFormat = currentDev.getTimeFormat();
        // Only the exact string "12" selects time_12; null or any other value shows time_24.
        int tfInt = "12".equals(timeFormat) ? R.string.time_12 : R.string.time_24;
        dev_manage_time.setText(tfInt);

        //获取通用设置中的数据，未设置时默认拒绝陌生来电
        GeneralSettingInf.GSobj gs4 = GeneralSettingManager.getInstance().getGeneralSetting("gs_refph");
        String gs4v = gs4 != null ? gs4.getValue() : "";
        // An empty value or "1" checks the switch, so rejection is on by default; "0", for
        // example, leaves it unchecked.
        swRejectUnfamiliarCall.setChecked(TextUtils.isEmpty(gs4v) || "1".equals(gs4v));

    }

    private void initSystemSetting() {
        // Account id read from prefs; it keys the three switch states below and the relation
        // lookup in initData.
        account = SPUtils.getAccountString(this, "_userI");
        boolean vibrate = SPUtils.getSysSetting(this, account, "vibrate");
        boolean voice = SPUtils.getSysSetting(this, account, "voice");
        boolean line = SPUtils.getSysSetting(this, account, "trajectory");
        initVoiceItem(voice);
        dev_manage_voice.setChecked(voice);
        dev_manage_vibrate.setChecked(vibrate);
        dev_manage_line.setChecked(line);
    }

    /**
     * When enabled, the ring text turns black and the row opens the ring picker. When disabled,
     * the text turns grey and the click listener is removed. The ring name is then reloaded either
     * way.
     */
    private void initVoiceItem(boolean is_cli) {
        if (is_cli) {
            tv_ringName.setTextColor(Color.BLACK);
            item_voice.setOnClickListener(this);
        } else {
            tv_ringName.setTextColor(Color.parseColor("#c0c0c0"));
            item_voice.setOnClickListener(null);
        }
        //获取铃声
        String currentAccount = SPUtils.getAccountString(this, "_userI");
        String number = MiscUtil.getNumber(currentAccount);
        // Key is "ring_name_" plus the number derived from the account, with follow_system as the
        // default.
        String currentRingName = (String) SPUtils.get(this, "ring_name_" + number, getString(R.string.follow_system));
        tv_ringName.setText(currentRingName);
    }

    @Override
    public void onClick(View v) {
        // The time and volume rows do not open a window here; IsCMDLondConn is run with the view
        // id, and getState later switches on that id.
        switch (v.getId()) {
            case R.id.dev_layout_who:// 设置关系
                SetRelation();
                break;
            case R.id.dev_manage_code:// 二维码
                startActivity(new Intent(this, DevInfoActivity.class));
                break;
            case R.id.dev_time_layout:
                // 时间格式
                sendTag = TAG_TIME_FORMAT;
                new IsCMDLondConn(this, currentDev.getDevice_id(), this)
                        .execute(v.getId());
                break;
            case R.id.dev_manage_mors:// 通知模式或者静音模式
                SelectNorSMode();
                break;
            case R.id.dev_change_volume:
                // 调节音量
                new IsCMDLondConn(this, currentDev.getDevice_id(), this)
                        .execute(v.getId());
                break;
            case R.id.item_voice:// 铃声
                Intent intent = new Intent();
                intent.setClass(this, SelectRingsActivity.class);
                // Request code 0; onActivityResult picks up the ring name by result code 165.
                startActivityForResult(intent, 0);
                break;
            case R.id.dev_manage_unbind:
                // 解除绑定
                UnbindDev();
                break;
        }
    }

    /**
     * The nors_n item runs SelectNorSModeTask with 1 and the nors_s item with 0. The task is also
     * given tv_nors_mode and the device.
     */
    private void SelectNorSMode() {
        BottomWindow_NorS s = new BottomWindow_NorS(this);
        s.setOneItem(getString(R.string.nors_n), v -> {
            new SelectNorSModeTask(this, currentDev.getDevice_id(), 1, tv_nors_mode, currentDev).execute();
            s.dismiss();
        });
        s.setTwoItem(getString(R.string.nors_s), v -> {
            new SelectNorSModeTask(this, currentDev.getDevice_id(), 0, tv_nors_mode, currentDev).execute();
            s.dismiss();
        });
        s.show(tv_nors_mode, 0);
    }

    /**
     * Chooses Unbind or release_attention from isBindDev. On confirm it shows a progress dialog
     * and queues UnBindDeviceRunnable, which reports to mHandler as message 7.
     */
    private void UnbindDev() {
        BaseDialog dialog = new BaseDialog(this);
        if (isBindDev)
            dialog.setTitle(R.string.Unbind);
        else
            dialog.setTitle(R.string.release_attention);
        dialog.setMessage(R.string.clear_all);
        dialog.setPositiveButton(v -> {
            showProgressDialog(BearApplication.getInstance().getString(R.string.release), false);

            EventHandlingPoolUtils.newInstance().execute(
                    new UnBindDeviceRunnable(this, isBindDev, currentDev.getDevice_id(), mHandler));

            dialog.dismiss();
        });
    }

    /**
     * Clears local data for the device, reloads the device list and turns off its whitelist flag.
     * It then queues an upload of a Device with empty fields, timeFormat "24", cmdmode "1" and
     * cmdtime "0". AdapterUpdate finally closes the screen.
     */
    protected void unbindDeviceSuccess(String unbindDevId) {
        // 清除关于这个设备的本地配置信息
        DelDevInfo.del(getApplicationContext(), unbindDevId);
        HttpUtils.newInstance(getApplicationContext()).deviceList();
        SPUtils.setWhiteList(getApplicationContext(), unbindDevId, false);
        LogUtils.e("--DevManage--", "unbindDevId: " + unbindDevId);
        ToastUtil.show(getApplicationContext(),
                BearApplication.getInstance().getString(R.string.Unbind_ok));
        // 构建一个全空的设备信息用于初始化。

        Device device = new Device.Builder(getApplicationContext(), unbindDevId)
                .admin(null).birthday(null).grade(null).nameOfKid(null)
                .qrCode(null).receipt(null).sex(null).timeFormat("24").cmdmode("1").cmdtime("0")
                .build();
        // 解绑成功后初始化其默认名字为空
        UploadDevInfoRunnable initRunnable = new UploadDevInfoRunnable(
                this.getApplicationContext(), device, null);
        EventHandlingPoolUtils.newInstance().execute(initRunnable);
        AdapterUpdate(unbindDevId);
    }

    /**
     * Same steps as unbindDeviceSuccess, except that it leaves the whitelist flag alone and
     * uploads no reset Device.
     */
    protected void unfollowSuccess(String unfollowDevId) {
        DelDevInfo.del(getApplicationContext(), unfollowDevId);
        HttpUtils.newInstance(getApplicationContext()).deviceList();
        LogUtils.e("--DevManage--", "unbindDevId: " + unfollowDevId);
        ToastUtil.show(getApplicationContext(),
                BearApplication.getInstance().getString(R.string.abolish_concern));

        AdapterUpdate(unfollowDevId);
    }

    /**
     * Removes the id from the shared pidList and deviceMap. For example, removing A from [A, B]
     * makes B current. If the list is left empty, GuestActivity opens with login_no_dev and every
     * tracked activity is finished. In both cases the list is refreshed and this screen returns
     * REMOVE_DEV.
     */
    private void AdapterUpdate(String updateDevId) {
        ArrayList<String> pidlist = DevListUtil.getInstance().pidList;
        HashMap<String, Device> deviceMap = DevListUtil.getInstance().deviceMap;
        pidlist.remove(updateDevId);
        deviceMap.remove(updateDevId);

        // 解绑成功后切换到第一个设备
        if (pidlist.size() > 0) {
            BearApplication.getInstance().setCurrentDevice(pidlist.get(0));
        }
        if (pidlist.size() <= 0) {// 当设备为0时，跳转到GuestActivity
            Intent intent = new Intent(DevManageActivity.this,
                    GuestActivity.class);
            intent.putExtra("login_no_dev", true);
            startActivity(intent);
            BearApplication.getInstance().finishActivities();
        }
        DevListUtil.getInstance().refresh(this, false);

        setResult(REMOVE_DEV);
        finish();

    }

    // 选择时间格式
    private void SelectTimeMode(String currentDevmode) {
        BottomWindow s = new BottomWindow(this);
        s.setOneItem("24小时", v -> {
            switch (currentDevmode) {
                case "0":// 屏蔽短信模式
                    showPromptDialog("24");
                    break;
                case "-1":// gps模式
                case "-2":// wifi模式
                    if (currentDevmode.equals("-2")) {
                        ToastUtil.show(mContext, R.string.netError1);
                    }
                    if (isCmdSMS) {
                        showPromptDialog("24");
                    } else {// 未开通短信指令
                        new SelectTimeModeTask(this, 24, dev_manage_time, currentDev).execute();
                    }
                    break;
                case "1":// lc 移位模式
                    new SelectTimeModeTask(this, 24, dev_manage_time, currentDev).execute();
                    break;
                default:
                    break;
            }
            s.dismiss();
        });
        // Same routing as the 24-hour item, but with 12.
        s.setTwoItem("12小时", v -> {
            switch (currentDevmode) {
                case "0":// 屏蔽短信模式
                    showPromptDialog("12");
                    break;
                case "-1":// gps模式
                case "-2":// wifi模式
                    if (currentDevmode.equals("-2")) {
                        ToastUtil.show(mContext, R.string.netError1);
                    }
                    if (isCmdSMS) {
                        showPromptDialog("12");
                    } else {
                        new SelectTimeModeTask(this, 12, dev_manage_time, currentDev).execute();
                    }
                    break;
                case "1":// lc 移位模式
                    new SelectTimeModeTask(this, 12, dev_manage_time, currentDev).execute();
                    break;
                default:
                    break;
            }
            s.dismiss();
        });
        s.show(dev_manage_time, 0);
    }

    /**
     * After the warning, sends "TIME_FORMAT:" plus tf and also places tf in the bundle, so
     * sendSmsResult can read back the chosen format.
     */
    private void showPromptDialog(final String tf) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.comment);
        dialog.setMessage(R.string.time_format_warn);
        dialog.setPositiveButton(v -> {
            sendCodeBySms("TIME_FORMAT:" + tf, tf);
            dialog.dismiss();
        });
    }

    // 到设置编辑页面
    private void SetRelation() {
        Intent intent = new Intent(this, SetRelationActivity.class);
        intent.putExtra("devid", currentDev.getDevice_id());
        intent.putExtra("relation", relation);
        intent.putExtra("typeIntent", "back");
        // Request code 0 again; the result is told apart by result code 1314 in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * The hint text depends on the mode; only "0" and "1" have one. The buttons follow the same
     * routing as SelectTimeMode, sending "Volume:Add" or "Volume:Reduce" by SMS, or "Add" or
     * "Reduce" through VolumeCtrl.
     */
    private void showVolumeWindow(String currentDevmode) {
        BottomWindow s = new BottomWindow(this);

        switch (currentDevmode) {
            case "0":// 屏蔽短信模式
                s.showNotify(getString(R.string.change_volume_notify));
                break;
            case "1":
                s.showNotify(getString(R.string.change_volume_notify_lc));
                break;
            default:
                s.showNotify("");
                break;
        }

        s.setOneItem("增大音量   +", v -> {
            switch (currentDevmode) {
                case "0":// 屏蔽短信模式
                    sendCodeBySms("Volume:Add", null);
                    break;
                case "-1":// gps模式
                case "-2": // wifi模式
                    if (currentDevmode.equals("-2")) {
                        ToastUtil.show(mContext, R.string.netError1);
                    }
                    if (isCmdSMS) {
                        sendCodeBySms("Volume:Add", null);
                    } else {// 未开通短信指令
                        new VolumeCtrl(getApplicationContext(), currentDev.getDevice_id(), "Add").execute();
                    }
                    break;
                case "1":// lc 移位模式
                    new VolumeCtrl(getApplicationContext(), currentDev.getDevice_id(), "Add").execute();
                    break;
                default:
                    break;
            }
            s.dismiss();
        });
        s.setTwoItem("减小音量   -", v -> {
            switch (currentDevmode) {
                case "0":// 屏蔽短信模式
                    sendCodeBySms("Volume:Reduce", null);
                    break;
                case "-1":// gps模式
                case "-2": // wifi模式
                    if (currentDevmode.equals("-2")) {
                        ToastUtil.show(mContext, R.string.netError1);
                    }
                    if (isCmdSMS) {
                        sendCodeBySms("Volume:Reduce", null);
                    } else {// 未开通短信指令
                        new VolumeCtrl(getApplicationContext(), currentDev.getDevice_id(), "Reduce").execute();
                    }
                    break;
                case "1":// lc 移位模式
                    new VolumeCtrl(getApplicationContext(), currentDev.getDevice_id(), "Reduce").execute();
                    break;
                default:
                    break;
            }
            s.dismiss();
        });

        s.show(view_anchor, 0);
    }

    /**
     * tf travels in the bundle and is null for volume commands. The "sending" toast only means the
     * send call returned; the outcome arrives later in sendSmsResult.
     */
    public void sendCodeBySms(String cmd, String tf) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", SMS_TAG);
        bundle.putString("tf", tf);
        try {
            LogUtils.e("---sendMsmToWatch", "simCode: " + simCode
                    + "msg: " + cmd);
            TelUtils.sendMsmToWatch(this, simCode, cmd, bundle);
            ToastUtil.show(getBaseContext(), "指令发送中...");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtil.show(getBaseContext(), "指令发送失败");
        }
    }

    private void SPstore(String key, boolean value) {
        // Stored per account, so another account on this phone keeps its own switches.
        SPUtils.storeSysSetting(this, account, key, value);
    }

    @Override
    public void sendSmsResult(boolean isSuccess, String action, Bundle extras) {
        // extras must not be null, since its tag is read at once.
        if (!SMS_TAG.equals(extras.getString("tag"))) {
            return;
        }
        if (isSuccess) {
            // On a confirmed send of a time-format command, the chosen format is stored and
            // uploaded with the device; other commands, such as volume, leave it as it is.
            if ("action_msm_send".equals(action)) {
                if (TAG_TIME_FORMAT.equals(sendTag)) {
                    // A tf other than "12", including null, is stored as 24.
                    String tf = extras.getString("tf");
                    if ("12".equals(tf)) {
                        dev_manage_time.setText("12小时");
                        SPUtils.storeTimeFormat(this, currentDev.getDevice_id(), 12);
                    } else {
                        dev_manage_time.setText("24小时");
                        SPUtils.storeTimeFormat(this, currentDev.getDevice_id(), 24);
                    }
                    // Cleared on the send result, before the upload starts.
                    sendTag = "";
                    currentDev.setTimeFormat(tf);
                    EventHandlingPoolUtils.newInstance().execute(
                            new UploadDevInfoRunnable(this, currentDev, null));
                }
                ToastUtil.show(getBaseContext(), "指令发送成功");
            }
            if ("action_msm_delivered".equals(action)) {
                if (TAG_POWER_OFF.equals(sendTag)) {
                    ToastUtil.show(getBaseContext(), "设备关机成功");
                    sendTag = "";
                }
                if (TAG_TIME_FORMAT.equals(sendTag)) {
                    ToastUtil.show(getBaseContext(), "时间格式设置成功");
                }
            }
        } else {
            // A failure for either action shows the same toast.
            ToastUtil.show(getBaseContext(), "指令发送失败");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:// 解绑
                    int status = msg.getData().getInt("unbindDevice");
                    String unbindDevId = msg.getData().getString("unbindDevId");
                    // Only status 200 clears the tips and command-mode prefs and finishes the
                    // screen; any other status shows a failure toast for the arg1 case.
                    if (status == 200) {
                        SPUtils.useropenTips(getApplicationContext(), unbindDevId);
                        SPUtils.cleanCmdMode(getApplicationContext(), unbindDevId);
                        if (msg.arg1 == 0) {
                            unbindDeviceSuccess(unbindDevId);
                        } else if (msg.arg1 == 1) {
                            unfollowSuccess(unbindDevId);
                        }
                    } else {
                        if (msg.arg1 == 0) {
                            ToastUtil.show(DevManageActivity.this, "解绑失败");
                        }
                        if (msg.arg1 == 1) {
                            ToastUtil.show(DevManageActivity.this, "取消关注失败");
                        }
                    }
                    // Runs on success and on failure alike, so the progress dialog never stays
                    // open.
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both launches use request code 0, so the result code tells them apart: 165 carries the
        // ring name and 1314 means the relation should be reloaded from prefs.
        switch (resultCode) {
            case 165:
                if (data != null) {
                    tv_ringName.setText(data.getStringExtra("ring_name_"));
                }
                break;
            case 1314:
                relation = SPUtils.getUserNDevRelation(this, account,
                        currentDev.getDevice_id(), "家长");
                dev_manage_who.setText(relation);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getState(Integer vid, String cmdMode) {
        // Callbacks that arrive after onDestroy are dropped, so no window is shown on a dead
        // activity.
        if (!isActivityAlive) {
            return;
        }
        switch (vid) {
            case R.id.dev_time_layout:// 时间格式
                SelectTimeMode(cmdMode);
                break;
            case R.id.dev_change_volume:// 调节音量
                showVolumeWindow(cmdMode);
                break;
        }
    }
}
