package utils.cmd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Commands from the map panel (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    private MainActivity a;
    private RealTimeTrackFragment f;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(TestSupport.ACCOUNT);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        f = (RealTimeTrackFragment) a.getSupportFragmentManager().findFragmentByTag(RealTimeTrackFragment.TAG);
    }

    /** Taps row 0 (PT80A0001, long connection) or 1 (JD0005, busy, SMS mode). */
    private void open(int row) {
        RecyclerView rv = a.findViewById(R.id.rvc_baby);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1800);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestSupport.waitFor(() -> a.mTcpstate == row && f.mInitLocBean != f.mLists.get(row));
    }

    private LatLng marker() {
        return ((MapView) a.findViewById(R.id.map)).getMap().markers.get(0).getPosition();
    }

    private boolean animating(int id) {
        return ((AnimationDrawable) ((ImageView) a.findViewById(id)).getDrawable()).isRunning();
    }

    private String time() {
        return ((TextView) a.findViewById(R.id.info_time)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void done() {
        TestSupport.waitFor(() -> !RealTimeTrackFragment.isStartCmd);
    }

    /** Tracks PT80A0001 for the last length offered (600 s: 60 positions, one per tick ms). */
    private void track(String tick) {
        System.setProperty("cmd.tick", tick);
        open(0);
        click(R.id.view_more);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish);
        ((ListView) ((ViewGroup) ok.getParent().getParent()).getChildAt(1)).setItemChecked(9, true);
        ok.performClick();
    }

    /** getState as the tcp-state caller would, then OK in the SMS dialog. */
    private TextSmsParams sms(int viewId) {
        f.getState(viewId, "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private void report(TextSmsParams p, int resultCode) throws Exception {
        p.getSentIntent().send(a, resultCode, null);
        done();
    }

    @Test
    public void locateOnceMovesMarker() {
        open(0);
        String before = time();
        click(R.id.view_once);
        done();
        assertNotEquals(before, time());
        double[] p = new GpsCorrect().transform(39.9087, 116.3975);
        assertEquals(p[0], marker().latitude, 1e-9);
        assertEquals(p[1], marker().longitude, 1e-9);
    }

    @Test
    public void trackingForPickedLength() {
        track("50");
        assertTrue(animating(R.id.imageView2));
        Set<LatLng> seen = new HashSet<>();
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
        a.base.textLeft.performClick();
        open(1);
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2304, marker().latitude, 1e-9);
    }

    @Test
    public void listenAnimates() {
        open(0);
        click(R.id.view_linsten);
        assertTrue(animating(R.id.imageView3));
    }

    @Test
    public void smsCommandAndReports() throws Exception {
        open(0);
        TextSmsParams p = sms(R.id.view_once);
        assertEquals("13911111111", p.getDestinationAddress());
        String before = time();
        report(p, Activity.RESULT_OK);
        assertEquals(a.getString(R.string.smssuccess), ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, time());
        report(sms(R.id.view_once), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(a.getString(R.string.smsfail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busyDevice() {
        open(1);
        click(R.id.view_once);
        done();
        assertEquals(a.getString(R.string.watchbusy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingPlaysAndStops() throws Exception {
        open(0);
        report(sms(R.id.view_linsten), Activity.RESULT_OK);
        File rec = new File(a.getFilesDir(), "audio").listFiles()[0];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.play_record);
        assertTrue(AudioUtils.mediaplayer().isPlaying());
        click(R.id.play_record);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AudioUtils.mediaplayer()).getState());
    }
}
