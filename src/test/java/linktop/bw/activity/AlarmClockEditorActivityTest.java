/*
 * Drives the alarm editor under Robolectric against a temporary cloud copy for device PT80A0001.
 * Each editor row opens a dialog whose custom view the test edits before pressing its positive
 * button. Adding or saving posts the alarm list and finishes the editor with 11 for a new alarm or
 * 22 for an edit. The test then reads the cloud's alarms back. The duplicate and offline cases
 * check the toasts and whether the editor stays open.
 */
package linktop.bw.activity;

import static linktop.bw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.linktop.jdpets.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import linktop.bw.TestSupport;
import utils.nets.DevAlarmManager;
import utils.nets.HttpUtils;
import utils.objects.AlarmClock;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockEditorActivityTest {

    private static final String DEV = "PT80A0001";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.signIn(TestSupport.ACCOUNT);
        BearApplication.deviceId = DEV;
        // Clears the alarm state that DevAlarmManager keeps, so it does not carry over from one
        // test to the next.
        DevAlarmManager.destroy();
    }

    @Test
    public void rowDialogsChangeShownValues() {
        BaseActivity a = open(null);
        TextInputLayout til = (TextInputLayout) row(a, R.id.alarm_tag);
        // Six characters trip the length error, and the positive button then leaves the dialog
        // open with the tag unchanged. Five characters are accepted.
        til.getEditText().setText("一二三四五六");
        assertEquals("输入字符超过限制", til.getError());
        ok();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(a, R.id.alarm_tag));
        til.getEditText().setText("一二三四五");
        ok();
        assertEquals("一二三四五", text(a, R.id.alarm_tag));
        TimePicker p = (TimePicker) row(a, R.id.alarm_time);
        // The time is shown zero-padded as HH:mm, so 8 and 30 read "08:30".
        p.setHour(8);
        p.setMinute(30);
        ok();
        assertEquals("08:30", text(a, R.id.alarm_time));
        ViewGroup days = row(a, R.id.alarm_weeks);
        // Children 0 and 6 are the first and last day, which the row text lists as Monday and
        // Sunday.
        days.getChildAt(0).performClick();
        days.getChildAt(6).performClick();
        ok();
        assertEquals("周一 周日", text(a, R.id.alarm_weeks));
        // Child 2 is ringtone index 2, which the row shows as the third ringtone's name.
        row(a, R.id.alarm_ringtone).getChildAt(2).performClick();
        ok();
        assertEquals("铃声三", text(a, R.id.alarm_ringtone));
    }

    @Test
    public void addPostsAndClosesWith11() {
        // an alarm set before this start of the app is kept
        JSONArray held = new JSONArray().put(new AlarmClock(9, 0, "1111100", "", 1).toJson());
        // The held alarm is written straight to the cloud before the editor opens. Adding the
        // default must append after it rather than replace the list.
        HttpUtils.newInstance(ctx).setAlarms(DEV, held);
        BaseActivity a = open(null);
        assertEquals("新建闹钟", a.base.textTitle.getText().toString());
        post(a, 11);
        // JSONArray.put changes held in place, so the expected text is the old alarm followed by
        // the default one.
        assertEquals(held.put(AlarmClock.getDefault().toJson()).toString(), cloud());
    }

    @Test
    public void editOkPostsAndClosesWith22() {
        post(open(null), 11);
        // Opening with an alarm and position 0 edits the first stored alarm. Saving replaces it,
        // which leaves a one-element list.
        AlarmClock edited = new AlarmClock(8, 30, "1000001", "喂食", 2);
        BaseActivity a = open(edited);
        assertEquals("编辑闹钟", a.base.textTitle.getText().toString());
        assertEquals("08:30", text(a, R.id.alarm_time));
        post(a, 22);
        assertEquals("[" + edited.toJson() + "]", cloud());
    }

    @Test
    public void sameAlarmTwiceShowsDuplicateToast() {
        post(open(null), 11);
        BaseActivity a = open(null);
        // Adding the same default alarm a second time is refused with a toast, and the editor
        // stays open.
        add(a);
        assertEquals("闹钟已存在，请勿重复添加或修改！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noNetworkShowsCheckNetworkAndRetryIsNotDuplicate() {
        ShadowNetworkInfo net = shadowOf(ctx.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        // With the active network marked disconnected, the add fails with the check-network toast.
        // Once connected, the same add finishes with 11, so the failed try was not kept as a
        // duplicate.
        net.setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        BaseActivity a = open(null);
        add(a);
        String check = ctx.getString(R.string.check_network);
        waitFor(() -> check.equals(ShadowToast.getTextOfLatestToast()));
        net.setConnectionStatus(NetworkInfo.State.CONNECTED);
        post(a, 11);
    }

    private BaseActivity open(AlarmClock alarm) {
        Intent i = new Intent(ctx, AlarmClockEditorActivity.class);
        if (alarm != null) {
            // Without an alarm no extras are sent, and the editor shows its new-alarm title.
            i.putExtra(AlarmClock.KEY, alarm).putExtra("position", 0);
        }
        return Robolectric.buildActivity(AlarmClockEditorActivity.class, i).setup().get();
    }

    // taps the row of the view id; gives the custom view of the dialog it opens
    private ViewGroup row(BaseActivity a, int id) {
        ((View) a.findViewById(id).getParent()).performClick();
        // The dialog's custom container holds one child, the editing widget for that row.
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom)).getChildAt(0);
    }

    private void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    private String text(BaseActivity a, int id) {
        // Idling the looper for one second lets the row text updated after the dialog closes be
        // read.
        ShadowLooper.idleMainLooper(1, SECONDS);
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void add(BaseActivity a) {
        // The title bar's right text is the add or save action.
        a.base.textRight.performClick();
    }

    private void post(BaseActivity a, int result) {
        add(a);
        waitFor(a::isFinishing);
        // 11 is expected after adding a new alarm and 22 after saving an edit.
        assertEquals(result, shadowOf(a).getResultCode());
    }

    private String cloud() {
        // Returns the stored alarm array text for the device, read through HttpUtils.
        return HttpUtils.newInstance(ctx).alarms(DEV).getResp();
    }
}
