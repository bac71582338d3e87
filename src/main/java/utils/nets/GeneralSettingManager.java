/*
 * Caches general settings per device id in insertion order and writes them back as a whole list.
 * load fills a device's map from the cloud on a worker thread, and getGeneralSetting reads the
 * current device's map. setupGeneralSettings changes the map at once, then uploads the full list
 * in the background and, if the upload fails, puts the previous value back. The per-device maps
 * are plain LinkedHashMaps, so changes and rollbacks are made on the main thread.
 */
package utils.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.linktop.API.CSSResult;
import com.linktop.csslibrary.GeneralSettingInf;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import linktop.bw.activity.BearApplication;
import utils.common.LogUtils;

/**
 * Keeps each device's general settings (key → setting) as read from the cloud, and changes them:
 * a change goes into the cache first, then the device's whole list is uploaded.
 */
public class GeneralSettingManager {

    private static final GeneralSettingManager instance = new GeneralSettingManager();
    /**
     * The outer map is concurrent because load runs on worker threads. The inner maps keep the
     * cloud's order, which is also the order of the uploaded array.
     */
    private final Map<String, Map<String, GeneralSettingInf.GSobj>> cache = new ConcurrentHashMap<>();

    public interface OnGeneralSettingsSetupResultListener {
        void onPutGeneralSetSuccess();

        void onPutGeneralSetFailed();

        void onGeneralSettingUploadFailed();

        void onGeneralSettingUploadSuccess();
    }

    public static GeneralSettingManager getInstance() {
        return instance;
    }

    /**
     * Blocking: reads the device's settings from the cloud into the cache. Call off the main thread.
     */
    public void load(Context ctx, String devId) {
        CSSResult<Integer, String> result = HttpUtils.newInstance(ctx).generalSettings(devId);
        // On any failed status the cached map for the device stays as it was.
        if (result.getStatus() != 200) {
            return;
        }
        Map<String, GeneralSettingInf.GSobj> settings = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(result.getResp()) ? "[]" : result.getResp());
            for (int i = 0; i < array.length(); i++) {
                GeneralSettingInf.GSobj gs = GeneralSettingInf.GSobj.fromJson(array.getJSONObject(i));
                settings.put(gs.getKey(), gs);
            }
        } catch (JSONException e) {
            // Entries parsed before the error are still cached: with three objects of which the
            // third is bad, the first two are kept.
            LogUtils.e("GeneralSettingManager", "load " + e);
        }
        // Replaces the whole map, so keys dropped in the cloud disappear locally.
        cache.put(devId, settings);
    }

    /**
     * The setting of the current device, null when it has none.
     */
    public GeneralSettingInf.GSobj getGeneralSetting(String key) {
        Map<String, GeneralSettingInf.GSobj> settings = BearApplication.deviceId == null
                ? null : cache.get(BearApplication.deviceId);
        return settings == null ? null : settings.get(key);
    }

    /**
     * Call on the main thread; the listener is called back there.
     */
    public void setupGeneralSettings(Context ctx, String devId, GeneralSettingInf.GSobj gs,
                                     OnGeneralSettingsSetupResultListener listener) {
        Map<String, GeneralSettingInf.GSobj> settings = cache.computeIfAbsent(devId, k -> new LinkedHashMap<>());
        GeneralSettingInf.GSobj old = settings.put(gs.getKey(), gs);
        // Reported before the upload, since the cache already holds the new value.
        listener.onPutGeneralSetSuccess();

        // The array is built here on the calling thread, so the upload sends a snapshot that later
        // cache changes cannot alter.
        JSONArray array = new JSONArray();
        for (GeneralSettingInf.GSobj s : settings.values()) {
            array.put(s.toJson());
        }
        Handler main = new Handler(Looper.getMainLooper());
        EventHandlingPoolUtils.newInstance().execute(() -> {
            int status = HttpUtils.newInstance(ctx).setGeneralSettings(devId, array).getStatus();
            main.post(() -> {
                if (status == 200) {
                    listener.onGeneralSettingUploadSuccess();
                    return;
                }
                // 上传失败，缓存恢复原值
                if (old == null) {
                    settings.remove(gs.getKey());
                } else {
                    settings.put(gs.getKey(), old);
                }
                listener.onGeneralSettingUploadFailed();
            });
        });
    }
}
