/*
 * Binds one LocBean to a row of the history list. setItem, or setVariable with BR.item, stores the
 * bean and asks for a rebind, and executeBindings writes its converted timestamp and its address.
 * The bean is not observed, so later changes to it show only after another setItem.
 */
package com.linktop.jdpets.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.linktop.jdpets.BR;
import com.linktop.jdpets.R;

import utils.common.ConvertUtil;
import utils.objects.LocBean;

/**
 * Hand-written stand-in for the generated binding of item_history: the time and address of a
 * past position.
 */
public class ItemHistoryBinding extends ViewDataBinding {

    public final TextView tvTime;
    public final TextView tvAddress;

    private LocBean item;
    private boolean dirty = true;

    public ItemHistoryBinding(Object component, View root) {
        // 0 observed fields: nothing is registered for change tracking.
        super(component, root, 0);
        // The row's tv_title and tv_content views hold the time and the address.
        tvTime = root.findViewById(R.id.tv_title);
        tvAddress = root.findViewById(R.id.tv_content);
        setRootTag(root);
    }

    public void setItem(LocBean item) {
        this.item = item;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.item) {
            setItem((LocBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change to the bean ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared without being checked, so every call rewrites the views; a null item
        // leaves them as they were.
        synchronized (this) {
            dirty = false;
        }
        if (item != null) {
            tvTime.setText(ConvertUtil.convert2Date(item.getTimestamp()));
            tvAddress.setText(item.getAddress());
        }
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
