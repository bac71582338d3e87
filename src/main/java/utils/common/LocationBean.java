package utils.common;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A tracking length offered in the picker (index: its place in the list, 1..10).
 */
public class LocationBean implements IPickerViewData {

    private final int lenSeconds;

    public LocationBean(int index, int lenSeconds) {
        this.lenSeconds = lenSeconds;
    }

    @Override
    public String getPickerViewText() {
        return lenSeconds / 60 + "分钟";
    }

    public int getLen() {
        return lenSeconds;
    }
}
