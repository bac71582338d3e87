/*
 * Runs the main screen: a map-and-list fragment shown first and an account fragment added on first
 * use, switched by two tab views. onCreate wires SMS reports and connectivity changes into the
 * track fragment and starts loadDevList. loadDevList fetches every device's info, profile, last
 * position and general settings on a pool thread, then replaces DevListUtil's lists and the
 * fragment's rows on the UI thread. showLoc and showLocBack switch the screen to one device, and
 * getGpsLoc records a device state and reloads its last position through loadLastLoc.
 */
package linktop.bw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import linktop.bw.broadcast.NetWorkConnectionStateReceiver;
import linktop.bw.broadcast.SmsResultReceiver;
import linktop.bw.fragment.AccAndSecFragment;
import linktop.bw.fragment.RealTimeTrackFragment;
import linktop.bw.uis.ToastUtil;
import utils.common.DevListUtil;
import utils.common.LogUtils;
import utils.common.SPUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.GeneralSettingManager;
import utils.nets.HttpUtils;
import utils.objects.Device;
import utils.objects.LocBean;
import utils.objects.ProfileBean;

/**
 * The launcher: the device list and map (RealTimeTrackFragment) and the account tab. Loads the
 * account's devices from the cloud and hands their positions to the fragment.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    public GeocodeSearch geocodeSearch;
    public int mTcpstate = -1; // connection state last seen, as SPUtils.getCanDevMode
    public View view_tab_bar;
    private RealTimeTrackFragment fragment;
    private AccAndSecFragment accFragment;
    private SmsResultReceiver smsReceiver;
    private NetWorkConnectionStateReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BearApplication.getInstance().activities.add(this);
        setContentLayout(R.layout.activity_main);
        setToolbar(0, 0, getString(R.string.app_name), null);
        geocodeSearch = new GeocodeSearch(this);
        view_tab_bar = findViewById(R.id.view_tab_bar);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores both fragments, so they are
        // looked up by tag first; only the track fragment is created up front, the account one on
        // its first tab tap.
        fragment = (RealTimeTrackFragment) fm.findFragmentByTag(RealTimeTrackFragment.TAG);
        accFragment = (AccAndSecFragment) fm.findFragmentByTag("account");
        if (fragment == null) {
            fragment = new RealTimeTrackFragment();
            fm.beginTransaction().add(R.id.fl_main, fragment, RealTimeTrackFragment.TAG).commit();
        }
        // Until the account fragment exists, showTab gets a null hide and does nothing, since the
        // track fragment is then the only one shown.
        findViewById(R.id.tv_tab_track).setOnClickListener(v -> showTab(fragment, accFragment));
        findViewById(R.id.tv_tab_account).setOnClickListener(v -> {
            if (accFragment == null) {
                accFragment = new AccAndSecFragment();
                fm.beginTransaction().add(R.id.fl_main, accFragment, "account").commit();
            }
            showTab(accFragment, fragment);
        });

        smsReceiver = new SmsResultReceiver();
        // The method reference is bound to the fragment held at this point, so SMS reports go to
        // this track fragment.
        smsReceiver.setOnSendSmsResultListener(fragment::sendSmsResult);
        registerReceiver(smsReceiver, smsReceiver.getIntentFilter());
        netReceiver = new NetWorkConnectionStateReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // super.onReceive must run first: it refreshes the static connect flag that the
                // next line passes on.
                super.onReceive(context, intent);
                fragment.setInternetConnectState(connect);
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        checkDevList();
    }

    /**
     * Shows one fragment and hides the other in a single transaction; a null hide means there is
     * nothing to switch from.
     */
    private void showTab(Fragment show, Fragment hide) {
        if (hide == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so each is unregistered here.
        unregisterReceiver(smsReceiver);
        unregisterReceiver(netReceiver);
        BearApplication.getInstance().activities.remove(this);
    }

    /**
     * Records the device's connection state and shows its last position from the cloud.
     */
    public void getGpsLoc(int mode) {
        // The state is kept both in the field, for this screen, and per device in SPUtils.
        mTcpstate = mode;
        SPUtils.setCanDevMode(this, BearApplication.deviceId, mode);
        loadLastLoc(BearApplication.deviceId);
    }

    private void loadLastLoc(String devId) {
        Context ctx = getApplicationContext();
        // The request runs on the pool; only the result is brought back to the UI thread.
        EventHandlingPoolUtils.newInstance().execute(() -> {
            LocBean loc = lastLoc(HttpUtils.newInstance(ctx).lastLoc(devId));
            // With no usable position, the fragment keeps whatever it shows now.
            if (loc == null) {
                return;
            }
            runOnUiThread(() -> {
                // the user may have picked another device meanwhile
                if (!isDestroyed() && devId.equals(BearApplication.deviceId)) {
                    fragment.setmInitLocBean(loc);
                    fragment.resetView(loc);
                }
            });
        });
    }

    /**
     * Turns a last-position reply into a LocBean, or null when the status is not 200, the body is
     * empty or the JSON is malformed; both callers treat null as no position.
     */
    private static LocBean lastLoc(CSSResult<Integer, String> result) {
        if (result.getStatus() != 200 || TextUtils.isEmpty(result.getResp())) {
            return null;
        }
        try {
            return LocBean.fromJson(new JSONObject(result.getResp()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overloads of the device-list reload: the plain one shows the progress dialog; the
     * SwipeRefreshLayout one shows none and stops that layout's spinner when done.
     */
    public void checkDevList() {
        loadDevList(true, null);
    }

    public void checkDevList(SwipeRefreshLayout srl) {
        loadDevList(false, srl);
    }

    public void checkDevList(boolean showProgress) {
        loadDevList(showProgress, null);
    }

    /**
     * Loads the account's devices (info, profile, last position, general settings) off the main
     * thread, then replaces DevListUtil's lists and the fragment's rows with them.
     */
    private void loadDevList(boolean showProgress, SwipeRefreshLayout srl) {
        // The dialog shown here is dismissed in the UI step in every outcome, failures included.
        if (showProgress) {
            showProgressDialog(getString(R.string.waiting), true);
        }
        Context ctx = getApplicationContext();
        EventHandlingPoolUtils.newInstance().execute(() -> {
            HttpUtils http = HttpUtils.newInstance(ctx);
            CSSResult<Integer, String> result = http.deviceList();
            // These are filled on the pool thread and handed to shared state only on the UI
            // thread, so DevListUtil never holds a half-filled list.
            ArrayList<String> ids = new ArrayList<>();
            HashMap<String, Device> devices = new HashMap<>();
            HashMap<String, ProfileBean> profiles = new HashMap<>();
            ArrayList<LocBean> locs = new ArrayList<>();
            try {
                // A non-200 reply parses as an empty array, so the loop is skipped and the UI step
                // shows the error instead.
                JSONArray array = new JSONArray(result.getStatus() == 200 ? result.getResp() : "[]");
                for (int i = 0; i < array.length(); i++) {
                    String id = array.getString(i);
                    ids.add(id);
                    String info = http.devInfo(id).getResp();
                    // An empty info reply becomes an empty object, so Device.fromJson still gets a
                    // value for the id.
                    devices.put(id, Device.fromJson(id, new JSONObject(TextUtils.isEmpty(info) ? "{}" : info)));
                    String profile = http.profile(id).getResp();
                    // A device without profile text gets no entry, so its stored profile is left
                    // as it was.
                    if (!TextUtils.isEmpty(profile)) {
                        profiles.put(id, ProfileBean.fromJson(new JSONObject(profile)));
                    }
                    LocBean loc = lastLoc(http.lastLoc(id));
                    // A device with no last position gets -1/-1 coordinates, so every id still
                    // yields a row. For ids a and b where only b's position fails, the rows are a
                    // with its position and b with -1/-1.
                    if (loc == null) {
                        loc = new LocBean();
                        loc.setLatitude(-1);
                        loc.setLongitude(-1);
                    }
                    loc.deviceid = id;
                    locs.add(loc);
                    // General settings are loaded per device on this pool thread, in the same
                    // pass.
                    GeneralSettingManager.getInstance().load(ctx, id);
                }
            } catch (Exception e) {
                // Any exception ends the loop; the devices read before it stay in the lists and
                // are still applied when the list status was 200.
                LogUtils.e(TAG, "checkDevList " + e);
            }
            runOnUiThread(() -> {
                // The dialog and swipe spinner are cleared before the destroyed check, so they
                // never stay up.
                dismissProgressDialog();
                if (srl != null) {
                    srl.setRefreshing(false);
                }
                if (isDestroyed()) {
                    return;
                }
                // On failure the shared lists and rows keep their old content; -1 gets the network
                // message and other statuses the general one.
                if (result.getStatus() != 200) {
                    ToastUtil.show(this, result.getStatus() == -1 ? R.string.netError_check : R.string.otherError);
                    return;
                }
                DevListUtil util = DevListUtil.getInstance();
                // The lists are replaced, not merged, so a device that is gone from the account
                // disappears.
                util.deviceMap.clear();
                util.deviceMap.putAll(devices);
                util.pidList.clear();
                util.pidList.addAll(ids);
                for (String id : profiles.keySet()) {
                    BearApplication.getInstance().setProfile(id, profiles.get(id));
                }
                // The first listed device becomes current only when none is selected yet.
                if (TextUtils.isEmpty(BearApplication.deviceId) && !ids.isEmpty()) {
                    BearApplication.getInstance().setCurrentDevice(ids.get(0));
                }
                // Rows are rebuilt in the order the server listed the ids.
                fragment.mLists.clear();
                for (LocBean loc : locs) {
                    fragment.updateList(loc);
                }
            });
        });
    }

    /**
     * Hides the tab bar and sets a back action that returns the fragment to its list, shows the
     * tab bar again and hides the toolbar's left text.
     */
    public void showLocBack(int position) {
        mTcpstate = -1; // another device: its state and last position are loaded again
        view_tab_bar.setVisibility(View.GONE);
        setToolbar(-1, -11, "default", v -> {
            fragment.showList();
            view_tab_bar.setVisibility(View.VISIBLE);
            base.textLeft.setVisibility(View.GONE);
        });
    }

    /**
     * For a device with no position yet: also asks the cloud for its last position.
     */
    public void showLoc(int position) {
        showLocBack(position);
        // position indexes fragment.mLists, so it must match the fragment's current rows.
        loadLastLoc(fragment.mLists.get(position).deviceid);
    }

    /**
     * Listening failed: a recording still playing is stopped.
     */
    public void doFailListen() {
        fragment.stopPlayRecord();
    }
}
