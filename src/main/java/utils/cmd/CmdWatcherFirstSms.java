package utils.cmd;

import java.util.HashMap;

/**
 * The SMS commands waiting for their sent report, by token (used on the main thread).
 */
public class CmdWatcherFirstSms {

    private static final CmdWatcherFirstSms instance = new CmdWatcherFirstSms();
    private final HashMap<String, Object> items = new HashMap<>();

    public static CmdWatcherFirstSms Instance() {
        return instance;
    }

    public Object getItem(String token) {
        return items.get(token);
    }

    public void put(String token, Object item) {
        items.put(token, item);
    }

    public void remove(String token) {
        items.remove(token);
    }
}
