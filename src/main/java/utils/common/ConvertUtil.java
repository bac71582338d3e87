package utils.common;

import com.linktop.jdpets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import linktop.bw.activity.BearApplication;

public class ConvertUtil {

    /**
     * Whole days passed since uptimeMs.
     */
    public static long convert2day(long uptimeMs) {
        return (System.currentTimeMillis() - uptimeMs) / (24 * 3600 * 1000L);
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss", or the obtai text when there is none (ms <= 0).
     */
    public static String convert2Date(long ms) {
        if (ms <= 0) {
            return BearApplication.getInstance().getString(R.string.obtai);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
