/*
 * Chooses the binding class for an inflated layout. Two layouts get their own ViewDataBinding
 * built on the inflated view, and every other layout id, tag or multi-root case yields null or 0.
 * Binding ids are turned back into names through BR.
 */
package com.linktop.jdpets;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linktop.jdpets.databinding.ActivityAlarmClockEditorBinding;
import com.linktop.jdpets.databinding.ItemHistoryBinding;

/**
 * Layout id to binding class, as the data-binding compiler would write it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_alarm_clock_editor) {
            return new ActivityAlarmClockEditorBinding(component, view);
        } else if (layoutId == R.layout.item_history) {
            return new ItemHistoryBinding(component, view);
        }
        // Null for every other layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not mapped: every id gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0, so no layout is ever found by its tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BR.name(id);
    }
}
