package linktop.bw.uis;

import android.app.Activity;

/**
 * The bottom window for the notify/silent choice: the same two items, no notice.
 */
public class BottomWindow_NorS extends BottomWindow {

    public BottomWindow_NorS(Activity activity) {
        super(activity);
    }
}
