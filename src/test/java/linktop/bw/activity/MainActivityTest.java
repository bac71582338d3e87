/*
 * Robolectric tests cover the main screen's device list and map panel, run against the sample
 * cloud described in the class comment. start() builds MainActivity and waits for both device
 * rows. open() taps a row and waits until the map panel shows the device's network icon and a
 * geocoded address, so later checks read settled views. The helpers read texts, drawable resource
 * ids and visibility from any view, and started() checks which screen was launched next. The
 * controller c is kept so tearDown can pause, stop and destroy whichever activity start() built
 * last.
 */
package linktop.bw.activity;

import static linktop.bw.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.linktop.jdpets.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import linktop.bw.TestSupport;
import linktop.bw.fragment.RealTimeTrackFragment;
import utils.common.DevListUtil;
import utils.nets.HttpUtils;
import utils.objects.RxBus;
import utils.objects.RxMsg;

/** Sample cloud: PT80A0001 (GPS, long connection), JD0005 (base station, psm). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context ctx;
    /**
     * Kept in a field so tearDown and the restart test can drive the activity to destruction.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;
    private RecyclerView list;
    private View p; // the map panel

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.signIn(TestSupport.ACCOUNT);
    }

    @After
    public void tearDown() {
        // Relies on start() having run; otherwise c is null here.
        c.pause().stop().destroy();
    }

    private void start() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        list = a.findViewById(R.id.rvc_baby);
        p = a.findViewById(R.id.fl_location);
        // Both sample devices must be laid out as rows before a test reads row(0) or row(1).
        waitFor(() -> list.getChildCount() == 2);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private View row(int i) {
        return list.getChildAt(i);
    }

    private static String texts(View v, int... ids) {
        // Prefixes each text with one space and trims the result, so the texts "a" and "b" give "a
        // b".
        String s = "";
        for (int id : ids) {
            s += " " + v.<TextView>findViewById(id).getText();
        }
        return s.trim();
    }

    private static int img(View v, int id) {
        // Resource id the shadow recorded when the drawable was created, so icons compare by
        // R.drawable id; the drawable must come from a resource.
        return shadowOf(v.<ImageView>findViewById(id).getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(View v, int id) {
        // isShown is false if the view or any ancestor is hidden, so panel contents count only
        // while the panel is visible.
        return v.findViewById(id).isShown();
    }

    private AMap map() {
        return ((MapView) v(R.id.map)).getMap();
    }

    /** Taps row i; waits for the device's net icon and the geocoded address. */
    private void open(int i, int net) {
        row(i).performClick();
        // Waiting for the address as well ensures the geocode reply has arrived; the addresses
        // expected here begin with the latitude label.
        waitFor(() -> shown(p, R.id.iv_net) && img(p, R.id.iv_net) == net
                && texts(p, R.id.info_address).startsWith("北纬"));
    }

    private Intent started(Class<?> screen) {
        // Consumes the next started intent, so repeated calls see successive launches in order.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    @Test
    public void listShowsDevicesAndPullToRefreshReloadsIt() throws Exception {
        start();
        // Whole days from a fixed millisecond instant, by integer division by 86,400,000 ms per
        // day; the title embeds this count, so it is computed when the test runs.
        long days = (System.currentTimeMillis() - 1764547200000L) / 86400000;
        assertEquals("京选智能伴侣已守护您的旺财" + days + "天 86% 位置：北京市东城区天安门广场",
                texts(row(0), R.id.tv_title, R.id.tv_power, R.id.tv_addr));
        assertEquals(R.drawable.ic_marker_battery3, img(row(0), R.id.iv_power));
        // The power bar shows only on the first row, and the mode icon stays hidden until the mode
        // changes.
        assertTrue(shown(row(0), R.id.tl_power) && !shown(row(0), R.id.iv_mode) && !shown(row(1), R.id.tl_power));
        assertEquals(R.drawable.ic_list_cat, img(row(1), R.id.iv_sex));
        assertEquals(R.drawable.ic_psm_mode, img(row(1), R.id.iv_mode));
        var t = (RealTimeTrackFragment) a.getSupportFragmentManager().findFragmentByTag(RealTimeTrackFragment.TAG);
        // Passing an entry that is already listed back to updateList must not add a row, so the
        // count stays 2.
        t.updateList(t.mLists.get(0)); // the same again is listed once
        assertEquals(2, list.getAdapter().getItemCount());

        // Setting PT80A0001 to mode 1 on the cloud before refreshing is what makes the first row's
        // mode icon appear after the reload.
        HttpUtils.newInstance(ctx).setLocMode("PT80A0001", 1);
        SwipeRefreshLayout srl = a.findViewById(R.id.srl);
        srl.setRefreshing(true);
        // The refresh listener is private, so it is read by reflection and called directly, which
        // runs the same reload as a pull gesture.
        var f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        waitFor(() -> list.getChildCount() == 2 && shown(row(0), R.id.iv_mode) && !srl.isRefreshing());
    }

    @Test
    public void tapOnRowOpensMapPanelAndFootprint() {
        start();
        open(0, R.drawable.ic_net_e);
        assertTrue(p.isShown() && !v(R.id.rl_kidslist).isShown() && !v(R.id.view_tab_bar).isShown()
                && !v(R.id.ll_undev).isShown());
        AMap m = map(); // one marker, a GPS circle of 10 m, zoomed to it
        // Joins marker count, circle radius and camera zoom, giving "1 10.0 19.0".
        assertEquals("1 10.0 19.0", m.markers.size() + " " + m.circle.options.radius + " "
                + m.getCameraPosition().zoom);
        // the geocoded point is the GPS one shifted to the map's datum
        assertEquals("北纬39.9101 东经116.4037 GPS定位 精度10米 86%",
                texts(p, R.id.info_address, R.id.info_s_c, R.id.info_s_s, R.id.tv_power));
        assertTrue(texts(p, R.id.info_time).startsWith("2025-12-16"));
        assertEquals(R.drawable.ic_power_4, img(p, R.id.iv_power));
        // The footprint row opens HistoryActivity with the device id under the "dev" extra.
        v(R.id.rl_foot).performClick();
        assertEquals("PT80A0001", started(HistoryActivity.class).getStringExtra("dev"));
    }

    @Test
    public void psmDeviceShowsOverlayAndBackReturnsToList() {
        HttpUtils.newInstance(ctx).setLocMode("PT80A0001", 1); // both devices in psm
        start();
        open(1, R.drawable.ic_net_nb);
        // JD0005's panel shows the power-saving overlay and base-station accuracy.
        assertTrue(v(R.id.ll_undev).isShown());
        assertEquals("设备处于省电模式 基站定位 精度500米", texts(p, R.id.tv_off_line, R.id.info_s_c, R.id.info_s_s));
        // The title bar's left text acts as back: it hides the panel and itself and brings back
        // the list and tab bar.
        a.base.textLeft.performClick();
        assertTrue(v(R.id.rl_kidslist).isShown() && v(R.id.view_tab_bar).isShown() && !p.isShown()
                && !a.base.textLeft.isShown());
        open(0, R.drawable.ic_net_e); // the next device shows its own net icon
    }

    @Test
    public void menuOpensItsSevenScreens() {
        start();
        open(0, R.drawable.ic_net_e);
        Class<?>[] screens = {GeofenceListActivity.class, LocationModeActivity.class, PriorityNetActivity.class,
                LogsActivity.class, BabyInfoActivity.class, DevInfoActivity.class, MemberActivity.class};
        for (int i = 0; i < 7; i++) {
            v(R.id.ll_menu).performClick();
            // The menu is a popup window, and its items are tapped by child index.
            View menu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
            ((ViewGroup) menu).getChildAt(i).performClick();
            assertEquals(i == 1 || i == 2 ? "PT80A0001" : null, started(screens[i]).getStringExtra("devId"));
        }
    }

    @Test
    public void plusOpensAddNewDevice() {
        start();
        v(R.id.iv_add_item).performClick();
        // started() asserts that the next launched screen is AddNewDeviceActivity.
        started(AddNewDeviceActivity.class);
    }

    @Test
    public void rxBusMessagesRefreshTheList() {
        start();
        DevListUtil.getInstance().deviceMap.get("JD0005").setSex("狗狗");
        // Changing the cached device and then posting "updateDev" redraws the second row with the
        // dog icon.
        RxBus.getInstance().post(new RxMsg("updateDev"));
        waitFor(() -> img(row(1), R.id.iv_sex) == R.drawable.ic_list_dog);
        HttpUtils.newInstance(ctx).unfollow("JD0005");
        // After unfollowing on the cloud, posting "checkDevList" makes the screen reload, leaving
        // one row.
        RxBus.getInstance().post(new RxMsg("checkDevList"));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ownPositionDotAndCameraAtNextStart() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.5);
        l.setLongitude(114.25);
        // This last known GPS fix becomes the user's own position dot on the map.
        shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(l.getProvider(), l);
        start();
        assertEquals(30.5, map().myLocation.getLatitude(), 0);
        // Destroys the first activity and clears deviceId, so the second start centres the camera
        // on the own fix at zoom 13.
        c.pause().stop().destroy();
        BearApplication.deviceId = null; // a new start of the app
        start();
        var cam = map().getCameraPosition();
        assertEquals("30.5 114.25 13.0", cam.target.latitude + " " + cam.target.longitude + " " + cam.zoom);
    }
}
