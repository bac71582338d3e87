/*
 * Shows one flat list of texts and reports its checked index, with the second and third options
 * always 0, unlike the library's linked wheels.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android-PickerView library's (com.contrarywind, not served) options picker:
 * a dialog with the custom layout above a single-choice list of the items' texts.
 */
public class OptionsPickerView {

    private final Dialog dialog;
    private final OnOptionsSelectListener listener;
    private final View custom;
    private final ListView list;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(custom);
        list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (customListener != null) {
            customListener.customLayout(custom);
        }
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    /**
     * Only one list is taken; the library also accepts linked second and third lists.
     */
    public void setPicker(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        list.setAdapter(new ArrayAdapter<>(list.getContext(),
                android.R.layout.simple_list_item_single_choice, texts));
        list.setItemChecked(0, true);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Calls the select listener with the chosen index (0 unless another item was tapped).
     */
    public void returnData() {
        listener.onOptionsSelect(Math.max(0, list.getCheckedItemPosition()), 0, 0, custom);
    }
}
