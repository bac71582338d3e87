package utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    /**
     * The device's saved avatar (images/devId.png), or null when there is none.
     */
    public static Bitmap getBitmapFromSdCard(String devId) {
        File file = new File(Config.getAppFilePath(Config.imagePath, devId + ".png"));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
