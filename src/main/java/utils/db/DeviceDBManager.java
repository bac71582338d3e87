/*
 * Wraps a SQLite file with one table keyed by device id. setDev inserts or replaces a row, delDev
 * deletes one, and packDeviceFile reads every row back into a JSON array. One helper is shared
 * through getInstance.
 */
package utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.objects.Device;

/**
 * The devices stored on the phone: one row per device id with the device as JSON.
 */
public class DeviceDBManager extends SQLiteOpenHelper {

    private static final String TABLE = "device";
    private static DeviceDBManager instance;
    private final Context context;

    private DeviceDBManager(Context context) {
        super(context, "devices.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized, so concurrent callers share one helper. It is tied to the application context,
     * not the caller's context.
     */
    public static synchronized DeviceDBManager getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // 应用上下文变化（如测试中）时重新打开
        if (instance == null || instance.context != app) {
            // The previous helper is closed before a new one replaces it, so its database
            // connection is not left open.
            if (instance != null) {
                instance.close();
            }
            instance = new DeviceDBManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // device_id is the primary key, which keeps at most one row per device.
        db.execSQL("CREATE TABLE " + TABLE + " (device_id TEXT PRIMARY KEY, info TEXT)");
    }

    /**
     * The schema is at version 1, so this has nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setDev(Device device) {
        ContentValues values = new ContentValues();
        values.put("device_id", device.getDevice_id());
        values.put("info", device.toJson().toString());
        // CONFLICT_REPLACE turns a second setDev for the same id into an overwrite of that row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delDev(String devId) {
        // An id with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "device_id = ?", new String[]{devId});
    }

    /**
     * Every stored device as a JSON array text.
     */
    public String packDeviceFile() {
        JSONArray array = new JSONArray();
        // try-with-resources closes the cursor even when a row fails to parse.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"info"}, null, null,
                null, null, null)) {
            while (c.moveToNext()) {
                // A row whose JSON does not parse ends the loop at that row. The rows read before
                // it are still returned, and an empty table gives "[]".
                array.put(new JSONObject(c.getString(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
