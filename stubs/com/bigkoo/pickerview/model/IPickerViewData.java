package com.bigkoo.pickerview.model;

/**
 * Stand-in for the Android-PickerView library's (com.contrarywind, not served) item text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
