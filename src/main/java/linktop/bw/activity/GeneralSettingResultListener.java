/*
 * Receives the outcome of saving the reject-unknown-calls setting from DevManageActivity, with
 * isChecked holding the requested state. Success shows which state now applies. Both failure
 * callbacks show a retry toast and set the activity's switch back to the opposite state.
 */
package linktop.bw.activity;

import android.util.Log;

import linktop.bw.uis.ToastUtil;

import utils.nets.GeneralSettingManager;

class GeneralSettingResultListener implements GeneralSettingManager.OnGeneralSettingsSetupResultListener {
    final boolean isChecked;
    final DevManageActivity activity;

    GeneralSettingResultListener(DevManageActivity activity, boolean isChecked) {
        this.activity = activity;
        this.isChecked = isChecked;
    }

    @Override
    public void onPutGeneralSetSuccess() {
        Log.e("GeneralSettingManager", "onPutGeneralSetSuccess");
        String msg = isChecked ? "设置成功，设备将拒绝陌生号码来电" : "设置成功，设备将允许陌生号码来电";
        ToastUtil.show(activity.getBaseContext(), msg);
    }

    @Override
    public void onPutGeneralSetFailed() {
        Log.e("GeneralSettingManager", "onPutGeneralSetFailed");
        ToastUtil.show(activity.getBaseContext(), "设置失败，请重试！");
        // setChecked does not fire the switch's click listener, so this revert sends no new
        // request.
        activity.swRejectUnfamiliarCall.setChecked(!isChecked);
    }

    @Override
    public void onGeneralSettingUploadFailed() {
        Log.e("GeneralSettingManager", "onGeneralSettingUploadFailed");
        ToastUtil.show(activity.getBaseContext(), "设置失败，请重试！");
        activity.swRejectUnfamiliarCall.setChecked(!isChecked);
    }

    @Override
    public void onGeneralSettingUploadSuccess() {
        Log.e("GeneralSettingManager", "onGeneralSettingUploadSuccess");
    }
}
