/*
 * Robolectric tests send map panel commands to the two sample devices and check the results: new
 * positions, tracking, recordings and SMS flows. setUp builds MainActivity and finds the real-time
 * track fragment, whose static isStartCmd flag marks a command in progress; done() waits for it to
 * clear. open() taps a row and waits for the activity's mTcpstate to equal the row index. sms()
 * taps a command and answers its confirmation dialog, and report() fires the recorded sent intent
 * as the delivery result that ends an SMS command.
 */
package utils.cmd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.linktop.csslibrary.CssHttpUtils;
import com.linktop.jdpets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import linktop.bw.TestSupport;
import linktop.bw.activity.MainActivity;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.AudioUtils;
import utils.common.GpsCorrect;

/** Commands from the map panel: each goes by its device's connection. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    private MainActivity a;
    /**
     * Real-time track fragment; its lists and initial location show when a tapped row's data has
     * arrived.
     */
    private RealTimeTrackFragment f;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(TestSupport.ACCOUNT);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        f = (RealTimeTrackFragment) a.getSupportFragmentManager().findFragmentByTag(RealTimeTrackFragment.TAG);
    }

    /** Taps row 0 (PT80A0001, long connection) or 1 (JD0005, SMS only). */
    private void open(int row) {
        RecyclerView rv = a.findViewById(R.id.rvc_baby);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Measuring and laying out at a fixed size makes the RecyclerView bind its view holders,
        // which findViewHolderForAdapterPosition needs.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1800);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Also waits until mInitLocBean is no longer the very object held in the row's list entry.
        TestSupport.waitFor(() -> a.mTcpstate == row && f.mInitLocBean != f.mLists.get(row));
    }

    private LatLng marker() {
        return ((MapView) a.findViewById(R.id.map)).getMap().markers.get(0).getPosition();
    }

    private boolean animating(int id) {
        // Assumes the view holds an AnimationDrawable; it runs while tracking is in progress.
        return ((AnimationDrawable) ((ImageView) a.findViewById(id)).getDrawable()).isRunning();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void done() {
        // isStartCmd is static, so a command still running from an earlier step or test would hold
        // this wait.
        TestSupport.waitFor(() -> !RealTimeTrackFragment.isStartCmd);
    }

    /** Tracks PT80A0001 for the last length offered (600 s: 60 positions, one per tick ms). */
    private void track(String tick) {
        // Sets the interval read from the cmd.tick property: "50" gives 60 positions in about 3000
        // ms, "300" about 18000 ms.
        System.setProperty("cmd.tick", tick);
        open(0);
        click(R.id.view_more);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish);
        ((ListView) ((ViewGroup) ok.getParent().getParent()).getChildAt(1)).setItemChecked(9, true);
        ok.performClick();
    }

    /** Taps a command; answers the SMS confirmation (dialog_positive or dialog_negative). */
    private TextSmsParams sms(int viewId, int answer) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Clearing the last message lets a declined confirmation return null instead of an earlier
        // step's SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        click(viewId);
        // Waits for a dialog newer than the one recorded before the tap.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The phone's sent report, as Android broadcasts it. */
    private void report(TextSmsParams p, int resultCode) throws Exception {
        // Firing the sent intent with a result code reports the send as the platform would, which
        // ends the command that done() waits on.
        p.getSentIntent().send(a, resultCode, null);
        done();
    }

    /** Plays the recording that a listen brought, then stops it. */
    private void playsRecording() {
        // Takes the first file in the app's audio folder, so a recording must already have been
        // saved there.
        File rec = new File(a.getFilesDir(), "audio").listFiles()[0];
        // Registers the file with the shadow player as 1000 ms long with no preparation delay, so
        // playback can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first tap plays; the second stops and releases the player, leaving it in END.
        click(R.id.play_record);
        assertTrue(AudioUtils.mediaplayer().isPlaying());
        click(R.id.play_record);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AudioUtils.mediaplayer()).getState());
    }

    @Test
    public void locateOnceShowsTheMarkersPointAndAddress() {
        open(0);
        String before = text(R.id.info_time);
        click(R.id.view_once);
        done();
        assertNotEquals(before, text(R.id.info_time));
        // The marker must show the raw GPS point after GpsCorrect's transform, within 1e-9
        // degrees.
        double[] p = new GpsCorrect().transform(39.9087, 116.3975);
        assertEquals(p[0], marker().latitude, 1e-9);
        assertEquals(p[1], marker().longitude, 1e-9);
        // the address of the point the marker shows, as a row tap gives it
        TestSupport.waitFor(() -> text(R.id.info_address).equals("北纬39.9101 东经116.4037"));
    }

    /** Marker and accuracy circle, where the map shows them. */
    private String shown() {
        LatLng c = ((MapView) a.findViewById(R.id.map)).getMap().circle.options.center;
        // Joins marker and circle centre as "lat,lng lat,lng", so one comparison covers both.
        return marker().latitude + "," + marker().longitude + " " + c.latitude + "," + c.longitude;
    }

    @Test
    public void markerStaysWhenPetInfoReturns() {
        open(0);
        String at = shown();
        for (int i = 0; i < 2; i++) {
            click(R.id.ll_menu);
            ((ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(4).performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            assertEquals(at, shown());
        }
    }

    @Test
    public void trackingForPickedLength() {
        track("50");
        assertTrue(animating(R.id.imageView2));
        Set<LatLng> seen = new HashSet<>();
        // Records the marker position on each wait step until tracking ends; more than six
        // distinct positions show the marker moved along the track.
        TestSupport.waitFor(() -> {
            seen.add(marker());
            return !RealTimeTrackFragment.isStartCmd;
        });
        assertTrue(seen.size() > 6);
        assertFalse(animating(R.id.imageView2));
    }

    @Test
    public void trackingStopsWhenAnotherDeviceIsPicked() throws Exception {
        track("300");
        // Goes back and picks JD0005 while a 300 ms tick track of PT80A0001 is still running.
        a.base.textLeft.performClick();
        open(1);
        Thread.sleep(700);
        // After 700 ms and draining the main looper, any pending track updates have run, yet the
        // marker must still be at the second device's latitude.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2304, marker().latitude, 1e-9);
    }

    @Test
    public void listenOverLongConnectionBringsARecording() {
        open(0);
        click(R.id.view_linsten);
        done();
        // A listen over the long connection reports success in info_s_c and saves a recording to
        // play.
        assertEquals(a.getString(R.string.cmd_record_success), text(R.id.info_s_c));
        playsRecording();
    }

    @Test
    public void smsDeviceLocatesAfterConfirmation() throws Exception {
        open(1);
        TextSmsParams p = sms(R.id.view_once, R.id.dialog_positive);
        // The SMS-only device gets the locate text at its number once the dialog is confirmed.
        assertEquals("13955555555 LOC", p.getDestinationAddress() + " " + p.getText());
        String before = text(R.id.info_time);
        report(p, Activity.RESULT_OK);
        assertEquals(a.getString(R.string.smssuccess), ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, text(R.id.info_time));
    }

    @Test
    public void smsDeviceListensAfterConfirmation() throws Exception {
        open(1);
        report(sms(R.id.view_linsten, R.id.dialog_positive), Activity.RESULT_OK);
        playsRecording();
    }

    @Test
    public void smsDeclinedOrNotSent() throws Exception {
        open(1);
        // Declining sends nothing and starts no command.
        assertNull(sms(R.id.view_more, R.id.dialog_negative));
        assertFalse(RealTimeTrackFragment.isStartCmd);
        // A generic failure report ends the command with the failure toast.
        report(sms(R.id.view_more, R.id.dialog_positive), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(a.getString(R.string.smsfail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busyDevice() throws Exception {
        // Marks PT80A0001 busy on the sample cloud before the tap, so the locate answers with the
        // busy toast.
        CssHttpUtils.getInstance(a).request(null, "put", "PT80A0001", "busy", true);
        open(0);
        click(R.id.view_once);
        done();
        assertEquals(a.getString(R.string.watchbusy), ShadowToast.getTextOfLatestToast());
    }
}
