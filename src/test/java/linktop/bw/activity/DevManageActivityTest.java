/*
 * Robolectric tests drive the device management screen against the sample cloud that TestSupport
 * signs into. Each test signs in and opens the screen for a device id through open(). It then taps
 * rows and dialog items and waits until labels, toasts, sent texts or cloud records match. The
 * helpers share the fields a (the screen under test) and started (the intent of the last child
 * screen), so child() must run before back() hands the child's result back under that intent. For
 * devices reached only by text message, the shadow SmsManager records the message, and its sent
 * intent is fired as the phone's delivery report.
 */
package linktop.bw.activity;

import static linktop.bw.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.linktop.csslibrary.CssHttpUtils;
import com.linktop.jdpets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import linktop.bw.TestSupport;
import utils.common.DevListUtil;
import utils.nets.HttpUtils;

@RunWith(RobolectricTestRunner.class)
public class DevManageActivityTest {

    /**
     * Device id whose cloud record cloud() edits; the tests treat it as reachable by command,
     * while JD0005 is reached only by SMS.
     */
    private static final String PT = "PT80A0001";
    private Context ctx;
    private Activity a;
    /**
     * Intent of the child screen last opened by child(); back() returns the child's result under
     * it, so child() must come first.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in as the default account; the returned context is used for
        // cloud and SMS calls.
        ctx = TestSupport.signIn(TestSupport.ACCOUNT);
    }

    private void loadList() {
        // Setting up MainActivity makes it load the account's devices into DevListUtil; the wait
        // ends once at least one id is listed.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !DevListUtil.getInstance().pidList.isEmpty());
    }

    private void open(String devId) {
        // The device list lives in a shared singleton and is loaded only when empty, so later
        // open() calls reuse the list already present.
        if (DevListUtil.getInstance().pidList.isEmpty()) {
            loadList();
        }
        // The screen reads its device from the application's current device, so this must be set
        // before the activity is built.
        BearApplication.getInstance().setCurrentDevice(devId);
        a = Robolectric.buildActivity(DevManageActivity.class).setup().get();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private boolean on(int id) {
        // The cast needs the id to name a checkable view, such as a switch.
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    private void see(int id, String text) {
        // Waits instead of reading once, because labels can be filled in after an asynchronous
        // cloud reply.
        waitFor(() -> text.contentEquals(((TextView) a.findViewById(id)).getText()));
    }

    // taps a row, then an item of the window it opens
    private void choose(int row, int item) {
        // Remembering the previous dialog lets the wait tell the newly opened window from one
        // recorded by an earlier step.
        Object old = ShadowDialog.getLatestDialog();
        tap(row);
        waitFor(() -> ShadowDialog.getLatestDialog() != old);
        pick(item);
    }

    private void pick(int id) {
        // Acts on the newest dialog only; if no dialog was shown yet this throws on null.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends Activity> T child(Class<T> c) {
        // Builds the child from the exact intent the screen started, so it receives the same
        // extras.
        started = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(c, started).setup().get();
    }

    private void back(Activity child) {
        // Hands the child's result code and data to the parent as if the child had finished, which
        // is how the parent learns the chosen relation or ring.
        shadowOf(a).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private void unbind() {
        tap(R.id.dev_manage_unbind);
        // Unbinding asks for confirmation first, so the positive button is pressed right after the
        // tap.
        pick(R.id.dialog_positive);
    }

    private void cloud(String field, String value) {
        // Writes one field of PT80A0001's cloud record directly, with no callback, to change what
        // the screen reads next; for example "tcp" set to "0" makes the next volume change go out
        // as SMS.
        CssHttpUtils.getInstance(ctx).request(null, "put", PT, field, value);
    }

    private ShadowSmsManager.TextSmsParams sms() {
        // Last text recorded by the shadow SmsManager, or null if none was sent since it was
        // cleared.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void relationFromQrCodeScreen() {
        loadList();
        // Reaches the management screen as a user does, through the device info screen, so it is
        // built from the intent that screen started.
        a = Robolectric.buildActivity(DevInfoActivity.class).setup().get();
        tap(R.id.tv_dev_manage);
        a = child(DevManageActivity.class);
        see(R.id.dev_manage_who, "家长");
        tap(R.id.dev_layout_who);
        // Picking a relation and tapping the title bar's right text saves it; back() then passes
        // the result, so the row updates without reopening.
        SetRelationActivity rel = child(SetRelationActivity.class);
        rel.findViewById(R.id.rb_mom).performClick();
        rel.base.textRight.performClick();
        back(rel);
        see(R.id.dev_manage_who, "妈妈");
    }

    @Test
    public void timeFormatByCommandOrSms() throws Exception {
        open(PT);
        see(R.id.dev_manage_time, "24小时");
        // PT80A0001 takes the change by command, so the row updates with no warning dialog.
        choose(R.id.dev_time_layout, R.id.bw_two);
        see(R.id.dev_manage_time, "12小时");
        // SMS only: after the warning
        open("JD0005");
        see(R.id.dev_manage_time, "12小时");
        // For JD0005 the choice opens a warning first; confirming it sends the command as a text
        // to the device's number.
        choose(R.id.dev_time_layout, R.id.bw_one);
        pick(R.id.dialog_positive);
        assertEquals("13955555555 TIME_FORMAT:24", sms().getDestinationAddress() + " " + sms().getText());
        // Firing the sent intent with RESULT_OK acts as the phone's successful send report, after
        // which the row is expected to show the new format.
        sms().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        see(R.id.dev_manage_time, "24小时");
    }

    @Test
    public void notifyOrSilentMode() {
        open(PT);
        see(R.id.tv_nors_mode, "通知模式");
        choose(R.id.dev_manage_mors, R.id.bw_two);
        see(R.id.tv_nors_mode, "静音模式");
        // Reopening checks that the mode was stored, not only that the label changed.
        open(PT);
        see(R.id.tv_nors_mode, "静音模式");
    }

    @Test
    public void volumeByCommandOrSms() throws Exception {
        // SMS commands open: the admin gets the volume row
        cloud("profile", "{\"cmd\":0,\"tel\":\"13911111111\"}");
        // Makes the signed-in account the admin with a 12-hour format, which the reopened screen
        // must still show at the end.
        cloud("info", "{\"admin\":\"13800000000\",\"timeFormat\":\"12\"}");
        open(PT);
        choose(R.id.dev_change_volume, R.id.bw_one);
        // Over the long connection each step toasts the new level: up to 4, then down to 3.
        toast("音量已调至4");
        choose(R.id.dev_change_volume, R.id.bw_two);
        toast("音量已调至3");
        // With the long connection off, the next reduction is sent as an SMS instead.
        cloud("tcp", "0");
        choose(R.id.dev_change_volume, R.id.bw_two);
        assertEquals("Volume:Reduce", sms().getText());
        // a volume text sent leaves the time format as it was
        sms().getSentIntent().send(ctx, Activity.RESULT_OK, null);
        toast("指令发送成功");
        open(PT);
        see(R.id.dev_manage_time, "12小时");
    }

    @Test
    public void chosenRingShows() {
        open(PT);
        tap(R.id.item_voice);
        Activity rings = child(SelectRingsActivity.class);
        ListView list = rings.findViewById(R.id.lv_rings);
        // Clicks position 1; the row must then show the string the adapter holds at that same
        // position.
        list.performItemClick(null, 1, 1);
        back(rings);
        see(R.id.tv_ring_name, (String) list.getItemAtPosition(1));
    }

    private void switches(boolean was) {
        // Each of the three switches must start in the given state and is then flipped; the flips
        // are stored, so the next open under the same account sees the opposite state.
        for (int id : new int[]{R.id.dev_manage_voice, R.id.dev_manage_vibrate, R.id.dev_manage_line}) {
            assertEquals(was, on(id));
            tap(id);
        }
    }

    @Test
    public void switchesStoredPerAccount() throws Exception {
        open(PT);
        switches(true);
        TestSupport.signIn("13700000000");
        open(PT);
        // Another account still sees all three on, so the stored values are kept per account.
        switches(true);
        TestSupport.signIn(TestSupport.ACCOUNT);
        open(PT);
        // Back as the first account, all three are off from the first round, and the ring row no
        // longer takes clicks.
        assertFalse(a.findViewById(R.id.item_voice).hasOnClickListeners());
        switches(false);
    }

    @Test
    public void rejectUnknownCallersOnlyByAdmin() throws Exception {
        open(PT);
        assertTrue(on(R.id.reject_unfamiliar_call));
        // As admin, turning the option off gives a confirmation toast and writes 0 to gs_refph in
        // the device's general settings, which the wait reads back from the cloud.
        tap(R.id.reject_unfamiliar_call);
        toast("设置成功，设备将允许陌生号码来电");
        waitFor(() -> HttpUtils.newInstance(ctx).generalSettings(PT).getResp().contains("\"gs_refph\",\"value\":\"0\""));
        // a follower of the device
        TestSupport.signIn("13700000000");
        open(PT);
        // For this account the tap is refused: the switch stays checked and the toast says only
        // the manager may set it.
        tap(R.id.reject_unfamiliar_call);
        assertTrue(on(R.id.reject_unfamiliar_call));
        toast("抱歉！只有管理者才能设置此选项。");
    }

    @Test
    public void unbindThenUnfollow() {
        open(PT);
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the first unbind fails with a toast; the saved NetworkInfo is
        // restored before retrying.
        shadowOf(cm).setActiveNetworkInfo(null);
        unbind();
        toast("解绑失败");
        shadowOf(cm).setActiveNetworkInfo(net);
        unbind();
        waitFor(a::isFinishing);
        // A successful unbind finishes with REMOVE_DEV and leaves only JD0005 in the shared list.
        assertEquals(DevManageActivity.REMOVE_DEV, shadowOf(a).getResultCode());
        assertEquals("[JD0005]", DevListUtil.getInstance().pidList.toString());
        // Opens whatever device the application now holds as current; for it the button offers
        // unfollowing.
        open(BearApplication.deviceId);
        see(R.id.dev_manage_unbind, "解除关注");
        unbind();
        waitFor(a::isFinishing);
        // Unfollowing the last device opens GuestActivity and leaves the account's cloud device
        // list empty.
        assertEquals(GuestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", HttpUtils.newInstance(ctx).deviceList().getResp());
    }
}
