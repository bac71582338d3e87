package utils.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * Plays the phone's notification sound or vibrates.
 */
public class NotifyUtils {

    public static void voice(Context ctx) {
        Ringtone ringtone = RingtoneManager.getRingtone(ctx,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * pattern: off/on times in ms; repeat repeats it from the second entry until cancelled.
     */
    public static void Vibrate(Context ctx, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat ? 1 : -1);
        }
    }
}
