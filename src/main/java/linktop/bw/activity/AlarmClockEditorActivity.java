/*
 * Edits one alarm clock: either a new default alarm or an existing one passed in the intent with
 * its list position. The alarm object is bound to the layout, and the tag, time, repeat and
 * ringtone dialogs write straight into it. The toolbar's confirm button stores the alarm in
 * DevAlarmManager and then posts to the server through it. On success the screen finishes with
 * result code 11 for a new alarm or 22 for an edited one.
 */
package linktop.bw.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;
import com.linktop.jdpets.databinding.ActivityAlarmClockEditorBinding;

import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.RepeatDialog;
import linktop.bw.uis.RingtoneDialog;
import linktop.bw.uis.ToastUtil;

import utils.common.StringLength;
import utils.nets.DevAlarmManager;
import utils.objects.AlarmClock;

public class AlarmClockEditorActivity extends BaseActivity {

    /**
     * True when the intent carries no alarm; it picks the titles, the add call and the result
     * code.
     */
    boolean isCreateNew = false;
    /**
     * List position of the alarm being edited; stays -1 when creating.
     */
    private int position = -1;
    private AlarmClock mAlarmClock;

    /**
     * Repeat-days string kept between dialog openings, so RepeatDialog starts from the last
     * choice.
     */
    private String weeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mAlarmClock = intent.getParcelableExtra(AlarmClock.KEY);
        if (mAlarmClock == null) {
            mAlarmClock = AlarmClock.getDefault();
            isCreateNew = true;
        } else {
            position = intent.getIntExtra("position", -1);
        }
        weeks = mAlarmClock.getWeeks();

        // Must run after the mode is known, because the titles read isCreateNew.
        initTitleBar();

        ActivityAlarmClockEditorBinding binding = (ActivityAlarmClockEditorBinding) setBindingContentLayout(R.layout.activity_alarm_clock_editor);
        // The layout shows this same object, which the dialogs below modify.
        binding.setModel(mAlarmClock);
    }

    private void initTitleBar() {
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, getString(isCreateNew ? R.string.alarm_clock_create : R.string.alarm_clock_editor), null);
        setToolbar(1, 0, getString(isCreateNew ? R.string.add : R.string.ok), v -> {
            boolean result;
            if (isCreateNew)
                result = DevAlarmManager.getInstance().addDevAlarm(mAlarmClock);
            else
                result = DevAlarmManager.getInstance().addDevAlarm(position, mAlarmClock);

            // A false result from addDevAlarm is shown as a duplicate, and nothing is sent to the
            // server.
            if (!result) {
                ToastUtil.show(getBaseContext(), "闹钟已存在，请勿重复添加或修改！");
                return;
            }

            DevAlarmManager.getInstance().post(v.getContext(), new DevAlarmManager.OnDevAlarmResult() {
                @Override
                protected void onPostResult(CSSResult<Integer, Boolean> result) {
                    int status = result.getStatus();
                    // Status -1 is shown as a network problem and any other non-200 status as no
                    // server response; only a 200 with a true response finishes the screen.
                    if (status == -1) {
                        ToastUtil.show(getBaseContext(), R.string.check_network);
                    } else if (status != 200) {
                        ToastUtil.show(getBaseContext(), "服务器未响应，请重试");
                    } else if (result.getResp()) {
                        ToastUtil.show(getBaseContext(), isCreateNew ? "闹钟添加成功" : "闹钟修改成功");
                        // 11 tells the caller an alarm was added, 22 that one was edited.
                        setResult(isCreateNew ? 11 : 22);
                        finish();
                    } else {
                        ToastUtil.show(getBaseContext(), isCreateNew ? "闹钟添加失败" : "闹钟修改失败");
                    }
                    super.onPostResult(result);
                }
            });
        });
    }

    public void clickSetTag(View view) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle("提醒内容");

        View customView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_clock_tag, null);
        final TextInputLayout til = customView.findViewById(R.id.til);
        final EditText editText = til.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows the error while the length measured by StringLength is over 10.
                    til.setError(StringLength.length(s) > 10 ? "输入字符超过限制" : "");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        dialog.setCustomView(customView);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(v -> {
            if (editText != null) {
                String text = editText.getText().toString();
                // Over the limit the dialog stays open and the tag is left unchanged.
                if (StringLength.length(text) > 10) {
                    return;
                }
                mAlarmClock.setTag(text);
            }
            dialog.dismiss();
        });
    }

    public void clickSetTime(View view) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle("提醒时间");

        View customView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_clock_time, null);
        final TimePicker picker = customView.findViewById(R.id.time_picker);
        picker.setIs24HourView(true);
        // Before API 23 the picker is not preset and starts at its own default time, which is
        // saved if the user leaves it untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setHour(mAlarmClock.getHour());
            picker.setMinute(mAlarmClock.getMinute());
        }
        dialog.setCustomView(customView);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(v -> {
            int hour, minute;
            // getHour and getMinute need API 23; older versions use the deprecated current-hour
            // and current-minute getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = picker.getHour();
                minute = picker.getMinute();
            } else {
                hour = picker.getCurrentHour();
                minute = picker.getCurrentMinute();
            }
            mAlarmClock.setHour(hour);
            mAlarmClock.setMinute(minute);
            dialog.dismiss();
        });
    }

    public void clickSetRepeat(View view) {
        RepeatDialog dialog = new RepeatDialog(this);
        dialog.setRepeat(weeks);
        // weeks is updated before it is written to the alarm, so the next opening of the dialog
        // shows this choice.
        dialog.show(v -> {
            weeks = dialog.getWeeks();
            mAlarmClock.setWeeks(weeks);
            dialog.dismiss();
        });
    }

    public void clickSetRingtone(View view) {
        RingtoneDialog dialog = new RingtoneDialog(this);
        // Preselects the alarm's current ringtone.
        dialog.setChoice(mAlarmClock.getRingtone());
        dialog.show(v -> {
            mAlarmClock.setRingtone(dialog.getRingtone());
            dialog.dismiss();
        });
    }

}
