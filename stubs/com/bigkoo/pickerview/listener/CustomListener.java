package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for the Android-PickerView library's (com.contrarywind, not served) custom-layout hook.
 */
public interface CustomListener {
    void customLayout(View v);
}
