/*
 * Shows an AlarmClock in four text views of the alarm editor. setModel registers the model as
 * observed field 0 and marks the binding dirty, and any field change of the model marks it dirty
 * again. executeBindings, run after requestRebind, clears the flag once and writes the tag, time,
 * repeat days and ringtone name from the model.
 */
package com.linktop.jdpets.databinding;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.linktop.jdpets.BR;
import com.linktop.jdpets.R;

import java.util.Locale;

import utils.objects.AlarmClock;

/**
 * Hand-written stand-in for the generated binding of activity_alarm_clock_editor: the four value
 * views follow the model.
 */
public class ActivityAlarmClockEditorBinding extends ViewDataBinding {

    public final TextView alarmTag;
    public final TextView alarmTime;
    public final TextView alarmWeeks;
    public final TextView alarmRingtone;

    private AlarmClock model;
    private boolean dirty = true;

    public ActivityAlarmClockEditorBinding(Object component, View root) {
        // 1 is the number of observed fields; slot 0 is the model registered in setModel.
        super(component, root, 1);
        alarmTag = root.findViewById(R.id.alarm_tag);
        alarmTime = root.findViewById(R.id.alarm_time);
        alarmWeeks = root.findViewById(R.id.alarm_weeks);
        alarmRingtone = root.findViewById(R.id.alarm_ringtone);
        setRootTag(root);
    }

    public void setModel(AlarmClock model) {
        // Registering the model sends its property changes to onFieldChange, which schedules the
        // next rebind.
        updateRegistration(0, model);
        this.model = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.model) {
            setModel((AlarmClock) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The flag is read and cleared under the lock, so one pending change writes the views once
        // and a second call returns at once.
        synchronized (this) {
            if (!dirty) {
                return;
            }
            dirty = false;
        }
        if (model == null) {
            return;
        }
        Resources res = getRoot().getResources();
        alarmTag.setText(model.getTag());
        // Hour and minute get two digits each, for example 7 and 5 become "07:05"; Locale.US keeps
        // the digits ASCII.
        alarmTime.setText(String.format(Locale.US, "%02d:%02d", model.getHour(), model.getMinute()));
        StringBuilder days = new StringBuilder();
        String weeks = model.getWeeks();
        String[] names = res.getStringArray(R.array.week_days);
        // weeks holds one character per day, read up to seven; each '1' adds that day's name from
        // week_days, so "1010000" gives names[0] and names[2] separated by a space, and a null or
        // shorter string adds fewer.
        for (int i = 0; weeks != null && i < weeks.length() && i < 7; i++) {
            if (weeks.charAt(i) == '1') {
                days.append(days.length() > 0 ? " " : "").append(names[i]);
            }
        }
        alarmWeeks.setText(days.length() > 0 ? days : "不重复");
        String[] rings = res.getStringArray(R.array.ringtones);
        int ring = model.getRingtone();
        // A negative index or one past the end of ringtones leaves the view empty.
        alarmRingtone.setText(ring >= 0 && ring < rings.length ? rings[ring] : "");
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }
}
