package linktop.bw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;

import linktop.bw.activity.BearApplication;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.DevListUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * A fresh copy of the sample cloud, a signed-in account, and waiting for work that the app runs
 * off the main thread.
 */
public class TestSupport {

    public static final String ACCOUNT = "13800000000";

    public static Context signIn(String account) throws Exception {
        Path copy = Files.createTempFile("cloud", ".json");
        Files.copy(Paths.get("stubs/cloud.json"), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("cloud.file", copy.toString());
        System.setProperty("cmd.tick", "5");
        // what a new start of the app would have
        BearApplication.deviceId = null;
        BearApplication.simCode = null;
        DevListUtil.getInstance().deviceMap.clear();
        DevListUtil.getInstance().pidList.clear();
        RealTimeTrackFragment.isStartCmd = false;
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("_userI", account).commit();
        return ctx;
    }

    /**
     * Runs the main looper until the condition holds (background threads get real time).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
