/*
 * Keeps one MediaPlayer shared by every instance, so starting a new file stops and frees the
 * previous one.
 */
package utils.common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a recording file; mediaplayer() is the current player.
 */
public class AudioUtils {

    private static MediaPlayer player;

    public static AudioUtils newInstance() {
        return new AudioUtils();
    }

    public static MediaPlayer mediaplayer() {
        return player;
    }

    public void playAudio(Context context, String path) {
        // Releasing first means only one recording plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.e("AudioUtils", "play " + path + ": " + e);
        }
    }
}
