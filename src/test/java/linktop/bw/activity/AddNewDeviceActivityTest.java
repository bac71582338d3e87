/*
 * Drives the add-device screen under Robolectric against a temporary copy of the sample cloud,
 * covering binding by QR scan and by id with a bind code. Each test signs in through TestSupport,
 * then scans or types an id. It waits on background work with waitFor or by advancing the main
 * looper. It then checks the relation screen that follows, the toasts, the local device file and
 * what the cloud stores. Some tests carry on into SetRelationActivity, MemberActivity,
 * InputVerifyCodeActivity and MainActivity.
 */
package linktop.bw.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.linktop.csslibrary.CssHttpUtils;
import com.linktop.jdpets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import linktop.bw.TestSupport;
import linktop.bw.uis.BaseDialog;
import utils.common.DevListUtil;
import utils.common.SPUtils;
import utils.db.DeviceDBManager;
import utils.nets.HttpUtils;
import utils.objects.Device;

@RunWith(RobolectricTestRunner.class)
public class AddNewDeviceActivityTest {

    private Context ctx;
    private AddNewDeviceActivity a;

    @Before
    public void setUp() throws Exception {
        // A fresh cloud copy and cleared static state for each test keep one test's binds out of
        // the next.
        ctx = TestSupport.signIn(TestSupport.ACCOUNT);
        a = Robolectric.buildActivity(AddNewDeviceActivity.class).setup().get();
    }

    // the scan button, then CaptureActivity answers the text
    private void scan(String qr) {
        a.findViewById(R.id.btn_scan).performClick();
        // getNextStartedActivity pops the capture request, and the code is returned as its answer
        // with RESULT_OK under the "result" extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", qr));
    }

    private void byId(String id, String code) {
        // radio1 switches the screen to id entry. Idling the looper lets that switch take effect
        // before the id and bind code are typed.
        a.findViewById(R.id.radio1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.et_dev_id)).setText(id);
        ((EditText) a.findViewById(R.id.et_bind_code)).setText(code);
        a.findViewById(R.id.btn_bind).performClick();
    }

    private void pending() {
        // Scanning this code makes the activity hold JD0003 as its pending device id. The helper
        // returns once devicesId shows it, before the bind has completed.
        scan("JDPETS-QR-0003");
        TestSupport.waitFor(() -> "JD0003".equals(a.devicesId));
    }

    private Intent relationScreen(String devId) {
        // On success the add screen finishes and starts SetRelationActivity with the device id and
        // typeIntent "noback".
        TestSupport.waitFor(a::isFinishing);
        Intent i = started(a, SetRelationActivity.class);
        assertEquals(devId, i.getStringExtra("devid"));
        assertEquals("noback", i.getStringExtra("typeIntent"));
        return i;
    }

    private String cloud(String devId, String field) {
        // Reads a raw device field from the cloud copy with a get request, so the checks see what
        // was stored rather than any app cache.
        return CssHttpUtils.getInstance(ctx).request(null, "get", devId, field).getResp();
    }

    private boolean listed(String devId) {
        // True when the device id appears anywhere in the text of the account's device-list
        // response.
        return HttpUtils.newInstance(ctx).deviceList().getResp().contains(devId);
    }

    private boolean toasted(int res) {
        return ctx.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    private Intent started(Activity from, Class<?> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private boolean waiting() {
        // True while the most recently created dialog is still showing.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void qrDeviceConfirmsDuringPollingThenIsSetUpAndGetsRelation() {
        pending();
        assertFalse(a.isFinishing());
        // Advancing the main looper by 20 seconds lets the activity's polling run until the device
        // confirms the bind.
        ShadowLooper.idleMainLooper(20, SECONDS);
        Intent i = relationScreen("JD0003");
        assertTrue(toasted(R.string.bind_suc));
        // A newly set-up device gets award "0.0,0.0", alarms "[]" and settings "[]", which
        // concatenate here to "0.0,0.0,[][]".
        assertEquals("0.0,0.0,[][]", cloud("JD0003", "award") + cloud("JD0003", "alarms")
                + cloud("JD0003", "settings"));
        // The scanned QR code is kept both in the local device file and in the cloud's info
        // record.
        assertTrue(DeviceDBManager.getInstance(ctx).packDeviceFile().contains("JDPETS-QR-0003"));
        assertTrue(cloud("JD0003", "info").contains("JDPETS-QR-0003"));
        SetRelationActivity r = Robolectric.buildActivity(SetRelationActivity.class, i).setup().get();
        r.findViewById(R.id.rb_mom).performClick();
        // Choosing mom and tapping the title bar's right text saves the relation under this
        // account and device, then starts MainActivity.
        r.base.textRight.performClick();
        assertEquals(ctx.getString(R.string.mom),
                SPUtils.getUserNDevRelation(ctx, TestSupport.ACCOUNT, "JD0003", null));
        Robolectric.buildActivity(MainActivity.class, started(r, MainActivity.class)).setup();
        // pidList is filled in the background after MainActivity starts, so the test waits until
        // the new id appears in it.
        TestSupport.waitFor(() -> DevListUtil.getInstance().pidList.contains("JD0003"));
    }

    @Test
    public void idAfterAFailedScanStoresNoCode() {
        // An unknown code must end with the QR error toast and leave no dialog showing.
        scan("JDPETS-QR-9999");
        TestSupport.waitFor(() -> toasted(R.string.error_qrcode));
        assertFalse(waiting());
        byId("JD0002", "2222");
        relationScreen("JD0002");
        assertTrue(listed("JD0002"));
        // The code from the failed scan must not be stored in the device's info when the later
        // bind goes by id.
        assertFalse(cloud("JD0002", "info").contains("QR-9999"));
    }

    @Test
    public void chosenRelationIsTheAccountsMemberRow() {
        byId("JD0002", "2222");
        SetRelationActivity r = Robolectric.buildActivity(SetRelationActivity.class,
                relationScreen("JD0002")).setup().get();
        r.findViewById(R.id.rb_grandma).performClick();
        r.base.textRight.performClick();
        // MemberActivity loads the device's members in the background. The only row is the
        // signed-in account, showing the chosen relation and the main-account mark.
        RecyclerView rv = Robolectric.buildActivity(MemberActivity.class).setup().get().findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Measuring and laying out give the RecyclerView a size, so it creates the child rows that
        // getChildAt returns.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1800);
        assertEquals("我(外婆)主帐号", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText());
    }

    /** The code that the device QR screen shows to the device's admin. */
    private String qrScreenCode(String devId) throws Exception {
        // DevInfoActivity draws the QR for the current device, so the current id is set and a bare
        // Device for it is put in the map first.
        BearApplication.deviceId = devId;
        DevListUtil.getInstance().deviceMap.put(devId, new Device.Builder(ctx, devId).build());
        DevInfoActivity info = Robolectric.buildActivity(DevInfoActivity.class).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row into one array and decoded with ZXing to
        // recover the text the screen encodes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void boundDeviceIsFollowedWithVerifyCode() throws Exception {
        // Scanning the code of a device that is already bound brings up a BaseDialog, and its
        // positive button opens InputVerifyCodeActivity.
        scan(qrScreenCode("JD0004"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        InputVerifyCodeActivity v = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        EditText code = v.findViewById(R.id.et_verify_code);
        // A wrong code ends with the verify-code error toast and the screen stays open. The right
        // code finishes the screen, starts MainActivity and adds the device to the account's list.
        code.setText("0000");
        v.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitFor(() -> toasted(R.string.verify_code_error));
        code.setText("4444");
        v.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitFor(v::isFinishing);
        started(v, MainActivity.class);
        assertTrue(listed("JD0004"));
    }

    @Test
    public void elevenMissesFailTheBinding() {
        pending();
        // offline while the device confirms: no poll finds it
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network every poll misses. The looper is pushed on 20 seconds at a time
        // until the bind-fail toast shows.
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, SECONDS);
            return toasted(R.string.bind_fail);
        });
        // One log entry under the empty tag per missed poll, so the binding gives up after eleven
        // tries.
        assertEquals(11, ShadowLog.getLogsForTag("").size());
        assertFalse(waiting());
    }

    @Test
    public void bindSuccessBroadcastCompletesPendingDevice() {
        pending();
        // A bind_success broadcast for the pending id completes the bind without waiting for
        // polling.
        ctx.sendBroadcast(new Intent("com.linktop.jdpets.bind_success").putExtra("devid", "JD0003"));
        relationScreen("JD0003");
    }

    @Test
    public void successToldTwiceIsSetUpOnce() throws Exception {
        byId("JD0002", "2222");
        TestSupport.waitFor(() -> "JD0002".equals(a.devicesId));
        // Success is reported while the id bind is already pending. After the first relation
        // screen, 500 ms of real time and an idle looper must start no second screen.
        ctx.sendBroadcast(new Intent("com.linktop.jdpets.bind_success").putExtra("devid", "JD0002"));
        relationScreen("JD0002");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
