package utils.common;

import java.io.File;

import linktop.bw.activity.BearApplication;

/**
 * Where the app keeps its files: pictures under imagePath, recordings under audioPath.
 */
public class Config {

    public static final String imagePath = "images";
    public static final String audioPath = "audio";

    /**
     * The file's path in the app's folder dir, which is made when missing.
     */
    public static String getAppFilePath(String dir, String name) {
        File folder = new File(BearApplication.getInstance().getFilesDir(), dir);
        folder.mkdirs();
        return new File(folder, name).getPath();
    }
}
